/*
 * Builds, signs and sends the account's calls to the exchange's REST API and turns the replies
 * into the app's generic models, most results being a Pair of value and error. One lazily built
 * Retrofit service carries every call with a full URL on the live or test host; signed calls carry
 * an expiry, the key and an HMAC-SHA256 signature of verb, path, expiry and body. Each reply first
 * passes processResponse, which records the clock offset, and a failed reply becomes a
 * GenericError with the exchange's message. The package's Rx sources reach the shared flags,
 * caches and formats through the static accessors at the end.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import android.content.Context;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.main.presentation.Application;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIKeyStatusResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIResponseBaseObject;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBuyOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXClosePositionResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXHistoryTicksResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXLastTradeResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXMarketsResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOpenPositionsResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOrderBookResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookEntryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOrderDetailResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXSellOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXTickerResponse;
import com.zalvelio.forbittrex.modules.settings.domain.model.APIKeyStatus;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BuyOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.FundingBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.FuturesBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarginBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderBookResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.SellOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.settings.AppSettings;
import app.util.AppUtils;
import app.util.ExchangeInfoCache;
import app.util.TradingConstants;
import http.HttpClientFactory;
import okhttp3.FormBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The account's side of the exchange through the Rx sources of this package: the API key check
 * and what it needs to know of the markets, with the flags those sources share.
 */
public class OrdersRepository {

    /** The exchange's calls as Rx observables. */
    public interface BitmexApi {
        @GET
        Observable<Response<ArrayList<BMXAPIKeyStatusResponse>>> getApiKeyStatus(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url);

        @GET
        Observable<Response<ArrayList<BMXAPIResponseBaseObject>>> getMarginStatus(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url);

        /**
         * A list with one row per currency when the URL asks for currency=all; wallet is its
         * caller here.
         */
        @GET
        Observable<Response<ArrayList<BMXBalanceResponse>>> getWalletBalances(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url);

        /**
         * Public: no key headers are sent, so it needs no signature.
         */
        @GET
        Observable<Response<ArrayList<BMXMarketsResponse>>> getInstruments(@Url String url);

        /**
         * Public book levels; each row gives price, size and side.
         */
        @GET
        Observable<Response<ArrayList<BMXOrderBookResponse>>> getOrderBookLevels(@Url String url);

        @FormUrlEncoded
        @HTTP(method = "DELETE", hasBody = true)
        Observable<Response<ArrayList<BMXOrderDetailResponse>>> cancelOrder(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url, @Field("orderID") String orderId);

        @GET
        Observable<Response<ArrayList<BMXOpenPositionsResponse>>> getOpenPositions(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url);

        /**
         * Fields passed as null are dropped from the form body, so only the given ones are sent,
         * and only those may be signed.
         */
        @FormUrlEncoded
        @POST
        Observable<Response<BMXClosePositionResponse>> placeOrder(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url,
                @Field("symbol") String symbol, @Field("stopPx") String stopPx, @Field("price") String price,
                @Field("orderQty") String orderQty, @Field("ordType") String type, @Field("execInst") String execInst,
                @Field("side") String side, @Field("clOrdID") String clOrdID, @Field("text") String text);

        /**
         * Shared by getOpenOrders and getOrder; the filter in the URL decides which rows come
         * back.
         */
        @GET
        Observable<Response<ArrayList<BMXOrderDetailResponse>>> getOrders(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url);

        @GET
        Observable<Response<BMXBalanceResponse>> getMarginBalance(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url);

        /**
         * Unsigned candle history; getHistorySigned is the same call with the key headers.
         */
        @GET
        Observable<Response<BMXHistoryTicksResponse>> getHistory(@Url String url);

        @GET
        Observable<Response<BMXHistoryTicksResponse>> getHistorySigned(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url);

        /**
         * Instrument rows read as tickers, without a key; getSignedInstrument adds the key
         * headers.
         */
        @GET
        Observable<Response<ArrayList<BMXTickerResponse>>> getInstrument(@Url String url);

        @GET
        Observable<Response<ArrayList<BMXTickerResponse>>> getSignedInstrument(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url);

        /**
         * Public trades; getLastTrade is the signed twin.
         */
        @GET
        Observable<Response<ArrayList<BMXLastTradeResponse>>> getLastTradePublic(@Url String url);

        @GET
        Observable<Response<ArrayList<BMXLastTradeResponse>>> getLastTrade(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url);

        /** A new order; its fields go out in the order they are signed, the absent ones left out. */
        @FormUrlEncoded
        @POST
        Observable<Response<BMXBuyOrderResponse>> postOrder(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url,
                @Field("symbol") String symbol, @Field("orderQty") String orderQty, @Field("side") String side,
                @Field("ordType") String type, @Field("stopPx") String stopPx, @Field("price") String price,
                @Field("timeInForce") String timeInForce, @Field("execInst") String execInst,
                @Field("pegPriceType") String pegPriceType, @Field("pegOffsetValue") String pegOffsetValue,
                @Field("displayQty") String displayQty, @Field("clOrdID") String clOrdID, @Field("text") String text);

        /**
         * Same fields in the same order as postOrder, with the sell reply type.
         */
        @FormUrlEncoded
        @POST
        Observable<Response<BMXSellOrderResponse>> placeSellOrder(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url,
                @Field("symbol") String symbol, @Field("orderQty") String orderQty, @Field("side") String side,
                @Field("ordType") String type, @Field("stopPx") String stopPx, @Field("price") String price,
                @Field("timeInForce") String timeInForce, @Field("execInst") String execInst,
                @Field("pegPriceType") String pegPriceType, @Field("pegOffsetValue") String pegOffsetValue,
                @Field("displayQty") String displayQty, @Field("clOrdID") String clOrdID, @Field("text") String text);

        /**
         * A null leverage or amount is left out of the body, which updatePosition relies on when
         * it signs only the fields it sends.
         */
        @FormUrlEncoded
        @POST
        Observable<Response<BMXOpenPositionsResponse>> updatePosition(
                @Header("api-expires") String expires, @Header("api-key") String apiKey,
                @Header("api-signature") String signature, @Url String url,
                @Field("symbol") String symbol, @Field("leverage") String leverage, @Field("amount") String amount);
    }

    /** Told a market's order book, or the error that kept it. */
    public interface OrderBookListener {
        void onOrderBookResult(OrderBookResponse response, GenericError error);
    }

    /** Held by a screen that waits for the account's orders. */
    public interface OrdersListener {
    }

    /**
     * Handed to the sources through getLockoutMessage, getRateLimitMessage and
     * getInvalidKeyMessage.
     */
    private static final String LOCKOUT_MESSAGE = "locked out";
    private static final String RATE_LIMIT_MESSAGE = "Rate limit exceeded";
    private static final String INVALID_KEY_MESSAGE = "Invalid API Key";

    private static OrdersRepository instance;

    /**
     * Always the application context, since getInstance is the only caller of the constructor.
     */
    private final Context context;
    /**
     * Built on first use by getApiService and dropped by triggerRefresh, so the next call builds a
     * new one.
     */
    private BitmexApi apiService;
    /**
     * Rewritten by every reply that carries a Date header, failed replies included.
     */
    private long serverTimeOffset;
    /**
     * Raised by addPendingCount and zeroed by clearPendingClose.
     */
    private int pendingCount;
    /**
     * Read both by isConnected and by isCredentialsValid.
     */
    private boolean connected;
    /**
     * Once set, getRemainingRequests reports 0 and isThrottled reports true.
     */
    private boolean rateLimited;
    /**
     * Set through setInitialized; isThrottled treats it like the rate-limit flag.
     */
    private boolean initialized;
    private boolean tradesLoaded;
    private boolean balancesLoaded;
    /**
     * Lists keyed by a string; buildMarketItems reads the one stored under "all".
     */
    private final HashMap<String, ArrayList> tickerCache = new HashMap<>();
    private long lastMessageTime;
    /**
     * The Z is quoted as a literal, not a zone, and no zone is set on the format.
     */
    private final SimpleDateFormat isoDateMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMM");
    private boolean subscribed;
    private boolean tickerSubscribed;
    private boolean exchangeLoaded;
    private boolean futuresLoaded;
    // The client order id prefix of the order being placed; each attempt adds its number.
    private String clientOrderPrefix = "";
    private HttpException lastHttpError;
    // Market summaries by symbol, when a summaries request has filled them.
    private HashMap<String, Object> ordersById;
    // Chart requests are held back while stopped; ticker requests while the key is being checked.
    boolean stopped;
    boolean credentialsChecked;
    // The symbol whose ticker request is running.
    private String lastSymbol;
    // Milliseconds added to the next chart request; each request adds a step, each answer takes one off.
    private int errorCount;
    /**
     * Read through getRetryCount and written through setRateLimitLevel.
     */
    private int rateLimitLevel;
    private boolean subscribing;
    private boolean updatingOrderBook;
    // The last answer for every position, and when it came (epoch seconds).
    private Response positionsResponse;
    private long positionsTime;
    // Candles by base_quote_pair, and tickers with the time (epoch seconds) they came by symbol.
    private final HashMap<String, ArrayList<ChartHistoryTickerItem>> chartCache = new HashMap<>();
    private final HashMap<String, Object> tickerTimes = new HashMap<>();
    private final HashMap<String, Object> tickers = new HashMap<>();
    // The exchange's assets by symbol; no request of this client fills it, so symbols stay as given.
    private HashMap<String, Object> assets;
    /**
     * Also handed out, unchanged, by getDelayStep and getOrderBookLimit.
     */
    private static final int DELAY_STEP_MILLIS = 200;

    /** Plain amounts and prices as the exchange reads them: a dot, no grouping, up to 8 decimals. */
    final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);

    /**
     * Grouping and pattern are set here, before any caller can format with this object: 12345.5
     * becomes "12345.5", 1.123456789 becomes "1.12345679", and 100.0 becomes "100".
     */
    private OrdersRepository(Context context) {
        this.context = context;
        decimalFormat.setGroupingUsed(false);
        decimalFormat.applyPattern("0.########");
    }

    public static synchronized OrdersRepository getInstance() {
        if (instance == null) {
            // Built once with the application's context; every later call returns the same object.
            instance = new OrdersRepository(Application.getAppContext());
        }
        return instance;
    }

    public static OrdersRepository getInstanceWithContext(Context context) {
        // Returns the same shared repository as getInstance.
        return getInstance();
    }

    public BitmexApi getApiService() {
        if (apiService == null) {
            // Gson turns the JSON replies into the BMX types, and the RxJava adapter makes each
            // call an Observable that sends its request when it is subscribed.
            apiService = new Retrofit.Builder()
                    .baseUrl("https://www.bitmex.com/api/v1/")
                    .client(HttpClientFactory.builder().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(BitmexApi.class);
        }
        return apiService;
    }

    /**
     * Whether the API key has order permission: the pair (enabled, error).
     */
    public Observable<Pair<Boolean, GenericError>> getApiKeyStatus(String apiKey, String apiSecret) {
        // The check runs when the returned Observable is subscribed, not when this method returns;
        // the same holds for every Observable.create below.
        return Observable.create(new ApiKeyStatusOnSubscribe(this, apiSecret, apiKey));
    }

    /**
     * Spot symbols hold "_" (XBT_USDT); the others are futures.
     */
    public String getTradingMode(String symbol) {
        // XBTUSD and a null symbol both give FUTURES.
        return symbol != null && symbol.contains("_") ? "EXCHANGE" : "FUTURES";
    }

    public ExchangeInfoItem getExchangeInfoItem(String symbol, String tradingMode) {
        return ExchangeInfoCache.Companion.getInfoBySymbol(symbol, tradingMode);
    }

    /**
     * Whether the exchange lists the symbol in this trading mode.
     */
    public boolean isValidSymbol(String symbol, String tradingMode) {
        // A null mode is rejected before the cache is asked.
        return tradingMode != null && getExchangeInfoItem(symbol, tradingMode) != null;
    }

    /**
     * An amount of a bot's market in the terms its results are counted in. Coin-margined
     * contracts count in the contract's value, which an amount of 0 asks for; any other amount is
     * already in the market's terms.
     */
    public double convertAmount(double amount, String currency, String symbol, String tradingMode) {
        // The mode test ignores case, so fut_coin_m matches too. An amount of 0 with an unlisted
        // symbol gives 0.0, and an amount of 5 comes back as 5 in every mode.
        if (amount == 0 && "FUT_COIN_M".equalsIgnoreCase(tradingMode)) {
            ExchangeInfoItem info = getExchangeInfoItem(symbol, tradingMode);
            return info != null ? info.getMultiplier() : 0.0;
        }
        return amount;
    }

    /**
     * The factor from a currency's smallest unit to the currency: XBt counts satoshi, USDt
     * millionths.
     */
    public double getMultiplierRate(String currency) {
        // Case is ignored, so "XBt" and "xbt" both give 1e-8 and 150,000,000 XBt is 1.5 XBT;
        // 2,500,000 USDt at 1e-6 is 2.5 USDT; any other currency is already in whole units, at
        // 1.0.
        if ("XBT".equalsIgnoreCase(currency)) return 0.00000001;
        if ("USDT".equalsIgnoreCase(currency)) return 0.000001;
        return 1.0;
    }

    /**
     * Milliseconds the exchange's clock is ahead of this device's.
     */
    public long getServerTimeOffset() {
        // Adding it to the device clock gives the exchange's time as last seen; it is 0 until the
        // first reply with a Date header arrives.
        return serverTimeOffset;
    }

    /**
     * Whether the active key's permissions are known: the calls that need a checked key (the
     * market balances) wait for it.
     */
    public boolean hasPendingOrders() {
        return !AppSettings.getInstance().getApiPermissions().isEmpty();
    }

    /**
     * A key check stored the key's permissions: the next request starts from a fresh service.
     */
    public void onApiPermissionsUpdated() {
        // Clears the cached service through triggerRefresh; getApiService builds it anew on the
        // next call.
        triggerRefresh(this);
    }

    // Set while saved keys restart trading, cleared when they are removed.
    private boolean refreshing;
    /**
     * Run by startFetching after the service is reset; only one listener is held, so a new
     * registration replaces the old.
     */
    private Runnable fetchListener;

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /** Told when the orders are fetched again; null tells nobody. */
    public void registerListener(Runnable listener) {
        this.fetchListener = listener;
    }

    /** The next requests start from a fresh service, with the keys now saved. */
    public void startFetching() {
        triggerRefresh(this);
        // The reset comes first, so requests the listener starts already use the new service.
        if (fetchListener != null) fetchListener.run();
    }

    /**
     * True only for the four limit-priced types; MARKET and the plain stop and take-profit types
     * carry no limit price here.
     */
    private static boolean hasLimit(KTOrderRequest request) {
        TradingConstants.OrderType type = request.getOrderType().getType();
        return type == TradingConstants.OrderType.LIMIT || type == TradingConstants.OrderType.STOP_LOSS_LIMIT
                || type == TradingConstants.OrderType.TAKE_PROFIT_LIMIT || type == TradingConstants.OrderType.CONDITIONAL_LIMIT;
    }

    private static boolean hasTrigger(KTOrderRequest request) {
        TradingConstants.OrderType type = request.getOrderType().getType();
        // Anything but LIMIT and MARKET counts as triggered, so STOP_LOSS_LIMIT and
        // TAKE_PROFIT_LIMIT have both a limit and a trigger.
        return type != TradingConstants.OrderType.LIMIT && type != TradingConstants.OrderType.MARKET;
    }

    /** The times in force the exchange takes for the order: limit prices rest GTC, or fill IOC or FOK. */
    public ArrayList<TradingConstants.TimeInForce> getTimeInForceOptions(ExchangeInfoItem infoItem, KTOrderRequest request) {
        ArrayList<TradingConstants.TimeInForce> options = new ArrayList<>();
        // A market order gets an empty list, so no time in force is offered; a limit-priced type
        // gets every TimeInForce value in declaration order.
        if (hasLimit(request)) options.addAll(java.util.Arrays.asList(TradingConstants.TimeInForce.values()));
        return options;
    }

    /** The prices a stop or touched order can trigger on: last, mark or index. */
    public ArrayList<TradingConstants.PriceSourceType> getTriggerPriceTypes(ExchangeInfoItem infoItem, KTOrderRequest request) {
        ArrayList<TradingConstants.PriceSourceType> types = new ArrayList<>();
        // LIMIT and MARKET get an empty list; every other type gets every price source in
        // declaration order.
        if (hasTrigger(request)) types.addAll(java.util.Arrays.asList(TradingConstants.PriceSourceType.values()));
        return types;
    }

    /** The options the order can carry: post-only for a plain limit, close on a trigger, reduce-only always. */
    public ArrayList<TradingConstants.OrderOption> getOrderFlags(KTOrderRequest request) {
        ArrayList<TradingConstants.OrderOption> flags = new ArrayList<>();
        // The list's order follows these steps: LIMIT gives POST_ONLY then REDUCE_ONLY, MARKET
        // gives REDUCE_ONLY alone, and STOP_LOSS_LIMIT gives REDUCE_ONLY then CLOSE.
        if (request.getOrderType().getType() == TradingConstants.OrderType.LIMIT) flags.add(TradingConstants.OrderOption.POST_ONLY);
        flags.add(TradingConstants.OrderOption.REDUCE_ONLY);
        if (hasTrigger(request)) flags.add(TradingConstants.OrderOption.CLOSE);
        return flags;
    }

    /**
     * The broker's copiers are loaded by the copy-trading session once keys that trade are saved.
     */
    public void loadBrokerUsers() {
    }

    // The wallet: the exchange keeps one per account, read from /user/margin

    private String host() {
        // Read from the settings on every request, so a switch to the test network takes effect
        // without a new service.
        return AppSettings.getInstance(context).isTestnet() ? "https://testnet.bitmex.com" : "https://www.bitmex.com";
    }

    private APICredentials credentialsOf(int account, APICredentials credentials) {
        // Given credentials are used whole; otherwise a new object is filled from the stored key
        // and secret of that account on the current network.
        if (credentials != null) return credentials;
        AppSettings settings = AppSettings.getInstance(context);
        APICredentials stored = new APICredentials();
        stored.setApiKey(settings.apiKeyFor(account, settings.isTestnet()));
        stored.setApiSecret(settings.apiSecretFor(account, settings.isTestnet()));
        stored.setAccountIndex(account);
        return stored;
    }

    /**
     * The account's balances, one item per currency in whole units (XBt and USDt are counted in
     * satoshi and millionths), in the given response: (response, null), or (null, error) without
     * keys or when the exchange refuses.
     */
    private <T extends GenericBalanceResponse> Observable<Pair<T, GenericError>> wallet(APICredentials credentials, T response, String tradingMode) {
        APICredentials keys = credentials != null ? credentials : AppSettings.getInstance(context).getApiCredentials();
        // A missing or empty key or secret ends here with (null, a GenericError without message),
        // and no request is sent.
        if (keys == null || keys.getApiKey().isEmpty() || keys.getApiSecret().isEmpty()) {
            return Observable.just(new Pair<>(null, new GenericError()));
        }
        // currency=all asks for one row per currency, and the query is part of the signed path.
        String path = "/api/v1/user/margin?currency=all";
        // Expiry in epoch seconds, 100 s past the device clock: at device time 5,000,000 ms it is
        // "5100".
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 100);
        // The signed text is verb, path with query, then expiry, with no body for a GET; the hex
        // HMAC goes in the api-signature header.
        String signature = signHmacSha256("GET" + path + expires, keys.getApiSecret());
        return getApiService().getWalletBalances(expires, keys.getApiKey(), signature, host() + path).map(reply -> {
            // The clock offset is taken before the success test, so failed replies update it too.
            processResponse(this, reply);
            if (!reply.isSuccessful() || reply.body() == null) {
                // A failed reply or an empty body gives (null, error) with the exchange's message,
                // or "" when the body has none.
                return new Pair<>((T) null, new GenericError().withMessage(getResponseMessage(this, reply)));
            }
            ArrayList<CurrencyBalanceItem> items = new ArrayList<>();
            double walletBalance = 0, marginBalance = 0;
            for (BMXBalanceResponse row : reply.body()) {
                // The rate is looked up on the currency as sent, while the upper-cased code serves
                // for names and for the XBT test, so "XBt" rows become XBT.
                double rate = getMultiplierRate(row.getCurrency());
                String currency = row.getCurrency().toUpperCase();
                // The item's amount and its wallet balance are both the wallet figure in whole
                // units, and available equals available margin.
                CurrencyBalanceItem item = new CurrencyBalanceItem(currency, CurrenciesRepository.getInstance().getCurrencyName(currency), toDouble(row.getWalletBalance()) * rate);
                item.setWalletBalance(toDouble(row.getWalletBalance()) * rate);
                item.setMarginBalance(toDouble(row.getMarginBalance()) * rate);
                item.setAvailable(toDouble(row.getAvailableMargin()) * rate);
                item.setAvailableMargin(toDouble(row.getAvailableMargin()) * rate);
                // Unrealised PNL is margin minus wallet: with 110,000,000 and 100,000,000 XBt it
                // is 0.1 XBT.
                item.setUnrealizedPNL((toDouble(row.getMarginBalance()) - toDouble(row.getWalletBalance())) * rate);
                // Only the FUTURES label gives future items; EXCHANGE and MARGIN both give
                // exchange items.
                item.setType("FUTURES".equals(tradingMode) ? CurrencyBalanceItem.BalanceItemType.BALANCE_FUTURE : CurrencyBalanceItem.BalanceItemType.BALANCE_EXCHANGE);
                items.add(item);
                // Totals follow the XBT row alone; if several XBT rows come the last one wins, and
                // with none the futures totals stay 0.
                if ("XBT".equals(currency)) {
                    walletBalance = item.getWalletBalance();
                    marginBalance = item.getMarginBalance();
                }
            }
            // The response passed in is filled in place and returned; each public caller makes a
            // new one per call.
            response.setBalances(items);
            response.setWalletTotalCurrency("XBT");
            response.setTradingMode(tradingMode);
            // Only the futures response gets totals, and the total currency is XBT whatever rows
            // came.
            if (response instanceof FuturesBalanceResponse) {
                FuturesBalanceResponse futures = (FuturesBalanceResponse) response;
                futures.setTotalWalletBalance(walletBalance);
                futures.setTotalMarginBalance(marginBalance);
                futures.setTotalUnrealizedProfit(marginBalance - walletBalance);
            }
            // A successful reply emits (response, null) even with no rows; the balances list is
            // then empty and the totals 0.
            return new Pair<>(response, (GenericError) null);
        });
    }

    /**
     * Null or unparsable text counts as 0, so one bad field zeroes that figure rather than failing
     * the whole wallet.
     */
    private static double toDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Observable<Pair<ExchangeBalanceResponse, GenericError>> getBalance(boolean useCache, APICredentials credentials) {
        // All the wallet variants below read the same margin endpoint; they differ only in the
        // response class and in the trading-mode label that sets the items' type.
        return wallet(credentials, new ExchangeBalanceResponse(), "EXCHANGE");
    }

    public Observable<Pair<FundingBalanceResponse, GenericError>> fetchOpenOrders(boolean useCache, APICredentials credentials) {
        return wallet(credentials, new FundingBalanceResponse(), "EXCHANGE");
    }

    public Observable<Pair<FuturesBalanceResponse, GenericError>> fetchBalance(boolean useCache, APICredentials credentials) {
        return wallet(credentials, new FuturesBalanceResponse(), "FUTURES");
    }

    public Observable<Pair<FuturesBalanceResponse, GenericError>> fetchOpenOrders2(boolean useCache, APICredentials credentials) {
        return fetchBalance(useCache, credentials);
    }

    public Observable<Pair<MarginBalanceResponse, GenericError>> fetchOrders(boolean useCache, boolean useMain, APICredentials credentials) {
        return wallet(credentials, new MarginBalanceResponse(), "MARGIN");
    }

    public Observable<Pair<MarginBalanceResponse, GenericError>> fetchAllOrders(boolean useCache, APICredentials credentials) {
        return fetchOrders(useCache, true, credentials);
    }

    /** The wallet of the given account, with its stored keys unless others are given. */
    public Observable<Pair<ExchangeBalanceResponse, GenericError>> getBalances(int account, boolean isDemo, boolean useCache, APICredentials credentials) {
        return wallet(credentialsOf(account, credentials), new ExchangeBalanceResponse(), "EXCHANGE");
    }

    public Observable<Pair<MarginBalanceResponse, GenericError>> fetchOrderList(int account, boolean isDemo, boolean useCache, boolean useMain, APICredentials credentials) {
        return wallet(credentialsOf(account, credentials), new MarginBalanceResponse(), "MARGIN");
    }

    public Observable<Pair<FuturesBalanceResponse, GenericError>> fetchOrdersWithoutCredentials(int account, boolean isDemo, boolean useCache, APICredentials credentials) {
        return wallet(credentialsOf(account, credentials), new FuturesBalanceResponse(), "FUTURES");
    }

    /** The ticker of the market of crypto quoted in fiat: (ticker, null) or (null, error). */
    public Observable<Pair<TickerResponse, GenericError>> getTicker(String fiat, String crypto, boolean useCache, String type) {
        // Each summaries emission maps to one ticker result, so a source that emits twice yields
        // two.
        return getMarketSummaries(useCache, type, true).map(result -> {
            if (result.first != null) {
                for (Object market : result.first) {
                    MarketSummaryItem summary = (MarketSummaryItem) market;
                    // Both tests ignore case: fiat "usd" and crypto "xbt" match a summary with
                    // currency XBT traded in USD.
                    if (crypto.equalsIgnoreCase(summary.getCurrency()) && fiat.equalsIgnoreCase(summary.getTradingMarket())) {
                        return new Pair<>(new TickerResponse(summary.getLast(), summary.getBid(), summary.getAsk()), (GenericError) null);
                    }
                }
            }
            // No match, or a summaries error, gives a GenericError with no message; the summaries'
            // own error is not passed on.
            return new Pair<>((TickerResponse) null, new GenericError());
        });
    }

    /** The markets' summaries of the type (or all), each emitted as (list, error). */
    public Observable<Pair<ArrayList, GenericError>> getMarketSummaries(boolean useCache, String marketType, boolean allMarkets) {
        return Observable.create(new MarketSummariesOnSubscribe(this, useCache, marketType, allMarkets));
    }

    Observable<Response<ArrayList<BMXMarketsResponse>>> fetchAllOrders() {
        // The active instruments on the current host, requested without signature headers.
        return getApiService().getInstruments(host() + "/api/v1/instrument/active");
    }

    /**
     * The account's positions as (list, error): every position, or only the open ones; explicit
     * credentials take the place of the active account's. The request asks for all markets' positions
     * (FetchPositions' unfiltered form, which also keeps them as its cache).
     */
    public Observable<Pair<ArrayList<OpenPositionResponse>, GenericError>> getOpenPositions(String baseCurrency, String quoteCurrency, APICredentials credentials, boolean onlyOpen) {
        return Observable.create(new OpenPositionsSource(this, null, credentials, null, null, baseCurrency, quoteCurrency, true, false, onlyOpen));
    }

    /**
     * A buy order of the market of the two currencies, as (response, error); the API key also
     * marks the order's client id.
     */
    public Observable<Pair<BuyOrderResponse, GenericError>> placeBuyOrder(String baseCurrency, String quoteCurrency, double quantity, double price, String orderType, HashMap options, boolean fillOrKill, int index, String apiKey, String apiSecret) {
        return Observable.create(new PlaceOrderOnSubscribe(this, baseCurrency, quoteCurrency, quantity, price, orderType, options, fillOrKill, index, apiKey, apiSecret));
    }

    /** A sell order of the market of the two currencies, as (response, error). */
    public Observable<Pair<SellOrderResponse, GenericError>> placeSellOrder(String baseCurrency, String quoteCurrency, double quantity, double price, String orderType, HashMap options, boolean fillOrKill, String apiKey, int index, String apiSecret) {
        return Observable.create(new SellOrderOnSubscribe(this, baseCurrency, quoteCurrency, quantity, price, orderType, options, fillOrKill, apiKey, index, apiSecret));
    }

    /** Whether the exchange takes the key pair, with the status code and message handed back. */
    public Observable<APIKeyStatus> checkApiKey(String apiKey, String apiSecret, int statusCode, String statusMessage) {
        return Observable.create(new CheckApiKey(this, apiKey, apiSecret, statusCode, statusMessage));
    }

    /** An account's broker info from its margin, as (info, error). */
    public Observable<Pair<BrokerInfoItem, GenericError>> getBrokerInfo(String apiKey, String apiSecret, int accountIndex) {
        return Observable.create(new MarginBalanceSource(this, apiKey, apiSecret, accountIndex));
    }

    /** The wallet and available balance of one currency, as (balance, error). */
    public Observable<Pair<CurrencyBalanceResponse, GenericError>> getCurrencyBalance(String currency, String apiKey, String apiSecret) {
        return Observable.create(new CurrencyBalanceSource(this, currency, apiKey, apiSecret, apiKey));
    }

    /** The market's last 100 trades, newest first, as (list, error). */
    public Observable<Pair<ArrayList, GenericError>> getLastTrades(String baseCurrency, String quoteCurrency, String tradingMode) {
        return Observable.create(new FetchLastTrades(this, baseCurrency, quoteCurrency, tradingMode));
    }

    /** The market's ticker, as (ticker, error); a cached one younger than 5 s when useCache. */
    public Observable<Pair<TickerResponse, GenericError>> fetchOrders(String from, String to, boolean useCache, String tradingMode) {
        return Observable.create(new TickerOnSubscribe(this, from, to, tradingMode, useCache));
    }

    /** The market's candles of the period, the last limit of them, as (list, error). */
    public Observable<Pair<ArrayList<ChartHistoryTickerItem>, GenericError>> fetchOrderHistory(String baseCurrency, String quoteCurrency, String period, String tradingMode, String limit) {
        return Observable.create(new ChartHistoryOnSubscribe(this, baseCurrency, quoteCurrency, tradingMode, limit, period));
    }

    /**
     * Places the order that closes the request's share of its position, as (response, error).
     */
    public Observable<Pair<ClosePositionResponse, GenericError>> closePosition(ClosePositionRequest request, APICredentials credentials) {
        // With no credentials given, the active account's are read when this method is called, not
        // when the result is subscribed.
        APICredentials keys = credentials != null ? credentials : AppSettings.getInstance(context).getApiCredentials();
        return Observable.create(new ClosePositionOnSubscribe(this, request, 0, keys.getApiKey(), keys.getApiSecret()));
    }

    /** The account's open orders, as (list, error). */
    public Observable<Pair<ArrayList, GenericError>> getOpenOrders() {
        APICredentials keys = AppSettings.getInstance(context).getApiCredentials();
        // The filter goes into the path already percent-encoded, and this exact text is both
        // signed and sent, so the two stay byte for byte alike.
        String path = "/api/v1/order?filter=%7B%22open%22%3A%20true%7D";
        // The expiry counts from this call, not from subscription, so the Observable must be
        // subscribed within 100 s; the same holds for every method here that signs before it
        // returns.
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 100);
        String signature = signHmacSha256("GET" + path + expires, keys.getApiSecret());
        // Failure gives (null, error with the exchange's message); success gives one order per
        // row, in reply order.
        return getApiService().getOrders(expires, keys.getApiKey(), signature, host() + path).map(reply -> {
            processResponse(this, reply);
            if (!reply.isSuccessful() || reply.body() == null) {
                return new Pair<>((ArrayList) null, new GenericError().withMessage(getResponseMessage(this, reply)));
            }
            ArrayList<OpenOrderResponse> orders = new ArrayList<>();
            for (BMXOrderDetailResponse row : reply.body()) {
                OpenOrderResponse order = new OpenOrderResponse();
                // Rows map one to one; the symbol also stands as the exchange, and ordType fills
                // both type fields.
                order.setOrderUuid(row.getOrderID());
                order.setClientOrderId(row.getClOrdID());
                order.setSymbol(row.getSymbol());
                order.setExchange(row.getSymbol());
                // Only a side of "Buy", in any case, marks a buy; every other side counts as a
                // sell.
                order.setBuy("Buy".equalsIgnoreCase(row.getSide()));
                order.setOrderType(row.getOrdType());
                order.setType(row.getOrdType());
                order.setLimit(row.getPrice());
                order.setStopPrice(row.getStopPx());
                order.setQuantity(row.getOrderQty());
                order.setQuantityRemaining(row.getLeavesQty());
                order.setExecInst(row.getExecInst());
                orders.add(order);
            }
            return new Pair<>((ArrayList) orders, (GenericError) null);
        });
    }

    /** The market's order book, 25 levels a side, as (book, error): both sides highest price first. */
    public Observable<Pair<OrderBookResponse, GenericError>> getOrderBook(String baseCurrency, String quoteCurrency, String tradingMode) {
        // The pair is resolved to a listed symbol first, and from may already be that symbol.
        String symbol = resolveInstrumentField(baseCurrency, quoteCurrency, tradingMode);
        return getApiService().getOrderBookLevels(host() + "/api/v1/orderBook/L2?symbol=" + symbol + "&depth=25").map(reply -> {
            processResponse(this, reply);
            if (!reply.isSuccessful() || reply.body() == null) {
                return new Pair<>((OrderBookResponse) null, new GenericError().withMessage(getResponseMessage(this, reply)));
            }
            ArrayList<KTOrderBookEntryItem> bids = new ArrayList<>();
            ArrayList<KTOrderBookEntryItem> asks = new ArrayList<>();
            for (BMXOrderBookResponse level : reply.body()) {
                // Each level's price is used as given, and its size is parsed to a double.
                KTOrderBookEntryItem entry = new KTOrderBookEntryItem(level.getPrice(), AppUtils.parseDoubleSafe(level.getSize()));
                ("Buy".equalsIgnoreCase(level.getSide()) ? bids : asks).add(entry);
            }
            // Both sides sort highest first: asks at 101 and 102 come out 102 then 101, so the
            // best ask is last in its list while the best bid is first in its own.
            java.util.Comparator<KTOrderBookEntryItem> highestFirst = (a, b) -> Double.compare(b.getPrice(), a.getPrice());
            bids.sort(highestFirst);
            asks.sort(highestFirst);
            return new Pair<>(new OrderBookResponse(bids, asks), (GenericError) null);
        });
    }

    /** The account's order of the id (its rows, one when found), as (list, error). */
    public Observable<Pair<ArrayList<BMXOrderDetailResponse>, GenericError>> getOrder(String orderId) {
        // Signed with the active account's keys; the id goes into the filter text unchanged, and
        // the same path is signed and sent.
        APICredentials keys = AppSettings.getInstance(context).getApiCredentials();
        String path = "/api/v1/order?filter=%7B%22orderID%22%3A%22" + orderId + "%22%7D";
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 100);
        String signature = signHmacSha256("GET" + path + expires, keys.getApiSecret());
        return getApiService().getOrders(expires, keys.getApiKey(), signature, host() + path).map(reply -> orderRows(reply));
    }

    /** Cancels the account's order of the id, as (its rows, error). */
    public Observable<Pair<ArrayList<BMXOrderDetailResponse>, GenericError>> cancelOrder(String orderId) {
        APICredentials keys = AppSettings.getInstance(context).getApiCredentials();
        String path = "/api/v1/order";
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 100);
        // A DELETE signs its form body after the expiry, so this text must match the single
        // orderID field that the interface's cancelOrder sends.
        String signature = signHmacSha256("DELETE" + path + expires + "orderID=" + orderId, keys.getApiSecret());
        return getApiService().cancelOrder(expires, keys.getApiKey(), signature, host() + path, orderId).map(reply -> orderRows(reply));
    }

    /**
     * Shared by getOrder and cancelOrder: the reply's rows as they came, or (null, error with
     * message).
     */
    private Pair<ArrayList<BMXOrderDetailResponse>, GenericError> orderRows(Response<ArrayList<BMXOrderDetailResponse>> reply) {
        processResponse(this, reply);
        if (!reply.isSuccessful() || reply.body() == null) {
            return new Pair<>(null, new GenericError().withMessage(getResponseMessage(this, reply)));
        }
        return new Pair<>(reply.body(), null);
    }

    /** A position's leverage (0 is cross margin): null once the exchange took it, or the error. */
    public Observable<GenericError> setPositionLeverage(String symbol, double leverage) {
        // Leverage is formatted without grouping: 10 gives "leverage=10" and 2.5 gives
        // "leverage=2.5", and the amount field is left out.
        return updatePosition("/api/v1/position/leverage", symbol, decimalFormat.format(leverage), null);
    }

    /** Adds margin to an isolated position, or takes it away with a negative amount, in XBt. */
    public Observable<GenericError> transferMargin(String symbol, long amount) {
        // The amount goes as a whole number: -50000 takes 50,000 XBt back.
        return updatePosition("/api/v1/position/transferMargin", symbol, null, String.valueOf(amount));
    }

    private Observable<GenericError> updatePosition(String path, String symbol, String leverage, String amount) {
        APICredentials keys = AppSettings.getInstance(context).getApiCredentials();
        // The body is built in the same field order the interface sends, skipping the null field,
        // so signature and sent body agree: "symbol=XBTUSD&leverage=10".
        String body = "symbol=" + symbol + (leverage != null ? "&leverage=" + leverage : "") + (amount != null ? "&amount=" + amount : "");
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 100);
        String signature = signHmacSha256("POST" + path + expires + body, keys.getApiSecret());
        return getApiService().updatePosition(expires, keys.getApiKey(), signature, host() + path, symbol, leverage, amount)
                .map(reply -> {
                    processResponse(this, reply);
                    // Success emits null, so subscribers must read a null item as done and not as
                    // missing.
                    return reply.isSuccessful() ? null : new GenericError().withMessage(getResponseMessage(this, reply));
                });
    }

    Observable<Response<ArrayList<BMXOpenPositionsResponse>>> fetchOpenPositionsFor(String baseCurrency, String quoteCurrency, boolean includeOrders, boolean includeBalances, String apiKey, String apiSecret, BitmexApi apiService) {
        // Returns null rather than an Observable when either key is missing, so callers must check
        // before subscribing.
        if (apiKey == null || apiSecret == null) {
            return null;
        }
        return Observable.create(new FetchPositions(this, apiService, includeOrders, includeBalances, baseCurrency, quoteCurrency, apiSecret, apiKey));
    }

    /** One client serves every account: the key travels with each request. */
    BitmexApi getApiServiceFor(APICredentials credentials) {
        // Every account, live or test, goes through the one cached service.
        return getApiService();
    }

    BitmexApi getApiServiceByMode(boolean futures) {
        return getApiService();
    }

    /** A quantity in the market's lots: the exchange counts contracts, so it stays as given. */
    double applyLotMultiplier(ExchangeInfoItem infoItem, double quantity) {
        return quantity;
    }

    /** A quantity cut to the decimals the market allows. */
    double roundPrice(ExchangeInfoItem infoItem, double quantity) {
        // The double's exact binary value is rounded, with ties going down: 0.125 at 2 decimals
        // gives 0.12, and 1.23456 gives 1.23.
        return new BigDecimal(quantity).setScale(infoItem.getAllowedDecimals(), RoundingMode.HALF_DOWN).doubleValue();
    }

    /** The close went through: the next request is not held back for it. */
    void clearPendingClose() {
        // Zeroes the counter that addPendingCount raises.
        pendingCount = 0;
    }

    public ExchangeInfoItem getExchangeInfo(String symbol, String tradingMode) {
        return getExchangeInfoItem(symbol, tradingMode);
    }

    String getFuturesSymbol(String baseCurrency, String quoteCurrency, String tradingMode) {
        // Resolves the symbol the same way as resolveInstrumentField, for spot and futures alike.
        return resolveInstrumentField(baseCurrency, quoteCurrency, tradingMode);
    }

    boolean hasExchangeItem(String baseCurrency, String quoteCurrency, String tradingMode) {
        // False when neither the name given nor the built symbol is in the exchange-info cache.
        return !resolveInstrumentField(baseCurrency, quoteCurrency, tradingMode).isEmpty();
    }

    /** The smallest order of the market, in its units. */
    double getItemValue(String baseCurrency, String quoteCurrency, String tradingMode) {
        // minUnits holds the lot size written by findExchangeInfoItem, so a lot of 100 gives
        // 100.0; no info gives 0.0.
        ExchangeInfoItem info = getExchangeInfoItem(resolveInstrumentField(baseCurrency, quoteCurrency, tradingMode), tradingMode);
        return info != null ? AppUtils.parseDoubleSafe(info.getMinUnits()) : 0.0;
    }

    /** The factor from the exchange's amounts of a currency to the currency. */
    double getAssetUnitFactor(String currency) {
        return getMultiplierRate(currency);
    }

    /**
     * The order's client id: the first order (index 0) starts a prefix of "brk", the broker id,
     * the key's last 7 characters and 4 random ones, and each order adds its index to it; a
     * negative index gets 8 random characters.
     */
    String generateClientOrderId(String apiKey, String tradingMode, int index) {
        // A negative index leaves the shared prefix untouched.
        if (index < 0) return AppUtils.randomString(8);
        // Index 0 rebuilds the one prefix the whole repository shares, so the orders of a batch
        // must be numbered after their own index 0, with no other batch's index 0 in between.
        if (index == 0) {
            // Key "abcdefghij" gives the tag "defghij"; a null key or one shorter than 7 gives no
            // tag. Index 2 then yields the prefix followed by "2".
            String keyTag = apiKey != null && apiKey.length() >= 7 ? apiKey.substring(apiKey.length() - 7) : "";
            clientOrderPrefix = "brk" + AppSettings.getSettings(context).getBrokerId() + keyTag + AppUtils.randomString(4);
        }
        // An index above 0 with no index 0 before it uses whatever prefix setCurrentSymbol last
        // stored.
        return clientOrderPrefix + index;
    }

    /** Candles in time order. */
    class TimeComparator implements Comparator<ChartHistoryTickerItem> {
        @Override
        public int compare(ChartHistoryTickerItem a, ChartHistoryTickerItem b) {
            // Earliest first, so a sorted list holds the oldest candle at index 0.
            return a.getTime().compareTo(b.getTime());
        }
    }

    /** The info of a market the exchange lists, registered the first time it is listed. */
    ExchangeInfoItem findExchangeInfoItem(String symbol, String tradingMode) {
        ExchangeInfoItem info = getExchangeInfoItem(symbol, tradingMode);
        // The first lookup of an unknown symbol registers a blank item, so from then on
        // isValidSymbol reports the symbol as listed.
        if (info == null) {
            info = new ExchangeInfoItem();
            info.setSymbol(symbol);
            info.setTradingMode(tradingMode);
            ExchangeInfoCache.Companion.putInfo(symbol, info, tradingMode);
        }
        return info;
    }

    /** The info of a listed market, filled from its instrument row. */
    ExchangeInfoItem findExchangeInfoItem(BMXMarketsResponse instrument, String tradingMode) {
        // The cached item is filled in place, so every holder of it sees the instrument's values
        // at once.
        ExchangeInfoItem info = findExchangeInfoItem(instrument.getSymbol(), tradingMode);
        info.setBaseCurrency(instrument.getCurrency());
        info.setUnderlying(instrument.getCurrency());
        // Quote currency and trading market both take the instrument's trading market, and the
        // underlying is its currency.
        info.setQuoteCurrency(instrument.getTradingMarket());
        info.setTradingMarket(instrument.getTradingMarket());
        info.setPrettyMarket(instrument.getPrettyMarket());
        info.setPrettyTradingMarket(instrument.getTradingMarket());
        info.setCurrencyName(CurrenciesRepository.getInstance(context).getCurrencyLongName(instrument.getCurrency()));
        info.setSettleCurrency(instrument.getSettleCurrency());
        info.setTickSize(instrument.getTickSize());
        // Price decimals follow the tick: 0.5 gives 1, 0.01 gives 2 and 1 gives 0; a tick of 10
        // strips to scale -1, which max raises to 0.
        info.setAllowedPriceDecimals(Math.max(0, new BigDecimal(String.valueOf(instrument.getTickSize())).stripTrailingZeros().scale()));
        info.setLotSize(instrument.getLotSize());
        // Minimum units are the lot size as plain text, which getItemValue reads back.
        info.setMinUnits(decimalFormat.format(instrument.getLotSize()));
        info.setMultiplier(instrument.getMultiplier());
        info.setMaxLeverage(instrument.getMaxLeverage());
        info.setInverse(instrument.isInverse());
        // The order types the exchange takes (limit, market and their stop and take-profit triggers).
        ArrayList<KTOrderType> orderTypes = new ArrayList<>();
        // CONDITIONAL_LIMIT is not in this list, so no listed market offers it.
        for (TradingConstants.OrderType type : new TradingConstants.OrderType[]{TradingConstants.OrderType.LIMIT, TradingConstants.OrderType.MARKET,
                TradingConstants.OrderType.STOP_LOSS, TradingConstants.OrderType.STOP_LOSS_LIMIT, TradingConstants.OrderType.TAKE_PROFIT, TradingConstants.OrderType.TAKE_PROFIT_LIMIT}) {
            orderTypes.add(new KTOrderType(type));
        }
        info.setNewOrderTypes(orderTypes);
        return info;
    }

    /** The markets listed for a currency: those quoted in it. */
    public ArrayList<MarketItem> buildMarketItems(String currency, String instrument) {
        ArrayList<MarketItem> markets = new ArrayList<>();
        // Reads only the cached list under "all"; until a source stores it, the result is empty.
        ArrayList cached = tickerCache.get("all");
        if (cached != null) {
            for (Object market : cached) {
                MarketSummaryItem summary = (MarketSummaryItem) market;
                // Matched on the quote side, case ignored: currency "USDT" picks every summary
                // traded in USDT, and each item's base is set to the given currency.
                if (currency.equalsIgnoreCase(summary.getTradingMarket())) {
                    MarketItem item = new MarketItem();
                    item.setBaseCurrency(currency);
                    item.setMarketCurrency(summary.getCurrency());
                    item.setSymbol(summary.getSymbol());
                    markets.add(item);
                }
            }
        }
        return markets;
    }

    /**
     * The symbol of the market named by from, or of the market of to quoted in from; "" when the
     * exchange lists neither.
     */
    public String resolveInstrumentField(String from, String to, String tradingMode) {
        // from is tried as a symbol first, so ("XBTUSD", anything) returns "XBTUSD" whenever that
        // symbol is listed.
        if (getExchangeInfoItem(from, tradingMode) != null) return from;
        // Otherwise a symbol is built with to and from swapped into buildSymbol's order, and it is
        // kept only if listed.
        String symbol = ExchangeInfoCache.Companion.buildSymbol(to, from, tradingMode);
        return getExchangeInfoItem(symbol, tradingMode) != null ? symbol : "";
    }

    /**
     * Hands out the live map, so the sources write into the same cache buildMarketItems reads.
     */
    static HashMap<String, ArrayList> getTickerCache(OrdersRepository repository) {
        return repository.tickerCache;
    }

    static long getLastTimestamp(OrdersRepository repository) {
        return repository.lastMessageTime;
    }

    static void setLastMessageTime(OrdersRepository repository, long time) {
        repository.lastMessageTime = time;
    }

    /** Requests left before the exchange's limit; the exchange answers with its limit when it is reached. */
    static int getRemainingRequests(OrdersRepository repository) {
        // Once rateLimited is set the answer drops to 0 and stays there until
        // setRateLimited(false).
        return repository.rateLimited ? 0 : Integer.MAX_VALUE;
    }

    static int getLockoutThreshold() {
        return 1;
    }

    static SimpleDateFormat getIsoDateMillisFormat(OrdersRepository repository) {
        return repository.isoDateMillisFormat;
    }

    static SimpleDateFormat getDayFormat(OrdersRepository repository) {
        return repository.dayFormat;
    }

    // Accessors the Rx sources use

    static Context getContext(OrdersRepository repository) {
        return repository.context;
    }

    /**
     * Key and message are taken as UTF-8; any exception, a null secret included, returns "" rather
     * than throwing.
     */
    static String signHmacSha256(String data, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** A form field's value as the request body sends it, so that the signed body is the sent one. */
    static String encodeFormValue(String value) {
        // Only the encoded value of the one field is returned; its name plays no part.
        return new FormBody.Builder().add("text", value).build().encodedValue(0);
    }

    static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Two lowercase hex digits per byte, with negative bytes taken unsigned: {15, -1}
            // gives "0fff", and a 32-byte MAC gives 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The exchange's clock from the reply's Date header.
     */
    static void processResponse(OrdersRepository repository, Response<?> response) {
        // The header has whole seconds and is compared on arrival, so the offset also holds the
        // reply's travel time: a header of 10,000,000 ms read at device time 9,998,400 ms gives
        // 1,600.
        java.util.Date date = response.headers().getDate("Date");
        // A reply without a Date header leaves the last offset in place.
        if (date != null) {
            repository.serverTimeOffset = date.getTime() - System.currentTimeMillis();
        }
    }

    /**
     * The message of an error reply {"error":{"message":…}}, or "".
     */
    static String getResponseMessage(OrdersRepository repository, Response<?> response) {
        try {
            // The error body can be read only once, so a second call for the same reply, a success
            // with no error body, or non-JSON text all end in "".
            return new JSONObject(response.errorBody().string()).getJSONObject("error").getString("message");
        } catch (Exception e) {
            return "";
        }
    }

    static String getLockoutMessage() {
        return LOCKOUT_MESSAGE;
    }

    static String getRateLimitMessage() {
        return RATE_LIMIT_MESSAGE;
    }

    static String getInvalidKeyMessage() {
        return INVALID_KEY_MESSAGE;
    }

    /** The factor from the exchange's amounts of the market's settle currency to that currency. */
    static double getItemValue(OrdersRepository repository, ExchangeInfoItem infoItem) {
        // A market settled in XBt gives 1e-8, one settled in USDt 1e-6, and any other settle
        // currency 1.0.
        return repository.getMultiplierRate(infoItem.getSettleCurrency());
    }

    /** Decimals to show a price with: none from 1000 up, two from 1, more below. */
    static int getPriceDecimals(OrdersRepository repository, double price) {
        double value = Math.abs(price);
        // 25,000 gives 0, 3.5 gives 2, 0.05 gives 4 and 0.005 gives 8; the sign is dropped first,
        // so -3.5 also gives 2.
        if (value >= 1000) return 0;
        if (value >= 1) return 2;
        if (value >= 0.01) return 4;
        return 8;
    }

    static HashMap<String, Object> getOrdersById(OrdersRepository repository) {
        return repository.ordersById;
    }

    static void setSubscribed(OrdersRepository repository, boolean subscribed) {
        repository.subscribed = subscribed;
    }

    static void setTickerSubscribed(OrdersRepository repository, boolean subscribed) {
        repository.tickerSubscribed = subscribed;
    }

    static void setExchangeLoaded(OrdersRepository repository, boolean loaded) {
        repository.exchangeLoaded = loaded;
    }

    static void setFuturesLoaded(OrdersRepository repository, boolean loaded) {
        repository.futuresLoaded = loaded;
    }

    static void reportHttpError(OrdersRepository repository, HttpException exception) {
        repository.lastHttpError = exception;
    }

    static void addPendingCount(OrdersRepository repository, int count) {
        // Adds rather than sets, so counts from several callers build up until clearPendingClose
        // zeroes them; a negative count lowers the total.
        repository.pendingCount += count;
    }

    static void setCurrentSymbol(OrdersRepository repository, String prefix) {
        // Replaces the client-order prefix that generateClientOrderId builds and getExchangeName
        // returns.
        repository.clientOrderPrefix = prefix;
    }

    static String getExchangeName(OrdersRepository repository) {
        // Returns the client-order prefix, the same one setCurrentSymbol writes.
        return repository.clientOrderPrefix;
    }

    static boolean isConnected(OrdersRepository repository) {
        return repository.connected;
    }

    static void setConnected(OrdersRepository repository, boolean connected) {
        // Changes the answer of both isConnected and isCredentialsValid.
        repository.connected = connected;
    }

    /**
     * True after the exchange answered with its rate limit or its lockout.
     */
    static boolean isThrottled(OrdersRepository repository) {
        // Either flag is enough, so both must be cleared before requests count as unthrottled.
        return repository.rateLimited || repository.initialized;
    }

    static void setRateLimited(OrdersRepository repository, boolean rateLimited) {
        // Setting true also drops getRemainingRequests to 0.
        repository.rateLimited = rateLimited;
    }

    static void setInitialized(OrdersRepository repository, boolean initialized) {
        repository.initialized = initialized;
    }

    static boolean isCredentialsValid(OrdersRepository repository) {
        // Reads the connected flag, the same one isConnected reports.
        return repository.connected;
    }

    static void setTradesLoaded(OrdersRepository repository, boolean loaded) {
        repository.tradesLoaded = loaded;
    }

    static void setBalancesLoaded(OrdersRepository repository, boolean loaded) {
        repository.balancesLoaded = loaded;
    }

    /**
     * Requests waiting to be sent; each delays the next by a second.
     */
    static int getPendingCount(OrdersRepository repository) {
        return repository.pendingCount;
    }

    static void handleErrorCount(OrdersRepository repository, int count) {
    }

    static SimpleDateFormat getTimestampFormat(OrdersRepository repository) {
        // The same format object as getIsoDateMillisFormat, so both callers share its settings.
        return repository.isoDateMillisFormat;
    }

    /** The device's zone offset: the timestamp format reads the exchange's UTC times as local ones. */
    static long getTimeOffset(OrdersRepository repository) {
        // A device at UTC+2 gives 7,200,000 ms; the value follows daylight saving as of this
        // moment.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    static Response getLastResponse2(OrdersRepository repository) {
        // Backed by positionsResponse, which setMarketsResponse writes.
        return repository.positionsResponse;
    }

    static void setMarketsResponse(OrdersRepository repository, Response response) {
        repository.positionsResponse = response;
    }

    static long getLastSyncTime(OrdersRepository repository) {
        // Backed by positionsTime, which setLastMessageTime2 writes.
        return repository.positionsTime;
    }

    static void setLastMessageTime2(OrdersRepository repository, long time) {
        repository.positionsTime = time;
    }

    static HashMap<String, Object> getTickerPrices(OrdersRepository repository) {
        return repository.assets;
    }

    static void setSubscribing(OrdersRepository repository, boolean subscribing) {
        repository.subscribing = subscribing;
    }

    static void setUpdatingOrderBook(OrdersRepository repository, boolean updating) {
        repository.updatingOrderBook = updating;
    }

    static HashMap<String, ArrayList<ChartHistoryTickerItem>> getOrderBookCache(OrdersRepository repository) {
        // Returns the chartCache map itself, so the sources' changes are shared.
        return repository.chartCache;
    }

    static int getErrorCount(OrdersRepository repository) {
        return repository.errorCount;
    }

    static void setErrorCount(OrdersRepository repository, int count) {
        repository.errorCount = count;
    }

    static int getDelayStep(OrdersRepository repository) {
        // Returns the fixed 200 ms step; getOrderBookLimit hands out the same value.
        return DELAY_STEP_MILLIS;
    }

    static int getOrderBookLimit(OrdersRepository repository) {
        return DELAY_STEP_MILLIS;
    }

    static int getRetryCount(OrdersRepository repository) {
        // Returns rateLimitLevel, which setRateLimitLevel writes.
        return repository.rateLimitLevel;
    }

    static void setRateLimitLevel(OrdersRepository repository, int level) {
        repository.rateLimitLevel = level;
    }

    static int getRateLimitThreshold() {
        return 1;
    }

    static String getCurrentUser(OrdersRepository repository) {
        // Returns lastSymbol, which setLastSymbol records.
        return repository.lastSymbol;
    }

    static void setLastSymbol(OrdersRepository repository, String symbol) {
        repository.lastSymbol = symbol;
    }

    static HashMap<String, Object> getBidLevels(OrdersRepository repository) {
        // Returns tickerTimes, while getAskLevels returns tickers.
        return repository.tickerTimes;
    }

    static HashMap<String, Object> getAskLevels(OrdersRepository repository) {
        return repository.tickers;
    }

    /**
     * After the stored credentials were dropped, the next request starts from a fresh service.
     */
    static void triggerRefresh(OrdersRepository repository) {
        // Only the service is dropped; caches, flags and the clock offset stay as they are.
        repository.apiService = null;
    }
}
