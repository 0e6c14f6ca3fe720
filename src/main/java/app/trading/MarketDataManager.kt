/*
 * Keeps a single selected market and sends its data to two sets of subscribers: MarketListeners
 * get market data and TradingObservers get account data. Attaching the first MarketListener, or
 * selecting a different market while one is attached, starts the market stream once and runs
 * loadMarket. loadMarket fetches each REST part in turn on an IO coroutine and passes each on as
 * it arrives. The object registers itself with WebSocketRepository as market and user listener, so
 * stream events come back through its overrides and are passed on the same way. The screen's saved
 * choices are read from and written to a private SharedPreferences file on every access, with no
 * cached copy, while a few flags are held only in memory and start over with each instance.
 */
package app.trading

import android.content.Context
import android.content.SharedPreferences
import app.settings.AppSettings
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository
import app.trading.listeners.MarketListener
import app.trading.listeners.TradingObserver
import app.util.ExchangeInfoCache
import app.util.TradingConstants
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.main.presentation.Application
import com.zalvelio.forbittrex.modules.network.domain.BitmexExchangeApi
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlineItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlinesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradeValueItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalancesItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTUserFiatInfo
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCancelOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTClosedOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGetPositionInfoRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTKlinesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTLastTradesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarkInfoRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarketBalancesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarketInfoItemRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarketParametersItemRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOpenOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderBookRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderDetailRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderTradesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTicker24hRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateLeverageRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateMarginModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdatePositionModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository
import com.zalvelio.forbittrex.modules.trading.domain.repository.WebSocketRepository
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The trading screen's market and account data for the selected market. It loads the market from
 * REST (ticker, book, last trades, candles, mark and market info, balances), follows it on the
 * market stream and the account on the user stream, and passes both on to its listeners. It keeps
 * the screen's choices (order side, type, subtype, time in force, trigger, flags and filters) in
 * its own preferences, and makes the account calls (orders, leverage, margin and position mode).
 */
@Singleton
class MarketDataManager @Inject constructor() : listeners.MarketListener, listeners.TradingObserver {

    /**
     * The REST repository is built here rather than injected and is handed to the
     * WebSocketRepository, so REST loads and stream handling both go through this one instance.
     */
    private val repository = TradingRepository(BitmexExchangeApi())
    private val webSocketRepository = WebSocketRepository(repository)
    /**
     * Copy-on-write lists: each forEach walks the snapshot taken when it began, so a listener or
     * observer that attaches or detaches during a dispatch does not break the loop.
     */
    private val listeners = CopyOnWriteArrayList<MarketListener>()
    private val observers = CopyOnWriteArrayList<TradingObserver>()
    /**
     * Work launched here runs on the IO dispatcher, so listeners get the results of loadMarket and
     * onLastTrade off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /** The market's candles as last loaded and merged with the stream. */
    var klines = KTKlinesList()
        /**
         * loadMarket replaces it whole, setExchangeInfo and clearAndReload empty it, and onKline
         * merges single candles into it.
         */
        private set
    /**
     * Start time, in epoch milliseconds, of the latest last-trades load; onLastTrade uses it to
     * throttle reloads.
     */
    private var lastTradesTime = 0L
    /**
     * Guards startStream so the stream is started once while listeners stay attached; it is
     * cleared when the last MarketListener detaches.
     */
    private var streamStarted = false

    /**
     * Looked up through the application context on every read, so each flag, text and choice below
     * goes straight to the stored preferences.
     */
    private val prefs: SharedPreferences
        get() = Application.getContext().getSharedPreferences("trading_screen", Context.MODE_PRIVATE)

    private fun flag(key: String, default: Boolean = false) = prefs.getBoolean(key, default)
    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after a put sees the new value.
     */
    private fun putFlag(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    private fun text(key: String): String? = prefs.getString(key, null)
    /**
     * A null value removes the key, so a later read returns null and the getters below fall back
     * to their defaults.
     */
    private fun text(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    // region market
    val defaultSymbolItem: ExchangeInfoItem
        get() {
            // The saved symbol may be null; the mode falls back to FUTURES when none was saved.
            val symbol = text("market_symbol")
            val mode = text("market_mode") ?: "FUTURES"
            // Three tiers: the cached item for the saved symbol and mode, else the cache's default
            // item for that mode, else a new item with only its trading mode set.
            return ExchangeInfoCache.getInfoBySymbol(symbol, mode) ?: ExchangeInfoCache.getDefaultInfo(mode)
                ?: ExchangeInfoItem().also { it.setTradingMode(mode) }
        }

    /**
     * Read once when the singleton is built, so the screen starts on the market saved by the last
     * setExchangeInfo.
     */
    var exchangeInfo: ExchangeInfoItem = defaultSymbolItem
        private set

    /**
     * The private setter of exchangeInfo already takes the JVM name setExchangeInfo, so this
     * method needs a different JVM name. Kotlin callers still write setExchangeInfo(item), and
     * Java callers use selectExchangeInfo(item).
     */
    @JvmName("selectExchangeInfo")
    fun setExchangeInfo(infoItem: ExchangeInfoItem) {
        // Worked out before the field is overwritten, so selecting the same symbol and mode again
        // saves it but reloads nothing.
        val changed = !infoItem.isSameSymbolAndMode(exchangeInfo)
        exchangeInfo = infoItem
        // Symbol, mode and last market are saved on every call, changed or not, so
        // defaultSymbolItem returns this item on the next start.
        text("market_symbol", infoItem.symbol)
        text("market_mode", infoItem.tradingMode)
        lastSelectedMarket = infoItem.symbol
        // With no MarketListener attached the choice is only saved, and the next attachListener
        // starts the stream and loads it. An item with no symbol is never loaded.
        if (changed && listeners.isNotEmpty() && !infoItem.symbol.isNullOrEmpty()) {
            // Emptied before the new loads so that stream candles for the new market are not
            // merged into the old market's list.
            klines = KTKlinesList()
            // Called here as well as in startStream because startStream does nothing while the
            // stream already runs, so on a switch between markets only this call reaches the
            // repository.
            webSocketRepository.switchInfoItem(infoItem)
            startStream()
            loadMarket()
        }
    }

    /**
     * Has its own key, written by setExchangeInfo along with market_symbol and readable or
     * settable apart from it.
     */
    var lastSelectedMarket: String?
        get() = text("last_market")
        set(value) = text("last_market", value)

    /**
     * Built anew on each read from the app's currency setting and the current rate.
     */
    val fiatInfo: KTUserFiatInfo
        get() = KTUserFiatInfo(AppSettings.getInstance().currency, CurrenciesRepository.getInstance().getCurrencyRate())

    /**
     * An exact, case-sensitive match: "FUTURES" and "EXCHANGE" pass, but "futures" does not.
     */
    fun isTradingModeSupported(tradingMode: String): Boolean = tradingMode == "FUTURES" || tradingMode == "EXCHANGE"

    /**
     * Depends on the credentials saved for the selected market's mode. With keys saved only for
     * EXCHANGE and a FUTURES market selected it is false, so loadMarket skips balances and reset
     * does not connect the user stream.
     */
    val isTradingActive: Boolean
        get() = repository.getApiCredentials(exchangeInfo.tradingMode).hasKeyAndSecret()

    fun getCredentials(tradingMode: String): APICredentials = repository.getApiCredentials(tradingMode)

    /**
     * Builds credentials for the given account index instead of reading the ones getCredentials
     * returns.
     */
    fun getCredentialsForIndex(tradingMode: String, accountIndex: Int): APICredentials =
        repository.buildApiCredentials(tradingMode, accountIndex)

    /**
     * A listener already in the list is not added twice, but every call still registers with the
     * stream and runs a full loadMarket.
     */
    fun attachListener(listener: MarketListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        // An empty symbol here means no market has been chosen yet, so the saved market, or the
        // default one, is read again.
        if (exchangeInfo.symbol.isNullOrEmpty()) exchangeInfo = defaultSymbolItem
        webSocketRepository.addMarketListener(this)
        // Before a market is known there is none to follow or load.
        if (exchangeInfo.symbol.isNullOrEmpty()) return
        startStream()
        loadMarket()
    }

    /**
     * The flag is set before the repository calls, so a second caller in the same run finds it
     * already set.
     */
    private fun startStream() {
        if (!streamStarted) {
            streamStarted = true
            // The market the user stream's position updates are about.
            webSocketRepository.switchInfoItem(exchangeInfo)
            webSocketRepository.startMarketsUpdateWebSocket(exchangeInfo)
        }
    }

    /**
     * Removing a listener that is not in the list does nothing. Only the last removal unregisters
     * and lets the next attach start the stream again.
     */
    fun detachListener(listener: MarketListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            webSocketRepository.removeMarketListener(this)
            streamStarted = false
        }
    }

    /**
     * Every attach, whether the observer is new or not, starts the user stream over through reset.
     */
    fun attachViewCallback(observer: TradingObserver) {
        if (!observers.contains(observer)) observers.add(observer)
        reset()
    }

    fun detachViewCallback(observer: TradingObserver) {
        observers.remove(observer)
    }

    /** Loads the selected market from REST and passes each part on as it arrives. */
    private fun loadMarket() {
        // Taken once so that every request in this run is for the same market, even if another
        // market is selected while the requests wait.
        val infoItem = exchangeInfo
        // The requests run one after another in this coroutine. A part whose result is not
        // Resource.Success is skipped without notice, and the later parts still load.
        scope.launch {
            (repository.getTicker24h(KTTicker24hRequest(infoItem)) as? Resource.Success)?.let { ticker ->
                listeners.forEach { it.onTicker24hChanged(ticker.value as KTTicker24hItem) }
            }
            // The book is fetched only while isOrderBookEnabled is set.
            if (isOrderBookEnabled) (repository.getOrderBook(KTOrderBookRequest(infoItem)) as? Resource.Success)?.let { book ->
                listeners.forEach { it.onOrderBookChanged(book.value as KTOrderBookItem) }
            }
            // Unlike the other parts, a failed last-trades load is passed to the listeners through
            // onErrorChanged.
            loadLastTrades(infoItem)
            (repository.getKlines(KTKlinesRequest(infoItem)) as? Resource.Success)?.let { result ->
                klines = result.value as KTKlinesList
                // The whole list is replaced, and listeners get the field after the assignment.
                listeners.forEach { it.onKlinesChanged(klines) }
            }
            (repository.getMarkInfo(KTMarkInfoRequest(infoItem)) as? Resource.Success)?.let { mark ->
                listeners.forEach { it.onMarkInfoChanged(mark.value as KTMarkInfoItem) }
            }
            (repository.getMarketInfo(KTMarketInfoItemRequest(infoItem)) as? Resource.Success)?.let { info ->
                listeners.forEach { it.onMarketInfoChanged(info.value as KTMarketInfoItem) }
            }
            // Balances come last and load only when the mode has keys; true, true means a priority
            // call with keys loaded.
            if (isTradingActive) fetchMarketBalances(true, true)
        }
    }

    private suspend fun loadLastTrades(infoItem: ExchangeInfoItem) {
        // Stamped before the request, so the one-second window in onLastTrade counts from when a
        // load starts.
        lastTradesTime = System.currentTimeMillis()
        // The when handles only Success and Failure, so a result of any other kind notifies
        // nobody.
        when (val trades = repository.getLastTrades(KTLastTradesRequest(infoItem))) {
            is Resource.Success -> listeners.forEach { it.onLastTradesChanged(trades.value as KTLastTradesList) }
            is Resource.Failure -> listeners.forEach { it.onErrorChanged(trades.error) }
        }
    }

    /**
     * With keysLoaded false it returns without making a request. Balances go to listeners, but a
     * failure goes to the observers' onError.
     */
    suspend fun fetchMarketBalances(priorityCall: Boolean, keysLoaded: Boolean) {
        if (!keysLoaded) return
        // Uses the exchangeInfo current at call time, not the item that a running loadMarket
        // captured.
        when (val balances = repository.getMarketBalances(KTMarketBalancesRequest(exchangeInfo), priorityCall)) {
            is Resource.Success -> listeners.forEach { it.onMarketBalancesChanged(balances.value as KTMarketBalancesItem) }
            is Resource.Failure -> observers.forEach { it.onError(balances.error) }
        }
    }

    suspend fun fetchPositionInfo(priorityCall: Boolean) {
        // Positions from this call always reach observers with closed set to false.
        when (val position = repository.getPositionInfo(KTGetPositionInfoRequest(exchangeInfo), priorityCall)) {
            is Resource.Success -> observers.forEach { it.onPositionChanged(position.value as KTPositionInfoItem, false) }
            is Resource.Failure -> observers.forEach { it.onError(position.error) }
        }
    }

    /**
     * Nothing loads unless a listener is attached.
     */
    fun reloadTrading() {
        if (listeners.isNotEmpty()) loadMarket()
    }

    fun clearAndReload() {
        // The candles are emptied even when reloadTrading then loads nothing because no listener
        // is attached.
        klines = KTKlinesList()
        reloadTrading()
    }

    /** The account's stream starts over, with the keys of the account in use now. */
    fun reset() {
        // The user stream is reset before this object registers again, and it connects only when
        // the selected mode has keys.
        webSocketRepository.resetUserStream()
        webSocketRepository.addUserListener(this)
        if (isTradingActive) webSocketRepository.connectUserStreamAsync()
    }
    // endregion

    // region market stream
    override fun onSymbolTicker(ticker: KTTicker24hItem) = listeners.forEach { it.onTicker24hChanged(ticker) }

    /**
     * Primary and secondary tickers go to the listeners' previous and last ticker callbacks, while
     * the symbol's own ticker goes to onTicker24hChanged.
     */
    override fun onPrimaryTicker(ticker: KTTicker24hItem) = listeners.forEach { it.onTicker24hPreviousChanged(ticker) }

    override fun onSecondaryTicker(ticker: KTTicker24hItem) = listeners.forEach { it.onTicker24hLastChanged(ticker) }

    override fun onMarkInfo(markInfo: KTMarkInfoItem) = listeners.forEach { it.onMarkInfoChanged(markInfo) }

    override fun onKline(klineItem: KTKlineItem) {
        // A one-element copy-on-write list, because mergeUpdates takes a list of updates; the same
        // list is handed to the listeners.
        val updates = CopyOnWriteArrayList(listOf(klineItem))
        // The index is looked up by the candle's timestamp before merging, so the item carries it
        // both when merged and when passed to listeners.
        klineItem.index = klines.getKlineIndex(klineItem.timestamp)
        klines.mergeUpdates(updates)
        // Each listener gets the single update first and then the whole merged list.
        listeners.forEach {
            it.onKlineItemsChanged(updates)
            it.onKlinesChanged(klines)
        }
    }

    /** A trade on the stream reloads the last trades, at most once a second. */
    override fun onLastTrade(lastTrade: KTLastTradeValueItem) {
        // The trade itself is not passed on; it only prompts a REST reload. If a load started at
        // 10 000 ms, a trade at 10 600 ms is ignored (600 < 1000) and one at 11 000 ms reloads.
        if (System.currentTimeMillis() - lastTradesTime < 1000) return
        val infoItem = exchangeInfo
        scope.launch { loadLastTrades(infoItem) }
    }

    /**
     * Stream book updates go through onOrderBookUpdated, separately from the full book that
     * loadMarket sends through onOrderBookChanged. They are dropped while the book is disabled.
     */
    override fun onOrderBook(orderBook: KTOrderBookItem) {
        if (isOrderBookEnabled) listeners.forEach { it.onOrderBookUpdated(orderBook) }
    }

    override fun onConnectionChanged(connected: Boolean) = listeners.forEach { it.onConnectionChanged(connected) }
    // endregion

    // region user stream
    override suspend fun onOrderUpdate(order: KTOrderDetailItem) = observers.forEach { it.onOrderChanged(order) }

    override suspend fun onOrderConfirmed(order: KTOrderDetailItem) = observers.forEach { it.onOrderCreatedChanged(order) }

    /**
     * A partial fill reaches observers as a plain order change, through the same callback as
     * onOrderUpdate.
     */
    override suspend fun onOrderPartiallyFilled(order: KTOrderDetailItem) = observers.forEach { it.onOrderChanged(order) }

    override suspend fun onOrderFilled(order: KTOrderDetailItem) = observers.forEach { it.onOrderFilledChanged(order) }

    override suspend fun onOrderClosed(order: KTOrderDetailItem) = observers.forEach { it.onOrderClosed(order) }

    override fun onMarketBalance(balance: KTMarketBalanceItem) = observers.forEach { it.onBalanceChanged(balance) }

    /**
     * The account string is passed to observers as a status message.
     */
    override fun onPositionAccount(account: String) = observers.forEach { it.onStatusMessage(account) }

    override fun onPositionUpdated(position: KTPositionInfoItem, closed: Boolean) =
        observers.forEach { it.onPositionChanged(position, closed) }

    override fun onConnectionStateChanged(tradingMode: String, connected: Boolean) =
        observers.forEach { it.onTradingModeChanged(tradingMode, connected) }
    // endregion

    // region account calls
    suspend fun placeOrder(request: KTOrderRequest, hidden: Boolean): Resource<*> {
        // With hidden set, a non-empty client order id is registered with the WebSocketRepository
        // before the order is sent; an empty id is skipped.
        if (hidden) request.clientOrderId.takeIf { it.isNotEmpty() }?.let { webSocketRepository.addClientOrderId(it) }
        return repository.placeOrder(request)
    }

    suspend fun cancelOrder(request: KTCancelOrderRequest): Resource<*> = repository.cancelOrder(request)

    suspend fun updateOrder(request: KTUpdateOrderRequest): Resource<*> = repository.updateOrder(request)

    suspend fun fetchOpenOrders(request: KTOpenOrdersRequest): Resource<*> = repository.getOpenOrders(request)

    suspend fun fetchClosedOrders(request: KTClosedOrdersRequest): Resource<*> = repository.getClosedOrders(request)

    suspend fun fetchOrderDetail(request: KTOrderDetailRequest): Resource<*> = repository.getOrderDetail(request)

    suspend fun fetchOrderTrades(request: KTOrderTradesRequest): Resource<*> = repository.getOrderTrades(request)

    suspend fun fetchMarketParameters(request: KTMarketParametersItemRequest): Resource<*> = repository.getMarketParameters(request)

    suspend fun updateLeverage(request: KTUpdateLeverageRequest): Resource<*> {
        val result = repository.updateLeverage(request)
        // Only a successful change tells the observers, using the leverage text from the request;
        // a failure is just returned.
        if (result is Resource.Success) observers.forEach { it.onStatusMessage(request.getLeverage()) }
        return result
    }

    suspend fun updateMarginMode(request: KTUpdateMarginModeRequest): Resource<*> = repository.updateMarginMode(request)

    suspend fun updatePositionMode(request: KTUpdatePositionModeRequest): Resource<*> = repository.updatePositionMode(request)

    suspend fun checkApiCredentials(request: KTCheckAPICredentialsRequest): Resource<*> = repository.checkApiCredentials(request)

    fun getOrderLegs(order: KTOrderDetailItem): ArrayList<KTOrderDetailInfoItem> = repository.buildOrderDetailInfo(order)
    // endregion

    // region the screen's choices
    var lastSelectedOrderSide: TradingConstants.OrderSide
        get() = TradingConstants.OrderSide.valueOf(text("order_side") ?: TradingConstants.OrderSide.BUY.name)
        set(value) = text("order_side", value.name)

    /**
     * valueOf throws IllegalArgumentException when a saved name is not a constant. The side above
     * defaults to BUY and the type here to LIMIT when nothing is saved.
     */
    var lastSelectedOrderType: TradingConstants.OrderType
        get() = TradingConstants.OrderType.valueOf(text("order_type") ?: TradingConstants.OrderType.LIMIT.name)
        set(value) = text("order_type", value.name)

    /**
     * One key per order type, for example order_subtype_LIMIT. A null subtype removes the key, so
     * getTrailingStopTypeFor then returns null for that type.
     */
    fun setLastOrderSubType(subType: TradingConstants.TrailingStopType?, orderType: TradingConstants.OrderType) =
        text("order_subtype_" + orderType.name, subType?.name)

    fun getTrailingStopTypeFor(orderType: TradingConstants.OrderType): TradingConstants.TrailingStopType? =
        text("order_subtype_" + orderType.name)?.let { TradingConstants.TrailingStopType.valueOf(it) }

    fun setLastSelectedTimeInForce(timeInForce: TradingConstants.TimeInForce) = text("time_in_force", timeInForce.name)

    /**
     * Defaults to GTC when nothing is saved; a stored name that is not a constant makes valueOf
     * throw.
     */
    fun loadTimeInForce(): TradingConstants.TimeInForce =
        TradingConstants.TimeInForce.valueOf(text("time_in_force") ?: TradingConstants.TimeInForce.GTC.name)

    fun setStopTriggerType(type: TradingConstants.PriceSourceType) = text("stop_trigger", type.name)

    /**
     * Defaults to LAST when nothing is saved.
     */
    fun loadStopTriggerType(): TradingConstants.PriceSourceType =
        TradingConstants.PriceSourceType.valueOf(text("stop_trigger") ?: TradingConstants.PriceSourceType.LAST.name)

    /** The order form's post-only choice. */
    fun setLeverageEnabled(selected: Boolean) = putFlag("post_only", selected)
    /**
     * Reads the same post_only key that setLeverageEnabled writes, and is false when unset.
     */
    val isCrossMarginSelected: Boolean get() = flag("post_only")

    fun setReduceOnlySelected(selected: Boolean) = putFlag("reduce_only", selected)
    val isReduceOnlySelected: Boolean get() = flag("reduce_only")

    /** The hidden and close flags of the form. */
    val isLastSelectedHidden: Boolean get() = flag("hidden")
    /**
     * Like hidden above, this is read-only here, since no setter in this class writes either key.
     */
    val isLastSelectedClose: Boolean get() = flag("close")

    /** Whether the amount is entered in the quote currency. */
    var isChartShown: Boolean
        get() = flag("amount_is_quote")
        set(value) = putFlag("amount_is_quote", value)

    /** Visibility of the chart's main, first and second sub indicators. */
    fun setPostOnly(visible: Boolean) = putFlag("main_indicators", visible)
    /**
     * setPostOnly above writes main_indicators; together with the sub1 and sub2 keys below, each
     * reads true until it is first written.
     */
    val isMainIndicatorsVisible: Boolean get() = flag("main_indicators", true)
    fun setIsolatedMargin(visible: Boolean) = putFlag("sub1_indicators", visible)
    val isSub1IndicatorsVisible: Boolean get() = flag("sub1_indicators", true)
    fun setOrderMonitoringOn(visible: Boolean) = putFlag("sub2_indicators", visible)
    val isOrderMonitoringOn: Boolean get() = flag("sub2_indicators", true)
    /**
     * Uses the same key and value as isOrderMonitoringOn.
     */
    val isSub2IndicatorsVisible: Boolean get() = isOrderMonitoringOn

    /** The margin panel of the form, shown or hidden. */
    fun setMarginAlerts(visible: Boolean) = putFlag("margin_panel", visible)
    /**
     * Shares the margin_panel key with setMarginAlerts above, and reads true until first written.
     */
    var isChartViewVisible: Boolean
        get() = flag("margin_panel", true)
        set(value) = putFlag("margin_panel", value)

    var isOrderConfirmationEnabled: Boolean
        get() = flag("confirm_orders", true)
        set(value) = putFlag("confirm_orders", value)

    /**
     * Read-only here, from the hedge_mode key, and false when unset.
     */
    val isPriceProtectionEnabled: Boolean get() = flag("hedge_mode")

    /**
     * Write-only here: stop_loss, trailing_enabled and auto_close have no getters in this class.
     */
    fun setStopLoss(selected: Boolean) = putFlag("stop_loss", selected)
    fun setTakeProfit(selected: Boolean) = putFlag("trailing_enabled", selected)
    fun setAutoClose(selected: Boolean) = putFlag("auto_close", selected)

    /** Set while an order is being edited, so its stream events are not taken for new orders. */
    var isPriceAlertsEnabled: Boolean = false

    /** Whether the book is loaded and followed for the screen. */
    var isOrderBookEnabled: Boolean = true

    var isFormExpanded: Boolean
        get() = flag("form_expanded")
        set(value) = putFlag("form_expanded", value)

    /** The form's scalping mode; like the form's, it starts off with each run of the app. */
    var isScalpingMode: Boolean = false

    var isTipShown: Boolean
        get() = flag("tip_shown")
        set(value) = putFlag("tip_shown", value)

    var isPriceConfirmationRequired: Boolean
        get() = flag("price_confirmation", true)
        set(value) = putFlag("price_confirmation", value)

    fun setTradeFilter(type: String) = text("trade_filter", type)
    /**
     * Empty text when no filter was saved; isOrderFilter is true only for a non-empty filter.
     */
    val tradeFilter: String get() = text("trade_filter") ?: ""
    fun setOrderFilter(type: String) = text("order_filter", type)
    val orderFilter: String get() = text("order_filter") ?: ""
    val isOrderFilter: Boolean get() = orderFilter.isNotEmpty()

    /**
     * Kept in memory and null until first set. setSelectionMode and setDisplayMode take different
     * JVM names because the private setters already use theirs.
     */
    var selectionMode: TradingConstants.SelectionMode? = null
        private set

    @JvmName("changeSelectionMode")
    fun setSelectionMode(value: TradingConstants.SelectionMode) {
        selectionMode = value
    }

    var displayMode: TradingConstants.DisplayMode? = null
        private set

    @JvmName("changeDisplayMode")
    fun setDisplayMode(value: TradingConstants.DisplayMode) {
        displayMode = value
    }

    /**
     * Built anew on each read, and every preference key starting with sc_ counts as a parameter
     * named by what follows the three-letter prefix. For example, setScalpingParam(type, 0.5)
     * stores "0.5" under "sc_" + type.name, and it is read back as "0.5". A suffix that is not a
     * constant name makes valueOf throw.
     */
    val scalpingParamsItem: KTScalpingParamsItem
        get() = KTScalpingParamsItem().also { item -> item.scalpingModeOn = isScalpingMode; prefs.all.forEach { (key, value) -> if (key.startsWith("sc_")) item.setParamValue(KTScalpingParamType.valueOf(key.substring(3)), value.toString()) } }

    /**
     * Any value is stored as its toString text, which is what scalpingParamsItem reads back.
     */
    fun setScalpingParam(type: KTScalpingParamType, value: Any) = text("sc_" + type.name, value.toString())
    // endregion
}
