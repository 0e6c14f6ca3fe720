/*
 * Declares a list screen contract: showing items from a raw ArrayList, loading, empty, error and
 * message states, and a boolean readiness check.
 */
package app.trading.view;

import java.util.ArrayList;

public interface ItemListView {

    public void showItems(ArrayList items);
    public void showLoading();
    public void hideLoading();
    public void showEmpty();
    public void showError(String errorMessage);
    public void hideEmpty();
    public void showMessage(String message);
    public boolean isReady();
}
