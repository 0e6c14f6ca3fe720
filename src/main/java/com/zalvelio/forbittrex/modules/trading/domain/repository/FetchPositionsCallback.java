/*
 * Receives the positions response for FetchPositions and forwards it unchanged. It stores the
 * response in the repository, with the current time in seconds, only when the parent request was
 * an updateCache one.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import retrofit2.Response;

import rx.Subscriber;

class FetchPositionsCallback extends Subscriber {
    final FetchPositions parent;
    final Subscriber downstream;

    FetchPositionsCallback(FetchPositions parent, Subscriber downstream) {
        this.parent = parent;
        this.downstream = downstream;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        // Errors are replaced by the last stored response, which may be stale or null.
        this.downstream.onNext(OrdersRepository.getLastResponse2(this.parent.repository));
        this.downstream.onCompleted();
    }

    @Override
    public void onNext(Object obj) {
        onNext((Response) obj);
    }

    public void onNext(Response response) {
        OrdersRepository.processResponse(this.parent.repository, response);
        // Filtered single-symbol responses are not stored, so this callback only stores responses
        // from unfiltered requests.
        if (this.parent.updateCache) {
            OrdersRepository.setMarketsResponse(this.parent.repository, response);
            OrdersRepository.setLastMessageTime2(this.parent.repository, System.currentTimeMillis() / 1000);
        }
        this.downstream.onNext(response);
        this.downstream.onCompleted();
    }
}
