package com.zalvelio.forbittrex.modules.charts.domain.model

/** Weighted moving average over the candles: its length in candles. */
class WMAIndicatorItem(var length: Int = 7) : NewChartIndicatorItem("WMA")
