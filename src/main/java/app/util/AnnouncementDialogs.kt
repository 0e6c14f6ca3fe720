/*
 * Builds and shows three kinds of full-height modal bottom sheets: a fixed trading notice, and a
 * generic announcement that uses either a web-page layout or a native text layout depending on
 * NewAnnouncementInfo.isWeb. Each show method inflates its layout and looks up views as nullable,
 * so a missing id just skips that step. It then wires click handlers, sets visibility from its
 * inputs, and registers an on-show callback that expands the sheet before showing it. Most click
 * handlers notify the caller's optional listener first and then dismiss the sheet with animation;
 * the video button only notifies and leaves the sheet open. Nothing is kept between calls, and
 * every call builds a new dialog.
 */
package app.util

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalvelio.forbittrex.modules.settings.domain.model.NewAnnouncementInfo
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView
import com.zalvelio.forbittrex.R

/**
 * Holds only companion functions and the two listener interfaces, so callers use
 * AnnouncementDialogs.showAnnouncement and showTradingAnnouncement without creating an instance.
 */
abstract class AnnouncementDialogs {
    companion object {
        /**
         * Shows the trading notice, with showBottomTip toggling the tip line. The listener may be
         * null; when set, it hears onSetNow from the set-now button and onDismiss from either the
         * close icon or the skip button.
         */
        fun showTradingAnnouncement(context: Context, showBottomTip: Boolean, listener: TradingAnnouncementListener?) {
            val bottomSheetDialog = BottomSheetDialog(context, R.style.ModalBottomSheetDialog)
            bottomSheetDialog.setContentView(R.layout.trading_new_announcement_view)
            // Back presses and outside taps do not close this sheet, so closing goes through one
            // of the three buttons, and each of them notifies the listener before dismissing.
            bottomSheetDialog.setCancelable(false)

            // If the layout lacks one of these ids, the lookup returns null and the matching setup
            // below is skipped through ?. instead of throwing.
            val bottomTip = bottomSheetDialog.findViewById<TextView?>(R.id.bottomTip)
            val closeButton = bottomSheetDialog.findViewById<ImageView?>(R.id.closeButton)
            val setNowButton = bottomSheetDialog.findViewById<TextView?>(R.id.setNowButton)
            val skipButton = bottomSheetDialog.findViewById<TextView?>(R.id.skipButton)

            if (showBottomTip) {
                bottomTip?.visibility = View.VISIBLE
            } else {
                bottomTip?.visibility = View.GONE
            }

            // Close and skip route to handlers with identical steps, and both report onDismiss, so
            // the listener cannot tell them apart.
            closeButton?.setOnClickListener { onTradingCloseClicked(listener, bottomSheetDialog, it) }
            skipButton?.setOnClickListener { onTradingSkipClicked(listener, bottomSheetDialog, it) }
            setNowButton?.setOnClickListener { onTradingSetNowClicked(listener, bottomSheetDialog, it) }

            // The callback is registered before show(), so it fires on the first appearance and
            // expands the sheet then.
            bottomSheetDialog.setOnShowListener { expandTradingSheet(it) }
            bottomSheetDialog.show()
        }

        private fun onTradingCloseClicked(
            listener: TradingAnnouncementListener?,
            bottomSheetDialog: BottomSheetDialog,
            view: View
        ) {
            // The listener runs before dismiss, so it sees the sheet still showing; with a null
            // listener, no notice is sent but the sheet still closes.
            listener?.onDismiss()

            // With this flag set, dismiss() slides the sheet down through its bottom-sheet
            // behavior instead of removing it at once.
            bottomSheetDialog.setDismissWithAnimation(true)
            bottomSheetDialog.dismiss()
        }

        /**
         * Same steps as the close handler: notify onDismiss, then dismiss with animation.
         */
        private fun onTradingSkipClicked(
            listener: TradingAnnouncementListener?,
            bottomSheetDialog: BottomSheetDialog,
            view: View
        ) {
            listener?.onDismiss()

            bottomSheetDialog.setDismissWithAnimation(true)
            bottomSheetDialog.dismiss()
        }

        /**
         * This is the only path that reports onSetNow, and the sheet closes right after it.
         */
        private fun onTradingSetNowClicked(
            listener: TradingAnnouncementListener?,
            bottomSheetDialog: BottomSheetDialog,
            view: View
        ) {
            listener?.onSetNow()

            bottomSheetDialog.setDismissWithAnimation(true)
            bottomSheetDialog.dismiss()
        }

        /**
         * isWeb picks the layout. When true, the sheet loads screenInfo.url into a web view. When
         * false, it fills the title, subtitle, description and tip views from the same object.
         */
        fun showAnnouncement(context: Context, screenInfo: NewAnnouncementInfo, listener: AnnouncementListener?) {
            if (screenInfo.isWeb) {
                showWebAnnouncementDialog(context, screenInfo, listener)
            } else {
                showAnnouncementDialog(context, screenInfo, listener)
            }
        }

        /**
         * In the web variant, the page body comes from screenInfo.url, while the buttons follow
         * the same hasVideo, hasAction and actionTitle rules as the native variant.
         */
        private fun showWebAnnouncementDialog(
            context: Context,
            screenInfo: NewAnnouncementInfo,
            listener: AnnouncementListener?
        ) {
            val bottomSheetDialog = BottomSheetDialog(context, R.style.ModalBottomSheetDialog)
            bottomSheetDialog.setContentView(R.layout.generic_new_announcement_webview)


            val title = bottomSheetDialog.findViewById<TextView?>(R.id.title)
            val subtitle = bottomSheetDialog.findViewById<TextView?>(R.id.subtitle)
            val description = bottomSheetDialog.findViewById<TextView?>(R.id.description)
            val tip = bottomSheetDialog.findViewById<TextView?>(R.id.bottomTip)
            val actionButton = bottomSheetDialog.findViewById<Button?>(R.id.actionButton)
            val cancelButton = bottomSheetDialog.findViewById<ImageView?>(R.id.closeButton)
            val annulButton = bottomSheetDialog.findViewById<ViewGroup?>(R.id.cancelContainer)
            val annulButtonLabel = bottomSheetDialog.findViewById<TextView?>(R.id.cancelButton)
            val videoButton = bottomSheetDialog.findViewById<ViewGroup?>(R.id.seeVideoContainer)
            val videoButtonLabel = bottomSheetDialog.findViewById<TextView?>(R.id.seeVideoButton)
            val webView = bottomSheetDialog.findViewById<CustomWebView?>(R.id.webView)

            // Click listeners go on the inner labels, while visibility below is set on their
            // containers (seeVideoContainer, cancelContainer).
            videoButtonLabel?.setOnClickListener { onWebVideoClicked(listener, screenInfo, it) }
            actionButton?.setOnClickListener { onWebActionClicked(listener, screenInfo, bottomSheetDialog, it) }
            cancelButton?.setOnClickListener { onWebCloseClicked(listener, bottomSheetDialog, it) }
            annulButtonLabel?.setOnClickListener { onWebCancelClicked(listener, bottomSheetDialog, it) }

            if (screenInfo.hasVideo) {
                videoButton?.visibility = View.VISIBLE
            } else {
                videoButton?.visibility = View.GONE
            }

            // hasAction decides both whether the cancel option shows and how the action button is
            // labelled. For example, hasAction true with actionTitle "Open" shows cancel and
            // labels the button "Open". hasAction true with an empty actionTitle falls back to the
            // accept string, as does hasAction false, which also hides cancel.
            if (screenInfo.hasAction) {
                annulButton?.visibility = View.VISIBLE
                if (screenInfo.actionTitle.isNotEmpty()) {
                    actionButton?.text = screenInfo.actionTitle
                } else {
                    actionButton?.text = StringResolver.getString(R.string.accept)
                }
            } else {
                annulButton?.visibility = View.GONE
                actionButton?.text = StringResolver.getString(R.string.accept)
            }
            // Loading starts here, before show(), while the sheet is still being set up.
            webView?.loadUrl(screenInfo.url)

            bottomSheetDialog.setOnShowListener { expandWebSheet(it) }
            // Back presses and outside taps are ignored, so the close, cancel and action buttons
            // are the only ways out, and each notifies the listener first.
            bottomSheetDialog.setCancelable(false)

            bottomSheetDialog.show()
        }

        /**
         * The sheet is not dismissed after onVideo fires, so it stays up, and a repeated tap fires
         * onVideo again.
         */
        private fun onWebVideoClicked(listener: AnnouncementListener?, screenInfo: NewAnnouncementInfo, view: View) {
            listener?.onVideo(screenInfo)
        }

        private fun onWebActionClicked(
            listener: AnnouncementListener?,
            screenInfo: NewAnnouncementInfo,
            bottomSheetDialog: BottomSheetDialog,
            view: View
        ) {
            // The same screenInfo given to showAnnouncement is handed back, so the listener knows
            // which announcement was acted on without keeping its own state.
            listener?.onAction(screenInfo)

            bottomSheetDialog.setDismissWithAnimation(true)
            bottomSheetDialog.dismiss()
        }

        private fun onWebCloseClicked(
            listener: AnnouncementListener?,
            bottomSheetDialog: BottomSheetDialog,
            view: View
        ) {
            listener?.onDismiss()

            bottomSheetDialog.setDismissWithAnimation(true)
            bottomSheetDialog.dismiss()
        }

        /**
         * Same steps as the close-icon handler, so the cancel label and the close icon both end in
         * onDismiss.
         */
        private fun onWebCancelClicked(
            listener: AnnouncementListener?,
            bottomSheetDialog: BottomSheetDialog,
            view: View
        ) {
            listener?.onDismiss()

            bottomSheetDialog.setDismissWithAnimation(true)
            bottomSheetDialog.dismiss()
        }

        // Expands the sheet to the full screen height once it is shown
        private fun expandWebSheet(it: DialogInterface) {
            // Because of the as? casts, a dialog of another type or a missing design_bottom_sheet
            // container leaves the sheet at its default height without throwing.
            val dialog = it as? BottomSheetDialog
            val bottomSheet = dialog?.findViewById<View?>(
                com.google.android.material.R.id.design_bottom_sheet
            ) as? FrameLayout
            if (bottomSheet != null) {
                val sheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
                // The peek height is set to the full system display height, for example 2400 px on
                // a 2400 px tall display. Even the collapsed state is then screen-high, so the
                // sheet cannot rest half open.
                sheetBehavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }


        /**
         * The native variant fills its text views from screenInfo and applies the same button
         * rules as the web variant. Unlike the other two sheets, it never calls
         * setCancelable(false), so back or an outside tap can close it without any listener
         * callback.
         */
        private fun showAnnouncementDialog(
            context: Context,
            screenInfo: NewAnnouncementInfo,
            listener: AnnouncementListener?
        ) {
            val bottomSheetDialog = BottomSheetDialog(context, R.style.ModalBottomSheetDialog)
            bottomSheetDialog.setContentView(R.layout.generic_new_announcement_view)


            val title = bottomSheetDialog.findViewById<TextView?>(R.id.title)
            val subtitle = bottomSheetDialog.findViewById<TextView?>(R.id.subtitle)
            val description = bottomSheetDialog.findViewById<TextView?>(R.id.description)
            val tip = bottomSheetDialog.findViewById<TextView?>(R.id.bottomTip)
            val actionButton = bottomSheetDialog.findViewById<Button?>(R.id.actionButton)
            val cancelButton = bottomSheetDialog.findViewById<ImageView?>(R.id.closeButton)
            val annulButton = bottomSheetDialog.findViewById<ViewGroup?>(R.id.cancelContainer)
            val annulButtonLabel = bottomSheetDialog.findViewById<TextView?>(R.id.cancelButton)
            val videoButton = bottomSheetDialog.findViewById<ViewGroup?>(R.id.seeVideoContainer)
            val videoButtonLabel = bottomSheetDialog.findViewById<TextView?>(R.id.seeVideoButton)

            // Each text field follows the same pattern: an empty string hides the view with GONE,
            // which removes its space from the layout, and text is assigned only when the view
            // will show. For example, an empty subtitle collapses that row instead of leaving a
            // blank gap.
            val titleStr = screenInfo.title
            if (titleStr.isNotEmpty()) {
                title?.text = titleStr
                title?.visibility = View.VISIBLE
            } else {
                title?.visibility = View.GONE
            }

            val subTitleStr = screenInfo.subtitle
            if (subTitleStr.isNotEmpty()) {
                subtitle?.text = subTitleStr
                subtitle?.visibility = View.VISIBLE
            } else {
                subtitle?.visibility = View.GONE
            }

            val descriptionStr = screenInfo.description
            if (descriptionStr.isNotEmpty()) {
                description?.text = descriptionStr
                description?.visibility = View.VISIBLE
            } else {
                description?.visibility = View.GONE
            }

            val tipStr = screenInfo.bottomTip
            if (tipStr.isNotEmpty()) {
                tip?.text = tipStr
                tip?.visibility = View.VISIBLE
            } else {
                tip?.visibility = View.GONE
            }

            videoButtonLabel?.setOnClickListener { onVideoClicked(listener, screenInfo, it) }
            actionButton?.setOnClickListener { onActionClicked(listener, screenInfo, bottomSheetDialog, it) }
            cancelButton?.setOnClickListener { onCloseClicked(listener, bottomSheetDialog, it) }
            annulButtonLabel?.setOnClickListener { onCancelClicked(listener, bottomSheetDialog, it) }

            if (screenInfo.hasVideo) {
                videoButton?.visibility = View.VISIBLE
            } else {
                videoButton?.visibility = View.GONE
            }

            // Same rules as the web variant: the cancel container appears only with hasAction, and
            // the action label falls back to the accept string when actionTitle is empty.
            if (screenInfo.hasAction) {
                annulButton?.visibility = View.VISIBLE
                if (screenInfo.actionTitle.isNotEmpty()) {
                    actionButton?.text = screenInfo.actionTitle
                } else {
                    actionButton?.text = StringResolver.getString(R.string.accept)
                }
            } else {
                annulButton?.visibility = View.GONE
                actionButton?.text = StringResolver.getString(R.string.accept)
            }

            bottomSheetDialog.setOnShowListener { dialog -> expandAnnouncementSheet(dialog) }

            // Any exception from show() is caught and dropped, so the call returns normally and no
            // listener method runs for a sheet that never appeared.
            try {
                bottomSheetDialog.show()
            } catch (ignored: Exception) {
            }
        }

        /**
         * As in the web variant, the sheet stays open after onVideo.
         */
        private fun onVideoClicked(listener: AnnouncementListener?, screenInfo: NewAnnouncementInfo, view: View) {
            listener?.onVideo(screenInfo)
        }

        private fun onActionClicked(
            listener: AnnouncementListener?,
            screenInfo: NewAnnouncementInfo,
            bottomSheetDialog: BottomSheetDialog,
            view: View
        ) {
            listener?.onAction(screenInfo)

            bottomSheetDialog.setDismissWithAnimation(true)
            bottomSheetDialog.dismiss()
        }

        private fun onCloseClicked(
            listener: AnnouncementListener?,
            bottomSheetDialog: BottomSheetDialog,
            view: View
        ) {
            listener?.onDismiss()

            bottomSheetDialog.setDismissWithAnimation(true)
            bottomSheetDialog.dismiss()
        }

        private fun onCancelClicked(
            listener: AnnouncementListener?,
            bottomSheetDialog: BottomSheetDialog,
            view: View
        ) {
            listener?.onDismiss()

            bottomSheetDialog.setDismissWithAnimation(true)
            bottomSheetDialog.dismiss()
        }

        // Expands the sheet to the full screen height once it is shown
        private fun expandAnnouncementSheet(it: DialogInterface) {
            // Same steps as expandWebSheet: resolve the sheet container, set the peek height to
            // the display height, and force STATE_EXPANDED.
            val dialog = it as? BottomSheetDialog
            val bottomSheet = dialog?.findViewById<View?>(
                com.google.android.material.R.id.design_bottom_sheet
            ) as? FrameLayout
            if (bottomSheet != null) {
                val sheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
                sheetBehavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // Expands the sheet to the full screen height once it is shown
        private fun expandTradingSheet(it: DialogInterface) {
            // Same expansion steps, applied to the trading notice.
            val dialog = it as? BottomSheetDialog
            val bottomSheet = dialog?.findViewById<View?>(
                com.google.android.material.R.id.design_bottom_sheet
            ) as? FrameLayout
            if (bottomSheet != null) {
                val sheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
                sheetBehavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        /**
         * Callbacks for showAnnouncement. onAction and onVideo receive the announcement that was
         * shown, and onDismiss covers both the close icon and the cancel label.
         */
        interface AnnouncementListener {
            fun onAction(screenInfo: NewAnnouncementInfo)
            fun onVideo(screenInfo: NewAnnouncementInfo)
            fun onDismiss()
        }

        /**
         * Callbacks for showTradingAnnouncement; onDismiss covers both the close and skip buttons.
         */
        interface TradingAnnouncementListener {
            fun onSetNow()
            fun onDismiss()
        }
    }
}
