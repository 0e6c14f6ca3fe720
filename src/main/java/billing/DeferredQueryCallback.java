/*
 * Forwards one query result to the runnable's subscriber and completes the stream after it.
 */
package billing;

class DeferredQueryCallback extends PurchaseManager.ResultForwarder {

    DeferredQueryCallback(DeferredQueryRunnable runnable) {
        super(runnable.subscriber, true);
    }
}
