package com.zalvelio.forbittrex.trading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.markets.ApiKeyService;
import app.settings.AppSettings;
import app.settings.Singletons;
import app.util.ExchangeInfoCache;
import exchange.ExchangeServer;
import presenter.MarketsPresenter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * J9 from the app's start on the exchange stand-in: the trading tab, which the app opens on,
 * trades the market picked on the markets (XBTUSD) with an accepted key.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingTest {

    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";

    private ExchangeServer exchange;
    private MainRDActivity activity;

    @Before
    public void start() throws Exception {
        Singletons.reset();
        Field repository = OrdersRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        exchange = ExchangeServer.start();
        exchange.addApiKey(KEY, SECRET, "order");
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setApiKey(KEY, 1, false);
        settings.setApiSecret(SECRET, 1, false);
        // The first start's tip read.
        RuntimeEnvironment.getApplication().getSharedPreferences("trading_screen", 0).edit().putBoolean("tip_shown", true).commit();
        activity = (MainRDActivity) AppStart.launch().get();
        // XBTUSD picked on the markets.
        AtomicBoolean listed = new AtomicBoolean();
        new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), null)
                .loadMarketSummaries("FUTURES", true, true, false, (items, error) -> listed.set(items != null));
        await(listed::get);
        MarketsPresenter.openTrading(activity, ExchangeInfoCache.Companion.getInfoBySymbol("XBTUSD", "FUTURES"));
    }

    @After
    public void stop() throws Exception {
        AppStart.close();
        exchange.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private View screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout).requireView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    @Test
    public void marketPickedOnTheMarketsIsTradedOnTheTradingTab() throws Exception {
        await(() -> "XBTUSD".equals(text(R.id.marketTitle)));
    }
}
