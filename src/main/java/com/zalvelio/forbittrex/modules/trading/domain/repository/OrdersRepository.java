package com.zalvelio.forbittrex.modules.trading.domain.repository;

import android.content.Context;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.Application;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIKeyStatusResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIResponseBaseObject;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.settings.AppSettings;
import app.util.ExchangeInfoCache;
import http.HttpClientFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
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
    }

    private static final String LOCKOUT_MESSAGE = "locked out";
    private static final String RATE_LIMIT_MESSAGE = "Rate limit exceeded";

    private static OrdersRepository instance;

    private final Context context;
    private BitmexApi apiService;
    private long serverTimeOffset;
    private int pendingCount;
    private boolean connected;
    private boolean rateLimited;
    private boolean initialized;
    private boolean tradesLoaded;
    private boolean balancesLoaded;

    private OrdersRepository(Context context) {
        this.context = context;
    }

    public static synchronized OrdersRepository getInstance() {
        if (instance == null) {
            instance = new OrdersRepository(Application.getAppContext());
        }
        return instance;
    }

    public static OrdersRepository getInstanceWithContext(Context context) {
        return getInstance();
    }

    public BitmexApi getApiService() {
        if (apiService == null) {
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
        return Observable.create(new ApiKeyStatusOnSubscribe(this, apiSecret, apiKey));
    }

    /**
     * Spot symbols hold "_" (XBT_USDT); the others are futures.
     */
    public String getTradingMode(String symbol) {
        return symbol != null && symbol.contains("_") ? "EXCHANGE" : "FUTURES";
    }

    public ExchangeInfoItem getExchangeInfoItem(String symbol, String tradingMode) {
        return ExchangeInfoCache.Companion.getInfoBySymbol(symbol, tradingMode);
    }

    /**
     * Whether the exchange lists the symbol in this trading mode.
     */
    public boolean isValidSymbol(String symbol, String tradingMode) {
        return tradingMode != null && getExchangeInfoItem(symbol, tradingMode) != null;
    }

    /**
     * An amount of a bot's market in the terms its results are counted in. Coin-margined
     * contracts count in the contract's value, which an amount of 0 asks for; any other amount is
     * already in the market's terms.
     */
    public double convertAmount(double amount, String currency, String symbol, String tradingMode) {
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
        if ("XBT".equalsIgnoreCase(currency)) return 0.00000001;
        if ("USDT".equalsIgnoreCase(currency)) return 0.000001;
        return 1.0;
    }

    /**
     * Milliseconds the exchange's clock is ahead of this device's.
     */
    public long getServerTimeOffset() {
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
        triggerRefresh(this);
    }

    /**
     * The broker's copiers are loaded by the copy-trading session once keys that trade are saved.
     */
    public void loadBrokerUsers() {
    }

    // Accessors the Rx sources use

    static Context getContext(OrdersRepository repository) {
        return repository.context;
    }

    static String signHmacSha256(String data, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The exchange's clock from the reply's Date header.
     */
    static void processResponse(OrdersRepository repository, Response<?> response) {
        java.util.Date date = response.headers().getDate("Date");
        if (date != null) {
            repository.serverTimeOffset = date.getTime() - System.currentTimeMillis();
        }
    }

    /**
     * The message of an error reply {"error":{"message":…}}, or "".
     */
    static String getResponseMessage(OrdersRepository repository, Response<?> response) {
        try {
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

    static boolean isConnected(OrdersRepository repository) {
        return repository.connected;
    }

    static void setConnected(OrdersRepository repository, boolean connected) {
        repository.connected = connected;
    }

    /**
     * True after the exchange answered with its rate limit or its lockout.
     */
    static boolean isThrottled(OrdersRepository repository) {
        return repository.rateLimited || repository.initialized;
    }

    static void setRateLimited(OrdersRepository repository, boolean rateLimited) {
        repository.rateLimited = rateLimited;
    }

    static void setInitialized(OrdersRepository repository, boolean initialized) {
        repository.initialized = initialized;
    }

    static boolean isCredentialsValid(OrdersRepository repository) {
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

    /**
     * After the stored credentials were dropped, the next request starts from a fresh service.
     */
    static void triggerRefresh(OrdersRepository repository) {
        repository.apiService = null;
    }
}
