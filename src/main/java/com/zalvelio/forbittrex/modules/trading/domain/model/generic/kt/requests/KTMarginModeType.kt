/*
 * Pairs a margin type with a localized label that is resolved through the application context at
 * construction. getModeIndex and fromIndex use 0 for ISOLATED and 1 for CROSS, which matches the
 * order of allLabels.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import app.util.TradingConstants.MarginType
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.Application

class KTMarginModeType(val type: MarginType) {
    var label: String
        private set

    init {
        label = labelOf(type)
    }

    fun getModeIndex(): Int {
        return if (type == MarginType.ISOLATED) 0 else 1
    }

    companion object {
        fun fromIndex(index: Int): KTMarginModeType {
            // Only 0 selects ISOLATED, and any other value, such as 1 or -3, gives CROSS, whose
            // getModeIndex is 1.
            return if (index == 0) KTMarginModeType(MarginType.ISOLATED) else KTMarginModeType(MarginType.CROSS)
        }

        fun labelOf(item: MarginType): String {
            val context = Application.getAppContext()
            return when (item) {
                MarginType.ISOLATED -> context.getString(R.string.isolated)
                MarginType.CROSS -> context.getString(R.string.cross)
            }
        }

        fun allLabels(): ArrayList<String> {
            val list = ArrayList<String>()
            list.add(labelOf(MarginType.ISOLATED))
            list.add(labelOf(MarginType.CROSS))
            return list
        }
    }
}
