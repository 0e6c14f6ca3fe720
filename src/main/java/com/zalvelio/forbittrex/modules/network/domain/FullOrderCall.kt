/*
 * Builds and sends a signed BitMEX order-creation POST from a KTOrderRequest, covering order
 * options, trigger price source and execInst flags. Parameters collect in a sorted map, so
 * buildQueryString sees keys in alphabetical order, and the same queryString feeds both fullUrl
 * and the signature. The nonce is taken before the trading-mode delay. The request goes to the
 * request's own service or, when that is null, to the fallback source.
 */
package com.zalvelio.forbittrex.modules.network.domain

import app.settings.AppSettings
import app.util.AppUtils
import app.util.TradingConstants.OrderOption
import app.util.TradingConstants.OrderSide
import app.util.TradingConstants.OrderType
import app.util.TradingConstants.PriceSourceType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import kotlinx.coroutines.delay

internal class FullOrderCall(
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
        // Sides other than BUY and SELL leave side unset.
        when (request.orderSide.type) {
            OrderSide.BUY -> params["side"] = "Buy"
            OrderSide.SELL -> params["side"] = "Sell"
            else -> {}
        }
        // A null timeInForce defaults to GoodTillCancel; only the limit-priced order types below
        // send it.
        val timeInForce =
            request.timeInForce?.let {
                api.timeInForceToString(it.type)
            } ?: "GoodTillCancel"
        var displayQtyZero = false
        var isPostOnly = false
        var isReduceOnly = false
        for (parameter in request.parameters) {
            when (parameter.type) {
                OrderOption.HIDDEN -> displayQtyZero = true
                OrderOption.POST_ONLY -> isPostOnly = true
                OrderOption.REDUCE_ONLY -> isReduceOnly = true
                else -> {}
            }
        }
        // HIDDEN sends displayQty 0; a repeated option only sets the same flag again.
        if (displayQtyZero) params["displayQty"] = "0"
        // Each flag is appended with a leading comma so any combination joins the same way; the
        // first comma is stripped before sending.
        var execInst = ""
        if (isPostOnly) execInst = ",ParticipateDoNotInitiate"
        if (isReduceOnly) execInst += ",ReduceOnly"
        // The amount is converted to contracts for this instrument by toContractAmount before
        // formatting.
        params["orderQty"] =
            AppUtils.formatDoubleDefault(api.toContractAmount(request.infoItem, request.getAmountAsDouble()))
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
            // Trailing stops are Stop orders pegged by pegOffsetValue, formatted to
            // allowedPriceDecimals; for a sell the delta is negated, so a sell with delta 5 and
            // two decimals sends formatPrecision(-5.0, 2).
            OrderType.TRAILING_STOP -> {
                params["ordType"] = "Stop"
                params["pegPriceType"] = "TrailingStopPeg"
                val precision = request.infoItem.allowedPriceDecimals
                val offset = AppUtils.formatPrecision(request.getDeltaValueAsDouble(), precision)
                params["pegOffsetValue"] =
                    if (request.isSell()) AppUtils.formatPrecision(-request.getDeltaValueAsDouble(), precision) else offset
            }
            else -> {}
        }
        // A non-null stopTriggerType adds LastPrice, MarkPrice or IndexPrice to execInst; other
        // types add nothing.
        request.stopTriggerType?.let {
            when (it.getType()) {
                PriceSourceType.LAST -> execInst += ",LastPrice"
                PriceSourceType.MARK -> execInst += ",MarkPrice"
                PriceSourceType.INDEX -> execInst += ",IndexPrice"
                else -> {}
            }
        }

        // Example: post-only, reduce-only and MarkPrice give
        // "ParticipateDoNotInitiate,ReduceOnly,MarkPrice", which buildQueryString encodes.
        if (AppUtils.isNotEmpty(execInst)) {
            // Drop the leading comma
            execInst = execInst.replaceFirst(",", "")
            params["execInst"] = execInst
        }

        params["clOrdID"] = request.clientOrderId
        // text carries the orderText from AppSettings with every order.
        params["text"] = AppSettings.getInstance().orderText
        val queryString = "/api/v1/order" + "?" + api.buildQueryString(params)
        val fullUrl = baseUrl + queryString
        val signatureData = "POST" + queryString + nonce
        val signature = api.signQuery(signatureData, request.credentials)
        val delayMs = api.getDelayMillis(request.credentials.tradingMode)
        delay(delayMs)
        // Both buy and sell orders go through placeBuyOrder.
        return (request.service ?: api.getFallbackSource()).placeBuyOrder(nonce, request.credentials.apiKey, signature, fullUrl)
    }
}
