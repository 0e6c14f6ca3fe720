/*
 * Sends one signed GET for margin in all currencies. It builds the address, expiry and signature,
 * waits the trading-mode delay, then calls request.service or the fallback source.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBalanceResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTWalletRequest
import kotlinx.coroutines.delay
import retrofit2.Response

class MarginBalanceCall(
    private val testnet: Boolean,
    private val api: BitmexExchangeApi,
    private val request: KTWalletRequest
) {
    suspend operator fun invoke(): Response<ArrayList<BMXBalanceResponse>> {
        val urlBase = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // The expiry is in whole seconds, 100 ahead: a currentTimeMillis of 5,000,999 gives
        // "5100".
        val expires = (System.currentTimeMillis() / 1000 + 100).toString()
        val query = "/api/v1/user/margin?currency=all"
        val url = "$urlBase$query"
        // The host is excluded, as in "GET/api/v1/user/margin?currency=all5100", and the path must
        // equal the one sent in url.
        val signatureQuery = "GET$query$expires"
        val signature = api.signQuery(signatureQuery, request.credentials)
        // Signing happens before this pause, so the delay shortens the 100-second expiry window.
        delay(api.getDelayMillis(request.credentials.tradingMode))
        val provider = request.service ?: api.getFallbackSource()
        return provider.getBalances(
            expires,
            request.credentials.apiKey,
            signature,
            url
        )
    }
}
