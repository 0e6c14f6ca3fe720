/*
 * Answers a market-summaries request from the repository's ticker cache when it is fresh, or from
 * cache only when the request budget runs low, and otherwise fetches and passes the response to
 * MarketSummariesCallback. call() is the entry point and forwards the subscriber to
 * fetchMarketSummaries.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the market list as (list, null), using the ticker cache when allowed. A failed or empty
 * fetch goes to onError.
 */
class MarketSummariesOnSubscribe implements Observable.OnSubscribe {
    final OrdersRepository repository;

    /**
     * Even when false, the throttled path below may still answer from the cache.
     */
    final boolean useCache;
    final String marketType;
    final boolean allMarkets;

    MarketSummariesOnSubscribe(OrdersRepository repository, boolean useCache, String marketType, boolean allMarkets) {
        this.repository = repository;

        this.useCache = useCache;
        this.marketType = marketType;
        this.allMarkets = allMarkets;
    }

    public void fetchMarketSummaries(Subscriber subscriber) {
        // The cache is used only when useCache is set and the entry is under 30 seconds old.
        // With lastLoad 1000, now 1029 serves from cache and 1030 refetches.
        if (useCache && this.marketType != null) {
            if (OrdersRepository.getTickerCache(repository) != null && !OrdersRepository.getTickerCache(repository).isEmpty() && OrdersRepository.getTickerCache(repository).containsKey(this.marketType)) {
                long lastLoad = OrdersRepository.getLastTimestamp(repository);
                long currentTimestamp = System.currentTimeMillis() / 1000;
                long secondsElapsed = currentTimestamp - lastLoad;
                if (secondsElapsed < 30L) {
                    // For all markets, a fresh entry needs both the requested type key and the all
                    // key in the cache.
                    if (!this.allMarkets) {
                        subscriber.onNext(new Pair<>((ArrayList) OrdersRepository.getTickerCache(repository).get(this.marketType), null));
                        subscriber.onCompleted();
                        return;
                    } else if (OrdersRepository.getTickerCache(repository).containsKey("all")) {
                        subscriber.onNext(new Pair<>((ArrayList) OrdersRepository.getTickerCache(repository).get("all"), null));
                        subscriber.onCompleted();
                        return;
                    }
                }
            }
        }

        // Both conditions must hold; in that case no request is sent and cached entries are served
        // whatever their age.
        if (OrdersRepository.getRemainingRequests(repository) < OrdersRepository.getLockoutThreshold() && OrdersRepository.isThrottled(repository)) {
            //Request limit nearly reached: answer from the cache only
            if (OrdersRepository.getTickerCache(repository) != null && !OrdersRepository.getTickerCache(repository).isEmpty()) {
                if (this.allMarkets) {
                    if (OrdersRepository.getTickerCache(repository).containsKey("all")) {
                        subscriber.onNext(new Pair<>((ArrayList) OrdersRepository.getTickerCache(repository).get("all"), null));
                        subscriber.onCompleted();
                        return;
                    }
                } else {
                    // This serves whatever is stored under the requested type.
                    subscriber.onNext(new Pair<>((ArrayList) OrdersRepository.getTickerCache(repository).get(this.marketType), null));
                    subscriber.onCompleted();
                    return;
                }
            }
            // An empty cache while throttled ends in an error rather than a request.
            subscriber.onError(new IllegalStateException("Market summaries throttled, none cached"));
            return;
        }

        // The fetched response goes to MarketSummariesCallback, which refreshes the cache for
        // later calls.
        Observable marketSummariesResponseObservable = repository.fetchAllOrders();

        if (marketSummariesResponseObservable != null) {
            marketSummariesResponseObservable.subscribe(new MarketSummariesCallback(this, subscriber));
        } else {
            subscriber.onError(null);
        }
    }

    @Override
    public void call(Object o) {
        fetchMarketSummaries((Subscriber) o);
    }
}
