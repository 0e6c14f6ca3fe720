/*
 * Declares an order screen contract for current and past order lists tied to a currency name,
 * order details, cancel progress given as a double percent, a total, filtering and cancel-all. All
 * members are void.
 */
package app.trading.view;

import java.util.ArrayList;

public interface OrderView {

    public void showOrders(ArrayList list, String currencyName);
    public void showOrderDetails(String orderId);
    public void showCancelProgress(double percent);
    public void onStart();
    public void showOrderHistory(ArrayList list, String currencyName);
    public void onStop();
    public void showLoading();
    public void hideLoading();
    public void refresh();
    public void clearOrders();
    public void showError(String errorMessage);
    public void hideOrderDetails();
    public void showCancelled(String currencyName);
    /**
     * Gets the currency name and order type as strings and the quantity as a double.
     */
    public void showOrderSummary(String currencyName, String orderType, double quantity);
    public void showTotal(double total);
    public void setFilter(String currencyName);
    public void onCancelAll();
    public void showTitle(String title);
}
