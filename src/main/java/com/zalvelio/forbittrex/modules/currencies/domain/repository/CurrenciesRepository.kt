package com.zalvelio.forbittrex.modules.currencies.domain.repository

import android.content.Context

/**
 * Names of the currencies and the rate of the user's fiat currency against USD, the currency the
 * exchange prices in.
 */
class CurrenciesRepository private constructor() {

    private val names = hashMapOf("XBT" to "Bitcoin", "ETH" to "Ethereum", "USDT" to "Tether", "USD" to "US Dollar")
    private var fiatRate = 1.0

    companion object {
        private val instance = CurrenciesRepository()

        @JvmStatic
        fun getInstance(): CurrenciesRepository = instance

        @JvmStatic
        fun getInstance(context: Context?): CurrenciesRepository = instance
    }

    /**
     * The currency's name, or its code when the name is not known.
     */
    fun getCurrencyName(code: String?): String = names[code?.uppercase()] ?: code.orEmpty()

    /**
     * Units of the user's fiat currency per USD.
     */
    fun getCurrencyRate(): Double = fiatRate
}
