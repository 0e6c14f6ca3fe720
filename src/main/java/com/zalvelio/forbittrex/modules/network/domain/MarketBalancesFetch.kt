/*
 * Fetches balances by signing the same all-currency margin path that MarginCheckCall uses, but
 * passes the response through getBalances instead. The service comes from the request, or from the
 * fallback source when the request has none.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarketBalancesRequest
import kotlinx.coroutines.delay

/**
 * Implementation of the `MarketBalancesFetch`
 */
internal class MarketBalancesFetch(private var testnet: Boolean, private val api: BitmexExchangeApi, private val request: KTMarketBalancesRequest) {

    suspend operator fun invoke(): Any {
        val baseURL = if (this.testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val nonce = ((System.currentTimeMillis() / 1000) + 100).toString()
        val fullEndpoint = "$baseURL/api/v1/user/margin?currency=all"
        val query = "GET" + "/api/v1/user/margin?currency=all" + nonce
        // The same credentials supply the signing key here and the tradingMode that picks the
        // delay below.
        val sign = api.signQuery(query, request.credentials)
        val number = api.getDelayMillis(request.credentials.tradingMode)
        delay(number)
        return (request.service ?: api.getFallbackSource()).getBalances(nonce, request.credentials.apiKey, sign, fullEndpoint)
    }
}
