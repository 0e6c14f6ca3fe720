/*
 * Builds and sends a signed BitMEX order-creation POST from a KTOrderRequest. Only the HIDDEN and
 * POST_ONLY options are read, so execInst can hold at most ParticipateDoNotInitiate and no trigger
 * price source is sent. Parameters gather in a sorted map whose encoded string is both placed in
 * the URL and signed with the verb and nonce. After a trading-mode delay the request goes to the
 * request's own service or, if that is null, the fallback source.
 */
package com.zalvelio.forbittrex.modules.network.domain

import app.settings.AppSettings
import app.util.AppUtils
import app.util.TradingConstants.OrderOption
import app.util.TradingConstants.OrderSide
import app.util.TradingConstants.OrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import kotlinx.coroutines.delay
import kotlin.math.abs

internal class SimpleOrderCall(
    private val isTestnet: Boolean,
    private val request: KTOrderRequest,
    private val api: BitmexExchangeApi
) {
    suspend operator fun invoke(): Any? {
        val baseUrl =
            if (isTestnet) "https://testnet.bitmex.com" else "https://www.bitmex.com"
        val nonce = ((System.currentTimeMillis() / 1000) + 100).toString()
        val params = sortedMapOf<String, Any?>()
        params["symbol"] = request.infoItem.symbol
        // Any side other than BUY or SELL leaves side unset.
        when (request.orderSide.type) {
            OrderSide.BUY -> params["side"] = "Buy"
            OrderSide.SELL -> params["side"] = "Sell"
            else -> {}
        }
        // Defaults to GoodTillCancel when timeInForce is null; only limit-priced order types send
        // it.
        val timeInForce =
            request.timeInForce?.let {
                api.timeInForceToString(it.type)
            } ?: "GoodTillCancel"
        var displayQtyZero = false
        var isPostOnly = false
        for (parameter in request.parameters) {
            when (parameter.type) {
                OrderOption.HIDDEN -> displayQtyZero = true
                OrderOption.POST_ONLY -> isPostOnly = true
                else -> {}
            }
        }
        if (displayQtyZero) params["displayQty"] = "0"
        var execInst = ""
        if (isPostOnly) execInst = ",ParticipateDoNotInitiate"
        // Removes the leading comma; without the post-only flag the string stays empty and
        // execInst is left out.
        execInst = execInst.replaceFirst(",", "")
        if (AppUtils.isNotEmpty(execInst)) {
            params["execInst"] = execInst
        }
        // Quantity is the amount converted to contracts by toContractAmount, then formatted with
        // formatDoubleDefault.
        params["orderQty"] =
            AppUtils.formatDoubleDefault(api.toContractAmount(request.infoItem, request.getAmountAsDouble()))
        // Order types outside this list send no ordType.
        when (request.orderType.type) {
            OrderType.LIMIT -> {
                params["ordType"] = "Limit"
                params["timeInForce"] = timeInForce
                params["price"] = request.price
            }
            OrderType.MARKET -> params["ordType"] = "Market"
            OrderType.STOP_LOSS -> {
                params["ordType"] = "Stop"
                params["stopPx"] = request.stopPrice
            }
            OrderType.STOP_LOSS_LIMIT -> {
                params["ordType"] = "StopLimit"
                params["stopPx"] = request.stopPrice
                params["price"] = request.price
                params["timeInForce"] = timeInForce
            }
            OrderType.TAKE_PROFIT -> {
                params["ordType"] =
                    "MarketIfTouched"
                params["stopPx"] = request.stopPrice
            }
            OrderType.TAKE_PROFIT_LIMIT -> {
                params["ordType"] = "LimitIfTouched"
                params["stopPx"] = request.stopPrice
                params["price"] = request.price
                params["timeInForce"] = timeInForce
            }
            OrderType.TRAILING_STOP -> {
                params["ordType"] = "Stop"
                params["pegPriceType"] = "TrailingStopPeg"
                val precision = request.infoItem.allowedPriceDecimals
                // The offset is formatted to the instrument precision and sent negative for sells,
                // so the stop trails below the price.
                val delta = request.getDeltaValueAsDouble()
                // abs makes a sell offset negative whatever sign delta has, so a sell with delta
                // 2.5 or -2.5 gives -2.5, while a buy keeps delta as given.
                val offset = if (request.orderSide.type == OrderSide.SELL) -abs(delta) else delta
                params["pegOffsetValue"] =
                    AppUtils.formatPrecision(offset, precision)
            }
            else -> {}
        }
        // clOrdID and text go with every order; text comes from the AppSettings orderText.
        params["clOrdID"] = request.clientOrderId
        params["text"] = AppSettings.getInstance().orderText
        val paramStringToSign = api.buildQueryString(params)
        val queryString = "/api/v1/order" + "?" + paramStringToSign
        val fullUrl = baseUrl + queryString
        // The signature covers the verb, the path with its query and the nonce, matching the path
        // in fullUrl.
        val dataToSign = "POST" + queryString + nonce
        val signature = api.signQuery(dataToSign, request.credentials)
        val delayMs = api.getDelayMillis(request.credentials.tradingMode)
        delay(delayMs)
        // Buy and sell orders both go through placeBuyOrder.
        return (request.service ?: api.getFallbackSource()).placeBuyOrder(nonce, request.credentials.apiKey, signature, fullUrl)
    }
}
