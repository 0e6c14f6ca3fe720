/*
 * Gson fills one trade from the exchange's trade listing. Size, price and timestamp stay as the
 * reply's text for callers to parse.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

/**
 * One public trade.
 */
public class BMXLastTradeResponse extends BMXAPIResponseBaseObject {

    /**
     * symbol has no getter, so it can be read only from within this package.
     */
    @SerializedName("symbol")
    String symbol;

    @SerializedName("side")
    String side;

    @SerializedName("size")
    String size;

    @SerializedName("price")
    String price;

    @SerializedName("timestamp")
    String timestamp;

    public String getSide() {
        return side;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
