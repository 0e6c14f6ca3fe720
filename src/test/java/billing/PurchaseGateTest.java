/*
 * Checks that PurchaseManager reports premium only while the test billing client lists a
 * subscription purchase. A buy through CoinsInteractor ends with an error and leaves the gate
 * closed. Restoring through loadWebAccount follows the purchases set with
 * BillingClient.setPurchasesForTest in both directions.
 */
package billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProduct;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;
import purchase.PurchaseCallback;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class PurchaseGateTest {

    private Activity activity;
    private PurchaseManager manager;

    /**
     * Nulls the AppSettings singleton, makes RxJava's IO scheduler run work at once on the calling
     * thread, and builds a started activity for the manager to use.
     */
    @Before
    public void setUp() throws Exception {
        // each test has its own application: the settings start over with it
        Field settings = AppSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), activity);
    }

    @After
    public void tearDown() {
        // Restores the RxJava hooks and empties the test purchase list, so the next test starts
        // with no subscription.
        RxJavaHooks.reset();
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS);
    }

    /**
     * Reloads the account state, then runs the main looper until idle so the result observed on
     * the main thread is delivered before isPremium is read. The callback itself is ignored.
     */
    private void restore() {
        manager.loadWebAccount(activity, (aux, error, connectivity) -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyEndsNotPurchasedAndGateStaysClosed() throws Exception {
        CoinStatus status = new CoinStatus();
        status.setSkuDetails(new SkuDetails("{\"productId\":\"copy_trading_subscription\",\"type\":\"subs\"}"));
        List<GenericError> results = new ArrayList<>();
        new CoinsInteractor().purchase(activity, activity, new CoinProduct(), status, new PurchaseCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(GenericError error) {
                results.add(error);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase reports a non-null error rather than success.
        assertNotNull(results.get(0));

        restore();
        assertFalse(manager.isPremium());
    }

    @Test
    public void purchaseOnTheStoreIsRestoredAndOpensGate() throws Exception {
        restore();
        assertFalse(manager.isPremium());

        // A purchase of copy_trading_subscription is now listed on the store; only the next
        // restore makes isPremium true.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"copy_trading_subscription\",\"purchaseState\":0}", "signature"));
        restore();
        assertTrue(manager.isPremium());

        // Calling this with no purchases empties the list again, and the next restore closes the
        // gate.
        BillingClient.setPurchasesForTest(BillingClient.SkuType.SUBS);
        restore();
        assertFalse(manager.isPremium());
    }
}
