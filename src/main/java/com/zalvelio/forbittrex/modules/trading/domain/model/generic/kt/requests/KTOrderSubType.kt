/*
 * Pairs a trailing-stop subtype constant with display text fetched from the application context's
 * string resources at construction. init fills label and reducedLabel through two parallel when
 * mappings. Only label is readable from outside, and neither changes after construction because no
 * other code in the class assigns them.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.Application
import app.util.TradingConstants.TrailingStopType

class KTOrderSubType(val type : TrailingStopType){

    var label: String = ""
        private set
    private var reducedLabel: String = ""

    init {
        label = labelOf(type)
        reducedLabel = reducedLabelOf(type)
    }

    /**
     * Four subtypes map to string resources, while TS_TYPE_OFFSET_AND_PERC maps to an empty
     * string, so callers get no visible label for it.
     */
    fun labelOf( item : TrailingStopType) : String {
        return when (item) {
            TrailingStopType.TS_TYPE_TAKE_PROFIT -> {
                Application.getContext().getString(R.string.take_profit)
            }
            TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT -> {
                Application.getContext().getString(R.string.order_type_take_profit_limit_title)
            }
            TrailingStopType.TS_TYPE_STOP_LOSS -> {
                Application.getContext().getString(R.string.stop_loss)
            }
            TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
                Application.getContext().getString(R.string.order_type_stop_limit_title)
            }
            TrailingStopType.TS_TYPE_OFFSET_AND_PERC -> {
                ""
            }
        }
    }

    /**
     * Returns the same resource as labelOf for every constant, including the empty string for
     * TS_TYPE_OFFSET_AND_PERC.
     */
    fun reducedLabelOf( item : TrailingStopType) : String {
        return when (item) {
            TrailingStopType.TS_TYPE_TAKE_PROFIT -> {
                Application.getContext().getString(R.string.take_profit)
            }
            TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT -> {
                Application.getContext().getString(R.string.order_type_take_profit_limit_title)
            }
            TrailingStopType.TS_TYPE_STOP_LOSS -> {
                Application.getContext().getString(R.string.stop_loss)
            }
            TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
                Application.getContext().getString(R.string.order_type_stop_limit_title)
            }
            TrailingStopType.TS_TYPE_OFFSET_AND_PERC -> {
                ""
            }
        }
    }

}
