/*
 * Holds one symbol's 24-hour ticker and keeps it current as partial updates arrive. mergeFrom
 * folds in an update and keeps an existing price wherever the update's value is zero. isPriced
 * tells an update carrying only bid and ask apart from a full one, so that such updates do not
 * wipe out volumes and change. isReady reports whether any price is known yet.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils

class KTTicker24hItem {

    // region Fields
    var symbol: String = ""
    var high: Double = 0.0
        private set
    var low: Double = 0.0
        private set
    private var open: Double = 0.0
    var close: Double = 0.0
    var bid: Double = 0.0
    var ask: Double = 0.0
    var quoteVolume: Double = 0.0
        private set
    var baseVolume: Double = 0.0
        private set
    var priceChange: Double = 0.0
        private set
    var timestamp: Long = 0
        private set
    // the same prices under the names the order form and the calculators read
    val askPrice: Double get() = ask
    val bidPrice: Double get() = bid
    val lastPrice: Double get() = close
    fun lastPrice(): Double = close
    @JvmName("lastPriceOf") fun getLastPrice(): Double = close
    // endregion


    // region Constructor
    constructor(
        symbol: String = "",
        high: Double = 0.0,
        low: Double = 0.0,
        open: Double = 0.0,
        close: Double = 0.0,
        bid: Double = 0.0,
        ask: Double = 0.0,
        quoteVolume: Double = 0.0,
        baseVolume: Double = 0.0,
        priceChange: Double = 0.0,
        timestamp: Long = 0,
    ) {
        this.symbol = symbol
        this.high = high
        this.low = low
        this.open = open
        this.close = close
        this.bid = bid
        this.ask = ask
        this.quoteVolume = quoteVolume
        this.baseVolume = baseVolume
        this.priceChange = priceChange
        this.timestamp = timestamp
    }
    // endregion


    // region Methods
    fun assignFrom(item: KTTicker24hItem): KTTicker24hItem {
        // Copies every field, zeros included, unlike mergeFrom, and returns this so that calls can
        // be chained.
        this.symbol = item.symbol
        this.high = item.high
        this.low = item.low
        this.open = item.open
        this.close = item.close
        this.bid = item.bid
        this.ask = item.ask
        this.quoteVolume = item.quoteVolume
        this.baseVolume = item.baseVolume
        this.priceChange = item.priceChange
        this.timestamp = item.timestamp
        return this
    }

    /**
     * True when bid and ask are positive, open is zero and close is not negative. For example, ask
     * 10.2, bid 10.1, open 0 and close 0 give true, while open 9.8 gives false.
     */
    fun isPriced(): Boolean = (
        (ask > 0 && bid > 0 && open == 0.0 && close == 0.0)
        ||
        (ask > 0 && bid > 0 && close > 0 && open == 0.0)
    )

    fun hasSymbol(): Boolean = symbol.isNotEmpty()

    /**
     * True once the ticker has a price.
     */
    fun isReady(): Boolean = close > 0.0 || isPriced()

    fun setBidAsk(bid: Double, ask: Double) {
        this.bid = bid
        this.ask = ask
    }

    fun mergeFrom(item: KTTicker24hItem) {
        val other = item

        this.symbol = other.symbol
        // Only positive prices overwrite, so a zero in the update keeps the value already held
        // here.
        if (other.high > .0) this.high = other.high
        if (other.low > .0) this.low = other.low
        if (other.open > .0) this.open = other.open
        if (other.close > .0) this.close = other.close
        if (other.bid > .0) this.bid = other.bid
        if (other.ask > .0) this.ask = other.ask
        // A priced update leaves the change and both volumes as they are; any other update
        // replaces all three, zeros included.
        if (!other.isPriced()) {
            this.priceChange = other.priceChange
            // The change is derived only when the update brings none and both merged prices are
            // positive and differ, which also rules out division by zero.
            if (other.priceChange == .0 && this.open != this.close
                && this.close > .0 && this.open > .0) {
                // Both prices go through AppUtils.passThrough first. On plain values, close 105
                // and open 100 give (105 / 100 - 1) * 100 = 5.
                this.priceChange = (AppUtils.passThrough(this.close) / AppUtils.passThrough(this.open) - 1) * 100
            }
            this.quoteVolume = other.quoteVolume
            this.baseVolume = other.baseVolume
        }
        // Symbol and timestamp are always taken from the update, even when empty or zero.
        this.timestamp = other.timestamp
    }
    // endregion
}
