/*
 * Holds what an open-orders request needs: the exchange info item, and an allMarkets flag that
 * defaults to false.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTOpenOrdersRequest(
    val infoItem: ExchangeInfoItem,
    val allMarkets: Boolean = false,
) : KTGenericRequest()
