/*
 * Delivers a fill to user listeners in stages, reading listeners, pending orders, the suspended
 * flag and delay values from the shared repository.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import kotlinx.coroutines.delay

internal class OrderFillNotifier(private val item : KTOrderDetailItem, private val repository : WebSocketRepository){
    suspend operator fun invoke() {
        // Each listener gets onMarketOrderExecuted followed by a throttle wait, including after
        // the last listener.
        if (item.isMarketLike()) {
            // Listeners are notified one after another, throttled between each
            for (observer in repository.userListeners) {
                observer.onMarketOrderExecuted(item)
                delay(repository.tradeThrottleMs)
            }
        }

        // With two listeners, a market-like fill and pending orders, three throttle waits pass
        // before onOrderFilled.
        if (repository.pendingOrders.isNotEmpty()) {
            delay(repository.tradeThrottleMs)
        }

        // This wait comes on top of any throttle waits above.
        if (repository.suspended) {
            delay(repository.retryDelayMs)
        }

        for(observer in repository.userListeners) {
            observer.onOrderFilled(item)
        }
    }
}
