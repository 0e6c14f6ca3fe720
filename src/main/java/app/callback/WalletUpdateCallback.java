/*
 * One method with no arguments, so the caller learns only that the work finished.
 */
package app.callback;

/**
 * Told once every queued wallet history snapshot has been taken.
 */
public interface WalletUpdateCallback {
    void onComplete();
}
