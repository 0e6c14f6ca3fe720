/*
 * Receives the translated cancel reason of a cancelled buy order and sends it, or the untranslated
 * fallback when the translation is null, empty or fails, as a (null, GenericError) Pair followed
 * by onCompleted to the BuyOrderSubscriber's downstream subscriber.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import rx.Subscriber;

class CancelReasonSubscriber extends Subscriber<String> {
    final BuyOrderSubscriber buyOrder;
    final String fallbackMessage;

    CancelReasonSubscriber(BuyOrderSubscriber buyOrder, String fallbackMessage) {
        this.buyOrder = buyOrder;
        this.fallbackMessage = fallbackMessage;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onNext(String translated) {
        emitCancelReason(translated);
    }

    @Override
    public void onError(Throwable throwable) {
        // A failed translation shows the fallback message instead
        emitCancelReason(null);
    }

    private void emitCancelReason(String missingOrTranslated) {
        // Both a null from onError and an empty translation choose fallbackMessage.
        String displayReason = (missingOrTranslated == null || missingOrTranslated.isEmpty())
                ? fallbackMessage
                : missingOrTranslated;
        GenericError xError = new GenericError();
        xError.setMessage(displayReason);
        Pair pair = new Pair(null, xError);
        buyOrder.subscriber.onNext(pair);
        buyOrder.subscriber.onCompleted();
    }
}
