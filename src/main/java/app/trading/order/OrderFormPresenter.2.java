package app.trading.order;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import base.BasePresenter;
import app.callback.SellOrderCallback;
import app.callback.TickerListener;
import app.favorites.FavoritesInteractor;
import app.markets.ApiKeyService;
import app.trading.view.MarketDataListener;
import app.util.AppUtils;
import app.util.TimeInForceNames;
import app.bots.profit.CandlesRepository;
import billing.PurchaseManager;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.favorites.domain.model.FavoriteItem;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderBookResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.SellOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Presenter for the sell order form. It keeps prices, amounts and order options, feeds order book
 * and ticker data to the view, builds the confirmation text and places sell orders through
 * tradeService.
 */
public class OrderFormPresenter extends BasePresenter {

    protected Context context;
    protected MainRDActivity activity;
    private String coin = "";

    // prices and amounts
    private double basePrice = 0;
    private double quantity = 0;
    private double amount = 0;
    private double balance = 0;
    private double avgPrice = 0;
    private double amount2 = 0;
    private double tickerBid = 0;
    private double tickerAsk = 0;
    private double exposure = 0;
    private double limitPrice = 0;
    private double indexPrice = 0;
    private double triggerPrice = 0;
    private double bidPrice = 0;
    private double cost = 0;
    private double trailingStop = 0;
    private double averagePrice = 0;

    // price source selectors
    private String downPriceSource = "LAST_PRICE";
    /**
     * Defaults to "LAST_PRICE", the same literal the confirmation matches as a trigger type.
     */
    private String getTradingService = "LAST_PRICE";

    // misc
    DecimalFormat priceFormat2;
    DecimalFormat amountFormat;
    DecimalFormat amountFormat2;
    DecimalFormat quantityFormat;

    private boolean priceLocked = false;

    private boolean dataReady = false;

    private boolean amountLocked = false;

    // Repositories
    private ApiKeyService tradeService;
    private PurchaseManager accountService;
    private CandlesRepository balanceStore;
    private FavoritesInteractor favoritesStore;

    // Mode flags
    boolean active;
    private boolean ordersLoaded;
    private boolean screenVisible;
    private boolean isMarketMode;
    private boolean leverageLoading;
    private boolean optionsExpanded;
    private boolean confirmationShown;
    private boolean tradesLoaded;
    private boolean firstLoad;

    // Market descriptors
    private String marketType;
    private String baseCurrency;
    private String quoteCurrency;
    private String defaultSymbol = "XBT";
    private String marketKey;
    private String lastRequestKey;
    private String amountText;

    // Symbol + book state
    private ArrayList chartHistory;
    private ArrayList bidLevels;
    private ArrayList askLevels;
    private ArrayList orderBookRows;
    private ArrayList leverageOptions;
    private ExchangeInfoItem exchangeInfo;

    // Account / order context
    private String lastResponseId;
    /**
     * Matched case-insensitively against the order type names in showConfirmation; a name outside
     * that list gives an empty confirmation body.
     */
    private String orderType = "Limit";
    private String triggerType = "MARK_PRICE";
    private String marginMode = "NORMAL";

    // Request params
    HashMap orderParams;

    // UI view
    private MarketDataListener view;

    // Timers / async
    private Timer refreshTimer;
    private Timer pollTimer;
    private CountDownTimer cooldownTimer;
    private OrdersRepository.OrderBookListener orderBookListener;

    // ======================================================================
    // Accessors used by the nested callbacks
    // ======================================================================

    static boolean isDataReady(OrderFormPresenter presenter) {
        // These static accessors let the anonymous listeners reach private state; they do no
        // validation or locking.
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
        presenter.chartHistory = list;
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
        // While active is set no request is made, and the result handler below checks the same
        // flag again before touching the view.
        if (active) return;

        // The key is the coin followed by defaultSymbol. lastRequestKey must be non-null before
        // the first call, or equalsIgnoreCase throws.
        String nextKey = coin + defaultSymbol;
        if (lastRequestKey.equalsIgnoreCase(nextKey)) {
            // The same pair, compared case-insensitively, with a listener already attached reuses
            // the running request instead of starting a new one.
            if (orderBookListener != null) return;
        }

        // Runs before lastRequestKey and orderBookListener are overwritten, so the old request is
        // dealt with while its state is still held.
        clearPendingRequest();

        lastRequestKey = nextKey;
        OrdersRepository.OrderBookListener listener =
                new OrdersRepository.OrderBookListener() {
                    @Override
                    public void onOrderBookResult(OrderBookResponse response, GenericError error) {
                        // The result is posted to the main looper so the view is only updated on
                        // the main thread.
                        new Handler(
                                context.getMainLooper()).post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Results are dropped when the response is null or no
                                        // order book listener is held.
                                        if (response != null && getOrderBookListener(OrderFormPresenter.this) != null) {
                                            // An empty order status ends handling before anything
                                            // reaches the view.
                                            if (getOrderStatus(OrderFormPresenter.this).isEmpty()) return;
                                            if (!active) {
                                                // The subtitle picks the output: "orderbook" passes
                                                // the raw response, "open_trades" passes trimmed bid
                                                // and ask lists, and any other value shows nothing.
                                                if (getSubtitle(OrderFormPresenter.this).equalsIgnoreCase("orderbook")) {
                                                    getView(OrderFormPresenter.this).onOrderBook(response);
                                                } else if (getSubtitle(OrderFormPresenter.this).equalsIgnoreCase("open_trades")) {
                                                    ArrayList array1 = new ArrayList();
                                                    ArrayList array2 = new ArrayList();
                                                    int sizeOfArray1 = 0;
                                                    if (response.getBids() != null)
                                                        sizeOfArray1 = response.getBids().size();
                                                    int sizeOfArray2 = 0;
                                                    if (response.getAsks() != null)
                                                        sizeOfArray2 = response.getAsks().size();
                                                    // Both sides get the same row count, capped by the
                                                    // default limit and the shorter side. With a limit
                                                    // of 10, 25 bids and 7 asks, each side gets 7 rows.
                                                    int size = Math.min(Math.min(getDefaultLimit(), sizeOfArray1), sizeOfArray2);
                                                    if (response.getBids() != null) {
                                                        for (int i = 0; i < size; i++) {
                                                            array1.add(response.getBids().get(i));
                                                        }
                                                    }
                                                    if (response.getAsks() != null) {
                                                        for (int i = 0; i < size; i++) {
                                                            // Asks are taken from the end of the list, in
                                                            // reverse. With 7 asks and size 3, indices 6, 5 and
                                                            // 4 are added in that order.
                                                            array2.add(response.getAsks().get(sizeOfArray2 - i - 1));
                                                        }
                                                    }
                                                    // The asks list is passed before the bids list.
                                                    getView(OrderFormPresenter.this).onOpenTrades(array2, array1,
                                                            getSymbol(OrderFormPresenter.this),
                                                            getPairCode(OrderFormPresenter.this), getTradeCount(OrderFormPresenter.this),
                                                            getScale(OrderFormPresenter.this));
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                };
        // The listener is stored before the request goes out, so the handler's listener check sees
        // it.
        orderBookListener = listener;
        tradeService.requestOrderBook(defaultSymbol, coin, orderBookListener);
    }

    // ======================================================================
    // Ticker refresh
    // ======================================================================

    private void reloadTicker2() {
        fetchTicker(coin);
    }

    private void fetchTicker(String symbol) {
        tradeService.requestTicker(defaultSymbol, symbol, true, marketType, new TickerListener() {
            @Override
            public void onTicker(TickerResponse response, GenericError error) {
                if (getView(OrderFormPresenter.this) != null) {
                    // Any error ends handling here, so the zero branch below is reached only when
                    // the response itself is null.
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
                        setLastPrice(OrderFormPresenter.this, lastValue);
                        setMarkPrice(OrderFormPresenter.this, markValue);
                        setIndexPrice(OrderFormPresenter.this, indexValue);
                        // Price info is refreshed only from a ticker that passed every NaN check.
                        updatePriceInfo(OrderFormPresenter.this, getLastPrice(OrderFormPresenter.this),
                                getMarkPrice(OrderFormPresenter.this), getMarketPrice(OrderFormPresenter.this));
                    } else {
                        // A null response still reaches updateTicker below, with all five values
                        // set to 0.0.
                        lastValue = 0.0;
                        bidValue = 0.0;
                        askValue = 0.0;
                        markValue = 0.0;
                        indexValue = 0.0;
                    }
                    boolean bestBidOffer = checkBestBidOffer(OrderFormPresenter.this);
                    // For Market orders, or when best bid/offer is on, the price follows the
                    // market price instead of user input.
                    if (getOrderType(OrderFormPresenter.this).equalsIgnoreCase("Market") || bestBidOffer) {
                        // Rounded to 8 places, with ties going down. For example, 1.234567891
                        // becomes 1.23456789. basePrice is parsed back from the same text, so the
                        // stored value and the shown text agree. amountFormat2 must give text
                        // Double.valueOf can parse, or it throws.
                        BigDecimal decimal = new BigDecimal(getMarketPrice(OrderFormPresenter.this)).setScale(8, RoundingMode.HALF_DOWN);
                        String priceText = amountFormat2.format(decimal);
                        setBasePrice(OrderFormPresenter.this, Double.valueOf(priceText));
                        getView(OrderFormPresenter.this).showPrice(getBasePrice(OrderFormPresenter.this));
                        setPriceText(priceText);
                    }
                    updateTicker(OrderFormPresenter.this, lastValue, bidValue, askValue, markValue, indexValue);
                    // The refresh callback fires only once dataReady is set, while the ticker
                    // fields are stored on every valid response.
                    if (isDataReady(OrderFormPresenter.this)) {
                        onTickerRefreshed(OrderFormPresenter.this);
                    }
                }
            }
        });
    }

    // ======================================================================
    // Open orders
    // ======================================================================

    private void refreshOpenOrders() {
        showOrdersAt(-1);
    }

    private void showOrdersAt(int index) {
        // Open orders are not shown until chart history has been set.
        if (chartHistory == null) return;
        ArrayList pending = balanceStore.getOpenOrders(true, marketKey);
        // A null result from balanceStore leaves the view unchanged.
        if (pending == null) return;
        view.showOpenOrders(pending, index);
    }

    // ======================================================================
    // Selected item lookup
    // ======================================================================

    private void loadItemDetails() {
        // A selected market summary takes precedence over a selected favorite.
        if (accountService.getSelectedMarketSummary(marketType) != null) {
            loadMarketSummaryItem();
        } else {
            loadFavoriteItem();
        }
        // Runs even when neither a summary nor a favorite is selected, using the current
        // orderType.
        configureOrderButtons(orderType);
    }

    private void loadMarketSummaryItem() {
        MarketSummaryItem summary = accountService.getSelectedMarketSummary(marketType);
        if (summary != null) {
            String market = summary.getTradingMarket();
            String currency = summary.getCurrency();
            exchangeInfo = tradeService.getExchangeInfo(market, currency, marketType);
            // With no exchange info the symbol stays empty.
            String symbol = "";
            if (exchangeInfo != null) {
                symbol = exchangeInfo.getSymbol();
            }
            setSymbolAndMarket(market, currency, symbol);
        }
    }

    private void loadFavoriteItem() {
        FavoriteItem favorite = accountService.getSelectedFavorite(marketType);
        if (favorite != null) {
            String market = favorite.getMarket();
            String currency = favorite.getCurrency();
            String symbol = favorite.getSymbol();
            // exchangeInfo is overwritten here, even with null. In that case the favorite's own
            // symbol is kept.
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
        // Clearing also removes keys this method does not set again, such as CLOSE,
        // BEST_BID_OFFER, NOTIONAL and, outside futures, TRIGGER_TYPE.
        orderParams.clear();

        // Each option is written to the map and mirrored on its view control, so the confirmation
        // and the form agree after a reset.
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
        // position becomes the index of the first entry matching "GTC", ignoring case.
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

        // A trigger type is only put in for FUTURES or FUT_COIN_M markets, using the account
        // default.
        if (isFuturesType(marketType)) {
            String defaultTrigger = accountService.getDefaultTriggerType();
            orderParams.put("TRIGGER_TYPE", defaultTrigger);
        }
    }

    private void showConfirmation() {
        String response = "";

        String currency = accountService.getCurrencyLabel(defaultSymbol);

        // With an insufficient balance the currency label is blanked in the confirmation text.
        boolean balanceInsufficient = isBalanceInsufficient();

        String pair = "";
        // Any exception while building the text, for example a non-String value in orderParams,
        // falls back to the generic confirmation text.
        try {
            if (balanceInsufficient) {
                currency = "";
            }
            // Every amount is rounded to 8 places, ties going down, before formatting.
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
            // Contracts mode labels the amount as contracts; otherwise the exchange coin name
            // replaces coin when known.
            if (isContractsMode()) {
                coinN = "(" + context.getString(R.string.contracts) + ")";
            } else {
                if (exchangeInfo != null) {
                    coinN = exchangeInfo.getCoinName();
                }
            }

            // Limit is tested first, so a Limit order with best bid/offer on still gets the limit
            // text; only other types switch to the market text when best bid/offer is on.
            if (orderType.equalsIgnoreCase("Limit")) {
                // The quantity shown is amount, not quantity.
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

            // Each option set to "true" adds a line "- label". Newlines inside labels become
            // spaces, so each option takes one line.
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

                if (orderParams.containsKey("TRIGGER_TYPE")) {
                    if (AppUtils.isFuturesType(marketType)) {
                        String triggerType = (String) orderParams.get("TRIGGER_TYPE");
                        if (triggerType != null && isFuturesType(marketType)) {
                            // The trigger line only appears on futures markets and for
                            // trigger-based order types; any other trigger value adds nothing.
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
            // The "Options:" header is added only when at least one option line exists.
            if (!pair.isEmpty()) {
                pair = "\n\n" + context.getString(R.string.options) + ":\n" + pair;
            }

            response += pair;
        } catch (Exception e) {
            response = context.getString(R.string.order_type_sell_generic_confirmation_text);
        }

        view.showOrderConfirmation(response);
    }

    private boolean isBestBidOffer() {
        // The value must be a String; any other type throws ClassCastException.
        return orderParams.containsKey("BEST_BID_OFFER") && ((String) orderParams.get("BEST_BID_OFFER")).equalsIgnoreCase("true");
    }

    // ======================================================================
    // Order submission / response handling
    // ======================================================================

    private void submitOrder() {
        // The amount goes out as the order size argument, while NOTIONAL in orderParams carries
        // the formatted quantity.
        double notionalValue = amount;

        // If formatting fails, the exception is ignored and NOTIONAL keeps whatever it held
        // before, or stays absent.
        try {
            BigDecimal quantityDecimal = new BigDecimal(quantity).setScale(8, RoundingMode.HALF_DOWN);
            String quantityStr = amountFormat.format(quantityDecimal);
            orderParams.put("NOTIONAL", quantityStr);
        } catch (Exception ignored) {
        }

        boolean invalidChecking = accountService.isApiKeyRequired();
        boolean currencyAvailable = accountService.hasApiKeys();

        // When API keys are required but missing, the order dialog closes and no request is sent.
        if (invalidChecking && !currencyAvailable) {
            view.hideProgress();
            view.hideOrderDialog();

            showNotLoggedIn();
            return;
        }

        // Set before the request is sent, not when it finishes.
        isMarketMode = true;
        tradeService.placeSellOrder(defaultSymbol, coin, notionalValue, basePrice, false, orderType, amountText, this.orderParams, new SellOrderCallback() {
            @Override
            public void onResponse(SellOrderResponse result, GenericError error) {
                if (getView(OrderFormPresenter.this) != null) {
                    if (error == null) {
                        String responseId = null;
                        if (result != null) {
                            responseId = result.getOrderId();
                        }
                        // Order ids the trade service marks as duplicates for this time frame are
                        // ignored, so one order is not handled twice.
                        boolean duplicated = getTradeService(OrderFormPresenter.this).isDuplicatedOrder(responseId, getTimeFrame(OrderFormPresenter.this));
                        if (!duplicated) {
                            handleSellResponse(result);
                        }
                    } else {
                        // These error codes are also forwarded to the activity, on top of the
                        // error shown below. error.getCode() must be non-null.
                        if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") || error.getCode().equalsIgnoreCase("ERROR_CODE_0503") || error.getCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                            sendActivityMessage(OrderFormPresenter.this, error.getMessage());
                        }

                        String errorMessage = error.getMessage();
                        // Two known messages are mapped to localized strings; an empty or null
                        // message becomes the generic error.
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            if (errorMessage.equalsIgnoreCase("APIKEY_INVALID")) {
                                errorMessage = context.getString(R.string.invalid_api_keys_error);
                            } else if (errorMessage.equalsIgnoreCase("DUST_TRADE_DISALLOWED_MIN_VALUE_50K_SAT")) {
                                errorMessage = context.getString(R.string.min_transaction_50k_sat_error);
                            }

                        } else {
                            errorMessage = context.getString(R.string.generic_error);
                        }

                        getView(OrderFormPresenter.this).showError(errorMessage, false, false);
                        // After a failed response the sell order state is reset to false.
                        setSellOrder(OrderFormPresenter.this, false);
                    }
                }
            }

            @Override
            public void onTradeResult(BrokerTradeResult tradeResult) {
                getView(OrderFormPresenter.this).hideProgress();
                getView(OrderFormPresenter.this).hideOrderDialog();
                getView(OrderFormPresenter.this).onTradeResult(tradeResult);

                // The symbol, leverage, order form and settings are reloaded only for a completed
                // trade, in this order.
                if (tradeResult.isDone()) {
                    applySymbol(OrderFormPresenter.this, getPairCode(OrderFormPresenter.this));
                    refreshLeverage(OrderFormPresenter.this);
                    resetOrder(OrderFormPresenter.this);
                    reloadSettings(OrderFormPresenter.this);
                }
            }
        });
    }

    // ======================================================================
    // Favorite logic
    // ======================================================================

    private void updateFavorite() {
        if (exchangeInfo != null) {
            // The favorite flag is written onto exchangeInfo as well as to the view.
            boolean favorite = favoritesStore.isFavorite(exchangeInfo, marketType);
            exchangeInfo.setFavorite(favorite);

            view.showFavorite(favorite);
        }
    }

    // ======================================================================
    // Helpers
    // ======================================================================

    private boolean isFuturesType(String type) {
        // A null type is never futures; matching ignores case.
        return type != null && (type.equalsIgnoreCase("FUTURES") || type.equalsIgnoreCase("FUT_COIN_M"));
    }

    private boolean isContractsMode() {
        // FUT_COIN_M always counts as contracts. marketType must be non-null here.
        if (marketType.equalsIgnoreCase("FUT_COIN_M")) return true;
        isFuturesType(marketType);
        // Other markets count as contracts only when the exchange info marks them inverse
        // perpetual or inverse futures.
        return exchangeInfo != null && (exchangeInfo.isInversePerpetual() || exchangeInfo.isInverseFutures());
    }

}
