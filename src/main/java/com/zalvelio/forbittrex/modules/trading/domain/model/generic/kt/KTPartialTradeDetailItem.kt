/*
 * Text fields start empty and the side starts as BUY. The Value properties parse the strings
 * through AppUtils.parseDoubleSafe on every read, so they always reflect the current text.
 * copyFrom and fromOrder overwrite this item and return it, so a fresh item can be filled in one
 * expression.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils
import app.util.TradingConstants
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide

/**
 * One fill of an order: amount, price, total and fee as strings, as the exchange reported them.
 */
class KTPartialTradeDetailItem {
    var tradeId: String = ""
    var orderId: String = ""
    var side: KTOrderSide = KTOrderSide(TradingConstants.OrderSide.BUY)
    var amount: String = ""
    var price: String = ""
    var total: String = ""
    var date: String = ""
    var fee: String = ""
    var feeCurrency: String = ""
    var feeAsset: String = ""
    var isTaker: Boolean = false
    var isFlagged: Boolean = false

    val amountValue: Double get() = AppUtils.parseDoubleSafe(amount)
    val costValue: Double get() = AppUtils.parseDoubleSafe(total)
    val feeValue: Double get() = AppUtils.parseDoubleSafe(fee)
    val priceValue: Double get() = AppUtils.parseDoubleSafe(price)
    /**
     * Any side other than BUY counts as not a buy.
     */
    val isBuy: Boolean get() = side.type == TradingConstants.OrderSide.BUY

    /** The trade's total formatted in the given currency. */
    fun totalIn(currency: String): String = AppUtils.formatCoinValue(currency, costValue, 0.0)

    fun copyFrom(item: KTPartialTradeDetailItem): KTPartialTradeDetailItem {
        tradeId = item.tradeId
        orderId = item.orderId
        // side is assigned by reference, so both items then share one KTOrderSide object.
        side = item.side
        amount = item.amount
        price = item.price
        total = item.total
        date = item.date
        fee = item.fee
        feeCurrency = item.feeCurrency
        feeAsset = item.feeAsset
        isTaker = item.isTaker
        isFlagged = item.isFlagged
        return this
    }

    /**
     * The single fill of a filled order that has no recorded trades.
     */
    fun fromOrder(id: String, order: KTOrderDetailItem): KTPartialTradeDetailItem {
        // isTaker and isFlagged are not touched, so they keep whatever this item held before.
        tradeId = id
        orderId = order.orderId
        side = order.orderSide
        amount = order.filledAmount
        price = order.executedPrice
        total = order.total
        // The single fill is dated at the order's finish date.
        date = order.finishDate
        fee = order.feeAmount
        feeAsset = order.feeAsset
        feeCurrency = order.feeAsset
        return this
    }
}
