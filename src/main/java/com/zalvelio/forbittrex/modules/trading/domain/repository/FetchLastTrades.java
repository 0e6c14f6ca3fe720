/*
 * Loads the 100 most recent trades for a currency pair. It uses a signed request when the stored
 * credentials pass both AppUtils.isValidPair and the repository's isCredentialsValid check, and an
 * unsigned public request otherwise. The resolved symbol is passed to FetchLastTradesCallback,
 * which converts the response into LastTradeItem objects. That callback can call fetchLastTrades
 * again with the same subscriber.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;
import app.util.AppUtils;

import rx.Observable;
import rx.Subscriber;

class FetchLastTrades implements Observable.OnSubscribe {
    final OrdersRepository repository;
    final String baseCurrency;
    final String quoteCurrency;
    final String accountId;

    FetchLastTrades(OrdersRepository repository, String str, String str2, String str3) {
        this.repository = repository;
        this.baseCurrency = str;
        this.quoteCurrency = str2;
        this.accountId = str3;
    }

    public void fetchLastTrades(Subscriber subscriber) {
        Observable observable;
        // The symbol resolved here fills the URL, the signed path and the callback's exchange-info
        // lookup.
        String resolveInstrumentField = this.repository.resolveInstrumentField(this.baseCurrency, this.quoteCurrency, this.accountId);
        String format = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).isTestnet() ? String.format("https://testnet.bitmex.com/api/v1/trade?symbol=%1$s&count=100&reverse=true", new Object[]{resolveInstrumentField}) : String.format("https://www.bitmex.com/api/v1/trade?symbol=%1$s&count=100&reverse=true", new Object[]{resolveInstrumentField});
        // Both branches wait the pending count times 1000 milliseconds before the request is
        // subscribed.
        long pendingCount = (long) (OrdersRepository.getPendingCount(this.repository) * 1000);
        String apiKey = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).getApiKey();
        String apiSecret = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).getApiSecret();
        // Use the authenticated endpoint only when valid credentials are available
        if (!AppUtils.isValidPair(apiKey, apiSecret) || !OrdersRepository.isCredentialsValid(this.repository)) {
            observable = this.repository.getApiService().getLastTradePublic(format).delaySubscription(pendingCount, TimeUnit.MILLISECONDS);
        } else {
            // The signature is computed over "GET" + path + expiry, so this path repeats the query
            // in exactly the form used in the URL above and has to stay identical to it.
            String str = "/api/v1/trade?symbol=" + resolveInstrumentField + "&count=100&reverse=true";
            String valueOf = String.valueOf((System.currentTimeMillis() / 1000) + 100);
            observable = this.repository.getApiService().getLastTrade(valueOf, apiKey, OrdersRepository.signHmacSha256("GET" + str + valueOf, apiSecret), format).delaySubscription(pendingCount, TimeUnit.MILLISECONDS);
        }
        if (observable != null) {
            observable.subscribe(new FetchLastTradesCallback(this, subscriber, resolveInstrumentField));
            return;
        }
        // When there is no observable, the subscriber gets onError with a null throwable and then
        // onCompleted.
        subscriber.onError(null);
        subscriber.onCompleted();
    }

    @Override
    public void call(Object obj) {
        fetchLastTrades((Subscriber) obj);
    }
}
