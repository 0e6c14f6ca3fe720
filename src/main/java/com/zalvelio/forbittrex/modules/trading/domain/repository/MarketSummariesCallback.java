/*
 * Converts a market list response into MarketSummaryItem objects, keeps those of the requested
 * market type, and emits the list to the subscriber as (list, null). While mapping it attaches
 * exchange info, builds an expiry tag, computes the daily percent change and updates the shared
 * price cache. It then replaces the repository's ticker cache with the new list and records the
 * fetch time, which MarketSummariesOnSubscribe reads when it decides whether to answer from the
 * cache. Unlike the close-position callbacks, failures go to onError.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXMarketsResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;

import rx.Subscriber;

import app.util.AppUtils;
import app.util.PriceCache;

class MarketSummariesCallback extends Subscriber<Response<ArrayList<BMXMarketsResponse>>> {
    private final MarketSummariesOnSubscribe source;
    private final Subscriber subscriber;

    MarketSummariesCallback(MarketSummariesOnSubscribe source, Subscriber subscriber) {
        this.source = source;
        this.subscriber = subscriber;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        // Errors pass straight to the subscriber, so callers must handle onError here.
        subscriber.onError(throwable);
    }

    @Override
    public void onNext(Response<ArrayList<BMXMarketsResponse>> response) {
        OrdersRepository.processResponse(source.repository, response);
        ArrayList<BMXMarketsResponse> results = response.body();
        if (results != null) {
            // The whole ticker cache is cleared, so after this fetch it holds only the one key
            // written below.
            OrdersRepository.getTickerCache(source.repository).clear();

            ArrayList<MarketSummaryItem> marketList = new ArrayList<>();
            for (BMXMarketsResponse summary : results) {
                MarketSummaryItem item = new MarketSummaryItem();

                item.setMarketName(summary.getSymbol());
                item.setHigh(summary.getHigh());
                item.setLow(summary.getLow());
                item.setVolume(AppUtils.passThrough(summary.getVolume()));
                item.setLast(summary.getLast());
                item.setTimestamp("");
                item.setBid(summary.getBidPrice());
                item.setAsk(summary.getAskPrice());
                item.setMarkPrice(summary.getMarkPrice());
                String tradingMarket = summary.getTradingMarket();
                String symbol = summary.getSymbol();
                item.setSymbol(symbol);
                item.setTradingMarket(tradingMarket);
                // Perpetual instruments use their symbol as currency and as title; others use the
                // base currency.
                if (summary.isPerpetual()) {
                    item.setCurrency(symbol);
                } else {
                    item.setCurrency(summary.getCurrency());
                }
                String prettyTradingMarket = summary.getTradingMarket();
                String prettyMarket = summary.getPrettyMarket();
                item.setPrettyTradingMarket(prettyTradingMarket);
                item.setPrettyMarket(prettyMarket);
                if (summary.isPerpetual()) {
                    item.setTitleIsSymbol(true);
                } else {
                    item.setTitleIsSymbol(false);
                }

                item.setInstrumentId(summary.getSymbol());
                ExchangeInfoItem infoItem = null;
                String marketTypeKey;
                // Non-spot instruments are looked up under FUTURES.
                if (summary.isSpot()) {
                    marketTypeKey = "EXCHANGE";
                } else {
                    marketTypeKey = "FUTURES";
                }
                infoItem = source.repository.findExchangeInfoItem(summary, marketTypeKey);
                if (infoItem != null) {
                    item.setInfoItem(infoItem);
                }

                // Only perpetual instruments get a tag: no expiry gives (Perp), a parseable expiry
                // gives the formatted day in parentheses, and an empty or unparseable one gives an
                // empty tag.
                String expiryTag = "";
                if (summary.isPerpetual()) {
                    String expiryDateStr = summary.getExpiryDate();
                    if (expiryDateStr == null) {
                        expiryTag = "(Perp)";
                    } else if (!expiryDateStr.isEmpty()) {
                        try {
                            Date expiryDate = OrdersRepository.getIsoDateMillisFormat(source.repository).parse(expiryDateStr);
                            String formattedDate = OrdersRepository.getDayFormat(source.repository).format(expiryDate);
                            expiryTag = "(".concat(formattedDate).concat(")");
                        } catch (Exception e) {
                            e.printStackTrace();
                            expiryTag = "";
                        }
                    }
                }
                item.setMarketTag(expiryTag);

                item.setOpenBuyOrders(0);
                item.setOpenSellOrders(0);
                item.setPrevDay(summary.getPrevDay());
                item.setCreated("");
                item.setCurrencyLong(CurrenciesRepository.getInstance(OrdersRepository.getContext(source.repository)).getCurrencyLongName(summary.getCurrency()));

                double fiatValue = 0.0;
                item.setFiatValue(fiatValue);

                double priceIncrement = 0.0;

                // The change is a percentage of the previous day: last 110 over prevDay 100 gives
                // (1.1 - 1) * 100, about 10. A previous-day value of zero or less leaves 0.0.
                if (item.getPrevDay() > 0) {
                    double prevDay = item.getPrevDay();
                    double ask = item.getLast();
                    priceIncrement = (ask / prevDay - 1.0) * 100.0;
                }
                // A NaN result, such as from a NaN last price, leaves the item's increment unset.
                if (!Double.isNaN(priceIncrement)) {
                    item.setPriceIncrement(priceIncrement);
                }

                //Keep only the requested market type
                if (source.allMarkets) {
                    // Any market type other than EXCHANGE or FUTURES keeps no items unless all
                    // markets were requested.
                    marketList.add(item);
                } else {
                    if (source.marketType.equalsIgnoreCase("EXCHANGE")) {
                        if (summary.isSpot()) {
                            marketList.add(item);
                        }
                    } else if (source.marketType.equalsIgnoreCase("FUTURES")) {
                        if (summary.isPerpetual()) {
                            marketList.add(item);
                        }
                    }
                }

                // The price cache is updated for every instrument with exchange info, including
                // those filtered out of the returned list.
                if (infoItem != null) {
                    //Since we're doing a request for all symbols, we also update the static quick access price list
                    PriceCache.Companion.setPrice(item.getSymbol(), item.getLast(), marketTypeKey);
                    PriceCache.Companion.setQuote(item.getSymbol(), item.getPriceIncrement(), marketTypeKey);
                }
            }
            //Add to ticker cache
            if (source.allMarkets) {
                // The list is stored under all or under the requested type, matching the keys
                // MarketSummariesOnSubscribe checks.
                OrdersRepository.getTickerCache(source.repository).put("all", marketList);
            } else {
                OrdersRepository.getTickerCache(source.repository).put(source.marketType, marketList);
            }

            // The time is stored in seconds, the same unit as the 30-second cache window.
            long currentTimestamp = System.currentTimeMillis() / 1000;
            OrdersRepository.setLastMessageTime(source.repository, currentTimestamp);
            subscriber.onNext(new Pair<>(marketList, null));
            subscriber.onCompleted();
        } else {
            // A missing body is reported with the HTTP status code in the message.
            subscriber.onError(new IllegalStateException("Empty market summaries response, code " + response.code()));
        }
    }
}
