/*
 * Requests margin data for all currencies with a signed GET. It returns whatever getBaseResponses
 * yields from the request's service, or from the fallback source when the request has none.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import kotlinx.coroutines.delay

/**
 * Implementation of the `MarginCheckCall` call
 */
internal class MarginCheckCall(private var testnet: Boolean, private val api: BitmexExchangeApi, private val request: KTCheckAPICredentialsRequest) {

    suspend operator fun invoke(): Any {
        val baseURL = if (this.testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // The nonce is Unix seconds plus 100, so at 1000 s it is "1100".
        val nonce = ((System.currentTimeMillis() / 1000) + 100).toString()
        val fullEndpoint = "$baseURL/api/v1/user/margin?currency=all"
        // The signed string repeats the path and query of fullEndpoint, so the two must be edited
        // together.
        val query = "GET" + "/api/v1/user/margin?currency=all" + nonce
        val sign = api.signQuery(query, request.credentials)
        val number = api.getDelayMillis(request.credentials.tradingMode)
        delay(number)
        return (request.service ?: api.getFallbackSource()).getBaseResponses(nonce, request.credentials.apiKey, sign, fullEndpoint)
    }
}
