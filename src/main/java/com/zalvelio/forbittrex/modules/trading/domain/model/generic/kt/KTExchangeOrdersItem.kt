/*
 * Holds a market's open and closed order lists, each with an optional error message, and keeps
 * either list free of repeated orderIds when orders come in through the add methods, which put new
 * orders first. Orders can also be queued for removal and later taken out of the open list in one
 * pass by removePendingOrders, which leaves the queue itself in place. The replace and clear
 * methods empty and refill the existing list objects, so a list passed to the constructor sees
 * those changes.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/**
 * Generic entity for exchange orders.
 */
class KTExchangeOrdersItem(
    openOrders: ArrayList<KTOrderDetailItem> = ArrayList(),
    closedOrders: ArrayList<KTOrderDetailItem> = ArrayList(),
    var openOrdersError: String? = null,
    var closedOrdersError: String? = null) {

    /**
     * The setter is private so that callers change the lists only through the methods below; the
     * list is only replaced when clearing it throws.
     */
    var openOrders = openOrders
        private set

    var closedOrders = closedOrders
        private set

    private val pendingToRemoveOrders = ArrayList<KTOrderDetailItem>()

    fun addClosedOrder(order: KTOrderDetailItem) {
        if (!this.containsClosedOrder(order))
            // Inserting at index 0 keeps the newest order first; a duplicate is judged by orderId
            // alone, so a repeat with different other fields is dropped.
            this.closedOrders.add(0, order)
    }

    fun replaceClosedOrders(orders: ArrayList<KTOrderDetailItem>){
        // No duplicate check happens here; passing closedOrders itself leaves it empty, because it
        // is cleared before it is copied.
        this.closedOrders.clear()
        this.closedOrders.addAll(orders)
    }

    fun addOpenOrder(order: KTOrderDetailItem) {
        if (!this.containsOpenOrder(order))
            this.openOrders.add(0, order)
    }

    fun replaceOpenOrders(orders: ArrayList<KTOrderDetailItem>){
        this.openOrders.clear()
        this.openOrders.addAll(orders)
    }

    fun addPendingRemoval(order: KTOrderDetailItem) {
        if (!this.containsPendingRemoval(order))
            this.pendingToRemoveOrders.add(order)
    }

    fun clearClosedOrders() {
        try {
            this.closedOrders.clear()
        } catch (e: Exception) {
            closedOrders = ArrayList()
        }
    }

    fun clearClosedOrdersError() {
        this.closedOrdersError = null
    }

    fun clearOpenOrders() {
        try {
            this.openOrders.clear()
        } catch (e: Exception) {
            openOrders = ArrayList()
        }
    }

    fun clearOpenOrdersError() {
        this.openOrdersError = null
    }

    fun containsClosedOrder(order: KTOrderDetailItem): Boolean {
        for (o in this.closedOrders) {
            // Linear scan that compares only orderId; the other two contains methods work the same
            // way on their own lists.
            if (o.orderId == order.orderId)
                return true
        }
        return false
    }

    fun containsOpenOrder(order: KTOrderDetailItem): Boolean {
        for (o in this.openOrders) {
            if (o.orderId == order.orderId)
                return true
        }
        return false
    }

    fun containsPendingRemoval(order: KTOrderDetailItem): Boolean {
        for (o in this.pendingToRemoveOrders) {
            if (o.orderId == order.orderId)
                return true
        }
        return false
    }

    fun hasClosedOrders(): Boolean {
        return this.closedOrders.isNotEmpty()
    }

    fun hasClosedOrdersError(): Boolean {
        // A null message and an empty message both count as no error.
        return this.closedOrdersError?.isNotEmpty() ?: false
    }

    fun hasOpenOrders(): Boolean {
        return this.openOrders.isNotEmpty()
    }

    fun hasOpenOrdersError(): Boolean {
        return this.openOrdersError?.isNotEmpty() ?: false
    }

    fun removeOpenOrder(order: KTOrderDetailItem) {
        for (o in this.openOrders) {
            if (o.orderId == order.orderId) {
                // The loop breaks right after removing, so the iterator is never advanced over the
                // changed list, and only the first order with that orderId is removed.
                this.openOrders.remove(o)
                break
            }
        }
    }

    /**
     * Behaves the same as addPendingRemoval.
     */
    fun markForRemoval(order: KTOrderDetailItem) {
        if (!this.containsPendingRemoval(order))
            this.pendingToRemoveOrders.add(order)
    }

    fun removePendingOrders(){
        if (this.pendingToRemoveOrders.isNotEmpty()){
            // Each queued order is matched by orderId against the open list; orders not found
            // there are skipped.
            for (o in this.pendingToRemoveOrders){
                this.removeOpenOrder(o)
            }
        }
    }
}
