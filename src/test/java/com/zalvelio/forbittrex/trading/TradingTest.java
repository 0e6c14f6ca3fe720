/*
 * Runs the trading tab end to end against an ExchangeServer, covering the book, balance, chart and
 * price stream; orders placed, edited and cancelled from the form and the lists; fills reaching
 * the closed orders; leverage and margin mode; the drawer; the scalping tab; and the chart
 * indicators. start() resets the singletons and OrdersRepository's instance, starts the server
 * with a key that may place orders, stores that key as account 1, signs in, marks the tip as
 * shown, launches the app, waits for the futures markets and opens XBTUSD. The tab's sessions are
 * rebuilt several times and a rebuilt form drops what was typed, so tests call settle() first and
 * make entries through retry(). The server's rows, read through MarketsTest, are polled with
 * waitFor until the result shows.
 */
package com.zalvelio.forbittrex.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.markets.MarketsTest;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.WalletRDV2Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.favorites.FavoritesInteractor;
import app.markets.ApiKeyService;
import app.settings.AppSettings;
import app.settings.Singletons;
import app.util.ExchangeInfoCache;
import exchange.ExchangeServer;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import presenter.MarketsPresenter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * J9 from the app's start on the exchange stand-in: the trading tab, which the app opens on,
 * trades the market picked on the markets (XBTUSD) with an accepted key.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingTest {

    /**
     * Account 1's key, added on the server with the order permission and stored in the settings.
     * KEY2 is the second account's key, used only in the account-switch test.
     */
    private static final String KEY = "abcdefghijklmnopqrstuvwx";
    private static final String KEY2 = "ABCDEFGHIJKLMNOPQRSTUVWX";
    /**
     * The secret shared by both keys, both on the server and in the settings.
     */
    private static final String SECRET = "0123456789abcdef0123456789abcdef0123456789abcdef";

    private ExchangeServer exchange;
    private MainRDActivity activity;

    @Before
    public void start() throws Exception {
        Singletons.reset();
        // OrdersRepository's static instance field is set to null by reflection, so each test
        // builds a new repository instead of reusing one from an earlier test.
        Field repository = OrdersRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        exchange = ExchangeServer.start();
        exchange.addApiKey(KEY, SECRET, "order");
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // The key and secret go in slot 1 with the futures permissions the trading screen needs.
        // The account-switch test later fills slot 2 and selects it with setAccountId.
        settings.setApiKey(KEY, 1, false);
        settings.setApiSecret(SECRET, 1, false);
        settings.saveApiPermissions("FUTURES_READING,FUTURES_TRADING");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("trader@example.com", "secret");
        // The first start's tip read.
        RuntimeEnvironment.getApplication().getSharedPreferences("trading_screen", 0).edit().putBoolean("tip_shown", true).commit();
        activity = (MainRDActivity) AppStart.launch().get();
        // XBTUSD picked on the markets.
        AtomicBoolean listed = new AtomicBoolean();
        // Loads the futures market summaries and waits for a non-null list, so that
        // ExchangeInfoCache holds XBTUSD before it is looked up for openTrading.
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

    /** Lets the app run, 25 ms a step, until the condition holds or the steps are spent. */
    private boolean waitFor(BooleanSupplier condition, int steps) throws InterruptedException {
        // The condition is checked before each step, and the final check is returned, which is
        // false when the steps ran out. Each step advances the main looper's clock by 25 ms and
        // also sleeps 25 ms of real time, so network and IO threads can finish too.
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // 400 steps of 25 ms is about 10 s. The test fails if the condition still does not hold
        // after that.
        assertTrue(waitFor(condition, 400));
    }

    private interface Entry {
        void make() throws Exception;
    }

    /** A renewed form forgets what was being entered: the entry is made again, up to three times, until it is done. */
    private void retry(Entry entry, BooleanSupplier done) throws Exception {
        // done is checked before each attempt, so an entry already taken is not made again. Each
        // attempt gets 40 steps, about 1 s, to show. retry fails nothing itself, so callers assert
        // afterwards.
        for (int attempt = 0; attempt < 3 && !done.getAsBoolean(); attempt++) {
            entry.make();
            waitFor(done, 40);
        }
    }

    private View screen() {
        // Looked up on every call, so the helpers read the views of whatever fragment the root
        // layout holds now.
        return activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout).requireView();
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    /**
     * Each form field wraps its own EditText with the id valueField, so the text is put in that
     * inner field. The idle then lets the form react to it.
     */
    private void type(int field, String value) {
        ((EditText) screen().findViewById(field).findViewById(R.id.valueField)).setText(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account's rows on the stand-in, read with the account's key. */
    private JsonArray exchangeRows(String path) {
        try {
            // Checked exceptions from the read become an AssertionError, so the helper can be used
            // inside BooleanSupplier lambdas.
            return MarketsTest.rows(exchange, path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts the account's open orders on the server. Several tests use this count as the sign
     * that an order arrived.
     */
    private int openOrders() {
        return exchangeRows("/api/v1/order?open=true").size();
    }

    /** The account's XBTUSD position on the stand-in, null before it has one. */
    private JsonObject position() {
        JsonArray positions = exchangeRows("/api/v1/position?symbol=XBTUSD");
        return positions.size() == 0 ? null : positions.get(0).getAsJsonObject();
    }

    /** A number of the account's XBTUSD position on the stand-in (its currentQty, its leverage), 0 before it has one. */
    private double positionFigure(String field) {
        JsonObject position = position();
        // A missing position reads as 0, so a check such as currentQty != 0 stays false until a
        // position exists.
        return position == null ? 0 : position.get(field).getAsDouble();
    }

    @Test
    public void marketPickedOnTheMarketsIsTradedOnTheTradingTab() throws Exception {
        settle();
        // The book is there before the market moves: the asks, farthest first, above the bids, best first.
        ViewGroup book = screen().findViewById(R.id.orderBookValuesContainerView);
        // 10 asks and 10 bids make 20 rows. The nearest ask, 30000.5, is row 9 and the best bid,
        // 29999.5, is row 10.
        await(() -> book.getChildCount() == 20);
        assertTrue(((TextView) book.getChildAt(0)).getText().toString().startsWith("30005.0"));
        assertTrue(((TextView) book.getChildAt(9)).getText().toString().startsWith("30000.5"));
        assertTrue(((TextView) book.getChildAt(10)).getText().toString().startsWith("29999.5"));
        // XBTUSD is margined in XBT: the account's 1 XBT.
        await(() -> text(R.id.walletBalanceTitle).equals("1.0000 XBT"));
        // Its candles are on the chart, drawn as a line and then as candles again (each reloads them).
        for (int type : new int[]{1, 0}) {
            screen().findViewById(R.id.chartIntervalButtonContainer).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, type, 0);
        }
        CombinedChart chart = screen().findViewById(R.id.indicatorsChart);
        // The chart holds data with at least one candle entry once the second reload has been
        // applied.
        await(() -> chart.getData() != null && chart.getData().getCandleData().getEntryCount() > 0);
        // The market moves: its price and book follow the stream.
        exchange.setPrice("XBTUSD", 30100);
        // Both the new price and a full 20-row book must hold at the same time after the move.
        await(() -> text(R.id.marketPrice).startsWith("30100")
                && ((ViewGroup) screen().findViewById(R.id.orderBookValuesContainerView)).getChildCount() == 20);
    }

    /** J15: an order that another client placed reaches the open tab's open orders on the user stream, and its fill the closed orders, whose tab the screen turns to. */
    @Test
    public void ordersAndFillsOfAnotherClientReachTheOpenTab() throws Exception {
        settle();
        ((TabLayout) screen().findViewById(R.id.ordersTabLayout)).getTabAt(1).select();
        // A condition that never holds makes waitFor just run the app for 80 steps, about 2 s,
        // before the rows are counted.
        waitFor(() -> false, 80);
        // The closed tab, tab 1, starts empty.
        assertEquals(0, orders().getAdapter().getItemCount());
        // A resting order placed by another client shows among the open orders.
        ((TabLayout) screen().findViewById(R.id.ordersTabLayout)).getTabAt(0).select();
        waitFor(() -> false, 80);
        assertEquals(0, orders().getAdapter().getItemCount());
        // Posted straight to the server rather than through the form. A buy of 100 at 20000, below
        // the market near 30000, rests as an open order.
        MarketsTest.call(exchange, "POST", "/api/v1/order", "symbol=XBTUSD&side=Buy&orderQty=100&price=20000&ordType=Limit");
        await(() -> orders().getAdapter().getItemCount() == 1);
        // The price falls to it and the exchange fills it: the tabs turn to the closed orders, which list it.
        exchange.setPrice("XBTUSD", 20000);
        // All of these must hold together: the tabs turned to closed (position 1), one row both in
        // the adapter and laid out, and its detail beginning with the quantity and the fill price.
        await(() -> ((TabLayout) screen().findViewById(R.id.ordersTabLayout)).getSelectedTabPosition() == 1
                && orders().getAdapter().getItemCount() == 1 && orders().getChildCount() == 1
                && ((TextView) orders().getChildAt(0).findViewById(R.id.detailLabel)).getText().toString().startsWith("100 @ 20000"));
        // The position it opened: its size by the market's name.
        reopenTradingTab();
        await(() -> "100".equals(text(R.id.marketTag)));
    }

    /** The trading tab opened again from the bottom navigation. */
    private void reopenTradingTab() {
        // Going to the markets tab and back opens the trading tab anew.
        activity.findViewById(R.id.marketsMenuView).performClick();
        activity.findViewById(R.id.tradingMenuView).performClick();
    }

    /** J2 on the trading tab: its drawer (at its end) opens on the market shown, and its entries act. */
    @Test
    public void drawerEntriesActOnTheMarketShown() throws Exception {
        settle();
        // The same cached item the drawer acts on, used to ask FavoritesInteractor whether the
        // market is a favourite.
        ExchangeInfoItem market = ExchangeInfoCache.Companion.getInfoBySymbol("XBTUSD", "FUTURES");
        FavoritesInteractor favorites = new FavoritesInteractor(AndroidSchedulers.mainThread(), Schedulers.io(), activity);
        // The favourite entries, only the one that fits listed: the market joins the favourites, then leaves them.
        for (int entry : new int[]{R.id.addToFavorites, R.id.removeFromFavorites}) {
            screen().findViewById(R.id.menuButton).performClick();
            Menu menu = ((NavigationView) screen().findViewById(R.id.navView)).getMenu();
            assertTrue(menu.findItem(entry).isVisible());
            // The entry not being clicked must be hidden: add shows only when the market is not a
            // favourite, and remove shows only when it is.
            assertFalse(menu.findItem(entry == R.id.addToFavorites ? R.id.removeFromFavorites : R.id.addToFavorites).isVisible());
            menu.performIdentifierAction(entry, 0);
            // The first pass must end with the market a favourite, and the second with it removed.
            await(() -> favorites.isFavorite(market, "FUTURES") == (entry == R.id.addToFavorites));
        }
        // The open-orders entry opens the market's orders, the wallet entry the wallet.
        screen().findViewById(R.id.menuButton).performClick();
        ((NavigationView) screen().findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.showAllOpenOrders, 0);
        // The orders sheet is dismissed once it appears, before the drawer is opened again for the
        // wallet entry.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("KTOrdersFragment") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("KTOrdersFragment")).dismiss();
        screen().findViewById(R.id.menuButton).performClick();
        ((NavigationView) screen().findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.showWallet, 0);
        // The wallet entry puts a WalletRDV2Fragment into the root layout.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout) instanceof WalletRDV2Fragment);
    }

    /** The keys of the position calls that reached the stand-in since the last look. */
    private List<String> positionCalls() throws Exception {
        // ExchangeServer's private server field is read by reflection to reach the MockWebServer's
        // recorded requests.
        Field field = ExchangeServer.class.getDeclaredField("server");
        field.setAccessible(true);
        MockWebServer server = (MockWebServer) field.get(exchange);
        List<String> keys = new ArrayList<>();
        // takeRequest with a 0 ms timeout returns null as soon as no request is queued, so the
        // loop drains the requests since the last call. It keeps the api-key header of the
        // position paths only.
        for (RecordedRequest call; (call = server.takeRequest(0, TimeUnit.MILLISECONDS)) != null; ) {
            if (call.getPath().startsWith("/api/v1/position")) keys.add(call.getHeader("api-key"));
        }
        return keys;
    }

    /** Lets the app run until the stand-in gets no position call for 3 s, at most 30 s: the keys of the calls, null when they go on. */
    private List<String> positionCallsUntilQuiet() throws Exception {
        List<String> keys = new ArrayList<>();
        // Up to 10 looks of 120 steps, about 3 s each, so 30 s at most. The first look that finds
        // no call returns the keys collected so far.
        for (int look = 0; look < 10; look++) {
            waitFor(() -> false, 120);
            List<String> calls = positionCalls();
            if (calls.isEmpty()) return keys;
            keys.addAll(calls);
        }
        // Position calls that are still going after the 10 looks give null, which the caller
        // treats as polling.
        return null;
    }

    /** The position is asked for as the tab's sessions are built, not polled on; after a switch of accounts, with the new key. */
    @Test
    public void positionIsNotPolledAndASwitchedAccountsKeyIsUsed() throws Exception {
        // A user not signed in.
        AppSettings.getInstance().logout();
        reopenTradingTab();
        // A non-null result means the position calls stopped within 30 s after the tab was opened
        // anew, so they are not being polled.
        assertNotNull(positionCallsUntilQuiet());
        // The second account in use.
        exchange.addApiKey(KEY2, SECRET, "order");
        AppSettings settings = AppSettings.getInstance();
        settings.setApiKey(KEY2, 2, false);
        settings.setApiSecret(SECRET, 2, false);
        settings.setAccountId(2);
        reopenTradingTab();
        List<String> keys = positionCallsUntilQuiet();
        // A non-empty list shows that the tab asked for the position again. Every call carrying
        // KEY2 shows that none used account 1's key.
        assertFalse(keys.isEmpty());
        assertTrue(keys.toString(), keys.stream().allMatch(KEY2::equals));
    }

    /** The market shown, and the screen's start (its sessions are built several times over) done. */
    private void settle() throws InterruptedException {
        // Waits until the title names XBTUSD and a price is shown. The 120 steps after that, about
        // 3 s, let the repeated session builds end.
        await(() -> "XBTUSD".equals(text(R.id.marketTitle)) && !text(R.id.marketPrice).isEmpty());
        waitFor(() -> false, 120);
    }

    /** Confirms what the form asks before the order goes: a price warning, then the order. */
    private void confirmOrder() {
        // Handles at most two dialogs, the price warning and the order confirmation. The loop
        // stops early when no dialog is showing, so an order with no warning works as well.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // getLatestDialog can still return a dialog that has closed, so isShowing tells
            // whether a new one is waiting to be confirmed.
            if (dialog == null || !dialog.isShowing()) return;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** A limit buy under the market entered in the form and confirmed. */
    private void placeLimitOrder() throws Exception {
        settle();
        // The account's position, when it arrives, renews the form.
        retry(() -> {
            // 20000 is below the market near 30000, so the buy rests as an open order that
            // openOrders counts.
            type(R.id.priceField, "20000");
            type(R.id.amountField, "100");
            screen().findViewById(R.id.createOrderButton).performClick();
            confirmOrder();
        }, () -> openOrders() != 0);
        // Exactly one open order must result, which shows that no retried attempt placed a second
        // one.
        assertEquals(1, openOrders());
    }

    private RecyclerView orders() {
        return laidOut(screen().findViewById(R.id.ordersRecyclerView));
    }

    /** The list laid out on a phone's screen, so its rows are there to tap. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Measured exactly to 1080×1920. Without a measure and a layout the RecyclerView has no
        // children, and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void limitOrderFromTheFormReachesTheExchange() throws Exception {
        placeLimitOrder();
    }

    @Test
    public void marketSellFillsIntoAShortPositionWithItsTrade() throws Exception {
        settle();
        // A one-element array, so the lambda can store the confirmation text it sees for the
        // assertion after retry.
        String[] confirmation = {""};
        retry(() -> {
            ((TabLayout) screen().findViewById(R.id.createOrderTabLayout)).getTabAt(1).select();
            // Market, second of the exchange's order types.
            screen().findViewById(R.id.orderTypeButton).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
            type(R.id.amountField, "100");
            screen().findViewById(R.id.createOrderButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A renewed form may have dropped the entry: then no confirmation shows and the entry is made again.
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // A missing message view means the latest dialog is not the confirmation, and the
            // previous text is kept.
            if (message != null) confirmation[0] = message.getText().toString();
            confirmOrder();
        }, () -> positionFigure("currentQty") != 0);
        // A market sell of 100 opens a short of -100. The latest toast is given as the failure
        // message, so an app error shows in the report.
        assertEquals(ShadowToast.getTextOfLatestToast(), -100, positionFigure("currentQty"), 0);
        // The confirmation named the price a sell fills at, the best bid.
        assertTrue(confirmation[0], confirmation[0].contains("(about 29999.5 "));
        // A position update on the stream (another client sets the same leverage) renews the form, emptied, on the sell
        // side; with the main looper held, nothing fills it again before the Buy tab turns it to a buy.
        settle();
        MarketsTest.call(exchange, "POST", "/api/v1/position/leverage", "symbol=XBTUSD&leverage=0");
        Thread.sleep(1000);
        ((TabLayout) screen().findViewById(R.id.createOrderTabLayout)).getTabAt(0).select();
        // The button reading Buy shows that the Buy tab turned the renewed form into a buy.
        await(() -> text(R.id.createOrderButton).equals("Buy"));
        // A reduce-only stop market, entered again when a renewed form drops it, goes as a buy.
        retry(() -> {
            screen().findViewById(R.id.orderTypeButton).performClick();
            AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
            // The stop-market row is found by its label through position(chooser, name), not by an
            // index.
            types.getListView().performItemClick(null, position(types, "Stop market"), 0);
            // Clicked only when not already selected, so a repeated attempt does not turn
            // reduce-only off again.
            if (!screen().findViewById(R.id.reduceOnlyParam).isSelected()) screen().findViewById(R.id.reduceOnlyParam).performClick();
            type(R.id.stopField, "28250");
            type(R.id.amountField, "200");
            screen().findViewById(R.id.createOrderButton).performClick();
            confirmOrder();
        }, () -> openOrders() != 0);
        // The single open order must be the stop, with ordType Stop and side Buy as the Buy tab
        // set it.
        JsonObject stop = exchangeRows("/api/v1/order?open=true").get(0).getAsJsonObject();
        assertEquals("Stop", stop.get("ordType").getAsString());
        assertEquals("Buy", stop.get("side").getAsString());
        // The fill is on the market's last trades.
        await(() -> ((RecyclerView) screen().findViewById(R.id.lastTradesRecyclerView)).getAdapter().getItemCount() > 0);
        // A fill of the account on another market.
        MarketsTest.trade(exchange, "XBTUSDT", 1000);
        // The filled order is among the closed ones, at its fill price and with nothing to cancel, and its detail lists its own trade only.
        ((TabLayout) screen().findViewById(R.id.ordersTabLayout)).getTabAt(1).select();
        await(() -> orders().getAdapter().getItemCount() == 1);
        // The market sell's fill price is the best bid, 29999.5, for its 100 contracts.
        assertEquals("100 @ 29999.5", ((TextView) orders().getChildAt(0).findViewById(R.id.detailLabel)).getText().toString());
        // A filled order has no cancel button.
        assertEquals(View.GONE, orders().getChildAt(0).findViewById(R.id.actionButton).getVisibility());
        orders().getChildAt(0).performClick();
        // The detail dialog must show exactly three lines, so the other market's fill is not among
        // them.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().split("\n").length == 3);
    }

    /**
     * Reads a form field's inner EditText, the counterpart of type().
     */
    private String field(int id) {
        return ((EditText) screen().findViewById(id).findViewById(R.id.valueField)).getText().toString();
    }

    @Test
    public void formStepsThePriceAndSizesTheAmountToAShareOfTheBalance() throws Exception {
        settle();
        // The price steps by the market's tick; half of the balance gives an amount and its cost.
        retry(() -> {
            type(R.id.priceField, "20000");
            // One tap on the plus button adds one tick, so 20000 becomes 20000.5, a tick of 0.5.
            screen().findViewById(R.id.priceField).findViewById(R.id.addValueButton).performClick();
            // The second share option sizes the amount to half the balance, as the assertion below
            // checks.
            screen().findViewById(R.id.closeProfitOption2).performClick();
        }, () -> field(R.id.priceField).equals("20000.5") && !field(R.id.amountField).isEmpty() && !text(R.id.orderCostValue).isEmpty());
        // For example, an amount of 1000025 gives 1000025 / 20000.5 / 100 = 0.5. The assertion
        // allows a difference of up to 0.005.
        assertEquals("20000.5", field(R.id.priceField));
        // Half of the 1 XBT balance at the form's leverage (100): contracts of 1/price XBT each, about 0.5 × 20000.5 × 100.
        assertEquals(0.5, Double.parseDouble(field(R.id.amountField)) / 20000.5 / 100, 0.005);
    }

    @Test
    public void formOffersTheOrderTypesAndRefusesALimitOrderWithoutPrice() throws Exception {
        settle();
        // The form offers the exchange's order types.
        screen().findViewById(R.id.orderTypeButton).performClick();
        // The order-type list has six entries.
        assertEquals(6, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        // An empty price with an amount set. The form must refuse it with the price toast and send
        // nothing.
        type(R.id.priceField, "");
        type(R.id.amountField, "100");
        screen().findViewById(R.id.createOrderButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.price_empty_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, openOrders());
    }

    @Test
    public void openOrderIsListedAndCancelled() throws Exception {
        placeLimitOrder();
        // The account's open orders, asked for on their tab.
        ((TabLayout) screen().findViewById(R.id.ordersTabLayout)).getTabAt(0).select();
        await(() -> orders().getAdapter().getItemCount() == 1);
        // The row's action button cancels the order once the confirmation's positive button is
        // clicked.
        orders().getChildAt(0).findViewById(R.id.actionButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the server's open orders and the list on screen must empty.
        await(() -> openOrders() == 0);
        await(() -> orders().getAdapter().getItemCount() == 0);
    }

    @Test
    public void openOrderIsCancelledFromTheOrdersSheet() throws Exception {
        placeLimitOrder();
        // See all orders: the sheet lists the market's open order, and cancels it from its row.
        screen().findViewById(R.id.seeAllOrdersButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is the fragment tagged KTOrdersFragment. Its list is laid out before the row
        // is tapped.
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("KTOrdersFragment")).requireView();
        RecyclerView list = sheet.findViewById(R.id.ordersRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        laidOut(list).getChildAt(0).findViewById(R.id.actionButton).performClick();
        // On the sheet, the row's button cancels with no confirmation dialog to click.
        await(() -> openOrders() == 0 && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void openOrderIsEditedFromItsDetail() throws Exception {
        placeLimitOrder();
        ((TabLayout) screen().findViewById(R.id.ordersTabLayout)).getTabAt(0).select();
        await(() -> orders().getAdapter().getItemCount() == 1);
        // The order's detail, then its editor: a new price, confirmed, re-places the order.
        orders().getChildAt(0).performClick();
        // The detail dialog is ready once its neutral button, which opens the editor, is visible.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.priceContainer).findViewById(R.id.valueField)).setText("21000");
        // Confirms in the editor, then clicks the positive button of the dialog that follows.
        editor.findViewById(R.id.confirmButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A single open order at 21000 shows that the edit re-placed the order rather than adding
        // a second one.
        await(() -> {
            JsonArray open = exchangeRows("/api/v1/order?open=true");
            return open.size() == 1 && open.get(0).getAsJsonObject().get("price").getAsDouble() == 21000;
        });
    }

    @Test
    public void scalpingTabTradesInScalpingModeOnMarketsOpenToIt() throws Exception {
        // The scalping tab opens a trading form; its button turns the scalping mode on and shows it.
        Object trading = activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        // The fragment shown before is kept, to check that the scalping tab put a different one in
        // its place.
        activity.findViewById(R.id.scalpingMenuView).performClick();
        settle();
        assertNotSame(trading, activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout));
        View scalping = screen().findViewById(R.id.customOrderButton);
        scalping.performClick();
        // The button's selected state shows that the mode is on.
        await(scalping::isSelected);
        // A market not open to scalping refuses the order, and nothing is sent.
        ExchangeInfoItem market = ExchangeInfoCache.Companion.getInfoBySymbol("XBTUSD", "FUTURES");
        // The flag is set on the cached item for XBTUSD, the market open on the screen.
        market.setNotAvailableForScalping(true);
        String refused = activity.getString(R.string.scalping_manager_not_available);
        retry(() -> {
            type(R.id.priceField, "20000");
            type(R.id.amountField, "100");
            screen().findViewById(R.id.createOrderButton).performClick();
        }, () -> ShadowToast.showedToast(refused));
        assertTrue(ShadowToast.showedToast(refused));
        // The refusal must not have sent any order to the server.
        assertEquals(0, openOrders());
        // On a market open to it, the order goes.
        market.setNotAvailableForScalping(false);
        // placeLimitOrder settles and retries on its own and asserts exactly one open order.
        placeLimitOrder();
        // Scalping off: the button shows it, and the form's Buy and Sell tabs stay.
        scalping.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scalping.isSelected());
        // Tab 1, Sell, is still visible after scalping is turned off.
        assertEquals(View.VISIBLE, ((TabLayout) screen().findViewById(R.id.createOrderTabLayout)).getTabAt(1).view.getVisibility());
    }

    @Test
    public void leverageChangeReachesTheExchange() throws Exception {
        settle();
        // A session renewed meanwhile forgets the open leverage box.
        retry(() -> {
            screen().findViewById(R.id.marketPositionLeverageContainer).performClick();
            AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) box.findViewById(R.id.valueField)).setText("10");
            box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }, () -> positionFigure("leverage") == 10);
        // Leverage 10, read back from the server's position.
        assertEquals(10, positionFigure("leverage"), 0);
        // The controls show it, and the position the leverage isolated on the exchange: Cross, picked, goes back to cross.
        await(() -> text(R.id.marketPositionLeverageTitle).equals("10") && text(R.id.positionActionTitle).equals("Isolated"));
        // Row 1 of the margin list is Cross, which must set crossMargin back to true on the
        // server.
        screen().findViewById(R.id.positionActionButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        await(this::crossMargin);
    }

    private boolean crossMargin() {
        JsonObject position = position();
        // No position counts as cross margin, so the check already holds before any position
        // exists.
        return position == null || position.get("crossMargin").getAsBoolean();
    }

    @Test
    public void marginModeChangeReachesTheExchange() throws Exception {
        settle();
        // Isolated (the first option), picked again when a renewed session forgets the open box.
        retry(() -> {
            // Row 0 of the margin list is Isolated.
            screen().findViewById(R.id.positionActionButton).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        }, () -> !crossMargin());
        assertFalse(crossMargin());
    }

    /** The chart's indicator chooser, open on the trading tab. */
    private AlertDialog indicators() {
        screen().findViewById(R.id.showChooseIndicatorsViewButtonContainer).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private int position(AlertDialog chooser, String name) {
        // A linear search by each row's toString. A missing name fails the test with the name as
        // the message.
        for (int i = 0; i < chooser.getListView().getCount(); i++) {
            if (name.equals(chooser.getListView().getItemAtPosition(i).toString())) return i;
        }
        throw new AssertionError(name);
    }

    @Test
    public void chartIndicatorIsShownSavedLoadedAndReset() throws Exception {
        settle();
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // RSI checked: saved as shown, and the chart's lower pane draws it.
        AlertDialog chooser = indicators();
        // Checking RSI saves it in the indicator list as its id followed by true, and as the
        // indicator of the sub2 pane.
        chooser.getListView().performItemClick(null, position(chooser, "Relative Strength Index"), 0);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getChartIndicators().contains("RSI@tv-basicstudies,true"));
        assertEquals("RSI", settings.getChartIndicator("sub2", ""));
        // Loaded as saved (a loaded key takes a suffix), and saved again as it was.
        indicators().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // When loaded, the id gains a "---" suffix, so the pattern allows any text without commas
        // after it before ",true".
        assertTrue(settings.getChartIndicators().matches(".*RSI@tv-basicstudies---[^,]+,true.*"));
        assertEquals("RSI", settings.getChartIndicator("sub2", ""));
        // The reset saves every indicator hidden, and the pane is emptied.
        indicators().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No "true" is left anywhere in the saved list, and the sub2 pane reads empty.
        assertFalse(settings.getChartIndicators().contains("true"));
        assertEquals("", settings.getChartIndicator("sub2", ""));
    }
}
