/*
 * Declares the same close-position contract as PositionActionView, method for method and type for
 * type, so one class can implement both with a single set of methods; only parameter names differ.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

public interface PositionCloseView {

    public void showCloseMarket(ClosePositionRequest request);
    public void showCloseLimit(ClosePositionRequest request);
    public void showCloseStop(ClosePositionRequest request);
    public void showCloseError(String errorTitle, String errorMessage);
    public void showLoading();
    public void showNotice(String message);
    public void hideLoading();
    public void refresh();
    public void showMessage(String message);
    public void showError(String errorMessage);
    public void showPositionDetail(OpenPositionResponse position, ClosePositionRequest request);
    public void showConfirm();
    public void hideDetail();
    /**
     * The step number has no range set by this interface.
     */
    public void showProgress(int step);
    public void showResult(BrokerTradeResult broker);
    public void clearError();
    public void hideConfirm();
    public void showFinished();
}
