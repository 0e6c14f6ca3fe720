/*
 * Places orders through OrdersRepository's Rx methods against a local ExchangeServer and reads
 * each result with toBlocking().first(). Setup stores the key and secret for account 1 and then
 * fetches the FUTURES market summaries once, which fills ExchangeInfoCache. The order checks rely
 * on that XBTUSD info, so the fetch must come before them. Each placement emits a Pair whose first
 * holds the response and whose second holds a GenericError; in the cases checked, only one of the
 * two is set.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BuyOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.SellOrderResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.settings.AppSettings;
import app.settings.Singletons;
import app.util.ExchangeInfoCache;
import exchange.ExchangeServer;

/**
 * Orders placed through OrdersRepository's Rx chains (PlaceOrderOnSubscribe, SellOrderOnSubscribe)
 * against the exchange stand-in, on the markets the instrument list registered with their info.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderChainTest {

    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";

    private ExchangeServer exchange;
    private OrdersRepository repository;

    @Before
    public void startExchange() throws Exception {
        Singletons.reset();
        Field instance = OrdersRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes the getInstance call below build a repository that
        // reads the settings stored just before it.
        instance.set(null, null);
        exchange = ExchangeServer.start();
        exchange.addApiKey(KEY, SECRET, "order");
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setApiKey(KEY, 1, false);
        settings.setApiSecret(SECRET, 1, false);
        repository = OrdersRepository.getInstance();
        // Blocks until the summaries emit once and discards the result; the call is made for its
        // effect of registering each market's info.
        repository.getMarketSummaries(false, "FUTURES", true).toBlocking().first();
    }

    @After
    public void stopExchange() throws Exception {
        exchange.stop();
    }

    @Test
    public void instrumentListFillsTheMarketsInfo() {
        ExchangeInfoItem info = ExchangeInfoCache.Companion.getInfoBySymbol("XBTUSD", "FUTURES");

        // A tick size of 0.5 allows one decimal in prices, as the next assertion checks.
        assertEquals(0.5, info.getTickSize(), 0);
        assertEquals(1, info.getAllowedPriceDecimals());
        assertEquals("XBt", info.getSettleCurrency());
        assertEquals(100, info.getMaxLeverage(), 0);
    }

    @Test
    public void placedBuyOrderRestsInTheOpenOrders() {
        // Arguments run as symbol, quote currency, quantity 100, price 20000, order type, extra
        // parameters, then flags and credentials; sell takes its trailing arguments in another
        // order, with the key before -1 and the secret last.
        Pair<BuyOrderResponse, GenericError> placed = repository
                .placeBuyOrder("XBTUSD", "USD", 100, 20000, "Limit", new HashMap(), false, 0, KEY, SECRET)
                .toBlocking().first();

        assertNull(placed.second);
        assertNotNull(placed.first.getOrderId());
        // getOpenOrders also emits a Pair, and its first is a raw list, so each item needs a cast.
        ArrayList open = repository.getOpenOrders().toBlocking().first().first;
        assertEquals(1, open.size());
        OpenOrderResponse order = (OpenOrderResponse) open.get(0);
        // The id returned on placement is the uuid that the open-orders list reports.
        assertEquals(placed.first.getOrderId(), order.getOrderUuid());
        assertTrue(order.isBuy());
    }

    @Test
    public void orderWithANoteIsAccepted() {
        // The note is written with commit under "orderText" in the plain preferences file, so it
        // is in place before the sell is placed.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_user_plain_prefs.xml", 0).edit().putString("orderText", "my note").commit();

        Pair<SellOrderResponse, GenericError> placed = repository
                .placeSellOrder("XBTUSD", "USD", 100, 40000, "Limit", new HashMap(), false, KEY, -1, SECRET)
                .toBlocking().first();

        assertNull(placed.second);
        assertNotNull(placed.first.getOrderId());
    }

    @Test
    public void refusedSignatureComesBackAsTheExchangeMessage() {
        // A changed secret gives a Pair whose first is null and whose second carries the
        // exchange's message.
        Pair<SellOrderResponse, GenericError> placed = repository
                .placeSellOrder("XBTUSD", "USD", 100, 40000, "Limit", new HashMap(), false, KEY, -1, SECRET.replace('0', '1'))
                .toBlocking().first();

        assertNull(placed.first);
        assertEquals("Signature not valid.", placed.second.getMessage());
    }
}
