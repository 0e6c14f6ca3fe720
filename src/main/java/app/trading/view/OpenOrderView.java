/*
 * Declares the display contract for an open-orders screen: listing and appending orders, showing
 * one order's details, edit and cancel flows, price, quantity and stop-price fields, totals, fees
 * and trade status. The only members that return values are the boolean queries isReady,
 * isCancelable and isEditing, which let a caller check the view's state before acting.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenOrderResponse;

import java.util.ArrayList;

public interface OpenOrderView {

    public void showCancelAll();
    /**
     * Identifies the order by its list index and also receives a selected flag with the response.
     */
    public void showOrder(OpenOrderResponse order, int index, boolean selected);
    public void showTitle(String title);
    public boolean isCancelable();
    public void hideCancelAll();
    public boolean isEditing();
    public void showEditPanel();
    public void showItems(ArrayList orders, boolean append);
    public void hideEditPanel();
    public void onStart();
    /**
     * showPrice and setPrice take the same double; showQuantity and setQuantity, and showStopPrice
     * and setStopPrice, come in the same show and set pairs.
     */
    public void showPrice(double price);
    public void onStop();
    /**
     * Receives the sell and buy counts as separate ints next to the order list, plus a loading
     * flag.
     */
    public void showOrders(ArrayList orders, int sellCount, int buyCount, boolean loading);
    public void showDetail(int index, String orderId);
    public void showRetry();
    public void showConfirm();
    public void refresh();
    public void hideConfirm();
    public void showProgress(int progress);
    public void hideRetry();
    public void showSideFilter();
    public void showOrderId(String orderId);
    public void showBrokerOrder(OpenOrderResponse brokerOrder);
    public void hideSideFilter();
    public void setFilter(boolean value);
    public void showOrderType();
    /**
     * Like showDetail, this identifies an order by its list index and its id together.
     */
    public void showCancelResult(int index, String orderId);
    public void clearItems();
    public void hideOrderType();
    public void setPrice(double price);
    public void showExchange(String exchange);
    public void showQuantity(double value);
    public void setQuantity(double value);
    public void showStopPrice(double stopPrice);
    public void showLoading();
    public void showTradingMode();
    public void hideLoading();
    public void hideTradingMode();
    public void setStopPrice(double stopPrice);
    public void showEmpty();
    public void showEdit(OpenOrderResponse order, String selectedOrderId);
    public void showStatus();
    public void showError(String errorMessage);
    public void hideStatus();
    public void hideEmpty();
    public void showMessage(String message);
    public boolean isReady();
    public void onRetry();
    public void showLimitPrice(double limitPrice);
    public void showFee();
    public void showSymbol(String symbol, String exchange);
    /**
     * Takes price, quantity, total, fee and filled as five doubles; because they share one type,
     * each call must follow this argument order exactly, since the compiler cannot catch a swap.
     */
    public void showTotals(double price, double quantity, double total, double fee, double filled);
    public void hideFee();
    public void showRemaining();
    public void showTradeLoading();
    public void showTradeStatus(int status);
    public void showResult(BrokerTradeResult broker);
    public void showFilled();
    public void hideRemaining();
    public void hideFilled();
    public void hideTradeLoading();
    public void showTimestamp();
    public void showPreview(String orderId);
    public void setVisible(boolean visible);
    public void showCancelProgress();
    public void hideCancelProgress();
    public void showBrokerInfo();
}
