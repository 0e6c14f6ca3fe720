/*
 * Declares the display contract for a navigation drawer that shows accounts, a session, a balance
 * summary, and balance controls that repeat many of BalanceView's signatures. The two interfaces
 * are unrelated types, so an object must declare both to be used as either one. isReady is the
 * only member that returns a value, and every method is abstract, so each implementer must supply
 * all of them.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryBackupItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;

import java.util.ArrayList;

public interface NavDrawerView {

    /**
     * Accounts are passed as a raw ArrayList, so the element type is settled between caller and
     * implementer rather than by the compiler.
     */
    public void showAccounts(ArrayList accounts);
    public void showMenu();
    public void showEmptyState();
    public void hideEmptyState();
    public void showAssets(ArrayList assets, String exchange);
    public void showFuturesHeader();
    public void hideFuturesHeader();
    public void showWalletName(String walletName);
    public void showMarginHeader();
    public void showSession(String sessionId);
    public void hideMarginHeader();
    public void showWalletType(String walletType);
    public void hideMenu();
    public void clearBalances();
    public void refresh();
    public void openSettings();
    public void showNoAccess();
    /**
     * Receives the balance and the date as strings, so they reach the view already in text form,
     * together with a signed-in flag.
     */
    public void showBalanceSummary(String balanceText, String date, boolean signedIn);
    /**
     * showAccountDetails, showSpotMenu and showFuturesMenu all take the same KTNavDrawerInfoItem
     * type, so one info object can feed the details and both menus.
     */
    public void showAccountDetails(KTNavDrawerInfoItem drawerInfo);
    public void setShowZeroBalances(boolean showZeroBalances);
    public void setShowHidden(boolean showHidden);
    public void showSpotMenu(KTNavDrawerInfoItem drawerInfo);
    public void hideNoAccess();
    public void showFuturesMenu(KTNavDrawerInfoItem drawerInfo);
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
    public void showFullBalances(ArrayList assets, double totalBtc, double totalReferenceCurrency, String currency, double fiatRate, long updatedAt, boolean hasOpenOrders);
    public void showLoading();
    public void onPause();
    /**
     * showBalance and updateBalance both take a GenericBalanceResponse; only showBalance also
     * receives the small-balance flag and a currency.
     */
    public void showBalance(GenericBalanceResponse balance, boolean hideSmallBalances, String currency);
    public void hideLoading();
    public void showRefreshing();
    public void onDestroy();
    public void showWarning();
    public void showErrorMessage(String errorMessage);
    public void showConfirm();
    public void onStart();
    public void onStop();
    public void showMessage(String message);
    public void showCurrency(String currency);
    public boolean isReady();
    public void showDetails();
    public void showList(ArrayList assets, String exchange);
    public void hideDetails();
    public void hideLoadingIndicator();
    public void showEmptyMessage();
    public void showRetryButton();
    public void showLogout();
    public void showCoins(ArrayList coins);
    public void showFilter();
    public void hideFilter();
    public void showPrivacy();
    public void showErrorState();
    public void showTag(String tag);
    public void showCoinDetail(CurrencyBalanceItem currency, String fiatCurrency);
    public void showProgress();
    public void hideProgress();
    public void showSupport();
    public void showNetwork(String network);
    public void openWallet();
    public void showBalanceList(ArrayList assets, String exchange);
    public void closeWallet();
    public void updateBalance(GenericBalanceResponse balance);
}
