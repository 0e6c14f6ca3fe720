package com.zalvelio.forbittrex.modules.newcharts.domain.model

class ChartIndicatorItem
