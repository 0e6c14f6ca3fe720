/*
 * Keeps a time-ordered list of candles at one fixed interval, works out that interval's length in
 * milliseconds from the CandleInterval's text, and tracks the start times of the last candle and
 * of the next one expected. getKlineIndex turns a timestamp into a position in the list, and
 * mergeUpdates applies incoming candles by their index field: it updates them, appends them, or
 * fills a gap with candles copied from the last one. computeTimeStep has to run before
 * updateNextStart, as init does, because the next start is the last start plus the step.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils
import app.util.TradingConstants.CandleInterval
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min

class KTKlinesList(
    val items: ArrayList<KTKlineItem> = ArrayList(),
    val interval: CandleInterval = CandleInterval.M1,
    private var lastKLineStart: Long = 0,
    private var nextKLineStart: Long = 0) {

    private var timeStep: Long = 0
    private var timezoneOffset: Long = AppUtils.getTimezoneOffsetSeconds().toLong() * 1000

    init {
        // The step must be known first; otherwise nextKLineStart would equal lastKLineStart.
        computeTimeStep()
        updateNextStart()
    }

    /**
     * Get First Timestamp of items
     */
    val firstTimestamp: Long
        get() = if (items.isNotEmpty()) items.first().timestamp else 0

    fun alignTimestamp(timestamp: Long): Long {
        // Rounds down to the step's start; with a step of 60000, 125000 becomes 120000.
        return AppUtils.divideLongSafe(timestamp, timeStep) * timeStep
    }

    /**
     * Obtener el indice de un Kline en función de su timestamp
     *
     * @param timestamp timestamp del Kline
     */
    fun getKlineIndex(timestamp: Long): Int {
        val alignedTimestamp = this.alignTimestamp(timestamp)

        var index = 0

        if (!this.isEmpty()) {
            val last = items.last()
            val lastStartTime = last.startTime
            if (alignedTimestamp == lastStartTime) {
                index = items.size - 1
            } else if (alignedTimestamp < lastStartTime) {
                var candle: KTKlineItem? = null
                // Scans backward from the newest candle and returns that candle's own index field;
                // if no start time matches, the result stays 0.
                val candleIt = items.listIterator(items.size)
                while (candleIt.hasPrevious()) {
                    candle = candleIt.previous()
                    if (candle.startTime == alignedTimestamp) {
                        break
                    }
                }
                if (candle != null && candle.startTime == alignedTimestamp)
                    index = candle.index
            } else {
                if (this.timeStep > 0) {
                    val newIndex = this.items.size - 1
                    var nextTime = lastStartTime
                    // Counts the steps past the last candle; with step 60000, last start 120000
                    // and aligned 300000 it loops 3 times, giving size - 1 + 3. A zero step leaves
                    // the result at 0.
                    while (nextTime < alignedTimestamp) {
                        nextTime += timeStep
                        index++
                    }
                    index = newIndex + index
                }
            }
        }

        // The result never exceeds 306.
        return min(index, 306)
    }

    /**
     * Obtener un item KTKlineItem de la lista en función de un índice
     *
     * @param index
     */
    fun getKline(index: Int): KTKlineItem? {
        return if (index >= 0 && index < this.items.size) items[index] else null
    }

    /**
     * Get time step in seconds
     */
    val timeStepSeconds: Long
        get() = timeStep / 1000

    fun items(): ArrayList<KTKlineItem> = items

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    fun mergeUpdates(updateItems: CopyOnWriteArrayList<KTKlineItem>) {
        try {
            for (item in updateItems) {
                // item.index is used as a list position: below size means update in place, equal
                // to size means append.
                if (items.size > item.index) { //Update item
                    val kline = items[item.index]
                    kline.updateFrom(item)
                }
                else if (items.size == item.index) { //New Kline
                    items.add(item)
                    updateNextStart()
                }
                else { //New Klines, we may miss some
                    // Fills the gap first; with 10 items and item.index 12, two copies of the last
                    // candle are added at nextKLineStart times, then the item goes at position 12.
                    var pos = items.size
                    val lastKline = items.last()
                    while (pos < item.index) {
                        val newItem = KTKlineItem().fillFrom(lastKline, nextKLineStart)
                        items.add(newItem)
                        updateNextStart()
                        pos++
                    }
                    items.add(item)
                    updateNextStart()
                }
            }
        } catch (e: Exception) { }
    }

    fun updateNextStart() {
        if (!this.isEmpty()) {
            val lastItem = items.last()
            // When the list is empty, lastKLineStart keeps its previous value.
            lastItem?.let { this.lastKLineStart = lastItem.startTime }
        }
        this.nextKLineStart = this.lastKLineStart + this.timeStep
    }

    fun computeTimeStep() {
        // The interval text is read as a number followed by a unit letter; a text such as "4h"
        // gives 4 × 3600000 = 14400000 ms. A part that is not a number makes toInt throw.
        val unitAlias = this.interval.toString().takeLast(1)
        val numericValue = interval.toString().dropLast(1).toInt()

        val secondMs = 1000L
        val minuteMs = 60 * secondMs
        val hourMs = 60 * minuteMs
        val dayMs = 24 * hourMs
        val weekMs = 7 * dayMs

        // An unknown unit letter is treated as seconds.
        val oneUnitMs = when (unitAlias) {
            "s" -> secondMs
            "m" -> minuteMs
            "h" -> hourMs
            "d" -> dayMs
            "w" -> weekMs
            else -> secondMs
        }

        this.timeStep = oneUnitMs * numericValue
    }
}
