// Stand-in for com.google.firebase:firebase-common (not served by the registry): the default app,
// initialized at the app's start with the application context, under which the database and
// sign-in stand-ins keep their data.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Unlike the library, this reads no options from resources and never returns null.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context);
        }
        return instance;
    }

    /** The context given at start, or null before the app is initialized. */
    public static synchronized Context applicationContext() {
        return instance == null ? null : instance.applicationContext;
    }
}
