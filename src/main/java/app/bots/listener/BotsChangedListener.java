/*
 * One call with no data; each listener reloads what it shows.
 */
package app.bots.listener;

/**
 * Told by BotsManager when the stored bots have changed and their lists should be read again.
 */
public interface BotsChangedListener {
    void onBotsChanged();
}
