package com.zalvelio.forbittrex.modules.charts.domain.model

/** Psychological line over the period. */
class PSYIndicatorItem(var period: Int = 12) : NewChartIndicatorItem("PSY")
