package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The last, bid and ask prices of one market.
 */
public class TickerResponse {
    private double lastPrice;
    private double bid;
    private double ask;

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
}
