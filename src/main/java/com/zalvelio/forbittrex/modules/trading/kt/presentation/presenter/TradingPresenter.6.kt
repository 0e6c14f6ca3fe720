package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import base.BasePresenter2
import app.trading.bridge.TradingPresenter2
import com.zalvelio.forbittrex.modules.scalping.domain.model.SCOpenSessionItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketPricesInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.PointsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormViewModel
import app.util.AppUtils
import app.util.OrderCardRenderer

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val repository: TradingPresenter2
) : BasePresenter2<TradingPresenter.TradingView>() {

    private lateinit var mViewData: OrderFormViewModel

    fun initializeSession() {
        // mViewData is lateinit and assigned only here. Reading it in findConflictingPrice or a
        // timer task before this runs throws.
        GlobalScope.launch(Dispatchers.Main) {
            scheduleViewRefresh()
            mViewData = OrderFormViewModel(SCOpenSessionItem(repository.getCurrentExchange()))
            mViewData.submitting = repository.isApiConfigured
            mViewData.priceText = repository.getUserEmail
            mViewData.feeVisible = repository.isTwoFactorEnabled
            mViewData.exchangeInfo.favorite = repository.isFavorite(mViewData.exchangeInfo)
            mViewData.scalpingParams = repository.getScalpingParams
            // This reads scalpingParams, so the line above must run first.
            mViewData.sessionItem.feeCommission = mViewData.scalpingParams.spotFeeCommission
            mViewData.accountInfo = repository.getCurrentAccountInfo
            mViewData.sessionItem.userFiatInfo = repository.getUserFiatInfo
            mViewData.sessionItem.marketPrices = KTMarketPricesInfoItem(mViewData.exchangeInfo)
            mViewData.affiliateInfo = repository.getAffiliateData
            mViewData.affiliateInfo = repository.getAffiliateData
            if (repository.isOrderConfirmEnabled) {
                mViewData.feeText = repository.contactUrl
                mViewData.totalText = repository.helpUrl
                showViewData(mViewData)
            }
            applySettings()
            refreshOrders()
            postRefreshBalance()
            loadTradingModes()
            loadLeverage()
            selectTab()
            placeOrder()
            postViewData2(mViewData)
            postViewUpdate(mViewData)
            mViewData.autoRefresh = repository.isAutoTradingEnabled
            mViewData.marginEnabled = repository.isDemoMode
            postViewData5(mViewData)
            notifyViewDataChanged(mViewData)
            showViewData2(mViewData)
            postRefreshSyncOnMain()
            loadCredentials()
            if (mViewData.isHedgeMode) {
                refreshState()
            }
            // canSubmit takes precedence, so a valid-credentials session that can also submit only
            // gets onSessionEnded.
            if (mViewData.canSubmit()) {
                onSessionEnded()
            } else if (mViewData.apiCredentials.isValid) {
                onOrderCancelled()
            }
            refreshData()
            if (mViewData.isContractMode) {
                refreshBalanceIfNeeded()
            }
            mViewData.chartLoaded = repository.isTradingModeEnabled
            showViewData4(mViewData)
            showSummary(mViewData)
            repository.setDefaultExchange(mViewData.exchangeInfo)
            if (repository.isAccountActive) {
                mViewData.confirmationShown = true
                notifyViewSa()
            }
        }
    }

    fun reloadSession() {
        i()?.hideLoader()
        // The loader is hidden on the calling thread, and refreshData(false) then runs off the
        // main thread.
        CoroutineScope(Dispatchers.Default).launch {
            refreshData(false)
        }
    }

    fun showFuturesDialog(delayed: Boolean) {
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                // Nothing is shown if the view or its activity is gone when the post runs.
                i()?.activity?.let {
                    OrderCardRenderer.showPositionsScreen(it.supportFragmentManager, null, "FUTURES")
                }
            }
        }, if (delayed) 250L else 0L)
    }

    fun enableTrading() {
        i()?.showSubmit()
        PointsRepository.setTradingEnabled(true)
    }

    fun disableTrading() {
        i()?.hideKeyboard()
        PointsRepository.setTradingEnabled(false)
    }

    fun onPriceUpdate() {
        i()?.showRetryAll()
    }

    // Returns the first price field of the order form whose value deviates too far
    // from the current market price of the request's side.
    fun findConflictingPrice(request: KTOrderRequest): OrderField? {
        // Buy requests are compared with the ask and sell requests with the bid. A price of zero
        // or less means no ticker yet, so nothing is flagged.
        val marketPrice = if (request.isBuy) mViewData.ticker24h.askPrice else mViewData.ticker24h.bidPrice
        if (marketPrice > 0) {
            // Fields are checked in form order, and the first one that deviates is returned.
            mViewData.createOrderViewData.inputs.forEach { input ->
                val fieldPrice = when (input.field) {
                    OrderField.LIMIT_PRICE -> request.limitAsDouble
                    OrderField.PRICE -> request.priceAsDouble
                    OrderField.STOP_PRICE -> request.stopPriceAsDouble
                    OrderField.ACTIVATE_PRICE -> request.activatePriceAsDouble
                    else -> 0.0
                }
                // Unset prices (zero) and fields outside the four price fields are never checked.
                if (fieldPrice > 0) {
                    // Dividing the larger price by the smaller keeps the ratio at 1 or above
                    // whichever side is off. With a market price of 100, a field at 250 gives 2.5
                    // and a field at 40 gives 2.5. Both are flagged.
                    val dev = if (marketPrice >= fieldPrice) {
                        AppUtils.divideSafe(marketPrice, fieldPrice)
                    } else {
                        AppUtils.divideSafe(fieldPrice, marketPrice)
                    }
                    // Flags a field above twice the market price or below half of it. With a
                    // market price of 100, a field at 60 gives about 1.67 and passes.
                    if (abs(dev) > 2) {
                        return input.field
                    }
                }
            }
        }
        return null
    }

    fun postIndicatorValues(indicatorValues: ArrayList<*>) {
        // Posting to the main looper lets this be called from background threads such as the
        // timer.
        Handler(Looper.getMainLooper()).post { notifyIndicatorValues(indicatorValues) }
    }

    fun postViewDataUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { updateViewData(viewData) }
    }

    fun showViewData2(viewData: OrderFormViewModel) {
        updateFormState()
        i()?.renderViewData(viewData)
    }

    // Runs the order action after the given delay, only while the session is still active.
    fun scheduleOrderAction(order: KTOrderDetailItem, delay: Long, finish: () -> Unit) {
        // TimerTask runs on the timer's own thread, not the main thread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                // The active check happens when the timer fires, not when it is scheduled. A
                // session that ends during the delay skips the action.
                if (mViewData.isActive) {
                    postOrderAction(order, finish)
                }
            }
        }, delay)
    }

    fun onOrdersRequested() {
        i()?.showOrders()
    }

    fun onSessionEnded() {
        i()?.showSessionEnded()
    }

    fun postRefreshView() {
        Handler(Looper.getMainLooper()).post { updateView() }
    }

    fun onRefreshRequested() {
        i()?.refreshContent()
    }

    fun postFieldUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { notifyFieldUpdate(viewData) }
    }

    fun postOrderViewsUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { updateOrderViews(viewData) }
    }

    fun onOrderCancelled() {
        i()?.showOrderCancelled()
    }
}
