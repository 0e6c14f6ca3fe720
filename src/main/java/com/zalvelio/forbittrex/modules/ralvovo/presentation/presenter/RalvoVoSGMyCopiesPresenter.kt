/*
 * Presenter for the user's copies: it loads copier state from the facade into a CopierSession,
 * pushes it to the view, and turns a channel chosen elsewhere into a saved copier. onCreate
 * registers facade callbacks and starts the first load. Each load builds a new session from the
 * user id, the enabled and safe-mode flags, the loaded state and the last screen type, all on the
 * main dispatcher. onResume then reads that shared session to finish pending credentials, check
 * position limits before applying a chosen channel, and reload after a pause.
 */
package com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import base.BasePresenter2
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGChannelItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGCopierInfoItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGCopierUserItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGDeleteCopierInfoRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import dagger.hilt.android.lifecycle.HiltViewModel
import app.bots.create.ListenerDispatcher
import app.ralvovo.RalvoVoFacade
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.settings.AppSettings
import app.util.TradingConstants as AppScreens
import app.util.ErrorMapper
import app.util.OrderCardRenderer
import app.util.StringResolver
import app.ralvovo.presenter.CopierSession

@HiltViewModel
class RalvoVoSGMyCopiesPresenter @Inject constructor(
    private val ralvoVoSGInteractor: RalvoVoFacade
) : BasePresenter2<RalvoVoSGMyCopiesPresenter.MyCopiesView>() {

    interface MyCopiesView : BasePresenter2.BaseView {
        /** Offers the product that lets the user do what was asked, saying why. */
        fun requestProductPurchase(productId: String, showReason: String)
    }

    /**
     * Shared by every method and replaced with a new object on each load, so code that captured an
     * older session keeps working on that one. Methods that read it without an isInitialized check
     * need a load to have assigned it first.
     */
    private lateinit var mViewData: CopierSession

    /** The copies as last loaded; null until the first load has run. */
    val copierSession: CopierSession? get() = if (::mViewData.isInitialized) mViewData else null

    fun initView() {
        ListenerDispatcher.dispatch(getView())
    }

    fun processShowLoading() {
        ListenerDispatcher.dispatch(getView())
    }

    fun clearCopies(clear: Boolean) {
        ListenerDispatcher.dispatch(getView())
    }

    fun loadCopies() {
        GlobalScope.launch(Dispatchers.Main) {
            processShowLoading()
            val userId = ralvoVoSGInteractor.getUserId()
            // The session is assigned before the flags and state are filled in, so anything that
            // reads it during this launch sees a default copier user.
            mViewData = CopierSession(CTSGCopierUserItem(), userId)
            mViewData.valid = ralvoVoSGInteractor.isAcEnabled()
            mViewData.paused = ralvoVoSGInteractor.isSafeMode()
            val copierUser = ralvoVoSGInteractor.loadState()
            mViewData.copierUser = copierUser
            mViewData.copyType = ralvoVoSGInteractor.getLastSelectedPositionScreenType()
            postViewData(mViewData)
            notifyDataChanged()
        }
    }

    /**
     * Same as loadCopies except that it passes true to loadState and merges the result through
     * refreshCopierUser instead of assigning it.
     */
    fun loadCopiesWithForce() {
        GlobalScope.launch(Dispatchers.Main) {
            processShowLoading()
            val userId = ralvoVoSGInteractor.getUserId()
            mViewData = CopierSession(CTSGCopierUserItem(), userId)
            mViewData.valid = ralvoVoSGInteractor.isAcEnabled()
            mViewData.paused = ralvoVoSGInteractor.isSafeMode()
            val copierUser = ralvoVoSGInteractor.loadState(true)
            mViewData.refreshCopierUser(copierUser)
            mViewData.copyType = ralvoVoSGInteractor.getLastSelectedPositionScreenType()
            postViewData(mViewData)
            notifyDataChanged()
        }
    }

    fun postViewData(viewData: CopierSession) {
        Handler(Looper.getMainLooper()).post {
            ListenerDispatcher.dispatch(getView())
        }
    }

    /**
     * Clear-and-reload and reload requests wait 1000 ms and state changes wait 200 ms before
     * loading. Every call adds new callbacks, and onCreate calls it once.
     */
    fun registerListeners() {
        ralvoVoSGInteractor.addCallback(object : AppSettings.RalvoVoCallback {
            override fun onClearAndReload() {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000L)
                    clearCopies(true)
                    loadCopies()
                }
            }

            override fun onReloadRequested() {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000L)
                    loadCopies()
                }
            }
        })
        ralvoVoSGInteractor.addStateCallback(object : AppSettings.RalvoVoStateCallback {
            override fun onStateChanged(close: Boolean) {
                GlobalScope.launch(Dispatchers.Main) {
                    delay(200L)
                    loadCopies()
                }
            }
        })
    }

    /**
     * An invalid session only gets the login error. Otherwise the request is prepared, filled with
     * the channel and mode, then completed at once with the stored credentials, or an empty
     * APICredentials when none are stored.
     */
    fun applyChannel(
        channel: CTSGChannelItem,
        tradingMode: String
    ) {
        if (mViewData.isInvalid) {
            showLoginError()
            return
        }
        mViewData.prepareRequest()
        mViewData.applyChannel(channel, tradingMode)
        onCredentialsReady(ralvoVoSGInteractor.getApiCredentials() ?: APICredentials())
        Handler(Looper.getMainLooper()).post {
            ListenerDispatcher.dispatch(getView())
        }
    }

    /**
     * The copy prepared is completed with these credentials and stored; either way the copies are
     * read again, which also drops the request.
     */
    fun onCredentialsReady(apiCredentials: APICredentials) {
        // Captured so the save uses the session that received the credentials, even if a load
        // replaces mViewData before the IO work runs.
        val viewData = mViewData
        viewData.credentialsCheck.applyCredentials(apiCredentials)
        GlobalScope.launch(Dispatchers.Main) {
            // saveCopier runs on IO. A non-null result is mapped to an error message, and the
            // forced reload runs in every case.
            withContext(Dispatchers.IO) { ralvoVoSGInteractor.saveCopier(viewData) }?.let { showMessage(ErrorMapper.toMessage(it)) }
            loadCopiesWithForce()
        }
    }

    /** Asks whether to stop the copy; stopped, it is taken out and the copies are read again. */
    fun confirmDeleteCopy(copy: CTSGCopierInfoItem) {
        OrderCardRenderer.showConfirmDialog(
            getView()?.context,
            StringResolver.getString(R.string.delete_copier),
            StringResolver.getString(R.string.delete_copier_confirmation_text)
        ) { yes: Boolean ->
            if (yes) {
                // Runs only when the user confirms. The delete is followed by a forced reload so
                // the removed copy drops out of the list.
                ralvoVoSGInteractor.deleteCopier(CTSGDeleteCopierInfoRequest(copy))
                loadCopiesWithForce()
            }
        }
    }

    fun showLoginError() {
        showMessage(StringResolver.getString(R.string.ctme_login_error))
    }

    fun showMaxCopiersReached() {
        showMessage(StringResolver.getString(R.string.max_copiers_reached))
    }

    /**
     * The title defaults to the generic error string, so callers pass only the text.
     */
    fun showMessage(message: String, title: String = StringResolver.getString(R.string.error)) {
        getView()?.showMessageDialog(title, message)
    }

    fun requestPurchaseReason(productId: String, showReason: String) {
        Handler(Looper.getMainLooper()).post {
            getView()?.requestProductPurchase(productId, showReason)
        }
    }

    fun notifyDataChanged() {
        ListenerDispatcher.dispatch(getView())
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        registerListeners()
        initView()
        loadCopies()
    }

    override fun onReload() {
        // Reloads only for a valid session. This reads mViewData without the isInitialized guard
        // that onResume and onPause use.
        if (mViewData.valid) {
            loadCopiesWithForce()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val ctsgManager = ralvoVoSGInteractor
        ctsgManager.setLastSelectedScreen(AppScreens.RalvoVoSection.CTSG_MY_COPIES)
        // Before the first load there is no session, so nothing below runs.
        if (::mViewData.isInitialized) {
            val viewData = mViewData
            // For a loaded session with stored credentials, the copy is completed with them, the
            // facade state is reset and the pending flag is cleared.
            if (viewData.loaded) {
                val credentials = ctsgManager.getApiCredentials()
                if (credentials != null) {
                    onCredentialsReady(credentials)
                    ctsgManager.resetState()
                    viewData.requestPending = false
                }
            }
            val channelItem = ctsgManager.getChannelItem()
            if (channelItem != null) {
                val minPositions = ctsgManager.getMinPositions()
                val currentPositions = viewData.copierUser.getCopiersCount()
                // Example: with a minimum of 2, 2 copiers and no "ctsg_product_1", the purchase
                // prompt is shown and the method returns before stop() and before the pending
                // reset.
                if (currentPositions >= minPositions &&
                    !ctsgManager.isSpecialProduct("ctsg_product_1")
                ) {
                    requestPurchaseReason(
                        "ctsg_product_1",
                        StringResolver.getString(R.string.show_purchase_reason_ctme1_2)
                    )
                    return
                }
                val remoteMaxPositions = ctsgManager.getMaxPositions()
                // Example: with a remote maximum of 5 and 5 copiers, the limit message is shown
                // and the method returns early, as above.
                if (viewData.copierUser.getCopiersCount() >= remoteMaxPositions) {
                    showMaxCopiersReached()
                    return
                }
                // A channel is applied only if no request is prepared yet. Stop and the pending
                // reset happen either way once both limits pass.
                if (viewData.request == null) {
                    applyChannel(channelItem, ctsgManager.getStatusText())
                }
                ctsgManager.stop()
                viewData.requestPending = false
            }
            // Reloads only when a pause flagged the session and isStale reports it as old, so a
            // quick resume skips the reload.
            if (viewData.requestPending && viewData.isStale()) {
                onReload()
                viewData.requestPending = false
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        if (::mViewData.isInitialized) {
            // Lets the next onResume know the screen was left, which arms the staleness check.
            mViewData.requestPending = true
        }
    }
}
