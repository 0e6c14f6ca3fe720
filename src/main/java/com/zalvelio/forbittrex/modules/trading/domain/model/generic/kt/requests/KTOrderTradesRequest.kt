/*
 * Request holding exchange info and an optional order; orderId reads the order's id on each access
 * and is null when no order was given.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem

class KTOrderTradesRequest(val infoItem: ExchangeInfoItem, private val order: KTOrderDetailItem? = null) : KTGenericRequest() {
    val orderId: String? get() = order?.orderId
}
