/*
 * Gson fills one instrument ticker from a JSON object. Nearly every price, volume and turnover
 * value is kept as the raw JSON string, so callers parse and validate them. multiplier,
 * lastChangePcnt and the two 24h notional values are doubles that read 0.0 when absent.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

public class BMXTickerResponse extends BMXAPIResponseBaseObject {

    @SerializedName("symbol")
    private String symbol;

    @SerializedName("openValue")
    private String openValue;

    @SerializedName("openInterest")
    private String openInterest;

    @SerializedName("indicativeSettlePrice")
    private String indicativeSettlePrice;

    /**
     * Parsed as a number but has no getter, like openValue, openInterest, rootSymbol, turnover24h,
     * volume24h and typ.
     */
    @SerializedName("multiplier")
    private double multiplier;

    @SerializedName("rootSymbol")
    private String rootSymbol;

    /**
     * Package access, unlike the private fields around it, and no getter, so only code in this
     * package can read it.
     */
    @SerializedName("lastChangePcnt")
    double lastChangePcnt;

    @SerializedName("turnover")
    private String turnover;

    @SerializedName("volume")
    private String volume;

    @SerializedName("turnover24h")
    private String turnover24h;

    @SerializedName("volume24h")
    private String volume24h;

    @SerializedName("highPrice")
    private String highPrice;

    @SerializedName("lowPrice")
    private String lowPrice;

    @SerializedName("lastPrice")
    private String lastPrice;

    @SerializedName("bidPrice")
    private String bidPrice;

    @SerializedName("askPrice")
    private String askPrice;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("markPrice")
    private String markPrice;

    @SerializedName("prevPrice24h")
    private String prevPrice24h;

    @SerializedName("typ")
    private String typ;

    /**
     * Primitive doubles, so a missing key reads 0.0 with no way to tell it from a real zero.
     */
    @SerializedName("homeNotional24h")
    double homeNotional24h;

    @SerializedName("foreignNotional24h")
    double foreignNotional24h;

    /**
     * String getters return the JSON text as is, or null when the key was missing; none of them
     * parses or checks the value.
     */
    public String getAskPrice() {
        return askPrice;
    }

    public String getBidPrice() {
        return bidPrice;
    }

    public double getForeignNotional24h() {
        return foreignNotional24h;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public double getHomeNotional24h() {
        return homeNotional24h;
    }

    public String getIndicativeSettlePrice() {
        return indicativeSettlePrice;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getMarkPrice() {
        return markPrice;
    }

    public String getPrevPrice24h() {
        return prevPrice24h;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getVolume() {
        return volume;
    }

}
