/*
 * Holds one order update that Gson decodes from a websocket message, covering identity, type,
 * side, quantities, prices, peg settings and status. Prices and quantities are declared as double,
 * so Gson converts them while parsing, while identifiers, enums-as-text and times stay strings.
 * There is no constructor or setter; the getters are the only way the rest of the program reads an
 * order's state.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

public class BMXWSOrderUpdateResponse {
    @SerializedName("account")
    private String account;
    /**
     * As a primitive double, a key missing from the message leaves 0.0, so a zero average price
     * cannot be told apart from an absent one; the same holds for every double field below.
     */
    @SerializedName("avgPx")
    private double avgPx;
    @SerializedName("clOrdID")
    private String clOrdID;
    @SerializedName("clOrdLinkID")
    private String clOrdLinkID;
    @SerializedName("contingencyType")
    private String contingencyType;
    @SerializedName("cumQty")
    private double cumQty;
    @SerializedName("currency")
    private String currency;
    @SerializedName("displayQty")
    private double displayQty;
    @SerializedName("exDestination")
    private String exDestination;
    @SerializedName("execInst")
    private String execInst;
    @SerializedName("leavesQty")
    private double leavesQty;
    @SerializedName("multiLegReportingType")
    private String multiLegReportingType;
    @SerializedName("ordRejReason")
    private String ordRejReason;
    @SerializedName("ordStatus")
    private String ordStatus;
    @SerializedName("ordType")
    private String ordType;
    @SerializedName("orderID")
    private String orderID;
    @SerializedName("orderQty")
    private double orderQty;
    @SerializedName("pegOffsetValue")
    private double pegOffsetValue;
    @SerializedName("pegPriceType")
    private String pegPriceType;
    @SerializedName("price")
    private double price;
    @SerializedName("settlCurrency")
    private String settlCurrency;
    @SerializedName("side")
    private String side;
    @SerializedName("simpleCumQty")
    private double simpleCumQty;
    /**
     * Declared as a string, unlike the other simple quantity fields, so Gson copies its JSON value
     * without numeric conversion.
     */
    @SerializedName("simpleLeavesQty")
    private String simpleLeavesQty;
    @SerializedName("simpleOrderQty")
    private double simpleOrderQty;
    @SerializedName("stopPx")
    private double stopPx;
    @SerializedName("symbol")
    private String symbol;
    @SerializedName("text")
    private String text;
    @SerializedName("timeInForce")
    private String timeInForce;
    /**
     * Both timestamp and transactTime stay as the raw strings from the message; any date parsing
     * happens in the caller.
     */
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("transactTime")
    private String transactTime;
    @SerializedName("triggered")
    private String triggered;
    /**
     * Defaults to false when the key is absent, because Gson leaves primitive fields at their Java
     * default.
     */
    @SerializedName("workingIndicator")
    private boolean workingIndicator;

    public double getAvgPx() {
        return avgPx;
    }

    public String getClOrdID() {
        return clOrdID;
    }

    public String getExecInst() {
        return execInst;
    }

    /**
     * Returns 0.0 both when nothing is left to fill and when the update did not carry the key.
     */
    public double getLeavesQty() {
        return leavesQty;
    }

    public String getOrdStatus() {
        return ordStatus;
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

    /**
     * Read together with getPegPriceType; an order without peg data yields 0.0 here and a null
     * type.
     */
    public double getPegOffsetValue() {
        return pegOffsetValue;
    }

    public String getPegPriceType() {
        return pegPriceType;
    }

    public double getPrice() {
        return price;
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

    public boolean isWorkingIndicator() {
        return workingIndicator;
    }
}
