package com.zalvelio.forbittrex.modules.charts.domain.model

/** On-balance volume: it has no settings. */
class OBVIndicatorItem : NewChartIndicatorItem("OBV")
