/*
 * total and available can be updated in place, while the currency, name and code stay fixed.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/**
 * The balance of one currency: its symbol, name and code, the total and the available amount.
 */
class KTMarketBalanceItem(
    val currency: String,
    val name: String,
    val code: String,
    var total: Double,
    var available: Double
) {
    /** The currency's price, which sets the decimals its amounts are shown with. */
    var fiatPrice: Double = 0.0

    @JvmName("currencyOf") fun getCurrency(): String = currency
}
