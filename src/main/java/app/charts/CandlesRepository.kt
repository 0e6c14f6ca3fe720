package app.charts

import android.content.Context
import app.util.ExchangeInfoCache
import app.util.TradingConstants
import chart.CandlesCallback
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.network.domain.BitmexExchangeApi
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlinesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTKlinesRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Scheduler
import java.util.Date

class CandlesRepository(private val observeScheduler: Scheduler, private val subscribeScheduler: Scheduler, private val context: Context?) {

    private val tradingRepository by lazy { TradingRepository(BitmexExchangeApi()) }

    /**
     * The last candles of a futures market (interval "1H" and the like, count in limit), oldest
     * first, as the positions' sparklines draw them; null and an error when they can't be had.
     */
    fun fetchCandles(tradingMarket: String?, symbol: String?, interval: String?, resolution: String?, limit: String?, callback: CandlesCallback) {
        val info = ExchangeInfoCache.getInfoBySymbol(symbol, "FUTURES")
        if (info == null) {
            callback.onCandlesResult(null, GenericError())
            return
        }
        val candleInterval = TradingConstants.CandleInterval.values().firstOrNull { it.toString().equals(interval, true) }
            ?: TradingConstants.CandleInterval.H1
        val request = KTKlinesRequest(info, candleInterval, limit?.toIntOrNull() ?: 24)
        CoroutineScope(Dispatchers.IO).launch {
            val response = tradingRepository.getKlines(request)
            val candles = (response as? Resource.Success)?.value as? KTKlinesList
            val items = candles?.items?.mapTo(ArrayList()) { kline ->
                ChartHistoryTickerItem().apply {
                    setTime(Date(kline.timestamp))
                    setOpen(kline.open)
                    setHigh(kline.high)
                    setLow(kline.low)
                    setClose(kline.close)
                    setVolume(kline.volume)
                    setBv(kline.bv)
                }
            }
            withContext(Dispatchers.Main) {
                callback.onCandlesResult(items, if (items == null) GenericError() else null)
            }
        }
    }
}
