/*
 * Backs the exchange account screen. initialize loads one account's keys, name and broker flag
 * from AppSettings for the current testnet mode into an AccountViewData; bind then attaches the
 * view and shows that data, so initialize must run first. Edits go into the data's request. save
 * validates the request locally, asks the exchange in a coroutine, and shows the permissions it
 * gets back. saveCredentials writes keys back to the same account index and restarts trading when
 * that account is the active one. The other actions rename the account, open help pages or the
 * account chooser, and copy the restricted IPs.
 */
package com.zalvelio.forbittrex.modules.scalping.presentation.presenter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import app.settings.AppSettings
import app.util.Analytics
import app.util.AppUtils
import app.util.StringResolver
import base.BasePresenter
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.network.domain.BitmexExchangeApi
import com.zalvelio.forbittrex.modules.settings.kt.presentation.ui.activity.KTChooseAccountActivity
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateAccountNameRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import model.AccountViewData
import navigation.Navigator

/**
 * Presenter of the exchange account screen (KTAddAccountActivity). The account's stored keys are
 * edited in a KTCheckAPICredentialsRequest; saving checks them against the exchange and stores
 * them for the account only when the exchange accepts them.
 */
@HiltViewModel
class AddAccountPresenter @Inject constructor() : BasePresenter<AddAccountPresenter.AddAccountView>() {

    /**
     * Built here rather than injected; every key check goes through this exchange API.
     */
    private val tradingRepository = TradingRepository(BitmexExchangeApi())

    interface AddAccountView : BasePresenter.BaseView {
        fun setupListeners()
        fun showLoading(loadingText: String?)
        fun hideLoading()
        fun showErrorMessage(error: String)
        fun dismissBottomSheet()
        fun showAccountTitle(accountItem: InfoAccountItem)
        fun showEditAccountNameSheet(item: AccountViewData)
        fun bindAccountCredentials(viewData: AccountViewData)
        fun showPermissions(viewData: AccountViewData)
        fun updateRestrictedIps(viewData: AccountViewData)
        fun showErrorBanner(title: String, description: String)
        fun hideErrorBanner()
    }

    /**
     * Set only by initialize; bind or save before it throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewData: AccountViewData

    private val request: KTCheckAPICredentialsRequest
        get() = mViewData.request as KTCheckAPICredentialsRequest

    /**
     * A negative index (none given) is the active account.
     */
    fun initialize(accountIndex: Int) {
        val settings = AppSettings.getInstance()
        // Example: initialize(-1) with current account 2 edits account 2, and initialize(3) edits
        // account 3 whatever account is active.
        val index = if (accountIndex < 0) settings.currentAccountId else accountIndex
        // Keys are read from the testnet set or the main set by this flag, so the screen edits
        // only the set of the current mode.
        val testnet = settings.isTestnetEnabled
        // assignedIPAvailable is true only when the stored IP list for this index and mode is not
        // empty.
        val credentials = APICredentials(
            apiKey = settings.apiKeyFor(index, testnet),
            apiSecret = settings.apiSecretFor(index, testnet),
            apiPassphrase = settings.apiPassphraseFor(index, testnet),
            accountIndex = index,
            assignedIPAddresses = settings.apiAssignedIPsFor(index, testnet),
            assignedIPAvailable = AppUtils.isNotEmpty(settings.apiAssignedIPsFor(index, testnet)),
            isBroker = settings.isBrokerFor(index, testnet)
        )
        val accountItem = InfoAccountItem()
        accountItem.accountIndex = index
        accountItem.accountName = settings.getAccountName(index)
        accountItem.accountComment = settings.getAccountComment(index)
        accountItem.isBroker = credentials.isBroker
        // The account item keeps the resolved index, which saveCredentials and updateAccountName
        // later write to.
        mViewData = AccountViewData(KTCheckAPICredentialsRequest().applyCredentials(credentials), accountItem)
    }

    fun bind(view: AddAccountView, lifecycle: Lifecycle) {
        // Attaching comes first, so the view is in place before its listeners can call save or the
        // other actions.
        attach(view, lifecycle)
        view.setupListeners()
        view.bindAccountCredentials(mViewData)
    }

    /**
     * Keys of the wrong length are refused here; the others go to the exchange, whose answer
     * (the permissions, or why the key was refused) is shown. They are stored only when accepted.
     * An empty key and secret remove the account's keys.
     */
    fun save() {
        // Without an attached view nothing happens, not even the local validation.
        val view = view ?: return
        view.hideErrorBanner()
        // An empty pair skips both the length check and the exchange, and the permissions shown
        // are an empty KTAPIPermissionsItem.
        if (request.isKeyPairEmpty()) {
            mViewData.permissionsItem = KTAPIPermissionsItem()
            saveCredentials(request.credentials)
            view.showPermissions(mViewData)
            return
        }
        // A non-empty text means a length problem: it becomes the banner's description and no
        // request is sent.
        val lengthError = request.getLengthError()
        if (lengthError.isNotEmpty()) {
            view.showErrorBanner(StringResolver.resolve(R.string.not_valid_api_keys), lengthError)
            return
        }
        view.showLoading(null)
        // The credentials to store are built before the coroutine starts, and this object, not
        // request.credentials read after the check, is what gets stored.
        val credentials = APICredentials().copyFrom(request.credentials)
        viewModelScope.launch {
            val response = tradingRepository.checkApiCredentials(request)
            val permissionsItem = (response as Resource.Success).value as KTAPIPermissionsItem
            mViewData.permissionsItem = permissionsItem
            // Keys are stored only when the answer reports no error; the permissions are shown
            // either way.
            if (!permissionsItem.hasError()) saveCredentials(credentials)
            // The view is read again after the wait because it may have been detached meanwhile.
            // Storing has already happened by then regardless.
            this@AddAccountPresenter.view?.let {
                it.hideLoading()
                it.showPermissions(mViewData)
            }
        }
    }

    private fun saveCredentials(credentials: APICredentials) {
        val settings = AppSettings.getInstance()
        val index = mViewData.accountItem.accountIndex
        // The testnet flag is read at save time, so keys go to the set of the mode active now,
        // while the broker flag is stored per index only.
        settings.setApiKey(credentials.apiKey, index, settings.isTestnetEnabled)
        settings.setApiSecret(credentials.apiSecret, index, settings.isTestnetEnabled)
        settings.setApiPassphrase(credentials.apiPassphrase, index, settings.isTestnetEnabled)
        settings.setBroker(credentials.isBroker, index)
        // Trading restarts only when the keys of the account in use change.
        if (index == settings.currentAccountId) {
            // Trading stays on only while the account still has keys; cleared keys switch it off
            // before the restart.
            settings.setTradingActive(!credentials.isCleared())
            settings.restartTrading()
        }
    }

    fun cancel() {
        view?.activity?.finish()
    }

    fun editAccountName() {
        view?.showEditAccountNameSheet(mViewData)
    }

    fun updateAccountName(request: KTUpdateAccountNameRequest) {
        // Any non-empty validation text stops the rename and is shown as an error.
        val error = request.validationError()
        if (error.isNotEmpty()) {
            view?.showErrorMessage(error)
            return
        }
        val accountItem = mViewData.accountItem
        accountItem.accountName = request.getAccountName()
        accountItem.accountComment = request.getComment()
        AppSettings.getInstance().setAccountName(accountItem.accountName, accountItem.accountIndex)
        AppSettings.getInstance().setAccountLabel(accountItem.accountComment, accountItem.accountIndex)
        view?.showAccountTitle(accountItem)
        view?.dismissBottomSheet()
    }

    fun tutorial() {
        view?.activity?.let { Navigator.openUrl(it, AppSettings.getInstance().apiKeysTutorialUrl) }
    }

    fun support() {
        view?.activity?.let { Navigator.openUrl(it, AppSettings.getInstance().helpUrl) }
    }

    fun switchAccount() {
        view?.activity?.let {
            // This screen finishes after starting the chooser, so backing out of the chooser does
            // not return here.
            it.startActivity(Intent(it, KTChooseAccountActivity::class.java))
            it.finish()
        }
    }

    /**
     * Reading a QR code needs the device's camera.
     */
    fun scanQr() {
        view?.showErrorMessage(StringResolver.resolve(R.string.qr_scan_unavailable))
    }

    fun setBrokerEnabled(enabled: Boolean) {
        // Changes only the request; the flag reaches AppSettings the next time save stores
        // credentials.
        request.credentials.isBroker = enabled
    }

    fun restrictedIpTutorial() {
        tutorial()
    }

    fun restrictedIpCopy() {
        val activity = view?.activity ?: return
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copied space-separated, as shown.
        val ips = request.credentials.restrictedIps().replace(",", " ")
        clipboard.setPrimaryClip(ClipData.newPlainText(StringResolver.resolve(R.string.restricted_ip_list), ips))
        Analytics.logEvent(activity, "copy_api_ip_list")
        AppUtils.showStyledToast(activity, StringResolver.resolve(R.string.restricted_ip_list_copied), 0)
    }
}
