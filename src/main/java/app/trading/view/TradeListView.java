/*
 * Declares a trade list contract: start and stop hooks, showing or clearing trades for a currency
 * name, loading and error states, one trade's details, and a progress percent given as a double.
 */
package app.trading.view;

import java.util.ArrayList;

public interface TradeListView {

    public void onStart();
    public void onStop();

    public void showTrades(ArrayList list, String currencyName);

    public void showLoading();
    public void refresh();
    public void clearTrades();
    public void showError(String errorMessage);
    public void hideLoading();

    public void showTradeDetails(String currencyName, String tradeType, double quantity);
    public void setProgress(double progressPercent);
}
