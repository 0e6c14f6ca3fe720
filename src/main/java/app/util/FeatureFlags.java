/*
 * One flag, hard-wired: isReconnectEnabled returns true on every call.
 */
package app.util;

/**
 * Switches of the exchange connection.
 */
public class FeatureFlags {

    /** A dropped market stream is opened again. */
    public static boolean isReconnectEnabled() {
        return true;
    }
}
