package com.zalvelio.forbittrex.modules.network.domain

import app.util.TradingConstants
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTAllTickersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGetAllLeverageItemsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTLastTradeRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTLastTradesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTicker24hRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateLeverageRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateMarginModeRequest
import kotlinx.coroutines.delay

/**
 * Each call builds a host-specific URL, where testnet only switches the host, and sleeps for a
 * rate-limit delay before the request.
 */
class BitmexExchangeApi {
    suspend fun lastTradePriceCoroutine(
        testnet: Boolean,
        request: KTLastTradeRequest
    ): Any {
        val url =
            ((if (testnet) "https://testnet.bitmex.com/api/v1/" else "https://www.bitmex.com/api/v1/") + "instrument?symbol=" + request.infoItem.symbol) + "&columns=lastPrice"

        delay(getDelayMillis(request.infoItem.tradingMode))
        return apiProvider.getMarkets(url)
    }

    suspend fun positionsCoroutine(
        testnet: Boolean,
        request: KTGetAllLeverageItemsRequest
    ): Any {
        // The expiry is computed before the delay below, so any time spent waiting is taken from
        // its 100-second window.
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // Expiry timestamp: current time in seconds plus 100
        val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
        val url = "$host/api/v1/position"
        // The signed message is verb, path with query, then expiry, and never the host. It must
        // match the request exactly, so any change to the path or query must also change this
        // string.
        val signature = signQuery("GET/api/v1/position$nonce", request.credentials)
        delay(getDelayMillis(request.credentials.rateLimitGroup))
        // When the request carries no service, fallbackSource is used instead.
        val service = request.service ?: fallbackSource
        return service.getPositions(
            nonce,
            request.credentials.apiKey,
            signature,
            url
        )
    }

    suspend fun ticker24hCoroutine(
        testnet: Boolean,
        request: KTTicker24hRequest
    ): ArrayList<*> {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val path = "/api/v1/instrument?symbol=" + request.infoItem.symbol
        val url = "$host$path"
        delay(getDelayMillis(request.infoItem.tradingMode))
        // The delay above runs before this branch, so signed and public calls are both throttled.
        // Only a valid request is signed. Otherwise the same URL goes out unsigned.
        return if (request.isValid()) {
            // The expiry is taken after the delay, so waiting does not shorten the window. A clock
            // at 1000 s gives "1100".
            val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
            val signature = signQuery("GET$path$nonce", request.credentials)
            // The cast throws ClassCastException if the response is not an ArrayList.
            apiProvider.getSignedTicker(
                nonce,
                request.credentials.apiKey,
                signature,
                url
            ) as ArrayList<*>
        } else {
            apiProvider.getTicker(url) as ArrayList<*>
        }
    }

    suspend fun allTickersCoroutine(
        testnet: Boolean,
        request: KTAllTickersRequest
    ): ArrayList<*> {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        var symbolsParam = ""
        if (request.infoItems.isNotEmpty()) {
            var symbols = ""
            for (infoItem in request.infoItems) {
                if (symbols.length > 0) symbols += ","
                symbols += "\"" + infoItem.symbol + "\""
            }
            // Symbols are quoted and comma-joined, so items A and B give symbols=["A","B"].
            symbolsParam = "symbols=[$symbols]"
        }
        // With no items, symbolsParam stays empty and the path ends in a bare "?". That same
        // string is signed and sent.
        val path = "/api/v1/instrument?$symbolsParam"
        val url = "$host$path"
        delay(getDelayMillis(request.tradingMode))
        return if (request.isValid()) {
            val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
            val signature = signQuery("GET$path$nonce", request.credentials)
            apiProvider.getSignedTickers(
                nonce,
                request.credentials.apiKey,
                signature,
                url
            ) as ArrayList<*>
        } else {
            apiProvider.getPublicTickers(url) as ArrayList<*>
        }
    }

    suspend fun updateLeverageCoroutine(
        testnet: Boolean,
        request: KTUpdateLeverageRequest
    ): Any {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val path =
            "/api/v1/position/leverage?symbol=" + request.infoItem.symbol + "&leverage=" + request.leverage
        val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
        val url = "$host$path"
        val signature = signQuery("POST$path$nonce", request.credentials)
        delay(getDelayMillis(request.credentials.rateLimitGroup))
        val service = request.service ?: fallbackSource
        return service.openPosition(
            nonce,
            request.credentials.apiKey,
            signature,
            url
        )
    }

    suspend fun updateMarginModeCoroutine(
        testnet: Boolean,
        request: KTUpdateMarginModeRequest
    ): Any {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // This goes to the leverage endpoint. ISOLATED sends leverage 1 and every other margin
        // type sends 0.
        val path =
            "/api/v1/position/leverage?symbol=" + request.infoItem.symbol + "&leverage=" + if (request.marginMode.marginType == TradingConstants.MarginType.ISOLATED) "1" else "0"
        val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
        val url = "$host$path"
        val signature = signQuery("POST$path$nonce", request.credentials)
        delay(getDelayMillis(request.credentials.rateLimitGroup))
        val service = request.service ?: fallbackSource
        return service.updatePosition(
            nonce,
            request.credentials.apiKey,
            signature,
            url
        )
    }

    suspend fun lastTradesCoroutine(
        testnet: Boolean,
        request: KTLastTradesRequest
    ): ArrayList<*> {
        val host = if (testnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        // The trade request is fixed at 100 records. The signed and public branches share this
        // path.
        val path = "/api/v1/trade?symbol=" + request.infoItem.symbol + "&count=100&reverse=true"
        val url = "$host$path"
        delay(getDelayMillis(request.infoItem.tradingMode))
        return if (request.isValid()) {
            val nonce = (System.currentTimeMillis() / 1000 + 100).toString()
            val signature = signQuery("GET$path$nonce", request.credentials)
            apiProvider.getSignedLastTrades(
                nonce,
                request.credentials.apiKey,
                signature,
                url
            ) as ArrayList<*>
        } else {
            apiProvider.getLastTrade(url) as ArrayList<*>
        }
    }

}
