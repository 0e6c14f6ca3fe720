/*
 * Keeps one market's scalping session. Trades added with addTrade are counted only after
 * refreshStats, which nets their amounts into TradingSettings and rebuilds priceInfo from their
 * fills. Whether the session is active, long or short comes from TradingSettings alone, so callers
 * must refresh after adding or clearing trades. save writes every trade, each encoded by
 * SCDBGenericItem, into one preferences string per market. Several members are aliases that read
 * the same state as another member: rateInfo, config, trailingBase and isShort.
 */
package com.zalvelio.forbittrex.modules.scalping.domain.model

import android.content.Context
import app.util.AppUtils
import app.trading.orderform.PositionSummary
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
        /**
         * The sign decides the side: with hasPosition set, +0.3 is long and -0.3 is short.
         */
        val isLongPosition: Boolean get() = hasPosition && positionAmount > 0.0
        val isShortPosition: Boolean get() = hasPosition && positionAmount < 0.0
        /** A session is active while its trades leave a position open. */
        val isActive: Boolean get() = hasPosition
    }

    /** Whether the session's market can be traded: the exchange still lists it and it is open to scalping. */
    inner class Permissions {
        fun canTrade(): Boolean = !infoItem.isNotAvailableInExchange && !infoItem.isNotAvailableForScalping
    }

    /**
     * Because this is a var, reassigning it changes what rateInfo and isLoaded read.
     */
    var marketPrices: KTMarketPricesInfoItem = KTMarketPricesInfoItem(infoItem)
    val rateInfo: KTMarketPricesInfoItem get() = marketPrices
    var userFiatInfo: KTUserFiatInfo = KTUserFiatInfo()
    var feeCommission: String = ""
    // The fee the session's profit is counted with (spot or futures commission)
    var trailingBase: String
        get() = feeCommission
        set(value) { feeCommission = value }
    val tradingSettings = TradingSettings()
    val trades = ArrayList<KTOrderDetailItem>()
    var selectedOrder: KTOrderDetailItem? = null
    /**
     * A snapshot of trades.size taken by refreshStats; addTrade and resetStats leave it stale
     * until the next refresh.
     */
    var ordersCount: Int = 0
        private set

    val isLongPosition: Boolean get() = tradingSettings.isLongPosition
    val isShort: Boolean get() = tradingSettings.isShortPosition
    val config: TradingSettings get() = tradingSettings
    val permissions = Permissions()

    /** The position the trades leave open, with its size and the prices that close it at a profit. */
    val priceInfo = PositionSummary(infoItem)

    fun isActive(): Boolean = config.isActive
    fun ordersCount(): Int = ordersCount

    /** True once the session's market prices (ticker and fiat rates) have all arrived. */
    fun isLoaded(): Boolean = marketPrices.initialized

    fun addTrade(trade: KTOrderDetailItem) {
        trades.add(trade)
    }

    /**
     * Zeroes the position but keeps the trades, so the next refreshStats rebuilds the position
     * from them.
     */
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
        // Example: a buy of "0.5" and a sell of "0.2" give 0.5 - 0.2 = 0.3, a long position. A buy
        // and a sell of "0.2" net to 0.0, so hasPosition turns false.
        for (trade in trades) {
            val size = AppUtils.parseDoubleSafe(trade.amount)
            amount += if (trade.isBuy()) size else -size
        }
        tradingSettings.positionAmount = amount
        tradingSettings.hasPosition = amount != 0.0
        // priceInfo is rebuilt from each trade's partialTradesOrSynthetic list, flattened into one
        // list in trade order.
        priceInfo.recalculateFromTrades(trades.flatMapTo(ArrayList()) { it.partialTradesOrSynthetic })
    }

    fun clear() {
        // The order matters: trades are cleared first, so the refresh leaves a count of 0, a
        // position of 0.0 and a priceInfo rebuilt from no fills.
        resetStats()
        refreshStats()
        selectedOrder = null
    }

    fun save() {
        // Orders are joined with "|" and each order's fields with ";". Shortened, two orders look
        // like "id=1;price=2|id=3;price=4".
        val value = trades.joinToString("|") { SCDBGenericItem.encodeOrderCodified(SCDBGenericItem.orderCodifyMap(it)) }
        // The key is symbol + "_" + tradingMode, so one symbol in two trading modes keeps two
        // lists. Each save for a market overwrites the previous string, and apply writes to disk
        // asynchronously.
        Application.getContext().getSharedPreferences("scalping_sessions", Context.MODE_PRIVATE).edit()
            .putString(infoItem.symbol + "_" + infoItem.tradingMode, value).apply()
    }
}
