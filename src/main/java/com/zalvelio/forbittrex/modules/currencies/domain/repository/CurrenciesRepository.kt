/*
 * Converts between currencies through their USD prices, using a fixed name table, a fiat rate in
 * units per USD and PriceCache's futures prices. usdPrice is the shared step: getRate divides two
 * USD prices and getFiatPrice multiplies one by fiatRate. A single instance, created eagerly,
 * serves every caller, and the Context arguments are ignored.
 */
package com.zalvelio.forbittrex.modules.currencies.domain.repository

import android.content.Context
import app.settings.AppSettings
import app.util.AppUtils
import app.util.PriceCache
import app.util.TradingConstants
import rx.Observable
import java.util.TreeMap

/**
 * Names of the currencies and the rate of the user's fiat currency against USD, the currency the
 * exchange prices in.
 */
class CurrenciesRepository private constructor() {

    /**
     * Keys are upper case, which is why lookups uppercase the code first: "eth" finds "Ethereum",
     * while an unknown "ada" comes back as "ada" and null comes back as "".
     */
    private val names = hashMapOf("XBT" to "Bitcoin", "ETH" to "Ethereum", "USDT" to "Tether", "USD" to "US Dollar")
    /**
     * At 1.0 a fiat price equals its USD price, and usdPrice("") is 1.
     */
    private var fiatRate = 1.0

    companion object {
        /**
         * Created when the companion loads; all three getInstance variants return this same
         * object.
         */
        private val instance = CurrenciesRepository()

        @JvmStatic
        fun getInstance(): CurrenciesRepository = instance

        @JvmStatic
        fun getInstance(context: Context?): CurrenciesRepository = instance

        @JvmStatic
        fun getInstanceWithContext(context: Context?): CurrenciesRepository = instance
    }

    /**
     * The currency's name, or its code when the name is not known.
     */
    fun getCurrencyName(code: String?): String = names[code?.uppercase()] ?: code.orEmpty()

    /**
     * Units of the user's fiat currency per USD.
     */
    fun getCurrencyRate(): Double = fiatRate

    /**
     * Gives the same result as getCurrencyName.
     */
    fun getCurrencyLongName(code: String?): String = getCurrencyName(code)

    /**
     * The known currencies by code, with their names.
     */
    fun loadCurrencies(): Observable<TreeMap<String, String>> = Observable.fromCallable { TreeMap(names) }

    /**
     * Units of the user's fiat currency per USD.
     */
    fun getUsdRate(): Double = fiatRate

    /**
     * Units of the given fiat currency per USD: the user's rate for the user's currency, 1 for the
     * dollar and the dollar-like coins.
     */
    fun getUsdRateFor(currency: String?): Double =
        if (currency.equals(AppSettings.getInstance().currency, ignoreCase = true)) fiatRate else 1.0

    /**
     * Units of to per unit of from, from the USD prices of both ("" is the user's fiat currency).
     */
    fun getRate(from: String?, to: String?): Double = AppUtils.divideSafe(usdPrice(from), usdPrice(to))

    /**
     * The price of one unit of the currency in the user's fiat currency.
     */
    fun getFiatPrice(currency: String?, tradingMarket: String?): Double = usdPrice(currency) * fiatRate

    /**
     * Example: fiatRate 0.9 gives usdPrice("") = 1 / 0.9 ≈ 1.11 USD per fiat unit. For a coin
     * priced at 50000 USD, getRate(coin, "") = 50000 / 1.11 = 45000, which matches
     * getFiatPrice(coin) = 50000 × 0.9.
     */
    private fun usdPrice(currency: String?): Double = when {
        // Tested first: isNullOrEmpty lets the later branches treat the currency as non-null.
        currency.isNullOrEmpty() -> AppUtils.divideSafe(1.0, fiatRate)
        // Codes in TradingConstants.currencies count as exactly 1 USD, with no price lookup.
        currency.uppercase() in TradingConstants.currencies -> 1.0
        else -> PriceCache.getUsdRate(currency.uppercase(), "FUTURES")
    }
}
