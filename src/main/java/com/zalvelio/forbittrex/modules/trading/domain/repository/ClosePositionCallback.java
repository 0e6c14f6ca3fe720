/*
 * Handles the outcome of a close-position order request and reports it to the wrapped subscriber
 * as a (ClosePositionResponse, GenericError) pair, then completes it. HTTP failures become coded
 * errors, and error texts in the body are sorted into lockout, rate-limit, invalid-key or plain
 * messages. A cancelled order hands its message to ClosePositionRetryCallback, which emits once
 * translation ends. A successful order clears the repository's pending close and may record the
 * order in the order tracker and the trade writer, depending on the settings.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXClosePositionResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.settings.AppSettings;
import app.settings.UserPrefs;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;

import translation.TranslationService;

class ClosePositionCallback extends Subscriber<Response<BMXClosePositionResponse>> {
    private final ClosePositionOnSubscribe source;
    /**
     * Package-visible so ClosePositionRetryCallback can emit to and complete the same downstream
     * subscriber.
     */
    final Subscriber subscriber;

    /**
     * Order details captured when the request was built; they are reused to record the trade after
     * a success.
     */
    private final String orderType;
    private final String symbol;
    private final String price;
    private final String newSymbol;
    private final String clOrdID;
    private final String newPrice;
    private final String side;
    private final String newVolume;

    ClosePositionCallback(ClosePositionOnSubscribe source, Subscriber subscriber, String orderType, String symbol, String price, String newSymbol, String clOrdID, String newPrice, String side, String newVolume) {
        this.source = source;
        this.subscriber = subscriber;

        this.orderType = orderType;
        this.symbol = symbol;
        this.price = price;
        this.newSymbol = newSymbol;
        this.clOrdID = clOrdID;
        this.newPrice = newPrice;
        this.side = side;
        this.newVolume = newVolume;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        final int HTTP_OK = 200;
        final int HTTP_OAUTH_CODE_NOT_AUTHORIZED = 403;
        final int HTTP_TOO_MANY_REQUESTS = 429;
        final int HTTP_SERVICE_UNAVAILABLE = 503;

        GenericError genericError = new GenericError();
        // Errors that are not HTTP errors, and HTTP errors with code 200, keep the plain
        // GenericError with no code.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;

            if (httpException.code() != HTTP_OK) {
                // Both 429 and 403 are reported to the repository before mapping; 503 is mapped
                // without a report.
                if (httpException.code() == HTTP_TOO_MANY_REQUESTS) {
                    OrdersRepository.reportHttpError(source.repository, httpException);

                    genericError = new GenericError("ERROR_CODE_0429");
                    genericError.setMessage(OrdersRepository.getContext(source.repository).getString(R.string.too_many_api_requests_error_text));
                } else if (httpException.code() == HTTP_SERVICE_UNAVAILABLE) {
                    genericError = new GenericError("ERROR_CODE_0503");
                    genericError.setMessage(OrdersRepository.getContext(source.repository).getString(R.string.unavailable_api_requests_error_text));
                } else if (httpException.code() == HTTP_OAUTH_CODE_NOT_AUTHORIZED) {
                    OrdersRepository.reportHttpError(source.repository, httpException);

                    genericError = new GenericError("ERROR_CODE_0403");
                    genericError.setMessage(OrdersRepository.getContext(source.repository).getString(R.string.too_many_api_requests_error_text));
                } else {
                    // Any other non-200 status gets the generic code with no message.
                    genericError = new GenericError("ERROR_CODE_0000");
                }
            }
        }

        // Every failure is emitted as a value and followed by completion, so subscribers never see
        // onError from this callback.
        subscriber.onNext(new Pair<>(null, genericError));
        subscriber.onCompleted();
    }

    @Override
    public void onNext(Response<BMXClosePositionResponse> response) {
        // The repository processes the raw response before the body is read.
        OrdersRepository.processResponse(source.repository, response);

        BMXClosePositionResponse result = response.body();
        // Futures and exchange data are flagged as not loaded whatever the outcome, since a close
        // attempt may have changed them.
        OrdersRepository.setFuturesLoaded(source.repository, false);
        OrdersRepository.setExchangeLoaded(source.repository, false);

        ClosePositionResponse closePositionResponse = null;
        GenericError genericError = null;
        if (result != null) {
            String errorMessage = result.getErrorMessage();
            // A non-empty error text takes priority over the order status, and this branch always
            // returns early, so the pending close is not cleared.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                genericError = new GenericError();

                // The lockout text is checked first, so a message containing both lockout and
                // rate-limit texts maps to the 503 error and flags the repository as rate limited.
                if (errorMessage.contains(OrdersRepository.getLockoutMessage())) {
                    OrdersRepository.setRateLimited(source.repository, true);
                    genericError = new GenericError("ERROR_CODE_0503");
                    genericError.setMessage(OrdersRepository.getContext(source.repository).getString(R.string.unavailable_api_requests_error_text));
                } else if (errorMessage.contains(OrdersRepository.getRateLimitMessage())) {
                    OrdersRepository.setInitialized(source.repository, true);
                    genericError = new GenericError("ERROR_CODE_0429");
                    genericError.setMessage(OrdersRepository.getContext(source.repository).getString(R.string.too_many_api_requests_error_text));
                } else if (errorMessage.contains(OrdersRepository.getInvalidKeyMessage())) {
                    genericError = new GenericError();
                    genericError.setMessage(OrdersRepository.getContext(source.repository).getString(R.string.settings_invalid_api_keys_error));
                } else {
                    genericError.setMessage(errorMessage);
                }

                // The response half of the pair is still null here.
                subscriber.onNext(new Pair<>(closePositionResponse, genericError));
                subscriber.onCompleted();
                return;
            } else if (result.getStatus() != null && result.getStatus().equalsIgnoreCase("Canceled")) {
                // Canceled: report the cancel text, translated to the user's language
                String humanMessage = result.getText();

                // The selected locale is the target language; the cancel text is assumed to be
                // English.
                String language = UserPrefs.getInstance(OrdersRepository.getContext(source.repository)).getSelectedLocale();

                // The pair for a cancelled order is emitted by ClosePositionRetryCallback once
                // translation from English finishes, or at once untranslated without a translation.
                Observable observable = TranslationService.getInstance(OrdersRepository.getContext(source.repository)).translate(humanMessage, "en", language);
                // Returning right after this branch leaves the emission to
                // ClosePositionRetryCallback, so this method must not emit again for a cancelled
                // order.
                if (observable != null) {
                    observable.subscribe(new ClosePositionRetryCallback(this, humanMessage));
                } else {
                    // Without a translation observable the original text is emitted at once, on
                    // this thread.
                    new ClosePositionRetryCallback(this, humanMessage).handleErrorMessage(null);
                }
                return;
            } else {
                OrdersRepository.setInitialized(source.repository, false);
            }

            // Reached only when the body has no error text and the status is not Canceled.
            source.repository.clearPendingClose();

            closePositionResponse = new ClosePositionResponse();
            // Any other status, or a missing one, leaves filled at its default.
            if (result.getStatus() != null && result.getStatus().equalsIgnoreCase("Filled")) {
                closePositionResponse.setFilled(true);
            }


            // Market orders are never recorded in the order tracker, and all three settings must
            // be on for other types.
            if (!orderType.equalsIgnoreCase("Market")) {
                boolean firebaseSyncEnabled = AppSettings.getInstance(OrdersRepository.getContext(source.repository)).isFirebaseSyncEnabled();
                boolean tradeRecordingEnabled = AppSettings.getInstance(OrdersRepository.getContext(source.repository)).isTradeRecordingEnabled();
                boolean loggingEnabled = AppSettings.getInstance(OrdersRepository.getContext(source.repository)).isOrderLoggingEnabled();

                if (firebaseSyncEnabled && tradeRecordingEnabled && loggingEnabled) {
                    // The amount keeps the request quantity's sign and is scaled to 8 places with
                    // HALF_DOWN before formatting.
                    String amount = source.repository.decimalFormat.format(new BigDecimal(source.request.getQuantity()).setScale(8, RoundingMode.HALF_DOWN));

                    // This local side shadows the field and follows the quantity sign: a quantity
                    // of 5 gives sell, while -5 or 0 gives buy.
                    String side = "buy";
                    if (source.request.getQuantity() > 0) {
                        side = "sell";
                    }

                    OrderTracker.getInstance().addOrder(source.request.getTradingMarket(), source.request.getExchange(), symbol, price, amount, side, result.getOrderId(), newSymbol);
                }
            }

            if (AppSettings.getInstance(OrdersRepository.getContext(source.repository)).isAutoOrderEnabled() && AppSettings.getInstance(OrdersRepository.getContext(source.repository)).isFirebaseSyncEnabled()) {
                String entryOrderID = result.getOrderId();
                // A non-negative attempt writes the trade under the client order id built for the
                // request; a negative attempt uses the id the exchange returned.
                if (source.attempt >= 0) {
                    entryOrderID = clOrdID;
                }
                FirebaseTradeWriter.getInstance(OrdersRepository.getContext(source.repository)).writeTrade(entryOrderID, symbol, newSymbol, side, orderType, price, newVolume, newPrice, source.attempt);
            }
        } else {
            // A missing body yields a null response and an error built from the response's own
            // message.
            genericError = new GenericError();

            String errorMessage = OrdersRepository.getResponseMessage(source.repository, response);
            // A missing or empty message falls back to a fixed retry text.
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = "The position could not be closed. Please try again later";
            } else if (errorMessage.toLowerCase().contains("denied")) {
                errorMessage += ". Please check that your API Keys have Order permission (and not Order Cancel)";
            }
            genericError.setMessage(errorMessage);
        }

        // Success and the missing-body error both end here with a single emission followed by
        // completion.
        subscriber.onNext(new Pair<>(closePositionResponse, genericError));
        subscriber.onCompleted();
    }
}
