/*
 * Runs TradingRepository.checkApiCredentials against a local ExchangeServer that knows one key and
 * its secret. Each test first resets the app singletons and OrdersRepository's static instance, so
 * pending-order state from an earlier test cannot leak in. A signature made with a changed secret
 * must come back as an error carrying the exchange's text. The right pair must give trading
 * permissions and leave OrdersRepository with pending orders.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvelio.forbittrex.modules.common.domain.model.Resource;
import com.zalvelio.forbittrex.modules.network.domain.BitmexExchangeApi;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.settings.AppSettings;
import app.settings.Singletons;
import exchange.ExchangeServer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * The account screen's key check (TradingRepository.checkApiCredentials) against the exchange
 * stand-in: a refused key comes back with the exchange's own message; a key that passes stores its
 * permissions, which the market balances wait for.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCredentialsCheckTest {

    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";

    private ExchangeServer exchange;

    @Before
    public void startExchange() throws Exception {
        Singletons.reset();
        // OrdersRepository keeps its singleton in a private static field named instance; clearing
        // it by reflection makes the next getInstance build a fresh one.
        Field repository = OrdersRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        // Settings are created with the Robolectric application before any repository reads them.
        AppSettings.getInstance(RuntimeEnvironment.getApplication());
        exchange = ExchangeServer.start();
        // The key is registered with the "order" permission, which the passing test expects to
        // allow both reading and trading on FUTURES.
        exchange.addApiKey(KEY, SECRET, "order");
    }

    @After
    public void stopExchange() throws Exception {
        exchange.stop();
    }

    private static KTAPIPermissionsItem check(String key, String secret) throws InterruptedException {
        KTCheckAPICredentialsRequest request = new KTCheckAPICredentialsRequest();
        request.setApiKey(key);
        request.setApiSecret(secret);
        TradingRepository repository = new TradingRepository(new BitmexExchangeApi());
        // runBlocking drives the suspend function from Java: the lambda gets the coroutine scope
        // and the continuation, and the call returns once the check has finished.
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.checkApiCredentials(request, c));
        // The cast assumes Success even for a refused key, because the refusal travels inside the
        // permissions item; any other Resource would throw ClassCastException here.
        return (KTAPIPermissionsItem) ((Resource.Success<?>) result).getValue();
    }

    @Test
    public void wrongSecretIsRefusedWithTheExchangeMessage() throws Exception {
        // Replacing every '0' changes the secret, so the computed signature no longer matches the
        // one the server expects.
        KTAPIPermissionsItem permissions = check(KEY, SECRET.replace('0', '1'));

        assertTrue(permissions.hasError());
        assertEquals("Signature not valid.", permissions.getErrorMessage());
        assertFalse(permissions.canTrade("FUTURES"));
        // A refused key leaves nothing pending in OrdersRepository.
        assertFalse(OrdersRepository.getInstance().hasPendingOrders());
    }

    @Test
    public void keyThatMayOrderIsStoredWithItsPermissions() throws Exception {
        KTAPIPermissionsItem permissions = check(KEY, SECRET);

        assertFalse(permissions.hasError());
        assertTrue(permissions.canReadAndTrade("FUTURES"));
        assertTrue(OrdersRepository.getInstance().hasPendingOrders());
    }
}
