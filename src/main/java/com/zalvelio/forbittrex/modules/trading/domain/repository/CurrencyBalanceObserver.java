/*
 * Takes the margin-balance response for one currency, scales the wallet and available balances by
 * the repository's unit factor for the symbol, and emits a Pair of CurrencyBalanceResponse and
 * GenericError, followed by completion. Failures also arrive as a Pair through onNext rather than
 * as onError, so downstream code must check the Pair's error element. Responses and HTTP failures
 * with a non-200 status clear the repository's subscribing and order-book-updating flags.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceResponse;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

import app.util.AppUtils;

class CurrencyBalanceObserver extends Subscriber<Response<BMXBalanceResponse>> {
    final CurrencyBalanceSource source;
    final Subscriber subscriber;

    CurrencyBalanceObserver(CurrencyBalanceSource source, Subscriber subscriber) {
        this.source = source;
        this.subscriber = subscriber;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        // Non-HTTP throwables and a status of 200 keep this empty GenericError; 429 and 403 are
        // also passed to reportHttpError, and codes other than 429, 503 and 403 map to
        // ERROR_CODE_0000.
        GenericError errorObject = new GenericError();

        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() != 200) {
                httpException.code();

                // The flags are cleared only for an HTTP failure with a non-200 status; any other
                // throwable leaves them as they were.
                OrdersRepository.setSubscribing(this.source.repository, false);
                OrdersRepository.setUpdatingOrderBook(this.source.repository, false);

                if (httpException.code() == 429) {
                    OrdersRepository.reportHttpError(this.source.repository, httpException);

                    errorObject = new GenericError("ERROR_CODE_0429");
                    errorObject.withMessage(OrdersRepository.getContext(this.source.repository)
                            .getString(R.string.too_many_api_requests_error_text));
                } else if (httpException.code() == 503) {
                    errorObject = new GenericError("ERROR_CODE_0503");
                    errorObject.withMessage(OrdersRepository.getContext(this.source.repository)
                            .getString(R.string.unavailable_api_requests_error_text));
                } else if (httpException.code() == 403) {
                    OrdersRepository.reportHttpError(this.source.repository, httpException);

                    errorObject = new GenericError("ERROR_CODE_0403");
                    errorObject.withMessage(OrdersRepository.getContext(this.source.repository)
                            .getString(R.string.too_many_api_requests_error_text));
                } else {
                    errorObject = new GenericError("ERROR_CODE_0000");
                }
            }
        }

        subscriber.onNext(new Pair<CurrencyBalanceResponse, GenericError>(null, errorObject));
        subscriber.onCompleted();
    }

    @Override
    public void onNext(Response<BMXBalanceResponse> balanceResponse) {
        // processResponse sees every response, including those without a body, and the two flags
        // are cleared right after, whether or not a body is present.
        OrdersRepository.processResponse(this.source.repository, balanceResponse);

        BMXBalanceResponse bmxResp = balanceResponse.body();
        OrdersRepository.setSubscribing(this.source.repository, false);
        OrdersRepository.setUpdatingOrderBook(this.source.repository, false);
        if (bmxResp != null) {
            GenericError errorObject = null;

            // Both balances are multiplied by the same factor after parsing; a factor of 0.5 turns
            // a wallet balance of 200 into 100.
            double symbolValue = this.source.repository.getAssetUnitFactor(this.source.symbol);
            final CurrencyBalanceResponse currencyBalanceResponse = new CurrencyBalanceResponse();
            currencyBalanceResponse.setCurrency(bmxResp.getCurrency());

            double originalWalletBalance = AppUtils.parseDoubleSafe(bmxResp.getWalletBalance());
            originalWalletBalance = originalWalletBalance * symbolValue;

            double originalAvailableBalance = AppUtils.parseDoubleSafe(bmxResp.getAvailableMargin());
            originalAvailableBalance = originalAvailableBalance * symbolValue;

            currencyBalanceResponse.setWalletBalance(originalWalletBalance);
            currencyBalanceResponse.setAvailableBalance(originalAvailableBalance);

            subscriber.onNext(new Pair<CurrencyBalanceResponse, GenericError>(currencyBalanceResponse, errorObject));
        } else {
            // A missing body yields a null balance with an empty GenericError, still followed by
            // completion.
            GenericError errorObject = new GenericError();
            subscriber.onNext(new Pair<CurrencyBalanceResponse, GenericError>(null, errorObject));
        }

        subscriber.onCompleted();
    }
}
