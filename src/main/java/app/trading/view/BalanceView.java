/*
 * Declares the display contract for a balance screen: empty, loading, error and no-access states,
 * spot, margin and futures sections, totals, filter and sort controls, and lifecycle hooks that a
 * caller can forward. All of its methods are abstract, so every implementation must provide each
 * of them, and adding a method means changing every implementer.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.FuturesBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarginBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryBackupItem;

import java.util.ArrayList;

public interface BalanceView {

    public void showEmptyState();
    public void hideEmptyState();
    /**
     * The asset list is a raw ArrayList, so its element type is not checked at compile time; the
     * caller and the implementation have to agree on what it holds.
     */
    public void showAssets(ArrayList assets, String exchange);
    public void showFuturesHeader();
    public void hideFuturesHeader();
    public void showWalletName(String walletName);
    public void showMarginHeader();
    public void hideMarginHeader();
    public void showWalletType(String walletType);
    /**
     * Takes the same four arguments as showMarginPosition and showMarginSummary, so one margin
     * response with its reference total and flag can be passed to any of the three.
     */
    public void showMarginBalance(MarginBalanceResponse marginInfo, double totalReference, String referenceCurrency, boolean showSmallBalances);
    public void clearBalances();
    public void refresh();
    public void showSummary();
    public void openSettings();
    public void showNoAccess();
    public void setShowZeroBalances(boolean showZeroBalances);
    public void setShowHidden(boolean showHidden);
    public void hideNoAccess();
    public void showTotals();
    public void hideTotals();
    public void showSpot();
    public void hideSpot();
    public void showFutures();
    public void hideFutures();
    public void showMargin();
    public void clearFilter();
    public void showSort();
    public void showBackup(String coin, WalletHistoryBackupItem backup);
    public void hideSort();
    public void showChart();
    public void onCreate();
    public void onResume();
    /**
     * Receives the asset list together with both totals, the currency, the rate, an updatedAt long
     * and an open-orders flag in one call; this interface does not fix the unit of updatedAt.
     */
    public void showFullBalances(ArrayList assets, double totalBtc, double totalReferenceCurrency, String currency, double fiatRate, long updatedAt, boolean hasOpenOrders);
    /**
     * Has the same parameters as showFuturesPosition, which likewise takes a
     * FuturesBalanceResponse, a reference total, a currency and a small-balance flag.
     */
    public void showFuturesBalance(FuturesBalanceResponse futuresInfo, double totalReference, String referenceCurrency, boolean showSmallBalances);
    public void showLoading();
    public void onPause();
    public void hideLoading();
    public void showRefreshing();
    public void hideRefreshing();
    public void onDestroy();
    public void showWarning();
    public void showErrorMessage(String errorMessage);
    public void hideMessage();
    public void showConfirm();
    public void showPositions(ArrayList positions, double totalReference, double openPositionsReference, String positionsInfo, boolean hasOpenPositions);
    public void onStart();
    public void onStop();
    public void showMessage(String message);
    public void showCurrency(String currency);
    /**
     * The only member here that returns a value; the interface sets no rule for when it is true.
     */
    public boolean isReady();
    public void showDetails();
    public void showList(ArrayList assets, String exchange);
    public void onReady();
    public void hideDetails();
    public void showTitle(String title);
    public void hideLoadingIndicator();
    public void showEmptyMessage();
    public void hideEmptyMessage();
    public void showRetryButton();
    public void showCoins(ArrayList coins);
    public void showFilter();
    public void hideFilter();
    public void showPrivacy();
    public void showFuturesPosition(FuturesBalanceResponse futuresInfo, double totalReference, String referenceCurrency, boolean showSmallBalances);
    public void showErrorState();
    public void showTag(String tag);
    public void showCoinDetail(CurrencyBalanceItem currency, String fiatCurrency);
    public void showMarginPosition(MarginBalanceResponse marginInfo, double totalReference, String referenceCurrency, boolean showSmallBalances);
    public void showProgress();
    public void hideProgress();
    public void showMarginSummary(MarginBalanceResponse marginInfo, double totalReference, String referenceCurrency, boolean showSmallBalances);
    /**
     * A single boolean setter that exists alongside the separate showLoading and hideLoading
     * methods, so an implementer has to keep all three consistent.
     */
    public void setLoading(boolean loading);
    public void showNetwork(String network);
    public void openWallet();
    public void showBalanceList(ArrayList assets, String exchange);
    public void closeWallet();
}
