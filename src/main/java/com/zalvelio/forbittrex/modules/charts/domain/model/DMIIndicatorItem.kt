package com.zalvelio.forbittrex.modules.charts.domain.model

/** Directional movement index: its period and the ADX's. */
class DMIIndicatorItem(var period: Int = 14, var adxPeriod: Int = 6) : NewChartIndicatorItem("DMI")
