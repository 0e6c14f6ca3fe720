package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

/**
 * A market search: the text typed, the exchange and the market type searched (null for all).
 */
class KTSearchTradingMarketsRequest(
    val query: String = "",
    val exchange: String = "",
    val marketType: String? = null
) : KTGenericRequest()
