/*
 * Observable source that posts the deferred query onto the manager's main handler, together with
 * the subscriber it was given.
 */
package billing;

import rx.Observable;
import rx.Subscriber;

/**
 * Queries the pump purchase when subscribed; the query runs on the manager's main handler.
 */
class DeferredQuery implements Observable.OnSubscribe {

    final PurchaseManager purchaseManager;
    Subscriber subscriber;

    DeferredQuery(PurchaseManager purchaseManager) {
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void call(Object obj) {
        subscriber = (Subscriber) obj;
        // Posting defers the query to the main looper, so it never runs on the subscribing
        // thread's stack.
        PurchaseManager.getMainHandler(purchaseManager).post(new DeferredQueryRunnable(this, subscriber));
    }
}
