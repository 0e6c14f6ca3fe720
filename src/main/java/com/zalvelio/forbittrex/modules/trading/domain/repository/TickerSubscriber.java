/*
 * Turns the instrument response into the Pair emitted by TickerOnSubscribe's observable. A body
 * with at least one instrument becomes a TickerResponse built from the first element. That ticker
 * is cached with the current epoch second in the repository's bid and ask maps and emitted with a
 * null error. An empty list emits an empty GenericError. For a null body, the error text is
 * scanned for a "retry in N seconds" hint that reschedules fetchOrders on the same subscriber;
 * otherwise an empty error is emitted. Transport errors restart the ticker lookup after an SSL
 * handshake failure, or map HTTP codes to coded errors. Each path clears the symbol set through
 * setLastSymbol.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXTickerResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.settings.UserPrefs;
import app.util.AppUtils;

class TickerSubscriber extends Subscriber<Response<ArrayList<BMXTickerResponse>>> {
    final String symbol;
    final TickerOnSubscribe parent;
    final Subscriber subscriber;

    TickerSubscriber(TickerOnSubscribe parent, Subscriber subscriber, String str) {
        this.parent = parent;
        this.subscriber = subscriber;
        this.symbol = str;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(Response<ArrayList<BMXTickerResponse>> o) {
        Pair pair;
        OrdersRepository.processResponse(this.parent.repository, o);
        ArrayList<BMXTickerResponse> tickerList = o.body();
        if (tickerList != null) {
            GenericError xError = null;
            TickerResponse tickerResponse = null;
            if (tickerList.size() > 0) {
                BMXTickerResponse bmxTickerResponse = tickerList.get(0);
                tickerResponse = new TickerResponse();
                // Ask, bid and last prices are always parsed. Mark and indicative settle prices
                // are set only when non-empty, so missing ones keep TickerResponse's defaults.
                tickerResponse.setAskPrice(AppUtils.parseDoubleSafe(bmxTickerResponse.getAskPrice()));
                tickerResponse.setBidPrice(AppUtils.parseDoubleSafe(bmxTickerResponse.getBidPrice()));
                tickerResponse.setLastPrice(AppUtils.parseDoubleSafe(bmxTickerResponse.getLastPrice()));
                String markPriceStr = bmxTickerResponse.getMarkPrice();
                if (markPriceStr != null && !markPriceStr.isEmpty()) {
                    tickerResponse.setMarkPrice(AppUtils.parseDoubleSafe(markPriceStr));
                }
                String indSettlePrice = bmxTickerResponse.getIndicativeSettlePrice();
                if (indSettlePrice != null && !indSettlePrice.isEmpty()) {
                    tickerResponse.setIndicativeSettlePrice(AppUtils.parseDoubleSafe(indSettlePrice));
                }
                // The cache is written only when both maps exist. The timestamp is in seconds, to
                // match the five-second age check in TickerOnSubscribe.
                if (OrdersRepository.getBidLevels(this.parent.repository) != null && OrdersRepository.getAskLevels(this.parent.repository) != null) {
                    long tickerUpdateDateInSeconds = System.currentTimeMillis() / 1000;
                    OrdersRepository.getBidLevels(this.parent.repository).put(this.symbol, Long.valueOf(tickerUpdateDateInSeconds));
                    OrdersRepository.getAskLevels(this.parent.repository).put(this.symbol, tickerResponse);
                }
            } else {
                xError = new GenericError();
            }
            OrdersRepository.setLastSymbol(this.parent.repository, null);
            pair = new Pair(tickerResponse, xError);
            this.subscriber.onNext(pair);
            this.subscriber.onCompleted();
            OrdersRepository.setLastSymbol(this.parent.repository, null);
            return;
        }
        OrdersRepository.setLastSymbol(this.parent.repository, null);
        try {
            // Rate-limited responses say "retry in N seconds": schedule a new request after that wait
            if (o.errorBody() != null) {
                // string() reads the error body. Any exception while reading or parsing falls
                // through to the generic error below.
                String errorBodyStr = o.errorBody().string();
                if (errorBodyStr != null && !errorBodyStr.isEmpty() && errorBodyStr.contains("retry in") && errorBodyStr.contains("seconds")) {
                    // For example, "Rate limit exceeded, retry in 3 seconds." splits on spaces.
                    // The token "seconds." follows "3", giving a wait of 3. A non-numeric previous
                    // token, or "seconds" as the very first token, leaves the wait at 0 and
                    // scanning continues.
                    String[] strings = errorBodyStr.split(" ");
                    for (int i = 0; i < strings.length; i++) {
                        if (strings[i].contains("seconds")) {
                            int totalWaitSeconds = 0;
                            try {
                                totalWaitSeconds = Integer.valueOf(strings[i - 1]).intValue();
                            } catch (Exception e) {
                            }
                            // The rate-limit level becomes the retry count plus the parsed wait,
                            // even when the wait is 0.
                            OrdersRepository.setRateLimitLevel(this.parent.repository, OrdersRepository.getRetryCount(this.parent.repository) + totalWaitSeconds);
                            if (totalWaitSeconds > 0) {
                                // Random jitter of 200 to 1699 ms is added to the wait. For
                                // example, 3 seconds gives a delay of 3200 to 4699 ms.
                                int totalWaittime = (new Random().nextInt(1500) + 200) + (totalWaitSeconds * 1000);
                                this.parent.repository.fetchOrders(this.parent.exchangeName, this.parent.accountName, this.parent.useCache, this.parent.currency).delaySubscription((long) totalWaittime, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.subscriber);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e2) {
        }
        // Reached when no retry was scheduled, because there was no error body, no hint, no
        // positive wait, or an exception.
        GenericError xError2 = new GenericError();
        pair = new Pair(null, xError2);
        this.subscriber.onNext(pair);
        this.subscriber.onCompleted();
    }

    @Override
    public void onError(Throwable throwable) {
        GenericError xError;
        Pair pair;
        if (throwable instanceof SSLHandshakeException) {
            // After an SSL handshake failure, stored credentials are cleared, a refresh is
            // triggered, and the ticker lookup reruns at once with the same subscriber. The
            // recorded symbol is then cleared.
            UserPrefs.getInstance(OrdersRepository.getContext(this.parent.repository)).clearCredentials();
            OrdersRepository.triggerRefresh(this.parent.repository);
            this.parent.subscribeTicker(this.subscriber);
            OrdersRepository.setLastSymbol(this.parent.repository, null);
            return;
        }
        // Non-HTTP errors and an HttpException with code 200 emit this empty GenericError.
        xError = new GenericError();
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() != 200) {
                // 429 and 403 responses are reported to the repository through reportHttpError.
                if (exception.code() == 429) {
                    OrdersRepository.reportHttpError(this.parent.repository, (HttpException) throwable);
                    new GenericError("ERROR_CODE_0429").setMessage(OrdersRepository.getContext(this.parent.repository).getString(R.string.too_many_api_requests_error_text));
                } else if (exception.code() == 503) {
                    new GenericError("ERROR_CODE_0503").setMessage(OrdersRepository.getContext(this.parent.repository).getString(R.string.unavailable_api_requests_error_text));
                }
                // The emitted error is ERROR_CODE_0403, with the too-many-requests text, for 403,
                // and ERROR_CODE_0000 for any other non-200 code, such as 404.
                if (exception.code() == 403) {
                    OrdersRepository.reportHttpError(this.parent.repository, (HttpException) throwable);
                    xError = new GenericError("ERROR_CODE_0403");
                    xError.setMessage(OrdersRepository.getContext(this.parent.repository).getString(R.string.too_many_api_requests_error_text));
                } else {
                    xError = new GenericError("ERROR_CODE_0000");
                }
            }
        }
        pair = new Pair(null, xError);
        this.subscriber.onNext(pair);
        this.subscriber.onCompleted();
        OrdersRepository.setLastSymbol(this.parent.repository, null);
    }
}
