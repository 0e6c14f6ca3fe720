/*
 * Holds one holding as a symbol, an amount and a price stored as doubles, and a time, all fixed at
 * construction.
 */
package com.zalvelio.forbittrex.modules.markets.domain.model;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import java.util.Date;

import app.util.AppUtils;

/**
 * A holding the user keeps an eye on: the market bought, the amount, the price paid and when.
 */
public class HodlItem {

    private final String symbol;
    private final double amount;
    private final double price;
    private final long time;

    /** The amount and the price as the order gives them, in text. */
    public HodlItem(ExchangeInfoItem infoItem, String amount, String price, Date date) {
        // The amount and price text go through AppUtils.parseDoubleSafe. The time is the date in
        // milliseconds since the epoch, and infoItem and date must not be null.
        this.symbol = infoItem.getSymbol();
        this.amount = AppUtils.parseDoubleSafe(amount);
        this.price = AppUtils.parseDoubleSafe(price);
        this.time = date.getTime();
    }

    public String getSymbol() {
        return symbol;
    }

    public double getAmount() {
        return amount;
    }

    public double getPrice() {
        return price;
    }

    public long getTime() {
        return time;
    }
}
