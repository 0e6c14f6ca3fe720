/*
 * One immutable book level: a price and the quantity at it.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

class KTOrderBookEntryItem(val price: Double, val qty: Double)
