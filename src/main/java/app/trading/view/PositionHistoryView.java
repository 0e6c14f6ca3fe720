/*
 * Declares a position history list contract with detail, share and menu actions on one entry,
 * along with loading, empty, error and message states and a readiness check.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.PositionHistoryResponse;

import java.util.ArrayList;

public interface PositionHistoryView {

    /**
     * The detail, share and menu methods each receive the PositionHistoryResponse together with
     * its list index.
     */
    public void showPositionDetail(PositionHistoryResponse position, int index);
    public void clearItems();
    public void showLoading();
    public void hideLoading();
    public void refresh();
    public void sharePosition(PositionHistoryResponse position, int index);
    public void showEmpty();
    public void showError(String message);
    public void hideEmpty();
    public void showMessage(String message);
    public boolean isReady();
    public void showPositionMenu(PositionHistoryResponse position, int index);
    public void showItems(ArrayList positions);
}
