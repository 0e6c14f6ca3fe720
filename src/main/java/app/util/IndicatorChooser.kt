/*
 * Gates saving of a chart indicator's settings by matching the item's concrete type and
 * range-checking each of its fields; a null item matches no branch and lands in else, so it is
 * rejected.
 */
package app.util

import com.zalvelio.forbittrex.modules.charts.domain.model.*

/**
 * Whether the settings of a chart indicator may be saved: every period between 1 and 999, MACD's
 * fast below its slow, SAR's steps above 0 up to 999, EMV's divisor above 1000 up to 1,000,000,000.
 * OBV has no settings; any other type fails.
 */
object IndicatorChooser {

    // Inclusive at both ends: 1 and 999 pass, 0 and 1000 fail.
    private fun period(value: Int) = value in 1..999

    // All checks in a branch are joined with &&, so one bad field rejects the item. SAR compares
    // doubles, so 0.0 fails and 999.0 passes, and no rule ties step to maxStep. MACD needs fast
    // strictly below slow: 12 and 26 pass, 26 and 26 fail. EMV's lower bound is exclusive: a
    // divisor of 1000 fails and 1001 passes.
    fun isValid(item: NewChartIndicatorItem?): Boolean = when (item) {
        is MAIndicatorItem -> period(item.length)
        is EMAIndicatorItem -> period(item.length)
        is WMAIndicatorItem -> period(item.length)
        is BOLLIndicatorItem -> period(item.bandPeriod) && period(item.bandWidth)
        is SARIndicatorItem -> item.step > 0.0 && item.step <= 999.0 && item.maxStep > 0.0 && item.maxStep <= 999.0
        is VWAPIndicatorItem -> period(item.period)
        is MACDIndicatorItem -> period(item.fastPeriod) && period(item.slowPeriod) && period(item.signalPeriod) && item.fastPeriod < item.slowPeriod
        is KDJIndicatorItem -> period(item.calcPeriod) && period(item.kSmoothing) && period(item.dSmoothing)
        is RSIIndicatorItem -> period(item.length)
        is StochRSIIndicatorItem -> period(item.rsiLength) && period(item.stochLength) && period(item.kSmoothing) && period(item.dSmoothing)
        is TRIXIndicatorItem -> period(item.trixPeriod) && period(item.signalPeriod)
        is OBVIndicatorItem -> true
        is WRIndicatorItem -> period(item.period)
        is CCIIndicatorItem -> period(item.period)
        is ROCIndicatorItem -> period(item.period)
        is ATRIndicatorItem -> period(item.period)
        is DMIIndicatorItem -> period(item.period) && period(item.adxPeriod)
        is PSYIndicatorItem -> period(item.period)
        is MTMIndicatorItem -> period(item.period)
        is EMVIndicatorItem -> period(item.period) && item.volumeDivisor > 1000 && item.volumeDivisor <= 1000000000
        else -> false
    }
}
