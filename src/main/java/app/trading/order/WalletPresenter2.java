/*
 * Drives a wallet screen: it fetches an account's balances through WalletManager (the regular
 * balance with rates, the exchange balance, or a locally kept virtual wallet), keeps the resulting
 * currency list in currencyItems, sorts it with the nested comparators and pushes it to the
 * WalletRDV2Fragment view. Non-empty exchange and virtual results also pass through fetchDetails
 * and applyBalanceResponse, which compute totalBalance and totalProfit; loadWalletHistory appends
 * those totals as the newest chart point. Flags carry state between the asynchronous callbacks:
 * loading stops refreshWallet from starting a second fetch, balanceLoaded gates the history
 * button, virtualMode picks virtual or real rendering, and detached, set by stopPresenter, makes
 * late callbacks return without touching the view. Call startPresenter before any refresh so that
 * the listeners are registered and the view is set up; taps are routed to Navigator screens or to
 * dialogs on the view.
 */
package app.trading.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import affiliate.AffiliateRepository;
import base.BasePresenter;
import app.callback.ArrayListCallback;
import app.callback.ArrayListPublisher;
import app.callback.ExchangeBalanceCallback;
import app.callback.FailureReporter;
import app.callback.FlagResultCallback;
import app.callback.GenericBalanceCallback;
import app.callback.GenericBalanceListener;
import app.callback.VirtualBalanceCallback;
import app.markets.ApiKeyService;
import app.markets.WalletManager;
import app.model.AffiliateInfo;
import app.model.Points;
import navigation.Navigator;
import network.NetworkMonitor;
import app.settings.AppSettings;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.Logger;
import app.util.OrderCardRenderer;
import app.util.PriceCache;
import app.util.QuoteAssets;
import app.util.TradingConstants;
import app.util.WalletTypeList;
import billing.PurchaseManager;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.VirtualBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryBackupItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.WalletRDV2Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import kotlin.Unit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance serves one trading mode, fixed at construction, and at most one explicit credential
 * set. Each fetch clears currencyItems and replaces the stored response instead of merging into
 * the previous result.
 */
public class WalletPresenter2 extends BasePresenter {
    protected Context context;
    private WalletRDV2Fragment view;
    protected MainRDActivity activity;
    protected Fragment fragment;

    private WalletManager balanceService;
    private ApiKeyService apiKeyService;
    private PurchaseManager settings;
    /**
     * Filled nowhere in the shown code; it is only created in the constructor.
     */
    private ArrayList pendingItems;
    /**
     * Chooses the comparator in sortCurrencies. Values come in pairs such as "price_top_down"
     * (largest first) and "price_down_top" (smallest first), and each toggle method flips within
     * one pair. Any string outside the known set leaves the list order unchanged.
     */
    private String sortKey;
    private boolean historyEnabled = false;
    /**
     * Cleared at the start of every fetch and again when its callback arrives, then refilled from
     * the response, sorted in place and attached back to the response before the view draws it.
     * The detail view and the sorted-list view also read it directly.
     */
    private ArrayList currencyItems;
    /**
     * Last regular balance response. The exchange error path also draws from it, so it may still
     * hold an earlier fetch's data.
     */
    private GenericBalanceResponse balanceResponse;
    private ExchangeBalanceResponse exchangeResponse;
    private VirtualBalanceResponse virtualResponse;
    /**
     * Set to true when a fetch starts and back to false at the end of its callback, including the
     * detached early return; refreshWallet returns early while it is set.
     */
    private boolean loading = false;
    /**
     * Written onto each regular response so the view shows the matching balance column, and read
     * by toggleSortForWallet to pick which sort-key pair to flip.
     */
    private TradingConstants.WalletType balanceType = TradingConstants.WalletType.BALANCE_WALLET;
    private APICredentials credentials;
    private String accountCurrency = "";
    private String tradingMode = "FUTURES";
    private String selectedCurrency = "";
    private boolean detailsVisible = false;
    private boolean virtualMode = false;
    private boolean accountLinked = false;
    /**
     * True only after a fetch returned a non-null balance list, empty or not.
     * onHistoryButtonClicked and showHistoryDialog require it together with an API key.
     */
    private boolean balanceLoaded = false;
    /**
     * Summed in applyBalanceResponse and reset to zero by refreshBalanceIfLinked.
     * loadWalletHistory uses it, together with totalProfit, as the value of the chart's newest
     * point.
     */
    private double totalBalance = 0.0;
    private double totalProfit = 0.0;
    /**
     * Persisted through settings as "ALL_TIME" or "LAST"; it selects which increment label
     * updateWalletView shows.
     */
    private boolean allTimeHistory = false;
    /**
     * Used by loadWalletHistory to stamp the appended point, e.g. "14:05:09 03-02-2024" in the
     * pattern hour:minute:second day-month-year.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private boolean reloadRequested = false;
    /**
     * Kept in a field so stopPresenter can remove the same instance that registerCallbacks added
     * to the activity's repository.
     */
    private AffiliateRepository.AffiliateCallback affiliateCallback;

    /**
     * Each service receives the main-thread scheduler for results and the io scheduler for work,
     * matching the super call. A null creds means fetches fall back to the credentials stored in
     * settings each time.
     */
    public WalletPresenter2(WalletRDV2Fragment wallet, Context appContext, MainRDActivity activity, Fragment fragment, String mode, APICredentials creds) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = wallet;
        this.context = appContext;
        this.activity = activity;
        this.fragment = fragment;
        this.balanceService = new WalletManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.apiKeyService = new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.settings = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.pendingItems = new ArrayList();
        this.sortKey = "holdings_top_down";
        this.currencyItems = new ArrayList();
        this.virtualMode = false;
        // An empty or null mode keeps the default "FUTURES".
        if (AppUtils.isNotEmpty(mode)) {
            tradingMode = mode;
        }
        credentials = creds;
        // Any stored value other than "ALL_TIME" (compared case-insensitively), or a null one,
        // leaves last-increment mode selected.
        String allTimeString = settings.getWalletHistoryMode();
        if (allTimeString != null) {
            allTimeHistory = allTimeString.equalsIgnoreCase("ALL_TIME");
        }
    }

    /**
     * Clears detached before registering listeners so their first callbacks are not dropped.
     * loadInitialState reads accountLinked and selectedCurrency, which updateWalletView and later
     * fetches depend on. No balances are fetched here; refreshWallet or onResume does that.
     */
    public void startPresenter() {
        detached = false;
        registerCallbacks();
        loadInitialState();
        showNavDrawerInfo();
    }

    /**
     * Marks the presenter as detached and removes its affiliate callback. Requests already in
     * flight see the flag and skip the view, and the other listeners stay in place.
     */
    public void stopPresenter() {
        detached = true;
        activity.getAffiliateRepository().removeCallback(affiliateCallback);
    }

    /**
     * Tabs and toolbar are redrawn even while a fetch is running, but the early return on loading
     * prevents a second, overlapping fetch. accountLinked is reread from settings so the history
     * section matches the current account.
     */
    public void refreshWallet() {
        if (view == null || detached) return;
        virtualMode = false;
        view.hideErrorView();
        refreshTabs();
        refreshToolbar();
        if (loading) return;
        accountLinked = settings.isAccountLinked();
        updateWalletView();
        // An API key or explicit credentials are needed to fetch. Without either, the view is told
        // to stop loading, and showConnectionError("") shows the offline or missing-key text.
        if (apiKeyService.hasApiKey() || hasCredentials()) {
            if (virtualMode) {
                reloadVirtualWallet();
            } else {
                refreshBalanceIfLinked();
            }
        } else {
            if (virtualMode) {
                reloadVirtualWallet();
            } else {
                view.hideLoading();
                showConnectionError("");
                String currencyCode = balanceService.getCurrentCurrency();
                settings.getCurrencySymbol(currencyCode);
                boolean linked = isLinkedToMode(tradingMode);
                // Draws the summary from whatever balanceResponse holds, which is null before any
                // successful fetch.
                view.showBalanceSummary(balanceResponse, linked, this.selectedCurrency);
                view.finishRefresh();
            }
            // Without credentials the history area still needs a state: the enable button for
            // linked accounts, then a broker or trading-mode message. The broker message takes
            // precedence over the mode checks.
            if (accountLinked) {
                showHistoryEmpty();
            }
            if (settings.isBrokerAccount()) {
                showVirtualError();
            } else if (tradingMode.equalsIgnoreCase("MARGIN_ISO")) {
                showOrderError();
            } else if (tradingMode.equalsIgnoreCase("FUT_COIN_M")) {
                showOrderError();
            }
        }
    }

    /**
     * The backups dialog opens first with its own loading indicator, and loadAccountItems fills it
     * when the cached list arrives.
     */
    public void connectAndLoad() {
        if (settings.isLoggedIn()) {
            view.showBackupsDialog();
            loadAccountItems();
        } else {
            showBackupNotLoggedError();
        }
    }

    /**
     * A hidden view gets no refetch. Visible views redraw tabs and refetch the real balance
     * without calling refreshToolbar or updateWalletView.
     */
    public void onResume() {
        Logger.log(activity, "WalletPresenter resume -> start");
        view.hideErrorView();
        virtualMode = false;
        if (!view.isHidden()) {
            refreshTabs();
            if (virtualMode) {
                reloadVirtualWallet();
            } else {
                refreshBalanceIfLinked();
            }
        }
        Logger.log(activity, "WalletPresenter resume -> finished");
    }

    public void onPaused() {}
    public void onDestroy() {}

    void hideDialogs() {
        if (view != null) {
            view.dismissDialogs();
        }
    }

    public void onDialogsDismissed() {
        hideDialogs();
    }

    public boolean isSupportedMode() {
        return balanceService.isAutoSyncEnabled(tradingMode);
    }

    public boolean isDepositEnabled() {
        return settings.isDepositAvailable(tradingMode);
    }

    public boolean isMarginEnabled() {
        return settings.isMarginAvailable(tradingMode);
    }

    public boolean isMarginModeAvailable() {
        return settings.isMarginAvailable(tradingMode);
    }

    /**
     * Removes the API key stored for the current mode, then recomputes the history section, which
     * depends on that key through the auto-sync check.
     */
    public void onModeSelected() {
        balanceService.removeApiKey(tradingMode);
        updateWalletView();
    }

    public boolean isTradeModeSupported() {
        return balanceService.isAutoSyncEnabled(tradingMode);
    }

    public boolean isHistoryDisabled() {
        return !balanceService.isAutoSyncEnabled(tradingMode);
    }

    public boolean isHistoryAvailable() {
        return balanceService.isAutoSyncEnabled(tradingMode);
    }

    public boolean isVirtualSupported() {
        return balanceService.isSyncEnabled();
    }

    /**
     * True only when an account is linked and settings do not report it as blocked.
     */
    public boolean canShowBalance() {
        boolean blockedMode = settings.isBlocked();
        boolean active = settings.isAccountLinked() && !blockedMode;
        return active;
    }

    /**
     * The balance refetch also reloads the history chart through the callback in
     * refreshBalanceIfLinked when the account is linked, logged in and auto-synced.
     */
    public void onHistoryEnabled() {
        historyEnabled = true;
        refreshBalanceIfLinked();
    }

    public void onHistoryDisabled() {
        historyEnabled = false;
        refreshBalanceIfLinked();
        resetHistoryView();
    }

    /**
     * The type is set on the current response so the view switches columns without a refetch. The
     * list is resorted with the unchanged sortKey, so switching type alone does not change the
     * sort field.
     */
    public void onWalletTypeSelected(TradingConstants.WalletType type) {
        balanceType = type;
        GenericBalanceResponse response = balanceResponse;
        if (response != null) {
            response.setWalletType(type);
        }
        sortCurrencies();
        view.showBalances(balanceResponse);
    }

    /**
     * Builds a pair string from the tapped currency and a market chosen per mode, then opens the
     * trade screen with the two sides ordered by compareMarkets. In virtual mode the pair is
     * always treated as FUTURES.
     */
    public void onCurrencyClicked(CurrencyBalanceItem currency) {
        String selectedPair = currency.getCurrency();
        // Items without a currency code open nothing.
        if (selectedPair == null || selectedPair.isEmpty()) return;
        String selectedPairCode = "";
        String marketResponse = "";
        // EXCHANGE example: "ETH" becomes code "ETH" with market "XBT", so the pair is "ETHXBT";
        // "XBT" itself gets market "USD", giving "XBTUSD".
        String useTradingMode = virtualMode ? "FUTURES" : tradingMode;

        if (virtualMode) {
            selectedPairCode = currency.getCurrency();
            marketResponse = selectedPairCode.equalsIgnoreCase("XBT") ? "USD" : "XBT";
        } else if (tradingMode.equalsIgnoreCase("EXCHANGE")) {
            selectedPairCode = currency.getCurrency();
            marketResponse = selectedPairCode.equalsIgnoreCase("XBT") ? "USD" : "XBT";
        } else if (tradingMode.equalsIgnoreCase("MARGIN")) {
            selectedPairCode = currency.getCurrency();
            if (currency.isWithTradingMarket()) {
                marketResponse = currency.getTradingMarket();
            } else {
                marketResponse = selectedPairCode.equalsIgnoreCase("XBT") ? "USD" : "XBT";
            }
        } else if (tradingMode.equalsIgnoreCase("MARGIN_ISO")) {
            selectedPairCode = currency.getCurrency();
            if (currency.isWithTradingMarket()) {
                marketResponse = currency.getTradingMarket();
            } else {
                marketResponse = selectedPairCode.equalsIgnoreCase("XBT") ? "USD" : "XBT";
            }
        } else if (tradingMode.equalsIgnoreCase("FUTURES")) {
            // FUTURES items with their own trading market use the symbol apiKeyService maps for
            // the mode. Items with only a market identifier use that identifier with "XBT", and
            // the rest fall back to the XBT/USD rule.
            if (currency.isWithTradingMarket()) {
                selectedPairCode = currency.getCurrency();
                selectedPairCode = apiKeyService.getSymbol(selectedPairCode, tradingMode);
                marketResponse = currency.getTradingMarket();
            } else {
                if (currency.getMarketIdentifier() != null && !currency.getMarketIdentifier().isEmpty()) {
                    selectedPairCode = currency.getMarketIdentifier();
                    marketResponse = "XBT";
                } else {
                    selectedPairCode = currency.getCurrency();
                    marketResponse = selectedPairCode.equalsIgnoreCase("XBT") ? "USD" : "XBT";
                }
            }
        } else if (tradingMode.equalsIgnoreCase("FUT_COIN_M")) {
            // FUT_COIN_M example: "ETH" becomes "ETH(PERP)" with market "USD", so the pair is
            // "ETH(PERP)USD".
            selectedPairCode = currency.getCurrency();
            selectedPairCode = selectedPairCode + "(PERP)";
            marketResponse = "USD";
        } else {
            // Any other mode uses an empty market, so the pair equals the bare currency code.
            selectedPairCode = currency.getCurrency();
            marketResponse = "";
        }

        selectedPair = selectedPairCode + marketResponse;
        // The direction tells which side of the pair is the base market
        int comparison = balanceService.compareMarkets(marketResponse, selectedPair, useTradingMode);
        if (comparison == 1) {
            openTransfer(selectedPair, marketResponse, useTradingMode);
        } else if (comparison == -1) {
            openTransfer(marketResponse, selectedPair, useTradingMode);
        } else {
            marketResponse = currency.getTradingMarket();
            comparison = balanceService.compareMarkets(marketResponse, selectedPair, useTradingMode);
            if (comparison == 1) {
                openTransfer(selectedPair, marketResponse, useTradingMode);
            } else if ((comparison == -1)) {
                openTransfer(marketResponse, selectedPair, useTradingMode);
            }
        }
    }

    public void onRepayClicked() {
        openLoanScreen("REPAY");
    }

    public void onBorrowClicked() {
        openLoanScreen("BORROW");
    }

    /**
     * Copies the real exchange balances into the virtual wallet. Stored wallet history is cleared
     * before the fetch, and the completion callback runs only if the view is still attached when
     * the fetch returns. The analytics event is logged whether or not an API key exists.
     */
    public void onCloneVirtualWallet() {
        if (!apiKeyService.hasApiKey()) {
            view.showApiKeyRequired();
        } else {
            balanceService.clearWalletHistory();
            fetchExchangeBalance(new ErrorCallback() {
                @Override
                public void onComplete(GenericError error) {
                    // Each item's balance is written as that currency's virtual balance, then the
                    // virtual wallet is refetched so the screen shows the copy.
                    if (currencyItems != null) {
                        for (CurrencyBalanceItem item : (ArrayList<CurrencyBalanceItem>) currencyItems) {
                            double balance = item.getBalance();
                            balanceService.setVirtualBalance(item.getCurrency(), balance);
                            balanceService.saveVirtualBalances(currencyItems);
                        }
                        reloadVirtualWallet();
                    }
                }
            });
        }
        Analytics.logEvent(context, "clone_virtual_wallet");
    }

    /**
     * Both unsupported modes return before the analytics event is logged.
     */
    public void onHistoryButtonClicked() {
        if (tradingMode.equalsIgnoreCase("MARGIN_ISO")) {
            return;
        }
        if (tradingMode.equalsIgnoreCase("FUT_COIN_M")) {
            return;
        }
        if (settings.isLoggedIn()) {
            // With a loaded balance and an API key, the history screen opens directly when the
            // mode auto-syncs; otherwise a dialog offers to enable it.
            if (balanceLoaded && apiKeyService.hasApiKey()) {
                if (balanceService.isAutoSyncEnabled(tradingMode)) {
                    openHistoryScreen();
                } else {
                    view.showEnableHistoryDialog();
                }
            } else {
                if (apiKeyService.hasApiKey()) {
                    // The key is checked asynchronously. A valid key marks history as authorized
                    // for this mode and turns it on, while an invalid one only shows a message.
                    apiKeyService.validateApiKey(new FlagResultCallback() {
                        @Override
                        public void onResult(boolean isValid, GenericError error) {
                            if (view != null) {
                                if (isValid) {
                                    settings.setHistoryAuthorized(tradingMode, true);
                                    enableHistory();
                                } else {
                                    String message = context.getString(R.string.wallet_api_key_error);
                                    view.showMessage(message);
                                }
                            }
                        }
                    });
                } else {
                    // Which message appears depends only on balanceLoaded, since the missing API
                    // key is common to both branches.
                    if (balanceLoaded) {
                        String message = context.getString(R.string.wallet_history_generic_chart_error);
                        view.showMessage(message);
                    } else {
                        String message = context.getString(R.string.wallet_api_key_error);
                        view.showMessage(message);
                    }
                }
            }
        } else {
            String message = context.getString(R.string.wallet_history_login_error);
            view.showMessage(message);
        }
        Analytics.logEvent(context, "wallet_history_button");
    }

    /**
     * Requires the same login, loaded balance and API key as the history button, but opens the
     * options dialog instead of a screen.
     */
    public void showHistoryDialog() {
        if (settings.isLoggedIn()) {
            if (balanceLoaded && apiKeyService.hasApiKey()) {
                view.showHistoryOptions();
            } else {
                String message = context.getString(R.string.wallet_api_key_error);
                view.showMessage(message);
            }
        } else {
            String message = context.getString(R.string.wallet_history_login_error);
            view.showMessage(message);
        }
    }

    public void onTutorialClicked() {
        Analytics.logEvent(context, "wallet_history_tutorial");
        openTutorial(2);
    }

    /**
     * Does nothing for modes without auto-sync, so the stored setting cannot change there.
     * onToggleAllTime below behaves the same way.
     */
    public void onAllTimeToggleTapped() {
        boolean supported = balanceService.isAutoSyncEnabled(tradingMode);
        if (supported) {
            toggleAllTimeMode();
        }
    }

    public void onHistoryRefreshed() {
        view.dismissBackupsDialog();
    }

    public void openHelpScreen() {
        openTutorial(1);
    }

    public void openMarketScreen() {
        openTradeScreen();
    }

    public void onToggleAllTime() {
        boolean supported = balanceService.isAutoSyncEnabled(tradingMode);
        if (supported) {
            toggleAllTimeMode();
        }
    }

    /**
     * Both force-refresh methods refetch the balance the same way; the flag they set is not read
     * by any method here.
     */
    public void startForceRefresh() {
        reloadRequested = true;
        refreshBalanceIfLinked();
    }

    public void stopForceRefresh() {
        reloadRequested = false;
        refreshBalanceIfLinked();
    }

    /**
     * Offers every quote asset in QuoteAssets order. The preselected index is that of the asset
     * matching selectedCurrency case-insensitively, or -1 when none matches; if several match, the
     * last one wins.
     */
    public void showCurrencyPicker() {
        ArrayList currencies = new ArrayList();
        int selectedIndex = -1;
        int i = 0;
        String[] quoteAssets = QuoteAssets.quoteAssets;
        for (String asset : quoteAssets) {
            currencies.add(asset);
            if (asset.equalsIgnoreCase(selectedCurrency)) {
                selectedIndex = i;
            }
            i = i + 1;
        }
        // The dialog passes the chosen index to onCurrencySelected, which indexes into the same
        // list built above.
        OrderCardRenderer.DialogManager.showSelectorDialog(context, context.getString(R.string.choose_an_option), currencies, selectedIndex,
                which -> onCurrencySelected(currencies, which));
    }

    public void showCurrencyDetails(CurrencyBalanceItem item) {
        String currencyCode = balanceService.getCurrentCurrency();
        String displayName = settings.getCurrencySymbol(currencyCode);
        view.showCurrencyDetail(item, displayName);
    }

    public void clearView() {
        if (view != null) {
            view.close();
        }
    }

    public void restoreWalletHistory(WalletHistoryBackupItem item) {
        restoreBackupItem(item);
        Analytics.logEvent(context, "wallet_history_restore");
        openHistoryScreen();
    }

    public void openWalletHistory() {
        Analytics.logEvent(context, "wallet_history_show");
        openHistoryScreen();
    }

    /**
     * From any other key, including a holdings or name key, the first tap sorts by price
     * descending; the next tap flips to ascending.
     */
    public void toggleSortByPrice() {
        if (sortKey.equalsIgnoreCase("price_top_down")) {
            sortKey = "price_down_top";
        } else {
            sortKey = "price_top_down";
        }
        sortCurrencies();
        showSortedList();
    }

    public void toggleSortByName() {
        if (sortKey.equalsIgnoreCase("name_top_down")) {
            sortKey = "name_down_top";
        } else {
            sortKey = "name_top_down";
        }
        sortCurrencies();
        showSortedList();
    }

    /**
     * The key family follows the selected wallet column. A WalletType value not listed leaves
     * sortKey unchanged, though the list is still resorted and redrawn.
     */
    public void toggleSortForWallet() {
        switch (balanceType) {
            case BALANCE_WALLET:
                if (sortKey.equalsIgnoreCase("holdings_top_down")) {
                    sortKey = "holdings_down_top";
                } else {
                    sortKey = "holdings_top_down";
                }
                break;
            case AVAILABLE_WALLET:
                if (sortKey.equalsIgnoreCase("available_top_down")) {
                    sortKey = "available_down_top";
                } else {
                    sortKey = "available_top_down";
                }
                break;
            case WITHDRAWABLE_WALLET:
                if (sortKey.equalsIgnoreCase("withdrawable_top_down")) {
                    sortKey = "withdrawable_down_top";
                } else {
                    sortKey = "withdrawable_top_down";
                }
                break;
            case TRADE_WALLET:
                if (sortKey.equalsIgnoreCase("trades_top_down")) {
                    sortKey = "trades_down_top";
                } else {
                    sortKey = "trades_top_down";
                }
                break;
            case UPNL_WALLET:
                if (sortKey.equalsIgnoreCase("upnl_top_down")) {
                    sortKey = "upnl_down_top";
                } else {
                    sortKey = "upnl_top_down";
                }
                break;
        }
        sortCurrencies();
        showSortedList();
    }

    /**
     * Virtual mode takes precedence over the trading mode; a mode outside the five listed shows no
     * menu.
     */
    public void showWalletMenu() {
        if (virtualMode) {
            view.showVirtualWalletMenu();
        } else if (tradingMode.equalsIgnoreCase("EXCHANGE")) {
            view.showExchangeWalletMenu();
        } else if (tradingMode.equalsIgnoreCase("MARGIN")) {
            view.showMarginWalletMenu();
        } else if (tradingMode.equalsIgnoreCase("MARGIN_ISO")) {
            view.showIsolatedMarginWalletMenu();
        } else if (tradingMode.equalsIgnoreCase("FUTURES")) {
            view.showFuturesWalletMenu();
        } else if (tradingMode.equalsIgnoreCase("FUT_COIN_M")) {
            view.showCoinMFuturesWalletMenu();
        }
    }

    public void onWalletSettings() {
        openWalletSettings();
    }

    public void showWalletSettings() {
        view.showWalletOptions();
    }

    public void hideDetails() {
        view.showEnableHistoryDialog();
    }

    public void confirmResetWallet() {
        String confirmationMessage = context.getString(R.string.confirm_reset_wallet_message);
        view.showResetWalletConfirmation(confirmationMessage);
    }

    /**
     * Clears the stored history and then refetches virtual balances, which puts the screen into
     * virtual mode.
     */
    public void resetVirtualWallet() {
        balanceService.clearWalletHistory();
        reloadVirtualWallet();
        Analytics.logEvent(context, "reset_virtual_wallet");
    }

    public void confirmResetProfits() {
        String confirmationMessage = context.getString(R.string.confirm_reset_profits_message);
        view.showResetProfitsConfirmation(confirmationMessage);
    }

    /**
     * The refetch switches to virtual mode; its completion saves the freshly loaded currency list
     * as the virtual balances and loads the wallet again.
     */
    public void resetVirtualWalletProfits() {
        fetchVirtualBalance(new ErrorCallback() {
            @Override
            public void onComplete(GenericError error) {
                balanceService.saveVirtualBalances(currencyItems);
                reloadVirtualWallet();
            }
        });
        Analytics.logEvent(context, "reset_virtual_wallet_profits");
    }

    /**
     * Deletes the stored history for this mode, clears the chart, then reloads it, so the chart is
     * rebuilt from the remaining data plus the current totals.
     */
    public void resetHistory() {
        balanceService.deleteWalletHistory(tradingMode);
        hideProgress();
        loadWalletHistory();
        Analytics.logEvent(context, "wallet_history_reset");
    }

    /**
     * Enabling the API key for the mode before updateWalletView lets the auto-sync check there
     * pass, so the chart replaces the enable button before the history loads.
     */
    public void enableHistory() {
        balanceService.enableApiKey(tradingMode);
        updateWalletView();
        loadWalletHistory();
        Analytics.logEvent(context, "wallet_history_enable");
    }

    public void confirmCloneWallet() {
        String cloneMessage = context.getString(R.string.confirm_clone_real_wallet_message);
        view.showCloneConfirmation(cloneMessage);
    }

    /**
     * The instanceof test fails only when activity is null, in which case no affiliate info is
     * set. Every visibility flag is set to true and the wallet entry is marked as selected.
     */
    public void showNavDrawerInfo() {
        KTNavDrawerInfoItem item = settings.getNavDrawerInfo();
        MainRDActivity currentActivity = activity;
        if (currentActivity instanceof MainRDActivity) {
            item.setAffiliateInfo(currentActivity.getAffiliateRepository().getAffiliateInfo());
        }
        item.setWalletSelected(true);
        item.setShowBalance(true);
        item.setShowTradingPoints(true);
        item.setShowAffiliate(true);
        item.setShowAccount(true);
        view.showNavDrawerInfo(item);
    }

    public void confirmWalletRestore(WalletHistoryBackupItem item) {
        String restoreMessage = context.getString(R.string.hodl_restore_backup_confirmation_text);
        view.showRestoreConfirmation(restoreMessage, item);
    }

    /**
     * Returns null as the Kotlin Unit the selector lambda expects. Picking the current currency
     * again, in any letter case, does nothing; a new choice is persisted and triggers a full
     * refreshWallet.
     */
    private Unit onCurrencySelected(ArrayList currencies, Integer which) {
        String selected = (String) currencies.get(which);
        if (!selected.equalsIgnoreCase(selectedCurrency)) {
            selectedCurrency = selected;
            settings.setSelectedCurrency(selectedCurrency);
            refreshWallet();
        }
        return null;
    }

    /**
     * Passing no callback means nothing runs after the virtual wallet finishes loading.
     */
    private void reloadVirtualWallet() {
        fetchVirtualBalance(null);
    }

    /**
     * Totals are zeroed before each fetch; they are recomputed only in applyBalanceResponse.
     * Without a linked account, auto-sync for the mode or a login, the fetch runs without the
     * history step.
     */
    private void refreshBalanceIfLinked() {
        totalBalance = 0.0;
        totalProfit = 0.0;
        boolean loginActive = settings.isLoggedIn();
        boolean supported = balanceService.isAutoSyncEnabled(tradingMode);
        if (!accountLinked || !supported || !loginActive) {
            fetchBalance(null);
            return;
        }

        fetchBalance(new ErrorCallback() {
            @Override
            public void onComplete(GenericError error) {
                // A pending refresh gesture is ended here because this callback is the last step
                // of the refresh.
                boolean pending = AppSettings.getInstance(context).isRefreshPending();
                if (pending) {
                    view.finishRefresh();
                }
                // History loads only after a successful fetch, so the chart's appended point
                // follows the new balances; a failed fetch shows the chart error instead.
                if (accountLinked && !virtualMode) {
                    if (error != null) {
                        showChartError();
                    } else {
                        loadWalletHistory();
                    }
                }
            }
        });
    }

    /**
     * Converts a fetched response through convertFuturesBalance before applyBalanceResponse draws
     * it. A null response or balance list skips conversion, completes the callback with no error
     * and stops the loading indicator.
     */
    private void fetchDetails(GenericBalanceResponse response, String tradingMode, ErrorCallback callback) {
        if (response == null || response.getBalances() == null) {
            if (callback != null) {
                callback.onComplete(null);
            }
            view.hideLoading();
            return;
        }

        balanceService.convertFuturesBalance(response, tradingMode, new GenericBalanceListener() {
            @Override
            public void onResponse(GenericBalanceResponse detailsResponse, GenericError error) {
                applyBalanceResponse(detailsResponse, error, tradingMode, callback);
                view.hideLoading();
            }
        });
    }

    /**
     * Clears the list and view first so stale rows never show during the request, and resets
     * balanceLoaded until the response proves otherwise. Explicit credentials passed at
     * construction take precedence over those stored in settings.
     */
    private void fetchBalance(ErrorCallback callback) {
        view.showLoading();
        view.hideErrorView();
        view.hideEmptyView();
        view.clearBalances();
        loading = true;
        balanceLoaded = false;
        currencyItems.clear();
        APICredentials apiCredentials = credentials;
        APICredentials creds;
        if (apiCredentials == null) {
            creds = settings.getApiCredentials();
        } else {
            creds = credentials;
        }
        balanceService.fetchExchangeBalanceWithRates(true, creds, new GenericBalanceCallback() {
            @Override
            public void onResponse(GenericBalanceResponse response, GenericError error) {
                // A response arriving after stopPresenter, or with no view, only releases the
                // loading flag.
                if (view == null || detached) {
                    loading = false;
                    return;
                }
                currencyItems.clear();
                balanceResponse = response;
                // The wallet type and account currency come from each new response;
                // accountCurrency keeps its old value when the response is null.
                if (response != null) {
                    balanceResponse.setWalletType(balanceType);
                    accountCurrency = response.getWalletTotalCurrency();
                }
                ArrayList balances = null;
                if (response != null) {
                    balances = response.getBalances();
                }
                // A null balance list counts as a failure even without an error object. The
                // summary is drawn as unlinked, and the callback receives the error, which may be
                // null.
                if (error != null || balances == null) {
                    balanceLoaded = false;
                    view.showBalanceSummary(balanceResponse, false, selectedCurrency);
                    view.hideLoading();
                    if (error != null) {
                        // A null code gets the generic path. The three listed codes show their
                        // message both on the activity and in the view. Any other message goes
                        // through showConnectionError, which still replaces it when the device is
                        // offline or no API key exists.
                        if (error.getErrorCode() == null) {
                            showConnectionError("");
                        } else if (error.getErrorCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                    error.getErrorCode().equalsIgnoreCase("ERROR_CODE_0503") ||
                                    error.getErrorCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                            showActivityToast(error.getErrorMessage());
                            view.showErrorMessage(error.getErrorMessage());
                        } else {
                            showConnectionError(error.getErrorMessage());
                        }
                    } else {
                        showConnectionError("");
                    }
                    if (accountLinked && !virtualMode) {
                        showChartError();
                    }
                    if (callback != null) {
                        callback.onComplete(error);
                    }
                } else {
                    balanceLoaded = true;
                    // An empty list still counts as loaded: the response receives the empty
                    // currencyItems with link state and currencies, and the empty-wallet text is
                    // shown.
                    if (balances.isEmpty()) {
                        boolean linked = isLinkedToMode(tradingMode);
                        balanceResponse.setBalances(currencyItems);
                        balanceResponse.setLinked(linked);
                        balanceResponse.setWalletTotalCurrency(accountCurrency);
                        balanceResponse.setSelectedCurrency(selectedCurrency);
                        view.showBalances(balanceResponse);
                        showNoCurrenciesMessage();
                        view.hideLoading();
                        if (callback != null) {
                            callback.onComplete(null);
                        }
                    } else {
                        view.hideEmptyView();
                        // Rows are copied into currencyItems and sorted there before the response
                        // is pointed back at that list for drawing.
                        currencyItems.addAll(balances);
                        sortCurrencies();
                        boolean linked = isLinkedToMode(tradingMode);
                        balanceResponse.setBalances(currencyItems);
                        balanceResponse.setLinked(linked);
                        balanceResponse.setWalletTotalCurrency(accountCurrency);
                        balanceResponse.setSelectedCurrency(selectedCurrency);
                        view.showBalances(balanceResponse);
                        view.hideLoading();
                        if (callback != null) {
                            callback.onComplete(null);
                        }
                    }
                }
                // Cleared on every non-detached path, after the view has been updated.
                loading = false;
            }
        });
    }

    /**
     * Sets virtualMode before the request, so menus, currency taps and navigation treat the screen
     * as virtual until refreshWallet or onResume sets it back to false.
     */
    private void fetchVirtualBalance(ErrorCallback callback) {
        virtualMode = true;
        view.showLoading();
        view.hideErrorView();
        view.hideEmptyView();
        view.clearBalances();
        loading = true;
        currencyItems.clear();
        balanceService.fetchVirtualBalance(true, new VirtualBalanceCallback() {
            @Override
            public void onResponse(VirtualBalanceResponse response, GenericError error) {
                if (view == null || detached) {
                    loading = false;
                    return;
                }
                currencyItems.clear();
                virtualResponse = response;
                ArrayList balances = null;
                if (response != null) {
                    balances = response.getBalances();
                }
                // Failures and empty wallets both draw an empty virtual list with zero totals in
                // the current display currency; only the empty case also shows the
                // no-virtual-currencies text.
                if (error != null || balances == null) {
                    String currencyCode;
                    currencyCode = balanceService.getCurrentCurrency();
                    String displayCurrency = settings.getCurrencySymbol(currencyCode);
                    view.showVirtualBalances(new ArrayList(), 0.0, 0.0, displayCurrency, 0.0, 0, true);
                    view.hideLoading();
                    if (error != null) {
                        if (error.getErrorCode() == null) {
                            showConnectionError("");
                        } else if (error.getErrorCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                error.getErrorCode().equalsIgnoreCase("ERROR_CODE_0503") ||
                                error.getErrorCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                            showActivityToast(error.getErrorMessage());
                            view.showErrorMessage(error.getErrorMessage());
                        } else {
                            showConnectionError(error.getErrorMessage());
                        }
                    } else {
                        showConnectionError("");
                    }
                    if (callback != null) {
                        callback.onComplete(error);
                    }
                }
                else if (balances.isEmpty()) {
                    String currencyCode;
                    currencyCode = balanceService.getCurrentCurrency();
                    String displayCurrency = settings.getCurrencySymbol(currencyCode);
                    view.showVirtualBalances(new ArrayList(), 0.0, 0.0, displayCurrency, 0.0, 0, true);
                    showNoVirtualCurrencies();
                    view.hideLoading();
                    if (callback != null) {
                        callback.onComplete(null);
                    }
                } else {
                    view.hideEmptyView();
                    currencyItems.addAll(balances);
                    // Virtual balances are always converted as FUTURES, whatever the presenter's
                    // trading mode.
                    fetchDetails(response, "FUTURES", callback);
                }
                loading = false;
            }
        });
    }

    /**
     * Same flow as fetchBalance for the exchange endpoint, but the response is kept in
     * exchangeResponse and, when non-empty, is converted by fetchDetails using the presenter's own
     * trading mode.
     */
    private void fetchExchangeBalance(ErrorCallback callback) {
        view.showLoading();
        view.hideErrorView();
        view.hideEmptyView();
        view.clearBalances();
        loading = true;
        balanceLoaded = false;
        currencyItems.clear();
        APICredentials apiCredentials = credentials;
        APICredentials creds;
        if (apiCredentials == null) {
            creds = settings.getApiCredentials();
        } else {
            creds = credentials;
        }
        balanceService.fetchExchangeBalance(true, creds, new ExchangeBalanceCallback() {
            @Override
            public void onResponse(ExchangeBalanceResponse response, GenericError error) {
                if (view == null || detached) {
                    loading = false;
                    return;
                }
                currencyItems.clear();
                exchangeResponse = response;
                if (response != null) {
                    accountCurrency = response.getWalletTotalCurrency();
                    exchangeResponse.setSelectedCurrency(selectedCurrency);
                }
                ArrayList balances = null;
                if (response != null) {
                    balances = response.getBalances();
                }

                if (error != null || balances == null) {
                    balanceLoaded = false;
                    String currencyCode = balanceService.getCurrentCurrency();
                    settings.getCurrencySymbol(currencyCode);
                    // The summary comes from balanceResponse, the last regular response, not from
                    // the exchange response that just failed.
                    view.showBalanceSummary(balanceResponse, false, selectedCurrency);
                    view.hideLoading();
                    if (error != null) {
                        if (error.getErrorCode() == null) {
                            showConnectionError("");
                        } else if (error.getErrorCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                error.getErrorCode().equalsIgnoreCase("ERROR_CODE_0503") ||
                                error.getErrorCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                            showActivityToast(error.getErrorMessage());
                            view.showErrorMessage(error.getErrorMessage());
                        } else {
                            showConnectionError(error.getErrorMessage());
                        }
                    } else {
                        showConnectionError("");
                    }
                    if (accountLinked && !virtualMode) {
                        showChartError();
                    }
                    if (callback != null) {
                        callback.onComplete(error);
                    }
                }
                else {
                    balanceLoaded = true;
                    if (balances.isEmpty()) {
                        String currencyCode = balanceService.getCurrentCurrency();
                        settings.getCurrencySymbol(currencyCode);
                        boolean linked = isLinkedToMode(tradingMode);
                        // The empty case draws the summary from the exchange response itself.
                        view.showBalanceSummary(exchangeResponse, linked, selectedCurrency);
                        showNoCurrenciesMessage();
                        view.hideLoading();
                        if (callback != null) {
                            callback.onComplete(null);
                        }
                    } else {
                        view.hideEmptyView();
                        currencyItems.addAll(balances);
                        fetchDetails(response, tradingMode, callback);
                    }
                }
                loading = false;
            }
        });
    }

    /**
     * Draws a converted response in one of two ways: when error is set, it shows the raw rows with
     * a crypto total, otherwise it also sums fiat values and stores both totals. It returns
     * without drawing once the presenter is detached.
     */
    private void applyBalanceResponse(GenericBalanceResponse response, GenericError error, String mode, ErrorCallback callback) {
        ArrayList balances = response.getBalances();
        if (view == null || detached) {
            return;
        }

        String currencyCode = balanceService.getCurrentCurrency();
        String displayCurrency = settings.getCurrencySymbol(currencyCode);
        balanceResponse = response;

        // Even when conversion reports an error, the callback gets null instead of the error, so
        // callers proceed as if the load succeeded.
        if (error != null) {
            view.hideLoading();
            double availableBalance = 0.0;
            if (balances != null) {
                for (CurrencyBalanceItem item : (ArrayList<CurrencyBalanceItem>) balances) {
                    double amount = item.getBalanceCrypto();
                    availableBalance += amount;
                }
                // Convert the total into the selected quote currency when it differs from the account one
                if (!selectedCurrency.equalsIgnoreCase(accountCurrency)) {
                    double price = PriceCache.Companion.getXbtFuturesPrice();
                    if (price > 0.0) {
                        if ("USDT".equalsIgnoreCase(selectedCurrency) && accountCurrency.equalsIgnoreCase("XBT")) {
                            availableBalance = AppUtils.multiplyPrecise(availableBalance, price);
                        } else if ("XBT".equalsIgnoreCase(selectedCurrency) && accountCurrency.equalsIgnoreCase("USDT")) {
                            availableBalance = AppUtils.divideSafe(availableBalance, price);
                        }
                    } else {
                        // Without a positive cached price the selection is cleared in memory only;
                        // settings keep the stored choice.
                        selectedCurrency = "";
                    }
                }
            }
            if (virtualMode) {
                view.showVirtualBalances(balances, availableBalance, -1.0, displayCurrency, 0.0, 0, true);
            } else {
                view.showBalances(balanceResponse);
            }
            view.hideLoading();
            if (callback != null) {
                callback.onComplete(null);
            }
        } else {
            double availableBalance = 0.0;
            // Stays -1 when there is no balance list, so the view can tell no data from a zero
            // sum; with a list it starts from 0.
            double balanceFiat = -1.0;
            if (balances != null) {
                balanceFiat = 0.0;
                for (CurrencyBalanceItem item : (ArrayList<CurrencyBalanceItem>) balances) {
                    if (item != null) {
                        double amount = item.getBalanceCrypto();
                        availableBalance += amount;
                        // Items whose fiat value is -1 are left out of the fiat total: fiat values
                        // 12.5, -1 and 7.5 sum to 20.0. Null items are skipped entirely on this
                        // path only.
                        if (item.getBalanceFiat() != -1.0) {
                            balanceFiat += item.getBalanceFiat();
                        }
                    }
                }
                if (!selectedCurrency.equalsIgnoreCase(accountCurrency)) {
                    double price = PriceCache.Companion.getXbtFuturesPrice();
                    if (price > 0.0) {
                        if ("USDT".equalsIgnoreCase(selectedCurrency) && accountCurrency.equalsIgnoreCase("XBT")) {
                            availableBalance = AppUtils.multiplyPrecise(availableBalance, price);
                        } else if ("XBT".equalsIgnoreCase(selectedCurrency) && accountCurrency.equalsIgnoreCase("USDT")) {
                            availableBalance = AppUtils.divideSafe(availableBalance, price);
                        }
                    } else {
                        selectedCurrency = "";
                    }
                }
            }
            totalBalance = availableBalance;
            totalProfit = balanceFiat;
            // Sorting happens after the totals so that the order does not affect them and the
            // drawn list follows sortKey.
            sortCurrencies();
            if (virtualMode) {
                // The change is the new total minus the stored virtual total, e.g. 1.5 − 1.2 =
                // 0.3. touchLastSyncTime supplies the timestamp shown next to it.
                double previousBalance = balanceService.getVirtualBalanceTotal();
                double variation = totalBalance - previousBalance;
                long timestamp = balanceService.touchLastSyncTime();
                boolean linked = isLinkedToMode(tradingMode);
                view.showVirtualBalances(currencyItems, totalBalance, totalProfit, displayCurrency, variation, timestamp, linked);
            } else {
                boolean linked = isLinkedToMode(tradingMode);
                // The sorted currencyItems replaces the converted response's own list before
                // drawing, together with the link state and both currencies.
                balanceResponse.setBalances(currencyItems);
                balanceResponse.setLinked(linked);
                balanceResponse.setWalletTotalCurrency(accountCurrency);
                balanceResponse.setSelectedCurrency(selectedCurrency);
                view.showBalances(balanceResponse);
            }
            if (callback != null) {
                callback.onComplete(null);
            }
        }
    }

    /**
     * Sets up the header, list, chart and type tabs in that order. accountLinked and
     * selectedCurrency must be read before updateWalletView, which branches on accountLinked.
     */
    private void loadInitialState() {
        String credentialsAlias;
        if (credentials != null) {
            credentialsAlias = credentials.getAlias();
        } else {
            credentialsAlias = "";
        }
        view.setupHeader(credentialsAlias, tradingMode, hasCredentials());
        view.setupBalanceList();
        view.setupHistoryChart();
        // The type tabs are only set up when WalletTypeList has at least one entry.
        if (WalletTypeList.walletTypes.length > 0) {
            ArrayList types = new ArrayList(Arrays.asList(WalletTypeList.walletTypes));
            view.setupWalletTypes(types);
        }
        accountLinked = settings.isAccountLinked();
        selectedCurrency = settings.getSelectedCurrency();
        updateWalletView();
        showAccountInfo();
    }

    private void loadAccountItems() {
        view.showDialogLoading();
        // The view receives the list even when it is null or empty; only the visible panel
        // differs.
        balanceService.loadCachedList(tradingMode, new ArrayListPublisher() {
            @Override
            public void onList(ArrayList items) {
                view.setBackupItems(items);
                if (items != null && !items.isEmpty()) {
                    view.showBackupList();
                } else {
                    view.showNoBackups();
                }
                view.hideDialogLoading();
            }
        });
    }

    /**
     * The account listener triggers a full refreshWallet whenever account info or its enabled
     * state changes, and the info callback also updates the shown account name.
     */
    private void registerCallbacks() {
        settings.setAccountInfoListener(new AppSettings.AccountInfoListener() {
            @Override
            public void onAccountInfo(InfoAccountItem accountItem) {
                refreshWallet();
                showAccountInfo();
            }

            @Override
            public void onAccountStatusChanged(boolean accountEnabled) {
                refreshWallet();
            }
        });

        affiliateCallback = new AffiliateRepository.AffiliateCallback() {
            @Override
            public void onAffiliateInfo(AffiliateInfo affiliateInfo) {
                final KTNavDrawerInfoItem infoItem = new KTNavDrawerInfoItem();
                infoItem.setAffiliateInfo(affiliateInfo);
                // The view update is posted to the main looper so it runs on the UI thread,
                // whichever thread delivers the affiliate callback; the points listener below does
                // the same.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.updateAffiliateInfo(infoItem);
                    }
                });
            }
        };
        activity.getAffiliateRepository().addCallback(affiliateCallback);

        settings.setPointsListener(new com.zalvelio.forbittrex.modules.trading.domain.repository.PointsRepository.PointsListener() {
            @Override
            public void onPointsChanged(Points points) {
                final KTNavDrawerInfoItem infoItem = new KTNavDrawerInfoItem();
                infoItem.setTradingPointsInfo(points);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.updatePointsInfo(infoItem);
                    }
                });
            }
        });
    }

    /**
     * An account name is shown only for the settings account; a presenter bound to explicit
     * credentials shows a blank name.
     */
    private void showAccountInfo() {
        InfoAccountItem account = settings.getAccountInfo();
        if (account == null || hasCredentials()) {
            view.showAccountName("");
        } else {
            view.showAccountName(account.getAccountName());
        }
    }

    /**
     * The details view shows currencyItems as it is at the moment of toggling; later fetches do
     * not redraw it until the next toggle.
     */
    public void toggleDetails() {
        detailsVisible = !detailsVisible;
        if (detailsVisible) {
            view.showDetailsView();
            view.hideListView();
            String currencyCode = balanceService.getCurrentCurrency();
            String displayCurrency = settings.getCurrencySymbol(currencyCode);
            view.showDetailsData(currencyItems, displayCurrency);
            view.setDetailsToggle(detailsVisible);
        } else {
            view.hideDetailsView();
            view.showListView();
            view.setDetailsToggle(detailsVisible);
        }
    }

    private void loadWalletHistory() {
        // Also hides the general loading indicator in the callback, since history is the last step
        // after a balance load.
        view.showHistoryLoading();
        view.hideHistoryErrorMessage();
        balanceService.loadWalletHistory(tradingMode, new ArrayListCallback() {
            @Override
            public void onListResult(ArrayList items, GenericError error) {
                if (view == null || detached) return;
                view.hideLoading();
                view.hideHistoryLoading();
                // The appended point uses totalBalance and totalProfit as they stand when the
                // history returns. Three stored points become four; an empty list gets the same
                // point twice, giving two points to draw.
                if (error == null && items != null) {
                    // Append the current totals as the latest point of the chart
                    WalletHistoryItem summary = new WalletHistoryItem();
                    summary.setTotal(totalBalance);
                    summary.setFiatTotal(totalProfit);
                    String dateString = DateUtils.formatDate(new Date(), timeFormat);
                    summary.setDate(dateString);
                    items.add(summary);
                    if (items.size() == 1) {
                        items.add(summary);
                    }
                    if (items.size() >= 2) {
                        String displayCurrency = settings.getDisplayCurrency();
                        view.showHistoryData(items, displayCurrency);
                    } else {
                        view.showHistoryUnavailable();
                    }
                } else {
                    view.showHistoryUnavailable();
                }
            }
        });
    }

    private void refreshTabs() {
        if (!tradingMode.equalsIgnoreCase("MARGIN")) {
            tradingMode.equalsIgnoreCase("MARGIN_ISO");
        }
        view.refreshTabs();
        tradingMode.equalsIgnoreCase("FUTURES");
        view.refreshWalletTypeTabs();
    }

    private void refreshToolbar() {
        view.refreshToolbar();
    }

    private void openWalletSettings() {
        Navigator.openSettings(activity);
    }

    private void resetHistoryView() {
        view.resetHistoryView();
    }

    private void openTutorial(int pages) {
        Navigator.openTutorial(activity, pages);
    }

    private void openTransfer(String fromCurrency, String toCurrency, String exchange) {
        Navigator.openTrade(activity, fromCurrency, toCurrency, exchange);
    }

    private void openTradeScreen() {
        Navigator.openMarkets(activity, tradingMode);
    }

    private void openHistoryScreen() {
        Navigator.openWalletHistory(activity, tradingMode);
    }

    /**
     * The reporter is called with a null error on success, which refreshes the wallet and closes
     * the backups dialog; a non-null error keeps the dialog open and shows the restore error.
     */
    private void restoreBackupItem(WalletHistoryBackupItem item) {
        view.showDialogLoading();
        balanceService.restoreWalletHistory(item, new FailureReporter() {
            @Override
            public void onError(GenericError error) {
                if (error != null) {
                    view.hideDialogLoading();
                    showRestoreBackupError();
                } else {
                    refreshWallet();
                    view.hideDialogLoading();
                    view.dismissBackupsDialog();
                }
            }
        });
    }

    /**
     * The activity opens the virtual or real wallet screen according to the current virtualMode.
     */
    public void refreshNavigation() {
        refreshToolbar();
        resetHistoryView();
        if (virtualMode) {
            activity.openVirtualWallet();
        } else {
            activity.openRealWallet();
        }
    }

    /**
     * Credentials passed to the constructor bind the presenter to an explicit account, which hides
     * the history section and the settings account name.
     */
    private boolean hasCredentials() {
        return credentials != null;
    }

    /**
     * Decides the history section in precedence order: explicit credentials hide it; MARGIN_ISO
     * and FUT_COIN_M show the not-available message; an unlinked account or virtual mode hides it
     * (clearing the chart first if linked); otherwise it is shown.
     */
    private void updateWalletView() {
        if (hasCredentials()) {
            view.hideHistorySection();
        } else if (tradingMode.equalsIgnoreCase("MARGIN_ISO")) {
            showOrderError();
        } else if (tradingMode.equalsIgnoreCase("FUT_COIN_M")) {
            showOrderError();
        } else if (!accountLinked || virtualMode) {
            if (accountLinked) {
                view.clearHistoryChart();
            }
            view.hideHistorySection();
        } else {
            view.clearHistoryChart();
            view.showHistorySection();
            boolean supported = balanceService.isAutoSyncEnabled(tradingMode);
            view.hideHistoryLoading();
            // A logged-in user in an auto-synced mode gets the chart with the increment label
            // chosen by allTimeHistory; anyone else gets the enable button and no chart.
            if (settings.isLoggedIn() && supported) {
                view.hideEnableHistoryButton();
                if (allTimeHistory) {
                    view.showAllTimeIncrement();
                    view.hideLastIncrement();
                } else {
                    view.showLastIncrement();
                    view.hideAllTimeIncrement();
                }
                view.showHistoryChart();
            } else {
                view.showEnableHistoryButton();
                view.hideHistoryChart();
                view.hideLastIncrement();
                view.hideAllTimeIncrement();
            }
        }
    }

    private void openLoanScreen(String action) {
        Navigator.openBorrowRepay(activity, action);
    }

    /**
     * Returns true only when accountLinked is set; the mode argument does not change the result.
     */
    private boolean isLinkedToMode(String mode) {
        boolean linked = true;
        if (!accountLinked) {
            linked = false;
            mode.equalsIgnoreCase("FUTURES");
        }
        return linked;
    }

    /**
     * Flips the mode, updates the selector and persists the matching string that the constructor
     * reads back on the next start.
     */
    private void toggleAllTimeMode() {
        allTimeHistory = !allTimeHistory;
        view.setAllTimeSelected(allTimeHistory);
        String a;
        if (allTimeHistory) {
            a = "ALL_TIME";
        } else {
            a = "LAST";
        }
        settings.setWalletHistoryMode(a);
        Analytics.logEvent(context, "wallet_history_toggle_increment");
    }

    private void hideProgress() {
        view.clearHistoryChart();
    }

    /**
     * Picks the text by priority: offline shows the connection error, a missing API key the key
     * error, and an empty or null message the generic text. A caller's message therefore appears
     * only when online with a key.
     */
    private void showConnectionError(String errorMessage) {
        boolean hasConnection = NetworkMonitor.getInstance(context).isConnected();
        if (!hasConnection) {
            errorMessage = context.getString(R.string.connection_error);
        }
        else if (!apiKeyService.hasApiKey()) {
            errorMessage = context.getString(R.string.wallet_api_key_error);
        }
        else if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = context.getString(R.string.generic_data_error);
        }
        view.showErrorMessage(errorMessage);
    }

    /**
     * Error-message states share one pattern: text shown, then chart, both increment labels and
     * the enable button hidden, so only the message remains in the history area.
     */
    private void showChartError() {
        String errorMessage = context.getString(R.string.wallet_history_generic_chart_error);
        view.showHistoryErrorMessage(errorMessage);
        view.hideHistoryChart();
        view.hideLastIncrement();
        view.hideAllTimeIncrement();
        view.hideEnableHistoryButton();
    }

    private void showRestoreBackupError() {
        String errorMessage = context.getString(R.string.hodl_restore_backup_error_text);
        view.showMessage(errorMessage);
    }

    private void showBackupNotLoggedError() {
        String errorMessage = context.getString(R.string.hodl_item_backup_not_logged_message);
        view.showMessage(errorMessage);
    }

    /**
     * Unlike the error states, this shows the enable button and clears any earlier history
     * message.
     */
    private void showHistoryEmpty() {
        view.showEnableHistoryButton();
        view.hideHistoryChart();
        view.hideLastIncrement();
        view.hideAllTimeIncrement();
        view.hideHistoryErrorMessage();
    }

    private void showVirtualError() {
        String errorMessage = context.getString(R.string.wallet_history_not_available_for_broker_error);
        view.showHistoryErrorMessage(errorMessage);
        view.hideHistoryChart();
        view.hideLastIncrement();
        view.hideAllTimeIncrement();
        view.hideEnableHistoryButton();
    }

    private void showOrderError() {
        String errorMessage = context.getString(R.string.wallet_history_not_available_for_trading_mode_error);
        view.showHistoryErrorMessage(errorMessage);
        view.hideHistoryChart();
        view.hideLastIncrement();
        view.hideAllTimeIncrement();
        view.hideEnableHistoryButton();
    }

    private void showNoCurrenciesMessage() {
        view.showEmptyView();
        String errorMessage = context.getString(R.string.no_currencies_wallet_text);
        view.showEmptyMessage(errorMessage);
    }

    private void showNoVirtualCurrencies() {
        view.showEmptyView();
        String errorMessage = context.getString(R.string.no_virtual_currencies_wallet_text);
        view.showEmptyMessage(errorMessage);
    }

    /**
     * Skipped when no activity was given; the view still shows the message separately.
     */
    private void showActivityToast(String message) {
        if (activity != null) {
            activity.showServiceError(message);
        }
    }

    /**
     * Sorts currencyItems in place. Collections.sort is stable, so items that compare equal keep
     * their earlier relative order.
     */
    private void sortCurrencies() {
        if (sortKey == null || currencyItems == null) return;
        if (sortKey.equalsIgnoreCase("name_top_down")) {
            Collections.sort(currencyItems, new NameAscComparator());
        } else if (sortKey.equalsIgnoreCase("name_down_top")) {
            Collections.sort(currencyItems, new NameDescComparator());
        } else if (sortKey.equalsIgnoreCase("price_top_down")) {
            Collections.sort(currencyItems, new PriceDescComparator());
        } else if (sortKey.equalsIgnoreCase("price_down_top")) {
            Collections.sort(currencyItems, new PriceAscComparator());
        } else if (sortKey.equalsIgnoreCase("holdings_top_down")) {
            Collections.sort(currencyItems, new HoldingsDescComparator());
        } else if (sortKey.equalsIgnoreCase("holdings_down_top")) {
            Collections.sort(currencyItems, new HoldingsAscComparator());
        } else if (sortKey.equalsIgnoreCase("available_top_down")) {
            Collections.sort(currencyItems, new AvailableDescComparator());
        } else if (sortKey.equalsIgnoreCase("available_down_top")) {
            Collections.sort(currencyItems, new AvailableAscComparator());
        } else if (sortKey.equalsIgnoreCase("withdrawable_top_down")) {
            Collections.sort(currencyItems, new WithdrawableDescComparator());
        } else if (sortKey.equalsIgnoreCase("withdrawable_down_top")) {
            Collections.sort(currencyItems, new WithdrawableAscComparator());
        } else if (sortKey.equalsIgnoreCase("trades_top_down")) {
            Collections.sort(currencyItems, new TradesDescComparator());
        } else if (sortKey.equalsIgnoreCase("trades_down_top")) {
            Collections.sort(currencyItems, new TradesAscComparator());
        } else if (sortKey.equalsIgnoreCase("upnl_top_down")) {
            Collections.sort(currencyItems, new UpnlDescComparator());
        } else if (sortKey.equalsIgnoreCase("upnl_down_top")) {
            Collections.sort(currencyItems, new UpnlAscComparator());
        }
    }

    private void showSortedList() {
        view.showSortedBalances(currencyItems, sortKey);
    }

    /**
     * Completion hook for the fetch methods; the error is null on success and on the empty-list
     * paths.
     */
    public interface ErrorCallback {
        void onComplete(GenericError error);
    }

    /**
     * Orders items by currency code with String.compareTo, which is case-sensitive, so upper-case
     * codes sort before lower-case ones. Items without a code sort after those with one.
     */
    public class NameAscComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (a.getCurrency() != null && b.getCurrency() != null) {
                return a.getCurrency().compareTo(b.getCurrency());
            } else {
                return a.getCurrency() != null ? -1 : (b.getCurrency() != null ? 1 : 0);
            }
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Reverses the code order but keeps items without a code last. Example: "BTC", null, "ETH"
     * sorts to "ETH", "BTC", null.
     */
    public class NameDescComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (b.getCurrency() != null && a.getCurrency() != null) {
                return b.getCurrency().compareTo(a.getCurrency());
            } else {
                return a.getCurrency() != null ? -1 : (b.getCurrency() != null ? 1 : 0);
            }
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Highest fiat price first. A NaN price makes both checks false, so it compares equal to
     * everything.
     */
    public class PriceDescComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (a.getPriceFiat() > b.getPriceFiat()) {
                return -1;
            } else if (a.getPriceFiat() < b.getPriceFiat()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Lowest fiat price first; the operands are swapped relative to PriceDescComparator.
     */
    public class PriceAscComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (b.getPriceFiat() > a.getPriceFiat()) {
                return -1;
            } else if (b.getPriceFiat() < a.getPriceFiat()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Largest crypto balance first, the same field that applyBalanceResponse sums into the total.
     */
    public class HoldingsDescComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (a.getBalanceCrypto() > b.getBalanceCrypto()) {
                return -1;
            } else if (a.getBalanceCrypto() < b.getBalanceCrypto()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Smallest crypto balance first.
     */
    public class HoldingsAscComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (b.getBalanceCrypto() > a.getBalanceCrypto()) {
                return -1;
            } else if (b.getBalanceCrypto() < a.getBalanceCrypto()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }

    /**
     * Largest available amount first.
     */
    public class AvailableDescComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (a.getAvailable() > b.getAvailable()) {
                return -1;
            } else if (a.getAvailable() < b.getAvailable()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Smallest available amount first.
     */
    public class AvailableAscComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (b.getAvailable() > a.getAvailable()) {
                return -1;
            } else if (b.getAvailable() < a.getAvailable()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Largest withdrawable amount first.
     */
    public class WithdrawableDescComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (a.getAvailableWithdraw() > b.getAvailableWithdraw()) {
                return -1;
            } else if (a.getAvailableWithdraw() < b.getAvailableWithdraw()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Smallest withdrawable amount first.
     */
    public class WithdrawableAscComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (b.getAvailableWithdraw() > a.getAvailableWithdraw()) {
                return -1;
            } else if (b.getAvailableWithdraw() < a.getAvailableWithdraw()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Orders the trades column by position margin, largest first.
     */
    public class TradesDescComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (a.getPositionMargin() > b.getPositionMargin()) {
                return -1;
            } else if (a.getPositionMargin() < b.getPositionMargin()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Smallest position margin first.
     */
    public class TradesAscComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (b.getPositionMargin() > a.getPositionMargin()) {
                return -1;
            } else if (b.getPositionMargin() < a.getPositionMargin()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Largest unrealized PNL first, so the biggest gains lead and the biggest losses come last.
     */
    public class UpnlDescComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (a.getUnrealizedPNL() > b.getUnrealizedPNL()) {
                return -1;
            } else if (a.getUnrealizedPNL() < b.getUnrealizedPNL()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
    /**
     * Largest losses first, since the most negative unrealized PNL sorts to the top.
     */
    public class UpnlAscComparator implements Comparator {
        public int compareItems(CurrencyBalanceItem a, CurrencyBalanceItem b) {
            if (b.getUnrealizedPNL() > a.getUnrealizedPNL()) {
                return -1;
            } else if (b.getUnrealizedPNL() < a.getUnrealizedPNL()) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareItems((CurrencyBalanceItem)first, (CurrencyBalanceItem)second);
        }
    }
}
