/*
 * Emits the final result for a cancelled close-position order on behalf of ClosePositionCallback,
 * using the translated cancel text when one arrives and the original text otherwise. Every path
 * emits a (null, error) pair to that callback's subscriber and then completes it.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import rx.Subscriber;

class ClosePositionRetryCallback extends Subscriber {
    private final ClosePositionCallback callback;
    private final String errorMessage;

    ClosePositionRetryCallback(ClosePositionCallback callback, String errorMessage) {
        this.callback = callback;
        this.errorMessage = errorMessage;
    }

    /**
     * Nothing to do here, because each path already completes the downstream subscriber.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        GenericError error = new GenericError();
        error.setMessage(errorMessage);
        callback.subscriber.onNext(new Pair<>(null, error));
        callback.subscriber.onCompleted();
    }

    @Override
    public void onNext(Object o) {
        handleErrorMessage((String) o);
    }

    /**
     * Also called directly with null when no translation observable exists, which selects the
     * original message.
     */
    public void handleErrorMessage(String encodedError) {
        //Use the translation if one came back, else the original message
        if (encodedError == null || encodedError.isEmpty()) {
            encodedError = errorMessage;
        }

        GenericError error = new GenericError();
        error.setMessage(encodedError);
        callback.subscriber.onNext(new Pair<>(null, error));
        callback.subscriber.onCompleted();
    }
}
