/*
 * Gson fills one instrument row. The numeric fields are primitive doubles, so a price or size that
 * is absent or null in the row reads as 0.0, not null. Several getters rename fields into the
 * app's terms: the currency is the underlying, the trading market is the quote currency, the
 * pretty market is the root symbol, and the index price is the indicative settle price.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

/**
 * One instrument row of /api/v1/instrument. typ tells the kind: "FFWCSX" perpetual, "IFXXXP"
 * spot.
 */
public class BMXMarketsResponse extends BMXAPIResponseBaseObject {

    @SerializedName("symbol")
    String symbol;

    @SerializedName("rootSymbol")
    String rootSymbol;

    @SerializedName("typ")
    String typ;

    @SerializedName("underlying")
    String underlying;

    @SerializedName("quoteCurrency")
    String quoteCurrency;

    @SerializedName("settlCurrency")
    String settlCurrency;

    /**
     * Like the prices below, these default to 0.0 when the row omits them. Dividing by tickSize or
     * lotSize then yields infinity or NaN rather than an exception.
     */
    @SerializedName("tickSize")
    double tickSize;

    @SerializedName("lotSize")
    double lotSize;

    @SerializedName("multiplier")
    double multiplier;

    @SerializedName("maxLeverage")
    double maxLeverage;

    @SerializedName("isInverse")
    boolean inverse;

    /**
     * expiry stays the String as sent; no date parsing happens here.
     */
    @SerializedName("expiry")
    String expiry;

    @SerializedName("highPrice")
    double highPrice;

    @SerializedName("lowPrice")
    double lowPrice;

    @SerializedName("lastPrice")
    double lastPrice;

    @SerializedName("bidPrice")
    double bidPrice;

    @SerializedName("askPrice")
    double askPrice;

    @SerializedName("prevPrice24h")
    double prevPrice24h;

    @SerializedName("volume24h")
    double volume24h;

    @SerializedName("markPrice")
    double markPrice;

    @SerializedName("indicativeSettlePrice")
    double indicativeSettlePrice;

    @SerializedName("fundingRate")
    double fundingRate;

    /**
     * fundingTimestamp stays the reply's text, unlike the numeric funding rate.
     */
    @SerializedName("fundingTimestamp")
    String fundingTimestamp;

    public String getSymbol() {
        return symbol;
    }

    public String getCurrency() {
        return underlying;
    }

    public String getTradingMarket() {
        return quoteCurrency;
    }

    public String getPrettyMarket() {
        return rootSymbol;
    }

    /**
     * null for a contract that never expires.
     */
    public String getExpiryDate() {
        return expiry;
    }

    /**
     * The comparison starts from the literal, so a null typ gives false instead of throwing. A row
     * of any other type is neither perpetual nor spot.
     */
    public boolean isPerpetual() {
        return "FFWCSX".equals(typ);
    }

    public boolean isSpot() {
        return "IFXXXP".equals(typ);
    }

    public double getHigh() {
        return highPrice;
    }

    public double getLow() {
        return lowPrice;
    }

    public double getLast() {
        return lastPrice;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public double getAskPrice() {
        return askPrice;
    }

    /**
     * Returns prevPrice24h. Paired with getLast it gives the day's change: a last price of 110
     * against 100 is +10%.
     */
    public double getPrevDay() {
        return prevPrice24h;
    }

    public double getVolume() {
        return volume24h;
    }

    public double getMarkPrice() {
        return markPrice;
    }

    public double getIndexPrice() {
        return indicativeSettlePrice;
    }

    public double getFundingRate() {
        return fundingRate;
    }

    public String getFundingTimestamp() {
        return fundingTimestamp;
    }

    /**
     * Returns settlCurrency, the reply's spelling, under a fuller getter name.
     */
    public String getSettleCurrency() {
        return settlCurrency;
    }

    public double getTickSize() {
        return tickSize;
    }

    public double getLotSize() {
        return lotSize;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public double getMaxLeverage() {
        return maxLeverage;
    }

    public boolean isInverse() {
        return inverse;
    }
}
