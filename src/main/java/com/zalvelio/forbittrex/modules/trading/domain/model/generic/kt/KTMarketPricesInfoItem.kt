/*
 * Keeps three tickers for one market (its own, its quote currency against fiat, and the exchange's
 * fiat rate) and derives prices from their close values, taking the reciprocal wherever the
 * exchange item marks a pair as inverted. Input arrives through the update methods, which ignore
 * unready items, merge the rest and then re-run updateInitialized.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTMarketPricesInfoItem(private val infoItem: ExchangeInfoItem = ExchangeInfoItem(),
                             var ticker24hItem: KTTicker24hItem = KTTicker24hItem(),
                             var quoteFiatTicker: KTTicker24hItem = KTTicker24hItem(),
                             var exchangeFiatTicker: KTTicker24hItem = KTTicker24hItem()) {

    /**
     * Once true it never returns to false. justInitialized is true only after the
     * updateInitialized call that set it: the first fully ready call sets both flags, and the next
     * call clears justInitialized.
     */
    var initialized = false
        private set
    var justInitialized = false
        private set

    init {

        // Quote currency price is already known: the quote fiat ticker is fixed to 1
        if (infoItem.isQuoteCurrencyKnown) {
            quoteFiatTicker.symbol = infoItem.quoteCurrency
            quoteFiatTicker.close = 1.0
            quoteFiatTicker.ask = 1.0
            quoteFiatTicker.bid = 1.0
        }
    }

    val exchangeFiatPrice: Double
        get() = if (infoItem.isFiatExchangeSymbolInverted) {
            AppUtils.divideSafe(1.0, exchangeFiatTicker.close)
        } else {
            exchangeFiatTicker.close
        }

    val tickerPrice: Double
        get() = ticker24hItem.close

    val quoteFiatPrice: Double
        get() {
            // A known quote currency prices at 1.0 whatever the ticker holds, and this is checked
            // before inversion.
            if (infoItem.isQuoteCurrencyKnown) {
                return 1.0
            } else if (infoItem.isFiatQuoteSymbolInverted) {
                return AppUtils.divideSafe(1.0, quoteFiatTicker.close)
            }
            return quoteFiatTicker.close
        }

    /** The quote currency's value in US dollars. */
    val usdRate: Double
        get() = quoteFiatPrice

    val isExchangeFiatReady: Boolean
        get() = exchangeFiatTicker.isReady() || "".isEmpty()

    val isTickerReady: Boolean
        get() = ticker24hItem.isReady()

    /**
     * A known quote currency counts as ready even before any quote fiat ticker has arrived.
     */
    val isQuoteFiatReady: Boolean
        get() = quoteFiatTicker.isReady() || (infoItem.isQuoteCurrencyKnown)


    fun updateExchangeFiatTicker(item: KTTicker24hItem) {
        if (item.isReady()) {
            exchangeFiatTicker.mergeFrom(item)
            updateInitialized()
        }
    }

    fun updateInitialized() {

        if (initialized) {
            justInitialized = false
            return
        }

        if (isTickerReady && isQuoteFiatReady && isExchangeFiatReady) {
            initialized = true
            justInitialized = true
        }
    }

    fun updateQuoteFiatTicker(item: KTTicker24hItem) {
        if (item.isReady()) {
            quoteFiatTicker.mergeFrom(item)
            updateInitialized()
        }
    }

    fun updateFromOrderBook(item: KTOrderBookItem) {
        // bestAskPrice and bestBidPrice return 0.0 for an empty side, so both sides must be
        // filled. Only ask and bid are written, so tickerPrice, which reads close, keeps its
        // value.
        if (item.bestAskPrice > 0 && item.bestBidPrice > 0) {
            ticker24hItem.ask = item.bestAskPrice
            ticker24hItem.bid = item.bestBidPrice

            updateInitialized()
        }
    }

    fun updateTicker(item: KTTicker24hItem) {
        if (item.isReady()) {
            ticker24hItem.mergeFrom(item)
            updateInitialized()
        }
    }
}
