/*
 * A stateless Kotlin object. Every member is @JvmStatic, so Java calls it as Utils.name() without
 * going through INSTANCE. Most members just forward to AppUtils. Only the type dispatch in
 * parseDoubleSafe and getStringValue, the stable-currency set and the market key are worked out
 * here.
 */
package util

import app.util.AppUtils
import java.math.BigDecimal

/**
 * Number parsing, formatting and arithmetic used by the exchange client.
 */
object Utils {

    /**
     * A number or numeric text as a Double; anything else gives 0.
     */
    @JvmStatic
    fun parseDoubleSafe(value: Any?): Double = when (value) {
        is Number -> value.toDouble()
        is String -> AppUtils.parseDoubleSafe(value)
        else -> 0.0
    }

    /**
     * Null and malformed text are handled entirely by AppUtils.parseLongSafe.
     */
    @JvmStatic
    fun parseLongSafe(value: String?): Long = AppUtils.parseLongSafe(value)

    /**
     * Gives the same result as parseDoubleSafe. For example, an Int 3 gives 3.0, and a Boolean
     * gives 0.0.
     */
    @JvmStatic
    fun getDoubleValue(value: Any?): Double = parseDoubleSafe(value)

    /**
     * A number as plain text, without exponent or trailing zeros: 0.00010 gives "0.0001".
     */
    @JvmStatic
    fun getStringValue(value: Any?): String = when (value) {
        is Double -> if (value.isNaN() || value.isInfinite()) "0" else BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
        // The Double branch above turns 100.0 into "100", because stripTrailingZeros gives 1E+2
        // and toPlainString writes it without the exponent. null gives an empty string, whereas
        // NaN or infinity gives "0". Any other type, a Float included, uses its own toString, so
        // 1.0E-5f keeps its exponent.
        null -> ""
        else -> value.toString()
    }

    @JvmStatic
    fun isNotEmpty(value: String?): Boolean = AppUtils.isNotEmpty(value)

    @JvmStatic
    fun formatPrice(value: Double, decimals: Int): String = AppUtils.formatPrecision(value, decimals)

    @JvmStatic
    fun formatAmount(value: Double): String = AppUtils.formatDoubleDefault(value)

    @JvmStatic
    fun getMultipliedValue(a: Double, b: Double): Double = AppUtils.multiplyPrecise(a, b)

    @JvmStatic
    fun getMultipliedValueWithRate(a: Double, b: Double, rate: Double): Double = AppUtils.multiplyThree(a, b, rate)

    @JvmStatic
    fun getDividedValue(a: Double, b: Double): Double = AppUtils.divideSafe(a, b)

    /**
     * An exact, case-sensitive match against three codes, so null and "usdt" both give false. The
     * set is built anew on each call.
     */
    @JvmStatic
    fun isStableCurrency(code: String?): Boolean = code in setOf("USDT", "USDC", "USD")

    /**
     * The key of a market in the ticker maps: symbol and trading mode, e.g. "XBTUSD_FUTURES".
     */
    @JvmStatic
    fun getMarketIdentifier(symbol: String, tradingMode: String): String = "${symbol}_$tradingMode"

    /**
     * Widens AppUtils' offset to a Long for callers.
     */
    @JvmStatic
    fun getTimezoneOffSetSeconds(): Long = AppUtils.getTimezoneOffsetSeconds().toLong()

    /** An amount of a currency as the app shows it, at the decimals its price calls for. */
    @JvmStatic
    fun getCoinAmountDecimalFormatted(currency: String?, amount: Double, price: Double): String = AppUtils.formatCoinValue(currency, amount, price)

    @JvmStatic
    fun getCoinAmountFormatted(currency: String?, amount: Double, price: Double, shorten: Boolean): String =
        AppUtils.formatCurrencyValue(currency, amount, price, shorten)

    @JvmStatic
    fun getRoundedInt(value: Double): Int = AppUtils.roundToInt(value)

    @JvmStatic
    fun getPercentageString(value: Double, decimals: Boolean): String = AppUtils.formatPercentagePrecision(value, decimals)

    @JvmStatic
    fun getDecimalFormattedValue(value: Double, decimals: Int): String = AppUtils.formatWithDecimals(value, decimals)

    /** A fiat value with two decimals. */
    @JvmStatic
    fun getFiatDecimalFormattedValue(value: Double): String = AppUtils.formatWithTwoDecimals(value)

    /**
     * Returns the same text as getFiatDecimalFormattedValue, since both call
     * formatWithTwoDecimals.
     */
    @JvmStatic
    fun getFiatValueString(value: Double): String = AppUtils.formatWithTwoDecimals(value)

    @JvmStatic
    fun roundValue(value: Double, decimals: Int): Double = AppUtils.roundToScale(value, decimals)

    /**
     * Performs the same check as isNotEmpty.
     */
    @JvmStatic
    fun isValidString(value: String?): Boolean = AppUtils.isNotEmpty(value)

    /**
     * Returns a Double rather than an Int. What happens with a zero divisor is left to
     * AppUtils.divideIntSafe.
     */
    @JvmStatic
    fun getIntDivision(a: Int, b: Int): Double = AppUtils.divideIntSafe(a, b)

    /** A price as it is used in a ratio: unchanged. */
    @JvmStatic
    fun passThrough(value: Double): Double = value
}
