package app.markets;

import android.content.Context;
import android.content.SharedPreferences;

import app.callback.UnauthorizedCallback;
import rx.Scheduler;

/**
 * The account's position mode, "ONE_SIDED" or "HEDGE". The exchange keeps no position mode of its
 * own (TradingRepository changes nothing there), so the mode is the app's setting, read back by
 * PurchaseManager.getPositionMode.
 */
public class PositionModeRepository {

    private final SharedPreferences prefs;

    public PositionModeRepository(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("my_user_plain_prefs.xml", 0);
    }

    /** Stores the mode; the callback hears null once it is in place. */
    public void updatePositionMode(String positionMode, UnauthorizedCallback callback) {
        prefs.edit().putString("position_mode", positionMode).apply();
        callback.onError(null);
    }
}
