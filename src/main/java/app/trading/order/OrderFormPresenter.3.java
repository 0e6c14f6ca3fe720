package app.trading.order;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import callback.ResultCallback;
import app.markets.ApiKeyService;
import app.markets.PositionModeRepository;
import app.trading.view.MarketDataListener;
import app.util.AccountConfig;
import app.util.AppUtils;
import app.util.TradingConstants;
import billing.PurchaseManager;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import candles.CandlesRepository;
import base.BasePresenter;
import margin.MarginLoader;
import rates.CurrencyRateProvider;
import favorites.FavoritesInteractor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class OrderFormPresenter extends BasePresenter {
    private static int pageSize = 20;
    protected Context context;
    protected MainRDActivity activity;
    private ApiKeyService tradeService;
    private MarginLoader marginLoader;
    private PurchaseManager accountService;
    private CurrencyRateProvider accountService2;
    private CandlesRepository balanceStore;
    private PositionModeRepository marketApi;
    private FavoritesInteractor favoritesStore;
    private MarketDataListener view;
    private String baseTitle = "";
    private String coin = "";
    private double triggerPrice;
    private double bidPrice;
    private double cost;
    private double trailingStop;
    private double averagePrice;
    private double breakEven;
    private double exposure;
    private double basePrice;
    private double quantity;
    private boolean dataReady;
    private boolean hasError;
    private ExchangeInfoItem exchangeInfo;
    private double amount;
    private double balance;
    private double ask;
    private int precision;
    private int lastOrderCount;
    private String selectedExecution;
    private boolean contractMode;
    private double avgPrice;
    private Timer refreshTimer;
    private Timer pollTimer;
    private double bestBid;
    private double bestAsk;
    private double limitPrice;
    private double leverage2;
    private String primaryCode = "XBT";
    private String orderType = "Limit";
    private String triggerType = "MARK_PRICE";
    private String marginMode = "NORMAL";
    private String baseCurrency;
    HashMap orderParams;
    private String pendingOrderId;
    private CountDownTimer cooldownTimer;
    private CountDownTimer retryTimer;
    DecimalFormat priceFormat;
    DecimalFormat priceFormat2;
    DecimalFormat amountFormat;
    DecimalFormat percentFormat;
    DecimalFormat amountFormat2;
    DecimalFormat quantityFormat;
    private int leverage;
    private ArrayList orderStatusLabels;
    private ArrayList openStatusLabels;
    private ArrayList pendingOrders;
    private TradingConstants.PriceModifyAction chartModel;
    private String listKey;
    private int decimalPlaces;
    private ArrayList chartHistory;
    private String marketType;
    String accountMode;
    private String category;
    private String chartInterval;
    private String orderSide;
    private boolean awaitingFill;
    boolean active;
    boolean closing;
    private boolean hedgeEnabled;
    private boolean autoAdjust;
    private boolean confirmationShown;
    private boolean priceLoaded;
    private boolean chartReady;
    private boolean autoRefresh;
    private boolean firstLoad;
    private boolean ordersReady;
    private boolean triggerApplied;
    private ArrayList orderTypeLabels;
    private ArrayList orderTypeValues;
    private ArrayList timeInForceLabels;
    private ArrayList timeInForceValues;
    private ArrayList marketLabels;
    private ArrayList triggerTypeLabels;
    private ArrayList triggerTypeValues;
    private ArrayList executionOptions;
    private ArrayList leverageOptions;

    private void showLatestVolume() {
        if (chartHistory == null || chartHistory.isEmpty()) {
            return;
        }
        showVolumeAt(chartHistory.size() - 1);
    }

    private void updateMaxAmount() {
        double available;
        String coinLabel;

        if (isFuturesMarket()) {
            if (marketType.equalsIgnoreCase("FUT_COIN_M")) {
                available = balance;
                // Written as !(x > 0) so NaN is clamped to zero along with negative balances.
                if (!(available > 0.0)) available = 0.0;
                coinLabel = AppUtils.stripParenthesized(coin);
            } else {
                // USDT-margined futures take the maximum from ask without clamping and always
                // label it XBT.
                available = ask;
                coinLabel = "XBT";
            }
        } else if (!tradeService.usesQuoteBalance(primaryCode, coin, marketType)) {
            available = balance;
            if (!(available > 0.0)) available = 0.0;
            coinLabel = AppUtils.stripParenthesized(coin);
        } else {
            available = ask;
            if (!(available > 0.0)) available = 0.0;
            coinLabel = AppUtils.stripParenthesized(primaryCode);
        }

        // With leverage the reachable amount grows by the leverage factor
        if (leverage2 > 0) {
            // The leverage factor scales the reachable amount. For example, 0.5 available at
            // leverage 10 gives 5. The default amount is applied only when the result is positive.
            available *= leverage2;
            if (available > 0) startRefresh();
        }

        view.showMaxAmount(available, coinLabel);
        view.refreshAmountHint();
    }

    private void configureOrderButtons(String type) {
        MarketDataListener view1 = view;
        view1.setAdvancedOptionsVisible(false);
        boolean needsFuturesSetup = false;

        // Non-futures markets hide every futures-only control, whatever the order type.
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

        // The advanced section shows if any of the limit options, price, stop price or
        // time-in-force inputs was shown above.
        if (needsFuturesSetup) {
            view1.showAdvancedSection();
        } else {
            view1.hideAdvancedSection();
        }

        // The trigger type selector appears only for futures stop, if-touched and trailing orders.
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

    private void loadSymbol(String pairName, boolean forceRefresh) {
        // Without exchange info, support is decided by the trade service for the pair name.
        boolean hasInfo = exchangeInfo != null;

        if (!hasInfo) {
            hasInfo = tradeService.isPairSupported(primaryCode, pairName);
        }

        // The error flag is cleared before the view check, so it is reset even when no view is
        // attached.
        hasError = false;

        if (view == null) return;

        if (!hasInfo) {
            // An unsupported pair still finishes loading once, unless data is already marked
            // ready.
            if (!dataReady) finishLoad(forceRefresh);
            contractMode = false;
            return;
        }

        dataReady = false;
        view.showTradingContent();
        view.resetOrderInputs();
        view.showExchangeInfo(primaryCode, coin, exchangeInfo);

        String symbol = coin;
        if (AccountConfig.expiryMonths.length > 0) {
            symbol = AppUtils.removeStrings(symbol);
        }
        // replace drops every occurrence of primaryCode, not only the suffix. For example,
        // "ETHUSD" with primaryCode "USD" becomes "ETH", and "XBTUSD" becomes "XBT" and then
        // "BTC".
        String cleanName = symbol.endsWith(primaryCode) ? symbol.replace(primaryCode, "") : symbol;
        cleanName = cleanName.replace("XBT", "BTC");
        cleanName = AppUtils.stripParenthesized(cleanName);

        String tag = accountService.getCoinTag(cleanName);
        view.showCoinHeader(exchangeInfo, cleanName, tag);

        if (isFutures()) reloadTicker();

        loadOrderTypes(primaryCode, coin, marketType);

        if (marketType.equalsIgnoreCase("MARGIN_ISO")) {
            view.disableMarginTrading();
            view.showMarginCheckProgress();
            tradeService.checkIsolatedMargin(primaryCode, coin, new ResultCallback() {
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

        // Raising closing makes the next updateAmounts call refresh precision for the new symbol.
        closing = true;
        autoRefresh = false;
        startRefreshTimer();

        if (accountService.isChartEnabled() && category.equalsIgnoreCase("candle_stick")) requestOpenOrders();
        if (category.equalsIgnoreCase("depth")) refreshOrderBook();
        requestOrderBook(coin);

        if (checkMarginType(marketType)) {
            requestPrice();
        }

        contractMode = true;
        view.onSymbolLoaded();
        // The default amount is applied here only when a positive ask value is already known.
        if (ask > 0.0) startRefresh();
    }

    private void updatePriceFromSource(double last, double askVal, double bidVal) {
        // Only the first price update after a market reset sets the initial order price.
        // resetMarketState clears priceLoaded.
        if (priceLoaded) return;
        priceLoaded = true;

        // Picks the initial order price from the configured source
        String source = accountService.getDefaultPriceSource();
        if (source != null) {
            double value = 0;
            if (source.equalsIgnoreCase("last")) {
                value = last;
            } else if (source.equalsIgnoreCase("ask")) {
                value = askVal;
            } else if (source.equalsIgnoreCase("bid")) {
                value = bidVal;
            }
            // An unknown source, or a non-positive price, leaves the current price untouched.
            if (value > 0) setPrice(value);
        }

        if (confirmationShown) startRefresh();
    }

    private void selectLeverage(double value) {
        if (leverageOptions == null) return;
        // Zero leverage maps to the "CR." label. Other values are rounded to 2 decimals HALF_DOWN,
        // formatted, and suffixed with "x". The labels are compared ignoring case, and no match
        // leaves the selection unchanged.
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

    private void updateTitle() {
        String fallback = AppUtils.removeStrings(primaryCode);
        String title = tradeService.getPairTitle(primaryCode, coin, marketType, false);
        // A null or empty pair title falls back to primaryCode with the removeStrings step
        // applied.
        if (title == null || title.isEmpty()) title = fallback;
        view.setPairTitle(title);
        view.setPrimaryCurrency(primaryCode);
    }

    private void updateSellButton(String text, String style) {
        String label = context.getString(com.zalvelio.forbittrex.R.string.sell_short_two_lines);
        // A null or unrecognised order type keeps the default sell label.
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
        // confirmationShown makes the default amount percentage apply once per market.
        // resetMarketState clears it.
        if (confirmationShown) return;
        confirmationShown = true;
        autoAdjust = false;

        double percent = accountService.getDefaultAmountPercent();
        if (isFuturesType(marketType)) {
            if (leverage2 > 0 && basePrice > 0) {
                applyPercentAmount(percent, true);
            } else if (!awaitingFill) {
                // Futures need both leverage and base price before a percentage can be turned into
                // an amount. Clearing the flag lets a later call try again, unless a fill is
                // awaited.
                confirmationShown = false;
            }
        } else {
            applyPercentAmount(percent, true);
        }
    }

    private void updateWalletDisplay() {
        if (accountService.isLoggedIn()) {
            String label = accountService.getAccountLabel();
            view.showAccountLabel(label);
        } else {
            view.hideAccountLabel();
        }
    }

    private void clearChartHighlight() {
        updateChartList(-1);
    }

    private void showVolumeAt(int index) {
        // Guards against an index past the end of the history list.
        if (chartHistory == null || chartHistory.size() <= index) return;
        ChartHistoryTickerItem item = (ChartHistoryTickerItem) chartHistory.get(index);
        String volume = "VOL:" + AppUtils.formatWithGrouping(item.getVolume());
        view.setVolumeLabel(volume);
    }

    private void updateChartList(int index) {
        if (chartHistory != null) {
            ArrayList list = balanceStore.getItems(false, listKey);
            if (list != null) view.showChartItems(list, index);
        }
    }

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

        // The settle currency falls back to XBT until exchange info is known.
        String currency = "XBT";
        ExchangeInfoItem info = exchangeInfo;
        if (info != null) currency = info.getSettleCurrency();

        view.showOrderCost(0.0, currency);
    }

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
        // Execution options shrink to the single "NONE" entry, selected at index 0 to match
        // selectedExecution.
        selectedExecution = "NONE";
        orderParams.remove("TRIGGER_PRICE");
        orderParams.remove("STOP_PRICE");
        orderParams.remove("BEST_BID_OFFER");
        view.setAdvancedOptionsVisible(false);
        // Clearing the leverage options makes selectLeverage match nothing until they are
        // reloaded.
        leverageOptions.clear();
        leverage2 = 0.0;
        awaitingFill = false;
        confirmationShown = false;
        priceLoaded = false;
        triggerApplied = false;
        pendingOrders.clear();
        executionOptions.clear();
        executionOptions.add("NONE");
        view.setExecutionOptions(executionOptions, 0);
        view.setLeverageLabel("CR.");
        view.setPositionSummary("", primaryCode, coin);
        view.setPairTitle("");
        view.clearPriceInputs();
        view.resetOrderInputs();
        view.resetCostLabels(accountMode);
        view.clearAmountInputs();
        view.enableMarginTrading();
        view.resetProgress();
    }

    private void resetView() {
        view.clearOrderBook();
        view.clearTrades();
        view.clearOpenOrders();
        view.clearChart();
        pushTradeSettings();
    }

    private void refreshPositions() {
        view.clearPositionList();
        view.clearOrderHistory();
    }

    private void resetFeeds() {
        clearPendingRequest();
        restartPolling(true);
        // The refresh timer restarts only if it is not already running. resetFeedsAlt never
        // restarts it.
        if (!isRefreshTimerRunning()) startRefreshTimer();
    }

    private void resetFeedsLight() {
        clearPendingRequest();
        restartPolling(true);
        if (!isRefreshTimerRunning()) startRefreshTimer();
    }

    private void resetFeedsAlt() {
        clearPendingRequest();
        restartPolling(true);
    }

    private void restartDepthFeed() {
        refreshOrderBook();
        restartPolling(true);
    }

    private void loadStatusLabels() {
        orderStatusLabels = new ArrayList<>();
        orderStatusLabels.add(context.getString(com.zalvelio.forbittrex.R.string.open));
        orderStatusLabels.add(context.getString(com.zalvelio.forbittrex.R.string.closed));

        openStatusLabels = new ArrayList<>();
        openStatusLabels.add(context.getString(com.zalvelio.forbittrex.R.string.open));
    }

    private void startRefreshTimer() {
        // No timer is started while active is set.
        if (active) return;
        stopPolling();
        // With streaming on, the ticker is refreshed once here and not on each tick.
        if (accountService.isStreamingEnabled()) {
            refreshTicker();
            requestTicker();
        }

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A null refreshTimer field makes a late tick return without touching the view or
                // the services.
                if (refreshTimer == null) return;
                if (!accountService.isStreamingEnabled()) refreshTicker();
                // Positions are polled every 5 s, starting at once, but only in candle_stick mode
                // or before any chart history exists.
                if (category.equalsIgnoreCase("candle_stick") || chartHistory == null) {
                    requestPositions(isTriggerEnabled(OrderFormPresenter.this));
                    if (!isTriggerEnabled(OrderFormPresenter.this)) autoRefresh = true;
                }
            }
        }, 0L, 5000L);
    }

    private void startPolling() {
        // Polling is skipped while active is set.
        if (active) return;
        cancelTickerTimer();

        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A null pollTimer field makes any tick that still fires return without posting
                // work.
                if (pollTimer == null) return;
                // TimerTask runs on a background thread, so handleAction is posted to the main
                // looper every 75 ms instead of being called directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handleAction(chartModel);
                    }
                });
            }
        }, 0L, 75L);
    }

    private void startRetryCountdown() {
        // Cancelling first keeps only one retry countdown running.
        cancelRetryTimer();
        retryTimer = new CountDownTimer(6000L, 10L) {
            @Override
            public void onFinish() {
                view.hideRetryProgress();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Progress runs on a 0..10000 scale over the 6 s window. For example, 1500 ms
                // remaining gives (6000 - 1500) * 10000 / 6000 = 7500.
                view.setRetryProgress((int) ((6000L - millisUntilFinished) * 10000.0F / 6000.0F));
            }
        }.start();
    }

    private void startCooldownCountdown() {
        // Cancelling first keeps only one cooldown countdown running.
        cancelCountdown();
        cooldownTimer = new CountDownTimer(6000L, 10L) {
            @Override
            public void onFinish() {
                view.hideCooldownProgress();
                view.resetProgress();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Same 0..10000 scale as the retry countdown. For example, 4500 ms remaining gives
                // 2500.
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

    private void notifyActivity(String action) {
        if (activity != null) activity.onPresenterMessage(action);
    }

    private void updateAmounts(double marginBalance, double availableBalance, double ownedAmount, double contractCost, double liquidationPrice) {
        try {
            // Hedge formatting applies only when hedging is on and streaming is off.
            boolean hedgeMode = hedgeEnabled && !accountService.isStreamingEnabled();

            // closing is set by loadSymbol, so precision and order count are fetched once per
            // loaded symbol and then kept until the next load.
            if (closing && tradeService.supportsDynamicPrecision(marketType)) {
                precision = tradeService.getPrecision(primaryCode, coin, marginBalance, marketType);
                lastOrderCount = tradeService.getOrderCount(primaryCode, coin, marginBalance, marketType);
                closing = false;
            }

            double rate = accountService2.getRate(primaryCode, "XBT");
            String label = "";
            String equivalent = "";
            String childEquivalent = "";

            // Equivalents stay empty unless both the rate and the value are positive. They are
            // rounded to 8 decimals HALF_DOWN.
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

}
