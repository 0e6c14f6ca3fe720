/*
 * Cancels one order by its ID with a signed DELETE, using the same sign, delay and dispatch steps
 * as the sibling calls. The request's service is used when present, otherwise the fallback source.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCancelOrderRequest
import kotlinx.coroutines.delay

/**
 * Implementation of the cancel order call
 */
internal class CancelOrderCall(private var testnet: Boolean, private val request: KTCancelOrderRequest, val api: BitmexExchangeApi) {

    suspend operator fun invoke(): Any {
        val baseURL = if (this.testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val endpoint = "/api/v1/order?orderID=${request.order.orderId}"
        val nonce = ((System.currentTimeMillis() / 1000) + 100).toString()
        val fullEndpoint = baseURL + endpoint
        // The signed string contains the path with its orderID query, so endpoint must match the
        // URL that is actually sent.
        val query = "DELETE" + endpoint + nonce
        val sign = api.signQuery(query, request.credentials)
        val number = api.getDelayMillis(request.credentials.tradingMode)
        delay(number)
        return (request.service ?: api.getFallbackSource()).cancelOrder(nonce, request.credentials.apiKey, sign, fullEndpoint)
    }
}
