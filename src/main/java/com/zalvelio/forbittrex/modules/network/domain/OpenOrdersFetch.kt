/*
 * Lists open orders, either across every market or for the request's single symbol. A sorted map
 * is encoded as a JSON filter inside the path. That exact path is both signed and requested after
 * the delay for the trading mode.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOpenOrdersRequest
import kotlinx.coroutines.delay

/**
 * Implementation of the Open Orders, optionally filtered by market
 */
internal class OpenOrdersFetch(private var testnet: Boolean, private val request: KTOpenOrdersRequest, private val api: BitmexExchangeApi) {

    suspend operator fun invoke(): Any {
        val baseURL = if (this.testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val nonce = ((System.currentTimeMillis() / 1000) + 100).toString()
        // A sorted map keeps its keys in a fixed order ("open" before "symbol"), so the same
        // inputs always give the same encoded filter and signed string.
        val map = sortedMapOf<String, Any>()
        map["open"] = true
        // When allMarkets is true, the filter holds only open=true.
        if (!request.allMarkets) {
            map["symbol"] = request.infoItem.symbol
        }
        val mapQuery = api.toEncodedJson(map)
        val endpoint = "/api/v1/order?filter=${mapQuery}&reverse=true"
        val fullEndpoint = baseURL + endpoint
        val query = "GET" + endpoint + nonce
        val sign = api.signQuery(query, request.credentials)
        val number = api.getDelayMillis(request.credentials.tradingMode)
        delay(number)
        return (request.service ?: api.getFallbackSource()).getOpenOrders(nonce, request.credentials.apiKey, sign, fullEndpoint)
    }
}
