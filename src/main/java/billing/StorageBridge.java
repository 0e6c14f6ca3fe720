/*
 * Presenter that reads, writes and clears a pending token held by the UserPrefs singleton, using
 * the context given at construction. A write made before UserPrefs has been instantiated is put
 * off on a timer rather than dropped.
 */
package billing;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import app.settings.UserPrefs;

import base.BasePresenter;

import rx.Scheduler;

public class StorageBridge extends BasePresenter {
    private Context context;

    public StorageBridge(Scheduler subscribeScheduler, Scheduler observeScheduler, Context context) {
        super(subscribeScheduler, observeScheduler);
        this.context = context;
    }

    public String readStoredValue() {
        return UserPrefs.getInstance(context).getPendingToken();
    }

    public void writeStoredValue(String value) {
        if (UserPrefs.isInstantiated()) {
            UserPrefs.getInstance(context).setPendingToken(value);
        } else {
            // 尚未初始化时，100毫秒后重试
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // The retry runs on the timer's own thread and calls this method again, so the
                    // instantiation check repeats every 100 ms until it passes, with each attempt
                    // creating a fresh Timer.
                    writeStoredValue(value);
                }
            }, 100);
        }
    }

    public void flushStorage() {
        UserPrefs.getInstance(context).clearPendingToken();
    }
}
