/*
 * Checks the market data the app loads from a local ExchangeServer through ApiKeyService and the
 * favourites that FavoritesInteractor keeps. It also supplies helpers that MarketsScreenTest uses.
 * call signs each request with the one registered key, and trade and rows are built on it. Loads
 * deliver on the main thread into the markets field, which await polls for; JUnit makes a new
 * instance per test, so markets starts null in each.
 */
package com.zalvelio.forbittrex.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.favorites.FavoritesInteractor;
import app.markets.ApiKeyService;
import app.settings.Singletons;
import exchange.ExchangeServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The markets of the exchange stand-in as the markets screen and the market search get them, and
 * the favourites kept across starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketsTest {

    /**
     * Registered in startExchange, and call signs with SECRET, so both must match what addApiKey
     * was given.
     */
    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";

    private ExchangeServer exchange;
    /**
     * Raw list set by the load callbacks; null means no answer yet.
     */
    private ArrayList markets;

    @Before
    public void startExchange() throws Exception {
        Singletons.reset();
        Field repository = OrdersRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        exchange = ExchangeServer.start();
        exchange.addApiKey(KEY, SECRET, "order");
    }

    @After
    public void stopExchange() throws Exception {
        AppStart.close();
        exchange.stop();
    }

    /** A market order of the account, which trades against the stand-in's book. */
    public static void trade(ExchangeServer exchange, String symbol, int quantity) throws Exception {
        call(exchange, "POST", "/api/v1/order", "symbol=" + symbol + "&side=Buy&orderQty=" + quantity);
    }

    /** The account's rows on the stand-in (its orders, positions), read with the account's key. */
    public static JsonArray rows(ExchangeServer exchange, String pathAndQuery) throws Exception {
        return JsonParser.parseString(call(exchange, "GET", pathAndQuery, "")).getAsJsonArray();
    }

    /** One call of the account, signed with its key as the exchange asks; gives the answer's body. */
    public static String call(ExchangeServer exchange, String method, String path, String body) throws Exception {
        // The expiry is in whole seconds, a minute ahead: for a clock at 1,000,000,123 ms it is
        // 1000060.
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 60);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder signature = new StringBuilder();
        // The signed text is method, path with its leading slash, expiry and body joined with
        // nothing between; an empty body adds nothing.
        for (byte b : mac.doFinal((method + path + expires + body).getBytes(StandardCharsets.UTF_8))) {
            // %02x on a byte prints two lowercase hex digits even for negative bytes, so the
            // 32-byte HMAC-SHA256 gives 64 characters.
            signature.append(String.format("%02x", b));
        }
        // The URL takes the path without its first character, while the signature covered the
        // whole path.
        Request.Builder request = new Request.Builder().url(exchange.url() + path.substring(1))
                .header("api-key", KEY).header("api-expires", expires).header("api-signature", signature.toString());
        // With no body the builder's default GET is sent, and a body makes it a form-encoded POST,
        // so the method passed must agree with the body.
        if (!body.isEmpty()) {
            request.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body));
        }
        // try-with-resources closes the response once its body is read.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** The market's favourite toggled as the drawer's entry does (MainRDActivity.toggleFavorite); gives the market. */
    public static ExchangeInfoItem toggleFavourite(MainRDActivity activity, String symbol) {
        ExchangeInfoItem info = new ExchangeInfoItem();
        info.setSymbol(symbol);
        // FUTURES is the market type the favourite is kept under, which the last test checks
        // against EXCHANGE.
        info.setTradingMode("FUTURES");
        KTNavDrawerInfoItem item = new KTNavDrawerInfoItem();
        item.setInfoItem(info);
        activity.toggleFavorite(item);
        return info;
    }

    private static List<String> symbols(ArrayList items) {
        List<String> symbols = new ArrayList<>();
        // Each item must be a MarketSummaryItem, or the cast fails.
        for (Object item : items) symbols.add(((MarketSummaryItem) item).getSymbol());
        return symbols;
    }

    private void await() throws InterruptedException {
        // Stops as soon as a callback has set markets, or after about five seconds.
        for (int i = 0; i < 200 && markets == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void marketsComeWithTheirPricesVolumesAndChanges() throws Exception {
        trade(exchange, "XBTUSDT", 3000);
        exchange.setPrice("XBTUSDT", 31500);
        new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), null)
                .loadMarketSummaries("FUTURES", true, true, false, (items, error) -> markets = items);
        await();
        // Looked up by symbol, since this test does not check the list's order.
        MarketSummaryItem market = (MarketSummaryItem) markets.get(symbols(markets).indexOf("XBTUSDT"));
        assertEquals(3, markets.size());
        assertEquals(31500, market.getLast(), 0);
        // The volume is the 3000 traded at the start of this test.
        assertEquals(3000, market.getVolume(), 0);
        assertEquals(5.0, market.getPriceIncrement(), 1e-9);
    }

    @Test
    public void searchKeepsTheMarketsWhoseNameHoldsTheText() throws Exception {
        new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), null)
                .searchMarkets("Usdt", "BITMEX", null, items -> markets = items);
        await();
        assertEquals(2, markets.size());
        assertTrue(symbols(markets).containsAll(List.of("XBTUSDT", "XBT_USDT")));
    }

    @Test
    public void favouriteFromTheDrawerIsKeptForItsMarketTypeUntilToggledAgain() {
        MainRDActivity activity = (MainRDActivity) AppStart.launch().get();
        ExchangeInfoItem info = toggleFavourite(activity, "XBTUSDT");

        FavoritesInteractor later = new FavoritesInteractor(AndroidSchedulers.mainThread(), Schedulers.io(), null);
        // A new interactor, built apart from the activity, sees the favourite, so it is kept
        // beyond the activity.
        assertTrue(later.isFavorite(info, "FUTURES"));
        // The favourite is kept for FUTURES only.
        assertFalse(later.isFavorite(info, "EXCHANGE"));
        // A second toggle removes it.
        toggleFavourite(activity, "XBTUSDT");
        assertFalse(new FavoritesInteractor(AndroidSchedulers.mainThread(), Schedulers.io(), null).isFavorite(info, "FUTURES"));
    }
}
