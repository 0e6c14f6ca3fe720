package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import rx.Subscriber;

/**
 * Receives the translated error message of a buy order that returned no body
 * and emits it via the outer BuyOrderSubscriber's subscriber, falling back to
 * the original message when the translation is empty or fails.
 */
class ErrorMessageSubscriber extends Subscriber<String> {
    final BuyOrderSubscriber buyOrder;
    final String fallbackMessage;

    ErrorMessageSubscriber(BuyOrderSubscriber buyOrder, String fallbackMessage) {
        this.buyOrder = buyOrder;
        this.fallbackMessage = fallbackMessage;
    }

    /**
     * Left empty because each onNext or onError already completes the outer subscriber.
     */
    @Override
    public void onCompleted() {}

    @Override
    public void onNext(String translated) {
        emitErrorMessage(translated);
    }

    @Override
    public void onError(Throwable throwable) {
        // A failed translation shows the original message
        emitErrorMessage(null);
    }

    /**
     * Always emits a null order with the error and then completes the outer subscriber.
     */
    private void emitErrorMessage(String missingOrTranslated) {
        String displayError = (missingOrTranslated == null || missingOrTranslated.isEmpty())
                ? fallbackMessage
                : missingOrTranslated;
        GenericError xError = new GenericError();
        xError.setMessage(displayError);
        Pair pair = new Pair(null, xError);
        buyOrder.subscriber.onNext(pair);
        buyOrder.subscriber.onCompleted();
    }
}
