/*
 * Base type of the chart indicators: each subclass passes its own code, and the default empty code
 * leaves isEnabled false; label and color return the fields as they stand.
 */
package com.zalvelio.forbittrex.modules.charts.domain.model

/** An indicator the user set up for the chart: its code (TradingConstants.IndicatorNames) and line colour. */
open class NewChartIndicatorItem(var code: String = "", var color: String = "#FFC107") {

    /** The chart's crosshair shows a line for the indicator: it names one. */
    fun isEnabled(): Boolean = code.isNotEmpty()

    fun label(): String = code

    fun color(): String = color
}
