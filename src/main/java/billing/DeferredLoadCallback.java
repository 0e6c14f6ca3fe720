/*
 * Result forwarder for the deferred load: it emits one result to the runnable's subscriber, then
 * completes it.
 */
package billing;

class DeferredLoadCallback extends PurchaseManager.ResultForwarder {

    DeferredLoadCallback(DeferredLoadRunnable runnable) {
        super(runnable.subscriber, true);
    }
}
