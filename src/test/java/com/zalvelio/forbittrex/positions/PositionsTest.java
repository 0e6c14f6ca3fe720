/*
 * Exercises the positions page under Robolectric against a local ExchangeServer on which setup
 * trades 200 XBTUSD contracts before the app starts, so the page finds an open position at launch.
 * Tests reach the page through the markets menu and tab 0, act through the close and margin forms,
 * and check results both on screen and through the exchange's REST endpoints. The list is measured
 * and laid out on every read, so rows reflect the latest data. The await helper advances the main
 * looper's clock 25 ms per round while also sleeping, so both timed refreshes and background
 * replies get a chance to land.
 */
package com.zalvelio.forbittrex.positions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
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
 * J14 from the app's start on the exchange stand-in: the markets tab's positions page lists a
 * position of 200 XBTUSD contracts; its close button opens the position's close form, which closes
 * half of it, then the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionsTest {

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
        // The position exists on the exchange before launch.
        MarketsTest.trade(exchange, "XBTUSD", 200);
        activity = (MainRDActivity) AppStart.launch().get();
    }

    @After
    public void stop() throws Exception {
        AppStart.close();
        exchange.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // The looper clock moves forward together with the wall clock, for up to 400 rounds,
            // about 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private RecyclerView list() {
        // The positions list lives in the fragment at rootLayout; measuring and laying it out on
        // each call binds the current rows, so getChildAt works after the data changes.
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout).requireView().findViewById(R.id.openPositionsRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private int rows() {
        RecyclerView list = list();
        // -1 means no adapter yet, so a wait for 0 rows cannot pass before the list is set up.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private String size() {
        // The first row's signed size text, for example "+200".
        return ((TextView) list().getChildAt(0).findViewById(R.id.positionSize)).getText().toString();
    }

    /** The account's XBTUSD position and open orders on the exchange. */
    private JsonObject position() {
        try {
            return MarketsTest.rows(exchange, "/api/v1/position?symbol=XBTUSD").get(0).getAsJsonObject();
        } catch (Exception e) {
            // Checked exceptions become AssertionError, so these helpers can be called inside
            // BooleanSupplier lambdas.
            throw new AssertionError(e);
        }
    }

    private JsonArray openOrders() {
        try {
            // The filter parameter is percent-encoded JSON that limits the list to open orders.
            return MarketsTest.rows(exchange, "/api/v1/order?symbol=XBTUSD&filter=%7B%22open%22%3A%22true%22%7D");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String message() {
        // Reads the latest dialog, whichever it is: the confirmation before it is accepted, or the
        // result shown afterwards.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs main-thread work queued by the click at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The markets tab, its positions page, then the position's close button. */
    private void openCloseForm() throws InterruptedException {
        click(R.id.marketsMenuView);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Tab 0 is the positions page; it is ready once one row is bound.
        await(() -> rows() == 1);
        assertEquals("+200", size());
        list().getChildAt(0).findViewById(R.id.positionCloseButton).performClick();
        // The close form is ready when the confirm button exists and its container is shown.
        await(() -> activity.findViewById(R.id.confirmCloseButton) != null && activity.findViewById(R.id.closePositionsContainer).isShown());
    }

    /** Confirms the close; gives the confirmation's text. */
    private String confirmClose() {
        click(R.id.confirmCloseButton);
        // The text is read before the positive button dismisses the confirmation.
        String confirmation = message();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return confirmation;
    }

    @Test
    public void positionIsListedThenClosedByHalfThenFully() throws Exception {
        openCloseForm();

        // Half of 200 contracts is 100, which the confirmation reports as a sell at market price.
        click(R.id.units50Button);
        assertTrue(confirmClose().startsWith("Sell 100.00 XBT/USD at market price"));
        // After the half close, the list keeps one row with "+100" left.
        await(() -> "The close order was sent.".equals(message()) && rows() == 1 && size().equals("+100"));

        // Tapping the row brings back the close form, so the full share can be chosen for what is
        // left.
        list().getChildAt(0).performClick();
        click(R.id.units100Button);
        confirmClose();
        // With the rest closed, the list empties and the page shows its empty text.
        await(() -> rows() == 0);
        View screen = activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout).requireView();
        assertEquals("There are no open positions", ((TextView) screen.findViewById(R.id.empty_text)).getText().toString());
    }

    /** J14: a take profit reaches the exchange as a MarketIfTouched close order at its trigger. */
    @Test
    public void takeProfitReachesTheExchangeAsMarketIfTouched() throws Exception {
        openCloseForm();

        // Choosing take profit shows the trigger price field.
        click(R.id.takeProfitTypeTitleContainer);
        EditText trigger = activity.findViewById(R.id.triggerPriceValue);
        // Focus is given and then cleared around setText, so any handling tied to focus changes
        // sees 31000.
        trigger.requestFocus();
        trigger.setText("31000");
        trigger.clearFocus();
        confirmClose();
        await(() -> openOrders().size() == 1);
        JsonObject order = openOrders().get(0).getAsJsonObject();
        assertEquals("MarketIfTouched", order.get("ordType").getAsString());
        // stopPx is the exchange's trigger price field for a MarketIfTouched order.
        assertEquals(31000, order.get("stopPx").getAsInt());
    }

    /** J14: the row's margin button opens the transfer, whose add moves margin to the position. */
    @Test
    public void marginIsAddedToThePositionFromItsRow() throws Exception {
        // Switches the XBTUSD position to isolated margin on the exchange, giving it its own
        // posMargin for the add to grow.
        MarketsTest.call(exchange, "POST", "/api/v1/position/isolate", "symbol=XBTUSD&enabled=true");
        click(R.id.marketsMenuView);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        await(() -> rows() == 1);
        // posMargin is read before the transfer as a whole number in the exchange's smallest unit.
        long before = position().get("posMargin").getAsLong();

        list().getChildAt(0).findViewById(R.id.positionMarginButton).performClick();
        await(() -> activity.findViewById(R.id.transferMarginContainerView).isShown());
        // The assigned margin is shown in XBT.
        assertTrue(((TextView) activity.findViewById(R.id.assignedMarginValue)).getText().toString().endsWith(" XBT"));
        // The exchange's available margin of XBT (1 XBT less the position's margin and the fee).
        await(() -> ((TextView) activity.findViewById(R.id.availableMarginValue)).getText().toString().equals("0.9999 XBT"));
        ((EditText) activity.findViewById(R.id.marginAmount)).setText("0.01");
        click(R.id.addMarginButton);
        // Adding 0.01 XBT must raise posMargin by 1,000,000, that is 0.01 × 100,000,000 units per
        // XBT.
        await(() -> position().get("posMargin").getAsLong() == before + 1_000_000);
    }

    /** J14: positions closed on the exchange are listed on the closed positions page, each with the PnL it realised. */
    @Test
    public void closedPositionIsListed() throws Exception {
        // A second position, 1000 XBTUSDT, is opened and then sold back in full.
        MarketsTest.trade(exchange, "XBTUSDT", 1000);
        MarketsTest.call(exchange, "POST", "/api/v1/order", "symbol=XBTUSDT&side=Sell&orderQty=1000");
        // The price moves to 31000 before XBTUSD is sold in two orders of 100 contracts.
        exchange.setPrice("XBTUSD", 31000);
        MarketsTest.call(exchange, "POST", "/api/v1/order", "symbol=XBTUSD&side=Sell&orderQty=100");
        MarketsTest.call(exchange, "POST", "/api/v1/order", "symbol=XBTUSD&side=Sell&orderQty=100");
        click(R.id.marketsMenuView);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Closed positions have their own list, reached through their own button.
        click(R.id.closedPositionsButton);
        RecyclerView closed = activity.findViewById(R.id.closedPositionsRecyclerView);
        // Both closed positions must be listed.
        await(() -> closed.getAdapter().getItemCount() == 2);
        // Measured and laid out so the rows can be read.
        closed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        closed.layout(0, 0, 1080, 1920);
        // XBTUSD is listed first, then XBTUSDT; for the PnL below, 200/30000.5 ≈ 0.0066665556 and
        // 200/30999.5 ≈ 0.0064517170, a difference of ≈ 0.0002148386, shown to eight decimals.
        assertEquals("XBTUSD", ((TextView) closed.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        // 200 contracts bought at 30000.5 and sold by halves at 30999.5: 200/30000.5 - 200/30999.5 XBT.
        assertEquals("0.00021484 XBT", ((TextView) closed.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        assertEquals("XBTUSDT", ((TextView) closed.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void closeWithNoShareChosenShowsItsMessage() throws Exception {
        openCloseForm();

        EditText units = activity.findViewById(R.id.unitsValue);
        units.requestFocus();
        units.setText("");
        // Clearing the units and pressing done commits the empty value as the keyboard would.
        units.onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(R.id.confirmCloseButton);
        // The empty share is refused with the range message, and the position stays listed.
        assertEquals("The amount must be between 0 and 100", message());
        assertEquals(1, rows());
    }
}
