/*
 * Binds an order type constant to two display strings built from the application context's string
 * resources. init computes label and reducedLabel once through labelOf and reducedLabelOf, which
 * cover every constant in exhaustive when expressions. The setters are private, so both strings
 * stay fixed for the object's life. getType and toOrderType both return the wrapped constant.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.Application
import app.util.TradingConstants.OrderType

class KTOrderType(val type: OrderType){

    var label: String = ""
        private set
    /**
     * Shorter variant of label. Its resource differs from label's only for TAKE_PROFIT_LIMIT and
     * TRAILING_STOP; every other constant uses the same string.
     */
    var reducedLabel: String = ""
        private set

    init {
        label = labelOf(type)
        reducedLabel = reducedLabelOf(type)
    }

    /**
     * The property type already compiles to a JVM getter named getType, so this function would
     * clash with it on the JVM without the rename; Java callers see it as typeOf().
     */
    @JvmName("typeOf") fun getType(): OrderType = type
    fun toOrderType(): OrderType = type

    /**
     * Resolves text at call time, so a later call after a locale change can differ from the label
     * cached in init.
     */
    fun labelOf( item : OrderType) : String {
        return when (item) {
            OrderType.LIMIT -> {
                Application.getContext().getString(R.string.order_type_limit_title)
            }
            OrderType.MARKET -> {
                Application.getContext().getString(R.string.order_type_market_title)
            }
            OrderType.STOP_LOSS -> {
                Application.getContext().getString(R.string.order_type_stop_loss_title)
            }
            OrderType.TAKE_PROFIT -> {
                Application.getContext().getString(R.string.order_type_take_profit_title)
            }
            OrderType.SETTLE_POSITION -> {
                Application.getContext().getString(R.string.order_type_settle_position_title)
            }
            OrderType.STOP_LOSS_LIMIT -> {
                Application.getContext().getString(R.string.order_type_stop_limit_title)
            }
            OrderType.TAKE_PROFIT_LIMIT -> {
                // Built by joining two resources with a single space, so take_profit and limit
                // become one phrase; reducedLabelOf uses one combined resource instead.
                Application.getContext().getString(R.string.take_profit) + " " + Application.getContext().getString(R.string.limit)
            }
            OrderType.CONDITIONAL_LIMIT -> {
                Application.getContext().getString(R.string.order_type_conditional_limit_title)
            }
            OrderType.CONDITIONAL_MARKET -> {
                Application.getContext().getString(R.string.order_type_conditional_market_title)
            }
            OrderType.TRAILING_STOP -> {
                Application.getContext().getString(R.string.trail_stop)
            }
            OrderType.OCO -> {
                // Kotlin's uppercase() uses invariant locale rules, so the OCO title is
                // upper-cased the same way whatever the device language.
                Application.getContext().getString(R.string.order_type_oco_title).uppercase()
            }
        }
    }

    fun reducedLabelOf( item : OrderType) : String {
        return when (item) {
            OrderType.LIMIT -> {
                Application.getContext().getString(R.string.order_type_limit_title)
            }
            OrderType.MARKET -> {
                Application.getContext().getString(R.string.order_type_market_title)
            }
            OrderType.STOP_LOSS -> {
                Application.getContext().getString(R.string.order_type_stop_loss_title)
            }
            OrderType.TAKE_PROFIT -> {
                Application.getContext().getString(R.string.order_type_take_profit_title)
            }
            OrderType.SETTLE_POSITION -> {
                Application.getContext().getString(R.string.order_type_settle_position_title)
            }
            OrderType.STOP_LOSS_LIMIT -> {
                Application.getContext().getString(R.string.order_type_stop_limit_title)
            }
            OrderType.TAKE_PROFIT_LIMIT -> {
                Application.getContext().getString(R.string.order_type_take_profit_limit_title)
            }
            OrderType.CONDITIONAL_LIMIT -> {
                Application.getContext().getString(R.string.order_type_conditional_limit_title)
            }
            OrderType.CONDITIONAL_MARKET -> {
                Application.getContext().getString(R.string.order_type_conditional_market_title)
            }
            OrderType.TRAILING_STOP -> {
                // Uses a different resource from the trail_stop string that labelOf returns for
                // the same constant.
                Application.getContext().getString(R.string.order_type_trailing_stop_title)
            }
            OrderType.OCO -> {
                Application.getContext().getString(R.string.order_type_oco_title).uppercase()
            }
        }
    }

}
