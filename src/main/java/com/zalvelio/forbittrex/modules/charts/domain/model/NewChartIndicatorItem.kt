package com.zalvelio.forbittrex.modules.charts.domain.model

/** An indicator the user set up for the chart: its code (TradingConstants.IndicatorNames) and line colour. */
open class NewChartIndicatorItem(var code: String = "", var color: String = "#FFC107")
