/*
 * Immutable, and every field defaults to empty or zero.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/**
 * Mark price, index price and funding of a futures market; fundingTimestamp in milliseconds.
 */
class KTMarkInfoItem(
    val symbol: String = "",
    val fundingRate: Double = 0.0,
    val markPrice: Double = 0.0,
    val indexPrice: Double = 0.0,
    val fundingTimestamp: Long = 0,
    val estimatedSettlePrice: Double = 0.0
) {
    /**
     * Passes markPrice as the third argument. ("S", 100.0) yields funding rate 0.0, index price
     * 0.0 and funding timestamp 0.
     */
    constructor(symbol: String, markPrice: Double) : this(symbol, 0.0, markPrice)
}
