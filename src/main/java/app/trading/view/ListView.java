/*
 * Declares exactly the same signatures as ItemListView in a different order, so one class can
 * implement both interfaces with a single set of methods.
 */
package app.trading.view;

import java.util.ArrayList;

public interface ListView {

    public void showLoading();
    public void hideLoading();
    public void showEmpty();
    public void showError(String errorMessage);
    public void hideEmpty();
    public void showMessage(String message);
    public boolean isReady();
    public void showItems(ArrayList items);
}
