package com.zalvelio.forbittrex.modules.charts.domain.model

/** Average true range over the period. */
class ATRIndicatorItem(var period: Int = 14) : NewChartIndicatorItem("ATR")
