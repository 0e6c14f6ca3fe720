/*
 * Fetches open positions with a signed GET and emits the raw Retrofit response. It falls back to
 * the repository's last stored response whenever no request is made or the request fails. With
 * updateCache set, the request covers all positions and FetchPositionsCallback stores the result;
 * otherwise it is filtered to one symbol and not stored. When updateCache and useCache are both
 * set, a recent stored response is returned without any request.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.settings.AppSettings;

import rx.Observable;
import rx.Subscriber;

class FetchPositions implements Observable.OnSubscribe {
    final OrdersRepository repository;
    final OrdersRepository.BitmexApi bitmexApi;
    final boolean updateCache;
    final boolean useCache;
    final String baseCurrency;
    final String quoteCurrency;
    final String apiSecret;
    final String apiKey;

    FetchPositions(OrdersRepository repository, OrdersRepository.BitmexApi bitmexApi, boolean z, boolean z2, String str, String str2, String str3, String str4) {
        this.repository = repository;
        this.bitmexApi = bitmexApi;
        this.updateCache = z;
        this.useCache = z2;
        this.baseCurrency = str;
        this.quoteCurrency = str2;
        this.apiSecret = str3;
        this.apiKey = str4;
    }

    public void fetchPositions(Subscriber subscriber) {
        // Without an API object, the stored response is emitted as it is, which may be null.
        if (this.bitmexApi == null) {
            subscriber.onNext(OrdersRepository.getLastResponse2(this.repository));
            subscriber.onCompleted();
            return;
        }
        // Serve the cached response if it is less than 5 seconds old
        if (OrdersRepository.getLastResponse2(this.repository) != null && this.updateCache && this.useCache) {
            long lastSyncTime = OrdersRepository.getLastSyncTime(this.repository);
            // Times are compared in whole seconds. A last sync at 1000 and a current time of 1004
            // gives 4, so the stored response is reused; a current time of 1005 gives 5, so a
            // request is made.
            if (System.currentTimeMillis() / 1000 - lastSyncTime < 5) {
                subscriber.onNext(OrdersRepository.getLastResponse2(this.repository));
                subscriber.onCompleted();
                return;
            }
        }
        // When isConnected reports true, the stored response is returned instead of making a
        // request.
        if (OrdersRepository.isConnected(this.repository)) {
            subscriber.onNext(OrdersRepository.getLastResponse2(this.repository));
            subscriber.onCompleted();
            return;
        }
        String selectedAccountId = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).getSelectedAccountId();
        String query;
        String path;
        if (!this.updateCache) {
            String filter = "{\"symbol\": \"" + this.repository.resolveInstrumentField(this.baseCurrency, this.quoteCurrency, selectedAccountId) + "\"}";
            String param = "filter=" + filter;
            try {
                // The filter is URL-encoded and then "=" and "&" are restored, so
                // filter={"symbol": "ABC"} becomes filter=%7B%22symbol%22%3A+%22ABC%22%7D. If
                // UTF-8 encoding throws, the query becomes empty.
                query = URLEncoder.encode(param, "UTF-8").replace("%3D", "=").replace("%26", "&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                query = "";
            }
            path = "/api/v1/position?" + query;
        } else {
            path = "/api/v1/position";
            query = "";
        }
        boolean isTestnet = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).isTestnet();
        String valueOf = String.valueOf((System.currentTimeMillis() / 1000) + 100);
        // The signed path carries the same query as the URL built below, so the two stay in step.
        String signHmacSha256 = OrdersRepository.signHmacSha256("GET" + path + valueOf, this.apiSecret);
        String str4 = isTestnet ? "https://testnet.bitmex.com/api/v1/position" : "https://www.bitmex.com/api/v1/position";
        // The query is appended only when it is non-empty, so the updateCache request goes to the
        // bare endpoint.
        String url = !query.isEmpty() ? str4 + "?" + query : str4;
        Observable openPositions = this.bitmexApi.getOpenPositions(valueOf, this.apiKey, signHmacSha256, url);
        if (openPositions != null) {
            openPositions.subscribe(new FetchPositionsCallback(this, subscriber));
        } else {
            subscriber.onNext(OrdersRepository.getLastResponse2(this.repository));
            subscriber.onCompleted();
        }
    }

    @Override
    public void call(Object obj) {
        fetchPositions((Subscriber) obj);
    }
}
