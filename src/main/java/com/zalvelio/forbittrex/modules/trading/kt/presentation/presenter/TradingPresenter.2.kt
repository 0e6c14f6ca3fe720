package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import base.BasePresenter2
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormViewModel
import app.util.AppUtils
import app.util.StringResolver
import app.util.TradingConstants.MarginAutoMode
import app.util.TradingConstants.OrderType
import app.util.TradingConstants.PriceSourceType

@HiltViewModel
class TradingPresenter : BasePresenter2<TradingView?>() {

    /**
     * Read by both builders. It must be assigned before either runs, or the first read throws
     * UninitializedPropertyAccessException. In buildConfirmationText that read sits above the try,
     * so the generic fallback text does not catch it.
     */
    private lateinit var mViewData: OrderFormViewModel

    private fun buildConfirmationText(orderRequest: KTOrderRequest): String {
        // First determine the correct currency
        var priceCurrency: String = mViewData.infoItem.quoteCurrency
        // Inverse instruments quote price in the base currency, so the price currency switches
        // from quote to base.
        if (mViewData.infoItem.isInverse) {
            priceCurrency = mViewData.infoItem.baseCurrency
        }
        // Any exception thrown while formatting is caught below. The user then gets only the
        // generic buy or sell text, never a half-built message.
        try {
            val price = orderRequest.price
            val stopPrice = orderRequest.stopPrice
            val activationPrice = orderRequest.activationPrice
            // This reads the same field as price. OCO passes price as both its first and last
            // price arguments.
            val limitPrice = orderRequest.price
            val limit = orderRequest.limit
            // For trailing stops, the trailing value fills the slot after the currency, ahead of
            // the activation price.
            val ocoStopPrice = orderRequest.trailingValue
            val total = orderRequest.total
            val amount = orderRequest.amount
            var currency = mViewData.infoItem.amountCurrency
            // Futures amounts are counted in contracts, so the amount unit becomes the localized
            // word in parentheses, e.g. "(Contracts)".
            if (AppUtils.isFuturesItem(mViewData.infoItem)) {
                currency = "(" + StringResolver.getString(R.string.contracts) + ")"
            }
            var strInstructions = ""
            // The buy and sell branches mirror each other and differ only in string resources. A
            // change to one side must be copied to the other.
            if (orderRequest.isBuy) {
                // Order types not listed here add no instruction text, so the result can consist
                // of the options block alone, or be empty.
                when (orderRequest.orderType.type) {
                    OrderType.LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.MARKET -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_market_confirmation_text,
                        amount,
                        currency,
                        ""
                    )

                    OrderType.STOP_LOSS -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_stop_loss_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.TAKE_PROFIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_take_profit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.STOP_LOSS_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_stop_loss_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        stopPrice
                    )

                    OrderType.TAKE_PROFIT_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_take_profit_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        stopPrice
                    )

                    OrderType.CONDITIONAL_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_conditional_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        stopPrice
                    )

                    OrderType.CONDITIONAL_MARKET -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_conditional_market_confirmation_text,
                        amount,
                        currency,
                        stopPrice
                    )

                    OrderType.TRAILING_STOP -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_trailing_stop_v2_confirmation_text_v2,
                        amount,
                        currency,
                        ocoStopPrice,
                        activationPrice
                    )

                    OrderType.OCO -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_oco_limit_confirmation_text, amount,
                        currency, limit, stopPrice, limitPrice
                    )

                    // SETTLE_POSITION formats with the OCO resource, passing price, priceCurrency
                    // and an empty string in its price slots.
                    OrderType.SETTLE_POSITION -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_oco_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    else -> {}
                }

                // ADD THE OPTIONS
                var options = ""
                // Lines are appended in a fixed order: order parameters, then time in force,
                // trigger source and margin side effect.
                for (parameter in orderRequest.parameters) {
                    // Option types are matched by their position in OrderOption
                    when (parameter.type.ordinal) {
                        // Resource labels may contain line breaks, so they are flattened to spaces
                        // to keep each option on a single "- " line.
                        0 -> options += "- " + StringResolver.getString(R.string.post_only_text)
                            .replace("\n", " ") + "\n"

                        2 -> options += "- " + StringResolver.getString(R.string.hidden_text)
                            .replace("\n", " ") + "\n"

                        3 -> options += "- " + StringResolver.getString(R.string.reduce_only_text)
                            .replace("\n", " ") + "\n"

                        4 -> options += "- " + StringResolver.getString(R.string.close)
                            .replace("\n", " ") + "\n"

                        5 -> options += "- " + StringResolver.getString(
                            R.string.close_on_trigger_text
                        ).replace("\n", " ") + "\n"

                        6 -> options += "- " + StringResolver.getString(
                            R.string.best_bid_offer_text
                        ).replace("\n", " ") + "\n"

                        else -> {}
                    }
                }

                // Time in force appears only when it is not hidden and is set. Its text is used as
                // is, without newline flattening.
                if (!orderRequest.hideTimeInForce) {
                    val timeInForce = orderRequest.timeInForce
                    if (timeInForce != null) {
                        val tif = timeInForce.text
                        options += "- $tif\n"
                    }
                }


                // Check for trigger settings
                val trigger = orderRequest.trigger
                // A trigger whose type is not LAST, INDEX or MARK adds no line.
                if (trigger != null) {
                    when (trigger.type) {
                        PriceSourceType.LAST -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_last_title
                        ).replace("\n", " ") + "\n"

                        PriceSourceType.INDEX -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_index_title
                        ).replace("\n", " ") + "\n"

                        PriceSourceType.MARK -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_mark_title
                        ).replace("\n", " ") + "\n"

                        else -> {}
                    }
                }

                val sideEffect = orderRequest.sideEffect
                // Only AUTO_BORROW and AUTO_REPAY are shown. Any other margin mode adds nothing.
                if (sideEffect != null) {
                    when (sideEffect.type) {
                        MarginAutoMode.AUTO_BORROW -> options += "- " + StringResolver.getString(R.string.auto_borrow)
                            .replace("\n", " ") + "\n"

                        MarginAutoMode.AUTO_REPAY -> options += "- " + StringResolver.getString(R.string.auto_repay)
                            .replace("\n", " ") + "\n"
                        else -> {}
                    }
                }


                // ADD THE OPTIONS TO THE ORDER INSTRUCTIONS
                if (!options.isEmpty()) {
                    options = "\n\n" + StringResolver.getString(R.string.options) + ":\n" + options
                }

                strInstructions += options
            } else {
                // Sell counterpart of the buy block above. The same type coverage and fallthrough
                // apply.
                when (orderRequest.orderType.type) {
                    OrderType.LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.MARKET -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_market_confirmation_text,
                        amount,
                        currency,
                        ""
                    )

                    OrderType.STOP_LOSS -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_stop_loss_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.TAKE_PROFIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_take_profit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.STOP_LOSS_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_stop_loss_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        stopPrice
                    )

                    OrderType.TAKE_PROFIT_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_take_profit_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        stopPrice
                    )

                    OrderType.CONDITIONAL_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_conditional_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        stopPrice
                    )

                    OrderType.CONDITIONAL_MARKET -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_conditional_market_confirmation_text,
                        amount,
                        currency,
                        stopPrice
                    )

                    OrderType.TRAILING_STOP -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_trailing_stop_v2_confirmation_text_v2,
                        amount,
                        currency,
                        ocoStopPrice,
                        activationPrice
                    )

                    OrderType.OCO -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_oco_limit_confirmation_text,
                        amount,
                        currency,
                        limit,
                        stopPrice,
                        limitPrice
                    )

                    OrderType.SETTLE_POSITION -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_oco_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    else -> {}
                }

                // ADD THE OPTIONS
                var options = ""
                // Same ordinal mapping as on the buy side, with 1 and anything above 6 skipped.
                // The enum order must stay in step with both loops.
                for (parameter in orderRequest.parameters) {
                    // Option types are matched by their position in OrderOption
                    when (parameter.type.ordinal) {
                        0 -> options += "- " + StringResolver.getString(R.string.post_only_text)
                            .replace("\n", " ") + "\n"

                        2 -> options += "- " + StringResolver.getString(R.string.hidden_text)
                            .replace("\n", " ") + "\n"

                        3 -> options += "- " + StringResolver.getString(R.string.reduce_only_text)
                            .replace("\n", " ") + "\n"

                        4 -> options += "- " + StringResolver.getString(R.string.close)
                            .replace("\n", " ") + "\n"

                        5 -> options += "- " + StringResolver.getString(
                            R.string.close_on_trigger_text
                        ).replace("\n", " ") + "\n"

                        6 -> options += "- " + StringResolver.getString(
                            R.string.best_bid_offer_text
                        ).replace("\n", " ") + "\n"

                        else -> {}
                    }
                }

                if (!orderRequest.hideTimeInForce) {
                    val timeInForce = orderRequest.timeInForce
                    if (timeInForce != null) {
                        val tif = timeInForce.text
                        options += "- $tif\n"
                    }
                }


                // Check for trigger settings
                val trigger = orderRequest.trigger
                if (trigger != null) {
                    when (trigger.type) {
                        PriceSourceType.LAST -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_last_title
                        ).replace("\n", " ") + "\n"

                        PriceSourceType.INDEX -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_index_title
                        ).replace("\n", " ") + "\n"

                        PriceSourceType.MARK -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_mark_title
                        ).replace("\n", " ") + "\n"

                        else -> {}
                    }
                }

                val sideEffect = orderRequest.sideEffect
                if (sideEffect != null) {
                    when (sideEffect.type) {
                        MarginAutoMode.AUTO_BORROW -> options += "- " + StringResolver.getString(R.string.auto_borrow)
                            .replace("\n", " ") + "\n"

                        MarginAutoMode.AUTO_REPAY -> options += "- " + StringResolver.getString(R.string.auto_repay)
                            .replace("\n", " ") + "\n"
                        else -> {}
                    }
                }


                // ADD THE OPTIONS TO THE ORDER INSTRUCTIONS
                if (!options.isEmpty()) {
                    options = "\n\n" + StringResolver.getString(R.string.options) + ":\n" + options
                }
                strInstructions += options
            }

            return strInstructions
        } catch (e: Exception) {
            // The fallback keeps only the side of the order and drops amount, price and options.
            if (orderRequest.isBuy) {
                return StringResolver.getString(R.string.order_type_buy_generic_confirmation_text)
            } else return StringResolver.getString(R.string.order_type_sell_generic_confirmation_text)
        }
    }


    /**
     * Does nothing while no view is attached, because the view is reached through a null-safe
     * call.
     */
    private fun updateView(
        presenter: TradingPresenter, viewData: OrderFormViewModel,
    ) {
        presenter.view?.showReduce(viewData)
    }


    /**
     * Builds the warning for an entered price that crosses the protection limit. A buy is compared
     * with the ask and the maximum price, a sell with the bid and the minimum price.
     */
    private fun buildPriceProtectionWarning(request: KTOrderRequest,textField: OrderField): String {
        val askOrBid =
            StringResolver.getString(if (request.isBuy) R.string.ask else R.string.bid)
        // Taken from the view data, not from the request, so it reflects the limits in place when
        // the warning is built.
        val maxMinPrice = if (request.isBuy) mViewData.priceProtection.maxPrice else mViewData.priceProtection.minPrice
        var priceName = ""
        var enteredPrice = ""
        // Only four fields are mapped. Any other field leaves both the price name and the entered
        // price empty, yet the message is still formatted.
        when (textField) {
            OrderField.LIMIT_PRICE -> {
                priceName = StringResolver.getString(R.string.limit)
                // The request's limit value is used here, not its price field.
                enteredPrice = request.limit

            }

            OrderField.PRICE ->{
                priceName = StringResolver.getString(R.string.price)
                enteredPrice = request.price
            }

            OrderField.STOP_PRICE ->{
                priceName = StringResolver.getString(R.string.stop_price)
                enteredPrice = request.stopPrice
            }

            OrderField.ACTIVATE_PRICE  ->{
                priceName = StringResolver.getString(R.string.activation_price_short)
                enteredPrice = request.activationPrice
            }

            else -> {}
        }

        // Argument order must match the resource placeholders: field name, entered value, ask or
        // bid label, then the limit price.
        return StringResolver.getFormattedString(
            R.string.price_protection_warning_message,
            priceName,
            enteredPrice,
            askOrBid,
            maxMinPrice
        )
    }

    /**
     * Has no effect when the view has already been detached.
     */
    private fun dismissView(presenter: TradingPresenter) {
        presenter.view?.dismiss()
    }

    /**
     * Passes the whole view data to showAmount. Like the other helpers, it acts on the presenter
     * it is given, not on this instance.
     */
    private fun showViewData(
        presenter: TradingPresenter, viewData: OrderFormViewModel
    ) {
        presenter.view?.showAmount(viewData)
    }


}
