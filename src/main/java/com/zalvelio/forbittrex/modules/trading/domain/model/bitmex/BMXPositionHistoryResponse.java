/*
 * Holds one position snapshot as Gson parses it, using the same keys as a subset of
 * BMXOpenPositionsResponse. It has no methods at all, so code in this package reads the
 * package-private fields directly.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

public class BMXPositionHistoryResponse extends BMXAPIResponseBaseObject {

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
     * This and isOpen are Strings here while BMXOpenPositionsResponse uses booleans; Gson turns a
     * JSON true into the text "true", so callers compare text, not flags.
     */
    @SerializedName("crossMargin")
    String crossMargin;

    @SerializedName("openingQty")
    double openingQty;

    @SerializedName("currentQty")
    double currentQty;

    @SerializedName("isOpen")
    String isOpen;

    @SerializedName("markPrice")
    double markPrice;

    @SerializedName("homeNotional")
    double homeNotional;

    @SerializedName("posCost")
    double posCost;

    @SerializedName("posCross")
    double posCross;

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


}
