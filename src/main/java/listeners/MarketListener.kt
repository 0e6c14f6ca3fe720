/*
 * Each parsed stream message reaches the implementer through the one method for its type. Every
 * method is abstract, so a listener must handle all eight, including onConnectionChanged for the
 * socket going up or down.
 */
package listeners

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlineItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradeValueItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem

/**
 * Market stream events of WebSocketRepository, one item per message: the market's own ticker, the
 * tickers of its fiat conversion symbols, mark info, one-minute klines, single trades and the book.
 */
interface MarketListener {
    fun onSymbolTicker(ticker: KTTicker24hItem)
    /**
     * The two conversion tickers arrive through separate methods, so an implementer knows which
     * one an update belongs to.
     */
    fun onPrimaryTicker(ticker: KTTicker24hItem)
    fun onSecondaryTicker(ticker: KTTicker24hItem)
    fun onMarkInfo(markInfo: KTMarkInfoItem)
    fun onKline(klineItem: KTKlineItem)
    fun onLastTrade(lastTrade: KTLastTradeValueItem)
    fun onOrderBook(orderBook: KTOrderBookItem)
    fun onConnectionChanged(connected: Boolean)
}
