/*
 * Looks up one order by filtering on its orderID and symbol. Both keys go into a sorted map that
 * is encoded as a JSON filter in the path. That path, with the verb and nonce, is signed, and
 * after the delay the request's service or the fallback source fetches the details.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderDetailRequest
import kotlinx.coroutines.delay

/**
 * Implementation of the order lookup by orderID and symbol
 */
internal class OrderDetailFetch(private var testnet: Boolean, private val request: KTOrderDetailRequest, private val api: BitmexExchangeApi) {

    suspend operator fun invoke(): Any {
        val baseURL = if (this.testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val nonce = ((System.currentTimeMillis() / 1000) + 100).toString()
        // Sorted order puts "orderID" before "symbol", which keeps the encoded filter and its
        // signature stable for the same order.
        val map = sortedMapOf<String, Any>()
        map["orderID"] = request.order.orderId
        map["symbol"] = request.order.infoItem.symbol
        val mapQuery = api.toEncodedJson(map)
        val endpoint = "/api/v1/order?filter=${mapQuery}"
        val fullEndpoint = baseURL + endpoint
        val query = "GET" + endpoint + nonce
        val sign = api.signQuery(query, request.credentials)
        val number = api.getDelayMillis(request.credentials.tradingMode)
        delay(number)
        return (request.service ?: api.getFallbackSource()).getOrderDetails(nonce, request.credentials.apiKey, sign, fullEndpoint)
    }
}
