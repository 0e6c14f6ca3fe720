/*
 * Tells every user listener in the repository that an order closed. The operator invoke lets
 * callers run it like a function. For an expired order it first suspends for the reconnect delay.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository

import app.util.TradingConstants.OrderStatusDetailed
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import kotlinx.coroutines.delay

internal class OrderCloseNotifier(private val item : KTOrderDetailItem, private val repository : WebSocketRepository){
    suspend operator fun invoke() {
        if (item.status.type == OrderStatusDetailed.EXPIRED) {
            delay(repository.reconnectDelayMs)
        }

        for(observer in repository.userListeners) {
            observer.onOrderClosed(item)
        }
    }
}
