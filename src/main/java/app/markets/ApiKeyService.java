/*
 * Turns OrdersRepository's observables into callback calls for the trading screens and the bot
 * editor. Each request subscribes on the io scheduler, delivers on the main one and maps a stream
 * error to a GenericError, false or 0. Market questions resolve a currency and symbol to an
 * instrument and read its cached ExchangeInfoItem, with fixed fallbacks for unlisted markets.
 * Requests sit in separate slots: subscription, tickerSubscription, orderBookSubscription and the
 * requests group that dispose ends. lastOpenOrders, lastOrderId and lastOrderKey are static, so
 * every instance shares them.
 */
package app.markets;

import android.content.Context;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import java.util.ArrayList;
import java.util.Locale;

import app.callback.ArrayListEmitter;
import app.callback.ArrayListReceiver;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenOrderResponse;

import java.util.ArrayList;

import app.callback.ArrayListConsumer;
import app.callback.FlagResultCallback;
import app.callback.PriceCallback;
import app.settings.AppSettings;
import app.util.AppUtils;
import app.util.ContractCalculator;
import app.util.ExchangeInfoCache;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOrderDetailResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.SellOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;

import java.math.BigDecimal;
import java.util.HashMap;

import app.callback.BrokerTradeCallback;
import app.callback.DetailedResultCallback;
import app.callback.FaultCallback;
import app.callback.SellOrderCallback;
import app.callback.StatusCallback;
import app.callback.TickerListener;
import callback.ResultCallback;
import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The account's exchange keys as the screens use them, on OrdersRepository's sources: results are
 * handed to the callback on the main scheduler.
 */
public class ApiKeyService {

    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    /**
     * validateApiKey and loadMarketSummaries both store their request here, so unsubscribe reaches
     * only whichever one ran last.
     */
    private Subscription subscription;
    // The bot editor's ticker, balance and market requests under way, dropped by dispose.
    private final CompositeSubscription requests = new CompositeSubscription();
    // The account's open orders as last loaded, which getOrders reads.
    private static ArrayList<OpenOrderResponse> lastOpenOrders = new ArrayList<>();
    /**
     * Only one ticker request runs at a time: requestTicker stops this one before storing the
     * next.
     */
    private Subscription tickerSubscription;
    private Subscription orderBookSubscription;
    /**
     * cancelRequest compares against this by identity, so only the caller that started the order
     * book request can drop it.
     */
    private OrdersRepository.OrderBookListener orderBookListener;
    // The last sell order placed here, which checkPendingOrder and checkLastOrderStatus follow.
    private static String lastOrderId = "";
    /**
     * Holds "id|key" for the last answer handled; it is static like lastOrderId, and is emptied
     * when an order is placed or the session clears.
     */
    private static String lastOrderKey = "";

    public ApiKeyService(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
    }

    /**
     * Whether the active account holds a key and a secret.
     */
    public boolean hasApiKey() {
        AppSettings settings = AppSettings.getInstance();
        // A key without its secret, or a secret without its key, counts as no key.
        return AppUtils.isNotEmpty(settings.getApiKey()) && AppUtils.isNotEmpty(settings.getApiSecret());
    }

    /**
     * Asks the exchange whether the active account's key may place orders.
     */
    public void validateApiKey(FlagResultCallback callback) {
        AppSettings settings = AppSettings.getInstance();
        // A null flag counts as false, and a failed request reports false with no error, the same
        // as a refused key.
        subscription = OrdersRepository.getInstance().getApiKeyStatus(settings.getApiKey(), settings.getApiSecret())
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> callback.onResult(Boolean.TRUE.equals(result.first), result.second),
                        error -> callback.onResult(false, null));
    }

    /** The markets quoted in the currency, as far as the market summaries are known. */
    public ArrayList<MarketItem> getMarketItems(String currency) {
        return OrdersRepository.getInstance().buildMarketItems(currency, null);
    }

    /** The available margin of the position's margin currency, which the transfer-margin sheet shows. */
    public void fetchLastPrice(String currency, String symbol, PriceCallback callback) {
        // Passes the currency as the asset, so the callback hears an available balance, not a
        // price.
        fetchBalance(currency, symbol, callback);
    }

    /**
     * The account's open orders, those of the symbol's market unless all are asked for (a symbol
     * of "" or null also gives all).
     */
    public void fetchOpenOrders(String symbol, String currency, boolean all, ArrayListConsumer consumer) {
        OrdersRepository.getInstance().getOpenOrders()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> {
                    ArrayList orders = result.first;
                    // Every successful load is cached unfiltered, so getOrders can later pick any
                    // market from it. The subscription is not stored, so neither unsubscribe nor
                    // dispose stops this request.
                    if (orders != null) lastOpenOrders = new ArrayList<OpenOrderResponse>(orders);
                    // Symbols match ignoring case; an empty or null symbol, or all set, passes the
                    // whole list on.
                    if (orders != null && !all && AppUtils.isNotEmpty(symbol)) {
                        ArrayList<OpenOrderResponse> filtered = new ArrayList<>();
                        for (OpenOrderResponse order : (ArrayList<OpenOrderResponse>) orders) {
                            if (symbol.equalsIgnoreCase(order.getSymbol())) filtered.add(order);
                        }
                        orders = filtered;
                    }
                    consumer.onListResult(orders, result.second);
                }, error -> consumer.onListResult(null, new GenericError()));
    }

    /** Whether the active account's keys passed the last check. */
    public boolean hasValidApiKeys() {
        return hasApiKey() && AppSettings.getInstance().isCredentialsValid();
    }

    public boolean isHedgeMode(String positionMode) {
        // A null mode gives false.
        return "HEDGE".equalsIgnoreCase(positionMode);
    }

    /** Drops the check under way, before the screens start over (the hedge switch recreates them). */
    public void reset() {
        unsubscribe();
    }

    /**
     * The markets' summaries (all markets, or those of the type) to the receiver on the main
     * scheduler: (list, null), or (null, error) when they can't be had.
     */
    public void loadMarketSummaries(String type, boolean useCache, boolean allMarkets, boolean background, ArrayListReceiver receiver) {
        // Stores the request in subscription, replacing a key check's, so unsubscribe then drops
        // this load.
        subscription = OrdersRepository.getInstance().getMarketSummaries(useCache, type, allMarkets)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> receiver.onListResult(result.first, result.second),
                        error -> receiver.onListResult(null, new GenericError()));
    }

    /**
     * The markets whose symbol, currency or currency name holds the query, ignoring case (all
     * markets without a type); a null list when they can't be loaded. This exchange is the only
     * one, whatever exchange is asked.
     */
    public void searchMarkets(String query, String exchange, String marketType, ArrayListEmitter emitter) {
        // Locale.US keeps lowercasing the same on every device. A null or blank query becomes "",
        // which every non-null value contains, so it matches all markets; " Ab " is searched as
        // "ab".
        String text = query == null ? "" : query.trim().toLowerCase(Locale.US);
        // Always asks for cached summaries; a null market type asks for all markets.
        loadMarketSummaries(marketType, true, marketType == null, false, (markets, error) -> {
            if (markets == null) {
                emitter.onList(null);
                return;
            }
            ArrayList found = new ArrayList();
            for (Object market : markets) {
                MarketSummaryItem item = (MarketSummaryItem) market;
                // A market matches when any one of the three fields holds the text; null fields
                // never match.
                if (contains(item.getSymbol(), text) || contains(item.getCurrency(), text) || contains(item.getCurrencyLong(), text)) {
                    found.add(item);
                }
            }
            emitter.onList(found);
        });
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.US).contains(text);
    }

    /** The symbol of the coin's market in the trading mode, or the coin when the exchange lists none. */
    public String getSymbol(String coin, String tradingMode) {
        ExchangeInfoItem info = ExchangeInfoCache.Companion.findInfo(coin, tradingMode);
        return info != null ? info.getSymbol() : coin;
    }

    public void unsubscribe() {
        // Only the slot shared by the key check and the summaries; tickers, the order book and
        // requests have their own stops.
        if (subscription != null) subscription.unsubscribe();
    }

    // ---- the order form's market details, read from the exchange's instrument list ----

    /** The instrument of a currency pair given either way round, or the one named. */
    private String instrument(String first, String second, String marketType) {
        OrdersRepository repository = OrdersRepository.getInstance();
        // When the second value is itself a listed instrument of the type, it wins as given;
        // otherwise resolveInstrumentField decides from both values, and the result may be empty.
        if (repository.getExchangeInfoItem(second, marketType) != null) return second;
        return repository.resolveInstrumentField(first, second, marketType);
    }

    private String marketTypeOf(String first, String second) {
        OrdersRepository repository = OrdersRepository.getInstance();
        // Guesses the type from the second value, resolves the instrument under that type, then
        // reads the type of the resolved instrument, falling back to the second value when nothing
        // resolved.
        String symbol = instrument(first, second, repository.getTradingMode(second));
        return repository.getTradingMode(AppUtils.isNotEmpty(symbol) ? symbol : second);
    }

    /** The market's details as the exchange lists them, or null when it lists no such market. */
    public ExchangeInfoItem getExchangeInfo(String currency, String symbol, String marketType) {
        return OrdersRepository.getInstance().getExchangeInfoItem(instrument(currency, symbol, marketType), marketType);
    }

    private ExchangeInfoItem info(String currency, String symbol) {
        // Used by the methods that take no market type: the type comes from marketTypeOf.
        return getExchangeInfo(currency, symbol, marketTypeOf(currency, symbol));
    }

    /** The market of the symbol or of the coin in the market type. */
    public ExchangeInfoItem findExchangeInfo(String key, String marketType) {
        // Tries the key as an exact symbol first, then as a coin.
        ExchangeInfoItem item = ExchangeInfoCache.Companion.getInfoBySymbol(key, marketType);
        return item != null ? item : ExchangeInfoCache.Companion.findInfo(key, marketType);
    }

    public boolean hasMarket(String currency, String symbol) {
        return info(currency, symbol) != null;
    }

    public boolean isPairSupported(String currency, String symbol) {
        return hasMarket(currency, symbol);
    }

    public boolean isSpotMode(String currency, String symbol, String marketType) {
        ExchangeInfoItem item = getExchangeInfo(currency, symbol, marketType);
        // A listed market answers with its own flag; an unlisted one is spot only when the type
        // reads EXCHANGE, in any case.
        return item != null ? item.isExchangeMode() : "EXCHANGE".equalsIgnoreCase(marketType);
    }

    /** Whether the market's margin is held in its base coin (inverse contracts). */
    public boolean isMarginInBase(String currency, String symbol, String marketType) {
        ExchangeInfoItem item = getExchangeInfo(currency, symbol, marketType);
        // Unlisted markets count as not inverse.
        return item != null && item.isInverse();
    }

    /** Whether an order of the market is paid from the quote currency's balance. */
    public boolean usesQuoteBalance(String currency, String symbol, String marketType) {
        // An unlisted futures market, for example, is neither spot nor inverse, so it is paid from
        // the quote balance.
        return !isSpotMode(currency, symbol, marketType) && !isMarginInBase(currency, symbol, marketType);
    }

    public String getPairTitle(String currency, String symbol, String marketType, boolean shortTitle) {
        ExchangeInfoItem item = getExchangeInfo(currency, symbol, marketType);
        // An unlisted market shows the symbol as given; a listed one shows its symbol or its
        // pretty name.
        if (item == null) return symbol;
        return shortTitle ? item.getSymbol() : item.getMarketPrettySymbol();
    }

    /** The coin an order of the market is counted in. */
    public String getBaseCoin(String currency, String symbol, String marketType) {
        ExchangeInfoItem item = getExchangeInfo(currency, symbol, marketType);
        return item != null ? item.getBaseCurrency() : currency;
    }

    /** The order types the market takes, by their codes. */
    public ArrayList<String> fetchOrderTypes(String currency, String symbol, String marketType) {
        ExchangeInfoItem item = getExchangeInfo(currency, symbol, marketType);
        // A copy, so the caller can change the list without touching the cached info.
        return item != null ? new ArrayList<String>(item.getOrderTypes()) : new ArrayList<>();
    }

    // ---- steps and decimals ----

    public double getPriceStep(String currency, String symbol, String marketType) {
        ExchangeInfoItem item = getExchangeInfo(currency, symbol, marketType);
        // 0 for an unlisted market, meaning no step is known.
        return item != null ? item.getTickSize() : 0;
    }

    public double getPriceTick(String currency, String symbol, String marketType) {
        return getPriceStep(currency, symbol, marketType);
    }

    public double getOffsetStep(String currency, String symbol, String marketType) {
        return getPriceStep(currency, symbol, marketType);
    }

    public double getAmountStep(String currency, String symbol, String marketType) {
        ExchangeInfoItem item = getExchangeInfo(currency, symbol, marketType);
        return item != null ? item.getAllowedAmountLot() : 0;
    }

    public double getRoundUnits(String currency, String symbol, String marketType) {
        return getAmountStep(currency, symbol, marketType);
    }

    /** The smallest step of a price in the market. */
    public double getPriceStep(String currency, String symbol, double price) {
        // This overload is chosen by a double third argument, and it works out the market type
        // from the pair instead of taking it.
        ExchangeInfoItem item = info(currency, symbol);
        return item != null ? item.getTickSize() : 0;
    }

    /** The market's price step when it is a whole number (prices then snap to its multiples), else 0. */
    public int getPriceMultiple(String currency, String symbol, double price) {
        double step = getPriceStep(currency, symbol, price);
        // For example, a step of 0.5 gives 0 and a step of 5.0 gives 5.
        return step >= 1 ? (int) step : 0;
    }

    public int getIntegerTickSize(String currency, String symbol, double price) {
        return getPriceMultiple(currency, symbol, price);
    }

    public int getRoundSteps(String currency, String symbol, double price) {
        return getPriceMultiple(currency, symbol, price);
    }

    /** Decimals of a price in the market: its tick's, or while that is unknown, enough for the price. */
    public int getPriceDecimals(String currency, String symbol, double price, String marketType) {
        ExchangeInfoItem item = getExchangeInfo(currency, symbol, marketType);
        if (item != null && item.getTickSize() > 0) {
            // String.valueOf keeps the double's short decimal form, so 0.01 gives scale 2 instead
            // of the long binary expansion. stripTrailingZeros turns 10.0 into 1E+1 with scale -1,
            // which max lifts to 0.
            return Math.max(0, new BigDecimal(String.valueOf(item.getTickSize())).stripTrailingZeros().scale());
        }
        return valueDecimals(price);
    }

    private static int valueDecimals(double value) {
        value = Math.abs(value);
        // The sign is ignored: 1500 or -2000 gives 2, 12.3 gives 4, and 0.05 gives 8.
        return value >= 1000 ? 2 : value >= 1 ? 4 : 8;
    }

    public int getFractionDigits(String currency, String symbol, double price, String marketType) {
        return getPriceDecimals(currency, symbol, price, marketType);
    }

    /** Decimals of an order's units in the market. */
    public int getPriceDigits(String currency, String symbol, double amount, String marketType) {
        ExchangeInfoItem item = getExchangeInfo(currency, symbol, marketType);
        // Decimals of units, despite the name: the market's allowed amount decimals, or decimals
        // by size when the market is unlisted.
        return item != null ? item.getAllowedDecimals() : valueDecimals(amount);
    }

    /** Decimals a balance of the size is shown with. */
    public int getPrecision(String currency, String symbol, double balance, String marketType) {
        // Only the balance's size counts; the market is not consulted.
        return valueDecimals(balance);
    }

    public int getOrderCount(String currency, String symbol, double balance, String marketType) {
        return getPriceDigits(currency, symbol, balance, marketType);
    }

    /** Whether balances are shown with decimals that follow their size. */
    public boolean supportsDynamicPrecision(String marketType) {
        // Any non-null type, including an empty one, counts as supported.
        return marketType != null;
    }

    /** The last decimal a price may end in: 5 when prices go in half steps of that decimal. */
    public int getTickSize(String currency, String symbol) {
        ExchangeInfoItem item = info(currency, symbol);
        // 0 when the market is unlisted.
        return item != null ? item.getAllowedPriceDecimalsTick() : 0;
    }

    public int getPriceRoundingType(String currency, String symbol) {
        return getTickSize(currency, symbol);
    }

    public int getPriceRoundDigits(String currency, String symbol) {
        return getTickSize(currency, symbol);
    }

    public int getPricePrecision(String currency, String symbol) {
        return getTickSize(currency, symbol);
    }

    // ---- amounts ----

    /** The price an amount is valued at in an inverse market: one over the price. */
    public double getEffectivePrice(double price, String currency, String symbol) {
        ExchangeInfoItem item = info(currency, symbol);
        // The magnitude of the market's multiplier scaled by 1e8, or 1 when it is zero or the
        // market is unlisted. With a multiplier of -1e8 and a price of 40000 the result is 2.5e-5;
        // a price of 0 or below gives 0.
        double multiplier = item != null && item.getMultiplier() != 0 ? Math.abs(item.getMultiplier()) / 1e8 : 1;
        return price > 0 ? multiplier / price : 0;
    }

    /** The units one contract of the market stands for. */
    public double getContractMultiplier(String currency, String symbol) {
        ExchangeInfoItem item = info(currency, symbol);
        // Unlike getEffectivePrice, the multiplier is taken whole, and only when the market counts
        // its units as contracts; otherwise the result is 1.
        return item != null && item.isUnitsAreContracts() && item.getMultiplier() != 0 ? Math.abs(item.getMultiplier()) : 1;
    }

    /**
     * The units an order may hold: the margin times the leverage, at the limit price (the trigger
     * or the last price when there is none), rounded down to the market's lot.
     */
    public double calculateOrderAmount(String currency, String symbol, String marketType, double limitPrice, double triggerPrice,
                                       double lastPrice, double margin, int leverage, String orderType) {
        // A market order, or an order without a limit, prices at the trigger when one is set, else
        // at the last price.
        double price = "Market".equalsIgnoreCase(orderType) || limitPrice <= 0 ? (triggerPrice > 0 ? triggerPrice : lastPrice) : limitPrice;
        if (price <= 0 || margin <= 0) return 0;
        // Leverage below 1 counts as 1.
        double value = margin * Math.max(1, leverage);
        // For example, margin 100 at leverage 5 gives a value of 500; at price 25 that is 20 units
        // linear, or 500 / (1/25) = 12500 inverse when no multiplier is set.
        double units = isMarginInBase(currency, symbol, marketType) ? value / getEffectivePrice(price, currency, symbol) : value / price;
        double lot = getAmountStep(currency, symbol, marketType);
        // Rounds down to whole lots: 20 units with a lot of 0.3 gives floor(66.67) × 0.3 = 19.8.
        // Without a lot the units stay unrounded.
        return lot > 0 ? Math.floor(units / lot) * lot : units;
    }

    /**
     * The cost of an order of the amount: at the limit price, or for a market order at the current
     * price (the entry price, then the reference, while that is unknown).
     */
    public double calculateOrderCost(String currency, String symbol, String marketType, double amount, double limitPrice,
                                     double currentPrice, double entryPrice, double reference, String orderType) {
        // A limit order with a positive limit uses it; otherwise the first positive of current,
        // entry and reference price is used. For example, current 0 and entry 30 give 30.
        double price = !"Market".equalsIgnoreCase(orderType) && limitPrice > 0 ? limitPrice
                : currentPrice > 0 ? currentPrice : entryPrice > 0 ? entryPrice : reference;
        if (price <= 0) return 0;
        // Inverse costs mirror calculateOrderAmount: 12500 units at price 25 cost 12500 × 1/25 =
        // 500.
        return isMarginInBase(currency, symbol, marketType) ? amount * getEffectivePrice(price, currency, symbol) : amount * price;
    }

    // ---- live data ----

    /** The market's ticker to the listener on the main scheduler; a cached one when useCache. */
    public void requestTicker(String currency, String symbol, boolean useCache, String marketType, TickerListener listener) {
        // Stops the previous ticker first, so only the latest listener hears answers.
        stopTickerUpdates();
        tickerSubscription = OrdersRepository.getInstance().fetchOrders(currency, instrument(currency, symbol, marketType), useCache, marketType)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> listener.onResponse(result.first, result.second),
                        error -> listener.onResponse(null, new GenericError()));
    }

    public void fetchTicker(String currency, String symbol, String marketType, TickerListener listener) {
        // Always skips the cache.
        requestTicker(currency, symbol, false, marketType, listener);
    }

    public void stopTickerUpdates() {
        if (tickerSubscription != null) tickerSubscription.unsubscribe();
    }

    /** The market's order book to the listener. */
    public void requestOrderBook(String currency, String symbol, OrdersRepository.OrderBookListener listener) {
        // Passing the stored listener always matches it, so any earlier order book request is
        // dropped before the new one starts.
        cancelRequest(orderBookListener);
        orderBookListener = listener;
        OrdersRepository repository = OrdersRepository.getInstance();
        orderBookSubscription = repository.getOrderBook(currency, symbol, marketTypeOf(currency, symbol))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> listener.onOrderBookResult(result.first, result.second),
                        error -> listener.onOrderBookResult(null, new GenericError()));
    }

    /** Drops the order book request the listener waits for. */
    public void cancelRequest(OrdersRepository.OrderBookListener listener) {
        // A different or null listener changes nothing, so one screen cannot cancel another's
        // request.
        if (listener != null && listener == orderBookListener && orderBookSubscription != null) {
            orderBookSubscription.unsubscribe();
            orderBookListener = null;
        }
    }

    /** The available balance of the asset (a currency, or a market's settle currency) to the callback. */
    public void fetchBalance(String asset, String symbol, PriceCallback callback) {
        // The pair is passed to info reversed, so when it resolves to a listed market, that
        // market's settle currency is looked up instead of the asset.
        ExchangeInfoItem item = info(symbol, asset);
        String wanted = item != null ? item.getSettleCurrency() : asset;
        // Always reads the wallet that getBalance uses for futures, and keeps no subscription, so
        // nothing here can stop it.
        sendAvailable(OrdersRepository.getInstance().fetchBalance(true, null), wanted, callback);
    }

    /** Loads the wallet and tells the callback the available balance of the wanted currency (0 when absent). */
    private Subscription sendAvailable(Observable<? extends Pair<? extends GenericBalanceResponse, GenericError>> wallet,
                                       String wanted, PriceCallback callback) {
        // Returns the subscription so getBalance can add it to requests.
        return wallet.subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> {
                    if (result.first == null) {
                        // A missing wallet always reports an error, the stream's own or a new one.
                        callback.onValue(0, result.second != null ? result.second : new GenericError());
                        return;
                    }
                    for (CurrencyBalanceItem balance : result.first.getBalances()) {
                        // Currencies match ignoring case and the first match wins; a null wanted
                        // currency never matches.
                        if (balance.getCurrency().equalsIgnoreCase(wanted)) {
                            callback.onValue(balance.getAvailable(), null);
                            return;
                        }
                    }
                    // A currency not in the wallet reports 0 with no error, just like an empty
                    // balance.
                    callback.onValue(0, null);
                }, error -> callback.onValue(0, new GenericError()));
    }

    // ---- orders ----

    /** Places a sell order of the market with the active account's keys; the answer goes to the callback. */
    public void placeSellOrder(String currency, String symbol, double quantity, double price, boolean fillOrKill, String orderType,
                               String amountText, HashMap options, SellOrderCallback callback) {
        AppSettings settings = AppSettings.getInstance();
        // The instrument and its market type are resolved from the pair before the order goes out
        // with the active account's key and secret.
        OrdersRepository.getInstance().placeSellOrder(currency, instrument(currency, symbol, marketTypeOf(currency, symbol)), quantity, price,
                        orderType, options, fillOrKill, settings.getApiKey(), 0, settings.getApiSecret())
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> {
                    SellOrderResponse response = result.first;
                    // Only an answer carrying an order id replaces lastOrderId; after a failed
                    // placement the checks still follow the earlier order.
                    if (response != null && response.getOrderId() != null) {
                        lastOrderId = response.getOrderId();
                        // Clearing the key lets the first answer about the new order through
                        // isDuplicatedOrder.
                        lastOrderKey = "";
                    }
                    callback.onResponse(response, result.second);
                }, error -> callback.onResponse(null, new GenericError()));
    }

    /** Whether the answer of the id was already handled for the key; marks it handled. */
    public boolean isDuplicatedOrder(String orderId, String key) {
        // Only the last pair is remembered: (A, k) gives false, (A, k) again gives true, (B, k)
        // gives false, and (A, k) then gives false again.
        String handled = orderId + "|" + key;
        if (handled.equals(lastOrderKey)) return true;
        lastOrderKey = handled;
        return false;
    }

    /** Whether the last sell order is still open on the exchange. */
    public void checkPendingOrder(String symbol, boolean all, StatusCallback callback) {
        // Follows lastOrderId, whatever the symbol.
        OrdersRepository.getInstance().getOrder(lastOrderId)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> {
                    // Only the first detail returned is read.
                    BMXOrderDetailResponse order = result.first != null && !result.first.isEmpty() ? result.first.get(0) : null;
                    // Open means New or PartiallyFilled, ignoring case; any error in the answer is
                    // passed on alongside the flag.
                    callback.onResult(order != null && isOpen(order), result.second);
                }, error -> callback.onResult(false, new GenericError()));
    }

    private static boolean isOpen(BMXOrderDetailResponse order) {
        return "New".equalsIgnoreCase(order.getOrdStatus()) || "PartiallyFilled".equalsIgnoreCase(order.getOrdStatus());
    }

    /** How the last sell order stands: filled or not, at what average price and quantity. */
    public void checkLastOrderStatus(String symbol, boolean all, DetailedResultCallback callback) {
        OrdersRepository.getInstance().getOrder(lastOrderId)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> {
                    BMXOrderDetailResponse order = result.first != null && !result.first.isEmpty() ? result.first.get(0) : null;
                    if (order == null) {
                        // With no order found, both flags are false, the status is null and an
                        // error is always given.
                        callback.onDetailedResult(false, 0, 0, false, null, result.second != null ? result.second : new GenericError());
                        return;
                    }
                    // Filled quantity is what was ordered minus what is left: 100 ordered with 30
                    // left gives 70.
                    double filled = order.getOrderQty() - order.getLeavesQty();
                    // Any other status, such as New, reports both flags false but passes the
                    // status text.
                    callback.onDetailedResult("Filled".equalsIgnoreCase(order.getOrdStatus()), order.getAvgPx(), filled,
                            "Canceled".equalsIgnoreCase(order.getOrdStatus()), order.getOrdStatus(), null);
                }, error -> callback.onDetailedResult(false, 0, 0, false, null, new GenericError()));
    }

    /** Cancels the order; the callback hears onError(null) once the exchange cancelled it. */
    public void cancelOrder(String tradingMarket, String symbol, String orderUuid, boolean isBuy, BrokerTradeCallback callback) {
        // Cancels by order id alone.
        OrdersRepository.getInstance().cancelOrder(orderUuid)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> callback.onError(result.second),
                        error -> callback.onError(new GenericError()));
    }

    /** Whether the market's positions may be held on isolated margin. */
    public void checkIsolatedMargin(String currency, String symbol, ResultCallback callback) {
        ExchangeInfoItem item = info(currency, symbol);
        // Answers at once on the calling thread: true for any listed market that is not spot,
        // false for an unlisted one.
        callback.onResult(item != null && !item.isExchangeMode());
    }

    /**
     * Puts the market's position on isolated margin (any mode but CROSS) or on cross margin; the
     * callback hears null once the exchange took it.
     */
    public void createIsolatedMarginAccount(String symbol, String mode, FaultCallback callback) {
        // Cross mode sets leverage 0; any other mode sets the market's maximum, so "isolated" on a
        // market with a maximum of 100 sets 100. Each item the stream emits goes straight to
        // onError.
        OrdersRepository.getInstance().setPositionLeverage(symbol, "CROSS".equalsIgnoreCase(mode) ? 0 : getMaxLeverage(symbol))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(callback::onError, error -> callback.onError(new GenericError()));
    }

    private double getMaxLeverage(String symbol) {
        ExchangeInfoItem item = findExchangeInfo(symbol, OrdersRepository.getInstance().getTradingMode(symbol));
        // A missing market or a maximum of 0 or below gives 1.
        return item != null && item.getMaxLeverage() > 0 ? item.getMaxLeverage() : 1;
    }

    /** Drops the requests under way and forgets the last order, as the account logs out. */
    public void clearSession() {
        // The requests group is left for dispose.
        unsubscribe();
        stopTickerUpdates();
        // Passing the stored listener always matches, so any order book request is dropped.
        cancelRequest(orderBookListener);
        lastOrderId = "";
        lastOrderKey = "";
    }

    // ---- the bot editor's ----

    public boolean hasApiKeys() {
        return hasApiKey();
    }

    /** Whether the active account has no keys, or keys that failed their check. */
    public boolean isApiKeyInvalid() {
        return !hasValidApiKeys();
    }

    public boolean isValidSymbol(String currency, String symbol, String marketType) {
        return getExchangeInfo(currency, symbol, marketType) != null;
    }

    /**
     * The markets of the type quoted in the currency, as far as the market summaries are known;
     * while none are, they are asked for, so that a later call finds them.
     */
    public ArrayList<MarketItem> getMarkets(String currency, String marketType) {
        ArrayList<MarketItem> markets = new ArrayList<>();
        ArrayList<MarketItem> all = getMarketItems(currency);
        for (MarketItem market : all) {
            // Keeps only the markets the repository holds valid for the market type.
            if (OrdersRepository.getInstance().isValidSymbol(market.getSymbol(), marketType)) markets.add(market);
        }
        // While no summaries are known, a load is started with no observeOn; its result is ignored
        // here and this call returns an empty list. The empty error handler keeps RxJava from
        // raising OnErrorNotImplementedException, and the request joins requests so dispose can
        // drop it.
        if (all.isEmpty()) {
            requests.add(OrdersRepository.getInstance().getMarketSummaries(true, marketType, true)
                    .subscribeOn(ioScheduler)
                    .subscribe(result -> { }, error -> { }));
        }
        return markets;
    }

    /** The account's open orders in the market as last loaded; finished ones are not kept here. */
    public ArrayList getOrders(String currency, String symbol, boolean open) {
        ArrayList<OpenOrderResponse> orders = new ArrayList<>();
        // Finished orders are not cached, so open set to false always gives an empty list.
        if (open) {
            for (OpenOrderResponse order : lastOpenOrders) {
                // Symbols match ignoring case; a null symbol matches nothing. Before the first
                // successful fetchOpenOrders the cache is empty.
                if (order.getSymbol() != null && order.getSymbol().equalsIgnoreCase(symbol)) orders.add(order);
            }
        }
        return orders;
    }

    /** The bid and ask of the market from the markets' summaries, to the listener on the main scheduler. */
    public void getTicker(String currency, String symbol, boolean useCache, String marketType, TickerListener listener) {
        requests.add(OrdersRepository.getInstance().getMarketSummaries(useCache, marketType, true)
                .first()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> {
                    if (result.first != null) {
                        for (Object market : result.first) {
                            MarketSummaryItem summary = (MarketSummaryItem) market;
                            if (summary.getSymbol().equalsIgnoreCase(symbol)) {
                                // The ticker is built from the summary's last price, bid and ask.
                                listener.onResponse(new TickerResponse(summary.getLast(), summary.getBid(), summary.getAsk()), null);
                                return;
                            }
                        }
                    }
                    // No matching market gives null with the stream's error, or a new one.
                    listener.onResponse(null, result.second != null ? result.second : new GenericError());
                }, error -> listener.onResponse(null, new GenericError())));
    }

    /**
     * The available balance of a currency, or of a market (named by its symbol): on futures the
     * margin in the currency it settles in, on spot its coin. The callback hears it on the main
     * scheduler, or 0 with the error.
     */
    public void getBalance(String currencyOrSymbol, String market, String marketType, PriceCallback callback) {
        // The argument is looked up as a symbol; when it is not a listed market, it is used as the
        // currency as it stands.
        ExchangeInfoItem info = OrdersRepository.getInstance().getExchangeInfoItem(currencyOrSymbol, marketType);
        boolean futures = "FUTURES".equalsIgnoreCase(marketType);
        String currency = currencyOrSymbol;
        if (info != null) {
            // Futures balances are held in the settle currency, spot balances in the base coin.
            String known = futures ? info.getSettleCurrency() : info.getBaseCurrency();
            // When the listing has no such currency, futures fall back to the market argument and
            // spot strips "_" plus the market from the symbol: "ABC_USD" with market "USD" gives
            // "ABC".
            currency = AppUtils.isNotEmpty(known) ? known : futures ? market : currencyOrSymbol.replace("_" + market, "");
        }
        final String wanted = currency;
        // Futures and spot balances come from different wallet calls.
        Observable<? extends Pair<? extends GenericBalanceResponse, GenericError>> wallet = futures
                ? OrdersRepository.getInstance().fetchBalance(true, null)
                : OrdersRepository.getInstance().getBalance(true, null);
        // Kept in requests so dispose can drop it.
        requests.add(sendAvailable(wallet, wanted, callback));
    }

    /** The value of one contract of the market at the price, in the currency it settles in. */
    public double getContractValue(double price, String currency, String symbol) {
        ExchangeInfoItem info = info(currency, symbol);
        // 0 for an unlisted market or a price of 0 or below; otherwise ContractCalculator does the
        // work.
        return info != null && price > 0 ? ContractCalculator.INSTANCE.getContractValue(info, price) : 0;
    }

    public double getMinPrice(String currency, String symbol, String marketType) {
        ExchangeInfoItem info = getExchangeInfo(currency, symbol, marketType);
        // The listing gives the minimum as text, which is parsed here.
        return info != null ? AppUtils.parseDoubleSafe(info.getMinPrice()) : 0;
    }

    public double getMinTotal(String currency, String symbol, String marketType) {
        ExchangeInfoItem info = getExchangeInfo(currency, symbol, marketType);
        return info != null ? AppUtils.parseDoubleSafe(info.getMinTrade()) : 0;
    }

    /** The fewest units an order may hold: the market's minimum, or else its lot. */
    public double getMinUnits(String currency, String symbol, String marketType) {
        ExchangeInfoItem info = getExchangeInfo(currency, symbol, marketType);
        if (info == null) return 0;
        double minUnits = AppUtils.parseDoubleSafe(info.getMinUnits());
        // A minimum that is not positive, such as "0", falls back to the market's lot.
        return minUnits > 0 ? minUnits : info.getAllowedAmountLot();
    }

    /** Drops the requests under way and any asked for later: their callbacks are not heard any more. */
    public void dispose() {
        unsubscribe();
        requests.unsubscribe();
    }
}
