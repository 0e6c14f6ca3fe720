package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem

/**
 * A copy-trading user (a master that can be copied) with its positions and orders per market
 * ("EXCHANGE" or "FUTURES"). Its figures are worked out from its positions.
 */
class CTMEUserItem {
    var userData: CTMEUserData? = CTMEUserData()
    val positions = HashMap<String, ArrayList<CTMEPositionItem>>()
    val orders = HashMap<String, ArrayList<KTOrderDetailItem>>()
    private val stats = HashMap<String, CTMELiteUserStatsItem>()

    fun getUserInfo(): CTMEUserData = userData ?: CTMEUserData().also { userData = it }

    fun getPositions(mode: String) = positions[mode] ?: ArrayList()

    fun getOrders(mode: String) = orders[mode] ?: ArrayList()

    /** Forgets the figures worked out so far; they are worked out again from the positions. */
    fun refresh() {
        stats.clear()
    }

    /**
     * Profit is the closed positions' PnL, open profit the open ones', ROE the profit against the
     * closed positions' margin and the win rate the share of closed positions with a gain.
     */
    fun getLiteUserStats(mode: String): CTMELiteUserStatsItem = stats.getOrPut(mode) {
        val closed = getPositions(mode).filter { !it.isOpen }
        val open = getPositions(mode).filter { it.isOpen }
        val margin = closed.sumOf { it.margin }
        val info = getUserInfo()
        CTMELiteUserStatsItem().apply {
            userId = info.userId
            k5Label = info.k5Label
            alias = info.alias
            nickname = info.nickname
            avatar = info.avatar
            isPremium = info.isPremium
            setPrivate(info.isPrivate)
            tradingType = mode
            profit = closed.sumOf { it.pnl }
            openProfit = open.sumOf { it.pnl }
            roe = if (margin > 0.0) profit / margin else 0.0
            winRate = if (closed.isNotEmpty()) closed.count { it.pnl > 0.0 }.toDouble() / closed.size else 0.0
            totalTrades = closed.size
            openPositions = open.size
        }
    }

    companion object {
        /** A user as the copy-trading database stores it: its data, and positions and orders by market. */
        fun fromDb(k5Label: String, values: Map<*, *>): CTMEUserItem {
            val user = CTMEUserItem()
            val info = user.getUserInfo()
            info.k5Label = k5Label
            info.userId = values["userId"] as? String ?: ""
            info.alias = values["alias"] as? String ?: ""
            info.nickname = values["nickname"] as? String ?: ""
            info.avatar = values["avatar"] as? String ?: ""
            info.isPremium = values["premium"] as? Boolean ?: false
            info.setPrivate(values["private"] as? Boolean ?: false)
            for (mode in listOf("EXCHANGE", "FUTURES")) {
                (values["positions"] as? Map<*, *>)?.get(mode)?.let { byId ->
                    user.positions[mode] = ArrayList((byId as Map<*, *>).map { (id, p) -> CTMEPositionItem.fromDb(id.toString(), p as Map<*, *>) })
                }
                (values["orders"] as? Map<*, *>)?.get(mode)?.let { byId ->
                    user.orders[mode] = ArrayList((byId as Map<*, *>).map { (id, o) -> CTOrderItem.fromDb(id.toString(), o as Map<*, *>) })
                }
            }
            return user
        }
    }
}
