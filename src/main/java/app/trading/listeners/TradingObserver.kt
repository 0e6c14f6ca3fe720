/*
 * Callbacks by which an observer learns of account events on the selected market. The five order
 * callbacks are suspend functions, so they can be invoked only from a coroutine or another suspend
 * function and may suspend the caller until the observer is done. The mode, status, balance, error
 * and position calls are ordinary functions.
 */
package app.trading.listeners

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem

/**
 * Account events of the selected market as MarketDataManager reports them: orders, positions,
 * balances, the leverage (as a status message), errors and the trading modes the stream serves.
 */
interface TradingObserver {
    fun onTradingModeChanged(tradingMode: String, isMargin: Boolean)
    fun onStatusMessage(value: String)
    fun onBalanceChanged(balance: KTMarketBalanceItem)
    fun onError(error: GenericError)
    suspend fun onOrderChanged(order: KTOrderDetailItem)
    suspend fun onOrderCancelled(order: KTOrderDetailItem)
    suspend fun onOrderCreatedChanged(order: KTOrderDetailItem)
    suspend fun onOrderClosed(order: KTOrderDetailItem)
    suspend fun onOrderFilledChanged(order: KTOrderDetailItem)
    fun onPositionChanged(position: KTPositionInfoItem, isClosed: Boolean)
}
