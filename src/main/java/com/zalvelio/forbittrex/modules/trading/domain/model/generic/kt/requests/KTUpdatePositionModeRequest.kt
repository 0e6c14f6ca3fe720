/*
 * Bundles exchange instrument info with a KTPositionModeType value as a KTGenericRequest subtype
 * for a position mode change.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTUpdatePositionModeRequest(private val infoItem: ExchangeInfoItem, private val positionMode: KTPositionModeType) : KTGenericRequest() {

    fun getInfoItem(): ExchangeInfoItem {
        return infoItem
    }
}
