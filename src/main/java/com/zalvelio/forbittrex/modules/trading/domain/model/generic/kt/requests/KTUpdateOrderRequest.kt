/*
 * Pairs the order being replaced with the request for its replacement.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem

/**
 * An edit: the order to cancel and the request that replaces it.
 */
class KTUpdateOrderRequest(val order: KTOrderDetailItem, val orderRequest: KTOrderRequest) {
    /**
     * The property already yields getOrder() on the JVM, so this function takes the JVM name
     * orderOf to avoid a clash.
     */
    @JvmName("orderOf") fun getOrder(): KTOrderDetailItem = order
}
