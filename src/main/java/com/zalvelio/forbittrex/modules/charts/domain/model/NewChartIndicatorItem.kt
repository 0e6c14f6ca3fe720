package com.zalvelio.forbittrex.modules.charts.domain.model

class NewChartIndicatorItem
