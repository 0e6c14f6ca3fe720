package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import base.BasePresenter
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarginModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import dagger.hilt.android.lifecycle.HiltViewModel
import data.TradingRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.AccountConfig
import app.util.ErrorMapper
import app.util.OrderCardRenderer
import app.util.TradingConstants
import app.trading.orderform.OrderFormViewModel

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val repository: TradingRepository
) : BasePresenter() {

    /**
     * Must be assigned before any method here reads it, or Kotlin throws an uninitialized property
     * exception.
     */
    private lateinit var mViewData: OrderFormViewModel

    fun loadViewData() {
        GlobalScope.launch(Dispatchers.Main) {
            postCloseView()
            mViewData.resetOrderSubTypeIndex()
            withContext(Dispatchers.IO) {
                loadViewDataInBackground()
            }
            postRefreshOnMain()
            if (mViewData.isOpenTab()) {
                dismissItem(mViewData)
            }
        }
    }

    fun goBack() {
        val activity = (view as TradingView?)?.activity as MainRDActivity?
        activity?.goBack()
    }

    fun setBuySide() {
        // Does nothing while the order request is empty.
        if (!mViewData.getOrderRequest().isEmpty()) {
            mViewData.getCreateOrderViewData().setOrderSide(KTOrderSide(TradingConstants.OrderSide.BUY))
            prepareOrder()
            postViewUpdate(mViewData)
            repository.setOrderSide(mViewData.getCreateOrderViewData().getOrderSide())
        }
    }

    fun onRefreshRequested() {
        // Only toggles when auto-refresh is off.
        if (!mViewData.isAutoRefresh()) {
            toggleFeature()
        }
    }

    suspend fun refreshData(cache: Boolean) {
        repository.loadTradingSession(cache)
    }

    fun dismissDialogDelayed(delayed: Boolean) {
        // With zero delay the runnable still runs on a later pass of the main loop, never inline.
        val delay = if (delayed) 250L else 0L
        Handler(Looper.getMainLooper()).postDelayed({
            val ctxt = (view as TradingView?)?.activity
            // The view can be gone by the time the delayed runnable runs; then no login screen is
            // shown.
            if (ctxt != null) {
                OrderCardRenderer.showLoginScreen(
                    ctxt.supportFragmentManager
                )
            }
        }, delay)
    }

    fun placeOrder(order: KTOrderDetailItem) {
        GlobalScope.launch(Dispatchers.Main) {
            scheduleViewRefresh()
            withContext(Dispatchers.IO) {
                return@withContext placeOrderInBackground(order)
            }.let {
                // process results
                postRefreshSyncOnMain()
                // A null result from placeOrderInBackground means success and shows the order
                // details; any other value is mapped to a message and shown as an order error.
                if (it == null) {
                    showOrderDetails(order)
                } else {
                    val orderError = ErrorMapper.getErrorMessage(it)
                    showOrderError(orderError)
                }
            }
        }
    }

    fun scheduleState() {
        val presenter = this
        Handler(Looper.getMainLooper()).post {
            applyState(presenter)
        }
    }

    override fun onResume() {
        val detached = isDetached()
        // A detached presenter skips the refresh.
        if (!detached) {
            clearAndRefresh()
        }
    }

    fun updateClearState(clear: Boolean) {
        val currentView = view as TradingView?
        if (currentView != null) {
            currentView.showLoading(clear)
        }
    }

    fun requestOrderSubmission(order: KTOrderDetailItem) {
        if (repository.isTradingAllowed()) {
            showOrderDetail(order)
        } else {
            // When trading is not allowed the order is cancelled and loading is shown instead of
            // the detail.
            cancelOrder(order)
            updateClearState(true)
        }
    }

    fun resetAndRetry() {
        showPositionActionDialog()
    }

    fun indicatorsPosted(indicatorValues: ArrayList<String>) {
        val presenter = this
        Handler(Looper.getMainLooper()).post {
            applyIndicatorValues(
                presenter,
                indicatorValues
            )
        }
    }

    fun setLeverage(leverage: String) {
        GlobalScope.launch(Dispatchers.Main) {
            postInitialization()
            withContext(Dispatchers.IO) {
                return@withContext setLeverageInBackground(leverage)
            }.let {
                // process results
                postResumeUpdate()
                if (it != null) {
                    val orderError = ErrorMapper.getErrorMessage(it)
                    showSettingsError(orderError)
                } else {
                    closeDialogs()
                    // The position price, display and reload are updated only when the leverage
                    // text differs from the requested value, so re-sending the same leverage
                    // closes the dialogs and changes nothing else.
                    if (mViewData.getLeverageText() != leverage) {
                        mViewData.updatePositionPrice(leverage)
                        updateDisplay()
                        scheduleReload()
                        refreshAfterUpdate()
                    }
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) refreshViewData() else clearSession()
    }

    fun contractsUpdated() {
        closeDialogs()
    }

    fun resetAndConfirm() {
        closeDialogs()
        submitOrder(true)
    }

    fun refreshViewData() {
        // Read before the setters below change the view data, so this holds the submit state from
        // before this refresh and picks which branch runs.
        val previousState = mViewData.canSubmit()

        mViewData.setSubmitting(repository.isApiConfigured())
        mViewData.setPriceText(repository.getUserEmail())
        mViewData.setFeeVisible(repository.isTwoFactorEnabled())
        repository.clearTradingData()

        var exchangeInfo = repository.getDefaultExchange()
        // A different symbol or mode goes through exchange selection and skips the session branch
        // below.
        if (!exchangeInfo.isSameSymbolAndMode(mViewData.getExchangeInfo())) {
            onExchangeSelected(exchangeInfo)
        } else {
            if (previousState) {
                initializeSession()
            } else {
                loadMarketData()
                cancelAllOrders()
                if (mViewData.canSubmit()) {
                    onSessionEnded()
                } else {
                    if (mViewData.isCredentialsValid()) {
                        onOrderCancelled()
                    } else {
                        showCredentialsRequired()
                    }
                }
            }
        }
        if (mViewData.isSessionActive()) {
            hideLoading()
        }

        // This is a fresh scope on the Default dispatcher, so it outlives this call and nothing
        // here cancels it; postViewDataUpdate runs only after loadLeverage returns.
        CoroutineScope(Dispatchers.Default).launch {
            loadLeverage()

            postViewDataUpdate(mViewData)
        }
    }

    fun setMarginMode(marginMode: KTMarginModeType) {
        GlobalScope.launch(Dispatchers.Main) {
            postInitialization()
            withContext(Dispatchers.IO) {
                return@withContext setMarginModeInBackground(marginMode)
            }.let {
                // process results
                postResumeUpdate()
                if (it != null) {
                    val orderError = ErrorMapper.getErrorMessage(it)
                    showSettingsError(orderError)
                } else {
                    closeDialogs()
                    // The margin mode is stored only after a successful call, so a failed change
                    // leaves the previous mode in the view data.
                    mViewData.marketParameters.marginMode = marginMode
                    postViewDataUpdate(mViewData)
                }
            }
        }
    }

    fun displayViewData(viewData: OrderFormViewModel) {
        val currentView = view as TradingView?
        currentView?.showCount(viewData)
    }

    fun postResumeUpdate() {
        val presenter = this
        Handler(Looper.getMainLooper()).post {
            applyResumeUpdate(
                presenter
            )
        }
    }

    fun submitOrderOptionalConfirm(order: KTOrderDetailItem, skipConfirmation: Boolean) {
        updateClearState(true)
        cancelOrder(order)
        // The stored flag is the inverse of skipConfirmation.
        repository.setConfirmOrders(!skipConfirmation)
    }

    fun selectPreviousItem() {
        val orderIndex = mViewData.getOrderPercent()
        // Clamped at zero so stepping back from the first percent stays there; for example 3 gives
        // 2 and 0 stays 0.
        val orderPercent = Math.max(orderIndex - 1, 0)
        selectOrderPercent(orderPercent, false, true)
    }

    fun loadTradingModes() {
        // set available and enabled modes
        for (tradingMode in AccountConfig.accountScopes) {
            mViewData.setTradingModeEnabled(tradingMode, repository.isTradingModeSupported(tradingMode))
        }
    }

    fun postError(error: GenericError) {
        val presenter = this
        Handler(Looper.getMainLooper()).post {
            applyError(
                presenter,
                error
            )
        }
    }
}
