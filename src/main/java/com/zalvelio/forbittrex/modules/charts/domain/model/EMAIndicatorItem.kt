package com.zalvelio.forbittrex.modules.charts.domain.model

/** Exponential moving average over the candles: its length in candles. */
class EMAIndicatorItem(var length: Int = 7) : NewChartIndicatorItem("EMA")
