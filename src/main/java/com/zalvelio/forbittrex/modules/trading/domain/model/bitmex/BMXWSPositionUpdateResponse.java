/*
 * Holds one position update that Gson decodes from a websocket message, with every figure,
 * including prices, quantity, leverage and profit values, kept as a string. Gson fills the fields
 * by reflection and callers read them through the getters. Two checks, hasLeverage and
 * hasAvgEntryPrice, let callers test whether a value arrived before parsing it.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

import app.util.AppUtils;

public class BMXWSPositionUpdateResponse {
    @SerializedName("account")
    private String account;
    @SerializedName("avgEntryPrice")
    private String avgEntryPrice;
    @SerializedName("crossMargin")
    private String crossMargin;
    @SerializedName("currency")
    private String currency;
    @SerializedName("currentQty")
    private String currentQty;
    @SerializedName("foreignNotional")
    private String foreignNotional;
    @SerializedName("initMarginReq")
    private String initMarginReq;
    @SerializedName("leverage")
    private String leverage;
    @SerializedName("liquidationPrice")
    private String liquidationPrice;
    @SerializedName("maintMargin")
    private String maintMargin;
    @SerializedName("markPrice")
    private String markPrice;
    @SerializedName("posComm")
    private String posComm;
    @SerializedName("symbol")
    private String symbol;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("unrealisedPnl")
    private String unrealisedPnl;
    @SerializedName("unrealisedPnlPcnt")
    private String unrealisedPnlPcnt;
    @SerializedName("unrealisedRoePcnt")
    private String unrealisedRoePcnt;

    public String getAvgEntryPrice() {
        return avgEntryPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrentQty() {
        return currentQty;
    }

    public String getForeignNotional() {
        return foreignNotional;
    }

    public String getLeverage() {
        return leverage;
    }

    public String getLiquidationPrice() {
        return liquidationPrice;
    }

    public String getMaintMargin() {
        return maintMargin;
    }

    public String getMarkPrice() {
        return markPrice;
    }

    public String getPosComm() {
        return posComm;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getUnrealisedPnl() {
        return unrealisedPnl;
    }

    public String getUnrealisedRoePcnt() {
        return unrealisedRoePcnt;
    }

    /**
     * Asks only AppUtils.isNotEmpty, so any non-empty leverage string counts as present; a message
     * without the key leaves the field null.
     */
    public boolean hasLeverage() {
        return AppUtils.isNotEmpty(leverage);
    }

    /**
     * Unlike hasLeverage, this delegates to AppUtils.isPositiveNumber, so the answer depends on
     * the string's numeric content and not only on the key being present.
     */
    public boolean hasAvgEntryPrice() {
        return AppUtils.isPositiveNumber(avgEntryPrice);
    }
}
