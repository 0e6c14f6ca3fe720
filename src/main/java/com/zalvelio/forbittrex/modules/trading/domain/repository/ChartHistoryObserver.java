/*
 * Turns one response of parallel per-tick string lists into chart candles, merging each run of
 * period consecutive ticks into one candle, and sends them downstream as a Pair of list and error.
 * onNext first updates the repository's response handling and error count, then groups the ticks,
 * sorts the candles, caches the full list and optionally trims it to the source's limit before
 * emitting. When there is no body and the error body asks to retry after some seconds, it
 * schedules a delayed repeat fetch for the same downstream subscriber instead of emitting.
 * Failures reach the downstream subscriber through onError with the original throwable.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXHistoryTicksResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.util.AppUtils;

class ChartHistoryObserver extends Subscriber<Response<BMXHistoryTicksResponse>> {
    final ChartHistoryOnSubscribe source;
    final Subscriber subscriber;
    final String label;
    final int period;

    ChartHistoryObserver(ChartHistoryOnSubscribe source, Subscriber subscriber, String label, int period) {
        this.source = source;
        this.subscriber = subscriber;
        this.label = label;
        this.period = period;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        GenericError errorObject = new GenericError();

        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() != 200) {
                if (httpException.code() == 429) {
                    OrdersRepository.reportHttpError(this.source.repository, httpException);

                    errorObject = new GenericError("ERROR_CODE_0429");
                    errorObject.withMessage(OrdersRepository.getContext(this.source.repository)
                                                               .getString(R.string.too_many_api_requests_error_text));
                } else if (httpException.code() == 503) {
                    errorObject = new GenericError("ERROR_CODE_0503");
                    errorObject.withMessage(OrdersRepository.getContext(this.source.repository)
                                                               .getString(R.string.unavailable_api_requests_error_text));
                }

                if (httpException.code() == 403) {
                    OrdersRepository.reportHttpError(this.source.repository, httpException);

                    errorObject = new GenericError("ERROR_CODE_0403");
                    errorObject.withMessage(OrdersRepository.getContext(this.source.repository)
                                                               .getString(R.string.too_many_api_requests_error_text));
                } else {
                    errorObject = new GenericError("ERROR_CODE_0000");
                }
            }
        }

        // On failure, as on success, the error count drops by the order-book limit and is floored
        // at zero; a count of 7 with a limit of 5 becomes 2, and with a limit of 10 becomes 0.
        OrdersRepository.setErrorCount(this.source.repository, Math.max(0, OrdersRepository.getErrorCount(this.source.repository) - OrdersRepository.getOrderBookLimit(this.source.repository)));

        // Failures go out as onError, unlike the empty-result paths in onNext, which send a Pair
        // with a GenericError and then complete.
        subscriber.onError(throwable);
    }

    @Override
    public void onNext(Response<BMXHistoryTicksResponse> bmxHistoryTicksResponseResponse) {
        // processResponse runs before the body is read, so it also sees responses that have no
        // body.
        OrdersRepository.processResponse(this.source.repository, bmxHistoryTicksResponseResponse);

        BMXHistoryTicksResponse historyTicksResponse = bmxHistoryTicksResponseResponse.body();
        OrdersRepository.setErrorCount(this.source.repository, Math.max(0, OrdersRepository.getErrorCount(this.source.repository) - OrdersRepository.getOrderBookLimit(this.source.repository)));
        if (historyTicksResponse != null) {
            final ArrayList<String> timestampsList = historyTicksResponse.getTimestamps();
            ArrayList<ChartHistoryTickerItem> responseList = new ArrayList<>();
            // An empty or missing timestamp list ends the call with a null list and an empty
            // GenericError rather than an empty list.
            if (timestampsList == null || timestampsList.isEmpty()) {
                subscriber.onNext(new Pair<ArrayList<ChartHistoryTickerItem>, GenericError>(null, new GenericError()));
                subscriber.onCompleted();
                return;
            }

            int counter = 0;
            int itemsAdded = 0;
            double open = 0.0;
            double close = 0.0;
            double high = 0.0;
            // low starts at 999999 so that the first parsed low below it replaces it; a group
            // whose lows all fail or exceed it keeps 999999.
            double low = 999999;
            double volume = 0;
            long time = 0;
            int size = timestampsList.size();

            final ArrayList<String> opensList = historyTicksResponse.getOpens();
            final ArrayList<String> highsList = historyTicksResponse.getHighs();
            final ArrayList<String> lowsList = historyTicksResponse.getLows();
            final ArrayList<String> closesList = historyTicksResponse.getCloses();
            final ArrayList<String> volumesList = historyTicksResponse.getVolumes();
            // The index runs from the last element to the first, so counter 0 is the highest index
            // of a group and counter period-1 the lowest. With 10 ticks and period 3 the groups
            // are indexes 9-7, 6-4 and 3-1, and index 0 never completes a group, so it yields no
            // candle.
            for (int i = size - 1; i >= 0; i--) {
                // Time and close come from the newest tick of the group
                if (counter == 0) {
                    String dateString = timestampsList.get(i);
                    // Timestamps are read as seconds and scaled to milliseconds for Date; this
                    // parse has no try, so a non-numeric timestamp throws out of onNext.
                    time = Long.valueOf(dateString) * 1000;

                    try {
                        close = AppUtils.parseDoubleSafe(closesList.get(i));
                    } catch (Exception e) {
                    }
                }

                // Open comes from the oldest tick of the group
                if (counter == (period - 1)) {
                    try {
                        open = AppUtils.parseDoubleSafe(opensList.get(i));
                    } catch (Exception e) {
                    }
                }

                // Summed volume and highest high
                try {
                    // The value read from highsList is kept in lowItem and raises high; because
                    // one try covers both reads, a failure reading the volume also skips that
                    // tick's high.
                    volume = volume + AppUtils.parseDoubleSafe(volumesList.get(i));
                    double lowItem = AppUtils.parseDoubleSafe(highsList.get(i));
                    if (lowItem > high) {
                        high = lowItem;
                    }
                } catch (Exception ex) {
                }

                // Lowest low
                try {
                    double highItem = AppUtils.parseDoubleSafe(lowsList.get(i));
                    if (highItem < low) {
                        low = highItem;
                    }
                } catch (Exception ex) {
                }

                counter++;
                itemsAdded++;

                try {
                    // A candle is added only when period ticks have been gathered; with period 1
                    // every tick becomes a candle whose open and close come from the same tick. A
                    // period of zero makes the modulo throw, the catch absorbs it, and no candle
                    // is ever added.
                    if (itemsAdded % period == 0) {
                        Date date = new Date(time);
                        ChartHistoryTickerItem item = new ChartHistoryTickerItem();
                        item.setTime(date);
                        item.setClose(close);
                        item.setVolume(volume);
                        item.setHigh(high);
                        item.setLow(low);
                        item.setOpen(open);

                        responseList.add(item);

                        open = 0;
                        close = 0;
                        high = 0;
                        low = 999999;
                        volume = 0;
                        time = 0;
                        counter = 0;
                    }

                } catch (Exception ex) {
                    counter = 0;
                }
            }

            // Candles were built from the highest index down, so they are sorted with the
            // repository's TimeComparator before caching and emitting.
            Collections.sort(responseList, this.source.repository.new TimeComparator());

            // Key is base_quote_pair, the key ChartHistoryOnSubscribe reads the cache with.
            String key = this.source.baseCurrency + "_" + this.source.quoteCurrency + "_" + this.source.pair;
            // The cache stores the whole sorted list, before any limit is applied; nothing is
            // stored when the repository has no cache map.
            if (OrdersRepository.getOrderBookCache(this.source.repository) != null) {
                OrdersRepository.getOrderBookCache(this.source.repository).put(key, responseList);
            }

            // Trimming happens only for a non-empty limit and at least one candle; limit must be
            // numeric or Integer.valueOf throws.
            if (this.source.limit != null && !this.source.limit.isEmpty() && !responseList.isEmpty()) {
                ArrayList<ChartHistoryTickerItem> finalTickerList = new ArrayList<>();
                int itemCount = Integer.valueOf(this.source.limit);
                // Walking from the end and inserting at the front keeps the last limit candles in
                // their sorted order; 5 candles with limit 3 give the candles at indexes 2, 3 and
                // 4, and a limit of zero or less gives an empty list.
                for (int i = responseList.size() - 1; i >= 0; i--) {
                    if (itemCount <= 0) {
                        break;
                    }
                    itemCount--;
                    finalTickerList.add(0, responseList.get(i));
                }

                Collections.sort(finalTickerList, this.source.repository.new TimeComparator());
                subscriber.onNext(new Pair<ArrayList<ChartHistoryTickerItem>, GenericError>(finalTickerList, (GenericError) null));
                subscriber.onCompleted();
                return;
            } else {
                subscriber.onNext(new Pair<ArrayList<ChartHistoryTickerItem>, GenericError>(responseList, (GenericError) null));
                subscriber.onCompleted();
                return;
            }
        }

        try {
            if (bmxHistoryTicksResponseResponse.errorBody() != null) {
                String errorMessage = bmxHistoryTicksResponseResponse.errorBody().string();
                // Only an error body containing both "retry in" and "seconds" is parsed; the wait
                // is the word just before the first word that contains "seconds".
                if (errorMessage != null && !errorMessage.isEmpty() && errorMessage.contains("retry in") && errorMessage.contains("seconds")) {
                    final String waitLabel = "seconds";
                    String[] responseArray = errorMessage.split(" ");
                    if (responseArray != null && responseArray.length > 0) {
                        for (int i = 0; i < responseArray.length; i++) {
                            if (responseArray[i].contains(waitLabel)) {
                                int seconds = 0;
                                try {
                                    // If that word is not a number, or "seconds" is the first word
                                    // so i-1 is -1, the exception is swallowed and seconds stays
                                    // 0, which skips the retry.
                                    seconds = Integer.valueOf(responseArray[i - 1]);
                                } catch (Exception ex) {
                                }
                                OrdersRepository.setRateLimitLevel(this.source.repository, OrdersRepository.getRetryCount(this.source.repository) + seconds);
                                if (seconds > 0) {
                                    // Random jitter of 200 to 1699 ms is added to the server's
                                    // wait; a wait of 3 seconds gives a delay of 3200 to 4699 ms.
                                    int retryDelay = seconds * 1000 + (new Random().nextInt(1500) + 200);
                                    // The repeat fetch uses the source's parameters and takes over
                                    // the existing downstream subscriber, so this call returns
                                    // without emitting and the retry delivers the result.
                                    this.source.repository.fetchOrderHistory(this.source.baseCurrency, this.source.quoteCurrency, this.source.period, this.source.pair, this.source.limit)
                                            .delaySubscription(retryDelay, TimeUnit.MILLISECONDS)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(this.subscriber);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        // Reached when there is no body and no usable retry wait, including when reading the error
        // body throws; the caller gets a null list with an empty GenericError.
        subscriber.onNext(new Pair<ArrayList<ChartHistoryTickerItem>, GenericError>(null, new GenericError()));
        subscriber.onCompleted();
    }
}
