/*
 * Turns the result of a sell order request into a Pair of (SellOrderResponse, GenericError) for
 * the downstream subscriber, followed by onCompleted. onError maps HTTP failures to coded errors.
 * onNext reads the exchange body and maps known error texts to codes. On success it updates
 * repository flags, records the symbol and, depending on settings, logs the order and the trade.
 * Cancel reasons and unrecognised error messages go to TranslationService, and
 * SellCancelReasonSubscriber or TranslateErrorSubscriber then emit through this object's
 * subscriber field, so that field must remain the destination of the result.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXSellOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.SellOrderResponse;

import app.settings.AppSettings;
import app.settings.FeatureFlags;
import app.settings.UserPrefs;
import translation.TranslationService;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;

class SellResponseSubscriber extends Subscriber {
    final SellOrderOnSubscribe sellOrder;
    final Subscriber subscriber;
    final String instrument;
    final String quantity;
    final String price;
    /**
     * alternateId replaces the exchange order id as the trade reference whenever the order's
     * sequence is zero or more.
     */
    final String alternateId;
    final String exchangeCode;
    final String market;
    final String marketType;
    final String tradeValue;

    SellResponseSubscriber(SellOrderOnSubscribe sellOrder, Subscriber subscriber, String instrument, String quantity, String price, String alternateId, String exchangeCode, String market, String marketType, String tradeValue) {
        this.sellOrder = sellOrder;
        this.subscriber = subscriber;
        this.instrument = instrument;
        this.quantity = quantity;
        this.price = price;
        this.alternateId = alternateId;
        this.exchangeCode = exchangeCode;
        this.market = market;
        this.marketType = marketType;
        this.tradeValue = tradeValue;
    }

    /**
     * Downstream completion is signalled from onNext, onError or the translation subscribers, so
     * nothing is done here.
     */
    public void onCompleted() {
    }

    public void onError(Throwable e) {
        // Any Throwable that is not an HttpException, or an HttpException with code 200, produces
        // a GenericError with no code.
        GenericError error = new GenericError();

        // Verificar si es un error de tipo HttpException
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // A 429 is reported to the repository and becomes ERROR_CODE_0429 with the
            // too-many-requests text; a 503 becomes ERROR_CODE_0503 with the unavailable text and
            // is not reported.
            if (httpException.code() != 200) {
                // Comprobamos si es un error 429
                if (httpException.code() == 429) {
                    // Aquí gestionamos el error 429
                    OrdersRepository.reportHttpError(this.sellOrder.repository, httpException);
                    error = new GenericError("ERROR_CODE_0429");
                    error.setMessage(OrdersRepository.getContext(this.sellOrder.repository).getString(R.string.too_many_api_requests_error_text));
                } else if (httpException.code() == 503) {
                    error = new GenericError("ERROR_CODE_0503");
                    error.setMessage(OrdersRepository.getContext(this.sellOrder.repository).getString(R.string.unavailable_api_requests_error_text));
                }

                // Only 403 gets its own code: the error is reported and the too-many-requests text
                // is used. Every other non-200 status except 429 and 503 is emitted as ERROR_CODE_0000.
                if (httpException.code() == 403) {
                    OrdersRepository.reportHttpError(this.sellOrder.repository, httpException);

                    error = new GenericError("ERROR_CODE_0403");
                    error.setMessage(OrdersRepository.getContext(this.sellOrder.repository).getString(R.string.too_many_api_requests_error_text));
                } else if (httpException.code() != 429 && httpException.code() != 503) {
                    error = new GenericError("ERROR_CODE_0000");
                }
            }
        }

        // The failure is delivered as the error half of the Pair with a null result, then the
        // stream completes; the Throwable is never passed on through onError.
        Pair pair = new Pair(null, error);
        this.subscriber.onNext(pair);
        this.subscriber.onCompleted();
    }

    @Override
    public void onNext(Object o) {
        this.onNext((Response) o);
    }

    public void onNext(Response<BMXSellOrderResponse> response) {
        // processResponse runs, and both loaded flags are cleared, before the body is checked, so
        // they are reset whether the order succeeded or failed.
        OrdersRepository.processResponse(this.sellOrder.repository, response);
        BMXSellOrderResponse bmxResponse = response.body();
        OrdersRepository.setFuturesLoaded(this.sellOrder.repository, false);
        OrdersRepository.setExchangeLoaded(this.sellOrder.repository, false);

        Pair pair;
        SellOrderResponse sellOrderResponse = null;
        GenericError error;
        if(bmxResponse != null) {
            String errorMessage = bmxResponse.getErrorMessage();
            // A non-empty errorMessage means the order failed even though the call returned. The
            // checks run in order, so text matching both the lockout and the rate-limit message
            // maps to ERROR_CODE_0503. Lockout sets the rate-limited flag, the rate-limit text
            // sets initialized to true, and the invalid-key text gives an uncoded error with the
            // API key message.
            if(errorMessage != null && !errorMessage.isEmpty()) {
                error = new GenericError();
                if(errorMessage.contains(OrdersRepository.getLockoutMessage())) {
                    OrdersRepository.setRateLimited(this.sellOrder.repository, true);
                    error = new GenericError("ERROR_CODE_0503");
                    error.setMessage(OrdersRepository.getContext(this.sellOrder.repository).getString(R.string.unavailable_api_requests_error_text));
                } else if(errorMessage.contains(OrdersRepository.getRateLimitMessage())) {
                    OrdersRepository.setInitialized(this.sellOrder.repository, true);
                    error = new GenericError("ERROR_CODE_0429");
                    error.setMessage(OrdersRepository.getContext(this.sellOrder.repository).getString(R.string.too_many_api_requests_error_text));
                } else if(errorMessage.contains(OrdersRepository.getInvalidKeyMessage())) {
                    error = new GenericError();
                    error.setMessage(OrdersRepository.getContext(this.sellOrder.repository).getString(R.string.settings_invalid_api_keys_error));
                } else if(errorMessage.contains("volume")) {
                    // For messages mentioning "volume", the pair's minimum units on FUTURES are
                    // looked up and formatted with the repository's decimalFormat.
                    double currentMinValue = this.sellOrder.repository.getItemValue(this.sellOrder.baseCurrency, this.sellOrder.quoteCurrency, "FUTURES");
                    error.setMessage("Error: Min units - " + this.sellOrder.repository.decimalFormat.format(currentMinValue));
                } else {
                    error.setMessage(errorMessage);
                }

                pair = new Pair((Object)null, error);
                this.subscriber.onNext(pair);
                this.subscriber.onCompleted();
                // Returning here keeps the success path from running after an error was emitted.
                return;
            }

            // For a Canceled order, the reason is translated from English into the user's
            // language. SellCancelReasonSubscriber emits the result; when no translation is available
            // the untranslated reason is emitted.
            if(bmxResponse.getOrdStatus() != null && bmxResponse.getOrdStatus().equalsIgnoreCase("Canceled")) {
                String cancelReason = bmxResponse.getText();
                String reasonTag = "en";
                String targetTag = UserPrefs.getInstance(OrdersRepository.getContext(this.sellOrder.repository)).getLanguage();
                TranslationService translationService = TranslationService.getInstance(OrdersRepository.getContext(this.sellOrder.repository));
                Observable observable = translationService.translate(cancelReason, reasonTag, targetTag);
                if(observable != null) {
                    SellCancelReasonSubscriber reasonSubscriber = new SellCancelReasonSubscriber(this, cancelReason);
                    observable.subscribe(reasonSubscriber);
                } else {
                    error = new GenericError();
                    error.setMessage(cancelReason);
                    pair = new Pair((Object)null, error);
                    this.subscriber.onNext(pair);
                    this.subscriber.onCompleted();
                }

                return;
            }

            // Success path: initialized is cleared and the quote currency is recorded in settings
            // before the result is built.
            OrdersRepository.setInitialized(this.sellOrder.repository, false);
            AppSettings.getSettings(OrdersRepository.getContext(this.sellOrder.repository)).recordSymbol(this.sellOrder.quoteCurrency);
            sellOrderResponse = new SellOrderResponse();
            sellOrderResponse.setOrderId(bmxResponse.getOrderID());
            // An order that filled at once is reported with the exchange's average price.
            sellOrderResponse.setSuccess("Filled".equalsIgnoreCase(bmxResponse.getOrdStatus()));
            sellOrderResponse.setAvgPrice(bmxResponse.getAvgPx());
            sellOrderResponse.setQuantity(bmxResponse.getOrderQty());
            // FirebaseOrderStore logging needs order logging, the platform flag and Firebase all
            // on; the platform flag comes from isFuturesEnabled unless useFeatureFlags is set, in
            // which case FeatureFlags decides.
            boolean hasOrderLogs = AppSettings.getSettings(OrdersRepository.getContext(this.sellOrder.repository)).isOrderLoggingEnabled();
            boolean usePlatformFlag = AppSettings.getSettings(OrdersRepository.getContext(this.sellOrder.repository)).isFuturesEnabled();
            if(AppSettings.getSettings(OrdersRepository.getContext(this.sellOrder.repository)).useFeatureFlags()) {
                usePlatformFlag = FeatureFlags.getInstance(OrdersRepository.getContext(this.sellOrder.repository)).isEnabled();
            }

            boolean useFirebase = AppSettings.getSettings(OrdersRepository.getContext(this.sellOrder.repository)).isFirebaseEnabled();
            if(hasOrderLogs && usePlatformFlag && useFirebase) {
                FirebaseOrderStore firebaseOrderStore = FirebaseOrderStore.getInstance(OrdersRepository.getContext(this.sellOrder.repository));
                firebaseOrderStore.saveOrder(this.sellOrder.baseCurrency, this.sellOrder.quoteCurrency, this.instrument, this.quantity, this.price, "sell", bmxResponse.getOrderID(), "FUTURES");
            }

            // Trade writing needs trade write and order logging both enabled; the reference is
            // alternateId when orderSequence is 0 or more and the exchange order id otherwise,
            // e.g. -1 uses getOrderID.
            if(AppSettings.getSettings(OrdersRepository.getContext(this.sellOrder.repository)).isTradeWriteEnabled() == true && AppSettings.getSettings(OrdersRepository.getContext(this.sellOrder.repository)).isOrderLoggingEnabled()) {
                String orderId = bmxResponse.getOrderID();
                String orderReference = this.sellOrder.orderSequence >= 0?this.alternateId:orderId;
                String normalizedPair = this.exchangeCode;
                FirebaseTradeWriter firebaseTradeWriter = FirebaseTradeWriter.getInstance(OrdersRepository.getContext(this.sellOrder.repository));
                firebaseTradeWriter.writeTrade(orderReference, this.instrument, this.market, this.marketType, this.sellOrder.orderType, this.tradeValue, this.price, normalizedPair, this.sellOrder.orderSequence);
            }

            // The error is null on every successful body, so an order with status "New" arrives as
            // success false with a null error.
            error = null;
        } else {
            // Null body: a message containing "denied" (any case) maps to the permissions text.
            // Any other non-empty message is translated and emitted by TranslateErrorSubscriber, or
            // emitted untranslated when no translation is available.
            // An empty message falls through to the generic not-completed text.
            error = new GenericError();
            // With no body, getResponseMessage reads the failure text from the response itself.
            String responseErrorMessage = OrdersRepository.getResponseMessage(this.sellOrder.repository, response);
            String errorText;
            if(responseErrorMessage != null && !responseErrorMessage.isEmpty()) {
                if(responseErrorMessage.toLowerCase().contains("denied")) {
                    errorText = OrdersRepository.getContext(this.sellOrder.repository).getString(R.string.access_denied_wrong_permissions_bmx_error);
                    error.setMessage(errorText);
                    pair = new Pair((Object)null, error);
                    this.subscriber.onNext(pair);
                    this.subscriber.onCompleted();
                } else {
                    String targetTag = "en";
                    String chosenLocale = UserPrefs.getInstance(OrdersRepository.getContext(this.sellOrder.repository)).getLanguage();
                    TranslationService translationService = TranslationService.getInstance(OrdersRepository.getContext(this.sellOrder.repository));
                    Observable observable = translationService.translate(responseErrorMessage, targetTag, chosenLocale);
                    if(observable != null) {
                        TranslateErrorSubscriber errorSubscriber = new TranslateErrorSubscriber(this, responseErrorMessage);
                        observable.subscribe(errorSubscriber);
                    } else {
                        error.setMessage(responseErrorMessage);
                        pair = new Pair((Object)null, error);
                        this.subscriber.onNext(pair);
                        this.subscriber.onCompleted();
                    }
                }

                return;
            }

            // With no body and no message, the Pair carries a null result and the
            // sell-not-completed text.
            errorText = OrdersRepository.getContext(this.sellOrder.repository).getString(R.string.sell_operation_not_completed_error);
            error.setMessage(errorText);
        }

        pair = new Pair(sellOrderResponse, error);
        this.subscriber.onNext(pair);
        this.subscriber.onCompleted();
    }
}
