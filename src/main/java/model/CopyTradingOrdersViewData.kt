/*
 * Keeps the copy-trading orders screen's lists between reloads. setMasterOrders sorts a fresh load
 * into three buckets by status and stamps the load time. requiresMasterOrders compares that time
 * with a thirty-second limit, so callers know when to fetch again. The chosen tab decides which
 * bucket tabOrders returns. Copier and dialog orders are stored as the passed references, so later
 * changes to those lists show through here.
 */
package model

import app.base.BaseViewModel
import app.ralvovo.presenter.RalvoVoTab
import app.util.TradingConstants.OrderStatusDetailed
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem

/**
 * The broker's orders page: the master's orders by state, the tab shown, and for the order picked
 * the copiers' orders placed for it. The master's orders are read again once 30 seconds old.
 */
class CopyTradingOrdersViewData : BaseViewModel() {
    class OrderItems(val items: ArrayList<KTOrderDetailItem>)

    private var tab = RalvoVoTab.TAB_OPEN
    val openOrders = ArrayList<KTOrderDetailItem>()
    val closedOrders = ArrayList<KTOrderDetailItem>()
    val canceledOrders = ArrayList<KTOrderDetailItem>()
    private var copierOrders = ArrayList<KTOrderDetailItem>()
    /** The copiers' orders shown for the picked order. */
    var dialogOrders = ArrayList<KTOrderDetailItem>()
        private set
    private var masterOrdersTime = 0L

    fun isOpenTab() = tab == RalvoVoTab.TAB_OPEN

    fun isClosedTab() = tab == RalvoVoTab.TAB_CLOSED

    fun isCanceledTab() = tab == RalvoVoTab.TAB_CANCELED

    fun setTab(tab: RalvoVoTab) {
        this.tab = tab
    }

    fun setInitialTab(tab: RalvoVoTab) = setTab(tab)

    /** The orders of the tab shown. */
    val tabOrders get() = if (isOpenTab()) openOrders else if (isClosedTab()) closedOrders else canceledOrders

    /**
     * masterOrdersTime starts at 0, so the first call is always true. After a load at time T it
     * stays false until more than T + 30 000 ms has passed.
     */
    fun requiresMasterOrders() = System.currentTimeMillis() - masterOrdersTime > STALE_MS

    fun setMasterOrders(orders: ArrayList<KTOrderDetailItem>) {
        // The three public lists are cleared and refilled, never replaced, so views already
        // holding them see the reload.
        openOrders.clear()
        closedOrders.clear()
        canceledOrders.clear()
        for (order in orders) {
            // OPEN and PARTIALLY_FILLED count as open and FILLED as closed. Every other status,
            // including any added later, falls into canceled.
            when (order.status.type) {
                OrderStatusDetailed.OPEN, OrderStatusDetailed.PARTIALLY_FILLED -> openOrders.add(order)
                OrderStatusDetailed.FILLED -> closedOrders.add(order)
                else -> canceledOrders.add(order)
            }
        }
        // The time is stamped only after sorting, so a load that throws part-way does not count as
        // fresh.
        masterOrdersTime = System.currentTimeMillis()
    }

    fun setCopierOrders(orders: ArrayList<KTOrderDetailItem>) {
        copierOrders = orders
    }

    /**
     * This returns the copier orders, not dialogOrders, which setOrderItems fills.
     */
    fun getOrderItems() = copierOrders

    fun setOrderItems(items: ArrayList<KTOrderDetailItem>) {
        dialogOrders = items
    }

    /** Whether a copier's order for the picked order is still waiting to be filled. */
    fun hasPendingOrder() = copierOrders.any {
        // An empty copier list gives false.
        it.status.type == OrderStatusDetailed.OPEN || it.status.type == OrderStatusDetailed.PARTIALLY_FILLED
    }

    companion object {
        private const val STALE_MS = 30_000L
    }
}
