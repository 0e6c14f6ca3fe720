/*
 * Records usage events by writing them to the Android log under one tag. Every public method ends
 * in the three-argument logEvent; the Context argument is accepted but never read.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's usage events. There is no analytics service here: each event is written to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String event) {
        logEvent(context, event, null);
    }

    public static void logEvent(Context context, String event, Bundle params) {
        // Without params only the event name is logged; otherwise the Bundle's string form follows
        // after a space.
        Log.i(TAG, params == null ? event : event + " " + params);
    }

    public static void logEventWithParams(Context context, String event, Bundle params) {
        logEvent(context, event, params);
    }

    public static void logScreen(Context context, String screen) {
        // A screen view becomes a "screen_view" event whose Bundle holds the screen under
        // "screen_name".
        Bundle params = new Bundle();
        params.putString("screen_name", screen);
        logEvent(context, "screen_view", params);
    }

    public static void logShare(Context context) {
        logEvent(context, "share");
    }
}
