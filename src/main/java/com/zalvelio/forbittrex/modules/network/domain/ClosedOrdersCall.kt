/*
 * Fetches filled orders from BitMEX, live or testnet, as a signed GET. It builds a sorted filter
 * map, JSON-encodes it into the query and signs the verb, path and nonce. It then waits a delay
 * that depends on the trading mode and hands the URL to the request's own service, or to the
 * fallback source when that is null.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTClosedOrdersRequest
import kotlinx.coroutines.delay

internal class ClosedOrdersCall(
    private val isTestnet: Boolean,
    private val request: KTClosedOrdersRequest,
    private val api: BitmexExchangeApi
) {
    suspend operator fun invoke(): Any? {
        val baseUrl = if (isTestnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val nonce = ((System.currentTimeMillis() / 1000) + 100).toString()
        val params = sortedMapOf<String, Any?>()
        params["ordStatus"] = "Filled"
        // When allMarkets is true no symbol is set, so the filter matches filled orders on every
        // instrument.
        if (!request.allMarkets) {
            params["symbol"] = request.infoItem.symbol
        }
        val queryString = "/api/v1/order?filter=${api.toEncodedJson(params)}&reverse=true"
        val fullUrl = baseUrl + queryString
        val signatureData = "GET" + queryString + nonce
        val signature = api.signQuery(signatureData, request.credentials)
        val delayMs = api.getDelayMillis(request.credentials.tradingMode)
        delay(delayMs)
        return (request.service ?: api.getFallbackSource())
            .getOrderHistory(nonce, request.credentials.apiKey, signature, fullUrl)
    }
}
