/*
 * Declares a single callback that reports a boolean outcome.
 */
package callback;

/**
 * Told the yes or no answer of a check.
 */
public interface ResultCallback {
    void onResult(boolean result);
}
