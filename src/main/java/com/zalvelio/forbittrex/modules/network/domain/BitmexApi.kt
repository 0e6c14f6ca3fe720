/*
 * Declares the Retrofit suspend endpoints used to reach the exchange's REST API. Every method
 * takes the complete request address through @Url, so callers choose the host, such as testnet or
 * live, and build the path and query themselves. Unsigned calls take only that address. Signed
 * calls also take api-expires, api-key and api-signature headers, whose values the caller computes
 * for that exact request. Methods that return a bare body throw on a non-2xx status under
 * Retrofit's suspend rules. Those wrapped in Response instead hand back the status and error body
 * for the caller to inspect.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIKeyStatusResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXAPIResponseBaseObject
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
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface BitmexApi {

    @GET
    suspend fun getMarkets(@Url url: String) : ArrayList<BMXMarketsResponse>

    @GET
    suspend fun getTicker(@Url url: String) : ArrayList<BMXTickerResponse>

    /**
     * This is the signed counterpart of getPublicOrderBook and has the same list result.
     * apiExpires is the expiry string that was also folded into apiSignature, so both must come
     * from the same signing step.
     */
    @GET
    suspend fun getOrderBook(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : ArrayList<BMXOrderBookResponse>

    @GET
    suspend fun getLastTrade(@Url url: String) : ArrayList<BMXLastTradeResponse>

    /**
     * This returns a single object rather than a list, unlike the other unsigned reads.
     */
    @GET
    suspend fun getHistoryTicks(@Url url: String) : BMXHistoryTicksResponse

    /**
     * The result is wrapped in Response, so a rejected key or an expired signature can be read
     * from the status code and error body instead of being thrown.
     */
    @GET
    suspend fun getBaseResponses(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<ArrayList<BMXAPIResponseBaseObject>>

    @GET
    suspend fun getApiKeyStatus(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<ArrayList<BMXAPIKeyStatusResponse>>

    /**
     * getSignedTickers and getSignedTicker share an identical signature and result type; only the
     * url passed in decides whether one or many instruments come back.
     */
    @GET
    suspend fun getSignedTickers(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : ArrayList<BMXTickerResponse>

    @GET
    suspend fun getSignedTicker(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : ArrayList<BMXTickerResponse>

    @GET
    suspend fun getSignedMarkets(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : ArrayList<BMXMarketsResponse>

    @GET
    suspend fun getOrderDetails(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<ArrayList<BMXOrderDetailResponse>>

    @GET
    suspend fun getOrderHistory(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<ArrayList<BMXOrderHistoryResponse>>

    @GET
    suspend fun getOpenOrders(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<ArrayList<BMXOpenOrdersResponse>>

    @GET
    suspend fun getOrderTrades(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<ArrayList<BMXOrderTradeResponse>>

    /**
     * MarginBalanceCall calls this with the margin path and returns the Response wrapper to its
     * own caller unchanged.
     */
    @GET
    suspend fun getBalances(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<ArrayList<BMXBalanceResponse>>

    @GET
    suspend fun getPositions(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<ArrayList<BMXOpenPositionsResponse>>

    /**
     * This is a DELETE with no body, so what it cancels is named only by the url. The result lists
     * order details, the same shape that getOrderDetails returns.
     */
    @DELETE
    suspend fun cancelOrder(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<ArrayList<BMXOrderDetailResponse>>

    @GET
    suspend fun getSignedLastTrades(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : ArrayList<BMXLastTradeResponse>

    /**
     * This has the same single-object result as getHistoryTicks, with the three signing headers
     * added.
     */
    @GET
    suspend fun getSignedHistoryTicks(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : BMXHistoryTicksResponse

    @POST
    suspend fun openPosition(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<BMXOpenPositionsResponse>

    @POST
    suspend fun placeBuyOrder(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String): Response<BMXBuyOrderResponse>

    @POST
    suspend fun updatePosition(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String): Response<BMXOpenPositionsResponse>

    /**
     * This is the unsigned twin of getSignedTickers; nothing distinguishes it from getTicker
     * except its name.
     */
    @GET
    suspend fun getPublicTickers(@Url url: String) : ArrayList<BMXTickerResponse>

    @GET
    suspend fun getPublicOrderBook(@Url url: String) : ArrayList<BMXOrderBookResponse>

    /**
     * Unlike getBaseResponses, this decodes one object rather than a list from the same kind of
     * signed GET.
     */
    @GET
    suspend fun getUser(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String) : Response<BMXAPIResponseBaseObject>

    /**
     * A POST with a form body, which the signature has to cover after the expires value.
     */
    @POST
    suspend fun postForm(
        @Header("api-expires") apiExpires: String,
        @Header("api-key") apiKey: String,
        @Header("api-signature") apiSignature: String,
        @Url url: String,
        @Body body: RequestBody) : Response<BMXOpenPositionsResponse>
}
