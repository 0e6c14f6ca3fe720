/*
 * The interactor's results come in through the setters, and the screen reads derived lists through
 * computed properties, which are rebuilt on every access. The ranking, positions and order lists
 * all filter by marketType when read, so changing the market changes what they return without a
 * new fetch. The picked user and the label-keyed users map are separate: selectUser only reads the
 * map, while setUserDetails and putUser write both the map and the pick.
 */
package viewdata

import app.base.BaseViewModel
import app.settings.AppSettings
import app.util.TradingConstants
import app.util.TradingConstants.OrderStatusDetailed
import app.util.TradingConstants.RankingSortMetric
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMECopierUserItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMELiteUserStatsItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEPositionItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEUserItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCTMERankingType

/**
 * The masters' ranking: the masters read last, the market shown ("EXCHANGE" or "FUTURES"), how
 * they are ranked, and the master picked (searched, or whose orders or positions are shown), with
 * the masters already read kept by label. The ranking is read again once 30 seconds old.
 */
class CopyTradingMEViewData : BaseViewModel() {
    private var masters = ArrayList<CTMEUserItem>()
    /**
     * Only setMasterInfo stamps this. While it is still 0, any stored masters count as stale at
     * once, because the current time minus 0 is far past 30 000 ms.
     */
    private var mastersTime = 0L
    private var copierCount = 0
    private var copierInfo = CTMECopierUserItem()
    private var paused = false
    private var profitTab = CopyTradingTab.TAB_TOP_FIAT_PROFIT
    private var positionType = TradingConstants.CopyPositionType.CTME_OPEN_POSITIONS
    /**
     * Masters already fetched, keyed by label. Entries are added but never removed here.
     */
    private val users = HashMap<String, CTMEUserItem>()
    private var ranking = KTCTMERankingType(RankingSortMetric.CTME_RANKING_TOP_PROFIT)
    val rankingType get() = ranking
    var marketType = "EXCHANGE"
    var user: CTMEUserItem? = null
        private set

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /** A pause left the ranking to be refreshed when the screen is back. */
    fun isPendingRefresh() = paused

    /**
     * True when either the copier count or the copier info reports copiers, so either setter alone
     * can turn it on.
     */
    fun isCopyingActive() = copierCount > 0 || copierInfo.hasCopiers()

    /**
     * Example: masters stamped at t=10 000 ms are stale from t=40 001 ms, because the age must
     * exceed 30 000, not just reach it. An empty list counts as stale whatever the stamp.
     */
    fun needsMasterRefresh() = masters.isEmpty() || System.currentTimeMillis() - mastersTime > STALE_MS

    fun setMarket(market: String) {
        marketType = market
    }

    /**
     * The comparison is exact and case-sensitive, so a market such as "futures" counts as neither
     * futures nor exchange mode.
     */
    fun isFuturesMode() = marketType == "FUTURES"

    fun isExchangeMode() = marketType == "EXCHANGE"

    val isSpotSelected get() = isExchangeMode()

    val accountType get() = marketType

    fun setProfitTab(tab: CopyTradingTab) {
        profitTab = tab
    }

    fun isTopFiatProfit() = profitTab == CopyTradingTab.TAB_TOP_FIAT_PROFIT

    fun isTopRoe() = profitTab == CopyTradingTab.TAB_TOP_ROE

    fun setPositionType(type: TradingConstants.CopyPositionType) {
        positionType = type
    }

    val showClosedPositions get() = positionType == TradingConstants.CopyPositionType.CTME_CLOSED_POSITIONS

    /**
     * Resets only the market and the tab. The ranking type, position type, picked user and cache
     * keep their values.
     */
    fun clearFilters() {
        marketType = "EXCHANGE"
        profitTab = CopyTradingTab.TAB_TOP_FIAT_PROFIT
    }

    fun setRankingType(type: KTCTMERankingType) {
        ranking = type
    }

    /** The masters as the interactor last read them. */
    fun setMasterOrders(masters: ArrayList<CTMEUserItem>) {
        // Stores the caller's list itself, not a copy, and leaves mastersTime as it was.
        // needsMasterRefresh therefore still judges age from the last setMasterInfo.
        this.masters = masters
    }

    fun setMasterInfo(masters: ArrayList<CTMEUserItem>) {
        this.masters = masters
        // needsMasterRefresh measures the 30-second age from this stamp.
        mastersTime = System.currentTimeMillis()
    }

    fun setCopierCount(count: Int) {
        copierCount = count
    }

    fun setCopierInfo(info: CTMECopierUserItem) {
        copierInfo = info
    }

    val isLoggedIn get() = AppSettings.getInstance().isUserLoggedIn

    /** The market's public masters, best first by the ranking type, then by the tab's figure. */
    val rankingItems: ArrayList<CTMELiteUserStatsItem>
        get() {
            // Each master gives its figures for the current market, and private ones are dropped
            // before sorting.
            val stats = masters.map { it.getLiteUserStats(marketType) }.filter { !it.isPrivate }
            // The tie-breaker is the tab's figure: ROE on the ROE tab, profit otherwise.
            val byTab = compareByDescending<CTMELiteUserStatsItem> { if (isTopRoe()) it.roe else it.profit }
            // The when has no else branch, so it compiles only while it lists every
            // RankingSortMetric case. A new metric must be added here.
            val byType = when (rankingType.type) {
                RankingSortMetric.CTME_RANKING_TOP_PROFIT -> compareByDescending<CTMELiteUserStatsItem> { it.profit }
                RankingSortMetric.CTME_RANKING_TOP_ROE -> compareByDescending { it.roe }
                RankingSortMetric.CTME_RANKING_WIN_RATE -> compareByDescending { it.winRate }
                RankingSortMetric.CTME_RANKING_NUM_POSITIONS -> compareByDescending { it.totalTrades }
            }
            // Example: under TOP_PROFIT on the ROE tab, two masters with profit 50 are ordered by
            // ROE, so ROE 12 comes before ROE 8. The result is a new list each time.
            return ArrayList(stats.sortedWith(byType.then(byTab)))
        }

    /**
     * Builds and sorts the whole ranking just to test whether it is empty.
     */
    val hasRankingItems get() = rankingItems.isNotEmpty()

    fun hasCachedUser(k5Label: String) = users.containsKey(k5Label)

    fun getUser(k5Label: String) = users[k5Label]

    fun setUserItem(user: CTMEUserItem?) {
        this.user = user
    }

    /** The master found by a search: picked, and kept. */
    fun setUserDetails(user: CTMEUserItem?) {
        // The cache key is the label from the user's own info, so a later selectUser with that
        // label finds the user. A null argument leaves the map alone but clears the pick.
        user?.let { users[it.getUserInfo().k5Label] = it }
        this.user = user
    }

    /**
     * Works like setUserDetails, but the key is the caller's label, which need not match the
     * user's own.
     */
    fun putUser(k5Label: String, user: CTMEUserItem?) {
        user?.let { users[k5Label] = it }
        this.user = user
    }

    fun selectUser(k5Label: String) {
        // An unknown label sets user to null, which makes isNotFound true.
        user = users[k5Label]
    }

    /**
     * False both when no user is picked and when the user's userData is null.
     */
    fun isPrivate() = user?.userData?.isPrivate == true

    fun isNotFound() = user == null

    /** The picked master's figures in the market shown; null when none was found. */
    val searchedUser get() = user?.getLiteUserStats(marketType)

    /**
     * Builds a fresh list on each read. With no user picked, it gives an empty list rather than
     * null.
     */
    val openPositions get() = ArrayList(user?.getPositions(marketType)?.filter { it.isOpen } ?: emptyList<CTMEPositionItem>())

    val closedPositions get() = ArrayList(user?.getPositions(marketType)?.filter { !it.isOpen } ?: emptyList<CTMEPositionItem>())

    val hasOpenPositions get() = openPositions.isNotEmpty()

    /**
     * Keeps the orders whose status type is any of the given states. With no user picked, the
     * result is an empty list.
     */
    private fun ordersIn(vararg states: OrderStatusDetailed) =
        ArrayList(user?.getOrders(marketType)?.filter { it.status.type in states } ?: emptyList<KTOrderDetailItem>())

    /**
     * Partly filled orders count as open here.
     */
    val openOrders get() = ordersIn(OrderStatusDetailed.OPEN, OrderStatusDetailed.PARTIALLY_FILLED)

    val filledOrders get() = ordersIn(OrderStatusDetailed.FILLED)

    val cancelledOrders get() = ordersIn(OrderStatusDetailed.CANCELED)

    val otherOrders get() = ordersIn(OrderStatusDetailed.EXPIRED, OrderStatusDetailed.REJECTED)

    companion object {
        // The age in milliseconds past which needsMasterRefresh asks for a new read.
        private const val STALE_MS = 30_000L
    }
}
