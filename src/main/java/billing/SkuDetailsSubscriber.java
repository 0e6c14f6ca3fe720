/*
 * Second stage of the SKU chain: once the zipped pump and bot queries emit, it starts the
 * subscription SKU query with a SubscriptionSkuHandler, and an error ends the chain with a
 * GenericError.
 */
package billing;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

import rx.Subscriber;

class SkuDetailsSubscriber extends Subscriber {

    final PumpSkuDetailsHandler pumpHandler;

    SkuDetailsSubscriber(PumpSkuDetailsHandler pumpHandler) {
        this.pumpHandler = pumpHandler;
    }

    /**
     * Completion of the zip sends nothing to the original subscriber.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        pumpHandler.skuQueryRunnable.subscriber.onNext(new GenericError());
        pumpHandler.skuQueryRunnable.subscriber.onCompleted();
    }

    @Override
    public void onNext(Object obj) {
        handleSkuDetails((ArrayList) obj);
    }

    public void handleSkuDetails(ArrayList list) {
        pumpHandler.skuQueryRunnable.onSubscribe.purchaseManager.querySkuDetailsSubs(pumpHandler.skuQueryRunnable.onSubscribe.activity, new SubscriptionSkuHandler(this));
    }
}
