/*
 * Emits the translated form of a sell error message to the downstream subscriber of the
 * SellResponseSubscriber that created it, as a Pair with a null result, then completes that
 * subscriber. A null or empty translation, or a failed translation, falls back to the original
 * text.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import rx.Subscriber;

class TranslateErrorSubscriber extends Subscriber<String> {
    final SellResponseSubscriber responseSubscriber;
    final String originalText;

    TranslateErrorSubscriber(SellResponseSubscriber subscriber, String originalText) {
        this.responseSubscriber = subscriber;
        this.originalText = originalText;
    }

    /**
     * onNext and onError already complete the downstream subscriber, so nothing is done here.
     */
    public void onCompleted() {
    }

    public void onError(Throwable e) {
        GenericError error = new GenericError();
        error.setMessage(originalText);
        Pair pair = new Pair(null, error);
        responseSubscriber.subscriber.onNext(pair);
        responseSubscriber.subscriber.onCompleted();
    }

    public void onNext(String translatedText) {
        String errorMessage = translatedText;
        if(translatedText == null || translatedText.isEmpty()) {
            errorMessage = this.originalText;
        }

        GenericError error = new GenericError();
        error.setMessage(errorMessage);
        Pair pair = new Pair(null, error);
        this.responseSubscriber.subscriber.onNext(pair);
        this.responseSubscriber.subscriber.onCompleted();
    }
}
