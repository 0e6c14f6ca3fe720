/*
 * Pairs a market's optional base and quote balances; hasBalances needs at least one of them, and
 * hasQuoteBalance needs only the quote one.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/**
 * Generic entity for a group of MarketBalances.
 */

class KTMarketBalancesItem(
    val baseBalance: KTMarketBalanceItem? = null,
    val quoteBalance: KTMarketBalanceItem? = null) {

    fun hasBalances(): Boolean {
        return this.baseBalance != null || this.quoteBalance != null
    }

    fun hasQuoteBalance(): Boolean {
        return this.quoteBalance != null
    }
}
