/*
 * Each test registers a key with ExchangeServer, stores the key and secret in AppSettings, and
 * runs ApiKeyService.validateApiKey. Its callback fills the valid and error fields. The service is
 * given the main-thread and io schedulers, so check polls: it idles the Robolectric main looper
 * and sleeps until the callback has run. Setup clears shared state and starts a fresh exchange
 * before every test, and teardown stops it.
 */
package app.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The API-key check of the account's keys, through OrdersRepository's source, against the
 * exchange stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiKeyServiceTest {

    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";

    private ExchangeServer exchange;
    private Boolean valid;
    private GenericError error;

    @Before
    public void startExchange() throws Exception {
        // Clears cached singletons and, by reflection, OrdersRepository's static instance, so each
        // test builds a fresh repository instead of reusing one from an earlier test.
        Singletons.reset();
        Field repository = OrdersRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        exchange = ExchangeServer.start();
    }

    @After
    public void stopExchange() throws Exception {
        exchange.stop();
    }

    private void check(String key, String secret) throws InterruptedException {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setApiKey(key, 1, false);
        settings.setApiSecret(secret, 1, false);
        // The result arrives on the main looper, which Robolectric drains only when told to idle.
        new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), RuntimeEnvironment.getApplication())
                .validateApiKey((flag, e) -> {
                    valid = flag;
                    error = e;
                });
        // Runs at most 200 rounds of 25 ms, about 5 s. If the callback never comes, valid stays
        // null, and assertTrue or assertFalse then throws while unboxing it.
        for (int i = 0; i < 200 && valid == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void keyThatMayOrderPasses() throws Exception {
        exchange.addApiKey(KEY, SECRET, "order");
        check(KEY, SECRET);
        assertTrue(valid);
        assertNull(error);
    }

    @Test
    public void keyWithoutOrderPermissionFails() throws Exception {
        // Registered without any permission, the key is answered without an error yet judged not
        // valid.
        exchange.addApiKey(KEY, SECRET);
        check(KEY, SECRET);
        assertFalse(valid);
        assertNull(error);
    }

    @Test
    public void wrongSignatureIsRefused() throws Exception {
        exchange.addApiKey(KEY, SECRET, "order");
        // Replacing every '0' changes the secret, so the request's signature no longer matches.
        // The error then carries the exchange's own message.
        check(KEY, SECRET.replace('0', '1'));
        assertFalse(valid);
        assertEquals("Signature not valid.", error.getMessage());
    }
}
