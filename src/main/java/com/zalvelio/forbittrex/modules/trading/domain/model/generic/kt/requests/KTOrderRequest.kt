/*
 * Holds the mutable state of an order being filled in: side, type and subtype, the price, limit,
 * stop, activation, trailing and amount fields, and the chosen option parameters. Numeric fields
 * are kept as text. Each set...FromDouble method rounds its input to 8 decimal places and formats
 * it through df, and each ...AsDouble getter parses the text back with AppUtils.parseDoubleSafe.
 * The order type decides which fields matter: changeOrderType and changeOrderSubType can overwrite
 * price with the market-price label, applyValue spreads one number over the fields that type uses,
 * and getMarketReferencePrice picks the price a calculation starts from. reset clears the
 * per-order fields but keeps the side, position action, trailing mode and last and mark prices.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import app.util.AppUtils
import app.util.StringResolver
import app.util.TradingConstants
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketParametersItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat

/*
    KTOrderRequest

    A class used to create a new order request.
    This class implements a set of convenience methods regarding the new order parameters.
*/

class KTOrderRequest(val infoItem: ExchangeInfoItem) : KTGenericRequest() {

    /**
     * Starts as a buy. reset() leaves the side alone, so the next order keeps the side already
     * chosen.
     */
    var orderSide = KTOrderSide(TradingConstants.OrderSide.BUY)
        set(value) {
            field = value
        }

    /**
     * Assigning orderType directly skips the price rewrite that changeOrderType and
     * setOrderTypeValue perform.
     */
    var orderType = KTOrderType(TradingConstants.OrderType.LIMIT)

    /**
     * Read only for trailing stops, in isTakeProfitType, where a null subtype counts as not
     * take-profit.
     */
    var orderSubType: KTOrderSubType? = null

    fun changeOrderSubType(value: KTOrderSubType?) {
        orderSubType = value
        // Passing null clears the subtype and leaves price as it was. A trailing take-profit or
        // stop-loss subtype replaces price with the localized market-price label, so price then
        // holds display text rather than a number.
        if (value?.type == TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT || value?.type == TradingConstants.TrailingStopType.TS_TYPE_STOP_LOSS) {
            price = StringResolver.getString(R.string.market_price)
        }
    }

    fun changeOrderType(value: KTOrderType) {
        orderType = value
        // These are the three market-like types, which show the market-price label instead of a
        // user price. Switching to any other type keeps whatever price text was already there,
        // including that label.
        if (value.type == TradingConstants.OrderType.MARKET || value.type == TradingConstants.OrderType.STOP_LOSS || value.type == TradingConstants.OrderType.TAKE_PROFIT) {
            price = StringResolver.getString(R.string.market_price)
        }
    }

    /**
     * Null until set. fillFromOrderDetail fixes it to GTC and reset() clears it again.
     */
    var timeInForce: KTTimeInForceType? = null

    var limit: String = ""

    fun setLimitFromDouble(value: Double) {
        // BigDecimal(Double) throws NumberFormatException for NaN or infinity, and the catch then
        // leaves the field holding its previous text. Every set...FromDouble method below follows
        // this same pattern.
        try {
            // Zero clears the field to an empty string instead of writing 0.
            if (value == 0.0) {
                limit = ""
            } else {
                // Rounds the exact binary value of the double HALF_DOWN to 8 places. For example,
                // 2.000000004 becomes 2.00000000 and df writes it as 2, while 1.5 is written as
                // 1.5. df keeps at most 8 fraction digits, so its own DOWN rounding has nothing
                // left to cut.
                val inputPrice = BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN)
                limit = df.format(inputPrice)
            }
        } catch (e: Exception) { }
    }

    /**
     * Holds either a formatted number or, after a market-like type or subtype was chosen, the
     * market-price label text.
     */
    var price: String = ""

    /**
     * Writes one number into every price field the current type uses. MARKET is skipped entirely.
     * A conditional type also gets stopPrice, OCO additionally gets limit, and a trailing stop
     * gets activatePrice. Every non-MARKET type, STOP_LOSS and TAKE_PROFIT included, ends with
     * price set to the value. For example, OCO with 100.5 sets stopPrice, limit and price to
     * 100.5.
     */
    fun applyValue(value: Double) {
        if (!isMarket()) {
            if (isConditional()) {
                setStopPriceFromDouble(value)
                if(isOcoType()) {
                    setLimitFromDouble(value)
                }
                if(isTrailingStop()) {
                    setActivatePriceFromDouble(value)
                }
            }
            setPriceFromDouble(value)
        }
    }

    fun setPriceFromDouble(value: Double) {
        try {
            if (value == 0.0) {
                price = ""
            } else {
                val inputPrice = BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN)
                price = df.format(inputPrice)
            }
        } catch (e: Exception) { }
    }

    /**
     * Trigger price of conditional orders. getMarketReferencePrice reads it for STOP_LOSS and
     * TAKE_PROFIT.
     */
    var stopPrice: String = ""

    fun setStopPriceFromDouble(value: Double) {
        try {
            if (value == 0.0) {
                stopPrice = ""
            } else {
                val inputPrice = BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN)
                stopPrice = df.format(inputPrice)
            }
        } catch (e: Exception) { }
    }

    fun getStopPriceAsDouble(): Double {
        return AppUtils.parseDoubleSafe(stopPrice)
    }

    /**
     * Activation price of trailing stops, which applyValue fills when the type is TRAILING_STOP.
     */
    var activatePrice: String = ""

    fun setActivatePriceFromDouble(value: Double) {
        try {
            if (value == 0.0) {
                activatePrice = ""
            } else {
                val inputPrice = BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN)
                activatePrice = df.format(inputPrice)
            }
        } catch (e: Exception) { }
    }

    fun getActivatePriceAsDouble(): Double {
        return AppUtils.parseDoubleSafe(activatePrice)
    }

    /**
     * amountIsQuote records which unit this text is in. fillFromOrderDetail and reset() both set
     * that flag to false.
     */
    var amount: String = ""

    fun setAmountFromDouble(value: Double) {
        try {
            if (value == 0.0) {
                amount = ""
            } else {
                val inputAmount = BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN)
                amount = df.format(inputAmount)
            }
        } catch (e: Exception) { }
    }


    /**
     * Nothing in this class recomputes total from amount and price, or the other way round.
     */
    var total: String = ""

    fun setTotalFromDouble(value: Double) {
        try {
            if (value == 0.0) {
                total = ""
            } else {
                total = df.format(BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN))
            }
        } catch (e: Exception) { }
    }

    fun getTotalAsDouble() : Double {
        return AppUtils.parseDoubleSafe(total)
    }

    var tsIsDelta = false
    /**
     * deltaPerc and deltaValue are stored side by side, so flipping tsIsDelta back and forth keeps
     * both entries.
     */
    var deltaPerc: String = ""

    fun setDeltaPercFromDouble(value: Double) {
        try {
            if (value == 0.0) {
                deltaPerc = ""
            } else {
                val inputValue = BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN)
                deltaPerc = df.format(inputValue)
            }
        } catch (e: Exception) { }
    }

    var deltaValue: String = ""

    fun setDeltaValueFromDouble(value: Double) {
        try {
            if (value == 0.0) {
                deltaValue = ""
            } else {
                val inputValue = BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN)
                deltaValue = df.format(inputValue)
            }
        } catch (e: Exception) { }
    }

    fun getLimitAsDouble(): Double {
        return AppUtils.parseDoubleSafe(limit)
    }

    fun getPriceAsDouble(): Double {
        return AppUtils.parseDoubleSafe(price)
    }

    fun getAmountAsDouble(): Double {
        return AppUtils.parseDoubleSafe(amount)
    }

    fun getDeltaPercAsDouble(): Double {
        return AppUtils.parseDoubleSafe(deltaPerc)
    }

    fun getDeltaValueAsDouble(): Double {
        return AppUtils.parseDoubleSafe(deltaValue)
    }

    /**
     * Only reset() writes it in this class, and only to null.
     */
    var sideEffectType: KTSideEffectType? = null
        private set

    /**
     * Copied from the order detail in fillFromOrderDetail and read back through trigger.
     */
    var stopTriggerType: KTTriggerType? = null

    fun toggleParameter(value: KTOrderParameterType, add: Boolean) {
        if (add)
            addParameter(value)
        else
            removeParameter(value)
    }

    /**
     * Matches by option type, not by object identity, so a fresh KTOrderParameterType for an
     * option already in the list counts as present.
     */
    fun hasParameter(value: KTOrderParameterType): Boolean {
        parameters.forEach {
            if (it.type == value.type)
                return true
        }

        return false
    }

    /**
     * Adding an option that is already present does nothing, so each option appears at most once
     * when added through here.
     */
    fun addParameter(value: KTOrderParameterType) {
        if (!hasParameter(value))
            parameters.add(value)
    }

    /**
     * Same type scan as hasParameter, fixed to POST_ONLY; hasReduceOnly does the same for
     * REDUCE_ONLY.
     */
    fun hasPostOnly(): Boolean {
        parameters.forEach {
            if (it.type == TradingConstants.OrderOption.POST_ONLY)
                return true
        }

        return false
    }

    fun hasReduceOnly(): Boolean {
        parameters.forEach {
            if (it.type == TradingConstants.OrderOption.REDUCE_ONLY)
                return true
        }

        return false
    }

    fun removeParameter(value: KTOrderParameterType) {
        parameters.forEach {
            // Removes only the first entry of that type and returns at once. Continuing the
            // forEach over the list it has just changed could throw
            // ConcurrentModificationException.
            if (it.type == value.type) {
                parameters.remove(it)
                return
            }
        }
    }

    var clientOrderId = ""
    var secondClientOrderId = ""

    /**
     * reset() replaces this list with a new one rather than clearing it, so a reference taken
     * earlier still holds the old entries.
     */
    var parameters = ArrayList<KTOrderParameterType>()

    /**
     * Delegates to the current marketParametersItem. setMarketParametersItem and reset() replace
     * that item rather than editing it.
     */
    fun hasMarketParameters(): Boolean {
        return marketParametersItem.isHedgeMode()
    }

    /**
     * Starts as POSITION_OPEN, and reset() leaves it unchanged.
     */
    var positionAction: KTPositionActionType = KTPositionActionType(TradingConstants.PositionAction.POSITION_OPEN)

    fun setPositionActionValue(value: KTPositionActionType) {
        positionAction = value
    }

    var marketParametersItem: KTMarketParametersItem = KTMarketParametersItem()

    /**
     * Shared by every set...FromDouble method. It uses the number symbols of TradingConstants'
     * default locale, keeps up to 8 fraction digits with trailing zeros dropped, and cuts (DOWN)
     * any digits beyond 8 rather than rounding them.
     */
    private val df: DecimalFormat

    init {
        df = NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale) as DecimalFormat
        df.roundingMode = RoundingMode.DOWN
        df.applyPattern("#.########")
    }

    /**
     * Pre-fills this request from an existing order's side, type, amount and total, and returns
     * this for chaining. An order the detail reports as OCO gets type OCO whatever its orderType
     * says. orderType is assigned directly, so price is not replaced by the label, and the price,
     * limit and stop fields keep their current text. Time in force is always GTC and amountIsQuote
     * is always false.
     */
    fun fillFromOrderDetail(orderDetail: KTOrderDetailItem) : KTOrderRequest {
        orderSide = orderDetail.orderSide
        orderType = orderDetail.orderType
        if (orderDetail.isOcoOrder()) orderType = KTOrderType(TradingConstants.OrderType.OCO)

        amount = orderDetail.amount
        total = orderDetail.total
        amountIsQuote = false

        timeInForce = KTTimeInForceType(TradingConstants.TimeInForce.GTC)
        stopTriggerType = orderDetail.stopTriggerType

        return this
    }

    var lastPrice = ""
    var markPrice = ""

    fun getMarketReferencePrice(ticker24hItem: KTTicker24hItem): Double {
        // Market orders use the ticker price for their side; stop and take orders their stop price
        return if (orderType.type == TradingConstants.OrderType.MARKET)
            // A buy fills against the ask and a sell against the bid, so each side takes its price
            // from the opposite side of the book.
            if (isBuy())
                ticker24hItem.ask
            else
                ticker24hItem.bid
        else if (orderType.type == TradingConstants.OrderType.STOP_LOSS || orderType.type == TradingConstants.OrderType.TAKE_PROFIT) {
            getStopPriceAsDouble()
        } else if (orderType.type == TradingConstants.OrderType.OCO) {
            getPriceAsDouble()
        } else
            getPriceAsDouble()
    }


    fun isBuy(): Boolean {
        return orderSide.type == TradingConstants.OrderSide.BUY
    }

    fun isSell(): Boolean {
        return orderSide.type == TradingConstants.OrderSide.SELL
    }

    fun isMarket(): Boolean {
        return orderType.type == TradingConstants.OrderType.MARKET
    }

    /**
     * The types without a user price, the same set to which changeOrderType gives the market-price
     * label.
     */
    fun isMarketLike(): Boolean {
        return orderType.type == TradingConstants.OrderType.MARKET || orderType.type == TradingConstants.OrderType.STOP_LOSS || orderType.type == TradingConstants.OrderType.TAKE_PROFIT
    }

    /**
     * OCO counts as a stop-loss type here, alongside STOP_LOSS and STOP_LOSS_LIMIT.
     */
    fun isStopLossType(): Boolean {
        return orderType.type == TradingConstants.OrderType.STOP_LOSS || orderType.type == TradingConstants.OrderType.STOP_LOSS_LIMIT || orderType.type == TradingConstants.OrderType.OCO
    }

    fun isTakeProfitType(): Boolean {
        // For TRAILING_STOP the answer comes only from the subtype, and for other types only from
        // the order type. For example, TRAILING_STOP with TS_TYPE_STOP_LOSS gives false, and
        // TAKE_PROFIT_LIMIT gives true.
        return if (orderType.type == TradingConstants.OrderType.TRAILING_STOP) orderSubType?.type == TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT || orderSubType?.type == TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT else orderType.type == TradingConstants.OrderType.TAKE_PROFIT || orderType.type == TradingConstants.OrderType.TAKE_PROFIT_LIMIT
    }

    fun isConditional(): Boolean {
        // Every type that has a trigger. applyValue uses this to decide whether stopPrice is
        // written.
        return orderType.type == TradingConstants.OrderType.STOP_LOSS || orderType.type == TradingConstants.OrderType.TAKE_PROFIT || orderType.type == TradingConstants.OrderType.STOP_LOSS_LIMIT || orderType.type == TradingConstants.OrderType.TAKE_PROFIT_LIMIT || orderType.type == TradingConstants.OrderType.OCO || orderType.type == TradingConstants.OrderType.TRAILING_STOP
    }

    fun isTrailingStop(): Boolean {
        return orderType.type == TradingConstants.OrderType.TRAILING_STOP
    }

    fun isOcoType(): Boolean {
        return orderType.type == TradingConstants.OrderType.OCO
    }

    var amountIsQuote: Boolean = false

    // The percent of the balance the amount was last set to, shown in the amount field in percent mode
    var percentValue: String = ""

    /**
     * Clears everything tied to one order but keeps orderSide, positionAction, tsIsDelta,
     * lastPrice, markPrice and infoItem. orderType is reset by direct assignment, so price stays
     * empty instead of taking the label.
     */
    fun reset() {
        orderType = KTOrderType(TradingConstants.OrderType.LIMIT)
        orderSubType = null
        limit = ""
        price = ""
        stopPrice = ""
        activatePrice = ""
        deltaPerc = ""
        deltaValue = ""
        amount = ""
        total = ""
        percentValue = ""
        amountIsQuote = false
        parameters = ArrayList<KTOrderParameterType>()
        timeInForce = null
        stopTriggerType = null
        sideEffectType = null
        clientOrderId = ""
        secondClientOrderId = ""
        marketParametersItem = KTMarketParametersItem()
    }

    // The same values read as properties, the form the calculators and the order form use
    @get:JvmName("buyValue") val isBuy: Boolean get() = isBuy()
    @get:JvmName("sellValue") val isSell: Boolean get() = isSell()
    @get:JvmName("marketLikeValue") val isMarketLike: Boolean get() = isMarketLike()
    @get:JvmName("stopLossTypeValue") val isStopLossType: Boolean get() = isStopLossType()
    @get:JvmName("trailingStopValue") val isTrailingStop: Boolean get() = isTrailingStop()
    @get:JvmName("limitValue") val limitAsDouble: Double get() = getLimitAsDouble()
    @get:JvmName("priceAsDoubleValue") val priceAsDouble: Double get() = getPriceAsDouble()
    @get:JvmName("stopPriceAsDoubleValue") val stopPriceAsDouble: Double get() = getStopPriceAsDouble()
    @get:JvmName("activatePriceAsDoubleValue") val activatePriceAsDouble: Double get() = getActivatePriceAsDouble()
    @get:JvmName("amountValue") val amountAsDouble: Double get() = getAmountAsDouble()
    @get:JvmName("totalValue") val totalAsDouble: Double get() = getTotalAsDouble()
    @get:JvmName("deltaPercValue") val deltaPercAsDouble: Double get() = getDeltaPercAsDouble()
    @get:JvmName("deltaValueValue") val deltaValueAsDouble: Double get() = getDeltaValueAsDouble()

    // The forms the trading presenter reads and writes these fields in
    fun priceValue(): Double = getPriceAsDouble()
    fun priceText(): String = price
    fun limitPriceValue(): Double = getLimitAsDouble()
    fun limitPriceText(): String = limit
    fun stopPriceValue(): Double = getStopPriceAsDouble()
    fun stopPriceText(): String = stopPrice
    fun activatePriceValue(): Double = getActivatePriceAsDouble()
    fun activatePriceText(): String = activatePrice
    // With tsIsDelta the trailing offset is the absolute deltaValue, stepped by the price step;
    // otherwise it is deltaPerc, stepped by the percent step.
    fun isPercentMode(): Boolean = tsIsDelta
    fun deltaValue(): Double = getDeltaValueAsDouble()
    fun deltaText(): String = deltaValue
    fun deltaPriceValue(): Double = getDeltaPercAsDouble()
    fun deltaPriceText(): String = deltaPerc
    val trailingValue: String get() = if (tsIsDelta) deltaValue else deltaPerc
    val trigger: KTTriggerType? get() = stopTriggerType
    // Market-like orders fill at once, so they take no time in force
    val hideTimeInForce: Boolean get() = isMarketLike()
    val isMarketOrder: Boolean get() = isMarket()
    /**
     * Only a parsed price above zero counts as set; isPriceSet performs the same check.
     */
    fun hasPrice(): Boolean = getPriceAsDouble() > 0.0
    fun isPriceSet(): Boolean = hasPrice()
    /**
     * Same above-zero test, applied to amount.
     */
    fun hasAmount(): Boolean = getAmountAsDouble() > 0.0
    // No market yet: a request of the blank market the form holds before one is known
    fun isEmpty(): Boolean = infoItem.symbol.isNullOrEmpty()
    /**
     * Goes through setAmountFromDouble, so zero clears the field and any other value is rounded to
     * 8 places.
     */
    fun updateAmount(value: Double) = setAmountFromDouble(value)
    @JvmName("tsIsDeltaValue") fun getTsIsDelta(): Boolean = tsIsDelta
    @JvmName("putTsIsDelta") fun setTsIsDelta(value: Boolean) { tsIsDelta = value }
    @JvmName("putLimit") fun setLimit(value: String) { limit = value }
    @JvmName("putPrice") fun setPrice(value: String) { price = value }
    @JvmName("putStopPrice") fun setStopPrice(value: String) { stopPrice = value }
    @JvmName("putActivatePrice") fun setActivatePrice(value: String) { activatePrice = value }
    @JvmName("putDeltaValue") fun setDeltaValue(value: String) { deltaValue = value }
    @JvmName("putLastPrice") fun setLastPrice(value: String) { lastPrice = value }
    @JvmName("putMarkPrice") fun setMarkPrice(value: String) { markPrice = value }
    @JvmName("putOrderSide") fun setOrderSide(value: KTOrderSide) { orderSide = value }
    /**
     * Routes through changeOrderType, so choosing a market-like type puts the market-price label
     * into price.
     */
    fun setOrderTypeValue(value: KTOrderType) = changeOrderType(value)
    @JvmName("putAmount") fun setAmount(value: String) { amount = value }
    @JvmName("putAmountIsQuote") fun setAmountIsQuote(value: Boolean) { amountIsQuote = value }
    @JvmName("putMarketParametersItem") fun setMarketParametersItem(value: KTMarketParametersItem) { marketParametersItem = value }
}
