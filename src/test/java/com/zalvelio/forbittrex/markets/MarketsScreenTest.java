/*
 * Runs the markets screens against a local ExchangeServer. start clears shared state, registers an
 * API key, makes trades so markets differ in volume and sets a price, and only then launches the
 * main screen, so the first loads see that data. Lists fill from background loads delivered on the
 * main thread, so awaitRows polls the looper until the adapter holds the expected rows. It then
 * lays the list out so its rows exist as child views. Picks are checked through a new
 * PurchaseManager, which reads the selected market back apart from the screen.
 */
package com.zalvelio.forbittrex.markets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.settings.AppSettings;
import app.settings.Singletons;
import billing.PurchaseManager;
import exchange.ExchangeServer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** J7 and J8 from the app's start on the exchange stand-in: the markets tab, its ranking and the market search. */
@RunWith(RobolectricTestRunner.class)
public class MarketsScreenTest {

    private ExchangeServer exchange;
    private MainRDActivity activity;

    @Before
    public void start() throws Exception {
        Singletons.reset();
        // OrdersRepository keeps a static instance, and clearing it by reflection keeps one left
        // by an earlier test from being reused.
        Field repository = OrdersRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        exchange = ExchangeServer.start();
        // The same key and secret MarketsTest.call signs with, so calls made through it and the
        // settings in the orders test match this account.
        exchange.addApiKey("abcdefghijklmnopqrstuvwx", "0123456789abcdef0123456789abcdef0123456789abcdef", "order");
        // Trades of 100 and 3000 give XBTUSD and XBTUSDT different volumes, which decide their
        // ranking.
        MarketsTest.trade(exchange, "XBTUSD", 100);
        MarketsTest.trade(exchange, "XBTUSDT", 3000);
        exchange.setPrice("XBTUSDT", 31500);
        activity = (MainRDActivity) AppStart.launch().get();
    }

    @After
    public void stop() throws Exception {
        AppStart.close();
        exchange.stop();
    }

    /** Lets the main thread run until the list holds count rows. */
    private static RecyclerView awaitRows(View root, int count) throws InterruptedException {
        RecyclerView list = null;
        // Up to 200 rounds of 25 ms, about five seconds: each round idles the main looper to
        // deliver results, then sleeps so the background load can progress.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = root.findViewById(R.id.marketsList);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count) break;
            Thread.sleep(25);
        }
        // Measured and laid out at a fixed 1080 by 1920 so the RecyclerView creates its row views;
        // without layout, getChildAt finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // If the count never arrived, this fails showing the count that was reached.
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private Fragment ranking() {
        // The markets tab's fragment sits in rootLayout and its pages are child fragments; the
        // ranking page is the one whose view has the search button.
        Fragment markets = activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        for (Fragment page : markets.getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().findViewById(R.id.searchMarketButton) != null) return page;
        }
        throw new AssertionError("no ranking page");
    }

    @Test
    public void marketsTabRanksTheExchangesMarketsByVolumeAndOpensTradingOnThePickedOne() throws Exception {
        activity.findViewById(R.id.marketsMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = awaitRows(ranking().getView(), 3);

        // XBTUSDT's 3000 traded outranks XBTUSD's 100, and XBT-USDT, with no trade in this setup,
        // comes last.
        assertEquals("1", text(list, 0, R.id.ranking_order));
        assertEquals("XBTUSDT-USDT", text(list, 0, R.id.currency));
        // The price shows the setPrice value with two decimals and the quote currency.
        assertEquals("31500.00 USDT", text(list, 0, R.id.price));
        assertEquals("+5.00%", text(list, 0, R.id.priceIncrement));
        assertEquals("XBTUSD-USD", text(list, 1, R.id.currency));
        assertEquals("XBT-USDT", text(list, 2, R.id.currency));

        View screen = activity.getSupportFragmentManager().findFragmentById(R.id.rootLayout).getView();
        screen.findViewById(R.id.menuButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Menu drawer = ((NavigationView) screen.findViewById(R.id.navView)).getMenu();
        // The markets screen's drawer shows the alerts entry and hides the hodl one.
        assertTrue(drawer.findItem(R.id.marketsAlerts).isVisible());
        assertFalse(drawer.findItem(R.id.hodlAdd).isVisible());

        // Row 1 is XBTUSD, and picking it switches to trading with XBTUSD as the FUTURES market.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.tradingMenuView).isSelected());
        assertEquals("XBTUSD", new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), activity).getSelectedMarketSummary("FUTURES").getSymbol());
    }

    /** J7: the orders tab names each order's market. */
    @Test
    public void ordersTabNamesEachOrdersMarket() throws Exception {
        // A sell at 36000, above the 31500 set in start and signed with the account's key, gives
        // the orders tab one order to show.
        MarketsTest.call(exchange, "POST", "/api/v1/order", "symbol=XBTUSDT&side=Sell&orderQty=3000&price=36000");
        AppSettings settings = AppSettings.getInstance();
        // The same key and secret go into AppSettings so the app reads this account's orders.
        settings.setApiKey("abcdefghijklmnopqrstuvwx", 1, false);
        settings.setApiSecret("0123456789abcdef0123456789abcdef0123456789abcdef", 1, false);
        activity.findViewById(R.id.marketsMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView orders = activity.findViewById(R.id.ordersRecyclerView);
        // The same polling as awaitRows, for a list looked up only once.
        for (int i = 0; i < 200 && (orders.getAdapter() == null || orders.getAdapter().getItemCount() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        orders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        orders.layout(0, 0, 1080, 1920);
        assertEquals("XBTUSDT", text(orders, 0, R.id.marketLabel));
    }

    /** J8: the favourites that the order form opens list the favourite market only, and say when a text matches none. */
    @Test
    public void favouritesAreListedFromTheOrderForm() throws Exception {
        // Marked favourite under FUTURES before the order form opens.
        MarketsTest.toggleFavourite(activity, "XBTUSDT");
        // The form opens on XBTUSD, yet the favourites list must hold only XBTUSDT, not the form's
        // own market.
        activity.openOrderForm("XBTUSD", "USD");
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.orderFormFavoritesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("FavoritesFragment").getView();
        RecyclerView list = awaitRows(sheet, 1);
        assertEquals("XBTUSDT", text(list, 0, R.id.symbol));

        ((EditText) sheet.findViewById(R.id.searchField)).setText("eth");
        awaitRows(sheet, 0);
        assertTrue(sheet.findViewById(R.id.searchEmptyLabel).isShown());
    }

    @Test
    public void searchNarrowsTheMarketsAsTheNameIsTyped() throws Exception {
        activity.findViewById(R.id.marketsMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ranking().getView().findViewById(R.id.searchMarketButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search sheet is a child of the ranking page, not of the activity.
        View sheet = ranking().getChildFragmentManager().findFragmentByTag("KTTradingSearchMarketFragment").getView();
        awaitRows(sheet, 3);

        ((EditText) sheet.findViewById(R.id.searchField)).setText("xbt_");
        RecyclerView list = awaitRows(sheet, 1);
        assertEquals("XBT/USDT", text(list, 0, R.id.symbol));
        assertEquals("Bitcoin", text(list, 0, R.id.currencyName));
        // 30000 is what the search shows for XBT_USDT; setPrice in start changed only XBTUSDT.
        assertEquals("30000", text(list, 0, R.id.price));

        list.getChildAt(0).findViewById(R.id.selectButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.tradingMenuView).isSelected());
        // A search pick is stored under EXCHANGE, while the ranking pick in the first test is
        // stored under FUTURES.
        assertEquals("XBT_USDT", new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), activity).getSelectedMarketSummary("EXCHANGE").getSymbol());
    }
}
