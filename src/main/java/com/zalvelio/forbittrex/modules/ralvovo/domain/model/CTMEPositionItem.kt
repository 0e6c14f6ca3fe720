package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

/**
 * A position of a copy-trading user in one market, open or closed, as the copy-trading database
 * stores it (symbol, mode, side, amount, prices, margin and PnL in USDT, dates in seconds).
 */
class CTMEPositionItem(val positionId: String, val infoItem: ExchangeInfoItem) {
    var side = "LONG"
    var amount = 0.0
    var entryPrice = 0.0
    var closePrice = 0.0
    var margin = 0.0
    var pnl = 0.0
    var leverage = 0.0
    var openDate = 0L
    var closeDate = 0L
    var isOpen = true
    var ignored = false

    fun exchangeInfo() = infoItem

    /** The PnL against the margin, as a fraction. */
    val roe get() = if (margin > 0.0) pnl / margin else 0.0

    companion object {
        fun marketInfo(symbol: String, mode: String) = ExchangeInfoItem().apply {
            market = symbol
            tradingMarket = symbol
            tradingMode = mode
        }

        fun fromDb(id: String, values: Map<*, *>): CTMEPositionItem {
            fun number(key: String) = (values[key] as? Number)?.toDouble() ?: 0.0
            val item = CTMEPositionItem(id, marketInfo(values["symbol"] as? String ?: "", values["mode"] as? String ?: "FUTURES"))
            item.side = values["side"] as? String ?: "LONG"
            item.amount = number("amount")
            item.entryPrice = number("entryPrice")
            item.closePrice = number("closePrice")
            item.margin = number("margin")
            item.pnl = number("pnl")
            item.leverage = number("leverage")
            item.openDate = number("openDate").toLong()
            item.closeDate = number("closeDate").toLong()
            item.isOpen = values["open"] as? Boolean ?: true
            item.ignored = values["ignored"] as? Boolean ?: false
            return item
        }
    }
}
