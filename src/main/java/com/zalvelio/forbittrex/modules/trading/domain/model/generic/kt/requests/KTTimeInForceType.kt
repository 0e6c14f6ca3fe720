/*
 * Wraps a time-in-force constant with a localized label from string resources and a reducedLabel
 * taken from the constant's own toString text; both are set once in init.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.Application
import app.util.TradingConstants.TimeInForce

class KTTimeInForceType(val type: TimeInForce){

    var label: String = ""
        private set
    var reducedLabel: String = ""
        private set

    init {
        label = labelOf(type)
        // Not looked up in resources, so this text does not change with the app language.
        reducedLabel = type.toString()
    }

    /**
     * Read-only alias that returns label on each access.
     */
    val text: String get() = label

    fun labelOf( item : TimeInForce) : String {
        return when (item) {
            TimeInForce.GTC -> {
                Application.getContext().getString(R.string.time_in_force_gtc_title)
            }
            TimeInForce.IOC -> {
                Application.getContext().getString(R.string.time_in_force_ioc_title)
            }
            TimeInForce.FOK -> {
                Application.getContext().getString(R.string.time_in_force_fok_title)
            }
        }
    }
}
