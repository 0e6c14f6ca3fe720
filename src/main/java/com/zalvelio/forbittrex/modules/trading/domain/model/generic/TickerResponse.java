/*
 * Built either empty or from the last, bid and ask prices. The mark and indicative settle prices
 * are set afterwards and read 0.0 when the instrument gives none.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The last, bid and ask prices of one market, with its mark and indicative settle prices when the
 * instrument gives them.
 */
public class TickerResponse {
    private double lastPrice;
    private double bid;
    private double ask;
    private double markPrice;
    private double indicativeSettlePrice;

    public TickerResponse() {
    }

    public TickerResponse(double lastPrice, double bid, double ask) {
        this.lastPrice = lastPrice;
        this.bid = bid;
        this.ask = ask;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public double getBid() {
        return bid;
    }

    public double getAsk() {
        return ask;
    }

    public double getMarkPrice() {
        return markPrice;
    }

    /** The index price: the instrument's indicative settle price. */
    public double getIndexPrice() {
        return indicativeSettlePrice;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    /**
     * These setters carry a Price suffix that their getters, getBid and getAsk, lack; each pair
     * addresses the same field.
     */
    public void setBidPrice(double bid) {
        this.bid = bid;
    }

    public void setAskPrice(double ask) {
        this.ask = ask;
    }

    public void setMarkPrice(double markPrice) {
        this.markPrice = markPrice;
    }

    /**
     * Fills the field that getIndexPrice returns.
     */
    public void setIndicativeSettlePrice(double indicativeSettlePrice) {
        this.indicativeSettlePrice = indicativeSettlePrice;
    }
}
