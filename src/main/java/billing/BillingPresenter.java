/*
 * Presenter that passes its subscribe and observe schedulers to the base class and keeps the
 * context, two SKU detail slots, a main-thread handler and a subscription group for subscription
 * and purchase flows started from an Activity.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;

import purchase.PurchaseCallback;
import callback.SubscriptionCallback;

import base.BasePresenter;

import rx.Scheduler;
import rx.subscriptions.CompositeSubscription;

public class BillingPresenter extends BasePresenter {
    private Context context;
    private SkuDetails skuDetails = null, otherSkuDetails = null;
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread builds
     * the presenter.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Collects Rx subscriptions so they can be unsubscribed together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public BillingPresenter(Scheduler subscribeScheduler, Scheduler observeScheduler, Context context) {
        super(subscribeScheduler, observeScheduler);
        this.context = context;
    }

    public void launchSubscription(Activity activity, SubscriptionCallback subscriptionCallback) {

    }

    public void launchPurchase(Activity activity, PurchaseCallback purchaseCallback) {

    }
}
