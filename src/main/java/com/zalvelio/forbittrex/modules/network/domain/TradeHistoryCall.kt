/*
 * Fetches trade executions from BitMEX, live or testnet, with a signed GET. A sorted filter map of
 * execType Trade, plus orderID when given, is JSON-encoded into the query and reverse=true is
 * appended. The verb, path and nonce are signed before the trading-mode delay and the
 * getOrderTrades call.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderTradesRequest
import kotlinx.coroutines.delay

internal class TradeHistoryCall(
    private val isTestnet: Boolean,
    private val api: BitmexExchangeApi,
    private val request: KTOrderTradesRequest
) {
    suspend operator fun invoke(): Any? {
        val baseUrl =
            if (isTestnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // The nonce is the current Unix time in seconds plus 100, taken before the delay.
        val nonce = ((System.currentTimeMillis() / 1000) + 100).toString()
        val params = sortedMapOf<String, Any?>()
        params["execType"] = "Trade"
        // An order's detail asks for that order's trades only.
        request.orderId?.let { params["orderID"] = it }
        val queryString =
            "/api/v1/execution/tradeHistory?filter=${api.toEncodedJson(params)}&reverse=true"
        val fullUrl = baseUrl + queryString
        val signatureData = "GET" + queryString + nonce
        val signature = api.signQuery(signatureData, request.credentials)
        val delayMs = api.getDelayMillis(request.credentials.tradingMode)
        delay(delayMs)
        return (request.service ?: api.getFallbackSource())
            .getOrderTrades(nonce, request.credentials.apiKey, signature, fullUrl)
    }
}
