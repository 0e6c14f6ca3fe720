package com.zalvelio.forbittrex.modules.markets.domain.model;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import java.util.Date;

/**
 * A holding the user keeps an eye on: the market bought, the amount, the price paid and when.
 */
public class HodlItem {

    private final String symbol;
    private final double amount;
    private final double price;
    private final long time;

    public HodlItem(ExchangeInfoItem infoItem, double amount, double price, Date date) {
        this.symbol = infoItem.getSymbol();
        this.amount = amount;
        this.price = price;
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
