/*
 * Fetches a level-2 order book, depth 100, for one symbol after a delay set by its trading mode. A
 * valid request is signed and sent to getOrderBook, and any other request goes unsigned to
 * getPublicOrderBook. Both go through getApiProvider rather than a per-request service.
 */
package com.zalvelio.forbittrex.modules.network.domain

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderBookRequest
import kotlinx.coroutines.delay

/**
 * Implementation of the Order book; signed when the request has valid credentials, public otherwise
 */
internal class OrderBookFetch(private var testnet: Boolean, private val request: KTOrderBookRequest, private val api: BitmexExchangeApi) {

    suspend operator fun invoke(): ArrayList<Any> {
        val baseURL = if (this.testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val depth = "100"
        val endpoint = "/api/v1/orderBook/L2?symbol=${request.infoItem.symbol}&depth=${depth}"
        val fullEndpoint = baseURL + endpoint
        // The delay reads the trading mode from infoItem, so it applies to both branches, signed
        // or public.
        val number = api.getDelayMillis(request.infoItem.tradingMode)
        delay(number)
        return if (request.isValid()) {
            // The nonce is created only in the signed branch, after the delay.
            val nonce = ((System.currentTimeMillis() / 1000) + 100).toString()
            val query = "GET" + endpoint + nonce
            val gson = api.signQuery(query, request.credentials)
            api.getApiProvider().getOrderBook(nonce, request.credentials.apiKey, gson, fullEndpoint)
        } else {
            api.getApiProvider().getPublicOrderBook(fullEndpoint)
        } as ArrayList<Any>
    }
}
