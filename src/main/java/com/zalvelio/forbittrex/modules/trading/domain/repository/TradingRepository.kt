/*
 * Routes trading requests to spot or futures network calls, chosen by the request's trading mode
 * string, and returns every result wrapped in Resource. Methods that need signing first fill in
 * the request's credentials from the active account in AppSettings when the request has no valid
 * ones, and they fail with ERROR_CODE_1000 when no key and secret are stored. Several market-data
 * fetches instead clear the credentials after a failure and call themselves once more. Modes other
 * than EXCHANGE and FUTURES mostly get an empty success without any network call. After orders are
 * placed or cancelled, the repository updates OrderTracker, the local order store, order history
 * and analytics according to the login, tracking and notification settings, while the companion
 * object keeps process-wide ban, request-limit and tab state.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository

import android.os.Bundle
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.main.presentation.Application
import com.zalvelio.forbittrex.modules.network.domain.BitmexExchangeApi
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAllTickersItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlinesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradeValueItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLeverageItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalancesItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketInfoType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketParametersItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMaxLeverageItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailInfoItemValueType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPartialTradeDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTUpdateOrderResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTWalletItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTAllTickersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCancelOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTClosedOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTEmptyResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGetAllLeverageItemsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGetMaxLeverageRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGetPositionInfoRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTKlinesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTLastTradeRequest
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
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTicker24hRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateLeverageRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateMarginModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdatePositionModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTWalletRequest
import app.model.Points
import settings.AccountStatus
import app.settings.AppSettings
import storage.SessionStore
import app.util.Analytics
import app.util.AppUtils
import app.util.StringResolver
import app.util.TradingConstants.ApiPermission
import app.util.TradingConstants.MarginSetting
import app.util.TradingConstants.OrderField
import app.util.TradingConstants.OrderOption
import app.util.TradingConstants.PositionMode

/**
 * Instance methods are suspend functions that mutate the passed request in place, mostly its
 * credentials and in one case its tradingMode, so a request object reused by a caller keeps those
 * changes. The only instance state besides networkService is the two cached position fields.
 */
class TradingRepository constructor(
    private val networkService: BitmexExchangeApi
) {
    /**
     * Holds the last successful result of getPositionInfo for any mode other than EXCHANGE. It is
     * reset to null by clearPositionInfo.
     */
    private var futuresPositionInfo: KTPositionInfoItem? = null
    /**
     * Reset to null together with futuresPositionInfo in clearPositionInfo.
     */
    private var exchangePositionInfo: KTPositionInfoItem? = null

    /**
     * Companion state is shared by every TradingRepository instance and lives for the whole
     * process, not for one screen.
     */
    companion object {
        /**
         * Both fields are public vars, so they can be written directly as well as through
         * changeLastRequestTime and changeRequestLimit; requestLimit starts at 100 until changed.
         */
        var lastRequestTime = 0L
        var requestLimit = 100

        /**
         * Wraps the remaining ban time into an error so callers can show it; returns null when no
         * ban is active, including right after an expired ban was cleared by
         * getRemainingBanSeconds.
         */
        fun getBanError(): GenericError? {
            val remainingSeconds = getRemainingBanSeconds()
            return if (remainingSeconds > 0) GenericError("ERROR_CODE_0003", remainingSeconds) else null
        }

        /**
         * banUntil is compared with the current time in whole seconds. For example, with banUntil
         * 1090 and now 1000 the result is 90; with banUntil 1000 and now 1000 or later the stored
         * ban is cleared and 0 is returned.
         */
        fun getRemainingBanSeconds(): Int {
            val banUntil = AppSettings.getInstance().banUntil()
            if (banUntil > 0L) {
                val nowSec = System.currentTimeMillis() / 1000
                if (banUntil > nowSec) return (banUntil - nowSec).toInt()
                // Clearing here means a later call sees banUntil as 0 and skips the time check
                // entirely, so an expired ban is removed lazily on the first read after it runs
                // out.
                AppSettings.getInstance().clearBan()
            }
            return 0
        }

        /**
         * Formats lastRequestTime with the pattern day, short month, two-digit year and 24-hour
         * time; the value is whatever changeLastRequestTime last stored.
         */
        fun getBanFormattedDate(): String {
            return AppUtils.formatLocalDate(lastRequestTime, "dd MMM yy HH:mm:ss")
        }

        fun currentRequestLimit(): Int {
            return requestLimit
        }

        fun changeRequestLimit(limit: Int) {
            requestLimit = limit
        }

        fun changeLastRequestTime(time: Long) {
            lastRequestTime = time
        }

        // The trading screen's orders tab, kept while the app runs.
        private var savedTab = ""

        /**
         * Returns the string last passed to setMarginMode, or an empty string if it was never
         * called in this process.
         */
        fun getTradingUrl(): String = savedTab

        /**
         * Despite the name, this only stores the given tab string in savedTab; nothing else
         * changes.
         */
        fun setMarginMode(tab: String) {
            savedTab = tab
        }
    }

    interface PointsCallback {
        fun onPointsChanged(infoItem: Points)
    }

    /**
     * Read from AppSettings on every call, so switching testnet on or off affects the very next
     * request without recreating the repository.
     */
    fun isTestnet(): Boolean = AppSettings.getInstance().isTestnetEnabled()

    /**
     * Credentials of the active account for the given trading mode.
     */
    fun getApiCredentials(tradingMode: String): APICredentials {
        return buildApiCredentials(tradingMode, AppSettings.getInstance().activeAccountIndex())
    }

    /**
     * Credentials stored for an explicit account index.
     */
    fun buildApiCredentials(tradingMode: String, accountIndex: Int): APICredentials {
        val settings = AppSettings.getInstance()
        // Every lookup is keyed by both the account index and the current testnet flag, so the
        // same account index can hold separate key, secret and passphrase for testnet and for the
        // live exchange.
        val apiKey = settings.apiKeyFor(accountIndex, isTestnet())
        val apiSecret = settings.apiSecretFor(accountIndex, isTestnet())
        val passphrase = settings.apiPassphraseFor(accountIndex, isTestnet())
        val broker = settings.isBrokerFor(accountIndex, isTestnet())
        val credentials = APICredentials(apiKey, apiSecret, passphrase, tradingMode, accountIndex)
        credentials.isBroker = broker
        return credentials
    }

    // First seven characters of the active API key, or empty when the key is shorter.
    fun getApiKeyPrefix(): String {
        val index = AppSettings.getInstance().activeAccountIndex()
        val key = AppSettings.getInstance().apiKeyFor(index, isTestnet())
        // For a ten-character key this returns its first seven characters; for a six-character key
        // it returns an empty string. placeOrder stores this prefix in SessionStore after a
        // successful placement.
        return if (key.length >= 7) key.substring(0, 7) else ""
    }

    /**
     * Returns the constant "100" whatever the item is; getMarketParameters uses it as the max
     * leverage when none can be retrieved.
     */
    fun getDefaultLeverage(item: ExchangeInfoItem): String {
        return "100"
    }

    /**
     * Builds the ordered rows of an order detail view. Common rows come first, then either the fee
     * row for closed orders or the time-in-force, post-only, limit and reduce-only rows for open
     * ones, then the session button and, for some filled buys, the hodl button.
     */
    fun buildOrderDetailInfo(order: KTOrderDetailItem): ArrayList<KTOrderDetailInfoItem> {
        val result = ArrayList<KTOrderDetailInfoItem>()

        result.add(KTOrderDetailInfoItem(OrderField.STATUS, order.status.label))
        result.add(KTOrderDetailInfoItem(OrderField.ORDER_ID, order.orderId))

        // Shows requested amount before filled amount, so an order of 2 with 0.5 filled reads "2 /
        // 0.5".
        val sizeFilledValue = "${order.amount} / ${order.filledAmount}"
        result.add(KTOrderDetailInfoItem(OrderField.SIZE_FILLED, sizeFilledValue))

        // Closed orders only get the fee row, such as "0.1 USDT"; all remaining detail rows belong
        // to open orders.
        if (!order.isOpen()) {
            val commissionValue = "${order.feeAmount} ${order.feeAsset}"
            result.add(KTOrderDetailInfoItem(OrderField.FEES, commissionValue))
        }else {
            val timeInForce = order.timeInForce
            if (timeInForce != null) {
                result.add(KTOrderDetailInfoItem(OrderField.TIME_IN_FORCE, timeInForce.label))
            }

            // One POST_ONLY row is added per matching parameter, so two POST_ONLY entries in
            // parameters would produce two rows.
            order.parameters.forEach { parameter ->
                if (parameter.type == OrderOption.POST_ONLY) {
                    result.add(KTOrderDetailInfoItem(OrderField.POST_ONLY, StringResolver.getString(R.string.yes)))
                }
            }

            // Market-like orders have no limit price row because their price is not user set.
            if (!order.isMarketLike()) {
                result.add(KTOrderDetailInfoItem(OrderField.LIMIT, order.price))
            }

            // Open orders always show REDUCE_ONLY as no; the order's own data is not consulted for
            // this row.
            result.add(KTOrderDetailInfoItem(OrderField.REDUCE_ONLY, StringResolver.getString(R.string.no)))
        }

        // The session row is a button whose colour follows the flag: negativeRed when the order is
        // in session, positiveGreen otherwise.
        if (order.orderInSession) {
            result.add(KTOrderDetailInfoItem(OrderField.ORDER_IN_SESSION, "true", R.attr.negativeRed, KTOrderDetailInfoItemValueType.BUTTON))
        } else {
            result.add(KTOrderDetailInfoItem(OrderField.ORDER_IN_SESSION, "false", R.attr.positiveGreen, KTOrderDetailInfoItemValueType.BUTTON))
        }

        // Hodl option only for filled buy orders.
        if (order.isFilled() && order.isBuy()) {
            // Both checks only matter when the order has a finish date; without one they default
            // to false and the button is shown anyway.
            val isOriginalOrderMarketISOLATED = if (order.hasFinishDate()) {
                order.infoItem.tradingMode.startsWith("MARGIN")
            } else {
                false
            }

            val isOriginalOrderMarketLike = if (order.hasFinishDate()) {
                order.infoItem.isFuturesMode()
            } else {
                false
            }

            // Reduces to showing the button unless a finished order came from a trading mode
            // starting with MARGIN or from futures. For example, a finished buy in MARGIN_ISO gets
            // no button, while a finished EXCHANGE buy does.
            if (!order.hasFinishDate() || (order.hasFinishDate() && !isOriginalOrderMarketISOLATED && !isOriginalOrderMarketLike)) {
                result.add(KTOrderDetailInfoItem(OrderField.ADD_TO_HODL, "false", R.attr.textPrimaryColor, KTOrderDetailInfoItemValueType.BUTTON))
            }
        }

        return result
    }

    /**
     * Sends one analytics event per trade; the event name depends on tradingMode and the bundle
     * carries symbol, amount, total and side.
     */
    private fun logTradeEvent(tradingMode: String?, tradingMarket: String, market: String, amount: Double, total: Double, side: String) {
        // Matching ignores case, so "futures" and "FUTURES" both give trade_futures; null or any
        // unlisted mode falls back to trade_exchange.
        val eventName = when {
            tradingMode != null && tradingMode.equals("EXCHANGE", true) -> "trade_exchange"
            tradingMode != null && tradingMode.equals("MARGIN", true) -> "trade_margin"
            tradingMode != null && tradingMode.equals("MARGIN_ISO", true) -> "trade_margin_iso"
            tradingMode != null && tradingMode.equals("FUTURES", true) -> "trade_futures"
            tradingMode != null && tradingMode.equals("FUT_COIN_M", true) -> "trade_futures_cm"
            else -> "trade_exchange"
        }
        // Market comes first, so market BTC with trading market USDT is logged as "BTC-USDT".
        val symbol = "$market-$tradingMarket"
        val bundle = Bundle()
        bundle.putString("symbol", symbol)
        bundle.putDouble("amount", amount)
        bundle.putDouble("total", total)
        bundle.putString("type", side)
        Analytics.logEvent(Application.getContext(), eventName, bundle)
    }

    /**
     * Records freshly placed orders in three places: OrderTracker for notifications,
     * OrderHistoryStore for sync, and analytics. Each destination has its own settings gate, and a
     * failure in analytics does not stop the loop.
     */
    suspend fun registerOrders(orders: ArrayList<KTOrderDetailItem>) {
        val settings = AppSettings.getInstance()
        val loggedIn = settings.isUserLoggedIn()
        val trackingEnabled = settings.isOrderTrackingEnabled()
        val trackingPaused = settings.isTrackingPaused()
        // When the remote tracking config is enabled, the account status decides and the local
        // tracking setting is ignored.
        val tracking = if (settings.isRemoteTrackingConfigEnabled()) AccountStatus.getInstance().isTrackingAllowed() else trackingEnabled
        val notifications = settings.isNotificationsEnabled()
        // The tracked-count limit is checked once before the loop, so the whole batch is added
        // whenever the count is below the max; with 9 tracked, a max of 10 and three orders, all
        // three are added.
        if (loggedIn && tracking && notifications && !trackingPaused && OrderTracker.getInstance().getTrackedCount() < settings.getMaxTrackedOrders()) {
            for (order in orders) {
                val side = if (order.isBuy()) "buy" else "sell"
                OrderTracker.getInstance().addOrder(order.infoItem.getTradingMarket(), order.infoItem.getMarket(), order.infoItem.getSymbol(), order.price, order.amount, side, order.orderId, order.infoItem.getTradingMode())
            }
        }

        // History sync is checked per order, unlike the tracker gate above, and runs whatever the
        // tracker outcome was.
        for (order in orders) {
            if (settings.isOrderSyncEnabled() && settings.isUserLoggedIn()) {
                val side = if (order.isBuy()) "BUY" else "SELL"
                // History uses upper-case BUY or SELL, whereas the tracker above receives
                // lower-case buy or sell; the final argument is passed as -1.
                OrderHistoryStore.getInstance().saveOrder(order.orderId, order.infoItem.getSymbol(), order.infoItem.getTradingMode(), side, order.orderType.type.toString(), order.price, order.amount, order.triggerPrice, -1)
            }
            // Each analytics call sits in its own try block so one failing event does not skip the
            // remaining orders.
            try {
                val side = if (order.isBuy()) "BUY" else "SELL"
                logTradeEvent(order.infoItem.getTradingMode(), order.infoItem.getTradingMarket(), order.infoItem.getMarket(), order.amountValue, order.totalValue, side)
            } catch (e: Exception) {
                // Analytics failures are ignored.
            }
        }
    }

    /**
     * A failed network call is not reported as an error; the method still returns a success
     * holding whatever tickers were copied, which is none in that case.
     */
    suspend fun fetchAllTickers(request: KTAllTickersRequest): Resource<KTAllTickersItem>  {
        val tickers = KTAllTickersItem()

        val response = networkService.getSpotTickers(request, isTestnet())
        when (response) {
            is Resource.Success -> {
                val tickersData = response.value.getTickers()
                // Copies each symbol-to-ticker entry from the network response into a fresh
                // KTAllTickersItem.
                for ((key, value) in tickersData) tickers.addTicker(key, value)
            }
            is Resource.Failure -> {
            }
        }

        return Resource.Success(tickers)
    }

    /**
     * Same as fetchAllTickers but against the futures tickers endpoint.
     */
    suspend fun fetchFuturesTickers(request: KTAllTickersRequest): Resource<KTAllTickersItem>  {
        val tickers = KTAllTickersItem()

        val response = networkService.getFuturesTickers(request, isTestnet())
        when (response) {
            is Resource.Success -> {
                val tickersData = response.value.getTickers()
                for ((key, value) in tickersData) tickers.addTicker(key, value)
            }
            is Resource.Failure -> {
            }
        }

        return Resource.Success(tickers)
    }

    /**
     * Dispatches by trading mode after optionally attaching credentials. A failed result with
     * valid credentials clears them and repeats the call with priorityCall false, so that second
     * pass does not load credentials again.
     */
    suspend fun fetchAllTickersSigned(request: KTAllTickersRequest, priorityCall: Boolean = true): Resource<KTAllTickersItem> {
        // Credentials are loaded only on the first, priority pass and only when the request lacks
        // valid ones; an unknown key is not treated as an error here.
        if (!request.isValid() && priorityCall) {
            request.credentials = getApiCredentials(request.tradingMode)
        }

        // Every branch of the when below assigns response, so the lateinit is always set before it
        // is read.
        lateinit var response: Resource<KTAllTickersItem>
        when (request.tradingMode) {
            "EXCHANGE" -> {
                response = fetchAllTickers(request)
            }

            "FUTURES" -> {
                response = fetchFuturesTickers(request)
            }

            else -> {
                response = Resource.Success(KTAllTickersItem())
            }
        }

        // The retry keeps the same request object, whose credentials have just been cleared, and
        // passes priorityCall false so they are not reloaded at the top.
        if (request.isValid() && response is Resource.Failure) {
            request.credentials.clear()
            return fetchAllTickersSigned(request, priorityCall = false)
        }

        return response
    }

    /**
     * Unlike fetchAllTickersSigned, this never touches credentials or retries, and it forwards
     * priorityCall to the network layer.
     */
    suspend fun getAllTickers(request: KTAllTickersRequest, priorityCall: Boolean = true): Resource<KTAllTickersItem> {
        return when(request.tradingMode) {
            "EXCHANGE" -> {
                getSpotTickersRemote(request, priorityCall)
            }

            "FUTURES" -> {
                getFuturesTickers(request, priorityCall)
            }

            else -> {
                Resource.Success(KTAllTickersItem())
            }
        }
    }

    /**
     * Same copying as fetchAllTickers, but priorityCall is forwarded to the network call; a
     * failure still yields an empty success.
     */
    suspend fun getSpotTickersRemote(request: KTAllTickersRequest, priorityCall: Boolean): Resource<KTAllTickersItem> {
        val tickers = KTAllTickersItem()

        val response = networkService.getSpotTickers(request, isTestnet(), priorityCall)
        when (response) {
            is Resource.Success -> {
                val tickersData = response.value.getTickers()
                for ((key, value) in tickersData) tickers.addTicker(key, value)
            }
            is Resource.Failure -> {
            }
        }

        return Resource.Success(tickers)
    }

    /**
     * Futures counterpart of getSpotTickersRemote with the same copying and the same empty success
     * on failure.
     */
    suspend fun getFuturesTickers(request: KTAllTickersRequest, priorityCall: Boolean): Resource<KTAllTickersItem>  {
        val tickers = KTAllTickersItem()

        val response = networkService.getFuturesTickers(request, isTestnet(), priorityCall)
        when (response) {
            is Resource.Success -> {
                val tickersData = response.value.getTickers()
                for ((key, value) in tickersData) tickers.addTicker(key, value)
            }
            is Resource.Failure -> {
            }
        }

        return Resource.Success(tickers)
    }

    /**
     * Checks for stored key and secret before anything else, so even EXCHANGE requests fail with
     * ERROR_CODE_1000 when no credentials are stored.
     */
    suspend fun updateLeverage(request: KTUpdateLeverageRequest): Resource<Any> {
        val tradingMode = request.getInfoItem().getTradingMode()
        val apiCredentials = getApiCredentials(tradingMode)
        if (!apiCredentials.hasKeyAndSecret()) {
            return Resource.Failure(GenericError("ERROR_CODE_1000"))
        }
        request.credentials = apiCredentials

        // Only FUTURES changes leverage on the server; EXCHANGE and any other mode return an empty
        // success without a call.
        val response = when (request.getInfoItem().getTradingMode()) {
            "EXCHANGE" -> {
                Resource.Success(KTEmptyResponse())
            }

            "FUTURES" -> {
                updateFuturesLeverage(request)
            }

            else -> {
                Resource.Success(KTEmptyResponse())
            }
        }

        return response
    }

    suspend fun updateFuturesLeverage(request: KTUpdateLeverageRequest): Resource<Any> {
        return networkService.updateLeverage(request, isTestnet())
    }

    /**
     * Mirrors updateLeverage: credentials are required for every mode, but only FUTURES reaches
     * the network.
     */
    suspend fun updateMarginMode(request: KTUpdateMarginModeRequest): Resource<Any> {
        val tradingMode = request.getInfoItem().getTradingMode()
        val apiCredentials = getApiCredentials(tradingMode)
        if (!apiCredentials.hasKeyAndSecret()) {
            return Resource.Failure(GenericError("ERROR_CODE_1000"))
        }
        request.credentials = apiCredentials

        val response = when (request.getInfoItem().getTradingMode()) {
            "EXCHANGE" -> {
                Resource.Success(KTEmptyResponse())
            }

            "FUTURES" -> {
                updateFuturesMarginMode(request)
            }

            else -> {
                Resource.Success(KTEmptyResponse())
            }
        }

        return response
    }

    suspend fun updateFuturesMarginMode(request: KTUpdateMarginModeRequest): Resource<Any> {
        return networkService.updateMarginMode(request, isTestnet())
    }

    suspend fun updatePositionMode(request: KTUpdatePositionModeRequest): Resource<Any> {
        // The position mode is not changed for any trading mode.
        when (request.getInfoItem().getTradingMode()) {
            "EXCHANGE" -> {
            }

            "FUTURES" -> {
            }

            else -> {
            }
        }

        return Resource.Success(KTEmptyResponse())
    }

    /**
     * Replaces an order by cancelling the old one and then placing the new request; there is no
     * single atomic edit call.
     */
    suspend fun updateOrder(request: KTUpdateOrderRequest): Resource<Any> {
        val updateResponse = KTUpdateOrderResponse()

        // If the cancel fails, the result is an empty KTUpdateOrderResponse returned as a success,
        // with no cancelled order set and no new order placed.
        val cancelResponse = cancelOrder(KTCancelOrderRequest(request.order))
        if (cancelResponse is Resource.Failure) {
            return Resource.Success(KTUpdateOrderResponse())
        }

        // Set before placement, so a successful response always names the cancelled order even if
        // no new order is added.
        updateResponse.cancelledOrder = request.order

        // placeOrder runs the full post-placement bookkeeping, including tracking, local store and
        // history, for the new orders.
        val orderResponse = placeOrder(request.orderRequest)
        if (orderResponse is Resource.Success) {
            // A success from placeOrder always carries a list of KTOrderDetailItem, which this
            // cast relies on.
            @Suppress("UNCHECKED_CAST")
            for (order in orderResponse.value as ArrayList<KTOrderDetailItem>) {
                updateResponse.addNewOrder(order)
            }
        } else if (orderResponse is Resource.Failure) {
            // At this point the old order has already been cancelled, so this failure means the
            // replacement was not placed.
            return Resource.Failure(GenericError("ERROR_CODE_3000"))
        }

        return Resource.Success(updateResponse)
    }

    /**
     * Credentials are looked up for the request's original trading mode before the mode is
     * overwritten below.
     */
    suspend fun getAllLeverage(request: KTGetAllLeverageItemsRequest, cache: Boolean = true): Resource<Any> {
        val apiCredentials = getApiCredentials(request.tradingMode)
        if (!apiCredentials.hasKeyAndSecret()) {
            return Resource.Failure(GenericError("ERROR_CODE_1000"))
        }

        request.credentials = apiCredentials
        // The request is forced to FUTURES after credentials are attached, so the leverage items
        // are always fetched for futures whatever mode the caller set.
        request.tradingMode = "FUTURES"

        return fetchLeverageItems(request)
    }

    suspend fun fetchLeverageItems(request: KTGetAllLeverageItemsRequest): Resource<Any> {
        return networkService.getLeverageItems(request, isTestnet(), true)
    }

    /**
     * Unlike getKlines, missing credentials are an error here, because wallet balances need a
     * signed request; an unknown mode returns an empty KTWalletItem.
     */
    suspend fun getWallet(request: KTWalletRequest): Resource<Any> {
        if (!request.isValid()) {
            val apiCredentials = getApiCredentials(request.tradingMode)
            if (!apiCredentials.hasKeyAndSecret()) {
                return Resource.Failure(GenericError("ERROR_CODE_1000"))
            }

            request.credentials = apiCredentials
        }

        val response = when (request.tradingMode) {
            "EXCHANGE" -> {
                getSpotWallet(request)
            }

            "FUTURES" -> {
                getFuturesWallet(request)
            }

            else -> {
                Resource.Success(KTWalletItem())
            }
        }
        return response
    }

    /**
     * Both wallet variants call the same network method; the request's tradingMode is what
     * distinguishes spot from futures.
     */
    suspend fun getFuturesWallet(request: KTWalletRequest): Resource<Any> {
        return networkService.getWalletBalances(request, isTestnet())
    }

    suspend fun getSpotWallet(request: KTWalletRequest): Resource<Any> {
        return networkService.getWalletBalances(request, isTestnet())
    }

    /**
     * Same credential-then-retry pattern as fetchAllTickersSigned: a failure with valid
     * credentials clears them and repeats once with priorityCall false.
     */
    suspend fun getKlines(request: KTKlinesRequest, priorityCall: Boolean = true): Resource<Any> {
        if (!request.isValid() && priorityCall) {
            request.credentials = getApiCredentials(request.infoItem.getTradingMode())
        }

        val response = when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                getSpotKlines(request)
            }

            "FUTURES" -> {
                getFuturesKlines(request)
            }
            else -> {
                // The return exits the method directly, so unknown modes never reach the retry
                // check below.
                return Resource.Success(KTKlinesList())
            }
        }

        // A failed signed request is retried after its credentials are invalidated.
        if (request.isValid() && response is Resource.Failure) {
            request.credentials.clear()
            return getKlines(request, priorityCall = false)
        }

        return response
    }

    suspend fun getFuturesKlines(request: KTKlinesRequest): Resource<Any> {
        return networkService.fetchFuturesKlines(request, isTestnet())
    }

    suspend fun getSpotKlines(request: KTKlinesRequest): Resource<Any> {
        return networkService.fetchSpotKlines(request, isTestnet())
    }

    /**
     * Requests the last trade value without attaching credentials, and there is no retry step.
     */
    suspend fun getLastTradeValue(request: KTLastTradeRequest): Resource<Any> {
        val tradingMode = request.infoItem.getTradingMode()

        return when(tradingMode) {
            "EXCHANGE" -> {
                getSpotLastTradeValue(request)
            }

            "FUTURES" -> {
                getFuturesLastTradeValue(request)
            }

            else -> {
                Resource.Success(KTLastTradeValueItem())
            }
        }
    }

    suspend fun getFuturesLastTradeValue(request: KTLastTradeRequest): Resource<Any> {
        return networkService.fetchFuturesLastTrade(request, isTestnet())
    }

    suspend fun getSpotLastTradeValue(request: KTLastTradeRequest): Resource<Any> {
        return networkService.fetchSpotLastTrade(request, isTestnet())
    }

    /**
     * Uses the same load-on-priority, clear-and-retry-on-failure pattern as getKlines.
     */
    suspend fun getLastTrades(request: KTLastTradesRequest, priorityCall: Boolean = true): Resource<Any> {
        if (!request.isValid() && priorityCall) {
            request.credentials = getApiCredentials(request.infoItem.getTradingMode())
        }

        val response = when(request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                getSpotLastTrades(request)
            }

            "FUTURES" -> {
                getFuturesLastTrades(request)
            }

            else -> {
                // Unknown modes return an empty list and skip the retry check.
                return Resource.Success(KTLastTradesList())
            }
        }

        if (request.isValid() && response is Resource.Failure) {
            request.credentials.clear()
            return getLastTrades(request, priorityCall = false)
        }

        return response
    }

    suspend fun getFuturesLastTrades(request: KTLastTradesRequest): Resource<Any> {
        return networkService.fetchFuturesLastTrades(request, isTestnet())
    }

    suspend fun getSpotLastTrades(request: KTLastTradesRequest): Resource<Any> {
        return networkService.fetchSpotLastTrades(request, isTestnet())
    }

    /**
     * Only FUTURES has mark information; EXCHANGE gets an empty item, but it still passes through
     * the retry check, which a success never triggers.
     */
    suspend fun getMarkInfo(request: KTMarkInfoRequest, priorityCall: Boolean = true): Resource<Any> {
        if (!request.isValid() && priorityCall) {
            request.credentials = getApiCredentials(request.infoItem.getTradingMode())
        }

        val response: Resource<Any> = when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                Resource.Success(KTMarkInfoItem())
            }

            "FUTURES" -> {
                getFuturesMarkInfo(request)
            }
            else -> {
                return Resource.Success(KTMarkInfoItem())
            }
        }

        if (request.isValid() && response is Resource.Failure) {
            request.credentials.clear()
            return getMarkInfo(request, priorityCall = false)
        }

        return response
    }

    suspend fun getFuturesMarkInfo(request: KTMarkInfoRequest): Resource<Any> {
        return networkService.fetchMarkInfo(request, isTestnet())
    }

    /**
     * No credentials are involved; EXCHANGE and other modes receive an empty KTMaxLeverageItem.
     */
    suspend fun getMaxLeverage(request: KTGetMaxLeverageRequest ): Resource<Any>  {
        return when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                Resource.Success(KTMaxLeverageItem())
            }

            "FUTURES" -> {
                fetchMaxLeverageFutures(request)
            }

            else -> {
                Resource.Success(KTMaxLeverageItem())
            }
        }
    }

    /**
     * Makes no network call; the value comes from the market info item already held by the
     * request.
     */
    suspend fun fetchMaxLeverageFutures(request: KTGetMaxLeverageRequest ): Resource<Any>  {
        // The item's max leverage is turned into a string through AppUtils.formatDoubleDefault;
        // getMarketParameters treats an empty result as missing.
        val maxLeverage = AppUtils.formatDoubleDefault(request.infoItem.getMaxLeverage())
        return Resource.Success(KTMaxLeverageItem(maxLeverage))
    }

    /**
     * Same credential and single retry pattern as getKlines, applied to the order book.
     */
    suspend fun getOrderBook(request: KTOrderBookRequest, priorityCall: Boolean = true): Resource<Any> {
        if (!request.isValid() && priorityCall) {
            request.credentials = getApiCredentials(request.infoItem.getTradingMode())
        }

        val response = when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                getSpotOrderBook(request)
            }

            "FUTURES" -> {
                getFuturesOrderBook(request)
            }

            else -> {
                return Resource.Success(KTOrderBookItem())
            }
        }

        if (request.isValid() && response is Resource.Failure) {
            request.credentials.clear()
            return getOrderBook(request, priorityCall = false)
        }

        return response
    }

    suspend fun getFuturesOrderBook(request: KTOrderBookRequest): Resource<Any> {
        return networkService.fetchFuturesOrderBook(request, isTestnet())
    }

    suspend fun getSpotOrderBook(request: KTOrderBookRequest): Resource<Any> {
        return networkService.fetchSpotOrderBook(request, isTestnet())
    }

    /**
     * Missing credentials are an error here. EXCHANGE returns a position item built from the
     * market info without any network call, and other modes go through requestPositionInfo.
     */
    suspend fun getPositionInfo(request: KTGetPositionInfoRequest, priorityCall: Boolean = true): Resource<Any> {
        if (!request.isValid()) {
            val apiCredentials = getApiCredentials(request.infoItem.getTradingMode())
            if (!apiCredentials.hasKeyAndSecret()) {
                return Resource.Failure(GenericError("ERROR_CODE_1000"))
            }

            request.credentials = apiCredentials
        }

        if (request.infoItem.getTradingMode() == "EXCHANGE") {
            return Resource.Success(KTPositionInfoItem(request.infoItem))
        }

        // requestPositionInfo repeats the credential check, but the request is already valid at
        // this point, so that check passes straight through.
        val response = requestPositionInfo(request)
        return when (response) {
            is Resource.Success -> {
                val positionInfo = response.value as KTPositionInfoItem
                // Any success is cached, including the placeholder item that requestPositionInfo
                // builds for modes other than FUTURES. The cast assumes the network layer returns
                // a KTPositionInfoItem.
                futuresPositionInfo = positionInfo
                Resource.Success(positionInfo)
            }
            is Resource.Failure -> response
        }
    }

    /**
     * Does the fetch without touching the cached field; getMarketParameters calls it directly so
     * it can read leverage and margin mode without changing the cache.
     */
    suspend fun requestPositionInfo(request: KTGetPositionInfoRequest, priorityCall: Boolean = true): Resource<Any> {
        if (!request.isValid()) {
            val apiCredentials = getApiCredentials(request.infoItem.getTradingMode())
            if (!apiCredentials.hasKeyAndSecret()) {
                return Resource.Failure(GenericError("ERROR_CODE_1000"))
            }

            request.credentials = apiCredentials
        }

        // Only FUTURES queries the server; EXCHANGE and unknown modes get a position item built
        // from the request's info item.
        val response = when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                Resource.Success(KTPositionInfoItem(request.infoItem))
            }

            "FUTURES" -> {
                fetchPositionInfo(request)
            }

            else -> {
                return Resource.Success(KTPositionInfoItem(request.infoItem))
            }
        }

        return response
    }

    /**
     * The third argument is passed as true on every call from this class.
     */
    suspend fun fetchPositionInfo(request: KTGetPositionInfoRequest): Resource<Any> {
        return networkService.getPositionInfo(request, isTestnet(), true)
    }

    /**
     * Same credential and single retry pattern as getKlines, for 24-hour ticker data.
     */
    suspend fun getTicker24h(request: KTTicker24hRequest, priorityCall: Boolean = true): Resource<Any> {
        if (!request.isValid() && priorityCall) {
            request.credentials = getApiCredentials(request.infoItem.getTradingMode())
        }

        val response = when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                getSpotTicker24h(request)
            }

            "FUTURES" -> {
                getFuturesTicker24h(request)
            }

            else -> {
                return Resource.Success(KTTicker24hItem())
            }
        }

        if (request.isValid() && response is Resource.Failure) {
            request.credentials.clear()
            return getTicker24h(request, priorityCall = false)
        }

        return response
    }

    suspend fun getFuturesTicker24h(request: KTTicker24hRequest): Resource<Any> {
        return networkService.fetchFuturesTicker24h(request, isTestnet())
    }

    suspend fun getSpotTicker24h(request: KTTicker24hRequest): Resource<Any> {
        return networkService.fetchSpotTicker24h(request, isTestnet())
    }

    /**
     * Balances are fetched only while OrdersRepository reports pending orders; otherwise this
     * returns the same ERROR_CODE_1000 failure that is used for missing credentials.
     */
    suspend fun getMarketBalances(request: KTMarketBalancesRequest, priorityCall: Boolean): Resource<Any> {
        if (!hasPendingOrders()){
            return Resource.Failure(GenericError("ERROR_CODE_1000"))
        }

        if (!request.isValid()) {
            val apiCredentials = getApiCredentials(request.infoItem.getTradingMode())
            if (!apiCredentials.hasKeyAndSecret()) {
                return Resource.Failure(GenericError("ERROR_CODE_1000"))
            }

            request.credentials = apiCredentials
        }

        val response = when(request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                getSpotMarketBalances(request, priorityCall)
            }

            "FUTURES" -> {
                getFuturesMarketBalances(request, priorityCall)
            }

            else -> {
                Resource.Success(KTMarketBalancesItem())
            }
        }

        return response
    }

    /**
     * Spot and futures both call the same network method with priorityCall forwarded; the
     * request's mode tells them apart.
     */
    suspend fun getFuturesMarketBalances(request: KTMarketBalancesRequest, priorityCall: Boolean): Resource<Any> {
        return networkService.getMarketBalances(request, isTestnet(), priorityCall)
    }

    suspend fun getSpotMarketBalances(request: KTMarketBalancesRequest, priorityCall: Boolean): Resource<Any> {
        return networkService.getMarketBalances(request, isTestnet(), priorityCall)
    }

    /**
     * Cancels on the exchange, then on success removes the order from OrderTracker when tracking
     * applies, and finally deletes it from the local order store.
     */
    suspend fun cancelOrder(request: KTCancelOrderRequest): Resource<Any> {
        if (!request.isValid()) {
            val apiCredentials = getApiCredentials(request.order.infoItem.getTradingMode())
            if (!apiCredentials.hasKeyAndSecret()) {
                return Resource.Failure(GenericError("ERROR_CODE_1000"))
            }

            request.credentials = apiCredentials
        }

        // Unknown modes return an empty success right away, so neither the tracker nor the local
        // store is touched for them.
        val response = when(request.order.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                cancelSpotOrder(request)
            }

            "FUTURES" -> {
                cancelFuturesOrder(request)
            }

            else -> {
                return Resource.Success(KTEmptyResponse())
            }
        }

        // Removal uses the same login, tracking, notification and pause gates as registration but
        // no tracked-count limit.
        if (response is Resource.Success) {
            val settings = AppSettings.getInstance()
            val loggedIn = settings.isUserLoggedIn()
            val trackingEnabled = settings.isOrderTrackingEnabled()
            val trackingPaused = settings.isTrackingPaused()
            val tracking = if (settings.isRemoteTrackingConfigEnabled()) AccountStatus.getInstance().isTrackingAllowed() else trackingEnabled
            val notifications = settings.isNotificationsEnabled()
            if (loggedIn && tracking && notifications && !trackingPaused) {
                OrderTracker.getInstance().removeOrder(request.order.orderId)
            }
        }

        // The local copy is deleted whether the exchange cancel succeeded or failed.
        LocalOrderStore.get(Application.getContext()).deleteOrder(request.order.orderId)

        return response
    }

    suspend fun cancelFuturesOrder(request: KTCancelOrderRequest): Resource<Any> {
        return networkService.cancelFuturesOrder(request, isTestnet())
    }

    suspend fun cancelSpotOrder(request: KTCancelOrderRequest): Resource<Any> {
        return networkService.cancelSpotOrder(request, isTestnet())
    }

    /**
     * Builds the list of info rows to show for a market without any network call: four rows for
     * EXCHANGE, two more (funding rate and contract size) for FUTURES, and none for other modes.
     */
    suspend fun getMarketInfo(request: KTMarketInfoItemRequest): Resource<Any> {
        val marketInfoList: ArrayList<KTMarketInfoType> = when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                arrayListOf(
                    KTMarketInfoType.CURRENCY_NAME,
                    KTMarketInfoType.QUOTE_CURRENCY,
                    KTMarketInfoType.VOLUME_24H,
                    KTMarketInfoType.HIGH_LOW_24H
                )
            }
            "FUTURES" -> {
                arrayListOf(
                    KTMarketInfoType.CURRENCY_NAME,
                    KTMarketInfoType.QUOTE_CURRENCY,
                    KTMarketInfoType.VOLUME_24H,
                    KTMarketInfoType.HIGH_LOW_24H,
                    KTMarketInfoType.FUNDING_RATE,
                    KTMarketInfoType.CONTRACT_SIZE
                )
            }
            else -> {
                arrayListOf()
            }
        }

        return Resource.Success(KTMarketInfoItem(marketInfoList))
    }

    /**
     * Always returns a success to the caller. On a real success the permission flags are saved and
     * OrdersRepository is told; on failure the error message is packed into an otherwise empty
     * permissions item.
     */
    suspend fun checkApiCredentials(request: KTCheckAPICredentialsRequest): Resource<Any> {
        var response = sendCheckCredentials(request, isTestnet())
        when (response) {
            is Resource.Success -> {
                // All four permissions are marked as required, spot and futures reading and
                // trading alike, before the flags are computed from the response.
                val permissions = arrayListOf(
                    ApiPermission.SPOT_READING,
                    ApiPermission.SPOT_TRADING,
                    ApiPermission.FUTURES_READING,
                    ApiPermission.FUTURES_TRADING
                )
                val permissionsItem = response.value as KTAPIPermissionsItem
                permissionsItem.setRequiredPermissions(permissions)
                // The flags are saved before OrdersRepository is notified, so its reaction can
                // read the new permissions from AppSettings.
                AppSettings.getInstance().saveApiPermissions(permissionsItem.getPermissionFlags())
                OrdersRepository.getInstance().onApiPermissionsUpdated()
            }

            is Resource.Failure -> {
                // A failed check leaves saved permissions unchanged and returns an item that only
                // carries the error text.
                val permissionsItem = KTAPIPermissionsItem()
                val errorMsg = response.genericError.getErrorMessage()
                permissionsItem.setErrorMessage(errorMsg)
                response = Resource.Success(permissionsItem)
            }
        }

        return response
    }

    suspend fun sendCheckCredentials(request: KTCheckAPICredentialsRequest, testnet: Boolean): Resource<Any> {
        return networkService.checkApiCredentials(request, testnet)
    }

    /**
     * Gathers the margin settings a market needs. Only FUTURES needs any (margin mode and
     * leverage); other modes return an empty KTMarketParametersItem right away.
     */
    suspend fun getMarketParameters(request: KTMarketParametersItemRequest): Resource<Any>  {
        val marketParametersInfo = KTMarketParametersItem()
        val marketParametersNeeded: ArrayList<MarginSetting> = arrayListOf()

        when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
            }

            "FUTURES" -> {
                marketParametersNeeded.addAll(arrayListOf(MarginSetting.MARGIN_MODE, MarginSetting.LEVERAGE))
            }

            else -> {}
        }

        if (marketParametersNeeded.isEmpty()) {
            return Resource.Success(marketParametersInfo)
        }

        // The available parameters are registered before the loop so isParameterInitialized below
        // is asked about the same set.
        marketParametersInfo.setAvailableParameters(marketParametersNeeded)

        for (param in marketParametersNeeded) {
            // Parameters reported as already initialized are skipped, so no network calls are made
            // for them.
            if (marketParametersInfo.isParameterInitialized(param)) {
                continue
            }
            when(param) {
                // The MARGIN_MODE branch fills leverage, margin mode, position mode and max
                // leverage together; LEVERAGE falls to the empty else branch and relies on this
                // one.
                MarginSetting.MARGIN_MODE -> {
                    // Calls requestPositionInfo rather than getPositionInfo, so the cached
                    // futuresPositionInfo is left unchanged. A failure leaves leverage, margin
                    // mode and position mode unset.
                    val positionInfoResponse = requestPositionInfo(KTGetPositionInfoRequest(request.infoItem))
                    when (positionInfoResponse) {
                        is Resource.Success -> {
                            val responsePositionInfoItem = positionInfoResponse.value as KTPositionInfoItem
                            val leverageItem = KTLeverageItem()
                            leverageItem.leverage = responsePositionInfoItem.getLeverage()
                            marketParametersInfo.leverageItem = leverageItem
                            marketParametersInfo.marginMode = responsePositionInfoItem.getMarginMode()
                            // isHedgeMode true maps to HEDGE; false maps to ONE_WAY.
                            val currentPositionMode = if (responsePositionInfoItem.isHedgeMode) PositionMode.HEDGE else PositionMode.ONE_WAY
                            marketParametersInfo.positionMode = KTPositionModeType(currentPositionMode)
                        }

                        is Resource.Failure -> {
                        }
                    }

                    // Max leverage is looked up even when the position request failed, so the max
                    // is always set.
                    val maxLeverageResponse = getMaxLeverage(KTGetMaxLeverageRequest(request.infoItem))
                    // Starts from "100" and is replaced only by a non-empty retrieved value; for
                    // example an empty string from the max-leverage item keeps "100".
                    var maxLeverage = getDefaultLeverage(request.infoItem)
                    when (maxLeverageResponse) {
                        is Resource.Success -> {
                            val responseMaxLeverageItem = maxLeverageResponse.value as KTMaxLeverageItem
                            val maxLeverageRetrieved = responseMaxLeverageItem.maxLeverage
                            if (maxLeverageRetrieved.isNotEmpty()) {
                                maxLeverage = maxLeverageRetrieved
                            }
                        }

                        is Resource.Failure -> {}
                    }
                    marketParametersInfo.setMaxLeverage(maxLeverage)
                }

                else -> {
                }
            }
        }

        return Resource.Success(marketParametersInfo)
    }

    /**
     * Missing credentials give ERROR_CODE_1000; unlike the market-data methods, an unknown mode
     * yields a plain failure instead of an empty success.
     */
    suspend fun getOpenOrders(request: KTOpenOrdersRequest): Resource<Any> {
        if (!request.isValid()) {
            val apiCredentials = getApiCredentials(request.infoItem.getTradingMode())
            if (!apiCredentials.hasKeyAndSecret()) {
                return Resource.Failure(GenericError("ERROR_CODE_1000"))
            }

            request.credentials = apiCredentials
        }

        val response = when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                getSpotOpenOrders(request)
            }

            "FUTURES" -> {
                getFuturesOpenOrders(request)
            }
            else -> return Resource.Failure(GenericError())
        }

        return response
    }

    suspend fun getFuturesOpenOrders(request: KTOpenOrdersRequest): Resource<Any> {
        return networkService.fetchFuturesOpenOrders(request, isTestnet())
    }

    suspend fun getSpotOpenOrders(request: KTOpenOrdersRequest): Resource<Any> {
        return networkService.fetchSpotOpenOrders(request, isTestnet())
    }

    /**
     * Same credential check as getOpenOrders; unknown modes yield a plain failure.
     */
    suspend fun getClosedOrders(request: KTClosedOrdersRequest): Resource<Any> {
        if (!request.isValid()) {
            val apiCredentials = getApiCredentials(request.infoItem.getTradingMode())
            if (!apiCredentials.hasKeyAndSecret()) {
                return Resource.Failure(GenericError("ERROR_CODE_1000"))
            }

            request.credentials = apiCredentials
        }

        val response = when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                getSpotClosedOrders(request)
            }

            "FUTURES" -> {
                getFuturesClosedOrders(request)
            }
            else -> return Resource.Failure(GenericError())
        }

        return response
    }

    /**
     * Fetches closed orders, then fetches the account's trades with the same credentials and
     * attaches each trade to the order with the matching id. A failed trades call still returns
     * the orders, just without trade details.
     */
    suspend fun getFuturesClosedOrders(request: KTClosedOrdersRequest): Resource<Any> {
        val orders = ArrayList<KTOrderDetailItem>()

        val response = networkService.fetchFuturesClosedOrders(request, isTestnet())
        if (response is Resource.Success) {
            @Suppress("UNCHECKED_CAST")
            orders.addAll(response.value as Collection<KTOrderDetailItem>)
        } else if (response is Resource.Failure) {
            return response
        }

        // With no closed orders, the trades request is skipped entirely.
        if (orders.isEmpty()) {
            return Resource.Success(orders)
        }

        // The trades request reuses the credentials already attached to the closed-orders request,
        // so no second lookup is made.
        val tradesRequest = KTOrderTradesRequest(request.infoItem)
        tradesRequest.credentials = request.credentials
        val tradesResponse = networkService.fetchFuturesOrderTrades(tradesRequest, isTestnet())
        if (tradesResponse is Resource.Success) {
            @Suppress("UNCHECKED_CAST")
            val trades = tradesResponse.value as ArrayList<KTPartialTradeDetailItem>
            // Every order scans the full trade list, so orders A and B with trades for A, A and B
            // give A two partial trades and B one.
            for (order in orders) {
                for (trade in trades) {
                    if (order.orderId == trade.orderId) {
                        order.addPartialTrade(trade)
                    }
                }
                // Each order's summary is recomputed from its attached partial trades, even when
                // no trade matched it.
                order.updateFromPartialTrades("", 0.0, false)
            }
        }

        return Resource.Success(orders)
    }

    /**
     * Spot counterpart of getFuturesClosedOrders with the same early return, trade matching and
     * tolerance of a failed trades call.
     */
    suspend fun getSpotClosedOrders(request: KTClosedOrdersRequest): Resource<Any> {
        val orders = ArrayList<KTOrderDetailItem>()

        val response = networkService.fetchSpotClosedOrders(request, isTestnet())
        if (response is Resource.Success) {
            @Suppress("UNCHECKED_CAST")
            orders.addAll(response.value as Collection<KTOrderDetailItem>)
        } else if (response is Resource.Failure) {
            return response
        }

        if (orders.isEmpty()) {
            return Resource.Success(orders)
        }

        val tradesRequest = KTOrderTradesRequest(request.infoItem)
        tradesRequest.credentials = request.credentials
        val tradesResponse = networkService.fetchSpotOrderTrades(tradesRequest, isTestnet())
        if (tradesResponse is Resource.Success) {
            @Suppress("UNCHECKED_CAST")
            val trades = tradesResponse.value as ArrayList<KTPartialTradeDetailItem>
            for (order in orders) {
                for (trade in trades) {
                    if (order.orderId == trade.orderId) {
                        order.addPartialTrade(trade)
                    }
                }
                // Uses the default arguments, whereas the futures variant passes explicit values.
                order.updateFromPartialTrades()
            }
        }

        return Resource.Success(orders)
    }

    /**
     * Resolves credentials from the order's own info item; unknown modes yield a plain failure.
     */
    suspend fun getOrderDetail(request: KTOrderDetailRequest): Resource<Any> {
        if (!request.isValid()) {
            val apiCredentials = getApiCredentials(request.order.infoItem.getTradingMode())
            if (!apiCredentials.hasKeyAndSecret()) {
                return Resource.Failure(GenericError("ERROR_CODE_1000"))
            }

            request.credentials = apiCredentials
        }

        val response = when (request.order.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                getSpotOrderDetail(request)
            }

            "FUTURES" -> {
                getFuturesOrderDetail(request)
            }
            else -> return Resource.Failure(GenericError())
        }

        return response
    }

    suspend fun getFuturesOrderDetail(request: KTOrderDetailRequest): Resource<Any> {
        return networkService.fetchFuturesOrderDetail(request, isTestnet())
    }

    suspend fun getSpotOrderDetail(request: KTOrderDetailRequest): Resource<Any> {
        return networkService.fetchSpotOrderDetail(request, isTestnet())
    }

    /**
     * Places the order on the exchange, then for each returned order runs the registration,
     * tracking, local store and history steps. An order flagged with an error stops the loop and
     * turns the whole result into ERROR_CODE_2001.
     */
    suspend fun placeOrder(request: KTOrderRequest): Resource<Any> {
        if (!request.isValid()) {
            val apiCredentials = getApiCredentials(request.infoItem.getTradingMode())
            if (!apiCredentials.hasKeyAndSecret()) {
                return Resource.Failure(GenericError("ERROR_CODE_1000"))
            }

            request.credentials = apiCredentials
        }

        // Unknown modes fail before any network call or bookkeeping.
        val response: Resource<Any> = when (request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                placeSpotOrder(request)
            }

            "FUTURES" -> {
                placeFuturesOrder(request)
            }
            else -> {
                return Resource.Failure(GenericError())
            }
        }

        if (response is Resource.Success) {
            @Suppress("UNCHECKED_CAST")
            val orders = response.value as ArrayList<KTOrderDetailItem>
            for (order in orders) {
                // Orders earlier in the list have already gone through the steps below when a
                // later one returns this failure.
                if (order.hasError()) {
                    return Resource.Failure(GenericError("ERROR_CODE_2001"))
                }

                // Testnet orders skip registerOrders, so they are not sent to analytics or
                // registered there.
                if (!isTestnet()) {
                    registerOrders(arrayListOf(order))
                }

                // This block records the order in OrderTracker, bounded by the tracked-count
                // limit, and in the local order store under the request's account index; any
                // exception is swallowed so the placement result is kept.
                try {
                    val infoItem = order.infoItem
                    val settings = AppSettings.getInstance()
                    val loggedIn = settings.isUserLoggedIn()
                    var tracking = settings.isOrderTrackingEnabled()
                    val trackingPaused = settings.isTrackingPaused()
                    if (settings.isRemoteTrackingConfigEnabled()) {
                        tracking = AccountStatus.getInstance().isTrackingAllowed()
                    }
                    val notifications = settings.isNotificationsEnabled()
                    // Unlike registerOrders, the amount and side come from the request rather than
                    // from the returned order.
                    if (loggedIn && tracking && notifications && !trackingPaused && OrderTracker.getInstance().getTrackedCount() < settings.getMaxTrackedOrders()) {
                        OrderTracker.getInstance().addOrder(infoItem.getTradingMarket(), infoItem.getMarket(), infoItem.getSymbol(), order.price, request.amount,
                            request.orderSide.type.toString(), order.orderId, infoItem.getTradingMode())
                    }
                    // The account index stored with the order comes from the credentials attached
                    // to this request, not from the currently active account.
                    LocalOrderStore.get(Application.getContext()).saveOrder(order, request.credentials.accountIndex)
                } catch (e: Exception) {
                    // Local tracking failures do not affect the placed order.
                }

                // History saving has its own try block, so a tracker or local store failure above
                // does not prevent it.
                try {
                    val settings = AppSettings.getInstance()
                    if (settings.isOrderSyncEnabled() && settings.isUserLoggedIn()) {
                        val infoItem = order.infoItem
                        // Price, amount and stop price are taken from the request, not the
                        // exchange response; the final argument is -1.
                        OrderHistoryStore.getInstance().saveOrder(order.orderId, infoItem.getSymbol(), infoItem.getTradingMode(), request.orderSide.type.toString(),
                            request.orderType.type.toString(), request.price, request.amount, request.getStopPriceAsDouble(), -1)
                    }
                } catch (e: Exception) {
                    // Order history failures do not affect the placed order.
                }
            }
            // Runs once after all orders succeed and stores the first seven characters of the
            // active key, or an empty string for shorter keys.
            SessionStore.getInstance().setApiKeyPrefix(getApiKeyPrefix())
        }

        return response
    }

    suspend fun placeFuturesOrder(request: KTOrderRequest): Resource<Any> {
        return networkService.placeFuturesOrder(request, isTestnet())
    }

    suspend fun placeSpotOrder(request: KTOrderRequest): Resource<Any> {
        return networkService.placeSpotOrder(request, isTestnet())
    }

    /**
     * Missing credentials give ERROR_CODE_1000, but unknown modes get an empty trade list rather
     * than a failure.
     */
    suspend fun getOrderTrades(request: KTOrderTradesRequest): Resource<Any> {
        if (!request.isValid()) {
            val apiCredentials = getApiCredentials(request.infoItem.getTradingMode())
            if (!apiCredentials.hasKeyAndSecret()) {
                return Resource.Failure(GenericError("ERROR_CODE_1000"))
            }

            request.credentials = apiCredentials
        }

        return when(request.infoItem.getTradingMode()) {
            "EXCHANGE" -> {
                getSpotOrderTrades(request)
            }

            "FUTURES" -> {
                getFuturesOrderTrades(request)
            }

            else -> {
                Resource.Success(ArrayList<KTPartialTradeDetailItem>())
            }
        }
    }

    suspend fun getFuturesOrderTrades(request: KTOrderTradesRequest): Resource<Any> {
        return networkService.fetchFuturesOrderTrades(request, isTestnet())
    }

    suspend fun getSpotOrderTrades(request: KTOrderTradesRequest): Resource<Any> {
        return networkService.fetchSpotOrderTrades(request, isTestnet())
    }

    /**
     * Resets the network layer's cache and both cached position fields, so the next
     * getPositionInfo call goes back to the network.
     */
    fun clearPositionInfo() {
        networkService.clearCache()
        futuresPositionInfo = null
        exchangePositionInfo = null
    }

    /**
     * Delegates to the OrdersRepository singleton; getMarketBalances uses this as its first gate.
     */
    fun hasPendingOrders(): Boolean {
        return OrdersRepository.getInstance().hasPendingOrders()
    }

}
