package com.zalvelio.forbittrex.modules.charts.domain.model

/** Bollinger bands: the period of their middle line and their width in standard deviations. */
class BOLLIndicatorItem(var bandPeriod: Int = 20, var bandWidth: Int = 2) : NewChartIndicatorItem("BOLL")
