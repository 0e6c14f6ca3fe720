/*
 * Setters fill one trade field by field. The side is held as a buy flag, so false stands for a
 * sell.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * One public trade of a market: amount, price, side and time (epoch milliseconds).
 */
public class LastTradeItem {
    private double amount;
    private double price;
    private boolean buy;
    /**
     * settled is set independently of the other fields and starts false.
     */
    private boolean settled;
    /**
     * timestamp is a long because epoch milliseconds exceed the range of an int.
     */
    private long timestamp;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public void setSettled(boolean settled) {
        this.settled = settled;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
