/*
 * Connects WebSocketRepository's user stream to a local ExchangeServer and records what reaches a
 * TradingObserver. The observer's callbacks may run on other threads, so they append to
 * copy-on-write lists and the test polls those lists with short sleeps. The first test registers
 * XBTUSD's info in ExchangeInfoCache, connects, and places an order only after a connected state
 * has been seen. It then waits for the fill, position and margin updates. The second test feeds a
 * two-order message straight into processUserWSMessage, with no connection at all.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.modules.common.domain.model.Resource;
import com.zalvelio.forbittrex.modules.network.domain.BitmexExchangeApi;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.settings.AppSettings;
import app.settings.Singletons;
import app.util.ExchangeInfoCache;
import exchange.ExchangeServer;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import listeners.TradingObserver;

/**
 * J15: the account's user stream. An order placed through the trading repository fills on the
 * exchange stand-in, and its fill, the position it opens and the account's margin reach the
 * stream's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStreamTest {

    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";

    private ExchangeServer exchange;
    /**
     * Written by the observer and read by the test thread; CopyOnWriteArrayList lets both use the
     * lists without locks.
     */
    private final List<KTOrderDetailItem> filled = new CopyOnWriteArrayList<>();
    private final List<KTPositionInfoItem> positions = new CopyOnWriteArrayList<>();
    private final List<KTMarketBalanceItem> balances = new CopyOnWriteArrayList<>();
    private final List<Boolean> connections = new CopyOnWriteArrayList<>();

    /**
     * Only fills, balances, positions and connection states are recorded. The other order
     * callbacks return Unit.INSTANCE, which is what a suspend function returns to Java when it
     * completes without suspending.
     */
    private final TradingObserver observer = new TradingObserver() {
        public Object onOrderUpdate(KTOrderDetailItem order, Continuation<? super Unit> c) { return Unit.INSTANCE; }
        public Object onOrderConfirmed(KTOrderDetailItem order, Continuation<? super Unit> c) { return Unit.INSTANCE; }
        public Object onOrderPartiallyFilled(KTOrderDetailItem order, Continuation<? super Unit> c) { return Unit.INSTANCE; }
        public Object onMarketOrderExecuted(KTOrderDetailItem order, Continuation<? super Unit> c) { return Unit.INSTANCE; }
        public Object onOrderClosed(KTOrderDetailItem order, Continuation<? super Unit> c) { return Unit.INSTANCE; }
        public Object onOrderFilled(KTOrderDetailItem order, Continuation<? super Unit> c) {
            filled.add(order);
            return Unit.INSTANCE;
        }
        public void onMarketBalance(KTMarketBalanceItem balance) { balances.add(balance); }
        public void onPositionAccount(String account) { }
        public void onPositionUpdated(KTPositionInfoItem position, boolean closed) { positions.add(position); }
        // Every state change is kept, so a later disconnect cannot hide that a connect was seen.
        public void onConnectionStateChanged(String tradingMode, boolean connected) { connections.add(connected); }
    };

    @Before
    public void startApp() throws Exception {
        Singletons.reset();
        exchange = ExchangeServer.start();
        exchange.addApiKey(KEY, SECRET, "order");
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Credentials are stored under the active account's index before launch, so the started
        // app finds them.
        settings.setApiKey(KEY, settings.activeAccountIndex(), false);
        settings.setApiSecret(SECRET, settings.activeAccountIndex(), false);
        AppStart.launch();
    }

    @After
    public void stopExchange() throws Exception {
        // The app is closed before the server stops.
        AppStart.close();
        exchange.stop();
    }

    private static void await(List<?> events) throws InterruptedException {
        // Waits at most 200 × 25 ms = 5 s and returns quietly on timeout; the assertions that
        // follow report the failure.
        for (int i = 0; i < 200 && events.isEmpty(); i++) Thread.sleep(25);
    }

    @Test
    public void filledOrderReachesTheListenersWithItsPositionAndMargin() throws Exception {
        ExchangeInfoItem market = new ExchangeInfoItem();
        market.setSymbol("XBTUSD");
        market.setTradingMode("FUTURES");
        market.setSettleCurrency("XBt");
        market.setInverse(true);
        // The market is registered by hand, without the instrument list, so only the fields set
        // here are known for it.
        ExchangeInfoCache.Companion.putInfo("XBTUSD", market, "FUTURES");

        TradingRepository repository = new TradingRepository(new BitmexExchangeApi());
        WebSocketRepository stream = new WebSocketRepository(repository);
        // The market is selected before the listener is added and the stream connected.
        stream.switchInfoItem(market);
        stream.addUserListener(observer);
        stream.connectUserStream();
        // Waits up to 5 s for a connected state before any order is sent.
        for (int i = 0; i < 200 && !connections.contains(true); i++) Thread.sleep(25);
        assertTrue(connections.contains(true));

        KTOrderRequest buy = new KTOrderRequest(market);
        buy.setAmount("100");
        buy.setPrice("31000");
        // placeOrder is a suspend function run through runBlocking; the request is a buy of 100 at
        // 31000 on the registered market.
        Object placed = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.placeOrder(buy, c));
        assertTrue(placed instanceof Resource.Success);

        await(filled);
        await(positions);
        await(balances);
        // Exactly one fill is expected, so the same order must not be reported twice.
        assertEquals(1, filled.size());
        assertEquals("XBTUSD", filled.get(0).getInfoItem().getSymbol());
        assertTrue(filled.get(0).isBuy());
        // The position item picked with true must hold the full 100 contracts bought.
        assertEquals(100.0, positions.get(0).selectPositionItem(true).getSizeValue(), 0.0);
        assertFalse(balances.isEmpty());
        // The market's settle currency "XBt" must come back on the balance as "XBT".
        assertEquals("XBT", balances.get(0).getCurrency());
    }

    @Test
    public void everyOrderOfOneMessageReachesTheListeners() throws Exception {
        ExchangeInfoItem market = new ExchangeInfoItem();
        market.setSymbol("XBTUSD");
        market.setTradingMode("FUTURES");
        ExchangeInfoCache.Companion.putInfo("XBTUSD", market, "FUTURES");
        WebSocketRepository stream = new WebSocketRepository(new TradingRepository(new BitmexExchangeApi()));
        stream.addUserListener(observer);

        // One update message carries two filled orders, "a" and "b"; each element of data must
        // produce its own onOrderFilled call.
        stream.processUserWSMessage("{\"table\":\"order\",\"action\":\"update\",\"data\":["
                + "{\"orderID\":\"a\",\"symbol\":\"XBTUSD\",\"side\":\"Buy\",\"ordType\":\"Limit\",\"orderQty\":100,\"ordStatus\":\"Filled\"},"
                + "{\"orderID\":\"b\",\"symbol\":\"XBTUSD\",\"side\":\"Buy\",\"ordType\":\"Limit\",\"orderQty\":100,\"ordStatus\":\"Filled\"}]}");

        // Waits up to 5 s for both fills.
        for (int i = 0; i < 200 && filled.size() < 2; i++) Thread.sleep(25);
        assertEquals(2, filled.size());
    }
}
