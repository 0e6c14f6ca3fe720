/*
 * Checks the three conditions the trading switch on the settings screen requires: a signed-in
 * user, a subscription and no maintenance flag. Each test sets some of them through the Firebase
 * sign-in, the BillingClient test hook and the shared preferences, then clicks the switch through
 * turnTradingOn. A refusal must leave both the switch and the setting off and show the matching
 * message in a dialog. IO work runs on the immediate scheduler so that it ends inside each click.
 * tearDown resets the Rx hooks and empties the test subscriptions so that nothing carries over to
 * the next test.
 */
package com.zalvelio.forbittrex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.zalvelio.forbittrex.AppStart;
import com.zalvelio.forbittrex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.AppSettings;
import app.settings.Singletons;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The gate of the settings' trading switch (order push notifications): logged in, premium, no maintenance. */
@RunWith(RobolectricTestRunner.class)
public class SettingsGatesTest {

    private Activity activity;

    @Before
    public void start() throws Exception {
        Singletons.reset();
        // Makes every Rx io() schedule run at once on the calling thread, so the purchase restore
        // and the gate checks are done by the time idle() returns.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        AppStart.close();
        RxJavaHooks.reset();
        // Called with no purchase, so the subscription list set by subscribe() is emptied before
        // the next test.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS);
    }

    private void signIn() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("trader@example.com", "secret");
    }

    /**
     * Registers one subscription purchase of copy_trading_subscription with purchaseState 0, which
     * the app picks up when it restores purchases.
     */
    private void subscribe() throws Exception {
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"copy_trading_subscription\",\"purchaseState\":0}", "signature"));
    }

    /** Opens the settings (which restores the purchases of a signed-in user) and turns the switch on. */
    private CompoundButton turnTradingOn() {
        // Launches the app only when the test has not already done so, keeping any activity the
        // test launched itself.
        if (activity == null) activity = AppStart.launch().get();
        activity.findViewById(R.id.settingsMenuView).performClick();
        SettingsTest.idle();
        CompoundButton tradingSwitch = activity.findViewById(R.id.ordersPushNotificationsSwitch);
        tradingSwitch.performClick();
        SettingsTest.idle();
        return tradingSwitch;
    }

    /**
     * A refusal must leave the switch unchecked and AppSettings with trading off, and it must show
     * the given string as the latest dialog's message.
     */
    private void assertRefused(CompoundButton tradingSwitch, int message) {
        assertFalse(tradingSwitch.isChecked());
        assertFalse(AppSettings.getInstance().isTradingEnabled());
        assertEquals(activity.getString(message), SettingsTest.dialogMessage());
    }

    @Test
    public void refusedWhenLoggedOutEvenWithASubscription() throws Exception {
        subscribe();
        // The app is launched here rather than in turnTradingOn, so premium can be checked before
        // the settings are opened.
        activity = AppStart.launch().get();
        SettingsTest.idle();
        // restored at the start, before the store or the settings are opened
        assertTrue(AppSettings.getInstance().isPremium());

        // Premium alone is not enough: with no sign-in, the same premium-feature message is shown.
        assertRefused(turnTradingOn(), R.string.filled_orders_premium_feature_error);
    }

    @Test
    public void refusedWhenLoggedInWithoutASubscription() {
        signIn();
        assertRefused(turnTradingOn(), R.string.filled_orders_premium_feature_error);
    }

    @Test
    public void refusedDuringMaintenance() throws Exception {
        signIn();
        subscribe();
        // the backend's maintenance flag, as it hands it out
        RuntimeEnvironment.getApplication().getSharedPreferences("my_user_plain_prefs.xml", 0)
                .edit().putBoolean("service_maintenance", true).apply();
        // The maintenance message takes precedence even for a user who is signed in and
        // subscribed.
        assertRefused(turnTradingOn(), R.string.filled_orders_service_maintenance_error);
    }

    @Test
    public void acceptedWhenLoggedInAndSubscribed() throws Exception {
        signIn();
        subscribe();
        CompoundButton tradingSwitch = turnTradingOn();
        assertTrue(tradingSwitch.isChecked());
        assertTrue(AppSettings.getInstance().isTradingEnabled());
    }
}
