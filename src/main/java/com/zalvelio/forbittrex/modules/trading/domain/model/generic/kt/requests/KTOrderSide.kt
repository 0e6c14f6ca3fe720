/*
 * Pairs a buy or sell side with its localized label. The label is looked up once from the string
 * resources through the application context when the object is built. The when has no else, so it
 * needs a branch for every OrderSide.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import app.util.TradingConstants
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.Application

class KTOrderSide(val type : TradingConstants.OrderSide) {

    var label = resolveLabel(type)
        private set

    fun resolveLabel(item : TradingConstants.OrderSide) : String {
        return when (item) {
            TradingConstants.OrderSide.BUY -> Application.getAppContext().getString(R.string.buy)
            TradingConstants.OrderSide.SELL -> Application.getAppContext().getString(R.string.sell)
        }
    }
}
