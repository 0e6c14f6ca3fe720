/*
 * Turns the margin-balance response into an APIKeyStatus for the subscriber held by CheckApiKey,
 * reusing that parent's status code and message.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import com.zalvelio.forbittrex.modules.settings.domain.model.APIKeyStatus;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBalanceResponse;

import retrofit2.Response;

import rx.Subscriber;

class CheckApiKeyCallback extends Subscriber {
    final CheckApiKey parent;
    final Subscriber downstream;

    CheckApiKeyCallback(CheckApiKey parent, Subscriber downstream) {
        this.parent = parent;
        this.downstream = downstream;
    }

    /**
     * Left empty because onNext and onError each complete the downstream themselves.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        // A failed request is reported as a false status rather than as an error, so the
        // downstream never sees onError from this path.
        this.downstream.onNext(new APIKeyStatus(parent.statusCode, parent.statusMessage, false));
        this.downstream.onCompleted();
    }

    @Override
    public void onNext(Object obj) {
        onNext((Response) obj);
    }

    public void onNext(Response<BMXBalanceResponse> response) {
        Boolean valueOf = Boolean.valueOf(false);
        // Retrofit gives a null body for unsuccessful HTTP responses, so those responses also end
        // up false.
        BMXBalanceResponse bMXBalanceResponse = (BMXBalanceResponse) response.body();
        // The key is valid when the balance request returns no error
        if (!(bMXBalanceResponse == null || bMXBalanceResponse.getError() != null)) {
            valueOf = Boolean.valueOf(true);
        }
        this.downstream.onNext(new APIKeyStatus(parent.statusCode, parent.statusMessage, valueOf.booleanValue()));
        this.downstream.onCompleted();
    }
}
