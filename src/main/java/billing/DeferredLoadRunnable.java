/*
 * Deferred step that, when run, asks the DeferredLoad's purchase manager to load pending SKUs for
 * the DeferredLoad's subscriber, passing a DeferredLoadCallback that points back to this runnable.
 */
package billing;

import rx.Subscriber;

class DeferredLoadRunnable implements Runnable {

    final DeferredLoad deferredLoad;
    final Subscriber subscriber;

    DeferredLoadRunnable(DeferredLoad deferredLoad, Subscriber subscriber) {
        this.deferredLoad = deferredLoad;
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        deferredLoad.purchaseManager.loadPendingSkus(deferredLoad.subscriber, new DeferredLoadCallback(this));
    }
}
