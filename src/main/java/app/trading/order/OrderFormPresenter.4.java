package app.trading.order;

import android.content.Context;
import android.os.CountDownTimer;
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
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;
import app.callback.TickerListener;
import app.trading.view.MarketDataListener;
import app.markets.ApiKeyService;
import app.util.TradingConstants;
import app.util.OrderTypeNames;
import billing.PurchaseManager;
import data.CandlesRepository;
import base.BasePresenter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Presenter for the order form. It keeps the entered prices, amounts and trigger settings, polls
 * the ticker, and validates leverage and chart indicator settings.
 */
public class OrderFormPresenter extends BasePresenter {

    private Timer refreshTimer;
    private CountDownTimer cooldownTimer;
    private CountDownTimer retryTimer;
    private Timer pollTimer;
    private ExchangeInfoItem exchangeInfo;
    private OrdersRepository.OrderBookListener orderBookListener;
    private String coin = "";
    private double stopPriceValue = 0.0;
    private double breakEvenPriceValue = 0.0;
    private double takeProfitPriceValue = 0.0;
    private double stopLossPriceValue = 0.0;
    private double trailingStopPriceValue = 0.0;
    private double totalAmountValue = 0.0;
    private double trailingPercentValue = 0.0;
    private double lastPrice = 0.0;
    private boolean closePosition = false;
    private double availableBalance = 0.0;
    private double availableMargin = 0.0;
    private boolean override = false;
    private double bestBid = 0.0;
    private double limitPrice = 0.0;
    private double triggerPrice = 0.0;
    private double averagePrice = 0.0;
    private String symbol = "XBT";
    private String orderType = "Limit";
    private String triggerType = "MARK_PRICE";
    private String orderMode = "NORMAL";
    DecimalFormat priceFormat;
    DecimalFormat amountFormat;
    private double leverage;
    private String marginMode;
    private boolean dataReady;
    boolean active;
    private String marketType;
    boolean closing;
    String lastResponseId;
    private String lastRequestKey;
    private boolean hedgeEnabled;
    private boolean confirmationShown;
    private boolean awaitingFill;
    private boolean dontShowAgain;
    private boolean firstLoad;
    private boolean autoRefresh;
    private MarketDataListener view;
    protected Context context;
    private ApiKeyService tradeService;
    private PurchaseManager accountService;
    private CandlesRepository balanceStore;
    private String currency;
    private ArrayList bidLevels;
    private ArrayList orderTypeTitles;
    private ArrayList amountPercentOptions;
    private ArrayList askLevels;
    private ArrayList limitOptions;
    private ArrayList orderBookRows;
    private ArrayList positionList;
    private ArrayList triggerOptions;
    private ArrayList leverageOptions;
    HashMap orderParams;

    private void requestTicker() {
        tradeService.fetchTicker(symbol, coin, marketType, new TickerListener() {
            @Override
            public void onResponse(TickerResponse response, GenericError error) {
                // The callback can arrive after the view is detached. Without this return, the
                // showLastPrice call further down would throw.
                if (getView(OrderFormPresenter.this) == null) {
                    return;
                }
                // On error, the previously stored prices stay in place.
                if (error != null) {
                    return;
                }
                double bid = 0.0;
                double ask = 0.0;
                double target = 0.0;
                double stop = 0.0;
                double last = 0.0;
                if (error == null && response != null) {
                    bid = response.getBidPrice();
                    ask = response.getAskPrice();
                    target = response.getTargetPrice();
                    stop = response.getStopPrice();
                    last = response.getLastPrice();
                    // Each of these tests reduces to Double.isNaN, because NaN is never infinite.
                    // A single NaN field drops the whole response before any price is stored, so
                    // the five prices update together or not at all.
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
                    // All five setters run before updatePrice, which reads the best bid back
                    // through getBestBid.
                    setBestBid(OrderFormPresenter.this, bid);
                    setBestAsk(OrderFormPresenter.this, ask);
                    setTargetPrice(OrderFormPresenter.this, target);
                    setStopPrice(OrderFormPresenter.this, stop);
                    setLastPrice(OrderFormPresenter.this, last);
                    OrderFormPresenter presenter = OrderFormPresenter.this;
                    updatePrice(presenter, getBestBid(presenter), getMaxAmount(OrderFormPresenter.this), getAmountTotal(OrderFormPresenter.this));
                }
                // This is reached when the response is null but there is no error. The zero prices
                // declared above then flow on to applyTickerPrices.
                boolean marginChecked = checkMarginMode(OrderFormPresenter.this);
                if (getOrderType(OrderFormPresenter.this).equalsIgnoreCase("Market") || marginChecked) {
                    // Rounds the total to 8 decimals (0.123456789 becomes 0.12345679) before
                    // formatting. Double.valueOf then needs priceFormat to produce a dot decimal
                    // with no grouping, or it throws NumberFormatException.
                    BigDecimal total = (new BigDecimal(getAmountTotal(OrderFormPresenter.this))).setScale(8, RoundingMode.HALF_DOWN);
                    String totalStr = OrderFormPresenter.this.priceFormat.format(total);
                    setPrice(OrderFormPresenter.this, Double.valueOf(totalStr));
                    getView(OrderFormPresenter.this).showLastPrice(getLastPrice(OrderFormPresenter.this));
                    OrderFormPresenter.this.setPriceText(totalStr);
                }
                applyTickerPrices(OrderFormPresenter.this, target, bid, ask, stop, last);
                // Polling stops as soon as isReady holds after a response.
                if (isReady(OrderFormPresenter.this)) {
                    triggerStopPolling(OrderFormPresenter.this);
                }
            }
        });
    }

    /**
     * These static accessors take the presenter explicitly. The ticker callback above reaches the
     * presenter's state through them.
     */
    static String getCurrency(OrderFormPresenter presenter) {
        return presenter.currency;
    }

    static void requestOpenOrdersRefresh(OrderFormPresenter presenter) {
        presenter.refreshOpenOrders();
    }

    /**
     * Drops any pending order-book request before clearing the loading state.
     */
    private void resetOrderFeeds() {
        clearPendingRequest();
        setLoadingState(false);
    }

    /**
     * Cancelled timers are set to null, so a second call does nothing and a fresh timer can be
     * assigned.
     */
    private void stopPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    static String getLastRequestKey(OrderFormPresenter presenter) {
        return presenter.lastRequestKey;
    }

    static void triggerStopPolling(OrderFormPresenter presenter) {
        presenter.stopPolling();
    }

    private void refreshMarketView() {
        view.refreshMarketData();
    }

    /**
     * Same cancel-then-null pattern as the poll timer.
     */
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
        presenter.applyOrderUpdates(list);
    }

    /**
     * Branches on the orderType field; value only decides between building the rows and hiding all
     * four. Each row gets the steps 1, 2, 3, 5 and 10 percent, signed "+" when its flag is set and
     * "-" otherwise. For example, Limit gives "+1%" in the order-type row and "-1%" in the other
     * three.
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
                // This type sets all four flags but still hides every row, because showPercents is
                // false.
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
                // Unlisted types hide the rows, as Market and TrailingStop do.
                showPercents = false;
            }
            if (showPercents) {
                String prefixA = orderTypePlus ? "+" : "-";
                // Each list is cleared before it is refilled, so repeated calls do not grow it.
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
     * For futures, the amount comes from a share of the available margin: 25 percent of 200 gives
     * 50, which is passed with the leverage to calculateOrderAmount. Otherwise the same share of
     * the balance is used directly: 10 percent of 1.5 gives 0.15.
     */
    private void applyAmountPercent(double percent, boolean manual) {
        isFuturesType(marketType);
        if (isFuturesType(marketType)) {
            double margin = availableMargin * percent / 100.0;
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
        presenter.refreshBalances();
    }

    private void loadOrderForm() {
        hedgeEnabled = accountService.isHedgeModeEnabled();
        // Each load clears the coin and the close-position flag.
        coin = "";
        closePosition = false;
        view.setBidLevels(bidLevels);
        view.setOrderBookRows(orderBookRows, 0);
        view.resetInputs();
        view.setTriggerOptions(triggerOptions, 0);
        if (isFuturesType(marketType)) {
            String savedTriggerType = accountService.getTriggerType();
            // Stored before setOrderParams below, so the view receives the saved trigger type.
            orderParams.put("TRIGGER_TYPE", savedTriggerType);
            String[] typeArray = OrderTypeNames.priceTypeNames;
            int index = 0;
            int triggerTypePos = 0;
            int length = typeArray.length;
            // Linear search whose counter ends equal to the matching index, or to the array length
            // when nothing matches. equalsIgnoreCase returns false for a null saved type, which
            // then gets the fallback.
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
     * Cancels the pending order-book request once; setting it to null makes repeated calls no-ops.
     * The request key is reset even when nothing was pending.
     */
    private void clearPendingRequest() {
        if (orderBookListener != null) {
            tradeService.cancelRequest(orderBookListener);
            orderBookListener = null;
        }
        lastRequestKey = "";
    }

    /**
     * Returns false for null input. An empty string shows an error first.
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
                        // The maximum is the last leverage option with its "x" removed, so "100x"
                        // gives 100. It is read only when there are at least two options;
                        // otherwise it stays 0 and any value is accepted.
                        maxInstrumentLeverageNumber = Double.valueOf(((String) leverageOptions.get(leverageOptions.size() - 1)).replace("x", ""));
                        totalLeverageNumber = Double.valueOf(leverage);
                    } catch (Exception e) {
                        // Leverage text that does not parse is treated as 0, which passes the
                        // range check whenever a maximum is known.
                        totalLeverageNumber = 0.0d;
                    }
                }
                if (maxInstrumentLeverageNumber == 0.0d) {
                    return true;
                }
                // A negative value returns false without showing an error. Only a value above the
                // maximum gets a message.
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
     * Actions not listed here are ignored.
     */
    private void handleStepAction(TradingConstants.PriceModifyAction action) {
        switch (action) {
            case ADD_UNITS:
                addUnits();
                return;
            case REMOVE_UNITS:
                removeUnits();
                return;
            case ADD_TRIGGER_PRICE:
                addTriggerPrice();
                return;
            case REMOVE_TRIGGER_PRICE:
                removeTriggerPrice();
                return;
            case ADD_STOP_PRICE:
                addStopPrice();
                return;
            case REMOVE_STOP_PRICE:
                removeStopPrice();
                return;
            case ADD_STOP_OCO_PRICE:
                addStopOcoPrice();
                return;
            case REMOVE_STOP_OCO_PRICE:
                removeStopOcoPrice();
                return;
            case ADD_PRICE:
                addPrice();
                return;
            case REMOVE_PRICE:
                removePrice();
                return;
            default:
                return;
        }
    }

    /**
     * The ticker stream stops only when streaming is enabled and the presenter is inactive. The
     * refresh timer is cancelled either way.
     */
    private void stopPolling() {
        if (accountService.isStreamingEnabled() && !active) {
            stopTickerStream();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Every period must be between 1 and 999. MACD also needs fast below slow. SAR steps are
     * doubles above 0 up to 999. The EMV divisor must exceed 1000 and be at most 1,000,000,000.
     * OBV has no settings and always passes; null or unlisted types fail.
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
        presenter.updateAmounts(target, bid, ask, stop, last);
    }
}
