/*
 * When subscribed, picks the API key, secret and service for a positions request, asks the
 * repository for the request observable, and subscribes an OpenPositionsObserver that carries this
 * source and the downstream subscriber. Explicit credentials take priority with their own service;
 * without them, the service for mode true is used with the given key and secret, and both fall
 * back to the stored settings when the key is empty.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOpenPositionsResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.util.ArrayList;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

import app.settings.AppSettings;
import app.util.AppUtils;

/**
 * The currencies and onlyOpen are read back by OpenPositionsObserver, while symbol only decides
 * whether the default account is ensured before the request.
 */
class OpenPositionsSource implements Observable.OnSubscribe {
    final OrdersRepository repository;
    final String symbol;
    final APICredentials credentials;
    final String apiKey;
    final String apiSecret;
    final String baseCurrency;
    final String quoteCurrency;
    final boolean includeOrders;
    final boolean includeBalances;
    final boolean onlyOpen;

    OpenPositionsSource(OrdersRepository repository, String symbol, APICredentials credentials, String apiKey, String apiSecret, String baseCurrency, String quoteCurrency, boolean includeOrders, boolean includeBalances, boolean onlyOpen) {
        this.repository = repository;
        this.symbol = symbol;
        this.credentials = credentials;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.baseCurrency = baseCurrency;
        this.quoteCurrency = quoteCurrency;
        this.includeOrders = includeOrders;
        this.includeBalances = includeBalances;
        this.onlyOpen = onlyOpen;
    }

    public void fetchOpenPositions(Subscriber<? super Object> subscriber) {
        // A missing symbol makes the settings ensure a default account before any key or testnet
        // setting is read.
        if (this.symbol == null || this.symbol.isEmpty()) {
            AppSettings.getInstance(OrdersRepository.getContext(this.repository)).ensureDefaultAccount();
        }
        boolean isTestnet = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).isTestnet();

        String apiKey;
        String apiSecret;
        OrdersRepository.BitmexApi apiService;

        if (this.credentials != null) {
            apiKey = this.credentials.getApiKey();
            apiSecret = this.credentials.getApiSecret();
            apiService = this.repository.getApiServiceFor(this.credentials);
            // When no service exists for the given credentials, the call ends with a null list and
            // an empty error and sends no request.
            if (apiService == null) {
                subscriber.onNext(new Pair<ArrayList<OpenPositionResponse>, GenericError>(null, new GenericError()));
                subscriber.onCompleted();
                return;
            }
        } else {
            apiService = this.repository.getApiServiceByMode(true);
            apiKey = this.apiKey;
            apiSecret = this.apiSecret;

            if (AppUtils.isNullOrEmpty(apiKey)) {
                // Both key and secret are taken from settings when the key is empty, even if a
                // secret was passed in.
                apiKey = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).getApiKey();
                apiSecret = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).getApiSecret();
            }
        }

        Observable<Response<ArrayList<BMXOpenPositionsResponse>>> observable = this.repository.fetchOpenPositionsFor(this.baseCurrency, this.quoteCurrency, this.includeOrders, this.includeBalances, apiKey, apiSecret, apiService);
        if (observable != null) {
            observable.subscribe(new OpenPositionsObserver(this, subscriber));
        } else {
            // A null observable from the repository is reported as onError with a null throwable.
            subscriber.onError(null);
        }
    }

    @Override
    public void call(Object object) {
        fetchOpenPositions((Subscriber<? super Object>) object);
    }
}
