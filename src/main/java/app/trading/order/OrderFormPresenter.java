package app.trading.order;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.components.ChartTradeOrder;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.account.AccountRepository;
import base.BasePresenter;
import billing.PurchaseManager;
import app.callback.ArrayListConsumer;
import app.callback.PriceCallback;
import app.candles.CandlesRepository;
import app.favorites.FavoritesInteractor;
import app.indicators.CandlesCallback;
import app.indicators.IndicatorsResultCallback;
import app.margin.MarginLoader;
import app.markets.ApiKeyService;
import app.markets.PositionModeRepository;
import app.trading.view.MarketDataListener;
import app.util.AppUtils;
import app.util.KlineSettings;
import app.util.OrderTypeNames;
import app.util.TradingConstants;

/**
 * Presenter for the order form: keeps form and chart state, requests balances, order types,
 * candles and open orders, and pushes results to the MarketDataListener.
 */
public class OrderFormPresenter extends BasePresenter {

    private static int defaultLimit = 20;

    private ArrayList candles;
    private Timer pollTimer;
    private ArrayList orderItems;
    private ArrayList positionItems;
    private CountDownTimer retryTimer;
    private CountDownTimer cooldownTimer;
    private Timer refreshTimer;
    private TradingConstants.TradeSettings tradeSettings;
    private ExchangeInfoItem exchangeInfo;
    private OrdersRepository.OrdersListener ordersListener;
    private String baseTitle = "";
    private String coin = "";
    private double triggerPrice = 0.0;
    private double bidPrice = 0.0;
    private double cost = 0.0;
    private double trailingStop = 0.0;
    private double averagePrice = 0.0;
    private double breakEven = 0.0;
    private double exposure = 0.0;
    private String downPriceSource = "LAST_PRICE";
    private String triggerSource = "LAST_PRICE";
    private boolean reduceOnly = false;
    private boolean postOnly = false;
    private double basePrice = 0.0;
    private double quantity = 0.0;
    private boolean dataReady = false;
    private boolean hasError = false;
    private double amount = 0.0;
    private double balance = 0.0;
    private double availableBalance = 0.0;
    private boolean loading = false;
    private double avgPrice = 0.0;
    private double bestAsk = 0.0;
    private double limitPrice = 0.0;
    private double indexPrice = 0.0;
    private double lastPrice = 0.0;
    private String symbol = "XBT";
    private String orderType = "Limit";
    private String triggerType = "MARK_PRICE";
    private String marginMode = "NORMAL";
    DecimalFormat priceFormat;
    DecimalFormat priceFormat2;
    DecimalFormat amountFormat;
    DecimalFormat percentFormat;
    DecimalFormat amountFormat2;
    DecimalFormat quantityFormat;
    private int precision;
    private int amountPrecision;
    private String selectedOption;
    private double leverageValue;
    private String lastResponseId;
    private String lastRequestKey;
    private boolean favorite;
    // While set, balance and open order requests are skipped.
    boolean paused;
    private String marketType;
    boolean autoRefresh;
    String accountMode;
    private String baseCurrency;
    private boolean firstLoad;
    // Cleared while the amount percentage is set programmatically.
    private boolean sliderListenerEnabled;
    private int pageIndex;
    private boolean isConditional;
    private boolean isStarted;
    private boolean hedgeEnabled;
    private boolean isCloseOnTrigger;
    private int intervalIndex;
    private String chartType;
    private String chartSubType;
    private String mainIndicator;
    private String volumeIndicator;
    private String secondaryIndicator;
    private boolean firstChartLoad;
    private boolean volumeVisible;
    private boolean secondaryIndicatorVisible;
    private boolean indicatorsEnabled;
    private int orderTabIndex;
    private int positionTabIndex;
    private boolean awaitingFill;
    private boolean pendingRefresh;
    private boolean isMarketMode;
    private boolean confirmationShown;
    private boolean priceLoaded;
    private boolean autoAdjust;
    private boolean loadingOpenOrders;
    private boolean openOrdersRequested;
    private MarketDataListener view;
    protected Context context;
    protected MainRDActivity activity;
    protected Fragment fragment;
    private ApiKeyService tradeService;
    private AccountRepository accountStore;
    private CandlesRepository candlesRepository;
    private PositionModeRepository positionModeRepository;
    private PurchaseManager purchaseManager;
    private MarginLoader marginLoader;
    private FavoritesInteractor favoritesStore;
    private String chartInterval;
    private ArrayList percentOptions;
    private ArrayList bidLevels;
    private ArrayList askLevels;
    private ArrayList recentTrades;
    private ArrayList openPositions;
    private ArrayList orderTypeCodes;
    private ArrayList orderTypeTitles;
    private ArrayList triggerTypeTitles;
    private ArrayList optionValues;
    private ArrayList orderTabs;
    private ArrayList positionTabs;
    private ArrayList marketItems;
    HashMap orderParams;
    private ArrayList chartOrders;

    public OrderFormPresenter(MarketDataListener view, Context context, MainRDActivity activity, Fragment fragment) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        // Every format uses this locale's separators; the casts rely on getNumberInstance
        // returning a DecimalFormat for it.
        Locale locale = TradingConstants.DefaultLocale.defaultLocale;
        priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        priceFormat2 = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        percentFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        amountFormat2 = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        quantityFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        precision = 0;
        amountPrecision = 0;
        selectedOption = "NONE";
        leverageValue = 0.0;
        lastResponseId = "";
        lastRequestKey = "";
        favorite = false;
        // Starts paused, so no balance or open order requests go out until this is cleared.
        paused = true;
        marketType = "FUTURES";
        autoRefresh = false;
        accountMode = "";
        baseCurrency = "";
        firstLoad = true;
        sliderListenerEnabled = true;
        pageIndex = 0;
        isConditional = false;
        isStarted = false;
        hedgeEnabled = false;
        isCloseOnTrigger = false;
        intervalIndex = 0;
        chartType = "candle_stick";
        chartSubType = "";
        mainIndicator = "";
        volumeIndicator = "";
        secondaryIndicator = "";
        firstChartLoad = true;
        volumeVisible = true;
        secondaryIndicatorVisible = false;
        indicatorsEnabled = false;
        orderTabIndex = 0;
        positionTabIndex = 0;
        awaitingFill = false;
        pendingRefresh = false;
        isMarketMode = false;
        confirmationShown = false;
        priceLoaded = false;
        autoAdjust = false;
        loadingOpenOrders = false;
        openOrdersRequested = false;
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.tradeService = new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.accountStore = new AccountRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.candlesRepository = new CandlesRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.positionModeRepository = new PositionModeRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.purchaseManager = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.marginLoader = new MarginLoader(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.favoritesStore = new FavoritesInteractor(AndroidSchedulers.mainThread(), Schedulers.io(), context);

        // Replaces the FUTURES default assigned above with the stored market type.
        this.marketType = accountStore.getMarketTypeName();

        this.intervalIndex = accountStore.getIntervalIndex();

        // The stored interval index must be within the bounds of KlineSettings.intervals, or this
        // throws.
        this.chartInterval = KlineSettings.intervals[intervalIndex];

        this.percentOptions = new ArrayList<>();
        this.percentOptions.add("100%");
        this.percentOptions.add("50%");
        this.percentOptions.add("25%");
        this.percentOptions.add("10%");
        this.percentOptions.add("5%");

        this.bidLevels = new ArrayList<>();
        this.askLevels = new ArrayList<>();
        this.recentTrades = new ArrayList<>();
        this.openPositions = new ArrayList<>();
        this.orderTypeCodes = new ArrayList<>();
        this.orderTypeTitles = new ArrayList<>();

        // Needs view, context and both type lists set beforehand, because it fills the lists and
        // calls the view.
        loadOrderTypes(symbol, coin, marketType);
        for (String code : (ArrayList<String>) orderTypeCodes) {
            if (code.equalsIgnoreCase("Limit")) {
                orderTypeTitles.add(context.getString(R.string.order_type_limit_title).toUpperCase());
            } else if (code.equalsIgnoreCase("Market")) {
                orderTypeTitles.add(context.getString(R.string.order_type_market_title).toUpperCase());
            } else if (code.equalsIgnoreCase("Stop")) {
                orderTypeTitles.add(context.getString(R.string.order_type_stop_loss_title).toUpperCase());
            } else if (code.equalsIgnoreCase("MarketIfTouched")) {
                orderTypeTitles.add(context.getString(R.string.order_type_take_profit_title).toUpperCase());
            } else if (code.equalsIgnoreCase("SP")) {
                orderTypeTitles.add(context.getString(R.string.order_type_settle_position_title).toUpperCase());
            } else if (code.equalsIgnoreCase("StopLimit")) {
                orderTypeTitles.add(context.getString(R.string.order_type_stop_limit_title).toUpperCase());
            } else if (code.equalsIgnoreCase("LimitIfTouched")) {
                orderTypeTitles.add(context.getString(R.string.order_type_take_profit_limit_title).toUpperCase());
            } else if (code.equalsIgnoreCase("CL")) {
                orderTypeTitles.add(context.getString(R.string.order_type_conditional_limit_title).toUpperCase());
            } else if (code.equalsIgnoreCase("CM")) {
                orderTypeTitles.add(context.getString(R.string.order_type_conditional_market_title).toUpperCase());
            } else if (code.equalsIgnoreCase("TrailingStop")) {
                orderTypeTitles.add(context.getString(R.string.order_type_trailing_stop_title).toUpperCase());
            } else if (code.equalsIgnoreCase("OC")) {
                orderTypeTitles.add(context.getString(R.string.order_type_oco_title).toUpperCase());
            }
        }

        this.triggerTypeTitles = new ArrayList<>();
        for (String priceType : OrderTypeNames.priceTypeNames) {
            if (priceType.equalsIgnoreCase("LAST_PRICE")) {
                triggerTypeTitles.add(context.getString(R.string.trigger_type_last_title).toUpperCase());
            } else if (priceType.equalsIgnoreCase("INDEX_PRICE")) {
                triggerTypeTitles.add(context.getString(R.string.trigger_type_index_title).toUpperCase());
            } else if (priceType.equalsIgnoreCase("MARK_PRICE")) {
                triggerTypeTitles.add(context.getString(R.string.trigger_type_mark_title).toUpperCase());
            }
        }

        this.optionValues = new ArrayList<>();
        this.optionValues.add("NONE");

        this.orderTabs = new ArrayList<>();
        this.orderTabs.add("open_orders");
        this.orderTabs.add("closed_orders");

        this.positionTabs = new ArrayList<>();
        this.positionTabs.add("open_positions");

        loadStatusLabels();

        // DOWN truncates, so a displayed value never exceeds the real one, e.g. 12.349 with "0.00"
        // shows as 12.34.
        RoundingMode mode = RoundingMode.DOWN;
        this.priceFormat.setRoundingMode(mode);
        this.priceFormat2.setRoundingMode(mode);
        // At least two and at most eight decimals: 1.5 shows as 1.50, 0.123456789 as 0.12345678.
        this.priceFormat2.applyPattern("0.00######");
        this.amountFormat.setRoundingMode(mode);
        // No mandatory integer digit, so 0.5 formats as ".5"; amountFormat2 below formats it as
        // "0.5".
        this.amountFormat.applyPattern("########.########");
        this.percentFormat.setRoundingMode(mode);
        this.percentFormat.applyPattern("0.00");
        this.amountFormat2.setRoundingMode(mode);
        this.amountFormat2.applyPattern("0.########");
        // Quantities round to nearest with ties going down, unlike the truncating formats above.
        this.quantityFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        this.quantityFormat.applyPattern("0.########");

        this.marketItems = new ArrayList<>();

        this.orderParams = new HashMap<>();

        resetOrderOptions();

        this.accountMode = this.accountStore.loadAccountMode();

        this.indicatorsEnabled = this.candlesRepository.areIndicatorsEnabled();

        this.chartOrders = new ArrayList<>();
    }

    /**
     * Static accessors such as this one give the anonymous callbacks access to private state.
     */
    static int getPrecision(OrderFormPresenter presenter) {
        return presenter.precision;
    }

    static void callRefreshSecondaryIndicator(OrderFormPresenter presenter) {
        presenter.refreshSecondaryIndicator();
    }

    /**
     * Indicators are computed from the stored candles, not from list, so both should hold the same
     * data.
     */
    private void showChartData(ArrayList list) {
        view.showCandles(list, chartType, true);
        if (volumeVisible) {
            view.showVolume(list, true);
            showLatestVolume();
        }
        // The secondary indicator is only computed when indicators are enabled and the secondary
        // chart is visible.
        if (indicatorsEnabled) {
            candlesRepository.computeIndicator(mainIndicator, candles, true, new IndicatorsResultCallback() {
                @Override
                public void onResult(ArrayList data) {
                    view.showMainIndicator(data, OrderFormPresenter.getIndicatorName(OrderFormPresenter.this), true);
                    OrderFormPresenter.refreshMainIndicator(OrderFormPresenter.this);
                }
            });

            if (secondaryIndicatorVisible) {
                candlesRepository.computeIndicator(secondaryIndicator, candles, false, new IndicatorsResultCallback() {
                    @Override
                    public void onResult(ArrayList data) {
                        view.showSecondaryIndicator(OrderFormPresenter.getChartHistory(OrderFormPresenter.this), data, true);
                        OrderFormPresenter.callRefreshSecondaryIndicator(OrderFormPresenter.this);
                    }
                });
            }
        }
    }

    static String getLastResponseId(OrderFormPresenter presenter) {
        return presenter.lastResponseId;
    }

    static void callApplySelection(OrderFormPresenter presenter, int value) {
        presenter.applySelection(value);
    }

    private void requestAssetBalance(String asset) {
        // Skipped while paused; no callback runs, so the stored balance keeps its value.
        if (paused) {
            return;
        }
        tradeService.fetchBalance(asset, symbol, new PriceCallback() {
            @Override
            public void onValue(double value, GenericError error) {
                // Results that arrive after the view is gone are dropped.
                if (view != null) {
                    // The balance is zeroed first so that a failed request leaves 0 rather than
                    // the previous value.
                    OrderFormPresenter.setAssetBalance(OrderFormPresenter.this, 0.0);
                    if (error == null) {
                        OrderFormPresenter.setAssetBalance(OrderFormPresenter.this, value);
                    }
                    // For futures, only the FUT_COIN_M type recomputes the max amount and no
                    // balance is shown; every other market type shows the asset balance directly.
                    if (OrderFormPresenter.isFuturesMarket(OrderFormPresenter.this, marketType)) {
                        if (marketType.equalsIgnoreCase("FUT_COIN_M")) {
                            OrderFormPresenter.callUpdateMaxAmount(OrderFormPresenter.this);
                        }
                    } else {
                        view.showAssetBalance(OrderFormPresenter.getAssetBalance(OrderFormPresenter.this));
                    }
                    OrderFormPresenter.triggerRefresh(OrderFormPresenter.this);
                }
            }
        });
    }

    private void pushChartSettings() {
        // Futures markets are flagged so the view can adjust its chart settings.
        boolean futures = AppUtils.isFuturesType(marketType);
        view.showChartSettings(chartType, chartSubType, intervalIndex, indicatorsEnabled, futures);
    }

    static String getLastRequestKey(OrderFormPresenter presenter) {
        return presenter.lastRequestKey;
    }

    static void callUpdateMaxAmount(OrderFormPresenter presenter) {
        presenter.updateMaxAmount();
    }

    private void loadOrderTypes(String symbol, String coin, String marketType) {
        ArrayList codes = this.tradeService.fetchOrderTypes(symbol, coin, marketType);
        // A null result leaves the current codes and titles untouched.
        if (codes != null) {
            this.orderTypeCodes.clear();
            this.orderTypeTitles.clear();
            for (String code : (ArrayList<String>) codes) {
                this.orderTypeCodes.add(code);
            }
            for (String code : (ArrayList<String>) this.orderTypeCodes) {
                if (code.equalsIgnoreCase("Limit")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_limit_title).toUpperCase());
                } else if (code.equalsIgnoreCase("Market")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_market_title).toUpperCase());
                } else if (code.equalsIgnoreCase("Stop")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_stop_loss_title).toUpperCase());
                } else if (code.equalsIgnoreCase("MarketIfTouched")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_take_profit_title).toUpperCase());
                } else if (code.equalsIgnoreCase("SP")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_settle_position_title).toUpperCase());
                } else if (code.equalsIgnoreCase("StopLimit")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_stop_limit_title).toUpperCase());
                } else if (code.equalsIgnoreCase("LimitIfTouched")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_take_profit_limit_title).toUpperCase());
                } else if (code.equalsIgnoreCase("CL")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_conditional_limit_title).toUpperCase());
                } else if (code.equalsIgnoreCase("CM")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_conditional_market_title).toUpperCase());
                } else if (code.equalsIgnoreCase("TrailingStop")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_trailing_stop_title).toUpperCase());
                } else if (code.equalsIgnoreCase("OC")) {
                    this.orderTypeTitles.add(context.getString(R.string.order_type_oco_title).toUpperCase());
                }
            }
            // When the saved order type is not among the codes, the first entry is selected.
            String selectedCode = this.accountStore.getLastOrderType();
            int index = 0;
            int position = 0;
            for (String code : (ArrayList<String>) this.orderTypeCodes) {
                if (code.equalsIgnoreCase(selectedCode)) {
                    index = position;
                    break;
                }
                position++;
            }
            this.view.showOrderTypes(this.orderTypeTitles, index);
        }
    }

    private void updateIndicatorCharts() {
        // A null or empty indicator name hides its chart; the flags set here decide what
        // showChartData draws.
        if (this.volumeIndicator != null && !this.volumeIndicator.isEmpty()) {
            this.view.showVolumeChart();
            this.volumeVisible = true;
        } else {
            this.view.hideVolumeChart();
            this.volumeVisible = false;
        }

        if (this.secondaryIndicator != null && !this.secondaryIndicator.isEmpty()) {
            this.view.showSecondaryChart();
            this.secondaryIndicatorVisible = true;
        } else {
            this.view.hideSecondaryChart();
            this.secondaryIndicatorVisible = false;
        }
    }

    static String getMarketType(OrderFormPresenter presenter) {
        return presenter.marketType;
    }

    static int getDefaultLimit() {
        return defaultLimit;
    }

    private void updateTotals() {
        double total = calculateOrderCost(this.amount, this.basePrice, this.leverageValue);
        // Falls back to XBT while exchange info has not been loaded.
        String qtyAsset = this.exchangeInfo != null ? this.exchangeInfo.getSettleCurrency() : "XBT";
        view.showOrderCost(total, qtyAsset);
        double available = availableBalance;
        // Spot mode measures against the total balance; other modes use the available balance.
        if (tradeService.isSpotMode(symbol, coin, marketType)) {
            available = balance;
        }
        // Share of the balance the order uses, e.g. total 25 against available 100 gives 25.0; an
        // available balance of zero or below gives 0 instead of dividing by zero.
        float percent = available > 0.0 ? (float) (total / available * 100.0) : 0.0F;
        // The flag is false only while setAmountPercent runs and must be set back right after, or
        // later user changes to the slider would be ignored.
        sliderListenerEnabled = false;
        view.setAmountPercent(percent);
        sliderListenerEnabled = true;
        view.updateOrderSummary();
    }

    static AccountRepository getAccountStore(OrderFormPresenter presenter) {
        return presenter.accountStore;
    }

    private void requestAvailableBalance() {
        if (paused) {
            return;
        }

        // Contracts mode shows a zero balance with no currency and makes no request.
        if (isContractsMode()) {
            view.showAvailableBalance(0.0, null);
            return;
        }

        // Balance asset: FUTURES uses the settle currency when exchange info is known; other
        // markets use it only for inverse perpetuals and inverse futures; otherwise the symbol is
        // used.
        String quoteAsset = symbol;
        if (this.marketType.equalsIgnoreCase("FUTURES")) {
            if (this.exchangeInfo != null) {
                quoteAsset = this.exchangeInfo.getSettleCurrency();
            }
        } else if (this.exchangeInfo != null && (this.exchangeInfo.isInversePerpetual() || this.exchangeInfo.isInverseFutures())) {
            quoteAsset = this.exchangeInfo.getSettleCurrency();
        }

        // Final copy so the callback labels the balance with the asset that was requested.
        final String requestSymbol = quoteAsset;
        tradeService.fetchBalance(requestSymbol, coin, new PriceCallback() {
            @Override
            public void onValue(double value, GenericError error) {
                // A failed request shows a balance of 0.
                if (error == null) {
                    OrderFormPresenter.setAvailableBalance(OrderFormPresenter.this, value);
                } else {
                    OrderFormPresenter.setAvailableBalance(OrderFormPresenter.this, 0.0);
                }

                String currencyName = accountStore.formatCurrency(requestSymbol);
                view.showAvailableBalance(availableBalance, currencyName);
            }
        });
    }

    static Timer getPollTimer(OrderFormPresenter presenter) {
        return presenter.pollTimer;
    }

    /**
     * State is reset and polling stopped before the loading indicator is hidden; with keepProgress
     * the indicator stays visible.
     */
    private void finishLoad(boolean keepProgress) {
        resetAllState();
        stopPolling();
        if (!keepProgress) {
            view.hideLoading();
        }
        // Marked ready only after the reset, so data from before the reset is never treated as
        // ready.
        dataReady = true;
    }

    static double getQuantity(OrderFormPresenter presenter) {
        return presenter.quantity;
    }

    private void requestCandles(boolean applyResult) {
        // Captured at request time so the callback can compare it with the interval selected when
        // the response arrives.
        final String interval = chartInterval;
        candlesRepository.fetchCandles(symbol, coin, interval, marketType, new CandlesCallback() {
            @Override
            public void onResult(ArrayList data, GenericError error) {
                // Responses for an interval that is no longer selected are dropped.
                if (interval.equalsIgnoreCase(OrderFormPresenter.getChartInterval(OrderFormPresenter.this))) {
                    OrderFormPresenter.setCandles(OrderFormPresenter.this, data);
                    // The repository is reset before the new candles are applied or redrawn.
                    OrderFormPresenter.getCandlesRepository(OrderFormPresenter.this).reset();
                    if (applyResult) {
                        OrderFormPresenter.applyCandles(OrderFormPresenter.this, data);
                    } else {
                        OrderFormPresenter.refreshChart(OrderFormPresenter.this);
                        OrderFormPresenter.refreshTicker(OrderFormPresenter.this);
                    }
                }
            }
        });
    }

    static double getAvailableBalance(OrderFormPresenter presenter) {
        return presenter.availableBalance;
    }

    private void scheduleRefresh() {
        // Runs on the main looper 250 ms later; each call queues its own refresh.
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.refreshLayout();
            }
        }, 250L);
    }

    private void requestOpenOrders() {
        // Set before the paused and in-flight checks, so the request is recorded even when it is
        // skipped here.
        this.openOrdersRequested = true;

        if (paused) {
            return;
        }

        // Only one open orders request runs at a time; the callback clears the flag whether it
        // fails, succeeds or the presenter is gone.
        if (this.loadingOpenOrders) {
            return;
        }

        if (this.symbol != null && !this.symbol.isEmpty()) {
            if (this.coin != null && !this.coin.isEmpty()) {
                this.loadingOpenOrders = true;
                // Cleared before the fetch, so the chart orders are empty until the response
                // arrives and stay empty if it fails.
                this.chartOrders.clear();
                this.tradeService.fetchOpenOrders(this.symbol, this.coin, false, new ArrayListConsumer() {
                    @Override
                    public void onListResult(ArrayList data, GenericError error) {
                        // Results are not shown once the view is gone or the presenter is
                        // destroyed.
                        if (view != null && !OrderFormPresenter.this.destroyed) {
                            if (error == null && data != null) {
                                for (OpenOrderResponse item : (ArrayList<OpenOrderResponse>) data) {
                                    String side;
                                    // An order without a type is drawn as a buy.
                                    if (item.getOrderType() != null) {
                                        side = item.getOrderType().toLowerCase();
                                    } else {
                                        side = "buy";
                                    }
                                    // Side is matched by substring on the lowercased type, so
                                    // "BUY_LIMIT" and "bid" both count as buys; anything else is
                                    // drawn as a sell.
                                    boolean buy = side.contains("buy") || side.contains("bid");
                                    double price = item.getLimit();
                                    // A positive stop price takes precedence over the limit price
                                    // for the line position.
                                    if (item.getStopPrice() > 0.0) {
                                        price = item.getStopPrice();
                                    }
                                    ChartTradeOrder order = new ChartTradeOrder(price, buy, 0);
                                    OrderFormPresenter.getChartOrders(OrderFormPresenter.this).add(order);
                                }
                            }
                            // Runs on error too, which removes the previous order lines from the
                            // chart.
                            view.showChartOrders(OrderFormPresenter.getChartOrders(OrderFormPresenter.this));
                        }
                        OrderFormPresenter.setLoadingOpenOrders(OrderFormPresenter.this, false);
                    }
                });
            }
        }
    }

    static MarketDataListener getView(OrderFormPresenter presenter) {
        return presenter.view;
    }

    /**
     * Both the USD-margined and coin-margined futures types count; matching ignores case.
     */
    private boolean isFutures() {
        return this.marketType.equalsIgnoreCase("FUTURES") || this.marketType.equalsIgnoreCase("FUT_COIN_M");
    }

}
