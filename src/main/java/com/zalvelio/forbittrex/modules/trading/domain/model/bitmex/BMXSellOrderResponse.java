/*
 * Gson fills one order record from a JSON object. Callers read the order id, status, quantity,
 * average price and text through getters, while symbol, side, price, currencies, type, times and
 * leavesQty stay package-private without accessors.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

public class BMXSellOrderResponse extends BMXAPIResponseBaseObject {

    @SerializedName("orderID")
    String orderID;

    @SerializedName("symbol")
    String symbol;

    @SerializedName("side")
    String side;

    @SerializedName("orderQty")
    double orderQty;

    @SerializedName("price")
    double price;

    @SerializedName("currency")
    String currency;

    @SerializedName("settlCurrency")
    String settlCurrency;

    @SerializedName("ordType")
    String ordType;

    @SerializedName("ordStatus")
    String ordStatus;

    /**
     * Free text copied from the JSON, null when absent; getText hands it back unchanged.
     */
    @SerializedName("text")
    String text;

    @SerializedName("transactTime")
    String transactTime;

    @SerializedName("timestamp")
    String timestamp;

    @SerializedName("leavesQty")
    double leavesQty;

    @SerializedName("avgPx")
    double avgPx;

    public String getOrderID() {
        return orderID;
    }

    public String getOrdStatus() {
        return ordStatus;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public double getAvgPx() {
        return avgPx;
    }

    public String getText() {
        return text;
    }

}
