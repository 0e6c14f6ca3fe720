/*
 * Converts the trade-list response into a Pair whose first element is a list of LastTradeItem
 * objects and whose second is a GenericError; exactly one of the two is non-null. Failures are
 * emitted as values through onNext rather than onError, so the downstream completes normally. An
 * SSL handshake failure instead clears the stored SSL state and reruns the parent's fetch with the
 * same downstream. The downstream then receives the result of that later attempt.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXLastTradeResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.LastTradeItem;

import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.SSLHandshakeException;

import app.settings.UserPrefs;
import app.util.AppUtils;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

class FetchLastTradesCallback extends Subscriber {
    final FetchLastTrades parent;
    final Subscriber downstream;
    /**
     * The symbol the parent resolved, used to look up exchange info for price rounding.
     */
    final String symbol;

    FetchLastTradesCallback(FetchLastTrades parent, Subscriber downstream, String str) {
        this.parent = parent;
        this.downstream = downstream;
        this.symbol = str;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        if (th instanceof SSLHandshakeException) {
            // Reset the SSL state and retry the request
            UserPrefs.getInstance(OrdersRepository.getContext(this.parent.repository)).clearSslState();
            OrdersRepository.triggerRefresh(this.parent.repository);
            this.parent.fetchLastTrades(downstream);
            return;
        }
        // Non-HTTP errors, and an HttpException with code 200, keep this default-constructed
        // GenericError.
        GenericError genericError = new GenericError();
        if (th instanceof HttpException) {
            HttpException httpException = (HttpException) th;
            if (httpException.code() != 200) {
                // Codes 429 and 403 are passed to reportHttpError and get the too-many-requests
                // message under codes 0429 and 0403. Code 503 gets the unavailable message. Any
                // other code becomes ERROR_CODE_0000 with no message set.
                if (httpException.code() == 429) {
                    OrdersRepository.reportHttpError(this.parent.repository, httpException);
                    genericError = new GenericError("ERROR_CODE_0429");
                    genericError.setMessage(OrdersRepository.getContext(this.parent.repository).getString(R.string.too_many_api_requests_error_text));
                } else if (httpException.code() == 503) {
                    genericError = new GenericError("ERROR_CODE_0503");
                    genericError.setMessage(OrdersRepository.getContext(this.parent.repository).getString(R.string.unavailable_api_requests_error_text));
                } else if (httpException.code() == 403) {
                    OrdersRepository.reportHttpError(this.parent.repository, httpException);
                    genericError = new GenericError("ERROR_CODE_0403");
                    genericError.setMessage(OrdersRepository.getContext(this.parent.repository).getString(R.string.too_many_api_requests_error_text));
                } else {
                    genericError = new GenericError("ERROR_CODE_0000");
                }
            }
        }
        this.downstream.onNext(new Pair<>(null, genericError));
        this.downstream.onCompleted();
    }

    @Override
    public void onNext(Object obj) {
        onNext((Response) obj);
    }

    public void onNext(Response response) {
        ArrayList arrayList = new ArrayList<>();
        OrdersRepository.processResponse(this.parent.repository, response);
        ArrayList arrayList2 = (ArrayList) response.body();
        // Exchange info may be null; in that case prices are used as parsed, without rounding.
        ExchangeInfoItem exchangeInfo = this.parent.repository.getExchangeInfo(this.symbol, this.parent.accountId);
        // A null or empty body yields an empty list, not an error.
        if (arrayList2 != null && !arrayList2.isEmpty()) {
            for (BMXLastTradeResponse bMXLastTradeResponse : (ArrayList<BMXLastTradeResponse>) arrayList2) {
                // Each trade is converted inside its own try block, so one malformed entry is
                // skipped without losing the rest.
                try {
                    LastTradeItem lastTradeItem = new LastTradeItem();
                    lastTradeItem.setAmount(AppUtils.parseDoubleSafe(bMXLastTradeResponse.getSize()));
                    double tradePrice = AppUtils.parseDoubleSafe(bMXLastTradeResponse.getPrice());
                    if (exchangeInfo != null) {
                        tradePrice = this.parent.repository.roundPrice(exchangeInfo, tradePrice);
                    }
                    lastTradeItem.setPrice(tradePrice);
                    // A side other than "buy" (compared ignoring case) sets buy to false. A null
                    // side throws, and the outer catch drops that trade.
                    lastTradeItem.setBuy(bMXLastTradeResponse.getSide().equalsIgnoreCase("buy"));
                    lastTradeItem.setSettled(true);
                    try {
                        // The timestamp is parsed with the repository's format and then shifted by
                        // its time offset, which is added to the millisecond value. If parsing
                        // fails, the timestamp is left unset but the trade is still added.
                        Date parse = OrdersRepository.getTimestampFormat(this.parent.repository).parse(bMXLastTradeResponse.getTimestamp());
                        parse.setTime(parse.getTime());
                        lastTradeItem.setTimestamp(parse.getTime() + OrdersRepository.getTimeOffset(this.parent.repository));
                    } catch (Exception ignored) {
                    }
                    arrayList.add(lastTradeItem);
                } catch (Exception ignored) {
                }
            }
        }
        this.downstream.onNext(new Pair<>(arrayList, null));
        this.downstream.onCompleted();
    }
}
