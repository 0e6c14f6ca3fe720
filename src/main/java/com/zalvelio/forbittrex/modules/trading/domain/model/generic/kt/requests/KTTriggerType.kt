/*
 * Wraps a price source type with two display labels that are read from the app's string resources
 * through the application context when the object is built.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.R
import app.util.TradingConstants.PriceSourceType
import com.zalvelio.forbittrex.modules.main.presentation.Application

class KTTriggerType(val type: PriceSourceType) {
    /**
     * Both labels are resolved at construction, so a language change afterwards shows only in
     * instances created after it.
     */
    private var label: String = titleFor(type)
    private var reducedLabel: String = reducedTitleFor(type)

    fun getLabel(): String {
        return label
    }

    fun getReducedLabel(): String {
        return reducedLabel
    }

    fun titleFor(item: PriceSourceType) : String {
        // A when expression with no else branch must cover every PriceSourceType case, so a new
        // case will not compile until it is mapped here.
        return when(item) {
            PriceSourceType.LAST -> Application.getContext().getString(R.string.trigger_type_last_title)
            PriceSourceType.INDEX -> Application.getContext().getString(R.string.trigger_type_index_title)
            PriceSourceType.MARK -> Application.getContext().getString(R.string.trigger_type_mark_title)
        }
    }

    fun reducedTitleFor(item: PriceSourceType) : String {
        return when(item) {
            PriceSourceType.LAST -> Application.getContext().getString(R.string.trigger_type_last_title)
            PriceSourceType.INDEX -> Application.getContext().getString(R.string.trigger_type_index_title)
            PriceSourceType.MARK -> Application.getContext().getString(R.string.trigger_type_mark_title)
        }
    }

    /**
     * The val type property already produces a JVM getType accessor, so this explicit getter is
     * given the JVM name typeOf to avoid a signature clash.
     */
    @JvmName("typeOf") fun getType(): PriceSourceType {
        return type
    }
}
