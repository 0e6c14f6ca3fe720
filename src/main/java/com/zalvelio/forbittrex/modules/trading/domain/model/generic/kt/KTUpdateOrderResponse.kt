/*
 * Sorts an edit's outcome into four shapes by two facts, whether an order was cancelled and
 * whether one or several new orders came back, and gives each shape a test and getters meant for
 * it; with no new orders every test is false.
 */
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

    /** One order placed for the cancelled one: the screen swaps them. */
    fun getIsOrderPair() = cancelledOrder != null && newOrders.size == 1
    /**
     * Throws on an empty list, so call it only when a one-order test holds.
     */
    fun getMainOrder() = newOrders[0]
    fun getRelatedOrder() = cancelledOrder
    /** Several orders placed for the cancelled one. */
    fun getIsOrdersList() = cancelledOrder != null && newOrders.size > 1
    fun getOrders() = newOrders
    fun getRelatedOrders() = cancelledOrder?.let { arrayListOf(it) }
    /** The order changed in place, with no order cancelled. */
    fun getIsOrderPairReplaced() = cancelledOrder == null && newOrders.size == 1
    fun getReplacedOrder() = newOrders[0]
    fun getIsOrdersListUpdate() = cancelledOrder == null && newOrders.size > 1
    fun getUpdatedOrders() = newOrders
}
