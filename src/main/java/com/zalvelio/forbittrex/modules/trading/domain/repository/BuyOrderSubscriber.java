/*
 * Turns the result of a place-order request into one Pair of (BuyOrderResponse, GenericError) and
 * sends it to the downstream subscriber, followed by onCompleted. Transport failures become coded
 * errors based on the HTTP status. A returned body is sorted into one of three outcomes: success,
 * a cancelled order, or a server error message. On success the code updates repository flags and
 * may save the order and write a trade log. State is shared through OrdersRepository's static
 * accessors on placeOrder.repository. For cancelled orders, and for bodiless responses with a
 * server message, emission can be handed to CancelReasonSubscriber or ErrorMessageSubscriber, and
 * this class then returns without emitting.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBuyOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BuyOrderResponse;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;

import app.settings.AppSettings;
import app.settings.FeatureFlags;
import app.settings.UserPrefs;
import translation.TranslationService;

class BuyOrderSubscriber extends Subscriber<Response<BMXBuyOrderResponse>> {
    /**
     * placeOrder supplies the repository, the base and quote currencies, index and orderType read
     * in onNext. The string fields are the request's own parameters, used only when a successful
     * order is saved or logged.
     */
    final PlaceOrderOnSubscribe placeOrder;
    /**
     * Downstream receiver. Each path in this class either emits one Pair and then onCompleted on
     * it, or hands that duty to a translation subscriber, which reads this field.
     */
    final Subscriber subscriber;
    final String symbol;
    final String orderType;
    final String quantity;
    final String price;
    final String market;
    final String side;
    final String clientId;
    final String leverage;

    BuyOrderSubscriber(PlaceOrderOnSubscribe placeOrder, Subscriber subscriber, String symbol, String orderType, String quantity, String price, String market, String side, String clientId, String leverage) {
        this.placeOrder = placeOrder;
        this.symbol = symbol;
        this.subscriber = subscriber;
        this.orderType = orderType;
        this.quantity = quantity;
        this.price = price;
        this.market = market;
        this.side = side;
        this.clientId = clientId;
        this.leverage = leverage;
    }

    /**
     * The result is emitted from onNext or onError, so upstream completion needs no action here.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        // This empty GenericError is what gets emitted for any non-HTTP throwable and for an
        // HttpException whose code is 200. For example, a network IOException yields the Pair
        // (null, empty GenericError).
        GenericError xError = new GenericError();
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            if (exception.code() != 200) {
                // 429 and 403 are reported to the repository through reportHttpError, and 503 is
                // not. 403 reuses the too-many-requests text. Any other code, such as 404, gives
                // ERROR_CODE_0000 with no message.
                if (exception.code() == 429) {
                    OrdersRepository.reportHttpError(this.placeOrder.repository, (HttpException) throwable);
                    xError = new GenericError("ERROR_CODE_0429");
                    xError.setMessage(OrdersRepository.getContext(this.placeOrder.repository).getString(R.string.too_many_api_requests_error_text));
                } else if (exception.code() == 503) {
                    xError = new GenericError("ERROR_CODE_0503");
                    xError.setMessage(OrdersRepository.getContext(this.placeOrder.repository).getString(R.string.unavailable_api_requests_error_text));
                } else if (exception.code() == 403) {
                    OrdersRepository.reportHttpError(this.placeOrder.repository, (HttpException) throwable);
                    xError = new GenericError("ERROR_CODE_0403");
                    xError.setMessage(OrdersRepository.getContext(this.placeOrder.repository).getString(R.string.too_many_api_requests_error_text));
                } else {
                    xError = new GenericError("ERROR_CODE_0000");
                }
            }
        }
        // The order part is null because no order result exists on a failed request.
        Pair pair = new Pair(null, xError);
        this.subscriber.onNext(pair);
        this.subscriber.onCompleted();
    }

    @Override
    public void onNext(Response<BMXBuyOrderResponse> o) {
        // The response is processed before its body is read. Both loaded flags are cleared for
        // every response, whether the order succeeded or not.
        OrdersRepository.processResponse(this.placeOrder.repository, o);
        BMXBuyOrderResponse bmxOrderResponse = o.body();
        OrdersRepository.setFuturesLoaded(this.placeOrder.repository, false);
        OrdersRepository.setExchangeLoaded(this.placeOrder.repository, false);
        BuyOrderResponse orderResponse = null;
        GenericError genericError;
        if (bmxOrderResponse != null) {
            String errorMessage = bmxOrderResponse.getErrorMessage();
            // A null or empty error message counts as accepted by the server, but a status of
            // Canceled (in any letter case) is still turned into an error below.
            if (errorMessage == null || errorMessage.isEmpty()) {
                if (bmxOrderResponse.getStatus() != null
                        && bmxOrderResponse.getStatus().equalsIgnoreCase("Canceled")) {
                    // An empty translation falls back to the cancel reason
                    String residualReason = bmxOrderResponse.getCancelReason();
                    String userLang = UserPrefs.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).getSelectedLocale();
                    // Emission is handed to CancelReasonSubscriber when a translation observable
                    // is available; otherwise the cancel reason is emitted here.
                    Observable<String> translated = TranslationService
                            .getInstance(OrdersRepository.getContext(this.placeOrder.repository))
                            .translate(errorMessage, "en", userLang);
                    if (translated != null) {
                        translated.subscribe(new CancelReasonSubscriber(this, residualReason));
                    } else {
                        genericError = new GenericError();
                        genericError.setMessage(residualReason);
                        Pair pair = new Pair(null, genericError);
                        this.subscriber.onNext(pair);
                        this.subscriber.onCompleted();
                    }
                    // The return comes after either branch, so a cancelled order skips the success
                    // bookkeeping and the shared emission at the end.
                    return;
                }
                // Success sets the initialized flag to false, while the rate-limit branch below
                // sets it to true.
                OrdersRepository.setInitialized(this.placeOrder.repository, false);
                AppSettings.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).saveLastSymbol(this.placeOrder.quoteCurrency);
                orderResponse = new BuyOrderResponse();
                orderResponse.setOrderId(bmxOrderResponse.getOrderId());
                boolean firebaseSyncEnabled = AppSettings.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).isFirebaseSyncEnabled();
                boolean legacyEnabled = AppSettings.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).isLegacyEnabled();
                // Premium status comes from FeatureFlags when AppSettings says feature flags are
                // in use, and from the legacy setting otherwise.
                boolean isPremium = AppSettings.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).usesFeatureFlags() ? FeatureFlags.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).isEnabled() : legacyEnabled;
                boolean isFuturesAccount = AppSettings.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).isFuturesEnabled();
                // The double negation equals firebaseSyncEnabled && isPremium && isFuturesAccount.
                // Only when all three hold is the order saved, with side "buy" and account
                // "FUTURES".
                if (!(!firebaseSyncEnabled || !isPremium || !isFuturesAccount)) {
                    FirebaseOrderStore.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).saveOrder(this.placeOrder.baseCurrency, this.placeOrder.quoteCurrency, this.symbol, this.orderType, this.quantity, "buy", bmxOrderResponse.getOrderId(), "FUTURES");
                }
                // The trade log depends only on the exchange-log and sync settings, not on the
                // premium or futures checks above.
                if (AppSettings.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).isExchangeLogEnabled() && AppSettings.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).isFirebaseSyncEnabled()) {
                    String postOnlyPrice = bmxOrderResponse.getOrderId();
                    // The first writeTrade argument is the order id when placeOrder.index is
                    // negative and this.price otherwise. For example, index -1 passes the order id
                    // and index 0 passes the price.
                    if (this.placeOrder.index >= 0) {
                        postOnlyPrice = this.price;
                    }
                    // market is passed as the logged order type, while placeOrder.orderType fills
                    // the separate order-type argument.
                    String logOrderType = this.market;
                    FirebaseTradeWriter.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).writeTrade(postOnlyPrice, this.symbol, this.side, this.clientId, this.placeOrder.orderType, this.leverage, this.quantity, logOrderType, this.placeOrder.index);
                }
                // A null error marks success, so the emitted Pair is (orderResponse carrying the
                // order id, null).
                genericError = null;
            } else if (errorMessage.contains(OrdersRepository.getLockoutMessage())) {
                OrdersRepository.setRateLimited(this.placeOrder.repository, true);
                genericError = new GenericError("ERROR_CODE_0503");
                genericError.setMessage(OrdersRepository.getContext(this.placeOrder.repository).getString(R.string.unavailable_api_requests_error_text));
            } else if (errorMessage.contains(OrdersRepository.getRateLimitMessage())) {
                OrdersRepository.setInitialized(this.placeOrder.repository, true);
                genericError = new GenericError("ERROR_CODE_0429");
                genericError.setMessage(OrdersRepository.getContext(this.placeOrder.repository).getString(R.string.too_many_api_requests_error_text));
            } else if (errorMessage.contains(OrdersRepository.getInvalidKeyMessage())) {
                genericError = new GenericError();
                genericError.setMessage(OrdersRepository.getContext(this.placeOrder.repository).getString(R.string.settings_invalid_api_keys_error));
            } else {
                double multiplicator;
                genericError = new GenericError();
                // The match is case-sensitive, so "Volume" falls through to the raw message. A
                // matching message is replaced by the minimum units that getItemValue gives for
                // the pair on FUTURES, formatted with the repository's decimalFormat.
                if (errorMessage.contains("volume")) {
                    multiplicator = this.placeOrder.repository.getItemValue(this.placeOrder.baseCurrency, this.placeOrder.quoteCurrency, "FUTURES");
                    genericError.setMessage("Error: Min units - " + this.placeOrder.repository.decimalFormat.format(multiplicator));
                } else {
                    genericError.setMessage(errorMessage);
                }
            }
            // orderResponse stays null on every error branch, so only the success path emits a
            // non-null order.
            Pair pair = new Pair(orderResponse, genericError);
            this.subscriber.onNext(pair);
            this.subscriber.onCompleted();
            return;
        }
        // Retrofit returns a null body for unsuccessful responses, so this path handles HTTP error
        // replies that reach onNext.
        genericError = new GenericError();
        String extractedMessage = OrdersRepository.getResponseMessage(this.placeOrder.repository, o);
        // The message is chosen in this order: empty or missing gives the generic buy-failed text;
        // "denied" in any letter case gives the permissions text; anything else is sent for
        // translation.
        if (extractedMessage == null || extractedMessage.isEmpty()) {
            extractedMessage = OrdersRepository.getContext(this.placeOrder.repository).getString(R.string.buy_operation_not_completed_error);
        } else if (extractedMessage.toLowerCase().contains("denied")) {
            extractedMessage = OrdersRepository.getContext(this.placeOrder.repository).getString(R.string.access_denied_wrong_permissions_bmx_error);
        } else {
            // Other server messages are translated to the user's language before being emitted
            String userLang = UserPrefs.getInstance(OrdersRepository.getContext(this.placeOrder.repository)).getSelectedLocale();
            // When a translation observable is available, the translated text is emitted by
            // ErrorMessageSubscriber; otherwise the untranslated message is emitted below.
            Observable<String> translated = TranslationService
                    .getInstance(OrdersRepository.getContext(this.placeOrder.repository))
                    .translate(extractedMessage, "en", userLang);
            if (translated != null) {
                translated.subscribe(new ErrorMessageSubscriber(this, extractedMessage));
                // The return stops the untranslated message from also being emitted below.
                return;
            }
        }
        // Reached for the two fixed texts and when translate returns null, in which case the
        // server message is shown as it came.
        genericError.setMessage(extractedMessage);
        Pair pair = new Pair(orderResponse, genericError);
        this.subscriber.onNext(pair);
        this.subscriber.onCompleted();
    }
}
