/*
 * Both getters return the current list itself. A setter swaps in a new list, after which lists
 * fetched earlier no longer belong to this item.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/** The values of the chart's main and lower-pane indicators, one a candle. */
class KTChartsIndicatorsItem {
    private var mainIndicators = ArrayList<KTKlineItem>()
    private var sub2Indicators = ArrayList<KTKlineItem>()

    fun mainIndicators() = mainIndicators

    /**
     * sub2Indicators and subIndicators return the same list.
     */
    fun sub2Indicators() = sub2Indicators

    // The lower pane's indicators
    fun subIndicators() = sub2Indicators

    fun setMainIndicators(items: ArrayList<KTKlineItem>) {
        mainIndicators = items
    }

    fun setSub2Indicators(items: ArrayList<KTKlineItem>) {
        sub2Indicators = items
    }
}
