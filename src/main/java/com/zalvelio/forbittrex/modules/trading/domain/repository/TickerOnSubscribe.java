/*
 * Produces a ticker for one instrument as a Pair of (TickerResponse, GenericError) when
 * subscribed. subscribeTicker first resolves the exchange symbol and, when useCache is set, serves
 * a cached ticker under five seconds old. While isConnected reports true it refuses the call.
 * Otherwise it records the symbol with setLastSymbol, builds a signed or unsigned instrument
 * request delayed by the pending count, and hands the response to TickerSubscriber. The
 * repository's bid and ask maps act as a shared cache keyed by symbol: bid holds Long epoch
 * seconds and ask holds TickerResponse objects. TickerSubscriber fills both maps.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXTickerResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.settings.AppSettings;
import app.util.AppUtils;

class TickerOnSubscribe implements Observable.OnSubscribe {
    final OrdersRepository repository;
    final String exchangeName;
    final String accountName;
    final String currency;
    final boolean useCache;

    TickerOnSubscribe(OrdersRepository repository, String exchangeName, String accountName, String currency, boolean useCache) {
        this.repository = repository;
        this.exchangeName = exchangeName;
        this.accountName = accountName;
        this.currency = currency;
        this.useCache = useCache;
    }

    public void subscribeTicker(Subscriber subscriber) {
        // When credentialsChecked is set, the method returns without emitting anything to the
        // subscriber.
        if (repository.credentialsChecked) {
            return;
        }
        String exchangeTicker = repository.resolveInstrumentField(exchangeName, accountName, currency);
        // An unknown instrument gets (null, empty GenericError) at once, with no network request.
        if (repository.findExchangeInfoItem(exchangeTicker, currency) == null) {
            Pair pair = new Pair(null, new GenericError());
            subscriber.onNext(pair);
            subscriber.onCompleted();
            return;
        }
        if (useCache) {
            // A request for the same symbol is already running: retry it a second later
            if (OrdersRepository.getCurrentUser(repository) != null && OrdersRepository.getCurrentUser(repository).equalsIgnoreCase(exchangeTicker)) {
                // The whole fetchOrders chain is rerun one second later on the io scheduler,
                // observed on the main thread, with the same subscriber.
                repository.fetchOrders(exchangeName, accountName, useCache, currency).delaySubscription(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
                return;
            }
            if (OrdersRepository.getBidLevels(repository) != null && OrdersRepository.getAskLevels(repository) != null) {
                if (OrdersRepository.getBidLevels(repository).get(exchangeTicker) != null) {
                    long tickerUpdateDateInSeconds = ((Long) OrdersRepository.getBidLevels(repository).get(exchangeTicker)).longValue();
                    // Cached tickers younger than five seconds are served directly
                    if (System.currentTimeMillis() / 1000 - tickerUpdateDateInSeconds < 5) {
                        TickerResponse tickerResponse = (TickerResponse) OrdersRepository.getAskLevels(repository).get(exchangeTicker);
                        if (tickerResponse != null) {
                            subscriber.onNext(new Pair(tickerResponse, null));
                            subscriber.onCompleted();
                            return;
                        }
                    }
                }
            }
        }
        if (OrdersRepository.isConnected(repository)) {

            // While isConnected is true, a 0429 error is returned and no request is sent.
            GenericError error = new GenericError("ERROR_CODE_0429");
            error.setMessage(OrdersRepository.getContext(repository).getString(R.string.too_many_api_requests_error_text));
            subscriber.onNext(new Pair(null, error));
            subscriber.onCompleted();
            return;
        }
        // The symbol is recorded before the request. It is cleared again on the null-service path
        // below and by TickerSubscriber when the request ends.
        OrdersRepository.setLastSymbol(repository, exchangeTicker);
        String bmxApiKey = AppSettings.getInstance(OrdersRepository.getContext(repository)).getApiKey();
        String bmxApiSecret = AppSettings.getInstance(OrdersRepository.getContext(repository)).getApiSecret();
        String url = AppSettings.getInstance(OrdersRepository.getContext(repository)).isTestnet() ? String.format("https://testnet.bitmex.com/api/v1/instrument?symbol=%1$s", new Object[]{exchangeTicker}) : String.format("https://www.bitmex.com/api/v1/instrument?symbol=%1$s", new Object[]{exchangeTicker});
        // Each pending request adds one second of delay. For example, 3 pending gives 3000 ms.
        int delay = OrdersRepository.getPendingCount(repository) * 1000;
        Observable<Response<ArrayList<BMXTickerResponse>>> service;
        // The signed endpoint is used only when the key and secret form a valid pair and the
        // repository says the credentials are valid. Otherwise the public instrument request is
        // sent.
        if (AppUtils.isValidPair(bmxApiKey, bmxApiSecret) && OrdersRepository.isCredentialsValid(repository)) {
            String path = "/api/v1/instrument?symbol=" + exchangeTicker;
            // expires is epoch seconds plus 100. The signature is HMAC-SHA256 with the secret over
            // "GET", then the path, then expires, so path must equal the path and query inside
            // url.
            long expires = (System.currentTimeMillis() / 1000) + 100;
            String expiresStr = String.valueOf(expires);
            String signature = OrdersRepository.signHmacSha256("GET" + path + expiresStr, bmxApiSecret);
            service = repository.getApiService().getSignedInstrument(expiresStr, bmxApiKey, signature, url).delaySubscription(delay, TimeUnit.MILLISECONDS);
        } else {
            service = repository.getApiService().getInstrument(url).delaySubscription(delay, TimeUnit.MILLISECONDS);
        }
        if (service != null) {
            service.subscribe(new TickerSubscriber(this, subscriber, exchangeTicker));
        } else {
            subscriber.onError(null);
            subscriber.onCompleted();
            // The recorded symbol is cleared because no request will run to clear it.
            OrdersRepository.setLastSymbol(repository, null);
        }
    }

    @Override
    public void call(Object o) {
        // The raw Object is the subscriber that Observable passes when this OnSubscribe is used.
        subscribeTicker((Subscriber) o);
    }
}
