/*
 * Holds leverage values as strings and turns them into numbers through AppUtils.parseDoubleSafe;
 * the long and short values can be asked for, but this class never sets them, so they remain empty
 * strings.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils

class KTLeverageItem {

    val numDecimals: Int
        get() = 0

    var leverage = "1"

    private val longLeverage = ""
    private val shortLeverage = ""

    val minLeverage = "1"

    var maxLeverage = "1"

    fun getLeverageFor(isLong: Boolean = false, isShort: Boolean = false): String {
        return when {
            // isLong is checked first, so when both flags are true the long value is returned.
            isLong -> this.longLeverage
            isShort -> this.shortLeverage
            else -> this.leverage
        }
    }

    fun getLeverageNumber(isLong: Boolean = false, isShort: Boolean = false): Double {
        return AppUtils.parseDoubleSafe(this.getLeverageFor(isLong, isShort))
    }

    val minLeverageNumber: Double
        get() = AppUtils.parseDoubleSafe(minLeverage)

    val maxLeverageNumber: Double
        get() = AppUtils.parseDoubleSafe(maxLeverage)
}
