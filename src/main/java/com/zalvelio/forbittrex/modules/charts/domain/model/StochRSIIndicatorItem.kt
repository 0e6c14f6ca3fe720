package com.zalvelio.forbittrex.modules.charts.domain.model

/** Stochastic RSI: the RSI's length, the stochastic's length and the smoothing of K and D. */
class StochRSIIndicatorItem(var rsiLength: Int = 14, var stochLength: Int = 14, var kSmoothing: Int = 3, var dSmoothing: Int = 3) : NewChartIndicatorItem("StRSI")
