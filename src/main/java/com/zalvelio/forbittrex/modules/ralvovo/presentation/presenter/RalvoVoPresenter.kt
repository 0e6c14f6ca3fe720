/*
 * Runs a screen whose behaviour depends on the section reported by
 * CopyTradingInteractor.getSection(). The section falls into one of two groups, broker (CT_BK_*)
 * or "me" (CTME_*), and that group decides which page opens and which subject the support email
 * carries. A support email first fetches the referral link asynchronously, then builds the body
 * and launches a mail intent through EmailIntentBuilder. Purchases go through CoinsInteractor;
 * their results, like refresh and close requests, are posted to the main looper before they reach
 * the view. Each view access re-casts the base view with a safe call, so a detached view turns
 * most calls into no-ops.
 */
package com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import base.BasePresenter2
import billing.CoinsInteractor
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProduct
import com.zalvelio.forbittrex.modules.settings.domain.model.PurchaseScreenInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import de.cketti.mailto.EmailIntentBuilder
import interactor.CopyTradingInteractor
import javax.inject.Inject
import navigation.Navigator
import purchase.PurchaseCallback
import app.util.StringResolver
import app.util.TradingConstants

@HiltViewModel()
class RalvoVoPresenter @Inject constructor(private val ralvoVoInteractor: CopyTradingInteractor,
                                               private val coinsInteractor: CoinsInteractor) :
    BasePresenter2<RalvoVoPresenter.RalvoVoView>() {

    /**
     * Besides these callbacks, the presenter also calls showMessageDialog, showConfirmDialog,
     * activity and context on this view, which it inherits through BasePresenter2.BaseView.
     */
    interface RalvoVoView : BasePresenter2.BaseView {

        fun setScreenType(screenType: TradingConstants.RalvoVoSection)
        fun showLoading()
        fun hideLoading()
        fun dismissScreen()
    }

    private fun closeView() {
        (this.view as RalvoVoView?)?.dismissScreen()
    }
    /**
     * The context is captured before the fetch and reused when the link callback fires. With no
     * view context, no link is fetched and no email is sent.
     */
    private fun sendBrokerSupportEmail() {
        getViewContext()?.let { context ->

            ralvoVoInteractor.fetchReferralLink { link ->
                sendBrokerEmailWithLink(context, link)
            }
        }
    }

    private fun sendBrokerEmailWithLink(context: Context, link: String) {
        // An empty link yields an empty body. Otherwise the formatted affiliate line sits between
        // two rules of dash characters, followed by a blank line.
        val body = if (link.isNotEmpty()) {
            val referralText =
                String.format(context.getString(R.string.my_affiliate_link_colon), link)
            "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\n" +
                    "${referralText}" +
                    "\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\n\n"
        } else {
            ""
        }

        // start() hands the built mailto intent to the system. Only the subject string differs
        // from the copy-trading variant.
        EmailIntentBuilder.from(context)
            .to("helpdesk@mail.example")
            .subject(context.getString(R.string.support_email_broker_subject))
            .body(body)
            .start()
    }


    private fun sendRalvoVoSupportEmail() {
        getViewContext()?.let { context ->

            ralvoVoInteractor.fetchReferralLink { link ->
                sendRalvoVoEmailWithLink(context, link)
            }
        }
    }

    /**
     * Same body rules as sendBrokerEmailWithLink; it uses the copy-trading support subject
     * instead.
     */
    private fun sendRalvoVoEmailWithLink(context: Context, link: String) {
        val body = if (link.isNotEmpty()) {
            val referralText =
                String.format(context.getString(R.string.my_affiliate_link_colon), link)
            "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\n" +
                    "${referralText}" +
                    "\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\n\n"
        } else {
            ""
        }

        EmailIntentBuilder.from(context)
            .to("helpdesk@mail.example")
            .subject(context.getString(R.string.support_email_copy_trading_subject))
            .body(body)
            .start()
    }

    private fun showMessageInView(title: String, message: String) {
        (this.view as RalvoVoView?)?.showMessageDialog(title, message)
    }

    /**
     * Whatever button the user presses, the confirmation dialog's callback leads to postClose.
     */
    private fun showConfirmationInView(title: String, message: String) {
        (this.view as RalvoVoView?)?.showConfirmDialog(title, message) { dialog: MaterialDialog, dialogAction: DialogAction ->
            onConfirmDialogAction(dialog, dialogAction)
        }
    }


    /**
     * Both arguments are ignored, so every dialog action closes the screen.
     */
    private fun onConfirmDialogAction(dialog: MaterialDialog, dialogAction: DialogAction) {
        postClose()
    }

    /**
     * Reached only through refreshView, on the main thread; it shows the loading indicator.
     */
    private fun refreshViewAction() {
        (this.view as RalvoVoView?)?.showLoading()
    }

    /**
     * Reached only through postRefresh, on the main thread; it hides the loading indicator.
     */
    private fun onRetryAction() {
        (this.view as RalvoVoView?)?.hideLoading()
    }

    /**
     * The section is read again on each call, so the answer follows the interactor's current
     * state.
     */
    fun isBrokerRalvoVo(): Boolean {
        val sel = ralvoVoInteractor.getSection()
        return sel == TradingConstants.RalvoVoSection.CT_BK_USERS || sel == TradingConstants.RalvoVoSection.CT_BK_ORDERS
    }

    fun isRalvoVoMe(): Boolean {
        val sel = ralvoVoInteractor.getSection()
        return sel == TradingConstants.RalvoVoSection.CTME_RANKING || sel == TradingConstants.RalvoVoSection.CTME_MY_COPIES
    }

    /**
     * The activity may be null when no view is attached; it is passed to Navigator.openPage as is.
     */
    fun openBrokerPage() {
        Navigator.openPage(
            (view as RalvoVoView?)?.activity,
            6,
            ""
        )
    }

    fun openRalvoVoMePage() {
        Navigator.openPage(
            (view as RalvoVoView?)?.activity,
            7,
            ""
        )
    }

    /**
     * The "me" group is checked before the broker group. A section in neither group sends no
     * email.
     */
    fun openSupportEmail() {
        if (isRalvoVoMe()) {
            sendRalvoVoSupportEmail()
        } else if (isBrokerRalvoVo()) {
            sendBrokerSupportEmail()
        }
    }

    /**
     * An empty videoLink does nothing. An exception from startActivity, such as when no app
     * handles the URI, is swallowed.
     */
    fun openScreenLink(screenInfo: PurchaseScreenInfo) {
        val videoLink = screenInfo.videoLink
        if (videoLink.isNotEmpty()) {
            val link = Uri.parse(videoLink)
            (view as RalvoVoView?)?.activity?.let {
                try {
                    it.startActivity(Intent(Intent.ACTION_VIEW, link))
                } catch (e: Exception) {
                    // Do nothing
                }
            }
        }
    }

    fun openRalvoVoPage() {
        if (isRalvoVoMe()) {
            openRalvoVoMePage()
        } else if (isBrokerRalvoVo()) {
            openBrokerPage()
        }
    }

    /**
     * Both the activity and the context may be null when the view is detached. The subsStatus
     * comes from the product itself.
     */
    fun purchaseCoinProduct(coinProduct: CoinProduct) {
        coinsInteractor.purchase(
            (view as RalvoVoView?)?.activity, getViewContext(),
                coinProduct, coinProduct.subsStatus, object : PurchaseCallback {
                    override fun onCancel() {
                        // Do nothing
                    }

                    // A null error means success, and the confirmation it posts closes the screen
                    // through onConfirmDialogAction. A non-null error either exits silently or
                    // shows an error dialog.
                    override fun onResult(error: GenericError?) {

                        if (error != null) {
                            var errorMessage: String? = error.errorMessage

                            // Exit on specific error
                            if (error.errorCode == "ERROR_CODE_1010") {
                                return
                            }

                            // Show error message
                            if (errorMessage == null || errorMessage.isEmpty()) {
                                errorMessage =
                                    StringResolver.getString(R.string.purchase_not_completed_error)
                            }
                            showMessage(errorMessage)
                        } else {
                            showConfirmation(
                                StringResolver.getString(R.string.completed_successfully),
                                StringResolver.getString(R.string.subscribed)
                            )
                        }
                    }
                })
    }

    /**
     * The post lets purchase callbacks on any thread reach the view safely. The title defaults to
     * the localized error string.
     */
    fun showMessage(
        message: String,
        title: String = StringResolver.getString(R.string.error)
    ) {
        // Dispatch the notification on the UI thread
        Handler(Looper.getMainLooper()).post {
            showMessageInView(
                title,
                message
            )
        }
    }

    fun showConfirmation(message: String, title: String) {
        // Dispatch the notification on the UI thread
        Handler(Looper.getMainLooper()).post {
            showConfirmationInView(
                title,
                message
            )
        }
    }

    fun refreshView() {
        // Dispatch the notification on the UI thread
        Handler(Looper.getMainLooper()).post { refreshViewAction() }
    }

    /**
     * Each time the hidden state changes, in either direction, the loading indicator is
     * re-evaluated.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        refreshIfNeeded()
    }

    /**
     * The screen type is set before navigation is set up. Both need the view to be attached at
     * creation time.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        updateScreenType()
        initActivity()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    /**
     * For example, a broker section posts showLoading. Any section the interactor reports as
     * neither broker nor "me" posts hideLoading instead.
     */
    fun refreshIfNeeded() {
        if (ralvoVoInteractor.isBrokerSection() || ralvoVoInteractor.isRalvoVoMeSection()) {
            refreshView()
        } else {
            postRefresh()
        }
    }

    fun updateScreenType() {
        val section = ralvoVoInteractor.getSection()
        (this.view as RalvoVoView?)?.setScreenType(section)
    }

    /**
     * Returns null when there is no view context; otherwise the result is whatever the interactor
     * returns.
     */
    fun findCoinProduct(productId: String): CoinProduct? {
        getViewContext()?.let {
            return ralvoVoInteractor.getCoinProduct(it, productId)
        }

        return null
    }

    fun getViewContext(): Context? {
        return (view as RalvoVoView?)?.context
    }

    fun getPurchaseScreenInfo(productId: String): PurchaseScreenInfo {
        return ralvoVoInteractor.getScreenInfo(productId)
    }

    fun initActivity() {
        // The view's activity must be a MainRDActivity or null, because this cast throws for any
        // other activity type.
        val activity = (view as RalvoVoView?)?.activity as MainRDActivity?
        if (activity != null) {
            activity.setupNavigation()
        }
    }

    /**
     * Posting defers the call until the main thread finishes its current message, even when called
     * from the main thread.
     */
    fun postRefresh() {
        Handler(Looper.getMainLooper()).post { onRetryAction() }
    }

    fun postClose() {
        Handler(Looper.getMainLooper()).post { closeView() }
    }
}
