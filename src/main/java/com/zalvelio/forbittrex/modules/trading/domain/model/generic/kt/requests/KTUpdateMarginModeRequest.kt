/*
 * Pairs exchange instrument info with the chosen KTMarginModeType so a margin mode change travels
 * as a KTGenericRequest subtype with read-only getters.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTUpdateMarginModeRequest(private val infoItem: ExchangeInfoItem, private val marginMode: KTMarginModeType) : KTGenericRequest() {

    fun getInfoItem(): ExchangeInfoItem {
        return infoItem
    }

    fun getMarginMode() : KTMarginModeType {
        return marginMode
    }
}
