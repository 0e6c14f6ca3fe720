/*
 * Wraps an order status constant and resolves its display text once, at construction, through
 * StringResolver, with one string resource per status; label cannot be reassigned from outside the
 * class.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.R
import app.util.StringResolver
import app.util.TradingConstants.OrderStatusDetailed

class KTOrderStatus(val type : OrderStatusDetailed){

    var label: String = ""
        private set

    /**
     * Runs after the field initializer, so the empty default is replaced before any caller can
     * read label.
     */
    init {
        label = labelOf(type)
    }

    /**
     * The when has no else branch, so adding a status constant stops compilation until it gets a
     * label here.
     */
    fun labelOf( item : OrderStatusDetailed) : String {
        return when (item) {
            OrderStatusDetailed.OPEN -> {
                StringResolver.getString(R.string.open_singular)
            }
            OrderStatusDetailed.PARTIALLY_FILLED -> {
                StringResolver.getString(R.string.partially_filled)
            }
            OrderStatusDetailed.FILLED -> {
                StringResolver.getString(R.string.filled)
            }
            OrderStatusDetailed.EXPIRED -> {
                StringResolver.getString(R.string.expired)
            }
            OrderStatusDetailed.CANCELED -> {
                StringResolver.getString(R.string.canceled)
            }
            OrderStatusDetailed.REJECTED -> {
                StringResolver.getString(R.string.rejected)
            }
        }
    }
}
