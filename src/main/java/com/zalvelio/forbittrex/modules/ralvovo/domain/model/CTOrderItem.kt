package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import app.util.TradingConstants
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderStatus
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType

/** Orders as the copy-trading database stores them. */
object CTOrderItem {

    /** An order (symbol, mode, type, side, status, price, amounts, date) with the number of copiers it was copied to. */
    fun fromDb(id: String, values: Map<*, *>): KTOrderDetailItem {
        val mode = values["mode"] as? String ?: "FUTURES"
        val order = KTOrderDetailItem(
            CTMEPositionItem.marketInfo(values["symbol"] as? String ?: "", mode),
            KTOrderType(enumValueOrNull<TradingConstants.OrderType>(values["type"]) ?: TradingConstants.OrderType.LIMIT),
            KTOrderSide(enumValueOrNull<TradingConstants.OrderSide>(values["side"]) ?: TradingConstants.OrderSide.BUY),
            KTOrderStatus(enumValueOrNull<TradingConstants.OrderStatusDetailed>(values["status"]) ?: TradingConstants.OrderStatusDetailed.OPEN)
        )
        order.orderId = id
        order.price = values["price"]?.toString() ?: ""
        order.amount = values["amount"]?.toString() ?: ""
        order.filledAmount = values["filledAmount"]?.toString() ?: ""
        order.startDate = values["date"]?.toString() ?: ""
        order.numCopiers = (values["numCopiers"] as? Number)?.toInt() ?: 0
        return order
    }

    private inline fun <reified T : Enum<T>> enumValueOrNull(value: Any?): T? = enumValues<T>().firstOrNull { it.name == value }
}
