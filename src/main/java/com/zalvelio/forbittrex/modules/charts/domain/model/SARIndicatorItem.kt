package com.zalvelio.forbittrex.modules.charts.domain.model

/** Parabolic SAR: its acceleration step and the most it grows to. */
class SARIndicatorItem(var step: Double = 0.02, var maxStep: Double = 0.2) : NewChartIndicatorItem("SAR")
