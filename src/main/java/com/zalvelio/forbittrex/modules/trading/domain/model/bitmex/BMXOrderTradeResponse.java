/*
 * Gson fills one execution record from a JSON object, covering identifiers, quantities, prices and
 * fee values, and callers read part of it through getters. Only eight fields have getters. The
 * rest, such as lastQty, lastPx, commission and execCost, are package-private and readable only
 * from this package.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

public class BMXOrderTradeResponse extends BMXAPIResponseBaseObject {

    @SerializedName("execID")
    String execID;

    @SerializedName("orderID")
    String orderID;

    @SerializedName("clOrdID")
    String clOrdID;

    @SerializedName("clOrdLinkID")
    String clOrdLinkID;

    @SerializedName("account")
    String account;

    @SerializedName("symbol")
    String symbol;

    @SerializedName("side")
    String side;

    /**
     * Numeric fields are primitive doubles, so a key missing from the JSON reads as 0.0 rather
     * than as absent.
     */
    @SerializedName("lastQty")
    double lastQty;

    @SerializedName("lastPx")
    double lastPx;

    @SerializedName("orderQty")
    double orderQty;

    @SerializedName("price")
    double price;

    @SerializedName("stopPx")
    double stopPx;

    @SerializedName("pegOffsetValue")
    double pegOffsetValue;

    @SerializedName("pegPriceType")
    String pegPriceType;

    @SerializedName("currency")
    String currency;

    @SerializedName("ordType")
    String ordType;

    @SerializedName("timeInForce")
    String timeInForce;

    @SerializedName("execInst")
    String execInst;

    @SerializedName("ordStatus")
    String ordStatus;

    @SerializedName("leavesQty")
    double leavesQty;

    @SerializedName("cumQty")
    double cumQty;

    @SerializedName("avgPx")
    double avgPx;

    @SerializedName("commission")
    double commission;

    /**
     * Kept as text with a getter; nothing here checks its format.
     */
    @SerializedName("trdMatchID")
    String trdMatchID;

    @SerializedName("execCost")
    double execCost;

    @SerializedName("execComm")
    double execComm;

    /**
     * Times stay as raw JSON text; only timestamp has a getter.
     */
    @SerializedName("transactTime")
    String transactTime;

    @SerializedName("timestamp")
    String timestamp;

    /**
     * The raw JSON string, null when the key is absent.
     */
    @SerializedName("feeType")
    String feeType;

    public double getAvgPx() {
        return avgPx;
    }

    public double getCumQty() {
        return cumQty;
    }

    public double getExecComm() {
        return execComm;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getSide() {
        return side;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTrdMatchID() {
        return trdMatchID;
    }
}
