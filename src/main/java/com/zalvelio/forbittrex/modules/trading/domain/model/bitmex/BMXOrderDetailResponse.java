/*
 * Gson fills one order's details from a JSON object, and callers read them through getters; the
 * only derived answer is hasPegPriceType. Quantities and prices are doubles that read 0.0 when
 * their key is missing, while identifiers and timestamps are strings left null. The times are
 * never parsed into dates here.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

import app.util.AppUtils;

public class BMXOrderDetailResponse extends BMXAPIResponseBaseObject {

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

    @SerializedName("execInst")
    String execInst;

    @SerializedName("ordStatus")
    String ordStatus;

    /**
     * Primitive boolean, so a missing or null key reads as false, the same as an explicit false.
     */
    @SerializedName("workingIndicator")
    boolean workingIndicator;

    @SerializedName("leavesQty")
    double leavesQty;

    @SerializedName("avgPx")
    double avgPx;

    /**
     * text and settlCurrency are parsed but have no getter in this class.
     */
    @SerializedName("text")
    String text;

    /**
     * Both times stay as the raw JSON strings; any date parsing or format handling falls to the
     * caller.
     */
    @SerializedName("transactTime")
    String transactTime;

    @SerializedName("timestamp")
    String timestamp;

    @SerializedName("settlCurrency")
    String settlCurrency;

    public String getOrderID() {
        return orderID;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getSide() {
        return side;
    }

    public boolean isWorkingIndicator() {
        return workingIndicator;
    }

    public double getPrice() {
        return price;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public String getOrdType() {
        return ordType;
    }

    public String getTransactTime() {
        return transactTime;
    }

    public double getStopPx() {
        return stopPx;
    }

    public double getLeavesQty() {
        return leavesQty;
    }

    public double getPegOffsetValue() {
        return pegOffsetValue;
    }

    public String getOrdStatus() {
        return ordStatus;
    }

    public String getClOrdID() {
        return clOrdID;
    }

    public double getAvgPx() {
        return avgPx;
    }

    public String getExecInst() {
        return execInst;
    }

    /**
     * Delegates to AppUtils.isNotEmpty on pegPriceType and exposes only that yes or no, since the
     * peg type text itself has no getter here.
     */
    public boolean hasPegPriceType() {
        return AppUtils.isNotEmpty(pegPriceType);
    }

    public String getTimestamp() {
        return timestamp;
    }
}
