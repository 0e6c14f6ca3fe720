/*
 * Binds a purchase bottom sheet from a PurchaseScreenInfo and the subscription status of a
 * CoinProduct. Each text is shown or hidden depending on whether it is empty, the price is split
 * into whole and decimal parts with an optional discount line, and the purchase button's label,
 * enabled state and colour are chosen. bindDialog is the entry point: it looks up the views,
 * routes clicks through the private helpers to an optional PurchaseListener, and then computes the
 * price block and the button state. The sheet's layout must already be set, since every view is
 * fetched by id and skipped when absent.
 */
package app.util

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProduct
import com.zalvelio.forbittrex.modules.settings.domain.model.PurchaseScreenInfo

/**
 * Holds no instance members; callers use the companion directly, as PurchaseDialogs.bindDialog.
 */
abstract class PurchaseDialogs {


    companion object DialogBinder {

        /**
         * Each click helper only forwards to the listener, so with a null listener every button
         * click does nothing.
         */
        private fun onPurchaseClick(listener: PurchaseListener?, coinProduct: CoinProduct, view: View) {
            listener?.onPurchase(coinProduct)
        }

        /**
         * The close icon and the cancel text both report onCancel, so a listener cannot tell them
         * apart.
         */
        private fun onCloseClick(listener: PurchaseListener?, view: View) {
            listener?.onCancel()
        }

        private fun onCancelClick(listener: PurchaseListener?, view: View) {
            listener?.onCancel()
        }

        private fun onSeeVideoClick(listener: PurchaseListener?, screenInfo: PurchaseScreenInfo, view: View) {
            listener?.onSeeVideo(screenInfo)
        }

        /**
         * Reads its content only from the arguments and writes it into the dialog's views. Calling
         * it again on the same dialog replaces the click listeners and visibility, but the
         * strike-through flag added for a discount stays set on that view.
         */
        fun bindDialog(
            bottomSheetDialog: BottomSheetDialog,
            screenInfo: PurchaseScreenInfo,
            coinProduct: CoinProduct,
            showReason: String,
            context: Context,
            listener: PurchaseListener?
        ) {
            // Every lookup can return null when the layout lacks the id, so all later writes use
            // safe calls and a missing view is skipped without failing.
            val subtitle = bottomSheetDialog.findViewById<TextView>(butterknife.R.id.title)
            val subtitle2 = bottomSheetDialog.findViewById<TextView>(R.id.subtitle)
            val subtitle3 = bottomSheetDialog.findViewById<TextView>(R.id.subtitle2)
            val description = bottomSheetDialog.findViewById<TextView>(R.id.description)
            val priceTip = bottomSheetDialog.findViewById<TextView>(R.id.priceTip)
            val priceCurrency = bottomSheetDialog.findViewById<TextView>(R.id.priceCurrency)
            val priceCurrencySymbol = bottomSheetDialog.findViewById<TextView>(R.id.priceCurrencySymbol)
            val priceValue = bottomSheetDialog.findViewById<TextView>(R.id.priceValue)
            val priceValueDecimals = bottomSheetDialog.findViewById<TextView>(R.id.priceValueDecimals)
            val priceTime = bottomSheetDialog.findViewById<TextView>(R.id.periodTime)
            val newDiscountValueContainer = bottomSheetDialog.findViewById<ViewGroup>(R.id.newDiscountValueContainer)
            val newPrice = bottomSheetDialog.findViewById<TextView>(R.id.newDiscountValue1)
            val discountPrice = bottomSheetDialog.findViewById<TextView>(R.id.newDiscountValue2)
            val bottomTip = bottomSheetDialog.findViewById<TextView>(R.id.bottomTip)
            val pay = bottomSheetDialog.findViewById<Button>(R.id.purchaseButton)
            val close = bottomSheetDialog.findViewById<ImageView>(R.id.closeButton)
            val cancel = bottomSheetDialog.findViewById<TextView>(R.id.cancelButton)
            val seeVideoContainer = bottomSheetDialog.findViewById<ViewGroup>(R.id.seeVideoContainer)
            val seeVideo = bottomSheetDialog.findViewById<TextView>(R.id.seeVideoButton)

            // A null status means no currency, a price of zero, no free trial and no discount in
            // the code below.
            val status = coinProduct.subsStatus

            if (screenInfo.title.isNotEmpty()) {
                subtitle?.text = screenInfo.title
                subtitle?.visibility = View.VISIBLE
            } else {
                subtitle?.visibility = View.GONE
            }
            if (screenInfo.subtitle.isNotEmpty()) {
                subtitle2?.text = screenInfo.subtitle
                subtitle2?.visibility = View.VISIBLE
            } else {
                subtitle2?.visibility = View.GONE
            }
            // A non-empty showReason takes precedence over the screen's own third subtitle, and
            // the line is hidden only when both are empty.
            val sTxt = if (showReason.isNotEmpty()) { showReason } else { screenInfo.subtitle2 }
            if (sTxt.isNotEmpty()) {
                subtitle3?.text = sTxt
                subtitle3?.visibility = View.VISIBLE
            } else {
                subtitle3?.visibility = View.GONE
            }
            if (screenInfo.description.isNotEmpty()) {
                description?.text = screenInfo.description
                description?.visibility = View.VISIBLE
            } else {
                description?.visibility = View.GONE
            }
            if (screenInfo.priceTip.isNotEmpty()) {
                priceTip?.text = screenInfo.priceTip
                priceTip?.visibility = View.VISIBLE
            } else {
                priceTip?.visibility = View.GONE
            }
            // The coin product type is fixed to subscriptions ("subs")
            val priceTimeText = if ("subs" == "subs") "/ " + StringResolver.getString(R.string.month_lower) else StringResolver.getString(R.string.one_pay).lowercase()
            // With the product type fixed, this text is always "/ " plus the month string. Its
            // visibility can still be overridden below, where a missing price hides it.
            if (priceTimeText.isNotEmpty()) {
                priceTime?.text = priceTimeText
                priceTime?.visibility = View.VISIBLE
            } else {
                priceTime?.visibility = View.GONE
            }
            if (screenInfo.bottomTip.isNotEmpty()) {
                bottomTip?.text = screenInfo.bottomTip
                bottomTip?.visibility = View.VISIBLE
            } else {
                bottomTip?.visibility = View.GONE
            }
            // Handlers are attached even to views that end up hidden, because the click wiring
            // does not depend on visibility.
            pay?.setOnClickListener {
                onPurchaseClick(listener, coinProduct, it)
            }
            close?.setOnClickListener {
                onCloseClick(listener, it)
            }
            cancel?.setOnClickListener {
                onCancelClick(listener, it)
            }
            seeVideo?.setOnClickListener {
                onSeeVideoClick(listener, screenInfo, it)
            }
            if (screenInfo.hasVideoLink()) {
                seeVideoContainer?.visibility = View.VISIBLE
            } else {
                seeVideoContainer?.visibility = View.GONE
            }

            // A currency symbol takes precedence over the currency code. Both share one slot, so
            // at most one of the two views is visible.
            val currencyText = status?.currency ?: ""
            val isCurrencySymbol = currencyText.isNotEmpty()

            if (isCurrencySymbol) {
                priceCurrencySymbol?.text = currencyText
                priceCurrencySymbol?.visibility = View.VISIBLE
                priceCurrency?.visibility = View.GONE
            } else {
                val currencyTextAlt = status?.currencyCode ?: ""
                if (currencyTextAlt.isNotEmpty()) {
                    priceCurrency?.text = currencyTextAlt
                    priceCurrency?.visibility = View.VISIBLE
                } else {
                    priceCurrency?.visibility = View.GONE
                }
                priceCurrencySymbol?.visibility = View.GONE
            }

            // Cleared whenever the formatted price cannot be split cleanly into whole part and two
            // decimals. Only the decimals view is then hidden, and the main view shows the whole
            // formatted text.
            var showPriceDecimals = true

            val priceAmountMicros = status?.priceAmountMicros ?: 0L
            if (priceAmountMicros > 0L) {
                // Converts from micros; for example, 4_990_000 becomes 4.99. The float division
                // happens before widening, so the value carries float precision and is then
                // rounded to two places by the format below.
                val priceText = (priceAmountMicros / 1_000_000f).toDouble()
                // Formatting uses the default locale, so the decimal separator may be a dot or a
                // comma. That is why both separators are handled below.
                val priceFormat = String.format("%.2f", priceText)

                var split: Array<String>
                // Falls back to the whole formatted price when it cannot be split
                var priceMain: String = priceFormat
                var priceDecimals = "00"

                // When the text contains both separators, no split is attempted.
                if (priceFormat.contains(".") && priceFormat.contains(",")) {
                    showPriceDecimals = false
                } else {
                    if (priceFormat.contains(",")) {
                        split = priceFormat.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // This condition reduces to "not exactly two parts". For example, "4,99"
                        // splits into "4" and "99".
                        if (split.size > 2 || split.size != 2) {
                            showPriceDecimals = false
                        } else {
                            priceDecimals = split[1]
                            if (priceDecimals.length > 2) {
                                showPriceDecimals = false
                            } else {
                                priceMain = split[0]
                            }
                        }
                    } else {
                        // The dot must be escaped because split takes a regex here. "4.99" gives
                        // "4" and "99".
                        split = priceFormat.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (split.size > 2) {
                            showPriceDecimals = false
                        } else if (split.size != 2) {
                            priceMain = "0"
                        } else {
                            priceDecimals = split[1]
                            if (priceDecimals.length > 2) {
                                showPriceDecimals = false
                            } else {
                                priceMain = split[0]
                            }
                        }
                    }
                }
                // This is normally non-empty, since priceMain starts as the full formatted text.
                if (priceMain.isNotEmpty()) {
                    priceValue?.text = priceMain
                    priceValue?.visibility = View.VISIBLE
                } else {
                    priceValue?.visibility = View.GONE
                }
                if (showPriceDecimals) {
                    priceValueDecimals?.text = priceDecimals
                    priceValueDecimals?.visibility = View.VISIBLE
                } else {
                    priceValueDecimals?.visibility = View.GONE
                }
                // A discount is shown only when a status exists, it reports a discount, and the
                // product is not already purchased.
                if (status != null && status.hasDiscount() && !coinProduct.isPurchased()) {
                    discountPrice?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
                    newDiscountValueContainer?.visibility = View.VISIBLE
                    newPrice?.text = "-${status.discountText}%"
                    // Works the undiscounted price back from the current price. For example, 4.99
                    // with a discountPercent of 0.5 gives 4.99 / 0.5 = 9.98, which is shown struck
                    // through next to the "-N%" label.
                    val newPriceValue = AppUtils.divideSafe(priceText, 1 - status.discountPercent)
                    val newPriceText = String.format("%.2f", newPriceValue)
                    // The currency symbol is appended directly after the number. When only a
                    // currency code exists, currencyText is empty and the bare number is shown.
                    val newPriceTextSub = "$newPriceText$currencyText"
                    discountPrice?.text = newPriceTextSub
                } else {
                    newDiscountValueContainer?.visibility = View.GONE
                }
            } else {
                // With no positive price, the period text set visible earlier is hidden again
                // here, so this block must run after the period text is bound.
                priceValue?.visibility = View.GONE
                priceValueDecimals?.visibility = View.GONE
                priceTime?.visibility = View.GONE
                newDiscountValueContainer?.visibility = View.GONE
            }

            // Disable button if purchased or not available
            var enabled = true
            // Stays empty on the paths that set the button text themselves or leave it unchanged.
            // The text is applied later only when the button is enabled.
            var text = ""
            val hasFreeTrial = status?.hasFreeTrial() ?: false
            // Purchases made in-app and purchases made by an alternative method are both treated
            // as a one-time purchase that blocks subscribing.
            val purchasedInApp = coinProduct.isPurchasedGooglePlayInApp() || coinProduct.isPurchasedAlternative()

            val purchasedSubs = coinProduct.isPurchasedGooglePlaySubs()

            // Banning takes precedence over every purchase state: the button is disabled and
            // labelled not available.
            if (coinProduct.isBanned()) {
                enabled = false
                text = ""
                pay?.text = context.getString(R.string.not_available)
            } else {
                if ("subs" == "inapp") {
                    if (purchasedInApp) {
                        enabled = false
                        text = context.getString(R.string.purchased)
                    } else {
                        enabled = true
                        text = context.getString(R.string.purchase)
                    }
                } else if ("subs" == "subs") {
                    // A one-time purchase is checked before any subscription, so a product with
                    // both shows the one-time purchased label.
                    if (purchasedInApp) {
                        enabled = false
                        text = StringResolver.getString(R.string.purchased) + " (" + StringResolver.getString(R.string.one_pay) + ")"
                    } else {
                        if (purchasedSubs) {
                            enabled = false
                            // This label is written directly because the disabled path below never
                            // applies text.
                            pay?.text = StringResolver.getString(R.string.subscribed)
                        } else {
                            enabled = true
                            if (hasFreeTrial) {
                                text = StringResolver.getString(R.string.start_trial)
                            } else {
                                text = StringResolver.getString(R.string.subscribe)
                            }
                        }
                    }
                } else {
                    enabled = false
                    text = ""
                }
            }
            // Only an enabled button receives the computed text and the primary text colour.
            if (enabled) {
                pay?.setEnabled(true)
                pay?.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textPrimaryColor))
                pay?.text = text
            } else {
                pay?.setEnabled(false)
                // Disabled buttons turn green when the product is purchased and not banned, and
                // otherwise use the alternative text colour. For example, a banned product uses
                // the alternative colour even if it was purchased.
                if (coinProduct.isPurchased() && !coinProduct.isBanned()) {
                    pay?.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen))
                } else {
                    pay?.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textPrimaryAlt2Color))
                }
            }
        }

        /**
         * The callbacks the dialog reports to; bindDialog is what invokes onPurchase, onCancel and
         * onSeeVideo.
         */
        interface PurchaseListener {
            fun onPurchase(coinProduct: CoinProduct)
            fun onCancel()
            fun onLinkClicked(linkTitle: String, link: String)
            fun onSeeVideo(screenInfo: PurchaseScreenInfo)
        }
    }

}
