/*
 * Carries one market and an allMarkets flag for a closed-orders query, and count is always 100
 * because no constructor sets it.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTClosedOrdersRequest : KTGenericRequest {

    val infoItem: ExchangeInfoItem
    val allMarkets: Boolean
    // Rows asked for
    val count: Int = 100

    constructor(infoItem: ExchangeInfoItem, allMarkets: Boolean = false) : super() {
        this.infoItem = infoItem
        this.allMarkets = allMarkets
    }

}
