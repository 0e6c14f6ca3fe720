/*
 * Callbacks by which a listener is told of each change to the selected market's data, one method
 * per kind of data, each handed the new item. Only onKlineItemsChanged and onTradesChanged have
 * default empty bodies; every other method must be implemented. The candle and trade lists come as
 * CopyOnWriteArrayList, whose iterators walk a snapshot, so a listener can loop over them while
 * the sender keeps adding to the list.
 */
package app.trading.listeners

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlineItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlinesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalancesItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Market data of the selected market as MarketDataManager keeps it: the ticker, the tickers of the
 * quote and base conversion symbols, mark and market info, the book (loaded, then streamed), last
 * trades, candles, the market's balances and the open orders drawn on the chart.
 */
interface MarketListener {
    fun onConnectionChanged(isConnected: Boolean)
    fun onErrorChanged(error: GenericError)
    fun onMarketInfoChanged(item: KTMarketInfoItem)
    fun onMarkInfoChanged(item: KTMarkInfoItem)
    fun onOrderBookChanged(item: KTOrderBookItem)
    fun onLastTradesChanged(item: KTLastTradesList)
    fun onOrderBookUpdated(item: KTOrderBookItem)
    fun onTicker24hChanged(item: KTTicker24hItem)
    fun onTicker24hPreviousChanged(item: KTTicker24hItem)
    fun onTicker24hLastChanged(item: KTTicker24hItem)
    /**
     * An implementer that doesn't override this simply drops these candle lists.
     */
    fun onKlineItemsChanged(items: CopyOnWriteArrayList<KTKlineItem>) {}
    fun onKlinesChanged(item: KTKlinesList)
    fun onMarketBalancesChanged(item: KTMarketBalancesItem)
    /**
     * Like onKlineItemsChanged, a no-op unless overridden.
     */
    fun onTradesChanged(items: CopyOnWriteArrayList<KTOrderDetailItem>) {}
}
