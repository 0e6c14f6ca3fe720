/*
 * Runs on the purchase manager's main handler and starts the pump SKU details query. The results
 * go to a PumpSkuDetailsHandler that keeps a reference back to this runnable.
 */
package billing;

import rx.Subscriber;

class SkuQueryRunnable implements Runnable {

    final SkuDetailsOnSubscribe onSubscribe;
    final Subscriber subscriber;

    SkuQueryRunnable(SkuDetailsOnSubscribe onSubscribe, Subscriber subscriber) {
        this.onSubscribe = onSubscribe;
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        onSubscribe.purchaseManager.querySkuDetailsPump(onSubscribe.activity, new PumpSkuDetailsHandler(this));
    }
}
