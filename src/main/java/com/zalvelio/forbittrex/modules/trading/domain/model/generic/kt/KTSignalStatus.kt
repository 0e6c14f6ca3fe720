/*
 * Pairs a text label with a TradingConstants.OrderStatus, both private and lateinit.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.TradingConstants

class KTSignalStatus {
    private lateinit var label: String
    private lateinit var type: TradingConstants.OrderStatus
}
