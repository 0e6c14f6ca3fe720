/*
 * Converts between order quantity and quote value for inverse, quanto and linear contracts and for
 * spot, and finds the largest quantity a balance can pay for. Prices come from calculateOrderPrice
 * or the request's reference price, and contract sizes from getContractValue. solveOrderQuantity
 * tries one quantity after another through simulateOrderTotal, then rounds the answer with
 * roundToQuantityPrecision, which uses normalizePrice. The max quantity and max cost methods build
 * on it. Being a singleton, the object keeps the latest solveOrderQuantity inputs and result in
 * fields that all callers share.
 */
package app.util

import app.trading.orderform.PositionSummary
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLeverageItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalancesItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketPricesInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import kotlin.math.max

/**
 * Order sizes, costs and limits for the order form (contract and spot markets).
 */
object ContractCalculator {

    /**
     * Set by solveOrderQuantity to the amount, effective leverage, mark price and order price of
     * its latest call.
     */
    private var amount = 0.0
    private var leverage = 0.0
    private var markPrice = 0.0
    private var price = 0.0

    /**
     * The rounded quantity that the latest solveOrderQuantity call returned.
     */
    private var finalCost = 0.0

    /**
     * Symbol of the market in the latest solveOrderQuantity call.
     */
    private var symbol = ""

    /**
     * Turns a quote value into quantity: inverse multiplies by the reference price, quanto divides
     * by the contract size, linear divides by price. For a linear contract, 1000 at 50000 gives
     * 0.02.
     */
    open fun convertTotalToAmount(value: Double, orderRequest: KTOrderRequest, ticker24hItem: KTTicker24hItem): Double {
        return when {
            // For inverse contracts the value is multiplied by the price: 0.02 at price 50000
            // gives 1000.
            orderRequest.infoItem.isInverse -> {
                AppUtils.multiplyPrecise(value, orderRequest.getMarketReferencePrice(ticker24hItem))
            }
            orderRequest.infoItem.isQuanto -> {
                AppUtils.divideSafe(
                    value,
                    getContractValue(
                        orderRequest.infoItem,
                        orderRequest.getMarketReferencePrice(ticker24hItem)
                    )
                )
            }
            else -> {
                AppUtils.divideSafe(
                    value,
                    orderRequest.getMarketReferencePrice(ticker24hItem)
                )
            }
        }
    }

    /**
     * Applies the same three cases as convertTotalToAmount to the request's own total instead of a
     * passed value.
     */
    open fun calculateAmountFromTotal(orderRequest: KTOrderRequest, ticker24hItem: KTTicker24hItem): Double {
        return when {
            orderRequest.infoItem.isInverse -> {
                AppUtils.multiplyPrecise(
                    orderRequest.totalAsDouble,
                    orderRequest.getMarketReferencePrice(ticker24hItem)
                )
            }
            orderRequest.infoItem.isQuanto -> {
                val underlyingPerContract = getContractValue(
                    orderRequest.infoItem,
                    orderRequest.getMarketReferencePrice(ticker24hItem)
                )
                AppUtils.divideSafe(orderRequest.totalAsDouble, underlyingPerContract)
            }
            else -> {
                AppUtils.divideSafe(
                    orderRequest.totalAsDouble,
                    orderRequest.getMarketReferencePrice(ticker24hItem)
                )
            }
        }
    }

    /**
     * In fiat, the result is position value × fee rate × quoteFiat/exchangeFiat. Otherwise it is
     * quantity × exit price × fee rate, except spot shorts, which return quantity × fee rate.
     */
    open fun calculateFee(positionSummary: PositionSummary, pricesInfo: KTMarketPricesInfoItem,
                               inFiat: Boolean
    ): Double {

        val feeRate = positionSummary.getFeeRate()
        // The fiat formula is the same for futures and spot. The only split is in the non-fiat
        // case, where a spot short leaves out the exit price.
        if (positionSummary.getExchangeInfo().isFuturesMode) {
            return if (inFiat) {
                val exchangeFiatPrice = pricesInfo.exchangeFiatTicker.lastPrice
                val quoteFiatPrice = pricesInfo.quoteFiatTicker.lastPrice
                // The quote-to-exchange fiat ratio converts the fee. With position value 1000, fee
                // rate 0.001, quote fiat 1 and exchange fiat 0.5, the fee is 1000 × 0.001 × 2 = 2.
                positionSummary.getPositionValue() * feeRate * AppUtils.divideSafe(quoteFiatPrice, exchangeFiatPrice)
            } else {
                positionSummary.getAbsQuantity() * positionSummary.getExitPrice(pricesInfo) * feeRate
            }
        } else {
            if (inFiat) {
                val exchangeFiatPrice = pricesInfo.exchangeFiatTicker.lastPrice
                val quoteFiatPrice = pricesInfo.quoteFiatTicker.lastPrice
                return positionSummary.getPositionValue() * feeRate * AppUtils.divideSafe(quoteFiatPrice, exchangeFiatPrice)
            } else {
                return if (positionSummary.isShort()) {
                    // No price is applied here: quantity 3 at fee rate 0.001 gives 0.003.
                    positionSummary.getAbsQuantity() * feeRate
                } else {
                    positionSummary.getAbsQuantity() * positionSummary.getExitPrice(pricesInfo) * feeRate
                }
            }
        }
    }

    /**
     * Finds the quantity whose simulateOrderTotal fits inside amount by bisecting between prevLow
     * and upperBound. It stops on an exact match, when amount/cost lies in [1, acceptableRatio],
     * or after 25 cost evaluations. The result is then rounded by roundToQuantityPrecision.
     */
    open fun solveOrderQuantity(
        amount: Double,
        orderRequest: KTOrderRequest,
        pricesInfo: KTMarketPricesInfoItem,
        ticker24hItem: KTTicker24hItem,
        markInfoItem: KTMarkInfoItem,
        leverageItem: KTLeverageItem,
        item: KTPositionInfoItem?
    ): Double {
        // A zero amount returns at once, before the shared fields are written.
        if (amount == 0.0) {
            return 0.0
        }

        var cryptoAmount = amount
        // The order price, not the reference price, drives the inverse and quanto guesses and
        // every simulated cost.
        val price = calculateOrderPrice(orderRequest, ticker24hItem)
        // Leverage below 1, including an unset 0, counts as 1 for the guess only.
        val leverage = max(1.0, leverageItem.getLeverageNumber())
        // Initial guess is amount times leverage turned into quantity. For a linear contract with
        // amount 100, mark price 50000 and leverage 10, the guess is 0.02.
        if (orderRequest.infoItem.isInverse) {
            // Inverse guess is amount × price × leverage: amount 0.01 at price 50000 with leverage
            // 10 gives 5000.
            cryptoAmount = AppUtils.multiplyPrecise(
                AppUtils.multiplyPrecise(amount, price),
                leverage
            )
        } else if (orderRequest.infoItem.isQuanto) {
            // Quanto guess is the amount divided by one contract's size, times leverage.
            val underlyingPerContract = getContractValue(orderRequest.infoItem, price)
            cryptoAmount = AppUtils.multiplyPrecise(
                AppUtils.divideSafe(amount, underlyingPerContract),
                leverage
            )
        } else {
            // The linear guess divides by the mark price, while inverse and quanto use the order
            // price.
            cryptoAmount = AppUtils.multiplyPrecise(
                AppUtils.divideSafe(amount, markInfoItem.markPrice),
                leverage
            )
        }

        // In hedge mode the flag is true only for sells; otherwise it is always true.
        val positionInfoEntryItem = item?.getEntry(!item.isHedgeMode || !orderRequest.isBuy)
        // An active entry on that side allows a looser fit: 0.5% instead of 0.1%.
        val acceptableRatio =
            if (positionInfoEntryItem != null && positionInfoEntryItem.isActive) 1.005 else 1.001

        var prevLow = 0.0
        // Upper bound starts at twice the initial guess.
        var upperBound = cryptoAmount * 2.0
        // Turns true once a trial costs more than the amount; after that the upper bound only
        // shrinks.
        var upperFound = false
        var mid = cryptoAmount

        this.amount = amount
        this.leverage = leverage
        this.markPrice = markInfoItem.markPrice
        this.price = price
        symbol = orderRequest.infoItem.symbol

        var attempts = 0

        // Bisect the quantity until its cost fits the amount within the accepted ratio
        while (true) {

            // Each trial prices the current quantity with the same inputs; only cryptoAmount
            // changes between trials.
            val totalCost = simulateOrderTotal(orderRequest, pricesInfo, ticker24hItem, markInfoItem, leverageItem, item, cryptoAmount)

            val ratio: Double

            if (totalCost > amount) {
                // Too expensive: this quantity becomes the ceiling, and the next trial is halfway
                // back toward the last affordable quantity, or toward 0 if none has been found
                // yet.
                upperBound = cryptoAmount
                upperFound = true
                mid = AppUtils.divideSafe(prevLow + cryptoAmount, 2.0)
            } else if (totalCost < amount) {
                prevLow = cryptoAmount
                // No cost has exceeded the amount yet, so the bound doubles and the
                // search can grow past the first guess.
                if (!upperFound) {
                    upperBound = cryptoAmount * 2
                }
                // Affordable: the next trial is halfway to the ceiling. With amount 100 and a
                // guess of 1 costing 50, the bound becomes 2 and the next trial is 1.5.
                mid = AppUtils.divideSafe(upperBound + cryptoAmount, 2.0)
            } else {
                // An exact cost match stops with the current quantity.
                break
            }

            // A ratio of at least 1 means the trial fits. With amount 100 and cost 99.95 the ratio
            // is about 1.0005, which passes the 1.001 limit.
            ratio = AppUtils.divideSafe(amount, totalCost)

            attempts++
            if ((ratio < 1 || ratio > acceptableRatio) && attempts < 25) {
                cryptoAmount = mid
                continue
            } else {
                break
            }
        }

        // Rounding to the lot can lower the quantity, or raise it by one lot when normalizePrice's
        // tolerance applies.
        finalCost = roundToQuantityPrecision(cryptoAmount, orderRequest.infoItem)

        return finalCost
    }

    /**
     * cryptoAmount defaults to the request's amount; solveOrderQuantity passes each trial quantity
     * instead.
     */
    open fun simulateOrderTotal(
        orderRequest: KTOrderRequest,
        pricesInfo: KTMarketPricesInfoItem,
        ticker24hItem: KTTicker24hItem,
        markInfoItem: KTMarkInfoItem,
        leverageItem: KTLeverageItem,
        item: KTPositionInfoItem?,
        cryptoAmount: Double = orderRequest.amountAsDouble
    ): Double {

        val infoItem = orderRequest.infoItem

        // Zero selected leverage falls back to the maximum; if both are 0 the cost is 0.
        var leverage = leverageItem.getLeverageNumber()
        if (leverage == 0.0) {
            leverage = leverageItem.maxLeverageNumber
            if (leverage == 0.0) {
                return 0.0
            }
        }

        var marginCost = 0.0

        var price = calculateOrderPrice(orderRequest, ticker24hItem)
        // A non-positive price gives cost 0.
        if (price > 0.0) {
            val underlyingPerContract = getContractValue(infoItem, price)
            // Quantity times one contract's size gives the notional value that margin and fee are
            // based on.
            val remainingCryptoValue = cryptoAmount * underlyingPerContract

            val cryptoCost = remainingCryptoValue
            val margin = AppUtils.divideSafe( 1.0, leverage) * cryptoCost
            // The taker fee is used for every order type.
            val feeRate = infoItem.takerFee
            // Fee is charged on notional plus (margin + notional). With notional 1000, leverage 10
            // and taker fee 0.0005, margin is 100, the fee is (1000 + 1100) × 0.0005 = 1.05, and
            // the cost is 101.05.
            val tradingCost = (cryptoCost + (margin + cryptoCost)) * feeRate
            marginCost = (AppUtils.divideSafe(1.0, leverage) * cryptoCost) + tradingCost
        }

        return marginCost
    }

    /**
     * Futures returns the largest quantity the quote balance can fund, or 0 without a quote
     * balance. Spot returns the base balance rounded to the lot.
     */
    open fun calculateMaxOrderQuantity(orderRequest: KTOrderRequest,
                                  balancesItem: KTMarketBalancesItem, pricesInfo: KTMarketPricesInfoItem,
                                  ticker24hItem: KTTicker24hItem,
                                  markInfoItem: KTMarkInfoItem, leverageItem: KTLeverageItem,
                                  item: KTPositionInfoItem?): Double {
        val price = calculateOrderPrice(orderRequest, ticker24hItem)

        if (orderRequest.infoItem.isFuturesMode) {
            // Futures spend the available quote balance, and solveOrderQuantity already rounds the
            // quantity it returns.
            val balanceItem = balancesItem.quoteBalance
            if (balanceItem != null) {
                return solveOrderQuantity(
                    balanceItem.available,
                    orderRequest, pricesInfo, ticker24hItem, markInfoItem, leverageItem, item
                )
            }
        } else {
            val balanceItem = balancesItem.baseBalance
            // Spot returns the base balance, a missing one counting as 0, rounded to the lot by
            // normalizePrice.
            return roundToQuantityPrecision(balanceItem?.available ?: 0.0, orderRequest.infoItem)
        }
        return 0.0
    }

    open fun calculateMaxOrderCost(orderRequest: KTOrderRequest,
                               balancesItem: KTMarketBalancesItem, pricesInfo: KTMarketPricesInfoItem,
                               ticker24hItem: KTTicker24hItem,
                               markInfoItem: KTMarkInfoItem, leverageItem: KTLeverageItem,
                               item: KTPositionInfoItem?): Double {
        val price = calculateOrderPrice(orderRequest, ticker24hItem)
        val infoItem = orderRequest.infoItem

        // For futures the solved quantity goes back to value: divided by price for inverse, times
        // contract size for quanto, times price otherwise. Spot returns the raw quote balance.
        return if (infoItem.isFuturesMode) {
            val balanceItem = balancesItem.quoteBalance
            if (balanceItem != null) {
                val availableBalance = balanceItem.available
                when {
                    infoItem.isInverse -> {
                        // Inverse: quantity 5000 at price 50000 gives 0.1.
                        AppUtils.divideSafe(
                            solveOrderQuantity(
                                availableBalance, orderRequest, pricesInfo, ticker24hItem,
                                markInfoItem, leverageItem, item
                            ),
                            price
                        )
                    }
                    infoItem.isQuanto -> {
                        AppUtils.multiplyPrecise(
                            solveOrderQuantity(
                                availableBalance, orderRequest, pricesInfo, ticker24hItem,
                                markInfoItem, leverageItem, item
                            ),
                            getContractValue(orderRequest.infoItem, price)
                        )
                    }
                    else -> AppUtils.multiplyPrecise(
                        solveOrderQuantity(
                            availableBalance, orderRequest, pricesInfo, ticker24hItem,
                            markInfoItem, leverageItem, item
                        ),
                        price
                    )
                }
            } else {
                0.0
            }
        } else {
            // Spot reads the quote balance here, while calculateMaxOrderQuantity reads the base
            // balance.
            val balanceItem = balancesItem.quoteBalance
            balanceItem?.available ?: 0.0
        }
    }

    /** Spot: the quote balance that a buy can spend. */
    fun calculateMaxOrderBudget(orderRequest: KTOrderRequest, balancesItem: KTMarketBalancesItem, pricesInfo: KTMarketPricesInfoItem,
                                ticker24hItem: KTTicker24hItem, markInfoItem: KTMarkInfoItem, leverageItem: KTLeverageItem): Double =
        calculateMaxOrderCost(orderRequest, balancesItem, pricesInfo, ticker24hItem, markInfoItem, leverageItem, null)

    /** Spot: the base balance that a sell can sell. */
    fun calculateMaxSellQuantity(orderRequest: KTOrderRequest, balancesItem: KTMarketBalancesItem, pricesInfo: KTMarketPricesInfoItem,
                                 ticker24hItem: KTTicker24hItem, markInfoItem: KTMarkInfoItem, leverageItem: KTLeverageItem): Double =
        calculateMaxOrderQuantity(orderRequest, balancesItem, pricesInfo, ticker24hItem, markInfoItem, leverageItem, null)

    /**
     * Reverses convertTotalToAmount, with multiply and divide swapped in each case; a linear 0.02
     * at 50000 gives 1000 before formatting.
     */
    open fun convertAmountToTotal(value: Double,
                            orderRequest: KTOrderRequest, ticker24hItem: KTTicker24hItem
    ): Double {
        val inverseValue = when {
            orderRequest.infoItem.isInverse -> {
                AppUtils.divideSafe(
                    value,
                    orderRequest.getMarketReferencePrice(ticker24hItem)
                )
            }
            orderRequest.infoItem.isQuanto -> {
                AppUtils.multiplyPrecise(
                    value,
                    getContractValue(
                        orderRequest.infoItem,
                        orderRequest.getMarketReferencePrice(ticker24hItem)
                    )
                )
            }
            else -> {
                AppUtils.multiplyPrecise(
                    value,
                    orderRequest.getMarketReferencePrice(ticker24hItem)
                )
            }
        }

        // The value is formatted for quoteCurrency and parsed back, so the result carries only the
        // precision that formatting keeps.
        return AppUtils.parseDoubleSafe(
            AppUtils.formatCurrencyValue(
                orderRequest.infoItem.quoteCurrency,
                inverseValue,
                orderRequest.getMarketReferencePrice(ticker24hItem),
                true
            )
        )
    }

    /**
     * Derives the quote value from the request's own amount with the same three cases as
     * convertAmountToTotal, then chooses between that value and the request's total.
     */
    open fun calculateTotalFromAmount(
        orderRequest: KTOrderRequest,
        ticker24hItem: KTTicker24hItem
    ): Double {
        val baseValue = when {
            orderRequest.infoItem.isInverse -> {
                AppUtils.divideSafe(
                    orderRequest.amountAsDouble,
                    orderRequest.getMarketReferencePrice(ticker24hItem)
                )
            }
            orderRequest.infoItem.isQuanto -> {
                val underlyingPerContract = getContractValue(
                    orderRequest.infoItem,
                    orderRequest.getMarketReferencePrice(ticker24hItem)
                )
                AppUtils.multiplyPrecise(orderRequest.amountAsDouble, underlyingPerContract)
            }
            else -> {
                AppUtils.multiplyPrecise(
                    orderRequest.amountAsDouble,
                    orderRequest.getMarketReferencePrice(ticker24hItem)
                )
            }
        }

        // The requested total wins when it is within 0.5% of the value derived from amount, in
        // either direction. With a derived value of 100, a total of 100.3 is kept, but a total of
        // 101 gives 100. If either is non-positive, the derived value is used.
        val requestedTotal = orderRequest.totalAsDouble
        val preferredValue = when {
            requestedTotal <= 0.0 || baseValue <= 0.0 -> baseValue
            requestedTotal > baseValue &&
                AppUtils.divideSafe(requestedTotal, baseValue) < 1.005 -> requestedTotal
            requestedTotal < baseValue &&
                AppUtils.divideSafe(baseValue, requestedTotal) < 1.005 -> requestedTotal
            else -> baseValue
        }

        return AppUtils.parseDoubleSafe(
            AppUtils.formatCurrencyValue(
                orderRequest.infoItem.quoteCurrency,
                preferredValue,
                orderRequest.getMarketReferencePrice(ticker24hItem),
                true
            )
        )
    }

    // The percent steppers' forms: the amount a total buys, and an amount at the quantity precision
    fun computeAmount(total: Double, orderRequest: KTOrderRequest, ticker24hItem: KTTicker24hItem): Double =
        convertTotalToAmount(total, orderRequest, ticker24hItem)

    fun computeCost(amount: Double, infoItem: ExchangeInfoItem): Double = roundToQuantityPrecision(amount, infoItem)

    /**
     * Goes through a string so normalizePrice can count decimal digits, then parses back.
     */
    open fun roundToQuantityPrecision(value: Double, infoItem: ExchangeInfoItem): Double {
        val stripped = AppUtils.formatDoubleDefault(value)
        val normalized = normalizePrice(stripped, infoItem)
        return AppUtils.parseDoubleSafe(normalized)
    }

    /**
     * Cuts to allowedDecimals, then down to a whole multiple of allowedAmountLot. If the part cut
     * off is within 0.02% of one lot, that lot is added back. For value 0.29999 and lot 0.1: 0.2
     * remains, the diff is 0.09999, the ratio is about 1.0001, so the result is 0.3.
     */
    open fun normalizePrice(value: String, infoItem: ExchangeInfoItem): String {
        val decimalLimit = infoItem.allowedDecimals
        var result = value

        // Only a string with more decimal places than allowedDecimals is reformatted; a shorter
        // one passes through unchanged.
        if (AppUtils.getDecimalPlaces(value) > decimalLimit) {
            result = AppUtils.formatPrecision(AppUtils.parseDoubleSafe(value), decimalLimit)
        }

        val tick = infoItem.allowedAmountLot
        val minimumValue = tick
        // A lot of 0 or less skips the lot step, leaving only the decimals step and the clamp
        // below.
        if (minimumValue > 0.0) {
            result = AppUtils.formatDoubleDefault(
                AppUtils.multiplyPrecise(
                    AppUtils.divideSafe(AppUtils.parseDoubleSafe(result), minimumValue).toLong().toDouble(),
                    minimumValue
                )
            )

            // Diff is taken against the input value, so it includes any loss from the decimals
            // step too.
            val diff = (AppUtils.parseDoubleSafe(value) - AppUtils.parseDoubleSafe(result))
            if (diff > 0) {
                // Dividing the larger of diff and one lot by the smaller keeps the ratio at or
                // above 1, so it comes near 1 only when the diff is almost exactly one lot.
                val ratio = AppUtils.divideSafe(Math.max(minimumValue, diff), Math.min(minimumValue, diff))
                if (ratio < 1.0002) {
                    result = AppUtils.formatDoubleDefault(AppUtils.parseDoubleSafe(result) + minimumValue)
                }
            }
        }

        // Negative results are clamped to "0".
        if (AppUtils.parseDoubleSafe(result) < 0) {
            result = "0"
        }

        return result
    }

    /**
     * Uses the price fields of infoItem: it trims to allowedPriceDecimals, snaps to tickSize when
     * that is above 1, then applies roundWithFive with allowedPriceDecimalsTick.
     */
    open fun normalizeQuantity(value: String, infoItem: ExchangeInfoItem): String {
        var result = value

        val decimalLimit = infoItem.allowedPriceDecimals
        if (AppUtils.getDecimalPlaces(value) > decimalLimit) {
            result = AppUtils.formatPrecision(AppUtils.parseDoubleSafe(value), decimalLimit)
        }

        val tick = infoItem.tickSize
        val minimumValue = tick
        // Tick scaling applies only to tick sizes above 1.
        if (minimumValue > 1.0) {
            // Math.round goes to the nearest tick, halves rounding up. With tick 5, 1237 / 5 =
            // 247.4 rounds to 247, so the result is 1235.
            val quotient = Math.round(AppUtils.divideSafe(AppUtils.parseDoubleSafe(result), minimumValue)).toDouble()
            result = AppUtils.formatDoubleDefault(AppUtils.multiplyPrecise(quotient, minimumValue))
        }

        val roundingDecimals = infoItem.allowedPriceDecimalsTick
        result = AppUtils.formatDoubleDefault(
            AppUtils.roundWithFive(
                AppUtils.parseDoubleSafe(result),
                roundingDecimals,
                decimalLimit
            )
        )

        // Negative results are clamped to "0" here too.
        if (AppUtils.parseDoubleSafe(result) < 0) {
            result = "0"
        }

        return result
    }

    /**
     * Returns the string unchanged and does not read infoItem.
     */
    open fun keepValue(value: String, infoItem: ExchangeInfoItem): String {
        return value
    }

    // Underlying amount of one contract at the given price, rounded up to 8 decimals
    open fun getContractValue(
        infoItem: ExchangeInfoItem,
        value: Double
    ): Double {
        // Without a settle currency the contract size is 0.
        val settle = infoItem.settleCurrency ?: return 0.0
        // The settle currency's rate from OrdersRepository scales the multiplier, and abs drops
        // any sign, so a negative multiplier gives the same size as its positive.
        val factor = OrdersRepository.getInstance().getMultiplierRate(settle)
        val multiplier = abs(infoItem.multiplier * factor)
        val convertedValue = when {
            infoItem.isInverse -> {
                // Inverse size falls as price rises: multiplier 1 at price 50000 gives 0.00002.
                1 / value * multiplier
            }
            infoItem.isQuanto -> {
                // Quanto and linear sizes both grow with price: multiplier 0.0001 at price 3000
                // gives 0.3.
                multiplier * value
            }
            else -> {
                multiplier * value
            }
        }

        // A non-positive multiplier leaves the value unscaled.
        val underlyingPerContract = if (infoItem.underlyingToPositionMultiplier > 0.0) {
            convertedValue * infoItem.underlyingToPositionMultiplier
        } else {
            convertedValue
        }

        // RoundingMode.UP rounds away from zero, so the size never comes out smaller; 0.000000011
        // becomes 0.00000002. A NaN or infinite value makes BigDecimal throw
        // NumberFormatException, so inverse contracts need a nonzero price.
        return BigDecimal(underlyingPerContract).setScale(8, RoundingMode.UP).toDouble()
    }

    /**
     * Forwards to getContractValue unchanged.
     */
    fun contractValue(infoItem: ExchangeInfoItem, value: Double): Double = getContractValue(infoItem, value)

    /**
     * Market-like orders, and limit orders with price 0, use the ask for buys and the bid for
     * sells.
     */
    open fun calculateOrderPrice(orderRequest: KTOrderRequest,
                      ticker24hItem: KTTicker24hItem
    ): Double {
        val orderPrice = if (orderRequest.isMarketLike) {
            if (orderRequest.isBuy) {
                ticker24hItem.askPrice
            } else {
                ticker24hItem.bidPrice
            }
        } else {
            val price = orderRequest.priceAsDouble
            // A limit price of 0 counts as unset. Any other value is used as given, a negative one
            // included, and simulateOrderTotal then prices a negative one at 0.
            if (price == 0.0) {
                if (orderRequest.isBuy) {
                    ticker24hItem.askPrice
                } else {
                    ticker24hItem.bidPrice
                }
            } else {
                price
            }
        }
        return orderPrice
    }

}
