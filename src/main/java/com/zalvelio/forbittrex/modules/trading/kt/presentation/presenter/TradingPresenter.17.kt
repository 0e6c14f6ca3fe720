package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import base.BasePresenter2
import app.trading.bridge.TradingPresenter2
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarginModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateLeverageRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateMarginModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdatePositionModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.PointsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.trading.orderform.DialogType
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormViewModel
import app.trading.ui.TradingSearchFragment
import app.util.StringResolver
import app.util.OrderCardRenderer

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val repository: TradingPresenter2
) : BasePresenter2() {

    /**
     * Lateinit. Only showItemPicker checks isInitialized; every other member here assumes it is
     * set.
     */
    private lateinit var mViewData: OrderFormViewModel

    /**
     * A null result means success. Any Resource other than Failure also yields null, so callers
     * cannot tell it apart from success.
     */
    suspend fun updateOrder(updateOrderRequest: KTUpdateOrderRequest): GenericError? {
        return when (val result = repository.updateOrder(updateOrderRequest)) {
            is Resource.Success -> null
            is Resource.Failure -> result.error
            else -> null
        }
    }

    /**
     * Needs mViewData to be set first. Reading an uninitialised lateinit property throws instead
     * of returning an error.
     */
    suspend fun updateLeverage(leverage: String): GenericError? {
        return when (val result = repository.updateLeverage(KTUpdateLeverageRequest(mViewData.exchangeInfo, leverage))) {
            is Resource.Success -> null
            is Resource.Failure -> result.error
            else -> null
        }
    }

    suspend fun updateMarginMode(marginMode: KTMarginModeType?): GenericError? {
        return when (val result = repository.updateMarginMode(KTUpdateMarginModeRequest(mViewData.exchangeInfo, marginMode))) {
            is Resource.Success -> null
            is Resource.Failure -> result.error
            else -> null
        }
    }

    suspend fun updatePositionMode(positionMode: KTPositionModeType?): GenericError? {
        return when (val result = repository.updatePositionMode(KTUpdatePositionModeRequest(mViewData.exchangeInfo, positionMode))) {
            is Resource.Success -> null
            is Resource.Failure -> result.error
            else -> null
        }
    }

    /**
     * The post runs later on the main thread, not before this call returns.
     */
    fun showPositionData(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { showViewData2(viewData) }
    }

    fun postItemDetail(item: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { showItemDetail(item) }
    }

    fun showItemPicker() {
        // The picker can be requested before the view data has been set up
        if (::mViewData.isInitialized) {
            // The flag is raised before the sheet opens and cleared only by onDismissed.
            mViewData.isDialogOpen = true
            (currentView as TradingView?)?.activity?.let {
                OrderCardRenderer.showTradingSearch(it.supportFragmentManager, object : TradingSearchFragment.SearchSource {
                    override fun onItemSelected(item: ExchangeInfoItem) {
                        onExchangeSelected(item)
                    }
                    override fun onDismissed() {
                        mViewData.isDialogOpen = false
                    }
                }, true)
            }
        }
    }

    fun resetState() {
        postIndicatorValues2(ArrayList())
        postIndicatorValue("")
        postIndicatorValues(ArrayList())
    }

    /**
     * The take-profit state goes to the repository after the refreshed view data has been posted.
     */
    fun enableOrderFeature() {
        mViewData.orderRequest.isEnabled = true
        mViewData.updateTrailingStopOffset()
        postViewDataRefresh(mViewData)
        repository.setTakeProfit(mViewData.orderRequest.isTakeProfit)
    }

    fun refresh() {
        resetFormState()
    }

    fun disableOrderFeature() {
        mViewData.orderRequest.isEnabled = false
        mViewData.updateTrailingStopDelta()
        postViewDataRefresh(mViewData)
        repository.setTakeProfit(mViewData.orderRequest.isTakeProfit)
    }

    fun closeDialog() {
        showTimeInForceSelector()
    }

    fun showChartTypeSelector() {
        showSelectionList(
            StringResolver.getString(R.string.choose_chart_type),
            mViewData.chartViewData.chartTypes,
            mViewData.chartViewData.selectedIndex
        )
        mViewData.setChartSettings(DialogType.SELECT_CHART_TYPE)
    }

    fun showLeverageSelector() {
        showLeverageDialog(
            StringResolver.getString(R.string.update_leverage),
            mViewData.marketParameters.currentLeverage
        )
        mViewData.setChartSettings(DialogType.SELECT_LEVERAGE)
    }

    fun showMarginModeSelector() {
        showOptionsDialog(
            StringResolver.getString(R.string.margin_mode),
            KTMarginModeType.allTypes(),
            mViewData.maxLeverage
        )
        mViewData.setChartSettings(DialogType.SELECT_MARGIN_MODE_TYPE)
    }

    /**
     * The amount text is updated right away; the view sees it only when the posted
     * showCurrentViewData runs.
     */
    fun scheduleReload() {
        mViewData.updateAmountText()
        Handler(Looper.getMainLooper()).post { showCurrentViewData() }
    }

    fun publishItem(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { renderViewData(viewData) }
    }

    fun resetSelection() {
        mViewData.chartViewData.clear()
        refreshOnMainThread()
        refreshOnMainThread()
    }

    fun showEmptyState() {
        (view as TradingView?)?.showLoadingDone()
    }

    fun showItemDetails() {
        (view as TradingView?)?.showIndex(mViewData)
    }

    fun dismissConfirmation() {
        (view as TradingView?)?.showHelp()
    }

    fun cancel() {
        showStopTriggerSelector()
    }

    fun scheduleCallback() {
        Handler(Looper.getMainLooper()).post { closeAndReset() }
    }

    fun showRetry() {
        (view as TradingView?)?.showRefresh()
    }

    fun recalculateAmount() {
        // In percent mode a market order fills AMOUNT only when there is no amount. Other order
        // types fill it with percentValue only when an amount exists.
        if (mViewData.createOrderViewData.isPercentMode) {
            if (mViewData.orderRequest.isMarketOrder) {
                resetViewData()
                if (!mViewData.orderRequest.hasAmount()) {
                    setFieldValue(OrderField.AMOUNT, mViewData.orderRequest.amount)
                }
            } else {
                resetInputs()
                if (mViewData.orderRequest.hasAmount()) {
                    setFieldValue(OrderField.AMOUNT, mViewData.orderRequest.percentValue)
                }
            }
        } else {
            // Outside percent mode only one reset runs, chosen by whether an amount is present.
            if (mViewData.orderRequest.hasAmount()) {
                resetViewData()
            } else {
                resetInputs()
            }
        }
        postItemDetail(mViewData)
    }

    /**
     * Tab flags are read from viewData, but mViewData is what gets posted.
     */
    fun handleViewState(viewData: OrderFormViewModel) {
        if (viewData.isOpenTab) {
            postItem(mViewData)
            loadViewData()
        } else if (viewData.isFilledTab) {
            postViewDataUpdate(mViewData)
            loadOrdersAsync()
        } else {
            toggleDirection()
        }
    }

    fun hideLoading2() {
        mViewData.isDialogOpen = false
    }

    /**
     * Guards run in a fixed order and each one that fires stops the submit, so restriction and
     * limit messages win over field validation. Only a request with no validation error reaches
     * confirmation, info or submission.
     */
    fun submitOrder(priceProtectionConfirmed: Boolean) {
        if (mViewData.canSubmit()) {
            refreshWithoutDelay()
            return
        }
        if (mViewData.isCredentialsValid()) {
            reload()
            return
        }
        if (PointsRepository.isScalpingRestricted()) {
            showMessage(StringResolver.getString(R.string.scalping_manager_not_available))
            return
        }
        // Testnet is blocked only when it is restricted and not separately allowed.
        if (PointsRepository.isTestnetRestricted() && !PointsRepository.isTestnetAllowed()) {
            showMessage(StringResolver.getString(R.string.scalping_manager_not_available_testnet))
            return
        }
        // The check uses >=, so a session already holding exactly the maximum number of orders is
        // refused.
        if (mViewData.sessionItem.ordersCount() >= PointsRepository.getMaxOrdersPerSession()) {
            showMessage(StringResolver.getString(R.string.max_orders_per_session_error))
            return
        }
        val validationError = validateOrderRequest(mViewData.orderRequest)
        if (validationError == null) {
            // The price check is skipped once the caller passes priceProtectionConfirmed = true.
            // Otherwise a conflicting price goes to onOrderFieldChanged and nothing is submitted.
            if (!priceProtectionConfirmed && PointsRepository.isConfirmationRequired()) {
                findConflictingPrice(mViewData.orderRequest)?.let {
                    onOrderFieldChanged(mViewData.orderRequest, it)
                    return
                }
            }
            // With order info enabled, showOrderInfo runs in place of submitOrderRequest, so
            // nothing is sent from here.
            if (PointsRepository.isOrderInfoEnabled()) {
                showOrderInfo()
                return
            }
            submitOrderRequest(mViewData.orderRequest)
        } else {
            showValidationError(validationError.errorMessage)
        }
    }

    /**
     * The form is reset before the request is read, and the confirmation flag is written only
     * after submitting. skipConfirmation = true therefore turns off the price check for later
     * submits, not this one.
     */
    fun submitOrderWithoutConfirmInternal(skipConfirmation: Boolean) {
        resetFormState()
        submitOrderRequest(mViewData.orderRequest)
        PointsRepository.setConfirmationRequired(!skipConfirmation)
    }
}
