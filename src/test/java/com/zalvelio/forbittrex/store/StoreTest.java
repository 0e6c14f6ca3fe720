/*
 * Exercises the store tab, with products, purchases and buys driven through the BillingClient test
 * hooks. start() resets the singletons, makes Rx IO run at once and launches the app. Each test
 * sets SKU details or purchases, opens the store, and reads the price and button views. stop()
 * clears the purchases and SKU details so they do not carry over to the next test. The tests cover
 * products with no details, a buy that ends in an error dialog with premium still off, a bot pack
 * that requires the bot first, and a stored subscription that shows as bought and turns premium
 * on.
 */
package com.zalvelio.forbittrex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.settings.SettingsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.settings.AppSettings;
import app.settings.Singletons;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** J30 and J31 from the store tab: the products, unpaid on the billing stand-in, and the copy-trading gate. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private Activity main;

    @Before
    public void start() throws Exception {
        Singletons.reset();
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        main = AppStart.launch().get();
    }

    @After
    public void stop() {
        AppStart.close();
        RxJavaHooks.reset();
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS);
        BillingClient.setSkuDetailsForTest();
    }

    /**
     * Clicking the store tab again reloads it, so a test can change the SKU details and open the
     * store a second time to see them.
     */
    private void openStore() {
        main.findViewById(R.id.storeMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds SKU details for the given id and type at a fixed price of €4.99 in EUR, the text the
     * price assertions expect.
     */
    private static SkuDetails onSale(String sku, String type) throws Exception {
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"€4.99\",\"price_currency_code\":\"EUR\"}");
    }

    private String price(int priceButton) {
        return ((TextView) main.findViewById(priceButton)).getText().toString();
    }

    @Test
    public void theProductsAreListedUnpaidAndABuyEndsNotPurchasedWithTheGateClosed() throws Exception {
        openStore();
        // With no SKU details set, the price reads N/A and the buy button does not take clicks.
        assertEquals("N/A", price(R.id.copyExpertsPriceButton));
        assertFalse(main.findViewById(R.id.copyExpertsPurchaseButton).isClickable());

        // All four products are offered, both subscriptions and in-app items, so every card has
        // its details when the store is opened again.
        BillingClient.setSkuDetailsForTest(onSale("copy_trading_subscription", "subs"), onSale("orders_notif_enabled", "subs"),
                onSale("pump_enabled", "inapp"), onSale("trading_bot_pack1_enabled", "inapp"));
        openStore();
        assertEquals("€4.99", price(R.id.copyExpertsPriceButton));
        assertTrue(main.findViewById(R.id.copyExpertsPurchaseButton).isShown());

        // The buy ends in an error dialog. The buy button stays, the bought button stays hidden,
        // and premium stays off.
        main.findViewById(R.id.copyExpertsPurchaseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertTrue(error.isShowing());
        assertTrue(main.findViewById(R.id.copyExpertsPurchaseButton).isShown());
        assertFalse(main.findViewById(R.id.copyExpertsPurchasedButton).isShown());
        assertFalse(AppSettings.getInstance().isPremium());
    }

    @Test
    public void theTradingBotAndItsPackAreSoldOnTheirCardsInApp() throws Exception {
        BillingClient.setSkuDetailsForTest(onSale("pump_enabled", "inapp"), onSale("trading_bot_pack1_enabled", "inapp"));
        // Opens the store, then tab 2 of the purchase types, which holds the trading bot and its
        // pack.
        openStore();
        ((TabLayout) main.findViewById(R.id.purchaseTypeTabLayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.findViewById(R.id.selreTroPurchaseButton).isShown());
        assertEquals("€4.99", price(R.id.selreTroPriceButton));
        ViewGroup pack = main.findViewById(R.id.tbEP1Body);
        assertTrue(pack.findViewById(R.id.tbEP1PurchaseButton).isShown());
        assertEquals("€4.99", price(R.id.tbEP1PriceButton));

        // the pack asks for the bot first; the bot's Buy reaches billing, which answers unpaid
        pack.findViewById(R.id.tbEP1PurchaseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pack's buy is refused with the bot-needed message before any billing takes place.
        assertEquals(main.getString(R.string.store_tb_pack1_trading_bot_needed), SettingsTest.dialogMessage());
        Dialog botNeeded = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.selreTroPurchaseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog different from the bot-needed one shows that the bot's own buy brought up a new
        // one: the billing answer.
        assertNotSame(botNeeded, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.findViewById(R.id.selreTroPurchasedButton).isShown());
    }

    @Test
    public void aPurchaseSetOnTheStoreShowsBoughtAndOpensTheGate() throws Exception {
        // A stored copy-trading subscription with purchaseState 0, read when the store is opened.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"copy_trading_subscription\",\"purchaseState\":0}", "signature"));
        openStore();

        assertTrue(main.findViewById(R.id.copyExpertsPurchasedButton).isShown());
        assertFalse(main.findViewById(R.id.copyExpertsPurchaseButton).isShown());
        // The stored purchase alone is enough to turn premium on, with no buy made.
        assertTrue(AppSettings.getInstance().isPremium());
    }
}
