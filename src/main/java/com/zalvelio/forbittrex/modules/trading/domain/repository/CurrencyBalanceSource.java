/*
 * When subscribed, builds and sends a signed GET for the margin of one currency, then hands the
 * response and the downstream subscriber to CurrencyBalanceObserver. The symbol is first mapped to
 * its instrument's currency through the repository's ticker map, and that currency goes into both
 * the signed path and the request URL. Early exits emit a Pair with a null balance and complete
 * without any request.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAssetResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceResponse;

import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;

import app.settings.AppSettings;

class CurrencyBalanceSource implements Observable.OnSubscribe {
    final OrdersRepository repository;
    final String symbol;
    final String apiKey;
    final String apiSecret;
    final String apiKeyHeader;

    CurrencyBalanceSource(OrdersRepository repository, String currencyCode, String apiKey, String apiSecret, String apiKeyHeader) {
        this.repository = repository;
        this.symbol = currencyCode;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.apiKeyHeader = apiKeyHeader;
    }

    public void fetchCurrencyBalance(Subscriber<? super Object> subscriber) {
        // Report too many requests while the repository flag is set
        if (OrdersRepository.isConnected(this.repository)) {
            GenericError errorObject = new GenericError("ERROR_CODE_0429");
            errorObject.withMessage(OrdersRepository.getContext(this.repository).getString(R.string.too_many_api_requests_error_text));

            subscriber.onNext(new Pair<CurrencyBalanceResponse, GenericError>(null, errorObject));
            subscriber.onCompleted();
            return;
        }

        // A missing symbol ends with a null balance and an empty error before the error count is
        // touched or any request is made.
        if (this.symbol == null || this.symbol.isEmpty()) {
            subscriber.onNext(new Pair<CurrencyBalanceResponse, GenericError>(null, new GenericError()));
            subscriber.onCompleted();
            return;
        }

        // The error count is updated only after the early exits, so rejected calls do not change
        // it.
        OrdersRepository.handleErrorCount(this.repository, 1);

        String currency = this.symbol;
        if (this.apiKey == null || this.apiKey.isEmpty()) {
            AppSettings.getInstance(OrdersRepository.getContext(this.repository)).ensureDefaultAccount();
        }

        String symbolUpper = this.symbol.toUpperCase();
        // Convert symbol to currency if needed
        if (OrdersRepository.getTickerPrices(this.repository) != null) {
            // The lookup uses the upper-cased symbol, but the fallback keeps the symbol as given;
            // with no ticker map the symbol as given is used too.
            BMXAssetResponse instrument = (BMXAssetResponse) OrdersRepository.getTickerPrices(this.repository).get(symbolUpper);
            if (instrument != null) {
                currency = instrument.getCurrency();
            } else {
                currency = this.symbol;
            }
        }
        boolean isTestnet = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).isTestnet();
        String urlPattern = "/api/v1/user/margin?currency=" + currency;
        // The nonce is the current time in seconds plus 100 and is signed with the method and the
        // path including its query, so the query appended to the URL below must match the signed
        // string exactly.
        String nonce = String.valueOf((System.currentTimeMillis() / 1000) + 100);
        String signature = OrdersRepository.signHmacSha256("GET" + urlPattern + nonce, this.apiSecret);
        String baseEndpoint = isTestnet ? "https://testnet.bitmex.com/api/v1/user/margin"
                : "https://www.bitmex.com/api/v1/user/margin";
        Observable<Response<BMXBalanceResponse>> observable = this.repository.getApiService()
                .getMarginBalance(nonce, this.apiKeyHeader, signature, baseEndpoint + "?currency=" + currency)
                .delaySubscription((long) (OrdersRepository.getPendingCount(this.repository) * 1000), TimeUnit.MILLISECONDS);
        if (observable != null) {
            observable.subscribe(new CurrencyBalanceObserver(this, subscriber));
        } else {
            // A null observable is reported as onError with a null throwable.
            subscriber.onError(null);
        }
    }

    @Override
    public void call(Object object) {
        fetchCurrencyBalance((Subscriber<? super Object>) object);
    }
}
