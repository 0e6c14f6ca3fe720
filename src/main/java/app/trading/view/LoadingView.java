/*
 * Declares a list view contract for showing items by appending or replacing them, step-and-text
 * progress, a summary with a count and a decimals number, visibility, retry, refresh, and start
 * and stop hooks.
 */
package app.trading.view;

import java.util.ArrayList;

public interface LoadingView {

    public void showItems(ArrayList items, boolean append);
    public void onStart();
    public void onStop();
    public void refresh();
    public void showProgress(int step, String text);
    public void showSummary(ArrayList items, int count, int decimals);
    public void clearItems();
    public void showLoading();
    public void hideLoading();
    public void showEmpty();
    public void showError(String message);
    public void hideEmpty();
    public void showMessage(String message);
    public boolean isReady();
    public void onRetry();
    public void setVisible(boolean visible);
}
