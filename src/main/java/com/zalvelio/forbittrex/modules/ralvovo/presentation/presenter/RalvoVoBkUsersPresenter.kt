/*
 * Runs a screen that shows a master account with its copier accounts and their positions, and
 * edits, deletes, resets or pauses those accounts. All screen state lives in one MasterUserSession
 * held in mViewData. initMasterUser creates it inside a coroutine during onCreate, so anything
 * that reads mViewData must run after that coroutine. Each write action builds a request object,
 * launches a GlobalScope coroutine on the main thread, sends the request to TradingService on
 * Dispatchers.IO, and re-fetches the master user on success. It then pushes the refreshed session
 * to RalvoVoView, mostly through Handler posts on the main looper, so the view sees those updates
 * after the current main-thread task ends.
 */
package com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import base.BasePresenter2
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTBkUserInfoItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTDeleteUserInfoRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTIgnorePositionRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEPositionItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTResetUserInfoRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTUpdateUserInfoRequest
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTUpdateUserInfoType
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem
import dagger.hilt.android.lifecycle.HiltViewModel
import interactor.TradingService
import javax.inject.Inject
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.Navigator
import app.settings.AppSettings
import app.util.Analytics
import app.util.TradingConstants
import app.util.AppUtils
import app.util.ErrorMapper
import app.util.Logger
import app.util.OrderCardRenderer
import app.util.StringResolver
import app.ralvovo.presenter.MasterUserSession

/**
 * Presenter for the copy-trading users screen: it loads the master user and its copiers into one
 * MasterUserSession, sends create, update, delete, reset and ignore requests through
 * TradingService, and pushes the results to RalvoVoView.
 */
@HiltViewModel
class RalvoVoBkUsersPresenter @Inject constructor(private val ralvoVoInteractor: TradingService) :
    BasePresenter2<RalvoVoBkUsersPresenter.RalvoVoView>() {
    /**
     * Shared session for the screen: it holds the master user, the credentials under check,
     * permissions, the pending edit request and the ready and initialized flags. It is first
     * assigned inside the coroutine started by initMasterUser, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewData: MasterUserSession

    /**
     * Both steps read mViewData, so they rely on initMasterUser's coroutine having already
     * assigned it. prepareEdit also sets mViewData.ready, which onResume checks before handing
     * over pending credentials.
     */
    fun onInit() {
        loadAvailableCredentials()
        prepareEdit()
    }

    fun onVisible() {
    }

    fun onHidden() {
    }

    /**
     * Reloads only when the session reports a linked master and the interactor is not in broker
     * mode. Otherwise the screen keeps what it already shows.
     */
    override fun onShown() {
        if (mViewData.initialized && !ralvoVoInteractor.isBroker) refreshMasterUser()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        registerCallbacks()
        setupView()
        initMasterUser()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        ralvoVoInteractor.setCurrentScreen(TradingConstants.RalvoVoSection.CT_BK_USERS)
        Logger.d(view?.activity, "RalvoVoUsersPresenter resume -> start")
        // Credentials prepared elsewhere are handed to the view once the screen is back
        if (this::mViewData.isInitialized && mViewData.ready) {
            val credentials = ralvoVoInteractor.pendingCredentials
            if (credentials != null) {
                showApiCredentials(credentials)
                // Clearing after display means a later resume does not show the same credentials
                // again.
                ralvoVoInteractor.clearPendingCredentials()
            }
        }
        Logger.d(view?.activity, "RalvoVoUsersPresenter resume -> finish")
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun registerCallbacks() {
        // All three callbacks react the same way, by reloading the master user. They may fire off
        // the main thread, so each one hops to Dispatchers.Main first.
        ralvoVoInteractor.registerCallback(object : AppSettings.RalvoVoCallback {
            override fun onStarted() {
                // refreshMasterUser starts its own coroutine, so this outer launch only moves the
                // call onto the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    this@RalvoVoBkUsersPresenter.refreshMasterUser()
                }
            }

            override fun onStopped() {
                GlobalScope.launch(Dispatchers.Main) {
                    this@RalvoVoBkUsersPresenter.refreshMasterUser()
                }
            }
        })
        ralvoVoInteractor.registerStateCallback(object : AppSettings.RalvoVoStateCallback {
            override fun onStateChanged(enabled: Boolean) {
                GlobalScope.launch(Dispatchers.Main) {
                    this@RalvoVoBkUsersPresenter.refreshMasterUser()
                }
            }
        })
    }

    fun setupView() {
        val activity = view
        activity?.initLayout()
    }

    fun showProgressIndicator() {
        val activity = view
        activity?.showProgress()
    }

    fun onDataLoaded() {
        val activity = view
        activity?.onProgressDismissed()
    }

    override fun onRefresh() {
        setLoading()
    }

    /**
     * The clear flag is passed to the view unchanged. Successful update, delete and reset calls
     * pass true, and the other callers use the default false.
     */
    fun setLoading(clear: Boolean = false) {
        val activity = view
        activity?.showLoading(clear)
    }

    fun onRefreshClick() {
        refreshUserList()
    }

    fun onAddUserClick() {
        addUser()
    }

    fun onMasterInfoClick() {
        postMasterInfo()
    }

    fun onOverviewClick() {
        postOverview()
    }

    fun onReloadClick() {
        setLoading()
    }

    fun onFetchUserClick() {
        fetchUser()
    }

    /**
     * A save does real work only for a request that exists and is enabled. A missing or disabled
     * request just resets the loading state.
     */
    fun onSaveClick() {
        val request = mViewData.request
        if (request != null) {
            if (request.isEnabled) {
                // Validation compares the request against the current master user. An empty string
                // means valid, and any other text is shown as the error, so nothing is sent.
                val error = request.validate(mViewData.masterUser)
                if (error.isNotEmpty()) {
                    showError(error)
                } else {
                    updateUserInfo(request)
                }
            } else {
                setLoading()
            }
        } else {
            setLoading()
        }
    }

    fun onHelpOrWalletClick() {
    }

    fun onHelpClick() {
        openTutorial(4, "")
    }

    fun onSupportClick() {
        openHelp()
    }

    fun onPromoClick() {
        openPromo()
    }

    fun onResetLoading() {
        setLoading()
    }

    fun onOrdersClick(userItem: CTBkUserInfoItem) {
        openOrdersSheet(userItem)
    }

    fun onOrdersWithCallbackClick(userItem: CTBkUserInfoItem) {
        openOrdersSheetWithCallback(userItem)
    }

    fun onWalletClick(userItem: CTBkUserInfoItem) {
        openWallet(userItem)
    }

    /**
     * Builds a fresh item that has only the id and settings copied from infoItem, then flips its
     * paused flag. A paused user is sent with paused false, and an active one with paused true.
     * Tagging the type as PAUSED lets updateUserInfo send it like any other user update.
     */
    fun onPauseClick(infoItem: CTBkUserInfoItem) {
        val request = CTUpdateUserInfoRequest(CTBkUserInfoItem(infoItem.id()).withSettings(infoItem))
        if (infoItem.isPaused) request.userInfo().setPaused(false)
        else request.userInfo().setPaused(true)
        request.setType(CTUpdateUserInfoType.PAUSED)
        updateUserInfo(request)
    }

    fun onResetClick(userItem: CTBkUserInfoItem) {
        OrderCardRenderer.showConfirmDialog(
            currentContext(),
            StringResolver.getString(R.string.reset_user),
            StringResolver.getString(R.string.reset_user_confirmation_text)
        ) { yes: Boolean ->
            if (yes) {
                // The reset runs only when the user confirms. The request wraps the item exactly
                // as it was passed in.
                resetUser(CTResetUserInfoRequest(userItem))
            }
        }
    }

    fun onCredentialsClick(userItem: CTBkUserInfoItem) {
        openCredentialsScreen(userItem)
    }

    /**
     * Positions are shown only when the item reports some. The false flag selects closed
     * positions, and an empty list gives a message instead of an empty sheet.
     */
    fun onClosedPositionsClick(userItem: CTBkUserInfoItem) {
        if (userItem.hasClosedPositions()) {
            postShowOpenPositions(userItem, false)
        } else {
            showError(StringResolver.getString(R.string.no_closed_positions_text))
        }
    }

    fun onOpenPositionsClick(userItem: CTBkUserInfoItem) {
        if (userItem.hasOpenPositions()) {
            postShowOpenPositions(userItem, true)
        } else {
            showError(StringResolver.getString(R.string.no_open_positions_text))
        }
    }

    /**
     * A position whose market is not available in the exchange is ignored silently. The same rule
     * applies in onPositionClick.
     */
    fun onMarketClick(position: CTMEPositionItem) {
        if (position.exchangeInfo().isAvailableInExchange) {
            openMarket(position.exchangeInfo())
        }
    }

    fun onPositionClick(position: CTMEPositionItem) {
        if (position.exchangeInfo().isAvailableInExchange) {
            openMarket(position.exchangeInfo())
        }
    }

    fun onClosePositionClick(
        userItem: CTBkUserInfoItem,
        position: CTMEPositionItem
    ) {
        postClosePosition(userItem, position)
    }

    fun onIgnorePosition(
        userItem: CTBkUserInfoItem,
        position: CTMEPositionItem
    ) {
        setLoading()
        ignorePosition(CTIgnorePositionRequest(userItem, position))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onVisible()
    }

    /**
     * The alias is copied into the master's credentials object before details are shown, so the
     * details view sees the alias on the credentials too.
     */
    fun onMasterAccountClick() {
        val credentials = mViewData.masterUser.userInfo().credentials()
        credentials.alias = mViewData.masterUser.userInfo().alias()
        postShowUserDetails(mViewData.masterUser.userInfo())
    }

    fun onUserDetailsClick(infoItem: CTBkUserInfoItem) {
        infoItem.credentials().alias = infoItem.alias()
        postShowUserDetails(infoItem)
    }

    /**
     * The cast assumes a view with a context exists. With no view, currentContext returns null and
     * the cast fails.
     */
    fun copyIpList() {
        val clipboard =
            currentContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Commas become spaces, so a stored list "a,b" is copied as "a b".
        val ips = mViewData.credentialsCheck.credentials.assignedIPAddresses.replace(",", " ")
        val clip = ClipData.newPlainText(StringResolver.getString(R.string.ip_list), ips)
        clipboard.setPrimaryClip(clip)
        Analytics.logEvent(currentContext(), "copy_api_ip_list")
        AppUtils.showStyledToast(currentContext(), StringResolver.getString(R.string.ip_list_copied), 0)
    }

    /**
     * Each row reads "alias - keyprefix...". The rows are built in the same order as
     * availableCredentials, so the index the selector returns maps straight back into that list.
     */
    fun chooseApiCredentials() {
        val items = ArrayList<String>()
        for (item in mViewData.availableCredentials) {
            items.add(item.alias + " - " + item.getDisplayKeyPrefix() + "...")
        }
        val activity = view
        activity?.showSelector(StringResolver.getString(R.string.choose_from_available_api), items, -1) { index: Int ->
            val credentials = mViewData.availableCredentials[index]
            view?.selectCredentials(credentials)
            setLoading()
        }
    }

    fun onSelectAccountClick(userItem: CTBkUserInfoItem) {
        associateAccount(userItem)
    }

    /**
     * Lets the user trade with a copier's key. It needs both a key and a secret. It then either
     * creates a new trading account for those credentials or switches to the account that already
     * uses them.
     */
    fun associateAccount(userItem: CTBkUserInfoItem) {
        if (!userItem.credentials().hasKeyAndSecret()) {
            showError(StringResolver.getString(R.string.api_key_not_set))
            return
        }
        val accountIndex = ralvoVoInteractor.getAccountIndex(userItem.credentials())
        if (accountIndex == -1) {
            // No trading account uses these credentials yet: offer to create one
            val title = StringResolver.getString(R.string.attention)
            val description = StringResolver.getString(R.string.no_trading_account_associated_text)
            OrderCardRenderer.showConfirmDialog(currentContext(), title, description, true) { yes: Boolean ->
                if (yes) {
                    val account = ralvoVoInteractor.createAccount()
                    // A null from createAccount is treated as hitting the account limit.
                    // return@showConfirmDialog leaves only the dialog callback, not
                    // associateAccount.
                    if (account == null) {
                        showError(StringResolver.getString(R.string.max_account_created))
                        return@showConfirmDialog
                    }
                    // A new APICredentials copy is saved, tied to the new account's index and the
                    // copier's alias, so the copier item itself is not changed.
                    val credentials = APICredentials().copyFrom(userItem.credentials())
                    credentials.accountIndex = account.accountIndex
                    credentials.alias = userItem.alias()
                    ralvoVoInteractor.saveCredentials(credentials)
                    ralvoVoInteractor.selectAccount(account.accountIndex)
                    setLoading()
                    view?.activity?.let {
                        if (it is MainRDActivity) {
                            it.openTradingScreen()
                        }
                    }
                }
            }
        } else {
            // Here accountIndex already points at an existing account. The screen switches to it
            // only after confirmation, and only when the host activity is a MainRDActivity.
            val title = StringResolver.getString(R.string.attention)
            val description = StringResolver.getFormattedString(R.string.trade_this_account_ask_text, userItem.alias())
            OrderCardRenderer.showConfirmDialog(currentContext(), title, description, true) { yes: Boolean ->
                if (yes) {
                    setLoading()
                    view?.activity?.let {
                        if (it is MainRDActivity) {
                            ralvoVoInteractor.selectAccount(accountIndex)
                            it.openTradingScreen()
                        }
                    }
                }
            }
        }
    }

    /**
     * Loading is reset before anything else. The reset request is sent only when both the request
     * and its userInfo are non-null.
     */
    fun onResetResult(request: CTUpdateUserInfoRequest?) {
        setLoading()
        if (request != null) {
            val userInfo = request.userInfo()
            if (userInfo != null) {
                resetUser(CTResetUserInfoRequest(userInfo))
            }
        }
    }

    /**
     * These three setters write into credentialsCheck, which fetchUser later checks for length
     * errors and sends to checkCredentials.
     */
    fun updateApiPassphrase(value: String) {
        mViewData.credentialsCheck.setApiPassphrase(value)
    }

    fun updateApiKey(value: String) {
        mViewData.credentialsCheck.setApiKey(value)
    }

    fun updateApiSecret(value: String) {
        mViewData.credentialsCheck.setApiSecret(value)
    }

    /**
     * With no userItem, prepareRequest receives null. Without an initialized session, the broker
     * login error is shown and no request is prepared.
     */
    fun startAddUser(userItem: CTBkUserInfoItem? = null) {
        if (mViewData.isNotInitialized) showBrokerLoginError()
        else {
            mViewData.prepareRequest(userItem)
            // The post runs after the current main-thread task, so the view receives the session
            // only after prepareRequest has filled in the request.
            Handler(Looper.getMainLooper()).post {
                val activity = view
                activity?.showViewData(mViewData)
            }
        }
    }

    /**
     * Editing the master goes through addUser, which prepares the request from the master's own
     * info. Copiers are prepared from the item that was tapped.
     */
    fun editUser(infoItem: CTBkUserInfoItem) {
        if (infoItem.isMaster) addUser()
        else {
            mViewData.prepareRequest(infoItem)
            Handler(Looper.getMainLooper()).post {
                view?.showLoading(false)
                view?.showViewData(mViewData)
            }
        }
    }

    /**
     * Dispatchers.Main dispatches the launch, so this body runs after onCreate returns, and only
     * then does mViewData exist. A fresh MasterUserSession replaces any earlier one each time this
     * runs.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun initMasterUser() {
        GlobalScope.launch(Dispatchers.Main) {
            showProgressIndicator()
            mViewData = MasterUserSession()
            // initialized mirrors whether a master is linked. addUser and startAddUser refuse to
            // prepare a request while isNotInitialized is set.
            mViewData.initialized = ralvoVoInteractor.isMasterLinked
            val masterUserItem = ralvoVoInteractor.fetchMasterUser()
            mViewData.masterUser = masterUserItem
            postCredentialsData(mViewData)
            postShowPositions(mViewData)
            onDataLoaded()
        }
    }

    /**
     * Reuses the existing session and replaces only masterUser. It loads through loadMasterUser,
     * while initMasterUser uses fetchMasterUser.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun refreshMasterUser() {
        GlobalScope.launch(Dispatchers.Main) {
            showProgressIndicator()
            val masterUserItem = ralvoVoInteractor.loadMasterUser()
            mViewData.masterUser = masterUserItem
            postCredentialsData(mViewData)
            postShowPositions(mViewData)
            onDataLoaded()
        }
    }

    /**
     * Must run after mViewData is assigned. The credentials list stored here is what
     * chooseApiCredentials later offers.
     */
    fun loadAvailableCredentials() {
        val availableCredentials = ralvoVoInteractor.availableCredentials
        mViewData.applyCredentials(availableCredentials)
    }

    /**
     * Checks the entered credentials. A length error stops the flow early without any network
     * call, and the message is stored on permissions so refreshViewData can show it. The justRead
     * flag is not read in the body.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun fetchUser(justRead: Boolean = false) {
        GlobalScope.launch(Dispatchers.Main) {
            val errorPermissions = mViewData.credentialsCheck.getLengthError()
            if (errorPermissions.isNotEmpty()) {
                mViewData.permissions.setErrorMessage(errorPermissions)
                refreshViewData()
            } else {
                // Waits 200 ms before showing progress and refreshing the lists.
                delay(200L)
                postShowProgress()
                refreshLists()
                // fetchPermissions runs on IO and writes permissions and credential details into
                // mViewData. The view reads them back once refreshViewData runs on the main
                // thread.
                val error = withContext(Dispatchers.IO) {
                    fetchPermissions()
                }
                dismissProgress()
                // This call reaches the view directly, while dismissProgress was only posted, so
                // the view data updates before the queued dismissal runs.
                refreshViewData()
                if (error != null) {
                    postDialog(ErrorMapper.toMessage(error))
                }
            }
        }
    }

    /**
     * Master updates and copier updates go to different interactor calls. On failure the error
     * text reflects which kind was sent, and the GenericError itself is not shown.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun updateUserInfo(request: CTUpdateUserInfoRequest) {
        GlobalScope.launch(Dispatchers.Main) {
            postShowProgress()
            val error = withContext(Dispatchers.IO) {
                if (request.isMasterUpdate) requestUpdateMaster(request)
                else requestUpdateUserInfo(request)
            }
            dismissProgress()
            if (error != null) {
                showError(StringResolver.getString(if (request.isMasterUpdate) R.string.update_master_info_error else R.string.update_user_info_error))
            } else {
                // On success a master change redraws the credentials area and a copier change
                // redraws the positions. Both use the session that the request helper just
                // refreshed.
                setLoading(true)
                if (request.isMasterUpdate) postCredentialsData(mViewData)
                else postShowPositions(mViewData)
            }
        }
    }

    /**
     * Follows the same flow as updateUserInfo, but splits on request.isMaster and shows a single
     * delete error text for both cases.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun deleteUser(request: CTDeleteUserInfoRequest) {
        GlobalScope.launch(Dispatchers.Main) {
            postShowProgress()
            val error = withContext(Dispatchers.IO) {
                if (request.isMaster) requestDeleteMaster(request)
                else requestDeleteUserInfo(request)
            }
            dismissProgress()
            if (error != null) {
                showError(StringResolver.getString(R.string.delete_user_info_error))
            } else {
                setLoading(true)
                if (request.isMaster) postCredentialsData(mViewData)
                else postShowPositions(mViewData)
            }
        }
    }

    /**
     * Resetting the master uses resetAccount, and resetting a copier uses resetUser. Both share
     * one error text and refresh the same view parts as a delete.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun resetUser(request: CTResetUserInfoRequest) {
        GlobalScope.launch(Dispatchers.Main) {
            postShowProgress()
            val error = withContext(Dispatchers.IO) {
                if (request.isMaster) requestResetAccount(request)
                else requestResetUser(request)
            }
            dismissProgress()
            if (error != null) {
                showError(StringResolver.getString(R.string.reset_user_info_error))
            } else {
                setLoading(true)
                if (request.isMaster) postCredentialsData(mViewData)
                else postShowPositions(mViewData)
            }
        }
    }

    /**
     * Unlike the other actions, success does not reset loading. It posts the updated user item,
     * then redraws the master's credentials or the positions.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun ignorePosition(request: CTIgnorePositionRequest) {
        GlobalScope.launch(Dispatchers.Main) {
            postShowProgress()
            val error = withContext(Dispatchers.IO) {
                requestIgnorePosition(request)
            }
            dismissProgress()
            if (error != null) {
                showError(StringResolver.getString(R.string.generic_error))
            } else {
                postUserUpdated(request.userItem)
                if (request.isMaster) postCredentialsData(mViewData)
                else postShowPositions(mViewData)
            }
        }
    }

    /**
     * Runs on Dispatchers.IO when called from fetchUser. Credential details are applied on both
     * success and failure; a refused key has no permissions. A result that is neither
     * Success nor Failure returns null, which fetchUser treats as no error.
     */
    suspend fun fetchPermissions(): GenericError? {
        val result = ralvoVoInteractor.checkCredentials(
            mViewData.credentialsCheck, mViewData.isRequestActive()
        )
        if (result is Resource.Success) {
            // The cast assumes a Success from checkCredentials carries a KTAPIPermissionsItem.
            mViewData.permissions = result.data as KTAPIPermissionsItem
            mViewData.applyCredentialDetails()
        } else if (result is Resource.Failure) {
            mViewData.permissions = KTAPIPermissionsItem()
            mViewData.applyCredentialDetails()
            return result.error
        }
        return null
    }

    /**
     * Each request helper below has the same shape. A Success re-fetches the master user into
     * mViewData so the posted view data is current, a Failure returns its error, and any other
     * result returns null, which callers treat as success.
     */
    suspend fun requestUpdateUserInfo(request: CTUpdateUserInfoRequest): GenericError? {
        val result = ralvoVoInteractor.updateUserInfo(request)
        if (result is Resource.Success) {
            mViewData.masterUser = ralvoVoInteractor.fetchMasterUser()
        } else if (result is Resource.Failure) {
            return result.error
        }
        return null
    }

    suspend fun requestUpdateMaster(request: CTUpdateUserInfoRequest): GenericError? {
        val result = ralvoVoInteractor.updateMasterInfo(request)
        if (result is Resource.Success) {
            mViewData.masterUser = ralvoVoInteractor.fetchMasterUser()
        } else if (result is Resource.Failure) {
            return result.error
        }
        return null
    }

    suspend fun requestDeleteUserInfo(request: CTDeleteUserInfoRequest): GenericError? {
        val result = ralvoVoInteractor.deleteUserInfo(request)
        if (result is Resource.Success) {
            mViewData.masterUser = ralvoVoInteractor.fetchMasterUser()
        } else if (result is Resource.Failure) {
            return result.error
        }
        return null
    }

    suspend fun requestDeleteMaster(request: CTDeleteUserInfoRequest): GenericError? {
        val result = ralvoVoInteractor.deleteMasterInfo(request)
        if (result is Resource.Success) {
            mViewData.masterUser = ralvoVoInteractor.fetchMasterUser()
        } else if (result is Resource.Failure) {
            return result.error
        }
        return null
    }

    suspend fun requestResetUser(request: CTResetUserInfoRequest): GenericError? {
        val result = ralvoVoInteractor.resetUser(request)
        if (result is Resource.Success) {
            mViewData.masterUser = ralvoVoInteractor.fetchMasterUser()
        } else if (result is Resource.Failure) {
            return result.error
        }
        return null
    }

    suspend fun requestResetAccount(request: CTResetUserInfoRequest): GenericError? {
        val result = ralvoVoInteractor.resetAccount(request)
        if (result is Resource.Success) {
            mViewData.masterUser = ralvoVoInteractor.fetchMasterUser()
        } else if (result is Resource.Failure) {
            return result.error
        }
        return null
    }

    /**
     * Only a Failure yields an error. Success and any other result return null, and no master
     * re-fetch happens here.
     */
    suspend fun requestIgnorePosition(request: CTIgnorePositionRequest): GenericError? {
        val result = ralvoVoInteractor.ignorePosition(request)
        return if (result !is Resource.Success) {
            if (result is Resource.Failure) result.error else null
        }
        else null
    }

    fun refreshViewData() {
        val activity = view
        activity?.updateViewData(mViewData)
    }

    fun showApiCredentials(apiCredentials: APICredentials) {
        val activity = view
        activity?.showCredentialDetails(apiCredentials)
    }

    /**
     * showOpen true lists open positions and false lists closed ones. The value comes from the two
     * position click handlers.
     */
    fun postShowOpenPositions(
        infoItem: CTBkUserInfoItem,
        showOpen: Boolean
    ) {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showOpenPositions(infoItem, showOpen)
        }
    }

    fun postUserUpdated(userItem: CTBkUserInfoItem) {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showUserUpdated(userItem)
        }
    }

    fun postShowPositions(viewData: MasterUserSession) {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showPositions(viewData)
        }
    }

    fun postCredentialsData(viewData: MasterUserSession) {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showCredentialsData(viewData)
        }
    }

    fun postClosePosition(
        userItem: CTBkUserInfoItem,
        position: CTMEPositionItem
    ) {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showClosePosition(userItem, position)
        }
    }

    fun postOverview() {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showOverview(mViewData)
        }
    }

    fun postMasterInfo() {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showMasterInfo(mViewData)
        }
    }

    fun refreshUserList() {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.renderViewData(mViewData)
        }
    }

    fun refreshLists() {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.refreshList()
        }
    }

    fun postRefreshMaster() {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.refreshMaster(mViewData)
        }
    }

    /**
     * Clears ready, so onResume stops handing pending credentials to the view. A changed request
     * posts one master refresh, and its changed flag is then cleared so later calls do not post
     * again.
     */
    fun finishUpdate() {
        mViewData.ready = false
        val request = mViewData.request
        if (request != null && request.isChanged) {
            postRefreshMaster()
            mViewData.request?.isChanged = false
        }
    }

    fun postShowProgress() {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showProgress()
        }
    }

    fun dismissProgress() {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.onProgressDismissed()
        }
    }

    /**
     * Unlike postDialog, this calls the view directly and does not post. It also uses
     * showErrorDialog rather than showDialog.
     */
    fun showError(message: String, title: String = StringResolver.getString(R.string.error)) {
        val activity = view
        activity?.showErrorDialog(title, message)
    }

    fun postDialog(description: String, title: String = StringResolver.getString(R.string.error)) {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showDialog(title, description)
        }
    }

    fun postShowUserDetails(infoItem: CTBkUserInfoItem) {
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showUserDetails(infoItem)
        }
    }

    fun showTutorial() {
        openTutorial(4, "")
    }

    fun openTutorial(tutorialId: Int, suffix: String) {
        Navigator.showTutorialDialog(view?.activity, tutorialId, suffix)
    }

    /**
     * Setting ready here lets onResume deliver pending credentials from now until finishUpdate
     * clears it.
     */
    fun prepareEdit() {
        mViewData.ready = true
        Handler(Looper.getMainLooper()).post {
            val activity = view
            activity?.showEditForm(mViewData)
        }
    }

    /**
     * The request is prepared from the master's own info. The view is updated only if it still
     * exists when the posted block runs.
     */
    fun addUser() {
        if (mViewData.isNotInitialized) showBrokerLoginError()
        else {
            mViewData.prepareRequest(mViewData.masterUser.userInfo())
            Handler(Looper.getMainLooper()).post {
                val activity = view
                if (activity != null) {
                    activity.showLoading(false)
                    activity.showViewData(mViewData)
                }
            }
        }
    }

    fun showBrokerLoginError() {
        showError(StringResolver.getString(R.string.broker_ct_login_error))
    }

    /**
     * The failed request is reset to its earlier values before the master view is redrawn from the
     * session.
     */
    fun onUpdateFailed(request: CTUpdateUserInfoRequest?) {
        setLoading()
        if (request != null) {
            request.reset()
            postRefreshMaster()
        }
    }

    /**
     * Dialog title and text depend on whether the item is the master. The delete request is built
     * only on confirmation.
     */
    fun confirmDeleteUser(userItem: CTBkUserInfoItem) {
        OrderCardRenderer.showConfirmDialog(
            currentContext(),
            StringResolver.getString(if (userItem.isMaster) R.string.delete_master else R.string.delete_copier),
            StringResolver.getString(if (userItem.isMaster) R.string.delete_master_confirmation_text else R.string.delete_copier_confirmation_text)
        ) { yes: Boolean ->
            if (yes) deleteUser(
                CTDeleteUserInfoRequest(
                    userItem
                )
            )
        }
    }

    /**
     * Loading is reset first. A delete follows only when both the request and its userInfo are
     * non-null.
     */
    fun onDeleteUserInfoResult(request: CTUpdateUserInfoRequest?) {
        setLoading()
        if (request != null) {
            val userInfo = request.userInfo()
            if (userInfo != null) deleteUser(CTDeleteUserInfoRequest(userInfo))
        }
    }

    /**
     * Both a key and a secret are required. The wallet opens with "FUTURES" for a futures user and
     * "EXCHANGE" otherwise, and only while the view has an activity.
     */
    fun openWallet(userItem: CTBkUserInfoItem) {
        if (!userItem.credentials().hasKeyAndSecret()) showError(StringResolver.getString(R.string.api_key_not_set))
        else {
            view?.activity?.let {
                val brokerId =
                    if (userItem.isFutures) "FUTURES" else "EXCHANGE"
                OrderCardRenderer.showWallet(
                    it.supportFragmentManager,
                    userItem.credentials(), brokerId
                )
            }
        }
    }

    fun openCredentialsScreen(userItem: CTBkUserInfoItem) {
        if (!userItem.credentials().hasKeyAndSecret()) showError(StringResolver.getString(R.string.api_key_not_set))
        else view?.activity?.let {
            OrderCardRenderer.showPositions(
                it.supportFragmentManager,
                userItem.credentials()
            )
        }
    }

    /**
     * Returns null when no view is attached, so callers such as the confirm dialogs receive a null
     * context.
     */
    fun currentContext(): Context? {
        return if (view == null) null else view!!.context
    }

    /**
     * Chooses the same "FUTURES" or "EXCHANGE" label as openWallet. The user's credentials are
     * checked for key and secret but are not passed to showOrders.
     */
    fun openOrdersSheet(userItem: CTBkUserInfoItem) {
        if (!userItem.credentials().hasKeyAndSecret()) showError(StringResolver.getString(R.string.api_key_not_set))
        else {
            view?.activity?.let {
                val exchange: String
                if (userItem.isFutures) exchange = "FUTURES"
                else exchange = "EXCHANGE"
                OrderCardRenderer.showOrders(
                    it.supportFragmentManager,
                    null,
                    exchange,
                    null,
                    true
                )
            }
        }
    }

    fun openOrdersSheetWithCallback(userItem: CTBkUserInfoItem) {
        if (!userItem.credentials().hasKeyAndSecret()) showError(StringResolver.getString(R.string.api_key_not_set))
        else {
            view?.activity?.let {
                val exchange: String
                if (userItem.isFutures) exchange = "FUTURES"
                else exchange = "EXCHANGE"
                OrderCardRenderer.showOrdersSheetWithCallback(
                    it.supportFragmentManager,
                    null,
                    exchange,
                    null,
                    true
                )
            }
        }
    }

    fun openPromo() {
        Navigator.openPromo(view?.activity, true, false, false, false, 0)
    }

    fun showMaxCopiersError() {
        showError(StringResolver.getString(R.string.max_copiers_reached))
    }

    /**
     * Adding is refused once the copier count reaches the interactor's limit. For example, with a
     * limit of 5, 5 copiers shows the error and 4 proceeds to startAddUser.
     */
    fun checkCopierLimit() {
        val limit = ralvoVoInteractor.maxCopiers
        if (mViewData.masterUser.copierCount() >= limit)
            showMaxCopiersError()
        else startAddUser()
    }

    fun openHelp() {
        view?.activity?.let {
            Navigator.openHelp(it)
        }
    }

    fun ralvoVoHelp() {
        showTutorial()
    }

    fun openMarket(info: ExchangeInfoItem) {
        Navigator.openMarketDetails(view?.activity, info.market, info.tradingMarket, info.tradingMode)
    }

    /**
     * Methods the presenter calls on its screen. Most of them take the shared MasterUserSession
     * and receive it through posts on the main looper.
     */
    interface RalvoVoView : BasePresenter2.BaseView {
        fun initLayout()
        override fun showProgress()
        fun onProgressDismissed()
        fun showLoading(clear: Boolean)
        fun showMasterInfo(viewData: MasterUserSession?)
        fun showCredentialsData(viewData: MasterUserSession?)
        fun showPositions(viewData: MasterUserSession?)
        fun showOpenPositions(
            infoItem: CTBkUserInfoItem?,
            showOpen: Boolean
        )

        override fun showDialog(title: String, message: String)
        fun showSelector(
            title: String?,
            summaryItems: ArrayList<String>?,
            selectedItem: Int,
            handler: (Int) -> Unit
        )

        fun selectCredentials(credentials: APICredentials)
        fun showViewData(viewData: MasterUserSession?)
        fun showCredentialDetails(credentials: APICredentials?)
        fun updateViewData(viewData: MasterUserSession?)
        fun showEditForm(viewData: MasterUserSession?)
        fun renderViewData(viewData: MasterUserSession?)
        fun showUserDetails(infoItem: CTBkUserInfoItem?)
        fun showOverview(viewData: MasterUserSession?)
        fun showClosePosition(
            infoItem: CTBkUserInfoItem?,
            item: CTMEPositionItem?
        )

        fun refreshList()
        fun refreshMaster(viewData: MasterUserSession?)
        fun showUserUpdated(userItem: CTBkUserInfoItem?)
    }
}
