/*
 * Wraps one order option together with a display label, which is worked out once when the object
 * is built. resolveLabel maps each option to text from the app's string resources. For several of
 * these resources it replaces line breaks with spaces, so the label fits on one line.
 * SIDE_EFFECT_TYPE gets an empty label and STOP_TRIGGER_TYPE gets fixed English text.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import app.util.TradingConstants
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.Application

class KTOrderParameterType(val type : TradingConstants.OrderOption) {

    /**
     * The label is computed once, through Application.getAppContext(), when the instance is
     * created, and it is never recomputed afterwards.
     */
    var label = resolveLabel(type)
        private set

    /**
     * The when covers every OrderOption constant and has no else branch, so adding a constant to
     * the enum will not compile until it gets a branch here.
     */
    fun resolveLabel(item : TradingConstants.OrderOption) : String {
        return when (item) {
            TradingConstants.OrderOption.POST_ONLY -> Application.getAppContext().getString(R.string.post_only_text).replace("\n", " ")
            TradingConstants.OrderOption.TIME_IN_FORCE -> Application.getAppContext().getString(R.string.time_in_force)
            TradingConstants.OrderOption.HIDDEN -> Application.getAppContext().getString(R.string.hidden_text)
            TradingConstants.OrderOption.REDUCE_ONLY -> Application.getAppContext().getString(R.string.reduce_only_text).replace("\n", " ")
            TradingConstants.OrderOption.CLOSE -> Application.getAppContext().getString(R.string.close)
            TradingConstants.OrderOption.CLOSE_ON_TRIGGER -> Application.getAppContext().getString(R.string.close_on_trigger_text).replace("\n", " ")
            TradingConstants.OrderOption.BEST_BID_OFFER -> Application.getAppContext().getString(R.string.best_bid_offer_text)
            TradingConstants.OrderOption.SIDE_EFFECT_TYPE -> ""
            TradingConstants.OrderOption.STOP_TRIGGER_TYPE -> "Stop Trigger"
        }
    }
}
