/*
 * Builds and sends a signed close-position order for one request, then subscribes a
 * ClosePositionCallback that turns the response into a (response, error) pair for the subscriber.
 * call() runs submitClosePosition, which picks the price fields by order type, sizes the quantity
 * from the instrument's exchange info, builds the Close exec instruction and a client order id
 * from the attempt number, and signs the assembled parameter string with HMAC-SHA256. The request
 * is delayed by one second for each pending request counted in the repository.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;
import app.util.AppUtils;

import rx.Observable;
import rx.Subscriber;

class ClosePositionOnSubscribe implements Observable.OnSubscribe {
    final OrdersRepository repository;

    final ClosePositionRequest request;
    /**
     * Zero builds a fresh broker code, a positive value numbers a retry, and a negative value uses
     * a random client order id; ClosePositionCallback also reads it when writing the trade.
     */
    final int attempt;
    final String apiKey;
    final String apiSecret;

    ClosePositionOnSubscribe(OrdersRepository repository, ClosePositionRequest request, int attempt, String apiKey, String apiSecret) {
        this.repository = repository;

        this.request = request;
        this.attempt = attempt;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    public void submitClosePosition(Subscriber subscriber) {
        // When this check holds, nothing is sent and a 429-coded error is emitted at once.
        if (OrdersRepository.isConnected(repository)) {
            GenericError requestError = new GenericError("ERROR_CODE_0429");
            requestError.setMessage(OrdersRepository.getContext(repository).getString(R.string.too_many_api_requests_error_text));
            subscriber.onNext(new Pair<>(null, requestError));
            subscriber.onCompleted();
            return;
        }

        // The pending count is raised before it is read further down, so this request's own entry
        // adds to its delay.
        OrdersRepository.addPendingCount(repository, 1);

        String symbol = request.getSymbol();
        // The limit price is scaled to 8 places with HALF_DOWN and formatted by the repository's
        // shared formatter.
        String price = repository.decimalFormat.format(new BigDecimal(request.getLimit()).setScale(8, RoundingMode.HALF_DOWN));
        String newSymbol = AppSettings.getInstance(OrdersRepository.getContext(repository)).getAccountId();
        // Expiry is the current time in seconds plus 100: a clock of 12,345,678 ms gives 12,345 +
        // 100 = 12,445.
        long currentTimestamp = (System.currentTimeMillis() / 1000) + 100;
        String expires = String.valueOf(currentTimestamp);
        String signature;
        String newVolume = null;


        //price is sent for limit orders, stopPx for triggered orders
        String newLimit = null;
        String newPrice = null;
        // marketSymbol is used only to build the signed string, so its field order and values
        // determine the signature.
        String marketSymbol = "symbol=" + symbol;
        // Order types other than the five named here, such as Market, send neither price nor
        // stopPx, so newLimit and newPrice stay null.
        if (request.getOrderType().equalsIgnoreCase("Limit")) {
            newLimit = price;
            marketSymbol += "&price=" + newLimit;
        } else if (request.getOrderType().equalsIgnoreCase("Stop") || request.getOrderType().equalsIgnoreCase("MarketIfTouched")) {
            newPrice = repository.decimalFormat.format(new BigDecimal(request.getActivationPrice()).setScale(8, RoundingMode.HALF_DOWN));
            marketSymbol += "&stopPx=" + newPrice;
        } else if (request.getOrderType().equalsIgnoreCase("StopLimit") || request.getOrderType().equalsIgnoreCase("LimitIfTouched")) {
            newPrice = repository.decimalFormat.format(new BigDecimal(request.getActivationPrice()).setScale(8, RoundingMode.HALF_DOWN));
            marketSymbol += "&stopPx=" + newPrice + "&price=" + price;
            newLimit = price;
        }
        ExchangeInfoItem exchangeInfoItem = repository.findExchangeInfoItem(symbol, "FUTURES");
        double requestQuantity = request.getQuantity();
        // With exchange info the quantity goes through the lot multiplier and is rounded to the
        // allowed decimals; without it the raw quantity is used. Either way the sign is dropped,
        // so -2.5 becomes 2.5 and the direction comes from side.
        double quantity = Math.abs(
                exchangeInfoItem != null
                        ? AppUtils.parseDoubleSafe(AppUtils.formatPrecision(repository.applyLotMultiplier(exchangeInfoItem, request.getQuantity()), exchangeInfoItem.getAllowedDecimals()))
                        : requestQuantity
        );
        // A zero quantity leaves newVolume null and omits orderQty from both the signed string and
        // the request.
        if (quantity != 0) {
            newVolume = repository.decimalFormat.format(new BigDecimal(quantity).setScale(8, RoundingMode.HALF_DOWN));
            marketSymbol += "&orderQty=" + newVolume;
        }

        marketSymbol += "&ordType=" + request.getOrderType();

        // Every order carries Close; triggered types add the trigger price type, giving for
        // example Close,LastPrice.
        String execInst = "Close";
        String priceType = "MarkPrice";
        if (request.getOrderType().equalsIgnoreCase("Stop") ||
                request.getOrderType().equalsIgnoreCase("MarketIfTouched") ||
                request.getOrderType().equalsIgnoreCase("StopLimit") ||
                request.getOrderType().equalsIgnoreCase("LimitIfTouched")) {
            String requestTriggerType = request.getTriggerType();

            // A missing trigger type, MARK_PRICE or any other value keeps MarkPrice.
            if (requestTriggerType != null) {
                if (!requestTriggerType.equalsIgnoreCase("MARK_PRICE")) {
                    if (requestTriggerType.equalsIgnoreCase("LAST_PRICE")) {
                        priceType = "LastPrice";
                    } else if (requestTriggerType.equalsIgnoreCase("INDEX_PRICE")) {
                        priceType = "IndexPrice";
                    }
                }
            }

            execInst += "," + priceType;
        }

        // The comma is percent-encoded only in the signed string; placeOrder receives execInst
        // unencoded.
        marketSymbol += "&execInst=" + execInst.replace(",", "%2C");

        String side;
        if (request.isBuy()) {
            side = "Buy";
        } else {
            side = "Sell";
        }
        marketSymbol += "&side=" + side;

        String clOrdID;

        // The first attempt stores a new broker code in the repository, made of the prefix, the
        // configured code, the key's last seven characters and four random characters.
        if (attempt == 0) {
            String brokerCode = AppSettings.getInstance(OrdersRepository.getContext(repository)).getBrokerCode();
            String apiKeySuffix = "";
            try {
                apiKeySuffix = apiKey.substring(apiKey.length() - 7);
            } catch (Exception exception) {
                // key shorter than seven characters: no suffix
            }
            brokerCode = "brk" + brokerCode + apiKeySuffix + AppUtils.randomString(4);

            OrdersRepository.setCurrentSymbol(repository, brokerCode);
            // The client order id is the exchange name plus the attempt number, so attempt 0 ends
            // in 0 and attempt 2 ends in 2.
            clOrdID = OrdersRepository.getExchangeName(repository) + attempt;
        } else if (attempt > 0) {
            clOrdID = OrdersRepository.getExchangeName(repository) + attempt;
        } else {
            // Negative attempts get an 8-character random id instead.
            clOrdID = AppUtils.randomString(8);
        }

        marketSymbol += "&clOrdID=" + clOrdID;

        String tag = AppSettings.getInstance(OrdersRepository.getContext(repository)).getOrderTag();
        // The tag is form-encoded in the signed string but passed to placeOrder as it is.
        marketSymbol += "&text=" + OrdersRepository.encodeFormValue(tag);

        boolean testnet = AppSettings.getInstance(OrdersRepository.getContext(repository)).isTestnetEnabled();

        // The signed string is the method and path, then the expiry, then the parameters, all
        // joined without separators.
        String payload = "POST/api/v1/order" + expires + marketSymbol;
        signature = OrdersRepository.signHmacSha256(payload, apiSecret);
        String url = "https://www.bitmex.com/api/v1/order";
        // The testnet setting switches the order endpoint to the test host.
        if (testnet) {
            url = "https://testnet.bitmex.com/api/v1/order";
        }

        int pendingCount = OrdersRepository.getPendingCount(repository);
        // A pending count of 3 delays subscription by 3000 ms, spacing out requests that overlap.
        int milliseconds = pendingCount * 1000;

        Observable closePositionResponseObservable = repository.getApiService()
                .placeOrder(expires, apiKey, signature, url, symbol, newPrice, newLimit, newVolume, request.getOrderType(), execInst, side, clOrdID, tag)
                .delaySubscription(milliseconds, TimeUnit.MILLISECONDS);

        // With no observable, the subscriber gets a plain error pair and completes.
        if (closePositionResponseObservable != null) {
            closePositionResponseObservable.subscribe(new ClosePositionCallback(this, subscriber, request.getOrderType(), symbol, price, newSymbol, clOrdID, newPrice, side, newVolume));
        } else {
            subscriber.onNext(new Pair<>(null, new GenericError()));
            subscriber.onCompleted();
        }


    }

    @Override
    public void call(Object o) {
        submitClosePosition((Subscriber) o);
    }
}
