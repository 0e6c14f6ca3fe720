/*
 * Loads a futures market's candles through TradingRepository on an IO coroutine, turns them into
 * ChartHistoryTickerItem and keeps the latest list for each interval, which getHistory then
 * serves. The three chart panes' indicator choices are stored in AppSettings under one key per
 * pane, and addIndicator, removeIndicator and toggleIndicator keep one code per pane.
 * computeIndicator builds a ta4j bar series from a candle list, runs the chosen indicator and
 * stores the values by code for getChartsIndicators. Both maps are plain HashMaps: fetchCandles
 * writes history on the main thread, and the other methods use them on whatever thread calls them.
 */
package app.charts

import android.content.Context
import app.indicators.IndicatorsResultCallback
import app.settings.AppSettings
import com.zalvelio.forbittrex.modules.charts.domain.model.NewChartIndicatorItem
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
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlineItem
import org.ta4j.core.BarSeries
import org.ta4j.core.BaseBarSeries
import org.ta4j.core.Indicator
import org.ta4j.core.indicators.CCIIndicator
import org.ta4j.core.indicators.EMAIndicator
import org.ta4j.core.indicators.MACDIndicator
import org.ta4j.core.indicators.ROCIndicator
import org.ta4j.core.indicators.RSIIndicator
import org.ta4j.core.indicators.SMAIndicator
import org.ta4j.core.indicators.WMAIndicator
import org.ta4j.core.indicators.WilliamsRIndicator
import org.ta4j.core.indicators.ATRIndicator
import org.ta4j.core.indicators.helpers.ClosePriceIndicator
import org.ta4j.core.indicators.volume.OnBalanceVolumeIndicator
import org.ta4j.core.num.Num
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date

class CandlesRepository(private val observeScheduler: Scheduler, private val subscribeScheduler: Scheduler, private val context: Context?) {

    /**
     * Built on first use, so constructing this class creates no exchange client.
     */
    private val tradingRepository by lazy { TradingRepository(BitmexExchangeApi()) }

    /**
     * The last candles of a futures market (interval "1H" and the like, count in limit), oldest
     * first, as the positions' sparklines draw them; null and an error when they can't be had.
     */
    fun fetchCandles(tradingMarket: String?, symbol: String?, interval: String?, resolution: String?, limit: String?, callback: CandlesCallback) {
        // Only futures markets are looked up; an unknown symbol fails at once, synchronously,
        // before any coroutine starts.
        val info = ExchangeInfoCache.getInfoBySymbol(symbol, "FUTURES")
        if (info == null) {
            callback.onCandlesResult(null, GenericError())
            return
        }
        // Matches the interval text against each enum value's toString, ignoring case, so "1h" and
        // "1H" pick the same value; anything unmatched, null included, falls back to H1.
        val candleInterval = TradingConstants.CandleInterval.values().firstOrNull { it.toString().equals(interval, true) }
            ?: TradingConstants.CandleInterval.H1
        // A missing or non-numeric limit asks for 24 candles: "abc" gives 24, "50" gives 50.
        val request = KTKlinesRequest(info, candleInterval, limit?.toIntOrNull() ?: 24)
        // The request runs on the IO dispatcher, and only the final step moves to Main.
        CoroutineScope(Dispatchers.IO).launch {
            val response = tradingRepository.getKlines(request)
            // Anything but a successful response that carries a KTKlinesList gives null, which the
            // callback reports with a GenericError; an empty list counts as success.
            val candles = (response as? Resource.Success)?.value as? KTKlinesList
            val items = candles?.items?.mapTo(ArrayList()) { kline ->
                ChartHistoryTickerItem().apply {
                    // The kline timestamp is taken as epoch milliseconds, which is what Date
                    // expects.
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
                // The key is the interval text as given, uppercased, not the resolved enum, so an
                // unknown interval that fell back to H1 is stored under its own text.
                if (items != null && interval != null) history[interval.uppercase()] = items
                callback.onCandlesResult(items, if (items == null) GenericError() else null)
            }
        }
    }

    /** The candles last loaded for the interval ("1H" and the like), oldest first; empty before any. */
    fun getHistory(interval: String?): ArrayList<ChartHistoryTickerItem> = history[interval?.uppercase()] ?: ArrayList()

    /** Whether the exchange serves candles of the interval, which the full-screen chart needs. */
    fun supportsAdvancedChart(interval: String?): Boolean = TradingConstants.CandleInterval.fromValue(interval) != null

    /**
     * Uppercased interval text mapped to the last loaded candles; each successful fetch replaces
     * the whole list.
     */
    private val history = HashMap<String, ArrayList<ChartHistoryTickerItem>>()
    /**
     * Set by initCharts; releaseCharts clears only indicatorValues, so isReady stays true
     * afterwards.
     */
    private var chartsReady = false
    // The values last computed for each indicator code, as the chart draws them.
    private val indicatorValues = HashMap<String, ArrayList<KTKlineItem?>>()

    /**
     * The indicators the chart shows: over the candles (left), in the volume pane (middle) and in
     * the lower pane (right), each a code of TradingConstants.IndicatorNames, "" for none.
     */
    fun getLeftIndicator(): String = AppSettings.getInstance().getChartIndicator("main", "MA")
    /**
     * Each pane reads and writes its own settings key: main for the left pane, sub1 for the
     * middle, sub2 for the right.
     */
    fun getMiddleIndicator(): String = AppSettings.getInstance().getChartIndicator("sub1", "VOL")
    fun getRightIndicator(): String = AppSettings.getInstance().getChartIndicator("sub2", "MACD")
    fun setLeftIndicator(code: String) = AppSettings.getInstance().setChartIndicator("main", code)
    fun setMiddleIndicator(code: String) = AppSettings.getInstance().setChartIndicator("sub1", code)
    fun setRightIndicator(code: String) = AppSettings.getInstance().setChartIndicator("sub2", code)

    fun initCharts() {
        chartsReady = true
    }

    fun releaseCharts() {
        indicatorValues.clear()
    }

    fun isReady(): Boolean = chartsReady

    /** Whether the chart shows any indicator. */
    fun areIndicatorsEnabled(): Boolean = getLeftIndicator().isNotEmpty() || getMiddleIndicator().isNotEmpty() || getRightIndicator().isNotEmpty()

    /** Whether indicator values have been computed for the chart. */
    fun hasIndicators(): Boolean = indicatorValues.isNotEmpty()

    /** Shows the indicator in the pane of its kind. */
    fun addIndicator(code: String) {
        // A pane holds one code, so adding replaces whatever the pane showed: with MACD on the
        // right, adding a code from neither list puts that code on the right and MACD is no longer
        // shown.
        when (code) {
            in TradingConstants.IndicatorNames.movingAverageNames -> setLeftIndicator(code)
            in TradingConstants.IndicatorNames.volumeNames -> setMiddleIndicator(code)
            else -> setRightIndicator(code)
        }
    }

    fun removeIndicator(code: String) {
        // Every pane is checked and each match is cleared, so a code saved in more than one pane
        // disappears from all of them.
        if (getLeftIndicator() == code) setLeftIndicator("")
        if (getMiddleIndicator() == code) setMiddleIndicator("")
        if (getRightIndicator() == code) setRightIndicator("")
    }

    fun toggleIndicator(code: String) {
        // A code shown in any pane is removed; otherwise it is added to the pane its kind selects.
        if (code == getLeftIndicator() || code == getMiddleIndicator() || code == getRightIndicator()) removeIndicator(code) else addIndicator(code)
    }

    fun saveIndicator(item: NewChartIndicatorItem) {
        // Only the item's code is used.
        addIndicator(item.code)
    }

    /**
     * Empty until computeIndicator succeeds for the code, and empty again after releaseCharts.
     */
    fun getChartsIndicators(code: String): ArrayList<KTKlineItem?> = indicatorValues[code] ?: ArrayList()

    /**
     * Computes the indicator over the candles, one value a candle (in close; MACD's signal in
     * open), and hands them to the callback; null for a code it doesn't compute.
     */
    fun computeIndicator(code: String?, candles: ArrayList<ChartHistoryTickerItem>?, isMain: Boolean, callback: IndicatorsResultCallback) {
        // ta4j rejects a bar whose end time is not after the previous bar's, so the candles must
        // be oldest first with distinct times; a null list leaves the series empty.
        val series: BarSeries = BaseBarSeries()
        candles?.forEach {
            series.addBar(ZonedDateTime.ofInstant(it.time.toInstant(), ZoneId.systemDefault()), it.open, it.high, it.low, it.close, it.volume)
        }
        val close = ClosePriceIndicator(series)
        // Periods are fixed here: 7 for MA, EMA and WMA, 14 for RSI, ATR and WR, 20 for CCI, 12
        // for ROC, and 12 and 26 for MACD. CCI, ATR, WR and OBV read whole bars rather than only
        // closes.
        val indicator: Indicator<Num>? = when (code) {
            "MA" -> SMAIndicator(close, 7)
            "EMA" -> EMAIndicator(close, 7)
            "WMA" -> WMAIndicator(close, 7)
            "RSI" -> RSIIndicator(close, 14)
            "MACD" -> MACDIndicator(close, 12, 26)
            "CCI" -> CCIIndicator(series, 20)
            "ROC" -> ROCIndicator(close, 12)
            "ATR" -> ATRIndicator(series, 14)
            "WR" -> WilliamsRIndicator(series, 14)
            "OBV" -> OnBalanceVolumeIndicator(series)
            else -> null
        }
        // Any code not listed, null included, reports null and stores nothing, so values already
        // kept for other codes stay.
        if (indicator == null || code == null) {
            callback.onResult(null)
            return
        }
        // The MACD signal line is a 9-period EMA of the MACD values themselves.
        val signal = if (code == "MACD") EMAIndicator(indicator, 9) else null
        val items = ArrayList<KTKlineItem?>()
        // With a null candle list the bar count is 0, so the loop never reaches candles!!.
        for (i in 0 until series.barCount) {
            val value = indicator.getValue(i).doubleValue()
            // For MACD each entry is (MACD, signal); every other indicator repeats its value in
            // open, so open equals close.
            items.add(KTKlineItem(index = i, close = value, open = signal?.getValue(i)?.doubleValue() ?: value,
                timestamp = candles!![i].time.time))
        }
        // Stored before the callback runs, so the callback can already read the values through
        // getChartsIndicators.
        indicatorValues[code] = items
        callback.onResult(items)
    }
}
