package com.zalvelio.forbittrex.modules.charts.domain.model

/** Moving average over the candles: its length in candles. */
class MAIndicatorItem(var length: Int = 7) : NewChartIndicatorItem("MA")
