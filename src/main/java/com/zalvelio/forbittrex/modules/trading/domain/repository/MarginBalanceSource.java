/*
 * When subscribed, sends a signed GET for the account's margin and passes the response and the
 * downstream subscriber to BalanceCallback. It ends early with a null value and an empty
 * GenericError when the key or secret is missing or the repository's isConnected flag is set.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBalanceResponse;

import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.settings.AppSettings;

class MarginBalanceSource implements Observable.OnSubscribe {
    final OrdersRepository repository;
    final String apiKey;
    final String apiSecret;
    final int accountIndex;

    MarginBalanceSource(OrdersRepository repository, String apiKey, String apiSecret, int accountIndex) {
        this.repository = repository;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.accountIndex = accountIndex;
    }

    public void fetchMarginBalance(Subscriber<? super Object> subscriber) {
        if (apiKey == null || apiKey.isEmpty() || apiSecret == null || apiSecret.isEmpty()) {
            subscriber.onNext(new Pair<>(null, new GenericError()));
            subscriber.onCompleted();
            return;
        }
        // Here that flag yields an empty GenericError, not the ERROR_CODE_0429 that
        // CurrencyBalanceSource sends for the same flag.
        if (OrdersRepository.isConnected(this.repository)) {
            subscriber.onNext(new Pair<>(null, new GenericError()));
            subscriber.onCompleted();
            return;
        }
        OrdersRepository.handleErrorCount(this.repository, 1);
        String nonce = String.valueOf((System.currentTimeMillis() / 1000) + 100);
        // The signed string is method, path and nonce without a query, matching the URL below,
        // which carries no query either.
        String signature = OrdersRepository.signHmacSha256("GET/api/v1/user/margin" + nonce, this.apiSecret);
        AppSettings settings = AppSettings.getInstance(OrdersRepository.getContext(this.repository));
        String url = settings.isTestnet() ? "https://testnet.bitmex.com/api/v1/user/margin"
                : "https://www.bitmex.com/api/v1/user/margin";
        Observable<Response<BMXBalanceResponse>> observable = this.repository.getApiService()
                .getMarginBalance(nonce, this.apiKey, signature, url)
                .delaySubscription(OrdersRepository.getPendingCount(this.repository) * 1000, TimeUnit.MILLISECONDS);
        if (observable != null) {
            // The request is delayed one second per pending count, runs on the io scheduler, and
            // its result is observed on the Android main thread.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BalanceCallback(this, subscriber));
        } else {
            subscriber.onNext(new Pair<>(null, new GenericError()));
            subscriber.onCompleted();
        }
    }

    @Override
    public void call(Object object) {
        fetchMarginBalance((Subscriber<? super Object>) object);
    }
}
