package com.zalvelio.forbittrex.modules.charts.domain.model

/** Rate of change over the period. */
class ROCIndicatorItem(var period: Int = 12) : NewChartIndicatorItem("ROC")
