/*
 * The order callbacks are suspend functions, so an implementer may suspend inside them. The
 * balance, position and connection callbacks are plain functions. Only onMarketOrderExecuted has a
 * default empty body; every other event must be handled.
 */
package listeners

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem

/**
 * User stream events of WebSocketRepository: orders (delivered from its queue in coroutines),
 * margin, positions and the stream's connection state per trading mode.
 */
interface TradingObserver {
    suspend fun onOrderUpdate(order: KTOrderDetailItem)
    suspend fun onOrderConfirmed(order: KTOrderDetailItem)
    suspend fun onOrderPartiallyFilled(order: KTOrderDetailItem)
    suspend fun onOrderFilled(order: KTOrderDetailItem)
    /** A market-like order executed; onOrderFilled follows. */
    suspend fun onMarketOrderExecuted(order: KTOrderDetailItem) {}
    suspend fun onOrderClosed(order: KTOrderDetailItem)
    fun onMarketBalance(balance: KTMarketBalanceItem)
    fun onPositionAccount(account: String)
    /**
     * The closed flag says whether the update ends the position, so one method covers both a
     * change and a close.
     */
    fun onPositionUpdated(position: KTPositionInfoItem, closed: Boolean)
    fun onConnectionStateChanged(tradingMode: String, connected: Boolean)
}
