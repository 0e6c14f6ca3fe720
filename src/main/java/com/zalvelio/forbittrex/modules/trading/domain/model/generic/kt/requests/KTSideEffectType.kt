/*
 * Declares a margin auto mode, readable outside but assignable only inside the class, alongside
 * two private labels.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import app.util.TradingConstants.MarginAutoMode

class KTSideEffectType(){

    private lateinit var label: String
    lateinit var type : MarginAutoMode
        private set

    private lateinit var reducedLabel: String

}
