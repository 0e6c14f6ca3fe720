package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import base.BasePresenter2
import app.trading.bridge.TradingPresenter2
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionActionType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionModeType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.trading.orderform.DialogType
import app.trading.orderform.ListType
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormViewModel
import app.util.ErrorMapper
import app.util.StringResolver

@HiltViewModel
class TradingPresenter @Inject constructor(private val repository: TradingPresenter2) : BasePresenter2() {

    /**
     * Accessing this before it is assigned throws UninitializedPropertyAccessException. Only
     * setFocusedField checks for that; every other member assumes the view data already exists.
     */
    private lateinit var mViewData: OrderFormViewModel

    private fun showMaximum() {
        // Every view call uses a safe call, so it does nothing while no TradingView is attached.
        getView<TradingView>()?.showMaximum(mViewData)
    }

    private fun setOptions(indicatorValues: ArrayList<*>) {
        getView<TradingView>()?.setOptions(indicatorValues)
    }

    private fun showEmptyState() {
        getView<TradingView>()?.showEmptyState()
    }

    private fun showError(error: GenericError) {
        getView<TradingView>()?.showNotice(ErrorMapper.message(error))
    }

    private fun showField(field: OrderField) {
        getView<TradingView>()?.showField(field)
    }

    private fun showPostOnly() {
        getView<TradingView>()?.showPostOnly(mViewData)
    }

    private fun showLimitWarning(item: OrderFormViewModel) {
        getView<TradingView>()?.showLimitWarning(item)
    }

    private fun hideDetails() {
        getView<TradingView>()?.hideDetails()
    }

    private fun showTitle(error: GenericError) {
        getView<TradingView>()?.showTitle(ErrorMapper.message(error))
    }

    private fun showFilter(viewData: OrderFormViewModel) {
        getView<TradingView>()?.showFilter(viewData)
    }

    private fun resetInputs() {
        getView<TradingView>()?.resetInputs()
    }

    private fun showSort(viewData: OrderFormViewModel) {
        getView<TradingView>()?.showSort(viewData)
    }

    private fun hideRetry() {
        getView<TradingView>()?.hideRetry()
    }

    private fun showEmpty() {
        getView<TradingView>()?.showEmpty()
    }

    private fun showQuantity(item: OrderFormViewModel) {
        getView<TradingView>()?.showQuantity(item)
    }

    private fun finish() {
        getView<TradingView>()?.finish()
    }

    /**
     * The order matters. Both renders and the refreshes run before the session checks, so the
     * reset below redraws on top of an already rendered form.
     */
    private fun onViewDataReady() {
        getView<TradingView>()?.renderViewData(mViewData)
        getView<TradingView>()?.renderOrderSummary(mViewData)
        refreshPrices()
        refreshView()
        if (mViewData.market().isFutures()) {
            if (mViewData.hasOpenPosition()) {
                getView<TradingView>()?.showPositionInfo(mViewData)
            }
        }
        if (mViewData.isSessionOpen()) {
            postListTypeChange(ListType.SESSION_OPEN)
        }
        // The order is reset only when the session is active but not loaded and the market
        // supports sessions. The view is then refreshed again so it does not show the discarded
        // order.
        if (!mViewData.session().isLoaded()) {
            if (mViewData.session().isActive()) {
                if (mViewData.market().features().hasSessions()) {
                    mViewData.resetOrder()
                    refreshViewData(mViewData)
                    refreshView()
                }
            }
        }
    }

    private fun showList(listType: ListType) {
        getView<TradingView>()?.showList(listType, mViewData)
    }

    private fun showProgress() {
        getView<TradingView>()?.showProgress()
    }

    private fun updateOrderForm() {
        getView<TradingView>()?.updateOrderForm(mViewData)
    }

    private fun showOrderPreview(viewData: OrderFormViewModel) {
        getView<TradingView>()?.showOrderPreview(viewData)
    }

    private fun clearSecondaryIndicators() {
        updateSecondaryIndicators(-1)
    }

    private fun showOrderItem(item: OrderFormViewModel) {
        getView<TradingView>()?.showOrderItem(item)
    }

    private fun refreshOrderForm(viewData: OrderFormViewModel) {
        getView<TradingView>()?.refreshOrderForm(viewData)
    }

    private fun clearIndicatorValues() {
        updateIndicatorValues(-1)
    }

    private fun clearVolumeLabel() {
        updateVolumeLabel(-1)
    }

    private fun hideProgress() {
        getView<TradingView>()?.hideProgress()
        // This keeps the stored flag in step with the view, so later renders do not show the
        // progress indicator again.
        mViewData.setProgressVisible(false)
    }

    private fun showRetry() {
        getView<TradingView>()?.showRetry()
    }

    private fun renderBalances(viewData: OrderFormViewModel) {
        getView<TradingView>()?.renderBalances(viewData)
    }

    fun displayOrderConfirmation(viewData: OrderFormViewModel) {
        getView<TradingView>()?.showOrderConfirmation(viewData)
    }

    fun postOrderAction(order: KTOrderDetailItem, finish: (() -> Unit)?) {
        // Posting to the main looper makes this safe to call from any thread. The action runs
        // later, after the current main-thread message finishes, not inline.
        Handler(Looper.getMainLooper()).post { notifyOrderAction(order, finish) }
    }

    fun onFieldChanged(field: OrderField) {
        handleFieldChanged(field)
    }

    fun toggleExpanded() {
        // The value is flipped first. The branch and the saved value both use the new state.
        mViewData.setExpanded(!mViewData.isExpanded())
        if (mViewData.isExpanded()) {
            expand()
        } else {
            collapse()
        }
        repository.saveExpanded(mViewData.isExpanded())
    }

    fun postCloseRequested() {
        Handler(Looper.getMainLooper()).post { notifyCloseRequested() }
    }

    fun selectPositionAction() {
        val title = StringResolver.string(R.string.position_action)
        val options = KTPositionActionType.options()
        showOptionsDialog(title, options, mViewData.positionActionIndex())
        // The dialog type is set after the dialog is shown with the current index preselected.
        mViewData.setDialogType(DialogType.SELECT_POSITION_ACTION_TYPE)
    }

    fun updateScalpingPanels() {
        // The active state always mirrors the enabled state. The buy and sell panels are then
        // shown or hidden independently.
        if (mViewData.scalpingConfig().isEnabled()) {
            mViewData.scalpingConfig().setActive(true)
        } else {
            mViewData.scalpingConfig().setActive(false)
        }
        if (mViewData.scalpingConfig().isBuyPanelEnabled()) {
            showBuyPanel()
        } else {
            hideBuyPanel()
        }
        if (mViewData.scalpingConfig().isSellPanelEnabled()) {
            showSellPanel()
        } else {
            hideSellPanel()
        }
        publishViewData(mViewData)
    }

    fun displayAmount(viewData: OrderFormViewModel) {
        getView<TradingView>()?.renderAmount(viewData)
    }

    fun postShowViewData() {
        Handler(Looper.getMainLooper()).post { showViewData() }
    }

    /**
     * Calls made before the view data exists are ignored.
     */
    fun setFocusedField(field: OrderField) {
        // Ignored until the view data has been created.
        if (::mViewData.isInitialized) {
            mViewData.setFocusedField(field)
        }
    }

    fun toggleScalpingMode() {
        // The mode is toggled, copied into the scalping params and saved before the panels
        // refresh. Because of this order, updateScalpingPanels publishes the new mode.
        mViewData.scalpingConfig().toggleMode()
        val item: KTScalpingParamsItem = mViewData.scalpingParams()
        item.setScalpingMode(mViewData.scalpingConfig().mode())
        repository.saveScalpingMode(mViewData.scalpingConfig().mode())
        updateScalpingPanels()
    }

    fun selectPositionMode() {
        val title = StringResolver.string(R.string.position_mode)
        val options = KTPositionModeType.options()
        showSelectionList(title, options, mViewData.positionModeIndex())
        mViewData.setDialogType(DialogType.SELECT_POSITION_MODE_TYPE)
    }

    fun postViewDataUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { applyViewDataUpdate(viewData) }
    }

}
