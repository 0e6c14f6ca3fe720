/*
 * Loads and shows wallet balances for the stored wallet type (EXCHANGE, MARGIN, MARGIN_ISO,
 * FUTURES, FUT_COIN_M) or for a virtual wallet, and drives the wallet history chart, backups and
 * trade navigation. Entry points such as onResume, reloadWallet and toggleVirtual choose a loader
 * from walletType and virtualWallet. Each loader fetches through WalletManager, copies the
 * returned items into sortedItems and passes the response to processBalanceResponse, which totals,
 * sorts and sends the result to the matching view method. An optional ResultCallback then loads
 * the history chart, whose newest point is built from totalBalance and totalValue. reloadWallet
 * does nothing while balanceLoaded is set, and callbacks that test destroyed drop their results
 * after enableWallet.
 */
package app.trading.order;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.FuturesBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarginBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.VirtualBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryBackupItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.WalletRDV2Fragment;

import app.callback.ArrayListCallback;
import app.callback.ArrayListOnlyCallback;
import app.callback.ArrayListPublisher;
import app.callback.ExchangeBalanceCallback;
import app.callback.FailureReporter;
import app.callback.FlagResultCallback;
import app.callback.FuturesBalanceCallback;
import app.callback.GenericBalanceListener;
import app.callback.MarginBalanceCallback;
import app.callback.VirtualBalanceCallback;
import app.markets.ApiKeyService;
import app.markets.WalletManager;
import navigation.Navigator;
import network.NetworkMonitor;
import base.BasePresenter;
import app.settings.AppSettings;
import app.util.Analytics;
import app.util.DateUtils;
import app.util.Logger;
import billing.PurchaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Built on BasePresenter with the main-thread and io schedulers. The destroyed flag tested in the
 * callbacks is inherited and is set by enableWallet.
 */
public class WalletPresenter extends BasePresenter {
    /**
     * Source of all balance fetches, conversions, history and virtual-wallet storage in this
     * presenter; enableWallet releases it.
     */
    private WalletManager balanceService;
    private ExchangeBalanceResponse exchangeBalance;
    /**
     * Last margin or isolated-margin response. processBalanceResponse fills it with converted
     * items and fiat totals before display, and skips both margin branches when it is null.
     */
    private MarginBalanceResponse marginBalance;
    /**
     * Last futures or coin-futures response; both futures loaders write to this one field.
     */
    private FuturesBalanceResponse futuresBalance;
    private VirtualBalanceResponse virtualBalance;
    private ArrayList items;
    /**
     * Working copy of the current response's items. Loaders clear it and refill it from the
     * response, and sortItems reorders it in place, so the list, the hide-zero filter and the
     * virtual clone all read the same order.
     */
    private ArrayList sortedItems;
    /**
     * Holds one of the six keys sortItems recognises. It starts as holdings_top_down and is
     * flipped by the toggleSort methods.
     */
    private String sortKey;
    /**
     * Set when a fetch starts and cleared at the end of its callback; reloadWallet does nothing
     * while it is true.
     */
    private boolean balanceLoaded = false;
    /**
     * The default is replaced from PurchaseManager in the constructor and again in
     * onSettingsChanged. Every comparison against it ignores case.
     */
    private String walletType = "FUTURES";
    /**
     * Flipped by toggleHideZero to switch between the full list and the filtered list.
     */
    private boolean hideZeroBalances = false;
    /**
     * Mirrors the stored virtual-wallet setting and is re-read on resume, reload and user-state
     * refresh. When true, the virtual loader runs instead of the per-type loaders, and
     * processBalanceResponse shows results through showVirtualBalance.
     */
    private boolean virtualWallet = false;
    /**
     * Mirrors isWalletHistoryEnabled, read in changeWalletType and reloadWallet. It gates the
     * history section and the history callback built in loadBalanceForType.
     */
    private boolean virtualActive = false;
    private WalletRDV2Fragment view;
    protected Context context;
    protected MainRDActivity activity;
    protected Fragment fragment;
    /**
     * Set to true only when a real-wallet fetch returns a list without error, and cleared when
     * each real-wallet load starts and on failure. onHistoryButton and onWalletTap require it
     * together with a stored key.
     */
    private boolean hasApiKey = false;
    /**
     * Totals from the latest load. loadWalletHistory appends them as the live chart point, and
     * loadBalanceForType resets them to zero before each load.
     */
    private double totalBalance = 0;
    private double totalValue = 0;
    private ApiKeyService credentialsService;
    private PurchaseManager userSession;
    /**
     * Chooses the all-time increment over the last one. It is persisted as ALL_TIME or LAST and
     * restored in the constructor.
     */
    private boolean allTimeHistory = false;
    /**
     * Format of the date stamped on the live point appended to the history chart.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
    @SuppressWarnings("unused")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Chooses showMarginBalanceAlt over showMarginBalance, and its negation is passed to the
     * margin fetch. selectFullChart sets it and selectAltChart clears it.
     */
    private boolean alternateMode = false;
    private boolean forceRefresh = false;

    /**
     * Creates the three services on the same scheduler pair as the base class, then reads the
     * stored settings. A null history range leaves allTimeHistory false; any other value counts as
     * all-time only if it equals ALL_TIME ignoring case, so LAST gives false.
     */
    public WalletPresenter(WalletRDV2Fragment view, Context context, MainRDActivity activity, Fragment fragment) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        balanceService = new WalletManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        credentialsService = new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        userSession = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        items = new ArrayList();
        sortKey = "holdings_top_down";
        sortedItems = new ArrayList();
        virtualWallet = userSession.isVirtualWallet();
        walletType = userSession.getWalletType();
        String timeTag = userSession.getHistoryRange();
        if (timeTag != null) {
            allTimeHistory = timeTag.equalsIgnoreCase("ALL_TIME");
        }
    }

    /**
     * The three history error helpers differ only in their message. Each one shows the message and
     * hides the chart, both increments and the loading indicator, so no stale chart stays beside
     * the error.
     */
    private void showChartError() {
        String txt = context.getString(R.string.wallet_history_generic_chart_error);
        view.showHistoryError(txt);
        view.hideHistoryChart();
        view.hideLastIncrement();
        view.hideAllTimeIncrement();
        view.hideHistoryLoading();
    }

    private void showBrokerUnavailable() {
        String txt = context.getString(R.string.wallet_history_not_available_for_broker_error);
        view.showHistoryError(txt);
        view.hideHistoryChart();
        view.hideLastIncrement();
        view.hideAllTimeIncrement();
        view.hideHistoryLoading();
    }

    private void showTradingModeError() {
        String txt = context.getString(R.string.wallet_history_not_available_for_trading_mode_error);
        view.showHistoryError(txt);
        view.hideHistoryChart();
        view.hideLastIncrement();
        view.hideAllTimeIncrement();
        view.hideHistoryLoading();
    }

    /**
     * Blanks the history area (header, chart, increments and message) without showing any error
     * text.
     */
    private void showEmptyState() {
        view.hideHistoryHeader();
        view.hideHistoryChart();
        view.hideLastIncrement();
        view.hideAllTimeIncrement();
        view.hideHistoryMessage();
    }

    /**
     * String.compareTo is case-sensitive, so upper-case codes sort before lower-case ones. Items
     * without a currency sort after those with one.
     */
    public class NameAscComparator implements Comparator<CurrencyBalanceItem> {
        @Override
        public int compare(CurrencyBalanceItem o1, CurrencyBalanceItem o2) {
            if (o1.getCurrency() != null && o2.getCurrency() != null) {
                return o1.getCurrency().compareTo(o2.getCurrency());
            } else {
                return o1.getCurrency() != null ? -1 : (o2.getCurrency() != null ? 1 : 0);
            }
        }
    }

    /**
     * Reverses the string comparison for named items, but items without a currency still go after
     * named ones, as in ascending order.
     */
    public class NameDescComparator implements Comparator<CurrencyBalanceItem> {
        @Override
        public int compare(CurrencyBalanceItem o1, CurrencyBalanceItem o2) {
            if (o2.getCurrency() != null && o1.getCurrency() != null) {
                return o2.getCurrency().compareTo(o1.getCurrency());
            } else {
                return o1.getCurrency() != null ? -1 : (o2.getCurrency() != null ? 1 : 0);
            }
        }
    }

    /**
     * Higher price first. Equal prices give 0, and so does NaN, because both comparisons are
     * false; Collections.sort then keeps such items in their existing relative order.
     */
    public class PriceDescComparator implements Comparator<CurrencyBalanceItem> {
        @Override
        public int compare(CurrencyBalanceItem o1, CurrencyBalanceItem o2) {
            if (o1.getPrice() > o2.getPrice()) {
                return -1;
            } else if (o1.getPrice() < o2.getPrice()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Same tests as PriceDescComparator with the operands swapped, so the lowest price comes
     * first.
     */
    public class PriceAscComparator implements Comparator<CurrencyBalanceItem> {
        @Override
        public int compare(CurrencyBalanceItem o1, CurrencyBalanceItem o2) {
            if (o2.getPrice() > o1.getPrice()) {
                return -1;
            } else if (o2.getPrice() < o1.getPrice()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Largest getBalanceCrypto first; this is the order behind the default sort key.
     */
    public class HoldingsDescComparator implements Comparator<CurrencyBalanceItem> {
        @Override
        public int compare(CurrencyBalanceItem o1, CurrencyBalanceItem o2) {
            if (o1.getBalanceCrypto() > o2.getBalanceCrypto()) {
                return -1;
            } else if (o1.getBalanceCrypto() < o2.getBalanceCrypto()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Smallest crypto balance first.
     */
    public class HoldingsAscComparator implements Comparator<CurrencyBalanceItem> {
        @Override
        public int compare(CurrencyBalanceItem o1, CurrencyBalanceItem o2) {
            if (o2.getBalanceCrypto() > o1.getBalanceCrypto()) {
                return -1;
            } else if (o2.getBalanceCrypto() < o1.getBalanceCrypto()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Sorts sortedItems in place; a null or unrecognised key leaves the order unchanged. Keys
     * match ignoring case. Nothing here redraws the screen, so callers follow it with refreshList
     * or a show method.
     */
    private void sortItems() {
        if (sortKey != null && sortedItems != null) {
            if (sortKey.equalsIgnoreCase("name_top_down")) {
                Collections.sort(sortedItems, new NameAscComparator());
            } else if (sortKey.equalsIgnoreCase("name_down_top")) {
                Collections.sort(sortedItems, new NameDescComparator());
            } else if (sortKey.equalsIgnoreCase("price_top_down")) {
                Collections.sort(sortedItems, new PriceDescComparator());
            } else if (sortKey.equalsIgnoreCase("price_down_top")) {
                Collections.sort(sortedItems, new PriceAscComparator());
            } else if (sortKey.equalsIgnoreCase("holdings_top_down")) {
                Collections.sort(sortedItems, new HoldingsDescComparator());
            } else if (sortKey.equalsIgnoreCase("holdings_down_top")) {
                Collections.sort(sortedItems, new HoldingsAscComparator());
            }
        }
    }

    /**
     * Flips the range, updates the view and stores the matching tag, so the constructor restores
     * the same choice later. Example: from false it becomes true and ALL_TIME is stored.
     */
    private void toggleAllTime() {
        allTimeHistory = !allTimeHistory;
        view.setAllTimeHistory(allTimeHistory);
        String tag = "LAST";
        if (allTimeHistory) {
            tag = "ALL_TIME";
        }
        userSession.setHistoryRange(tag);
        Analytics.logEvent(context, "wallet_history_toggle_increment");
    }

    /**
     * Lays out the history section. MARGIN_ISO and FUT_COIN_M always get the trading-mode error.
     * Otherwise, when history is on and the wallet is real, the container is shown. The header and
     * one increment appear only when the user is logged in and auto-sync runs for this type;
     * otherwise they are hidden. Every other case shows the intro.
     */
    private void updateButtons() {
        if (walletType.equalsIgnoreCase("MARGIN_ISO")) {
            showTradingModeError();
        } else if (walletType.equalsIgnoreCase("FUT_COIN_M")) {
            showTradingModeError();
        } else {
            if (virtualActive && !virtualWallet) {
                view.prepareHistorySection();
                view.hideHistoryIntro();
                boolean isRunning;
                isRunning = balanceService.isAutoSyncEnabled(walletType);
                view.showHistoryContainer();
                if (userSession.isLoggedIn()) {
                    if (isRunning) {
                        view.hideHistoryLoading();
                        // allTimeHistory picks which increment is visible, and the other is
                        // hidden, so the two never show together.
                        if (allTimeHistory) {
                            view.showAllTimeIncrement();
                            view.hideLastIncrement();
                        } else {
                            view.showLastIncrement();
                            view.hideAllTimeIncrement();
                        }
                        view.showHistoryHeader();
                    } else {
                        view.hideHistoryHeader();
                        view.hideHistoryChart();
                        view.hideLastIncrement();
                        view.hideAllTimeIncrement();
                    }
                } else {
                    view.hideHistoryHeader();
                    view.hideHistoryChart();
                    view.hideLastIncrement();
                    view.hideAllTimeIncrement();
                }
            } else {
                if (virtualActive) {
                    view.prepareHistorySection();
                }
                view.showHistoryIntro();
            }
        }
    }

    /**
     * Returns virtualActive whatever wallet type is passed in.
     */
    private boolean hasBalanceSource(String currentType) {
        boolean exchangeValue;
        if (!virtualActive) {
            // The comparison's result is not used.
            currentType.equalsIgnoreCase("FUTURES");
            exchangeValue = false;
        } else {
            exchangeValue = true;
        }
        return exchangeValue;
    }

    private void updateTitle() {
        if (!walletType.equalsIgnoreCase("MARGIN")) {
            walletType.equalsIgnoreCase("MARGIN_ISO");
        }
        view.updateHeader();
        walletType.equalsIgnoreCase("FUTURES");
        view.updateSummary();
    }

    /**
     * Pushes the re-sorted list and the active sort key to the view.
     */
    private void refreshList() {
        view.showSortedItems(sortedItems, sortKey);
    }

    /**
     * Loads the stored backup list for the current wallet type. A null or empty list shows the
     * no-backups state, and the progress indicator is hidden in both cases.
     */
    private void loadBalances() {
        view.showBackupProgress();
        balanceService.loadCachedList(walletType, new ArrayListPublisher() {
            @Override
            public void onList(ArrayList list) {
                view.setBackups(list);
                if (list == null || list.isEmpty()) {
                    view.showNoBackups();
                } else {
                    view.showBackupList();
                }
                view.hideBackupProgress();
            }
        });
    }

    /**
     * Zeroes the history totals, then starts the loader for walletType. A ResultCallback is built
     * only when history is enabled, auto-sync runs for this type and the user is logged in;
     * otherwise null is passed and the loaders skip it. An unknown wallet type starts no load.
     */
    private void loadBalanceForType() {
        totalBalance = 0;
        totalValue = 0;
        ResultCallback callback = null;
        boolean isLogged = userSession.isLoggedIn();
        boolean isActive;
        isActive = balanceService.isAutoSyncEnabled(walletType);
        if (virtualActive && isActive && isLogged) {
            callback = new ResultCallback() {
                @Override
                public void onResult(GenericError err) {
                    // After each load the footer follows the app setting; this callback can show
                    // the footer but never hides it.
                    boolean alternate = AppSettings.getInstance(context).isFooterEnabled();
                    if (alternate) {
                        view.showBalanceFooter();
                    }
                    // An error from the loader replaces the chart with the generic error.
                    // Otherwise history is fetched after totalBalance and totalValue have been
                    // set, so the live point matches the displayed totals.
                    if (virtualActive && !virtualWallet) {
                        if (err != null) {
                            showChartError();
                        } else {
                            loadWalletHistory();
                        }
                    }
                }
            };
        }
        if (walletType.equalsIgnoreCase("EXCHANGE")) {
            loadExchangeBalance(callback);
        } else if (walletType.equalsIgnoreCase("MARGIN")) {
            loadMarginBalance(callback);
        }  else if (walletType.equalsIgnoreCase("MARGIN_ISO")) {
            loadIsolatedMarginBalance(callback);
        } else if (walletType.equalsIgnoreCase("FUTURES")) {
            loadFuturesBalance(callback);
        } else if (walletType.equalsIgnoreCase("FUT_COIN_M")) {
            loadFuturesCoinBalance(callback);
        }
    }

    /**
     * A null response or null list only fires the callback with null. Otherwise
     * convertFuturesBalance converts the items, and the listener totals and displays them. The
     * listener returns early when the view is gone or the presenter is destroyed, and then no
     * callback fires.
     */
    private void processBalanceResponse(GenericBalanceResponse balance, final String type, final ResultCallback callback) {
        if (balance == null || balance.getBalances() == null) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        // The unconverted items are kept so the failure branch can still total them; this local
        // hides the items field.
        final  ArrayList<CurrencyBalanceItem> items = balance.getBalances();
        balanceService.convertFuturesBalance(balance, type, new GenericBalanceListener() {
            @Override
            public void onResponse(final GenericBalanceResponse response, final GenericError error) {
                if (view == null || destroyed) {
                    return;
                }
                // The display currency is looked up once per response and reused by every display
                // call below.
                final String currency = balanceService.getCurrentCurrency();
                final String displayCurrency = userSession.getDisplayCurrency(currency);
                // The crypto total adds every non-null item; the fiat total skips items whose fiat
                // value is -1. Example: crypto 0.5 and 1.0 with fiat 100 and -1 give totalBtc 1.5
                // and totalFiat 100. A null converted list gives 0 and -1.
                if (response != null && error == null) {
                    final ArrayList<CurrencyBalanceItem> items = response.getBalances();
                    final double totalBtc;
                    double totalFiat;
                    if (items != null) {
                        double holdings = 0;
                        double fiatHoldings = 0;
                        for (CurrencyBalanceItem item : items) {
                            if (item != null) {
                                holdings += item.getBalanceCrypto();
                                if (item.getBalanceFiat() != -1) {
                                    fiatHoldings += item.getBalanceFiat();
                                }
                            }
                        }
                        totalBtc = holdings;
                        totalFiat = fiatHoldings;
                    } else {
                        totalBtc = 0;
                        totalFiat = -1;
                    }
                    // Stored for the history point. The FUTURES branch below replaces both with
                    // the response's own wallet and fiat totals.
                    totalBalance = totalBtc;
                    totalValue = totalFiat;
                    // Sorts sortedItems, which the loader filled from the unconverted response
                    // before this call.
                    sortItems();
                    // Virtual mode is checked before the wallet type, so a virtual wallet always
                    // goes to showVirtualBalance. Profit is the converted total minus the stored
                    // virtual total: 1.5 minus 1.2 gives 0.3. The time returned by
                    // touchLastSyncTime is shown with it.
                    if (virtualWallet) {
                        double total = balanceService.getVirtualBalanceTotal();
                        long lastTime = balanceService.touchLastSyncTime();
                        boolean isRunning = hasBalanceSource(walletType);
                        double profits = totalBtc - total;
                        view.showVirtualBalance(sortedItems, totalBtc, totalFiat, displayCurrency, profits, lastTime, isRunning);
                    } else if (walletType.equalsIgnoreCase("EXCHANGE")) {
                        boolean isActive = hasBalanceSource(walletType);
                        view.showExchangeBalance(sortedItems, totalBtc, totalFiat, displayCurrency, isActive);
                    } else if (walletType.equalsIgnoreCase("MARGIN")) {
                        // The margin display waits for the USDT conversion of liability and net
                        // asset. Index 0 of the result is liability and index 1 is net asset,
                        // matching the order they were added. With fewer than two results the fiat
                        // fields keep their old values, but the balance is still displayed. A zero
                        // asset total is replaced by the summed crypto total.
                        if (marginBalance != null) {
                            marginBalance.setBalances(items);
                            if (marginBalance.getTotalAssetOfBtc() == 0) {
                                marginBalance.setTotalAssetOfBtc(totalBtc);
                            }
                            final double fiat = totalFiat;
                            ArrayList<Double> cryptoValues = new ArrayList<>();
                            cryptoValues.add(marginBalance.getTotalLiabilityOfBtc());
                            cryptoValues.add(marginBalance.getTotalNetAssetOfBtc());
                            balanceService.convertToUsdt(cryptoValues, new ArrayListOnlyCallback() {
                                @Override
                                public void onList(ArrayList list) {
                                    if (list != null && list.size() >= 2) {
                                        marginBalance.setTotalLiabilityOfBtcFiat((Double) list.get(0));
                                        marginBalance.setTotalNetAssetOfBtcFiat((Double) list.get(1));
                                    }
                                    displayMarginAlt(marginBalance, fiat, displayCurrency, true);
                                }
                            });
                        }
                    } else if (walletType.equalsIgnoreCase("MARGIN_ISO")) {
                        // Same steps as MARGIN, but the result is shown through displayMarginData.
                        if (marginBalance != null) {
                            marginBalance.setBalances(items);
                            if (marginBalance.getTotalAssetOfBtc() == 0) {
                                marginBalance.setTotalAssetOfBtc(totalBtc);
                            }
                            final double fiat = totalFiat;
                            ArrayList<Double> cryptoValues = new ArrayList<>();
                            cryptoValues.add(marginBalance.getTotalLiabilityOfBtc());
                            cryptoValues.add(marginBalance.getTotalNetAssetOfBtc());
                            balanceService.convertToUsdt(cryptoValues, new ArrayListOnlyCallback() {
                                @Override
                                public void onList(ArrayList list) {
                                    if (list != null && list.size() >= 2) {
                                        marginBalance.setTotalLiabilityOfBtcFiat((Double) list.get(0));
                                        marginBalance.setTotalNetAssetOfBtcFiat((Double) list.get(1));
                                    }
                                    displayMarginData(marginBalance, fiat, displayCurrency, true);
                                }
                            });
                        }
                    } else if (walletType.equalsIgnoreCase("FUTURES")) {
                        // displayFuturesData replaces these balances with sortedItems, so the
                        // shown list follows the current sort order.
                        if (futuresBalance != null) {
                            futuresBalance.setBalances(items);
                            totalBalance = futuresBalance.getTotalWalletBalance();
                            totalValue = futuresBalance.getTotalFiatValue();
                            boolean isActive = hasBalanceSource(walletType);
                            displayFuturesData(futuresBalance, totalFiat, displayCurrency, isActive);
                        }
                    } else if (walletType.equalsIgnoreCase("FUT_COIN_M")) {
                        // Coin futures keeps the converted items and shows them through
                        // sendFuturesData, which does not reorder them.
                        if (futuresBalance != null) {
                            futuresBalance.setBalances(items);
                            boolean isActive = hasBalanceSource(walletType);
                            sendFuturesData(futuresBalance, totalFiat, displayCurrency, isActive);
                        }
                    }
                    view.hideProgress();
                    // On success the callback receives null, which lets the history callback go on
                    // to load the chart.
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } else {
                    view.hideProgress();
                    double totalBtc = 0;
                    if (items != null) {
                        for (CurrencyBalanceItem item : items) {
                            totalBtc += item.getBalanceCrypto();
                        }
                    }
                    double totalFiat = -1;
                    if (virtualWallet) {
                        // The virtual display gets the raw response items here, with zero profit
                        // and zero sync time.
                        view.showVirtualBalance(items, totalBtc, totalFiat, displayCurrency, 0, 0, true);
                    } else if (walletType.equalsIgnoreCase("EXCHANGE")) {
                        boolean isActive = hasBalanceSource(walletType);
                        view.showExchangeBalance(sortedItems, totalBtc, totalFiat, displayCurrency, isActive);
                    } else if (walletType.equalsIgnoreCase("MARGIN")) {
                        if (marginBalance != null) {
                            if (marginBalance.getTotalAssetOfBtc() == 0) {
                                marginBalance.setTotalAssetOfBtc(totalBtc);
                            }
                            displayMarginAlt(marginBalance, totalFiat, displayCurrency, true);
                        }
                    } else if (walletType.equalsIgnoreCase("MARGIN_ISO")) {
                        if (marginBalance != null) {
                            if (marginBalance.getTotalAssetOfBtc() == 0) {
                                marginBalance.setTotalAssetOfBtc(totalBtc);
                            }
                            displayMarginData(marginBalance, totalFiat, displayCurrency, true);
                        }
                    } else if (walletType.equalsIgnoreCase("FUTURES")) {
                        if (futuresBalance != null) {
                            boolean isActive = hasBalanceSource(walletType);
                            displayFuturesData(futuresBalance, totalFiat, displayCurrency, isActive);
                        }
                    } else if (walletType.equalsIgnoreCase("FUT_COIN_M")) {
                        if (futuresBalance != null) {
                            boolean isActive = hasBalanceSource(walletType);
                            sendFuturesData(futuresBalance, totalFiat, displayCurrency, isActive);
                        }
                    }
                    view.hideProgress();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * Clears the view and sortedItems, marks a load as pending and fetches the exchange balance. A
     * non-empty list continues in processBalanceResponse. An empty list shows zero totals and the
     * no-currencies text. A failure shows an empty balance with isActive false and routes the
     * error.
     */
    private void loadExchangeBalance(final ResultCallback callback) {
        view.showProgress();
        view.hideError();
        view.hideEmptyView();
        view.clearBalances();
        balanceLoaded = true;
        hasApiKey = false;
        sortedItems.clear();
        balanceService.fetchExchangeBalance(true, new ExchangeBalanceCallback() {
            @Override
            public void onResponse(ExchangeBalanceResponse response, GenericError error) {
                if (view != null && !destroyed) {
                    // Cleared again inside the callback, so only this response's items go into the
                    // list.
                    sortedItems.clear();
                    exchangeBalance = response;
                    ArrayList<CurrencyBalanceItem> list = null;
                    if (response != null) {
                        list = response.getBalances();
                    }
                    // A list with no error sets hasApiKey, which onHistoryButton and onWalletTap
                    // check.
                    if (error == null && list != null) {
                        hasApiKey = true;
                        if (list.isEmpty()) {
                            String currency = balanceService.getCurrentCurrency();
                            String displayCurrency = userSession.getDisplayCurrency(currency);
                            boolean isActive = hasBalanceSource(walletType);
                            view.showExchangeBalance(new ArrayList<CurrencyBalanceItem>(), 0, 0, displayCurrency, isActive);
                            showNoCurrencies();
                            view.hideProgress();
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        } else {
                            view.hideEmptyView();
                            sortedItems.addAll(list);
                            processBalanceResponse(response, walletType, callback);
                        }
                    } else {
                        hasApiKey = false;
                        String currency = balanceService.getCurrentCurrency();
                        String displayCurrency = userSession.getDisplayCurrency(currency);
                        view.showExchangeBalance(new ArrayList<CurrencyBalanceItem>(), 0, 0, displayCurrency, false);
                        view.hideProgress();
                        if (error != null) {
                            if (error.getCode() != null) {
                                // These three codes go both to the activity's service error and to
                                // the view. Any other code, or no code, goes through
                                // showErrorMessage, which may substitute a connection, key or
                                // generic message.
                                if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_0503") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                                    showLoginMessage(error.getMessage());
                                    view.showError(error.getMessage());
                                } else {
                                    showErrorMessage(error.getMessage());
                                }
                            } else {
                                showErrorMessage("");
                            }
                        } else {
                            showErrorMessage("");
                        }
                        // The chart is replaced with an error only when history is on for a real
                        // wallet.
                        if (virtualActive && !virtualWallet) {
                            showChartError();
                        }
                        // Passing the error makes the history callback show the chart error
                        // instead of loading history.
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }
                }
                // Sits outside the view check, so a response that arrives after destruction still
                // clears the pending flag.
                balanceLoaded = false;
            }
        });
    }

    /**
     * Same flow as loadExchangeBalance, for futures. The response goes into futuresBalance and is
     * shown through displayFuturesData; on failure null is shown.
     */
    private void loadFuturesBalance(final ResultCallback callback) {
        view.showProgress();
        view.hideError();
        view.hideEmptyView();
        view.clearBalances();
        balanceLoaded = true;
        hasApiKey = false;
        sortedItems.clear();
        balanceService.fetchFuturesBalance(true, new FuturesBalanceCallback() {
            @Override
            public void onResponse(FuturesBalanceResponse response, GenericError error) {
                if (view != null && !destroyed) {
                    sortedItems.clear();
                    futuresBalance = response;
                    ArrayList<CurrencyBalanceItem> list = null;
                    if (response != null) {
                        list = response.getBalances();
                    }
                    if (error == null && list != null) {
                        hasApiKey = true;
                        if (list.isEmpty()) {
                            String currency = balanceService.getCurrentCurrency();
                            String displayCurrency = userSession.getDisplayCurrency(currency);
                            boolean isActive = hasBalanceSource(walletType);
                            // An empty list still shows the response's futures summary, with a
                            // fiat figure of 0.
                            displayFuturesData(response, 0, displayCurrency, isActive);
                            showNoCurrencies();
                            view.hideProgress();
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        } else {
                            view.hideEmptyView();
                            sortedItems.addAll(list);
                            processBalanceResponse(response, walletType, callback);
                        }
                    } else {
                        hasApiKey = false;
                        String currency = balanceService.getCurrentCurrency();
                        String displayCurrency = userSession.getDisplayCurrency(currency);
                        displayFuturesData(null, 0, displayCurrency, false);
                        view.hideProgress();
                        if (error != null) {
                            if (error.getCode() != null) {
                                if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_0503") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                                    showLoginMessage(error.getMessage());
                                    view.showError(error.getMessage());
                                } else {
                                    showErrorMessage(error.getMessage());
                                }
                            } else {
                                showErrorMessage("");
                            }
                        } else {
                            showErrorMessage("");
                        }
                        if (virtualActive && !virtualWallet) {
                            showChartError();
                        }
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }
                }
                balanceLoaded = false;
            }
        });
    }

    /**
     * Coin-futures variant. fetchFuturesBalanceAlt fills the same futuresBalance field, and
     * results are shown through sendFuturesData.
     */
    private void loadFuturesCoinBalance(final ResultCallback callback) {
        view.showProgress();
        view.hideError();
        view.hideEmptyView();
        view.clearBalances();
        balanceLoaded = true;
        hasApiKey = false;
        sortedItems.clear();
        balanceService.fetchFuturesBalanceAlt(true, new FuturesBalanceCallback() {
            @Override
            public void onResponse(FuturesBalanceResponse response, GenericError error) {
                if (view != null && !destroyed) {
                    sortedItems.clear();
                    futuresBalance = response;
                    ArrayList<CurrencyBalanceItem> list = null;
                    if (response != null) {
                        list = response.getBalances();
                    }
                    if (error == null && list != null) {
                        hasApiKey = true;
                        if (list.isEmpty()) {
                            String currency = balanceService.getCurrentCurrency();
                            String displayCurrency = userSession.getDisplayCurrency(currency);
                            boolean isActive = hasBalanceSource(walletType);
                            sendFuturesData(response, 0, displayCurrency, isActive);
                            showNoCurrencies();
                            view.hideProgress();
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        } else {
                            view.hideEmptyView();
                            sortedItems.addAll(list);
                            processBalanceResponse(response, walletType, callback);
                        }
                    } else {
                        hasApiKey = false;
                        String currency = balanceService.getCurrentCurrency();
                        String displayCurrency = userSession.getDisplayCurrency(currency);
                        sendFuturesData(null, 0, displayCurrency, false);
                        view.hideProgress();
                        if (error != null) {
                            if (error.getCode() != null) {
                                if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_0503") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                                    showLoginMessage(error.getMessage());
                                    view.showError(error.getMessage());
                                } else {
                                    showErrorMessage(error.getMessage());
                                }
                            } else {
                                showErrorMessage("");
                            }
                        } else {
                            showErrorMessage("");
                        }
                        if (virtualActive && !virtualWallet) {
                            showChartError();
                        }
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }
                }
                balanceLoaded = false;
            }
        });
    }

    /**
     * Margin variant. The fetch receives !alternateMode, so switching chart mode changes the
     * request as well as the display. On failure the response, which may be null, is still passed
     * to the display.
     */
    private void loadMarginBalance(final ResultCallback callback) {
        view.showProgress();
        view.hideError();
        view.hideEmptyView();
        view.clearBalances();
        balanceLoaded = true;
        hasApiKey = false;
        sortedItems.clear();
        balanceService.fetchMarginBalance(true, !alternateMode, new MarginBalanceCallback() {
            @Override
            public void onResponse(MarginBalanceResponse response, GenericError error) {
                if (view != null && !destroyed) {
                    sortedItems.clear();
                    marginBalance = response;
                    ArrayList<CurrencyBalanceItem> list = null;
                    if (response != null) {
                        list = response.getBalances();
                    }
                    if (error == null && list != null) {
                        hasApiKey = true;
                        if (list.isEmpty()) {
                            String currency = balanceService.getCurrentCurrency();
                            String displayCurrency = userSession.getDisplayCurrency(currency);
                            displayMarginAlt(response, 0, displayCurrency, true);
                            showNoCurrencies();
                            view.hideProgress();
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        } else {
                            view.hideEmptyView();
                            sortedItems.addAll(list);
                            processBalanceResponse(response, walletType, callback);
                        }
                    } else {
                        hasApiKey = false;
                        String currency = balanceService.getCurrentCurrency();
                        String displayCurrency = userSession.getDisplayCurrency(currency);
                        displayMarginAlt(response, 0, displayCurrency, false);
                        view.hideProgress();
                        if (error != null) {
                            if (error.getCode() != null) {
                                if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_0503") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                                    showLoginMessage(error.getMessage());
                                    view.showError(error.getMessage());
                                } else {
                                    showErrorMessage(error.getMessage());
                                }
                            } else {
                                showErrorMessage("");
                            }
                        } else {
                            showErrorMessage("");
                        }
                        if (virtualActive && !virtualWallet) {
                            showChartError();
                        }
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }
                }
                balanceLoaded = false;
            }
        });
    }

    /**
     * Isolated-margin variant using fetchMarginBalanceAlt and the shared marginBalance field. On
     * failure the error reaches the callback, and the history callback then shows the chart error.
     */
    private void loadIsolatedMarginBalance(final ResultCallback callback) {
        view.showProgress();
        view.hideError();
        view.hideEmptyView();
        view.clearBalances();
        balanceLoaded = true;
        hasApiKey = false;
        sortedItems.clear();
        balanceService.fetchMarginBalanceAlt(true, new MarginBalanceCallback() {
            @Override
            public void onResponse(MarginBalanceResponse response, GenericError error) {
                if (view != null && !destroyed) {
                    sortedItems.clear();
                    marginBalance = response;
                    ArrayList<CurrencyBalanceItem> list = null;
                    if (response != null) {
                        list = response.getBalances();
                    }
                    if (error == null && list != null) {
                        hasApiKey = true;
                        if (list.isEmpty()) {
                            String currency = balanceService.getCurrentCurrency();
                            String displayCurrency = userSession.getDisplayCurrency(currency);
                            displayMarginData(response, 0, displayCurrency, true);
                            showNoCurrencies();
                            view.hideProgress();
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        } else {
                            view.hideEmptyView();
                            sortedItems.addAll(list);
                            processBalanceResponse(response, walletType, callback);
                        }
                    } else {
                        hasApiKey = false;
                        String currency = balanceService.getCurrentCurrency();
                        String displayCurrency = userSession.getDisplayCurrency(currency);
                        displayMarginData(response, 0, displayCurrency, false);
                        view.hideProgress();
                        if (error != null) {
                            if (error.getCode() != null) {
                                if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_0503") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                                    showLoginMessage(error.getMessage());
                                    view.showError(error.getMessage());
                                } else {
                                    showErrorMessage(error.getMessage());
                                }
                            } else {
                                showErrorMessage("");
                            }
                        } else {
                            showErrorMessage("");
                        }
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }
                }
                balanceLoaded = false;
            }
        });
    }

    /**
     * Resets the history section layout; resetWalletHistory calls it before reloading history.
     */
    private void hideLoading() {
        view.prepareHistorySection();
    }

    /**
     * Fetches stored history for the wallet type and appends a live point built from totalBalance,
     * totalValue and the current time. An error or a null list shows the unavailable message.
     */
    private void loadWalletHistory() {
        view.showHistoryLoading();
        view.hideHistoryMessage();
        balanceService.loadWalletHistory(walletType, new ArrayListCallback() {
            @Override
            public void onListResult(ArrayList list, GenericError err) {
                if (view != null && !destroyed) {
                    view.hideProgress();
                    view.hideHistoryLoading();
                    if (err != null || list == null) {
                        view.showHistoryUnavailable();
                    }
                    else {
                        WalletHistoryItem item = new WalletHistoryItem();
                        item.setTotal(totalBalance);
                        item.setFiatTotal(totalValue);
                        String dateText = DateUtils.formatDate(new Date(), timeFormat);
                        item.setDate(dateText);
                        list.add(item);
                        // After the add the list has at least one entry, and a single entry is
                        // doubled so the chart has a start and an end. Example: an empty history
                        // becomes two identical live points.
                        if (list.size() == 1) {
                            list.add(item);
                        }
                        if (list.size() >= 2) {
                            String chartId = userSession.getChartLabel();
                            view.showHistoryChart(list, chartId);
                        } else {
                            view.showHistoryUnavailable();
                        }
                    }
                }
            }
        });
    }

    /**
     * On success the wallet reloads and the backup list closes; on failure the restore error is
     * shown.
     */
    private void restoreBackup(WalletHistoryBackupItem item) {
        view.showBackupProgress();
        balanceService.restoreWalletHistory(item, new FailureReporter() {
            @Override
            public void onError(GenericError err) {
                if (err != null) {
                    view.hideBackupProgress();
                    showRestoreError();
                }
                else {
                    // reloadWallet returns at once while a balance load is pending, so the
                    // restored data may only appear on a later reload.
                    reloadWallet();
                    view.hideBackupProgress();
                    view.closeBackups();
                }
            }
        });
    }

    /**
     * Loads the virtual wallet with no follow-up callback.
     */
    private void loadVirtualBalance() {
        loadVirtualWallet(null);
    }

    /**
     * Only resets the view's chart selector.
     */
    private void hideEmptyMessage() {
        view.resetChartSelector();
    }

    /**
     * Virtual-wallet loader. It works like the real loaders but leaves hasApiKey alone and never
     * shows the chart error. Items are converted as FUTURES in processBalanceResponse, and they
     * reach showVirtualBalance only while virtualWallet is true.
     */
    private void loadVirtualWallet(final ResultCallback callback) {
        view.showProgress();
        view.hideError();
        view.hideEmptyView();
        view.clearBalances();
        balanceLoaded = true;
        sortedItems.clear();
        balanceService.fetchVirtualBalance(true, new VirtualBalanceCallback() {
            @Override
            public void onResponse(VirtualBalanceResponse response, GenericError error) {
                if (view != null && !destroyed) {
                    sortedItems.clear();
                    virtualBalance = response;
                    ArrayList<CurrencyBalanceItem> list = null;
                    if (response != null) {
                        list = response.getBalances();
                    }
                    if (error == null && list != null) {
                        if (list.isEmpty()) {
                            String currency = balanceService.getCurrentCurrency();
                            String displayCurrency = userSession.getDisplayCurrency(currency);
                            // An empty virtual wallet shows zero totals, zero profit and zero sync
                            // time, plus its own empty text.
                            view.showVirtualBalance(new ArrayList<CurrencyBalanceItem>(), 0, 0, displayCurrency, 0, 0, true);
                            showNoVirtualCurrencies();
                            view.hideProgress();
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        } else {
                            view.hideEmptyView();
                            sortedItems.addAll(list);
                            processBalanceResponse(response, "FUTURES", callback);
                        }
                    } else {
                        String currency = balanceService.getCurrentCurrency();
                        String displayCurrency = userSession.getDisplayCurrency(currency);
                        view.showVirtualBalance(new ArrayList<CurrencyBalanceItem>(), 0, 0, displayCurrency, 0, 0, true);
                        view.hideProgress();
                        if (error != null) {
                            if (error.getCode() != null) {
                                if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_0503") ||
                                        error.getCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                                    showLoginMessage(error.getMessage());
                                    view.showError(error.getMessage());
                                } else {
                                    showErrorMessage(error.getMessage());
                                }
                            } else {
                                showErrorMessage("");
                            }
                        } else {
                            showErrorMessage("");
                        }
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }
                }
                balanceLoaded = false;
            }
        });
    }

    /**
     * Sends the wallet type to the view and re-reads the history setting before laying out the
     * history section; onCreate calls it.
     */
    private void changeWalletType() {
        view.setWalletType(walletType);
        virtualActive = userSession.isWalletHistoryEnabled();
        updateButtons();
    }

    /**
     * Refreshes the account area and re-reads the virtual-wallet flag from the session.
     */
    private void refreshUserState() {
        userSession.isBrokerAccount();
        userSession.isProUser();
        view.updateAccountState();
        virtualWallet = userSession.isVirtualWallet();
    }

    /**
     * Coin-futures display; the items keep the order they were set in on the response.
     */
    private void sendFuturesData(FuturesBalanceResponse futures, double additionalValue, String currency, boolean extra) {
        view.showCoinFuturesBalance(futures, additionalValue, currency, extra);
    }

    /**
     * Replaces the response's balances with sortedItems before display, so the view sees the
     * current sort. A null response is passed through unchanged.
     */
    private void displayFuturesData(FuturesBalanceResponse futures, double additionalValue, String currency, boolean extra) {
        if (futures != null) {
            futures.setBalances(sortedItems);
        }
        view.showFuturesBalance(futures, additionalValue, currency, extra);
    }

    private void displayMarginData(MarginBalanceResponse margin, double additionalValue, String currency, boolean extra) {
        view.showIsolatedMarginBalance(margin, additionalValue, currency, extra);
    }

    /**
     * Picks the margin view method from alternateMode.
     */
    private void displayMarginAlt(MarginBalanceResponse margin, double additionalValue, String currency, boolean extra) {
        if (alternateMode) {
            view.showMarginBalanceAlt(margin, additionalValue, currency, extra);
        } else {
            view.showMarginBalance(margin, additionalValue, currency, extra);
        }
    }

    /**
     * Completion hook for a balance load. It receives the fetch error when the fetch failed, and
     * null otherwise, including for empty lists and conversion failures.
     */
    public interface ResultCallback {
        void onResult(GenericError error);
    }

    private void showNoCurrencies() {
        view.showEmptyView();
        String msg = context.getString(R.string.no_currencies_wallet_text);
        view.setEmptyText(msg);
    }

    /**
     * Virtual wallets have their own empty-list text.
     */
    private void showNoVirtualCurrencies() {
        view.showEmptyView();
        String msg = context.getString(R.string.no_virtual_currencies_wallet_text);
        view.setEmptyText(msg);
    }

    /**
     * Chooses the message in this order: offline gives the connection error, then a missing stored
     * key gives the key error, then a null or empty message gives the generic error; otherwise the
     * given text is used. Example: online, key present and an empty message give
     * generic_data_error.
     */
    private void showErrorMessage(String msg) {
        boolean isOnline = NetworkMonitor.getInstance(context).isConnected();
        if (!isOnline) {
            msg = context.getString(R.string.connection_error);
        } else {
            if (!credentialsService.hasApiKey()) {
                msg = context.getString(R.string.wallet_api_key_error);
            } else if (msg == null || msg.isEmpty()) {
                msg = context.getString(R.string.generic_data_error);
            }
        }
        view.showError(msg);
    }

    /**
     * Forwards the message to the activity; without an activity nothing is shown.
     */
    private void showLoginMessage(String msg) {
        if (activity != null) {
            activity.showServiceError(msg);
        }
    }

    /**
     * Refreshes account state and the chart selector, then matches the activity's virtual badge to
     * the re-read flag.
     */
    public void refreshAll() {
        refreshUserState();
        hideEmptyMessage();
        if (virtualWallet) {
            activity.showVirtualBadge();
        } else {
            activity.hideVirtualBadge();
        }
    }

    /**
     * Turning the filter on hands the current sortedItems and display currency to the filtered
     * list. Turning it off only swaps back to the full list.
     */
    public void toggleHideZero() {
        hideZeroBalances = !hideZeroBalances;
        if (hideZeroBalances) {
            view.showFilteredList();
            view.hideFullList();
            String currency = balanceService.getCurrentCurrency();
            String displayCurrency = userSession.getDisplayCurrency(currency);
            view.setFilteredItems(sortedItems, displayCurrency);
            view.setHideZeroBalances(hideZeroBalances);
        } else {
            view.hideFilteredList();
            view.showFullList();
            view.setHideZeroBalances(hideZeroBalances);
        }
    }

    /**
     * Logs the event and opens the history screen for the current wallet type.
     */
    public void showHistory() {
        Analytics.logEvent(context, "wallet_history_show");
        openHistoryDialog();
    }

    /**
     * Any key other than price_top_down switches to price_top_down; a second press gives
     * price_down_top. Example: from holdings_top_down, one press puts the highest price first.
     */
    public void toggleSortPrice() {
        if (sortKey.equalsIgnoreCase("price_top_down")) {
            sortKey = "price_down_top";
        } else {
            sortKey = "price_top_down";
        }
        sortItems();
        refreshList();
    }

    /**
     * Only shows the confirmation; restoreWallet performs the restore.
     */
    public void confirmRestore(WalletHistoryBackupItem backup) {
        String msg = context.getString(R.string.hodl_restore_backup_confirmation_text);
        view.showRestoreConfirmation(msg, backup);
    }

    /**
     * Starts the asynchronous restore and opens the history screen at once, without waiting for
     * the restore result.
     */
    public void restoreWallet(WalletHistoryBackupItem backup) {
        restoreBackup(backup);
        Analytics.logEvent(context, "wallet_history_restore");
        openHistoryDialog();
    }

    public void openItemDetails(CurrencyBalanceItem item) {
        String currency = balanceService.getCurrentCurrency();
        String displayCurrency = userSession.getDisplayCurrency(currency);
        view.showItemDetail(item, displayCurrency);
    }

    /**
     * enableAlt and disableAlt both set forceRefresh and reload the balances for the current type.
     */
    public void enableAlt() {
        forceRefresh = true;
        loadBalanceForType();
    }

    public void disableAlt() {
        forceRefresh = false;
        loadBalanceForType();
    }

    /**
     * Flips the history range only while auto-sync runs for this wallet type; otherwise it does
     * nothing.
     */
    public void toggleHistory() {
        boolean isRunning = balanceService.isAutoSyncEnabled(walletType);
        if (isRunning) {
            toggleAllTime();
        }
    }

    /**
     * MARGIN_ISO and FUT_COIN_M return before any message or analytics event. A logged-in user
     * with hasApiKey and a stored key opens history when auto-sync runs, and otherwise sees the
     * disabled state. With only a stored key, the key is validated first. The remaining cases show
     * a login, key or chart message.
     */
    public void onHistoryButton() {
        if (walletType.equalsIgnoreCase("MARGIN_ISO")) {
            return;
        }
        if (walletType.equalsIgnoreCase("FUT_COIN_M")) {
            return;
        }
        boolean isLogged = userSession.isLoggedIn();
        if (isLogged) {
            if (hasApiKey && credentialsService.hasApiKey()) {
                boolean isRunning;
                isRunning = balanceService.isAutoSyncEnabled(walletType);
                if (isRunning) {
                    openHistoryDialog();
                } else {
                    view.showHistoryDisabled();
                }
            } else {
                if (credentialsService.hasApiKey()) {
                    // Validation is asynchronous. walletType is read when the result arrives, and
                    // on success history is enabled for that type and started.
                    credentialsService.validateApiKey(new FlagResultCallback() {
                        @Override
                        public void onResult(boolean success, GenericError error) {
                            if (view != null) {
                                if (success) {
                                    userSession.setWalletHistoryEnabled(walletType, true);
                                    startHistory();
                                } else {
                                    String msg = context.getString(R.string.wallet_api_key_error);
                                    view.showMessage(msg);
                                }
                            }
                        }
                    });
                } else if (hasApiKey) {
                    String msg = context.getString(R.string.wallet_history_generic_chart_error);
                    view.showMessage(msg);
                } else {
                    String msg = context.getString(R.string.wallet_api_key_error);
                    view.showMessage(msg);
                }
            }
        } else {
            String msg = context.getString(R.string.wallet_history_login_error);
            view.showMessage(msg);
        }
        Analytics.logEvent(context, "wallet_history_button");
    }

    /**
     * Opens the transfer screen for the current wallet type.
     */
    public void openCharts() {
        openTransferDialog();
    }

    public void toggleHistoryIfEnabled() {
        boolean isRunning;
        isRunning = balanceService.isAutoSyncEnabled(walletType);
        if (isRunning) {
            toggleAllTime();
        }
    }

    /**
     * Passes tutorial mode 2 here, while openTutorialStep passes 1; Navigator receives the value
     * unchanged.
     */
    public void showTutorial() {
        Analytics.logEvent(context, "wallet_history_tutorial");
        openTutorial(2);
    }

    public void openTutorialStep() {
        openTutorial(1);
    }

    /**
     * Clears alternateMode and reloads, so both the margin fetch flag and the display follow it,
     * then resets the chart selector.
     */
    public void selectAltChart() {
        alternateMode = false;
        loadBalanceForType();
        hideEmptyMessage();
    }

    /**
     * Sets alternateMode and reloads; unlike selectAltChart it leaves the chart selector alone.
     */
    public void selectFullChart() {
        alternateMode = true;
        loadBalanceForType();
    }

    /**
     * Re-reads the wallet type and resets the balance view. A reload follows only when needUpdate
     * is true and the wallet is real, and even then reloadWallet skips it while a load is pending.
     */
    public void onSettingsChanged(boolean needUpdate) {
        walletType = userSession.getWalletType();
        view.resetBalanceView();
        if (userSession.isWalletHistoryEnabled()) {
            view.prepareHistorySection();
        }
        if (needUpdate) {
            if (!virtualWallet) {
                reloadWallet();
            }
        }
    }

    /**
     * Hides errors and re-reads virtual mode, then loads the matching wallet unless the view
     * reports a refresh in progress, in which case nothing loads.
     */
    public void onResume() {
        Logger.log(activity, "WalletPresenter resume -> start");
        view.hideError();
        virtualWallet = userSession.isVirtualWallet();
        if (!view.isRefreshing()) {
            updateTitle();
            if (virtualWallet) {
                loadVirtualBalance();
            } else {
                loadBalanceForType();
            }
        }
        Logger.log(activity, "WalletPresenter resume -> finished");
    }

    /**
     * Enables history for this wallet type, redraws the history section and fetches the chart with
     * the current totals as the live point.
     */
    public void startHistory() {
        balanceService.enableApiKey(walletType);
        updateButtons();
        loadWalletHistory();
        Analytics.logEvent(context, "wallet_history_enable");
    }

    /**
     * Deletes stored history, resets the section and reloads it; with no stored points the chart
     * shows the doubled live point.
     */
    public void resetWalletHistory() {
        balanceService.deleteWalletHistory(walletType);
        hideLoading();
        loadWalletHistory();
        Analytics.logEvent(context, "wallet_history_reset");
    }

    public void showSettings() {
        view.showSettings();
    }

    /**
     * Shows the history-disabled state.
     */
    public void closeDialogs() {
        view.showHistoryDisabled();
    }

    /**
     * Sets destroyed, so callbacks that check it drop later results, and releases the balance and
     * key services. Loaders called afterwards still start requests, but those callbacks then
     * ignore the responses.
     */
    public void enableWallet() {
        destroyed = true;
        balanceService.release();
        credentialsService.unsubscribe();
    }

    /**
     * Backups require a login. Logged-in users see the backup list and it loads; others get a
     * message.
     */
    public void onStart() {
        boolean isLogged = userSession.isLoggedIn();
        if (isLogged) {
            view.showBackups();
            loadBalances();
        } else {
            showBackupNotLogged();
        }
    }

    public void onBackupRestored() {
        view.closeBackups();
    }

    /**
     * Same toggling as toggleSortPrice for names: any other key goes to name_top_down
     * (NameAscComparator), and a second press gives name_down_top.
     */
    public void toggleSortName() {
        if (sortKey.equalsIgnoreCase("name_top_down")) {
            sortKey = "name_down_top";
        } else {
            sortKey = "name_top_down";
        }
        sortItems();
        refreshList();
    }

    /**
     * Any other key goes to holdings_top_down (largest first); a second press gives
     * holdings_down_top.
     */
    public void toggleSortHoldings() {
        if (sortKey.equalsIgnoreCase("holdings_top_down")) {
            sortKey = "holdings_down_top";
        } else {
            sortKey = "holdings_top_down";
        }
        sortItems();
        refreshList();
    }

    /**
     * True while auto-sync runs for the current wallet type; isHistoryEnabled and isHistoryShown
     * perform the same check.
     */
    public boolean isHistoryActive() {
        return balanceService.isAutoSyncEnabled(walletType);
    }

    public void closeDrawer() {
    }

    /**
     * Sets up the wallet type and the history section when the screen is created.
     */
    public void onCreate() {
        changeWalletType();
    }

    public boolean isTransferAllowed() {
        return userSession.isTransferAvailable(walletType);
    }

    /**
     * The negation of the auto-sync check for the current wallet type.
     */
    public boolean isHistoryDisabled() {
        return !balanceService.isAutoSyncEnabled(walletType);
    }

    /**
     * Requires history to be enabled and the account not to be virtual-restricted.
     */
    public boolean isVirtualAllowed() {
        boolean needVmp = userSession.isVirtualRestricted();
        return userSession.isWalletHistoryEnabled() && !needVmp;
    }

    /**
     * The history options need a login, a successful last load and a stored key; otherwise a login
     * or key message is shown.
     */
    public void onWalletTap() {
        boolean isLogged = userSession.isLoggedIn();
        if (isLogged) {
            if (hasApiKey && credentialsService.hasApiKey()) {
                view.showHistoryOptions();
            } else {
                String msg = context.getString(R.string.wallet_api_key_error);
                view.showMessage(msg);
            }
        } else {
            String msg = context.getString(R.string.wallet_history_login_error);
            view.showMessage(msg);
        }
    }

    /**
     * Removes the key for this wallet type and redraws the history section.
     */
    public void resetWalletType() {
        balanceService.removeApiKey(walletType);
        updateButtons();
    }

    /**
     * While a load is pending only the title, errors and user state refresh. Otherwise a stored
     * key loads the matching wallet. Without a key, a virtual wallet still loads, while a real
     * wallet shows the key error, an empty balance and the footer. The history area is then
     * blanked, and a broker, trading-mode or no message is chosen.
     */
    public void reloadWallet() {
        virtualWallet = userSession.isVirtualWallet();
        view.hideError();
        updateTitle();
        refreshUserState();
        if (!balanceLoaded) {
            virtualActive = userSession.isWalletHistoryEnabled();
            updateButtons();
            boolean exists = credentialsService.hasApiKey();
            if (exists) {
                if (virtualWallet) {
                    loadVirtualBalance();
                } else {
                    loadBalanceForType();
                }
            } else {
                if (virtualWallet) {
                    loadVirtualBalance();
                } else {
                    view.hideProgress();
                    showErrorMessage("");
                    String currency = balanceService.getCurrentCurrency();
                    String displayCurrency = userSession.getDisplayCurrency(currency);
                    boolean isActive = hasBalanceSource(walletType);
                    // The empty balance uses the exchange layout whatever walletType is.
                    view.showExchangeBalance(new ArrayList<CurrencyBalanceItem>(), 0, 0, displayCurrency, isActive);
                    view.showBalanceFooter();
                }
                if (virtualActive) {
                    showEmptyState();
                }
                // The broker message takes precedence over the trading-mode message.
                boolean backupForced = userSession.isBrokerAccount();
                if (backupForced) {
                    showBrokerUnavailable();
                } else {
                    if (walletType.equalsIgnoreCase("MARGIN_ISO")) {
                        showTradingModeError();
                    } else if (walletType.equalsIgnoreCase("FUT_COIN_M")) {
                        showTradingModeError();
                    }
                }
            }
        }
    }

    private void showBackupNotLogged() {
        String msg = context.getString(R.string.hodl_item_backup_not_logged_message);
        view.showMessage(msg);
    }

    private void showRestoreError() {
        String msg = context.getString(R.string.hodl_restore_backup_error_text);
        view.showMessage(msg);
    }

    public boolean isHistoryEnabled() {
        return balanceService.isAutoSyncEnabled(walletType);
    }

    /**
     * Checks sync status without a wallet type, unlike the other history checks.
     */
    public boolean hasHistoryData() {
        return balanceService.isSyncEnabled();
    }

    public boolean isHistoryShown() {
        return balanceService.isAutoSyncEnabled(walletType);
    }

    /**
     * openRepay and openBorrow both open the borrow-repay screen, passing REPAY or BORROW as the
     * mode.
     */
    public void openRepay() {
        openRepayDialog("REPAY");
    }

    /**
     * For logged-in users, flips and stores virtual mode, loads the matching wallet and updates
     * the footer, switch, badge and futures tab. Logged-out users get the login prompt and the
     * switch is forced off. The history section is redrawn in both cases.
     */
    public void toggleVirtual() {
        boolean isLogged = userSession.isLoggedIn();
        if (isLogged) {
            // Negates the stored setting rather than the field, then writes the result back to
            // both.
            virtualWallet = !userSession.isVirtualWallet();
            userSession.setVirtualWallet(virtualWallet);
            view.resetBalanceView();
            if (virtualWallet) {
                loadVirtualBalance();
                view.showVirtualMode();
                view.hideBalanceFooter();
                Analytics.logEvent(context, "show_virtual_balance");
            } else {
                loadBalanceForType();
                view.showRealMode();
                // Real margin wallets hide the footer; other real types show it.
                if (walletType.equalsIgnoreCase("MARGIN") || walletType.equalsIgnoreCase("MARGIN_ISO")) {
                    view.hideBalanceFooter();
                } else {
                    view.showBalanceFooter();
                }
            }
            view.setVirtualSwitch(virtualWallet);
            if (virtualWallet) {
                activity.showVirtualBadge();
                activity.hideFuturesTab();
            } else {
                activity.hideVirtualBadge();
                // Reads the wallet type from the session again rather than from the field; the
                // futures tab is shown only for FUTURES.
                if (userSession.getWalletType().equalsIgnoreCase("FUTURES")) {
                    activity.showFuturesTab();
                } else {
                    activity.hideFuturesTab();
                }
            }
        } else {
            Analytics.logEvent(context, "show_virtual_balance_not_logged");
            view.showLoginRequired();
            view.setVirtualSwitch(false);
        }
        updateButtons();
    }

    public void openSettings() {
        openSettingsScreen();
    }

    /**
     * Builds a market id from the item's coin and a quote currency, then opens the trade screen.
     * Items with no currency do nothing. Virtual and exchange wallets quote non-XBT coins in XBT
     * and XBT in USD. Margin types prefer the item's trading market. Futures may remap the coin or
     * use the market identifier. Coin futures append (PERP) and keep USD; other types use an empty
     * quote.
     */
    public void openCurrencyTrade(CurrencyBalanceItem item) {
        String exchangeCoin = item.getCurrency();
        if (exchangeCoin == null || exchangeCoin.isEmpty()) {
            return;
        } else {
            // The default quote, which the FUT_COIN_M branch keeps.
            String currencyCoin = "USD";
            String marketType = walletType;
            // A virtual wallet always trades under the FUTURES market type, whatever the stored
            // wallet type is.
            if (virtualWallet) {
                marketType = "FUTURES";
                if (exchangeCoin.equalsIgnoreCase("XBT")) {
                    currencyCoin = "USD";
                } else {
                    currencyCoin = "XBT";
                }
            } else {
                if (walletType.equalsIgnoreCase("EXCHANGE")) {
                    if (exchangeCoin.equalsIgnoreCase("XBT")) {
                        currencyCoin = "USD";
                    } else {
                        currencyCoin = "XBT";
                    }
                } else if (walletType.equalsIgnoreCase("MARGIN")) {
                    if (item.isWithTradingMarket()) {
                        currencyCoin = item.getTradingMarket();
                    } else {
                        if (exchangeCoin.equalsIgnoreCase("XBT")) {
                            currencyCoin = "USD";
                        } else {
                            currencyCoin = "XBT";
                        }
                    }
                } else if (walletType.equalsIgnoreCase("MARGIN_ISO")) {
                    if (item.isWithTradingMarket()) {
                        currencyCoin = item.getTradingMarket();
                    } else {
                        if (exchangeCoin.equalsIgnoreCase("XBT")) {
                            currencyCoin = "USD";
                        } else {
                            currencyCoin = "XBT";
                        }
                    }
                } else if (walletType.equalsIgnoreCase("FUTURES")) {
                    if (item.isWithTradingMarket()) {
                        // The coin is replaced by the symbol the key service returns for this
                        // wallet type.
                        exchangeCoin = credentialsService.getSymbol(exchangeCoin, walletType);
                        currencyCoin = item.getTradingMarket();
                    } else if (item.getMarketIdentifier() != null && !item.getMarketIdentifier().isEmpty()) {
                        // The market identifier becomes the base, with XBT as the quote.
                        exchangeCoin = item.getMarketIdentifier();
                        currencyCoin = "XBT";
                    } else {
                        if (exchangeCoin.equalsIgnoreCase("XBT")) {
                            currencyCoin = "USD";
                        } else {
                            currencyCoin = "XBT";
                        }
                    }
                } else if (walletType.equalsIgnoreCase("FUT_COIN_M")) {
                    // Example: BTC becomes BTC(PERP), and with the USD default the market id is
                    // BTC(PERP)USD.
                    exchangeCoin = exchangeCoin + "(PERP)";
                } else {
                    currencyCoin = "";
                }
            }
            // A plain concatenation: ETH with XBT gives ETHXBT.
            String marketId = exchangeCoin + currencyCoin;
            // compareMarkets sets the argument order: 1 passes the market id first and -1 passes
            // the quote first. Any other result retries with the item's trading market; if that
            // also gives neither 1 nor -1, no screen opens.
            int cmp = balanceService.compareMarkets(currencyCoin, marketId, marketType);
            if (cmp == 1) {
                openTradeDialog(marketId, currencyCoin, marketType);
            } else if (cmp == -1) {
                openTradeDialog(currencyCoin, marketId, marketType);
            } else {
                String fiatCurrency = item.getTradingMarket();
                cmp = balanceService.compareMarkets(fiatCurrency, marketId, marketType);
                if (cmp == 1) {
                    openTradeDialog(marketId, fiatCurrency, marketType);
                } else if (cmp == -1) {
                    openTradeDialog(fiatCurrency, marketId, marketType);
                }
            }
        }
    }

    public void openBorrow() {
        openRepayDialog("BORROW");
    }

    public void confirmCloneWallet() {
        String msg = context.getString(R.string.confirm_clone_real_wallet_message);
        view.showCloneConfirmation(msg);
    }

    /**
     * Requires a stored key. Clears virtual history, loads the real exchange balance, then copies
     * each loaded item's currency and balance into the virtual wallet and shows it. The event is
     * logged even when the key is missing.
     */
    public void cloneVirtualWallet() {
        if (!credentialsService.hasApiKey()) {
            view.showApiKeyRequired();
        } else {
            balanceService.clearWalletHistory();
            loadExchangeBalance(new ResultCallback() {
                @Override
                public void onResult(GenericError err) {
                    // After a failed load sortedItems has been cleared, so the loop copies nothing
                    // before the virtual wallet reloads.
                    if (sortedItems != null) {
                        for (CurrencyBalanceItem item : (ArrayList<CurrencyBalanceItem>) sortedItems) {
                            // The whole sorted list is passed on each pass, so the last pass
                            // stores it after every item has been added.
                            balanceService.addVirtualBalance(item.getCurrency(), item.getBalance());
                            balanceService.saveVirtualBalances(sortedItems);
                        }
                        loadVirtualBalance();
                    }
                }
            });
        }
        Analytics.logEvent(context, "clone_virtual_wallet");
    }

    public void confirmResetProfits() {
        String msg = context.getString(R.string.confirm_reset_profits_message);
        view.showResetProfitsConfirmation(msg);
    }

    /**
     * Loads the virtual wallet; once its result is handled, stores the loaded items through
     * saveVirtualBalances and loads the virtual wallet again.
     */
    public void resetVirtualProfits() {
        loadVirtualWallet(new ResultCallback() {
            @Override
            public void onResult(GenericError err) {
                balanceService.saveVirtualBalances(sortedItems);
                loadVirtualBalance();
            }
        });
        Analytics.logEvent(context, "reset_virtual_wallet_profits");
    }

    public void confirmResetWallet() {
        String msg = context.getString(R.string.confirm_reset_wallet_message);
        view.showResetWalletConfirmation(msg);
    }

    /**
     * Clears virtual history and reloads the virtual wallet.
     */
    public void resetVirtualWallet() {
        balanceService.clearWalletHistory();
        loadVirtualBalance();
        Analytics.logEvent(context, "reset_virtual_wallet");
    }

    /**
     * isMarginSupported and isMarginEnabled return the same stored margin-availability check for
     * the current wallet type.
     */
    public boolean isMarginSupported() {
        return userSession.isMarginAvailable(walletType);
    }

    public boolean isMarginEnabled() {
        return userSession.isMarginAvailable(walletType);
    }

    /**
     * Virtual mode gets its own info panel; otherwise the panel follows the wallet type, and an
     * unknown type shows nothing.
     */
    public void openDetails() {
        if (virtualWallet) {
            view.showVirtualInfo();
        } else {
            if (walletType.equalsIgnoreCase("EXCHANGE")) {
                view.showExchangeInfo();
            } else if (walletType.equalsIgnoreCase("MARGIN")) {
                view.showMarginInfo();
            } else if (walletType.equalsIgnoreCase("MARGIN_ISO")) {
                view.showIsolatedMarginInfo();
            } else if (walletType.equalsIgnoreCase("FUTURES")) {
                view.showFuturesInfo();
            } else if (walletType.equalsIgnoreCase("FUT_COIN_M")) {
                view.showCoinFuturesInfo();
            }
        }
    }

    /**
     * The navigation helpers pass the activity and their arguments straight to Navigator.
     */
    private void openSettingsScreen() {
        Navigator.openSettings(activity);
    }

    private void openRepayDialog(String mode) {
        Navigator.openBorrowRepay(activity, mode);
    }

    /**
     * Receives its first two arguments in whichever order openCurrencyTrade chose from
     * compareMarkets.
     */
    private void openTradeDialog(String currencyCoin, String exchangeCoin, String marketType) {
        Navigator.openTrade(activity, currencyCoin, exchangeCoin, marketType);
    }

    private void openTransferDialog() {
        Navigator.openTransfer(activity, walletType);
    }

    private void openHistoryDialog() {
        Navigator.openWalletHistory(activity, walletType);
    }

    private void openTutorial(int mode) {
        Navigator.openTutorial(activity, mode);
    }
}
