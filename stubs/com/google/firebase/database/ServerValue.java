// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a value worked out
// where it is written.
package com.google.firebase.database;

/**
 * The library's TIMESTAMP and increment(double) are absent here.
 */
public class ServerValue {

    /** Adds delta to the number stored at the location it is written to (0 when there is none). */
    public static Object increment(long delta) {
        return new Increment(delta);
    }

    static final class Increment {
        final Number delta;

        Increment(Number delta) {
            this.delta = delta;
        }
    }
}
