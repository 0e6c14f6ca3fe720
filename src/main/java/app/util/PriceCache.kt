/*
 * Keeps in-memory price and quote maps keyed by symbol, one pair of maps per family of trading
 * modes, and turns coin amounts into a formatted value through them. Writers call setPrice or
 * setQuote with a mode string. EXCHANGE, MARGIN and MARGIN_ISO share the margin maps, FUT_COIN_M
 * uses the coin-margin maps and FUTURES the futures maps; any other mode is ignored on write and
 * reads back as 0.0. getUsdRate resolves a coin's rate from the stored prices, and formatUsdValue
 * combines that rate with the repository's currency rate and the amount. The maps live at file
 * level, so every caller in the process shares one set of values.
 */
package app.util

import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository

/**
 * These file-level maps are shared by all PriceCache calls, and the margin maps also serve
 * EXCHANGE mode.
 */
private val marginQuotes = HashMap<String, Double>()
private val marginPrices = HashMap<String, Double>()

private val futuresQuotes = HashMap<String, Double>()
private val futuresPrices= HashMap<String, Double>()

private val coinMarginQuotes = HashMap<String, Double>()
private val coinMarginPrices= HashMap<String, Double>()

abstract class PriceCache {
    companion object {
        /**
         * Returns a two-decimal string in the app's default locale; for example, if multiplyThree
         * yields 3.456, the result is "3.46". A coin with no stored rate gets 0.0 from getUsdRate,
         * which is then passed into multiplyThree.
         */
        fun formatUsdValue(coin: String, amount: Double, tradingMode: String): String {
            val usdRate = getUsdRate(coin, tradingMode)
            val value = AppUtils.multiplyThree(CurrenciesRepository.getInstance().getCurrencyRate(), amount, usdRate)
            return String.format(TradingConstants.DefaultLocale.defaultLocale, "%.2f", value)
        }

        /**
         * Lookup runs in this order. A coin in TradingConstants.currencies is worth 1.0.
         * Otherwise, a pair found by findInfo returns its stored price as is. Failing that, a pair
         * from getInfoForCoin is converted through the mode's base rate. With neither, the result
         * is 0.0.
         */
        fun getUsdRate(coin: String, tradingMode: String): Double {
            if (coin in TradingConstants.currencies) {
                return 1.0
            }
            val exchangeInfo  = ExchangeInfoCache.findInfo(coin, tradingMode)
            if (exchangeInfo != null) {
                val price = getPrice(exchangeInfo.symbol, tradingMode)
                return price
            }
            val exchangeInfoOld  = ExchangeInfoCache.getInfoForCoin(coin, tradingMode)
            if (exchangeInfoOld != null) {
                val price = getPrice(exchangeInfoOld.symbol, tradingMode)
                // The pair price is multiplied by the base pair price; for example, 0.002 times a
                // base price of 30000 gives 60.0. A price that was never set counts as 0.0.
                val baseRate = getBaseRate(tradingMode)
                return AppUtils.multiplyPrecise(price, baseRate)
            }
            return 0.0
        }

        fun getBaseRate(tradingMode: String): Double {
            // EXCHANGE and both margin modes use XBT_USDT from the margin prices, FUT_COIN_M uses
            // BTCUSDT, FUTURES uses XBTUSDT, and any other mode returns 0.0.
            when (tradingMode) {
                "MARGIN",
                "MARGIN_ISO",
                "EXCHANGE" -> {
                    return getXbtExchangePrice()
                }
                "FUT_COIN_M" -> {
                    return getBtcFuturesPrice()
                }
                "FUTURES" -> {
                    return getXbtFuturesPrice()
                }
            }
            return 0.0
        }

        fun getXbtExchangePrice(): Double {
            return getPrice("XBT_USDT", "EXCHANGE")
        }

        fun getXbtFuturesPrice(): Double {
            return getPrice("XBTUSDT", "FUTURES")
        }

        /**
         * This reads with mode FUTURES, so BTCUSDT is looked up in the futures map even when
         * reached from FUT_COIN_M.
         */
        fun getBtcFuturesPrice(): Double {
            return getPrice("BTCUSDT", "FUTURES")
        }

        /**
         * An unknown mode is dropped without error, and a repeated symbol overwrites the earlier
         * value.
         */
        fun setQuote(symbol: String, value: Double, tradingMode: String) {
            when (tradingMode) {
                "EXCHANGE" -> {
                    marginQuotes[symbol] = value
                }
                "MARGIN",
                "MARGIN_ISO" -> {
                    marginQuotes[symbol] = value
                }
                "FUT_COIN_M" -> {
                    coinMarginQuotes[symbol] = value
                }
                "FUTURES" -> {
                    futuresQuotes[symbol] = value
                }
            }
        }

        fun setPrice(symbol: String, value: Double, tradingMode: String) {
            when (tradingMode) {
                "EXCHANGE" -> {
                    marginPrices[symbol] = value
                }
                "MARGIN",
                "MARGIN_ISO" -> {
                    marginPrices[symbol] = value
                }
                "FUT_COIN_M" -> {
                    coinMarginPrices[symbol] = value
                }
                "FUTURES" -> {
                    futuresPrices[symbol] = value
                }
            }
        }

        /**
         * These getters return the live backing maps, so changes made through them also change
         * what getPrice and getQuote read.
         */
        fun getMarginQuotes(): HashMap<String, Double> {
            return marginQuotes
        }

        fun getMarginPrices(): HashMap<String, Double> {
            return marginPrices
        }

        fun getFuturesQuotes(): HashMap<String, Double> {
            return futuresQuotes
        }

        fun getCoinMarginQuotes(): HashMap<String, Double> {
            return coinMarginQuotes
        }

        fun getCoinMarginPrices(): HashMap<String, Double> {
            return coinMarginPrices
        }

        fun getFuturesPrices(): HashMap<String, Double> {
            return futuresPrices
        }

        /**
         * A missing symbol and an unknown mode both give 0.0, so callers cannot tell an unset
         * quote from a stored zero.
         */
        fun getQuote(symbol: String, tradingMode: String): Double {
            when (tradingMode) {
                "EXCHANGE" -> {
                    return marginQuotes[symbol] ?: 0.0
                }
                "MARGIN",
                "MARGIN_ISO" -> {
                    return marginQuotes[symbol] ?: 0.0
                }
                "FUT_COIN_M" -> {
                    return coinMarginQuotes[symbol] ?: 0.0
                }
                "FUTURES" -> {
                    return futuresQuotes[symbol] ?: 0.0
                }
            }
            return 0.0
        }

        /**
         * Routes by mode the same way as setPrice; a missing symbol or unknown mode gives 0.0.
         */
        fun getPrice(symbol: String, tradingMode: String): Double {
            when (tradingMode) {
                "EXCHANGE" -> {
                    return marginPrices[symbol] ?: 0.0
                }
                "MARGIN",
                "MARGIN_ISO" -> {
                    return marginPrices[symbol] ?: 0.0
                }
                "FUT_COIN_M" -> {
                    return coinMarginPrices[symbol] ?: 0.0
                }
                "FUTURES" -> {
                    return futuresPrices[symbol] ?: 0.0
                }
            }
            return 0.0
        }
    }
}
