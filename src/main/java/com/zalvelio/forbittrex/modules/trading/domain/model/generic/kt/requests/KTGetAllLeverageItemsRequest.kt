/*
 * Request parameters where trading mode defaults to "FUTURES" and the market list is private and
 * empty by default, while service and credentials keep the base defaults.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTGetAllLeverageItemsRequest(
    var tradingMode: String = "FUTURES",
    private val infoItems: ArrayList<ExchangeInfoItem> = ArrayList<ExchangeInfoItem>()
) : KTGenericRequest()
