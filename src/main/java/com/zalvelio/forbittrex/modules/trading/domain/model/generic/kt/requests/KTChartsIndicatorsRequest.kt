/*
 * Holds klines and up to three indicator names, where an empty string means that slot is unused,
 * and converts the klines into chart history items. sub1Indicator is private and is only read by
 * hasAnyIndicator.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlineItem
import java.util.Date

class KTChartsIndicatorsRequest(
    private var klineItems: ArrayList<KTKlineItem>,
    val mainIndicator: String,
    private val sub1Indicator: String,
    val sub2Indicator: String
) {
    fun hasAnyIndicator(): Boolean {
        return (mainIndicator.isNotEmpty() ||
                sub1Indicator.isNotEmpty() ||
                sub2Indicator.isNotEmpty())
    }

    fun hasMainIndicator(): Boolean {
        return mainIndicator.isNotEmpty()
    }

    fun hasSub2Indicator(): Boolean {
        return sub2Indicator.isNotEmpty()
    }

    fun toChartHistoryItems(): ArrayList<ChartHistoryTickerItem> {
        val historyItems: ArrayList<ChartHistoryTickerItem> = ArrayList()
        // Iterates a shallow copy of klineItems, so changes to that list during the loop do not
        // disturb the iteration, but the kline objects themselves are not copied.
        val thisArrayCopy: ArrayList<KTKlineItem> = ArrayList(klineItems)
        for (item in thisArrayCopy) {
            item?.let {
                val chartHistoryItem =  ChartHistoryTickerItem()
                item.let {
                    chartHistoryItem.high = it.high
                    chartHistoryItem.low = it.low
                    chartHistoryItem.open = it.open
                    chartHistoryItem.close = it.close
                    chartHistoryItem.volume = it.volume
                    chartHistoryItem.setBv(it.bv)
                    // Date(long) reads openTime as milliseconds since the epoch.
                    chartHistoryItem.time = Date(it.openTime)
                }
                historyItems.add(chartHistoryItem)
            }
        }
        return historyItems
    }
}
