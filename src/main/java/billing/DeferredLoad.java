/*
 * Observable source that defers the load onto the manager's main handler, keeping the subscriber
 * for the runnable it posts.
 */
package billing;

import rx.Observable;
import rx.Subscriber;

/**
 * Loads the SKU details and the purchases of the products found when subscribed; the load runs on the
 * manager's main handler.
 */
class DeferredLoad implements Observable.OnSubscribe {

    final PurchaseManager purchaseManager;
    Subscriber subscriber;

    DeferredLoad(PurchaseManager purchaseManager) {
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void call(Object obj) {
        subscriber = (Subscriber) obj;
        // Posting means subscribe returns before any work, and the load runs on the main looper
        // whatever thread subscribed.
        PurchaseManager.getMainHandler(purchaseManager).post(new DeferredLoadRunnable(this, subscriber));
    }
}
