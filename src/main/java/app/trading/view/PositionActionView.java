/*
 * Declares a view contract for the steps of closing a position: market, limit and stop close forms
 * that each take a ClosePositionRequest, the position detail with its request, confirmation,
 * progress, broker result, errors and a finished state. Its signatures match PositionCloseView's
 * in type and order, yet the two are separate types.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

public interface PositionActionView {

    public void showCloseMarket(ClosePositionRequest closePosition);
    public void showCloseLimit(ClosePositionRequest closePosition);
    public void showCloseStop(ClosePositionRequest closePosition);
    public void showCloseError(String errorTitle, String errorMessage);
    public void showLoading();
    public void showNotice(String title);
    public void hideLoading();
    public void refresh();
    public void showMessage(String message);
    public void showError(String errorMessage);
    public void showPositionDetail(OpenPositionResponse position, ClosePositionRequest closePosition);
    public void showConfirm();
    public void hideDetail();
    /**
     * The int progress value has no range set by this interface.
     */
    public void showProgress(int progress);
    public void showResult(BrokerTradeResult brokerResult);
    public void clearError();
    public void hideConfirm();
    public void showFinished();
}
