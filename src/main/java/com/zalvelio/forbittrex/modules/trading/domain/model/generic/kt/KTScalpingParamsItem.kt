/*
 * Holds scalping settings as mutable text and flag fields, and turns the price increment texts
 * into signed numbers. There are four increment groups (buy, buy stop, sell, sell stop) with five
 * levels each. Each level can be reached by its own property or through getParamValue and
 * setParamValue, keyed by KTScalpingParamType. Every numeric getter parses its text again through
 * AppUtils.parseDoubleSafe on each access, so a read after a set sees the new text. The signed
 * helpers make plain buy and sell stop increments negative and the other two groups positive, in
 * both string and Double form.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils

/**
 * Model for KT Scalping Params item
 *
 * Holds the general parameters (price protection, order confirmation, presets),
 * the fee commissions, the indicators visibility switches and the
 * buy/sell (stop) price increment percentages, 5 fields each.
 */
class KTScalpingParamsItem {
    // General parameters
    var priceProtection: Boolean = true
    var orderConfirmation: Boolean = true
    /**
     * Kept as text. presetBuyPriceValue negates it and presetSellPriceValue keeps its sign, so
     * "0.5" reads as -0.5 and 0.5 respectively.
     */
    var presetBuyPriceIncr: String = "0"
    var presetSellPriceIncr: String = "0"
    var presetAmountPerc: String = "0"
    /**
     * isEnabledForSide below returns this flag as is.
     */
    var presetCloseSide: Boolean = true
    var presetCloseAmount: Boolean = true
    
    // Configuration parameters
    var spotFeeCommission: String = AppUtils.formatDoubleDefault(0.075)
    /**
     * Starts from the same 0.075 as the spot fee, formatted by AppUtils.formatDoubleDefault.
     * currentValue returns this field and defaultValue returns the spot one.
     */
    var futuresFeeCommission: String = AppUtils.formatDoubleDefault(0.075)
    var feesPaidWithExchangeCoin: Boolean = false


    // Indicators visibility
    var showMainIndicators: Boolean = true
    var showSub1Indicators: Boolean = true
    var showSub2Indicators: Boolean = true

    // Buy Price Increment % (5 separate fields)
    var buyPriceIncrPerc1: String = "1"
    /**
     * In every group the defaults grow 1, 2, 3, 5, 10 and carry no sign. A level gets its sign
     * only from getSignedPriceIncr or from its ...Value getter.
     */
    var buyPriceIncrPerc2: String = "2"
    var buyPriceIncrPerc3: String = "3"
    var buyPriceIncrPerc4: String = "5"
    var buyPriceIncrPerc5: String = "10"
    
    // Buy Stop Price Increment % (5 separate fields)
    var buyStopPriceIncrPerc1: String = "1"
    /**
     * Buy stop is the only buy group that comes out positive: level 1 gives 1.0 and "+1".
     */
    var buyStopPriceIncrPerc2: String = "2"
    var buyStopPriceIncrPerc3: String = "3"
    var buyStopPriceIncrPerc4: String = "5"
    var buyStopPriceIncrPerc5: String = "10"
    
    // Sell Price Increment % (5 separate fields)
    var sellPriceIncrPerc1: String = "1"
    /**
     * Sell levels keep their parsed sign, so level 1 reads as 1.0 and as "+1".
     */
    var sellPriceIncrPerc2: String = "2"
    var sellPriceIncrPerc3: String = "3"
    var sellPriceIncrPerc4: String = "5"
    var sellPriceIncrPerc5: String = "10"
    
    // Sell Stop Price Increment % (5 separate fields)
    var sellStopPriceIncrPerc1: String = "1"
    /**
     * Sell stop levels parse as positive, but getSignedPriceIncrValue negates them, giving -1.0
     * and "-1" for level 1.
     */
    var sellStopPriceIncrPerc2: String = "2"
    var sellStopPriceIncrPerc3: String = "3"
    var sellStopPriceIncrPerc4: String = "5"
    var sellStopPriceIncrPerc5: String = "10"

    /**
     * Parsed from the preset text on each read, so no cached number goes stale after setParamValue
     * changes the text.
     */
    val presetBuyPriceValue: Double
        get() = -AppUtils.parseDoubleSafe(presetBuyPriceIncr)
    
    val presetSellPriceValue: Double
        get() = AppUtils.parseDoubleSafe(presetSellPriceIncr)
    
    /**
     * Get signed increment string for a price level
     * 
     * @param isBuy true for buy orders, false for sell orders
     * @param isStopLoss true for stop price increments, false for plain price increments
     * @param level Level number (1-5)
     * @return Signed increment string (e.g., "-1" for a buy price increment, "+1" for a sell one)
     */
    fun getSignedPriceIncr(isBuy: Boolean, isStopLoss: Boolean, level: Int): String {
        // isStopLoss is tested first and level second. A level outside 1-5 gives the empty string
        // in either branch, so callers get "" rather than an exception.
        return when {
            isStopLoss -> {
                when (level) {
                    // The sign is put in front of the raw text, not computed. With default "1" at
                    // level 1, buy stop yields "+1" and sell stop yields "-1".
                    1 -> if (isBuy) "+$buyStopPriceIncrPerc1" else "-$sellStopPriceIncrPerc1"
                    2 -> if (isBuy) "+$buyStopPriceIncrPerc2" else "-$sellStopPriceIncrPerc2"
                    3 -> if (isBuy) "+$buyStopPriceIncrPerc3" else "-$sellStopPriceIncrPerc3"
                    4 -> if (isBuy) "+$buyStopPriceIncrPerc4" else "-$sellStopPriceIncrPerc4"
                    5 -> if (isBuy) "+$buyStopPriceIncrPerc5" else "-$sellStopPriceIncrPerc5"
                    else -> ""
                }
            }
            else -> {
                when (level) {
                    // Plain levels take the opposite signs to stop levels: with default "5" at
                    // level 4, buy yields "-5" and sell yields "+5".
                    1 -> if (isBuy) "-$buyPriceIncrPerc1" else "+$sellPriceIncrPerc1"
                    2 -> if (isBuy) "-$buyPriceIncrPerc2" else "+$sellPriceIncrPerc2"
                    3 -> if (isBuy) "-$buyPriceIncrPerc3" else "+$sellPriceIncrPerc3"
                    4 -> if (isBuy) "-$buyPriceIncrPerc4" else "+$sellPriceIncrPerc4"
                    5 -> if (isBuy) "-$buyPriceIncrPerc5" else "+$sellPriceIncrPerc5"
                    else -> ""
                }
            }
        }
    }
    
    /**
     * Get signed increment value for a price level
     */
    fun getSignedPriceIncrValue(isBuy: Boolean, isStopLoss: Boolean, level: Int): Double {
        // As in the string form, plain buy values and stop sell values are negated, and the
        // others keep their sign. Levels outside 1-5 give 0.0.
        return when {
            isStopLoss -> {
                when (level) {
                    // The stop getters parse without negation, so sell stop levels are negated
                    // here while buy stop levels come back positive.
                    1 -> if (isBuy) buyStopPriceIncrPerc1Value else -sellStopPriceIncrPerc1Value
                    2 -> if (isBuy) buyStopPriceIncrPerc2Value else -sellStopPriceIncrPerc2Value
                    3 -> if (isBuy) buyStopPriceIncrPerc3Value else -sellStopPriceIncrPerc3Value
                    4 -> if (isBuy) buyStopPriceIncrPerc4Value else -sellStopPriceIncrPerc4Value
                    5 -> if (isBuy) buyStopPriceIncrPerc5Value else -sellStopPriceIncrPerc5Value
                    else -> 0.0
                }
            }
            else -> {
                // The plain buy getters already negate and the sell getters do not, so no minus is
                // added here: at level 5 with defaults, buy gives -10.0 and sell gives 10.0.
                when (level) {
                    1 -> if (isBuy) buyPriceIncrPerc1Value else sellPriceIncrPerc1Value
                    2 -> if (isBuy) buyPriceIncrPerc2Value else sellPriceIncrPerc2Value
                    3 -> if (isBuy) buyPriceIncrPerc3Value else sellPriceIncrPerc3Value
                    4 -> if (isBuy) buyPriceIncrPerc4Value else sellPriceIncrPerc4Value
                    5 -> if (isBuy) buyPriceIncrPerc5Value else sellPriceIncrPerc5Value
                    else -> 0.0
                }
            }
        }
    }

    /**
     * Negated on each read, so a positive entry comes out below zero. Whatever
     * AppUtils.parseDoubleSafe returns for unparsable text is negated as well.
     */
    val buyPriceIncrPerc1Value: Double get() = -AppUtils.parseDoubleSafe(buyPriceIncrPerc1)
    val buyPriceIncrPerc2Value: Double get() = -AppUtils.parseDoubleSafe(buyPriceIncrPerc2)
    val buyPriceIncrPerc3Value: Double get() = -AppUtils.parseDoubleSafe(buyPriceIncrPerc3)
    val buyPriceIncrPerc4Value: Double get() = -AppUtils.parseDoubleSafe(buyPriceIncrPerc4)
    val buyPriceIncrPerc5Value: Double get() = -AppUtils.parseDoubleSafe(buyPriceIncrPerc5)

    val sellPriceIncrPerc1Value: Double get() = AppUtils.parseDoubleSafe(sellPriceIncrPerc1)
    val sellPriceIncrPerc2Value: Double get() = AppUtils.parseDoubleSafe(sellPriceIncrPerc2)
    val sellPriceIncrPerc3Value: Double get() = AppUtils.parseDoubleSafe(sellPriceIncrPerc3)
    val sellPriceIncrPerc4Value: Double get() = AppUtils.parseDoubleSafe(sellPriceIncrPerc4)
    val sellPriceIncrPerc5Value: Double get() = AppUtils.parseDoubleSafe(sellPriceIncrPerc5)

    /**
     * Unlike the plain buy getters, these do not negate. getSignedPriceIncrValue relies on that to
     * return positive buy stop values.
     */
    val buyStopPriceIncrPerc1Value: Double get() = AppUtils.parseDoubleSafe(buyStopPriceIncrPerc1)
    val buyStopPriceIncrPerc2Value: Double get() = AppUtils.parseDoubleSafe(buyStopPriceIncrPerc2)
    val buyStopPriceIncrPerc3Value: Double get() = AppUtils.parseDoubleSafe(buyStopPriceIncrPerc3)
    val buyStopPriceIncrPerc4Value: Double get() = AppUtils.parseDoubleSafe(buyStopPriceIncrPerc4)
    val buyStopPriceIncrPerc5Value: Double get() = AppUtils.parseDoubleSafe(buyStopPriceIncrPerc5)

    /**
     * Parsed without a sign change. The minus for sell stop levels is applied only inside
     * getSignedPriceIncrValue, so direct readers of these getters see positive numbers for
     * positive entries.
     */
    val sellStopPriceIncrPerc1Value: Double get() = AppUtils.parseDoubleSafe(sellStopPriceIncrPerc1)
    val sellStopPriceIncrPerc2Value: Double get() = AppUtils.parseDoubleSafe(sellStopPriceIncrPerc2)
    val sellStopPriceIncrPerc3Value: Double get() = AppUtils.parseDoubleSafe(sellStopPriceIncrPerc3)
    val sellStopPriceIncrPerc4Value: Double get() = AppUtils.parseDoubleSafe(sellStopPriceIncrPerc4)
    val sellStopPriceIncrPerc5Value: Double get() = AppUtils.parseDoubleSafe(sellStopPriceIncrPerc5)

    /**
     * Maps each text-valued parameter to its field. Every other KTScalpingParamType, such as the
     * indicator switches, falls to else and reads as "", so an empty result cannot tell an empty
     * field from an unhandled type.
     */
    fun getParamValue(type: KTScalpingParamType): String = when (type) {
        KTScalpingParamType.PRESET_BUY_PRICE_INCR -> presetBuyPriceIncr
        KTScalpingParamType.PRESET_SELL_PRICE_INCR -> presetSellPriceIncr
        KTScalpingParamType.SPOT_FEE_COMMISSION -> spotFeeCommission
        KTScalpingParamType.FUTURES_FEE_COMMISSION -> futuresFeeCommission
        KTScalpingParamType.BUY_PRICE_INCR_PERC1 -> buyPriceIncrPerc1
        KTScalpingParamType.BUY_PRICE_INCR_PERC2 -> buyPriceIncrPerc2
        KTScalpingParamType.BUY_PRICE_INCR_PERC3 -> buyPriceIncrPerc3
        KTScalpingParamType.BUY_PRICE_INCR_PERC4 -> buyPriceIncrPerc4
        KTScalpingParamType.BUY_PRICE_INCR_PERC5 -> buyPriceIncrPerc5
        KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC1 -> buyStopPriceIncrPerc1
        KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC2 -> buyStopPriceIncrPerc2
        KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC3 -> buyStopPriceIncrPerc3
        KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC4 -> buyStopPriceIncrPerc4
        KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC5 -> buyStopPriceIncrPerc5
        KTScalpingParamType.SELL_PRICE_INCR_PERC1 -> sellPriceIncrPerc1
        KTScalpingParamType.SELL_PRICE_INCR_PERC2 -> sellPriceIncrPerc2
        KTScalpingParamType.SELL_PRICE_INCR_PERC3 -> sellPriceIncrPerc3
        KTScalpingParamType.SELL_PRICE_INCR_PERC4 -> sellPriceIncrPerc4
        KTScalpingParamType.SELL_PRICE_INCR_PERC5 -> sellPriceIncrPerc5
        KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC1 -> sellStopPriceIncrPerc1
        KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC2 -> sellStopPriceIncrPerc2
        KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC3 -> sellStopPriceIncrPerc3
        KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC4 -> sellStopPriceIncrPerc4
        KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC5 -> sellStopPriceIncrPerc5
        else -> ""
    }

    /**
     * Handles the same types as getParamValue and ignores any other type without error. The value
     * is stored as given, with no parsing or check, so bad text shows up only later as whatever
     * the parse helpers make of it.
     */
    fun setParamValue(type: KTScalpingParamType, value: String) {
        when (type) {
            KTScalpingParamType.PRESET_BUY_PRICE_INCR -> presetBuyPriceIncr = value
            KTScalpingParamType.PRESET_SELL_PRICE_INCR -> presetSellPriceIncr = value
            KTScalpingParamType.SPOT_FEE_COMMISSION -> spotFeeCommission = value
            KTScalpingParamType.FUTURES_FEE_COMMISSION -> futuresFeeCommission = value
            KTScalpingParamType.BUY_PRICE_INCR_PERC1 -> buyPriceIncrPerc1 = value
            KTScalpingParamType.BUY_PRICE_INCR_PERC2 -> buyPriceIncrPerc2 = value
            KTScalpingParamType.BUY_PRICE_INCR_PERC3 -> buyPriceIncrPerc3 = value
            KTScalpingParamType.BUY_PRICE_INCR_PERC4 -> buyPriceIncrPerc4 = value
            KTScalpingParamType.BUY_PRICE_INCR_PERC5 -> buyPriceIncrPerc5 = value
            KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC1 -> buyStopPriceIncrPerc1 = value
            KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC2 -> buyStopPriceIncrPerc2 = value
            KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC3 -> buyStopPriceIncrPerc3 = value
            KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC4 -> buyStopPriceIncrPerc4 = value
            KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC5 -> buyStopPriceIncrPerc5 = value
            KTScalpingParamType.SELL_PRICE_INCR_PERC1 -> sellPriceIncrPerc1 = value
            KTScalpingParamType.SELL_PRICE_INCR_PERC2 -> sellPriceIncrPerc2 = value
            KTScalpingParamType.SELL_PRICE_INCR_PERC3 -> sellPriceIncrPerc3 = value
            KTScalpingParamType.SELL_PRICE_INCR_PERC4 -> sellPriceIncrPerc4 = value
            KTScalpingParamType.SELL_PRICE_INCR_PERC5 -> sellPriceIncrPerc5 = value
            KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC1 -> sellStopPriceIncrPerc1 = value
            KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC2 -> sellStopPriceIncrPerc2 = value
            KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC3 -> sellStopPriceIncrPerc3 = value
            KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC4 -> sellStopPriceIncrPerc4 = value
            KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC5 -> sellStopPriceIncrPerc5 = value
            else -> Unit
        }
    }

    // The scalping mode the form is in, copied here when it is toggled
    var scalpingModeOn: Boolean = false
    /**
     * Only writes the flag; nothing else in this class reads scalpingModeOn.
     */
    fun setScalpingMode(on: Boolean) { scalpingModeOn = on }

    // The forms the trading presenter calls these in
    fun paramValue(type: KTScalpingParamType): String = getParamValue(type)
    /**
     * Both are pass-throughs, so any type that setParamValue ignores is ignored here too.
     */
    fun setPriceIncrPercent(type: KTScalpingParamType, value: String) = setParamValue(type, value)

    /** The indicator switches change only what the screen shows. */
    fun isViewParam(type: KTScalpingParamType): Boolean = type in listOf(
        KTScalpingParamType.SHOW_MAIN_IND,
        KTScalpingParamType.SHOW_SUB1_IND,
        KTScalpingParamType.SHOW_SUB2_IND
    )

    // The session counts its profit with the spot commission on exchange markets and with the
    // futures commission on futures markets.
    fun isSessionParam(type: KTScalpingParamType): Boolean = type == KTScalpingParamType.SPOT_FEE_COMMISSION
    /**
     * Only FUTURES_FEE_COMMISSION counts as a balance parameter and only SPOT_FEE_COMMISSION as a
     * session one, so the two sets never overlap.
     */
    fun isBalanceParam(type: KTScalpingParamType): Boolean = isFuturesFeeCommissionType(type)
    /**
     * Neither method takes a type or market; each returns the same fee field on every call.
     */
    fun defaultValue(): String = spotFeeCommission
    fun currentValue(): String = futuresFeeCommission

    /** With presetCloseSide an order takes the side that closes the session's position. */
    val isEnabledForSide: Boolean get() = presetCloseSide

    fun isFuturesFeeCommissionType(type: KTScalpingParamType): Boolean =
        type == KTScalpingParamType.FUTURES_FEE_COMMISSION

    /**
     * True for all twenty level types and false for the presets and fees, which getParamValue also
     * handles. A new list is built on each call.
     */
    fun isPercentIncrType(type: KTScalpingParamType): Boolean = type in listOf(
        KTScalpingParamType.BUY_PRICE_INCR_PERC1,
        KTScalpingParamType.BUY_PRICE_INCR_PERC2,
        KTScalpingParamType.BUY_PRICE_INCR_PERC3,
        KTScalpingParamType.BUY_PRICE_INCR_PERC4,
        KTScalpingParamType.BUY_PRICE_INCR_PERC5,
        KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC1,
        KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC2,
        KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC3,
        KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC4,
        KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC5,
        KTScalpingParamType.SELL_PRICE_INCR_PERC1,
        KTScalpingParamType.SELL_PRICE_INCR_PERC2,
        KTScalpingParamType.SELL_PRICE_INCR_PERC3,
        KTScalpingParamType.SELL_PRICE_INCR_PERC4,
        KTScalpingParamType.SELL_PRICE_INCR_PERC5,
        KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC1,
        KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC2,
        KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC3,
        KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC4,
        KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC5
    )

    /**
     * Same test as isFuturesFeeCommissionType; isBalanceParam goes through that one, not this.
     */
    fun isFuturesFeeCommissionKey(type: KTScalpingParamType): Boolean =
        type == KTScalpingParamType.FUTURES_FEE_COMMISSION

    /**
     * Returns the level number as text for 1 to 5 and "" otherwise, matching the range
     * getSignedPriceIncr accepts.
     */
    fun getLevelLabel(level: Int): String = when (level) {
        1 -> "1"
        2 -> "2"
        3 -> "3"
        4 -> "4"
        5 -> "5"
        else -> ""
    }

    /**
     * Returns the level number itself as a Double, not a stored percentage: level 4 gives 4.0
     * although its default increments are "5". Out-of-range levels give 0.0, as in
     * getSignedPriceIncrValue.
     */
    fun getLevelValue(level: Int): Double = when (level) {
        1 -> 1.0
        2 -> 2.0
        3 -> 3.0
        4 -> 4.0
        5 -> 5.0
        else -> 0.0
    }
}
