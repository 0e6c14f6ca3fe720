package com.zalvelio.forbittrex.modules.charts.domain.model

/** MACD: its fast and slow averages and the signal line over it. */
class MACDIndicatorItem(var fastPeriod: Int = 12, var slowPeriod: Int = 26, var signalPeriod: Int = 9) : NewChartIndicatorItem("MACD")
