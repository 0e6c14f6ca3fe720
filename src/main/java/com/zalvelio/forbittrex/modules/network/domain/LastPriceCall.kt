/*
 * Requests the lastPrice column of one instrument from BitMEX, live or testnet, as an unsigned
 * query. No nonce or signature is built; it waits the delay for the instrument's trading mode and
 * fetches the URL through getMarkets on the API provider.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTLastTradeRequest
import kotlinx.coroutines.delay

internal class LastPriceCall(
    private val isTestnet: Boolean,
    private val request: KTLastTradeRequest,
    private val api: BitmexExchangeApi
) {
    suspend operator fun invoke(): Any? {
        val url = if (isTestnet) "https://testnet.bitmex.com/api/v1/" else "https://www.bitmex.com/api/v1/"
        val queryUrl = url + "instrument" + "?" +
            "symbol" + "=" + request.infoItem.symbol +
            "&" + "columns" + "=" + "lastPrice"
        val tradingMode = request.infoItem.tradingMode
        val delayMs = api.getDelayMillis(tradingMode)
        delay(delayMs)
        val source = api.getApiProvider()
        return source.getMarkets(queryUrl)
    }
}
