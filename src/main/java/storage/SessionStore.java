/*
 * Wraps one private SharedPreferences file. The only write stores the prefix under a fixed key,
 * and each instance just points at that same file.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvelio.forbittrex.modules.main.presentation.Application;

/**
 * What the current session last traded with: the prefix of the API key that placed the last order.
 */
public class SessionStore {
    private final SharedPreferences prefs;

    private SessionStore(Context context) {
        prefs = context.getSharedPreferences("session_store", Context.MODE_PRIVATE);
    }

    /**
     * Not a singleton, whatever the name says: each call builds a new wrapper around the same
     * preferences file. It uses the application context, so no activity is held.
     */
    public static SessionStore getInstance() {
        return new SessionStore(Application.getAppContext());
    }

    public void setApiKeyPrefix(String prefix) {
        // apply updates memory at once and writes to disk in the background, so this returns
        // without waiting. Passing a null prefix removes the key.
        prefs.edit().putString("apiKeyPrefix", prefix).apply();
    }
}
