/*
 * Entry point of the SKU details observable. Each subscription checks billing readiness and the
 * store connection, then posts a SkuQueryRunnable to the purchase manager's main handler to start
 * the query chain.
 */
package billing;

import android.app.Activity;

import rx.Observable;
import rx.Subscriber;

class SkuDetailsOnSubscribe implements Observable.OnSubscribe {

    final Activity activity;
    final PurchaseManager purchaseManager;

    SkuDetailsOnSubscribe(PurchaseManager purchaseManager, Activity activity) {
        this.purchaseManager = purchaseManager;
        this.activity = activity;
    }

    @Override
    public void call(Object obj) {
        loadSkuDetails((Subscriber) obj);
    }

    public void loadSkuDetails(Subscriber subscriber) {
        // When billing or the store is not ready, the subscriber receives null rather than an
        // error, and then completes.
        if (!purchaseManager.isBillingReady() || !purchaseManager.isStoreConnected()) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }

        PurchaseManager.getMainHandler(purchaseManager).post(new SkuQueryRunnable(this, subscriber));
    }
}
