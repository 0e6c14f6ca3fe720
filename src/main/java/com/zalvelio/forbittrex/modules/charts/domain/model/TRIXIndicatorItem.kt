package com.zalvelio.forbittrex.modules.charts.domain.model

/** TRIX: its period and the signal line's. */
class TRIXIndicatorItem(var trixPeriod: Int = 12, var signalPeriod: Int = 9) : NewChartIndicatorItem("TRIX")
