package com.zalvelio.forbittrex.modules.charts.domain.model

/** Ease of movement over the period, the volume divided by the divisor. */
class EMVIndicatorItem(var period: Int = 14, var volumeDivisor: Int = 100000000) : NewChartIndicatorItem("EMV")
