/*
 * Gson builds one position record from a JSON object, binding each @SerializedName key to the
 * field below it, and callers then read it through getters; no method here changes a field after
 * parsing. Numeric and boolean keys that are absent from the JSON, or sent as null, leave the
 * primitive at its Java default. A getter then answers 0.0 or false instead of signalling that
 * nothing was sent, while absent text keys leave null.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

public class BMXOpenPositionsResponse extends BMXAPIResponseBaseObject {

    /**
     * Fields have package access, so code in this package can read the ones without a getter here,
     * such as openingQty, posCost, posMargin or realisedPnl.
     */
    @SerializedName("symbol")
    String symbol;

    @SerializedName("currency")
    String currency;

    @SerializedName("underlying")
    String underlying;

    @SerializedName("quoteCurrency")
    String quoteCurrency;

    @SerializedName("leverage")
    double leverage;

    /**
     * Typed boolean here but String in BMXPositionHistoryResponse, so the same key parses to
     * different Java types in the two classes.
     */
    @SerializedName("crossMargin")
    boolean crossMargin;

    @SerializedName("rebalancedPnl")
    double rebalancedPnl;

    @SerializedName("prevRealisedPnl")
    double prevRealisedPnl;

    @SerializedName("prevClosePrice")
    double prevClosePrice;

    @SerializedName("openingQty")
    double openingQty;

    @SerializedName("openOrderBuyQty")
    double openOrderBuyQty;

    @SerializedName("openOrderSellQty")
    double openOrderSellQty;

    @SerializedName("currentQty")
    double currentQty;

    @SerializedName("realisedCost")
    double realisedCost;

    /**
     * The JSON key comes from the annotation, not the field name, so the field can be renamed
     * freely but changing the annotation text breaks binding.
     */
    @SerializedName("isOpen")
    boolean isOpen;

    @SerializedName("markPrice")
    double markPrice;

    @SerializedName("homeNotional")
    double homeNotional;

    @SerializedName("foreignNotional")
    double foreignNotional;

    @SerializedName("posCost")
    double posCost;

    @SerializedName("posCross")
    double posCross;

    @SerializedName("posComm")
    double posComm;

    @SerializedName("posMargin")
    double posMargin;

    @SerializedName("maintMargin")
    double maintMargin;

    @SerializedName("realisedPnl")
    double realisedPnl;

    @SerializedName("unrealisedPnl")
    double unrealisedPnl;

    @SerializedName("unrealisedRoePcnt")
    double unrealisedRoePcnt;

    @SerializedName("avgEntryPrice")
    double avgEntryPrice;

    @SerializedName("liquidationPrice")
    double liquidationPrice;

    double value;

    public double getAvgEntryPrice() {
        return avgEntryPrice;
    }

    public boolean isCrossMargin() {
        return crossMargin;
    }

    public String getCurrency() {
        return currency;
    }

    public double getCurrentQty() {
        return currentQty;
    }

    public double getForeignNotional() {
        return foreignNotional;
    }

    public double getHomeNotional() {
        return homeNotional;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public double getLeverage() {
        return leverage;
    }

    public double getLiquidationPrice() {
        return liquidationPrice;
    }

    public double getMaintMargin() {
        return maintMargin;
    }

    public double getMarkPrice() {
        return markPrice;
    }

    public double getOpenOrderBuyQty() {
        return openOrderBuyQty;
    }

    public double getOpenOrderSellQty() {
        return openOrderSellQty;
    }

    public double getPosComm() {
        return posComm;
    }

    public double getPosCross() {
        return posCross;
    }

    public double getPrevRealisedPnl() {
        return prevRealisedPnl;
    }

    public String getQuoteCurrency() {
        return quoteCurrency;
    }

    public double getRebalancedPnl() {
        return rebalancedPnl;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getUnderlying() {
        return underlying;
    }

    public double getUnrealisedPnl() {
        return unrealisedPnl;
    }

    public double getUnrealisedRoePcnt() {
        return unrealisedRoePcnt;
    }

}
