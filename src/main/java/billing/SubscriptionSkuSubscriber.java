/*
 * Ends the subscription SKU chain in RxJava 1 by relaying its signals to an outer subscriber
 * reached through the handler's fields.
 */
package billing;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import rx.Subscriber;

/**
 * Last stage of the SKU load: ends the outer subscriber with null once the purchases are restored, or
 * with a GenericError.
 */
class SubscriptionSkuSubscriber extends Subscriber {

    final SubscriptionSkuHandler subscriptionHandler;

    SubscriptionSkuSubscriber(SubscriptionSkuHandler subscriptionHandler) {
        this.subscriptionHandler = subscriptionHandler;
    }

    /**
     * Follows the field chain anew on each call, so it reaches whatever subscriber is stored there
     * at that moment.
     */
    private Subscriber outer() {
        return subscriptionHandler.skuDetailsSubscriber.pumpHandler.skuQueryRunnable.subscriber;
    }

    @Override
    public void onCompleted() {
        outer().onCompleted();
    }

    @Override
    public void onError(Throwable throwable) {
        // The error is sent as an item rather than through onError, so the outer subscriber gets a
        // GenericError value and then a normal completion.
        outer().onNext(new GenericError());
        outer().onCompleted();
    }

    @Override
    public void onNext(Object results) {
        outer().onNext(null);
    }
}
