package com.zalvelio.forbittrex.modules.charts.domain.model

/** Williams %R over the period. */
class WRIndicatorItem(var period: Int = 14) : NewChartIndicatorItem("WR")
