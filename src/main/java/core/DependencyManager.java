/*
 * A lazily created singleton that keeps the application context; initialize creates the
 * NetworkMonitor singleton from it.
 */
package core;

import android.content.Context;

import network.NetworkMonitor;

/**
 * Creates, at the app's start, the app-wide objects that later code reaches without a context.
 */
public class DependencyManager {

    private static DependencyManager instance;

    private final Context context;

    private DependencyManager(Context context) {
        // It keeps the application context, not the caller's, so an activity is never held alive.
        this.context = context.getApplicationContext();
    }

    /**
     * A context passed on any later call is ignored.
     */
    public static synchronized DependencyManager getInstance(Context context) {
        if (instance == null) {
            instance = new DependencyManager(context);
        }
        return instance;
    }

    public void initialize() {
        NetworkMonitor.getInstance(context);
    }
}
