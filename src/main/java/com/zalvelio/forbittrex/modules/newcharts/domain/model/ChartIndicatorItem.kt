package com.zalvelio.forbittrex.modules.newcharts.domain.model

/** One chart study of the indicator list: its key (study id, suffixed when loaded), names and enabled flag. */
class ChartIndicatorItem {
    var key: String? = null
    var name: String? = null
    var shortName: String? = null
    var isEnabled: Boolean = false
}
