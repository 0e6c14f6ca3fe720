/*
 * Fills order cards and trade rows from KTOrderDetailItem and KTPartialTradeDetailItem data, and
 * opens the trading sheets and bottom-sheet dialogs. bindOrderCard and bindOrderCardWithMarket
 * send an order to a finished-order binder or an open-order binder by order.hasFinishDate(). Each
 * binder looks its views up by id and shows the total column again. It then fills the type badge
 * and date, branches on orderType.type (and on orderSubType for trailing stops), wires taps to an
 * OrderActionListener and calls onBound last. The companion holds no fields, so all state lives in
 * the views passed in, which a list may reuse. The show functions build string-keyed argument
 * Bundles and show a DialogFragment under a fixed tag.
 */
package app.util

import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.trading.orderform.OrderFormViewModel
import app.trading.sheets.AffiliateFragment
import app.trading.sheets.TradingPointsFragment
import app.selector.SelectorAdapter
import app.trading.ui.OrdersFragment
import app.trading.ui.TradingSearchFragment
import app.util.TradingConstants.OrderType
import app.util.TradingConstants.TrailingStopType
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment.MarketsAndPositionsRDV2Fragment
import com.zalvelio.forbittrex.modules.settings.presentation.ui.fragment.SettingsRDV2Fragment
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.LoginRDFragment
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPartialTradeDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSubType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTriggerType
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.PositionsRDV2Fragment
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.WalletRDV2Fragment

/**
 * Fills order cards and trade rows from order data, and opens the trading sheets,
 * confirmation dialogs and selector dialogs.
 */
abstract class OrderCardRenderer {

    /**
     * All members live in the companion object, so callers use
     * OrderCardRenderer.bindOrderCard(...) without an instance. The nested interfaces are
     * referenced through the companion, for example OrderCardRenderer.DialogManager.OrderActionListener.
     */
    companion object DialogManager {

        /**
         * Receives the taps of a bound card. Only onOrderClick has no body, so every
         * implementation must supply it, while the other methods default to doing nothing. Each of
         * the four card binders calls onBound(containerView) as its last step, after texts,
         * visibilities and click listeners are set, so an implementation can adjust the finished
         * card there. bindTradeRow takes no listener and never calls any of these methods.
         */
        interface OrderActionListener {
            /**
             * Wired only by the two open-order binders, bindOrderCardWithActions and
             * bindOrderCardWithMarketAndActions. The finished-order binders hide the edit button
             * and attach no listener to it.
             */
            fun onEditClick(order: KTOrderDetailItem) {}
            /**
             * Also wired only by the two open-order binders. With isOpenInfo the button is hidden,
             * but the listener set just before stays attached to it.
             */
            fun onCancelClick(order: KTOrderDetailItem) {}
            /**
             * Fired by tradesButton in all four card binders. Finished cards show that button only
             * when hasFlaggedPartialTrade() is true; open cards show it when either
             * hasFlaggedPartialTrade() or hasPartialTradeDetails() is true.
             */
            fun onTradesClick(order: KTOrderDetailItem) {}
            /**
             * Fired by a tap on orderContainer in all four card binders. With isOpenInfo the
             * open-order binders mark the container non-clickable after attaching the listener, so
             * a tap on such a card does not reach this method.
             */
            fun onOrderClick(order: KTOrderDetailItem)
            /**
             * Called with the same root view the binder was given, after every other step of that
             * binder, so changes made here are not overwritten by the binder.
             */
            fun onBound(containerView: View) {}
        }

        /**
         * showOrders hands this to OrdersFragment through setListener. showFilledOrders never
         * passes one, and showOrdersSheetWithCallback calls showOrders without one, so only direct
         * showOrders callers can supply it.
         */
        interface OrdersFragmentListener {
            fun onOrdersChanged()
        }

        /**
         * Binds an order card without market header: finished orders get the completed layout,
         * the others the layout with progress and actions.
         */
        fun bindOrderCard(
            containerView: View,
            context: Context,
            order: KTOrderDetailItem,
            viewModel: OrderFormViewModel?,
            listener: OrderActionListener?,
            isOpenInfo: Boolean = false
        ) {
            // The finish date alone picks the layout. An order with a finish date gets the compact
            // completed card whatever its filled amount, and any order without one gets the card
            // with progress and actions. isOpenInfo only travels down the open-order path; the
            // compact binder has no such flag and hides edit and cancel itself.
            if (order.hasFinishDate()) {
                bindOrderCardCompact(containerView, context, order, viewModel, listener)
            } else {
                // The open-order binder reads viewModel for the balance percent hint beside the
                // amount or the total. It reads isOpenInfo to decide whether edit, cancel and the
                // container tap stay available.
                bindOrderCardWithActions(containerView, context, order, viewModel, listener, isOpenInfo)
            }
        }

        /**
         * Binds a trade of an order.
         */
        fun bindTradeRow(
            containerView: View,
            context: Context,
            order: KTOrderDetailItem,
            trade: KTPartialTradeDetailItem
        ) {
            // Every id looked up here must exist in the row layout. findViewById gives null for a
            // missing id, and the first use of that view below then throws, since these values are
            // used without null checks.
            val typeLabel = containerView.findViewById<TextView>(R.id.typeLabel)
            val orderDateLabel = containerView.findViewById<TextView>(R.id.orderDateLabel)
            val valuesFirstValue = containerView.findViewById<TextView>(R.id.valuesFirstValue)
            val valuesFirstValueAux = containerView.findViewById<TextView>(R.id.valuesFirstValueAux)
            val valuesSecondValue = containerView.findViewById<TextView>(R.id.valuesSecondValue)
            val valuesSecondValueAux = containerView.findViewById<TextView>(R.id.valuesSecondValueAux)
            val valuesThirdView = containerView.findViewById<View>(R.id.valuesThirdView)
            val valuesThirdValue = containerView.findViewById<TextView>(R.id.valuesThirdValue)
            val valuesThirdValueAux = containerView.findViewById<TextView>(R.id.valuesThirdValueAux)
            val feeValue = containerView.findViewById<TextView>(R.id.feeValue)
            val feeCurrency = containerView.findViewById<TextView>(R.id.feeCurrency)
            val completedIcon = containerView.findViewById<ImageView>(R.id.completedIcon)

            // A recycled card may come with the total column hidden by the order bound before.
            valuesThirdView.visibility = View.VISIBLE

            // The market/limit word comes from trade.isTaker, not from the order type, so two
            // fills of one order can carry different labels. For example, a side label "Buy" and a
            // market fill give "Buy " followed by the resolved market string.
            typeLabel.text = order.orderSide.label + " " + (if(trade.isTaker) StringResolver.getString(R.string.market) else StringResolver.getString(R.string.limit))
            // Buy orders get the positive theme color and the light positive rounded background;
            // any order isBuy() rejects gets the negative pair. Both branches set both text color
            // and background, so a reused row never keeps the other side's styling.
            if (order.isBuy()) {
                typeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen));
                typeLabel.background = ContextCompat.getDrawable(context,  R.drawable.rounded_positive_light_button);
            } else {
                typeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.negativeRed));
                typeLabel.background = ContextCompat.getDrawable(context, R.drawable.rounded_negative_light_button);
            }
            // Date, amount and price come from the individual fill, while the unit texts come from
            // the parent order's infoItem. The amount is labelled with orderSizeUnit and the price
            // with quoteCurrencyForDisplay.
            orderDateLabel.text = trade.date
            valuesFirstValue.text = trade.amount
            valuesFirstValueAux.text = order.infoItem.orderSizeUnit

            valuesSecondValue.text = trade.price
            valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

            // The total column depends on the order's total, not on anything in the trade. An
            // order whose total is null or empty hides the column for all of its fills, even fills
            // that could report a total.
            if(order.total.isNullOrEmpty()){
                valuesThirdView.visibility = View.GONE
            }
            else{
                // Otherwise the column shows "≈" followed by trade.totalIn(...), called with the
                // quote display currency, and sizeCurrency as the unit text. For example, a
                // totalIn result of "12.5" is shown as "≈12.5".
                valuesThirdValue.text = "≈" + trade.totalIn(order.infoItem.quoteCurrencyForDisplay)
                valuesThirdValueAux.text = order.infoItem.sizeCurrency
            }

            // Fee amount and fee currency are taken from the trade as given, with no formatting
            // here, so the fee unit can differ from the order's own currencies.
            feeValue.text = trade.fee
            feeCurrency.text = trade.feeCurrency

            // Every trade row shows the completed icon, whether or not the parent order is
            // finished.
            completedIcon.visibility = View.VISIBLE
        }

        /**
         * Binds a finished order with coin icon and market title.
         * Edit and cancel buttons and the filled progress are hidden, the completed icon is shown.
         */
        fun bindOpenOrderCard(
            containerView: View,
            context: Context,
            order: KTOrderDetailItem,
            viewModel: OrderFormViewModel?,
            listener: OrderActionListener?
        ) {
            // Same lookups as bindOrderCardCompact plus the coin icon and the two market titles.
            // As there, each id must exist in the card layout, because a missing one yields null
            // and its first use below throws.
            val orderContainer = containerView.findViewById<View>(R.id.orderContainer)
            val orderContainerBorder = containerView.findViewById<ViewGroup>(R.id.orderContainerBorderView)
            val currencyIcon = containerView.findViewById<ImageView>(R.id.currencyIcon)
            val marketTitle = containerView.findViewById<TextView>(R.id.marketTitle)
            val tradingMarketTitle = containerView.findViewById<TextView>(R.id.tradingMarketTitle)
            val typeLabel = containerView.findViewById<TextView>(R.id.typeLabel)
            val orderDateLabel = containerView.findViewById<TextView>(R.id.orderDateLabel)
            val valuesFirstLabel = containerView.findViewById<TextView>(R.id.valuesFirstLabel)
            val valuesFirstLabelAux = containerView.findViewById<TextView>(R.id.valuesFirstLabelAux)
            val valuesFirstValue = containerView.findViewById<TextView>(R.id.valuesFirstValue)
            val valuesFirstValueAux = containerView.findViewById<TextView>(R.id.valuesFirstValueAux)
            val valuesSecondLabel = containerView.findViewById<TextView>(R.id.valuesSecondLabel)
            val valuesSecondLabelAux = containerView.findViewById<TextView>(R.id.valuesSecondLabelAux)
            val valuesSecondLabelAux2 = containerView.findViewById<TextView>(R.id.valuesSecondLabelAux2)
            val valuesSecondValue = containerView.findViewById<TextView>(R.id.valuesSecondValue)
            val valuesSecondValue2 = containerView.findViewById<TextView>(R.id.valuesSecondValue2)
            val valuesSecondValue3 = containerView.findViewById<TextView>(R.id.valuesSecondValue3)
            val valuesSecondValueAux = containerView.findViewById<TextView>(R.id.valuesSecondValueAux)
            val valuesSecondValue2Aux = containerView.findViewById<TextView>(R.id.valuesSecondValue2Aux)
            val valuesSecondValue3Aux = containerView.findViewById<TextView>(R.id.valuesSecondValue3Aux)
            val valuesThirdView = containerView.findViewById<View>(R.id.valuesThirdView)
            val valuesThirdLabel = containerView.findViewById<TextView>(R.id.valuesThirdLabel)
            val valuesThirdLabelAux = containerView.findViewById<TextView>(R.id.valuesThirdLabelAux)
            val valuesThirdLabelAux2 = containerView.findViewById<TextView>(R.id.valuesThirdLabelAux2)
            val valuesThirdValue = containerView.findViewById<TextView>(R.id.valuesThirdValue)
            val valuesThirdValueAux = containerView.findViewById<TextView>(R.id.valuesThirdValueAux)
            val valuesFourthView = containerView.findViewById<View>(R.id.valuesFourthView)
            val valuesFourthLabel = containerView.findViewById<TextView>(R.id.valuesFourthLabel)
            val valuesFourthLabelAux = containerView.findViewById<TextView>(R.id.valuesFourthLabelAux)
            val valuesFourthLabelAux2 = containerView.findViewById<TextView>(R.id.valuesFourthLabelAux2)
            val valuesFourthValue = containerView.findViewById<TextView>(R.id.valuesFourthValue)
            val valuesFourthValue2 = containerView.findViewById<TextView>(R.id.valuesFourthValue2)
            val valuesFourthValueAux = containerView.findViewById<TextView>(R.id.valuesFourthValueAux)
            val valuesFourthValue2Aux = containerView.findViewById<TextView>(R.id.valuesFourthValue2Aux)
            val filledProgressView = containerView.findViewById<View>(R.id.filledProgressView)
            val filledProgressValue = containerView.findViewById<TextView>(R.id.filledProgressValue)
            val filledProgressIndicator = containerView.findViewById<CircularProgressIndicator>(R.id.filledProgressIndicator)
            val tradesButton = containerView.findViewById<TextView>(R.id.tradesButton)
            val editButton = containerView.findViewById<TextView>(R.id.editButton)
            val cancelButton = containerView.findViewById<TextView>(R.id.cancelButton)
            val completedIcon = containerView.findViewById<ImageView>(R.id.completedIcon)

            // A recycled card may come with the total column hidden by the order bound before.
            valuesThirdView.visibility = View.VISIBLE

            // Finished cards get the positive stroke border and open cards the white one. Each
            // binder sets the border itself, so a reused card switches correctly between the two
            // states.
            orderContainerBorder.background = ContextCompat.getDrawable(context, R.drawable.stroke_positive_color_background)

            val item = order.infoItem;

            // getCoinPngPath decides whether there is an icon at all. A null or empty path hides
            // currencyIcon and skips Glide entirely; any other path is loaded into the view and
            // the view is shown.
            val coinPng = AppUtils.getCoinPngPath(item.coinIcon, context);
            if (!coinPng.isNullOrEmpty()) {
                // Glide shows logo_transparent_120 while loading and again if the load fails, then
                // crops the result to a circle. The request manager comes from this context, so
                // the load follows the lifecycle Glide derives from it.
                Glide.with(context).applyDefaultRequestOptions(RequestOptions()
                    .placeholder(R.drawable.logo_transparent_120)
                    .error(R.drawable.logo_transparent_120)
                    .circleCrop())
                    .load(coinPng)
                    .into(currencyIcon);
                currencyIcon.visibility = View.VISIBLE;
            }
            else
                currencyIcon.visibility = View.GONE;
            // The header reads displayMarket followed by tradingMarketTitle. That second text is
            // empty when tradingMarketLabel is null or blank and " / " plus the label otherwise.
            // For example, a label "Spot" gives " / Spot" right after the market.
            marketTitle.text = item.displayMarket;
            tradingMarketTitle.text = if (item.tradingMarketLabel.isNullOrBlank()) "" else " / " + item.tradingMarketLabel;

            // The badge text is the side label, a space and the type label, with " (OCO)" appended
            // for OCO orders. For example, a side label "Sell" and a type label "Limit" give "Sell
            // Limit (OCO)".
            typeLabel.text = if(order.isOcoOrder()) order.orderSide.label + " " + (order.orderType.label) + " (OCO)" else order.orderSide.label + " " + (order.orderType.label);
            if (order.isBuy()) {
                typeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen));
                typeLabel.background = ContextCompat.getDrawable(context,  R.drawable.rounded_positive_light_button);
            } else {
                typeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.negativeRed));
                typeLabel.background = ContextCompat.getDrawable(context, R.drawable.rounded_negative_light_button);
            }
            // Finished cards show the finish date; both open-order binders show the start date
            // instead.
            orderDateLabel.text = order.formattedFinishDate;

            // Balance hints belong to open orders only, so both aux labels are hidden before any
            // type branch runs, which also clears hints left by an open order bound earlier into
            // the same view.
            valuesFirstLabelAux.visibility = View.GONE
            valuesThirdLabelAux.visibility = View.GONE
            // Unlike the open-order binders, only hasFlaggedPartialTrade() decides the trades
            // button here; hasPartialTradeDetails() is not consulted for finished cards.
            if(order.hasFlaggedPartialTrade()){
                tradesButton.visibility = View.VISIBLE
            }
            else{
                tradesButton.visibility = View.GONE
            }

            // Finished plain orders show filledAmount and executedPrice, while trailing stops show
            // the order amount. Only the total column is reset before this switch. Any other view
            // a branch makes visible, resizes or recolors keeps that state until some later bind
            // changes it, and an order type matched by none of the branches leaves the value
            // columns untouched.
            when(order.orderType.type){
                // Trailing stops are handled in two passes over orderSubType: the first picks the
                // second column's label, the second fills the values. A null sub-type matches
                // neither pass, so only the amount and its unit are set for it.
                OrderType.TRAILING_STOP ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    val subType: KTOrderSubType? = order.orderSubType
                    // Second label depends on the trailing sub-type
                    when (subType?.type) {
                        // The four activation-based sub-types share one label, activation_short,
                        // "/" and price, because their second column holds both the activation
                        // price and the executed price.
                        TrailingStopType.TS_TYPE_TAKE_PROFIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS,
                        TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT      -> {
                            valuesSecondLabel.text = StringResolver.getString(R.string.activation_short) + "/" + StringResolver.getString(R.string.price)
                        }
                        // For the offset-and-percent sub-type this label does not last: the second
                        // pass below replaces it with price / trail.
                        TrailingStopType.TS_TYPE_OFFSET_AND_PERC  -> {
                            valuesSecondLabel.text    = StringResolver.getString(R.string.stop)
                        }
                        else -> {}
                    }
                    when (subType?.type){
                        TrailingStopType.TS_TYPE_TAKE_PROFIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS,
                        TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT          -> {
                            // A trigger type, when present, is shown in parentheses after the
                            // label; for example, a reduced label "Last" becomes "(Last)". When it
                            // is null the aux view is neither filled nor hidden here.
                            val triggerType: KTTriggerType? = order.stopTriggerType
                            if(triggerType != null){
                                valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                                valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                                valuesSecondLabelAux.visibility = View.VISIBLE
                            }

                            // The second column shows stopSignSpaced directly followed by
                            // activatePrice, then executedPrice in valuesSecondValue2. Both values
                            // carry the quote currency and are set to 13sp, a size that scales
                            // with the user's font setting.
                            valuesSecondValue.text = order.stopSignSpaced + order.activatePrice
                            valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                            valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                            valuesSecondValue2.visibility = View.VISIBLE
                            valuesSecondValue2.text = order.executedPrice
                            valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                            valuesSecondValue2Aux.visibility = View.VISIBLE
                            valuesSecondValue2Aux.text = order.infoItem.quoteCurrencyForDisplay

                            // The total column is gated on order.total but filled from
                            // getCoinAmount, so a non-empty total is the only condition for
                            // showing the computed amount.
                            if(order.total.isNullOrEmpty()){
                                valuesThirdView.visibility = View.GONE
                            }
                            else{
                                // getCoinAmount is asked for the amount in sizeCurrency, and the
                                // unit beside it is that same currency; a result of "0.5" is shown
                                // as "≈0.5". The same gate and formula repeat in every branch
                                // below and in the other binders.
                                valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                                valuesThirdValueAux.text = order.infoItem.sizeCurrency
                            }

                            // The fourth column carries the trailing delta: directionArrow, the
                            // delta and a percent sign. For example, a delta "1.5" is shown as the
                            // arrow followed by "1.5%".
                            valuesFourthView.visibility = View.VISIBLE
                            valuesFourthLabel.text = StringResolver.getString(R.string.trailing_delta_perc_hint)
                            valuesFourthValue.text = order.directionArrow + order.trailingDelta + "%"
                            // The cast holds only while valuesFourthView sits in a LinearLayout;
                            // under another parent it throws ClassCastException. Weight 1.2 is
                            // weighed against the siblings' weights: with two siblings of weight 1
                            // this column gets 1.2/3.2, or 37.5 percent, of the leftover width.
                            // Reassigning layoutParams makes the view request a new layout.
                            val layoutParams = valuesFourthView.layoutParams as LinearLayout.LayoutParams
                            layoutParams.weight = 1.2F
                            valuesFourthView.layoutParams = layoutParams
                        }
                        // Offset-and-percent trailing stops fill amount and unit again, label the
                        // column price / trail, and show executedPrice first and trailingDelta
                        // second, each with the quote currency. No fourth column is set for this
                        // sub-type.
                        TrailingStopType.TS_TYPE_OFFSET_AND_PERC -> {
                            valuesFirstValue.text = order.amount
                            valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                            valuesSecondLabel.text = StringResolver.getString(R.string.price) + " / " + StringResolver.getString(R.string.trail_short)
                            val triggerType: KTTriggerType? = order.stopTriggerType
                            if(triggerType != null){
                                valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                                valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                                valuesSecondLabelAux.visibility = View.VISIBLE
                            }

                            valuesSecondValue.text = order.executedPrice
                            valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                            valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                            valuesSecondValue2.visibility = View.VISIBLE
                            valuesSecondValue2.text = order.trailingDelta
                            valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                            valuesSecondValue2Aux.visibility = View.VISIBLE
                            valuesSecondValue2Aux.text = order.infoItem.quoteCurrencyForDisplay

                            if(order.total.isNullOrEmpty()){
                                valuesThirdView.visibility = View.GONE
                            }
                            else{
                                valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                                valuesThirdValueAux.text = order.infoItem.sizeCurrency
                            }
                        }
                        else -> {}
                    }
                }
                // Finished limit and market orders show what was executed, filledAmount and
                // executedPrice, where the open-order binders show the requested amount and price.
                OrderType.LIMIT,
                OrderType.MARKET ->{
                    valuesFirstValue.text = order.filledAmount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondValue.text = order.executedPrice
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                // Stop-loss and take-profit orders add the stop price, prefixed by stopSignSpaced,
                // in the fourth column under the stop_colon label for both types. The column's
                // second value and unit are hidden because these types carry no limit price.
                OrderType.STOP_LOSS,
                OrderType.TAKE_PROFIT ->{
                    valuesFirstValue.text = order.filledAmount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondValue.text = order.executedPrice
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }

                    valuesFourthView.visibility = View.VISIBLE
                    valuesFourthLabel.text = StringResolver.getString(R.string.stop_colon)
                    valuesFourthValue.text = order.stopSignSpaced + order.stopPrice
                    valuesFourthValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    valuesFourthValue2.visibility = View.GONE
                    valuesFourthValue2Aux.visibility = View.GONE
                }
                // The limit variants fill both halves of the fourth column: stop price under
                // stop_limit_colon2, then the limit price from order.price, each with the quote
                // currency.
                OrderType.STOP_LOSS_LIMIT,
                OrderType.TAKE_PROFIT_LIMIT ->{
                    valuesFirstValue.text = order.filledAmount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondValue.text = order.executedPrice
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }

                    valuesFourthView.visibility = View.VISIBLE
                    valuesFourthLabel.text = StringResolver.getString(R.string.stop_limit_colon2)
                    valuesFourthValue.text = order.stopSignSpaced + order.stopPrice
                    valuesFourthValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    valuesFourthValue2.visibility = View.VISIBLE
                    valuesFourthValue2.text = order.price
                    valuesFourthValue2Aux.visibility = View.VISIBLE
                    valuesFourthValue2Aux.text = order.infoItem.quoteCurrencyForDisplay
                }
                else -> {}
            }

            // Finished cards offer no edit or cancel, so both buttons are hidden and no listener
            // is attached to them here.
            editButton.visibility = View.GONE
            cancelButton.visibility = View.GONE
            completedIcon.visibility = View.VISIBLE;

            // The filled progress ring belongs to open orders; a finished card hides it even when
            // the view was last used for an open order.
            filledProgressView.visibility = View.GONE

            // Only the trades button and the container tap are wired. Each lambda captures this
            // order instance, so a later tap reports the order bound here, and a null listener
            // turns taps into no-ops.
            tradesButton.setOnClickListener{
                listener?.onTradesClick(order);
            }
            orderContainer.setOnClickListener{
                listener?.onOrderClick(order);
            }

            // Runs after every view and listener is set, so an implementation can rely on the card
            // being complete.
            listener?.onBound(containerView)
        }

        /**
         * Binds an order card with coin icon and market title: finished orders get the completed layout,
         * the others the layout with actions.
         */
        fun bindOrderCardWithMarket(
            containerView: View,
            context: Context,
            order: KTOrderDetailItem,
            viewModel: OrderFormViewModel?,
            listener: OrderActionListener?,
            isOpenInfo: Boolean = false
        ) {
            // Same split as bindOrderCard, but both targets also fill the coin icon and the market
            // titles. isOpenInfo is passed only to the open-order binder.
            if (order.hasFinishDate()) {
                bindOpenOrderCard(containerView, context, order, viewModel, listener)
            } else {
                bindOrderCardWithMarketAndActions(containerView, context, order, viewModel, listener, isOpenInfo)
            }
        }

        /**
         * Binds an open order with coin icon and market title and with edit, cancel and trades actions.
         * With [isOpenInfo] the edit and cancel buttons are hidden and the card is not clickable.
         */
        fun bindOrderCardWithMarketAndActions(
            containerView: View,
            context: Context,
            order: KTOrderDetailItem,
            viewModel: OrderFormViewModel?,
            listener: OrderActionListener?,
            isOpenInfo: Boolean
        ) {
            // Same lookups as bindOrderCardWithActions plus the coin icon and market titles; each
            // id must exist in the layout, since a missing one gives null and its first use
            // throws.
            val orderContainer = containerView.findViewById<View>(R.id.orderContainer)
            val orderContainerBorder = containerView.findViewById<ViewGroup>(R.id.orderContainerBorderView)
            val currencyIcon = containerView.findViewById<ImageView>(R.id.currencyIcon)
            val marketTitle = containerView.findViewById<TextView>(R.id.marketTitle)
            val tradingMarketTitle = containerView.findViewById<TextView>(R.id.tradingMarketTitle)
            val typeLabel = containerView.findViewById<TextView>(R.id.typeLabel)
            val orderDateLabel = containerView.findViewById<TextView>(R.id.orderDateLabel)
            val valuesFirstLabel = containerView.findViewById<TextView>(R.id.valuesFirstLabel)
            val valuesFirstLabelAux = containerView.findViewById<TextView>(R.id.valuesFirstLabelAux)
            val valuesFirstValue = containerView.findViewById<TextView>(R.id.valuesFirstValue)
            val valuesFirstValueAux = containerView.findViewById<TextView>(R.id.valuesFirstValueAux)
            val valuesSecondLabel = containerView.findViewById<TextView>(R.id.valuesSecondLabel)
            val valuesSecondLabelAux = containerView.findViewById<TextView>(R.id.valuesSecondLabelAux)
            val valuesSecondLabelAux2 = containerView.findViewById<TextView>(R.id.valuesSecondLabelAux2)
            val valuesSecondValue = containerView.findViewById<TextView>(R.id.valuesSecondValue)
            val valuesSecondValue2 = containerView.findViewById<TextView>(R.id.valuesSecondValue2)
            val valuesSecondValue3 = containerView.findViewById<TextView>(R.id.valuesSecondValue3)
            val valuesSecondValueAux = containerView.findViewById<TextView>(R.id.valuesSecondValueAux)
            val valuesSecondValue2Aux = containerView.findViewById<TextView>(R.id.valuesSecondValue2Aux)
            val valuesSecondValue3Aux = containerView.findViewById<TextView>(R.id.valuesSecondValue3Aux)
            val valuesThirdView = containerView.findViewById<View>(R.id.valuesThirdView)
            val valuesThirdLabel = containerView.findViewById<TextView>(R.id.valuesThirdLabel)
            val valuesThirdLabelAux = containerView.findViewById<TextView>(R.id.valuesThirdLabelAux)
            val valuesThirdLabelAux2 = containerView.findViewById<TextView>(R.id.valuesThirdLabelAux2)
            val valuesThirdValue = containerView.findViewById<TextView>(R.id.valuesThirdValue)
            val valuesThirdValueAux = containerView.findViewById<TextView>(R.id.valuesThirdValueAux)
            val valuesFourthView = containerView.findViewById<View>(R.id.valuesFourthView)
            val valuesFourthLabel = containerView.findViewById<TextView>(R.id.valuesFourthLabel)
            val valuesFourthLabelAux = containerView.findViewById<TextView>(R.id.valuesFourthLabelAux)
            val valuesFourthLabelAux2 = containerView.findViewById<TextView>(R.id.valuesFourthLabelAux2)
            val valuesFourthValue = containerView.findViewById<TextView>(R.id.valuesFourthValue)
            val valuesFourthValueAux = containerView.findViewById<TextView>(R.id.valuesFourthValueAux)
            val tradesButton = containerView.findViewById<TextView>(R.id.tradesButton)
            val editButton = containerView.findViewById<TextView>(R.id.editButton)
            val cancelButton = containerView.findViewById<TextView>(R.id.cancelButton)
            val completedIcon = containerView.findViewById<ImageView>(R.id.completedIcon)
            val orderStatus = containerView.findViewById<TextView>(R.id.orderStatus)

            // A recycled card may come with the total column hidden by the order bound before.
            valuesThirdView.visibility = View.VISIBLE

            // Open cards get the white stroke border, which also replaces the positive border a
            // reused finished card may carry.
            orderContainerBorder.background = ContextCompat.getDrawable(context, R.drawable.stroke_white_color_background)

            val item = order.infoItem

            // Same icon rule as the finished card with market: a null or empty coin path hides the
            // icon and skips the Glide load; otherwise the placeholder and error drawables and the
            // circle crop apply.
            val coinPng = AppUtils.getCoinPngPath(item.coinIcon, context)
            if (!coinPng.isNullOrEmpty()) {
                Glide.with(context).applyDefaultRequestOptions(RequestOptions()
                    .placeholder(R.drawable.logo_transparent_120)
                    .error(R.drawable.logo_transparent_120)
                    .circleCrop())
                    .load(coinPng)
                    .into(currencyIcon)
                currencyIcon.visibility = View.VISIBLE
            }
            else
                currencyIcon.visibility = View.GONE
            marketTitle.text = item.displayMarket
            tradingMarketTitle.text = if (item.tradingMarketLabel.isNullOrBlank()) "" else " / " + item.tradingMarketLabel

            // Badge text is built as in the other binders: side label, space, type label, plus "
            // (OCO)" for OCO orders. The color pair again follows isBuy().
            typeLabel.text = if(order.isOcoOrder()) order.orderSide.label + " " + (order.orderType.label) + " (OCO)" else order.orderSide.label + " " + (order.orderType.label)
            if (order.isBuy()) {
                typeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                typeLabel.background = ContextCompat.getDrawable(context, R.drawable.rounded_positive_light_button)
            } else {
                typeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.negativeRed))
                typeLabel.background = ContextCompat.getDrawable(context, R.drawable.rounded_negative_light_button)
            }
            // Open orders show when they were placed, from formattedStartDate.
            orderDateLabel.text = order.formattedStartDate

            // Either hasFlaggedPartialTrade() or hasPartialTradeDetails() shows the trades button,
            // and showing it also hides the edit button at this point.
            if(!order.hasFlaggedPartialTrade() && !order.hasPartialTradeDetails()){
                tradesButton.visibility = View.GONE
            }
            else{
                tradesButton.visibility = View.VISIBLE
                editButton.visibility = View.GONE
            }

            // Hint goes next to the total for buy orders and next to the amount for sell orders
            when(order.orderType.type){
                OrderType.LIMIT,
                OrderType.MARKET,
                OrderType.STOP_LOSS,
                OrderType.TAKE_PROFIT,
                OrderType.STOP_LOSS_LIMIT,
                OrderType.TAKE_PROFIT_LIMIT ->{
                    // With a null viewModel, auxLabel is null and a TextView shows null text as
                    // empty. isAuxLabelHidden() wins over the side; otherwise exactly one aux
                    // label is shown and the other is hidden. For example, a buy limit order whose
                    // hint text is "25%" shows it in valuesThirdLabelAux. Trailing stops reach
                    // else and get no hint here, though updateOrderAuxLabels does give them one.
                    val auxLabel = viewModel?.getOrderBalancePercentText(order)
                    if(order.isAuxLabelHidden()){
                        valuesFirstLabelAux.visibility = View.GONE
                        valuesThirdLabelAux.visibility = View.GONE
                    }
                    else if(order.isBuy()){
                        valuesThirdLabelAux.text = auxLabel
                        valuesThirdLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                        valuesThirdLabelAux.visibility = View.VISIBLE
                        valuesFirstLabelAux.visibility = View.GONE
                    }
                    else{
                        valuesFirstLabelAux.text = auxLabel
                        valuesFirstLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                        valuesFirstLabelAux.visibility = View.VISIBLE
                        valuesThirdLabelAux.visibility = View.GONE
                    }
                }
                else -> {}
            }

            // The branches below repeat bindOrderCardWithActions case for case; open orders show
            // the requested amount and price rather than executed values.
            when(order.orderType.type){
                OrderType.TRAILING_STOP ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    // As in the finished binders, two passes over orderSubType first choose the
                    // label, then fill values; a null sub-type gets only amount and unit.
                    val subType: KTOrderSubType? = order.orderSubType
                    when (subType?.type) {
                        TrailingStopType.TS_TYPE_TAKE_PROFIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS -> {
                            // Market-style trailing sub-types show activation and trailing delta,
                            // so they take act_td_title. The limit variants also show a limit
                            // price and take act_td_price_title.
                            valuesSecondLabel.text = StringResolver.getString(R.string.act_td_title)
                        }
                        TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
                            valuesSecondLabel.text = StringResolver.getString(R.string.act_td_price_title)
                        }
                        // For offset-and-percent this label is replaced in the second pass by stop
                        // / trail.
                        TrailingStopType.TS_TYPE_OFFSET_AND_PERC -> {
                            valuesSecondLabel.text = StringResolver.getString(R.string.stop)
                        }
                        else -> {}
                    }
                    when (subType?.type){
                        TrailingStopType.TS_TYPE_TAKE_PROFIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS,
                        TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
                            // A trigger type, if any, is shown in parentheses after the label, for
                            // example "(Last)" for a reduced label "Last"; a null trigger leaves
                            // the aux view untouched.
                            val triggerType: KTTriggerType? = order.stopTriggerType
                            if(triggerType != null){
                                valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                                valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                                valuesSecondLabelAux.visibility = View.VISIBLE
                            }

                            // The activation price carries stopSignSpaced as a prefix and is shown
                            // at 13sp with the quote currency.
                            valuesSecondValue.text = order.stopSignSpaced + order.activatePrice
                            valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                            // The activation price and its unit turn positive green once
                            // hasTrailingDate() is true; when it is false this binder sets no
                            // color on them.
                            if(order.hasTrailingDate()){
                                valuesSecondValue.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                                valuesSecondValueAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                            }

                            valuesSecondValue2.visibility = View.VISIBLE
                            // The delta is shown as directionArrow, trailingDelta and "%"; for
                            // example a delta "0.8" reads as the arrow then "0.8%". It turns green
                            // once isStopPlaced() is true.
                            valuesSecondValue2.text = order.directionArrow + order.trailingDelta + "%"
                            valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            if(order.isStopPlaced()){
                                valuesSecondValue2.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                            }

                            // Only the limit variants add a third value, the limit price from
                            // order.price with the quote currency, in valuesSecondValue3.
                            if(subType?.type == TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT
                                || subType?.type == TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT){
                                valuesSecondValue3.visibility = View.VISIBLE
                                valuesSecondValue3.text = order.price
                                valuesSecondValue3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                                valuesSecondValue3Aux.visibility = View.VISIBLE
                                valuesSecondValue3Aux.text = order.infoItem.quoteCurrencyForDisplay
                            }

                            // The limit variants get the usual total column. The market
                            // take-profit and stop-loss sub-types make it INVISIBLE, which keeps
                            // the column's space in the row, unlike GONE, so the columns beside it
                            // stay in place.
                            if(subType?.type != TrailingStopType.TS_TYPE_TAKE_PROFIT
                                && subType?.type != TrailingStopType.TS_TYPE_STOP_LOSS){
                                if(order.total.isNullOrEmpty()){
                                    valuesThirdView.visibility = View.GONE
                                }
                                else{
                                    valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                                    valuesThirdValueAux.text = order.infoItem.sizeCurrency
                                }
                            }
                            else{
                                valuesThirdView.visibility = View.INVISIBLE
                            }

                            // The status line is shown for all four activation sub-types.
                            // stop_placed wins over the trailing status; with neither flag the
                            // text is set to empty, but the view stays visible.
                            orderStatus.visibility = View.VISIBLE
                            if(order.isStopPlaced()){
                                orderStatus.text = StringResolver.getString(R.string.stop_placed)
                            }
                            else if(order.hasTrailingDate()){
                                orderStatus.text = StringResolver.getString(R.string.trading_bot_status_trailing)
                            }
                            else{
                                orderStatus.text = ""
                            }
                        }
                        // Offset-and-percent orders show the stop price with its sign first and
                        // trailingDelta second, both with the quote currency, under the stop /
                        // trail label.
                        TrailingStopType.TS_TYPE_OFFSET_AND_PERC -> {
                            valuesFirstValue.text = order.amount
                            valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                            valuesSecondLabel.text = StringResolver.getString(R.string.stop) + " / " + StringResolver.getString(R.string.trail_short)
                            val triggerType: KTTriggerType? = order.stopTriggerType
                            if(triggerType != null){
                                valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                                valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                                valuesSecondLabelAux.visibility = View.VISIBLE
                            }

                            valuesSecondValue.text = order.stopSignSpaced + order.stopPrice
                            valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                            valuesSecondValue2.visibility = View.VISIBLE
                            valuesSecondValue2.text = order.trailingDelta
                            valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            valuesSecondValue2Aux.visibility = View.VISIBLE
                            valuesSecondValue2Aux.text = order.infoItem.quoteCurrencyForDisplay

                            if(order.total.isNullOrEmpty()){
                                valuesThirdView.visibility = View.GONE
                            }
                            else{
                                valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                                valuesThirdValueAux.text = order.infoItem.sizeCurrency
                            }
                            // Here the status text is set only when hasTrailingDate() is true, and
                            // the status view's visibility is not changed in this branch.
                            if(order.hasTrailingDate()){
                                orderStatus.text = StringResolver.getString(R.string.trading_bot_status_trailing)
                            }
                        }
                        else -> {}
                    }
                }
                // Open limit orders show the requested amount and limit price, not the filled
                // values used on finished cards.
                OrderType.LIMIT ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondValue.text = order.price
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                // The price column shows the localized market string instead of a number, still
                // followed by the quote currency unit.
                OrderType.MARKET ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondValue.text = StringResolver.getString(R.string.market)
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                // Both types share this branch; the label is stop_colon for STOP_LOSS and
                // take_profit for TAKE_PROFIT. The stop price carries stopSignSpaced, and no limit
                // price is shown.
                OrderType.STOP_LOSS,
                OrderType.TAKE_PROFIT ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondLabel.text = if (order.orderType.type == OrderType.STOP_LOSS) StringResolver.getString(R.string.stop_colon) else StringResolver.getString(R.string.take_profit)
                    val triggerType: KTTriggerType? = order.stopTriggerType
                    if(triggerType != null){
                        valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                        valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                        valuesSecondLabelAux.visibility = View.VISIBLE
                    }

                    valuesSecondValue.text = order.stopSignSpaced + order.stopPrice
                    valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                // Stop-loss-limit shows the stop price first and the limit price second under
                // stop_limit_colon2. When isStopPlaced() is true the green marks the stop price
                // and its unit.
                OrderType.STOP_LOSS_LIMIT ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondLabel.text = StringResolver.getString(R.string.stop_limit_colon2)
                    val triggerType: KTTriggerType? = order.stopTriggerType
                    if(triggerType != null){
                        valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                        valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                        valuesSecondLabelAux.visibility = View.VISIBLE
                    }

                    valuesSecondValue.text = order.stopSignSpaced + order.stopPrice
                    valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                    if(order.isStopPlaced()){
                        valuesSecondValue.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                        valuesSecondValueAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                    }
                    valuesSecondValue2.visibility = View.VISIBLE
                    valuesSecondValue2.text = order.price
                    valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    valuesSecondValue2Aux.visibility = View.VISIBLE
                    valuesSecondValue2Aux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                // Take-profit-limit uses the same label and layout as stop-loss-limit, but when
                // isStopPlaced() is true the green marks the limit price and its unit instead of
                // the stop price.
                OrderType.TAKE_PROFIT_LIMIT ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondLabel.text = StringResolver.getString(R.string.stop_limit_colon2)
                    val triggerType: KTTriggerType? = order.stopTriggerType
                    if(triggerType != null){
                        valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                        valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                        valuesSecondLabelAux.visibility = View.VISIBLE
                    }

                    valuesSecondValue.text = order.stopSignSpaced + order.stopPrice
                    valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                    valuesSecondValue2.visibility = View.VISIBLE
                    valuesSecondValue2.text = order.price
                    valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    valuesSecondValue2Aux.visibility = View.VISIBLE
                    valuesSecondValue2Aux.text = order.infoItem.quoteCurrencyForDisplay
                    if(order.isStopPlaced()){
                        valuesSecondValue2.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                        valuesSecondValue2Aux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                    }

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                else -> {}
            }

            // The order matters here. setOnClickListener makes orderContainer clickable, so the
            // isClickable = false set below for isOpenInfo must come after it, or taps would reach
            // the listener again. On a later bind without isOpenInfo, this call makes a reused
            // container clickable again.
            orderContainer.setOnClickListener{
                listener?.onOrderClick(order)
            }
            tradesButton.setOnClickListener{
                listener?.onTradesClick(order)
            }
            editButton.setOnClickListener{
                listener?.onEditClick(order)
            }
            cancelButton.setOnClickListener{
                listener?.onCancelClick(order)
            }
            // Open cards hide the completed icon that the finished-card binders show.
            completedIcon.visibility = View.GONE
            if(isOpenInfo){
                editButton.visibility = View.GONE
                cancelButton.visibility = View.GONE
                orderContainer.isClickable = false
            }
            else{
                editButton.visibility = View.VISIBLE
                cancelButton.visibility = View.VISIBLE
            }

            // Called last, after the isOpenInfo step, so onBound sees the final visibility of edit
            // and cancel.
            listener?.onBound(containerView)
        }

        /**
         * Shows AffiliateFragment under the tag KTAffiliateFragment after calling
         * setStandalone(false). Arguments are attached only when hideHeader is true, so with false
         * the fragment gets no Bundle at all rather than a false flag.
         */
        fun showAffiliate(fragmentManager: FragmentManager, hideHeader: Boolean) {
            val fragment = AffiliateFragment()
            fragment.setStandalone(false)
            if (hideHeader) {
                val bundle = Bundle()
                bundle.putBoolean("HIDE_HEADER_EXTRA", hideHeader)
                fragment.arguments = bundle
            }
            fragment.show(fragmentManager, "KTAffiliateFragment")
        }

        /**
         * Opens the same OrdersFragment, under the same tag, as showOrders, with the same keys
         * plus FILLED_ORDERS_EXTRA set to true and without a listener. Null credentials or symbol
         * leave those keys out of the Bundle instead of storing null.
         */
        fun showFilledOrders(
            fragmentManager: FragmentManager,
            credentials: APICredentials?,
            tradingMode: String,
            symbol: String?,
            onlyTradingMarkets: Boolean
        ) {
            val fragment = OrdersFragment()
            val bundle = Bundle()
            if (credentials != null) {
                bundle.putParcelable("API_CREDENTIALS_EXTRA", credentials)
            }
            bundle.putBoolean("ONLY_TRADING_MARKETS_EXTRA", onlyTradingMarkets)
            bundle.putString("TRADING_MODE", tradingMode)
            if (symbol != null) {
                bundle.putString("SYMBOL_EXTRA", symbol)
            }
            bundle.putBoolean("FILLED_ORDERS_EXTRA", true)
            fragment.arguments = bundle
            fragment.show(fragmentManager, "KTOrdersFragment")
        }

        /**
         * Uses the lower-case keys tradingMode and fromNewTrading, unlike the TRADING_MODE key of
         * the orders sheet, so each key must match the sheet it is written for. fromNewTrading is
         * true on every call from here.
         */
        fun showWallet(fragmentManager: FragmentManager, credentials: APICredentials?, tradingMode: String) {
            val fragment = WalletRDV2Fragment()
            val bundle = Bundle()
            bundle.putString("tradingMode", tradingMode)
            bundle.putBoolean("fromNewTrading", true)
            if (credentials != null) {
                bundle.putParcelable("API_CREDENTIALS_EXTRA", credentials)
            }
            fragment.arguments = bundle
            fragment.show(fragmentManager, "WalletRDV2Fragment")
        }

        /**
         * Shortcut for the overload below with isPositive false, so the confirm button keeps the
         * layout's own background.
         */
        fun showConfirmDialog(
            context: Context?,
            title: String,
            description: String,
            function: ((Boolean) -> Unit)?
        ) {
            showConfirmDialog(context, title, description, false, function)
        }

        /**
         * Shows a confirmation sheet; [function] gets true on confirm and false on cancel.
         */
        fun showConfirmDialog(
            context: Context?,
            title: String,
            description: String,
            isPositive: Boolean,
            function: ((Boolean) -> Unit)?
        ) {
            // A null context shows nothing and never calls function.
            if (context != null) {
                // The sheet uses the ModalBottomSheetDialog style and the sc_generic_confirm_view
                // layout. Dialog.findViewById returns null for an id the layout lacks, so every
                // view here is used through safe calls.
                val dialog = BottomSheetDialog(context, R.style.ModalBottomSheetDialog)
                dialog.setContentView(R.layout.sc_generic_confirm_view)
                val titleLabel = dialog.findViewById<TextView>(R.id.titleLabel)
                val descriptionLabel = dialog.findViewById<TextView>(R.id.descriptionLabel)
                val closeButton = dialog.findViewById<ImageView>(R.id.closeButton)
                val cancelButton = dialog.findViewById<Button>(R.id.cancelButton)
                val confirmButton = dialog.findViewById<Button>(R.id.confirmButton)
                // The close button only dismisses, and function is not called. No cancel or
                // dismiss listener is set, so closing by back press or an outside tap also
                // produces no callback; callers get either true, false or nothing.
                closeButton?.setOnClickListener {
                    dialog.dismiss()
                }
                // Cancel reports false and confirm reports true; in both cases the callback runs
                // before dismiss(), while the sheet is still showing.
                cancelButton?.setOnClickListener {
                    function?.invoke(false)
                    dialog.dismiss()
                }
                confirmButton?.setOnClickListener {
                    function?.invoke(true)
                    dialog.dismiss()
                }
                // isPositive swaps the confirm background for the positive rounded drawable;
                // otherwise the layout's own background stays.
                if (isPositive && confirmButton != null) {
                    confirmButton.background = ContextCompat.getDrawable(context, R.drawable.rounded_positive_button)
                }
                titleLabel?.text = title
                descriptionLabel?.text = description
                dialog.show()
            }
        }

        /**
         * A null context shows nothing and never calls function. options fills the rows and
         * selectedIndex marks the preselected row; the sheet closes through its close button or
         * through the selection listener.
         */
        fun showSelectorDialog(
            context: Context?,
            title: String,
            options: ArrayList<String>,
            selectedIndex: Int,
            list: ArrayList<Int>?,
            function: ((Int) -> Unit)?
        ) {
            if (context != null) {
                val dialog = BottomSheetDialog(context, R.style.ModalBottomSheetDialog)
                dialog.setContentView(R.layout.sc_selector_detail_view)
                val titleLabel = dialog.findViewById<TextView>(R.id.titleLabel)
                val closeButton = dialog.findViewById<ImageView>(R.id.closeButton)
                val selectorRecyclerView = dialog.findViewById<RecyclerView>(R.id.selectorRecyclerView)
                closeButton?.setOnClickListener {
                    dialog.dismiss()
                }
                titleLabel?.text = title
                // selectedIndex is handed to the adapter unchanged; list, null from every
                // caller, is not read.
                val adapter = SelectorAdapter(context, options, selectedIndex)
                // The chosen position is passed to the caller before the sheet is dismissed.
                adapter.setListener(BottomSheetSelectionListener(function, dialog))
                // setHasFixedSize tells RecyclerView that adapter changes do not alter its own
                // size, so it can skip full relayouts. The vertical, non-reversed
                // LinearLayoutManager lists the options top to bottom.
                selectorRecyclerView?.setHasFixedSize(true)
                selectorRecyclerView?.adapter = adapter
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                selectorRecyclerView?.layoutManager = layoutManager
                dialog.show()
            }
        }

        /**
         * Overload that passes null for list to the full version.
         */
        fun showSelectorDialog(
            context: Context?,
            title: String,
            options: ArrayList<String>,
            selectedIndex: Int,
            function: ((Int) -> Unit)?
        ) {
            showSelectorDialog(context, title, options, selectedIndex, null, function)
        }

        /**
         * Shows LoginRDFragment with no arguments, tagged with its class name.
         */
        fun showLogin(fragmentManager: FragmentManager) {
            LoginRDFragment().show(fragmentManager, "LoginRDFragment")
        }

        /**
         * The Bundle is attached only when loadMarketsScreen is true. The tag MarketsRDV2Fragment
         * differs from the class name, so any lookup by tag must use this string.
         */
        fun showMarkets(fragmentManager: FragmentManager, loadMarketsScreen: Boolean) {
            val fragment = MarketsAndPositionsRDV2Fragment()
            if (loadMarketsScreen) {
                val bundle = Bundle()
                bundle.putBoolean("loadMarketsScreen", loadMarketsScreen)
                fragment.arguments = bundle
            }
            fragment.show(fragmentManager, "MarketsRDV2Fragment")
        }

        /**
         * Null credentials and a null symbol are left out of the Bundle. onlyTradingMarkets and
         * tradingMode are written on every call, and FILLED_ORDERS_EXTRA is never written, unlike
         * in showFilledOrders.
         */
        fun showOrders(
            fragmentManager: FragmentManager,
            credentials: APICredentials?,
            tradingMode: String,
            symbol: String? = null,
            onlyTradingMarkets: Boolean = false,
            listener: OrdersFragmentListener? = null
        ) {
            val fragment = OrdersFragment()
            val bundle = Bundle()
            if (credentials != null) {
                bundle.putParcelable("API_CREDENTIALS_EXTRA", credentials)
            }
            bundle.putBoolean("ONLY_TRADING_MARKETS_EXTRA", onlyTradingMarkets)
            bundle.putString("TRADING_MODE", tradingMode)
            if (symbol != null) {
                bundle.putString("SYMBOL_EXTRA", symbol)
            }
            fragment.arguments = bundle
            fragment.show(fragmentManager, "KTOrdersFragment")
            // The listener is set on the instance after show(). show() commits a transaction that
            // the FragmentManager runs later, so the fragment holds the listener before its own
            // lifecycle starts.
            fragment.setListener(listener)
        }

        /** Told when the orders sheet that showOrdersSheetWithCallback opened has closed. */
        interface DismissListener {
            fun onDismiss()
        }

        fun showOrdersSheetWithCallback(
            fragmentManager: FragmentManager,
            credentials: APICredentials?,
            tradingMode: String,
            symbol: String?,
            onlyTradingMarkets: Boolean,
            listener: DismissListener? = null
        ) {
            // Registers the callback before showing, so the new sheet's destruction cannot be
            // missed. With recursive false, only fragments held directly by this manager are seen.
            // The first OrdersFragment destroyed there, which may be another instance shown
            // earlier, removes the callback and calls onDismiss, so onDismiss fires at most once
            // per call.
            fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentDestroyed(fm: FragmentManager, f: androidx.fragment.app.Fragment) {
                    if (f is OrdersFragment) {
                        fm.unregisterFragmentLifecycleCallbacks(this)
                        listener?.onDismiss()
                    }
                }
            }, false)
            showOrders(fragmentManager, credentials, tradingMode, symbol, onlyTradingMarkets)
        }

        /**
         * tradingMode defaults to an empty string and may be null, and a null value is stored
         * under the key as null. The keys follow the wallet sheet's lower-case names rather than
         * those of the orders sheet.
         */
        fun showPositions(fragmentManager: FragmentManager, credentials: APICredentials? = null, tradingMode: String? = "") {
            val fragment = PositionsRDV2Fragment()
            val bundle = Bundle()
            bundle.putString("tradingMode", tradingMode)
            bundle.putBoolean("fromNewTrading", true)
            if (credentials != null) {
                bundle.putParcelable("API_CREDENTIALS_EXTRA", credentials)
            }
            fragment.arguments = bundle
            fragment.show(fragmentManager, "PositionsRDV2Fragment")
        }

        /**
         * The listener goes through the constructor, not the Bundle. Each flag is written only
         * when it differs from its default, and the trading mode uses the key
         * SELECTED_TRADING_MODE_EXTRA rather than TRADING_MODE.
         */
        fun showTradingSearch(
            fragmentManager: FragmentManager,
            listener: TradingSearchFragment.Listener? = null,
            onlyTradingMarkets: Boolean = false,
            tradingMode: String? = null
        ) {
            val fragment = TradingSearchFragment(listener)
            val bundle = Bundle()
            if (onlyTradingMarkets) {
                bundle.putBoolean("ONLY_TRADING_MARKETS_EXTRA", onlyTradingMarkets)
            }
            if (tradingMode != null) {
                bundle.putString("SELECTED_TRADING_MODE_EXTRA", tradingMode)
            }
            fragment.arguments = bundle
            fragment.show(fragmentManager, "KTTradingSearchMarketFragment")
        }

        /** Dismisses the sheets shown through this fragment manager; clear also empties its back stack. */
        fun dismissDialogs(fragmentManager: FragmentManager, clear: Boolean) {
            for (fragment in fragmentManager.fragments) {
                // dismissAllowingStateLoss lets this run even after the host has saved its state;
                // a dismissal made then is not recorded in that saved state.
                if (fragment is DialogFragment) fragment.dismissAllowingStateLoss()
            }
            if (clear) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        /**
         * Shows SettingsRDV2Fragment with no arguments, tagged with its class name.
         */
        fun showSettings(fragmentManager: FragmentManager) {
            SettingsRDV2Fragment().show(fragmentManager, "SettingsRDV2Fragment")
        }

        /**
         * Same pattern as showAffiliate without the setStandalone call: the Bundle exists only
         * when hideHeader is true, and the tag is KTTradingPointsFragment.
         */
        fun showTradingPoints(fragmentManager: FragmentManager, hideHeader: Boolean) {
            val fragment = TradingPointsFragment()
            if (hideHeader) {
                val bundle = Bundle()
                bundle.putBoolean("HIDE_HEADER_EXTRA", hideHeader)
                fragment.arguments = bundle
            }
            fragment.show(fragmentManager, "KTTradingPointsFragment")
        }

        /**
         * Refreshes the hint shown next to the amount (sell) or the total (buy) of an order card.
         */
        fun updateOrderAuxLabels(view: View?, context: Context, item: KTOrderDetailItem?, viewData: OrderFormViewModel) {
            // A null view or a null item makes the call do nothing. The type list differs from the
            // binders': TRAILING_STOP is included while STOP_LOSS and TAKE_PROFIT are not, and
            // isAuxLabelHidden() is not checked. For a type outside the list both labels keep
            // their state.
            if (view != null && item != null) {
                val valuesFirstLabelAux = view.findViewById<TextView>(R.id.valuesFirstLabelAux)
                val valuesThirdLabelAux = view.findViewById<TextView>(R.id.valuesThirdLabelAux)
                when (item.orderType.type) {
                    OrderType.LIMIT,
                    OrderType.MARKET,
                    OrderType.STOP_LOSS_LIMIT,
                    OrderType.TAKE_PROFIT_LIMIT,
                    OrderType.TRAILING_STOP -> {
                        // viewData is non-null here, so the hint text always comes from
                        // getOrderBalancePercentText. As in the binders, buy orders show it beside
                        // the total, sell orders beside the amount, and the other label is hidden.
                        val auxLabel = viewData.getOrderBalancePercentText(item)
                        if (item.isBuy()) {
                            valuesThirdLabelAux.text = auxLabel
                            valuesThirdLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                            valuesThirdLabelAux.visibility = View.VISIBLE
                            valuesFirstLabelAux.visibility = View.GONE
                        } else {
                            valuesFirstLabelAux.text = auxLabel
                            valuesFirstLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                            valuesFirstLabelAux.visibility = View.VISIBLE
                            valuesThirdLabelAux.visibility = View.GONE
                        }
                    }
                    else -> {}
                }
            }
        }

        /**
         * Returns the text of the first clipboard item, or an empty string.
         */
        fun getClipboardText(context: Context): String {
            // The nullable cast lets a null service result through as null instead of throwing,
            // and the whole lookup then returns an empty string.
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (clipboardManager != null) {
                // primaryClip is null when the clipboard holds nothing or the system withholds it
                // from this app. Only the first item of the clip is read.
                val primaryClip = clipboardManager.primaryClip
                if (primaryClip != null) {
                    val itemAt = primaryClip.getItemAt(0)
                    if (itemAt != null) {
                        // An item without text, such as one holding only a URI or an intent,
                        // returns null from text and so yields an empty string; coerceToText is
                        // not used.
                        return itemAt.text?.toString() ?: ""
                    }
                }
            }
            return ""
        }

        /**
         * Binds a finished order without market header.
         * Edit and cancel buttons and the filled progress are hidden, the completed icon is shown.
         */
        fun bindOrderCardCompact(
            containerView: View,
            context: Context,
            order: KTOrderDetailItem,
            viewModel: OrderFormViewModel?,
            listener: OrderActionListener? = null
        ) {
            // Same lookups as bindOpenOrderCard minus the coin icon and market titles. Each id
            // must exist in the layout, since a missing one gives null and its first use below
            // throws.
            val container = containerView.findViewById<View>(R.id.orderContainer)
            val orderContainerBorder = containerView.findViewById<ViewGroup>(R.id.orderContainerBorderView)
            val typeLabel = containerView.findViewById<TextView>(R.id.typeLabel)
            val orderDateLabel = containerView.findViewById<TextView>(R.id.orderDateLabel)
            val valuesFirstLabel = containerView.findViewById<TextView>(R.id.valuesFirstLabel)
            val valuesFirstLabelAux = containerView.findViewById<TextView>(R.id.valuesFirstLabelAux)
            val valuesFirstValue = containerView.findViewById<TextView>(R.id.valuesFirstValue)
            val valuesFirstValueAux = containerView.findViewById<TextView>(R.id.valuesFirstValueAux)
            val valuesSecondLabel = containerView.findViewById<TextView>(R.id.valuesSecondLabel)
            val valuesSecondLabelAux = containerView.findViewById<TextView>(R.id.valuesSecondLabelAux)
            val valuesSecondLabelAux2 = containerView.findViewById<TextView>(R.id.valuesSecondLabelAux2)
            val valuesSecondValue = containerView.findViewById<TextView>(R.id.valuesSecondValue)
            val valuesSecondValue2 = containerView.findViewById<TextView>(R.id.valuesSecondValue2)
            val valuesSecondValue3 = containerView.findViewById<TextView>(R.id.valuesSecondValue3)
            val valuesSecondValueAux = containerView.findViewById<TextView>(R.id.valuesSecondValueAux)
            val valuesSecondValue2Aux = containerView.findViewById<TextView>(R.id.valuesSecondValue2Aux)
            val valuesSecondValue3Aux = containerView.findViewById<TextView>(R.id.valuesSecondValue3Aux)
            val valuesThirdView = containerView.findViewById<View>(R.id.valuesThirdView)
            val valuesThirdLabel = containerView.findViewById<TextView>(R.id.valuesThirdLabel)
            val valuesThirdLabelAux = containerView.findViewById<TextView>(R.id.valuesThirdLabelAux)
            val valuesThirdLabelAux2 = containerView.findViewById<TextView>(R.id.valuesThirdLabelAux2)
            val valuesThirdValue = containerView.findViewById<TextView>(R.id.valuesThirdValue)
            val valuesThirdValueAux = containerView.findViewById<TextView>(R.id.valuesThirdValueAux)
            val valuesFourthView = containerView.findViewById<View>(R.id.valuesFourthView)
            val valuesFourthLabel = containerView.findViewById<TextView>(R.id.valuesFourthLabel)
            val valuesFourthLabelAux = containerView.findViewById<TextView>(R.id.valuesFourthLabelAux)
            val valuesFourthLabelAux2 = containerView.findViewById<TextView>(R.id.valuesFourthLabelAux2)
            val valuesFourthValue = containerView.findViewById<TextView>(R.id.valuesFourthValue)
            val valuesFourthValue2 = containerView.findViewById<TextView>(R.id.valuesFourthValue2)
            val valuesFourthValueAux = containerView.findViewById<TextView>(R.id.valuesFourthValueAux)
            val valuesFourthValue2Aux = containerView.findViewById<TextView>(R.id.valuesFourthValue2Aux)
            val filledProgressView = containerView.findViewById<View>(R.id.filledProgressView)
            val filledProgressValue = containerView.findViewById<TextView>(R.id.filledProgressValue)
            val filledProgressIndicator = containerView.findViewById<CircularProgressIndicator>(R.id.filledProgressIndicator)
            val tradesButton = containerView.findViewById<TextView>(R.id.tradesButton)
            val editButton = containerView.findViewById<TextView>(R.id.editButton)
            val cancelButton = containerView.findViewById<TextView>(R.id.cancelButton)
            val completedIcon = containerView.findViewById<ImageView>(R.id.completedIcon)

            // A recycled card may come with the total column hidden by the order bound before.
            valuesThirdView.visibility = View.VISIBLE

            // Positive stroke border for finished cards, replacing the white border an open order
            // may have left on a reused view.
            orderContainerBorder.background = ContextCompat.getDrawable(context, R.drawable.stroke_positive_color_background)

            // Badge text is the side label, a space and the type label, plus " (OCO)" for OCO
            // orders. For example, a side label "Buy" and a type label "Market" give "Buy Market".
            typeLabel.text = if(order.isOcoOrder()) order.orderSide.label + " " + order.orderType.label + " (OCO)" else order.orderSide.label + " " + order.orderType.label

            if (order.isBuy()) {
                typeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen));
                typeLabel.background = ContextCompat.getDrawable(context,  R.drawable.rounded_positive_light_button);
            } else {
                typeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.negativeRed));
                typeLabel.background = ContextCompat.getDrawable(context, R.drawable.rounded_negative_light_button);
            }

            // Finished cards show formattedFinishDate, so the date shown is when the order ended,
            // not when it was placed.
            orderDateLabel.text = order.formattedFinishDate

            // Both balance hints are hidden because they only apply to open orders. Only
            // hasFlaggedPartialTrade() decides the trades button here.
            valuesFirstLabelAux.visibility = View.GONE
            valuesThirdLabelAux.visibility = View.GONE
            if(order.hasFlaggedPartialTrade()){
                tradesButton.visibility = View.VISIBLE
            }
            else{
                tradesButton.visibility = View.GONE
            }

            // The value branches below match bindOpenOrderCard case for case. That binder differs
            // only by the coin icon and market titles, so the two produce the same value columns
            // for the same order.
            when(order.orderType.type){
                // Trailing stops again use two passes over orderSubType, label first and values
                // second; a null sub-type sets only amount and unit.
                OrderType.TRAILING_STOP ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    val subType: KTOrderSubType? = order.orderSubType
                    when (subType?.type) {
                        TrailingStopType.TS_TYPE_TAKE_PROFIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS,
                        TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
                            valuesSecondLabel.text = StringResolver.getString(R.string.activation_short) + "/" + StringResolver.getString(R.string.price)
                        }
                        TrailingStopType.TS_TYPE_OFFSET_AND_PERC -> {
                            valuesSecondLabel.text = StringResolver.getString(R.string.stop)
                        }
                        else -> {}
                    }
                    // The activation-based sub-types show the activation price and then
                    // executedPrice at 13sp, add the total if order.total is non-empty, and put
                    // the trailing delta with a percent sign in the fourth column.
                    when (subType?.type){
                        TrailingStopType.TS_TYPE_TAKE_PROFIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS,
                        TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
                            val triggerType: KTTriggerType? = order.stopTriggerType
                            if(triggerType != null){
                                valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                                valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                                valuesSecondLabelAux.visibility = View.VISIBLE
                            }

                            valuesSecondValue.text = order.stopSignSpaced + order.activatePrice
                            valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                            valuesSecondValue2.visibility = View.VISIBLE
                            valuesSecondValue2.text = order.executedPrice
                            valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            valuesSecondValue2Aux.visibility = View.VISIBLE
                            valuesSecondValue2Aux.text = order.infoItem.quoteCurrencyForDisplay

                            if(order.total.isNullOrEmpty()){
                                valuesThirdView.visibility = View.GONE
                            }
                            else{
                                valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                                valuesThirdValueAux.text = order.infoItem.sizeCurrency
                            }

                            valuesFourthView.visibility = View.VISIBLE
                            valuesFourthLabel.text = StringResolver.getString(R.string.trailing_delta_perc_hint)
                            valuesFourthValue.text = order.directionArrow + order.trailingDelta + "%"
                            // As in bindOpenOrderCard, the cast needs a LinearLayout parent, and
                            // weight 1.2 is set against the siblings' weights before the params
                            // are reassigned to trigger a new layout.
                            val layoutParams = valuesFourthView.layoutParams as LinearLayout.LayoutParams
                            layoutParams.weight = 1.2F
                            valuesFourthView.layoutParams = layoutParams
                        }
                        // Offset-and-percent replaces the first pass's stop label with price /
                        // trail, then shows executedPrice and trailingDelta, each with the quote
                        // currency.
                        TrailingStopType.TS_TYPE_OFFSET_AND_PERC -> {
                            valuesFirstValue.text = order.amount
                            valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                            valuesSecondLabel.text = StringResolver.getString(R.string.price) + " / " + StringResolver.getString(R.string.trail_short)
                            val triggerType: KTTriggerType? = order.stopTriggerType
                            if(triggerType != null){
                                valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                                valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                                valuesSecondLabelAux.visibility = View.VISIBLE
                            }

                            valuesSecondValue.text = order.executedPrice
                            valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                            valuesSecondValue2.visibility = View.VISIBLE
                            valuesSecondValue2.text = order.trailingDelta
                            valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            valuesSecondValue2Aux.visibility = View.VISIBLE
                            valuesSecondValue2Aux.text = order.infoItem.quoteCurrencyForDisplay

                            if(order.total.isNullOrEmpty()){
                                valuesThirdView.visibility = View.GONE
                            }
                            else{
                                valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                                valuesThirdValueAux.text = order.infoItem.sizeCurrency
                            }
                        }
                        else -> {}
                    }
                }
                // Finished limit and market orders show filledAmount and executedPrice instead of
                // the requested values.
                OrderType.LIMIT,
                OrderType.MARKET ->{
                    valuesFirstValue.text = order.filledAmount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondValue.text = order.executedPrice
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                // The stop price goes to the fourth column under stop_colon for both types, and
                // that column's second value is hidden.
                OrderType.STOP_LOSS,
                OrderType.TAKE_PROFIT ->{
                    valuesFirstValue.text = order.filledAmount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondValue.text = order.executedPrice
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }

                    valuesFourthView.visibility = View.VISIBLE
                    valuesFourthLabel.text = StringResolver.getString(R.string.stop_colon)
                    valuesFourthValue.text = order.stopSignSpaced + order.stopPrice
                    valuesFourthValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    valuesFourthValue2.visibility = View.GONE
                    valuesFourthValue2Aux.visibility = View.GONE
                }
                // The limit variants show stop price and limit price side by side in the fourth
                // column under stop_limit_colon2.
                OrderType.STOP_LOSS_LIMIT,
                OrderType.TAKE_PROFIT_LIMIT ->{
                    valuesFirstValue.text = order.filledAmount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondValue.text = order.executedPrice
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }

                    valuesFourthView.visibility = View.VISIBLE
                    valuesFourthLabel.text = StringResolver.getString(R.string.stop_limit_colon2)
                    valuesFourthValue.text = order.stopSignSpaced + order.stopPrice
                    valuesFourthValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    valuesFourthValue2.visibility = View.VISIBLE
                    valuesFourthValue2.text = order.price
                    valuesFourthValue2Aux.visibility = View.VISIBLE
                    valuesFourthValue2Aux.text = order.infoItem.quoteCurrencyForDisplay
                }
                else -> {}
            }

            // No edit or cancel for finished orders, and no listener is attached to either button
            // here.
            editButton.visibility = View.GONE
            cancelButton.visibility = View.GONE;

            // Completed icon shown and filled progress hidden, reversing what an open-order bind
            // may have left on a reused view.
            completedIcon.visibility = View.VISIBLE;
            filledProgressView.visibility = View.GONE

            // The lambdas capture this order; with a null listener, taps on the trades button or
            // the container do nothing.
            tradesButton.setOnClickListener{
                listener?.onTradesClick(order);
            }
            container.setOnClickListener{
                listener?.onOrderClick(order);
            }

            // Called after every view and listener is set.
            listener?.onBound(containerView)
        }

        /**
         * Binds an open order with filled progress and with edit, cancel and trades actions.
         * With [isOpenInfo] the edit and cancel buttons are hidden and the card is not clickable.
         */
        fun bindOrderCardWithActions(
            containerView: View,
            context: Context,
            order: KTOrderDetailItem,
            viewModel: OrderFormViewModel?,
            listener: OrderActionListener?,
            isOpenInfo: Boolean = false
        ) {
            // Same lookups as bindOrderCardWithMarketAndActions without the coin icon and market
            // titles, plus the filled progress views. Each id must exist in the layout, since a
            // missing one gives null and its first use throws.
            val orderContainer = containerView.findViewById<View>(R.id.orderContainer)
            val orderContainerBorder = containerView.findViewById<ViewGroup>(R.id.orderContainerBorderView)
            val typeLabel = containerView.findViewById<TextView>(R.id.typeLabel)
            val orderDateLabel = containerView.findViewById<TextView>(R.id.orderDateLabel)
            val valuesFirstLabel = containerView.findViewById<TextView>(R.id.valuesFirstLabel)
            val valuesFirstLabelAux = containerView.findViewById<TextView>(R.id.valuesFirstLabelAux)
            val valuesFirstValue = containerView.findViewById<TextView>(R.id.valuesFirstValue)
            val valuesFirstValueAux = containerView.findViewById<TextView>(R.id.valuesFirstValueAux)
            val valuesSecondLabel = containerView.findViewById<TextView>(R.id.valuesSecondLabel)
            val valuesSecondLabelAux = containerView.findViewById<TextView>(R.id.valuesSecondLabelAux)
            val valuesSecondLabelAux2 = containerView.findViewById<TextView>(R.id.valuesSecondLabelAux2)
            val valuesSecondValue = containerView.findViewById<TextView>(R.id.valuesSecondValue)
            val valuesSecondValue2 = containerView.findViewById<TextView>(R.id.valuesSecondValue2)
            val valuesSecondValue3 = containerView.findViewById<TextView>(R.id.valuesSecondValue3)
            val valuesSecondValueAux = containerView.findViewById<TextView>(R.id.valuesSecondValueAux)
            val valuesSecondValue2Aux = containerView.findViewById<TextView>(R.id.valuesSecondValue2Aux)
            val valuesSecondValue3Aux = containerView.findViewById<TextView>(R.id.valuesSecondValue3Aux)
            val valuesThirdView = containerView.findViewById<View>(R.id.valuesThirdView)
            val valuesThirdLabel = containerView.findViewById<TextView>(R.id.valuesThirdLabel)
            val valuesThirdLabelAux = containerView.findViewById<TextView>(R.id.valuesThirdLabelAux)
            val valuesThirdLabelAux2 = containerView.findViewById<TextView>(R.id.valuesThirdLabelAux2)
            val valuesThirdValue = containerView.findViewById<TextView>(R.id.valuesThirdValue)
            val valuesThirdValueAux = containerView.findViewById<TextView>(R.id.valuesThirdValueAux)
            val valuesFourthView = containerView.findViewById<View>(R.id.valuesFourthView)
            val valuesFourthLabel = containerView.findViewById<TextView>(R.id.valuesFourthLabel)
            val valuesFourthLabelAux = containerView.findViewById<TextView>(R.id.valuesFourthLabelAux)
            val valuesFourthLabelAux2 = containerView.findViewById<TextView>(R.id.valuesFourthLabelAux2)
            val valuesFourthValue = containerView.findViewById<TextView>(R.id.valuesFourthValue)
            val valuesFourthValueAux = containerView.findViewById<TextView>(R.id.valuesFourthValueAux)
            val filledProgressView = containerView.findViewById<View>(R.id.filledProgressView)
            val filledProgressValue = containerView.findViewById<TextView>(R.id.filledProgressValue)
            val filledProgressIndicator = containerView.findViewById<CircularProgressIndicator>(R.id.filledProgressIndicator)
            val tradesButton = containerView.findViewById<TextView>(R.id.tradesButton)
            val editButton = containerView.findViewById<TextView>(R.id.editButton)
            val cancelButton = containerView.findViewById<TextView>(R.id.cancelButton)
            val completedIcon = containerView.findViewById<ImageView>(R.id.completedIcon)
            val orderStatus = containerView.findViewById<TextView>(R.id.orderStatus)

            // A recycled card may come with the total column hidden by the order bound before.
            valuesThirdView.visibility = View.VISIBLE

            // White stroke border for open orders, replacing the positive border a finished card
            // may have left on a reused view.
            orderContainerBorder.background = ContextCompat.getDrawable(context, R.drawable.stroke_white_color_background)

            // Same badge rule as the other binders: side label, space, type label, and " (OCO)"
            // for OCO orders, colored by isBuy().
            typeLabel.text = if(order.isOcoOrder()) order.orderSide.label + " " + order.orderType.label + " (OCO)" else order.orderSide.label + " " + order.orderType.label
            if (order.isBuy()) {
                typeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                typeLabel.background = ContextCompat.getDrawable(context, R.drawable.rounded_positive_light_button)
            } else {
                typeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.negativeRed))
                typeLabel.background = ContextCompat.getDrawable(context, R.drawable.rounded_negative_light_button)
            }
            // Open cards show formattedStartDate, the time the order was placed.
            orderDateLabel.text = order.formattedStartDate

            // filledPercent feeds both the ring and its label; for example, 37 sets the
            // indicator's progress to 37 and the text to "37%".
            filledProgressView.visibility = View.VISIBLE
            val filledPercentage = order.filledPercent
            // setProgress(int, boolean) exists only from API 24, so the check guards it and
            // animation is off. Below API 24 only the percent text is updated.
            if (Build.VERSION.SDK_INT >= 24) {
                filledProgressIndicator.setProgress(filledPercentage, false)
            }
            filledProgressValue.text = filledPercentage.toString() + "%"

            // Either hasFlaggedPartialTrade() or hasPartialTradeDetails() shows the trades button
            // and hides edit at this point.
            if(!order.hasFlaggedPartialTrade() && !order.hasPartialTradeDetails()){
                tradesButton.visibility = View.GONE
            }
            else{
                tradesButton.visibility = View.VISIBLE
                editButton.visibility = View.GONE
            }

            // Hint goes next to the total for buy orders and next to the amount for sell orders
            when(order.orderType.type){
                OrderType.LIMIT,
                OrderType.MARKET,
                OrderType.STOP_LOSS,
                OrderType.TAKE_PROFIT,
                OrderType.STOP_LOSS_LIMIT,
                OrderType.TAKE_PROFIT_LIMIT ->{
                    // A null viewModel leaves auxLabel null, shown as empty text.
                    // isAuxLabelHidden() hides both labels; otherwise the side decides which one
                    // shows, and trailing stops get no hint from this binder.
                    val auxLabel = viewModel?.getOrderBalancePercentText(order)
                    if(order.isAuxLabelHidden()){
                        valuesFirstLabelAux.visibility = View.GONE
                        valuesThirdLabelAux.visibility = View.GONE
                    }
                    else if(order.isBuy()){
                        valuesThirdLabelAux.text = auxLabel
                        valuesThirdLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                        valuesThirdLabelAux.visibility = View.VISIBLE
                        valuesFirstLabelAux.visibility = View.GONE
                    }
                    else{
                        valuesFirstLabelAux.text = auxLabel
                        valuesFirstLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                        valuesFirstLabelAux.visibility = View.VISIBLE
                        valuesThirdLabelAux.visibility = View.GONE
                    }
                }
                else -> {}
            }

            // From here the branches match bindOrderCardWithMarketAndActions case for case,
            // showing requested amounts and prices rather than executed ones.
            when(order.orderType.type){
                OrderType.TRAILING_STOP ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    val subType: KTOrderSubType? = order.orderSubType
                    // First pass: act_td_title for the market-style trailing sub-types,
                    // act_td_price_title for the limit variants that also show a limit price, and
                    // a stop label that the second pass replaces for offset-and-percent.
                    when (subType?.type) {
                        TrailingStopType.TS_TYPE_TAKE_PROFIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS -> {
                            valuesSecondLabel.text = StringResolver.getString(R.string.act_td_title)
                        }
                        TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
                            valuesSecondLabel.text = StringResolver.getString(R.string.act_td_price_title)
                        }
                        TrailingStopType.TS_TYPE_OFFSET_AND_PERC -> {
                            valuesSecondLabel.text = StringResolver.getString(R.string.stop)
                        }
                        else -> {}
                    }
                    // Second pass: the activation-based sub-types show the signed activation
                    // price, then the delta with its arrow and a percent sign, and for the limit
                    // variants also the limit price.
                    when (subType?.type){
                        TrailingStopType.TS_TYPE_TAKE_PROFIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS,
                        TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT,
                        TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
                            val triggerType: KTTriggerType? = order.stopTriggerType
                            if(triggerType != null){
                                valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                                valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                                valuesSecondLabelAux.visibility = View.VISIBLE
                            }

                            valuesSecondValue.text = order.stopSignSpaced + order.activatePrice
                            valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                            // The activation price and its unit turn green once hasTrailingDate()
                            // is true; the delta turns green once isStopPlaced() is true.
                            if(order.hasTrailingDate()){
                                valuesSecondValue.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                                valuesSecondValueAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                            }

                            valuesSecondValue2.visibility = View.VISIBLE
                            valuesSecondValue2.text = order.directionArrow + order.trailingDelta + "%"
                            valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            if(order.isStopPlaced()){
                                valuesSecondValue2.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                            }

                            if(subType?.type == TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT
                                || subType?.type == TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT){
                                valuesSecondValue3.visibility = View.VISIBLE
                                valuesSecondValue3.text = order.price
                                valuesSecondValue3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                                valuesSecondValue3Aux.visibility = View.VISIBLE
                                valuesSecondValue3Aux.text = order.infoItem.quoteCurrencyForDisplay
                            }

                            // The limit variants get the total column. The market take-profit and
                            // stop-loss sub-types make it INVISIBLE, which keeps its space so the
                            // columns beside it do not move.
                            if(subType?.type != TrailingStopType.TS_TYPE_TAKE_PROFIT
                                && subType?.type != TrailingStopType.TS_TYPE_STOP_LOSS){
                                if(order.total.isNullOrEmpty()){
                                    valuesThirdView.visibility = View.GONE
                                }
                                else{
                                    valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                                    valuesThirdValueAux.text = order.infoItem.sizeCurrency
                                }
                            }
                            else{
                                valuesThirdView.visibility = View.INVISIBLE
                            }

                            // stop_placed wins over the trailing status; with neither flag the
                            // status text is cleared while the view stays visible.
                            orderStatus.visibility = View.VISIBLE
                            if(order.isStopPlaced()){
                                orderStatus.text = StringResolver.getString(R.string.stop_placed)
                            }
                            else if(order.hasTrailingDate()){
                                orderStatus.text = StringResolver.getString(R.string.trading_bot_status_trailing)
                            }
                            else{
                                orderStatus.text = ""
                            }
                        }
                        // Offset-and-percent shows the signed stop price and trailingDelta under
                        // stop / trail. Its status text is set only when hasTrailingDate() is
                        // true.
                        TrailingStopType.TS_TYPE_OFFSET_AND_PERC -> {
                            valuesFirstValue.text = order.amount
                            valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                            valuesSecondLabel.text = StringResolver.getString(R.string.stop) + " / " + StringResolver.getString(R.string.trail_short)
                            val triggerType: KTTriggerType? = order.stopTriggerType
                            if(triggerType != null){
                                valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                                valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                                valuesSecondLabelAux.visibility = View.VISIBLE
                            }

                            valuesSecondValue.text = order.stopSignSpaced + order.stopPrice
                            valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                            valuesSecondValue2.visibility = View.VISIBLE
                            valuesSecondValue2.text = order.trailingDelta
                            valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            valuesSecondValue2Aux.visibility = View.VISIBLE
                            valuesSecondValue2Aux.text = order.infoItem.quoteCurrencyForDisplay

                            if(order.total.isNullOrEmpty()){
                                valuesThirdView.visibility = View.GONE
                            }
                            else{
                                valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                                valuesThirdValueAux.text = order.infoItem.sizeCurrency
                            }
                            if(order.hasTrailingDate()){
                                orderStatus.text = StringResolver.getString(R.string.trading_bot_status_trailing)
                            }
                        }
                        else -> {}
                    }
                }
                // Open limit orders show the requested amount and the limit price.
                OrderType.LIMIT ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondValue.text = order.price
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                // Market orders show the localized market string in the price column, still
                // followed by the quote currency.
                OrderType.MARKET ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondValue.text = StringResolver.getString(R.string.market)
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                OrderType.STOP_LOSS,
                OrderType.TAKE_PROFIT ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    // stop_colon for STOP_LOSS and take_profit for TAKE_PROFIT; the signed stop
                    // price is the only price shown.
                    valuesSecondLabel.text = if (order.orderType.type == OrderType.STOP_LOSS) StringResolver.getString(R.string.stop_colon) else StringResolver.getString(R.string.take_profit)
                    val triggerType: KTTriggerType? = order.stopTriggerType
                    if(triggerType != null){
                        valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                        valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                        valuesSecondLabelAux.visibility = View.VISIBLE
                    }

                    valuesSecondValue.text = order.stopSignSpaced + order.stopPrice
                    valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                // Stop-loss-limit shows the stop price and the limit price; when isStopPlaced() is
                // true the green marks the stop price and its unit.
                OrderType.STOP_LOSS_LIMIT ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondLabel.text = StringResolver.getString(R.string.stop_limit_colon2)
                    val triggerType: KTTriggerType? = order.stopTriggerType
                    if(triggerType != null){
                        valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                        valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                        valuesSecondLabelAux.visibility = View.VISIBLE
                    }

                    valuesSecondValue.text = order.stopSignSpaced + order.stopPrice
                    valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                    if(order.isStopPlaced()){
                        valuesSecondValue.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                        valuesSecondValueAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                    }
                    valuesSecondValue2.visibility = View.VISIBLE
                    valuesSecondValue2.text = order.price
                    valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    valuesSecondValue2Aux.visibility = View.VISIBLE
                    valuesSecondValue2Aux.text = order.infoItem.quoteCurrencyForDisplay

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                // Take-profit-limit shares the label and layout of stop-loss-limit, but when
                // isStopPlaced() is true the green marks the limit price and its unit.
                OrderType.TAKE_PROFIT_LIMIT ->{
                    valuesFirstValue.text = order.amount
                    valuesFirstValueAux.text = order.infoItem.orderSizeUnit

                    valuesSecondLabel.text = StringResolver.getString(R.string.stop_limit_colon2)
                    val triggerType: KTTriggerType? = order.stopTriggerType
                    if(triggerType != null){
                        valuesSecondLabelAux.text = "(" + triggerType.getReducedLabel() + ")"
                        valuesSecondLabelAux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
                        valuesSecondLabelAux.visibility = View.VISIBLE
                    }

                    valuesSecondValue.text = order.stopSignSpaced + order.stopPrice
                    valuesSecondValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    valuesSecondValueAux.text = order.infoItem.quoteCurrencyForDisplay
                    valuesSecondValue2.visibility = View.VISIBLE
                    valuesSecondValue2.text = order.price
                    valuesSecondValue2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    valuesSecondValue2Aux.visibility = View.VISIBLE
                    valuesSecondValue2Aux.text = order.infoItem.quoteCurrencyForDisplay
                    if(order.isStopPlaced()){
                        valuesSecondValue2.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                        valuesSecondValue2Aux.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                    }

                    if(order.total.isNullOrEmpty()){
                        valuesThirdView.visibility = View.GONE
                    }
                    else{
                        valuesThirdValue.text = "≈" + order.getCoinAmount(order.infoItem.sizeCurrency)
                        valuesThirdValueAux.text = order.infoItem.sizeCurrency
                    }
                }
                else -> {}
            }

            // These listeners must be attached before the isOpenInfo step: setOnClickListener
            // makes orderContainer clickable, and isClickable = false only sticks when set
            // afterwards.
            orderContainer.setOnClickListener{
                listener?.onOrderClick(order)
            }
            tradesButton.setOnClickListener{
                listener?.onTradesClick(order)
            }
            editButton.setOnClickListener{
                listener?.onEditClick(order)
            }
            cancelButton.setOnClickListener{
                listener?.onCancelClick(order)
            }
            // Completed icon hidden and filled progress visible, reversing what a finished-card
            // bind may have left on a reused view.
            completedIcon.visibility = View.GONE
            filledProgressView.visibility = View.VISIBLE
            if(isOpenInfo){
                editButton.visibility = View.GONE
                cancelButton.visibility = View.GONE
                orderContainer.isClickable = false
            }
            else{
                editButton.visibility = View.VISIBLE
                cancelButton.visibility = View.VISIBLE
            }

            // Called last, after the isOpenInfo step, so the listener sees the final state of
            // edit, cancel and the container.
            listener?.onBound(containerView)
        }
    }
}
