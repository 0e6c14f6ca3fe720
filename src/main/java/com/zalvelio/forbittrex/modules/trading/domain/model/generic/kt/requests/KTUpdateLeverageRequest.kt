/*
 * Carries the exchange instrument info and the requested leverage, kept as a raw string, as a
 * KTGenericRequest subtype.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTUpdateLeverageRequest(private val infoItem: ExchangeInfoItem, private val leverage: String) : KTGenericRequest()  {

    fun getInfoItem(): ExchangeInfoItem {
        return infoItem
    }

    fun getLeverage(): String {
        return leverage
    }
}
