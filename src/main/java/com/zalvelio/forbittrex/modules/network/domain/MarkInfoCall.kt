/*
 * Fetches mark price, indicative settle price, funding rate and funding time for one symbol from
 * the instrument endpoint, signed or unsigned as request.isValid() decides. The pause runs before
 * the branch, so both paths wait. Both paths also go through api.getApiProvider() rather than a
 * service carried on the request.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXMarketsResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarkInfoRequest
import kotlinx.coroutines.delay

class MarkInfoCall(
    private val testnet: Boolean,
    private val request: KTMarkInfoRequest,
    private val api: BitmexExchangeApi
) {
    suspend operator fun invoke(): ArrayList<BMXMarketsResponse> {
        val urlBase = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // The same query string feeds both the signed path and the sent URL, so the two agree
        // character for character.
        val baseInstrumentQuery =
            "symbol=${request.infoItem.symbol}&columns=markPrice,indicativeSettlePrice,fundingRate,fundingTimestamp"
        val instrumentPath = "/api/v1/instrument?$baseInstrumentQuery"
        val instrumentUrl = "$urlBase$instrumentPath"
        delay(api.getDelayMillis(request.infoItem.tradingMode))
        // Only when request.isValid() is true does the call carry auth headers; otherwise the same URL
        // goes out unsigned.
        return if (request.isValid()) {
            val expires = (System.currentTimeMillis() / 1000 + 100).toString()
            // The signed string is the path and query without the host, followed by the expiry,
            // mirroring the string MarginBalanceCall signs.
            val signatureQuery = "GET$instrumentPath$expires"
            val signature = api.signQuery(signatureQuery, request.credentials)
            val api_ = api.getApiProvider()
            api_.getSignedMarkets(
                expires,
                request.credentials.apiKey,
                signature,
                instrumentUrl
            )
        } else {
            val api_ = api.getApiProvider()
            api_.getMarkets(instrumentUrl)
        }
    }
}
