package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

class KTLastTradeItem(val price: Double, val qty: String, val isBuy: Boolean, val timestamp: Long)
