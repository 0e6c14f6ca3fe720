/*
 * Holds the controller of the activity that launch started last, in a static field that close ends
 * and clears, so tests pair launch with close. launch resolves the launcher activity from the
 * package manager's launch intent.
 */
package com.zalvelio.forbittrex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does: the Application (created by Robolectric), the providers the
 * manifest declares, then the launcher activity through created, started, resumed and visible.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Robolectric creates manifest providers only when first asked for: ask for each, as Android would at start. */
    public static void createProviders() {
        Application app = RuntimeEnvironment.getApplication();
        // Acquiring a client makes Robolectric create the lifecycle-process provider. The client
        // is closed at once, since only that creation is wanted.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".lifecycle-process").close();
    }

    private static ActivityController<? extends Activity> launched;

    /** Closes the app launched last, as leaving it does, so that its screens stop with the test. */
    public static void close() {
        // Ends the activity in reverse lifecycle order; when nothing was launched, this only
        // leaves the field null.
        if (launched != null) launched.pause().stop().destroy();
        launched = null;
    }

    public static ActivityController<? extends Activity> launch() {
        createProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            // Throws IllegalStateException when the intent's class is not on the classpath.
            // asSubclass throws ClassCastException if that class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent);
            launched = controller.setup();
            return launched;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("launcher activity not found", e);
        }
    }
}
