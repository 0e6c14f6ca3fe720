package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import base.BasePresenter
import bridge.TradingInteractor
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import app.trading.orderform.CloseOption
import orderform.DropdownType
import app.trading.orderform.OrderCategory
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormViewModel
import orderform.TabDirection
import app.util.AppUtils
import app.util.ContractCalculator
import app.util.OrderCardRenderer

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val repository: TradingInteractor
) : BasePresenter<TradingPresenter.TradingView>() {

    /* -----------------------------
     * Variables de estado
     * ----------------------------- */
    private lateinit var mViewData: OrderFormViewModel
    /**
     * Options 1–4 ask priceInfo for multipliers 1.0, 2.0, 3.0 and 10.0. Any other option leaves
     * the price untouched, but the amount below is still recalculated.
     */
    fun applyCloseOption(type: CloseOption) {
        when (type) {
            CloseOption.CLOSE_OPTION_1 -> applyPriceInput(AppUtils.formatDoubleDefault(mViewData.sessionItem.priceInfo.getPriceFor(1.0)), false)
            CloseOption.CLOSE_OPTION_2 -> applyPriceInput(AppUtils.formatDoubleDefault(mViewData.sessionItem.priceInfo.getPriceFor(2.0)), false)
            CloseOption.CLOSE_OPTION_3 -> applyPriceInput(AppUtils.formatDoubleDefault(mViewData.sessionItem.priceInfo.getPriceFor(3.0)), false)
            CloseOption.CLOSE_OPTION_4 -> applyPriceInput(AppUtils.formatDoubleDefault(mViewData.sessionItem.priceInfo.getPriceFor(10.0)), false)
            else -> Unit
        }

        // Runs after the price step so the amount is derived from the current value that step may
        // have changed.
        mViewData.orderRequest.updateAmount(
            ContractCalculator.roundToQuantityPrecision(
                mViewData.sessionItem.priceInfo.currentValue,
                mViewData.infoItem
            )
        )
        // Inputs are reset before the amount is written back, so the recalculated amount survives
        // the reset.
        resetInputs()
        setFieldValue(OrderField.AMOUNT, mViewData.orderRequest.amountText)
        publishItem(mViewData)
    }

    fun scheduleOrder(order: KTOrderDetailItem, delay: Long, finish: (() -> Unit)?) {
        // Runs on the Timer's own background thread. isFilledTab is read when the delay expires,
        // not when scheduled, so if the tab changed in the meantime the order is dropped and
        // finish is never called.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                if (mViewData.isFilledTab) {
                    submitOrderAsync(order, finish)
                }
            }
        }, delay)
    }

    fun clearField(field: OrderField) {
        adjustField(field, add = false)
    }

    fun selectIndicator(indicatorId: String) {
        showIndicators(indicatorId, repository.getChartIndicators(indicatorId))
    }

    fun showOptionsDialog(title: String, options: ArrayList<String>, selectedIndex: Int) {
        // The index is stored before the dialog opens. showSelectionList does not store it.
        mViewData.selectedIndex = selectedIndex
        view?.showOptionDialog(title, options, selectedIndex)
    }

    /**
     * Which setting changes depends on the dropdown recorded in chartSettings, not on the list
     * shown. Each branch does nothing when the pick equals the current value, so reselecting
     * writes nothing to the repository.
     */
    fun onItemSelected(position: Int) {
        when (mViewData.chartSettings) {
            DropdownType.DROPDOWN_SIZE_SPINNER -> {
                if (mViewData.marginLeverage != position) {
                    mViewData.applyPositionAction(position)
                    view?.showTotal(mViewData)
                }
            }
            DropdownType.DROPDOWN_TYPE_SPINNER -> {
                val selectedOrderType = mViewData.getOrderType(position).type
                if (selectedOrderType != mViewData.orderRequest.orderType.type) {
                    mViewData.applyOrderType(position)
                    repository.setOrderType(mViewData.orderRequest.orderType)
                    prepareOrder()
                    postViewUpdate(mViewData)
                }
            }
            DropdownType.DROPDOWN_SUB_TYPE_SPINNER -> {
                val selectedSubType = mViewData.getOrderSubType(mViewData.orderRequest.orderType, position)
                if (selectedSubType?.type != mViewData.orderRequest.orderSubType?.type) {
                    mViewData.applyOrderSubType(mViewData.orderRequest.orderType, position)
                    repository.setOrderSubType(mViewData.orderRequest.orderSubType, mViewData.orderRequest.orderType)
                    prepareOrder()
                    postViewUpdate(mViewData)
                }
            }
            DropdownType.DROPDOWN_IOC_SPINNER -> {
                if (mViewData.getTimeInForceType(position).type != mViewData.orderRequest.timeInForce?.type) {
                    mViewData.applyTimeInForce(position)
                    repository.setTimeInForce(mViewData.orderRequest.timeInForce)
                    view?.showMaxSize(mViewData)
                }
            }
            DropdownType.DROPDOWN_STRATA_SPINNER -> {
                if (mViewData.getStopTriggerType(position).type != mViewData.orderRequest.triggerType?.type) {
                    mViewData.applyStopTrigger(position)
                    repository.setTriggerType(mViewData.orderRequest.triggerType)
                    view?.showSide(mViewData)
                }
            }
            DropdownType.DROPDOWN_ACCOUNT_SPINNER -> {
                // Positions are zero-based and account ids start at 1, so position 0 selects
                // account 1.
                if (position + 1 != mViewData.accountInfo.accountId) {
                    repository.setAccountId(position + 1)
                }
            }
            DropdownType.DROPDOWN_FILTER_SPINNER -> {
                if (position != mViewData.chartViewData.filterPosition) {
                    // Filters are cleared before selecting, so only the chosen filter stays
                    // active.
                    mViewData.chartViewData.resetFilters()
                    mViewData.chartViewData.selectFilter(position)
                    repository.setTradeFilter(mViewData.chartViewData.tradeFilter)
                    repository.setOrderFilter(mViewData.chartViewData.orderFilter)
                    postViewRefresh(mViewData)
                    resetSelection()
                    // Primary and secondary filters both trigger a refresh. Any other filter does
                    // not.
                    if (mViewData.chartViewData.isPrimaryFilter()) {
                        repository.refreshTradingState()
                    } else if (mViewData.chartViewData.isSecondaryFilter()) {
                        repository.refreshTradingState()
                    }
                    // Auto-close is only written when the selected filter offers it.
                    if (mViewData.chartViewData.hasAutoCloseOption()) {
                        if (mViewData.chartViewData.isAutoCloseEnabled()) {
                            postRefreshErrorOnMain()
                            postSecondaryRefresh()
                            repository.setAutoClose(true)
                        } else {
                            postUpdateOnMain()
                            postFormRefresh()
                            repository.setAutoClose(false)
                        }
                    }
                }
            }
            else -> Unit
        }
    }

    fun postIndicatorsUpdate(viewData: OrderFormViewModel) {
        // Posts to the main thread so background callers can reach the view.
        Handler(Looper.getMainLooper()).post {
            notifyIndicatorsUpdated(viewData)
        }
    }

    fun selectFilledType() {
        // Guarded so reselecting the filled tab does not write margin mode again.
        if (!mViewData.isFilledTab) {
            setOrderType(OrderCategory.TAB_FILLED_TYPE)
            handleViewState(mViewData)
            repository.setMarginMode(mViewData.tabType.toString())
        }
    }

    fun submitUpdateOrder(updateOrderRequest: KTUpdateOrderRequest) {
        // The update is sent only when validation returns null. Otherwise only the error message
        // is shown.
        val validationError = validateOrderRequest(updateOrderRequest.orderRequest)
        if (validationError == null) {
            updateOrder(updateOrderRequest)
        } else {
            showMessage(validationError.errorMessage)
        }
    }

    fun showTradingModeSheet(delayed: Boolean) {
        // With delayed set, the sheet opens after 250 ms, otherwise on the next main-loop pass.
        val delay = if (delayed) 250L else 0L
        Handler(Looper.getMainLooper()).postDelayed({
            // The activity is read when the post runs, so nothing is shown if the view has
            // detached by then.
            view?.activity?.let {
                OrderCardRenderer.showDialog(
                    it.supportFragmentManager,
                    null,
                    mViewData.infoItem.tradingMode,
                    mViewData.infoItem.marketId,
                    true
                )
            }
        }, delay)
    }

    fun showSelectionList(title: String, options: ArrayList<String>, selectedIndex: Int) {
        view?.showSelector(title, options, selectedIndex)
    }

    fun postSecondaryValues(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            notifySecondaryValues(viewData)
        }
    }

    fun postOrderAction(order: KTOrderDetailItem, finish: (() -> Unit)?) {
        Handler(Looper.getMainLooper()).post {
            runOrderAction(order, finish)
        }
    }

    fun setLongDirection() {
        // toggleDirection runs only on an actual change of direction.
        if (mViewData.tabDirection != TabDirection.TAB_DIRECTION_LONG) {
            mViewData.tabDirection = TabDirection.TAB_DIRECTION_LONG
            toggleDirection()
        }
    }

    fun setFlagValue(value: Boolean) {
        mViewData.createOrderViewData.updateFlag(value)
    }

    fun refreshView() {
        view?.clearForm()
    }

    fun showViewData(viewData: OrderFormViewModel) {
        view?.showFlags(viewData)
    }

    fun setShortDirection() {
        if (mViewData.tabDirection != TabDirection.TAB_DIRECTION_SHORT) {
            mViewData.tabDirection = TabDirection.TAB_DIRECTION_SHORT
            toggleDirection()
        }
    }
}
