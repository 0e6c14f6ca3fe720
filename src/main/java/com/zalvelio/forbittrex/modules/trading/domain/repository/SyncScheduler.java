/*
 * Keeps one app-wide scheduler that repeatedly asks a WalletManager to update all wallet history
 * on the main thread. start() builds the manager on first use and posts a self-reposting runnable;
 * stop() removes it, ending the cycle. hasEnabledAccounts scans the settings for any account and
 * scope with wallet history on, in the current demo or live mode. save hands a single history item
 * to Notifier.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;

import app.markets.WalletManager;
import app.settings.AppSettings;
import app.storage.Notifier;
import app.util.AccountConfig;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Takes the wallets' daily history snapshots: once started, at once and then every hour, each
 * account and type whose history is on gets today's snapshot if it has none yet.
 */
public class SyncScheduler {

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long PERIOD_MILLIS = 60L * 60 * 1000;
    private static SyncScheduler instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WalletManager manager;
    private boolean started;
    private boolean suspended;

    /**
     * Runs on the main looper, because the handler was built on it.
     */
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            // Demo mode is read again on every run, so a switch between demo and live takes effect
            // at the next hourly update.
            manager.updateAllWalletHistory(AppSettings.getInstance(context).isDemoMode(), null);
            // Reposting itself keeps the hourly cycle going until stop() removes the pending post.
            handler.postDelayed(this, PERIOD_MILLIS);
        }
    };

    private SyncScheduler(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SyncScheduler getInstance(Context context) {
        if (instance == null) instance = new SyncScheduler(context);
        return instance;
    }


    public boolean isStarted() {
        return started;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void start() {
        // Created once and reused across stop and start; it observes on the main thread and works
        // on the io scheduler.
        if (manager == null) manager = new WalletManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        started = true;
        // post, not a direct call, so the first update runs on the next turn of the main loop,
        // then hourly.
        handler.post(update);
    }

    public void stop() {
        started = false;
        // Removes the pending post of this runnable, so no further update runs.
        handler.removeCallbacks(update);
    }

    /** Whether any account keeps the history of any type. */
    public boolean hasEnabledAccounts() {
        AppSettings settings = AppSettings.getInstance(context);
        // Accounts 1 to 100 are checked against every scope in AccountConfig.accountScopes; the
        // first enabled pair returns true at once.
        for (int account = 1; account <= 100; account++) {
            for (String type : AccountConfig.accountScopes) {
                if (settings.isWalletHistoryEnabled(account, type, settings.isDemoMode())) return true;
            }
        }
        return false;
    }

    public void save(WalletHistoryItem item) {
        // The item is handed to Notifier as it is.
        Notifier.getInstance().saveHistoryItem(item);
    }
}
