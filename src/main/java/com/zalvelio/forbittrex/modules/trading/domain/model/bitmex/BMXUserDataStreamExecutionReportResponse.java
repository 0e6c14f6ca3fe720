/*
 * Gson maps one streamed JSON message onto this class, which covers two shapes: a subscription
 * reply carrying success and subscribe, and a table update carrying table, action and a list of
 * order rows. hasOrderUpdate tells them apart by checking that the table is order, the action is
 * insert, delete or update, and rows are present. Callers then take the rows from getData. Unlike
 * the other response classes here, it does not extend BMXAPIResponseBaseObject.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BMXUserDataStreamExecutionReportResponse {


    @SerializedName("table")
    private String table;

    @SerializedName("action")
    private String action;

    /**
     * Primitive boolean, so a message without this key reads false from isSuccess, the same as an
     * explicit false.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("subscribe")
    private String subscribe;

    /**
     * Each JSON array element becomes a DataResponseObject; the field is null when the message has
     * no data key.
     */
    @SerializedName("data")
    private ArrayList<DataResponseObject> data;

    /**
     * Returns the list itself as a raw ArrayList, so callers cast elements to DataResponseObject.
     */
    public ArrayList getData() {
        return data;
    }

    public String getSubscribe() {
        return subscribe;
    }

    /**
     * Null checks precede each equalsIgnoreCase and isEmpty call, so a subscription reply with no
     * table or data returns false instead of throwing. Example: table "Order", action "UPDATE" and
     * one row give true; action "partial" or an empty data array give false.
     */
    public boolean hasOrderUpdate() {
        return table != null && table.equalsIgnoreCase("order") && action != null &&
                (action.equalsIgnoreCase("insert")
                        || action.equalsIgnoreCase("delete")
                        || action.equalsIgnoreCase("update"))
                && data != null && !data.isEmpty();
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * One order row inside data; fields come straight from the JSON keys, and the getters expose a
     * subset of them.
     */
    public class DataResponseObject {

        @SerializedName("orderID")
        private String orderID;

        @SerializedName("clOrdID")
        private String clOrdID;

        @SerializedName("clOrdLinkID")
        private String clOrdLinkID;

        @SerializedName("account")
        private String account;

        @SerializedName("symbol")
        private String symbol;

        @SerializedName("side")
        private String side;

        /**
         * simpleOrderQty, displayQty, simpleCumQty and several text fields such as ordRejReason or
         * triggered are parsed but have no getter here.
         */
        @SerializedName("simpleOrderQty")
        private double simpleOrderQty;

        @SerializedName("orderQty")
        private double orderQty;

        @SerializedName("price")
        private double price;

        @SerializedName("displayQty")
        private double displayQty;

        @SerializedName("stopPx")
        private double stopPx;

        @SerializedName("pegOffsetValue")
        private double pegOffsetValue;

        @SerializedName("pegPriceType")
        private String pegPriceType;

        @SerializedName("currency")
        private String currency;

        @SerializedName("settlCurrency")
        private String settlCurrency;

        @SerializedName("ordType")
        private String ordType;

        @SerializedName("timeInForce")
        private String timeInForce;

        @SerializedName("execInst")
        private String execInst;

        @SerializedName("contingencyType")
        private String contingencyType;

        @SerializedName("exDestination")
        private String exDestination;

        @SerializedName("ordStatus")
        private String ordStatus;

        @SerializedName("triggered")
        private String triggered;

        @SerializedName("workingIndicator")
        private boolean workingIndicator;

        @SerializedName("ordRejReason")
        private String ordRejReason;

        /**
         * Typed String while simpleCumQty and leavesQty are doubles, so code comparing these
         * quantities has to convert this one first.
         */
        @SerializedName("simpleLeavesQty")
        private String simpleLeavesQty;

        @SerializedName("leavesQty")
        private double leavesQty;

        @SerializedName("simpleCumQty")
        private double simpleCumQty;

        @SerializedName("cumQty")
        private double cumQty;

        @SerializedName("avgPx")
        private double avgPx;

        @SerializedName("multiLegReportingType")
        private String multiLegReportingType;

        @SerializedName("text")
        private String text;

        @SerializedName("transactTime")
        private String transactTime;

        @SerializedName("timestamp")
        private String timestamp;

        public double getAvgPx() {
            return avgPx;
        }

        public String getClOrdID() {
            return clOrdID;
        }

        public double getCumQty() {
            return cumQty;
        }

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

        public String getTimestamp() {
            return timestamp;
        }

    }

}
