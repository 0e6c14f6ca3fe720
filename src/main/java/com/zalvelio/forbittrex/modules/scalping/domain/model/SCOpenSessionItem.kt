package com.zalvelio.forbittrex.modules.scalping.domain.model

import android.content.Context
import app.util.AppUtils
import app.util.TradingConstants
import com.zalvelio.forbittrex.modules.main.presentation.Application
import com.zalvelio.forbittrex.modules.scalping.domain.model.db.SCDBGenericItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketPricesInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTUserFiatInfo

/**
 * An open trading session on one market: its prices and fiat rate, the filled trades it recorded,
 * the position those trades add up to, and the order picked in it. The trades are kept in the
 * app's preferences per market.
 */
class SCOpenSessionItem(val infoItem: ExchangeInfoItem) {

    /** The position the session's trades add up to. */
    class TradingSettings {
        var positionAmount: Double = 0.0
        var hasPosition: Boolean = false
        var marginMode: String = TradingConstants.MarginType.CROSS.name
        val isLongPosition: Boolean get() = hasPosition && positionAmount > 0.0
        val isShortPosition: Boolean get() = hasPosition && positionAmount < 0.0
    }

    var marketPrices: KTMarketPricesInfoItem = KTMarketPricesInfoItem(infoItem)
    val rateInfo: KTMarketPricesInfoItem get() = marketPrices
    var userFiatInfo: KTUserFiatInfo = KTUserFiatInfo()
    var feeCommission: String = ""
    val tradingSettings = TradingSettings()
    val trades = ArrayList<KTOrderDetailItem>()
    var selectedOrder: KTOrderDetailItem? = null
    var ordersCount: Int = 0
        private set

    val isLongPosition: Boolean get() = tradingSettings.isLongPosition

    fun addTrade(trade: KTOrderDetailItem) {
        trades.add(trade)
    }

    fun markPositionClosed() {
        tradingSettings.hasPosition = false
        tradingSettings.positionAmount = 0.0
    }

    /** Forgets the recorded trades. */
    fun resetStats() {
        trades.clear()
    }

    /** Counts the trades again and nets their amounts into the position (buys add, sells take away). */
    fun refreshStats() {
        ordersCount = trades.size
        var amount = 0.0
        for (trade in trades) {
            val size = AppUtils.parseDoubleSafe(trade.amount)
            amount += if (trade.isBuy()) size else -size
        }
        tradingSettings.positionAmount = amount
        tradingSettings.hasPosition = amount != 0.0
    }

    fun clear() {
        resetStats()
        refreshStats()
        selectedOrder = null
    }

    fun save() {
        val value = trades.joinToString("|") { SCDBGenericItem.encodeOrderCodified(SCDBGenericItem.orderCodifyMap(it)) }
        Application.getContext().getSharedPreferences("scalping_sessions", Context.MODE_PRIVATE).edit()
            .putString(infoItem.symbol + "_" + infoItem.tradingMode, value).apply()
    }
}
