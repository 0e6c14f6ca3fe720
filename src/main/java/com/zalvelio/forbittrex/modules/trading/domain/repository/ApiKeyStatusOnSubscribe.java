/*
 * Starts an API key check for one key and secret and reports the outcome to the subscriber as an
 * (enabled, error) pair. Unless the repository is throttled, it signs a GET of the key listing
 * endpoint, picks the testnet or live host from settings, and hands the delayed response to
 * ApiKeyStatusSubscriber. That subscriber and MarginFallbackSubscriber read the three fields back.
 * fetchApiKeyStatus is public so those classes can rerun the whole check on the same downstream.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIKeyStatusResponse;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Observable.OnSubscribe that checks whether an API key is enabled for trading.
 */
class ApiKeyStatusOnSubscribe implements Observable.OnSubscribe {

    final OrdersRepository repository;
    final String apiSecret;
    final String apiKey;

    ApiKeyStatusOnSubscribe(OrdersRepository repository, String apiSecret, String apiKey) {
        this.repository = repository;
        this.apiSecret = apiSecret;
        this.apiKey = apiKey;
    }

    @Override
    public void call(Object arg) {
        // The raw argument is the subscribing Subscriber, and the check runs once for each
        // subscription.
        fetchApiKeyStatus((Subscriber) arg);
    }

    @SuppressWarnings("unchecked")
    public void fetchApiKeyStatus(Subscriber subscriber) {
        // While the exchange has the client throttled, no request is sent. The subscriber gets a 0429
        // too-many-requests error and is completed.
        if (OrdersRepository.isThrottled(repository)) {
            GenericError error = new GenericError("ERROR_CODE_0429");
            error.setMessage(OrdersRepository.getContext(repository).getString(com.zalvelio.forbittrex.R.string.too_many_api_requests_error_text));
            subscriber.onNext(new Pair(null, error));
            subscriber.onCompleted();
            return;
        }

        OrdersRepository.handleErrorCount(repository, 1);
        boolean isTestnet = AppSettings.getSettings(OrdersRepository.getContext(repository)).isTestnet();
        // Expiry is the current Unix time in seconds plus 100, so 1000 s gives "1100". The same
        // string is both signed and sent with the request.
        String expires = String.valueOf((System.currentTimeMillis() / 1000) + 100);
        // The signed text is the verb, path and expiry joined with no separators, so it must match
        // the request exactly.
        String signaturePayload = "GET" + "/api/v1/apiKey" + expires;
        String signature = OrdersRepository.signHmacSha256(signaturePayload, apiSecret);
        String url = isTestnet ? "https://testnet.bitmex.com/api/v1/apiKey" : "https://www.bitmex.com/api/v1/apiKey";
        // Each pending request adds one second of delay, so 3 pending requests give 3000 ms before
        // subscribing.
        int delay = OrdersRepository.getPendingCount(repository) * 1000;

        Observable<Response<ArrayList<BMXAPIKeyStatusResponse>>> apiKeyStatus = repository.getApiService()
                .getApiKeyStatus(expires, apiKey, signature, url)
                .delaySubscription(delay, TimeUnit.MILLISECONDS);
        if (apiKeyStatus != null) {
            // The request runs on the IO scheduler, while the callbacks of ApiKeyStatusSubscriber
            // are delivered on the Android main thread.
            apiKeyStatus.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiKeyStatusSubscriber(this, subscriber, isTestnet));
        } else {
            OrdersRepository.setConnected(repository, false);
            AppSettings.getSettings(OrdersRepository.getContext(repository)).setCredentialsValid(OrdersRepository.isCredentialsValid(repository));
            // With no observable, (false, empty error) is emitted and the subscriber is not
            // completed.
            subscriber.onNext(new Pair(false, new GenericError()));
        }
    }
}
