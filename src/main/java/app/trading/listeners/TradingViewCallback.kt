/*
 * Callbacks that carry the trading screen's updates. All of them are plain functions, so unlike
 * TradingObserver they can be called from code outside a coroutine. Most take a removed flag
 * alongside the item, and onOrdersUpdated carries a whole batch.
 */
package app.trading.listeners

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem

/**
 * What the trading screen's presenter receives from TradingPresenter2: order changes (with the
 * order an edit replaced), created, closed and filled orders, positions, balances, the leverage and
 * errors.
 */
interface TradingViewCallback {
    fun onTradingModeChanged(tradingMode: String, modeValue: Boolean)
    fun onStatusMessage(value: String)
    fun onBalanceChanged(balance: KTMarketBalanceItem)
    fun onError(error: GenericError)
    fun onPositionChanged(position: KTPositionInfoItem, removed: Boolean)
    /**
     * newItem is nullable: a change need not come with a second order.
     */
    fun onOrderChanged(order: KTOrderDetailItem, newItem: KTOrderDetailItem?, removed: Boolean)
    fun onOrderCreated(order: KTOrderDetailItem, removed: Boolean)
    fun onOrderUpdated(order: KTOrderDetailItem, removed: Boolean)
    fun onOrderFilled(order: KTOrderDetailItem, removed: Boolean)
    /**
     * itemsRemoved may be null, independently of the removed flag.
     */
    fun onOrdersUpdated(orders: ArrayList<KTOrderDetailItem>, itemsRemoved: ArrayList<KTOrderDetailItem>?, removed: Boolean)
}
