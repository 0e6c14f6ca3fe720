package com.zalvelio.forbittrex.modules.charts.domain.model

/** Relative strength index: its length in candles. */
class RSIIndicatorItem(var length: Int = 14) : NewChartIndicatorItem("RSI")
