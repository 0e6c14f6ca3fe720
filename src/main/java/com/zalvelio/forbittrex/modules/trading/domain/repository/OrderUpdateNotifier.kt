/*
 * Forwards an order update to every user listener through onOrderUpdate. When the repository is
 * flagged suspended, it first waits the retry delay once, not once per listener.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import kotlinx.coroutines.delay

internal class OrderUpdateNotifier(private val item : KTOrderDetailItem, private val repository : WebSocketRepository) {
    suspend operator fun invoke() {
        if (repository.suspended) {
            delay(repository.retryDelayMs)
        }

        for(observer in repository.userListeners) {
            observer.onOrderUpdate(item)
        }
    }
}
