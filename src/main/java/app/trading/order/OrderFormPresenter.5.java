package app.trading.order;

import android.content.Context;
import android.os.Handler;
import base.BasePresenter;
import billing.PurchaseManager;
import callback.ApiKeyCallback;
import app.callback.BrokerTradeCallback;
import app.callback.FaultCallback;
import app.callback.LeverageCallback;
import app.callback.RetryCallback;
import charts.CandlesRepository;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.charts.domain.model.NewChartIndicatorItem;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.LeverageItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderDetailResponse;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;
import app.markets.ApiKeyService;
import app.markets.PositionModeRepository;
import navigation.Navigator;
import network.NetworkMonitor;
import positions.PositionListProvider;
import settings.ChartSettings;
import support.TradingSupport;
import app.util.AppUtils;
import app.util.KlineIntervals;
import app.trading.view.MarketDataListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class OrderFormPresenter extends BasePresenter {

    private static int defaultLimit = 20;
    private ArrayList chartHistory;
    private ArrayList baseCurrencies;
    private ArrayList openStatusLabels;
    private Timer pollTimer;
    private ExchangeInfoItem exchangeInfo;
    private OrdersRepository.OrderBookListener orderBookListener;
    private String baseTitle = "";
    private String coin = "";
    private double triggerPrice = 0.0D;
    private double bidPrice = 0.0D;
    private double cost = 0.0D;
    private double trailingStop = 0.0D;
    private double averagePrice = 0.0D;
    private double breakEven = 0.0D;
    private double exposure = 0.0D;
    private String downPriceSource = "LAST_PRICE";
    private String getTradingService = "LAST_PRICE";
    private boolean flagA = false;
    private boolean flagB = false;
    private double basePrice = 0.0D;
    private double quantity = 0.0D;
    private boolean dataReady = false;
    private boolean hasError = false;
    private double amount = 0.0D;
    private double balance = 0.0D;
    private double ask = 0.0D;
    private double amount2 = 0.0D;
    private double bestAsk = 0.0D;
    private double limitPrice = 0.0D;
    private String baseAsset = "XBT";
    private String orderType = "Limit";

    DecimalFormat priceFormat;
    DecimalFormat amountFormat;
    DecimalFormat quantityFormat;
    private int precision;
    private String leverageText;
    private double leverage2;
    private String baseCurrency;
    private String lastResponseId;
    private boolean pendingRefresh;
    boolean active;
    private String marketType;
    boolean closing;
    String accountMode;
    private String listKey2;
    private boolean awaitingFill;
    private boolean leverageEnabled;
    private int leverage;
    private boolean autoAdjust;
    private boolean hedgeEnabled;
    private boolean priceLoaded;
    private boolean loading;
    private int leverage2Index;
    private String category;
    private String orderTabFilter;
    private String marketKey;
    private String hasPendingOrder;
    private String listKey;
    private boolean confirmationShown;
    private boolean isPendingAction;
    private boolean isDataReady;
    private boolean isSymbolReady;
    private int pageIndex;
    private int decimalPlaces2;
    private boolean isMarketMode;
    private boolean isConditional;
    private boolean isStarted;
    private boolean favorite;
    private MarketDataListener view;
    protected Context context;
    protected MainRDActivity activity;
    private ApiKeyService tradeService;
    private PurchaseManager accountService;
    private CandlesRepository balanceStore;
    private PositionModeRepository marketApi;
    private ChartSettings accountService2;
    private PositionListProvider positionListProvider;
    private TradingSupport tradingSupport;
    private String chartInterval;
    private ArrayList orderBookRows;
    private ArrayList recentTrades;
    private ArrayList leverageOptions;
    HashMap orderParams;

    /**
     * Subscriptions are updated before drawing. Old indicator overlays are cleared before the new
     * series is shown.
     */
    private void reloadChartSeries(ArrayList data) {
        this.updateOrderSubscriptions();
        if (this.isSymbolReady && this.balanceStore.hasIndicators()) {
            this.view.clearIndicatorOverlays();
        }

        this.view.showChartSeries(data, this.category, false);
        if (this.isPendingAction) {
            this.view.showMiddleIndicator(data, false);
            this.showLatestVolume();
        }

        // The left indicator is computed whenever the symbol is ready. The right one also requires
        // isDataReady.
        if (this.isSymbolReady) {
            this.balanceStore.computeIndicator(this.marketKey, this.chartHistory, true, series -> {
                getView(this).showLeftIndicator(series, getChartType(this), false);
                refreshPositionInfo(this);
            });
            if (this.isDataReady) {
                this.balanceStore.computeIndicator(this.listKey, this.chartHistory, false, series -> {
                    getView(this).showRightIndicator(getChartHistory(this), series, false);
                    refreshOrderStatus(this);
                });
            }
        }

    }

    /**
     * Does nothing while active is set. Chart-like types reset their feeds, load indicator keys
     * and redraw; depth, orders and positions switch to their own feeds and views. An unknown
     * category only updates the selection.
     */
    private void applyChartType() {
        if (this.active) {
            return;
        }

        if (this.category.equalsIgnoreCase("candle_stick")) {
            resetFeeds();
            this.marketKey = this.balanceStore.getLeftIndicator();
            this.hasPendingOrder = this.balanceStore.getMiddleIndicator();
            this.listKey = this.balanceStore.getRightIndicator();
            if (isSymbolReady) {
                this.marketKey = this.balanceStore.getLeftIndicator();
                this.hasPendingOrder = this.balanceStore.getMiddleIndicator();
                this.listKey = this.balanceStore.getRightIndicator();
            } else {
                this.marketKey = "";
                this.hasPendingOrder = "";
                this.listKey = "";
            }

            this.reloadChartSeries(this.chartHistory);
            if (!this.favorite) {
                this.requestOpenOrders();
            }
        } else if (this.category.equalsIgnoreCase("linear")) {
            resetFeedsLight();
            if (this.isSymbolReady) {
                this.marketKey = this.balanceStore.getLeftIndicator();
                this.hasPendingOrder = this.balanceStore.getMiddleIndicator();
                this.listKey = this.balanceStore.getRightIndicator();
            } else {
                this.marketKey = "";
                this.hasPendingOrder = "";
                this.listKey = "";
            }

            this.reloadChartSeries(this.chartHistory);
            if (!this.favorite) {
                this.requestOpenOrders();
            }
        } else if (this.category.equalsIgnoreCase("depth")) {
            restartDepthFeed();
        } else if (this.category.equalsIgnoreCase("orders")) {
            resetFeedsAlt();
            this.view.showOrders(this.baseCurrencies, this.pageIndex, this.orderTabFilter, this.baseAsset, this.coin);
        } else if (this.category.equalsIgnoreCase("positions")) {
            resetPositionFeeds();
            this.view.showPositions(this.openStatusLabels, this.decimalPlaces2, this.orderTabFilter, this.baseAsset, this.coin);
        }

        this.view.updateChartSelection(this.category, this.orderTabFilter);
    }

    static OrdersRepository.OrderBookListener getOrderBookListener(OrderFormPresenter presenter) {
        return presenter.orderBookListener;
    }

    static void triggerPartiallyFilled(OrderFormPresenter presenter) {
        presenter.showPartiallyFilled();
    }

    /**
     * Without exchangeInfo, only contracts mode or the FUTURES market type counts as inverse. With
     * it, inverse or coin-settled instruments count as well.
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

    private void loadPositionList() {
        ArrayList list = this.positionListProvider.getPositionList(this.baseAsset, this.coin, this.marketType);
        this.view.showPositionList(list);
    }

    /**
     * Tolerates a detached view, unlike most methods here, which call view directly.
     */
    private void notifyView(boolean isLoading) {
        MarketDataListener view = this.view;
        if (view != null) {
            view.showLoading(isLoading);
        }
    }

    public double calculateAverage(double entryPrice, double currentPrice, double reference) {
        return this.tradeService.calculateOrderCost(this.baseAsset, this.coin, this.marketType, this.amount2, this.limitPrice, currentPrice, entryPrice, reference, this.orderType);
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
     * The amount is scaled by the contract multiplier. Inverse markets then divide by the
     * effective price, but only when margin is in the base asset and that price is positive, so a
     * zero price never divides.
     */
    public double calculateMarginCost(double amount, double quantity) {
        double baseAmount = this.accountService2.getContractMultiplier(this.baseAsset, this.coin) * amount;
        if (this.isInverseMarket()) {
            double inverseBase = this.tradeService.getEffectivePrice(quantity, this.baseAsset, this.coin);
            boolean inverseMargin = this.tradeService.isMarginInBase(this.baseAsset, this.coin, this.marketType);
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
     * The list is cleared and refilled in place, so any holder of leverageOptions sees the new
     * contents. The range text uses 2 decimals, rounded HALF_DOWN.
     */
    public void refreshLeverageOptions() {
        ArrayList options = this.marketApi.getLeverageOptions(this.baseAsset, this.coin);
        String formattedRange = this.priceFormat.format((new BigDecimal(this.leverage2)).setScale(2, RoundingMode.HALF_DOWN));
        this.leverageOptions.clear();
        this.leverageOptions.addAll(options);
        this.view.showLeverageOptions(this.leverageOptions, formattedRange);
        this.selectLeverage(this.leverage2);
    }

    public void cancelOrder(final OrderDetailResponse detail) {
        String tradingMarket = detail.getTradingMarket();
        String symbol = detail.getSymbol();
        final String orderUuid = detail.getOrderUuid();
        boolean isBuy = detail.isBuy();
        // Success arrives as onError(null); onTradeResult does nothing. A null error removes the
        // order from the pending list, and any other error shows the cancel error.
        this.tradeService.cancelOrder(tradingMarket, symbol, orderUuid, isBuy, new BrokerTradeCallback() {
            @Override
            public void onTradeResult(BrokerTradeResult result) {
            }

            @Override
            public void onError(GenericError error) {
                // Callbacks can arrive after the view is detached or the presenter is destroyed.
                // In that case they are ignored.
                if (view != null && !OrderFormPresenter.this.destroyed) {
                    if (error == null) {
                        OrderFormPresenter.getAccountLoader(OrderFormPresenter.this).removePendingOrder(orderUuid);
                    } else {
                        OrderFormPresenter.showCancelError(OrderFormPresenter.this);
                    }

                }
            }
        });
    }

    /**
     * Inverse markets convert the price to an effective price first. That is skipped when amount
     * is 0 or less, and then the plain product is returned.
     */
    public double calculateNotional(double amount, double quantity) {
        return this.isInverseMarket() && amount > 0.0D ? this.tradeService.getEffectivePrice(amount, this.baseAsset, this.coin) * quantity : amount * quantity;
    }

    public void notifyBaseCurrency() {
        this.view.showBaseCurrency(this.baseCurrency);
    }

    /**
     * The form closes right away, without waiting for the cancel result. The result is handled in
     * cancelOrder's callback.
     */
    public void cancelAndRefresh(OrderDetailResponse detail) {
        this.cancelOrder(detail);
        this.cancelCountdown();
        this.view.onOrderClosed();
    }

    /**
     * Returns how many units total buys at amount. For example, total 200 at price 50 gives 4.
     * Inverse markets first convert amount to an effective price. A zero base returns 0 instead of
     * dividing by zero.
     */
    public double calculateQuantity(double amount, double total) {
        double base = amount;
        if (this.isInverseMarket()) {
            base = this.tradeService.getEffectivePrice(amount, this.baseAsset, this.coin);
        }

        return base == 0.0D ? 0.0D : total / base;
    }

    public void reloadChartState() {
        this.updateWalletDisplay();
        this.refreshView();
        this.refreshPositions();
    }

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
                    // Error text is chosen in a fixed order: no connection, then invalid API keys,
                    // then the server message, then a generic fallback when that message is null
                    // or empty.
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

    public void reloadTicker() {
        this.marketApi.loadLeverage(this.baseAsset, this.coin, new LeverageCallback() {
            @Override
            public void onResponse(LeverageItem response, GenericError error) {
                if (view == null || OrderFormPresenter.this.destroyed) {
                    return;
                }
                if (error == null && response != null) {
                    try {
                        double levVal = response.getLeverage();
                        String extra = response.getMarginMode();

                        // A positive custom leverage overrides the reported leverage.
                        if (response.getCustomLeverage() > 0.0) {
                            levVal = response.getCustomLeverage();
                        }

                        OrderFormPresenter.setMultiplier(OrderFormPresenter.this, levVal);
                        OrderFormPresenter.setTriggerType(OrderFormPresenter.this, String.valueOf(levVal));
                        OrderFormPresenter.setOrderType(OrderFormPresenter.this, extra);
                        OrderFormPresenter.setPendingRefresh(OrderFormPresenter.this, true);

                        // For example, leverage 10.125 is scaled to 10.12 with HALF_DOWN before
                        // formatting. A value that formats as "0" is shown as the cross label.
                        String displayLev = priceFormat.format(new BigDecimal(levVal).setScale(2, RoundingMode.HALF_DOWN));
                        if (displayLev != null && displayLev.equalsIgnoreCase("0")) {
                            displayLev = context.getString(R.string.cross_reduced_upper);
                        }

                        view.showLeverage(displayLev);

                        String quoteCurrency = OrderFormPresenter.getQuoteCurrency(OrderFormPresenter.this);
                        String mode = quoteCurrency.equalsIgnoreCase("ISOLATED") ? context.getString(R.string.isolated_reduced_upper) : (OrderFormPresenter.getQuoteCurrency(OrderFormPresenter.this).equalsIgnoreCase("CROSS") ? context.getString(R.string.cross_reduced_upper) : OrderFormPresenter.getQuoteCurrency(OrderFormPresenter.this));
                        view.showMarginMode(mode, OrderFormPresenter.getSymbol(OrderFormPresenter.this), OrderFormPresenter.getPairCode(OrderFormPresenter.this));

                        if (OrderFormPresenter.isLeverageEnabled(OrderFormPresenter.this)) {
                            OrderFormPresenter.triggerRefresh(OrderFormPresenter.this);
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        });
    }

    public void setChartTypeAndTimeframe(String chartType, String interval) {
        // When neither chart type nor timeframe changes, nothing is saved or reloaded.
        if (this.category.equalsIgnoreCase(chartType) &&
                this.orderTabFilter.equalsIgnoreCase(interval)) {
            return;
        }
        this.category = chartType;
        this.orderTabFilter = interval;
        this.accountService.setChartType(chartType);
        this.accountService.setChartTimeframe(this.orderTabFilter);
        pushTradeSettings();
        (new Handler(this.context.getMainLooper())).post(() -> {

            triggerApplyChartType(this);
        });
    }

    /**
     * Stored as the string "true" or "false" under HIDDEN.
     */
    public void setHiddenFlag(boolean hidden) {
        if (hidden) {
            this.orderParams.put("HIDDEN", "true");
        } else {
            this.orderParams.put("HIDDEN", "false");
        }
    }

    public void resetForm() {
        this.view.showLastResponse(this.lastResponseId);
    }

    public void setLeftIndicatorInterval(String code) {
        this.marketKey = code;
        this.balanceStore.setLeftIndicator(code);
        // An empty code clears the left indicator and shows an empty series instead of computing
        // one.
        if (!this.marketKey.isEmpty()) {
            this.balanceStore.computeIndicator(this.marketKey, this.chartHistory, true, series -> {

                getView(this).showLeftIndicator(series, getChartType(this), false);
                int currentMargin = getView(this).getMarketState();
                applyLeverageIndex(this, currentMargin);
            });
        } else {
            this.view.clearLeftIndicator();
            ArrayList series1 = new ArrayList();
            this.view.showIndicatorSeries(series1, category);
        }

    }

    /**
     * Each reduce method steps its value down once and clamps at zero. For example, 0.3 minus a
     * step of 0.5 gives 0, never a negative price.
     */
    public void reduceStopLoss() {
        double step = this.tradeService.getPriceStep(this.baseAsset, this.coin, this.marketType);
        this.basePrice -= step;
        this.basePrice = Math.max(0.0D, this.basePrice);
        this.setPriceText(this.quantityFormat.format(this.basePrice));
        this.view.onStopLossReduced();
    }

    public void noop() {
    }

    public void reduceTakeProfit() {
        double step = this.tradeService.getPriceStep(this.baseAsset, this.coin, this.marketType);
        this.exposure -= step;
        this.exposure = Math.max(0.0D, this.exposure);
        this.updateStopLossPrice(this.quantityFormat.format(this.exposure));
        this.view.onTakeProfitReduced();
    }

    public void setMiddleIndicatorInterval(String code) {
        this.hasPendingOrder = code;
        this.balanceStore.setMiddleIndicator(code);
        updateOrderSubscriptions();
        // The middle indicator is drawn from chartHistory directly, with no async computation.
        if (!code.isEmpty()) {
            this.view.showMiddleIndicator(this.chartHistory, false);
            this.view.refreshMiddleIndicator();
        }
    }

    public void reduceEntryPrice() {
        double step = this.tradeService.getPriceStep(this.baseAsset, this.coin, this.marketType);
        this.cost -= step;
        this.cost = Math.max(0.0D, this.cost);
        this.setStopOcoPrice(this.quantityFormat.format(this.cost));
        this.view.onEntryPriceReduced();
    }

    public void setRightIndicatorInterval(String code) {
        this.listKey = code;
        this.balanceStore.setRightIndicator(code);
        updateOrderSubscriptions();
        if (!this.listKey.isEmpty()) {
            this.balanceStore.computeIndicator(this.listKey, this.chartHistory, false, series -> {

                getView(this).showRightIndicator(getChartHistory(this), series, false);
                int currentMarketSafe = getView(this).getMarketState();
                setDecimalPlaces(this, currentMarketSafe);
                getView(this).refreshRightIndicator();
            });
        }
    }

    public void reduceLimitPrice() {
        double step = this.tradeService.getPriceStep(this.baseAsset, this.coin, this.marketType);
        this.bidPrice -= step;
        this.bidPrice = Math.max(0.0D, this.bidPrice);
        this.setStopPrice(this.quantityFormat.format(this.bidPrice));
        this.view.onLimitPriceReduced();
    }

    /**
     * The flag is stored as the string "true" or "false" under BEST_BID_OFFER. Turning it on hides
     * the price field and its buttons.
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

    public void reduceBreakEven() {
        double step = this.tradeService.getPriceStep(this.baseAsset, this.coin, this.marketType);
        this.breakEven -= step;
        this.breakEven = Math.max(0.0D, this.breakEven);
        this.setTakeProfitPrice(this.quantityFormat.format(this.breakEven));
        this.view.onBreakEvenReduced();
    }

    /**
     * Clears the form and resets the ready flags before loading the symbol again.
     */
    public void showOrdersView(boolean usePercentage) {
        this.view.clearOrderForm();
        this.hasError = true;
        this.dataReady = false;
        this.loadSymbol(this.coin, usePercentage);
    }

    public void reduceTriggerPrice() {
        double step = this.tradeService.getPriceStep(this.baseAsset, this.coin, this.marketType);
        this.triggerPrice -= step;
        this.triggerPrice = Math.max(0.0D, this.triggerPrice);
        this.setTriggerPrice(this.quantityFormat.format(this.triggerPrice));
        this.view.onTriggerPriceReduced();
    }

    public void openTradingSite() {
        String symbol = this.tradeService.getMarketSymbol("XBT", this.marketType);
        // FUT_COIN_M markets get an empty quote. All others use "USD".
        String quote = this.marketType.equalsIgnoreCase("FUT_COIN_M") ? "" : "USD";
        Navigator.openMarket(this.activity, symbol, quote, this.marketType);
    }

    /**
     * Amount uses the amount step, while the price fields use the price step.
     */
    public void reduceMargin() {
        double step = this.tradeService.getAmountStep(this.baseAsset, this.coin, this.marketType);
        this.amount -= step;
        this.amount = Math.max(0.0D, this.amount);
        this.setLimitPriceFromText(this.quantityFormat.format(this.amount));
        this.view.onMarginReduced();
    }

    public void updateLeverage(final String value) {
        this.view.showLeverageProgress();
        // The side is always passed as "SHORT".
        this.marketApi.updateLeverage(value, this.baseAsset, this.coin, "SHORT", this.baseCurrency, new ApiKeyCallback() {
            @Override
            public void onResult(GenericError error) {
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
                    // If value does not parse as a number, the multiplier and trigger type keep
                    // their old values. The view is still told the update succeeded and still
                    // shows value.
                    try {
                        OrderFormPresenter.setMultiplier(OrderFormPresenter.this, Double.valueOf(value));
                        OrderFormPresenter.setTriggerType(OrderFormPresenter.this, value);
                    } catch (Exception ignored) {

                    }
                    OrderFormPresenter presenter = OrderFormPresenter.this;
                    if (OrderFormPresenter.matchesChartModel(presenter, OrderFormPresenter.getChartModelKey(presenter))) {
                        OrderFormPresenter.triggerStopPolling(OrderFormPresenter.this);
                    }

                    String mode = value;
                    // A leverage of "0" is displayed as the cross label instead of a number.
                    if (mode != null && mode.equalsIgnoreCase("0")) {
                        mode = context.getString(R.string.cross_reduced_upper);
                    }

                    view.showLeverage(mode);
                    String label = OrderFormPresenter.getQuoteCurrency(OrderFormPresenter.this).equalsIgnoreCase("ISOLATED") ? context.getString(R.string.isolated_reduced_upper) : (OrderFormPresenter.getQuoteCurrency(OrderFormPresenter.this).equalsIgnoreCase("CROSS") ? context.getString(R.string.cross_reduced_upper) : OrderFormPresenter.getQuoteCurrency(OrderFormPresenter.this));
                    view.showMarginMode(label, OrderFormPresenter.getSymbol(OrderFormPresenter.this), OrderFormPresenter.getPairCode(OrderFormPresenter.this));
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
        if (position != leverage2Index) {
            leverage2Index = position;
            this.chartInterval = KlineIntervals.intervals[position];
            this.accountService.setChartIntervalIndex(position);
            // The cache is cleared before positions are requested, so the new interval does not
            // reuse candles from the old one.
            this.balanceStore.clearCache();
            requestPositions(false);
            this.view.clearChart();
            pushTradeSettings();
        }
    }

    /**
     * Every indicator is validated before any is saved. One invalid entry saves none and returns
     * without reporting success.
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
                this.balanceStore.saveIndicator(indicatorItem);
            }
        }

        this.view.onIndicatorsApplied();
        this.loading = true;
    }

    public void updateMarginType(final String mode) {
        this.view.showMarginTypeProgress();
        this.marketApi.updateMarginType(mode, this.baseAsset, this.coin, new RetryCallback() {
            @Override
            public void onResult(GenericError error) {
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
                    OrderFormPresenter.setOrderType(OrderFormPresenter.this, mode);

                    String displayMode = OrderFormPresenter.getQuoteCurrency(OrderFormPresenter.this).equalsIgnoreCase("ISOLATED") ? context.getString(R.string.isolated_reduced_upper) : (OrderFormPresenter.getQuoteCurrency(OrderFormPresenter.this).equalsIgnoreCase("CROSS") ? context.getString(R.string.cross_reduced_upper) : OrderFormPresenter.getQuoteCurrency(OrderFormPresenter.this));
                    view.showMarginMode(displayMode, OrderFormPresenter.getSymbol(OrderFormPresenter.this), OrderFormPresenter.getPairCode(OrderFormPresenter.this));

                    view.onMarginTypeUpdated();
                }
            }
        });
    }

    /**
     * Snaps the price to the market's integer tick, then to its decimal precision and tick size,
     * and stores the result as the base price. It then recomputes whichever of amount or quantity
     * the form is currently deriving, and moves the percent slider to match.
     */
    public void setPrice(double price) {
        double formatted = price;

        try {
            int minQty = this.tradeService.getIntegerTickSize(this.baseAsset, this.coin, formatted);
            if (minQty > 0) {
                BigDecimal minQtyBig = new BigDecimal(minQty);
                RoundingMode mode = RoundingMode.HALF_DOWN;
                // Both operands get scale 10, so HALF_DOWN only affects digits past the tenth
                // decimal place. For example, a price of 12345.67 with an integer tick of 5 gives
                // 2469 whole ticks, so the price becomes 12345.
                BigDecimal scaledQty = minQtyBig.setScale(10, mode);
                // round down to a whole multiple of the integer tick
                formatted = new BigDecimal(formatted).setScale(10, mode).divideToIntegralValue(scaledQty).multiply(scaledQty)
                        .doubleValue();
            }

            // Steps run in this order: integer tick first, then decimal precision, then tick
            // rounding. If any step throws, the value reached so far is kept and still stored
            // below.
            int precision = this.tradeService.getPriceDecimals(this.baseAsset, this.coin, formatted, this.marketType);
            formatted = Double.valueOf(AppUtils.formatPrecision(formatted, precision));
            formatted = AppUtils.roundWithFive(formatted, this.tradeService.getTickSize(this.baseAsset, this.coin), precision);
            this.view.showPrice(formatted);
        } catch (Exception var9) {
            var9.printStackTrace();
        }

        this.basePrice = formatted;
        // A percent selection with no amount yet wins over everything else. Otherwise autoAdjust
        // derives quantity from price, unless the order is conditional. Otherwise the amount is
        // rederived, unless isStarted is set.
        if (this.leverage > 0 && this.amount == 0.0D) {
            this.applyPercentAmount(this.leverage, false);
        } else if (this.autoAdjust) {
            if (!this.isConditional) {
                this.setQuantity(this.calculateQuantity(formatted, this.quantity), false);
            }
        } else if (!this.isStarted) {
            this.setLimitPrice(this.calculateNotional(formatted, this.amount), false);
        }

        float percent = 0.0F;
        if (this.isFuturesType(this.marketType)) {
            double exp = this.calculateAverage(this.amount, this.basePrice, this.leverage2);
            String suffix = this.exchangeInfo != null ? this.exchangeInfo.getMarginAsset() : "XBT";
            this.view.showOrderCost(exp, suffix);
            // The cost is shown as a percent of ask. For example, an order cost of 0.02 with ask
            // 0.5 gives 4%. When ask is zero the slider stays at 0.
            if (this.ask > 0.0D) {
                percent = (float) (exp / this.ask * 100.0D);
            }

            // leverageEnabled is cleared while the slider is moved programmatically and restored
            // right after. Keep that pairing intact and keep the slider call between the two
            // assignments.
            this.leverageEnabled = false;
            this.view.setPercentSlider(percent);
            this.leverageEnabled = true;
        } else if (this.isContractsMode()) {
            double base = this.ask;
            // When margin is held in the base asset, the percent is measured against balance
            // instead of ask.
            if (this.tradeService.isMarginInBase(this.baseAsset, this.coin, this.marketType)) {
                base = this.balance;
            }

            if (base > 0.0D) {
                percent = (float) (this.quantity / base * 100.0D);
            } else if (this.basePrice > 0.0D && this.tradeService.hasValidApiKeys()) {
                percent = 101.0F;
            }

            this.leverageEnabled = false;
            this.view.setPercentSlider(percent);
            this.leverageEnabled = true;
        }
    }
}
