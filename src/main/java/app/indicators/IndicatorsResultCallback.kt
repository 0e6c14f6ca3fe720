/*
 * One method that receives the indicator values, one entry per candle, or null.
 */
package app.indicators

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlineItem

/** Receives the values of an indicator computed over the chart's candles, or null when it failed. */
interface IndicatorsResultCallback {
    fun onResult(items: ArrayList<KTKlineItem?>?)
}
