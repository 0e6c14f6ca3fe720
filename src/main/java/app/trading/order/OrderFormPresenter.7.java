package app.trading.order;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import base.BasePresenter;
import billing.PurchaseManager;
import app.callback.DetailedResultCallback;
import app.callback.StatusCallback;
import candles.CandlesRepository;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.SellOrderResponse;
import favorites.FavoritesInteractor;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import margin.MarginLoader;
import app.markets.ApiKeyService;
import app.markets.PositionModeRepository;
import navigation.Navigator;
import app.trading.view.MarketDataListener;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.TradingConstants;

/**
 * Presenter for the order form. It turns user input into step-aligned, truncated prices and
 * amounts and keeps order options in orderParams as strings. It also drives the repeating
 * pending-check and status-check cycle through the trade service.
 */
public class OrderFormPresenter extends BasePresenter {

    protected MainRDActivity activity;
    protected Context context;
    private String baseTitle = "";
    private String coin = "";

    DecimalFormat priceFormat;
    DecimalFormat amountFormat;
    DecimalFormat amountFormat2;
    DecimalFormat quantityFormat;

    private PurchaseManager accountService;
    private ApiKeyService tradeService;
    private MarginLoader marginLoader;
    private PositionModeRepository marketApi;
    private CandlesRepository balanceStore;
    private FavoritesInteractor favoritesStore;
    private MarketDataListener view;

    private double triggerPrice = 0.0;
    private double bidPrice = 0.0;
    private double cost = 0.0;
    private double trailingStop = 0.0;
    private double averagePrice = 0.0;
    private double breakEven = 0.0;
    private double exposure = 0.0;
    /**
     * downPriceSource carries the take-profit trigger type and getTradingService the stop-loss
     * one. Both start at LAST_PRICE, and each setter mirrors its value into orderParams.
     */
    private String downPriceSource = "LAST_PRICE";
    private String getTradingService = "LAST_PRICE";
    private boolean flagA = false;
    private boolean flagB = false;
    private double basePrice = 0.0;
    private double quantity = 0.0;
    private boolean dataReady = false;
    private double amount = 0.0;
    private double balance = 0.0;
    private double avgPrice = 0.0;
    private double amount2 = 0.0;
    private String symbol = "XBT";
    private String orderType = "Limit";
    private String orderTabFilter;
    private String category;
    private String marketName;
    private TradingConstants.PriceModifyAction chartModel;
    private ExchangeInfoItem exchangeInfo;
    private ArrayList orderBookRows;
    private ArrayList askLevels;

    private int precision;
    private int decimalPlaces;
    private Timer refreshTimer;
    private Timer pollTimer;
    private CountDownTimer retryTimer;
    private CountDownTimer cooldownTimer;
    private int selectedTab;
    private int pageIndex;
    private int lastOrderCount;
    String accountMode;
    private double leverage2;
    private ArrayList limitOptions;
    /**
     * All values are strings: prices formatted to 8 decimals, flags as "true" or "false".
     */
    HashMap orderParams;
    private String marketType;
    private String amountText;
    private String lastRequestKey;
    private boolean hedgeEnabled;
    private boolean leverageEnabled;
    private int leverage;
    boolean active;
    private boolean autoRefresh;
    private boolean autoAdjust;
    private boolean favorite;
    private boolean firstLoad;
    private boolean confirmationRequired;
    private boolean isMarketMode;
    private boolean isStarted;
    private boolean isConditional;
    private boolean isCloseOnTrigger;

    public void accumulateTotal() {
        double num = this.tradeService.getPriceStep(this.symbol, this.coin, this.marketType);
        // Each call moves amount up by one price step from the trade service. Repeated calls
        // accumulate, and the result is passed on as text.
        this.amount += num;
        String txtN = quantityFormat.format(this.amount);
        setLimitPriceFromText(txtN);
        this.view.refreshLimitPrice();
    }

    public void refreshView() {
        view.refresh();
    }

    public void setReduceOnly(boolean reduceOnly){
        if (reduceOnly) {
            view.showReduceOnly();
        } else {
            view.hideReduceOnly();
        }

    }

    public void applyStopPercent(int index) {

        // A null list or an index past its end does nothing.
        if (this.limitOptions == null || this.limitOptions.size() <= index) {
            return;
        }

        double percent = Double.valueOf(((String) this.limitOptions.get(index)).replace("%", ""));
        // Scales the reference value by the percentage. "5%" with amount2 = 200 gives 105 * 200 /
        // 100 = 210, and "-5%" gives 190. An entry that is not numeric once '%' is removed throws
        // out of this method.
        percent = ((percent + 100) * this.amount2 / 100);

        String text = this.amountFormat2.format(percent);
        setStopOcoPrice(text);

        scheduleRefresh();
    }

    public void placeOrder() {
        tradeService.checkPendingOrder(symbol, false, new StatusCallback() {
            @Override
            public void onResult(boolean isSucceed, GenericError error) {
                if (view != null) {
                    // A result arriving after the view is gone is dropped.
                    if (error == null) {

                        if (isSucceed) {
                            markOrderPlaced(OrderFormPresenter.this);
                            applySymbol(OrderFormPresenter.this, getPairCode(OrderFormPresenter.this));
                            refreshLeverage(OrderFormPresenter.this);

                            if (getAccountLoader(OrderFormPresenter.this).isCandleReloadEnabled() &&
                                    getChartType(OrderFormPresenter.this).equalsIgnoreCase("candle_stick")) {
                                updateCandles(OrderFormPresenter.this);
                            }
                            // Handler() binds to the calling thread's Looper, so this callback
                            // must arrive on a looper thread. Passing null makes
                            // handleOrderResponse query the last order's status instead of reading
                            // a response.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // This method will be executed once the timer is over
                                    handleOrderResponse(null);
                                }
                            }, 1000L);

                        } else {
                            clearOrderState(OrderFormPresenter.this);
                            resetOrder(OrderFormPresenter.this);
                            applySymbol(OrderFormPresenter.this, getPairCode(OrderFormPresenter.this));
                            refreshLeverage(OrderFormPresenter.this);

                            if (getAccountLoader(OrderFormPresenter.this).isCandleReloadEnabled() &&
                                    getChartType(OrderFormPresenter.this).equalsIgnoreCase("candle_stick")) {
                                updateCandles(OrderFormPresenter.this);
                            }
                        }

                        if (getChartType(OrderFormPresenter.this).equalsIgnoreCase("orders") &&
                                getSubtitle(OrderFormPresenter.this).equalsIgnoreCase("open_orders")) {
                            refreshChart2(OrderFormPresenter.this);

                        }

                    } else {
                        view.showMessage(error.getMessage(), false, false);
                    }
                }
            }
        });
    }

    public void toggleLiveUpdates(boolean enabled, TradingConstants.PriceModifyAction action) {
        if (enabled) {
            this.chartModel = action;
            startPolling();
            return;
        }
        stopLiveUpdates();
    }

    public void useIndexPriceForStop() {
        this.getTradingService = "INDEX_PRICE";
        orderParams.put("SL_TRIGGER_TYPE", "INDEX_PRICE");
        this.view.showStopLossTriggerType(this.getTradingService);
    }

    public void setTrailingEnabled(boolean enabled) {
        flagB = enabled;
        if (enabled) {
            this.view.showTrailingOptions();
        } else {
            this.view.hideTrailingOptions();
        }
    }

    public void setStopOcoPrice(String txt) {


        if (txt != null) {

            double number = 0;

            try {
                number = Double.parseDouble(txt);
            } catch (NumberFormatException ex) {

            }
            // Unparseable text goes on as 0, so the stored price becomes 0 rather than staying as
            // it was. Null text changes nothing.
            this.cost = number;

            try {

                int decimal = tradeService.getPriceMultiple(symbol, coin, cost);

                // Snap the price to a multiple of the market's price step
                if (decimal > 0) {
                    // Truncates toward zero to a whole multiple of the step. For example, 1234.7
                    // with a step of 5 gives 246 * 5 = 1230. Only integer steps of 1 or more take
                    // this path.
                    BigDecimal decimal1 = new BigDecimal(decimal).setScale(10, RoundingMode.HALF_DOWN);
                    cost = new BigDecimal(cost).setScale(10, RoundingMode.HALF_DOWN).
                            divideToIntegralValue(decimal1).multiply(decimal1).doubleValue();
                }

                decimal = tradeService.getPriceDecimals(symbol, coin, cost, marketType);

                String pattern = "";

                // Builds "#" for 0 decimals and "#.###" for 3. With RoundingMode.DOWN, 1230.45678
                // at 2 decimals becomes "1230.45", and at 0 decimals becomes "1230".
                for (int k = 0; k < decimal; k++) {
                    pattern += "#";
                }
                pattern = pattern.isEmpty() ? pattern : "." + pattern;


                pattern = "#" + pattern;

                // new BigDecimal(double) carries the full binary expansion of the double, so it is
                // cut to 8 places before formatting.
                BigDecimal scaled = new BigDecimal(cost).setScale(8, RoundingMode.HALF_DOWN);

                DecimalFormat dFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                dFormat.setRoundingMode(RoundingMode.DOWN);
                dFormat.applyPattern(pattern);
                // The text is read back with Double.valueOf, which accepts only '.' as decimal
                // separator. The fixed locale must therefore format that way, and the pattern adds
                // no grouping.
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

    public void clearForm() {

        stopRetryTimer();
        view.clearInputs();

    }

    public void useLastPriceForStop() {
        this.getTradingService = "LAST_PRICE";
        orderParams.put("SL_TRIGGER_TYPE", "LAST_PRICE");
        this.view.showStopLossTriggerType(this.getTradingService);
    }

    public void setStopLossEnabled(boolean enabled) {
        if (enabled) {
            this.view.showStopLossOptions();
        } else {
            this.view.hideStopLossOptions();
        }
    }

    public void applyTakeProfitPercent(int index) {

        // A null list or an index past its end does nothing.
        if (this.askLevels == null || this.askLevels.size() <= index) {
            return;
        }

        double percent = Double.valueOf(((String) this.askLevels.get(index)).replace("%", ""));
        // Same scaling as for the stop: "10%" with amount2 = 50 gives 110 * 50 / 100 = 55.
        percent = ((percent + 100) * this.amount2 / 100);
        String text = this.amountFormat2.format(percent);
        setStopPrice(text);
        scheduleRefresh();
    }

    public void clearPriceFields() {

        if (this.view != null) {
            this.view.showAmount(0.0d);
            this.view.showCost(0.0d, this.accountMode);
        }
    }

    public void showCandleChart() {

        applyChartSelection("candle_stick", "");
    }

    public void useMarkPriceForStop() {
        this.getTradingService = "MARK_PRICE";
        orderParams.put("SL_TRIGGER_TYPE", "MARK_PRICE");
        this.view.showStopLossTriggerType(this.getTradingService);
    }

    public void setTakeProfitEnabled(boolean enabled) {
        if (enabled) {
            this.view.showTakeProfitOptions();
        } else {
            this.view.hideTakeProfitOptions();
        }
    }

    public void setStopPrice(String txt) {


        if (txt != null) {

            // For Stop and MarketIfTouched orders the raw stop text also becomes the price text,
            // before it is parsed and rounded here.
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


    public void clearTakeProfit() {
        if (this.view != null) {
            this.view.showTakeProfitAmount(0.0);
        }
    }


    public void showOrderBook() {

        applyChartSelection("depth", "orderbook");
    }

    public void updateTriggerRange() {

        boolean flag = true;
        // Exchange markets force both trigger sources back to LAST_PRICE and pass false to the
        // dialog in place of true.
        if (this.marketType.equalsIgnoreCase("EXCHANGE")) {
            this.downPriceSource = "LAST_PRICE";
            this.getTradingService = "LAST_PRICE";
            flag = false;
        }
        this.view.showTriggerPriceDialog(this.breakEven, this.exposure, "<=", ">=",
                this.downPriceSource, this.getTradingService, this.symbol, flag, true);
    }

    public void setSubmitting(boolean isStarted) {
        this.isStarted = isStarted;
    }

    public void openExchangeLink() {

        this.view.showProgress();
        // Progress is shown first. Navigation runs 300 ms later on this thread's looper and hides
        // the progress afterwards.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (getAccountLoader(OrderFormPresenter.this).isAdvancedChartEnabled() &&
                        getDataProvider(OrderFormPresenter.this).supportsAdvancedChart(getTimeFrame(OrderFormPresenter.this))) {
                    Navigator.openAdvancedChart(activity, getSymbol(OrderFormPresenter.this),
                            getPairCode(OrderFormPresenter.this), getTimeFrame(OrderFormPresenter.this));
                } else {
                    Navigator.openChart(activity, getSymbol(OrderFormPresenter.this),
                            getPairCode(OrderFormPresenter.this), getTimeFrame(OrderFormPresenter.this));
                }
                getView(OrderFormPresenter.this).hideProgress();
            }

        }, 300L);


    }

    public void setLeverage(int leverage){

        // Ignored unless leverageEnabled. A manual leverage turns autoAdjust off.
        if (leverageEnabled) {
            this.autoAdjust = false;
            this.leverage = leverage;
            this.applyPercentAmount(leverage, false);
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

    public void setCloseOnTrigger(boolean enabled){

        if (enabled) {
            orderParams.put("CLOSE_ON_TRIGGER", "true");
        } else {
            orderParams.put("CLOSE_ON_TRIGGER", "false");
        }
    }


    public void showLinearMarkets() {
        applyChartSelection("linear", "");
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


    public void selectMarket(String coin, String leverage) {

        loadMarket(coin, leverage, false);
    }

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

    public void loadMarket(String coinName, String preMode, boolean isSpot) {

        // An empty coin name clears the market. Null leaves everything as it is.
        if (coinName != null && coinName.isEmpty()) {

            clearMarketState();
            resetAllState();
            this.coin = "";
            this.exchangeInfo = null;
            return;
        }

        if (coinName == null) {
            return;
        }

        // A market with XBT on both sides is refused.
        if (coinName.equalsIgnoreCase("XBT") &&
                symbol.equalsIgnoreCase("XBT")) {

            this.view.showSameCurrencyError();
            return;
        }

        // Only a new coin reloads state. The same coin shows loading until dataReady is set, and
        // otherwise changes nothing.
        if (!coinName.equalsIgnoreCase(this.coin)) {

            this.coin = coinName;
            // Exchange info is looked up by preMode when one is given, otherwise by symbol, coin
            // and market type.
            if (preMode == null || preMode.isEmpty()) {
                this.exchangeInfo = tradeService.getExchangeInfo(symbol, coin, marketType);
            } else {
                this.exchangeInfo = tradeService.findExchangeInfo(preMode, marketType);
            }

            resetMarketState();
            resetAllState();
            updateTitle();
            this.setOrdersVisible(isSpot);
        } else if (coinName.isEmpty()) {
            finishLoad(isSpot);
        } else if (dataReady == false) {
            this.view.showMarketLoading();
        }

    }

    public void showOpenTrades() {

        applyChartSelection("depth", "open_trades");
    }

    public void setOrderBookFilter(String filter) {
        ArrayList history = this.balanceStore.getHistory(filter);
        this.view.showHistory(filter, history);
    }

    public boolean isAuthenticated() {
        return this.accountService.isAuthenticated();
    }

    public void setLimitPrice(double value, boolean isTouch) {

        this.quantity = value;

        String pair = this.symbol;
        // The settlement currency, when present and non-empty, replaces the symbol in deciding
        // whether the amount is USD and kept to 2 decimals.
        if (exchangeInfo != null && exchangeInfo.hasSettlementCurrency()
                && exchangeInfo.getSettlementCurrency() != null && !exchangeInfo.getSettlementCurrency().isEmpty()) {
            pair = exchangeInfo.getSettlementCurrency();
        }
        if (AppUtils.isUsd(pair)) {
            this.quantity = Double.valueOf(AppUtils.formatPrecision(this.quantity, 2));
        }

        this.view.showAmount(this.quantity);
        double cost = calculateMarginCost(this.quantity, this.avgPrice);
        this.view.showCost(cost, this.accountMode);
        // With no average price yet, or a zero cost for a positive amount, cost is recomputed once
        // after 250 ms from the best bid instead of avgPrice.
        if ((this.avgPrice == 0) || ((cost == 0) && (value > 0))) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    double cost2 = calculateMarginCost(getAmount(OrderFormPresenter.this),
                            getBestBid(OrderFormPresenter.this));
                    view.showCost(cost2, accountMode);
                }
            }, 250L);
        }

        this.orderType.equalsIgnoreCase("TrailingStop");
        // Only a touched entry with a known base price recalculates the price from the amount.
        if (isTouch && this.basePrice > 0) {
            setPrice(calculateQuantity(this.basePrice, value), false);
        } else {
            if (this.orderType == "CM") {
                setPrice(calculateQuantity(this.triggerPrice, value), false);
            }
        }
    }


    public void showOrderBookDepth() {

        applyChartSelection("depth", "orderbook");
    }

    public void setAmount(String value) {

        double number = 0;
        try {

            try {
                number = Double.parseDouble(value);

                DecimalFormat dFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                // Truncates to 2 decimals before validation, so "12.349" becomes 12.34.
                dFormat.setRoundingMode(RoundingMode.DOWN);
                dFormat.applyPattern("0.##");
                String val = dFormat.format(number);
                number = Double.parseDouble(val);
                value = priceFormat.format(new BigDecimal(number).setScale(2,
                        RoundingMode.HALF_DOWN));

                view.showLeverage(value);

            } catch (NumberFormatException ex) {

            }

            // If parsing failed, value is still the raw text and number is 0, so validation sees
            // the original input.
            if (validateLeverage(value)) {

                view.onLeverageAccepted();
                selectLeverage(number);
                // leverage2 keeps the last accepted value, which is what a rejected entry is reset
                // to.
                this.leverage2 = Double.valueOf(value);
                amountText = value;

            } else {
                // A rejected value is replaced in the view by the last accepted leverage.
                value = priceFormat.format(new BigDecimal(this.leverage2).setScale(2,
                        RoundingMode.HALF_DOWN));
                view.showLeverage(value);
            }

        } catch (Exception ex) {

        }
    }

    public void setLimitPriceText(String value) {
        if (value != null) {
            try {
                double price = Double.parseDouble(value);

                // Double.parseDouble accepts "NaN" and "Infinity", so those are caught here and
                // handled like unparseable text.
                if (Double.isNaN(price) || Double.isInfinite(price)) {
                    clearPriceFields();
                    return;
                }

                this.autoAdjust = true;
                // Text entry counts as a touch, so the price can be recomputed from basePrice.
                setLimitPrice(price, true);
            } catch (NumberFormatException e) {
                clearPriceFields();
            }
        }
    }

    public void showOpenOrders2() {
        // Opening open orders always starts from the first page.
        pageIndex = 0;
        applyChartSelection("orders", "open_orders");
    }

    public void resetTabState() {

        view.resetTabs();
    }

    public void setTakeProfitPrice(String txt) {


        if (txt != null) {

            double number = 0;

            try {
                number = Double.parseDouble(txt);
            } catch (NumberFormatException ex) {

            }
            this.breakEven = number;
            // Falls back to 8 decimals for display if the price-decimal lookup throws.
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

                // decimal is reused here for the rounding type; roundWithFive takes the rounding
                // type before the decimal count.
                decimal = tradeService.getPriceRoundingType(symbol, coin);

                breakEven = AppUtils.roundWithFive(breakEven, decimal, decimal0);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Shown even when rounding failed, unlike the stop paths, which update the view only
            // inside the try.
            this.view.showTakeProfitPrice(this.breakEven, decimal0);

            this.view.updateTakeProfitPrice(breakEven);

            String stopPrice = amountFormat.format(new BigDecimal(breakEven).setScale(8,
                    RoundingMode.HALF_DOWN));

            orderParams.put("TP_PRICE", stopPrice);
        }
    }


    public void handleOrderResponse(SellOrderResponse orderResponse) {

        // Written as !(avgPrice > 0) so that a NaN average price, like zero or a negative one,
        // also counts as unfilled and leads to a status lookup.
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
                                resetOrder(OrderFormPresenter.this);

                            } else if (isFilled) {
                                clearFilledOrder(OrderFormPresenter.this);
                                String _bid = AppUtils.formatWithGrouping(price);
                                String _quantity = AppUtils.formatPriceAdaptive(amount, price, false, 8);
                                String msg = String.format(TradingConstants.DefaultLocale.defaultLocale,
                                        context.getString(com.zalvelio.forbittrex.R.string.order_filled_price_quantity),
                                        _bid, _quantity);
                                view.showMessage(msg, false, true);
                                applySymbol(OrderFormPresenter.this, getPairCode(OrderFormPresenter.this));
                                refreshLeverage(OrderFormPresenter.this);
                                resetOrder(OrderFormPresenter.this);


                                if (getChartType(OrderFormPresenter.this).equalsIgnoreCase("orders") &&
                                        (getSubtitle(OrderFormPresenter.this).equalsIgnoreCase("closed_orders")
                                                || getSubtitle(OrderFormPresenter.this).equalsIgnoreCase("positions"))) {

                                    refreshChart2(OrderFormPresenter.this);
                                }

                            } else {
                                // Neither filled nor canceled, so the pending check runs again.
                                // Together with the one-second delay after a successful check,
                                // this repeats until the order fills, is canceled, an error comes
                                // back or the view is gone.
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
            requestOrderBook(coin);
            requestPrice();
            resetOrderState();

            // category and orderTabFilter are dereferenced here, so both must be set before a
            // filled response arrives.
            if (category.equalsIgnoreCase("orders") &&
                    (orderTabFilter.equalsIgnoreCase("closed_orders") ||
                            orderTabFilter.equalsIgnoreCase("positions"))) {
                refreshOrderTab();
            }


        }

    }

}
