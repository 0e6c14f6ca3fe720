/*
 * Drives the app's UI under Robolectric against a local ExchangeServer. It opens the wallet, taps
 * the first row and then the dialog's neutral button to reach the order form, fills in price and
 * amount, confirms, and reads the exchange's XBTUSD orders over REST. Network replies arrive on
 * other threads while UI work waits on the main looper, so the helpers alternate idling the looper
 * with short sleeps. Setup clears the singletons and OrdersRepository's instance and stores the
 * credentials before AppStart.launch, so the launched app starts with them.
 */
package com.zalvelio.forbittrex.positions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.markets.MarketsTest;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.settings.AppSettings;
import app.settings.Singletons;
import exchange.ExchangeServer;

/**
 * J13 from the app's start on the exchange stand-in: the wallet's XBT row trades through the sell
 * order form, whose sell order of 100 XBTUSD contracts reaches the exchange; an empty amount sends
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest {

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
        // AppStart.launch gives a handle whose get() returns the started activity.
        activity = (MainRDActivity) AppStart.launch().get();
    }

    @After
    public void stop() throws Exception {
        AppStart.close();
        exchange.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times, 25 ms apart (about 10 s), running pending main-thread work each
        // round; the final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The account's XBTUSD orders on the exchange. */
    private JsonArray orders() throws Exception {
        // Reads the orders the server holds, independent of what the app shows.
        return MarketsTest.rows(exchange, "/api/v1/order?symbol=XBTUSD");
    }

    /** The wallet's XBT row, then its trade button. */
    private void openForm() throws InterruptedException {
        activity.openWallet();
        shadowOf(Looper.getMainLooper()).idle();
        trade(activity.findViewById(R.id.walletRecyclerView));
    }

    /** The XBT row of a wallet's list, then its trade button. */
    private void trade(RecyclerView list) throws InterruptedException {
        // Two wallet rows must be bound before the first one is tapped.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is measured and laid out; the 1080 × 1920
        // size gives it room to bind rows, so getChildAt(0) is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Tapping the row opens a dialog whose neutral button leads to the order form, which is
        // ready once its sell button exists.
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await(() -> activity.findViewById(R.id.orderFormSellButton) != null);
        // The account's balance loads before an order is weighed.
        for (int i = 0; i < 80; i++) {
            // 80 rounds of 25 ms give about 2 s of idling, with no condition to wait on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private void sell(String price, String amount) {
        ((EditText) activity.findViewById(R.id.orderFormPrice)).setText(price);
        ((EditText) activity.findViewById(R.id.orderFormAmount)).setText(amount);
        // The text is set first because the sell button reads both fields when clicked.
        activity.findViewById(R.id.orderFormSellButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message() {
        // orderFormMessage is where the form reports outcomes, such as validation errors and
        // fills.
        return ((TextView) activity.findViewById(R.id.orderFormMessage)).getText().toString();
    }

    @Test
    public void sellOrderFromTheFormReachesTheExchange() throws Exception {
        openForm();

        // The ticker and balance texts reflect the exchange's XBTUSD quote and the account's XBT
        // balance as the form shows them.
        assertEquals("Last 30000.0 · Bid 29999.5 · Ask 30000.5", ((TextView) activity.findViewById(R.id.orderFormTicker)).getText().toString());
        assertEquals("Balance: 1.0 XBT", ((TextView) activity.findViewById(R.id.orderFormBalance)).getText().toString());
        sell("31000", "100");
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the asset "Bitcoin" and the market "BTCUSD", not XBTUSD, and
        // shows amount and price with two decimals.
        assertEquals("Sell 100.00 Bitcoin at 31000.00 on BTCUSD?", ((TextView) confirmation.findViewById(android.R.id.message)).getText().toString());
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An exception while querying the exchange counts as not yet, so polling goes on.
        await(() -> {
            try {
                return orders().size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals("Sell", order.get("side").getAsString());
        assertEquals(100, order.get("orderQty").getAsInt());
        assertEquals(31000, order.get("price").getAsInt());
    }

    @Test
    public void aRestingSellOrderIsReportedFilledOnlyOnceTheMarketReachesIt() throws Exception {
        openForm();

        sell("31000", "100");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the placed sell about 2 s; at 31000, above the last price of 30000, it must not be
        // reported filled yet.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(message().startsWith("Order filled"));

        // Moving the exchange's XBTUSD price to 31000 reaches the resting sell's limit.
        exchange.setPrice("XBTUSD", 31000);
        await(() -> {
            // idleFor advances the main looper's clock by one second each round, so timed
            // refreshes run that plain idle would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return message().startsWith("Order filled");
        });
        assertEquals("Order filled at 31000.00, quantity 100", message());
    }

    /** The trading tab's wallet sheet trades its XBT row through the same form. */
    @Test
    public void theTradingTabsWalletSheetOpensTheForm() throws Exception {
        // The trading tab's wallet button is waited for before it is tapped.
        await(() -> activity.findViewById(R.id.seeFullWalletButton) != null);
        activity.findViewById(R.id.seeFullWalletButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wallet sheet is found by its fragment tag and searched for its own
        // walletRecyclerView, then the same trade helper opens the form.
        trade(activity.getSupportFragmentManager().findFragmentByTag("WalletRDV2Fragment").requireView().findViewById(R.id.walletRecyclerView));
        assertEquals("XBTUSD", ((TextView) activity.findViewById(R.id.orderFormTitle)).getText().toString());
    }

    @Test
    public void anEmptyAmountSendsNothing() throws Exception {
        openForm();

        sell("31000", "");
        // The form rejects the empty amount itself: it shows the message, and the exchange holds
        // no orders.
        assertEquals("Set the units to sell", message());
        assertEquals(0, orders().size());
    }
}
