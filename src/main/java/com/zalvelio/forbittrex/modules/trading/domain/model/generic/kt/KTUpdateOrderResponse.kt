package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/**
 * The result of an edit: the cancelled order and the orders placed in its stead.
 */
class KTUpdateOrderResponse {
    var cancelledOrder: KTOrderDetailItem? = null
    val newOrders = ArrayList<KTOrderDetailItem>()

    fun addNewOrder(order: KTOrderDetailItem) {
        newOrders.add(order)
    }
}
