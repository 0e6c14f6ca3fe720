/*
 * A mutable candle, used both as a fresh value and as a target that the two methods below change
 * in place.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/**
 * One candle: its position in the list, prices, volumes and start time in milliseconds.
 */
class KTKlineItem(
    var index: Int = 0,
    var high: Double = 0.0,
    var low: Double = 0.0,
    var open: Double = 0.0,
    var close: Double = 0.0,
    var bv: Double = 0.0,
    var volume: Double = 0.0,
    var timestamp: Long = 0
) {
    /**
     * openTime and startTime both read timestamp; neither has storage of its own.
     */
    val openTime: Long get() = timestamp
    val startTime: Long get() = timestamp

    fun volume(): Double = volume

    /**
     * Takes the newer values of the same candle; its index and open stay.
     */
    fun updateFrom(item: KTKlineItem) {
        // timestamp is also left as is, so the candle keeps its start time.
        high = item.high
        low = item.low
        close = item.close
        bv = item.bv
        volume = item.volume
    }

    /**
     * A flat candle at the previous close, starting at startTime, for a minute with no trades.
     */
    fun fillFrom(item: KTKlineItem, startTime: Long): KTKlineItem {
        // For example, a previous close of 100.5 and a startTime of 60000 set open, high, low and
        // close to 100.5 and timestamp to 60000. This item itself is changed and then returned.
        high = item.close
        low = item.close
        open = item.close
        close = item.close
        timestamp = startTime
        return this
    }
}
