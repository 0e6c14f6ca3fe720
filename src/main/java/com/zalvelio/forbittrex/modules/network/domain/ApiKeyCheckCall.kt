/*
 * Sends a signed GET to the apiKey path. The verb, path and nonce are signed with the request
 * credentials, and the call then waits the delay for the trading mode. After that, the request's
 * service performs the call, or the fallback source does when the service is null.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import kotlinx.coroutines.delay

/**
 * Implementation of the apiKey check
 */
internal class ApiKeyCheckCall(private var testnet: Boolean, private val api: BitmexExchangeApi, private val request: KTCheckAPICredentialsRequest) {

    suspend operator fun invoke(): Any {
        val baseURL = if (this.testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val fullEndpoint = baseURL + "/api/v1/apiKey"
        // The nonce is the current Unix time in seconds plus 100, so at 1000 s it is "1100".
        val nonce = ((System.currentTimeMillis() / 1000) + 100).toString()
        val query = "GET" + "/api/v1/apiKey" + nonce
        val sign = api.signQuery(query, request.credentials)
        val number = api.getDelayMillis(request.credentials.tradingMode)
        delay(number)
        return (request.service ?: api.getFallbackSource()).getApiKeyStatus(nonce, request.credentials.apiKey, sign, fullEndpoint)
    }

}
