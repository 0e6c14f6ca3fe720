/*
 * Deferred step that, when run, starts the purchase manager's pump buy flow for the
 * DeferredQuery's subscriber, passing a DeferredQueryCallback that points back to this runnable.
 */
package billing;

import rx.Subscriber;

class DeferredQueryRunnable implements Runnable {

    final DeferredQuery deferredQuery;
    final Subscriber subscriber;

    DeferredQueryRunnable(DeferredQuery deferredQuery, Subscriber subscriber) {
        this.deferredQuery = deferredQuery;
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        deferredQuery.purchaseManager.buyWithPumpFlow(deferredQuery.subscriber, new DeferredQueryCallback(this));
    }
}
