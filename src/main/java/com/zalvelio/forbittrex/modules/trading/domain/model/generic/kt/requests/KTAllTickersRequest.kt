/*
 * Filters symbols for a tickers request: containsSymbol scans infoItems in order and returns true
 * on the first item whose symbol matches, or false after a full miss.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTAllTickersRequest : KTGenericRequest {
    val tradingMode: String
    val infoItems: ArrayList<ExchangeInfoItem>

    constructor(tradingMode: String = "", infoItems: ArrayList<ExchangeInfoItem> = ArrayList()) : super() {
        this.tradingMode = tradingMode
        this.infoItems = infoItems
    }

    // An empty item list means every symbol is accepted
    fun containsSymbol(symbol: String) : Boolean {
        if (infoItems.isNotEmpty()) {
            for (item in infoItems) {
                // The match is exact string equality, so a symbol that differs only in case counts
                // as absent.
                if (item.symbol == symbol) {
                    return true
                }
            }
            return false
        }
        return true
    }

}
