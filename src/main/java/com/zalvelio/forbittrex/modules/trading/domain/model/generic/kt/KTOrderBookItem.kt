/*
 * Holds one order book snapshot as two TreeMaps ordered by their String keys, and reads best
 * prices and display rows off the ends of that key order.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import java.util.TreeMap

class KTOrderBookItem(val asks: TreeMap<String, KTOrderBookEntryItem> = TreeMap(), // Sells
                      val bids: TreeMap<String, KTOrderBookEntryItem> = TreeMap()) // Buys

{
    /** Each update carries the whole book, so an update with no entries changes nothing on screen. */
    fun hasChanged(): Boolean {
        return asks.isNotEmpty() || bids.isNotEmpty()
    }

    fun hasAsksAndBids(): Boolean {
        return asks.isNotEmpty() && bids.isNotEmpty()
    }

    val bestAskPrice: Double
        get() {
            if (asks.isNotEmpty()) {
                // The best ask is taken from the lowest key.
                return asks.firstEntry().value.price
            }

            return 0.0
        }

    fun getAskEntries(numEntries: Int): ArrayList<KTOrderBookEntryItem> {
        val list = ArrayList<KTOrderBookEntryItem>()

        // When there are fewer entries than requested, the result is an empty list. With keys
        // a<b<c<d and a count of 2, reversing gives d,c,b,a and takeLast keeps b,a.
        if (asks.size >= numEntries) {
            list.addAll(asks.values.reversed().takeLast(numEntries))
        }

        return list
    }

    fun getBidEntries(numEntries: Int): ArrayList<KTOrderBookEntryItem> {
        val list = ArrayList<KTOrderBookEntryItem>()

        if (bids.size >= numEntries) {
            // With keys a<b<c<d and a count of 2, this gives d,c.
            list.addAll(bids.values.reversed().take(numEntries))
        }

        return list
    }

    val bestBidPrice: Double
        get() {
            if (bids.isNotEmpty()) {
                // The best bid is taken from the highest key, the mirror of bestAskPrice.
                return bids.lastEntry().value.price
            }

            return 0.0
        }
}
