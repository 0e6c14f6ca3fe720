/*
 * Holds one candle update (open, high, low, close plus volume and notional figures) that Gson
 * decodes from a websocket message, keeping every value as the raw JSON string. The class has no
 * constructor or setters, so Gson fills the private fields by reflection using the @SerializedName
 * keys, and callers read them through the getters and parse numbers themselves.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

public class BMXWSKLineUpdateResponse {
    @SerializedName("close")
    private String close;
    @SerializedName("foreignNotional")
    private String foreignNotional;
    @SerializedName("high")
    private String high;
    @SerializedName("homeNotional")
    private String homeNotional;
    @SerializedName("low")
    private String low;
    @SerializedName("open")
    private String open;
    @SerializedName("symbol")
    private String symbol;
    /**
     * Kept as the unparsed string from the message, so conversion to a date is left to the reader.
     */
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("turnover")
    private String turnover;
    @SerializedName("volume")
    private String volume;
    @SerializedName("vwap")
    private String vwap;

    public String getClose() {
        return close;
    }

    public String getForeignNotional() {
        return foreignNotional;
    }

    public String getHigh() {
        return high;
    }

    public String getHomeNotional() {
        return homeNotional;
    }

    public String getLow() {
        return low;
    }

    public String getOpen() {
        return open;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
