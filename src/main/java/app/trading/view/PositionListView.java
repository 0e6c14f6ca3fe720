/*
 * Declares a position list contract covering whole-list and single-position display, refreshing
 * and retry states, a count, close-all controls, a symbol filter, a selection direction and a
 * mode. isReady is the only method that returns a value.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.util.ArrayList;

public interface PositionListView {

    public void showRefreshing();
    public void hideRefreshing();
    public void showCount(int count);
    public void setFilter(String symbol);
    public void showRetry();
    public void hideRetry();
    public void clearPositions();
    public void onStart();
    public void showTitle(String coin);
    public void onStop();
    /**
     * Like showDetail, this pairs the position with its list index.
     */
    public void showPosition(OpenPositionResponse position, int index);
    public void showPositions(ArrayList positions);
    public void showLoading();
    public void showCloseAll();
    public void hideLoading();
    public void refresh();
    public void showEmpty();
    public void showError(String errorMessage);
    public void hideCloseAll();
    public void hideEmpty();
    public void showMessage(String message);
    public boolean isReady();
    public void showSelection(String direction);
    public void showDetail(OpenPositionResponse position, int index);
    public void showMode(String mode);
    /**
     * Takes the whole list again along with a sortOrder string whose allowed values this interface
     * does not fix.
     */
    public void updatePositions(ArrayList positions, String sortOrder);
}
