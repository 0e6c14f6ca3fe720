package com.zalvelio.forbittrex.modules.charts.domain.model

/** Volume-weighted average price over the period. */
class VWAPIndicatorItem(var period: Int = 14) : NewChartIndicatorItem("VWAP")
