/*
 * Declares a wallet history screen contract covering list and single-item display, item details
 * and menus tied to an exchange, a start date, a date range, a coin filter, a count, and a sorted
 * view built from a raw HashMap. Every method is void.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public interface WalletHistoryView {

    public void showProgress();
    public void hideProgress();
    public void clearList();
    /**
     * The start date comes in as a Date, while showRange takes both ends of the range as strings.
     */
    public void setStartDate(Date startDate);
    public void showNoData();
    public void showItem(WalletHistoryItem item);
    public void showEmpty();
    /**
     * showItemDetails and showItemMenu both pair the WalletHistoryItem with an exchange string.
     */
    public void showItemDetails(WalletHistoryItem item, String exchange);
    public void showTag(String walletType);
    public void showItems(ArrayList items);
    public void showRetry();
    public void showLoading();
    public void hideLoading();
    public void hideRetry();
    public void showItemMenu(WalletHistoryItem item, String exchange);
    public void refresh();
    public void showError(String errorMessage);
    public void hideEmpty();
    public void showMessage(String message);
    public void onRefresh();
    public void clearFilter();
    public void showTitle(String title);
    public void showFilter();
    public void showCount(int itemsCount);
    public void showRange(String startDate, String endDate);
    public void setFilter(String coin);
    public void hideFilter();
    /**
     * The map is raw, so its key and value types are settled between caller and implementer rather
     * than by the compiler.
     */
    public void showSorted(HashMap sortMap);
}
