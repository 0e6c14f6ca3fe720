/*
 * Holds a favourite's market, currency and symbol, copied once from an ExchangeInfoItem when the
 * item is built.
 */
package com.zalvelio.forbittrex.modules.favorites.domain.model;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

/**
 * A market the user keeps among the favourites: its quote market, its currency and its symbol.
 */
public class FavoriteItem {

    private final String market;
    private final String currency;
    private final String symbol;

    /**
     * The three values are read here once, so later changes to the ExchangeInfoItem never reach
     * this item; infoItem must not be null.
     */
    public FavoriteItem(ExchangeInfoItem infoItem) {
        this.market = infoItem.getTradingMarket();
        this.currency = infoItem.getBaseCurrency();
        this.symbol = infoItem.getSymbol();
    }

    public String getMarket() {
        return market;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSymbol() {
        return symbol;
    }
}
