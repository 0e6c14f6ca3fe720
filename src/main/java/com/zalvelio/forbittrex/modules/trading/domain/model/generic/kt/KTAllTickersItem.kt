/*
 * addTicker replaces any ticker already held under the same key, and getTickers hands out the live
 * map, not a copy.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/**
 * 24 h tickers keyed by market identifier.
 */
class KTAllTickersItem {
    private val tickers = HashMap<String, KTTicker24hItem>()

    fun getTickers(): HashMap<String, KTTicker24hItem> = tickers

    fun addTicker(key: String, item: KTTicker24hItem) {
        tickers[key] = item
    }
}
