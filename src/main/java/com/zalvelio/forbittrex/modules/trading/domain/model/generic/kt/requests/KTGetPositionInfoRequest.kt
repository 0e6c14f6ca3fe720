/*
 * Carries one immutable market item, with the base service null and fresh default credentials
 * until they are set.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTGetPositionInfoRequest : KTGenericRequest {
    val infoItem: ExchangeInfoItem

    constructor(infoItem: ExchangeInfoItem) : super() {
        this.infoItem = infoItem
    }
}
