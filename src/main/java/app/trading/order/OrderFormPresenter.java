package app.trading.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.github.mikephil.charting.components.ChartTradeOrder;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.charts.domain.model.ATRIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.BOLLIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.CCIIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.DMIIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.EMAIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.EMVIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.KDJIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.MACDIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.MAIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.MTMIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.NewChartIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.OBVIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.PSYIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.ROCIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.RSIIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.SARIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.StochRSIIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.TRIXIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.VWAPIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.WMAIndicatorItem;
import com.zalvelio.forbittrex.modules.charts.domain.model.WRIndicatorItem;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.favorites.domain.model.FavoriteItem;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.LeverageItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderBookResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderDetailResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.SellOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import app.callback.AbortCallback;
import app.callback.ArrayListConsumer;
import app.callback.BrokerTradeCallback;
import app.callback.DetailedResultCallback;
import app.callback.FaultCallback;
import app.callback.LeverageCallback;
import app.callback.PriceCallback;
import app.callback.RetryCallback;
import app.callback.SellOrderCallback;
import app.callback.StatusCallback;
import app.callback.TickerListener;
import app.callback.UnauthorizedCallback;
import chart.CandlesCallback;
import app.charts.CandlesRepository;
import app.favorites.FavoritesInteractor;
import app.indicators.IndicatorsResultCallback;
import app.markets.ApiKeyService;
import app.markets.PositionModeRepository;
import app.trading.view.MarketDataListener;
import app.util.AccountConfig;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.KlineIntervals;
import app.util.KlineSettings;
import app.util.Logger;
import app.util.OrderTypeNames;
import app.util.TimeInForceNames;
import app.util.TradingConstants;
import app.util.TradingConstants.DefaultLocale;
import base.BasePresenter;
import billing.PurchaseManager;
import callback.ResultCallback;
import margin.MarginLoader;
import navigation.Navigator;
import network.NetworkMonitor;
import positions.PositionListProvider;

public class OrderFormPresenter extends BasePresenter {

    /**
     * Caps how many rows per side the open_trades view of the order book shows; refreshOrderBook
     * reads it through getDefaultLimit.
     */
    private static int defaultLimit = 20;

    /**
     * Last candle list received for the selected chartInterval; null until the first response, and
     * showVolumeAt, bindChartItem and the indicator calls read from it.
     */
    private ArrayList candles;
    /**
     * Repeating 75 ms timer that replays chartModel while a step button is held; started by
     * startPolling and cancelled by stopPollTimer.
     */
    private Timer pollTimer;
    private ArrayList orderItems;
    private ArrayList positionItems;
    /**
     * Six-second progress countdowns; each start cancels the previous one, so at most one of each
     * runs.
     */
    private CountDownTimer retryTimer;
    private CountDownTimer cooldownTimer;
    /**
     * Five-second ticker and candle timer; stopPolling cancels it and nulls the field, which
     * hasRefreshTimer and the timer task itself check.
     */
    private Timer refreshTimer;
    /**
     * Instrument details for symbol and coin; null until a lookup succeeds, and most readers then
     * fall back to XBT or skip their step.
     */
    private ExchangeInfoItem exchangeInfo;
    private OrdersRepository.OrdersListener ordersListener;
    private String baseTitle = "";
    /**
     * Selected coin of the pair; an empty string means no pair is loaded, and several refresh
     * paths skip balance and order book requests in that state.
     */
    private String coin = "";
    /**
     * Draft order values, each written by its own setter and mirrored into orderParams:
     * triggerPrice by setTriggerPrice (TRIGGER_PRICE), bidPrice by setStopPrice (STOP_PRICE), cost
     * by setStopOcoPrice (STOP_OCO_PRICE), trailingStop by setTrailingOffsetPrice
     * (TRAILING_OFFSET_PRICE), averagePrice by setTrailingOffsetPercent, breakEven by
     * setTakeProfitPrice (TP_PRICE) and exposure by updateStopLossPrice (SL_PRICE).
     */
    private double triggerPrice = 0.0;
    private double bidPrice = 0.0;
    private double cost = 0.0;
    private double trailingStop = 0.0;
    private double averagePrice = 0.0;
    private double breakEven = 0.0;
    private double exposure = 0.0;
    /**
     * Price sources for the percent buttons: downPriceSource feeds applyDownPercentPrice, which
     * sets the take profit, and triggerSource feeds applyUpPercentPrice, which sets the stop loss.
     */
    private String downPriceSource = "LAST_PRICE";
    private String triggerSource = "LAST_PRICE";
    private boolean reduceOnly = false;
    private boolean postOnly = false;
    /**
     * basePrice is the order price, quantity the order total and amount the order units; setPrice,
     * applyPrice and setLimitPrice keep the three consistent.
     */
    private double basePrice = 0.0;
    private double quantity = 0.0;
    /**
     * Set by finishLoad and cleared when loadSymbol starts on a supported pair; fetchTicker only
     * recomputes totals while it is set, and openCoinDetails and showDefaultChart act only while
     * it is clear.
     */
    private boolean dataReady = false;
    private boolean hasError = false;
    private double amount = 0.0;
    /**
     * balance is the coin balance from requestAssetBalance; availableBalance is the quote or
     * settle balance from requestAvailableBalance, which the amount percent presets are taken
     * from.
     */
    private double balance = 0.0;
    private double availableBalance = 0.0;
    private boolean loading = false;
    /**
     * Price used by setLimitPrice for the cost it shows; while it is zero, setLimitPrice
     * recomputes the cost 250 ms later from amount and bestBid.
     */
    private double avgPrice = 0.0;
    private double bestAsk = 0.0;
    private double limitPrice = 0.0;
    private double indexPrice = 0.0;
    /**
     * Latest ticker prices; the percent buttons scale lastPrice, markPrice or indexPrice, and the
     * ticker map shows all of them.
     */
    private double lastPrice = 0.0;
    private double markPrice = 0.0;
    /**
     * Quote or settlement side of the pair; starts as XBT and reloadMarket resets it to XBT.
     */
    private String symbol = "XBT";
    /**
     * Current order type code; selectOrderType changes and persists it, and most branching in the
     * form compares it case-insensitively.
     */
    private String orderType = "Limit";
    /**
     * Last trigger type chosen through selectTriggerType; only a change is written to orderParams
     * and persisted.
     */
    private String triggerType = "MARK_PRICE";
    /**
     * Last side effect type chosen in selectSideEffect; a repeated selection of the same value is
     * ignored.
     */
    private String marginMode = "NORMAL";
    /**
     * Formatters built in the default locale by the constructor; all but quantityFormat truncate
     * (RoundingMode.DOWN), and quantityFormat, used by the step buttons, rounds half down.
     */
    DecimalFormat priceFormat;
    DecimalFormat priceFormat2;
    DecimalFormat amountFormat;
    DecimalFormat percentFormat;
    DecimalFormat amountFormat2;
    DecimalFormat quantityFormat;
    /**
     * Price decimals from tradeService, recomputed in updateAmounts after each loadSymbol and
     * passed to the view with balances and order book rows.
     */
    private int precision;
    private int amountPrecision;
    private String selectedOption;
    /**
     * Account leverage for the pair, from reloadTicker, setAmount or updateLeverage; zero is shown
     * as the cross label, and updateMaxAmount multiplies the available balance by it.
     */
    private double leverageValue;
    /**
     * Compared with the value passed to changeQuoteCurrency and shown by showLastResponse.
     */
    private String lastResponseId;
    /**
     * coin plus symbol of the active order book subscription; empty means none, and order book
     * callbacks that run after it is emptied drop their response.
     */
    private String lastRequestKey;
    private boolean favorite;
    // While set, balance and open order requests are skipped.
    boolean paused;
    /**
     * Market kind such as FUTURES, FUT_COIN_M, MARGIN_ISO or EXCHANGE; read from purchaseManager
     * in the constructor and reloadMarket, and passed on with nearly every request.
     */
    private String marketType;
    /**
     * False until the refresh timer has drawn candles once for the pair; loadSymbol clears it so
     * the first draw goes through showChartData and later ticks redraw through reloadChartSeries.
     */
    boolean autoRefresh;
    /**
     * Label appended to converted balances and passed with cost displays; refreshed from
     * purchaseManager in the constructor and in onResume.
     */
    String accountMode;
    /**
     * Chosen through selectQuoteCurrency; passed along by updateLeverage and shown by
     * notifyBaseCurrency.
     */
    private String baseCurrency;
    private boolean firstLoad;
    // Cleared while the amount percentage is set programmatically.
    private boolean sliderListenerEnabled;
    private int pageIndex;
    /**
     * While set, setPrice does not recompute the units from a typed total.
     */
    private boolean isConditional;
    /**
     * Set through setSubmitting; while set, setPrice stops deriving the total from price and
     * units.
     */
    private boolean isStarted;
    /**
     * Hedge setting from purchaseManager; updateAmounts draws balances in the hedge style only
     * when it is set and streaming is off.
     */
    private boolean hedgeEnabled;
    /**
     * Set at the end of loadSettings; the next onResume reads and clears it and then skips its
     * coin balance request.
     */
    private boolean isCloseOnTrigger;
    /**
     * Index of chartInterval in the interval table, persisted through purchaseManager.
     */
    private int intervalIndex;
    /**
     * Selected bottom panel: candle_stick, linear, depth, orders or positions; applyChartType
     * branches on it and orderTabFilter holds its sub-tab.
     */
    private String chartType;
    private String chartSubType;
    private String mainIndicator;
    private String volumeIndicator;
    private String secondaryIndicator;
    private boolean firstChartLoad;
    /**
     * Set by updateIndicatorCharts from whether a volume or secondary indicator code is chosen;
     * chart redraws only draw the parts whose flag is set.
     */
    private boolean volumeVisible;
    private boolean secondaryIndicatorVisible;
    /**
     * Read from candlesRepository in the constructor; when clear, applyChartType blanks the three
     * indicator codes and no indicator is computed.
     */
    private boolean indicatorsEnabled;
    private int orderTabIndex;
    private int positionTabIndex;
    /**
     * Set while placeOrder waits for a placed order to fill; it stops startRefresh from clearing
     * its once-flag on futures.
     */
    private boolean awaitingFill;
    private boolean pendingRefresh;
    /**
     * Set when submitOrder sends an order and cleared on a send error or by the first order
     * update; an update that finds it set also resets the draft.
     */
    private boolean isMarketMode;
    /**
     * Once-flag for startRefresh: set once the default amount percent has been applied for the
     * current pair and cleared by resetMarketState.
     */
    private boolean confirmationShown;
    /**
     * Once-flag for updatePriceFromSource, cleared by resetMarketState so each new pair gets its
     * default price.
     */
    private boolean priceLoaded;
    /**
     * Set when the user types a total (setLimitPriceText) and cleared when units or the slider
     * drive the form; setPrice uses it to choose whether a price change recomputes units or total.
     */
    private boolean autoAdjust;
    /**
     * Guards requestOpenOrders against overlapping requests; the callback always clears it.
     */
    private boolean loadingOpenOrders;
    private boolean openOrdersRequested;
    private MarketDataListener view;
    protected Context context;
    protected MainRDActivity activity;
    protected Fragment fragment;
    private ApiKeyService tradeService;
    /**
     * Assigned the same PurchaseManager instance as purchaseManager in the constructor.
     */
    private PurchaseManager accountStore;
    private CandlesRepository candlesRepository;
    private PositionModeRepository positionModeRepository;
    private PurchaseManager purchaseManager;
    private MarginLoader marginLoader;
    private FavoritesInteractor favoritesStore;
    /**
     * Interval string sent with candle requests; requestCandles compares each response's interval
     * with it.
     */
    private String chartInterval;
    /**
     * Amount presets for selectPercentIndex, in the order 100, 50, 25, 10 and 5 percent.
     */
    private ArrayList percentOptions;
    private ArrayList bidLevels;
    /**
     * Signed percent labels for applyTakeProfitPercent, rebuilt by applyOrderTypeOptions.
     */
    private ArrayList askLevels;
    private ArrayList recentTrades;
    private ArrayList openPositions;
    /**
     * Order type codes for the pair; selectOrderType maps a spinner position to the code at the
     * same index.
     */
    private ArrayList orderTypeCodes;
    /**
     * Holds display titles after loadOrderTypes, but applyOrderTypeOptions refills it with the
     * signed price percent labels that setPriceByPercent parses.
     */
    private ArrayList orderTypeTitles;
    private ArrayList triggerTypeTitles;
    private ArrayList optionValues;
    /**
     * Sub-tab names of the orders panel; selectOrderItem maps its index into this list.
     */
    private ArrayList orderTabs;
    private ArrayList positionTabs;
    private ArrayList marketItems;
    /**
     * String flags and prices sent with the order; setters write true/false or 8-decimal strings,
     * resetOrderOptions rebuilds it and reloadMarket empties it.
     */
    HashMap orderParams;
    /**
     * Markers for open orders drawn on the candle chart, rebuilt by each requestOpenOrders call.
     */
    private ArrayList chartOrders;

    /**
     * Sets defaults, creates the repositories on the main and io schedulers, and builds labels,
     * tabs and formatters. Order matters: view and context are assigned before loadOrderTypes and
     * resetOrderOptions call into them, and orderParams is created just before resetOrderOptions
     * fills it.
     */
    public OrderFormPresenter(MarketDataListener view, Context context, MainRDActivity activity, Fragment fragment) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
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
        // Starts paused, so the methods that check the flag stay idle until reloadData runs.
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
        this.candlesRepository = new CandlesRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.positionModeRepository = new PositionModeRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.purchaseManager = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.accountStore = purchaseManager;
        this.marginLoader = new MarginLoader(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.favoritesStore = new FavoritesInteractor(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.positionListProvider = new PositionListProvider();
        this.accountService2 = CurrenciesRepository.getInstanceWithContext(context);

        // The persisted market type replaces the FUTURES default set above.
        this.marketType = accountStore.getMarketType();

        this.intervalIndex = accountStore.getChartIntervalIndex();

        // The saved index must lie within KlineSettings.intervals or this line throws.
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

        // Fetches the order types with the initial symbol XBT and an empty coin; the code list
        // stays empty when tradeService returns null.
        loadOrderTypes(symbol, coin, marketType);
        // Codes other than the eleven listed get no title, so the title list can end up shorter
        // than the code list.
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
        // Titles follow the order of OrderTypeNames.priceTypeNames, so a spinner index maps back
        // to the same name in selectTriggerType; names other than the three known ones get no
        // title.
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

        // Truncation keeps a shown value from exceeding the exact one; for example 0.129 formatted
        // with pattern 0.00 shows 0.12.
        RoundingMode mode = RoundingMode.DOWN;
        this.priceFormat.setRoundingMode(mode);
        this.priceFormat2.setRoundingMode(mode);
        // At least two and at most eight decimals, so 1.5 shows as 1.50.
        this.priceFormat2.applyPattern("0.00######");
        this.amountFormat.setRoundingMode(mode);
        this.amountFormat.applyPattern("########.########");
        this.percentFormat.setRoundingMode(mode);
        this.percentFormat.applyPattern("0.00");
        this.amountFormat2.setRoundingMode(mode);
        // Up to eight decimals with a leading zero and no grouping, which lets Double.valueOf read
        // the text back when the locale's decimal separator is a dot.
        this.amountFormat2.applyPattern("0.########");
        // The step buttons format through this before their setters re-round to the market's tick.
        this.quantityFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        this.quantityFormat.applyPattern("0.########");

        this.marketItems = new ArrayList<>();

        this.orderParams = new HashMap<>();

        // Fills orderParams with the default flags and syncs the checkboxes.
        resetOrderOptions();

        this.accountMode = this.accountStore.getAccountMode();

        this.indicatorsEnabled = this.candlesRepository.areIndicatorsEnabled();

        this.chartOrders = new ArrayList<>();
    }

    static int getPrecision(OrderFormPresenter presenter) {
        return presenter.precision;
    }

    /**
     * Clears the secondary indicator item highlight by passing index -1 through
     * clearChartHighlight.
     */
    static void callRefreshSecondaryIndicator(OrderFormPresenter presenter) {
        presenter.clearChartHighlight();
    }

    /**
     * Full animated draw used for the first candle response after a pair loads: candles, then
     * volume with the newest candle's volume label, then the main and secondary indicators
     * computed asynchronously. The indicator calls read the candles field, which requestCandles
     * sets to the same list just before calling this.
     */
    private void showChartData(ArrayList list) {
        view.showCandles(list, chartType, true);
        if (volumeVisible) {
            view.showVolume(list, true);
            showLatestVolume();
        }
        if (indicatorsEnabled) {
            candlesRepository.computeIndicator(mainIndicator, candles, true, new IndicatorsResultCallback() {
                @Override
                public void onResult(ArrayList data) {
                    view.showMainIndicator(data, OrderFormPresenter.this.mainIndicator, true);
                    // Once the main indicator is drawn, its values are pushed again with no candle
                    // selected.
                    OrderFormPresenter.requestOpenOrdersRefresh(OrderFormPresenter.this);
                }
            });

            if (secondaryIndicatorVisible) {
                candlesRepository.computeIndicator(secondaryIndicator, candles, false, new IndicatorsResultCallback() {
                    @Override
                    public void onResult(ArrayList data) {
                        view.showSecondaryIndicator(OrderFormPresenter.this.candles, data, true);
                        // Redraws the secondary indicator items with index -1 once the series is
                        // in place.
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
        presenter.bindChartItem(value);
    }

    /**
     * Fetches the balance of asset (the coin at every call site) against symbol; skipped while
     * paused, and a failed request stores 0. Spot and margin markets show it directly,
     * coin-margined futures use it as the maximum amount through updateMaxAmount, and FUTURES
     * markets show nothing here. Each callback then calls startRefresh so the default amount
     * percent can be applied once a balance exists.
     */
    private void requestAssetBalance(String asset) {
        if (paused) {
            return;
        }
        tradeService.fetchBalance(asset, symbol, new PriceCallback() {
            @Override
            public void onValue(double value, GenericError error) {
                if (view != null) {
                    OrderFormPresenter.this.balance = 0.0;
                    if (error == null) {
                        OrderFormPresenter.this.balance = value;
                    }
                    if (isFuturesType(marketType)) {
                        if (marketType.equalsIgnoreCase("FUT_COIN_M")) {
                            OrderFormPresenter.callUpdateMaxAmount(OrderFormPresenter.this);
                        }
                    } else {
                        view.showAssetBalance(OrderFormPresenter.this.balance);
                    }
                    OrderFormPresenter.this.startRefresh();
                }
            }
        });
    }

    /**
     * Sends the chart type, sub-type, interval index and indicator switch to the view, with
     * whether the market is futures.
     */
    private void pushChartSettings() {
        boolean futures = AppUtils.isFuturesType(marketType);
        view.showChartSettings(chartType, chartSubType, intervalIndex, indicatorsEnabled, futures);
    }

    static String getLastRequestKey(OrderFormPresenter presenter) {
        return presenter.lastRequestKey;
    }

    static void callUpdateMaxAmount(OrderFormPresenter presenter) {
        presenter.updateMaxAmount();
    }

    /**
     * Replaces the order type codes and titles with those tradeService lists for the pair and
     * selects the saved order type; a null list leaves both lists and the view untouched. The
     * selected index counts codes, so it lines up with the titles only while each code has a
     * title, and a missing saved type selects the first entry.
     */
    private void loadOrderTypes(String symbol, String coin, String marketType) {
        ArrayList codes = this.tradeService.fetchOrderTypes(symbol, coin, marketType);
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
            String selectedCode = this.accountStore.getOrderType();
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

    /**
     * Shows or hides the volume and secondary charts from whether their indicator codes are
     * non-empty, and records the result in volumeVisible and secondaryIndicatorVisible for later
     * redraws.
     */
    private void updateIndicatorCharts() {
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

    /**
     * Shows the order cost and moves the amount slider to the cost as a share of the balance. Spot
     * pairs compare against balance, others against availableBalance: cost 25 against 200 gives
     * 12.5 percent, and 0 available gives 0. The slider listener is muted around the update so
     * setLeverage does not treat it as a user change.
     */
    private void updateTotals() {
        double total = calculateAverage(this.amount, this.basePrice, this.leverageValue);
        String qtyAsset = this.exchangeInfo != null ? this.exchangeInfo.getSettleCurrency() : "XBT";
        view.showOrderCost(total, qtyAsset);
        double available = availableBalance;
        if (tradeService.isSpotMode(symbol, coin, marketType)) {
            available = balance;
        }
        float percent = available > 0.0 ? (float) (total / available * 100.0) : 0.0F;
        sliderListenerEnabled = false;
        view.setAmountPercent(percent);
        sliderListenerEnabled = true;
        view.updateOrderSummary();
    }

    static PurchaseManager getAccountStore(OrderFormPresenter presenter) {
        return presenter.accountStore;
    }

    /**
     * Fetches and shows the balance orders are paid from, with its currency label; skipped while
     * paused. Contract-priced pairs show 0 with no label and make no request. The asset is symbol,
     * or the instrument's settle currency on FUTURES markets and on inverse perpetual or inverse
     * futures instruments; a failed request stores 0.
     */
    private void requestAvailableBalance() {
        if (paused) {
            return;
        }

        if (isContractsMode()) {
            view.showAvailableBalance(0.0, null);
            return;
        }

        String quoteAsset = symbol;
        if (this.marketType.equalsIgnoreCase("FUTURES")) {
            if (this.exchangeInfo != null) {
                quoteAsset = this.exchangeInfo.getSettleCurrency();
            }
        } else if (this.exchangeInfo != null && (this.exchangeInfo.isInversePerpetual() || this.exchangeInfo.isInverseFutures())) {
            quoteAsset = this.exchangeInfo.getSettleCurrency();
        }

        final String requestSymbol = quoteAsset;
        tradeService.fetchBalance(requestSymbol, coin, new PriceCallback() {
            @Override
            public void onValue(double value, GenericError error) {
                if (error == null) {
                    OrderFormPresenter.this.availableBalance = value;
                } else {
                    OrderFormPresenter.this.availableBalance = 0.0;
                }

                String currencyName = accountStore.getCurrencyLabel(requestSymbol);
                view.showAvailableBalance(availableBalance, currencyName);
            }
        });
    }

    static Timer getPollTimer(OrderFormPresenter presenter) {
        return presenter.pollTimer;
    }

    /**
     * Ends a load that found no supported pair: clears the panels, stops the refresh timer, hides
     * the spinner unless keepProgress is set, and marks the load finished.
     */
    private void finishLoad(boolean keepProgress) {
        resetView();
        stopPolling();
        if (!keepProgress) {
            view.hideLoading();
        }
        dataReady = true;
    }

    static double getQuantity(OrderFormPresenter presenter) {
        return presenter.quantity;
    }

    /**
     * Loads candles for the current interval. applyResult true redraws in place through
     * reloadChartSeries; false does the full animated draw and also refreshes the ticker.
     */
    private void requestCandles(boolean applyResult) {
        final String interval = chartInterval;
        candlesRepository.fetchCandles(symbol, coin, interval, marketType, null, new CandlesCallback() {
            @Override
            public void onCandlesResult(ArrayList data, GenericError error) {
                // Responses for an interval that is no longer selected are dropped.
                if (interval.equalsIgnoreCase(OrderFormPresenter.this.chartInterval)) {
                    OrderFormPresenter.this.candles = data;
                    OrderFormPresenter.this.candlesRepository.releaseCharts();
                    if (applyResult) {
                        OrderFormPresenter.this.reloadChartSeries(data);
                    } else {
                        OrderFormPresenter.this.showChartData(data);
                        OrderFormPresenter.this.reloadTicker2();
                    }
                }
            }
        });
    }

    static double getAvailableBalance(OrderFormPresenter presenter) {
        return presenter.availableBalance;
    }

    /**
     * Refreshes the layout 250 ms later on the main looper; the percent-button handlers call it
     * after changing a price.
     */
    private void scheduleRefresh() {
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.refreshLayout();
            }
        }, 250L);
    }

    /**
     * Rebuilds the chart's open order markers. openOrdersRequested is set even when the call is
     * skipped, which happens while paused, while a previous request is in flight, or when symbol
     * or coin is empty. chartOrders is cleared before the request, so an error shows an empty
     * marker list.
     */
    private void requestOpenOrders() {
        this.openOrdersRequested = true;

        if (paused) {
            return;
        }

        if (this.loadingOpenOrders) {
            return;
        }

        if (this.symbol != null && !this.symbol.isEmpty()) {
            if (this.coin != null && !this.coin.isEmpty()) {
                this.loadingOpenOrders = true;
                this.chartOrders.clear();
                this.tradeService.fetchOpenOrders(this.symbol, this.coin, false, new ArrayListConsumer() {
                    @Override
                    public void onListResult(ArrayList data, GenericError error) {
                        if (view != null && !OrderFormPresenter.this.destroyed) {
                            if (error == null && data != null) {
                                for (OpenOrderResponse item : (ArrayList<OpenOrderResponse>) data) {
                                    String side;
                                    // A missing order type counts as buy; otherwise any type
                                    // containing buy or bid, such as LIMIT_BUY, gives a buy marker
                                    // and every other type a sell marker.
                                    if (item.getOrderType() != null) {
                                        side = item.getOrderType().toLowerCase();
                                    } else {
                                        side = "buy";
                                    }
                                    boolean buy = side.contains("buy") || side.contains("bid");
                                    double price = item.getLimit();
                                    // Orders with a stop price are drawn at it, others at their
                                    // limit price.
                                    if (item.getStopPrice() > 0.0) {
                                        price = item.getStopPrice();
                                    }
                                    ChartTradeOrder order = new ChartTradeOrder(price, buy, 0);
                                    OrderFormPresenter.this.chartOrders.add(order);
                                }
                            }
                            view.showChartOrders(OrderFormPresenter.this.chartOrders);
                        }
                        // Cleared outside the view check, so a response that arrives after the
                        // view is gone still frees the guard.
                        OrderFormPresenter.this.loadingOpenOrders = false;
                    }
                });
            }
        }
    }

    static MarketDataListener getView(OrderFormPresenter presenter) {
        return presenter.view;
    }

    /**
     * Same test as isFuturesType(marketType) but without the null check.
     */
    private boolean isFutures() {
        return this.marketType.equalsIgnoreCase("FUTURES") || this.marketType.equalsIgnoreCase("FUT_COIN_M");
    }
    /**
     * Passed to calculateOrderCost and getPriceDigits, and shown in the price field when Market is
     * selected.
     */
    private double amount2 = 0;
    /**
     * Bid and ask stored by fetchTicker; fetchTicker prices market and best bid offer orders from
     * tickerBid.
     */
    private double tickerBid = 0;
    private double tickerAsk = 0;

    private boolean priceLocked = false;

    private boolean amountLocked = false;
    private boolean ordersLoaded;
    private boolean screenVisible;
    private boolean leverageLoading;
    private boolean optionsExpanded;
    private boolean tradesLoaded;
    private String quoteCurrency;
    private String amountText;
    private ArrayList orderBookRows;
    private ArrayList leverageOptions = new ArrayList();
    /**
     * Active order book subscription; null when none, and callbacks that find it null drop their
     * response.
     */
    private OrdersRepository.OrderBookListener orderBookListener;

    // ======================================================================
    // Accessors used by the nested callbacks
    // ======================================================================

    static boolean isDataReady(OrderFormPresenter presenter) {
        return presenter.dataReady;
    }

    static void setBalance(OrderFormPresenter presenter, double value) {
        presenter.balance = value;
    }

    static void setTickerAsk(OrderFormPresenter presenter, double value) {
        presenter.tickerAsk = value;
    }

    static void setTickerBid(OrderFormPresenter presenter, double value) {
        presenter.tickerBid = value;
    }

    static void setChartHistory(OrderFormPresenter presenter, ArrayList list) {
        presenter.candles = list;
    }

    static void setOrdersLoaded(OrderFormPresenter presenter, boolean loaded) {
        presenter.ordersLoaded = loaded;
    }

    static void setBasePrice(OrderFormPresenter presenter, double value) {
        presenter.basePrice = value;
    }

    static void setIndexPrice(OrderFormPresenter presenter, double value) {
        presenter.indexPrice = value;
    }

    private boolean hasRefreshTimer() {
        return refreshTimer != null;
    }

    // ======================================================================
    // Order book polling
    // ======================================================================

    private void refreshOrderBook() {
        if (paused) return;

        String nextKey = coin + symbol;
        if (lastRequestKey.equalsIgnoreCase(nextKey)) {
            if (orderBookListener != null) return;
        }

        clearPendingRequest();

        lastRequestKey = nextKey;
        OrdersRepository.OrderBookListener listener =
                new OrdersRepository.OrderBookListener() {
                    @Override
                    public void onOrderBookResult(OrderBookResponse response, GenericError error) {
                        // Responses are handled on the main thread and dropped once
                        // clearPendingRequest has nulled the listener or emptied the key, or while
                        // paused.
                        new Handler(
                                context.getMainLooper()).post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response != null && getOrderBookListener(OrderFormPresenter.this) != null) {
                                            if (getLastRequestKey(OrderFormPresenter.this).isEmpty()) return;
                                            if (!paused) {
                                                // orderbook passes the whole response; open_trades
                                                // keeps the same number of bids and asks, at most
                                                // defaultLimit, reading asks from the end of their
                                                // list. With 30 bids and 25 asks the size is 20 and
                                                // asks are taken from index 24 down to 5.
                                                if (OrderFormPresenter.this.orderTabFilter.equalsIgnoreCase("orderbook")) {
                                                    getView(OrderFormPresenter.this).onOrderBook(response);
                                                } else if (OrderFormPresenter.this.orderTabFilter.equalsIgnoreCase("open_trades")) {
                                                    ArrayList array1 = new ArrayList();
                                                    ArrayList array2 = new ArrayList();
                                                    int sizeOfArray1 = 0;
                                                    if (response.getBids() != null)
                                                        sizeOfArray1 = response.getBids().size();
                                                    int sizeOfArray2 = 0;
                                                    if (response.getAsks() != null)
                                                        sizeOfArray2 = response.getAsks().size();
                                                    int size = Math.min(Math.min(getDefaultLimit(), sizeOfArray1), sizeOfArray2);
                                                    if (response.getBids() != null) {
                                                        for (int i = 0; i < size; i++) {
                                                            array1.add(response.getBids().get(i));
                                                        }
                                                    }
                                                    if (response.getAsks() != null) {
                                                        for (int i = 0; i < size; i++) {
                                                            array2.add(response.getAsks().get(sizeOfArray2 - i - 1));
                                                        }
                                                    }
                                                    getView(OrderFormPresenter.this).onOpenTrades(array2, array1,
                                                            getSymbol(OrderFormPresenter.this),
                                                            OrderFormPresenter.this.coin, OrderFormPresenter.this.lastOrderCount,
                                                            getPrecision(OrderFormPresenter.this));
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                };
        orderBookListener = listener;
        tradeService.requestOrderBook(symbol, coin, orderBookListener);
    }

    // ======================================================================
    // Ticker refresh
    // ======================================================================

    private void reloadTicker2() {
        fetchTicker(coin);
    }

    /**
     * Requests the ticker for this.symbol and the given coin (the only caller passes coin). An
     * error drops the tick, and so does a NaN in any of the five prices; a null response without
     * an error shows zeros and stores nothing.
     */
    private void fetchTicker(String symbol) {
        tradeService.requestTicker(this.symbol, symbol, true, marketType, new TickerListener() {
            @Override
            public void onResponse(TickerResponse response, GenericError error) {
                if (getView(OrderFormPresenter.this) != null) {
                    if (error != null) {
                        return;
                    }
                    double indexValue;
                    double markValue;
                    double askValue;
                    double lastValue;
                    double bidValue;
                    if (error == null && response != null) {
                        bidValue = response.getBid();
                        askValue = response.getAsk();
                        lastValue = response.getLastPrice();
                        markValue = response.getMarkPrice();
                        indexValue = response.getIndexPrice();
                        // a ticker holding a NaN value is ignored
                        if (Double.isNaN(bidValue) && !Double.isInfinite(bidValue)) {
                            return;
                        }
                        if (Double.isNaN(askValue) && !Double.isInfinite(askValue)) {
                            return;
                        }
                        if (Double.isNaN(lastValue) && !Double.isInfinite(lastValue)) {
                            return;
                        }
                        if (Double.isNaN(markValue) && !Double.isInfinite(markValue)) {
                            return;
                        }
                        if (Double.isNaN(indexValue) && !Double.isInfinite(indexValue)) {
                            return;
                        }
                        setTickerBid(OrderFormPresenter.this, bidValue);
                        setTickerAsk(OrderFormPresenter.this, askValue);
                        OrderFormPresenter.this.lastPrice = lastValue;
                        OrderFormPresenter.this.markPrice = markValue;
                        setIndexPrice(OrderFormPresenter.this, indexValue);
                        // Sets the starting order price only on the first valid tick for a pair.
                        updatePriceFromSource(lastValue, askValue, bidValue);
                    } else {
                        lastValue = 0.0;
                        bidValue = 0.0;
                        askValue = 0.0;
                        markValue = 0.0;
                        indexValue = 0.0;
                    }
                    boolean bestBidOffer = isBestBidOffer();
                    // Market orders and best bid offer take the bid as the price: it is rounded to
                    // 8 decimals, formatted with truncation and fed through setPriceText, which
                    // rounds it to the market's tick.
                    if (getOrderType(OrderFormPresenter.this).equalsIgnoreCase("Market") || bestBidOffer) {
                        BigDecimal decimal = new BigDecimal(OrderFormPresenter.this.tickerBid).setScale(8, RoundingMode.HALF_DOWN);
                        String priceText = amountFormat2.format(decimal);
                        setBasePrice(OrderFormPresenter.this, Double.valueOf(priceText));
                        getView(OrderFormPresenter.this).showPrice(OrderFormPresenter.this.basePrice);
                        setPriceText(priceText);
                    }
                    updateTicker(OrderFormPresenter.this, lastValue, bidValue, askValue, markValue, indexValue);
                    // Totals are only recomputed once finishLoad has run.
                    if (isDataReady(OrderFormPresenter.this)) {
                        OrderFormPresenter.this.updateTotals();
                    }
                }
            }
        });
    }

    // ======================================================================
    // Open orders
    // ======================================================================

    private void refreshOpenOrders() {
        // Re-shows the main indicator's values with no candle selected.
        showOrdersAt(-1);
    }

    /**
     * Shows the main indicator's cached values with the given candle index; does nothing until
     * candles and that indicator's data exist.
     */
    private void showOrdersAt(int index) {
        if (candles == null) return;
        ArrayList pending = candlesRepository.getChartsIndicators(mainIndicator);
        if (pending == null) return;
        view.showOpenOrders(pending, index);
    }

    // ======================================================================
    // Selected item lookup
    // ======================================================================

    private void loadItemDetails() {
        if (purchaseManager.getSelectedMarketSummary(marketType) != null) {
            loadMarketSummaryItem();
        } else {
            loadFavoriteItem();
        }
        configureOrderButtons(orderType);
    }

    private void loadMarketSummaryItem() {
        MarketSummaryItem summary = purchaseManager.getSelectedMarketSummary(marketType);
        if (summary != null) {
            String market = summary.getTradingMarket();
            String currency = summary.getCurrency();
            exchangeInfo = tradeService.getExchangeInfo(market, currency, marketType);
            String symbol = "";
            if (exchangeInfo != null) {
                symbol = exchangeInfo.getSymbol();
            }
            // setSymbolAndMarket makes market the symbol and currency the coin, and loadMarket
            // uses the third argument as the instrument lookup key; an empty key falls back to a
            // lookup by symbol and coin.
            setSymbolAndMarket(market, currency, symbol);
        }
    }

    /**
     * Same as loadMarketSummaryItem but from the selected favorite; the favorite's own symbol is
     * kept when no instrument is found.
     */
    private void loadFavoriteItem() {
        FavoriteItem favorite = purchaseManager.getSelectedFavorite(marketType);
        if (favorite != null) {
            String market = favorite.getMarket();
            String currency = favorite.getCurrency();
            String symbol = favorite.getSymbol();
            exchangeInfo = tradeService.getExchangeInfo(market, currency, marketType);
            if (exchangeInfo != null) {
                symbol = exchangeInfo.getSymbol();
            }
            setSymbolAndMarket(market, currency, symbol);
        }
    }

    // ======================================================================
    // Misc helpers
    // ======================================================================

    private void resetOrderOptions() {
        orderParams.clear();

        orderParams.put("POST_ONLY", "false");
        view.setPostOnlyChecked(false);

        orderParams.put("REDUCE_ONLY", "false");
        view.setReduceOnlyChecked(false);

        orderParams.put("HIDDEN", "false");
        view.setHiddenChecked(false);

        orderParams.put("CLOSE_ON_TRIGGER", "false");
        view.setCloseOnTriggerChecked(false);

        orderParams.put("ORDER_EXECUTION", "GTC");
        int position = 0;
        // Finds GTC's position in TimeInForceNames.timeInForceNames so the spinner index and the
        // stored name agree.
        for (String option : TimeInForceNames.timeInForceNames) {
            if (option.equalsIgnoreCase("GTC")) {
                break;
            }
            position++;
        }
        if (position > TimeInForceNames.timeInForceNames.length) {
            position = 0;
        }
        view.setOrderExecutionSelection(position);

        if (isFuturesType(marketType)) {
            String defaultTrigger = purchaseManager.getDefaultTriggerType();
            orderParams.put("TRIGGER_TYPE", defaultTrigger);
        }
    }

    /**
     * Builds the localised confirmation for the current order type from the amount, the coin label
     * and the formatted prices, then appends the enabled options. Prices are rounded to 8 decimals
     * and shown with two to eight truncated decimals. Any exception, such as a format string that
     * does not fit its arguments or a null flag value, replaces the whole text with the generic
     * confirmation.
     */
    private void showConfirmation() {
        String response = "";

        String currency = purchaseManager.getCurrencyLabel(symbol);

        boolean balanceInsufficient = isBalanceInsufficient();

        String pair = "";
        try {
            // When the balance does not cover the order, the currency label is left blank.
            if (balanceInsufficient) {
                currency = "";
            }
            String priceFormatted = priceFormat2.format(new BigDecimal(basePrice).setScale(8, RoundingMode.HALF_DOWN));
            String stopPriceFormatted = priceFormat2.format(new BigDecimal(bidPrice).setScale(8, RoundingMode.HALF_DOWN));
            String costFormatted = priceFormat2.format(new BigDecimal(cost).setScale(8, RoundingMode.HALF_DOWN));
            String trailingStopFormatted = priceFormat2.format(new BigDecimal(trailingStop).setScale(8, RoundingMode.HALF_DOWN));
            String averagePriceFormatted = priceFormat2.format(new BigDecimal(averagePrice).setScale(8, RoundingMode.HALF_DOWN));

            String pricePeggedFormatted = priceFormat2.format(new BigDecimal(triggerPrice).setScale(8, RoundingMode.HALF_DOWN));
            String amountFormatted = AppUtils.formatPriceAdaptive(quantity, basePrice, false, 8);
            String amountDeposit = priceFormat2.format(new BigDecimal(amount).setScale(8, RoundingMode.HALF_DOWN));
            boolean postOnly = isBestBidOffer();

            String coinN = coin;
            // Contract-priced pairs label the amount as contracts; others use the instrument's
            // currency name when it is known, else the coin.
            if (isContractsMode()) {
                coinN = "(" + context.getString(R.string.contracts) + ")";
            } else {
                if (exchangeInfo != null) {
                    coinN = exchangeInfo.getCurrencyName();
                }
            }

            // The Limit check comes first, so a Limit order with best bid offer still gets the
            // limit text; only other types switch to the market text when best bid offer is on.
            if (orderType.equalsIgnoreCase("Limit")) {
                response = String.format(context.getString(R.string.order_type_sell_limit_confirmation_text), amountDeposit, coinN, priceFormatted, currency, "");
            } else if (orderType.equalsIgnoreCase("Market") || postOnly) {
                response = String.format(context.getString(R.string.order_type_sell_market_confirmation_text), amountDeposit, coinN, "");
            } else if (orderType.equalsIgnoreCase("Stop")) {
                response = String.format(context.getString(R.string.order_type_sell_stop_loss_confirmation_text), amountDeposit, coinN, priceFormatted, currency, "");
            } else if (orderType.equalsIgnoreCase("MarketIfTouched")) {
                response = String.format(context.getString(R.string.order_type_sell_take_profit_confirmation_text), amountDeposit, coinN, priceFormatted, currency, "");
            } else if (orderType.equalsIgnoreCase("StopLimit")) {
                response = String.format(context.getString(R.string.order_type_sell_stop_loss_limit_confirmation_text), amountDeposit, coinN, priceFormatted, stopPriceFormatted);
            } else if (orderType.equalsIgnoreCase("LimitIfTouched")) {
                response = String.format(context.getString(R.string.order_type_sell_take_profit_limit_confirmation_text), amountDeposit, coinN, priceFormatted, stopPriceFormatted);
            } else if (orderType.equalsIgnoreCase("SP")) {
                response = String.format(context.getString(R.string.order_type_sell_settle_confirmation_text), amountDeposit, coinN, priceFormatted, currency, "");
            } else if (orderType.equalsIgnoreCase("TrailingStop")) {
                response = String.format(context.getString(R.string.order_type_sell_trailing_stop_confirmation_text), amountDeposit, coinN, trailingStopFormatted);
            } else if (orderType.equalsIgnoreCase("CL")) {
                response = String.format(context.getString(R.string.order_type_sell_conditional_limit_confirmation_text), amountDeposit, coinN, priceFormatted, currency, pricePeggedFormatted);
            } else if (orderType.equalsIgnoreCase("CM")) {
                response = String.format(context.getString(R.string.order_type_sell_conditional_market_confirmation_text), amountDeposit, coinN, pricePeggedFormatted);
            } else if (orderType.equalsIgnoreCase("OC")) {
                response = String.format(context.getString(R.string.order_type_sell_oco_limit_confirmation_text), amountDeposit, coinN, priceFormatted, stopPriceFormatted, costFormatted);
            }

            // Each flag set to true adds one line starting with '- ' and its label, with line
            // breaks inside the label turned into spaces.
            if (orderParams != null) {
                if (orderParams.containsKey("CLOSE")) {
                    if (((String) orderParams.get("CLOSE")).equalsIgnoreCase("true")) {
                        pair = pair + "- " + (context.getString(R.string.close)).replace("\n", " ") + "\n";
                    }
                }

                if (orderParams.containsKey("POST_ONLY")) {
                    if (((String) orderParams.get("POST_ONLY")).equalsIgnoreCase("true")) {
                        pair = pair + "- " + (context.getString(R.string.post_only_text)).replace("\n", " ") + "\n";
                    }
                }

                if (orderParams.containsKey("REDUCE_ONLY")) {
                    if (((String) orderParams.get("REDUCE_ONLY")).equalsIgnoreCase("true")) {
                        pair = pair + "- " + (context.getString(R.string.reduce_only_text)).replace("\n", " ") + "\n";
                    }
                }

                if (orderParams.containsKey("HIDDEN")) {
                    if (((String) orderParams.get("HIDDEN")).equalsIgnoreCase("true")) {
                        pair = pair + "- " + (context.getString(R.string.hidden_text)).replace("\n", " ") + "\n";
                    }
                }

                if (orderParams.containsKey("CLOSE_ON_TRIGGER")) {
                    if (((String) orderParams.get("CLOSE_ON_TRIGGER")).equalsIgnoreCase("true")) {
                        pair = pair + "- " + (context.getString(R.string.close_on_trigger_text)).replace("\n", " ") + "\n";
                    }
                }

                if (orderParams.containsKey("BEST_BID_OFFER")) {
                    if (((String) orderParams.get("BEST_BID_OFFER")).equalsIgnoreCase("true")) {
                        pair = pair + "- " + (context.getString(R.string.best_bid_offer_text)).replace("\n", " ") + "\n";
                    }
                }

                // The trigger type line is only added on futures markets and only for Stop,
                // MarketIfTouched, StopLimit, LimitIfTouched and TrailingStop.
                if (orderParams.containsKey("TRIGGER_TYPE")) {
                    if (AppUtils.isFuturesType(marketType)) {
                        String triggerType = (String) orderParams.get("TRIGGER_TYPE");
                        if (triggerType != null && isFuturesType(marketType)) {
                            if (orderType.equalsIgnoreCase("Stop") || orderType.equalsIgnoreCase("MarketIfTouched") || orderType.equalsIgnoreCase("StopLimit") || orderType.equalsIgnoreCase("LimitIfTouched") || orderType.equalsIgnoreCase("TrailingStop")) {
                                if (triggerType.equalsIgnoreCase("LAST_PRICE")) {
                                    pair = pair + "- " + context.getString(R.string.trigger_colon) + " " + context.getString(R.string.trigger_type_last_title).replace("\n", " ") + "\n";
                                } else if (triggerType.equalsIgnoreCase("INDEX_PRICE")) {
                                    pair = pair + "- " + context.getString(R.string.trigger_colon) + " " + context.getString(R.string.trigger_type_index_title).replace("\n", " ") + "\n";
                                } else if (triggerType.equalsIgnoreCase("MARK_PRICE")) {
                                    pair = pair + "- " + context.getString(R.string.trigger_colon) + " " + context.getString(R.string.trigger_type_mark_title).replace("\n", " ") + "\n";
                                }
                            }
                        }
                    }
                }
            }
            // The options block gets its heading only when at least one option was listed.
            if (!pair.isEmpty()) {
                pair = "\n\n" + context.getString(R.string.options) + ":\n" + pair;
            }

            response += pair;
        } catch (Exception e) {
            response = context.getString(R.string.order_type_sell_generic_confirmation_text);
        }

        view.showOrderConfirmation(response);
    }

    /**
     * True only when BEST_BID_OFFER is present and equals true, ignoring case.
     */
    private boolean isBestBidOffer() {
        return orderParams.containsKey("BEST_BID_OFFER") && ((String) orderParams.get("BEST_BID_OFFER")).equalsIgnoreCase("true");
    }

    // ======================================================================
    // Order submission / response handling
    // ======================================================================

    private void submitOrder() {
        double notionalValue = amount;

        try {
            BigDecimal quantityDecimal = new BigDecimal(quantity).setScale(8, RoundingMode.HALF_DOWN);
            String quantityStr = amountFormat.format(quantityDecimal);
            orderParams.put("NOTIONAL", quantityStr);
        } catch (Exception ignored) {
        }

        boolean invalidChecking = purchaseManager.isApiKeyRequired();
        boolean currencyAvailable = purchaseManager.hasApiKeys();

        if (invalidChecking && !currencyAvailable) {
            view.hideProgress();
            view.hideOrderDialog();

            showNotLoggedIn();
            return;
        }

        // Marks an order in flight; the first order update seen while it is set also resets the
        // draft.
        isMarketMode = true;
        tradeService.placeSellOrder(symbol, coin, notionalValue, basePrice, false, orderType, amountText, this.orderParams, new SellOrderCallback() {
            @Override
            public void onResponse(SellOrderResponse result, GenericError error) {
                if (getView(OrderFormPresenter.this) != null) {
                    if (error == null) {
                        String responseId = null;
                        if (result != null) {
                            responseId = result.getOrderId();
                        }
                        boolean duplicated = getTradeService(OrderFormPresenter.this).isDuplicatedOrder(responseId, OrderFormPresenter.this.chartInterval);
                        if (!duplicated) {
                            handleOrderResponse(result);
                        }
                    } else {
                        // These three codes are also passed to the activity's service error
                        // display.
                        if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") || error.getCode().equalsIgnoreCase("ERROR_CODE_0503") || error.getCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                            OrderFormPresenter.this.notifyActivity(error.getMessage());
                        }

                        String errorMessage = error.getMessage();
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            // Two known server messages are replaced by localised text; an empty
                            // or null message becomes the generic error.
                            if (errorMessage.equalsIgnoreCase("APIKEY_INVALID")) {
                                errorMessage = context.getString(R.string.invalid_api_keys_error);
                            } else if (errorMessage.equalsIgnoreCase("DUST_TRADE_DISALLOWED_MIN_VALUE_50K_SAT")) {
                                errorMessage = context.getString(R.string.min_transaction_50k_sat_error);
                            }

                        } else {
                            errorMessage = context.getString(R.string.generic_error);
                        }

                        getView(OrderFormPresenter.this).showError(errorMessage, false, false);
                        OrderFormPresenter.this.isMarketMode = false;
                    }
                }
            }

            @Override
            public void onTradeResult(BrokerTradeResult tradeResult) {
                getView(OrderFormPresenter.this).hideProgress();
                getView(OrderFormPresenter.this).hideOrderDialog();
                getView(OrderFormPresenter.this).onTradeResult(tradeResult);

                // A finished broker trade reloads the pair, the leverage, the draft and the saved
                // settings.
                if (tradeResult.isDone()) {
                    OrderFormPresenter.this.loadSymbol(OrderFormPresenter.this.coin, false);
                    OrderFormPresenter.this.reloadTicker();
                    OrderFormPresenter.this.resetOrderState();
                    OrderFormPresenter.this.loadSettings();
                }
            }
        });
    }

    // ======================================================================
    // Favorite logic
    // ======================================================================

    private void updateFavorite() {
        // Reads the favorite state for the current instrument from the store, writes it onto the
        // instrument and shows it; nothing happens without instrument info.
        if (exchangeInfo != null) {
            boolean favorite = favoritesStore.isFavorite(exchangeInfo, marketType);
            exchangeInfo.setFavorite(favorite);

            view.showFavorite(favorite);
        }
    }

    // ======================================================================
    // Helpers
    // ======================================================================

    private boolean isFuturesType(String type) {
        return type != null && (type.equalsIgnoreCase("FUTURES") || type.equalsIgnoreCase("FUT_COIN_M"));
    }

    /**
     * Contract-priced pairs: every FUT_COIN_M market, and any pair whose instrument is an inverse
     * perpetual or inverse future.
     */
    private boolean isContractsMode() {
        if (marketType.equalsIgnoreCase("FUT_COIN_M")) return true;
        isFuturesType(marketType);
        return exchangeInfo != null && (exchangeInfo.isInversePerpetual() || exchangeInfo.isInverseFutures());
    }
    private static int pageSize = 20;
    private CurrenciesRepository accountService2;
    private double ask;
    private int lastOrderCount;
    private String selectedExecution;
    private boolean contractMode;
    private double bestBid;
    private String pendingOrderId;
    private int leverage;
    private ArrayList orderStatusLabels;
    private ArrayList openStatusLabels;
    private ArrayList pendingOrders = new ArrayList();
    private TradingConstants.PriceModifyAction chartModel;
    private String orderSide;
    boolean closing;
    private boolean chartReady;
    private boolean ordersReady;
    private boolean triggerApplied;
    private ArrayList orderTypeLabels;
    private ArrayList orderTypeValues;
    private ArrayList timeInForceLabels;
    private ArrayList timeInForceValues;
    private ArrayList marketLabels;
    private ArrayList triggerTypeLabels;
    private ArrayList triggerTypeValues;
    private ArrayList executionOptions = new ArrayList();

    private void showLatestVolume() {
        if (candles == null || candles.isEmpty()) {
            return;
        }
        showVolumeAt(candles.size() - 1);
    }

    /**
     * Shows the largest amount the user can sell and its currency label. Coin-margined futures use
     * balance in the coin; spot and margin pairs use balance in the coin unless tradeService says
     * the quote balance applies, then availableBalance in symbol. The !(x > 0) tests also turn NaN
     * into 0.
     */
    private void updateMaxAmount() {
        double available;
        String coinLabel;

        if (isFutures()) {
            if (marketType.equalsIgnoreCase("FUT_COIN_M")) {
                available = balance;
                if (!(available > 0.0)) available = 0.0;
                coinLabel = AppUtils.stripParenthesized(coin);
            } else {
                // USDT-margined futures take the maximum from the available balance without
                // clamping and always label it XBT.
                available = availableBalance;
                coinLabel = "XBT";
            }
        } else if (!tradeService.usesQuoteBalance(symbol, coin, marketType)) {
            available = balance;
            if (!(available > 0.0)) available = 0.0;
            coinLabel = AppUtils.stripParenthesized(coin);
        } else {
            available = availableBalance;
            if (!(available > 0.0)) available = 0.0;
            coinLabel = AppUtils.stripParenthesized(symbol);
        }

        // With leverage the reachable amount grows by the leverage factor
        if (leverageValue > 0) {
            // With 0.5 available and leverage 10 the maximum becomes 5; a positive result also
            // lets startRefresh apply the default percent.
            available *= leverageValue;
            if (available > 0) startRefresh();
        }

        view.showMaxAmount(available, coinLabel);
        view.refreshAmountHint();
    }

    /**
     * Shows only the inputs the order type needs; spot and margin markets hide them all. On
     * futures, limit price options go with Limit, StopLimit, LimitIfTouched and CL; the price
     * input and time in force with Limit, StopLimit and LimitIfTouched; the stop price with the
     * stop, if-touched, trailing and conditional types; the plain limit option with Limit except
     * on USDT perpetuals. The advanced section shows when any of the first four is shown, so CM on
     * futures gets only the stop price input and the advanced section.
     */
    private void configureOrderButtons(String type) {
        MarketDataListener view1 = view;
        view1.setAdvancedOptionsVisible(false);
        boolean needsFuturesSetup = false;

        if (!isFuturesType(marketType)) {
            view1.hideLimitPriceOptions();
        } else if (type.equalsIgnoreCase("Limit")
                || type.equalsIgnoreCase("StopLimit")
                || type.equalsIgnoreCase("LimitIfTouched")
                || type.equalsIgnoreCase("CL")) {
            view1.showLimitPriceOptions();
            needsFuturesSetup = true;
        } else {
            view1.hideLimitPriceOptions();
        }

        if (!isFuturesType(marketType)) {
            view1.hidePlainLimitOption();
        } else if (exchangeInfo != null && exchangeInfo.isUsdtPerpetual()) {
            view1.hidePlainLimitOption();
        } else if (type.equalsIgnoreCase("Limit")) {
            view1.showPlainLimitOption();
        } else {
            view1.hidePlainLimitOption();
        }

        if (!isFuturesType(marketType)) {
            view1.hidePriceInput();
        } else if (type.equalsIgnoreCase("Limit")
                || type.equalsIgnoreCase("StopLimit")
                || type.equalsIgnoreCase("LimitIfTouched")) {
            view1.showPriceInput();
            needsFuturesSetup = true;
        } else {
            view1.hidePriceInput();
        }

        view1.refreshOrderForm();
        if (!isFuturesType(marketType)) {
            view1.hideStopPriceInput();
        } else if (type.equalsIgnoreCase("StopLimit")
                || type.equalsIgnoreCase("Stop")
                || type.equalsIgnoreCase("LimitIfTouched")
                || type.equalsIgnoreCase("MarketIfTouched")
                || type.equalsIgnoreCase("TrailingStop")
                || type.equalsIgnoreCase("CL")
                || type.equalsIgnoreCase("CM")) {
            view1.showStopPriceInput();
            needsFuturesSetup = true;
        } else {
            view1.hideStopPriceInput();
        }

        if (!isFuturesType(marketType)) {
            view1.hideTimeInForce();
        } else if (type.equalsIgnoreCase("Limit")
                || type.equalsIgnoreCase("StopLimit")
                || type.equalsIgnoreCase("LimitIfTouched")) {
            view1.showTimeInForce();
            needsFuturesSetup = true;
        } else {
            view1.hideTimeInForce();
        }

        view1.updateAmountInput();
        view1.updateTotalInput();

        if (needsFuturesSetup) {
            view1.showAdvancedSection();
        } else {
            view1.hideAdvancedSection();
        }

        // The trigger type selector appears only on futures for Stop, MarketIfTouched, StopLimit,
        // LimitIfTouched and TrailingStop, the same types whose trigger line showConfirmation
        // prints.
        if (!isFuturesType(marketType)
                || (!type.equalsIgnoreCase("Stop")
                && !type.equalsIgnoreCase("MarketIfTouched")
                && !type.equalsIgnoreCase("StopLimit")
                && !type.equalsIgnoreCase("LimitIfTouched")
                && !type.equalsIgnoreCase("TrailingStop"))) {
            view1.hideTriggerTypeSelector();
        } else {
            view1.showTriggerTypeSelector();
        }
    }

    /**
     * Loads the selected pair into the form. With no instrument and no support from tradeService
     * it finishes the load once and leaves contractMode false. Otherwise it shows the header and
     * order types, checks isolated margin, restarts the refresh timer, requests open orders for
     * the candle chart or the order book for the depth panel, and fetches the coin balance.
     */
    private void loadSymbol(String pairName, boolean forceRefresh) {
        boolean hasInfo = exchangeInfo != null;

        if (!hasInfo) {
            hasInfo = tradeService.isPairSupported(symbol, pairName);
        }

        hasError = false;

        if (view == null) return;

        if (!hasInfo) {
            if (!dataReady) finishLoad(forceRefresh);
            contractMode = false;
            return;
        }

        dataReady = false;
        view.showTradingContent();
        view.resetOrderInputs();
        view.showExchangeInfo(symbol, coin, exchangeInfo);

        // The header name is the coin with the symbol removed when it ends with it, XBT written as
        // BTC and parenthesised parts stripped. When AccountConfig.expiryMonths is empty, coin
        // ETHXBT with symbol XBT gives ETH.
        String symbol = coin;
        if (AccountConfig.expiryMonths.length > 0) {
            symbol = AppUtils.removeStrings(symbol);
        }
        String cleanName = symbol.endsWith(this.symbol) ? symbol.replace(this.symbol, "") : symbol;
        cleanName = cleanName.replace("XBT", "BTC");
        cleanName = AppUtils.stripParenthesized(cleanName);

        String tag = purchaseManager.getCoinTag(cleanName);
        view.showCoinHeader(exchangeInfo, cleanName, tag);

        if (isFutures()) reloadTicker();

        loadOrderTypes(symbol, coin, marketType);

        // Isolated margin pairs keep trading disabled until checkIsolatedMargin answers; a false
        // result keeps it disabled.
        if (marketType.equalsIgnoreCase("MARGIN_ISO")) {
            view.disableMarginTrading();
            view.showMarginCheckProgress();
            tradeService.checkIsolatedMargin(symbol, coin, new ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    view.hideMarginCheckProgress();
                    if (result) {
                        view.enableMarginTrading();
                    } else {
                        view.disableMarginTrading();
                    }
                }
            });
        }

        // closing makes the next updateAmounts on a market with dynamic precision recompute
        // precision and order count for this pair; autoRefresh false makes the first candle draw a
        // full one.
        closing = true;
        autoRefresh = false;
        startRefreshTimer();

        if (purchaseManager.isChartEnabled() && chartType.equalsIgnoreCase("candle_stick")) requestOpenOrders();
        if (chartType.equalsIgnoreCase("depth")) refreshOrderBook();
        requestAssetBalance(coin);

        if (checkMarginType(marketType)) {
            requestTicker();
        }

        // From here on the pair counts as loaded for the timer handling in onResume, reloadData,
        // onStop and refreshOrderState.
        contractMode = true;
        view.onSymbolLoaded();
        if (ask > 0.0) startRefresh();
    }

    /**
     * Sets the starting order price once per pair from the configured source: last, ask or bid.
     * Any other source, or a value of zero or less, leaves the price unset, but priceLoaded is
     * still set so later ticks do not retry.
     */
    private void updatePriceFromSource(double last, double askVal, double bidVal) {
        if (priceLoaded) return;
        priceLoaded = true;

        // Picks the initial order price from the configured source
        String source = purchaseManager.getDefaultPriceSource();
        if (source != null) {
            double value = 0;
            if (source.equalsIgnoreCase("last")) {
                value = last;
            } else if (source.equalsIgnoreCase("ask")) {
                value = askVal;
            } else if (source.equalsIgnoreCase("bid")) {
                value = bidVal;
            }
            if (value > 0) setPrice(value);
        }

        if (confirmationShown) startRefresh();
    }

    /**
     * Selects the leverage option whose label matches value: 0 matches CR., and with a dot-decimal
     * locale 10 matches 10x and 12.5 matches 12.5x. No match leaves the selection as it was.
     */
    private void selectLeverage(double value) {
        if (leverageOptions == null) return;
        String selected = value == 0.0 ? "CR." : priceFormat.format(new BigDecimal(value).setScale(2, RoundingMode.HALF_DOWN)) + "x";
        int index = 0;
        for (String label : (ArrayList<String>) leverageOptions) {
            if (label.equalsIgnoreCase(selected)) {
                view.setSelectedLeverage(index);
                return;
            }
            index++;
        }
    }

    /**
     * Uses tradeService's title for the pair, or the symbol passed through removeStrings when the
     * title is null or empty.
     */
    private void updateTitle() {
        String fallback = AppUtils.removeStrings(symbol);
        String title = tradeService.getPairTitle(symbol, coin, marketType, false);
        if (title == null || title.isEmpty()) title = fallback;
        view.setPairTitle(title);
        view.setPrimaryCurrency(symbol);
    }

    /**
     * Picks the two-line sell label by order type: Limit and unknown types get the short-sell
     * label, Market the market label, Stop, StopLimit and TrailingStop the stop label, and the
     * if-touched types the take-profit label.
     */
    private void updateSellButton(String text, String style) {
        String label = context.getString(com.zalvelio.forbittrex.R.string.sell_short_two_lines);
        if (text != null) {
            if (text.equalsIgnoreCase("Limit")) {
                label = context.getString(com.zalvelio.forbittrex.R.string.sell_short_two_lines);
            } else if (text.equalsIgnoreCase("Market")) {
                label = context.getString(com.zalvelio.forbittrex.R.string.sell_market_two_lines);
            } else if (text.equalsIgnoreCase("Stop") || text.equalsIgnoreCase("StopLimit") || text.equalsIgnoreCase("TrailingStop")) {
                label = context.getString(com.zalvelio.forbittrex.R.string.sell_stop_two_lines);
            } else if (text.equalsIgnoreCase("MarketIfTouched") || text.equalsIgnoreCase("LimitIfTouched")) {
                label = context.getString(com.zalvelio.forbittrex.R.string.take_profit_two_lines);
            }
        }
        view.setSellButtonText(label, style);
    }

    private void showNotLoggedIn() {
        String message = context.getString(com.zalvelio.forbittrex.R.string.broker_user_not_logged_message);
        view.showLoginRequired(message);
    }

    // Applies the default amount percentage once; futures wait for leverage and base price
    private void startRefresh() {
        if (confirmationShown) return;
        confirmationShown = true;
        autoAdjust = false;

        // On futures the percent needs both leverage and a price; if either is missing the flag is
        // cleared again, unless a fill is awaited, so a later balance, leverage or symbol callback
        // retries.
        double percent = purchaseManager.getDefaultAmountPercent();
        if (isFuturesType(marketType)) {
            if (leverageValue > 0 && basePrice > 0) {
                applyAmountPercent(percent, true);
            } else if (!awaitingFill) {
                confirmationShown = false;
            }
        } else {
            applyAmountPercent(percent, true);
        }
    }

    /**
     * Shows the account label for logged-in users and hides it otherwise.
     */
    private void updateWalletDisplay() {
        if (purchaseManager.isLoggedIn()) {
            String label = purchaseManager.getAccountLabel();
            view.showAccountLabel(label);
        } else {
            view.hideAccountLabel();
        }
    }

    private void clearChartHighlight() {
        updateChartList(-1);
    }

    /**
     * Shows VOL: with the grouped volume of the candle at index; an index past the end is ignored.
     */
    private void showVolumeAt(int index) {
        if (candles == null || candles.size() <= index) return;
        ChartHistoryTickerItem item = (ChartHistoryTickerItem) candles.get(index);
        String volume = "VOL:" + AppUtils.formatWithGrouping(item.getVolume());
        view.setVolumeLabel(volume);
    }

    /**
     * Shows the secondary indicator's cached items with index highlighted, and callers pass -1
     * when no candle is selected; needs candles and cached data for that indicator.
     */
    private void updateChartList(int index) {
        if (candles != null) {
            ArrayList list = candlesRepository.getChartsIndicators(secondaryIndicator);
            if (list != null) view.showChartItems(list, index);
        }
    }

    /**
     * Clears the draft after a trade or market change: prices, amounts and the slider leverage go
     * to 0 and the cost shows 0 in the settle currency, XBT without instrument info. orderParams
     * is left untouched, so flags and stored prices survive.
     */
    private void resetOrderState() {
        amount = 0.0;
        triggerPrice = 0.0;
        bidPrice = 0.0;
        cost = 0.0;
        trailingStop = 0.0;
        averagePrice = 0.0;
        breakEven = 0.0;
        exposure = 0.0;
        basePrice = 0.0;
        quantity = 0.0;
        leverage = 0;
        firstLoad = false;

        view.resetTotals(accountMode);

        String currency = "XBT";
        ExchangeInfoItem info = exchangeInfo;
        if (info != null) currency = info.getSettleCurrency();

        view.showOrderCost(0.0, currency);
    }

    /**
     * Heavier reset for switching pairs: besides the draft it clears balance, precision, leverage
     * and its options, pending orders and the once-flags priceLoaded, confirmationShown and
     * triggerApplied, so the new pair gets its default price and amount percent again. Of
     * orderParams only the trigger, stop and best bid offer entries are removed.
     */
    private void resetMarketState() {
        triggerPrice = 0.0;
        bidPrice = 0.0;
        cost = 0.0;
        trailingStop = 0.0;
        averagePrice = 0.0;
        breakEven = 0.0;
        exposure = 0.0;
        basePrice = 0.0;
        quantity = 0.0;
        amount = 0.0;
        balance = 0.0;
        precision = 0;
        lastOrderCount = 0;
        selectedExecution = "NONE";
        orderParams.remove("TRIGGER_PRICE");
        orderParams.remove("STOP_PRICE");
        orderParams.remove("BEST_BID_OFFER");
        view.setAdvancedOptionsVisible(false);
        // Until refreshLeverageOptions refills this list, selectLeverage finds no match and
        // validateLeverage has no maximum to check against.
        leverageOptions.clear();
        leverageValue = 0.0;
        awaitingFill = false;
        confirmationShown = false;
        priceLoaded = false;
        triggerApplied = false;
        pendingOrders.clear();
        executionOptions.clear();
        executionOptions.add("NONE");
        view.setExecutionOptions(executionOptions, 0);
        view.setLeverageLabel("CR.");
        view.setPositionSummary("", symbol, coin);
        view.setPairTitle("");
        view.clearPriceInputs();
        view.resetOrderInputs();
        view.resetCostLabels(accountMode);
        view.clearAmountInputs();
        view.enableMarginTrading();
        view.resetProgress();
    }

    /**
     * Empties the order book, trades, open orders and chart, then resends the chart settings.
     */
    private void resetView() {
        view.clearOrderBook();
        view.clearTrades();
        view.clearOpenOrders();
        view.clearChart();
        pushChartSettings();
    }

    /**
     * Clears the position list and the order history shown by the view.
     */
    private void refreshPositions() {
        view.clearPositionList();
        view.clearOrderHistory();
    }

    /**
     * Used for the candle chart: drops the order book subscription, shows loading and makes sure
     * the refresh timer runs.
     */
    private void resetFeeds() {
        clearPendingRequest();
        notifyView(true);
        if (!hasRefreshTimer()) startRefreshTimer();
    }

    /**
     * Same steps as resetFeeds, used for the line chart.
     */
    private void resetFeedsLight() {
        clearPendingRequest();
        notifyView(true);
        if (!hasRefreshTimer()) startRefreshTimer();
    }

    /**
     * Used for the orders and positions panels: drops the order book subscription and shows
     * loading without touching the timer.
     */
    private void resetFeedsAlt() {
        clearPendingRequest();
        notifyView(true);
    }

    /**
     * Keeps or replaces the order book subscription for the depth panel and shows loading.
     */
    private void restartDepthFeed() {
        refreshOrderBook();
        notifyView(true);
    }

    private void loadStatusLabels() {
        orderStatusLabels = new ArrayList<>();
        orderStatusLabels.add(context.getString(com.zalvelio.forbittrex.R.string.open));
        orderStatusLabels.add(context.getString(com.zalvelio.forbittrex.R.string.closed));

        openStatusLabels = new ArrayList<>();
        openStatusLabels.add(context.getString(com.zalvelio.forbittrex.R.string.open));
    }

    /**
     * Restarts the five-second refresh; skipped while paused. With streaming on, the ticker is
     * fetched once from both endpoints and ticks only reload candles; without it each tick also
     * fetches the ticker. Ticks run on the Timer's own thread and reload candles while the candle
     * chart is shown or none are loaded yet.
     */
    private void startRefreshTimer() {
        if (paused) return;
        stopPolling();
        if (purchaseManager.isStreamingEnabled()) {
            reloadTicker2();
            requestTicker();
        }

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick already dispatched when stopPolling nulled the field stops here.
                if (refreshTimer == null) return;
                if (!purchaseManager.isStreamingEnabled()) reloadTicker2();
                if (chartType.equalsIgnoreCase("candle_stick") || candles == null) {
                    requestCandles(autoRefresh);
                    // Only the first tick after loadSymbol does a full draw; later ones redraw in
                    // place.
                    if (!autoRefresh) autoRefresh = true;
                }
            }
        }, 0L, 5000L);
    }

    /**
     * Repeats chartModel every 75 ms, about 13 steps a second, posting each step to the main
     * thread; toggleLiveUpdates sets chartModel before calling this, and paused blocks it.
     */
    private void startPolling() {
        if (paused) return;
        stopPollTimer();

        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (pollTimer == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handleStepAction(chartModel);
                    }
                });
            }
        }, 0L, 75L);
    }

    /**
     * Fills a progress bar over 6 seconds in 10 ms ticks, scaled to 0..10000: after 1.5 s the
     * value is 1500 * 10000 / 6000 = 2500.
     */
    private void startRetryCountdown() {
        cancelRetryTimer();
        retryTimer = new CountDownTimer(6000L, 10L) {
            @Override
            public void onFinish() {
                view.hideRetryProgress();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                view.setRetryProgress((int) ((6000L - millisUntilFinished) * 10000.0F / 6000.0F));
            }
        }.start();
    }

    /**
     * Same 6-second progress as the retry countdown, started after an order update; when it
     * finishes it also resets the view's progress.
     */
    private void startCooldownCountdown() {
        cancelCountdown();
        cooldownTimer = new CountDownTimer(6000L, 10L) {
            @Override
            public void onFinish() {
                view.hideCooldownProgress();
                view.resetProgress();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                view.setCooldownProgress((int) ((6000L - millisUntilFinished) * 10000.0F / 6000.0F));
            }
        }.start();
    }

    private void showPlacedNotFilled() {
        view.showOrderNotice(context.getString(com.zalvelio.forbittrex.R.string.sell_order_placed_not_filled), true, true);
    }

    private void showPartiallyFilled() {
        view.showOrderNotice(context.getString(com.zalvelio.forbittrex.R.string.order_partially_filled), true, true);
    }

    private void showCancelError() {
        String message = context.getString(com.zalvelio.forbittrex.R.string.order_could_not_cancel_error);
        view.showError(message);
    }

    /**
     * Does nothing when the presenter has no activity.
     */
    private void notifyActivity(String action) {
        if (activity != null) activity.showServiceError(action);
    }

    /**
     * Shows margin balance, available balance, owned amount, contract cost and liquidation price
     * with the pair's precision, plus XBT-rate conversions. Each conversion appears only for a
     * positive value and a positive rate: margin 2 at rate 0.5 reads 1.00 followed by accountMode.
     * An exception skips the rest of the update.
     */
    private void updateAmounts(double marginBalance, double availableBalance, double ownedAmount, double contractCost, double liquidationPrice) {
        try {
            // Hedge layout applies only when hedge mode is on and streaming is off.
            boolean hedgeMode = hedgeEnabled && !purchaseManager.isStreamingEnabled();

            if (closing && tradeService.supportsDynamicPrecision(marketType)) {
                precision = tradeService.getPrecision(symbol, coin, marginBalance, marketType);
                lastOrderCount = tradeService.getOrderCount(symbol, coin, marginBalance, marketType);
                closing = false;
            }

            double rate = accountService2.getRate(symbol, "XBT");
            String label = "";
            String equivalent = "";
            String childEquivalent = "";

            if (rate > 0) {
                if (marginBalance > 0) {
                    label = percentFormat.format(new BigDecimal(marginBalance * rate).setScale(8, RoundingMode.HALF_DOWN)) + " " + accountMode;
                }
                if (availableBalance > 0) {
                    equivalent = percentFormat.format(new BigDecimal(availableBalance * rate).setScale(8, RoundingMode.HALF_DOWN)) + " " + accountMode;
                }
                if (ownedAmount > 0) {
                    childEquivalent = percentFormat.format(new BigDecimal(rate * ownedAmount).setScale(8, RoundingMode.HALF_DOWN)) + " " + accountMode;
                }
            }

            view.showMarginBalance(marginBalance, precision, hedgeMode, label);
            view.showAvailableBalance(availableBalance, precision, hedgeMode, equivalent);
            view.showOwnedAmount(ownedAmount, precision, hedgeMode, childEquivalent);
            view.showContractCost(contractCost, precision, hedgeMode);
            view.showLiquidationPrice(liquidationPrice, precision, hedgeMode);
        } catch (Exception ignored) {}
    }
    private double stopPriceValue = 0.0;
    private double breakEvenPriceValue = 0.0;
    private double takeProfitPriceValue = 0.0;
    private double stopLossPriceValue = 0.0;
    private double trailingStopPriceValue = 0.0;
    private double totalAmountValue = 0.0;
    private double trailingPercentValue = 0.0;
    private boolean closePosition = false;
    private double availableMargin = 0.0;
    private boolean override = false;
    private String orderMode = "NORMAL";
    private boolean dontShowAgain;
    private String currency;
    private ArrayList amountPercentOptions = new ArrayList();
    private ArrayList limitOptions = new ArrayList();
    private ArrayList positionList;
    private ArrayList triggerOptions;

    /**
     * Same flow as fetchTicker through tradeService.fetchTicker, but prices are stored as bestBid
     * and bestAsk and market or best bid offer orders are priced from bestBid. If the presenter is
     * paused by the time the response arrives, the refresh timer is stopped.
     */
    private void requestTicker() {
        tradeService.fetchTicker(symbol, coin, marketType, new TickerListener() {
            @Override
            public void onResponse(TickerResponse response, GenericError error) {
                if (getView(OrderFormPresenter.this) == null) {
                    return;
                }
                if (error != null) {
                    return;
                }
                double bid = 0.0;
                double ask = 0.0;
                double target = 0.0;
                double stop = 0.0;
                double last = 0.0;
                if (error == null && response != null) {
                    bid = response.getBid();
                    ask = response.getAsk();
                    target = response.getMarkPrice();
                    stop = response.getIndexPrice();
                    last = response.getLastPrice();
                    // A NaN in any of the five prices drops the whole tick.
                    if (Double.isNaN(bid) && !Double.isInfinite(bid)) {
                        return;
                    }
                    if (Double.isNaN(ask) && !Double.isInfinite(ask)) {
                        return;
                    }
                    if (Double.isNaN(target) && !Double.isInfinite(target)) {
                        return;
                    }
                    if (Double.isNaN(stop) && !Double.isInfinite(stop)) {
                        return;
                    }
                    if (Double.isNaN(last) && !Double.isInfinite(last)) {
                        return;
                    }
                    OrderFormPresenter.this.bestBid = bid;
                    OrderFormPresenter.this.bestAsk = ask;
                    OrderFormPresenter.this.markPrice = target;
                    setIndexPrice(OrderFormPresenter.this, stop);
                    OrderFormPresenter.this.lastPrice = last;
                    OrderFormPresenter presenter = OrderFormPresenter.this;
                    presenter.updatePriceFromSource(last, ask, getBestBid(presenter));
                }
                boolean marginChecked = isBestBidOffer();
                if (getOrderType(OrderFormPresenter.this).equalsIgnoreCase("Market") || marginChecked) {
                    // Rounds the total to 8 decimals (0.123456789 becomes 0.12345679) before
                    // formatting. Double.valueOf then needs amountFormat2 to produce a dot decimal
                    // with no grouping, or it throws NumberFormatException.
                    BigDecimal total = (new BigDecimal(getBestBid(OrderFormPresenter.this))).setScale(8, RoundingMode.HALF_DOWN);
                    String totalStr = OrderFormPresenter.this.amountFormat2.format(total);
                    setBasePrice(OrderFormPresenter.this, Double.valueOf(totalStr));
                    getView(OrderFormPresenter.this).showLastPrice(getLastPrice(OrderFormPresenter.this));
                    OrderFormPresenter.this.setPriceText(totalStr);
                }
                // applyTickerPrices reorders its arguments into updateTicker's last, bid, ask,
                // mark, index order.
                applyTickerPrices(OrderFormPresenter.this, target, bid, ask, stop, last);
                if (OrderFormPresenter.this.paused) {
                    triggerStopPolling(OrderFormPresenter.this);
                }
            }
        });
    }

    static String getCurrency(OrderFormPresenter presenter) {
        return presenter.currency;
    }

    static void requestOpenOrdersRefresh(OrderFormPresenter presenter) {
        presenter.refreshOpenOrders();
    }

    /**
     * Drops the order book subscription and hides the loading indicator.
     */
    private void resetOrderFeeds() {
        clearPendingRequest();
        notifyView(false);
    }

    private void stopPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    static void triggerStopPolling(OrderFormPresenter presenter) {
        presenter.stopPolling();
    }

    private void refreshMarketView() {
        view.refreshMarketData();
    }

    private void cancelRetryTimer() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    static String getOrderType(OrderFormPresenter presenter) {
        return presenter.orderType;
    }

    static void dispatchOrderUpdates(OrderFormPresenter presenter, ArrayList list) {
        presenter.view.showChartOrders(list);
    }

    /**
     * Builds four rows of percent buttons for the current orderType, each with 1, 2, 3, 5 and 10
     * percent under one sign. Market, CM, TrailingStop, unknown types and a null value hide all
     * rows. MarketIfTouched, CL and LimitIfTouched make every row positive; Limit and OC only the
     * price row; Stop, SP and StopLimit none. The branch follows the orderType field, not value.
     */
    private void applyOrderTypeOptions(String value) {
        if (value != null) {
            boolean showPercents = true;
            boolean orderTypePlus = false;
            boolean amountPlus = false;
            boolean askPlus = false;
            boolean limitPlus = false;
            if (orderType.equalsIgnoreCase("Limit")) {
                orderTypePlus = true;
            } else if (orderType.equalsIgnoreCase("Market")) {
                showPercents = false;
            } else if (orderType.equalsIgnoreCase("Stop")) {
                orderTypePlus = false;
            } else if (orderType.equalsIgnoreCase("MarketIfTouched")) {
                orderTypePlus = true;
                amountPlus = true;
                askPlus = true;
                limitPlus = true;
            } else if (orderType.equalsIgnoreCase("SP")) {
                orderTypePlus = false;
            } else if (orderType.equalsIgnoreCase("CL")) {
                orderTypePlus = true;
                amountPlus = true;
                askPlus = true;
                limitPlus = true;
            } else if (orderType.equalsIgnoreCase("CM")) {
                showPercents = false;
                orderTypePlus = true;
                amountPlus = true;
                askPlus = true;
                limitPlus = true;
            } else if (orderType.equalsIgnoreCase("StopLimit")) {
                orderTypePlus = false;
            } else if (orderType.equalsIgnoreCase("LimitIfTouched")) {
                orderTypePlus = true;
                amountPlus = true;
                askPlus = true;
                limitPlus = true;
            } else if (orderType.equalsIgnoreCase("TrailingStop")) {
                showPercents = false;
            } else if (orderType.equalsIgnoreCase("OC")) {
                orderTypePlus = true;
            } else {
                showPercents = false;
            }
            if (showPercents) {
                String prefixA = orderTypePlus ? "+" : "-";
                orderTypeTitles.clear();
                orderTypeTitles.add(prefixA + "1%");
                orderTypeTitles.add(prefixA + "2%");
                orderTypeTitles.add(prefixA + "3%");
                orderTypeTitles.add(prefixA + "5%");
                orderTypeTitles.add(prefixA + "10%");
                String prefixB = amountPlus ? "+" : "-";
                amountPercentOptions.clear();
                amountPercentOptions.add(prefixB + "1%");
                amountPercentOptions.add(prefixB + "2%");
                amountPercentOptions.add(prefixB + "3%");
                amountPercentOptions.add(prefixB + "5%");
                amountPercentOptions.add(prefixB + "10%");
                String prefixC = askPlus ? "+" : "-";
                askLevels.clear();
                askLevels.add(prefixC + "1%");
                askLevels.add(prefixC + "2%");
                askLevels.add(prefixC + "3%");
                askLevels.add(prefixC + "5%");
                askLevels.add(prefixC + "10%");
                String prefixD = limitPlus ? "+" : "-";
                limitOptions.clear();
                limitOptions.add(prefixD + "1%");
                limitOptions.add(prefixD + "2%");
                limitOptions.add(prefixD + "3%");
                limitOptions.add(prefixD + "5%");
                limitOptions.add(prefixD + "10%");
                view.setPercentOptions(orderTypeTitles, amountPercentOptions, askLevels, limitOptions);
                view.showOrderTypePercents();
                view.showAmountPercents();
                view.showAskPercents();
                view.showLimitPercents();
            } else {
                view.hideOrderTypePercents();
                view.hideAmountPercents();
                view.hideAskPercents();
                view.hideLimitPercents();
            }
        } else {
            view.hideOrderTypePercents();
            view.hideAmountPercents();
            view.hideAskPercents();
            view.hideLimitPercents();
        }
    }

    private void cancelCountdown() {
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
            cooldownTimer = null;
        }
    }

    /**
     * Sets the units from a share of availableBalance. On futures the share is margin that
     * tradeService converts to units from the prices, the slider leverage and the order type: 25
     * percent of 200 gives 50 margin. Elsewhere the share itself becomes the units. applyPrice
     * then rounds them and recomputes the total.
     */
    private void applyAmountPercent(double percent, boolean manual) {
        isFuturesType(marketType);
        if (isFuturesType(marketType)) {
            double margin = availableBalance * percent / 100.0;
            applyPrice(tradeService.calculateOrderAmount(symbol, coin, marketType, limitPrice, triggerPrice, lastPrice, margin, leverage, orderType), true, manual);
        } else {
            isFuturesType(marketType);
            applyPrice(availableBalance * percent / 100.0, true, manual);
        }
    }

    static double getLastPrice(OrderFormPresenter presenter) {
        return presenter.lastPrice;
    }

    static void requestBalanceRefresh(OrderFormPresenter presenter) {
        presenter.requestAvailableBalance();
    }

    /**
     * Lays out the order form for the current market: clears the coin, resets the inputs and, on
     * futures, restores the saved trigger type into orderParams and selects its position. Ends
     * with the per-type visibility from configureOrderButtons.
     */
    private void loadOrderForm() {
        hedgeEnabled = purchaseManager.isHedgeModeEnabled();
        coin = "";
        closePosition = false;
        view.setBidLevels(bidLevels);
        view.setOrderBookRows(orderBookRows, 0);
        view.resetInputs();
        view.setTriggerOptions(triggerOptions, 0);
        if (isFuturesType(marketType)) {
            String savedTriggerType = purchaseManager.getTriggerType();
            orderParams.put("TRIGGER_TYPE", savedTriggerType);
            String[] typeArray = OrderTypeNames.priceTypeNames;
            int index = 0;
            int triggerTypePos = 0;
            int length = typeArray.length;
            while (true) {
                if (index >= length) {
                    break;
                } else if (typeArray[index].equalsIgnoreCase(savedTriggerType)) {
                    break;
                } else {
                    triggerTypePos++;
                    index++;
                }
            }
            // falls back to the first entry when the saved trigger type is not listed
            if (triggerTypePos >= OrderTypeNames.priceTypeNames.length) {
                triggerTypePos = 0;
            }
            view.setPositionList(positionList, triggerTypePos);
        }
        view.updatePriceInput();
        view.updateTriggerInput();
        view.updateStopInput();
        if (isFuturesType(marketType)) {
            view.showFuturesOptions();
        } else {
            view.hideFuturesOptions();
        }
        view.setOrderParams(orderParams);
        configureOrderButtons(orderType);
        view.updateAmountInput();
        view.updateTotalInput();
        view.updateSummary();
    }

    /**
     * Cancels the order book subscription and empties lastRequestKey, which makes the next
     * refreshOrderBook subscribe again and makes pending callbacks drop their response.
     */
    private void clearPendingRequest() {
        if (orderBookListener != null) {
            tradeService.cancelRequest(orderBookListener);
            orderBookListener = null;
        }
        lastRequestKey = "";
    }

    /**
     * Checks typed leverage against the largest option, read from the last label without its x
     * (100x gives 100) when there are at least two options. Null fails without a message and empty
     * fails with one. With no usable maximum the value passes; above the maximum fails with a
     * message naming it; a negative value fails silently; 0 up to the maximum passes.
     */
    private boolean validateLeverage(String leverage) {
        if (leverage != null) {
            if (leverage.isEmpty()) {
                view.showError(context.getString(com.zalvelio.forbittrex.R.string.introduce_leverage_value_error_text));
                return false;
            }
            try {
                double maxInstrumentLeverageNumber = 0.0d;
                double totalLeverageNumber = 0.0d;
                if (leverageOptions != null && leverageOptions.size() > 1) {
                    try {
                        maxInstrumentLeverageNumber = Double.valueOf(((String) leverageOptions.get(leverageOptions.size() - 1)).replace("x", ""));
                        totalLeverageNumber = Double.valueOf(leverage);
                    } catch (Exception e) {
                        totalLeverageNumber = 0.0d;
                    }
                }
                if (maxInstrumentLeverageNumber == 0.0d) {
                    return true;
                }
                if (totalLeverageNumber < 0.0d || totalLeverageNumber > maxInstrumentLeverageNumber) {
                    if (totalLeverageNumber > maxInstrumentLeverageNumber) {
                        view.showError(String.format(context.getString(com.zalvelio.forbittrex.R.string.max_leverage_value_error_text), Double.valueOf(maxInstrumentLeverageNumber)));
                        return false;
                    }
                } else {
                    return true;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }

    static String getSymbol(OrderFormPresenter presenter) {
        return presenter.symbol;
    }

    static void requestPositionRefresh(OrderFormPresenter presenter) {
        presenter.refreshPositions();
    }

    /**
     * Applies one step of a held button. Each ADD and REMOVE pair acts on one field: units
     * (amount), trigger price, stop price (bidPrice), stop OCO price (cost) and order price
     * (basePrice). action must not be null, since a switch on null throws.
     */
    private void handleStepAction(TradingConstants.PriceModifyAction action) {
        switch (action) {
            case ADD_UNITS:
                accumulateTotal();
                return;
            case REMOVE_UNITS:
                reduceMargin();
                return;
            case ADD_TRIGGER_PRICE:
                accumulateRate();
                return;
            case REMOVE_TRIGGER_PRICE:
                reduceTriggerPrice();
                return;
            case ADD_STOP_PRICE:
                accumulateStopTrigger();
                return;
            case REMOVE_STOP_PRICE:
                reduceLimitPrice();
                return;
            case ADD_STOP_OCO_PRICE:
                accumulateTakeProfit();
                return;
            case REMOVE_STOP_OCO_PRICE:
                reduceEntryPrice();
                return;
            case ADD_PRICE:
                accumulatePrice();
                return;
            case REMOVE_PRICE:
                reduceStopLoss();
                return;
            default:
                return;
        }
    }

    /**
     * Cancels the refresh timer and, when streaming is on and the presenter is not paused, the
     * ticker stream; the step-button pollTimer is left alone.
     */
    private void stopPolling() {
        if (purchaseManager.isStreamingEnabled() && !paused) {
            stopTickerStream();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Accepts an indicator only when each period-type setting lies in 1 to 999 (SAR steps above 0
     * up to 999), MACD's fast period is below its slow one and EMV's volume divisor is above 1000
     * and at most 1,000,000,000. OBV always passes; null and unlisted types fail. MACD 12/26/9
     * passes and 26/12/9 fails.
     */
    private boolean validateIndicator(NewChartIndicatorItem item) {
        boolean result = false;
        if (item != null) {
            if (item instanceof MAIndicatorItem) {
                MAIndicatorItem indicator = (MAIndicatorItem) item;
                result = indicator.getLength() > 0 && indicator.getLength() <= 999;
            } else if (item instanceof EMAIndicatorItem) {
                EMAIndicatorItem indicator = (EMAIndicatorItem) item;
                result = indicator.getLength() > 0 && indicator.getLength() <= 999;
            } else if (item instanceof WMAIndicatorItem) {
                WMAIndicatorItem indicator = (WMAIndicatorItem) item;
                result = indicator.getLength() > 0 && indicator.getLength() <= 999;
            } else if (item instanceof BOLLIndicatorItem) {
                BOLLIndicatorItem indicator = (BOLLIndicatorItem) item;
                result = indicator.getBandPeriod() > 0 && indicator.getBandPeriod() <= 999 && indicator.getBandWidth() > 0 && indicator.getBandWidth() <= 999;
            } else if (item instanceof SARIndicatorItem) {
                SARIndicatorItem indicator = (SARIndicatorItem) item;
                result = indicator.getStep() > 0.0d && indicator.getStep() <= 999.0d && indicator.getMaxStep() > 0.0d && indicator.getMaxStep() <= 999.0d;
            } else if (item instanceof VWAPIndicatorItem) {
                VWAPIndicatorItem indicator = (VWAPIndicatorItem) item;
                result = indicator.getPeriod() > 0 && indicator.getPeriod() <= 999;
            } else if (item instanceof MACDIndicatorItem) {
                MACDIndicatorItem indicator = (MACDIndicatorItem) item;
                result = indicator.getFastPeriod() > 0 && indicator.getFastPeriod() <= 999 && indicator.getSlowPeriod() > 0 && indicator.getSlowPeriod() <= 999 && indicator.getSignalPeriod() > 0 && indicator.getSignalPeriod() <= 999 && indicator.getFastPeriod() < indicator.getSlowPeriod();
            } else if (item instanceof KDJIndicatorItem) {
                KDJIndicatorItem indicator = (KDJIndicatorItem) item;
                result = indicator.getCalcPeriod() > 0 && indicator.getCalcPeriod() <= 999 && indicator.getKSmoothing() > 0 && indicator.getKSmoothing() <= 999 && indicator.getDSmoothing() > 0 && indicator.getDSmoothing() <= 999;
            } else if (item instanceof RSIIndicatorItem) {
                RSIIndicatorItem indicator = (RSIIndicatorItem) item;
                result = indicator.getLength() > 0 && indicator.getLength() <= 999;
            } else if (item instanceof StochRSIIndicatorItem) {
                StochRSIIndicatorItem indicator = (StochRSIIndicatorItem) item;
                result = indicator.getRsiLength() > 0 && indicator.getRsiLength() <= 999 && indicator.getStochLength() > 0 && indicator.getStochLength() <= 999 && indicator.getKSmoothing() > 0 && indicator.getKSmoothing() <= 999 && indicator.getDSmoothing() > 0 && indicator.getDSmoothing() <= 999;
            } else if (item instanceof TRIXIndicatorItem) {
                TRIXIndicatorItem indicator = (TRIXIndicatorItem) item;
                result = indicator.getTrixPeriod() > 0 && indicator.getTrixPeriod() <= 999 && indicator.getSignalPeriod() > 0 && indicator.getSignalPeriod() <= 999;
            } else if (item instanceof OBVIndicatorItem) {
                result = true;
            } else if (item instanceof WRIndicatorItem) {
                WRIndicatorItem indicator = (WRIndicatorItem) item;
                result = indicator.getPeriod() > 0 && indicator.getPeriod() <= 999;
            } else if (item instanceof CCIIndicatorItem) {
                CCIIndicatorItem indicator = (CCIIndicatorItem) item;
                result = indicator.getPeriod() > 0 && indicator.getPeriod() <= 999;
            } else if (item instanceof ROCIndicatorItem) {
                ROCIndicatorItem indicator = (ROCIndicatorItem) item;
                result = indicator.getPeriod() > 0 && indicator.getPeriod() <= 999;
            } else if (item instanceof ATRIndicatorItem) {
                ATRIndicatorItem indicator = (ATRIndicatorItem) item;
                result = indicator.getPeriod() > 0 && indicator.getPeriod() <= 999;
            } else if (item instanceof DMIIndicatorItem) {
                DMIIndicatorItem indicator = (DMIIndicatorItem) item;
                result = indicator.getPeriod() > 0 && indicator.getPeriod() <= 999 && indicator.getAdxPeriod() > 0 && indicator.getAdxPeriod() <= 999;
            } else if (item instanceof PSYIndicatorItem) {
                PSYIndicatorItem indicator = (PSYIndicatorItem) item;
                result = indicator.getPeriod() > 0 && indicator.getPeriod() <= 999;
            } else if (item instanceof MTMIndicatorItem) {
                MTMIndicatorItem indicator = (MTMIndicatorItem) item;
                result = indicator.getPeriod() > 0 && indicator.getPeriod() <= 999;
            } else if (item instanceof EMVIndicatorItem) {
                EMVIndicatorItem indicator = (EMVIndicatorItem) item;
                result = indicator.getPeriod() > 0 && indicator.getPeriod() <= 999 && indicator.getVolumeDivisor() > 1000 && indicator.getVolumeDivisor() <= 1000000000;
            }
        }
        return result;
    }

    static boolean isConfirmationShown(OrderFormPresenter presenter) {
        return presenter.confirmationShown;
    }

    static void requestOrderBookRefresh(OrderFormPresenter presenter) {
        presenter.refreshOrderBook();
    }

    private void stopTickerStream() {
        tradeService.stopTickerUpdates();
    }

    private boolean checkMarginType(String marketTypeValue) {
        if (marketTypeValue != null) {
            marketTypeValue.equalsIgnoreCase("MARGIN");
            marketTypeValue.equalsIgnoreCase("MARGIN_ISO");
            marketTypeValue.equalsIgnoreCase("FUTURES");
        }
        return false;
    }

    static boolean isDontShowAgain(OrderFormPresenter presenter) {
        return presenter.dontShowAgain;
    }

    static void onLeverageSelected(OrderFormPresenter presenter, int index) {
        presenter.selectLeverage(index);
    }

    static double getBestBid(OrderFormPresenter presenter) {
        return presenter.bestBid;
    }

    static void applyTickerPrices(OrderFormPresenter presenter, double target, double bid, double ask, double stop, double last) {
        updateTicker(presenter, last, bid, ask, target, stop);
    }

    /**
     * Shows the ticker's prices, keyed by the trigger price names and BID and ASK.
     */
    static void updateTicker(OrderFormPresenter presenter, double last, double bid, double ask, double mark, double index) {
        HashMap<String, Double> prices = new HashMap<>();
        prices.put("LAST_PRICE", last);
        prices.put("BID", bid);
        prices.put("ASK", ask);
        prices.put("MARK_PRICE", mark);
        prices.put("INDEX_PRICE", index);
        presenter.view.showTickerPrices(prices);
    }
    private ArrayList baseCurrencies;
    private boolean flagA = false;
    private boolean flagB = false;
    private String leverageText;
    private String listKey2;
    private String orderTabFilter;
    private PositionListProvider positionListProvider;
    private String positionMode = "";

    /**
     * Redraws candles, volume and indicators without animation, for timer refreshes and chart type
     * switches. Visibility flags are updated first so only the chosen panels are drawn, and old
     * indicator overlays are cleared before the redraw.
     */
    private void reloadChartSeries(ArrayList data) {
        this.updateIndicatorCharts();
        if (this.indicatorsEnabled && this.candlesRepository.hasIndicators()) {
            this.view.clearIndicatorOverlays();
        }

        this.view.showChartSeries(data, this.chartType, false);
        if (this.volumeVisible) {
            this.view.showMiddleIndicator(data, false);
            this.showLatestVolume();
        }

        if (this.indicatorsEnabled) {
            this.candlesRepository.computeIndicator(this.mainIndicator, this.candles, true, series -> {
                getView(this).showLeftIndicator(series, this.chartType, false);
                requestOpenOrdersRefresh(this);
            });
            if (this.secondaryIndicatorVisible) {
                this.candlesRepository.computeIndicator(this.secondaryIndicator, this.candles, false, series -> {
                    getView(this).showRightIndicator(this.candles, series, false);
                    callRefreshSecondaryIndicator(this);
                });
            }
        }

    }

    /**
     * Switches the bottom panel to chartType and restarts the feeds it needs; nothing happens
     * while paused. Candle and line charts take their indicator codes from candlesRepository
     * (blank when indicators are off), redraw from the cached candles and reload the open order
     * markers; depth restarts the order book; orders and positions drop the book and show their
     * lists. The view is told the selection at the end for every type.
     */
    private void applyChartType() {
        if (this.paused) {
            return;
        }

        if (this.chartType.equalsIgnoreCase("candle_stick")) {
            resetFeeds();
            this.mainIndicator = this.candlesRepository.getLeftIndicator();
            this.volumeIndicator = this.candlesRepository.getMiddleIndicator();
            this.secondaryIndicator = this.candlesRepository.getRightIndicator();
            if (indicatorsEnabled) {
                this.mainIndicator = this.candlesRepository.getLeftIndicator();
                this.volumeIndicator = this.candlesRepository.getMiddleIndicator();
                this.secondaryIndicator = this.candlesRepository.getRightIndicator();
            } else {
                this.mainIndicator = "";
                this.volumeIndicator = "";
                this.secondaryIndicator = "";
            }

            this.reloadChartSeries(this.candles);
            if (!this.favorite) {
                this.requestOpenOrders();
            }
        } else if (this.chartType.equalsIgnoreCase("linear")) {
            resetFeedsLight();
            if (this.indicatorsEnabled) {
                this.mainIndicator = this.candlesRepository.getLeftIndicator();
                this.volumeIndicator = this.candlesRepository.getMiddleIndicator();
                this.secondaryIndicator = this.candlesRepository.getRightIndicator();
            } else {
                this.mainIndicator = "";
                this.volumeIndicator = "";
                this.secondaryIndicator = "";
            }

            this.reloadChartSeries(this.candles);
            if (!this.favorite) {
                this.requestOpenOrders();
            }
        } else if (this.chartType.equalsIgnoreCase("depth")) {
            restartDepthFeed();
        } else if (this.chartType.equalsIgnoreCase("orders")) {
            resetFeedsAlt();
            this.view.showOrders(this.baseCurrencies, this.pageIndex, this.orderTabFilter, this.symbol, this.coin);
        } else if (this.chartType.equalsIgnoreCase("positions")) {
            resetFeedsAlt();
            this.view.showPositions(this.openStatusLabels, this.positionTabIndex, this.orderTabFilter, this.symbol, this.coin);
        }

        this.view.updateChartSelection(this.chartType, this.orderTabFilter);
    }

    static OrdersRepository.OrderBookListener getOrderBookListener(OrderFormPresenter presenter) {
        return presenter.orderBookListener;
    }

    static void triggerPartiallyFilled(OrderFormPresenter presenter) {
        presenter.showPartiallyFilled();
    }

    /** On an inverse market the order is weighed by its value in the balance's coin (quantity). */
    private boolean isBalanceInsufficient() {
        return (isInverseMarket() ? quantity : amount) > balance;
    }

    /**
     * Inverse pricing covers contract-priced pairs, every FUTURES market and instruments flagged
     * inverse or coin-settled; calculateMarginCost, calculateNotional and calculateQuantity switch
     * to tradeService's effective price in this case.
     */
    private boolean isInverseMarket() {
        return this.isContractsMode() || this.marketType.equalsIgnoreCase("FUTURES") || this.exchangeInfo != null && (this.exchangeInfo.isInverse() || this.exchangeInfo.isCoinSettled());
    }

    static ApiKeyService getTradeService(OrderFormPresenter presenter) {
        return presenter.tradeService;
    }

    static void triggerPlacedNotFilled(OrderFormPresenter presenter) {
        presenter.showPlacedNotFilled();
    }

    /**
     * Shows the positions tradeService's provider returns for this symbol, coin and market type.
     */
    private void loadPositionList() {
        ArrayList list = this.positionListProvider.getPositionList(this.symbol, this.coin, this.marketType);
        this.view.showPositionList(list);
    }

    private void notifyView(boolean isLoading) {
        MarketDataListener view = this.view;
        if (view != null) {
            view.showLoading(isLoading);
        }
    }

    /**
     * Delegates to tradeService.calculateOrderCost, adding amount2 and limitPrice to its three
     * arguments; callers pass amount, basePrice and leverageValue and show the result as the order
     * cost.
     */
    public double calculateAverage(double entryPrice, double currentPrice, double reference) {
        return this.tradeService.calculateOrderCost(this.symbol, this.coin, this.marketType, this.amount2, this.limitPrice, currentPrice, entryPrice, reference, this.orderType);
    }

    public void refreshAfterClose() {
        this.cancelCountdown();
        this.view.onOrderClosed();
    }

    public void showCancelConfirmation(OrderDetailResponse detail) {
        String message = this.context.getString(R.string.cancel_order_confirmation_text);
        this.view.showCancelConfirmation(detail, message);
    }

    /**
     * Cost of an order: contract multiplier times amount, divided by the effective price on
     * inverse markets whose margin is in the base. Multiplier 1, amount 100 and effective price
     * 50000 give 0.002.
     */
    public double calculateMarginCost(double amount, double quantity) {
        double baseAmount = this.tradeService.getContractMultiplier(this.symbol, this.coin) * amount;
        if (this.isInverseMarket()) {
            double inverseBase = this.tradeService.getEffectivePrice(quantity, this.symbol, this.coin);
            boolean inverseMargin = this.tradeService.isMarginInBase(this.symbol, this.coin, this.marketType);
            if (inverseBase > 0.0D && inverseMargin) {
                baseAmount /= inverseBase;
            }
        }

        return baseAmount;
    }

    public void enableTickerOnly() {
        this.view.setTickerEnabled(true);
    }

    /**
     * Replaces the leverage options for the pair, shows them with the current leverage at two
     * decimals and selects the matching label.
     */
    public void refreshLeverageOptions() {
        ArrayList options = this.positionModeRepository.getLeverageOptions(this.symbol, this.coin);
        String formattedRange = this.priceFormat.format((new BigDecimal(this.leverageValue)).setScale(2, RoundingMode.HALF_DOWN));
        this.leverageOptions.clear();
        this.leverageOptions.addAll(options);
        this.view.showLeverageOptions(this.leverageOptions, formattedRange);
        this.selectLeverage(this.leverageValue);
    }

    /**
     * Cancels one order; success arrives through onError with a null error and drops the id from
     * pendingOrders, while onTradeResult does nothing.
     */
    public void cancelOrder(final OrderDetailResponse detail) {
        String tradingMarket = detail.getTradingMarket();
        String symbol = detail.getSymbol();
        final String orderUuid = detail.getOrderUuid();
        boolean isBuy = detail.isBuy();
        this.tradeService.cancelOrder(tradingMarket, symbol, orderUuid, isBuy, new BrokerTradeCallback() {
            @Override
            public void onTradeResult(BrokerTradeResult result) {
            }

            @Override
            public void onError(GenericError error) {
                if (view != null && !OrderFormPresenter.this.destroyed) {
                    if (error == null) {
                        OrderFormPresenter.this.pendingOrders.remove(orderUuid);
                    } else {
                        OrderFormPresenter.this.showCancelError();
                    }

                }
            }
        });
    }

    /**
     * Order total from a price and units: price times units, or effective price times units on
     * inverse markets with a positive price. Price 20 and 5 units give 100.
     */
    public double calculateNotional(double amount, double quantity) {
        return this.isInverseMarket() && amount > 0.0D ? this.tradeService.getEffectivePrice(amount, this.symbol, this.coin) * quantity : amount * quantity;
    }

    public void notifyBaseCurrency() {
        this.view.showBaseCurrency(this.baseCurrency);
    }

    public void cancelAndRefresh(OrderDetailResponse detail) {
        this.cancelOrder(detail);
        this.cancelCountdown();
        this.view.onOrderClosed();
    }

    /**
     * Units from a price and a total: total divided by the price, or by the effective price on
     * inverse markets. Price 20 and total 100 give 5; a zero divisor gives 0.
     */
    public double calculateQuantity(double amount, double total) {
        double base = amount;
        if (this.isInverseMarket()) {
            base = this.tradeService.getEffectivePrice(amount, this.symbol, this.coin);
        }

        return base == 0.0D ? 0.0D : total / base;
    }

    public void reloadChartState() {
        this.updateWalletDisplay();
        this.refreshView();
        this.refreshPositions();
    }

    /**
     * Creates an isolated margin account. An error is explained by the first match of: no network,
     * invalid API keys, the server message, a generic text; updateLeverage, updateMarginType and
     * changePositionMode follow the same order.
     */
    public void changeMarginMode(String symbol, String mode) {
        this.view.showCreateMarginProgress();
        this.tradeService.createIsolatedMarginAccount(symbol, mode, new FaultCallback() {
            @Override
            public void onError(GenericError error) {
                if (view == null || OrderFormPresenter.this.destroyed) {
                    return;
                }
                view.hideCreateMarginProgress();
                if (error != null) {
                    String message;
                    if (!NetworkMonitor.getInstance(context).isConnected()) {
                        message = context.getString(R.string.connection_error);
                    } else if (!tradeService.hasValidApiKeys()) {
                        message = context.getString(R.string.invalid_api_keys_error);
                    } else {
                        message = error.getMessage();
                        if (message == null || message.isEmpty()) {
                            message = context.getString(R.string.create_margin_iso_account_error);
                        }
                    }
                    view.showMarginError(message);
                } else {
                    view.onMarginAccountCreated();
                }
            }
        });
    }

    public void closeOrderView() {
        this.cancelCountdown();
        this.view.closeOrderPanel();
    }

    /**
     * Loads the account leverage and margin type for the pair. A positive short leverage takes
     * precedence over the general value. Leverage 0 shows as the cross label, ISOLATED and CROSS
     * get localised labels and other margin types show raw. Futures then retry startRefresh now
     * that leverage is known.
     */
    public void reloadTicker() {
        this.positionModeRepository.loadLeverage(this.symbol, this.coin, new LeverageCallback() {
            @Override
            public void onResponse(LeverageItem response, GenericError error) {
                if (view == null || OrderFormPresenter.this.destroyed) {
                    return;
                }
                if (error == null && response != null) {
                    try {
                        double levVal = response.getLeverage();
                        String extra = response.getMarginType();

                        if (response.getShortLeverage() > 0.0) {
                            levVal = response.getShortLeverage();
                        }

                        OrderFormPresenter.this.leverageValue = levVal;
                        OrderFormPresenter.this.leverageText = String.valueOf(levVal);
                        OrderFormPresenter.this.marginType = extra;
                        OrderFormPresenter.this.pendingRefresh = true;

                        String displayLev = priceFormat.format(new BigDecimal(levVal).setScale(2, RoundingMode.HALF_DOWN));
                        if (displayLev != null && displayLev.equalsIgnoreCase("0")) {
                            displayLev = context.getString(R.string.cross_reduced_upper);
                        }

                        view.showLeverage(displayLev);

                        String quoteCurrency = OrderFormPresenter.this.marginType;
                        String mode = quoteCurrency.equalsIgnoreCase("ISOLATED") ? context.getString(R.string.isolated_reduced_upper) : (OrderFormPresenter.this.marginType.equalsIgnoreCase("CROSS") ? context.getString(R.string.cross_reduced_upper) : OrderFormPresenter.this.marginType);
                        view.showMarginMode(mode, OrderFormPresenter.getSymbol(OrderFormPresenter.this), OrderFormPresenter.this.coin);

                        if (OrderFormPresenter.this.isFutures()) {
                            OrderFormPresenter.this.startRefresh();
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        });
    }

    /**
     * Persists and applies a new panel and sub-tab; a pair equal to the current one, ignoring
     * case, changes nothing. applyChartType is posted to the main looper, so it runs as a later
     * main-thread message.
     */
    public void setChartTypeAndTimeframe(String chartType, String interval) {
        if (this.chartType.equalsIgnoreCase(chartType) &&
                this.orderTabFilter.equalsIgnoreCase(interval)) {
            return;
        }
        this.chartType = chartType;
        this.orderTabFilter = interval;
        this.purchaseManager.setChartType(chartType);
        this.purchaseManager.setChartTimeframe(this.orderTabFilter);
        pushChartSettings();
        (new Handler(this.context.getMainLooper())).post(() -> {

            this.applyChartType();
        });
    }

    /**
     * HIDDEN set to true is listed among the options in showConfirmation.
     */
    public void setHiddenFlag(boolean hidden) {
        if (hidden) {
            this.orderParams.put("HIDDEN", "true");
        } else {
            this.orderParams.put("HIDDEN", "false");
        }
    }

    public void showLastResponse() {
        this.view.showLastResponse(this.lastResponseId);
    }

    /**
     * Stores the main indicator code; a non-empty code is recomputed and drawn, then its values
     * are shown at the candle the view reports as selected, while an empty code clears the
     * indicator.
     */
    public void setLeftIndicatorInterval(String code) {
        this.mainIndicator = code;
        this.candlesRepository.setLeftIndicator(code);
        if (!this.mainIndicator.isEmpty()) {
            this.candlesRepository.computeIndicator(this.mainIndicator, this.candles, true, series -> {

                getView(this).showLeftIndicator(series, this.chartType, false);
                int currentMargin = getView(this).getMarketState();
                this.showOrdersAt(currentMargin);
            });
        } else {
            this.view.clearLeftIndicator();
            ArrayList series1 = new ArrayList();
            this.view.showIndicatorSeries(series1, chartType);
        }

    }

    /**
     * Lowers the order price by one price step, never below 0, and routes the text through
     * setPriceText so tick rounding and the derived total are redone; price 0.3 with step 0.5
     * gives 0.
     */
    public void reduceStopLoss() {
        double step = this.tradeService.getPriceStep(this.symbol, this.coin, this.marketType);
        this.basePrice -= step;
        this.basePrice = Math.max(0.0D, this.basePrice);
        this.setPriceText(this.quantityFormat.format(this.basePrice));
        this.view.onStopLossReduced();
    }

    public void noop() {
    }

    /**
     * Steps the stop loss (exposure) down the same way, re-rounded through updateStopLossPrice.
     */
    public void reduceTakeProfit() {
        double step = this.tradeService.getPriceStep(this.symbol, this.coin, this.marketType);
        this.exposure -= step;
        this.exposure = Math.max(0.0D, this.exposure);
        this.updateStopLossPrice(this.quantityFormat.format(this.exposure));
        this.view.onTakeProfitReduced();
    }

    /**
     * Stores the volume indicator code and updates chart visibility; a non-empty code redraws the
     * volume series from the cached candles.
     */
    public void setMiddleIndicatorInterval(String code) {
        this.volumeIndicator = code;
        this.candlesRepository.setMiddleIndicator(code);
        updateIndicatorCharts();
        if (!code.isEmpty()) {
            this.view.showMiddleIndicator(this.candles, false);
            this.view.refreshMiddleIndicator();
        }
    }

    /**
     * Steps the stop OCO price (cost) down, clamped at 0, and re-rounds it through
     * setStopOcoPrice.
     */
    public void reduceEntryPrice() {
        double step = this.tradeService.getPriceStep(this.symbol, this.coin, this.marketType);
        this.cost -= step;
        this.cost = Math.max(0.0D, this.cost);
        this.setStopOcoPrice(this.quantityFormat.format(this.cost));
        this.view.onEntryPriceReduced();
    }

    /**
     * Stores the secondary indicator code; a non-empty code is recomputed, drawn and highlighted
     * at the candle the view reports as selected.
     */
    public void setRightIndicatorInterval(String code) {
        this.secondaryIndicator = code;
        this.candlesRepository.setRightIndicator(code);
        updateIndicatorCharts();
        if (!this.secondaryIndicator.isEmpty()) {
            this.candlesRepository.computeIndicator(this.secondaryIndicator, this.candles, false, series -> {

                getView(this).showRightIndicator(this.candles, series, false);
                int currentMarketSafe = getView(this).getMarketState();
                this.updateChartList(currentMarketSafe);
                getView(this).refreshRightIndicator();
            });
        }
    }

    /**
     * Steps the stop price (bidPrice) down, clamped at 0; setStopPrice also moves the order price
     * for Stop and MarketIfTouched.
     */
    public void reduceLimitPrice() {
        double step = this.tradeService.getPriceStep(this.symbol, this.coin, this.marketType);
        this.bidPrice -= step;
        this.bidPrice = Math.max(0.0D, this.bidPrice);
        this.setStopPrice(this.quantityFormat.format(this.bidPrice));
        this.view.onLimitPriceReduced();
    }

    /**
     * With best bid offer on, the price field and its buttons are hidden and each ticker sets the
     * price from the bid; turning it off shows the field again but not the buttons.
     */
    public void setBestBidOffer(boolean best) {
        if (best) {
            this.orderParams.put("BEST_BID_OFFER", "true");
            this.view.showBestBidOfferLabel();
            this.view.hidePriceField();
            this.view.hidePriceButtons();
        } else {
            this.orderParams.put("BEST_BID_OFFER", "false");
            this.view.hideBestBidOfferLabel();
            this.view.showPriceField();
        }
    }

    /**
     * Steps the take profit (breakEven) down, clamped at 0, and re-rounds it through
     * setTakeProfitPrice.
     */
    public void reduceBreakEven() {
        double step = this.tradeService.getPriceStep(this.symbol, this.coin, this.marketType);
        this.breakEven -= step;
        this.breakEven = Math.max(0.0D, this.breakEven);
        this.setTakeProfitPrice(this.quantityFormat.format(this.breakEven));
        this.view.onBreakEvenReduced();
    }

    /**
     * Clears the form and reloads the current pair; the flag becomes loadSymbol's forceRefresh,
     * which keeps the spinner if the pair turns out to be unsupported.
     */
    public void showOrdersView(boolean usePercentage) {
        this.view.clearOrderForm();
        this.hasError = true;
        this.dataReady = false;
        this.loadSymbol(this.coin, usePercentage);
    }

    /**
     * Steps the trigger price down, clamped at 0, and re-rounds it through setTriggerPrice.
     */
    public void reduceTriggerPrice() {
        double step = this.tradeService.getPriceStep(this.symbol, this.coin, this.marketType);
        this.triggerPrice -= step;
        this.triggerPrice = Math.max(0.0D, this.triggerPrice);
        this.setTriggerPrice(this.quantityFormat.format(this.triggerPrice));
        this.view.onTriggerPriceReduced();
    }

    /**
     * Opens trading for this market's XBT symbol, quoted in USD except on coin-margined futures.
     */
    public void openTradingSite() {
        String symbol = this.tradeService.getSymbol("XBT", this.marketType);
        String quote = this.marketType.equalsIgnoreCase("FUT_COIN_M") ? "" : "USD";
        Navigator.openTrade(this.activity, symbol, quote, this.marketType);
    }

    /**
     * Steps the units down by the amount step, clamped at 0; setLimitPriceFromText sends them
     * through applyPrice, which rounds them and recomputes the total.
     */
    public void reduceMargin() {
        double step = this.tradeService.getAmountStep(this.symbol, this.coin, this.marketType);
        this.amount -= step;
        this.amount = Math.max(0.0D, this.amount);
        this.setLimitPriceFromText(this.quantityFormat.format(this.amount));
        this.view.onMarginReduced();
    }

    /**
     * Sets the short leverage for the pair. On success the text becomes leverageValue when it
     * parses (otherwise the old value stays) and is shown, 0 as the cross label, with the current
     * margin type label.
     */
    public void updateLeverage(final String value) {
        this.view.showLeverageProgress();
        this.positionModeRepository.setLeverage(value, this.symbol, this.coin, "SHORT", this.baseCurrency, new AbortCallback() {
            @Override
            public void onError(GenericError error) {
                if (view == null || OrderFormPresenter.this.destroyed) {
                    return;
                }
                view.hideLeverageProgress();
                if (error != null) {
                    String message;
                    if (!NetworkMonitor.getInstance(context).isConnected()) {
                        message = context.getString(R.string.connection_error);
                    } else if (!tradeService.hasValidApiKeys()) {
                        message = context.getString(R.string.update_leverage_api_keys_error_text);
                    } else {
                        message = error.getMessage();
                        if (message == null || message.isEmpty()) {
                            message = context.getString(R.string.update_leverage_generic_error_text);
                        }
                    }
                    view.showLeverageError(message);
                } else {
                    view.onLeverageUpdated();
                    try {
                        OrderFormPresenter.this.leverageValue = Double.valueOf(value);
                        OrderFormPresenter.this.leverageText = value;
                    } catch (Exception ignored) {

                    }
                    OrderFormPresenter presenter = OrderFormPresenter.this;
                    if (presenter.paused) {
                        OrderFormPresenter.triggerStopPolling(OrderFormPresenter.this);
                    }

                    String mode = value;
                    if (mode != null && mode.equalsIgnoreCase("0")) {
                        mode = context.getString(R.string.cross_reduced_upper);
                    }

                    view.showLeverage(mode);
                    String label = OrderFormPresenter.this.marginType.equalsIgnoreCase("ISOLATED") ? context.getString(R.string.isolated_reduced_upper) : (OrderFormPresenter.this.marginType.equalsIgnoreCase("CROSS") ? context.getString(R.string.cross_reduced_upper) : OrderFormPresenter.this.marginType);
                    view.showMarginMode(label, OrderFormPresenter.getSymbol(OrderFormPresenter.this), OrderFormPresenter.this.coin);
                }
            }
        });
    }

    public void refreshPositionData() {
        this.loadPositionList();
    }

    /**
     * Only a changed index does anything. position must be a valid index into
     * KlineIntervals.intervals.
     */
    public void selectChartInterval(int position) {
        if (position != intervalIndex) {
            intervalIndex = position;
            this.chartInterval = KlineIntervals.intervals[position];
            this.purchaseManager.setChartIntervalIndex(position);
            // requestCandles(false) does a full draw when the response for the new interval
            // arrives; responses for the old interval are dropped.
            this.candlesRepository.releaseCharts();
            requestCandles(false);
            this.view.clearChart();
            pushChartSettings();
        }
    }

    /**
     * Validates every indicator before saving any, so one invalid entry saves nothing and shows an
     * error. loading is set so the next finishLoading reloads the chart state.
     */
    public void applyIndicators(ArrayList indicators) {
        if (indicators != null) {
            for (Object o : indicators) {
                NewChartIndicatorItem indicatorItem = (NewChartIndicatorItem) o;

                if (!validateIndicator(indicatorItem)) {
                    this.view.showError(this.context.getString(R.string.invalid_values));
                    return;
                }
            }

            for (Object o : indicators) {
                NewChartIndicatorItem indicatorItem = (NewChartIndicatorItem) o;
                this.candlesRepository.saveIndicator(indicatorItem);
            }
        }

        this.view.onIndicatorsApplied();
        this.loading = true;
    }

    /**
     * Changes the margin type for the pair; on success it becomes marginType and its label is
     * shown.
     */
    public void updateMarginType(final String mode) {
        this.view.showMarginTypeProgress();
        this.positionModeRepository.updateMarginType(mode, this.symbol, this.coin, new RetryCallback() {
            @Override
            public void onError(GenericError error) {
                if (view == null || OrderFormPresenter.this.destroyed) {
                    return;
                }
                view.hideMarginTypeProgress();
                if (error != null) {
                    String message;
                    if (!NetworkMonitor.getInstance(context).isConnected()) {
                        message = context.getString(R.string.connection_error);
                    } else if (!tradeService.hasValidApiKeys()) {
                        message = context.getString(R.string.margin_type_api_keys_invalid_error);
                    } else {
                        message = error.getMessage();
                        if (message == null || message.isEmpty()) {
                            message = context.getString(R.string.margin_type_update_error);
                        }
                    }
                    view.showMarginError(message);
                } else {
                    OrderFormPresenter.this.marginType = mode;

                    String displayMode = OrderFormPresenter.this.marginType.equalsIgnoreCase("ISOLATED") ? context.getString(R.string.isolated_reduced_upper) : (OrderFormPresenter.this.marginType.equalsIgnoreCase("CROSS") ? context.getString(R.string.cross_reduced_upper) : OrderFormPresenter.this.marginType);
                    view.showMarginMode(displayMode, OrderFormPresenter.getSymbol(OrderFormPresenter.this), OrderFormPresenter.this.coin);

                    view.onMarginTypeUpdated();
                }
            }
        });
    }

    /**
     * Rounds a price to the market and makes it the order price. An integer tick above 0 floors it
     * to a multiple, so tick 5 turns 1003.7 into 1000; then the allowed decimals and
     * tradeService's tick rounding apply. If rounding throws, the partly rounded value is still
     * used.
     */
    public void setPrice(double price) {
        double formatted = price;

        try {
            int minQty = this.tradeService.getIntegerTickSize(this.symbol, this.coin, formatted);
            if (minQty > 0) {
                BigDecimal minQtyBig = new BigDecimal(minQty);
                RoundingMode mode = RoundingMode.HALF_DOWN;
                BigDecimal scaledQty = minQtyBig.setScale(10, mode);
                // round down to a whole multiple of the integer tick
                formatted = new BigDecimal(formatted).setScale(10, mode).divideToIntegralValue(scaledQty).multiply(scaledQty)
                        .doubleValue();
            }

            int precision = this.tradeService.getPriceDecimals(this.symbol, this.coin, formatted, this.marketType);
            formatted = Double.valueOf(AppUtils.formatPrecision(formatted, precision));
            formatted = AppUtils.roundWithFive(formatted, this.tradeService.getTickSize(this.symbol, this.coin), precision);
            this.view.showPrice(formatted);
        } catch (Exception var9) {
            var9.printStackTrace();
        }

        this.basePrice = formatted;
        // A slider leverage with no units yet applies the slider percent; a typed total
        // (autoAdjust) recomputes units unless conditional; otherwise, unless submitting, the
        // total follows as price times units, so price 20 and 5 units give 100.
        if (this.leverage > 0 && this.amount == 0.0D) {
            this.applyAmountPercent(this.leverage, false);
        } else if (this.autoAdjust) {
            if (!this.isConditional) {
                this.setLimitPrice(this.calculateQuantity(formatted, this.quantity), false);
            }
        } else if (!this.isStarted) {
            this.setLimitPrice(this.calculateNotional(formatted, this.amount), false);
        }

        // The slider then shows cost over ask on futures, or on other contract-priced pairs the
        // total over ask (over balance when margin is in the base), with 101 when there is nothing
        // to compare with but a price and valid keys exist; other markets leave it alone.
        float percent = 0.0F;
        if (this.isFuturesType(this.marketType)) {
            double exp = this.calculateAverage(this.amount, this.basePrice, this.leverageValue);
            String suffix = this.exchangeInfo != null ? this.exchangeInfo.getSettleCurrency() : "XBT";
            this.view.showOrderCost(exp, suffix);
            if (this.ask > 0.0D) {
                percent = (float) (exp / this.ask * 100.0D);
            }

            this.sliderListenerEnabled = false;
            this.view.setPercentSlider(percent);
            this.sliderListenerEnabled = true;
        } else if (this.isContractsMode()) {
            double base = this.ask;
            if (this.tradeService.isMarginInBase(this.symbol, this.coin, this.marketType)) {
                base = this.balance;
            }

            if (base > 0.0D) {
                percent = (float) (this.quantity / base * 100.0D);
            } else if (this.basePrice > 0.0D && this.tradeService.hasValidApiKeys()) {
                percent = 101.0F;
            }

            this.sliderListenerEnabled = false;
            this.view.setPercentSlider(percent);
            this.sliderListenerEnabled = true;
        }
    }
    private boolean sendLiquidationOrder;
    private String marginType;
    private ArrayList orderFilters;
    private ArrayList positionFilters;

    /**
     * Changes one-sided or hedge position mode; on success the localised mode label is shown and
     * the inputs are laid out again for the order type.
     */
    public void changePositionMode(String positionMode) {
        view.onMarketQ9();
        positionModeRepository.updatePositionMode(positionMode, new UnauthorizedCallback() {
            @Override
            public void onError(GenericError error) {
                if (getView(OrderFormPresenter.this) != null && !detached) {
                    getView(OrderFormPresenter.this).onMarketS9();
                    if (error != null) {
                        String errorMessage;
                        if (!NetworkMonitor.getInstance(context).isConnected()) {
                            errorMessage = context.getString(R.string.connection_error);
                        } else if (!OrderFormPresenter.this.tradeService.hasValidApiKeys()) {
                            errorMessage = context.getString(R.string.position_mode_api_keys_invalid_error);
                        } else {
                            errorMessage = error.getMessage();
                            if (errorMessage == null || errorMessage.isEmpty()) {
                                errorMessage = context.getString(R.string.position_mode_update_error);
                            }
                        }
                        getView(OrderFormPresenter.this).onMarketQ1(errorMessage);
                    } else {
                        OrderFormPresenter.this.positionMode = positionMode;
                        String modeLabel = OrderFormPresenter.this.positionMode.equalsIgnoreCase("ONE_SIDED")
                                ? context.getString(R.string.one_sided)
                                : OrderFormPresenter.this.positionMode.equalsIgnoreCase("HEDGE")
                                ? context.getString(R.string.hedge) : OrderFormPresenter.this.positionMode;
                        getView(OrderFormPresenter.this).onMarketK6(modeLabel);
                        getView(OrderFormPresenter.this).onMarketF9();
                        OrderFormPresenter.this.configureOrderButtons(getOrderType(OrderFormPresenter.this));
                    }
                }
            }
        });
    }

    /**
     * Labels look like "5%" or "-5%". Price is lastPrice scaled by (percent + 100) / 100, so
     * lastPrice = 200 with "-5%" gives 200 * 95 / 100 = 190. An out-of-range position is ignored, but a
     * label that does not parse after "%" is removed throws NumberFormatException.
     */
    public void setPriceByPercent(int position) {
        if (orderTypeTitles != null && orderTypeTitles.size() > position) {
            double percent = Double.valueOf(((String) orderTypeTitles.get(position)).replace("%", ""));
            setPrice(lastPrice * (percent + 100.0) / 100.0);
            scheduleRefresh();
        }
    }

    /**
     * Maps a spinner index to a trigger price name, which must exist in
     * OrderTypeNames.priceTypeNames; only a change is stored and persisted.
     */
    public void selectTriggerType(int index) {
        String triggerTypeName = OrderTypeNames.priceTypeNames[index];
        if (!triggerTypeName.equalsIgnoreCase(triggerType)) {
            triggerType = triggerTypeName;
            orderParams.put("TRIGGER_TYPE", triggerTypeName);
            purchaseManager.saveTriggerType(triggerTypeName);
        }
    }

    /**
     * Stores the time in force at index, which must exist in TimeInForceNames.timeInForceNames;
     * the view gets one call for GTC and another for every other value.
     */
    public void selectOrderExecution(int index) {
        String timeInForce = TimeInForceNames.timeInForceNames[index];
        if (timeInForce.equalsIgnoreCase("GTC")) {
            view.onMarketOa();
        } else {
            view.onMarketE9();
        }
        orderParams.put("ORDER_EXECUTION", timeInForce);
    }

    /**
     * Stores the side effect type at index in OrderTypeNames.borrowModes; only a change is
     * persisted and written to orderParams.
     */
    public void selectSideEffect(int index) {
        String effectType = OrderTypeNames.borrowModes[index];
        if (effectType.equalsIgnoreCase(marginMode)) {
            return;
        }
        purchaseManager.saveSideEffectType(effectType);
        marginMode = effectType;
        orderParams.put("SIDE_EFFECT_TYPE", effectType);
    }

    public void applyMarginType(String mode) {
        updateLeverage(mode);
    }

    /**
     * Turns the option label at position into the leverage text passed to the view: CR. becomes 0
     * and 25x becomes 25. An out-of-range position is ignored.
     */
    public void selectLeverage(int position) {
        String leverage;
        if (leverageOptions != null && leverageOptions.size() > position) {
            leverage = (String) leverageOptions.get(position);
            if (leverage.equalsIgnoreCase("CR.")) {
                leverage = "0";
            } else {
                leverage = leverage.replace("x", "");
            }
            view.onMarketD(leverage);
        }
    }

    /**
     * Switches to the order type at position; an out-of-range position is ignored, and picking the
     * current type only rebuilds the percent buttons. A change clears the shown amount and cost,
     * persists the type and updates each input for it before the sell button and visibility are
     * refreshed.
     */
    public void selectOrderType(int position) {
        if (orderTypeCodes == null || orderTypeCodes.size() <= position) {
            return;
        }
        String selected = (String) orderTypeCodes.get(position);
        if (selected.equalsIgnoreCase(orderType)) {
            applyOrderTypeOptions(orderType);
            return;
        }

        clearPriceFields();
        orderType = selected;

        applyOrderTypeOptions(selected);
        purchaseManager.saveOrderType(selected);

        if (orderType.equalsIgnoreCase("Limit")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketT4();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketS4("");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("Market")) {
            view.onMarketFc(false);
            view.onMarketP3();

            // Market orders show amount2 in the price field.
            String total = priceFormat.format(amount2);
            view.onMarketS5(amount2);
            setPriceText(total);

            view.onMarketT4();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketF62();
            view.onMarketS4("");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("Stop")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketT4();
            view.onMarketC6();
            // The comparison string passed here is <= for Stop, CM, StopLimit and OC and >= for
            // MarketIfTouched and LimitIfTouched.
            view.onMarketJ8("<=");
            view.onMarketR9();
            view.onMarketZ6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("MarketIfTouched")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketT4();
            view.onMarketC6();
            view.onMarketJ8(">=");
            view.onMarketR9();
            view.onMarketZ6();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("SP")) {
            view.onMarketFc(false);
            view.onMarketP3();
            view.onMarketM3();
            view.onMarketT4();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketS4("");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("CL")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketC9();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketS4("");
            view.onMarketT42();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("CM")) {
            view.onMarketFc(false);
            view.onMarketP3();
            view.onMarketC9();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketS4("");
            view.onMarketJ8("<=");
            view.onMarketZ6();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("StopLimit")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketC6();
            view.onMarketR9();
            view.onMarketT4();
            view.onMarketS4("");
            view.onMarketJ8("<=");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("LimitIfTouched")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketC6();
            view.onMarketR9();
            view.onMarketT4();
            view.onMarketS4("");
            view.onMarketJ8(">=");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("TrailingStop")) {
            view.onMarketFc(false);
            view.onMarketC9();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketT4();
            view.onMarketS4("");
            view.onMarketZ6();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketU5();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketQ4();
            view.onMarketH4();
        } else if (orderType.equalsIgnoreCase("OC")) {
            view.onMarketFc(true);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketC6();
            view.onMarketB9();
            view.onMarketT4();
            view.onMarketS4("");
            view.onMarketJ8("<=");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        }

        // The style argument is always FUTURES here.
        String rawStype = "FUTURES";
        updateSellButton(orderType, rawStype);
        configureOrderButtons(orderType);
        view.onMarketC5();

    }

    /**
     * Stores the entry at position in positionList as baseCurrency; out-of-range positions are
     * ignored.
     */
    public void selectQuoteCurrency(int position) {
        if (positionList != null && positionList.size() > position) {
            baseCurrency = (String) positionList.get(position);
        }
    }

    /**
     * A value different from lastResponseId goes to changePositionMode; otherwise only the view is
     * notified.
     */
    public void changeQuoteCurrency(String newBaseCurrency) {
        if (newBaseCurrency != null && !newBaseCurrency.equalsIgnoreCase(lastResponseId)) {
            changePositionMode(newBaseCurrency);
        } else {
            view.onMarketF9();
        }
    }

    /**
     * Loads a pair: setTradingPair sets symbol and empties coin, so selectMarket treats a
     * non-empty marketKey as a new coin and reloads it, with hasPendingOrder used as the
     * instrument lookup key. A null symbol is ignored.
     */
    public void setSymbolAndMarket(String symbol, String marketKey, String hasPendingOrder) {
        if (symbol == null) {
            return;
        }
        setTradingPair(symbol);
        selectMarket(marketKey, hasPendingOrder);
        purchaseManager.saveMarketKey(marketKey);
    }

    /**
     * Checks the fields each order type needs and reports the first missing one. TrailingStop
     * needs units and an offset; StopLimit and LimitIfTouched a stop price, a price and units;
     * Stop and MarketIfTouched a stop price and units; CL a price, a trigger price and units; CM a
     * trigger price and units; the rest units and, except Market, a price. A valid order goes to
     * the confirmation when enabled, otherwise straight to submitSellOrder.
     */
    public void validateOrder() {

        if (purchaseManager.isTradingDisabled()) {

            view.onMarketP1();

        } else {
            orderType.equalsIgnoreCase("TrailingStop");
            if (orderType.equalsIgnoreCase("TrailingStop")) {
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
                if (trailingStop == 0) {
                    view.onMarketE(context.getString(R.string.invalid_stop_value));
                    return;
                }
            } else if (orderType.equalsIgnoreCase("StopLimit") || orderType.equalsIgnoreCase("LimitIfTouched")) {
                if (bidPrice == 0) {
                    view.onMarketE(context.getString(R.string.invalid_stop_value));
                    return;
                }
                if (basePrice == 0) {
                    view.onMarketE(context.getString(R.string.sell_price_set_error));
                    return;
                }
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
            } else if (orderType.equalsIgnoreCase("Stop") || orderType.equalsIgnoreCase("MarketIfTouched")) {
                if (bidPrice == 0) {
                    view.onMarketE(context.getString(R.string.invalid_stop_value));
                    return;
                }
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
            } else if (orderType.equalsIgnoreCase("CL")) {
                if (basePrice == 0) {
                    view.onMarketE(context.getString(R.string.sell_price_set_error));
                    return;
                }
                if (triggerPrice == 0) {
                    view.onMarketE(context.getString(R.string.invalid_stop_value));
                    return;
                }
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
            } else if (orderType.equalsIgnoreCase("CM")) {
                if (triggerPrice == 0) {
                    view.onMarketE(context.getString(R.string.invalid_stop_value));
                    return;
                }
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
            } else {
                if (basePrice == 0 && !orderType.equalsIgnoreCase("Market") && !orderType.equalsIgnoreCase("TrailingStop")) {
                    view.onMarketE(context.getString(R.string.sell_price_set_error));
                    return;
                }
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
            }

            boolean confirmation = purchaseManager.isOrderConfirmationEnabled();
            if (confirmation) {
                showConfirmation();
            } else {
                submitSellOrder();
            }
        }
    }

    /**
     * Rounds a stop loss price into exposure and SL_PRICE. Text that does not parse counts as 0.
     * The price is floored to the step multiple, truncated with a pattern built from the allowed
     * decimals (two decimals give #.##, so 12.3456 becomes 12.34) and rounded by roundWithFive.
     * When the step lookup throws, 8 decimals are assumed for display.
     */
    public void updateStopLossPrice(String newPrice) {
        if (newPrice != null) {
            double price = 0;
            try {
                price = Double.parseDouble(newPrice);
            } catch (NumberFormatException e) {
            }
            exposure = price;

            String format;
            int stepSize;
            int priceDecimals;

            try {
                // Snap the price down to a whole multiple of the market's price step.
                stepSize = tradeService.getPriceMultiple(symbol, coin, price);
                if (stepSize > 0) {
                    BigDecimal step = new BigDecimal(stepSize).setScale(10, RoundingMode.HALF_DOWN);
                    exposure = new BigDecimal(exposure).setScale(10, RoundingMode.HALF_DOWN)
                            .divideToIntegralValue(step)
                            .multiply(step).doubleValue();
                }

                priceDecimals = tradeService.getPriceDecimals(symbol, coin, exposure, marketType);
                try {
                    String leadingPattern = "";
                    for (int i = 0; i < priceDecimals; i++) {
                        leadingPattern = leadingPattern + "#";
                    }
                    if (!leadingPattern.isEmpty()) {
                        leadingPattern = "." + leadingPattern;
                    }
                    format = "#" + leadingPattern;
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(DefaultLocale.defaultLocale);
                    formatter.setRoundingMode(RoundingMode.DOWN);
                    formatter.applyPattern(format);
                    exposure = Double.valueOf(formatter.format(new BigDecimal(exposure).setScale(8, RoundingMode.HALF_DOWN)));
                    int camountDecimals = tradeService.getPricePrecision(symbol, coin);
                    exposure = AppUtils.roundWithFive(exposure, camountDecimals, priceDecimals);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                priceDecimals = 8;
                e.printStackTrace();
            }

            view.onMarketW5(exposure, priceDecimals);
            view.onMarketU2(exposure);
            String total = amountFormat.format(new BigDecimal(exposure).setScale(8, RoundingMode.HALF_DOWN));
            orderParams.put("SL_PRICE", total);
        }
    }

    /**
     * Raises the trigger price by one tick, with no upper limit, and re-rounds it through
     * setTriggerPrice.
     */
    public void accumulateRate() {
        double delta = tradeService.getPriceTick(this.symbol, this.coin, marketType);
        double requestId = this.triggerPrice += delta;
        this.setTriggerPrice(this.quantityFormat.format(requestId));
        this.view.onMarketG2();
    }

    /**
     * Raises the order price by one tick and routes it through setPriceText so rounding and the
     * total are redone.
     */
    public void accumulatePrice() {
        double tick = tradeService.getPriceTick(symbol, coin, marketType);
        basePrice += tick;
        setPriceText(quantityFormat.format(basePrice));
        view.onMarketY2();
    }

    /**
     * pageIndex is set before switching so the orders panel opens on the closed tab.
     */
    public void showClosedOrders() {
        pageIndex = 1;
        setChartTypeAndTimeframe("orders", "closed_orders");
    }

    public void showOpenOrders() {
        pageIndex = 0;
        setChartTypeAndTimeframe("orders", "open_orders");
    }

    /**
     * Switches to another market for the pair when tradeService knows it: draft, panels, timer and
     * order book subscription are cleared before symbol and coin change, then ticker, title, panel
     * and favorite state are reloaded.
     */
    public void changeSymbolAndCurrency(String symbol, String currency) {
        if (tradeService.hasMarket(symbol, currency)) {
            resetOrderState();
            resetView();
            stopPolling();
            clearPendingRequest();

            this.symbol = symbol;
            this.coin = currency;
            this.exchangeInfo = tradeService.getExchangeInfo(this.symbol, this.coin, marketType);
            requestTicker();
            updateTitle();
            refreshMarketView();
            applyChartType();
            updateFavorite();
        } else {
            view.onMarketB02();
        }
    }

    /**
     * Reloads after the market type changes: symbol returns to XBT, coin is emptied, orderParams
     * is emptied without defaults and form state is reset before loadItemDetails picks the pair
     * for the new market. The available balance is requested early, while the previous instrument
     * info is still set.
     */
    public void reloadMarket() {
        marketType = purchaseManager.getMarketType();
        String invalidSymbolMessage = context.getString(R.string.market);
        view.onExchangeInfoK0("", invalidSymbolMessage, exchangeInfo);

        this.symbol = "XBT";

        if (isFutures()) {
            view.onMarketS1();
        } else {
            view.onMarketN12();
        }

        view.onMarketD3();

        if(isFuturesType(marketType)) {
            view.onMarketB92();
        } else
        {
            view.onMarketH5();
        }

        requestAvailableBalance();
        loadStatusLabels();

        this.purchaseManager.saveSymbol(this.symbol);
        stopPolling();
        clearPendingRequest();
        resetOrderState();
        resetView();
        this.orderParams.clear();
        view.onMarketE4(false);
        view.onMarketGa(false);
        view.onMarketV2(false);
        view.onMarketC52(false);
        view.onMarketR7(false);
        view.onMarketK62(false);
        this.coin = "";
        this.ask = (double) 0.0F;
        this.balance = (double) 0.0F;
        this.updateSellButton(this.orderType, this.marketType);
        this.view.onMarketC5();
        this.loadItemDetails();
        if (this.coin != null && !this.coin.isEmpty()) {
            this.requestTicker();
        }

        this.updateTitle();
        this.pushChartSettings();
        // Positions exist only on futures, so other markets fall back to the open orders tab and
        // persist it.
        if (this.chartType.equalsIgnoreCase("positions") && !AppUtils.isFuturesType(this.marketType)) {
            this.chartType = "orders";
            this.orderTabFilter = "open_orders";
            this.purchaseManager.saveCategory("orders");
            this.purchaseManager.saveOrderTabFilter(this.orderTabFilter);
        }

        this.applyChartType();
        if (marketType.equalsIgnoreCase("FUTURES")) {
            view.onMarketI5();
            this.view.onMarketT6();
            this.view.onMarketO9();
        } else {
            view.onMarketR5();
        }
        
        this.view.onMarketC4();
    }

    public void changeBaseCurrency(String newBaseCurrency) {
        if (newBaseCurrency != null && !newBaseCurrency.equalsIgnoreCase(marginType)) {
            updateMarginType(newBaseCurrency);
        } else {
            view.onMarketL9();
        }
    }

    public void openHelp() {
        Navigator.openHelp(activity);
    }

    public void showPairDetails() {
        activity.openPairDetails(symbol);
    }

    /**
     * Parses a price string into setPrice. Double.parseDouble accepts NaN and Infinity, so those
     * are filtered out; text that does not parse is ignored.
     */
    public void setPriceText(String price) {
        if (price != null) {
            try {
                double newPrice = Double.parseDouble(price);
                if (!Double.isNaN(newPrice) && !Double.isInfinite(newPrice)) {
                    setPrice(newPrice);
                }
            } catch (NumberFormatException exception) {
            }
        }
    }

    /**
     * Raises the stop OCO price (cost) by one tick and re-rounds it through setStopOcoPrice.
     */
    public void accumulateTakeProfit() {
        double tick = tradeService.getPriceTick(symbol, coin, marketType);
        cost += tick;
        setStopOcoPrice(quantityFormat.format(cost));
        view.onMarketQ7();
    }

    /**
     * Raises the take profit (breakEven) by one tick and re-rounds it through setTakeProfitPrice.
     */
    public void accumulateBreakEven() {
        double tick = tradeService.getPriceTick(symbol, coin, marketType);
        breakEven += tick;
        setTakeProfitPrice(quantityFormat.format(breakEven));
        view.onMarketA6();
    }

    /**
     * Raises the stop price (bidPrice) by one tick and re-rounds it through setStopPrice.
     */
    public void accumulateStopTrigger() {
        double tick = tradeService.getPriceTick(symbol, coin, marketType);
        bidPrice += tick;
        setStopPrice(quantityFormat.format(bidPrice));
        view.onMarketIa();
    }

    /**
     * Raises the stop loss (exposure) by one tick and re-rounds it through updateStopLossPrice.
     */
    public void accumulateStopPrice() {
        double tick = tradeService.getPriceTick(symbol, coin, marketType);
        exposure += tick;
        updateStopLossPrice(quantityFormat.format(exposure));
        view.onMarketQ3();
    }

    public void openTutorial() {
        Navigator.openTutorial(activity, 3);
    }

    /**
     * Makes symbol the new market and persists it, resets draft, panels and timer, requests the
     * ticker, then empties coin and the instrument so the following loadMarket treats its coin as
     * new.
     */
    public void setTradingPair(String symbol) {
        this.symbol = symbol;
        purchaseManager.saveSymbol(symbol);
        resetOrderState();
        resetView();
        stopPolling();
        requestTicker();

        this.coin = "";
        exchangeInfo = null;
        updateTitle();
    }

    /**
     * Re-reads hedge mode and chart interval and, unless the view reports something pending,
     * refreshes balances, feeds and the panel. paused is not cleared here, so the calls that check
     * it return early until reloadData has run.
     */
    public void onResume() {
        Logger.log(activity, "SellPresenter resume -> start");

        boolean wasTriggerOrder = isCloseOnTrigger;
        isCloseOnTrigger = false;

        hedgeEnabled = purchaseManager.isHedgeEnabled();
        intervalIndex = purchaseManager.getChartIntervalIndex();
        chartInterval = KlineSettings.intervals[intervalIndex];
        if (!view.hasPending()) {

            // The first resume after loadSettings skips the coin balance, because loadSettings set
            // isCloseOnTrigger.
            if (!wasTriggerOrder && coin != null && !coin.isEmpty()) {
                requestAssetBalance(coin);
            }

            if(contractMode) {
                isMarketMode = false;
                startRefreshTimer();
            }


            if (coin != null && !coin.isEmpty()) {
                refreshOrderBook();
            }

            if(contractMode && coin != null && !coin.isEmpty()) {
                loadPositionList();
            }

            requestAvailableBalance();
            applyChartType();
            requestTicker();

            updateFavorite();
        }
        accountMode = purchaseManager.getAccountMode();
        Logger.log(activity, "SellPresenter resume -> finished");
    }

    /**
     * Opens coin details only while a coin is set and dataReady is clear; otherwise the view is
     * notified.
     */
    public void openCoinDetails() {
        if (coin != null && !coin.isEmpty() && !dataReady) {
            Navigator.showCoinDetails(activity, coin, symbol);
        } else {
            view.onMarketE2();
        }
    }

    public void showSummary() {
        view.onMarketZ0(mainIndicator, volumeIndicator, secondaryIndicator);
    }

    /**
     * Shows progress, sends the order and logs a sell_coin event with coin, amount and total; the
     * event is logged even when submitOrder stops for a missing login.
     */
    public void submitSellOrder() {
        view.onMarketHf();
        view.onMarketIg(context.getString(R.string.creating_order_ellipsis), false, false);

        submitOrder();
        Bundle bundle = new Bundle();
        bundle.putString("currency", coin);
        bundle.putDouble("amount", amount);
        bundle.putDouble("total", quantity);
        Analytics.logEvent(context, "sell_coin", bundle);
    }
    private String marketName;
    private int selectedTab;
    private boolean confirmationRequired;

    /**
     * Raises the units by one price step and sends them through setLimitPriceFromText, so
     * applyPrice rounds them and recomputes the total.
     */
    public void accumulateTotal() {
        double num = this.tradeService.getPriceStep(this.symbol, this.coin, this.marketType);
        this.amount += num;
        String txtN = quantityFormat.format(this.amount);
        setLimitPriceFromText(txtN);
        this.view.refreshLimitPrice();
    }

    public void refreshView() {
        view.refresh();
    }

    /**
     * Only toggles the view; setReduceOnly2 writes REDUCE_ONLY.
     */
    public void setReduceOnly(boolean reduceOnly){
        if (reduceOnly) {
            view.showReduceOnly();
        } else {
            view.hideReduceOnly();
        }

    }

    public void applyStopPercent(int index) {

        if (this.limitOptions == null || this.limitOptions.size() <= index) {
            return;
        }

        double percent = Double.valueOf(((String) this.limitOptions.get(index)).replace("%", ""));
        // Scales the reference value by the percentage. "5%" with lastPrice = 200 gives 105 * 200 /
        // 100 = 210, and "-5%" gives 190. An entry that is not numeric once '%' is removed throws
        // out of this method.
        percent = ((percent + 100) * this.lastPrice / 100);

        // The scaled price is formatted with up to 8 truncated decimals and re-rounded to the
        // market by setStopOcoPrice.
        String text = this.amountFormat2.format(percent);
        setStopOcoPrice(text);

        scheduleRefresh();
    }

    /**
     * Asks tradeService whether the last order is still pending. If so, pair and chart are
     * reloaded and handleOrderResponse(null) runs a second later; it checks the status and calls
     * placeOrder again while the order is neither filled nor canceled, so the two repeat about
     * once a second. If not, the draft is reset and the pair reloaded. The open orders list
     * reloads when shown.
     */
    public void placeOrder() {
        tradeService.checkPendingOrder(symbol, false, new StatusCallback() {
            @Override
            public void onResult(boolean isSucceed, GenericError error) {
                if (view != null) {
                    if (error == null) {

                        if (isSucceed) {
                            OrderFormPresenter.this.awaitingFill = true;
                            OrderFormPresenter.this.loadSymbol(OrderFormPresenter.this.coin, false);
                            OrderFormPresenter.this.reloadTicker();

                            if (getAccountStore(OrderFormPresenter.this).isChartEnabled() &&
                                    OrderFormPresenter.this.chartType.equalsIgnoreCase("candle_stick")) {
                                OrderFormPresenter.this.requestCandles(true);
                            }
                            // new Handler() binds to the looper of the thread running this
                            // callback.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // This method will be executed once the timer is over
                                    handleOrderResponse((SellOrderResponse) null);
                                }
                            }, 1000L);

                        } else {
                            OrderFormPresenter.this.awaitingFill = false;
                            OrderFormPresenter.this.resetOrderState();
                            OrderFormPresenter.this.loadSymbol(OrderFormPresenter.this.coin, false);
                            OrderFormPresenter.this.reloadTicker();

                            if (getAccountStore(OrderFormPresenter.this).isChartEnabled() &&
                                    OrderFormPresenter.this.chartType.equalsIgnoreCase("candle_stick")) {
                                OrderFormPresenter.this.requestCandles(true);
                            }
                        }

                        if (OrderFormPresenter.this.chartType.equalsIgnoreCase("orders") &&
                                OrderFormPresenter.this.orderTabFilter.equalsIgnoreCase("open_orders")) {
                            OrderFormPresenter.this.applyChartType();

                        }

                    } else {
                        view.showMessage(error.getMessage(), false, false);
                    }
                }
            }
        });
    }

    /**
     * Starts repeating action every 75 ms, or stops the repetition when enabled is false.
     */
    public void toggleLiveUpdates(boolean enabled, TradingConstants.PriceModifyAction action) {
        if (enabled) {
            this.chartModel = action;
            startPolling();
            return;
        }
        stopPollTimer();
    }

    /**
     * Stop loss triggers on the index price; SL_TRIGGER_TYPE goes with the order and
     * applyUpPercentPrice scales indexPrice.
     */
    public void useIndexPriceForStop() {
        this.triggerSource = "INDEX_PRICE";
        orderParams.put("SL_TRIGGER_TYPE", "INDEX_PRICE");
        this.view.showStopLossTriggerType(this.triggerSource);
    }

    /**
     * Records the switch in flagB and shows or hides the trailing inputs.
     */
    public void setTrailingEnabled(boolean enabled) {
        flagB = enabled;
        if (enabled) {
            this.view.showTrailingOptions();
        } else {
            this.view.hideTrailingOptions();
        }
    }

    /**
     * Rounds a stop OCO price into cost and STOP_OCO_PRICE with the same steps as
     * updateStopLossPrice: unparsable text counts as 0, then the step floor, truncated decimals
     * and roundWithFive. A rounding failure still stores the partly rounded value.
     */
    public void setStopOcoPrice(String txt) {


        if (txt != null) {

            double number = 0;

            try {
                number = Double.parseDouble(txt);
            } catch (NumberFormatException ex) {

            }
            this.cost = number;

            try {

                int decimal = tradeService.getPriceMultiple(symbol, coin, cost);

                // Snap the price to a multiple of the market's price step
                if (decimal > 0) {
                    BigDecimal decimal1 = new BigDecimal(decimal).setScale(10, RoundingMode.HALF_DOWN);
                    cost = new BigDecimal(cost).setScale(10, RoundingMode.HALF_DOWN).
                            divideToIntegralValue(decimal1).multiply(decimal1).doubleValue();
                }

                decimal = tradeService.getPriceDecimals(symbol, coin, cost, marketType);

                String pattern = "";

                for (int k = 0; k < decimal; k++) {
                    pattern += "#";
                }
                pattern = pattern.isEmpty() ? pattern : "." + pattern;


                pattern = "#" + pattern;

                BigDecimal scaled = new BigDecimal(cost).setScale(8, RoundingMode.HALF_DOWN);

                DecimalFormat dFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                dFormat.setRoundingMode(RoundingMode.DOWN);
                dFormat.applyPattern(pattern);
                String val = dFormat.format(scaled);
                cost = Double.valueOf(val);

                int roundingType = tradeService.getPriceRoundingType(symbol, coin);

                cost = AppUtils.roundWithFive(cost, roundingType, decimal);

                view.showStopOcoPrice(cost);

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            String stopPrice = amountFormat.format(new BigDecimal(cost).setScale(8,
                    RoundingMode.HALF_DOWN));

            orderParams.put("STOP_OCO_PRICE", stopPrice);
        }
    }

    /**
     * Cancels the retry countdown and clears the inputs shown.
     */
    public void clearForm() {

        cancelRetryTimer();
        view.clearInputs();

    }

    public void useLastPriceForStop() {
        this.triggerSource = "LAST_PRICE";
        orderParams.put("SL_TRIGGER_TYPE", "LAST_PRICE");
        this.view.showStopLossTriggerType(this.triggerSource);
    }

    public void setStopLossEnabled(boolean enabled) {
        if (enabled) {
            this.view.showStopLossOptions();
        } else {
            this.view.hideStopLossOptions();
        }
    }

    public void applyTakeProfitPercent(int index) {

        if (this.askLevels == null || this.askLevels.size() <= index) {
            return;
        }

        double percent = Double.valueOf(((String) this.askLevels.get(index)).replace("%", ""));
        // Same scaling as for the stop: "10%" with lastPrice = 50 gives 110 * 50 / 100 = 55.
        percent = ((percent + 100) * this.lastPrice / 100);
        String text = this.amountFormat2.format(percent);
        setStopPrice(text);
        scheduleRefresh();
    }

    /**
     * Zeroes only the amount and cost shown; the draft fields keep their values.
     */
    public void clearPriceFields() {

        if (this.view != null) {
            this.view.showAmount(0.0d);
            this.view.showCost(0.0d, this.accountMode);
        }
    }

    public void showCandleChart() {

        setChartTypeAndTimeframe("candle_stick", "");
    }

    public void useMarkPriceForStop() {
        this.triggerSource = "MARK_PRICE";
        orderParams.put("SL_TRIGGER_TYPE", "MARK_PRICE");
        this.view.showStopLossTriggerType(this.triggerSource);
    }

    public void setTakeProfitEnabled(boolean enabled) {
        if (enabled) {
            this.view.showTakeProfitOptions();
        } else {
            this.view.hideTakeProfitOptions();
        }
    }

    /**
     * Rounds a stop price into bidPrice and STOP_PRICE with the same steps as setStopOcoPrice. For
     * Stop and MarketIfTouched the unrounded text also becomes the order price through
     * setPriceText.
     */
    public void setStopPrice(String txt) {


        if (txt != null) {

            if (orderType.equalsIgnoreCase("Stop")
                    || orderType.equalsIgnoreCase("MarketIfTouched")) {
                setPriceText(txt);
            }

            double number = 0;

            try {
                number = Double.parseDouble(txt);
            } catch (NumberFormatException ex) {

            }
            this.bidPrice = number;

            try {

                int decimal = tradeService.getPriceMultiple(symbol, coin, bidPrice);

                // Snap the price to a multiple of the market's price step
                if (decimal > 0) {
                    BigDecimal decimal1 = new BigDecimal(decimal).setScale(10, RoundingMode.HALF_DOWN);
                    bidPrice = new BigDecimal(bidPrice).setScale(10, RoundingMode.HALF_DOWN).
                            divideToIntegralValue(decimal1).multiply(decimal1).doubleValue();
                }

                decimal = tradeService.getPriceDecimals(symbol, coin, bidPrice, marketType);

                String pattern = "";

                for (int k = 0; k < decimal; k++) {
                    pattern += "#";
                }
                pattern = pattern.isEmpty() ? pattern : "." + pattern;


                pattern = "#" + pattern;

                BigDecimal scaled = new BigDecimal(bidPrice).setScale(8, RoundingMode.HALF_DOWN);

                DecimalFormat dFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                dFormat.setRoundingMode(RoundingMode.DOWN);
                dFormat.applyPattern(pattern);
                String val = dFormat.format(scaled);
                bidPrice = Double.valueOf(val);

                int roundingType = tradeService.getPriceRoundingType(symbol, coin);

                bidPrice = AppUtils.roundWithFive(bidPrice, roundingType, decimal);

                view.showStopPrice(bidPrice);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String stopPrice = amountFormat.format(new BigDecimal(bidPrice).setScale(8,
                    RoundingMode.HALF_DOWN));



            orderParams.put("STOP_PRICE", stopPrice);
        }
    }


    /**
     * Zeroes only the take profit amount shown; setLimitPriceFromText calls it on unusable text.
     */
    public void clearTakeProfit() {
        if (this.view != null) {
            this.view.showTakeProfitAmount(0.0);
        }
    }


    public void showOrderBook() {

        setChartTypeAndTimeframe("depth", "orderbook");
    }

    /**
     * Opens the trigger price dialog with the take profit and stop loss prices and their sources;
     * EXCHANGE markets force both sources to last price and pass false as the flag.
     */
    public void updateTriggerRange() {

        boolean flag = true;
        if (this.marketType.equalsIgnoreCase("EXCHANGE")) {
            this.downPriceSource = "LAST_PRICE";
            this.triggerSource = "LAST_PRICE";
            flag = false;
        }
        this.view.showTriggerPriceDialog(this.breakEven, this.exposure, "<=", ">=",
                this.downPriceSource, this.triggerSource, this.symbol, flag, true);
    }

    /**
     * While set, setPrice no longer derives the total from price and units.
     */
    public void setSubmitting(boolean isStarted) {
        this.isStarted = isStarted;
    }

    /**
     * After 300 ms, opens the advanced chart when that mode is on and supports the interval,
     * otherwise the standard chart.
     */
    public void openExchangeLink() {

        this.view.showProgress();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (getAccountStore(OrderFormPresenter.this).isAdvancedModeEnabled() &&
                        OrderFormPresenter.this.candlesRepository.supportsAdvancedChart(OrderFormPresenter.this.chartInterval)) {
                    Navigator.openAdvancedChart(activity, getSymbol(OrderFormPresenter.this),
                            OrderFormPresenter.this.coin, OrderFormPresenter.this.chartInterval);
                } else {
                    Navigator.openChart(activity, getSymbol(OrderFormPresenter.this),
                            OrderFormPresenter.this.coin, OrderFormPresenter.this.chartInterval);
                }
                getView(OrderFormPresenter.this).hideProgress();
            }

        }, 300L);


    }

    /**
     * Slider callback: the value is kept in leverage and used as the amount percent through
     * applyAmountPercent. Calls made while sliderListenerEnabled is cleared are ignored.
     */
    public void setLeverage(int leverage){

        if (sliderListenerEnabled) {
            this.autoAdjust = false;
            this.leverage = leverage;
            this.applyAmountPercent(leverage, false);
        }

    }

    public void setHedgeMode(boolean enabled) {
        this.flagA = enabled;
        if (enabled) {
            this.view.showHedgeOptions();
        } else {
            this.view.hideHedgeOptions();
        }
    }

    /**
     * CLOSE set to true is listed among the options in showConfirmation.
     */
    public void setCloseFlag(boolean checked) {
        if (checked) {
            orderParams.put("CLOSE", "true");
        } else {
            orderParams.put("CLOSE", "false");
        }
    }

    public void showSelectedTab() {

        view.selectTab(selectedTab);
    }

    public void useIndexPriceForTakeProfit() {
        this.downPriceSource = "INDEX_PRICE";
        orderParams.put("TP_TRIGGER_TYPE", "INDEX_PRICE");
        this.view.showTakeProfitTriggerType(this.downPriceSource);
    }

    public void setPostOnlyEnabled(boolean enabled){
        if (enabled) {
            view.showPostOnlyOptions();
        } else {
            view.hidePostOnlyOptions();
        }
    }

    /**
     * Writes CLOSE_ON_TRIGGER as true or false for the order.
     */
    public void setCloseOnTrigger(boolean enabled){

        if (enabled) {
            orderParams.put("CLOSE_ON_TRIGGER", "true");
        } else {
            orderParams.put("CLOSE_ON_TRIGGER", "false");
        }
    }


    public void showLinearMarkets() {
        setChartTypeAndTimeframe("linear", "");
    }

    public void useLastPriceForTakeProfit() {
        this.downPriceSource = "LAST_PRICE";
        orderParams.put("TP_TRIGGER_TYPE", "LAST_PRICE");
        this.view.showTakeProfitTriggerType(this.downPriceSource);
    }

    public void setConditionalEnabled(boolean enabled) {
        this.isConditional = enabled;
        if (enabled) {
            this.view.showConditionalOptions();
        } else {
            this.view.hideConditionalOptions();
        }
    }


    /**
     * leverage becomes loadMarket's instrument lookup key.
     */
    public void selectMarket(String coin, String leverage) {

        loadMarket(coin, leverage, false);
    }

    /**
     * Resets the view and re-shows indicator values, volume and secondary items with no candle
     * selected.
     */
    public void resetForm() {

        view.resetView();
        refreshOpenOrders();
        showLatestVolume();
        clearChartHighlight();
    }

    public void useMarkPriceForTakeProfit() {
        this.downPriceSource = "MARK_PRICE";
        orderParams.put("TP_TRIGGER_TYPE", "MARK_PRICE");
        this.view.showTakeProfitTriggerType(this.downPriceSource);
    }

    /**
     * Logs the share and starts a plain-text ACTION_SEND intent with the formatted share text.
     */
    public void shareApp() {

        Analytics.logShare(context);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(
                context.getString(com.zalvelio.forbittrex.R.string.generic_share_text),
                "https://play.google.com/store/apps/details?id=YOUR_APP_ID&referrer=ref%3Dshare"));
        sendIntent.setType("text/plain");
        activity.startActivity(sendIntent);
    }

    /**
     * Selects coinName within the current symbol. An empty name clears the market and instrument,
     * null is ignored, and XBT against XBT shows an error. A new coin looks up its instrument by
     * preMode when given, otherwise by symbol and coin, resets the state and loads it through
     * loadSymbol with isSpot as the keep-progress flag. The same coin while dataReady is clear
     * shows the loading view.
     */
    public void loadMarket(String coinName, String preMode, boolean isSpot) {

        if (coinName != null && coinName.isEmpty()) {

            resetMarketState();
            resetView();
            this.coin = "";
            this.exchangeInfo = null;
            return;
        }

        if (coinName == null) {
            return;
        }

        if (coinName.equalsIgnoreCase("XBT") &&
                symbol.equalsIgnoreCase("XBT")) {

            this.view.showSameCurrencyError();
            return;
        }

        if (!coinName.equalsIgnoreCase(this.coin)) {

            this.coin = coinName;
            if (preMode == null || preMode.isEmpty()) {
                this.exchangeInfo = tradeService.getExchangeInfo(symbol, coin, marketType);
            } else {
                this.exchangeInfo = tradeService.findExchangeInfo(preMode, marketType);
            }

            resetMarketState();
            resetView();
            updateTitle();
            this.loadSymbol(this.coin, isSpot);
        } else if (coinName.isEmpty()) {
            finishLoad(isSpot);
        } else if (dataReady == false) {
            this.view.showMarketLoading();
        }

    }

    public void showOpenTrades() {

        setChartTypeAndTimeframe("depth", "open_trades");
    }

    /**
     * Shows the history candlesRepository holds for filter.
     */
    public void setOrderBookFilter(String filter) {
        ArrayList history = this.candlesRepository.getHistory(filter);
        this.view.showHistory(filter, history);
    }

    public boolean isAuthenticated() {
        return this.purchaseManager.isAuthenticated();
    }

    /**
     * Sets the order total (quantity) and shows it with its margin cost; USD-settled pairs round
     * it to 2 decimals. When the cost cannot be computed yet (avgPrice 0, or cost 0 for a positive
     * total) it is recomputed 250 ms later from amount and bestBid. A typed total with a known
     * price also sets units to total over price through setPrice(value, false), whose false stops
     * applyPrice from calling back here.
     */
    public void setLimitPrice(double value, boolean isTouch) {

        this.quantity = value;

        String pair = this.symbol;
        if (exchangeInfo != null && exchangeInfo.hasSettlementCurrency()
                && exchangeInfo.getSettleCurrency() != null && !exchangeInfo.getSettleCurrency().isEmpty()) {
            pair = exchangeInfo.getSettleCurrency();
        }
        if (AppUtils.isUsd(pair)) {
            this.quantity = Double.valueOf(AppUtils.formatPrecision(this.quantity, 2));
        }

        this.view.showAmount(this.quantity);
        double cost = calculateMarginCost(this.quantity, this.avgPrice);
        this.view.showCost(cost, this.accountMode);
        if ((this.avgPrice == 0) || ((cost == 0) && (value > 0))) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    double cost2 = calculateMarginCost(OrderFormPresenter.this.amount,
                            getBestBid(OrderFormPresenter.this));
                    view.showCost(cost2, accountMode);
                }
            }, 250L);
        }

        this.orderType.equalsIgnoreCase("TrailingStop");
        if (isTouch && this.basePrice > 0) {
            setPrice(calculateQuantity(this.basePrice, value), false);
        } else {
            if (this.orderType == "CM") {
                setPrice(calculateQuantity(this.triggerPrice, value), false);
            }
        }
    }


    public void showOrderBookDepth() {

        setChartTypeAndTimeframe("depth", "orderbook");
    }

    /**
     * Parses typed leverage, truncates it to two decimals (12.345 becomes 12.34) and shows it.
     * Accepted values select the matching option and become leverageValue and amountText, which
     * submitOrder sends; rejected ones restore the current leverage. Text that does not parse goes
     * to validateLeverage unchanged.
     */
    public void setAmount(String value) {

        double number = 0;
        try {

            try {
                number = Double.parseDouble(value);

                DecimalFormat dFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                dFormat.setRoundingMode(RoundingMode.DOWN);
                dFormat.applyPattern("0.##");
                String val = dFormat.format(number);
                number = Double.parseDouble(val);
                value = priceFormat.format(new BigDecimal(number).setScale(2,
                        RoundingMode.HALF_DOWN));

                view.showLeverage(value);

            } catch (NumberFormatException ex) {

            }

            if (validateLeverage(value)) {

                view.onLeverageAccepted();
                selectLeverage(number);
                this.leverageValue = Double.valueOf(value);
                amountText = value;

            } else {
                value = priceFormat.format(new BigDecimal(this.leverageValue).setScale(2,
                        RoundingMode.HALF_DOWN));
                view.showLeverage(value);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * A total typed by the user: autoAdjust is set so later price changes recompute units from it;
     * unusable text only clears the amount and cost shown.
     */
    public void setLimitPriceText(String value) {
        if (value != null) {
            try {
                double price = Double.parseDouble(value);

                if (Double.isNaN(price) || Double.isInfinite(price)) {
                    clearPriceFields();
                    return;
                }

                this.autoAdjust = true;
                setLimitPrice(price, true);
            } catch (NumberFormatException e) {
                clearPriceFields();
            }
        }
    }

    public void showOpenOrders2() {
        pageIndex = 0;
        setChartTypeAndTimeframe("orders", "open_orders");
    }

    public void resetTabState() {

        view.resetTabs();
    }

    /**
     * Rounds a take profit price into breakEven and TP_PRICE with the same steps as
     * setStopOcoPrice; decimals default to 8 for display when the lookup fails.
     */
    public void setTakeProfitPrice(String txt) {


        if (txt != null) {

            double number = 0;

            try {
                number = Double.parseDouble(txt);
            } catch (NumberFormatException ex) {

            }
            this.breakEven = number;
            int decimal0 = 8;

            try {

                int decimal = tradeService.getPriceMultiple(symbol, coin, breakEven);

                // Snap the price to a multiple of the market's price step
                if (decimal > 0) {
                    BigDecimal decimal1 = new BigDecimal(decimal).setScale(10, RoundingMode.HALF_DOWN);
                    breakEven = new BigDecimal(breakEven).setScale(10, RoundingMode.HALF_DOWN).
                            divideToIntegralValue(decimal1).multiply(decimal1).doubleValue();
                }

                decimal0 = tradeService.getPriceDecimals(symbol, coin, breakEven, marketType);

                String pattern = "";

                for (int k = 0; k < decimal0; k++) {
                    pattern += "#";
                }
                pattern = pattern.isEmpty() ? pattern : "." + pattern;


                pattern = "#" + pattern;

                BigDecimal scaled = new BigDecimal(breakEven).setScale(8, RoundingMode.HALF_DOWN);

                DecimalFormat dFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                dFormat.setRoundingMode(RoundingMode.DOWN);
                dFormat.applyPattern(pattern);
                String val = dFormat.format(scaled);
                breakEven = Double.valueOf(val);

                decimal = tradeService.getPriceRoundingType(symbol, coin);

                breakEven = AppUtils.roundWithFive(breakEven, decimal, decimal0);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            this.view.showTakeProfitPrice(this.breakEven, decimal0);

            this.view.updateTakeProfitPrice(breakEven);

            String stopPrice = amountFormat.format(new BigDecimal(breakEven).setScale(8,
                    RoundingMode.HALF_DOWN));

            orderParams.put("TP_PRICE", stopPrice);
        }
    }


    /**
     * Reports a fill directly when the response succeeded with a positive average price, then
     * refreshes balance and ticker, resets the draft and reloads the closed orders or positions
     * list when shown. Otherwise it asks for the last order's status: canceled resets the draft,
     * filled is reported like a direct fill, and neither hands back to placeOrder to check again.
     */
    public void handleOrderResponse(SellOrderResponse orderResponse) {

        if ((orderResponse == null || orderResponse.isSuccess() == false
                || !(orderResponse.getAvgPrice() > 0.0d))) {

            tradeService.checkLastOrderStatus(symbol, false, new DetailedResultCallback() {

                @Override
                public void onDetailedResult(boolean isFilled, double price, double amount, boolean isCanceled, String statusText, GenericError error) {

                    if (view != null) {
                        if (error == null) {

                            if (isCanceled) {
                                String okMessage = context.getString(com.zalvelio.forbittrex.R.string.order_canceled_text);
                                view.showMessage(okMessage, false, false);
                                OrderFormPresenter.this.resetOrderState();

                            } else if (isFilled) {
                                OrderFormPresenter.this.awaitingFill = false;
                                String _bid = AppUtils.formatWithGrouping(price);
                                String _quantity = AppUtils.formatPriceAdaptive(amount, price, false, 8);
                                String msg = String.format(TradingConstants.DefaultLocale.defaultLocale,
                                        context.getString(com.zalvelio.forbittrex.R.string.order_filled_price_quantity),
                                        _bid, _quantity);
                                view.showMessage(msg, false, true);
                                OrderFormPresenter.this.loadSymbol(OrderFormPresenter.this.coin, false);
                                OrderFormPresenter.this.reloadTicker();
                                OrderFormPresenter.this.resetOrderState();


                                if (OrderFormPresenter.this.chartType.equalsIgnoreCase("orders") &&
                                        (OrderFormPresenter.this.orderTabFilter.equalsIgnoreCase("closed_orders")
                                                || OrderFormPresenter.this.orderTabFilter.equalsIgnoreCase("positions"))) {

                                    OrderFormPresenter.this.applyChartType();
                                }

                            } else {
                                placeOrder();
                            }
                        } else {
                            view.showMessage(error.getMessage(), false, false);
                        }
                    }
                }
            });


        } else {

            String _avgPrice = AppUtils.formatWithGrouping(orderResponse.getAvgPrice());
            String _quantity = AppUtils.formatPriceAdaptive(orderResponse.getQuantity(),
                    orderResponse.getAvgPrice(), false, 8);
            String _msg = String.format(TradingConstants.DefaultLocale.defaultLocale,
                    context.getString(com.zalvelio.forbittrex.R.string.order_filled_price_quantity),
                    _avgPrice, _quantity);
            view.showMessage(_msg, false, true);
            requestAssetBalance(coin);
            requestTicker();
            resetOrderState();

            if (chartType.equalsIgnoreCase("orders") &&
                    (orderTabFilter.equalsIgnoreCase("closed_orders") ||
                            orderTabFilter.equalsIgnoreCase("positions"))) {
                applyChartType();
            }


        }

    }

    /**
     * Panel, tab and order type names compared with chartType, orderTabFilter and orderType;
     * ORDER_RESPONSE_DELAY is the delay in milliseconds before the open orders list reloads after
     * an order update.
     */
    private static final String CATEGORY_POSITIONS = "positions";
    private static final String CATEGORY_ORDERS = "orders";
    private static final String CATEGORY_CHART = "candle_stick";
    private static final String CHART_DEPTH = "depth";
    private static final String FILTER_OPEN_ORDERS = "open_orders";
    private static final String FILTER_CLOSED_ORDERS = "closed_orders";
    private static final String FILTER_OPEN_POSITIONS = "open_positions";
    private static final String FILTER_CLOSED_POSITIONS = "closed_positions";
    private static final String ORDER_TYPE_LIMIT = "Limit";
    private static final String ORDER_TYPE_MARKET = "Market";
    private static final String ORDER_TYPE_STOP = "Stop";
    private static final String ORDER_TYPE_MARKET_IF_TOUCHED = "MarketIfTouched";
    private static final String SETTLE_POSITION = "SP";
    private static final String CONDITION_LIMIT = "CL";
    private static final String CONDITION_MARKET = "CM";
    private static final int ORDER_RESPONSE_DELAY = 500;
    private Timer timer;
    /**
     * Coin restored by loadSettings, used only for its instrument lookup.
     */
    private String savedCoin = "";
    String accountSetting;
    private boolean accountModeEnabled;

    /**
     * Opens the positions panel on its first tab.
     */
    public void showOpenPositions() {
        this.positionTabIndex = 0;
        this.setChartTypeAndTimeframe(CATEGORY_POSITIONS, FILTER_OPEN_POSITIONS);
    }

    /**
     * Sets the stop loss to the triggerSource price raised by percent: mark price 200 with percent
     * 5 gives 210. The tick size is cast to int, so only ticks of 1 or more floor the price to a
     * multiple; then the allowed decimals and tick rounding apply before updateStopLossPrice
     * rounds once more. An unknown source leaves the price at 0.
     */
    public void applyUpPercentPrice(int percent) {
        double price = 0.0;
        // Calculate the price based on the percent difference
        if (this.triggerSource.equalsIgnoreCase("LAST_PRICE")) {
            price = this.lastPrice;
        } else if (this.triggerSource.equalsIgnoreCase("MARK_PRICE")) {
            price = this.markPrice;
        } else if (this.triggerSource.equalsIgnoreCase("INDEX_PRICE")) {
            price = this.indexPrice;
        }

        price = price * (Double.valueOf(percent) / 100 + 1);

        ExchangeInfoItem exchangeInfoModel = this.exchangeInfo;
        if (exchangeInfoModel != null) {
            try {
                int roundUnits = (int) exchangeInfoModel.getTickSize();

                if (roundUnits > 0) {
                    // If RoundUnits Confirmed
                    BigDecimal priceDecimal = new BigDecimal(roundUnits);
                    priceDecimal = priceDecimal.setScale(10, RoundingMode.HALF_DOWN);

                    BigDecimal cost2 = new BigDecimal(price);
                    cost2 = cost2.setScale(10, RoundingMode.HALF_DOWN);
                    cost2 = cost2.divideToIntegralValue(priceDecimal);
                    cost2 = cost2.multiply(priceDecimal);

                    price = cost2.doubleValue();
                }

                int amountPrecision = exchangeInfoModel.getAllowedPriceDecimals();
                price = Double.valueOf(AppUtils.formatPrecision(price, amountPrecision));
                int roundDigits = exchangeInfoModel.getAllowedPriceDecimalsTick();
                price = AppUtils.roundWithFive(price, roundDigits, amountPrecision);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        this.updateStopLossPrice(this.quantityFormat.format(price));
    }

    /**
     * Rounds a trailing offset into trailingStop and TRAILING_OFFSET_PRICE: unparsable text counts
     * as 0, then the step floor from getRoundSteps, truncated decimals and roundWithFive.
     */
    public void setTrailingOffsetPrice(String str) {
        double val = 0.0D;

        if (str != null) {
            try {
                val = Double.parseDouble(str);
            } catch (NumberFormatException e) {
            }

            this.trailingStop = val;

            try {
                int roundSteps = this.tradeService.getRoundSteps(this.symbol, this.coin, this.trailingStop);

                if (roundSteps > 0) {
                    // If Round Units Confirmed
                    BigDecimal priceDecimal = new BigDecimal(roundSteps);
                    priceDecimal = priceDecimal.setScale(10, RoundingMode.HALF_DOWN);

                    BigDecimal cost2 = new BigDecimal(this.trailingStop);
                    cost2 = cost2.setScale(10, RoundingMode.HALF_DOWN);
                    cost2 = cost2.divideToIntegralValue(priceDecimal);
                    cost2 = cost2.multiply(priceDecimal);

                    this.trailingStop = cost2.doubleValue();
                }

                int fractionDigits = this.tradeService.getFractionDigits(this.symbol, this.coin, this.trailingStop, this.marketType);
                String prcFormat = "";

                for (int i2 = 0; i2 < fractionDigits; i2++) {
                    prcFormat = prcFormat + "#";
                }

                if (!prcFormat.isEmpty()) {
                    prcFormat = "." + prcFormat;
                }

                prcFormat = "#" + prcFormat;

                BigDecimal cost = new BigDecimal(this.trailingStop);

                cost = cost.setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern(prcFormat);
                this.trailingStop = Double.valueOf(df.format(cost));

                int riseAmount = this.tradeService.getPriceRoundDigits(this.symbol, this.coin);

                this.trailingStop = AppUtils.roundWithFive(this.trailingStop, riseAmount, fractionDigits);

                // Show the rounded offset price
                this.view.showTrailingOffsetPrice(this.trailingStop);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BigDecimal cost = new BigDecimal(this.trailingStop);

            cost = cost.setScale(8, RoundingMode.HALF_DOWN);

            String amountString = this.amountFormat.format(cost);

            this.orderParams.put("TRAILING_OFFSET_PRICE", amountString);
        }
    }

    /**
     * Shows the candle at index with its predecessor (null for the first candle) and moves the
     * indicator, volume and secondary highlights to it; an index past the end is ignored.
     */
    public void bindChartItem(int index) {
        if (this.candles != null && this.candles.size() > index) {
            ChartHistoryTickerItem chartModel = (ChartHistoryTickerItem) this.candles.get(index);
            ChartHistoryTickerItem prevModel = null;

            if (index > 0) {
                prevModel = (ChartHistoryTickerItem) this.candles.get(index - 1);
            }

            this.view.onChartHistory(index, chartModel, prevModel);

            this.showOrdersAt(index);

            this.showVolumeAt(index);

            this.updateChartList(index);
        }
    }

    /**
     * Sets the take profit to the downPriceSource price lowered by percent: last price 200 with
     * percent 5 gives 190, rounded as in applyUpPercentPrice before setTakeProfitPrice.
     */
    public void applyDownPercentPrice(int percent) {
        double price = 0.0;
        // Calculate the price based on the percent difference
        if (this.downPriceSource.equalsIgnoreCase("LAST_PRICE")) {
            price = this.lastPrice;
        } else if (this.downPriceSource.equalsIgnoreCase("MARK_PRICE")) {
            price = this.markPrice;
        } else if (this.downPriceSource.equalsIgnoreCase("INDEX_PRICE")) {
            price = this.indexPrice;
        }

        price = price * (1 - Double.valueOf(percent) / 100.0f);

        ExchangeInfoItem exchangeInfo = this.exchangeInfo;
        if (exchangeInfo != null) {

            try {
                int roundUnits = (int) exchangeInfo.getTickSize();

                if (roundUnits > 0) {
                    // If Round Unit confirmed
                    BigDecimal priceDecimal = new BigDecimal(roundUnits);
                    priceDecimal = priceDecimal.setScale(10, RoundingMode.HALF_DOWN);

                    BigDecimal cost2 = new BigDecimal(price);
                    cost2 = cost2.setScale(10, RoundingMode.HALF_DOWN);
                    cost2 = cost2.divideToIntegralValue(priceDecimal);
                    cost2 = cost2.multiply(priceDecimal);

                    price = cost2.doubleValue();
                }

                int amountPrecision = exchangeInfo.getAllowedPriceDecimals();
                price = Double.valueOf(AppUtils.formatPrecision(price, amountPrecision));
                int roundDigits = exchangeInfo.getAllowedPriceDecimalsTick();
                price = AppUtils.roundWithFive(price, roundDigits, amountPrecision);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        this.setTakeProfitPrice(this.quantityFormat.format(price));
    }

    /**
     * Stores the parsed percent in averagePrice but puts the text itself in TRAILING_OFFSET_PERC,
     * so text that does not parse still reaches orderParams while averagePrice becomes 0.
     */
    public void setTrailingOffsetPercent(String str) {
        double val = 0.0D;

        if (str != null) {
            try {
                val = Double.parseDouble(str);
            } catch (NumberFormatException e) {
            }

            this.averagePrice = val;

            this.orderParams.put("TRAILING_OFFSET_PERC", str);
        }
    }

    public void selectOrderItem(int index) {
        // pageIndex holds the selected order-filter index, which must be within orderTabs.
        this.pageIndex = index;
        this.setChartTypeAndTimeframe(CATEGORY_ORDERS, (String) (this.orderTabs.get(index)));
    }

    /**
     * Handles an order update for the current pair, or for a pair tradeService maps to the same
     * base symbol; others are ignored. It refreshes the coin balance and ticker and reloads the
     * open orders list when shown.
     */
    public boolean handleOrderUpdate(OrderDetailResponse model) {

        if (model != null) {
            String market2 = model.getMarket();
            String coin2 = model.getSymbol();
            String accountMode2 = model.getTradingMode();

            if (!this.symbol.equalsIgnoreCase(market2) ||
                    !this.coin.equalsIgnoreCase(coin2) ||
                    !accountMode2.equalsIgnoreCase(accountMode2)) {
                // Accept a different symbol only if it maps to the same base symbol
                String baseCoin = this.tradeService.getBaseCoin(market2, coin2, accountMode2);
                String baseSymbol = model.getBaseSymbol();

                if (baseCoin == null || baseCoin.isEmpty() || !baseCoin.equalsIgnoreCase(baseSymbol)) {
                    return false;
                }
            }

            // Request Order Book
            this.requestAssetBalance(this.coin);

            // Request Price
            this.requestTicker();

            if (this.chartType.equalsIgnoreCase(CATEGORY_ORDERS) &&
                    this.orderTabFilter.equalsIgnoreCase(FILTER_OPEN_ORDERS)) {
                this.applyChartType();
            }
        }

        return false;
    }

    public void applyAmountPercent(int index) {
        if (this.amountPercentOptions != null && this.amountPercentOptions.size() > index) {
            String pStr = (String) this.amountPercentOptions.get(index);
            pStr = pStr.replace("%", "");
            double percent = Double.valueOf(pStr);
            // Scales lastPrice by the chosen option. For example, lastPrice 1000 with "-10%" gives
            // 1000 × 90 / 100 = 900. The result then goes through setTriggerPrice's rounding.
            double amt = ((double) (this.lastPrice)) * (double) (percent + 100) / 100.0f;
            String amountStr = this.amountFormat2.format(amt);
            this.setTriggerPrice(amountStr);
            this.scheduleRefresh();
        }
    }

    /**
     * Ignored outside futures; index must exist in positionTabs.
     */
    public void selectPositionItem(int index) {
        if (AppUtils.isFuturesType(marketType)) {
            this.positionTabIndex = index;
            this.setChartTypeAndTimeframe(CATEGORY_POSITIONS, (String) (this.positionTabs.get(index)));
        }
    }

    /**
     * Handles an update for an order on the current pair, or on one mapped to the same base
     * symbol, and returns whether it did. An order sent from this form resets the draft; balance,
     * ticker and chart markers refresh, the cooldown starts and the result is shown. The open
     * orders list, when visible, reloads after ORDER_RESPONSE_DELAY.
     */
    public boolean handleOrderResponse(OrderDetailResponse model) {
        if (model != null) {
            String market2 = model.getMarket();
            String coin2 = model.getSymbol();
            String accountMode2 = model.getTradingMode();

            if (!this.symbol.equalsIgnoreCase(market2) ||
                    !this.coin.equalsIgnoreCase(coin2) ||
                    !accountMode2.equalsIgnoreCase(accountMode2)) {
                // Accept a different symbol only if it maps to the same base symbol
                String baseCoin = this.tradeService.getBaseCoin(market2, coin2, accountMode2);
                String baseSymbol = model.getBaseSymbol();

                if (baseCoin == null || baseCoin.isEmpty() || !baseCoin.equalsIgnoreCase(baseSymbol)) {
                    this.view.hideProgressDialog();
                    return false;
                }
            }

            boolean isOpenOrder = true;

            // The result is passed with false while the open orders list is on screen and true
            // otherwise.
            if (chartType.equalsIgnoreCase(CATEGORY_ORDERS)) {
                if (orderTabFilter.equalsIgnoreCase(FILTER_OPEN_ORDERS)) {
                    isOpenOrder = false;
                }
            }

            if (this.isMarketMode) {
                this.isMarketMode = false;

                this.resetOrderState();
            }

            // Request Order Book
            this.requestAssetBalance(this.coin);

            // Request Price
            this.requestTicker();

            if (this.purchaseManager.isChartOrdersEnabled() && chartType.equalsIgnoreCase(CATEGORY_CHART)) {
                // Request Open Order List for Chart Mode
                this.requestOpenOrders();
            }

            this.view.hideProgressDialog();

            // Start Timer
            this.startCooldownCountdown();

            this.view.showOrderResult(model, isOpenOrder);

            if (chartType.equalsIgnoreCase(CATEGORY_ORDERS) &&
                    orderTabFilter.equalsIgnoreCase(FILTER_OPEN_ORDERS)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OrderFormPresenter.this.applyChartType();
                    }
                }, ORDER_RESPONSE_DELAY);
            }

            return true;
        }

        return false;
    }

    /**
     * Rounds a trigger price into triggerPrice and TRIGGER_PRICE: unparsable text counts as 0,
     * then the step floor, the allowed decimals and roundWithFive; a rounding failure stores the
     * partly rounded value.
     */
    public void setTriggerPrice(String str) {
        double val = 0.0;

        if (str != null) {
            try {
                val = Double.parseDouble(str);
            } catch (NumberFormatException e) {

            }

            this.triggerPrice = val;

            try {
                int roundSteps = this.tradeService.getRoundSteps(this.symbol, this.coin, this.triggerPrice);

                if (roundSteps > 0) {
                    // If RoundSteps Confirmed
                    BigDecimal priceDecimal = new BigDecimal(roundSteps);
                    priceDecimal = priceDecimal.setScale(10, RoundingMode.HALF_DOWN);

                    BigDecimal cost = new BigDecimal(this.triggerPrice);
                    cost = cost.setScale(10, RoundingMode.HALF_DOWN);
                    cost = cost.divideToIntegralValue(priceDecimal);
                    cost = cost.multiply(priceDecimal);

                    this.triggerPrice = cost.doubleValue();
                }

                int amountPrecision = this.tradeService.getFractionDigits(this.symbol, this.coin, this.triggerPrice, this.marketType);
                this.triggerPrice = Double.valueOf(AppUtils.formatPrecision(this.triggerPrice, amountPrecision));

                int roundDigits = this.tradeService.getPriceRoundDigits(this.symbol, coin);

                this.triggerPrice = AppUtils.roundWithFive(this.triggerPrice, roundDigits, amountPrecision);

                // Show the rounded trigger price
                this.view.showTriggerPrice(this.triggerPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BigDecimal cost = new BigDecimal(this.triggerPrice);

            cost = cost.setScale(8, RoundingMode.HALF_DOWN);

            String amountString = this.amountFormat.format(cost);

            this.orderParams.put("TRIGGER_PRICE", amountString);
        }
    }

    public void refreshView2() {
        this.view.refresh();
    }

    /**
     * Like handleOrderResponse for a closed order, except the closed orders or open positions
     * panel reloads at once; any orders panel also reloads after 500 ms, so the closed orders list
     * reloads twice.
     */
    public boolean handleClosedOrderResponse(OrderDetailResponse model) {
        if (model != null) {
            String market2 = model.getMarket();
            String coin2 = model.getSymbol();
            String accountMode2 = model.getTradingMode();

            if (!this.symbol.equalsIgnoreCase(market2) ||
                    !this.coin.equalsIgnoreCase(coin2) ||
                    !accountMode2.equalsIgnoreCase(accountMode2)) {
                // Accept a different symbol only if it maps to the same base symbol
                String baseCoin = this.tradeService.getBaseCoin(market2, coin2, accountMode2);
                String baseSymbol = model.getBaseSymbol();

                if (baseCoin == null || baseCoin.isEmpty() || !baseCoin.equalsIgnoreCase(baseSymbol)) {
                    return false;
                }
            }

            boolean isOpenOrder = true;

            if (chartType.equalsIgnoreCase(CATEGORY_ORDERS)) {
                if (orderTabFilter.equalsIgnoreCase(FILTER_CLOSED_ORDERS)) {
                    this.applyChartType();
                    isOpenOrder = false;
                }
            } else if (chartType.equalsIgnoreCase(CATEGORY_POSITIONS)) {
                if (orderTabFilter.equalsIgnoreCase(FILTER_OPEN_POSITIONS)) {
                    this.applyChartType();
                }
            }

            if (this.isMarketMode) {
                this.isMarketMode = false;

                this.resetOrderState();
            }

            // Request Order Book
            this.requestAssetBalance(this.coin);

            // Request Price
            this.requestTicker();

            if (this.purchaseManager.isChartOrdersEnabled() && chartType.equalsIgnoreCase(CATEGORY_CHART)) {
                // Request Open Order List for Chart Mode
                this.requestOpenOrders();
            }

            this.view.hideProgressDialog();

            // Start Timer
            this.startCooldownCountdown();

            this.view.showOrderResult(model, isOpenOrder);

            if (chartType.equalsIgnoreCase(CATEGORY_ORDERS)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OrderFormPresenter.this.applyChartType();
                    }
                }, 500);
            }

            return true;
        }

        return false;
    }

    /**
     * Sets the units, not the order price: forwards to applyPrice with the slider update on, and
     * isAdjust decides whether the total follows.
     */
    public void setPrice(double price, boolean isAdjust) {
        this.applyPrice(price, isAdjust, true);
    }

    /**
     * Shows loading and sets loading so the next finishLoading reloads the chart state.
     */
    public void startLoading() {
        this.view.showLoading();
        this.loading = true;
    }

    /**
     * Shows the info text for the order type; a type without an entry below shows an empty text.
     */
    public void updateOrderTypeInfo() {
        // Update Order Type Info
        String infoText = "";

        if (this.orderType == OrderFormPresenter.ORDER_TYPE_LIMIT) {
            infoText = context.getString(R.string.order_type_sell_limit_info);
        } else if (this.orderType == OrderFormPresenter.ORDER_TYPE_MARKET) {
            infoText = context.getString(R.string.order_type_sell_market_info);
        } else if (this.orderType == OrderFormPresenter.ORDER_TYPE_STOP) {
            infoText = context.getString(R.string.order_type_sell_stop_loss_info);
        } else if (this.orderType == OrderFormPresenter.ORDER_TYPE_MARKET_IF_TOUCHED) {
            infoText = context.getString(R.string.order_type_sell_take_profit_info);
        } else if (this.orderType == OrderFormPresenter.SETTLE_POSITION) {
            infoText = context.getString(R.string.order_type_sell_settle_position_info);
        } else if (this.orderType == OrderFormPresenter.CONDITION_LIMIT) {
            infoText = context.getString(R.string.order_type_sell_condition_limit_info);
        } else if (this.orderType == OrderFormPresenter.CONDITION_MARKET) {
            infoText = context.getString(R.string.order_type_sell_condition_market_info);
        }

        this.view.showOrderTypeInfo(infoText);
    }

    /**
     * Makes price the order units. It is rounded to the digits tradeService allows and, on
     * futures, floored to the unit step, so step 0.001 turns 0.0057 into 0.005. With isAdjust the
     * total follows as price times units. Futures show the cost in the base currency and set the
     * slider to cost over ask; others set it to units over balance, 2 of 8 giving 25, or 101 with
     * no balance but a price. isAmt false leaves the slider alone.
     */
    public void applyPrice(double price, boolean isAdjust, boolean isAmt) {
        // Round the amount to the allowed number of digits
        int priceDigits = this.tradeService.getPriceDigits(this.symbol, this.coin, this.amount2, this.marketType);
        double price2 = Double.valueOf(AppUtils.formatPrecision(price, priceDigits));

        if (isFuturesType(this.marketType)) {
            // If Round Units Confirmed
            double roundUnits = this.tradeService.getRoundUnits(this.symbol, coin, marketType);

            if (roundUnits > 0) {
                // If RoundSteps Confirmed
                BigDecimal priceDecimal = new BigDecimal(roundUnits);
                priceDecimal = priceDecimal.setScale(10, RoundingMode.HALF_DOWN);

                BigDecimal cost = new BigDecimal(price2);
                cost = cost.setScale(10, RoundingMode.HALF_DOWN);
                cost = cost.divideToIntegralValue(priceDecimal);
                cost = cost.multiply(priceDecimal);

                price2 = cost.doubleValue();
            }
        }

        this.amount = price2;
        this.view.showAmount(this.amount);

        if (isAdjust) {
            // Calculate Limit Order Cost
            double cost = this.calculateNotional(this.basePrice, this.amount);

            this.setLimitPrice(cost, false);
        }

        if (isFuturesType(this.marketType)) {
            // Calculate Base Cost
            double base = this.calculateAverage(this.amount, this.basePrice, this.leverageValue);
            String coinSymbol = "XBT";

            if (exchangeInfo != null) {
                coinSymbol = exchangeInfo.getBaseCurrency();
            }

            this.view.showCost(base, coinSymbol);

            // AutoUpdate Amount Bar
            if (isAmt) {
                double amountPercent = 0;

                if (this.ask > 0) {
                    double positionAmountPercent = (base / (double) this.ask) * 100f;
                    amountPercent = (float) positionAmountPercent;
                }

                this.sliderListenerEnabled = false;
                this.view.setAmountPercent((float) amountPercent);
                this.sliderListenerEnabled = true;
            }
        } else {
            // AutoUpdate Amount Bar
            if (isAmt) {
                float amountPercent = 0;

                if (this.balance > 0) {
                    amountPercent = (float) ((this.amount / (double) this.balance) * 100f);
                } else if (this.basePrice > 0) {
                    amountPercent = 101;
                }

                this.sliderListenerEnabled = false;
                this.view.setAmountPercent(amountPercent);
                this.sliderListenerEnabled = true;
            }
        }
    }

    public void refreshData2() {
        this.view.updateData();
    }

    public void openMainMenu() {
        if (this.activity != null) {
            this.activity.openMenu();
        }
    }

    public void selectPercentIndex(int index) {
        this.autoAdjust = false;

        // A level such as "25%" is stripped to 25.0 before it is applied. The index must be within
        // percentOptions.
        String pStr = (String) (this.percentOptions.get(index));
        pStr = pStr.replace("%", "");

        this.applyAmountPercent(Double.valueOf(pStr), true);
    }

    public void dismissDialogs() {
        this.view.hideProgressDialog();
    }

    /**
     * Stops the refresh timer for a loaded pair, drops the order book subscription and fetches the
     * ticker once.
     */
    public void refreshOrderState() {

        if (this.contractMode) {
            this.stopPolling();
        }

        this.clearPendingRequest();

        // Start Streaming
        this.reloadTicker2();
    }

    /**
     * Units typed by the user: clears autoAdjust so the total follows the units, then applies them
     * through setPrice(val, true); unusable text only clears the take profit amount shown.
     */
    public void setLimitPriceFromText(String str) {
        if (str != null) {
            try {
                double val = Double.parseDouble(str);

                if (Double.isNaN(val) || Double.isInfinite(val)) {
                    this.clearTakeProfit();
                    return;
                }

                this.autoAdjust = false;

                this.setPrice(val, true);
            } catch (NumberFormatException e) {
                this.clearTakeProfit();
            }
        }
    }

    /**
     * Hides loading and, if startLoading or applyIndicators set the flag, reloads the wallet
     * label, view and positions once.
     */
    public void finishLoading() {
        this.view.hideLoading();

        if (this.loading) {
            this.loading = false;
            this.reloadChartState();
        }
    }

    public void setPostOnly(boolean isPostOnly) {
        if (isPostOnly) {
            this.orderParams.put("POST_ONLY", "true");
            this.view.showPostOnlyEnabled();
        } else {
            this.orderParams.put("POST_ONLY", "false");
            this.view.showPostOnlyDisabled();
        }
    }

    public void pauseUpdates() {
        this.view.pause();
    }

    /**
     * Opens alerts for logged-in users when available, otherwise shows why not; the analytics
     * event is logged in every case.
     */
    public void openPriceAlerts() {

        if (this.purchaseManager.isLoggedIn()) {
            if (this.purchaseManager.isPriceAlertsAvailable()) {
                this.activity.openAlerts();
            } else {
                this.view.showError(this.context.getString(R.string.price_alerts_not_available_error_text));
            }
        } else {
            this.view.showError(this.context.getString(R.string.price_alerts_user_not_logged_message));
        }

        Analytics.logEvent(this.context, "price_alerts_icon");
    }

    /**
     * Restores the saved market, panel and tab, lays out the order form for the market type and
     * then loads the selected pair through loadItemDetails. A closed tab selects page 1 of its
     * panel. It ends by setting isCloseOnTrigger so the next onResume skips its coin balance
     * request.
     */
    public void loadSettings() {
        this.symbol = this.purchaseManager.getSelectedMarket();
        this.savedCoin = this.purchaseManager.getSelectedCoin();

        // Update Exchange Info
        this.exchangeInfo = this.tradeService.getExchangeInfo(this.symbol, this.savedCoin, this.marketType);

        this.chartType = this.purchaseManager.getSelectedCategory();
        this.orderTabFilter = this.purchaseManager.getSelectedTabFilter();

        if (chartType.equalsIgnoreCase(CATEGORY_ORDERS) &&
                orderTabFilter.equalsIgnoreCase(FILTER_CLOSED_ORDERS)) {
            this.pageIndex = 1;
        } else if (chartType.equalsIgnoreCase(CATEGORY_POSITIONS) &&
                orderTabFilter.equalsIgnoreCase(FILTER_CLOSED_POSITIONS)) {
            this.positionTabIndex = 1;
        }

        // Generate Trade Order Form
        this.loadOrderForm();

        if (isFutures()) {
            this.view.showFuturesLayout();
        } else {
            this.view.showSpotLayout();
        }

        this.resetView();
        this.view.setupOrderForm();

        this.updateSellButton(this.orderType, "FUTURES");

        if (this.marketType.equalsIgnoreCase("FUTURES")) {
            this.view.showFuturesOptions();
            this.view.showFuturesTabs();
            this.view.showFuturesSettings();
        } else {
            this.view.hideFuturesOptions();
        }

        this.loadItemDetails();
        this.isCloseOnTrigger = true;
    }

    public void refreshData3() {
        this.view.updateLayout();
    }

    public void openHelpUrl() {
        String url = this.purchaseManager.getHelpUrl();
        Navigator.openUrl(this.activity, url);
    }

    public void hideProgress() {
        this.view.hideProgress();
    }

    public void setReduceOnly2(boolean isRedOnly) {
        if (isRedOnly) {
            this.orderParams.put("REDUCE_ONLY", "true");
        } else {
            this.orderParams.put("REDUCE_ONLY", "false");
        }
    }

    public void resetSession() {
        this.purchaseManager.clearUserData();

        this.tradeService.clearSession();
    }

    public void updateChartView() {
        this.view.updateChart();
    }

    /**
     * Starts updates: clears paused, the only place that does, re-reads settings, requests ticker,
     * balance, chart markers, order book and leverage as the panel and pair need, restarts the
     * refresh timer for a loaded pair and reapplies the panel. Positions fall back to open orders
     * on non-futures markets.
     */
    public void reloadData() {
        this.paused = false;

        // Update Attributes
        this.accountModeEnabled = this.purchaseManager.isAccountMode();
        this.intervalIndex = this.purchaseManager.getChartIntervalIndex();
        this.chartInterval = KlineSettings.intervals[this.intervalIndex];

        this.requestTicker();

        if (this.coin != null && !this.coin.isEmpty()) {
            this.requestAssetBalance(this.coin);
        }

        if (this.purchaseManager.isChartOrdersEnabled() && chartType.equalsIgnoreCase(CATEGORY_CHART)) {
            // Request Open Order List for Chart Mode
            this.requestOpenOrders();
        } else {
            // Update Order List
            this.view.showChartOrders(null);
        }

        if (this.coin != null && !this.coin.isEmpty()) {
            // Refresh Order Book
            if (chartType.equalsIgnoreCase(CHART_DEPTH)) {
                this.refreshOrderBook();
            }

            if (isFutures()) {
                // Refresh Ticker Data
                this.reloadTicker();
            }

            this.view.refreshOrderForm();
        }

        if (contractMode) {
            this.startRefreshTimer();
        }

        this.view.refreshViewState();

        this.accountSetting = this.purchaseManager.getAccountSetting();

        // A pending refresh from purchaseManager makes a non-orders panel reapply once, after
        // which the flag is cleared.
        boolean isSwitched = this.purchaseManager.isOrdersRefreshPending();

        // If the market type is not futures but category is positions then category will be updated
        if (chartType.equalsIgnoreCase(CATEGORY_POSITIONS)) {
            if (!AppUtils.isFuturesType(this.marketType)) {
                this.chartType = CATEGORY_ORDERS;
                orderTabFilter = FILTER_OPEN_ORDERS;

                // Update PreferenceManager
                this.purchaseManager.setSelectedCategory(this.chartType);
                this.purchaseManager.setSelectedTabFilter(this.orderTabFilter);
            }
        }

        if (chartType.equalsIgnoreCase(CATEGORY_ORDERS)) {
            this.applyChartType();
        } else if (isSwitched) {
            this.applyChartType();
            this.purchaseManager.setOrdersRefreshPending(false);
        }

        // Ends any step-button repetition still running.
        this.stopPollTimer();

        // Update Favorite Button
        this.updateFavorite();
    }

    /**
     * Raises the trailing offset by one offset step without the rounding setTrailingOffsetPrice
     * applies, and updates TRAILING_OFFSET_PRICE.
     */
    public void increaseTrailingOffset() {
        double riseAmount = this.tradeService.getOffsetStep(this.symbol, this.coin, marketType);
        this.trailingStop += riseAmount;
        // Show Trailing Offset Price
        this.view.showTrailingOffsetPrice(this.trailingStop);
        BigDecimal cost2 = new BigDecimal(this.trailingStop);

        cost2 = cost2.setScale(8, RoundingMode.HALF_DOWN);

        String amountString = this.amountFormat.format(cost2);

        this.orderParams.put("TRAILING_OFFSET_PRICE", amountString);
    }

    /**
     * Flips the instrument's favorite flag, shows it and adds it to or removes it from the store;
     * nothing happens without instrument info.
     */
    public void toggleFavorite() {
        if (this.exchangeInfo != null) {
            boolean isFavorite = !exchangeInfo.isFavorite();

            this.exchangeInfo.setFavorite(isFavorite);

            // Update UI
            this.view.showFavorite(isFavorite);

            if (isFavorite) {
                // Add Item to Favorite List
                this.favoritesStore.addFavorite(this.exchangeInfo, this.marketType);
            } else {
                // Remove Item from Favorite List
                this.favoritesStore.removeFavorite(this.exchangeInfo, this.marketType);
            }
        }
    }

    /**
     * Lowers the trailing offset by one offset step, clamped at 0, without re-rounding, and
     * updates TRAILING_OFFSET_PRICE.
     */
    public void decreaseTrailingOffset() {
        double riseAmount = this.tradeService.getOffsetStep(this.symbol, this.coin, marketType);
        this.trailingStop -= riseAmount;
        this.trailingStop = Math.max(0, this.trailingStop);
        // Show Trailing Offset Price
        this.view.showTrailingOffsetPrice(this.trailingStop);

        BigDecimal cost2 = new BigDecimal(this.trailingStop);

        cost2 = cost2.setScale(8, RoundingMode.HALF_DOWN);

        String amountString = this.amountFormat.format(cost2);

        this.orderParams.put("TRAILING_OFFSET_PRICE", amountString);
    }

    /**
     * Passes symbol and coin to changeMarginMode as its symbol and mode.
     */
    public void reloadMarket2() {
        this.changeMarginMode(this.symbol, this.coin);
    }

    /**
     * Pauses updates. paused is set first, so stopPolling leaves the ticker stream running and the
     * explicit stopTickerStream below ends it.
     */
    public void onStop() {
        this.paused = true;

        this.clearPendingRequest();

        if (this.contractMode) {
            // Stop Repeat Timer
            this.stopPolling();
        }

        // Stop Streaming
        this.stopTickerStream();
    }

    /**
     * Makes the chart visible only while dataReady is clear.
     */
    public void showDefaultChart() {
        if (!this.dataReady) {
            this.view.setChartVisible(true);
        }
    }

    /**
     * Logs the click and opens the favorites screen through Navigator.
     */
    public void openFavoriteDialog() {
        Analytics.logEvent(this.context, "favorite_menu_item_clicked");

        Navigator.openFavorites(this.activity, 2002);
    }

    public void refreshData() {
        this.view.refresh();
    }
}
