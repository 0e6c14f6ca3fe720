/*
 * Writes to Android's debug log. The context overloads take the context's simple class name as the
 * tag, or ForBittrex when the context is null, and debug and d only forward to log.
 */
package app.util;

import android.content.Context;
import android.util.Log;

/**
 * Debug log of the app's timings ("resume -> start", "resume -> finished"). With a context the tag
 * is the context's class name.
 */
public class Logger {

    private static final String TAG = "ForBittrex";

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(Context context, String message) {
        log(context != null ? context.getClass().getSimpleName() : TAG, message);
    }

    public static void debug(Context context, String message) {
        log(context, message);
    }

    public static void d(Context context, String message) {
        log(context, message);
    }
}
