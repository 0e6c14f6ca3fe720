/*
 * Produces chart candles for one market as a (list, error) pair, preferring the repository's
 * cached item lists. A request for 24 items is answered from the cache when an entry exists. When
 * the remaining request budget is below the threshold, only the cache or an error is returned.
 * Otherwise it maps the period to a time window and resolution, builds a UDF history URL for
 * testnet or live, and signs it when stored credentials are usable. It then subscribes
 * ChartHistoryObserver after a delay based on pending requests and the growing error count.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;
import app.util.AppUtils;
import rx.Observable;
import rx.Subscriber;

/**
 * Observable.OnSubscribe that loads chart history, served from the cache when possible.
 */
class ChartHistoryOnSubscribe implements Observable.OnSubscribe {

    final OrdersRepository repository;
    final String baseCurrency;
    final String quoteCurrency;
    final String pair;
    final String limit;
    final String period;

    ChartHistoryOnSubscribe(OrdersRepository repository, String baseCurrency, String quoteCurrency, String pair, String limit, String period) {
        this.repository = repository;
        this.baseCurrency = baseCurrency;
        this.quoteCurrency = quoteCurrency;
        this.pair = pair;
        this.limit = limit;
        this.period = period;
    }

    @Override
    public void call(Object arg) {
        fetchChartHistory((Subscriber) arg);
    }

    @SuppressWarnings("unchecked")
    public void fetchChartHistory(Subscriber subscriber) {
        // When the repository is stopped, nothing is emitted and the subscriber is never
        // completed.
        if (repository.stopped) return;
        String mappedPair = repository.resolveInstrumentField(baseCurrency, quoteCurrency, pair);
        // The USD/XBT market is always requested as XBTUSD, overriding the resolved symbol.
        if (baseCurrency.equalsIgnoreCase("USD") && quoteCurrency.equalsIgnoreCase("XBT"))
            mappedPair = "XBTUSD";

        // Unknown markets emit (null, empty error) and complete before any cache lookup or
        // request.
        if (!repository.hasExchangeItem(baseCurrency, quoteCurrency, pair)) {
            subscriber.onNext(new Pair(null, new GenericError()));
            subscriber.onCompleted();
            return;
        }

        // The cache shortcut applies only to a limit of exactly "24"; every other limit skips it.
        if (limit != null && limit.equalsIgnoreCase("24") &&
                OrdersRepository.getOrderBookCache(repository) != null) {
            // Cache keys join base, quote and pair with underscores, as in A_B_C.
            String cacheKey = baseCurrency + "_" + quoteCurrency + "_" + pair;
            ArrayList<ChartHistoryTickerItem> items = OrdersRepository.getOrderBookCache(repository).containsKey(cacheKey) ?
                    OrdersRepository.getOrderBookCache(repository).get(cacheKey) : null;
            if (items != null) {
                // Take the last items, keeping their original order
                ArrayList<ChartHistoryTickerItem> ordered = new ArrayList<ChartHistoryTickerItem>();
                int remaining = Integer.valueOf(limit);
                // Walks backward and inserts at the front, so 30 cached items give indices 6 to 29
                // in their original order. With fewer than 24 items, all of them are returned.
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (remaining > 0) {
                        ordered.add(0, items.get(i));
                        remaining--;
                    }
                }
                subscriber.onNext(new Pair(ordered, null));
                subscriber.onCompleted();
                return;
            }
        }

        // Below the remaining-request threshold, no request is sent. The full cached list is
        // returned regardless of limit, or (null, empty error) when there is none.
        if (OrdersRepository.getRemainingRequests(repository) < OrdersRepository.getRateLimitThreshold()) {
            if (OrdersRepository.getOrderBookCache(repository) != null) {
                String cacheKey = baseCurrency + "_" + quoteCurrency + "_" + pair;
                ArrayList<ChartHistoryTickerItem> items = OrdersRepository.getOrderBookCache(repository).containsKey(cacheKey) ?
                        OrdersRepository.getOrderBookCache(repository).get(cacheKey) : null;
                if (items != null) {
                    subscriber.onNext(new Pair(items, null));
                    subscriber.onCompleted();
                    return;
                }
            }
            subscriber.onNext(new Pair(null, new GenericError()));
            subscriber.onCompleted();
            return;
        }

        // limitInterval stays 1 unless a period is built from finer bins; 15M, for example, uses
        // resolution 5 with interval 3. It is passed to ChartHistoryObserver together with the
        // URL.
        int limitInterval = 1;
        String to = String.valueOf(System.currentTimeMillis() / 1000);
        String from;
        String binSize;

        if ("1M".equals(period)) {
            // Windows count seconds back from now: 1M covers one day (86400 s), while 1W covers
            // 700 days at resolution 1440.
            from = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 60 * 24);
            binSize = "1";
        } else if ("5M".equals(period)) {
            from = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 2);
            binSize = "5";
        } else if ("15M".equals(period)) {
            from = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 5);
            binSize = "5";
            limitInterval = 3;
        } else if ("30M".equals(period)) {
            from = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 10);
            binSize = "5";
            limitInterval = 6;
        } else if ("1H".equals(period)) {
            from = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 20);
            binSize = "60";
        } else if ("2H".equals(period)) {
            from = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 40);
            binSize = "60";
            limitInterval = 2;
        } else if ("4H".equals(period)) {
            from = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 80);
            binSize = "60";
            limitInterval = 4;
        } else if ("6H".equals(period)) {
            from = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 120);
            binSize = "60";
            limitInterval = 6;
        } else if ("1D".equals(period)) {
            from = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 150);
            binSize = "1440";
        } else if ("1W".equals(period)) {
            from = String.valueOf(System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 700);
            binSize = "1440";
            limitInterval = 7;
        } else {
            // An unknown period sends an empty from value with resolution 1.
            from = "";
            binSize = "1";
        }

        String url;
        if (AppSettings.getSettings(OrdersRepository.getContext(repository)).isTestnet())
            url = String.format("https://testnet.bitmex.com/api/udf/history?symbol=%1$s&resolution=%2$s&from=%3$s&to=%4$s", mappedPair, binSize, from, to);
        else
            url = String.format("https://www.bitmex.com/api/udf/history?symbol=%1$s&resolution=%2$s&from=%3$s&to=%4$s", mappedPair, binSize, from, to);

        // The delay is one second per pending request plus the error count in milliseconds, so 2
        // pending and a count of 300 give 2300 ms. The count then grows by the delay step, so
        // later calls wait longer.
        int delay = OrdersRepository.getPendingCount(repository) * 1000 + OrdersRepository.getErrorCount(repository);
        OrdersRepository.setErrorCount(repository, OrdersRepository.getErrorCount(repository) + OrdersRepository.getDelayStep(repository));

        Observable call;
        String apiKey = AppSettings.getSettings(OrdersRepository.getContext(repository)).getApiKey();
        String apiSecret = AppSettings.getSettings(OrdersRepository.getContext(repository)).getApiSecret();
        // A signed request is made only when the stored key and secret pass isValidPair and the
        // repository regards the credentials as valid. Otherwise the unsigned history call is
        // used.
        if (AppUtils.isValidPair(apiKey, apiSecret)) {
            if (OrdersRepository.isCredentialsValid(repository)) {
                String expires = String.valueOf((System.currentTimeMillis() / 1000) + 100);
                // The signed text must equal the request path and query exactly, with parameters
                // in the same order as in the URL.
                String signatureBase = "/api/udf/history?symbol=" + mappedPair + "&resolution=" + binSize + "&from=" + from + "&to=" + to;
                String signaturePayload = "GET" + signatureBase + expires;
                String signature = OrdersRepository.signHmacSha256(signaturePayload, apiSecret);
                call = repository.getApiService().getHistorySigned(expires, apiKey, signature, url)
                        .delaySubscription((long) (delay), TimeUnit.MILLISECONDS);
            } else {
                call = repository.getApiService().getHistory(url)
                        .delaySubscription((long) (delay), TimeUnit.MILLISECONDS);
            }
        } else {
            call = repository.getApiService().getHistory(url)
                    .delaySubscription((long) (delay), TimeUnit.MILLISECONDS);
        }
        if (call != null) {
            call.subscribe(new ChartHistoryObserver(this, subscriber, url, limitInterval));
        } else {
            subscriber.onError(null);
        }
    }
}
