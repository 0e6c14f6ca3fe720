/*
 * One historical order as Gson parses it, read through getters, with two derived checks: isFilled
 * on the status text and hasPegPriceType on the peg type. Unlike BMXOrderDetailResponse it carries
 * timeInForce and exposes settlCurrency, but it has no text or workingIndicator field.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

import app.util.AppUtils;

public class BMXOrderHistoryResponse extends BMXAPIResponseBaseObject {

    @SerializedName("orderID")
    String orderID;

    @SerializedName("clOrdID")
    String clOrdID;

    @SerializedName("currency")
    String currency;

    @SerializedName("symbol")
    String symbol;

    @SerializedName("side")
    String side;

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

    @SerializedName("ordType")
    String ordType;

    @SerializedName("timeInForce")
    String timeInForce;

    @SerializedName("execInst")
    String execInst;

    /**
     * Only read through isFilled; there is no getter returning the raw status.
     */
    @SerializedName("ordStatus")
    String ordStatus;

    @SerializedName("leavesQty")
    double leavesQty;

    @SerializedName("avgPx")
    double avgPx;

    /**
     * Kept as raw JSON strings; nothing here parses or compares these times.
     */
    @SerializedName("transactTime")
    String transactTime;

    @SerializedName("timestamp")
    String timestamp;

    @SerializedName("settlCurrency")
    String settlCurrency;

    public double getAvgPx() {
        return avgPx;
    }

    public String getClOrdID() {
        return clOrdID;
    }

    public String getExecInst() {
        return execInst;
    }

    public double getLeavesQty() {
        return leavesQty;
    }

    public String getOrdType() {
        return ordType;
    }

    public String getOrderID() {
        return orderID;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public double getPegOffsetValue() {
        return pegOffsetValue;
    }

    public double getPrice() {
        return price;
    }

    public String getSettlCurrency() {
        return settlCurrency;
    }

    public String getSide() {
        return side;
    }

    public double getStopPx() {
        return stopPx;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTimeInForce() {
        return timeInForce;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTransactTime() {
        return transactTime;
    }

    /**
     * The null check runs first so a record without a status returns false instead of throwing.
     * Matching ignores case but needs the whole text: "FILLED" and "filled" give true,
     * "PartiallyFilled" gives false.
     */
    public boolean isFilled() {
        return ordStatus != null && ordStatus.equalsIgnoreCase("Filled");
    }

    /**
     * Delegates to AppUtils.isNotEmpty on pegPriceType; callers get only this yes or no, as the
     * peg type text has no getter.
     */
    public boolean hasPegPriceType() {
        return AppUtils.isNotEmpty(pegPriceType);
    }
}
