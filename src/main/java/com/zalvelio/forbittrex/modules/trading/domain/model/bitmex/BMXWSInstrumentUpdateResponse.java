/*
 * Gson maps one instrument update message onto this class, with every value kept as text. Two
 * checks read it: matchesSymbolWithPrice ties it to a given symbol with a positive mark price, and
 * hasAnyPrice looks for any positive price, volume or turnover field.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

import app.util.AppUtils;

public class BMXWSInstrumentUpdateResponse {

    @SerializedName("symbol")
    private String symbol;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("bidPrice")
    private String bidPrice;

    @SerializedName("highPrice")
    private String highPrice;

    @SerializedName("lowPrice")
    private String lowPrice;

    @SerializedName("lastPrice")
    private String lastPrice;

    @SerializedName("volume")
    private String volume;

    @SerializedName("turnover")
    private String turnover;

    @SerializedName("prevPrice24h")
    private String prevPrice24h;

    @SerializedName("markPrice")
    private String markPrice;

    @SerializedName("askPrice")
    private String askPrice;

    /**
     * foreignNotional and homeNotional are parsed as text but have no getter.
     */
    @SerializedName("foreignNotional")
    private String foreignNotional;

    @SerializedName("homeNotional")
    private String homeNotional;

    public String getAskPrice() {
        return askPrice;
    }

    public String getBidPrice() {
        return bidPrice;
    }

    public String getHighPrice() {
        return highPrice;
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

    /**
     * Tests the argument with AppUtils.isNotEmpty before calling equalsIgnoreCase on it. The
     * comparison ignores case, so "abc" matches a stored "ABC", and the mark price must then pass
     * AppUtils.isPositiveNumber.
     */
    public boolean matchesSymbolWithPrice(String symbol) {
        return AppUtils.isNotEmpty(symbol) && symbol.equalsIgnoreCase(this.symbol)
                && AppUtils.isPositiveNumber(markPrice);
    }

    /**
     * Returns at the first of bid, ask, high, low, prevPrice24h, last, volume and turnover that
     * AppUtils.isPositiveNumber accepts; markPrice is not checked. Example: an update with only
     * markPrice "100" gives false here, though matchesSymbolWithPrice can give true.
     */
    public boolean hasAnyPrice(String symbol) {
        if (AppUtils.isPositiveNumber(bidPrice)) {
            return true;
        }
        if (AppUtils.isPositiveNumber(askPrice)) {
            return true;
        }
        if (AppUtils.isPositiveNumber(highPrice)) {
            return true;
        }
        if (AppUtils.isPositiveNumber(lowPrice)) {
            return true;
        }
        if (AppUtils.isPositiveNumber(prevPrice24h)) {
            return true;
        }
        if (AppUtils.isPositiveNumber(lastPrice)) {
            return true;
        }
        if (AppUtils.isPositiveNumber(volume)) {
            return true;
        }
        if (AppUtils.isPositiveNumber(turnover)) {
            return true;
        }
        return false;
    }

}
