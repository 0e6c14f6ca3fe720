/*
 * Price and quantity stay as text, and the timestamp is a long.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

class KTLastTradeItem(val price: String, val qty: String, val isBuy: Boolean, val timestamp: Long)
