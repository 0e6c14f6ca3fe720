/*
 * Holds the chart's state for the trading screen and answers the screen's questions about it,
 * without drawing anything itself. Candles arrive through updateKlines and each pane's indicator
 * values through the set and add methods. Each value list is read by position, so a value's index
 * matches its candle's index. The chart type is kept as a pair of filter codes that select a row
 * in the companion's parallel arrays. setChartsReady marks the charts set up and start marks the
 * chart running; isReady, isRefreshing and isFailed combine these two flags with whether candles
 * are loaded.
 */
package app.trading.orderform

import android.content.Context
import app.charts.CandlesRepository
import app.util.TradingConstants
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.charts.domain.model.NewChartIndicatorItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlineItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlinesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The trading screen's chart: its candles, the orders and the book drawn on it, its type, and the
 * indicators of its three panes (main over the candles, sub1 beside the volume, sub2 below) with
 * the values computed for them, one a candle. Indicator ids are codes of
 * TradingConstants.IndicatorNames, "" for none.
 */
class IndicatorFormatter {

    companion object {
        // Per entry of R.array.chart_types: the chart type and the orders it lists.
        private val chartTypeCodes = arrayOf("candle_stick", "linear", "depth", "orders", "orders")
        /**
         * This array must stay the same length as chartTypeCodes and as the string array.
         * selectFilter reads both arrays at one position, and filterPosition needs both codes to
         * match, which is what tells the two orders entries apart (orders with closed_orders is
         * entry 4).
         */
        private val orderFilterCodes = arrayOf("", "", "", "open_orders", "closed_orders")
    }

    private var klines = KTKlinesList()
    /**
     * One item per candle, aligned by index with klines.items; these are the main pane's values.
     */
    private var mainValues = ArrayList<KTKlineItem>()
    /**
     * Values of the lower pane only; the sub1 pane has no value list here.
     */
    private var subValues = ArrayList<KTKlineItem>()
    private var mainIndicator = ""
    private var sub1Indicator = ""
    private var sub2Indicator = ""

    /** The charts are set up (the repository's charts are ready). */
    var isActive = false
        private set
    /** The chart was started and draws what comes in. */
    var isRunning = false
        private set
    /** Whether the main pane shows its indicator, saved as the bridge's post-only flag. */
    var postOnly = true
        private set
    var showSub1Indicators = true
        private set
    var showSub2Indicators = true
        private set
    var tradeFilter = ""
        private set
    var orderFilter = ""
        private set
    var chartTypes = ArrayList<String>()
        private set
    var orders = ArrayList<KTOrderDetailItem>()
        private set
    var orderBook: KTOrderBookItem? = null
        private set

    /**
     * True once updateKlines has given a non-empty list; isChartIndicatorsLoaded and readyToSave
     * give the same answer.
     */
    val isLoaded: Boolean get() = !klines.isEmpty()
    val isChartIndicatorsLoaded: Boolean get() = isLoaded
    val readyToSave: Boolean get() = isLoaded
    /** The main pane shows an indicator, whose values are to be computed. */
    val marginTrade: Boolean get() = postOnly && mainIndicator.isNotEmpty()

    /** The chosen entry of the chart types, 0 when the saved filters match none. */
    val filterPosition: Int
        get() = chartTypeCodes.indices.firstOrNull { chartTypeCodes[it] == tradeFilter && orderFilterCodes[it] == orderFilter } ?: 0
    /**
     * The chart type entry, the same as filterPosition. The function selectedIndex() is a
     * different thing: the last candle's index.
     */
    val selectedIndex: Int get() = filterPosition

    // The three panes, as a request for their values sends them.
    val isFirstIndicatorActive: Boolean get() = postOnly
    val firstIndicatorId: String get() = mainIndicator
    val isSecondIndicatorActive: Boolean get() = showSub1Indicators
    val secondIndicatorId: String get() = sub1Indicator
    val isThirdIndicatorActive: Boolean get() = showSub2Indicators
    val thirdIndicatorId: String get() = sub2Indicator

    /** What the indicators are computed over: the chart's candles. */
    inner class IndicatorsSettings {
        val selectedIndicators: ArrayList<KTKlineItem> get() = klines.items
    }
    val indicatorsSettings = IndicatorsSettings()

    fun klines(): KTKlinesList = klines

    /** The candle the indicator labels show: the last one, -1 with none. */
    fun selectedIndex(): Int = klines.items.size - 1

    fun updateKlines(item: KTKlinesList) {
        // Replaces the candles without touching the value lists; notifyChanged trims those
        // afterwards if they are longer than the candles.
        klines = item
    }

    /** The candles moved on: the values computed before no longer cover the last candles. */
    fun notifyChanged() {
        // Only trims, keeping the first values: with 500 main values and 300 candles, values 0 to
        // 299 stay. Shorter lists are left as they are and show up in needsOrderCheck.
        if (mainValues.size > klines.items.size) mainValues = ArrayList(mainValues.take(klines.items.size))
        if (subValues.size > klines.items.size) subValues = ArrayList(subValues.take(klines.items.size))
    }

    fun mainIndicators(): ArrayList<String> = if (postOnly && mainIndicator.isNotEmpty()) arrayListOf(mainIndicator) else ArrayList()

    /**
     * Only the lower pane is listed; the sub1 pane's indicator never appears here.
     */
    fun subIndicators(): ArrayList<String> = if (showSub2Indicators && sub2Indicator.isNotEmpty()) arrayListOf(sub2Indicator) else ArrayList()

    /** The indicator's value at the candle (computed values sit in close), 0 when not computed. */
    fun mainIndicatorValue(indicator: NewChartIndicatorItem, position: Int): Double =
        if (indicator.code == mainIndicator) mainValues.getOrNull(position)?.close ?: 0.0 else 0.0

    /**
     * As in the main lookup, getOrNull gives 0.0 for a position past the computed values, and a
     * code other than the lower pane's also gives 0.0.
     */
    fun subIndicatorValue(indicator: NewChartIndicatorItem, position: Int): Double =
        if (indicator.code == sub2Indicator) subValues.getOrNull(position)?.close ?: 0.0 else 0.0

    fun setMainIndicators(items: ArrayList<KTKlineItem>) {
        // Copies the items, so later changes to the caller's list do not reach the values.
        mainValues = ArrayList(items)
    }

    fun addMainIndicators(items: ArrayList<KTKlineItem>, context: Context?) {
        // Appends after the values already held, so the items must continue from the candle where
        // those end, or the values stop lining up with the candles.
        mainValues.addAll(items)
    }

    fun setSubIndicators(items: ArrayList<KTKlineItem>) {
        subValues = ArrayList(items)
    }

    fun addSubIndicators(items: ArrayList<KTKlineItem>, context: Context?) {
        subValues.addAll(items)
    }

    /** Shows or hides the main pane's indicator. */
    fun reset() {
        // Each call flips the flag, so two calls bring back the previous state.
        postOnly = !postOnly
    }

    /** Shows or hides the lower pane's indicator. */
    fun resetIndicators() {
        showSub2Indicators = !showSub2Indicators
    }

    /** The lower pane shows an indicator, whose values are to be computed. */
    fun hasIndicatorChanges(): Boolean = showSub2Indicators && sub2Indicator.isNotEmpty()

    fun resetFilters() {
        tradeFilter = ""
        orderFilter = ""
    }

    fun selectFilter(position: Int) {
        // position indexes both companion arrays; a position outside them throws
        // ArrayIndexOutOfBoundsException.
        tradeFilter = chartTypeCodes[position]
        orderFilter = orderFilterCodes[position]
    }

    // Candles and line are drawn from the klines, so choosing them reloads the market data.
    fun isPrimaryFilter(): Boolean = tradeFilter == "candle_stick"

    fun isSecondaryFilter(): Boolean = tradeFilter == "linear"

    fun hasAutoCloseOption(): Boolean = tradeFilter == "orders"

    fun isAutoCloseEnabled(): Boolean = orderFilter == "open_orders"

    fun loadChartSettings(context: Context?) {
        if (context != null) chartTypes = arrayListOf(*context.resources.getStringArray(R.array.chart_types))
    }

    /** The panes' indicators as the chart settings keep them. */
    fun loadIndicatorSettings(context: Context?) {
        // A repository is built on each call, only to read the three saved codes.
        val candlesRepository = CandlesRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context)
        mainIndicator = candlesRepository.getLeftIndicator()
        sub1Indicator = candlesRepository.getMiddleIndicator()
        sub2Indicator = candlesRepository.getRightIndicator()
    }

    /** Drops the indicator values and the orders drawn, to be computed and drawn again; the candles stay. */
    fun clear() {
        mainValues = ArrayList()
        subValues = ArrayList()
        orders = ArrayList()
    }

    fun setChartsReady(ready: Boolean) {
        isActive = ready
    }

    fun setSelectedMainIndicator(code: String) {
        mainIndicator = code
    }

    fun setSelectedSub1Indicator(code: String) {
        sub1Indicator = code
    }

    fun setSelectedSub2Indicator(code: String) {
        sub2Indicator = code
    }

    fun setTradeFilter(filter: String) {
        tradeFilter = filter
    }

    fun setOrderFilter(filter: String) {
        orderFilter = filter
    }

    fun setFuturesEnabled(visible: Boolean) {
        // Each of these three setters sets one pane's visibility flag: main here, then sub1, then
        // the lower pane.
        postOnly = visible
    }

    fun setMarginEnabled(visible: Boolean) {
        showSub1Indicators = visible
    }

    fun setCancelOnDisconnect(visible: Boolean) {
        showSub2Indicators = visible
    }

    /**
     * Renamed for the JVM because the isLoaded property's getter already compiles to isLoaded();
     * two methods with that signature would clash.
     */
    @JvmName("hasCandles")
    fun isLoaded(): Boolean = isLoaded

    /** Started and waiting for its candles. */
    fun isRefreshing(): Boolean = isRunning && !isLoaded

    /** Started, but the charts are no longer set up. */
    fun isFailed(): Boolean = isRunning && !isActive

    fun start() {
        // Nothing here sets isRunning back to false, so once started the chart counts as running
        // for the rest of the object's life.
        isRunning = true
    }

    private fun setPane(code: String, value: String) {
        // The code's kind picks the pane: a moving average name goes to the main pane, a volume
        // name to sub1, and anything else to the lower pane.
        when (code) {
            in TradingConstants.IndicatorNames.movingAverageNames -> mainIndicator = value
            in TradingConstants.IndicatorNames.volumeNames -> sub1Indicator = value
            else -> sub2Indicator = value
        }
    }

    /** Puts the indicator in the pane of its kind. */
    fun showIndicator(code: String) = setPane(code, code)

    /** Takes the indicator out of the pane that shows it. */
    fun hideIndicator(code: String) {
        // Does nothing unless some pane shows the code; otherwise setPane empties the pane of the
        // code's kind.
        if (mainIndicator == code || sub1Indicator == code || sub2Indicator == code) setPane(code, "")
    }

    /** Takes the indicator out of its pane, with the values computed for it. */
    fun removeIndicator(code: String) {
        // Only the main and lower panes hold values; sub1's indicator is just cleared.
        if (mainIndicator == code) mainValues = ArrayList()
        if (sub2Indicator == code) subValues = ArrayList()
        hideIndicator(code)
    }

    fun hasIndicators(): Boolean = mainIndicator.isNotEmpty() || sub1Indicator.isNotEmpty() || sub2Indicator.isNotEmpty()

    /** A shown pane has an indicator. */
    fun isIndicatorSelected(): Boolean = marginTrade || (showSub1Indicators && sub1Indicator.isNotEmpty()) || hasIndicatorChanges()

    /** A shown indicator lacks values for some candles. */
    fun needsOrderCheck(): Boolean = (marginTrade && mainValues.size < klines.items.size) || (hasIndicatorChanges() && subValues.size < klines.items.size)

    // The order book goes with every type but the order lists; orders are drawn on all but depth.
    fun isOrderBookEnabled(): Boolean = tradeFilter != "orders"

    fun isOrdersEnabled(): Boolean = tradeFilter != "depth"

    /**
     * Compares position by position on id, price and amount, so the same orders in a different
     * sequence count as changed; two empty lists do not.
     */
    fun hasOrdersChanged(items: List<KTOrderDetailItem>): Boolean =
        items.size != orders.size || items.indices.any { items[it].orderId != orders[it].orderId || items[it].price != orders[it].price || items[it].amount != orders[it].amount }

    fun setOrders(items: CopyOnWriteArrayList<KTOrderDetailItem>) {
        // Copies the list, so orders does not see later changes to items.
        orders = ArrayList(items)
    }

    fun setOrderBook(item: KTOrderBookItem) {
        orderBook = item
    }

    /** Orders came before the chart was started: it is drawn whole. */
    fun needsFullReload(): Boolean = !isRunning

    fun isReady(): Boolean = isRunning && isLoaded

    /** Candles that come before the charts are set up are not kept. */
    fun isLoading(): Boolean = !isActive
}
