/*
 * Declares the display contract for an open-positions screen: the position list, close-all, full
 * and partial closing with a percent, stop-loss and take-profit values, confirmation, progress,
 * notices and broker results. Every method is void and abstract.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.util.ArrayList;

public interface OpenPositionView {

    public void showCloseAll();
    public void hideCloseAll();
    /**
     * Takes three strings (code, name and side) along with the position and a confirm flag; since
     * the strings share a type, the compiler does not check their order.
     */
    public void showCloseOrder(String code, String name, OpenPositionResponse position, String side, boolean confirm);
    public void showPositionDetail(String result, OpenPositionResponse position);
    public void showClosePanel();
    public void setPositions(ArrayList positions);
    /**
     * setStopLoss, setTakeProfit and showStopLoss each pair a double value with an enabled flag.
     */
    public void setStopLoss(double value, boolean enabled);
    public void setMessage(String message);
    public void showPrice(double value, String type);
    public void showLoading();
    public void showNotice(String message);
    public void hideLoading();
    public void showTitle(String title);
    public void showClosePosition(OpenPositionResponse position, double percent);
    public void showEmpty();
    public void showError(String errorMessage);
    public void hideEmpty();
    public void showMessage(String message);
    public void onRetry();
    public void onClose();
    public void showPartialClose(OpenPositionResponse position, double percent);
    public void showConfirm();
    public void showProgress(int progress);
    public void showResult(BrokerTradeResult brokerResult);
    public void hideClosePanel();
    public void refresh();
    public void hideConfirm();
    public void setTakeProfit(double value, boolean enabled);
    public void setFilter(String filter);
    public void onRefresh();
    public void showStopLoss(double value, boolean enabled);
}
