/*
 * Keeps two realtime websocket streams to the exchange. One is an authenticated user stream
 * carrying order, margin, position, transact and wallet topics. The other is a public market
 * stream for one instrument's ticker, order book, one-minute bars and trades. Incoming JSON frames
 * are split by their table and action fields, read with Gson into the app's generic KT items, and
 * pushed to the registered MarketListener and TradingObserver lists. Order updates are queued
 * instead of being delivered directly: a 200 ms timer removes one per tick under the instance lock
 * and routes it by status on coroutines. Lifecycle and network callbacks registered at
 * construction close and reopen the streams, and currentInfoItem decides which market they serve.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository

import com.appunite.websocket.rx.RxWebSockets
import com.appunite.websocket.rx.messages.RxEventConnected
import com.appunite.websocket.rx.messages.RxEventDisconnected
import com.appunite.websocket.rx.messages.RxEventStringMessage
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSInstrumentUpdateResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSKLineUpdateResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSMarginUpdateResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSOrderBookUpdateResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSOrderUpdateResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSPositionUpdateResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSTradeUpdateResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlineItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradeValueItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookEntryItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoEntryItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderStatus
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSubType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTimeInForceType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTriggerType
import http.HttpClientFactory
import observer.ChangeNotifier
import listeners.MarketListener
import listeners.TradingObserver
import network.NetworkMonitor
import app.settings.AppSettings
import app.util.ContractCalculator
import app.util.FeatureFlags
import app.util.PriceCache
import app.util.TradingConstants
import util.Utils
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale
import java.util.Queue
import java.util.Timer
import java.util.TimerTask
import java.util.TreeMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONArray
import org.json.JSONObject
import rx.Subscription

/**
 * Uses TradingRepository only to read the API key and secret that sign the user stream; the other
 * collaborators are reached through static or getInstance calls.
 */
class WebSocketRepository(private val apiRepository: TradingRepository) {

    /**
     * Receives the market chosen by switchInfoItem, once per switch and only for non-null items.
     */
    interface InfoItemListener {
        fun onInfoItem(infoItem: ExchangeInfoItem)
    }

    /**
     * Holds only the market stream's client; shutdownHttpClient tears it down before a new market
     * stream is built and after that stream ends, and the user stream's client is not kept.
     */
    private var httpClient: OkHttpClient? = null
    /**
     * Holds the user stream's sender, set on its connect event; marketPingTimer pings it and
     * closeUserStream clears it.
     */
    private var marketSocket: WebSocket? = null
    private var marketSubscription: Subscription? = null
    /**
     * Holds the market stream's sender, set on its connect event; userPingTimer pings it,
     * sendSubscribe and sendUnsubscribe write to it, and isSocketOpen reports whether it is
     * non-null.
     */
    private var userSocket: WebSocket? = null
    private var userSubscription: Subscription? = null
    /**
     * Written only by notifyUserConnection and reset; isUserConnected returns it whatever trading
     * mode is asked for.
     */
    private var userConnected = false
    private var marketConnected = false
    private var setMarketConnected = false
    /**
     * Market the repository serves: it picks the symbols on foreground or network return, the
     * conversion factor for order book sizes, and which position updates are forwarded.
     */
    private var currentInfoItem: ExchangeInfoItem? = null
    private var userPingTimer: Timer? = null
    private var marketPingTimer: Timer? = null
    /**
     * Holds the time of the last order book frame let through; together with orderBookThrottleMs
     * it passes at most one frame per second.
     */
    private var lastOrderBookTime = 0L
    private var lastProcessTime = 0L

    /**
     * Topic prefixes are joined with the upper-cased symbol in the market stream's subscribe
     * query, e.g. instrument: plus XYZUSD gives instrument:XYZUSD.
     */
    private val instrumentPrefix = "instrument:"
    private val tradePrefix = "trade:"
    private val orderBookPrefix = "orderBook10:"
    private val depthSuffix10 = "@depth10@500ms"
    /**
     * Appended to the lower-cased symbol in the SUBSCRIBE and UNSUBSCRIBE frames, so symbol XYZUSD
     * becomes xyzusd@depth.
     */
    private val depthSuffix = "@depth"
    private val klinePrefix = "tradeBin1m:"
    private val markPriceSuffix = "@markPrice@1s"
    private val bookTickerSuffix = "@bookTicker"
    private val cacheTimeoutMs = 900_000L
    internal val tradeThrottleMs = 250L
    internal val reconnectDelayMs = 500L
    internal val retryDelayMs = 1000L
    /**
     * Sets the drain timer's period: at one item per 200 ms tick, at most five order updates reach
     * observers per second.
     */
    private val watchdogPeriodMs = 200L
    private val reconnectTimeoutMs = 1000L

    /**
     * Holds the market stream's observers; addMarketListener refuses duplicates, and removing the
     * last one drops the market stream.
     */
    private val marketListeners = mutableListOf<MarketListener>()
    /**
     * Holds the user stream's observers, who also receive the drained order updates; the list is
     * iterated from socket callback and coroutine threads.
     */
    internal val userListeners = mutableListOf<TradingObserver>()
    /**
     * FIFO of parsed order updates, filled through enqueuePendingOrder and drained one item per
     * watchdog tick; both ends run under the instance lock.
     */
    internal val pendingOrders: Queue<KTOrderDetailItem> = LinkedList()
    /**
     * Holds client order ids registered via addClientOrderId. An incoming order whose id is listed
     * counts as this app's own placement, and the id is removed on its first OPEN confirmation.
     */
    private val clientOrderIds = mutableListOf<String>()
    private val infoItemListeners = mutableListOf<InfoItemListener>()
    /**
     * Utils gives the timezone offset in seconds; it is scaled to ms and added to every parsed
     * exchange timestamp, e.g. 3600 s shifts times by 3,600,000 ms.
     */
    private val gmtOffsetMs = Utils.getTimezoneOffSetSeconds() * 1000
    /**
     * The Z is a quoted literal, so parsing uses the formatter's default timezone before
     * gmtOffsetMs is added; this single instance serves every date parse in the class.
     */
    private val mDateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    private val pendingOrderLimit = 1000
    private val userOrderLimit = 1000
    private val marketListenerLimit = 1000
    /**
     * Minimum gap in ms between order book frames passed on, e.g. a frame arriving 400 ms after
     * the last accepted one is dropped.
     */
    private val orderBookThrottleMs = 1000
    private val positionLimit = 1000
    private val balanceLimit = 1000
    /**
     * While true the watchdog skips draining, so order updates stay queued until
     * setSuspended(false).
     */
    internal var suspended = false

    /**
     * Starts the drain timer and registers the lifecycle and network callbacks. Neither stream
     * opens until connectUserStream, switchInfoItem, addMarketListener or a foreground event
     * starts it.
     */
    init {
        startWatchdog()
        registerLifecycleCallbacks()
        registerNetworkCallback()
    }

    /**
     * Opens the authenticated user stream. It first reports the connection as false, so without
     * both key and secret it returns after that report. The handshake carries api-expires, api-key
     * and api-signature headers, and each call builds a fresh client and overwrites
     * userSubscription.
     */
    fun connectUserStream() {
        markDisconnected()
        val isTestnet = AppSettings.getInstance().isTestnet
        val streamUrl =
            (if (isTestnet) "wss://ws.testnet.bitmex.com/realtime?subscribe=" else "wss://ws.bitmex.com/realtime?subscribe=") +
                    "order,margin,position,transact,wallet"

        val credentials = apiRepository.getApiCredentials("EXCHANGE")
        if (!credentials.hasKeyAndSecret()) return

        // Sets the expiry to the current time in whole seconds plus 100, e.g. a clock at 5,000,000
        // ms gives 5000 + 100 = "5100".
        val expires = ((System.currentTimeMillis() / 1000) + 100).toString()
        // Signs the verb, path and expiry joined with no separators, as in GET/realtime5100, with
        // the API secret as the HMAC key.
        val signature = signHmac("GET/realtime$expires", credentials.apiSecret)

        val request = Request.Builder()
            .get()
            .url(streamUrl)
            .header("api-expires", expires)
            .header("api-key", credentials.apiKey)
            .header("api-signature", signature)
            .build()

        // The client is local to this call, so shutdownHttpClient, which works only on the stored
        // httpClient, never touches it.
        val client = HttpClientFactory.builder().build()
        val rxSocket = RxWebSockets(client, request)

        userSubscription = rxSocket.webSocketObservable().subscribe(
            { rxEvent ->
                when (rxEvent) {
                    is RxEventConnected -> {
                        // The connected sender of this stream is stored in marketSocket, the field
                        // that marketPingTimer pings.
                        marketSocket = rxEvent.sender()
                        notifyUserConnection(connected = true)
                        startMarketPing()
                    }

                    is RxEventStringMessage -> {
                        // Swallowing failures per frame keeps an exception out of the Rx onNext,
                        // so one bad frame does not end the subscription.
                        try {
                            processUserWSMessage(rxEvent.message())
                        } catch (_: Exception) {
                        }
                    }

                    is RxEventDisconnected -> {
                        // Observers see false and pinging stops; shouldReconnect returns false, so
                        // no reconnect is started here.
                        notifyUserConnection(connected = false)
                        cancelMarketPingTimer()
                        if (shouldReconnect()) connectUserStreamAsync()
                    }

                    else -> Unit
                }
            },
            { _ ->
                notifyUserConnection(connected = false)
                // An Rx error ends the subscription; this path only reports the state, and
                // reconnects only if shouldReconnect allows.
                if (shouldReconnect()) connectUserStreamAsync()
            }
        )
    }

    /**
     * Returns the HMAC-SHA256 of s, keyed by the UTF-8 bytes of key and rendered by
     * OrdersRepository.toHexString; any exception yields an empty string, which then goes out as
     * the signature header.
     */
    fun signHmac(s: String, key: String): String {
        return try {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256"))
            val digest = mac.doFinal(s.toByteArray(Charsets.UTF_8))
            OrdersRepository.toHexString(digest)
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Only unsubscribes and clears the flag. marketSubscription stays non-null, and the
     * network-restored and disconnect handlers read that as meaning a market stream is still
     * wanted.
     */
    fun unsubscribeMarketStream() {
        marketSubscription?.unsubscribe()
        marketConnected = false
    }

    /**
     * Marks the market stream as no longer wanted. Nulling marketSubscription stops the
     * network-restore and disconnect paths from restarting it, and nulling userSocket makes
     * isSocketOpen false.
     */
    private fun resetSubscriptions(infoItem: ExchangeInfoItem?) {
        infoItem?.let { onInfoItemAttached(it) }
        unsubscribeMarketStream()
        marketSubscription = null
        userSocket = null
    }

    /**
     * Unsubscribes asynchronously, cancels marketPingTimer, which pings the user stream, and
     * forgets its sender; userConnected is left as is and is reset by callers such as reset.
     */
    fun closeUserStream() {
        unsubscribeUserStream()
        cancelMarketPingTimer()
        marketSocket = null
    }

    private fun cancelUserPingTimer() {
        userPingTimer?.cancel()
        userPingTimer = null
    }

    private fun cancelMarketPingTimer() {
        marketPingTimer?.cancel()
        marketPingTimer = null
    }

    fun markDisconnected() {
        notifyUserConnection(connected = false)
    }

    /**
     * A null socket drops the message silently, so pings and subscribe frames sent before connect
     * or after a reset are lost.
     */
    private fun sendMessage(socket: WebSocket?, message: String) {
        socket?.send(message)
    }

    /**
     * Turns price and amount into a notional total according to the contract kind. Spot and linear
     * futures give price × amount, quanto futures give amount × contractValue(price), inverse
     * futures return the amount unchanged, and a null item gives 0.0; e.g. spot price 20 with
     * amount 3 gives 60.
     */
    fun computeTotalValue(infoItem: ExchangeInfoItem?, price: Double, amount: Double): Double {
        var total = amount
        when {
            infoItem != null -> {
                if (infoItem.isFuturesMode) {
                    if (!infoItem.isInverse) {
                        total = if (infoItem.isQuanto) {
                            Utils.getMultipliedValue(total, ContractCalculator.contractValue(infoItem, price))
                        } else {
                            Utils.getMultipliedValue(price, total)
                        }
                    }
                } else {
                    total = Utils.getMultipliedValue(price, total)
                }
            }

            else -> total = 0.0
        }
        return total
    }

    /**
     * Ignores null and already registered listeners.
     */
    fun addInfoItemListener(listener: InfoItemListener?) {
        if (listener != null && !infoItemListeners.contains(listener)) infoItemListeners.add(listener)
    }

    /**
     * Sends the depth SUBSCRIBE for the current item on the market stream's sender; if that socket
     * is not open, the frame is dropped and not sent again later.
     */
    fun enableSubscription() {
        setMarketConnected = true
        currentInfoItem?.let { sendSubscribe(it) }
    }

    fun disableSubscription() {
        setMarketConnected = false
        currentInfoItem?.let { sendUnsubscribe(it) }
    }

    /**
     * Divides a quantity by underlyingToPositionMultiplier for spot items and linear non-quanto
     * futures, e.g. 5000 with multiplier 100 becomes 50. Inverse or quanto futures, a null item or
     * a non-positive multiplier leave it unchanged, and buildOrderBook passes 1.0 to get the
     * per-unit factor.
     */
    fun convertQuantity(infoItem: ExchangeInfoItem?, quantity: Double): Double {
        var value = quantity
        when {
            infoItem != null -> {
                if (infoItem.isFuturesMode) {
                    if (!infoItem.isInverse && !infoItem.isQuanto) {
                        val multiplier = infoItem.underlyingToPositionMultiplier
                        if (multiplier > 0.0) value = Utils.getDividedValue(value, multiplier)
                    }
                } else {
                    val multiplier = infoItem.underlyingToPositionMultiplier
                    if (multiplier > 0.0) value = Utils.getDividedValue(value, multiplier)
                }
            }
        }
        return value
    }

    /**
     * Ties both streams to app visibility. Going to background closes the user stream and marks
     * the market stream unwanted; coming back reconnects the user stream and reopens the market
     * stream for currentInfoItem.
     */
    fun registerLifecycleCallbacks() {
        ChangeNotifier.addCallback(object : ChangeNotifier.ChangeCallback {
            override fun onForeground() {
                reconnectUserStream()
                // applyInfoItem does nothing when no market is selected.
                applyInfoItem(currentInfoItem)
            }

            override fun onBackground() {
                closeUserStream()
                resetSubscriptions(currentInfoItem)
            }
        })
    }

    /**
     * Losing the network unsubscribes but keeps marketSubscription set, so onNetworkRestored can
     * tell the stream was wanted and reopen it; after resetSubscriptions it stays closed, and the
     * user stream is not touched here.
     */
    fun registerNetworkCallback() {
        NetworkMonitor.getInstance().addListener(object : NetworkMonitor.NetworkListener {
            override fun onNetworkLost() {
                unsubscribeMarketStream()
            }

            override fun onNetworkRestored() {
                if (marketSubscription != null) {
                    currentInfoItem?.let { startMarketsUpdateWebSocket(it) }
                }
            }

            override fun onNetworkAvailable() = Unit
        })
    }

    /**
     * Timer.schedule with a period runs at fixed delay, so a slow drain pushes later ticks back
     * instead of bunching them; the timer is not kept in a field, and nothing in this class
     * cancels it.
     */
    fun startWatchdog() {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (!suspended) processPendingOrders()
            }
        }, 0L, watchdogPeriodMs)
    }

    fun isMarketConnected(): Boolean = marketConnected

    /**
     * tradingMode is not consulted: one flag covers both modes, since notifyUserConnection reports
     * both together.
     */
    fun isUserConnected(tradingMode: String): Boolean = userConnected

    /**
     * Takes exactly one queued update per call and routes it by status. OPEN items flagged as
     * account updates go to OrderUpdateNotifier, and OPEN items with a registered client id become
     * confirmations; other OPEN items are discarded. Listener work runs on Dispatchers.Default
     * coroutines, so the lock covers only the dequeue and routing.
     */
    @Synchronized
    fun processPendingOrders() {
        if (!pendingOrders.isEmpty()) {
            try {
                val now = System.currentTimeMillis()
                lastProcessTime = now
                val orderItem = pendingOrders.remove()
                when (orderItem.status.type) {
                    TradingConstants.OrderStatusDetailed.OPEN -> {
                        if (orderItem.isOrderUpdate) {
                            CoroutineScope(Dispatchers.Default).launch {
                                OrderUpdateNotifier(orderItem, this@WebSocketRepository)()
                            }
                        } else if (clientOrderIds.contains(orderItem.clientOrderId)) {
                            // Removing the id means an OPEN update of this order parsed after this
                            // point is flagged as an account update, not a second confirmation.
                            clientOrderIds.remove(orderItem.clientOrderId)
                            CoroutineScope(Dispatchers.Default).launch {
                                userListeners.forEach { listener -> listener.onOrderConfirmed(orderItem) }
                            }
                        }
                    }

                    // Partial fills go straight to every user listener, with no notifier in
                    // between.
                    TradingConstants.OrderStatusDetailed.PARTIALLY_FILLED -> {
                        CoroutineScope(Dispatchers.Default).launch {
                            userListeners.forEach { listener -> listener.onOrderPartiallyFilled(orderItem) }
                        }
                    }

                    TradingConstants.OrderStatusDetailed.FILLED -> {
                        CoroutineScope(Dispatchers.Default).launch {
                            OrderFillNotifier(orderItem, this@WebSocketRepository)()
                        }
                    }

                    // The three closing statuses share one path through OrderCloseNotifier.
                    TradingConstants.OrderStatusDetailed.EXPIRED,
                    TradingConstants.OrderStatusDetailed.CANCELED,
                    TradingConstants.OrderStatusDetailed.REJECTED -> {
                        CoroutineScope(Dispatchers.Default).launch {
                            OrderCloseNotifier(orderItem, this@WebSocketRepository)()
                        }
                    }

                    else -> Unit
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs connectUserStream on Dispatchers.Default so signing and socket setup leave the caller's
     * thread; each call opens a separate stream.
     */
    fun connectUserStreamAsync() {
        CoroutineScope(Dispatchers.Default).launch {
            connectUserStream()
        }
    }

    /**
     * userSubscription keeps referring to the old subscription after this call; only the
     * unsubscribe is deferred to a coroutine.
     */
    fun unsubscribeUserStream() {
        // The stream open now: one connected meanwhile stays.
        val subscription = userSubscription
        CoroutineScope(Dispatchers.Default).launch {
            subscription?.unsubscribe()
        }
    }

    /**
     * "pong" answers the 5 s pings and is skipped. Margin updates wait reconnectTimeoutMs (1000
     * ms) and then process every element, as do order updates. Position updates read only element
     * 0. Any parse failure drops the whole message.
     */
    fun processUserWSMessage(response: String) {
        try {
            if (response == "pong") return
            val json = JSONObject(response)
            // A missing table or action becomes an empty string that matches no branch, so frames
            // without them fall through unhandled.
            val table = if (json.has("table")) json.get("table") as String else ""
            val action = if (json.has("action")) json.get("action") as String else ""
            if (json.has("data")) {
                val dataArray = json.getJSONArray("data")
                if (dataArray.length() > 0) {
                    if (table == "margin" && action == "update") {
                        CoroutineScope(Dispatchers.Default).launch {
                            delay(reconnectTimeoutMs)
                            for (i in 0 until dataArray.length()) {
                                val type: Type = MarginUpdateTypeToken().type
                                val updateResponse: BMXWSMarginUpdateResponse = Gson().fromJson(dataArray[i].toString(), type)
                                // Only elements carrying availableMargin become balance items;
                                // others are skipped silently.
                                if (updateResponse.hasAvailableMargin()) {
                                    val balanceItem = buildMarketBalance(updateResponse)
                                    userListeners.forEach { listener -> listener.onMarketBalance(balanceItem) }
                                }
                            }
                        }
                    } else if (table == "position" && action == "update") {
                        val element = dataArray[0]
                        val type: Type = PositionUpdateTypeToken().type
                        val obj: BMXWSPositionUpdateResponse? = Gson().fromJson(element.toString(), type)
                        if (obj != null) {
                            val symbol = obj.symbol
                            // Updates for any symbol other than the selected market are dropped,
                            // as are all updates while no market is selected.
                            if (symbol == currentInfoItem?.symbol) {
                                // A frame carrying leverage is treated as an account setting: only
                                // the leverage string reaches onPositionAccount, and the position
                                // fields in that frame are not reported.
                                if (obj.hasLeverage()) {
                                    extractPositionAccount(obj)?.let { account ->
                                        userListeners.forEach { it.onPositionAccount(account) }
                                    }
                                } else {
                                    // A position update without avgEntryPrice is reported as
                                    // closed.
                                    val closed = !obj.hasAvgEntryPrice()
                                    // parsePosition throws when the symbol has no futures info
                                    // item, and the outer catch then drops the whole frame.
                                    val positionInfo = parsePosition(obj)
                                    userListeners.forEach { listener ->
                                        listener.onPositionUpdated(positionInfo, closed)
                                    }
                                }
                            }
                        }
                    } else if (table == "order" && (action == "insert" || action == "delete" || action == "update")) {
                        for (i in 0 until dataArray.length()) {
                            val element = dataArray[i]
                            val type: Type = OrderUpdateTypeToken().type
                            val obj: BMXWSOrderUpdateResponse? = Gson().fromJson(element.toString(), type)
                            if (obj != null) {
                                // parseOrder returns null for symbols without an info item, so
                                // those orders never reach the queue.
                                parseOrder(obj)?.let {
                                    // An open order this client did not just place (another client's, or one
                                    // changed) is an update of the account's orders.
                                    synchronized(this@WebSocketRepository) {
                                        it.isOrderUpdate = !clientOrderIds.contains(it.clientOrderId)
                                        enqueuePendingOrder(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Shuts the dispatcher's executor, evicts pooled connections and closes the cache of the
     * stored market client, ignoring errors; httpClient is not nulled, so a later call repeats
     * this on the same client.
     */
    fun shutdownHttpClient() {
        val client = httpClient
        if (client != null) {
            try {
                client.dispatcher.executorService.shutdown()
                client.connectionPool.evictAll()
                client.cache?.close()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Full teardown of both streams: listeners cleared, market stream marked unwanted, user stream
     * closed, both ping timers stopped and the selected market forgotten. Info item listeners,
     * queued orders and registered client ids remain.
     */
    fun reset() {
        marketListeners.clear()
        userListeners.clear()
        resetSubscriptions(currentInfoItem)
        marketConnected = false
        closeUserStream()
        userConnected = false
        currentInfoItem = null
        userPingTimer?.cancel()
        userPingTimer = null
        marketPingTimer?.cancel()
        marketPingTimer = null
        setMarketConnected = false
    }

    /**
     * Drops only the user-side observers and the user stream; the market stream and
     * marketListeners keep running.
     */
    fun resetUserStream() {
        userListeners.clear()
        closeUserStream()
        userConnected = false
        marketPingTimer?.cancel()
        marketPingTimer = null
    }

    /**
     * Builds a frame like {"method":"SUBSCRIBE","params":["xyzusd@depth"],"id":1} and sends it on
     * userSocket, which holds the market stream's sender.
     */
    fun sendSubscribe(infoItem: ExchangeInfoItem) {
        val symbol = infoItem.symbol.lowercase(Locale.ROOT)
        val subscriptionObject = JSONObject()
        val params = JSONArray()
        params.put(symbol + depthSuffix)
        subscriptionObject.put("method", "SUBSCRIBE")
        subscriptionObject.put("params", params)
        subscriptionObject.put("id", 1)
        sendMessage(userSocket, subscriptionObject.toString())
    }

    /**
     * Same frame as sendSubscribe, with method UNSUBSCRIBE and the same fixed id 1.
     */
    fun sendUnsubscribe(infoItem: ExchangeInfoItem) {
        val symbol = infoItem.symbol.lowercase(Locale.ROOT)
        val subscriptionObject = JSONObject()
        val params = JSONArray()
        params.put(symbol + depthSuffix)
        subscriptionObject.put("method", "UNSUBSCRIBE")
        subscriptionObject.put("params", params)
        subscriptionObject.put("id", 1)
        sendMessage(userSocket, subscriptionObject.toString())
    }

    // Hook called for a market before its stream is dropped; nothing to do here.
    fun onInfoItemAttached(@Suppress("UNUSED_PARAMETER") infoItem: ExchangeInfoItem) = Unit

    // Automatic reconnection of the user stream is turned off.
    fun shouldReconnect(): Boolean = false

    /**
     * Opens the public stream for one market and dispatches its frames. It unsubscribes any
     * earlier market subscription and shuts down the stored client, then stores the new client and
     * subscription. The infoItem argument, not currentInfoItem, drives symbol filtering, and the
     * disconnect and error paths reopen with that same item.
     */
    fun startMarketsUpdateWebSocket(infoItem: ExchangeInfoItem) {
        unsubscribeMarketStream()
        val isTestnet = AppSettings.getInstance().isTestnet
        val mainSymbol = infoItem.symbol.uppercase(Locale.ROOT)
        val quoteSymbol = infoItem.getFiatQuoteSymbol()?.uppercase(Locale.ROOT)
        val baseSymbol = infoItem.getFiatExchangeSymbol()?.uppercase(Locale.ROOT)
        // Subscribes instrument, orderBook10, tradeBin1m and trade for the upper-cased main
        // symbol. Quote and base symbols get an extra instrument topic only when they are
        // non-empty and differ from the main symbol.
        var streamUrl =
            (if (isTestnet) "wss://ws.testnet.bitmex.com/realtime?subscribe=" else "wss://ws.bitmex.com/realtime?subscribe=") +
                    instrumentPrefix + mainSymbol +
                    "," + orderBookPrefix + mainSymbol +
                    "," + klinePrefix + mainSymbol +
                    "," + tradePrefix + mainSymbol
        // E.g. main XYZUSD with quote symbol ABCUSD appends ",instrument:ABCUSD" to the query.
        streamUrl = if (!quoteSymbol.isNullOrEmpty() && mainSymbol != quoteSymbol) "$streamUrl,$instrumentPrefix$quoteSymbol" else streamUrl
        streamUrl = if (!baseSymbol.isNullOrEmpty() && mainSymbol != baseSymbol) "$streamUrl,$instrumentPrefix$baseSymbol" else streamUrl
        shutdownHttpClient()
        (System.currentTimeMillis() / 1000 + 100).toString()

        val request = Request.Builder()
            .get()
            .url(streamUrl)

            .build()
        val client = HttpClientFactory.builder().build()
        // Stored so the next shutdownHttpClient call, on restart or disconnect, releases this
        // client.
        httpClient = client
        val rxSocket = RxWebSockets(client, request)
        marketSubscription = rxSocket.webSocketObservable().subscribe(
            { rxEvent ->
                when (rxEvent) {
                    is RxEventConnected -> {
                        // This stream's sender goes into userSocket, which startUserPing pings,
                        // sendSubscribe writes to and isSocketOpen reads.
                        userSocket = rxEvent.sender()
                        marketConnected = true
                        notifyMarketListeners(connected = true)
                        startUserPing()
                    }

                    is RxEventStringMessage -> {
                        try {
                            val message = rxEvent.message()
                            // return@subscribe leaves only this frame's handler; the subscription
                            // keeps running.
                            if (message == "pong") return@subscribe
                            val json = JSONObject(message)
                            val table = if (json.has("table")) json.get("table") as String else ""
                            val action = if (json.has("action")) json.get("action") as String else ""
                            if (json.has("data")) {
                                val dataArray = json.getJSONArray("data")
                                if (dataArray.length() > 0) {
                                    // Every market table uses only the first element of data.
                                    val element = dataArray[0]
                                    if (table == "instrument" && action == "update") {
                                        val type: Type = InstrumentUpdateTypeToken().type
                                        val obj: BMXWSInstrumentUpdateResponse? = Gson().fromJson(element.toString(), type)
                                        if (obj != null) {
                                            // parseTicker24h writes the last price into PriceCache
                                            // before any symbol check, so tickers for quote and
                                            // exchange symbols are cached too.
                                            val ticker = parseTicker24h(obj, infoItem.tradingMode)
                                            val symbolName = ticker.symbol
                                            // One ticker can reach several listener methods when
                                            // its symbol equals more than one of the main, quote
                                            // and exchange symbols.
                                            if (obj.hasAnyPrice(infoItem.symbol)) {
                                                if (symbolName.equals(infoItem.symbol, ignoreCase = true)) {
                                                    marketListeners.forEach { listener -> listener.onSymbolTicker(ticker) }
                                                }
                                                if (symbolName.equals(infoItem.getFiatQuoteSymbol(), ignoreCase = true)) {
                                                    marketListeners.forEach { listener -> listener.onPrimaryTicker(ticker) }
                                                }
                                                if (symbolName.equals(infoItem.getFiatExchangeSymbol(), ignoreCase = true)) {
                                                    marketListeners.forEach { listener -> listener.onSecondaryTicker(ticker) }
                                                }
                                            }
                                            if (obj.matchesSymbolWithPrice(infoItem.symbol)) {
                                                val markInfo = buildMarkInfo(obj)
                                                marketListeners.forEach { listener -> listener.onMarkInfo(markInfo) }
                                            }
                                        }
                                    } else if (table == "tradeBin1m" && action == "insert") {
                                        val type: Type = KLineUpdateTypeToken().type
                                        val obj: BMXWSKLineUpdateResponse? = Gson().fromJson(element.toString(), type)
                                        if (obj != null && obj.symbol.equals(infoItem.symbol, ignoreCase = true)) {
                                            // Trading mode is fixed to FUTURES here; parseKline
                                            // sets the item's first field to 0.
                                            val klineItem = parseKline(obj, "FUTURES")
                                            marketListeners.forEach { listener -> listener.onKline(klineItem) }
                                        }
                                    } else if (table == "trade" && action == "insert") {
                                        val type: Type = TradeUpdateTypeToken().type
                                        val obj: BMXWSTradeUpdateResponse? = Gson().fromJson(element.toString(), type)
                                        if (obj != null && obj.getSymbol().equals(infoItem.symbol, ignoreCase = true)) {
                                            val lastTrade = buildLastTradeItem(obj, infoItem.tradingMode)
                                            marketListeners.forEach { listener -> listener.onLastTrade(lastTrade) }
                                        }
                                    } else if (table == "orderBook10" && (action == "partial" || action == "update")) {
                                        val now = System.currentTimeMillis()
                                        // The throttle stamps lastOrderBookTime before the symbol
                                        // check. E.g. frames at 0, 600 and 1100 ms relative to the
                                        // first: the first and third pass, since 1100 − 0 ≥ 1000.
                                        if (now - lastOrderBookTime < orderBookThrottleMs) return@subscribe
                                        lastOrderBookTime = now
                                        // receivedSymbol is the subscribed main symbol, not a
                                        // field of the frame, so this compares infoItem's symbol
                                        // with its own upper-cased form and matches on every
                                        // frame.
                                        val receivedSymbol = mainSymbol
                                        if (receivedSymbol.equals(infoItem.symbol, ignoreCase = true)) {
                                            val type: Type = OrderBookUpdateTypeToken().type
                                            val updateResponse: BMXWSOrderBookUpdateResponse = Gson().fromJson(element.toString(), type)
                                            val orderBook = buildOrderBook(updateResponse)
                                            marketListeners.forEach { listener ->
                                                listener.onOrderBook(orderBook)
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (_: Exception) {
                        }
                    }

                    is RxEventDisconnected -> {
                        // marketSubscription stays set after this unsubscribe, so the reopen below
                        // runs unless resetSubscriptions cleared it. The reopen happens
                        // synchronously inside this callback.
                        marketConnected = false
                        notifyMarketListeners(connected = false)
                        marketSubscription?.unsubscribe()
                        cancelUserPingTimer()
                        shutdownHttpClient()
                        if (FeatureFlags.isReconnectEnabled()) {
                            if (marketSubscription != null) {
                                startMarketsUpdateWebSocket(infoItem)
                            }
                        }
                    }

                    else -> Unit
                }
            },
            { _ ->
                marketConnected = false
                // The error path does the same but leaves userPingTimer running, and reopens under
                // the same flag and subscription checks.
                notifyMarketListeners(connected = false)
                shutdownHttpClient()
                if (FeatureFlags.isReconnectEnabled()) {
                    if (marketSubscription != null) {
                        startMarketsUpdateWebSocket(infoItem)
                    }
                }
            }
        )
    }

    fun reconnectUserStream() {
        connectUserStreamAsync()
    }

    /**
     * Cancels any earlier timer first so reconnects do not stack pingers, then sends the text ping
     * every 5 s from connect.
     */
    private fun startUserPing() {
        cancelUserPingTimer()
        userPingTimer = Timer()
        userPingTimer?.schedule(object : TimerTask() {
            override fun run() {
                sendMessage(userSocket, "ping")
            }
        }, 0L, 5000L)
    }

    /**
     * Replaces marketPingTimer without cancelling a previous one; cancelMarketPingTimer runs on
     * user disconnect and in closeUserStream.
     */
    private fun startMarketPing() {
        marketPingTimer = Timer()
        marketPingTimer?.schedule(object : TimerTask() {
            override fun run() {
                sendMessage(marketSocket, "ping")
            }
        }, 0L, 5000L)
    }

    private fun applyInfoItem(infoItem: ExchangeInfoItem?) {
        if (infoItem != null) startMarketsUpdateWebSocket(infoItem)
    }

    /**
     * Reopens the market stream only when one is open; otherwise it just records the item, and the
     * stream opens later via addMarketListener or foreground. The new item is passed directly
     * because currentInfoItem is updated only after the reopen.
     */
    fun switchInfoItem(infoItem: ExchangeInfoItem?) {
        if (isSocketOpen()) {
            resetSubscriptions(currentInfoItem)
            applyInfoItem(infoItem)
        }
        currentInfoItem = infoItem
        notifyInfoItemListeners(infoItem)
    }

    /**
     * Must run before the exchange echoes the order, since processUserWSMessage decides at parse
     * time whether an order is this client's; both take the instance lock.
     */
    @Synchronized
    fun addClientOrderId(clientOrderId: String) {
        clientOrderIds.add(clientOrderId)
    }

    /**
     * Starts the market stream for currentInfoItem when no stream is open, even if the listener is
     * already registered.
     */
    fun addMarketListener(callback: MarketListener) {
        if (!isSocketOpen()) applyInfoItem(currentInfoItem)
        if (!marketListeners.contains(callback)) marketListeners.add(callback)
    }

    /**
     * Shares the instance lock with processPendingOrders, so adding never overlaps a removal on
     * the LinkedList.
     */
    @Synchronized
    fun enqueuePendingOrder(item: KTOrderDetailItem) {
        pendingOrders.add(item)
    }

    fun addUserListener(callback: TradingObserver) {
        if (!userListeners.contains(callback)) userListeners.add(callback)
    }

    fun notifyMarketListeners(connected: Boolean) {
        marketListeners.forEach { listener -> listener.onConnectionChanged(connected) }
    }

    /**
     * When the last listener leaves, the market stream is marked unwanted, so network restore and
     * disconnect no longer reopen it.
     */
    fun removeMarketListener(callback: MarketListener) {
        marketListeners.remove(callback)
        if (marketListeners.isEmpty()) resetSubscriptions(currentInfoItem)
    }

    fun removeUserListener(callback: TradingObserver) {
        userListeners.remove(callback)
    }

    /**
     * Every price field goes through parseDoubleSafe, and the timestamp stays 0 if it does not
     * parse.
     */
    private fun parseKline(response: BMXWSKLineUpdateResponse, tradingMode: String): KTKlineItem {
        val closePrice = Utils.parseDoubleSafe(response.close)
        val openPrice = Utils.parseDoubleSafe(response.open)
        val lowPrice = Utils.parseDoubleSafe(response.low)
        val highPrice = Utils.parseDoubleSafe(response.high)
        val foreignNotional = Utils.parseDoubleSafe(response.foreignNotional)
        val homeNotional = Utils.parseDoubleSafe(response.homeNotional)
        var timestamp = 0L
        try {
            timestamp = mDateFormatter.parse(response.timestamp)!!.time + gmtOffsetMs
        } catch (_: Exception) {
        }
        return KTKlineItem(
            0,
            highPrice,
            lowPrice,
            openPrice,
            closePrice,
            foreignNotional,
            homeNotional,
            timestamp
        )
    }

    /**
     * Caches positive prices per symbol and trading mode as a side effect; a zero or unparsable
     * price is returned but not cached.
     */
    private fun buildLastTradeItem(response: BMXWSTradeUpdateResponse, tradingMode: String): KTLastTradeValueItem {
        val price = Utils.parseDoubleSafe(response.getPrice())
        if (price > 0.0) PriceCache.setPrice(response.getSymbol(), price, tradingMode)
        return KTLastTradeValueItem(price)
    }

    /**
     * Margin figures are scaled by the currency's multiplier rate from OrdersRepository, and total
     * is available plus initial margin. E.g. availableMargin 3000, initMargin 2000 and rate 0.01
     * give available 30 and total 50.
     */
    private fun buildMarketBalance(response: BMXWSMarginUpdateResponse): KTMarketBalanceItem {
        val repository = OrdersRepository.getInstance()
        val currency = response.currency.uppercase(Locale.ROOT)
        val multiplierRate = repository.getMultiplierRate(currency)
        val coinName = CurrenciesRepository.getInstance().getCurrencyName(currency)
        val symbol = currency.lowercase(Locale.ROOT)
        val available = Utils.getMultipliedValue(Utils.parseDoubleSafe(response.availableMargin), multiplierRate)

        val total = Utils.getMultipliedValue(Utils.parseDoubleSafe(response.availableMargin) + Utils.parseDoubleSafe(response.initMargin), multiplierRate)
        return KTMarketBalanceItem(currency, coinName, symbol, total, available)
    }

    /**
     * Each ask and bid entry is a JSON array of price then size, and non-array entries are
     * skipped. Sizes are multiplied by convertQuantity(currentInfoItem, 1.0): multiplier 100 gives
     * factor 0.01, so 5000 becomes 50. TreeMaps keyed by the price text sort lexicographically
     * ("10.5" before "9.5"), and a repeated price keeps the last entry.
     */
    private fun buildOrderBook(response: BMXWSOrderBookUpdateResponse): KTOrderBookItem {
        val asks = TreeMap<String, KTOrderBookEntryItem>()
        val bids = TreeMap<String, KTOrderBookEntryItem>()
        val conversionFactor = convertQuantity(currentInfoItem, 1.0)

        for (entry in response.asks.filterIsInstance<JsonArray>()) {
            val priceKey = entry.get(0).asString
            val price = entry.get(0).asDouble
            val amount = Utils.getMultipliedValue(entry.get(1).asDouble, conversionFactor)
            asks[priceKey] = KTOrderBookEntryItem(price, amount)
        }

        for (entry in response.bids.filterIsInstance<JsonArray>()) {
            val priceKey = entry.get(0).asString
            val price = entry.get(0).asDouble
            val amount = Utils.getMultipliedValue(entry.get(1).asDouble, conversionFactor)
            bids[priceKey] = KTOrderBookEntryItem(price, amount)
        }

        return KTOrderBookItem(asks, bids)
    }

    /**
     * Returns null when the symbol has no info item, which drops the update; a symbol containing
     * an underscore is looked up as EXCHANGE, any other as FUTURES.
     */
    private fun parseOrder(response: BMXWSOrderUpdateResponse): KTOrderDetailItem? {
        val symbol = response.symbol ?: ""
        val type = if (symbol.contains("_")) "EXCHANGE" else "FUTURES"
        val infoItem = OrdersRepository.getInstance().getExchangeInfoItem(symbol, type) ?: return null
        val priceDecimals = infoItem.getAllowedPriceDecimals()
        val orderDetail = KTOrderDetailItem(infoItem)
        orderDetail.orderId = response.orderID ?: ""
        orderDetail.clientOrderId = response.clOrdID ?: ""
        orderDetail.isWorking = response.isWorkingIndicator

        // Unknown statuses fall back to OPEN, so they enter the OPEN routing in
        // processPendingOrders.
        val status = when (response.ordStatus) {
            "New" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.OPEN)
            "Canceled" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.CANCELED)
            "Rejected" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.REJECTED)
            "PartiallyFilled" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.PARTIALLY_FILLED)
            "Filled" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.FILLED)
            else -> KTOrderStatus(TradingConstants.OrderStatusDetailed.OPEN)
        }
        orderDetail.status = status

        var orderTypeItem = KTOrderType(TradingConstants.OrderType.LIMIT)
        var orderSubTypeItem: KTOrderSubType? = null
        var hasPegPrice = false
        val pegType = response.pegPriceType ?: ""

        // Any non-empty pegPriceType marks a trailing stop, overriding ordType below, with
        // sub-type TS_TYPE_OFFSET_AND_PERC.
        if (pegType.isNotEmpty()) {
            hasPegPrice = true
            orderSubTypeItem = KTOrderSubType(TradingConstants.TrailingStopType.TS_TYPE_OFFSET_AND_PERC)
        }

        orderTypeItem = if (hasPegPrice) {
            KTOrderType(TradingConstants.OrderType.TRAILING_STOP)
        } else {
            when (response.ordType) {
                "Stop" -> KTOrderType(TradingConstants.OrderType.STOP_LOSS)
                "StopLimit" -> KTOrderType(TradingConstants.OrderType.STOP_LOSS_LIMIT)
                "Market" -> KTOrderType(TradingConstants.OrderType.MARKET)
                "LimitIfTouched" -> KTOrderType(TradingConstants.OrderType.TAKE_PROFIT_LIMIT)
                "MarketIfTouched" -> KTOrderType(TradingConstants.OrderType.TAKE_PROFIT)
                "Limit" -> KTOrderType(TradingConstants.OrderType.LIMIT)
                else -> KTOrderType(TradingConstants.OrderType.LIMIT)
            }
        }
        orderDetail.orderType = orderTypeItem
        orderDetail.orderSubType = orderSubTypeItem

        // Every side other than the exact string Buy becomes SELL.
        val side = if (response.side == "Buy") KTOrderSide(TradingConstants.OrderSide.BUY) else KTOrderSide(TradingConstants.OrderSide.SELL)
        orderDetail.orderSide = side

        val timeInForce = when (response.timeInForce) {
            "GoodTillCancel" -> KTTimeInForceType(TradingConstants.TimeInForce.GTC)
            "ImmediateOrCancel" -> KTTimeInForceType(TradingConstants.TimeInForce.IOC)
            "FillOrKill" -> KTTimeInForceType(TradingConstants.TimeInForce.FOK)
            else -> null
        }
        orderDetail.timeInForce = timeInForce

        // filledAmount is the converted order quantity minus the converted leaves quantity, e.g.
        // orderQty 500 and leavesQty 200 with multiplier 100 give amount 5 and filled 3.
        val amount = convertQuantity(infoItem, response.orderQty)
        orderDetail.amount = Utils.getStringValue(amount)
        val leavesAmount = convertQuantity(infoItem, response.leavesQty)
        orderDetail.filledAmount = Utils.getStringValue(amount - leavesAmount)
        orderDetail.price = Utils.formatPrice(response.getPrice(), priceDecimals)
        orderDetail.executedPrice = Utils.formatPrice(response.getAvgPx(), priceDecimals)
        orderDetail.stopPrice = Utils.formatPrice(response.getStopPx(), priceDecimals)

        // FILLED orders use the executed average price, others use triggerPrice; either is
        // combined with amountValue through computeTotalValue.
        var total = if (orderDetail.status.type == TradingConstants.OrderStatusDetailed.FILLED) Utils.parseDoubleSafe(orderDetail.executedPrice) else orderDetail.triggerPrice
        total = computeTotalValue(infoItem, total, orderDetail.amountValue)
        orderDetail.total = Utils.formatAmount(total)

        // A parse failure leaves the remaining date fields at their defaults; the finish date is
        // parsed only for filled orders.
        try {
            orderDetail.startDate = Utils.getStringValue(mDateFormatter.parse(response.timestamp)!!.time + gmtOffsetMs)
            if (orderDetail.isFilled()) {
                orderDetail.finishDate = Utils.getStringValue(mDateFormatter.parse(response.getTransactTime())!!.time + gmtOffsetMs)
            }
        } catch (_: Exception) {
        }

        var stopSign = when (orderDetail.orderType.type) {
            TradingConstants.OrderType.STOP_LOSS, TradingConstants.OrderType.STOP_LOSS_LIMIT -> if (orderDetail.isBuy()) ">=" else "<="
            TradingConstants.OrderType.TAKE_PROFIT, TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> if (orderDetail.isBuy()) "<=" else ">="
            else -> ""
        }
        orderDetail.stopSign = stopSign

        stopSign = ""
        // For stop-loss types a buy triggers at >= and a sell at <=, and take-profit types are
        // reversed. Trailing stops take the sign from their sub-type, and any other case gives an
        // empty sign, which replaces the value assigned above.
        when (orderDetail.orderType.type) {
            TradingConstants.OrderType.STOP_LOSS, TradingConstants.OrderType.STOP_LOSS_LIMIT -> {
                stopSign = if (orderDetail.isBuy()) ">=" else "<="
            }
            TradingConstants.OrderType.TAKE_PROFIT, TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                stopSign = if (orderDetail.isBuy()) "<=" else ">="
            }
            TradingConstants.OrderType.TRAILING_STOP -> {
                when (orderDetail.orderSubType?.type) {
                    TradingConstants.TrailingStopType.TS_TYPE_STOP_LOSS, TradingConstants.TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
                        stopSign = if (orderDetail.isBuy()) ">=" else "<="
                    }
                    TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT, TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT -> {
                        stopSign = if (orderDetail.isBuy()) "<=" else ">="
                    }
                    else -> {}
                }
            }
            else -> {}
        }
        orderDetail.stopSign = stopSign

        val execInst = response.getExecInst()
        if (Utils.isNotEmpty(execInst)) {
            // The last price-source token wins, e.g. "MarkPrice,LastPrice" gives LAST; tokens that
            // name no price source are ignored.
            for (token in execInst.split(",")) {
                if (token.equals("MarkPrice", ignoreCase = true)) {
                    orderDetail.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.MARK)
                } else if (token.equals("LastPrice", ignoreCase = true)) {
                    orderDetail.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.LAST)
                } else if (token.equals("IndexPrice", ignoreCase = true)) {
                    orderDetail.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.INDEX)
                }
            }
        }

        if (hasPegPrice) {
            // Buy orders keep the peg offset as given, while sell orders are forced negative, e.g.
            // 50 becomes -50 and -50 stays -50.
            orderDetail.trailingDelta = Utils.getStringValue(
                    if (orderDetail.isBuy()) response.getPegOffsetValue() else -abs(response.getPegOffsetValue())
                )
            orderDetail.trailingDate = response.getTimestamp()
        }

        return orderDetail
    }

    /**
     * Looks up the futures info item with !!, so an unknown symbol throws to the caller. Size is
     * the converted quantity and side is LONG for sizeValue >= 0. unrealisedRoe is the fraction
     * times 100 (0.125 becomes 12.5), money fields use the currency's multiplier rate, and
     * positionValue is the absolute foreignNotional.
     */
    private fun parsePosition(response: BMXWSPositionUpdateResponse): KTPositionInfoItem {
        val infoItem = OrdersRepository.getInstance().getExchangeInfoItem(response.symbol, "FUTURES")!!
        val repository = OrdersRepository.getInstance()
        val currency = response.currency.uppercase(Locale.ROOT)
        val multiplierRate = repository.getMultiplierRate(currency)
        val entry = KTPositionInfoEntryItem(infoItem)
        val currentQty = response.getCurrentQty()
        entry.size = if (currentQty != null) Utils.getStringValue(convertQuantity(infoItem, Utils.parseDoubleSafe(currentQty))) else ""
        entry.entryPrice = response.getAvgEntryPrice() ?: ""
        entry.markPrice = response.getMarkPrice() ?: ""
        entry.liquidationPrice = response.getLiquidationPrice() ?: ""
        entry.unrealisedPnl = Utils.getStringValue(
                Utils.getMultipliedValue(Utils.parseDoubleSafe(response.unrealisedPnl), multiplierRate)
            )
        entry.unrealisedRoe = if (response.getUnrealisedRoePcnt() != null) Utils.getStringValue(
                Utils.getMultipliedValue(Utils.parseDoubleSafe(response.getUnrealisedRoePcnt()), 100.0)
            ) else ""
        entry.side = if (entry.sizeValue >= 0.0) KTPositionSide(TradingConstants.PositionSide.LONG) else KTPositionSide(TradingConstants.PositionSide.SHORT)

        var foreignNotional = ""
        if (Utils.isNotEmpty(response.foreignNotional)) {
            foreignNotional = Utils.getStringValue(abs(Utils.parseDoubleSafe(response.foreignNotional)))
        }
        entry.positionValue = foreignNotional
        entry.margin = Utils.getStringValue(
                Utils.getMultipliedValue(Utils.parseDoubleSafe(response.maintMargin), multiplierRate)
            )
        // The commission is posComm scaled by the same unit factor applied to the other margin
        // fields.
        entry.commission = Utils.getStringValue(
                Utils.getMultipliedValue(
                    Utils.parseDoubleSafe(response.posComm),
                    multiplierRate
                )
            )

        val positionInfoItem = KTPositionInfoItem(infoItem)
        positionInfoItem.assignPositionItem(entry)
        return positionInfoItem
    }

    /**
     * percentChange is (a / b − 1) × 100, where a and b are lastPrice and prevClose passed through
     * Utils.passThrough; it is 0 unless both are positive. Positive last prices are cached, and
     * closeTime stays 0 if the timestamp fails to parse.
     */
    private fun parseTicker24h(response: BMXWSInstrumentUpdateResponse, tradingMode: String): KTTicker24hItem {
        val symbol = response.symbol
        val highPrice = Utils.parseDoubleSafe(response.highPrice)
        val lowPrice = Utils.parseDoubleSafe(response.lowPrice)
        val prevClose = Utils.parseDoubleSafe(response.prevPrice24h)
        val lastPrice = Utils.parseDoubleSafe(response.lastPrice)
        val bidPrice = Utils.parseDoubleSafe(response.bidPrice)
        val askPrice = Utils.parseDoubleSafe(response.askPrice)
        val quoteVolume = Utils.parseDoubleSafe(response.turnover)
        val volume = Utils.parseDoubleSafe(response.volume)
        var closeTime = 0L
        val percentChange = if (lastPrice > 0.0 && prevClose > 0.0) {
            (Utils.passThrough(lastPrice) / Utils.passThrough(prevClose) - 1) * 100
        } else 0.0
        if (lastPrice > 0.0) PriceCache.setPrice(symbol, lastPrice, tradingMode)
        try {
            closeTime = mDateFormatter.parse(response.timestamp)!!.time + gmtOffsetMs
        } catch (_: Exception) {
        }
        return KTTicker24hItem(
            symbol, highPrice, lowPrice, prevClose, lastPrice,
            bidPrice, askPrice, quoteVolume, volume, percentChange, closeTime
        )
    }

    /**
     * Returns the raw leverage string; when it is null, processUserWSMessage notifies no one.
     */
    private fun extractPositionAccount(response: BMXWSPositionUpdateResponse): String? {
        return response.leverage
    }

    private fun buildMarkInfo(response: BMXWSInstrumentUpdateResponse): KTMarkInfoItem {
        val symbol = response.symbol
        val markPrice = Utils.parseDoubleSafe(response.markPrice)
        return KTMarkInfoItem(symbol, markPrice)
    }

    /**
     * Reads the market stream's sender field, not the user stream's. It turns false only through
     * resetSubscriptions, since the disconnect handlers leave userSocket set.
     */
    private fun isSocketOpen(): Boolean {
        return userSocket != null
    }

    private fun notifyInfoItemListeners(infoItem: ExchangeInfoItem?) {
        if (infoItem != null && infoItemListeners.isNotEmpty()) {
            infoItemListeners.forEach { listener -> listener.onInfoItem(infoItem) }
        }
    }

    /**
     * Sets the single flag and tells each observer twice, once for EXCHANGE and once for FUTURES,
     * since one stream serves both modes.
     */
    fun notifyUserConnection(connected: Boolean) {
        userConnected = connected
        userListeners.forEach { listener ->
            listener.onConnectionStateChanged("EXCHANGE", connected)
            listener.onConnectionStateChanged("FUTURES", connected)
        }
    }

    /**
     * Pauses or resumes the watchdog's draining; updates keep being queued while paused.
     */
    fun setSuspended(value: Boolean) {
        suspended = value
    }
}
