/*
 * A single static call with no state. initialize hands the context to FirebaseApp.initializeApp,
 * so it has to run before any Firebase instance is fetched, since fetching one earlier fails.
 */
package sdk;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Initializes, at the app's start, the outside SDKs that need the application context: Firebase,
 * whose realtime databases and sign-in the app reaches without a context.
 */
public class SdkInitializer {

    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
