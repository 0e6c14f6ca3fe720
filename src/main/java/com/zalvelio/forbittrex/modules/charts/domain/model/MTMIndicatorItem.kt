package com.zalvelio.forbittrex.modules.charts.domain.model

/** Momentum over the period. */
class MTMIndicatorItem(var period: Int = 12) : NewChartIndicatorItem("MTM")
