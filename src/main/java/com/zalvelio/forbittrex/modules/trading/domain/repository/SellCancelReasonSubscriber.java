/*
 * Turns the outcome of translating a cancelled sell order's reason into one (null, GenericError)
 * pair on the wrapped SellResponseSubscriber's subscriber. Both onNext and onError emit that pair
 * and then complete the downstream, so the downstream ends on whichever arrives first.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import rx.Subscriber;

/**
 * Delivers a cancelled order's reason to the wrapped subscriber as an error. The translation is
 * used when it is non-empty; otherwise the untranslated reason is used.
 */
class SellCancelReasonSubscriber extends Subscriber<String> {
    final SellResponseSubscriber responseSubscriber;
    final String reason;

    SellCancelReasonSubscriber(SellResponseSubscriber subscriber, String reason) {
        this.responseSubscriber = subscriber;
        this.reason = reason;
    }

    /**
     * Nothing to do here: onNext and onError already complete the downstream.
     */
    public void onCompleted() {
    }

    /**
     * A failed translation still reaches the downstream, with the untranslated reason, and
     * completes it.
     */
    public void onError(Throwable e) {
        GenericError error = new GenericError();
        error.setMessage(reason);
        Pair pair = new Pair(null, error);
        responseSubscriber.subscriber.onNext(pair);
        responseSubscriber.subscriber.onCompleted();
    }

    public void onNext(String reasonTranslation) {
        String reasonMessage = reasonTranslation;
        // A null or empty translation falls back to the stored reason, so the error message
        // reflects the reason either way.
        if (reasonMessage == null || reasonMessage.isEmpty()) {
            reasonMessage = reason;
        }

        GenericError error = new GenericError();
        error.setMessage(reasonMessage);
        Pair pair = new Pair(null, error);
        responseSubscriber.subscriber.onNext(pair);
        responseSubscriber.subscriber.onCompleted();
    }
}
