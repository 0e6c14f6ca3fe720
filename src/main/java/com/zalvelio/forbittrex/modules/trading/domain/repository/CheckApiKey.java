/*
 * Checks a stored API key and secret by sending a signed GET to the margin endpoint, then emits an
 * APIKeyStatus that carries the caller's status code and message plus a validity flag. As an
 * Observable.OnSubscribe, each subscription runs checkApiKey. That method either answers false at
 * once or hands the response to CheckApiKeyCallback, which decides the flag.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import com.zalvelio.forbittrex.modules.settings.domain.model.APIKeyStatus;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBalanceResponse;

import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class CheckApiKey implements Observable.OnSubscribe {
    final OrdersRepository repository;
    final String apiKey;
    final String apiSecret;
    /**
     * Passed through unchanged into every APIKeyStatus that this check or its callback emits.
     */
    final int statusCode;
    final String statusMessage;

    CheckApiKey(OrdersRepository repository, String str, String str2, int i, String str3) {
        this.repository = repository;
        this.apiKey = str;
        this.apiSecret = str2;
        this.statusCode = i;
        this.statusMessage = str3;
    }

    public void checkApiKey(Subscriber subscriber) {
        // Missing or empty credentials give a false status without any network call. The same
        // immediate false answer is given when isConnected reports true, and when the service
        // returns no observable.
        if (this.apiKey == null || this.apiKey.isEmpty() || this.apiSecret == null || this.apiSecret.isEmpty()) {
            subscriber.onNext(new APIKeyStatus(this.statusCode, this.statusMessage, false));
            subscriber.onCompleted();
        } else if (OrdersRepository.isConnected(this.repository)) {
            subscriber.onNext(new APIKeyStatus(this.statusCode, this.statusMessage, false));
            subscriber.onCompleted();
        } else {
            OrdersRepository.handleErrorCount(this.repository, 1);
            boolean isTestnet = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).isTestnet();
            // The expiry is the current Unix time in seconds plus 100, so 1700000000 becomes
            // "1700000100". The same string goes into the signature and into the request.
            String valueOf = String.valueOf((System.currentTimeMillis() / 1000) + 100);
            String signHmacSha256 = OrdersRepository.signHmacSha256("GET/api/v1/user/margin" + valueOf, this.apiSecret);
            String str = isTestnet ? "https://testnet.bitmex.com/api/v1/user/margin" : "https://www.bitmex.com/api/v1/user/margin";
            // The pending count is multiplied by 1000 and used as a delay in milliseconds before
            // the request is subscribed; a count of 2 gives a 2000 ms wait.
            long pendingCount = (long) (OrdersRepository.getPendingCount(this.repository) * 1000);
            Observable<Response<BMXBalanceResponse>> margin = this.repository.getApiService().getMarginBalance(valueOf, this.apiKey, signHmacSha256, str).delaySubscription(pendingCount, TimeUnit.MILLISECONDS);
            if (margin != null) {
                // The request runs on the io scheduler, and its result is delivered on the Android
                // main thread.
                margin.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CheckApiKeyCallback(this, subscriber));
                return;
            }
            subscriber.onNext(new APIKeyStatus(this.statusCode, this.statusMessage, false));
            subscriber.onCompleted();
        }
    }

    @Override
    public void call(Object obj) {
        checkApiKey((Subscriber) obj);
    }
}
