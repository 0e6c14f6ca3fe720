/*
 * Wraps the two lists it is given without copying them, and the getters return those same lists. A
 * change made through the caller's reference or through a getter shows in both. The order is
 * whatever the caller built; nothing here sorts.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookEntryItem;

import java.util.ArrayList;

/**
 * One market's order book: bids highest price first, asks lowest price last.
 */
public class OrderBookResponse {
    private ArrayList<KTOrderBookEntryItem> bids;
    private ArrayList<KTOrderBookEntryItem> asks;

    public OrderBookResponse(ArrayList<KTOrderBookEntryItem> bids, ArrayList<KTOrderBookEntryItem> asks) {
        this.bids = bids;
        this.asks = asks;
    }

    public ArrayList<KTOrderBookEntryItem> getBids() {
        return bids;
    }

    public ArrayList<KTOrderBookEntryItem> getAsks() {
        return asks;
    }
}
