/*
 * Builds and sends a signed Buy order request when subscribed, then reports the outcome to the
 * subscriber as a Pair of (result, GenericError). call first checks OrdersRepository.isConnected;
 * when that returns true, it emits a 0429 error and sends nothing. Otherwise it rounds the
 * quantity to the instrument's lot rules and builds a form-encoded parameter string from the order
 * type and the options map. It signs that string with HMAC-SHA256 using secret and posts the order
 * through the repository's API service, after a delay that grows with the pending count. The
 * response goes to BuyOrderSubscriber, which also receives the downstream subscriber.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import app.settings.AppSettings;
import app.util.AppUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds one order's parameters; expires, the client id and the signature are recomputed on every
 * subscription, so resubscribing builds a fresh request.
 */
class PlaceOrderOnSubscribe implements Observable.OnSubscribe {
    final OrdersRepository repository;
    final String baseCurrency;
    final String quoteCurrency;
    final double quantity;
    final double price;
    final String orderType;
    final HashMap options;
    final boolean fillOrKill;
    final int index;
    final String orderRef;
    final String secret;

    PlaceOrderOnSubscribe(OrdersRepository repository, String baseCurrency, String quoteCurrency, double quantity, double price, String orderType, HashMap options, boolean fillOrKill, int index, String orderRef, String secret) {
        this.repository = repository;
        this.baseCurrency = baseCurrency;
        this.quoteCurrency = quoteCurrency;
        this.quantity = quantity;
        this.price = price;
        this.orderType = orderType;
        this.options = options;
        this.fillOrKill = fillOrKill;
        this.index = index;
        this.orderRef = orderRef;
        this.secret = secret;
    }

    public void call(Subscriber subscriber) {
        // When isConnected returns true the order is refused locally with the too-many-requests
        // text, and the subscriber still gets one Pair followed by onCompleted.
        if(OrdersRepository.isConnected(this.repository)) {
            GenericError err = new GenericError("ERROR_CODE_0429");
            err.setMessage(OrdersRepository.getContext(this.repository).getString(R.string.too_many_api_requests_error_text));
            subscriber.onNext(new Pair(null, err));
            subscriber.onCompleted();
        } else {
            OrdersRepository.handleErrorCount(this.repository, 1);
            String futuresCode = AppSettings.getSettings(OrdersRepository.getContext(this.repository)).getExchangeCode();
            String futuresSymbol = this.repository.getFuturesSymbol(this.baseCurrency, this.quoteCurrency, futuresCode);

            ExchangeInfoItem item = this.repository.findExchangeInfoItem(futuresSymbol, futuresCode);
            // The quantity starts as given. When an exchange info item is found, the quantity goes
            // through the lot multiplier, is cut to the item's allowed decimals and is parsed back
            // to a double; otherwise it is sent unchanged.
            double baseValue = this.quantity;
            double calcQuantity = baseValue;
            if(item != null) {
                calcQuantity = AppUtils.parseDoubleSafe(AppUtils.formatPrecision(this.repository.applyLotMultiplier(item, baseValue), item.getAllowedDecimals()));
            }

            // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
            // 0.1000000000000000055..., and setScale(8, HALF_DOWN) turns that into 0.10000000
            // before decimalFormat renders it; the same string goes into the signature and into
            // postOrder.
            String quantityString = this.repository.decimalFormat.format(new BigDecimal(calcQuantity).setScale(8, RoundingMode.HALF_DOWN));
            String priceString = this.repository.decimalFormat.format(new BigDecimal(this.price).setScale(8, RoundingMode.HALF_DOWN));
            String orderExecutionType = this.orderType;
            // Expiry is the current time in whole seconds plus 100, e.g. 5000000 ms gives 5000 s
            // and expires "5100"; it is part of the signed message.
            String expires = String.valueOf(System.currentTimeMillis() / 1000L + 100L);
            // TrailingStop is sent with ordType Stop; the trailing behaviour comes only from the
            // pegPriceType and pegOffsetValue set further down.
            if(this.orderType.equalsIgnoreCase("TrailingStop")) {
                orderExecutionType = "Stop";
            }

            // jsonParams is used only to build the signature, while postOrder receives the same
            // values as separate arguments, so a parameter added here needs a matching postOrder
            // argument and the other way round.
            String jsonParams = "symbol="+futuresSymbol+"&orderQty="+quantityString+"&side=Buy&ordType="+orderExecutionType;

            String limitPrice;
            String tempValidUntil;
            String peg_type;
            String peg_offset_val;
            // Limit sends price only; tempValidUntil, which in every branch carries the stop
            // price, stays null.
            if(this.orderType.equalsIgnoreCase("Limit")) {
                jsonParams = jsonParams+"&price="+ priceString;
                limitPrice = priceString;
                peg_offset_val = null;
                peg_type = null;
                tempValidUntil = null;
            } else if(!this.orderType.equalsIgnoreCase("Stop") && !this.orderType.equalsIgnoreCase("MarketIfTouched")) {
                if(this.orderType.equalsIgnoreCase("StopLimit") || this.orderType.equalsIgnoreCase("LimitIfTouched")) {
                    // The assignment inside the condition stores STOP_PRICE in tempValidUntil; a
                    // missing key, a null or an empty value falls to the else and leaves it null,
                    // so postOrder never gets an empty stop price.
                    if(this.options != null && this.options.containsKey("STOP_PRICE") && (tempValidUntil = (String)this.options.get("STOP_PRICE")) != null && !tempValidUntil.isEmpty()) {
                        jsonParams = jsonParams+"&stopPx="+tempValidUntil;
                    } else {
                        tempValidUntil = null;
                    }

                    jsonParams = jsonParams+"&price="+ priceString;
                    limitPrice = priceString;
                    peg_offset_val = null;
                    peg_type = null;
                } else {
                    if(this.orderType.equalsIgnoreCase("TrailingStop")) {
                        if(this.options != null && this.options.containsKey("TRAILING_OFFSET_PRICE")) {
                            peg_offset_val = (String)this.options.get("TRAILING_OFFSET_PRICE");
                        } else {
                            // Without TRAILING_OFFSET_PRICE the peg offset is "0", so a
                            // TrailingStop always sends pegOffsetValue.
                            peg_offset_val = "0";
                        }
                        peg_type = "TrailingStopPeg";
                    } else {
                        peg_offset_val = null;
                        peg_type = null;
                    }

                    tempValidUntil = null;
                    limitPrice = null;
                }
            } else {
                if(this.options != null && this.options.containsKey("STOP_PRICE")) {
                    tempValidUntil = (String)this.options.get("STOP_PRICE");
                    if(tempValidUntil != null && !tempValidUntil.isEmpty()) {
                        jsonParams = jsonParams+"&stopPx="+tempValidUntil;
                    } else {
                        tempValidUntil = null;
                    }
                } else {
                    tempValidUntil = null;
                }

                peg_offset_val = null;
                peg_type = null;
                limitPrice = null;
            }

            // markRemoved holds the time in force. ORDER_EXECUTION GTC, FOK or IOC (any case)
            // chooses it; an unknown code, a missing key, or a null or empty options map falls
            // back to FillOrKill when fillOrKill is set and GoodTillCancel otherwise.
            String markRemoved = "FillOrKill";
            String defaultTimeInForce;
            if(this.fillOrKill) {
                defaultTimeInForce = "FillOrKill";
            } else {
                defaultTimeInForce = "GoodTillCancel";
            }

            String validUntil;
            String displayQty;
            if(this.options != null && !this.options.isEmpty()) {
                if(this.options.containsKey("ORDER_EXECUTION")) {
                    String excecutionTypeCode = (String)this.options.get("ORDER_EXECUTION");
                    if(excecutionTypeCode.equalsIgnoreCase("GTC")) {
                        markRemoved = "GoodTillCancel";
                    } else if(excecutionTypeCode.equalsIgnoreCase("FOK")) {
                        markRemoved = "FillOrKill";
                    } else if(excecutionTypeCode.equalsIgnoreCase("IOC")) {
                        markRemoved = "ImmediateOrCancel";
                    } else {
                        markRemoved = defaultTimeInForce;
                    }
                } else {
                    markRemoved = defaultTimeInForce;
                }

                // validUntil collects execInst flags, joined with commas in this order: the
                // trigger price (only for the four stop-like types and only with TRIGGER_TYPE),
                // then ParticipateDoNotInitiate, ReduceOnly and Close. E.g. LAST_PRICE with
                // REDUCE_ONLY "true" gives "LastPrice,ReduceOnly".
                if((this.orderType.equalsIgnoreCase("Stop") || this.orderType.equalsIgnoreCase("MarketIfTouched") || this.orderType.equalsIgnoreCase("StopLimit") || this.orderType.equalsIgnoreCase("LimitIfTouched")) && this.options.containsKey("TRIGGER_TYPE")) {
                    String excecutionTypeCode = (String)this.options.get("TRIGGER_TYPE");
                    // Unknown trigger types fall back to the mark price
                    String triggerPrice = "MarkPrice";
                    if(!excecutionTypeCode.equalsIgnoreCase("MARK_PRICE")) {
                        if(excecutionTypeCode.equalsIgnoreCase("LAST_PRICE")) {
                            triggerPrice = "LastPrice";
                        } else if(excecutionTypeCode.equalsIgnoreCase("INDEX_PRICE")) {
                            triggerPrice = "IndexPrice";
                        }
                    }
                    validUntil = "" + triggerPrice;
                } else {
                    validUntil = "";
                }

                if(this.options.containsKey("POST_ONLY") && ((String)this.options.get("POST_ONLY")).equalsIgnoreCase("true")) {
                    validUntil = validUntil+(validUntil.isEmpty()?"":",")+"ParticipateDoNotInitiate";
                }

                if(this.options.containsKey("REDUCE_ONLY") && ((String)this.options.get("REDUCE_ONLY")).equalsIgnoreCase("true")) {
                    validUntil = validUntil+(validUntil.isEmpty()?"":",")+"ReduceOnly";
                }

                if(this.options.containsKey("CLOSE_ON_TRIGGER") && ((String)this.options.get("CLOSE_ON_TRIGGER")).equalsIgnoreCase("true")) {
                    validUntil = validUntil+(validUntil.isEmpty()?"":",")+"Close";
                }

                // HIDDEN "true" sends displayQty 0; any other value leaves displayQty null, so the
                // parameter is omitted.
                if(this.options.containsKey("HIDDEN") && ((String)this.options.get("HIDDEN")).equalsIgnoreCase("true")) {
                    displayQty = "0";
                } else {
                    displayQty = null;
                }
            } else {
                validUntil = "";
                markRemoved = defaultTimeInForce;
                displayQty = null;
            }

            jsonParams = jsonParams+"&timeInForce="+markRemoved;
            String uuid;
            // In the signed string the commas become %2C ("LastPrice%2CReduceOnly"), while
            // postOrder gets the raw comma list; an empty list becomes null so postOrder gets no
            // execInst.
            if(!validUntil.isEmpty()) {
                jsonParams = jsonParams + "&execInst=" + validUntil.replace(",", "%2C");
            } else {
                validUntil = null;
            }

            if(peg_type != null) {
                jsonParams = jsonParams+"&pegPriceType="+peg_type;
            }

            if(peg_offset_val != null) {
                jsonParams = jsonParams+"&pegOffsetValue="+peg_offset_val;
            }

            if(displayQty != null) {
                jsonParams = jsonParams + "&displayQty=" + displayQty;
            }

            String idTag;
            // index chooses clOrdID: 0 or above gives the exchange name followed by index, e.g.
            // index 2 gives name + "2", and a negative index gives 8 random characters. Index 0
            // also stores a current-symbol value made of "brk", the broker id, the last 7
            // characters of orderRef and 4 random characters.
            if(this.index == 0) {
                uuid = AppSettings.getSettings(OrdersRepository.getContext(this.repository)).getBrokerId();

                try {
                    idTag = this.orderRef;
                    // A null orderRef, or one shorter than 7 characters, throws here, and the
                    // suffix becomes empty.
                    idTag = idTag.substring(idTag.length() - 7);
                } catch (Exception e) {
                    idTag = "";
                }
                OrdersRepository.setCurrentSymbol(this.repository, "brk" + uuid + idTag + AppUtils.randomString(4));
                idTag = OrdersRepository.getExchangeName(this.repository)+this.index;
            } else if(this.index > 0) {
                idTag = OrdersRepository.getExchangeName(this.repository)+this.index;
            } else {
                idTag = AppUtils.randomString(8);
            }

            jsonParams = jsonParams+"&clOrdID="+idTag;
            // uuid now holds the order text. It is signed form-encoded, as the body sends it, and
            // passed as the last postOrder argument.
            uuid = AppSettings.getSettings(OrdersRepository.getContext(this.repository)).getOrderText();
            jsonParams = jsonParams+"&text="+OrdersRepository.encodeFormValue(uuid);
            boolean isMarf = AppSettings.getSettings(OrdersRepository.getContext(this.repository)).isTestnet();
            String secretHash = this.secret;
            // The signed message is "POST", the path, expires and jsonParams joined together, so a
            // parameter appended after this point would not be covered by the signature.
            String signatureMessage = "POST" + "/api/v1/order" + expires + jsonParams;
            signatureMessage = OrdersRepository.signHmacSha256(signatureMessage, secretHash);
            String futuresBase = "https://www.bitmex.com";
            String futuresPath = "/api/v1/order";
            // The testnet setting changes only the base URL; the path and the signing stay the
            // same.
            if(isMarf) {
                futuresBase = "https://testnet.bitmex.com";
            }

            // Subscription to the request waits one second per pending request, e.g. 3 pending
            // gives 3000 ms before the order is sent.
            int durationMillis = OrdersRepository.getPendingCount(this.repository) * 1000;
            Observable observable = this.repository.getApiService().postOrder(expires, this.orderRef, signatureMessage, futuresBase+futuresPath, futuresSymbol, quantityString, "Buy", orderExecutionType, tempValidUntil, limitPrice, markRemoved, validUntil, peg_type, peg_offset_val, displayQty, idTag, uuid).delaySubscription(durationMillis, TimeUnit.MILLISECONDS);
            if(observable != null) {
                BuyOrderSubscriber subscriber_ = new BuyOrderSubscriber(this, subscriber, futuresSymbol, priceString, quantityString, idTag, tempValidUntil, futuresCode, "Buy", priceString);
                observable.subscribe(subscriber_);
            } else {
                // Without an observable, an uncoded GenericError is emitted so the subscriber
                // still receives a result and completes.
                GenericError error = new GenericError();
                Pair pair = new Pair(null, error);
                subscriber.onNext(pair);
                subscriber.onCompleted();
            }

        }
    }

    /**
     * The raw OnSubscribe interface passes an Object; this bridge casts it and runs the typed
     * call.
     */
    @Override
    public void call(Object o) {
        call((Subscriber) o);
    }
}
