package com.zalvelio.forbittrex.modules.charts.domain.model

/** KDJ: the period it is computed over and the smoothing of K and D. */
class KDJIndicatorItem(var calcPeriod: Int = 9, var kSmoothing: Int = 3, var dSmoothing: Int = 3) : NewChartIndicatorItem("KDJ")
