/*
 * Answers two feature switches. isEnabled defers to AppSettings' subscription check, and
 * isRalvoVoEnabled reads the same preferences file that PurchaseRepository writes. One lazily
 * built instance holds those preferences; the context of the first call wins, and a null one falls
 * back to the application context.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvelio.forbittrex.modules.main.presentation.Application;

/**
 * Switches handed out by the app's backend, used instead of the older settings when
 * AppSettings.usesFeatureFlags() is on. The premium switch follows the subscription state.
 */
public class FeatureFlags {

    private static FeatureFlags instance;

    private final SharedPreferences prefs;

    private FeatureFlags(Context context) {
        prefs = context.getSharedPreferences("my_user_plain_prefs.xml", 0);
    }

    public static synchronized FeatureFlags getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureFlags(context != null ? context : Application.getAppContext());
        }
        return instance;
    }

    public static FeatureFlags getInstance() {
        return getInstance(null);
    }

    public boolean isEnabled() {
        return AppSettings.getInstance().hasActiveSubscription();
    }

    public boolean isRalvoVoEnabled() {
        // A key that was never written reads as true, so the switch stays on until something
        // stores it off.
        return prefs.getBoolean("ralvoVoFeatureEnabled", true);
    }
}
