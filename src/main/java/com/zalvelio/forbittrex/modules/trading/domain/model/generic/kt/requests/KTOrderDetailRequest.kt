/*
 * Identifies one order for a lookup by its exchange and client ids, read from the order on every
 * access and null when empty.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem

class KTOrderDetailRequest(val order: KTOrderDetailItem) : KTGenericRequest() {
    val orderId: String? get() = order.orderId.ifEmpty { null }
    val clientOrderId: String? get() = order.clientOrderId.ifEmpty { null }
}
