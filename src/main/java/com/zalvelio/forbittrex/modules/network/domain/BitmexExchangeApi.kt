/*
 * Talks to the BitMEX REST API. Each public method takes a KT* request. A coroutine then builds
 * the URL and signs it with the request's credentials when needed. It waits the per-mode delay and
 * calls an ApiProvider. Finally a parse method turns the Resource returned by safeApiCall into KT*
 * domain items. Sizes and totals pass through toDisplayAmount and calculateTotal, which branch on
 * spot, linear, inverse or quanto markets, and exchange times go through one shared formatter plus
 * a fixed offset. Two pieces of state are shared across calls: responseCache, which holds ticker
 * and raw wallet responses, and activeItems, which getPositionInfo and getMarketBalances poll so
 * that a new request waits until the matching parse method clears the flag. The testnet-aware
 * methods near the end choose between the live and test hosts by a boolean.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIKeyStatusResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBalanceResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBuyOrderResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXHistoryTicksResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXLastTradeResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXMarketsResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOpenOrdersResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOpenPositionsResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOrderBookResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOrderDetailResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOrderHistoryResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOrderTradeResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXTickerResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAllLeverageItems
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAllTickersItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlineItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlinesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradeItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradeValueItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLeverageItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalancesItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookEntryItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPartialTradeDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoEntryItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTWalletItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTAllTickersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCancelOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTClosedOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTEmptyResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGetAllLeverageItemsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGetPositionInfoRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTKlinesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTLastTradeRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTLastTradesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarginModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarkInfoRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarketBalancesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOpenOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderBookRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderDetailRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderStatus
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSubType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderTradesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTicker24hRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTimeInForceType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTriggerType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateLeverageRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateMarginModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTWalletRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository
import kotlinx.coroutines.delay
import okhttp3.FormBody
import org.json.JSONObject
import retrofit2.Response
import app.settings.AppSettings
import app.util.ContractCalculator
import app.util.PriceCache
import app.util.TradingConstants
import util.Utils
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.SortedMap
import java.util.TreeMap

/**
 * Implements SafeApiCall, whose safeApiCall turns each network lambda into the Resource that every
 * parse method switches on. An instance holds a mutable cache and in-flight flags, so callers that
 * want those flags to coordinate must share one instance.
 */
class BitmexExchangeApi: SafeApiCall {

    /**
     * Polling interval for getPositionInfo and getMarketBalances. While their RequestItem is
     * marked active, they sleep this long and call themselves again. Three waits add about 1.5 s
     * before the real fetch starts.
     */
    private val delayMillis: Long = 500

    /**
     * Holds the last successful all-tickers item for each market kind and the raw wallet-margin
     * Response. This class writes an entry only after a Success and reads one only when a caller
     * passes useCachedValue.
     */
    private val responseCache = ResponseCache()
    /**
     * Supplies the ApiProvider instances and the per-trading-mode delay that every coroutine
     * sleeps before its request.
     */
    private val clientHelper = ClientHelper()

    /**
     * RequestItem kinds that have a request in flight. markActive never adds a duplicate.
     * parsePositionInfo and parseMarketBalances call markInactive before looking at the response,
     * so both Failure and Success release waiting callers.
     */
    private val activeItems = ArrayList<RequestItem>()

    /**
     * Parses exchange ISO timestamps with millisecond precision. No time zone is set, so the text
     * is read in the device's default zone, and the quoted 'Z' only has to match as a literal.
     * serverTimeOffsetMillis is added afterwards. A timestamp without the .SSS part fails to
     * parse, and each caller then falls back to 0L or leaves its date unset.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    /**
     * Computed once, when the instance is built, from Utils.getTimezoneOffSetSeconds scaled from
     * seconds to milliseconds. A later change of device time zone is not picked up by an existing
     * instance.
     */
    private var serverTimeOffsetMillis: Long = Utils.getTimezoneOffSetSeconds()*1000

    /*
    Spot
     */


    suspend fun submitOrder(
        request: KTOrderRequest,
        isBackground: Boolean) = parseOrderPlacement(
        safeApiCall {
            // Places the order through placeOrderCoroutine. parseOrderPlacement then maps the
            // single order the exchange returns into a one-element list measured against
            // request.infoItem.
            placeOrderCoroutine(request)
        },
        request
    )

    /**
     * Delegates to fetchOpenOrders. That method signs a GET for orders in status New on the
     * request's symbol and keeps only rows whose trading mode matches the request.
     */
    suspend fun getOpenOrders(
        request: KTOpenOrdersRequest,
        isBackground: Boolean
    ) = fetchOpenOrders(request, isBackground)


    /**
     * Delegates to fetchOrderDetail. A reply with no rows becomes a Failure, not an empty item.
     */
    suspend fun getOrderDetail(
        request: KTOrderDetailRequest,
        isBackground: Boolean
    ) = fetchOrderDetail(request, isBackground)

    /**
     * Delegates to fetchOrderTrades. That method queries execution history filtered by the order
     * id and drops executions that carry no orderID.
     */
    suspend fun getOrderTrades(
        request: KTOrderTradesRequest,
        isBackground: Boolean
    ) = fetchOrderTrades(request, isBackground)

    /**
     * Delegates to fetchClosedOrders, which asks for the latest request.count orders on the
     * request's symbol.
     */
    suspend fun getClosedOrders(
        request: KTClosedOrdersRequest,
        isBackground: Boolean) = fetchClosedOrders(request, isBackground)

    /**
     * Delegates to fetchCancelOrder. Success only means the reply body was a list; its rows are
     * not checked.
     */
    suspend fun cancelOrder(
        request: KTCancelOrderRequest,
        isBackground: Boolean
    ) = fetchCancelOrder(request, isBackground)

    suspend fun getWalletBalances(
        request: KTWalletRequest,
        isBackground: Boolean
    ) = parseWalletBalances(
        safeApiCall {
            // Reads margin rows for every currency (currency=all). parseWalletBalances keeps only
            // rows whose scaled available and margin balances are both above zero.
            walletBalancesCoroutine(request)
        }
    )

    suspend fun getSpotTickers(
        request: KTAllTickersRequest,
        isBackground: Boolean = false,
        useCachedValue: Boolean = false
    ) : Resource<KTAllTickersItem> {
        // With useCachedValue, the cached item is returned with no network call, whatever its age.
        // Otherwise the fetched result overwrites the SPOT_ALL_MARKETS_TICKERS entry only when it
        // is a Success, so a failed fetch leaves older cached tickers in place for the next cached
        // read.
        if (useCachedValue) {
            val cachedItem = this.getCachedItem(RequestItem.SPOT_ALL_MARKETS_TICKERS)
            if (cachedItem != null) {
                // The cast holds because this method only ever stores the KTAllTickersItem carried
                // by a Success under this key.
                return Resource.Success(cachedItem as KTAllTickersItem)
            }
        }
        return fetchSpotTickers(request, isBackground).also {
            if (it is Resource.Success) cacheResponse(it.data, RequestItem.SPOT_ALL_MARKETS_TICKERS)
        }
    }

    /**
     * Goes through fetchTicker24h, which reads the instrument row for the symbol and uses only the
     * first row returned.
     */
    suspend fun getTicker24h(request: KTTicker24hRequest, isBackground: Boolean) = fetchTicker24h(request, isBackground)

    /**
     * Goes through fetchLastTrades, which asks for request.count trades with reverse=true, so the
     * newest trades come first.
     */
    suspend fun getLastTrades(request: KTLastTradesRequest, isBackground: Boolean) = fetchLastTrades(request, isBackground)

    /**
     * Goes through fetchOrderBook. The L2 book is requested with request.depth levels and split
     * into bids and asks by side text.
     */
    suspend fun getOrderBook(
        request: KTOrderBookRequest,
        isBackground: Boolean)=
        fetchOrderBook(request, isBackground)


    /*
    Futures
     */

    suspend fun getFuturesTickers(
        request: KTAllTickersRequest,
        isBackground: Boolean = false,
        useCachedValue: Boolean = false
    ) : Resource<KTAllTickersItem> {
        if (useCachedValue) {
            val cachedItem = this.getCachedItem(RequestItem.FUTURES_ALL_MARKETS_TICKERS)
            if (cachedItem != null) {
                return Resource.Success(cachedItem as KTAllTickersItem)
            }
        }
        // Goes through fetchSpotTickers, the same path and endpoint as the spot tickers, and is
        // cached under the futures key.
        return fetchSpotTickers(request, isBackground).also {
            if (it is Resource.Success) cacheResponse(it.data, RequestItem.FUTURES_ALL_MARKETS_TICKERS)
        }
    }

    suspend fun getKlines(request: KTKlinesRequest, isBackground: Boolean) =
        fetchKlines(request, isBackground)

    /**
     * Asks for the single newest trade (reverse=true, count=1) and returns the first row's last
     * value. An empty list becomes a Failure with a bare GenericError.
     */
    suspend fun getLastTrade(request: KTLastTradeRequest, isBackground: Boolean) = parseLastTradeValue(
        safeApiCall {
            lastTradePriceCoroutine(request)
        }
    )

    suspend fun getPositionInfo(
        request: KTGetPositionInfoRequest,
        isBackground: Boolean,
        killActiveRequest: Boolean) : Resource<KTPositionInfoItem> {
        // Serialises position requests. While FUTURES_MARGIN_POSITION is flagged, this sleeps
        // delayMillis and tries again, with no cap on the number of rounds. positionInfoCoroutine
        // raises the flag and parsePositionInfo lowers it. Example: a second call that arrives
        // while the first is in flight waits in 500 ms steps until the first call's parse has run,
        // then sends its own request.
        if (!isActive(RequestItem.FUTURES_MARGIN_POSITION)) {
            return fetchPositionInfo(request, isBackground)
        } else {
            delay(delayMillis)
            // Each wait adds one more suspended call to the chain, so the depth grows with how
            // long the earlier request takes.
            return getPositionInfo(request, isBackground, killActiveRequest)
        }
    }

    /**
     * Reads the instrument row for the symbol. parseMarkInfo maps symbol, funding rate, mark and
     * index prices and the next funding time, and fills two fields of KTMarkInfoItem with the mark
     * price.
     */
    suspend fun getMarkInfo(request: KTMarkInfoRequest, isBackground: Boolean) = parseMarkInfo(
        safeApiCall {
            markInfoCall(request)
        },
        request
    )


    suspend fun getMarketBalances(
        request: KTMarketBalancesRequest,
        isBackground: Boolean,
        useCachedValue: Boolean
    ) : Resource<KTMarketBalancesItem> {
        // With useCachedValue, a cached raw wallet Response is parsed again for this request's
        // currencies, so one cached reply can serve many markets. parseMarketBalances fills the
        // cache after each non-cached success. Without a cache hit, the method waits like
        // getPositionInfo while WALLET_BALANCE is flagged.
        if (useCachedValue) {
            val cachedItem = this.getCachedItem(RequestItem.WALLET_BALANCE)
            if (cachedItem != null) {
                // Passing true stops parseMarketBalances from writing the same Response back into
                // the cache. That call still clears the WALLET_BALANCE flag.
                return parseMarketBalances(Resource.Success(cachedItem as Response<*>), request, true)
            }
        }
        if (!isActive(RequestItem.WALLET_BALANCE)) {
            return fetchMarketBalances(request, isBackground)
        } else {
            delay(delayMillis)
            return getMarketBalances(request, isBackground, useCachedValue)
        }
    }

    /**
     * Returns the leverage of every open position on the account, keyed by symbol plus _FUTURES.
     */
    suspend fun getLeverageItems(
        request: KTGetAllLeverageItemsRequest,
        isBackground: Boolean, killActiveRequest: Boolean) =
        fetchLeverageItems(request, isBackground)


    /**
    ----------------- Coroutine methods -----------------
     **/

    private suspend fun walletBalancesCoroutine(request: KTWalletRequest): Any? {
        // The expiry value is the current Unix time in whole seconds plus 100; at 5,250 ms it is
        // 105. The same string is signed and passed to the provider as its first argument, so the
        // signed text and the value sent always agree.
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        val path = "/api/v1/user/margin?currency=all"
        val url = "https://www.bitmex.com$path"
        // The signed text is verb, then path with query, then expiry, with no body. For the
        // example above it is GET/api/v1/user/margin?currency=all105.
        val signature = signRequest("GET$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        // A provider supplied by the request wins. Without one, the default provider from
        // clientHelper is used, not the main/alternative choice made by getApiProvider.
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.getBalances(timestamps, request.credentials.apiKey, signature, url)
    }

    private suspend fun lastTradePriceCoroutine(request: KTLastTradeRequest): Any? {
        // Unsigned public request, so only the per-mode delay precedes it. It goes through
        // getApiProvider, which honours the alternative-server setting.
        delay(getDelayMillis(request.infoItem.tradingMode))
        return getApiProvider().getMarkets("https://www.bitmex.com/api/v1/trade?symbol=${request.infoItem.symbol}&reverse=true&count=1")
    }

    private suspend fun lastTradesCoroutine(request: KTLastTradesRequest): Any? {
        delay(getDelayMillis(request.infoItem.tradingMode))
        // Uses request.count with reverse=true, so the exchange returns the newest count trades
        // first.
        return getApiProvider().getLastTrade("https://www.bitmex.com/api/v1/trade?symbol=${request.infoItem.symbol}&count=${request.count}&reverse=true")
    }

    private suspend fun cancelOrderCoroutine(request: KTCancelOrderRequest): Any? {
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        val method = "DELETE"
        // Sorted keys give a fixed order, clOrdID before orderID, so the same request always
        // produces the same signed path.
        val params: SortedMap<String, Any?> = sortedMapOf()
        // Either identifier may be null, and a null one is left out. With both null, the query is
        // empty and the path ends in a bare '?'.
        if (request.orderId != null) {
            params["orderID"] = "${request.orderId}"
        }
        if (request.clientOrderId != null) {
            params["clOrdID"] = "${request.clientOrderId}"
        }
        val encodedParams = buildQueryString(params)
        val path = "/api/v1/order?$encodedParams"
        val url = "https://www.bitmex.com$path"
        // The DELETE carries its identifiers in the query, and the query is part of the signed
        // path.
        val signature = signRequest("$method$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.cancelOrder(timestamps, request.credentials.apiKey, signature, url)
    }


    private suspend fun marketBalancesFetch(request: KTMarketBalancesRequest): Any? {
        // Same endpoint and signing as walletBalancesCoroutine. Here the raw Response goes to
        // parseMarketBalances, which may cache it for later cached reads.
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        val path = "/api/v1/user/margin?currency=all"
        val url = "https://www.bitmex.com$path"
        val signature = signRequest("GET$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.getBalances(timestamps, request.credentials.apiKey, signature, url)
    }

    private suspend fun apiPermissionsCall(request: KTCheckAPICredentialsRequest): Any? {
        // Signed GET on /api/v1/user. parseApiPermissions only checks that a body came back.
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        val path = "/api/v1/user"
        val url = "https://www.bitmex.com$path"
        val signature = signRequest("GET$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.getUser(timestamps, request.credentials.apiKey, signature, url)
    }

    private suspend fun apiKeyCheckCall(request: KTCheckAPICredentialsRequest): Any? {
        // Signed GET that lists the account's API keys. parseApiKeyStatus matches
        // request.credentials.apiKey against them.
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        val path = "/api/v1/apiKey"
        val url = "https://www.bitmex.com$path"
        val signature = signRequest("GET$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.getApiKeyStatus(timestamps, request.credentials.apiKey, signature, url)
    }

    private suspend fun leverageUpdateCoroutine(request: KTUpdateLeverageRequest): Any? {
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        val method = "POST"
        // The leverage change is sent as a form body. The same two fields are built again as a
        // sorted query string and appended to the signed text after the expiry. FormBody adds
        // leverage before symbol, which is the sorted map's order too, so the signed body text and
        // the sent body line up.
        val params = FormBody.Builder()
            .add("leverage", request.getLeverage())
            .add("symbol", request.getInfoItem().symbol)
            .build()
        val path = "/api/v1/position/leverage"
        val url = "https://www.bitmex.com$path"
        val query: SortedMap<String, Any?> = sortedMapOf()
        query["symbol"] = request.getInfoItem().symbol
        query["leverage"] = request.getLeverage()
        val encodedParams = buildQueryString(query, false)
        // Example: symbol XBTUSD, leverage 5 and expiry 105 give the signed text
        // POST/api/v1/position/leverage105leverage=5&symbol=XBTUSD.
        val signature = signRequest("$method$path$timestamps$encodedParams", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.postForm(timestamps, request.credentials.apiKey, signature, url, params)
    }

    private suspend fun marginModeCoroutine(request: KTUpdateMarginModeRequest): Any? {
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        val method = "POST"
        val params: SortedMap<String, Any?> = sortedMapOf()
        params["symbol"] = request.getInfoItem().symbol
        val encodedParams = toEncodedJson(params)
        val path = "/api/v1/position/isolate?$encodedParams"
        val url = "https://www.bitmex.com$path"
        val signature = signRequest("$method$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.updatePosition(timestamps, request.credentials.apiKey, signature, url)
    }

    /**
     * Builds the order fields in a sorted map and serialises them as URL-encoded JSON into the
     * query of a signed POST. The result goes through getApiProvider. No request body is sent, so
     * every order field travels in the signed path.
     */
    private suspend fun placeOrderCoroutine(request: KTOrderRequest): Any? {
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        val method = "POST"
        val params: SortedMap<String, Any?> = sortedMapOf()

        // Set instrument symbol
        params["symbol"] = request.infoItem.symbol

        // Set order type
        var triggerPrice: String? = null
        // Only the six listed types set ordType. Any other type, TRAILING_STOP for one, sends
        // neither ordType nor stopPx.
        when (request.orderType.type) {
            TradingConstants.OrderType.LIMIT -> {
                params["ordType"] = ("Limit")
            }
            TradingConstants.OrderType.MARKET -> {
                params["ordType"] = ("Market")
            }
            TradingConstants.OrderType.STOP_LOSS -> { // Stop market
                params["ordType"] = ("Stop")

                // All four trigger types copy stopPrice as text into stopPx. The two limit
                // variants also need the price check below to send their limit price.
                triggerPrice = "${request.stopPrice}"
            }
            TradingConstants.OrderType.STOP_LOSS_LIMIT -> {
                params["ordType"] = ("StopLimit")

                triggerPrice = "${request.stopPrice}"
            }
            TradingConstants.OrderType.TAKE_PROFIT -> {
                params["ordType"] = ("MarketIfTouched")

                triggerPrice = "${request.stopPrice}"
            }
            TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                params["ordType"] = ("LimitIfTouched")

                triggerPrice = "${request.stopPrice}"
            }
            else -> {}
        }

        // orderQty is request.amount as text, not passed through the contract-size helpers below.
        params["orderQty"] = "${request.amount}"

        // Set order direction
        val side = if (request.orderSide.type == TradingConstants.OrderSide.BUY) "Buy" else "Sell"
        // Any side other than BUY is sent as Sell.
        params["side"] = side

        val timeInForce = request.timeInForce
        if (timeInForce != null) {
            // A null timeInForce leaves the field out of the request entirely.
            params["timeInForce"] = timeInForceToString(timeInForce.type)
        }

        // stopPx is only set by the four trigger order types above. price is only sent when the
        // request carries one: a market order's price holds the "Market price" label.
        if (triggerPrice != null) {
            params["stopPx"] = triggerPrice
        }

        if (request.price.toDoubleOrNull() != null) {
            params["price"] = "${request.price}"
        }

        // toEncodedJson turns the map into one URL-encoded JSON object placed straight after '?',
        // with no key. For instance {"symbol":"XBTUSD"} becomes %7B%22symbol%22%3A%22XBTUSD%22%7D.
        val encodedParams = toEncodedJson(params)
        val path = "/api/v1/order?$encodedParams"
        val url = "https://www.bitmex.com$path"
        // The signature covers the encoded JSON exactly as it appears in the URL, so the two must
        // be built from the same string.
        val signature = signRequest("$method$path$timestamps", request.credentials)

        delay(getDelayMillis(request.infoItem.tradingMode))
        // Order placement uses getApiProvider, so the alternative-server setting applies here,
        // unlike the signed reads, which use a request provider or the default one.
        return getApiProvider().placeBuyOrder(timestamps, request.credentials.apiKey, signature, url)
    }

    private suspend fun closedOrdersCall(request: KTClosedOrdersRequest): Any? {
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        // Asks for request.count orders on the symbol with no status filter in the query. The
        // count is stored as a string, so buildQueryString prints it unchanged.
        val query: SortedMap<String, Any?> = sortedMapOf()

        query["symbol"] = request.infoItem.symbol
        query["count"] = "${request.count}"
        val queryString = buildQueryString(query)
        val path = "/api/v1/order?$queryString"
        val url = "https://www.bitmex.com$path"
        val signature = signRequest("GET$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.getOrderHistory(timestamps, request.credentials.apiKey, signature, url)
    }

    private suspend fun ticker24hCoroutine(request: KTTicker24hRequest): Any? {
        delay(getDelayMillis(request.infoItem.tradingMode))
        return getApiProvider().getTicker("https://www.bitmex.com/api/v1/trade/bucketed?binSize=1d&partial=false&symbol=${request.infoItem.symbol}&count=10&reverse=true")
    }

    private suspend fun allTickersCoroutine(request: KTAllTickersRequest): Any? {
        delay(getDelayMillis(request.tradingMode))
        return getApiProvider().getPublicTickers("https://www.bitmex.com/api/v1/trade/bucketed?binSize=1d&partial=false&count=300&reverse=true")
    }

    private suspend fun openOrdersFetch(request: KTOpenOrdersRequest): Any? {
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        // The path is written by hand, not through buildQueryString, so the symbol goes into both
        // URL and signature without URL encoding. ordStatus=New limits the list to orders that are
        // still open.
        val path = "/api/v1/order?ordStatus=New&symbol=${request.infoItem.symbol}"
        val url = "https://www.bitmex.com$path"
        val signature = signRequest("GET$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.getOpenOrders(timestamps, request.credentials.apiKey, signature, url)
    }

    private suspend fun orderTradesCoroutine(request: KTOrderTradesRequest): Any? {
        val timestamps = (System.currentTimeMillis()/1000+100).toString()
        // Example: orderId abc gives filter={"orderID":"abc"}. buildQueryString turns this into
        // filter=%7B%22orderID%22%3A%22abc%22%7D, restoring only the '=' after filter.
        val encodedParams = buildQueryString(sortedMapOf<String, Any?>().apply {
            put("filter", "{\"orderID\":\"${request.orderId}\"}")
        }, false)
        val path = "/api/v1/execution/tradeHistory?$encodedParams"
        val url = "https://www.bitmex.com$path"
        val signature = signRequest("GET$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.getOrderTrades(timestamps, request.credentials.apiKey, signature, url)
    }

    private suspend fun orderDetailFetch(request: KTOrderDetailRequest): Any? {
        val timestamps = (System.currentTimeMillis()/1000+100).toString()

        // Prepare request
        val params: SortedMap<String, Any?> = sortedMapOf()
        params["symbol"] = request.order.infoItem.symbol

        if (request.orderId != null) {
            params["orderID"] = "${request.orderId}"
        }

        if (request.clientOrderId != null) {
            params["clOrdID"] = "${request.clientOrderId}"
        }

        val encodedParams = buildQueryString(params)

        val path = "/api/v1/order?$encodedParams"
        val url = "https://www.bitmex.com$path"
        val signature = signRequest("GET$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.getOrderDetails(timestamps, request.credentials.apiKey, signature, url)
    }

    private suspend fun orderBookFetch(request: KTOrderBookRequest): Any? {
        // Public request with no signature. Depth comes from the request and is put into the URL
        // as is.
        delay(getDelayMillis(request.infoItem.tradingMode))
        return getApiProvider().getPublicOrderBook("https://www.bitmex.com/api/v1/orderBook/L2?symbol=${request.infoItem.symbol}&depth=${request.depth}")
    }



    /**
     * Raises FUTURES_MARGIN_POSITION before the request is built. fetchPositionInfo hands the
     * result to parsePositionInfo, which lowers the flag again.
     */
    private suspend fun positionInfoCoroutine(request: KTGetPositionInfoRequest, isBackground: Boolean): Any? {
        // Prepare request
        markActive(RequestItem.FUTURES_MARGIN_POSITION)
        val domain = if (isBackground) "https://testnet.bitmex.com" else "https://www.bitmex.com"

        val timestamps = (System.currentTimeMillis() / 1000 + 100).toString()
        val query: SortedMap<String, Any?> = sortedMapOf()
        query["symbol"] = request.infoItem.symbol
        // Example: symbol XBTUSD gives filter=%7B%22symbol%22%3A%22XBTUSD%22%7D, so the position
        // list is narrowed to that symbol.
        val queryString = "filter=${toEncodedJson(query)}"
        val path = "/api/v1/position?$queryString"
        val url = "$domain$path"
        val signature = signRequest("GET$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.getPositions(timestamps, request.credentials.apiKey, signature, url)
    }

    private suspend fun lastPriceCall(request: KTLastTradeRequest): Any? {
        // Reads the five newest completed one-minute buckets. parseLastTradeValue uses the first
        // one, which is the newest because reverse=true.
        delay(getDelayMillis(request.infoItem.tradingMode))
        return getApiProvider().getMarkets("https://www.bitmex.com/api/v1/trade/bucketed?binSize=1m&partial=false&symbol=${request.infoItem.symbol}&count=5&reverse=true")
    }

    private suspend fun markInfoCall(request: KTMarkInfoRequest): Any? {
        // Public instrument lookup for one symbol. parseMarkInfo reads the first row.
        delay(getDelayMillis(request.infoItem.tradingMode))
        return getApiProvider().getMarkets("https://www.bitmex.com/api/v1/instrument?symbol=${request.infoItem.symbol}&count=1&reverse=false")
    }

    private suspend fun leverageItemsCoroutine(request: KTGetAllLeverageItemsRequest): Any? {
        // Signed GET of every position on the account with no symbol filter, so one call yields
        // leverage for all symbols.
        val timestamps = (System.currentTimeMillis() / 1000 + 100).toString()
        val path = "/api/v1/position"
        val url = "https://www.bitmex.com$path"
        val signature = signRequest("GET$path$timestamps", request.credentials)

        delay(getDelayMillis(request.credentials.tradingMode))
        val provider: ApiProvider = request.service ?: getFallbackSource()
        return provider.getPositions(timestamps, request.credentials.apiKey, signature, url)
    }


    /*-----------------------
    ---- Parsing methods ----
    -------------------------*/

    private fun parseLastTradeValue(response: Resource<Any?>) : Resource<KTLastTradeValueItem> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {
                // An empty list means no trade or bucket came back. It becomes a Failure with a
                // bare GenericError whose message and code are left as constructed.
                val items = (response.data as List<BMXMarketsResponse>)
                if (items.isNotEmpty()) {
                    val item = items.first()
                    return Resource.Success(KTLastTradeValueItem(item.last))
                } else {
                    return Resource.Failure(GenericError())
                }
            }
        }
    }

    private fun parseMarkInfo(response: Resource<Any?>, request: KTMarkInfoRequest) : Resource<KTMarkInfoItem> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {
                val items = (response.data as List<BMXMarketsResponse>)
                if (items.isNotEmpty()) {
                    val item = items.first()
                    val markInfoItem = KTMarkInfoItem(
                        item.symbol,
                        item.fundingRate,
                        Utils.parseDoubleSafe(item.markPrice),
                        Utils.parseDoubleSafe(item.indexPrice),
                        try {
                            // fundingTimestamp is parsed with the shared formatter and shifted by
                            // serverTimeOffsetMillis, like every other time here. A parse failure
                            // gives 0L.
                            dateFormatter.parse(item.fundingTimestamp).time + serverTimeOffsetMillis
                        } catch (e:Exception) {
                            0L
                        },
                        Utils.parseDoubleSafe(item.markPrice)
                    )
                    return Resource.Success(markInfoItem)
                } else {
                    return Resource.Failure(GenericError())
                }
            }
        }
    }

    /**
     * Converts each trade's size with toBaseAmount, so spot and linear futures sizes are rescaled
     * by contractSize while inverse and quanto sizes stay as sent. A trade counts as a buy only
     * when its side is Buy, in any case. A failed timestamp parse gives that trade 0L but keeps it
     * in the list.
     */
    private fun parseLastTrades(response: Resource<Any?>, request: KTLastTradesRequest) : Resource<KTLastTradesList> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {
                val lst = KTLastTradesList()
                val list = (response.data as ArrayList<BMXLastTradeResponse>)
                for (item in list) {
                    val price = item.price
                    val quantity = Utils.getStringValue(toBaseAmount(request.infoItem, item.size))
                    val isBuy = item.side.equals("Buy", ignoreCase = true)
                    val timestamp = try {
                        dateFormatter.parse(item.timestamp).time + serverTimeOffsetMillis
                    } catch (e:Exception) {
                        0L
                    }
                    lst.add(
                        KTLastTradeItem(price, quantity, isBuy, timestamp)
                    )
                }
                return Resource.Success(lst)
            }
        }
    }

    private fun parseLeverageItems(response: Resource<Any?>, request: KTGetAllLeverageItemsRequest, isBackground: Boolean = false) : Resource<KTAllLeverageItems> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {
                // A null body, which Retrofit returns for a non-2xx reply, becomes a Failure
                // carrying the exchange message when one can be read.
                val innerResponse = (response.data as Response<*>)
                val items = innerResponse.body() as ArrayList<BMXOpenPositionsResponse>?
                if (items == null) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    // Error code rule repeated in every parser: ERROR_CODE_0001 when
                    // extractErrorMessage found a message, ERROR_CODE_0000 when it returned an
                    // empty string.
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                }
                val allLeverages = KTAllLeverageItems()
                for (item in items) {
                    val leverageItem = KTLeverageItem()
                    leverageItem.leverage = Utils.getStringValue(item.leverage)
                    // Example: symbol XBTUSD is stored under XBTUSD_FUTURES, with its leverage
                    // number turned into text by Utils.getStringValue.
                    allLeverages.putLeverage(leverageItem, "${item.symbol}_FUTURES")
                }
                return Resource.Success(allLeverages)
            }
        }
    }

    /**
     * Turns each open order into a KTOrderDetailItem. Rows in another trading mode or for an
     * unknown market are skipped, and pegged orders become trailing stops. Price, amounts, total,
     * time in force, dates, stop comparator, trigger source and trailing offset are then filled in
     * that order. Every item gets status OPEN, matching the ordStatus=New filter in
     * openOrdersFetch.
     */
    private fun parseOpenOrders(response: Resource<Any?>, request: KTOpenOrdersRequest) : Resource<ArrayList<KTOrderDetailItem>> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {
                val innerResponse = (response.data as Response<*>)

                val orders = innerResponse.body() as ArrayList<BMXOpenOrdersResponse>?

                if (orders == null) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                } else {
                    val items: ArrayList<KTOrderDetailItem> = ArrayList()
                    for (order in orders) {
                        // The mode is looked up in OrdersRepository by the order's symbol, so
                        // orders whose symbol maps to a different mode than the request's are left
                        // out.
                        if (OrdersRepository.getInstance().getTradingMode(order.symbol) != request.infoItem
                                .tradingMode
                        ) {
                            continue
                        }
                        val type: KTOrderType
                        val subType: KTOrderSubType?

                        if (order.hasPegPriceType()) {
                            // A pegged order is shown as a trailing stop whatever its ordType
                            // says. Otherwise ordType text outside the six known values falls back
                            // to LIMIT.
                            type = KTOrderType(TradingConstants.OrderType.TRAILING_STOP)
                            subType =
                                KTOrderSubType(TradingConstants.TrailingStopType.TS_TYPE_OFFSET_AND_PERC)
                        } else {
                            type = when (order.ordType) {
                                "Market" ->KTOrderType(TradingConstants.OrderType.MARKET)
                                "Stop" -> KTOrderType(TradingConstants.OrderType.STOP_LOSS)
                                "StopLimit" -> KTOrderType(TradingConstants.OrderType.STOP_LOSS_LIMIT)
                                "MarketIfTouched" -> KTOrderType(TradingConstants.OrderType.TAKE_PROFIT)
                                "LimitIfTouched" -> KTOrderType(TradingConstants.OrderType.TAKE_PROFIT_LIMIT)
                                "Limit" -> KTOrderType(TradingConstants.OrderType.LIMIT)
                                else -> KTOrderType(TradingConstants.OrderType.LIMIT)
                            }
                            subType = null
                        }

                        val side: KTOrderSide =
                            if (order.side == "Buy") KTOrderSide(TradingConstants.OrderSide.BUY)
                            else KTOrderSide(TradingConstants.OrderSide.SELL)

                        val status: KTOrderStatus =
                            KTOrderStatus(TradingConstants.OrderStatusDetailed.OPEN)

                        var market: ExchangeInfoItem? = null
                        // When allMarkets is off and a market is selected, the request's market is
                        // used directly. Otherwise the market is looked up per order symbol, and a
                        // missing one drops the order.
                        if (!request.allMarkets && request.infoItem.isMarketSelected
                        ) {
                            market = request.infoItem
                        } else {
                            market =
                                OrdersRepository.getInstance().getExchangeInfoItem(order.symbol, request.infoItem.tradingMode)
                        }
                        if (market == null) {
                            continue
                        }

                        val item = KTOrderDetailItem(market, type, side, status)
                        item.orderSubType = subType
                        item.orderId = order.orderID

                        val clOrderId = order.clOrdID
                        item.clientOrderId = clOrderId ?: ""
                        item.isWorking = order.isWorkingIndicator
                        // Both the limit price and the stop price are formatted with the market's
                        // allowed decimals.
                        val priceDecimals = market.allowedPriceDecimals
                        item.price = Utils.formatPrice(
                            order.price,
                            priceDecimals
                        )
                        item.stopPrice = Utils.formatPrice(
                            order.stopPx,
                            priceDecimals
                        )
                        val amount = toDisplayAmount(market, order.orderQty)
                        item.amount = Utils.getStringValue(amount)
                        // filledAmount is the ordered size minus the remaining size, both
                        // converted the same way. Example: orderQty 100 and leavesQty 40 on a
                        // market without conversion give amount 100 and filled 60.
                        item.filledAmount = Utils.getStringValue(amount - toDisplayAmount(market, order.leavesQty))

                        // The total uses the limit price and the full ordered amount, not the
                        // filled part. For inverse futures, calculateTotal returns the amount
                        // itself.
                        val baseAmount = calculateTotal(
                            market,
                            item.priceValue,
                            item.amountValue
                        )
                        item.total = Utils.formatAmount(baseAmount)

                        val tif = order.timeInForce
                        // Time-in-force text other than the three known values leaves the field
                        // null.
                        val tifType: KTTimeInForceType? = when (tif) {
                            "GoodTillCancel" -> KTTimeInForceType(
                                TradingConstants.TimeInForce.GTC
                            )
                            "ImmediateOrCancel" -> KTTimeInForceType(
                                TradingConstants.TimeInForce.IOC
                            )
                            "FillOrKill" -> KTTimeInForceType(
                                TradingConstants.TimeInForce.FOK
                            )
                            else -> null
                        }
                        item.timeInForce = tifType

                        // startDate and updateDate both take the order timestamp. A parse failure
                        // leaves both unset and the order is still listed.
                        try {
                            val date = dateFormatter.parse(order.timestamp)
                            item.startDate = Utils.getStringValue(
                                date.time + serverTimeOffsetMillis
                            )
                            item.updateDate = Utils.getStringValue(
                                date.time + serverTimeOffsetMillis
                            )
                        } catch (e:Exception) {
                        }

                        // Buy stops and trailing stops get >=, sell ones <=. The two take-profit
                        // types are the other way round. Every other type keeps an empty
                        // comparator.
                        var comparator = ""
                        when (item.orderType.type) {
                            TradingConstants.OrderType.STOP_LOSS,
                            TradingConstants.OrderType.STOP_LOSS_LIMIT -> {
                                comparator = if (item.isBuy()) ">=" else "<="
                            }
                            TradingConstants.OrderType.TAKE_PROFIT,
                            TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                                comparator = if (item.isBuy()) "<=" else ">="
                                }
                            TradingConstants.OrderType.TRAILING_STOP -> {
                                comparator = if (item.isBuy()) ">=" else "<="
                            }
                            else -> {}
                        }
                        item.stopSign = comparator

                        // execInst is a comma-separated list. Each token naming a price source
                        // overwrites stopTriggerType, so the last such token wins, and here the
                        // field is only set for futures markets. Example: LastPrice,Close sets
                        // LAST.
                        val trigger = order.execInst
                        if (trigger != null && Utils.isNotEmpty(trigger)) {
                            if (market.isFuturesMode) {
                                val triggers = trigger.split(",")
                                for (singleTrigger in triggers) {
                                    if (singleTrigger.equals("MarkPrice", ignoreCase = true)) {
                                        item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.MARK)
                                    } else if  (singleTrigger.equals("LastPrice", ignoreCase = true)) {
                                        item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.LAST)
                                    } else if (singleTrigger.equals("IndexPrice", ignoreCase = true)) {
                                        item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.INDEX)
                                    }
                                }
                            }
                        }

                        if (order.hasPegPriceType()) {
                            // Trailing offset sign rule: a buy keeps pegOffsetValue as sent, and a
                            // sell is forced negative. Example: a sell with 50 or with -50 gives
                            // -50.0.
                            item.trailingDelta = Utils.getStringValue(if (item.isBuy()) order.pegOffsetValue else Math.abs(order.pegOffsetValue) * -1.0)
                            item.trailingDate = order.timestamp
                        }
                        items.add(item)
                    }
                    return Resource.Success(items)
                }
            }
        }
    }

    /**
     * Same mapping as parseOpenOrders, with three differences. executedPrice comes from avgPx and
     * is used with the filled amount for the total. finishDate comes from transactTime. Trigger
     * sources are read for any market, not only futures. Trailing stops get no comparator here.
     */
    private fun parseClosedOrders(response: Resource<Any?>, request: KTClosedOrdersRequest) : Resource<ArrayList<KTOrderDetailItem>> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {
                val innerResponse = (response.data as Response<*>)

                val orders = innerResponse.body() as ArrayList<BMXOrderHistoryResponse>?

                if (orders == null) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                } else {
                    val items: ArrayList<KTOrderDetailItem> = ArrayList()
                    for (order in orders) {
                        if (OrdersRepository.getInstance().getTradingMode(order.symbol) != request.infoItem
                                .tradingMode
                        ) {
                            continue
                        }
                        val type: KTOrderType
                        val subType: KTOrderSubType?

                        if (order.hasPegPriceType()) {
                            type = KTOrderType(TradingConstants.OrderType.TRAILING_STOP)
                            subType =
                                KTOrderSubType(TradingConstants.TrailingStopType.TS_TYPE_OFFSET_AND_PERC)
                        } else {
                            type = when (order.ordType) {
                                "Market" -> KTOrderType(TradingConstants.OrderType.MARKET)
                                "Stop" -> KTOrderType(TradingConstants.OrderType.STOP_LOSS)
                                "StopLimit" -> KTOrderType(TradingConstants.OrderType.STOP_LOSS_LIMIT)
                                "MarketIfTouched" -> KTOrderType(TradingConstants.OrderType.TAKE_PROFIT)
                                "LimitIfTouched" -> KTOrderType(TradingConstants.OrderType.TAKE_PROFIT_LIMIT)
                                "Limit" -> KTOrderType(TradingConstants.OrderType.LIMIT)
                                else -> KTOrderType(TradingConstants.OrderType.LIMIT)
                            }
                            subType = null
                        }

                        val side: KTOrderSide =
                            if (order.side == "Buy") KTOrderSide(TradingConstants.OrderSide.BUY)
                            else KTOrderSide(TradingConstants.OrderSide.SELL)

                        val status: KTOrderStatus =
                            KTOrderStatus(TradingConstants.OrderStatusDetailed.FILLED)

                        var market: ExchangeInfoItem? = null
                        if (!request.allMarkets && request.infoItem.isMarketSelected
                        ) {
                            market = request.infoItem
                        } else {
                            market =
                                OrdersRepository.getInstance().getExchangeInfoItem(order.symbol, request.infoItem.tradingMode)
                        }
                        if (market == null) {
                            continue
                        }

                        val item = KTOrderDetailItem(market, type, side, status)
                        item.orderSubType = subType
                        item.orderId = order.orderID

                        val clOrderId = order.clOrdID
                        item.clientOrderId = clOrderId ?: ""
                        val priceDecimals = market.allowedPriceDecimals
                        item.price = Utils.formatPrice(
                            order.price,
                            priceDecimals
                        )
                        item.stopPrice = Utils.formatPrice(
                            order.stopPx,
                            priceDecimals
                        )
                        item.executedPrice = Utils.formatPrice(
                            order.avgPx,
                            priceDecimals
                        )
                        val amount = toDisplayAmount(market, order.orderQty)
                        item.amount = Utils.getStringValue(amount)
                        item.filledAmount = Utils.getStringValue(amount - toDisplayAmount(market, order.leavesQty))
                        // The total is built from the executed price and the filled amount, so an
                        // order with no fills gets a total computed from a zero amount.
                        val baseAmount = calculateTotal(
                            market,
                            item.executedPriceValue,
                            item.filledAmountValue
                        )
                        item.total = Utils.formatAmount(baseAmount)

                        val tif = order.timeInForce
                        val tifType: KTTimeInForceType? = when (tif) {
                            "GoodTillCancel" -> KTTimeInForceType(
                                TradingConstants.TimeInForce.GTC
                            )
                            "ImmediateOrCancel" -> KTTimeInForceType(
                                TradingConstants.TimeInForce.IOC
                            )
                            "FillOrKill" -> KTTimeInForceType(
                                TradingConstants.TimeInForce.FOK
                            )
                            else -> null
                        }
                        item.timeInForce = tifType

                        // One try covers both dates. A bad timestamp leaves both unset, while a
                        // bad transactTime keeps the startDate already written.
                        try {
                            item.startDate = Utils.getStringValue(
                                dateFormatter.parse(order.timestamp).time +  serverTimeOffsetMillis
                            )
                            item.finishDate = Utils.getStringValue(
                                dateFormatter.parse(order.transactTime).time +  serverTimeOffsetMillis
                            )
                        } catch (e:Exception) {
                        }

                        var comparator = ""
                        when (item.orderType.type) {
                            TradingConstants.OrderType.STOP_LOSS,
                            TradingConstants.OrderType.STOP_LOSS_LIMIT -> {
                                comparator = if (item.isBuy()) ">=" else "<="
                            }
                            TradingConstants.OrderType.TAKE_PROFIT,
                            TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                                comparator = if (item.isBuy()) "<=" else ">="
                            }
                            else -> {}
                        }
                        item.stopSign = comparator

                        val trigger = order.execInst
                        if (trigger != null && Utils.isNotEmpty(trigger)) {
                            val triggers = trigger.split(",")
                            for (singleTrigger in triggers) {
                                if (singleTrigger.equals("MarkPrice", ignoreCase = true)) {
                                    item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.MARK)
                                } else if  (singleTrigger.equals("LastPrice", ignoreCase = true)) {
                                    item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.LAST)
                                } else if (singleTrigger.equals("IndexPrice", ignoreCase = true)) {
                                    item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.INDEX)
                                }
                            }
                        }

                        if (order.hasPegPriceType()) {
                            item.trailingDelta = Utils.getStringValue(if (item.isBuy()) order.pegOffsetValue else Math.abs(order.pegOffsetValue) * -1.0)
                            item.trailingDate = order.timestamp
                        }
                        items.add(item)
                    }
                    return Resource.Success(items)
                }
            }
        }
    }


    /**
     * Builds one KTMarketBalanceItem per margin currency, scaling both amounts by the currency's
     * multiplier rate from OrdersRepository. Any exception inside the loop ends it silently,
     * keeping the rows already added, and the result is still a Success.
     */
    private fun parseWalletBalances(response: Resource<Any?>) : Resource<KTWalletItem> {
        when (response) {
            is Resource.Failure -> return response
            is Resource.Success -> {
                val innerResponse = (response.data as Response<*>)

                val balances = innerResponse.body() as ArrayList<BMXBalanceResponse>?
                if (balances == null) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                } else {
                    val item = KTWalletItem()
                    try {
                        for (balance in balances) {
                            val symbol = balance.currency
                            val marketIcon = CurrenciesRepository.getInstance().getCurrencyName(balance.currency)
                            val code = balance.currency.lowercase(Locale.ROOT)

                            val scale = OrdersRepository.getInstance().getMultiplierRate(symbol)

                            val available = Utils.getMultipliedValue(Utils.parseDoubleSafe(balance.availableMargin), scale)
                            val onOrder = Utils.getMultipliedValue(Utils.parseDoubleSafe(balance.marginBalance), scale)
                            // Only currencies with both values above zero are listed, so an
                            // account whose rows are all zero yields an empty wallet.
                            if (available > 0.0 && onOrder > 0.0) {
                                item.add(KTMarketBalanceItem(symbol, marketIcon, code, available, onOrder))
                            }
                        }
                    } catch (ex: Exception) {
                    }

                    return Resource.Success(item)
                }
            }
        }
    }

    private fun parseOrderBook(response: Resource<Any?>, request: KTOrderBookRequest) : Resource<KTOrderBookItem> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {

                // The keys are the price text from Utils.getStringValue. A later row with the same
                // text replaces the earlier one, and each TreeMap orders its keys by string
                // comparison.
                val bids = TreeMap<String, KTOrderBookEntryItem>()
                val asks = TreeMap<String, KTOrderBookEntryItem>()

                val list = (response.data as ArrayList<BMXOrderBookResponse>?)
                // A null or empty list gives an empty but successful book.
                if (list != null && list.isNotEmpty()) {
                    for (item in list) {
                        val price = Utils.getStringValue(item.price)
                        val priceValue = Utils.getDoubleValue(item.price)
                        val quantity = toBaseAmount(request.infoItem, item.size)
                        // A side of buy, in any case, makes a bid. Every other side, including
                        // unexpected text, goes to asks.
                        if (item.side.equals("buy", ignoreCase = true)) {
                            bids.put(price, KTOrderBookEntryItem(priceValue, quantity))
                        } else {
                            asks.put(price, KTOrderBookEntryItem(priceValue, quantity))
                        }
                    }
                }

                // Asks come first in the constructor call, bids second.
                return Resource.Success(KTOrderBookItem(asks, bids))
            }
        }
    }

    /**
     * Reports what the configured key may do by finding it in the account's key list. A 403 with
     * no body falls back to fetchApiKeyStatus, which checks the user endpoint instead, and any
     * other empty reply is a Failure. An empty list is a Failure too, while a list without the
     * configured key yields a Success with every flag at its default.
     */
    private suspend fun parseApiKeyStatus(response: Resource<Any?>, request: KTCheckAPICredentialsRequest) : Resource<KTAPIPermissionsItem> {
        when (response) {
            is Resource.Failure -> return response
            is Resource.Success -> {

                val innerResponse = (response.data as Response<*>)
                val apiKeys = innerResponse.body() as ArrayList<BMXAPIKeyStatusResponse>?
                if (apiKeys == null) {
                    if (innerResponse.code() == 403) {
                        // Check the API permissions only if 403 is returned
                        return fetchApiKeyStatus(request, false)
                    } else {
                        val apiError = GenericError()
                        apiError.message = extractErrorMessage(innerResponse)
                        apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                        return Resource.Failure(apiError)
                    }
                } else {
                    if (apiKeys.isEmpty()) {
                        return Resource.Failure(GenericError())
                    }

                    val item = KTAPIPermissionsItem()
                    for (apiKey in apiKeys) {
                        val apiKeyId = request.credentials.apiKey
                        // Keys are compared without case. The first match ends the loop whether or
                        // not that key is enabled.
                        if (apiKeyId.equals(apiKey.key, ignoreCase = true)) {
                            if (apiKey.isEnabled) {
                                // Cycle trough the permissions
                                for (permission in apiKey.permissions) {
                                    // The reading flags are set inside the permission loop, so an
                                    // enabled key with an empty permission list keeps every flag
                                    // at its default. Only a permission named order turns trading
                                    // on.
                                    item.spotReadingEnabled = true  // Spot reading;
                                    item.futuresReadingEnabled = true  // Futures reading

                                    if (permission.equals("order", ignoreCase = true)) {
                                        item.spotTradingEnabled = true  // Spot trading;
                                        item.futuresTradingEnabled = true  // Futures trading
                                    }

                                    val ipWhiteList = apiKey.cidr
                                    if (!ipWhiteList.startsWith("0.0.0.0")) {
                                        item.ipRestricted = true
                                    }
                                }
                            }
                            break
                        }
                    }
                    return Resource.Success(item)
                }
            }
        }
    }

    private suspend fun parseApiPermissions(response: Resource<Any?>, request: KTCheckAPICredentialsRequest) : Resource<KTAPIPermissionsItem> {
        when (response) {
            is Resource.Failure -> return response
            is Resource.Success -> {

                val innerResponse = (response.data as Response<*>)
                // Only a non-null body is required. The item is then built with reading, trading
                // and withdrawal flags all on, and nothing in the body is read.
                val permissions = innerResponse.body()
                if (permissions == null) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                } else {

                    val item = KTAPIPermissionsItem(withdrawalEnabled = true)

                    item.spotReadingEnabled = true  // Spot reading;
                    item.futuresReadingEnabled = true  // Futures reading

                    item.spotTradingEnabled = true  // Spot trading;
                    item.futuresTradingEnabled = true    // Futures trading

                    return Resource.Success(item)
                }
            }
        }
    }

    private fun parseMarginModeUpdate(response: Resource<Any?>, request: KTUpdateMarginModeRequest) : Resource<KTEmptyResponse> {
        when (response) {
            is Resource.Failure -> return response
            is Resource.Success -> {

                val innerResponse = (response.data as Response<*>)
                // Success is strictly HTTP 200. Any other code, another 2xx included, becomes a
                // Failure carrying the parsed exchange message.
                val code = innerResponse.code()


                if (code != 200 ) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                } else {
                    return Resource.Success(KTEmptyResponse())
                }
            }
        }
    }

    private fun parseLeverageUpdate(response: Resource<Any?>, request: KTUpdateLeverageRequest) : Resource<KTEmptyResponse> {
        when (response) {
            is Resource.Failure -> return response
            is Resource.Success -> {

                val innerResponse = (response.data as Response<*>)
                // Same rule as for margin mode: only HTTP 200 yields KTEmptyResponse.
                val code = innerResponse.code()


                if (code != 200 ) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                } else {
                    return Resource.Success(KTEmptyResponse())
                }
            }
        }
    }

    private fun toEmptyResponse(response: Resource<Any?>) : Resource<KTEmptyResponse> {
        when (response) {
            is Resource.Failure -> return response
            is Resource.Success -> {
                val innerResponse = (response.data as Response<*>)
                // Success needs a body that is a list. Its rows are not inspected, so an empty
                // list still counts as success.
                if ((innerResponse.body() as ArrayList<*>?) == null) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                }
                return Resource.Success(KTEmptyResponse())
            }
        }
    }

    /**
     * Maps the exchange's reply for a new order into a one-element list. The market is
     * request.infoItem, so precision and size conversion follow the requested market, not a lookup
     * of the returned symbol. ordStatus text is translated, and anything outside the five known
     * values is treated as OPEN.
     */
    private fun parseOrderPlacement(response: Resource<Any?>, request: KTOrderRequest) : Resource<ArrayList<KTOrderDetailItem>> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {
                val innerResponse = (response.data as Response<*>)

                val order = (innerResponse.body() as BMXBuyOrderResponse?)
                if (order == null) {
                    val apiError = GenericError()
                        apiError.message = extractErrorMessage(innerResponse)
                        apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                        return Resource.Failure(apiError)
                } else {
                    val list = ArrayList<KTOrderDetailItem>()

                    val status: KTOrderStatus = when (order.ordStatus) {
                        "New" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.OPEN)
                        "Filled" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.FILLED)
                        "PartiallyFilled" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.PARTIALLY_FILLED)
                        "Canceled" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.CANCELED)
                        "Rejected" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.REJECTED)
                        else -> KTOrderStatus(TradingConstants.OrderStatusDetailed.OPEN)
                    }

                    val type: KTOrderType
                    val subType: KTOrderSubType?

                    if (order.hasPegPriceType()) {
                        type = KTOrderType(TradingConstants.OrderType.TRAILING_STOP)
                        subType = KTOrderSubType(TradingConstants.TrailingStopType.TS_TYPE_OFFSET_AND_PERC)
                    } else {
                        type = when (order.ordType) {
                            "Market" -> KTOrderType(TradingConstants.OrderType.MARKET)
                            "Stop" -> KTOrderType(TradingConstants.OrderType.STOP_LOSS)
                            "StopLimit" -> KTOrderType(TradingConstants.OrderType.STOP_LOSS_LIMIT)
                            "MarketIfTouched" -> KTOrderType(TradingConstants.OrderType.TAKE_PROFIT)
                            "LimitIfTouched" -> KTOrderType(TradingConstants.OrderType.TAKE_PROFIT_LIMIT)
                            "Limit" -> KTOrderType(TradingConstants.OrderType.LIMIT)
                            else -> KTOrderType(TradingConstants.OrderType.LIMIT)
                        }
                        subType = null
                    }

                    val market = request.infoItem
                    val side: KTOrderSide = if (order.side == "Buy")  KTOrderSide(TradingConstants.OrderSide.BUY)
                    else KTOrderSide(TradingConstants.OrderSide.SELL)

                    val item = KTOrderDetailItem(market, type, side, status)
                    val priceDecimals = request.infoItem.allowedPriceDecimals
                    item.orderSubType = subType
                    item.orderId = order.orderID

                    val clOrderId = order.clOrdID
                    item.clientOrderId = clOrderId ?: ""
                    item.isWorking = order.isWorkingIndicator
                    item.price = Utils.formatPrice(order.price, priceDecimals)
                    item.stopPrice = Utils.formatPrice(order.stopPx, priceDecimals)
                    val amount = toDisplayAmount(market, order.orderQty)
                    item.amount = Utils.getStringValue(amount)
                    item.filledAmount = Utils.getStringValue(amount - toDisplayAmount(market, order.leavesQty))
                    // Like open orders, the total here is the limit price against the full ordered
                    // amount, under the market's rules.
                    val baseAmount = calculateTotal(market, item.priceValue, item.amountValue)
                    item.total = Utils.formatAmount(baseAmount)

                    val timestamp = order.timestamp
                    try {
                        val date = dateFormatter.parse(timestamp)
                        item.startDate = Utils.getStringValue(date.time + serverTimeOffsetMillis)
                        item.updateDate = Utils.getStringValue(date.time + serverTimeOffsetMillis)
                    } catch (ex:Exception) {
                    }

                    var comparator = ""
                    when (item.orderType.type) {
                        TradingConstants.OrderType.STOP_LOSS,
                        TradingConstants.OrderType.STOP_LOSS_LIMIT -> {
                            comparator = if (item.isBuy()) ">=" else "<="
                        }
                        TradingConstants.OrderType.TAKE_PROFIT,
                        TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                            comparator = if (item.isBuy()) "<=" else ">="
                        }
                        TradingConstants.OrderType.TRAILING_STOP -> {
                            comparator = if (item.isBuy()) ">=" else "<="
                        }
                        else -> {}
                    }
                    item.stopSign = comparator

                    val trigger = order.execInst
                    // The trigger source is read only for futures markets, and the last matching
                    // token in execInst wins.
                    if (trigger != null && Utils.isNotEmpty(trigger) && market.isFuturesMode) {
                            val triggers = trigger.split(",")
                            for (singleTrigger in triggers) {
                                if (singleTrigger.equals("MarkPrice", ignoreCase = true)) {
                                    item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.MARK)
                                } else if  (singleTrigger.equals("LastPrice", ignoreCase = true)) {
                                    item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.LAST)
                                } else if (singleTrigger.equals("IndexPrice", ignoreCase = true)) {
                                    item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.INDEX)
                                }
                            }

                    }

                    if (order.hasPegPriceType()) {
                        item.trailingDelta = Utils.getStringValue(if (item.isBuy()) order.pegOffsetValue else Math.abs(order.pegOffsetValue) * -1.0)
                        item.trailingDate = order.timestamp
                    }

                    list.add(item)
                    return Resource.Success(list)
                }
            }
        }
    }

    /**
     * Builds one item for parseOrderDetail, using the same status, type, comparator and peg rules
     * as parseOrderPlacement. Market and precision come from request.order.infoItem.
     */
    private fun buildOrderDetailItem(order: BMXOrderDetailResponse, request: KTOrderDetailRequest): KTOrderDetailItem {
        // Status text outside the five listed values is shown as OPEN.
        val status: KTOrderStatus = when (order.ordStatus) {
            "New" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.OPEN)
            "Filled" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.FILLED)
            "PartiallyFilled" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.PARTIALLY_FILLED)
            "Canceled" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.CANCELED)
            "Rejected" -> KTOrderStatus(TradingConstants.OrderStatusDetailed.REJECTED)
            else -> KTOrderStatus(TradingConstants.OrderStatusDetailed.OPEN)
        }

        val type: KTOrderType
        val subType: KTOrderSubType?

        if (order.hasPegPriceType()) {
            type = KTOrderType(TradingConstants.OrderType.TRAILING_STOP)
            subType = KTOrderSubType(TradingConstants.TrailingStopType.TS_TYPE_OFFSET_AND_PERC)
        } else {
            type = when (order.ordType) {
                "Market" -> KTOrderType(TradingConstants.OrderType.MARKET)
                "Stop" -> KTOrderType(TradingConstants.OrderType.STOP_LOSS)
                "StopLimit" -> KTOrderType(TradingConstants.OrderType.STOP_LOSS_LIMIT)
                "MarketIfTouched" -> KTOrderType(TradingConstants.OrderType.TAKE_PROFIT)
                "LimitIfTouched" -> KTOrderType(TradingConstants.OrderType.TAKE_PROFIT_LIMIT)
                "Limit" -> KTOrderType(TradingConstants.OrderType.LIMIT)
                else -> KTOrderType(TradingConstants.OrderType.LIMIT)
            }
            subType = null
        }

        val market = request.order.infoItem
        val side: KTOrderSide = if (order.side == "Buy") KTOrderSide(TradingConstants.OrderSide.BUY)
        else KTOrderSide(TradingConstants.OrderSide.SELL)

        val item = KTOrderDetailItem(market, type, side, status)
        val priceDecimals = request.order.infoItem.allowedPriceDecimals
        item.orderSubType = subType
        item.orderId = order.orderID

        val clOrderId = order.clOrdID
        item.clientOrderId = clOrderId ?: ""
        item.isWorking = order.isWorkingIndicator
        item.price = Utils.formatPrice(order.price, priceDecimals)
        item.stopPrice = Utils.formatPrice(order.stopPx, priceDecimals)
        val amount = toDisplayAmount(market, order.orderQty)
        item.amount = Utils.getStringValue(amount)
        item.filledAmount = Utils.getStringValue(amount - toDisplayAmount(market, order.leavesQty))
        // Total uses the limit price and full ordered amount, as in parseOrderPlacement.
        item.total = Utils.formatAmount(calculateTotal(market, item.priceValue, item.amountValue))

        try {
            val date = dateFormatter.parse(order.timestamp)
            item.startDate = Utils.getStringValue(date.time + serverTimeOffsetMillis)
            item.updateDate = Utils.getStringValue(date.time + serverTimeOffsetMillis)
        } catch (ex: Exception) {
        }

        var comparator = ""
        when (item.orderType.type) {
            TradingConstants.OrderType.STOP_LOSS,
            TradingConstants.OrderType.STOP_LOSS_LIMIT -> {
                comparator = if (item.isBuy()) ">=" else "<="
            }
            TradingConstants.OrderType.TAKE_PROFIT,
            TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                comparator = if (item.isBuy()) "<=" else ">="
            }
            TradingConstants.OrderType.TRAILING_STOP -> {
                comparator = if (item.isBuy()) ">=" else "<="
            }
            else -> {}
        }
        item.stopSign = comparator

        val trigger = order.execInst
        // As in the placement mapping, trigger sources are read only for futures markets.
        if (trigger != null && Utils.isNotEmpty(trigger) && market.isFuturesMode) {
            val triggers = trigger.split(",")
            for (singleTrigger in triggers) {
                if (singleTrigger.equals("MarkPrice", ignoreCase = true)) {
                    item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.MARK)
                } else if (singleTrigger.equals("LastPrice", ignoreCase = true)) {
                    item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.LAST)
                } else if (singleTrigger.equals("IndexPrice", ignoreCase = true)) {
                    item.stopTriggerType = KTTriggerType(TradingConstants.PriceSourceType.INDEX)
                }
            }
        }

        if (order.hasPegPriceType()) {
            item.trailingDelta = Utils.getStringValue(if (item.isBuy()) order.pegOffsetValue else Math.abs(order.pegOffsetValue) * -1.0)
            item.trailingDate = order.timestamp
        }
        return item
    }

    /**
     * Turns the column arrays of a history reply into candles, at most maxCandles of them,
     * returned in ascending array order. Arrays of unequal length or an empty time array give an
     * empty Success, never a Failure.
     */
    private fun parseKlines(response: Resource<Any?>, request: KTKlinesRequest) : Resource<KTKlinesList> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {
                val items: ArrayList<KTKlineItem> = ArrayList()
                val item = (response.data as BMXHistoryTicksResponse)
                val lstTimeUnix = item.getTimestamps()
                if (lstTimeUnix != null && lstTimeUnix.isNotEmpty()) {
                    val lstOpen = item.getOpens()
                    val lstHigh = item.getHighs()
                    val lstLow = item.getLows()
                    val lstClose = item.getCloses()
                    val lstVolume = item.getVolumes()

                    if(lstTimeUnix.size != lstOpen.size
                        || lstOpen.size != lstHigh.size
                        || lstHigh.size != lstLow.size
                        || lstLow.size != lstClose.size
                        || lstClose.size != lstVolume.size) return Resource.Success(KTKlinesList(items, request.interval))

                    // A limit of zero or less means 275 candles.
                    val maxCandles = if (request.limit > 0) request.limit else 275
                    val groupSize = getGroupSize(request.interval)
                    val requiresGrouping = requiresCandleAggregation(request.interval)

                    if (!requiresGrouping) {
                        // Intervals served directly at the requested resolution
                        var processedCandles = 0
                        // Walking from the last index keeps the rows at the end of the arrays when
                        // the cap is hit, and items.reverse() below restores array order. Example:
                        // 300 rows with limit 0 keep indices 299 down to 25, which come out as 25
                        // to 299.
                        for (i in lstTimeUnix.indices.reversed()) {
                            // Times arrive in seconds and are turned into milliseconds.
                            val unixTime = Utils.parseLongSafe(lstTimeUnix[i]) * 1000
                            val open = Utils.parseDoubleSafe(lstOpen[i])
                            val high = Utils.parseDoubleSafe(lstHigh[i])
                            val low = Utils.parseDoubleSafe(lstLow[i])
                            val close = Utils.parseDoubleSafe(lstClose[i])
                            val volume = Utils.parseDoubleSafe(lstVolume[i])

                            // Fields the reply does not carry are passed as 0 and 0.0.
                            items.add(KTKlineItem(0, high, low, open, close, 0.0, volume, unixTime))
                            processedCandles++
                            if (processedCandles >= maxCandles) {
                                break
                            }
                        }
                    } else {
                        // For timeframes that need aggregation; candles are walked newest first
                        var subGroupSize = 0
                        var groupCount = 0
                        var high = 0.0
                        var low = 999999.0
                        var open = 0.0
                        var close = 0.0
                        var volume = 0.0
                        var unixTime = 0L

                        for (i in lstTimeUnix.indices.reversed()) {

                            // The first row visited in a group, the last in array order, supplies
                            // the candle time and close. The groupSize-th row visited supplies the
                            // open.
                            if (subGroupSize == 0) {
                                unixTime = lstTimeUnix[i].toLong() * 1000
                                close = Utils.parseDoubleSafe(lstClose[i])
                            }
                            if (subGroupSize == groupSize - 1) {
                                open = Utils.parseDoubleSafe(lstOpen[i])
                            }
                            volume += Utils.parseDoubleSafe(lstVolume[i])

                            val h = Utils.parseDoubleSafe(lstHigh[i])
                            // Each group starts with high at 0.0 and low at 999999.0, and every
                            // row in the group may replace either.
                            if (h > high) {
                                high = h
                            }
                            val l = Utils.parseDoubleSafe(lstLow[i])
                            if (l < low) {
                                low = l
                            }

                            subGroupSize ++
                            groupCount ++

                            if (groupCount % groupSize == 0) {
                                // A candle is emitted after every groupSize rows. Rows at the
                                // start of the arrays that do not fill a whole group are dropped.
                                // Example: groupSize 3 over rows 0 to 4 emits one candle from rows
                                // 4, 3 and 2, with the time and close of row 4 and the open of row
                                // 2; rows 1 and 0 are discarded.
                                items.add(KTKlineItem(0, high, low, open, close, 0.0, volume, unixTime))

                                // The cap is checked right after adding, so exactly maxCandles
                                // candles are kept when enough rows exist.
                                if (items.size >= maxCandles) {
                                    break
                                }

                                // The running values reset, while groupCount keeps counting, so
                                // the modulo test stays aligned with every next group.
                                subGroupSize = 0
                                high = 0.0
                                low = 999999.0
                                open = 0.0
                                close = 0.0
                                volume = 0.0
                                unixTime = 0L
                            }
                        }
                    }

                    // Both branches build the newest candle first, so reversing returns them in
                    // ascending array order.
                    items.reverse()
                }
                return Resource.Success(KTKlinesList(items, request.interval))
            }
        }
    }

    /**
     * Only the first returned row is mapped. An empty list is handled like a missing body. For a
     * successful reply Retrofit gives no errorBody, so the message is empty and the code is
     * ERROR_CODE_0000.
     */
    private fun parseOrderDetail(response: Resource<Any?>, request: KTOrderDetailRequest) : Resource<KTOrderDetailItem> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {

                val innerResponse = (response.data as Response<*>)

                val orders = innerResponse.body() as ArrayList<BMXOrderDetailResponse>?
                if (orders != null && orders.isNotEmpty()) {
                    val item = buildOrderDetailItem(orders.first(), request)
                    return Resource.Success(item)
                } else {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                }
            }
        }
    }

    /**
     * Maps each execution that has an orderID into a partial-fill row. The total is recomputed
     * from the formatted price and amount strings, so rounding the price to the market's decimals
     * also affects the total.
     */
    private fun parseOrderTrades(response: Resource<Any?>, request: KTOrderTradesRequest) : Resource<ArrayList<KTPartialTradeDetailItem>> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {
                val innerResponse = (response.data as Response<*>)

                val trades = innerResponse.body() as ArrayList<BMXOrderTradeResponse>?
                if (trades == null) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                } else {
                    val items: ArrayList<KTPartialTradeDetailItem> =
                        ArrayList()

                    val pricePrecision = request.infoItem.allowedPriceDecimals

                    for (trade in trades) {
                        val tradeId = trade.orderID
                        if (tradeId != null) {
                            val item = KTPartialTradeDetailItem()
                            item.tradeId = trade.trdMatchID
                            item.orderId = tradeId
                            item.side =
                                if (trade.side == "Buy") KTOrderSide(
                                    TradingConstants.OrderSide.BUY
                                ) else KTOrderSide(
                                    TradingConstants.OrderSide.SELL
                                )
                            // The amount is the execution's cumQty converted for display like any
                            // other size.
                            item.amount = Utils.getStringValue(toDisplayAmount(
                                request.infoItem, trade.cumQty
                            ))
                            item.price =
                                Utils.formatPrice(
                                    trade.avgPx,
                                    pricePrecision
                                )

                            item.total =
                                Utils.formatAmount(
                                    calculateTotal(
                                        request.infoItem,
                                        Utils.parseDoubleSafe(item.price),
                                        Utils.parseDoubleSafe(item.amount)
                                    )
                                )

                            val executedTimestamp = trade.timestamp
                            try {
                                item.date =
                                    Utils.getStringValue(dateFormatter.parse(executedTimestamp).time + serverTimeOffsetMillis)
                            } catch (e: Exception) {
                            }

                            // isTaker is true only when feeType is exactly Taker.
                            item.isTaker = trade.feeType == "Taker"

                            // Fee currency rule: settle currency USDt becomes USDT, XBt becomes
                            // XBT, and anything else falls back to the market's quote currency.
                            // The same text then picks the multiplier rate that scales execComm.
                            val baseAsset =
                                when (request.infoItem.settleCurrency) {
                                    "USDt" -> {
                                        "USDT"
                                    }
                                    "XBt" -> {
                                        "XBT"
                                    }
                                    else -> {
                                        request.infoItem.quoteCurrency
                                    }
                                }
                            item.feeCurrency = baseAsset

                            val scale = OrdersRepository.getInstance().getMultiplierRate(baseAsset)
                            item.fee = Utils.getStringValue(Utils.getMultipliedValue(trade.execComm, scale))

                            items.add(item)
                        }
                    }
                    return Resource.Success(items)
                }
            }
        }
    }


    private fun parseTicker24h(response: Resource<Any?>, request: KTTicker24hRequest) : Resource<KTTicker24hItem> {
        when (response) {
            is Resource.Failure -> { return response }
            is Resource.Success -> {
                // Only the first row is used, and an empty list is a Failure.
                val items = (response.data as List<BMXTickerResponse>)
                if (items.isNotEmpty()) {
                    val item = items.first()
                    // The change percent is last over previous, minus one, times 100. Example:
                    // last 105 and previous 100 give 5.0. A previous price of zero yields
                    // Infinity, or NaN when last is also zero, following Double division.
                    val itemObj = KTTicker24hItem(
                        item.symbol,
                        Utils.parseDoubleSafe(item.highPrice),
                        Utils.parseDoubleSafe(item.lowPrice),
                        Utils.parseDoubleSafe(item.prevPrice24h),
                        Utils.parseDoubleSafe(item.lastPrice),
                        Utils.parseDoubleSafe(item.bidPrice),
                        Utils.parseDoubleSafe(item.askPrice),
                        item.foreignNotional24h,
                        item.homeNotional24h,
                        (Utils.parseDoubleSafe(item.lastPrice) / Utils.parseDoubleSafe(item.prevPrice24h) - 1) * 100,
                        try {
                            dateFormatter.parse(item.timestamp).time + serverTimeOffsetMillis
                        } catch (e:Exception) {
                            0L
                        }
                    )
                    // Side effect: the instrument's last price becomes the cached last price for
                    // this symbol and trading mode.
                    PriceCache.setPrice(item.symbol, Utils.parseDoubleSafe(item.lastPrice), request.infoItem.tradingMode)
                    return Resource.Success(itemObj)
                } else {
                    return Resource.Failure(GenericError())
                }
            }
        }
    }


    /**
     * Finds the margin rows for the market's settle currency and base currency and scales each by
     * its own multiplier rate. The WALLET_BALANCE flag is cleared before the response is examined,
     * so failures release waiting callers too.
     */
    private fun parseMarketBalances(response: Resource<Any?>, request: KTMarketBalancesRequest, usedCachedValue: Boolean = false) : Resource<KTMarketBalancesItem> {
        markInactive(RequestItem.WALLET_BALANCE)
        when (response) {
            is Resource.Failure -> return response
            is Resource.Success -> {
                val innerResponse = (response.data as Response<*>)
                val balances = innerResponse.body() as ArrayList<BMXBalanceResponse>?

                if (balances == null) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                } else {
                    if (!usedCachedValue) {
                        // The raw Response is cached rather than the parsed item, because the
                        // balances a caller receives depend on the currencies in its own request,
                        // and the cached path parses again per request.
                        this.cacheResponse(response.data, RequestItem.WALLET_BALANCE)
                    }

                    // The quote side is the currency the market is margined in (XBT for the
                    // inverse XBTUSD, USDT for XBTUSDT), which names the margin rows.
                    val quoteCurrency = request.infoItem.displaySettleCurrency
                    val baseCurrency = request.infoItem.baseCurrency

                    var quoteMarketBalance: KTMarketBalanceItem? = null
                    var baseMarketBalance: KTMarketBalanceItem? = null

                    try {
                        // The labelled loop stops once both rows are found. A quote match skips
                        // the base check for that row, so when quote and base name the same
                        // currency only the quote item is filled.
                        found@ for (balance in balances) {
                            try {
                                if (balance.currency.equals(quoteCurrency, ignoreCase = true)) {
                                    val marketIcon = CurrenciesRepository.getInstance().getCurrencyName(quoteCurrency)
                                    val code = quoteCurrency.lowercase(Locale.ROOT)

                                    val scale = OrdersRepository.getInstance().getMultiplierRate(quoteCurrency)
                                    val available = Utils.getMultipliedValue(Utils.parseDoubleSafe(balance.availableMargin), scale)
                                    val onOrder = Utils.getMultipliedValue(Utils.parseDoubleSafe(balance.marginBalance), scale)

                                    quoteMarketBalance = KTMarketBalanceItem(
                                        quoteCurrency,
                                        marketIcon,
                                        code,
                                        available,
                                        onOrder
                                    )

                                    if (quoteMarketBalance != null && baseMarketBalance != null) break@found
                                    continue@found
                                }
                            } catch (ex: Exception) {
                                // An exception on any row ends the search, keeping whatever was
                                // found before it.
                                break@found
                            }

                            try {
                                if (balance.currency.equals(baseCurrency, ignoreCase = true)) {
                                    val marketIcon = CurrenciesRepository.getInstance().getCurrencyName(baseCurrency)
                                    val code = baseCurrency.lowercase(Locale.ROOT)

                                    val scale = OrdersRepository.getInstance().getMultiplierRate(baseCurrency)

                                    val available = Utils.getMultipliedValue(Utils.parseDoubleSafe(balance.availableMargin), scale)
                                    val onOrder = Utils.getMultipliedValue(Utils.parseDoubleSafe(balance.marginBalance), scale)

                                    baseMarketBalance = KTMarketBalanceItem(baseCurrency, marketIcon, code, available, onOrder)

                                    if (quoteMarketBalance != null && baseMarketBalance != null) break@found
                                }
                            } catch (ex: Exception) {
                                break@found
                            }
                        }
                    } catch (ex: Exception) {
                    }

                    // Zero-valued placeholders are made only when neither currency was found. If
                    // just one was found, the other stays null in the result.
                    if (quoteMarketBalance == null && baseMarketBalance == null) {
                        if (Utils.isNotEmpty(baseCurrency)) {
                            val marketIcon = CurrenciesRepository.getInstance().getCurrencyName(baseCurrency)
                            val code = baseCurrency.lowercase(Locale.ROOT)
                            baseMarketBalance = KTMarketBalanceItem(baseCurrency, marketIcon, code, 0.0, 0.0)
                        }

                        if (Utils.isNotEmpty(quoteCurrency)) {
                            val marketIcon = CurrenciesRepository.getInstance().getCurrencyName(quoteCurrency)
                            val code = quoteCurrency.lowercase(Locale.ROOT)
                            quoteMarketBalance = KTMarketBalanceItem(quoteCurrency, marketIcon, code, 0.0, 0.0)
                        }
                    }

                    return Resource.Success(KTMarketBalancesItem(baseMarketBalance, quoteMarketBalance))
                }
            }
        }
    }


    /**
     * Finds the position whose symbol matches the request, ignoring case, and fills one entry from
     * it. With no match, it returns a cross-margin placeholder at the market's maximum leverage.
     * The FUTURES_MARGIN_POSITION flag is cleared first on every outcome, which lets
     * getPositionInfo waiters go ahead.
     */
    private fun parsePositionInfo(response: Resource<Any?>, request: KTGetPositionInfoRequest, usedCachedValue: Boolean = false) : Resource<KTPositionInfoItem> {
        markInactive(RequestItem.FUTURES_MARGIN_POSITION)
        when (response) {
            is Resource.Failure -> return response
            is Resource.Success -> {

                val innerResponse = (response.data as Response<*>)
                val positions = (innerResponse.body() as ArrayList<BMXOpenPositionsResponse>?)

                if (positions == null) {
                    val apiError = GenericError()
                    apiError.message = extractErrorMessage(innerResponse)
                    apiError.code = if (Utils.isNotEmpty(apiError.message)) "ERROR_CODE_0001" else "ERROR_CODE_0000"
                    return Resource.Failure(apiError)
                } else {

                    val bundledPosition = KTPositionInfoItem(request.infoItem)

                    val position = positions.find { item ->
                        item.symbol.equals(request.infoItem.symbol, ignoreCase = true)
                    }

                    if (position != null) {


                        // The multiplier rate is looked up by the position's currency in upper
                        // case. It scales unrealised PnL, maintenance margin and commission alike.
                        val multiplierRate = OrdersRepository.getInstance().getMultiplierRate(position.currency?.uppercase(Locale.ROOT))

                        val item = KTPositionInfoEntryItem(request.infoItem)
                        val marginType =
                            if (position.isCrossMargin) TradingConstants.MarginType.CROSS else TradingConstants.MarginType.ISOLATED
                        item.marginMode = KTMarginModeType(marginType)

                        // Isolated positions show their own leverage. Cross positions show the
                        // market's maxLeverage instead.
                        if (marginType == TradingConstants.MarginType.ISOLATED) {
                            val leverage = Utils.getStringValue(position.leverage)
                            item.leverage = leverage
                        } else {
                            val leverage = Utils.getStringValue(request.infoItem.maxLeverage)
                            item.leverage = leverage
                        }
                        val entryPrice = Utils.getStringValue(position.avgEntryPrice)
                        item.entryPrice = entryPrice
                        item.isHedged = false
                        val liquidation = Utils.getStringValue(position.liquidationPrice)
                        item.liquidationPrice = liquidation
                        val markPrice = Utils.getStringValue(position.markPrice)
                        item.markPrice = markPrice
                        val current = Utils.getStringValue(toDisplayAmount(
                            request.infoItem,
                            position.currentQty
                        ))
                        item.size = current

                        val netValue = Utils.getStringValue(Utils.getMultipliedValue(position.unrealisedPnl, multiplierRate))
                        item.unrealisedPnl = netValue

                        // unrealisedRoePcnt is a fraction, and times 100 gives percent; 0.0523
                        // becomes 5.23.
                        val percentValue = Utils.getStringValue(Utils.getMultipliedValue(position.unrealisedRoePcnt, 100.0))
                        item.unrealisedRoe = percentValue

                        // The absolute value of homeNotional is used, so long and short positions
                        // both show a non-negative value.
                        val positionValue = Utils.getStringValue(Math.abs(position.homeNotional))
                        item.positionValue = positionValue ?: ""

                        val margin = Utils.getStringValue(Utils.getMultipliedValue(position.maintMargin, multiplierRate))
                        item.margin = margin

                        // A size of exactly zero counts as LONG.
                        item.side = if (item.sizeValue >= 0.0) KTPositionSide(TradingConstants.PositionSide.LONG) else KTPositionSide(TradingConstants.PositionSide.SHORT)

                        // commission is posComm times the multiplier rate used for margin and PnL.
                        val commission = Utils.getStringValue(
                            Utils.getMultipliedValue(position.posComm, multiplierRate)
                        )
                        item.commission = commission
                        bundledPosition.assignPositionItem(item)

                    } else {
                        val item = KTPositionInfoEntryItem(request.infoItem)
                        item.marginMode = KTMarginModeType(TradingConstants.MarginType.CROSS)
                        val leverage = Utils.getStringValue(request.infoItem.maxLeverage)
                        item.leverage = leverage
                        bundledPosition.assignPositionItem(item)
                    }
                    return Resource.Success(bundledPosition)
                }
            }
        }
    }


    /*-----------------------
    --- Cache Management ---
    -------------------------*/

    fun cacheResponse(value: Any?, requestItem: RequestItem) {
        // Exceptions from ResponseCache are swallowed, so a failed put is silent and later reads
        // simply miss.
        try {
            responseCache.put(value, requestItem)
        } catch (e:Exception) {
        }
    }

    fun getCachedItem(requestItem: RequestItem): Any? {
        try {
            // Any exception on read becomes a miss (null), which sends callers back to the
            // network.
            return responseCache.get(requestItem)
        } catch (e:Exception) {
            return null
        }
    }

    fun clearCache() {
        try {
            // Drops every cached entry, ignoring failures. The in-flight flags in activeItems are
            // not touched.
            responseCache.clear()
        } catch (e:Exception) {
        }
    }

    /*
    Requests activity flow management
     */

    fun markActive(type: RequestItem) {
        try {
            // The contains check keeps at most one entry per RequestItem, so a single markInactive
            // fully clears it.
            if (!activeItems.contains(type)) {
                activeItems.add(type)
            }
        } catch (e:Exception) {
        }
    }

    fun markInactive(type: RequestItem) {
        try {
            // Removing an item that is not present is a no-op, so clearing a flag twice is
            // harmless.
            if (activeItems.contains(type)) {
                activeItems.remove(type)
            }
        } catch (e:Exception) {
        }
    }

    fun isActive(type: RequestItem) = try {
        // Waiting loops rely on this; a false result lets the caller send its request at once.
        activeItems.contains(type)
    } catch (e:Exception) {
        false
    }


    /*
    Network helpers
     */

    fun getApiProvider(): ApiProvider {
        // The setting is read on every call, so switching servers takes effect on the next request
        // without rebuilding this object.
        return if (AppSettings.getInstance().isAlternativeServerEnabled()) {
            clientHelper.getAlternativeApiProvider()
        } else {
            clientHelper.getMainApiProvider()
        }
    }

    fun getFallbackSource(): ApiProvider {
        // Used by the signed calls whose request carries no ApiProvider of its own.
        return clientHelper.getDefaultApiProvider()
    }

    /**
     * Each coroutine sleeps this long before its request. clientHelper sets the length per trading
     * mode.
     */
    fun getDelayMillis(tradingMode: String): Long = clientHelper.getRequestDelay(tradingMode)

    fun signRequest(queryString: String, credentials: APICredentials): String {
        // Each caller builds the text to sign. Only the secret from the credentials is added here.
        return generateSignature(queryString, credentials.apiSecret)
    }

    /**
     * Same as signRequest, under the name used by the testnet-aware calls.
     */
    fun signQuery(queryString: String, credentials: APICredentials): String = signRequest(queryString, credentials)

    /**
     * Null values are skipped. The whole JSON text is URL-encoded, then encoded = and & are turned
     * back into raw characters, so those two characters inside a value are sent unescaped.
     */
    fun toEncodedJson(params: SortedMap<String, out Any?>): String {
        val jsonObject = JSONObject()
        for ((key, value) in params) {
            if (value != null) {
                jsonObject.put(key, value)
            }
        }
        val encoded = URLEncoder.encode(jsonObject.toString(), "UTF-8")
        return encoded.replace("%3D", "=").replace("%26", "&")
    }

    fun buildQueryString(params: SortedMap<String, Any?>, withTimestamp: Boolean = true): String {
        if (withTimestamp) {
            // The timestamp is computed but not added to the query
            (System.currentTimeMillis() + OrdersRepository.getInstance().getServerTimeOffset()).toString()
        }
        // Joins non-null pairs as key=value with & in sorted key order, URL-encodes the whole
        // string, then restores = and &. Example: {clOrdID=a b, orderID=x/y} becomes
        // clOrdID=a+b&orderID=x%2Fy. An = or & inside a value is restored too and then reads as a
        // separator.
        var queryString = ""
        for ((key, value) in params) {
            if (value != null) {
                if (queryString.isNotEmpty()) {
                    queryString += "&"
                }
                // Values are printed with their toString, so a Double of 5.0 appears as 5.0 in
                // both URL and signature.
                queryString += "$key=$value"
            }
        }
        val encoded = URLEncoder.encode(queryString, "UTF-8")
        return encoded.replace("%3D", "=").replace("%26", "&")
    }

    fun timeInForceToString(type: TradingConstants.TimeInForce): String {
        // The when has no else branch, so adding a TimeInForce constant stops this from compiling
        // until the new constant is mapped here.
        return when (type) {
            TradingConstants.TimeInForce.GTC -> "GoodTillCancel"
            TradingConstants.TimeInForce.IOC -> "ImmediateOrCancel"
            TradingConstants.TimeInForce.FOK -> "FillOrKill"
        }
    }

    /*
    Amount conversions
     */

    fun toContractAmount(item: ExchangeInfoItem?, value: Double): Double {
        // Spot markets and linear futures are scaled by contractSize with
        // Utils.getMultipliedValue. Inverse or quanto futures, a contractSize of zero or less, and
        // a null item all return the value unchanged.
        var amount = value
        if (item != null) {
            if (item.isFuturesMode) {
                if (!item.isInverse && !item.isQuanto) {
                    val contractSize = item.contractSize
                    if (contractSize > 0.0) {
                        amount = Utils.getMultipliedValue(amount, contractSize)
                    }
                }
            } else {
                val contractSize = item.contractSize
                if (contractSize > 0.0) {
                    amount = Utils.getMultipliedValue(amount, contractSize)
                }
            }
        }
        return amount
    }

    fun toDisplayAmount(item: ExchangeInfoItem?, value: Double): Double {
        // Same branches as toContractAmount, but through Utils.getDividedValue. The parsers use it
        // on every size that comes from the exchange.
        var amount = value
        if (item != null) {
            if (item.isFuturesMode) {
                if (!item.isInverse && !item.isQuanto) {
                    val contractSize = item.contractSize
                    if (contractSize > 0.0) {
                        amount = Utils.getDividedValue(amount, contractSize)
                    }
                }
            } else {
                val contractSize = item.contractSize
                if (contractSize > 0.0) {
                    amount = Utils.getDividedValue(amount, contractSize)
                }
            }
        }
        return amount
    }

    fun toBaseAmount(item: ExchangeInfoItem?, lotSize: String): Double {
        // Parses the size text with Utils.parseDoubleSafe and then converts it exactly as
        // toDisplayAmount does.
        return toDisplayAmount(item, Utils.parseDoubleSafe(lotSize))
    }

    /**
     * A null market gives 0.0. Spot markets and linear futures use price times amount, and inverse
     * futures return the amount itself. Quanto futures use the contract value at this price with a
     * rate: the cached XBT futures price when settled in XBT, and 1.0 otherwise.
     */
    fun calculateTotal(item: ExchangeInfoItem?, price: Double, amount: Double): Double {
        var total = amount
        if (item != null) {
            if (item.isFuturesMode) {
                // Inverse contracts keep the amount as the total
                if (!item.isInverse) {
                    if (item.isQuanto) {
                        val contractValue = ContractCalculator.getContractValue(item, price)
                        // A null settleCurrency becomes an empty string and so takes the 1.0 rate.
                        val settleCurrency = if (item.settleCurrency != null) {
                            item.settleCurrency.uppercase(Locale.ROOT)
                        } else {
                            ""
                        }
                        val rate: Double
                        if (settleCurrency == "XBT") {
                            rate = PriceCache.getXbtFuturesPrice()
                        } else {
                            Utils.isStableCurrency(settleCurrency)
                            rate = 1.0
                        }
                        total = Utils.getMultipliedValueWithRate(amount, contractValue, rate)
                    } else {
                        total = Utils.getMultipliedValue(price, amount)
                    }
                }
            } else {
                total = Utils.getMultipliedValue(price, amount)
            }
        } else {
            total = 0.0
        }
        return total
    }

    /*
    API requests
     */

    suspend fun fetchSpotTickers(
        request: KTAllTickersRequest,
        isBackground: Boolean
    ) = mapAllTickers(
        safeApiCall {
            // The two-argument call resolves to the testnet-aware allTickersCoroutine further
            // down, with isBackground as its testnet flag. mapAllTickers then keeps only the
            // requested symbols.
            allTickersCoroutine(isBackground, request)
        },
        request
    )

    suspend fun fetchTicker24h(request: KTTicker24hRequest, isBackground: Boolean) = parseTicker24h(
        safeApiCall {
            // Resolves to the testnet-aware ticker24hCoroutine further down. That method reads
            // /api/v1/instrument for the symbol and signs only when request.isValid() holds.
            ticker24hCoroutine(isBackground, request)
        },
        request
    )

    suspend fun fetchLeverageItems(request: KTGetAllLeverageItemsRequest,
                                   isBackground: Boolean) = parseLeverageItems(
        safeApiCall {
            // Signed position list for the whole account, mapped into a leverage per symbol.
            leverageItemsCoroutine(request)
        },
        request
    )

    suspend fun fetchOpenOrders(request: KTOpenOrdersRequest,
                                isBackground: Boolean
    ) = parseOpenOrders(
        safeApiCall {
            // Signed open-order fetch, then the mode and market filtering done by parseOpenOrders.
            openOrdersFetch(request)
        },
        request
    )

    suspend fun fetchClosedOrders(request: KTClosedOrdersRequest,
                                  isBackground: Boolean) = parseClosedOrders(
        safeApiCall {
            // Signed order history for the symbol, mapped by parseClosedOrders with executed
            // prices and fill-based totals.
            closedOrdersCall(request)
        },
        request
    )


    suspend fun fetchOrderBook(request: KTOrderBookRequest, isBackground: Boolean) =
        parseOrderBook(
            safeApiCall {
                // Public L2 book, split into bids and asks keyed by price text.
                orderBookFetch(request)
            },
            request
        )

    suspend fun fetchCancelOrder(request: KTCancelOrderRequest, isBackground: Boolean) =
        toEmptyResponse(
            safeApiCall {
                // Signed DELETE; the result only records whether a list came back.
                cancelOrderCoroutine(request)
            }
        )

    private fun mapAllTickers(response: Resource<Any?>, request: KTAllTickersRequest) : Resource<KTAllTickersItem> {
        when (response) {
            is Resource.Failure -> return response
            is Resource.Success -> {
                val data = KTAllTickersItem()
                // The cast assumes the provider returned a list of ticker rows; the testnet-aware
                // fetch already casts its reply to ArrayList.
                val items = (response.data as ArrayList<BMXTickerResponse>)
                for (item in items) {
                    val symbol = item.symbol
                    // Rows for symbols the request does not contain are dropped. The kept rows are
                    // keyed by Utils.getMarketIdentifier with the request's trading mode.
                    if (request.containsSymbol(symbol)) {
                        val marketTicker24hItem = KTTicker24hItem(symbol,
                            Utils.parseDoubleSafe(item.highPrice),
                            Utils.parseDoubleSafe(item.lowPrice),
                            Utils.parseDoubleSafe(item.prevPrice24h),
                            Utils.parseDoubleSafe(item.lastPrice),
                            Utils.parseDoubleSafe(item.bidPrice),
                            Utils.parseDoubleSafe(item.askPrice),
                            item.foreignNotional24h,
                            item.homeNotional24h,
                            (Utils.parseDoubleSafe(item.lastPrice) / Utils.parseDoubleSafe(item.prevPrice24h) - 1) * 100,
                            try {
                                dateFormatter.parse(item.timestamp).time + serverTimeOffsetMillis
                            } catch (e:Exception) {
                                0L
                            }
                        )
                        data.addTicker(
                            Utils.getMarketIdentifier(symbol, request.tradingMode),
                            marketTicker24hItem
                        )
                    }
                }
                // Callers store the result under their own cache key.
                return Resource.Success(data)
            }
        }
    }

    suspend fun fetchOrderDetail(request: KTOrderDetailRequest, isBackground: Boolean) =
        parseOrderDetail(
            safeApiCall {
                // Signed single-order lookup; parseOrderDetail maps only its first row.
                orderDetailFetch(request)
            },
            request
        )

    suspend fun fetchOrderTrades(request: KTOrderTradesRequest, isBackground: Boolean) =
        parseOrderTrades(
            safeApiCall {
                // Signed execution history filtered by the order id.
                orderTradesCoroutine(request)
            },
            request
        )


    suspend fun fetchKlines(request: KTKlinesRequest, isBackground: Boolean) = parseKlines(
        safeApiCall {

            // The UDF history endpoint takes a window: from is now minus the span set by
            // getHistoryStartTime, to is now, both in seconds. A valid request is signed, and
            // otherwise a public call is made.
            val resolution = getResolution(request.interval)
            val fromParam = getHistoryStartTime(request.interval)
            val toParam = (System.currentTimeMillis()/1000).toString()
            // Example: for H1, from is now minus 1,728,000 s (20 days), and the resolution comes
            // from getResolution.
            val query = "symbol=${request.infoItem.symbol}&resolution=$resolution&from=$fromParam&to=$toParam"
            val path = "/api/udf/history?$query"
            val url = "https://www.bitmex.com$path"

            delay(getDelayMillis(request.infoItem.tradingMode))

            if (request.isValid()) {
                // Authenticated request
                val timestamps = (System.currentTimeMillis() / 1000 + 100).toString()
                val signature = signRequest("GET$path$timestamps", request.credentials)
                getApiProvider().getSignedHistoryTicks(timestamps, request.credentials.apiKey, signature, url)
            } else {
                getApiProvider().getHistoryTicks(url)
            }

        },
        request
    )


    suspend fun fetchPositionInfo(request: KTGetPositionInfoRequest, isBackground: Boolean) = parsePositionInfo(
        safeApiCall {
            // Pairs positionInfoCoroutine, which raises the FUTURES_MARGIN_POSITION flag, with
            // parsePositionInfo, which lowers it. Call it through getPositionInfo to get the
            // waiting behaviour.
            positionInfoCoroutine(request, isBackground)
        },
        request
    )

    suspend fun fetchLastTrade(request: KTLastTradeRequest, isBackground: Boolean) = parseLastTradeValue(
        safeApiCall {
            // Uses the one-minute bucket request, so the value read is the newest completed
            // bucket's last field.
            lastPriceCall(request)
        }
    )

    suspend fun fetchLastTrades(request: KTLastTradesRequest, isBackground: Boolean) = parseLastTrades(
        safeApiCall {
            // Uses the count from the request; the testnet-aware variant below asks for a fixed
            // 100.
            lastTradesCoroutine(request)
        },
        request
    )

    suspend fun fetchMarketBalances(request: KTMarketBalancesRequest, isBackground: Boolean) = parseMarketBalances(
        safeApiCall {
            // Called directly, this skips both the cache check and the wait in getMarketBalances.
            // Its parse still caches the Response and clears WALLET_BALANCE.
            marketBalancesFetch(request)
        },
        request
    )

    suspend fun fetchApiKeyStatus(request: KTCheckAPICredentialsRequest, isBackground: Boolean) = parseApiPermissions(
        safeApiCall {
            // Reads /api/v1/user through apiPermissionsCall and reports full access when a body
            // comes back. parseApiKeyStatus calls it after a 403.
            apiPermissionsCall(request)
        },
        request
    )

    suspend fun checkApiCredentials(request: KTCheckAPICredentialsRequest,
                                      isBackground: Boolean) =
        parseApiKeyStatus(
            safeApiCall {
                // Entry point for credential checks. It lists the account's API keys first and
                // falls back to the user endpoint only on a 403 with no body.
                apiKeyCheckCall(request)
            },
            request
        )

    suspend fun submitAndCancelOrder(request: KTOrderRequest, isBackground: Boolean) =
        parseOrderPlacement(
            safeApiCall {
                // Same path as submitOrder: placeOrderCoroutine and then parseOrderPlacement.
                placeOrderCoroutine(request)
            },
            request
        )

    suspend fun updateLeverage(request: KTUpdateLeverageRequest, isBackground: Boolean) =
        parseLeverageUpdate(
            safeApiCall {
                // Sends leverage as a form body through leverageUpdateCoroutine; only HTTP 200
                // counts as success.
                leverageUpdateCoroutine(request)
            },
            request
        )


    suspend fun updateMarginMode(request: KTUpdateMarginModeRequest, isBackground: Boolean) =
        parseMarginModeUpdate(
            safeApiCall {
                // Resolves to the testnet-aware updateMarginModeCoroutine. That method posts to
                // the leverage endpoint with leverage 1 for isolated margin and 0 otherwise.
                updateMarginModeCoroutine(isBackground, request)
            },
            request
        )

    /*
    Calls by market type, as the repository makes them; testnet picks the exchange's test host
     */

    suspend fun fetchSpotKlines(request: KTKlinesRequest, testnet: Boolean) = fetchKlines(request, testnet)

    /**
     * Futures candles use exactly the same path as spot candles.
     */
    suspend fun fetchFuturesKlines(request: KTKlinesRequest, testnet: Boolean) = fetchKlines(request, testnet)

    /**
     * A LastPriceCall is built from the testnet flag, the request and this instance, then invoked.
     * Its result goes to parseLastTradeValue like the other last-trade paths.
     */
    suspend fun fetchSpotLastTrade(request: KTLastTradeRequest, testnet: Boolean) = parseLastTradeValue(
        safeApiCall { LastPriceCall(testnet, request, this)() }
    )

    /**
     * Futures reuse the spot last-trade path unchanged.
     */
    suspend fun fetchFuturesLastTrade(request: KTLastTradeRequest, testnet: Boolean) = fetchSpotLastTrade(request, testnet)

    /**
     * Uses the testnet-aware lastTradesCoroutine, which always asks for 100 trades.
     */
    suspend fun fetchSpotLastTrades(request: KTLastTradesRequest, testnet: Boolean) = parseLastTrades(
        safeApiCall { lastTradesCoroutine(testnet, request) }, request
    )

    suspend fun fetchFuturesLastTrades(request: KTLastTradesRequest, testnet: Boolean) = fetchSpotLastTrades(request, testnet)

    /**
     * MarkInfoCall is invoked the same way, and its result goes to parseMarkInfo.
     */
    suspend fun fetchMarkInfo(request: KTMarkInfoRequest, testnet: Boolean) = parseMarkInfo(
        safeApiCall { MarkInfoCall(testnet, request, this)() }, request
    )

    /**
     * OrderBookFetch is invoked with the testnet flag, and its result goes to parseOrderBook.
     */
    suspend fun fetchSpotOrderBook(request: KTOrderBookRequest, testnet: Boolean) = parseOrderBook(
        safeApiCall { OrderBookFetch(testnet, request, this)() }, request
    )

    suspend fun fetchFuturesOrderBook(request: KTOrderBookRequest, testnet: Boolean) = fetchSpotOrderBook(request, testnet)

    suspend fun fetchSpotTicker24h(request: KTTicker24hRequest, testnet: Boolean) = fetchTicker24h(request, testnet)

    suspend fun fetchFuturesTicker24h(request: KTTicker24hRequest, testnet: Boolean) = fetchTicker24h(request, testnet)

    /**
     * CancelOrderCall is invoked, and success again only needs a list in the reply body.
     */
    suspend fun cancelSpotOrder(request: KTCancelOrderRequest, testnet: Boolean) = toEmptyResponse(
        safeApiCall { CancelOrderCall(testnet, request, this)() }
    )

    suspend fun cancelFuturesOrder(request: KTCancelOrderRequest, testnet: Boolean) = cancelSpotOrder(request, testnet)

    /**
     * OpenOrdersFetch is invoked, then the usual mode and market filtering is applied.
     */
    suspend fun fetchSpotOpenOrders(request: KTOpenOrdersRequest, testnet: Boolean) = parseOpenOrders(
        safeApiCall { OpenOrdersFetch(testnet, request, this)() }, request
    )

    suspend fun fetchFuturesOpenOrders(request: KTOpenOrdersRequest, testnet: Boolean) = fetchSpotOpenOrders(request, testnet)

    suspend fun fetchSpotClosedOrders(request: KTClosedOrdersRequest, testnet: Boolean) = parseClosedOrders(
        safeApiCall { ClosedOrdersCall(testnet, request, this)() }, request
    )

    suspend fun fetchFuturesClosedOrders(request: KTClosedOrdersRequest, testnet: Boolean) = fetchSpotClosedOrders(request, testnet)

    /**
     * TradeHistoryCall takes this instance before the request, unlike the other call objects here.
     */
    suspend fun fetchSpotOrderTrades(request: KTOrderTradesRequest, testnet: Boolean) = parseOrderTrades(
        safeApiCall { TradeHistoryCall(testnet, this, request)() }, request
    )

    suspend fun fetchFuturesOrderTrades(request: KTOrderTradesRequest, testnet: Boolean) = fetchSpotOrderTrades(request, testnet)

    suspend fun fetchSpotOrderDetail(request: KTOrderDetailRequest, testnet: Boolean) = parseOrderDetail(
        safeApiCall { OrderDetailFetch(testnet, request, this)() }, request
    )

    suspend fun fetchFuturesOrderDetail(request: KTOrderDetailRequest, testnet: Boolean) = fetchSpotOrderDetail(request, testnet)

    /**
     * Spot orders go through SimpleOrderCall and futures orders through FullOrderCall. Both
     * replies are mapped by parseOrderPlacement against request.infoItem.
     */
    suspend fun placeSpotOrder(request: KTOrderRequest, testnet: Boolean) = parseOrderPlacement(
        safeApiCall { SimpleOrderCall(testnet, request, this)() }, request
    )

    suspend fun placeFuturesOrder(request: KTOrderRequest, testnet: Boolean) = parseOrderPlacement(
        safeApiCall { FullOrderCall(testnet, request, this)() }, request
    )

    /*
    Handlers
     */

    fun getHistoryStartTime(interval: TradingConstants.CandleInterval) : String {
        // Picks how far back to load for each interval, in seconds, and subtracts it from now.
        // Example: M15 looks back 5 days, 432,000 s. Any interval not listed gets 10 days.
        val timeSeconds = when (interval) {
            TradingConstants.CandleInterval.S1 -> 60 * 60 * 2
            TradingConstants.CandleInterval.M1 -> 60 * 60 * 24
            TradingConstants.CandleInterval.M5 -> 60 * 60 * 24 * 2
            TradingConstants.CandleInterval.M15 -> 60 * 60 * 24 * 5
            TradingConstants.CandleInterval.M30 -> 60 * 60 * 24 * 10
            TradingConstants.CandleInterval.H1 -> 60 * 60 * 24 * 20
            TradingConstants.CandleInterval.H2 -> 60 * 60 * 24 * 40
            TradingConstants.CandleInterval.H4 -> 60 * 60 * 24 * 80
            TradingConstants.CandleInterval.D1 -> 60 * 60 * 24 * 150
            TradingConstants.CandleInterval.W1 -> 60 * 60 * 24 * 700
            else -> 60 * 60 * 24 * 10
        }
        val timestamp = System.currentTimeMillis()/1000 - timeSeconds
        return Utils.getStringValue(timestamp)
    }

    fun getResolution(interval: TradingConstants.CandleInterval) : String {
        // Resolution is chosen by the interval's position in the enum
        return when (interval.ordinal) {
            // Reordering or inserting CandleInterval constants changes which resolution each
            // interval gets. Ordinals 0 and 1 map to 1; 6, 7 and 9 map to 60; 10 and 11 map to 1D;
            // every other ordinal maps to 5.
            0, 1 -> "1"
            6, 7, 9 -> "60"
            10, 11 -> "1D"
            else -> "5"
        }
    }

    fun getGroupSize(interval: TradingConstants.CandleInterval) : Int {
        // Number of source rows merged into one candle, where 1 means the rows are used as they
        // are. M15 merges 3, H2 merges 2, H4 merges 4 and W1 merges 7. Any unlisted interval, M30
        // among them, merges 6.
        return when (interval) {
            TradingConstants.CandleInterval.S1 -> 1
            TradingConstants.CandleInterval.M1 -> 1
            TradingConstants.CandleInterval.M5 -> 1
            TradingConstants.CandleInterval.M15 -> 3
            TradingConstants.CandleInterval.H1 -> 1
            TradingConstants.CandleInterval.H2 -> 2
            TradingConstants.CandleInterval.H4 -> 4
            TradingConstants.CandleInterval.D1 -> 1
            TradingConstants.CandleInterval.W1 -> 7
            else -> 6
        }
    }

    fun requiresCandleAggregation(interval: TradingConstants.CandleInterval) : Boolean {
        val groupSize = getGroupSize(interval)
        // parseKlines aggregates only when this is true, that is for every group size other than
        // 1.
        return groupSize != 1
    }

    private fun extractErrorMessage(response: Response<*>?): String {
        try {
            // Reads the exchange's error JSON, {"error":{"message":...}}, from the error body. A
            // missing body, bad JSON or a missing key gives an empty string. string() consumes the
            // OkHttp error body, so the text cannot be read a second time from the same Response.
            if (response != null && response.errorBody() != null ) {
                val errorBody = response.errorBody()?.string()
                val responseObj = JSONObject(errorBody)

                val json = responseObj.getJSONObject("error")
                if (json != null) {
                    return json.getString("message")
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /*
     * Each call below builds a host-specific URL, where testnet only switches the host, and sleeps for a
     * rate-limit delay before the request.
     */
    suspend fun lastTradePriceCoroutine(
        testnet: Boolean,
        request: KTLastTradeRequest
    ): Any {
        // Asks the instrument endpoint for the symbol with columns=lastPrice. The call is unsigned
        // and only the per-mode delay precedes it.
        val url =
            ((if (testnet) "https://testnet.bitmex.com/api/v1/" else "https://www.bitmex.com/api/v1/") + "instrument?symbol=" + request.infoItem.symbol) + "&columns=lastPrice"

        delay(getDelayMillis(request.infoItem.tradingMode))
        return getApiProvider().getMarkets(url)
    }

    suspend fun positionsCoroutine(
        testnet: Boolean,
        request: KTGetAllLeverageItemsRequest
    ): Any {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // Expiry timestamp: current time in seconds plus 100
        val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
        val url = "$host/api/v1/position"
        // The signed path has no query, matching the URL built just above it.
        val signature = signQuery("GET/api/v1/position$nonce", request.credentials)
        delay(getDelayMillis(request.credentials.tradingMode))
        val service = request.service ?: getFallbackSource()
        return service.getPositions(
            nonce,
            request.credentials.apiKey,
            signature,
            url
        )
    }

    suspend fun ticker24hCoroutine(
        testnet: Boolean,
        request: KTTicker24hRequest
    ): ArrayList<*> {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val path = "/api/v1/instrument?symbol=" + request.infoItem.symbol
        val url = "$host$path"
        delay(getDelayMillis(request.infoItem.tradingMode))
        // A valid request is signed and sent through getSignedTicker; otherwise the public
        // getTicker call is used. Either reply is cast to ArrayList, so a reply that is not a list
        // throws here.
        return if (request.isValid()) {
            val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
            val signature = signQuery("GET$path$nonce", request.credentials)
            getApiProvider().getSignedTicker(
                nonce,
                request.credentials.apiKey,
                signature,
                url
            ) as ArrayList<*>
        } else {
            getApiProvider().getTicker(url) as ArrayList<*>
        }
    }

    suspend fun allTickersCoroutine(
        testnet: Boolean,
        request: KTAllTickersRequest
    ): ArrayList<*> {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        var symbolsParam = ""
        if (request.infoItems.isNotEmpty()) {
            var symbols = ""
            for (infoItem in request.infoItems) {
                // Example: markets XBTUSD and ETHUSD give symbols=["XBTUSD","ETHUSD"], with quotes
                // and brackets left unencoded in both URL and signature. With no markets, the path
                // ends in a bare '?'.
                if (symbols.length > 0) symbols += ","
                symbols += "\"" + infoItem.symbol + "\""
            }
            symbolsParam = "symbols=[$symbols]"
        }
        val path = "/api/v1/instrument?$symbolsParam"
        val url = "$host$path"
        delay(getDelayMillis(request.tradingMode))
        // Signed when request.isValid() holds, public otherwise. The signed text uses the same
        // unencoded path as the URL.
        return if (request.isValid()) {
            val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
            val signature = signQuery("GET$path$nonce", request.credentials)
            getApiProvider().getSignedTickers(
                nonce,
                request.credentials.apiKey,
                signature,
                url
            ) as ArrayList<*>
        } else {
            getApiProvider().getPublicTickers(url) as ArrayList<*>
        }
    }

    suspend fun updateLeverageCoroutine(
        testnet: Boolean,
        request: KTUpdateLeverageRequest
    ): Any {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // Leverage travels in the query of a signed POST sent through openPosition, unlike
        // leverageUpdateCoroutine, which sends a form body.
        val path =
            "/api/v1/position/leverage?symbol=" + request.getInfoItem().symbol + "&leverage=" + request.getLeverage()
        val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
        val url = "$host$path"
        val signature = signQuery("POST$path$nonce", request.credentials)
        delay(getDelayMillis(request.credentials.tradingMode))
        val service = request.service ?: getFallbackSource()
        return service.openPosition(
            nonce,
            request.credentials.apiKey,
            signature,
            url
        )
    }

    suspend fun updateMarginModeCoroutine(
        testnet: Boolean,
        request: KTUpdateMarginModeRequest
    ): Any {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // Margin mode is expressed as leverage on the leverage endpoint: 1 for ISOLATED and 0 for
        // any other type.
        val path =
            "/api/v1/position/leverage?symbol=" + request.getInfoItem().symbol + "&leverage=" + if (request.getMarginMode().type == TradingConstants.MarginType.ISOLATED) "1" else "0"
        val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
        val url = "$host$path"
        val signature = signQuery("POST$path$nonce", request.credentials)
        delay(getDelayMillis(request.credentials.tradingMode))
        val service = request.service ?: getFallbackSource()
        return service.updatePosition(
            nonce,
            request.credentials.apiKey,
            signature,
            url
        )
    }

    suspend fun lastTradesCoroutine(
        testnet: Boolean,
        request: KTLastTradesRequest
    ): ArrayList<*> {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // count is fixed at 100 here, so request.count does not reach this path.
        val path = "/api/v1/trade?symbol=" + request.infoItem.symbol + "&count=100&reverse=true"
        val url = "$host$path"
        delay(getDelayMillis(request.infoItem.tradingMode))
        return if (request.isValid()) {
            val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
            val signature = signQuery("GET$path$nonce", request.credentials)
            getApiProvider().getSignedLastTrades(
                nonce,
                request.credentials.apiKey,
                signature,
                url
            ) as ArrayList<*>
        } else {
            getApiProvider().getLastTrade(url) as ArrayList<*>
        }
    }
}
