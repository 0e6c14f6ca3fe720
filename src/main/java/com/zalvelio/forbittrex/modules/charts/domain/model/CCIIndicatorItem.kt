package com.zalvelio.forbittrex.modules.charts.domain.model

/** Commodity channel index over the period. */
class CCIIndicatorItem(var period: Int = 20) : NewChartIndicatorItem("CCI")
