/*
 * Checks that the app's exchange calls go through a proxy only after the proxy switch on the
 * settings screen is turned on. Before each test the singletons are reset, an ExchangeServer is
 * started, and a MockWebServer is set up as a forwarding HTTP proxy that records every URL it
 * carries in `carried`. The test stores the proxy's address in the shared preferences before the
 * app is launched. It makes one instrument call with the switch off and expects nothing carried.
 * It then flips the switch, calls again, and expects the instrument URL among those carried and
 * rows in the result. After each test the app is closed and both servers are stopped.
 */
package com.zalvelio.forbittrex.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.network.domain.BitmexExchangeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.settings.Singletons;
import exchange.ExchangeServer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** J21: with the proxies forced in the settings, the exchange calls go through the backend's proxy. */
@RunWith(RobolectricTestRunner.class)
public class ProxyTest {

    /**
     * Started anew in start() and stopped in stop(), so each test sees its own exchange state.
     */
    private ExchangeServer exchange;
    private final MockWebServer proxy = new MockWebServer();
    /**
     * The dispatcher adds to this list on MockWebServer's threads while the test thread reads it,
     * so a copy-on-write list keeps both sides from clashing.
     */
    private final List<String> carried = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        Singletons.reset();
        exchange = ExchangeServer.start();
        // A plain HTTP proxy: it passes each request on to the URL of its request line.
        proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String url = request.getRequestLine().split(" ")[1];
                carried.add(url);
                // The forward uses a fresh OkHttpClient with no proxy set, so it goes straight to
                // the URL. The try-with-resources block closes the response after its code and
                // body are copied.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    return new MockResponse().setResponseCode(response.code()).setBody(response.body().string());
                } catch (Exception e) {
                    // Any failure of the forward is answered with 502, so the app gets an error
                    // response instead of the proxy throwing.
                    return new MockResponse().setResponseCode(502);
                }
            }
        });
        proxy.start();
    }

    @After
    public void stop() throws Exception {
        AppStart.close();
        proxy.shutdown();
        exchange.stop();
    }

    /**
     * Blocks the test thread on the suspend call getMarkets through runBlocking, handing it the
     * coroutine's continuation. The result comes back as Object, and the test casts it to a list.
     */
    private Object instrument() throws Exception {
        BitmexExchangeApi api = new BitmexExchangeApi();
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> api.getApiProvider().getMarkets("https://www.bitmex.com/api/v1/instrument?symbol=XBTUSD&count=1", continuation));
    }

    @Test
    public void aProxyForcedInTheSettingsCarriesTheNextExchangeCall() throws Exception {
        // the proxy list as the app's backend hands it out
        RuntimeEnvironment.getApplication().getSharedPreferences("my_user_plain_prefs.xml", 0).edit()
                .putString("proxies", "127.0.0.1:" + proxy.getPort()).commit();
        Activity activity = AppStart.launch().get();
        activity.findViewById(R.id.settingsMenuView).performClick();
        SettingsTest.idle();
        // A first call with the proxy list stored but the switch still off; the assertion after it
        // requires that the proxy carried nothing.
        instrument();
        assertTrue(carried.isEmpty());

        // Turning the switch on is what routes the next call through the proxy at the stored
        // address.
        activity.findViewById(R.id.forceUseProxiesSwitch).performClick();
        ArrayList<?> rows = (ArrayList<?>) instrument();

        // Calls still running from the app's start may go through the proxy too.
        assertTrue(carried.toString(), carried.stream().anyMatch(url -> url.contains("/api/v1/instrument?symbol=XBTUSD")));
        // A non-empty result shows that the call still got the exchange's rows with the proxy in
        // use.
        assertFalse(rows.isEmpty());
    }
}
