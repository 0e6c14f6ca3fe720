/*
 * Keeps one exchange order's state, mostly as strings plus flags, and derives numeric, display,
 * fill and fiat values from it. Partial trades are copied in through addPartialTrade, with
 * duplicates skipped by tradeId. updateFromPartialTrades folds them into filledAmount,
 * executedPrice, total and feeAmount for markets that are neither quanto nor inverse; for quanto
 * or inverse markets it sums only fees. updateTotal and updateTotalValue instead compute total
 * from the executed, limit or stop price, depending on status. The status and strategy predicates
 * choose the branch taken by most getters, and mergeOrderCodified folds the current fields into
 * the encoded orderCodified string.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils
import app.util.ContractCalculator
import app.util.PriceCache
import app.util.StringResolver
import app.util.TradingConstants
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.scalping.domain.model.db.SCDBGenericItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.LeverageItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGenericRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderParameterType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderStatus
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSubType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTimeInForceType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTriggerType
import java.util.concurrent.CopyOnWriteArrayList

/**
 * status is a plain constructor parameter that the mutable status field copies. infoItem cannot be
 * reassigned, and contract size, price precision and market kind are read from it on each
 * calculation.
 */
class KTOrderDetailItem(
    val infoItem: ExchangeInfoItem,
    var orderType: KTOrderType = KTOrderType(TradingConstants.OrderType.LIMIT),
    var orderSide: KTOrderSide = KTOrderSide(TradingConstants.OrderSide.BUY),
    status: KTOrderStatus = KTOrderStatus(TradingConstants.OrderStatusDetailed.OPEN)
) : KTGenericRequest() {
    /**
     * Pattern for the three formatted date getters. The dates themselves are stored as
     * epoch-millisecond strings.
     */
    private val DATE_FORMAT = "dd MMM yy HH:mm:ss"

    /**
     * Built at construction from the current time in milliseconds plus AppUtils.randomPin5(), so
     * it is independent of orderId, which starts empty.
     */
    var id: String = System.currentTimeMillis().toString() + AppUtils.randomPin5()
    var orderId: String = ""
    var limit: String = ""
        private set
    var price: String = ""
    var executedPrice: String = ""
    var stopPrice: String = ""
    var activatePrice: String = ""
    var amount: String = ""
    /**
     * When true, amount and filledAmount count contracts. The display getters then multiply by
     * contractSize, or by infoItem.contractSize when contractSize is not positive.
     */
    var amountIsContracts: Boolean = false
    var contractSize: Double = 0.0
    var total: String = ""
    private var customTotal: String = ""
    val parameters: ArrayList<KTOrderParameterType> = ArrayList()
    var startDate: String = ""
    var updateDate: String = ""
    var finishDate: String = ""
    var filledAmount: String = ""
    var status: KTOrderStatus = status
    var stopSign: String = ""
    private var trailingStopSign: String = ""
    var positionSide: KTPositionSide = KTPositionSide(TradingConstants.PositionSide.LONG)
    /**
     * Iteration over a CopyOnWriteArrayList works on a snapshot, so a trade added while another
     * thread loops does not throw.
     */
    val partialTrades: CopyOnWriteArrayList<KTPartialTradeDetailItem> = CopyOnWriteArrayList()
    var orderInfoItems: ArrayList<KTOrderDetailInfoItem> = ArrayList()
    private var secondOrderId: String = ""

    var clientOrderId: String = ""
    var secondClientOrderId: String = ""
    var orderListId: String = ""

    /**
     * Starts at "0". Only updateFromPartialTrades replaces it, and only when at least one trade is
     * stored.
     */
    var feeAmount: String = "0"
    var feeAsset: String = ""

    var isOrderUpdate: Boolean = false
    var orderSubType: KTOrderSubType? = null
    var trailingDelta: String = ""
    var trailingDate: String = ""

    var isHedge: Boolean = false
    var isClose: Boolean = false
    var isLiquidated: Boolean = false
    var isTaker: Boolean = false
        private set
    var isWorking: Boolean = false
    var isReduceOnly: Boolean = false
    var timeInForce: KTTimeInForceType? = null
    var stopTriggerType: KTTriggerType? = null
    var orderCodified: String = ""
    var orderInSession: Boolean = false
    var error: GenericError? = null
    var relatedOrder: KTOrderDetailItem? = null
    var newPartialTrade: KTPartialTradeDetailItem? = null
    var closeReason: String = ""
    var closeReasonCode: String = ""
    var strategy: String = ""

    var isIsolated: Boolean = false
    var isOCO: Boolean = false
    var numCopiers: Int = 0

    var balancePercentage: Double = 0.0

    var leverage: LeverageItem? = null

    fun addParameter(parameter: KTOrderParameterType) { parameters.add(parameter) }

    fun clearPartialTrades() { partialTrades.clear() }

    /**
     * A trade whose tradeId is already stored is ignored completely, including the fixTotal
     * refresh.
     */
    fun addPartialTrade(partialTrade: KTPartialTradeDetailItem, fixTotal: Boolean = false) {
        if (!hasPartialTrade(partialTrade.tradeId)) {
            // Stores a fresh item filled by copyFrom, not the caller's instance.
            partialTrades.add(KTPartialTradeDetailItem().copyFrom(partialTrade))

            // Only tradeId is passed, so contractSize stays 0.0 and resetOrderValue stays true:
            // total becomes filled amount times average price, with no contract scaling.
            if (fixTotal) updateFromPartialTrades(partialTrade.tradeId)
        }
    }

    fun hasPartialTrade(tradeId: String): Boolean =
        ArrayList(partialTrades).any { it.tradeId == tradeId }

    /**
     * Does nothing with no trades, so earlier values remain. Example: trades (amount 2, cost 200)
     * and (amount 3, cost 330) give filledAmount 5, average price 530/5 = 106, and total 530. With
     * contractSize 0.01, total is 5 × 0.01 × 106 = 5.3.
     */
    fun updateFromPartialTrades(tradeId: String = "", contractSize: Double = 0.0, resetOrderValue: Boolean = true) {
        if (partialTrades.isNotEmpty()) {
            // For quanto or inverse markets the per-trade amounts and costs are not summed. Only
            // the fee branch at the bottom runs.
            val isAmountInverse = infoItem.isQuanto() || infoItem.isInverse()
            var totalAmount = 0.0
            var totalCost = 0.0
            var totalFee = 0.0
            if (!isAmountInverse) {
                partialTrades.forEach { pt ->
                    totalCost   = AppUtils.addPrecise(totalCost, pt.costValue)
                    totalAmount = AppUtils.addPrecise(totalAmount, pt.amountValue)
                    totalFee    = AppUtils.addPrecise(totalFee, pt.feeValue)
                }
                filledAmount = AppUtils.formatDoubleDefault(totalAmount)
                // Divides by the re-parsed filledAmount just written, not by totalAmount directly.
                // divideSafe is used because the trade amounts can sum to zero.
                var avPrice = AppUtils.divideSafe(totalCost, filledAmountValue)

                if (infoItem.isAvailableInExchange()) {
                    val pricePrecision = infoItem.allowedPriceDecimals
                    // Trimming happens only when the market is available on the exchange. For
                    // example, 106.123456 with allowedPriceDecimals 2 is passed through
                    // formatPrecision at 2 decimals and parsed back.
                    if (AppUtils.getDecimalPlaces(AppUtils.formatDoubleDefault(avPrice)) > pricePrecision) {
                        avPrice = AppUtils.parseDoubleSafe(
                            AppUtils.formatPrecision(avPrice, pricePrecision)
                        )
                    }
                }

                executedPrice = AppUtils.formatDoubleDefault(avPrice)
                // With resetOrderValue false, the existing total is kept while filled amount,
                // executed price and fees are still refreshed.
                if (resetOrderValue) {
                    total = if (contractSize > 0) {
                        AppUtils.formatDoubleDefault(AppUtils.multiplyPrecise(AppUtils.multiplyPrecise(totalAmount, contractSize), avPrice))
                    } else {
                        AppUtils.formatDoubleDefault(AppUtils.multiplyPrecise(totalAmount, avPrice))
                    }
                }
            } else {
                // Fees are added for every trade even when amounts and prices are left alone.
                partialTrades.forEach { pt -> totalFee = AppUtils.addPrecise(totalFee, pt.feeValue) }
            }

            // las comisiones se suman para contratos lineales e inversos
            feeAmount = AppUtils.formatDoubleDefault(totalFee)
            // feeAsset comes from the first stored trade, while totalFee adds each trade's
            // feeValue.
            feeAsset = partialTrades.first().feeAsset
        }
    }

    // The names the trading presenter reads these under
    @JvmName("infoItemOf") fun getInfoItem(): ExchangeInfoItem = infoItem
    val market: ExchangeInfoItem get() = infoItem
    fun getSymbol(): String = infoItem.symbol
    fun getSide(): KTOrderSide = orderSide
    /**
     * Reads and writes orderInfoItems, so both names refer to the same list object.
     */
    var detail: ArrayList<KTOrderDetailInfoItem>
        get() = orderInfoItems
        set(value) { orderInfoItems = value }

    // Filled amount, average price, total and fees from the partial trades
    fun updateFilledValues() = updateFromPartialTrades()

    /**
     * Sets only finishDate and status. filledAmount, executedPrice and total are left as they
     * were; updateFilledValues recomputes them from trades.
     */
    fun markFilled(finishDate: String) {
        this.finishDate = finishDate
        this.status     = KTOrderStatus(TradingConstants.OrderStatusDetailed.FILLED)
    }

    /**
     * Each getter re-parses its string on every call, so an empty or non-numeric field is handed
     * to parseDoubleSafe or parseLongSafe each time.
     */
    val priceValue: Double       get() = AppUtils.parseDoubleSafe(price)
    val stopPriceValue: Double   get() = AppUtils.parseDoubleSafe(stopPrice)
    val activatePriceValue: Double get() = AppUtils.parseDoubleSafe(activatePrice)
    val amountValue: Double      get() = AppUtils.parseDoubleSafe(amount)
    val filledAmountValue: Double get() = AppUtils.parseDoubleSafe(filledAmount)
    val executedPriceValue: Double get() = AppUtils.parseDoubleSafe(executedPrice)
    val totalValue: Double       get() = AppUtils.parseDoubleSafe(total)
    val updateTimeMillis: Long   get() = AppUtils.parseLongSafe(updateDate)
    val finishTimeMillis: Long   get() = AppUtils.parseLongSafe(finishDate)
    val startTimeMillis: Long    get() = AppUtils.parseLongSafe(startDate)
    val trailingTimeMillis: Long get() = AppUtils.parseLongSafe(trailingDate)

    /**
     * Returns an empty string unless the stored date is numeric, so a blank date never reaches
     * formatLocalDate.
     */
    val formattedUpdateDate: String get() = if (AppUtils.isNumeric(updateDate)) AppUtils.formatLocalDate(updateTimeMillis, DATE_FORMAT) else ""
    val formattedFinishDate: String get() = if (AppUtils.isNumeric(finishDate)) AppUtils.formatLocalDate(finishTimeMillis, DATE_FORMAT) else ""
    val formattedStartDate: String  get() = if (AppUtils.isNumeric(startDate))  AppUtils.formatLocalDate(startTimeMillis, DATE_FORMAT)  else ""

    /**
     * A working stop uses its limit price; failing that, an order with a trailing date uses
     * activatePrice. Otherwise the result is 0.0.
     */
    val workingValue: Double
        get() = when {
            isWorking        -> priceValue
            hasTrailingDate() -> activatePriceValue
            else             -> 0.0
        }

    /**
     * Same precedence as workingValue, with a positive stopPrice as a further fallback. Example:
     * not working, trailingDate empty, stopPrice "25000" gives 25000.0.
     */
    val triggerPrice: Double
        get() = when {
            isWorking        -> priceValue
            hasTrailingDate() -> activatePriceValue
            AppUtils.isPositiveNumber(stopPrice) -> stopPriceValue
            else             -> 0.0
        }

    /**
     * Example: filledAmount "3" with amountIsContracts true, contractSize 0 and
     * infoItem.contractSize 0.001 gives 0.003.
     */
    val filledAmountDisplay: String
        get() = if (amountIsContracts) AppUtils.formatDoubleDefault(
            AppUtils.multiplyPrecise(filledAmountValue, if (contractSize > 0) contractSize else infoItem.contractSize)
        ) else filledAmount

    val amountDisplay: String
        get() = if (amountIsContracts) AppUtils.formatDoubleDefault(
            AppUtils.multiplyPrecise(amountValue, if (contractSize > 0) contractSize else infoItem.contractSize)
        ) else amount

    /**
     * The result is truncated by toInt. Statuses other than partially filled give 0 unless a
     * flagged trade is present.
     */
    val filledPercent: Int
        get() = when {
            // Sums the amounts of all stored trades, not only the flagged ones. Example: amount 10
            // with trades 2.5 and 1 gives 35.
            hasFlaggedPartialTrade() -> {
                var sum = 0.0
                ArrayList(partialTrades).forEach { sum = AppUtils.addPrecise(sum, it.amountValue) }
                AppUtils.multiplyPrecise(
                    AppUtils.divideSafe(sum, amountValue), 100.0
                ).toInt()
            }
            // Example: filledAmount 4 of amount 6 gives 66.66… × … = 66.
            isPartiallyFilled() -> AppUtils.multiplyPrecise(
                (AppUtils.divideSafe(filledAmountValue, amountValue)), 100.0
            ).toInt()
            else -> 0
        }

    /**
     * Returns a copy of the stored trades when any exist. Otherwise it returns one trade built
     * from the order itself if the order is filled, or an empty list.
     */
    val partialTradesOrSynthetic: CopyOnWriteArrayList<KTPartialTradeDetailItem>
        get() {
            if (partialTrades.isNotEmpty()) return CopyOnWriteArrayList(partialTrades)
            val items = CopyOnWriteArrayList<KTPartialTradeDetailItem>()
            // fromOrder receives this whole order along with orderId, so the synthetic trade is
            // built from the order's own fields.
            if (isFilled()) items.add(KTPartialTradeDetailItem().fromOrder(orderId, this))
            return items
        }

    val stopSignSpaced: String
        get() = if (stopSign.isNotEmpty()) "$stopSign " else stopSign

    // flecha según el subtipo de stop y el lado de la orden
    val directionArrow: String
        get() = when (orderSubType?.type) {
            // The two stop-loss subtypes point down for a buy and up for a sell; the two
            // take-profit subtypes do the reverse. A null or other subtype gives an empty string.
            TradingConstants.TrailingStopType.TS_TYPE_STOP_LOSS       -> if (isBuy()) "▼" else "▲"
            TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT     -> if (isBuy()) "▲" else "▼"
            TradingConstants.TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> if (isBuy()) "▼" else "▲"
            TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT -> if (isBuy()) "▲" else "▼"
            else -> ""
        }

    /**
     * balancePercentage is stored as a fraction. For example, 0.125 becomes 12.5 before being
     * formatted to two decimals.
     */
    val balancePercentageFormatted: String
        get() = AppUtils.formatFixedDecimals(balancePercentage * 100, 2, false)

    /**
     * The codes "tle" and "ple" map to localized messages. Any other code, or none, falls back to
     * the raw closeReason, and the result is empty when both are empty.
     */
    val closeReasonMessage: String
        get() {
            var message = ""
            if (closeReasonCode.isNotEmpty()) {
                if (closeReasonCode == "tle") {
                    message = StringResolver.getString(R.string.close_reason_message_1)
                } else if (closeReasonCode == "ple") {
                    message = StringResolver.getString(R.string.close_reason_message_2)
                }
            }
            // A recognised code wins over closeReason, even when closeReason is also set.
            return if (message.isEmpty() && closeReason.isNotEmpty()) closeReason else message
        }

    /**
     * Formats totalValue for the given currency, passing 0.0 as the third argument.
     */
    fun getCoinAmount(currency: String): String {
        return AppUtils.formatCoinValue(currency, totalValue, 0.0)
    }

    /**
     * Filled orders use executed price times filled amount. Other orders use price times amount
     * when price is positive, and stop price times amount otherwise.
     */
    fun updateTotal() {
        val newTotal = when {
            isFilled() -> AppUtils.multiplyPrecise(executedPriceValue, filledAmountValue)
            priceValue > 0 -> AppUtils.multiplyPrecise(priceValue, amountValue)
            else           -> AppUtils.multiplyPrecise(stopPriceValue, amountValue)
        }
        // Scales by infoItem.contractSize only when amountIsContracts is true. Example: price
        // 50000, amount 2, contractSize 0.001 and amountIsContracts false keep 100000.
        total = AppUtils.formatDoubleDefault(
            if (amountIsContracts && infoItem.contractSize > 0)
                AppUtils.multiplyPrecise(newTotal, infoItem.contractSize)
            else newTotal
        )
    }

    /**
     * Same base value as updateTotal, but scaled whenever infoItem.contractSize is positive,
     * regardless of amountIsContracts. The same example gives 100.
     */
    fun updateTotalValue() {
        val newTotal = when {
            isFilled() -> AppUtils.multiplyPrecise(executedPriceValue, filledAmountValue)
            priceValue > 0 -> AppUtils.multiplyPrecise(priceValue, amountValue)
            else -> AppUtils.multiplyPrecise(stopPriceValue, amountValue)
        }
        total = AppUtils.formatDoubleDefault(
            if (infoItem.contractSize > 0) AppUtils.multiplyPrecise(newTotal, infoItem.contractSize) else newTotal
        )
    }

    /**
     * For inverse markets: filledAmount times marketPriceFiatValue when the quote currency is
     * known, else 0.0. For quanto markets the argument is not used. For other markets: executed
     * price times filled amount times marketPriceFiatValue.
     */
    fun getFiatValue(marketPriceFiatValue: Double): Double = when {
        infoItem.isInverse() -> {
            when {
                infoItem.isQuoteCurrencyKnown() ->
                    AppUtils.multiplyPrecise(AppUtils.parseDoubleSafe(filledAmount), marketPriceFiatValue)
                else -> 0.0
            }
        }
        infoItem.isQuanto() -> {
            // A null settleCurrency becomes "", which falls to the 1.0 rate.
            val settle = infoItem.settleCurrency?.uppercase() ?: ""
            val marketRate = when {
                settle == "XBT" -> PriceCache.getXbtFuturesPrice()
                else -> { AppUtils.isKnownFiatCode(settle); 1.0 }
            }
            // The contract value comes from ContractCalculator at the executed price, then is
            // multiplied by filled amount and the rate: the cached XBT futures price for XBT
            // settlement, otherwise 1.0.
            val inv = ContractCalculator.contractValue(infoItem, AppUtils.parseDoubleSafe(executedPrice))
            AppUtils.multiplyThree(AppUtils.parseDoubleSafe(filledAmount), inv, marketRate)
        }
        else ->
            AppUtils.multiplyPrecise(
                AppUtils.multiplyPrecise(AppUtils.parseDoubleSafe(executedPrice), AppUtils.parseDoubleSafe(filledAmount)),
                marketPriceFiatValue
            )
    }

    // ── estado ────────────────────────────────────────────────────────────────

    fun isBuy()                  = orderSide.type == TradingConstants.OrderSide.BUY
    fun isSell()                 = orderSide.type == TradingConstants.OrderSide.SELL
    fun isOpen()                 = status.type == TradingConstants.OrderStatusDetailed.OPEN
    fun isFilled()               = status.type == TradingConstants.OrderStatusDetailed.FILLED
    fun isPartiallyFilled()      = status.type == TradingConstants.OrderStatusDetailed.PARTIALLY_FILLED
    fun isCanceled()             = status.type == TradingConstants.OrderStatusDetailed.CANCELED
    fun isExpired()              = status.type == TradingConstants.OrderStatusDetailed.EXPIRED
    fun isTrailingStop()         = orderType.type == TradingConstants.OrderType.TRAILING_STOP
    fun hasFinishDate()          = finishDate.isNotEmpty()
    fun hasCloseReason()         = closeReason != ""
    fun hasCloseReasonCode()     = closeReasonCode != ""
    fun hasNewPartialTrade()     = newPartialTrade != null
    /**
     * Requires a non-empty trailingDate whose parsed millisecond value is not negative.
     */
    fun hasTrailingDate()        = trailingDate.isNotEmpty() && trailingTimeMillis >= 0.0
    fun hasError()               = error != null
    /** The exchange has placed the stop: its trigger was reached and the order works in the book. */
    fun isStopPlaced()           = isWorking
    /** Closing and reduce-only orders take no balance, so their share of it is not shown. */
    fun isAuxLabelHidden()       = isClose || isReduceOnly
    fun hasPartialTradeDetails() = partialTrades.isNotEmpty()

    fun getTitle(): String = if (isBuy()) StringResolver.getString(R.string.long_title) else StringResolver.getString(R.string.short_title)

    /** isMarketLike: MARKET, STOP_LOSS, TAKE_PROFIT, OCO */
    fun isMarketLike(): Boolean =
        orderType.type == TradingConstants.OrderType.MARKET ||
            orderType.type == TradingConstants.OrderType.STOP_LOSS ||
            orderType.type == TradingConstants.OrderType.TAKE_PROFIT ||
            orderType.type == TradingConstants.OrderType.OCO

    fun isOtoco(): Boolean = strategy == "otoco"
    fun isOto(): Boolean = strategy == "oto"
    /**
     * Either the isOCO flag or the strategy string "oco" marks the order as OCO.
     */
    fun isOcoOrder(): Boolean = isOCO || strategy == "oco"
    fun isStrategyOrder(): Boolean = isOcoOrder() || isOtoco() || isOto()
    /**
     * Expired, canceled and rejected count as inactive; filled and open orders do not.
     */
    fun isInactive(): Boolean = when (status.type) {
        TradingConstants.OrderStatusDetailed.EXPIRED,
        TradingConstants.OrderStatusDetailed.CANCELED,
        TradingConstants.OrderStatusDetailed.REJECTED -> true
        else -> false
    }

    /**
     * Scans a copied list, so other threads adding trades do not affect the check.
     */
    fun hasFlaggedPartialTrade(): Boolean =
        partialTrades.isNotEmpty() && ArrayList(partialTrades).any { it.isFlagged }

    /** isFokOrIoc: TimeInForce FOK / IOC */
    fun isFokOrIoc(): Boolean =
        timeInForce?.type == TradingConstants.TimeInForce.FOK ||
            timeInForce?.type == TradingConstants.TimeInForce.IOC

    /**
     * Delegates entirely to the market's futures mode and reads no state of the order itself.
     */
    fun isInfoFlagSet(): Boolean = infoItem.isFuturesMode()

    /** findOrderInSessionItem: busca el item de tipo ORDER_IN_SESSION en orderInfoItems */
    fun findOrderInSessionItem(): KTOrderDetailInfoItem? =
        orderInfoItems.firstOrNull { it.fieldType == TradingConstants.OrderField.ORDER_IN_SESSION }

    /** updateInSession: actualiza el flag orderInSession y el item correspondiente */
    fun updateInSession(inSession: Boolean) {
        // The flag is set even when no ORDER_IN_SESSION item exists; the early return only skips
        // updating the item.
        orderInSession = inSession
        // When present, the item shows "true" in negativeRed or "false" in positiveGreen.
        val item = findOrderInSessionItem() ?: return
        if (inSession) {
            item.value = "true"
            item.colorAttr = R.attr.negativeRed
        } else {
            item.value = "false"
            item.colorAttr = R.attr.positiveGreen
        }
    }

    /**
     * Fields encoded from the current order overwrite matching keys in the decoded previous
     * string. Keys present only in the old string are kept.
     */
    fun mergeOrderCodified() {
        val codifiedMap = SCDBGenericItem.orderCodifyMap(this)
        val existing = SCDBGenericItem.decodeOrderCodified(orderCodified)
        // los valores actuales sobrescriben los ya codificados
        codifiedMap.forEach { (key, value) -> existing[key] = value }
        // The merged map is re-encoded, replacing orderCodified in one assignment.
        orderCodified = SCDBGenericItem.encodeOrderCodified(existing)
    }
}
