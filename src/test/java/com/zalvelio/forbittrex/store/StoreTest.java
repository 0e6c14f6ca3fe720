package com.zalvelio.forbittrex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;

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

    private void openStore() {
        main.findViewById(R.id.storeMenuView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SkuDetails onSale(String sku, String type) throws Exception {
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"€4.99\",\"price_currency_code\":\"EUR\"}");
    }

    private String price() {
        return ((TextView) main.findViewById(R.id.copyExpertsPriceButton)).getText().toString();
    }

    @Test
    public void theProductsAreListedUnpaidAndABuyEndsNotPurchasedWithTheGateClosed() throws Exception {
        openStore();
        assertEquals("N/A", price());
        assertFalse(main.findViewById(R.id.copyExpertsPurchaseButton).isClickable());

        BillingClient.setSkuDetailsForTest(onSale("copy_trading_subscription", "subs"), onSale("orders_notif_enabled", "subs"),
                onSale("pump_enabled", "inapp"), onSale("trading_bot_pack1_enabled", "inapp"));
        openStore();
        assertEquals("€4.99", price());
        assertTrue(main.findViewById(R.id.copyExpertsPurchaseButton).isShown());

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
    public void aPurchaseSetOnTheStoreShowsBoughtAndOpensTheGate() throws Exception {
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"copy_trading_subscription\",\"purchaseState\":0}", "signature"));
        openStore();

        assertTrue(main.findViewById(R.id.copyExpertsPurchasedButton).isShown());
        assertFalse(main.findViewById(R.id.copyExpertsPurchaseButton).isShown());
        assertTrue(AppSettings.getInstance().isPremium());
    }
}
