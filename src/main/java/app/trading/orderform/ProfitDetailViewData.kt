/*
 * Copies two numbers from a session item on each update; until the first update both read zero,
 * and nothing refreshes them afterwards.
 */
package app.trading.orderform

import com.zalvelio.forbittrex.modules.scalping.domain.model.SCOpenSessionItem

/** The session's figures the profit detail shows: how many trades it recorded and the position they add up to. */
class ProfitDetailViewData {
    var tradesCount: Int = 0
        private set
    var positionAmount: Double = 0.0
        private set

    fun update(sessionItem: SCOpenSessionItem) {
        tradesCount = sessionItem.ordersCount
        positionAmount = sessionItem.tradingSettings.positionAmount
    }
}
