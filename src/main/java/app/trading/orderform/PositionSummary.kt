/*
 * Tracks one trading position and the profit figures shown for it. recalculateFromTrades rebuilds
 * the signed quantity and average price from the fills. updateProfit totals the net cash flow of
 * the fills less their fees. recalculateSessionProfit combines that with the open position, valued
 * at the current bid or ask. All three write the private fields that the getters and format
 * methods read, and the session step reads the quantity, average price and realized figures left
 * by the other two, so it gives current numbers only when run after them.
 */
package app.trading.orderform

import app.util.ContractCalculator
import app.util.AppUtils as Utils
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketPricesInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPartialTradeDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTUserFiatInfo
import kotlin.math.abs

/**
 * Constructor arguments only seed the mutable fields below; every derived profit field starts at
 * zero until the recalculate methods write it.
 */
class PositionSummary(
    infoItem: ExchangeInfoItem = ExchangeInfoItem(),
    quantity: Double = 0.0,
    averagePrice: Double = 0.0,
    pricePercent: Double = 0.0,
    profitPercent: Double = 0.0,
    feeRate: Double = 0.0,
    defaultFeeRate: Double = 0.00075,
    feeWaived: Boolean = false,
    sellFeeRate: Double = 1.0,
) : PositionBase() {

    private var exchangeInfo: ExchangeInfoItem = infoItem
    private var quantity: Double = quantity
    private var averagePrice: Double = averagePrice
    private var pricePercent: Double = pricePercent
    private var profitPercent: Double = profitPercent
    /**
     * Rate learned from the last fill by updateFeeRates; zero here makes getFeeRate fall back to
     * defaultFeeRate.
     */
    private var feeRate: Double = feeRate
    private var defaultFeeRate: Double = defaultFeeRate
    private var feeWaived: Boolean = feeWaived
    /**
     * Used only as a divisor of the entry notional in the futures profit percent; the default 1.0
     * leaves the notional unchanged.
     */
    private var sellFeeRate: Double = sellFeeRate
    private var realizedProfit: Double = 0.0
    private var realizedProfitFiat: Double = 0.0
    /**
     * recalculateSessionProfit sets this to the side-signed market value minus the simulated close
     * fee, while netProfit holds the figure after entry cost and opening fees.
     */
    private var unrealizedProfit: Double = 0.0
    private var unrealizedProfitFiat: Double = 0.0
    private var realizedProfitQuote: Double = 0.0
    private var costBasis: Double = 0.0
    private var unrealizedFees: Double = 0.0
    private var costBasisQuote: Double = 0.0
    private var feesQuote: Double = 0.0
    private var sessionProfit: Double = 0.0
    private var sessionProfitFiat: Double = 0.0
    private var sessionProfitText: String = ""
    private var netProfit: Double = 0.0

    init {
        // In exchange or futures mode, a defaultFeeRate passed to the constructor is replaced by
        // 0.00075; any other mode keeps the argument.
        if (infoItem.isExchangeMode()) {
            this.defaultFeeRate = 0.00075
        } else if (exchangeInfo.isFuturesMode()) {
            this.defaultFeeRate = 0.00075
        }
    }

    /**
     * Copies every value field except exchangeInfo, so the receiver keeps its own market, and
     * returns this so calls can be chained.
     */
    fun copyFrom(item: PositionSummary): PositionSummary {
        quantity = item.quantity
        averagePrice = item.averagePrice
        pricePercent = item.pricePercent
        profitPercent = item.profitPercent
        feeRate = item.feeRate
        defaultFeeRate = item.defaultFeeRate
        feeWaived = item.feeWaived
        sellFeeRate = item.sellFeeRate
        realizedProfit = item.realizedProfit
        realizedProfitFiat = item.realizedProfitFiat
        unrealizedProfit = item.unrealizedProfit
        unrealizedProfitFiat = item.unrealizedProfitFiat
        realizedProfitQuote = item.realizedProfitQuote
        costBasis = item.costBasis
        unrealizedFees = item.unrealizedFees
        costBasisQuote = item.costBasisQuote
        feesQuote = item.feesQuote
        sessionProfit = item.sessionProfit
        sessionProfitText = item.sessionProfitText
        sessionProfitFiat = item.sessionProfitFiat
        netProfit = item.netProfit
        return this
    }
    /**
     * A zero quantity counts as long, so callers test hasPosition first, as getExitPrice does.
     */
    fun isLong(): Boolean = getQuantity() >= 0.0
    fun hasPosition(): Boolean = getQuantity() != 0.0
    fun isShort(): Boolean = getQuantity() < 0.0

    // Matches opposite-side lots against the open lots in order and keeps what remains open.
    fun recalculateFromTrades(trades: ArrayList<KTPartialTradeDetailItem>) {
        // Each trade is inserted at the front, so lots ends up in reverse of the trades list and
        // matching runs from the last trade to the first.
        val lots = ArrayList<TradeLot>()
        val openLots = ArrayList<TradeLot>()

        for (trade in trades) {
            lots.add(
                0,
                TradeLot(
                    abs(trade.amountValue),
                    trade.priceValue,
                    trade.isBuy
                )
            )
        }

        var currentQty = 0.0

        // openLots only ever holds lots of one side, because an opposite lot is either fully
        // absorbed or empties the list before its remainder is added; comparing with the first lot
        // therefore decides the side.
        for (lot in lots) {
            if (openLots.isEmpty()) {
                openLots.add(lot)
                continue
            }

            if (lot.isBuy == openLots.first().isBuy) {
                openLots.add(lot)
                continue
            }

            // The opposite lot consumes open lots from the front. Example: open buy 2 at 10, then
            // sell 1 at 12: the buy is cut to 1 and the sell vanishes, leaving quantity 1 at
            // average 10.
            var remainingQty = lot.amount
            val lotIterator = openLots.iterator()

            while (lotIterator.hasNext()) {
                val openLot = lotIterator.next()

                if (openLot.amount <= remainingQty) {
                    lotIterator.remove()
                    remainingQty = Utils.subtractPrecise(remainingQty, openLot.amount)
                } else if (openLot.amount > remainingQty) {
                    val remainingSize = Utils.subtractPrecise(openLot.amount, remainingQty)
                    openLot.amount = remainingSize
                    remainingQty = 0.0
                }

                if (remainingQty == 0.0) {
                    break
                }
            }

            // A remainder exists only after every open lot was removed, so the leftover opens a
            // position on the other side at this lot's price.
            if (remainingQty > 0.0) {
                openLots.add(TradeLot(remainingQty, lot.price, lot.isBuy))
            }
        }

        var totalCost = 0.0

        // Buys add and sells subtract, giving a signed quantity; totalCost stays unsigned, so the
        // average divides by the absolute quantity.
        for (openLot in openLots) {
            totalCost = Utils.addPrecise(
                totalCost,
                Utils.multiplyPrecise(openLot.amount, openLot.price)
            )

            if (openLot.isBuy) {
                currentQty = Utils.addPrecise(currentQty, openLot.amount)
            } else {
                currentQty = Utils.subtractPrecise(currentQty, openLot.amount)
            }
        }

        // With no open lots, both totals are zero and the average is whatever divideSafe returns
        // for a zero divisor.
        val currentAverageCost = Utils.divideSafe(totalCost, abs(currentQty))

        quantity = currentQty
        averagePrice = currentAverageCost
    }

    fun updateProfit(
        trades: ArrayList<KTPartialTradeDetailItem>,
        userFiatInfo: KTUserFiatInfo,
        pricesInfo: KTMarketPricesInfoItem
    ) {
        // A quote currency recognised as fiat needs no conversion; otherwise quoteFiatPrice scales
        // quote amounts into fiat.
        val fiatMultiplier = if (Utils.isKnownFiatCode(exchangeInfo.getQuoteCurrency())) 1.0 else pricesInfo.quoteFiatPrice
        var realizedBaseQty = 0.0
        var realizedQuoteValue = 0.0

        // Sells add their cost and buys subtract it, so realizedBaseQty is net quote cash flow,
        // while fees are converted to quote before summing. Example: buy cost 100, sell cost 110,
        // fees 0.2 in quote, multiplier 1: realizedProfit is 9.8.
        for (trade in trades) {
            realizedBaseQty += if (trade.isBuy) -trade.costValue else trade.costValue
            realizedQuoteValue += convertFeeToQuote(trade.feeCurrency, exchangeInfo, pricesInfo) * trade.feeValue
        }

        if (trades.isNotEmpty()) {
            updateFeeRates(trades, pricesInfo)
        }

        // accumulateCost is the fee total divided by the multiplier; realizedProfitQuote receives
        // the same fiat value as realizedProfitFiat.
        val accumulateCost = Utils.divideSafe(realizedQuoteValue, fiatMultiplier)
        val realizedProfitCoin = realizedBaseQty - accumulateCost
        val realizedProfitUsd = fiatMultiplier * realizedProfitCoin

        realizedProfit = realizedProfitCoin
        realizedProfitFiat = realizedProfitUsd
        costBasis = accumulateCost
        costBasisQuote = realizedQuoteValue
        realizedProfitQuote = realizedProfitUsd
    }

    fun recalculateSessionProfit(
        userFiatInfo: KTUserFiatInfo,
        pricesInfo: KTMarketPricesInfoItem,
        advanced: Boolean
    ) {
        val fiatMultiplier = if (Utils.isKnownFiatCode(exchangeInfo.getQuoteCurrency())) 1.0 else pricesInfo.quoteFiatPrice
        val compareBasePrice = getExitPrice(pricesInfo)
        val tickerBasePrice = pricesInfo.tickerPrice

        // Each early exit clears only sessionProfit; the unrealized, net, fiat, text and percent
        // fields keep their previous values. A zero multiplier exits even when there is no
        // position.
        if (hasPosition() && compareBasePrice == 0.0) {
            sessionProfit = 0.0
            return
        }
        if (fiatMultiplier == 0.0) {
            sessionProfit = 0.0
            return
        }

        if (hasPosition() && tickerBasePrice == 0.0) {
            sessionProfit = 0.0
            return
        }

        if (hasPosition() && averagePrice == 0.0) {
            sessionProfit = 0.0
            return
        }

        var currentUnrealizedProf = 0.0
        var currentUnrealizedProfUsd = 0.0
        var currentUnrealizedFees = 0.0
        var currentUnrealizedFeesQuote = 0.0
        var currentCostBasisQuote = 0.0
        var currentFeesQuote = 0.0
        var currentMarketValueSigned = 0.0

        if (hasPosition() && averagePrice > 0.0) {
            val feeRate = getFeeRate()
            val qty = getAbsQuantity()
            val currentMarketValue = abs(compareBasePrice * qty)
            val startMarketValue = abs(qty * averagePrice)
            // The entry notional carries the sign opposite to the position, negative when long and
            // positive when short, so adding the signed market value yields the price gain.
            val costBasisQuote = if (isShort()) {
                startMarketValue
            } else {
                -startMarketValue
            }
            val startFeesQuote = startMarketValue * feeRate
            // Advanced mode uses an empty asset and spot positions pay in base when short and
            // quote when long, but futures always override this to quote.
            var feeAsset = if (advanced) {
                ""
            } else if (isShort()) {
                exchangeInfo.getBaseCurrency()
            } else {
                exchangeInfo.getQuoteCurrency()
            }
            if (exchangeInfo.isFuturesMode()) {
                feeAsset = exchangeInfo.getQuoteCurrency()
            }
            // The simulated close fee for this position is converted to quote with the rate for
            // feeAsset, then divided by the multiplier.
            val simulatedCloseFee = ContractCalculator.calculateFee(this, pricesInfo, advanced)
            val closeFeeQuote = simulatedCloseFee * convertFeeToQuote(feeAsset, exchangeInfo, pricesInfo)
            val currentCostBasis = Utils.divideSafe(closeFeeQuote, fiatMultiplier)
            val currentFeesQuoteUsd = currentCostBasis * fiatMultiplier
            currentMarketValueSigned = if (isShort()) {
                -currentMarketValue
            } else {
                currentMarketValue
            }
            // Long 2 at average 10 with bid 12: the signed market value is 24, so the unrealized
            // value is 24 minus the close fee; a short of 2 with ask 8 gives -16 minus the close
            // fee.
            val currentUnrealizedPnlQuote = 0.0 + currentMarketValueSigned - currentCostBasis
            val currentUnrealizedPnlUsd = fiatMultiplier * currentUnrealizedPnlQuote

            currentUnrealizedProf = currentUnrealizedPnlQuote
            currentUnrealizedProfUsd = currentUnrealizedPnlUsd
            currentUnrealizedFees = currentCostBasis
            currentUnrealizedFeesQuote = currentFeesQuoteUsd
            currentCostBasisQuote = costBasisQuote
            currentFeesQuote = startFeesQuote
        }

        unrealizedProfit = currentUnrealizedProf
        unrealizedProfitFiat = currentUnrealizedProfUsd
        unrealizedFees = currentUnrealizedFees
        feesQuote = currentUnrealizedFeesQuote

        // Continuing the example, long: -20 - 20×rate + 24 - closeFee; short with ask 8: 20 -
        // 20×rate - 16 - closeFee. Both come to 4 less fees.
        val netProfit = currentCostBasisQuote - currentFeesQuote + currentUnrealizedProf

        this.netProfit = netProfit

        // Reads realizedProfit and realizedProfitFiat as left by updateProfit, so that method
        // should run first for current figures.
        this.sessionProfit = this.realizedProfit + currentUnrealizedProf
        this.sessionProfitFiat = this.realizedProfitFiat + currentUnrealizedProfUsd
        this.sessionProfitText = Utils.formatCoinValue(exchangeInfo.getQuoteCurrency(), this.sessionProfit, 0.0)

        // With zero fees, long 2 at 10 with bid 12 gives equity 24 over notional 20, so 20; short
        // 2 at 10 with ask 8 gives (16/20 - 1) × -1 × 100, also 20. Futures instead divide net
        // profit by the notional over sellFeeRate.
        if (hasPosition()) {
            val costBasisNotional = abs(currentCostBasisQuote)
            val startEquity = abs(currentMarketValueSigned - currentUnrealizedFees - currentFeesQuote)
            val positionSideSign = if (isLong()) 1 else -1
            this.profitPercent = if (exchangeInfo.isFuturesMode()) {
                Utils.divideSafe(netProfit, Utils.divideSafe(costBasisNotional, sellFeeRate)) * 100
            } else {
                (Utils.divideSafe(startEquity, costBasisNotional) - 1) * positionSideSign * 100
            }
            // pricePercent is not side-adjusted: ticker 12 over average 10 gives 20 for long and
            // short alike, and it keeps its old value when there is no position.
            this.pricePercent = (Utils.divideSafe(tickerBasePrice, averagePrice) - 1) * 100
        } else {
            this.profitPercent = 0.0
        }
    }

    fun setExchangeInfo(value: ExchangeInfoItem) {
        exchangeInfo = value
    }

    fun setSellFeeRate(value: Double) {
        sellFeeRate = value
    }

    fun setRealizedProfitQuote(value: Double) {
        realizedProfitQuote = value
    }
    fun setQuantity(value: Double) {
        this.quantity = value
    }

    /**
     * Text input goes through parseDoubleSafe, as in setDefaultFeeRate.
     */
    fun setSellFeeRate(value: String) {
        this.sellFeeRate = Utils.parseDoubleSafe(value)
    }

    fun setDefaultFeeRate(value: String) {
        this.defaultFeeRate = Utils.parseDoubleSafe(value)
    }

    // The fee rate ends up as the one of the last trade, unless a trade without fee waives it.
    fun updateFeeRates(trades: ArrayList<KTPartialTradeDetailItem>, pricesInfo: KTMarketPricesInfoItem) {
        if (trades.isEmpty()) {
            return
        }
        var hasZeroFee = false
        for (trade in trades) {
            // A zero fee on any fill stops the scan and marks the fee as waived, so getFeeRate
            // returns 0 whatever the later fills hold.
            if (trade.feeValue == 0.0) {
                feeRate = 0.0
                hasZeroFee = true
                break
            }
            // Base-currency fees are divided by amount and quote-currency fees by cost, so a 0.1
            // fee on a cost of 100 gives 0.001; fees in any other currency give 0.00075.
            feeRate = when {
                trade.feeCurrency == exchangeInfo.getBaseCurrency() -> {
                    Utils.divideSafe(trade.feeValue, trade.amountValue)
                }
                trade.feeCurrency == exchangeInfo.getQuoteCurrency() -> {
                    Utils.divideSafe(trade.feeValue, trade.costValue)
                }
                trade.feeCurrency == "" && "".isNotEmpty() -> {
                    val rate = pricesInfo.exchangeFiatTicker.lastPrice
                    val rateBtc = pricesInfo.quoteFiatTicker.lastPrice
                    if (rateBtc > 0.0) {
                        Utils.divideSafe(trade.feeValue, (trade.costValue * Utils.divideSafe(rateBtc, rate)))
                    } else {
                        if (Utils.isKnownFiatCode(exchangeInfo.getQuoteCurrency())) {
                            Utils.divideSafe(trade.feeValue, trade.amountValue)
                        } else {
                            0.0
                        }
                    }
                }
                else -> {
                    0.00075
                }
            }
        }
        feeWaived = hasZeroFee
    }

    fun getAbsQuantity(): Double = abs(getQuantity())

    fun getAveragePrice(): Double {
        return averagePrice
    }

    fun getAverageCost(): Double {
        return getAveragePrice()
    }

    /**
     * Long positions exit at the bid and short ones at the ask; with no position the price is 0,
     * which the session step treats as valid.
     */
    fun getExitPrice(pricesInfo: KTMarketPricesInfoItem): Double {
        return when {
            hasPosition() && isLong() -> pricesInfo.ticker24hItem.bidPrice
            hasPosition() -> pricesInfo.ticker24hItem.askPrice
            else -> 0.0
        }
    }

    fun getExchangeInfo(): ExchangeInfoItem {
        return exchangeInfo
    }

    fun getNetProfit(): Double {
        return netProfit
    }

    /**
     * Unsigned entry notional; a short of -2 at 10 gives 20.
     */
    fun getPositionValue(): Double {
        return abs(quantity * averagePrice)
    }

    fun getPricePercent(): Double {
        return pricePercent
    }

    fun getProfitPercent(): Double {
        return profitPercent
    }

    /**
     * Long targets lie above the average and short ones below: average 10 at 5 percent gives 10.5
     * long and 9.5 short. With no position this takes the long branch.
     */
    fun getPriceAtPercent(percent: Double): Double = when {
        isLong() -> averagePrice * (1 + Utils.divideSafe(percent, 100.0))
        else -> averagePrice * (1 - Utils.divideSafe(percent, 100.0))
    }

    // The session's close options read the position as its price at a profit percent and its size
    fun getPriceFor(percent: Double): Double = getPriceAtPercent(percent)
    /**
     * Absolute size, so longs and shorts both report a positive amount.
     */
    val currentValue: Double get() = getAbsQuantity()

    fun getRealizedProfitQuote(): Double {
        return realizedProfitQuote
    }

    fun getRealizedProfit(): Double {
        return realizedProfit
    }

    fun getSessionProfitFiat(): Double {
        return sessionProfitFiat
    }

    fun getSessionProfit(): Double {
        return sessionProfit
    }

    fun getQuantity(): Double {
        return quantity
    }

    fun getUnrealizedProfit(): Double {
        return unrealizedProfit
    }

    /**
     * A waived fee wins over everything; otherwise a learned rate of zero falls back to
     * defaultFeeRate.
     */
    fun getFeeRate(): Double =
        if (feeWaived) {
            0.0
        } else {
            if (feeRate == 0.0) {
                defaultFeeRate
            } else {
                feeRate
            }
        }

    fun getSessionProfitText(): String = sessionProfitText

    fun formatAveragePrice(): String = Utils.formatPrecision(
        getAveragePrice(),
        exchangeInfo.getAllowedPriceDecimals()
    )

    fun formatNetProfit(): String {
        // Only strictly positive values get a plus sign; zero has no prefix.
        val prefix = if (getNetProfit() > 0.0) "+" else ""
        val value = Utils.formatCoinValue(exchangeInfo.getQuoteCurrency(), getNetProfit(), 0.0)
        return "$prefix$value"
    }

    fun formatPositionValue(): String = "≈${
        Utils.formatCoinValue(
            exchangeInfo.getQuoteCurrency(),
            getPositionValue(),
            0.0
        )
    }"

    fun formatProfitPercent(): String = "${
        if (getProfitPercent() > 0.0) "+" else ""
    }${Utils.formatWithDecimals(getProfitPercent(), 2)}"

    fun formatRealizedProfit(): String = Utils.formatCoinValue(
        exchangeInfo.getQuoteCurrency(),
        getRealizedProfit(),
        0.0
    )

    /**
     * realizedProfitFiat is scaled by the user's fiatRate and shown with two decimals, as in the
     * other fiat formatters.
     */
    fun formatRealizedProfitFiat(userFiatInfo: KTUserFiatInfo): String = Utils.formatWithTwoDecimals(
        Utils.multiplyPrecise(
            realizedProfitFiat,
            userFiatInfo.fiatRate
        )
    )

    fun formatSessionProfit(): String = Utils.formatCoinValue(
        exchangeInfo.getQuoteCurrency(),
        getSessionProfit(),
        0.0
    )

    fun formatSessionProfitFiat(userFiatInfo: KTUserFiatInfo): String = Utils.formatWithTwoDecimals(
        Utils.multiplyPrecise(
            getSessionProfitFiat(),
            userFiatInfo.fiatRate
        )
    )

    /**
     * Adds the quote fee total from updateProfit to the close fees from the session step, then
     * scales by fiatRate.
     */
    fun formatTotalCostFiat(userFiatInfo: KTUserFiatInfo): String = Utils.formatWithTwoDecimals(
        Utils.multiplyPrecise(
            costBasisQuote + feesQuote,
            userFiatInfo.fiatRate
        )
    )

    /**
     * Both terms are in multiplier-divided form: the fee total from updateProfit and the simulated
     * close fee from the session step.
     */
    fun formatTotalValueQuote(): String = Utils.formatWithTwoDecimals(
        costBasis + unrealizedFees
    )

    fun formatUnrealizedProfit(): String = Utils.formatCoinValue(
        exchangeInfo.getQuoteCurrency(),
        getUnrealizedProfit(),
        0.0
    )

    fun formatUnrealizedProfitFiat(userFiatInfo: KTUserFiatInfo): String = Utils.formatWithTwoDecimals(
        Utils.multiplyPrecise(
            unrealizedProfitFiat,
            userFiatInfo.fiatRate
        )
    )
}
