/*
 * Places a sell order. On subscription, placeOrder turns the order type and the optional settings
 * in extraParams into request fields, signs them, posts them and hands the response to
 * SellResponseSubscriber. The fields are built twice: once as a query string that exists only to
 * be signed, and once as separate arguments to placeSellOrder, so both have to describe the same
 * values. When isConnected reports true, the order is refused at once with a 0429 error. A missing
 * observable gives an empty GenericError; both outcomes arrive as a Pair through onNext.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;
import app.util.AppUtils;

import rx.Observable;
import rx.Subscriber;

class SellOrderOnSubscribe implements Observable.OnSubscribe {
    final OrdersRepository repository;
    final String baseCurrency;
    final String quoteCurrency;
    final double rawQuantity;
    final double price;
    final String orderType;
    /**
     * Optional string settings keyed by names such as STOP_PRICE, TRAILING_OFFSET_PRICE,
     * ORDER_EXECUTION, TRIGGER_TYPE, POST_ONLY, REDUCE_ONLY, CLOSE_ON_TRIGGER and HIDDEN; values
     * are cast to String when read.
     */
    final HashMap extraParams;
    /**
     * The default time in force, which an ORDER_EXECUTION setting overrides.
     */
    final boolean fillOrKill;
    final String apiKey;
    final int orderSequence;
    final String apiSecret;

    SellOrderOnSubscribe(OrdersRepository repository, String str, String str2, double d, double d2, String str3, HashMap hashMap, boolean z, String str4, int i, String str5) {
        this.repository = repository;
        this.baseCurrency = str;
        this.quoteCurrency = str2;
        this.rawQuantity = d;
        this.price = d2;
        this.orderType = str3;
        this.extraParams = hashMap;
        this.fillOrKill = z;
        this.apiKey = str4;
        this.orderSequence = i;
        this.apiSecret = str5;
    }

    public void placeOrder(Subscriber subscriber) {
        if (OrdersRepository.isConnected(this.repository)) {
            GenericError genericError = new GenericError("ERROR_CODE_0429");
            genericError.setMessage(OrdersRepository.getContext(this.repository).getString(R.string.too_many_api_requests_error_text));
            subscriber.onNext(new Pair<>(null, genericError));
            subscriber.onCompleted();
            return;
        }
        OrdersRepository.handleErrorCount(this.repository, 1);
        String selectedAccountId = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).getSelectedAccountId();
        String symbol = this.repository.resolveInstrumentField(this.baseCurrency, this.quoteCurrency, selectedAccountId);
        ExchangeInfoItem exchangeInfoItemFromResponse = this.repository.findExchangeInfoItem(symbol, selectedAccountId);
        // With exchange info, the quantity goes through applyLotMultiplier and is rounded to the
        // instrument's allowed decimals. Without it, the raw quantity is sent.
        double d = this.rawQuantity;
        if (exchangeInfoItemFromResponse != null) {
            d = AppUtils.parseDoubleSafe(AppUtils.formatPrecision(this.repository.applyLotMultiplier(exchangeInfoItemFromResponse, d), exchangeInfoItemFromResponse.getAllowedDecimals()));
        }
        // Quantity and price are fixed to 8 decimals with HALF_DOWN. Because new
        // BigDecimal(double) takes the exact binary value of the double, the rounding only differs
        // from HALF_UP when that value is exactly halfway.
        String format = this.repository.decimalFormat.format(new BigDecimal(d).setScale(8, RoundingMode.HALF_DOWN));
        String format2 = this.repository.decimalFormat.format(new BigDecimal(this.price).setScale(8, RoundingMode.HALF_DOWN));
        String type = this.orderType;
        // Expiry of the signed request, in seconds
        String valueOf = String.valueOf((System.currentTimeMillis() / 1000) + 100);
        // A TrailingStop is sent as a Stop order; the trailing behaviour comes from the peg fields
        // set further down.
        if (this.orderType.equalsIgnoreCase("TrailingStop")) {
            type = "Stop";
        }
        String query = "symbol=" + symbol + "&orderQty=" + format + "&side=Sell&ordType=" + type;
        String limitPrice = null;
        String pegPriceType = null;
        String pegOffsetValue = null;
        String stopPrice = null;
        // Limit sends a price. Stop and MarketIfTouched send stopPx only. StopLimit and
        // LimitIfTouched send both. Any other type sends neither. An empty STOP_PRICE is treated
        // as absent.
        if (this.orderType.equalsIgnoreCase("Limit")) {
            query = query + "&price=" + format2;
            limitPrice = format2;
        } else if (this.orderType.equalsIgnoreCase("Stop") || this.orderType.equalsIgnoreCase("MarketIfTouched")) {
            if (this.extraParams != null && this.extraParams.containsKey("STOP_PRICE")) {
                stopPrice = (String) this.extraParams.get("STOP_PRICE");
                if (stopPrice != null && !stopPrice.isEmpty()) {
                    query = query + "&stopPx=" + stopPrice;
                } else {
                    stopPrice = null;
                }
            }
        } else if (this.orderType.equalsIgnoreCase("StopLimit") || this.orderType.equalsIgnoreCase("LimitIfTouched")) {
            if (this.extraParams != null && this.extraParams.containsKey("STOP_PRICE")) {
                stopPrice = (String) this.extraParams.get("STOP_PRICE");
                if (stopPrice != null && !stopPrice.isEmpty()) {
                    query = query + "&stopPx=" + stopPrice;
                } else {
                    stopPrice = null;
                }
            }
            query = query + "&price=" + format2;
            limitPrice = format2;
        } else if (this.orderType.equalsIgnoreCase("TrailingStop")) {
            pegPriceType = "TrailingStopPeg";
            // The trailing offset is negated before sending, so a TRAILING_OFFSET_PRICE of "25"
            // gives -25.0 formatted by decimalFormat. With no offset setting, it is "0".
            pegOffsetValue = (this.extraParams == null || !this.extraParams.containsKey("TRAILING_OFFSET_PRICE")) ? "0" : this.repository.decimalFormat.format(new BigDecimal((String) this.extraParams.get("TRAILING_OFFSET_PRICE")).setScale(8, RoundingMode.HALF_DOWN).doubleValue() * -1.0d);
        }
        String timeInForce = this.fillOrKill ? "FillOrKill" : "GoodTillCancel";
        String execInst = "";
        String displayQty = null;
        // ORDER_EXECUTION values other than GTC, FOK and IOC leave the fillOrKill default in
        // place.
        if (this.extraParams != null && !this.extraParams.isEmpty()) {
            if (this.extraParams.containsKey("ORDER_EXECUTION")) {
                String orderExecution = (String) this.extraParams.get("ORDER_EXECUTION");
                if (orderExecution.equalsIgnoreCase("GTC")) {
                    timeInForce = "GoodTillCancel";
                } else if (orderExecution.equalsIgnoreCase("FOK")) {
                    timeInForce = "FillOrKill";
                } else if (orderExecution.equalsIgnoreCase("IOC")) {
                    timeInForce = "ImmediateOrCancel";
                }
            }
            // These checks use the original orderType, so a TrailingStop order never gets a
            // trigger even though it is sent as Stop.
            if (this.orderType.equalsIgnoreCase("Stop") || this.orderType.equalsIgnoreCase("MarketIfTouched") || this.orderType.equalsIgnoreCase("StopLimit") || this.orderType.equalsIgnoreCase("LimitIfTouched")) {
                if (this.extraParams.containsKey("TRIGGER_TYPE")) {
                    String triggerType = (String) this.extraParams.get("TRIGGER_TYPE");
                    // Unknown trigger types fall back to the mark price
                    String trigger = "MarkPrice";
                    if (!triggerType.equalsIgnoreCase("MARK_PRICE")) {
                        if (triggerType.equalsIgnoreCase("LAST_PRICE")) {
                            trigger = "LastPrice";
                        } else if (triggerType.equalsIgnoreCase("INDEX_PRICE")) {
                            trigger = "IndexPrice";
                        }
                    }
                    execInst = "" + trigger;
                }
            }
            // POST_ONLY, REDUCE_ONLY and CLOSE_ON_TRIGGER are appended in that order after any
            // trigger, separated by commas. For example, LAST_PRICE with REDUCE_ONLY gives
            // "LastPrice,ReduceOnly".
            if (this.extraParams.containsKey("POST_ONLY") && ((String) this.extraParams.get("POST_ONLY")).equalsIgnoreCase("true")) {
                if (!execInst.isEmpty()) {
                    execInst = execInst + ",";
                }
                execInst = execInst + "ParticipateDoNotInitiate";
            }
            if (this.extraParams.containsKey("REDUCE_ONLY") && ((String) this.extraParams.get("REDUCE_ONLY")).equalsIgnoreCase("true")) {
                if (!execInst.isEmpty()) {
                    execInst = execInst + ",";
                }
                execInst = execInst + "ReduceOnly";
            }
            if (this.extraParams.containsKey("CLOSE_ON_TRIGGER") && ((String) this.extraParams.get("CLOSE_ON_TRIGGER")).equalsIgnoreCase("true")) {
                if (!execInst.isEmpty()) {
                    execInst = execInst + ",";
                }
                execInst = execInst + "Close";
            }
            // A HIDDEN setting of true is sent as displayQty 0.
            if (this.extraParams.containsKey("HIDDEN") && ((String) this.extraParams.get("HIDDEN")).equalsIgnoreCase("true")) {
                displayQty = "0";
            }
        }
        String fullQuery = query + "&timeInForce=" + timeInForce;
        if (!execInst.isEmpty()) {
            // In the signed string the commas are written as %2C, for example
            // "LastPrice%2CReduceOnly". An empty execInst becomes null, so it is left out of both
            // the string and the request.
            fullQuery = fullQuery + "&execInst=" + execInst.replace(",", "%2C");
        } else {
            execInst = null;
        }
        if (pegPriceType != null) {
            fullQuery = fullQuery + "&pegPriceType=" + pegPriceType;
        }
        if (pegOffsetValue != null) {
            fullQuery = fullQuery + "&pegOffsetValue=" + pegOffsetValue;
        }
        if (displayQty != null) {
            fullQuery = fullQuery + "&displayQty=" + displayQty;
        }
        // The client order id is built from the API key, the account and the sequence, and it goes
        // both into the signed body and into the request.
        String generateClientOrderId = this.repository.generateClientOrderId(this.apiKey, selectedAccountId, this.orderSequence);
        String body = fullQuery + "&clOrdID=" + generateClientOrderId;
        String orderNote = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).getOrderNote();
        // The note is appended form-encoded and is part of the signed body.
        body = body + "&text=" + OrdersRepository.encodeFormValue(orderNote);
        boolean isTestnet = AppSettings.getInstance(OrdersRepository.getContext(this.repository)).isTestnet();
        // The signature covers "POST/api/v1/order", then the expiry, then the whole body, in that
        // order.
        String signHmacSha256 = OrdersRepository.signHmacSha256("POST/api/v1/order" + valueOf + body, this.apiSecret);
        String url = isTestnet ? "https://testnet.bitmex.com/api/v1/order" : "https://www.bitmex.com/api/v1/order";
        // The pending count multiplied by 1000 delays the subscription, in milliseconds.
        long pendingCount = (long) (OrdersRepository.getPendingCount(this.repository) * 1000);
        Observable delaySubscription = this.repository.getApiService().placeSellOrder(valueOf, this.apiKey, signHmacSha256, url, symbol, format, "Sell", type, stopPrice, limitPrice, timeInForce, execInst, pegPriceType, pegOffsetValue, displayQty, generateClientOrderId, orderNote).delaySubscription(pendingCount, TimeUnit.MILLISECONDS);
        if (delaySubscription != null) {
            // The formatted price is passed twice and the formatted quantity once, along with the
            // symbol, client order id, stop price, account and side, for use when the response
            // arrives.
            delaySubscription.subscribe(new SellResponseSubscriber(this, subscriber, symbol, format2, format, generateClientOrderId, stopPrice, selectedAccountId, "Sell", format2));
        } else {
            subscriber.onNext(new Pair<>(null, new GenericError()));
            subscriber.onCompleted();
        }
    }

    @Override
    public void call(Object obj) {
        placeOrder((Subscriber) obj);
    }
}
