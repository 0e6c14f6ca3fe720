/*
 * Keeps process-wide lookup tables of exchange info items, one per trading mode, keyed by market
 * symbol. Callers fill them through putInfo, and the lookup methods turn a coin into a symbol with
 * buildSymbol before reading the map for that mode. Known fiat codes resolve to the XBT/USDT entry
 * instead of their own pair. The maps live in the companion object, so every caller shares the
 * same state and sees only entries that have already been put.
 */
package app.util

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

abstract class ExchangeInfoCache {
    companion object {
        val exchangeMap = HashMap<String, ExchangeInfoItem>()
        val futuresMap = HashMap<String, ExchangeInfoItem>()

        private val spareInfoMap = HashMap<String, ExchangeInfoItem>()
        private val spareSymbolMap = HashMap<String, ExchangeInfoItem>()

        /**
         * The mode must match exactly; any other value, including lowercase, stores nothing.
         */
        public fun putInfo(symbol: String, infoItem: ExchangeInfoItem, tradingMode: String) {
            if (tradingMode == "EXCHANGE") {
                exchangeMap[symbol] = infoItem

            } else if (tradingMode == "FUTURES") {
                futuresMap[symbol] = infoItem
            }
        }

        public fun getInfoForCoin(coin: String, tradingMode: String): ExchangeInfoItem? {
            val symbol = buildSymbol(coin, "XBT", tradingMode)
            return getInfoBySymbol(symbol, tradingMode)
        }

        /**
         * Example: findInfo("eth", "FUTURES") reads futuresMap["ETHUSDT"], while a known fiat code
         * reads the default entry instead.
         */
        public fun findInfo(coin: String, tradingMode: String): ExchangeInfoItem? {
            return if (AppUtils.isKnownFiatCode(coin)) {
                getDefaultInfo(tradingMode)
            } else {
                getInfoByUsdtPair(coin, tradingMode)
            }
        }

        /**
         * A null symbol, or a mode other than the exact two names, yields null.
         */
        public fun getInfoBySymbol(symbol: String?, tradingMode: String): ExchangeInfoItem? {
            if (symbol != null) {
                if (tradingMode == "EXCHANGE") {
                    return exchangeMap.get(symbol)

                } else if (tradingMode == "FUTURES") {
                    return futuresMap.get(symbol)
                }
            }
            return null
        }

        public fun getDefaultInfo(tradingMode: String): ExchangeInfoItem? {
            val symbol =
                if (tradingMode.equals("EXCHANGE", ignoreCase = true)) "XBT_USDT" else "XBTUSDT"
            return getInfoBySymbol(symbol, tradingMode)
        }

        public fun getInfoByUsdtPair(coin: String, tradingMode: String): ExchangeInfoItem? {
            val symbol = buildUsdtSymbol(coin, tradingMode)
            return getInfoBySymbol(symbol, tradingMode)
        }

        fun buildUsdtSymbol(coin: String, tradingMode: String): String {
            val market = if (tradingMode.equals("EXCHANGE", ignoreCase = true))
                "USDT"
            else
                "USDT"
            return buildSymbol(coin, market, tradingMode)
        }

        /**
         * Exchange symbols join with an underscore and futures symbols without one, so ETH with
         * USDT gives ETH_USDT or ETHUSDT.
         */
        fun buildSymbol(coin: String, tradingMarket: String, tradingMode: String): String {
            return when {
                tradingMode.equals("EXCHANGE", ignoreCase = true) ->
                    "${coin.uppercase()}_$tradingMarket"
                tradingMode.equals("FUTURES", ignoreCase = true) ->
                    "${coin.uppercase()}$tradingMarket"
                else -> ""
            }
        }
    }
}
