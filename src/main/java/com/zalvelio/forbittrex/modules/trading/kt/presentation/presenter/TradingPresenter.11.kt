package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import base.BasePresenter2
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLeverageItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import app.trading.bridge.TradingPresenter2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.ContractCalculator
import app.util.ErrorMapper
import app.util.StringResolver
import app.util.TradingConstants
import app.trading.orderform.OrderCategory
import viewdata.OrderField
import app.trading.orderform.OrderFormViewModel

@HiltViewModel
class TradingPresenter : BasePresenter2() {

    private lateinit var mViewData: OrderFormViewModel
    private val repository: TradingPresenter2

    fun showOrderDetail2(order: KTOrderDetailItem) {
        openOrderDetail(order)
    }

    // When the computed amount does not change, the percentage is stepped again (at most 100 nested calls).
    fun adjustAmount(value: Int, added: Boolean, fromAddButtons: Boolean, stackCallsCount: Int) {
        // Changes are ignored while the order form is disabled, so no field is marked as changed.
        if (!mViewData.createOrderViewData.isEnabled) return
        handleFieldChanged(OrderField.AMOUNT)
        if (mViewData.isContractMode) {
            var isAdded = added
            var percent = value.toDouble()
            var price = mViewData.computePriceForPercent(percent)
            val calculator = ContractCalculator
            var amount = calculator.computeAmount(price, mViewData.getOrderRequest(), mViewData.getTicker24h())
            var cost = calculator.computeCost(amount, mViewData.infoItem)
            // An unchanged amount means this percent step had no visible effect. The comparison is
            // exact on doubles.
            if (mViewData.getOrderRequest().getAmountAsDouble() == cost) {
                // Stepping happens only for the add and subtract buttons and only strictly inside
                // 0 to 100. A zero cost still steps when the price is positive. For example, 40
                // with added gives 41, then 42, until the cost differs or 100 is reached.
                if (fromAddButtons && (cost > 0.0 || cost == 0.0 && price > 0.0) && value < 100 && value > 0) {
                    if (stackCallsCount < 100) {
                        var newPercent = if (isAdded) value + 1 else value - 1
                        adjustAmount(newPercent, isAdded, fromAddButtons, stackCallsCount + 1)
                        return
                    }
                }
                // A non-zero unchanged amount leaves the form untouched. A zero amount falls
                // through and is applied again.
                if (cost != 0.0) {
                    return
                }
            }
            // The percent is recomputed from the resulting cost, so the shown percent matches the
            // amount actually applied rather than the button value.
            if (fromAddButtons && value < 100) {
                percent = mViewData.computePercentForAmount(cost)
            }
            mViewData.applyOrderPercent(percent)
            resetViewData()
            publishViewData(mViewData)
            refreshAfterUpdate()
        } else if (mViewData.getOrderRequest().isBuy) {
            var isAdded = added
            var percent = value.toDouble()
            var price = mViewData.computePriceForPercent(percent)
            val calculator = ContractCalculator
            var amount = calculator.computeAmount(price, mViewData.getOrderRequest(), mViewData.getTicker24h())
            var cost = calculator.computeCost(amount, mViewData.infoItem)
            var currentAmount = mViewData.getOrderRequest().getAmountAsDouble()
            if (currentAmount == cost) {
                // Unlike contract mode, a zero cost never triggers stepping here.
                if (fromAddButtons && cost > 0.0 && value < 100 && value > 0 && stackCallsCount < 100) {
                    var newPercent = if (isAdded) value + 1 else value - 1
                    adjustAmount(newPercent, isAdded, fromAddButtons, stackCallsCount + 1)
                    return
                }
                if (cost != 0.0) {
                    return
                }
            } else if (fromAddButtons && isAdded && cost < currentAmount) {
                if (stackCallsCount < 100) {
                    adjustAmount(value + 1, isAdded, fromAddButtons, stackCallsCount + 1)
                    return
                }
            }
            mViewData.applyOrderPercent(percent)
            resetViewData()
            publishViewData(mViewData)
            refreshAfterUpdate()
        } else {
            // For the remaining side, the percent maps straight to an amount, with no price or
            // cost step.
            var percent = value.toDouble()
            var quote = mViewData.computeAmountForPercent(percent)
            if (mViewData.getOrderRequest().getAmountAsDouble() == quote) {
                if (fromAddButtons && quote > 0.0 && value < 100 && value > 0 && stackCallsCount < 100) {
                    var newPercent = if (added) value + 1 else value - 1
                    adjustAmount(newPercent, added, fromAddButtons, stackCallsCount + 1)
                    return
                }
                if (quote != 0.0) {
                    return
                }
            }
            // This path applies an amount percent and resets the inputs, unlike the order-percent
            // paths above.
            mViewData.applyAmountPercent(percent)
            resetInputs()
            publishViewData(mViewData)
            refreshAfterUpdate()
        }
    }

    fun placeOrder(orderRequest: KTOrderRequest, confirmed: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            var error: GenericError?
            scheduleViewRefresh()
            // Market parameters and the trailing stop offset must be set before the request leaves
            // the main thread for creation.
            orderRequest.setMarketParametersItem(mViewData.marketParameters)
            // Only a non-delta trailing stop needs its offset refreshed.
            if (orderRequest.isTrailingStop && !orderRequest.getTsIsDelta()) {
                mViewData.updateTrailingStopOffset()
            }
            error = withContext(Dispatchers.IO) {
                createOrderInBackground(orderRequest, confirmed)
            }
            // On failure the form is resynced and the success steps are skipped.
            if (error != null) {
                postRefreshSyncOnMain()
                mViewData.onOrderCreationFailed()
                showErrorMessage(ErrorMapper.toMessage(error))
                return@launch
            }
            // With trading mode off, the form returns to the open tab and the current tab type is
            // stored as the margin mode.
            if (!mViewData.getIsTradingModeEnabled()) {
                refreshData(false)
                setOrderType(OrderCategory.TAB_OPEN_TYPE)
                handleViewState(mViewData)
                repository.setMarginMode(mViewData.getTabType().toString())
            }
            postRefreshSyncOnMain()
            showSuccessMessage(StringResolver.getString(R.string.order_created_ok_text))
            onOrderCreated()
            postViewUpdate(mViewData)
        }
    }

    fun cancelAllOrders() {
        if (mViewData.chartViewData.isLoaded) {
            mViewData.chartViewData.clear()
            resetSelection()
            repository.refreshTradingState()
        }
    }

    override fun onAttached() {
        if (!isInitialized()) {
            loadInitialData()
        }
    }

    fun loadCredentials() {
        mViewData.setApiCredentials(
            repository.getCredentials(mViewData.infoItem.tradingMode)
        )
    }

    fun onAddToHodl(orderInfoItem: KTOrderDetailInfoItem, order: KTOrderDetailItem) {
        if (orderInfoItem.type == TradingConstants.OrderField.ADD_TO_HODL) {
            repository.saveHodlItem(order)
            reloadState()
        }
    }

    fun postViewDataUpdate4(viewData: OrderFormViewModel) {
        // Posting to the main looper lets this be called from any thread.
        Handler(Looper.getMainLooper()).post {
            updateView(this, viewData)
        }
    }

    fun showLeverageDialog(title: String, leverageItem: KTLeverageItem) {
        (getView() as TradingView?)?.showLeverageDialog(title, leverageItem)
    }

    fun applyTradingSettings() {
        // The amount is switched to quote before publishing, so the futures mode stored below
        // always receives true.
        mViewData.getOrderRequest().setAmountIsQuote(true)
        publishViewData(mViewData)
        scheduleReload()
        refreshAfterUpdate()
        repository.setFuturesMode(mViewData.getOrderRequest().getAmountIsQuote())
    }

    fun refreshOrders() {
        showOrderSubtypes()
    }

    fun scheduleViewRefresh() {
        Handler(Looper.getMainLooper()).post {
            dismissView(this)
        }
    }

    fun loadOrdersAsync() {
        GlobalScope.launch(Dispatchers.Main) {
            var error: GenericError?
            postCloseView()
            // The subtype index is reset before loading, so the reload starts from the first
            // subtype.
            mViewData.resetOrderSubTypeIndex()
            error = withContext(Dispatchers.IO) {
                loadOrdersInBackground()
            }
            postRefreshOnMain()
            if (error != null) {
                showErrorMessage(ErrorMapper.toMessage(error))
                return@launch
            } else {
                // After a successful load, only the filled tab republishes its data.
                if (mViewData.isFilledTab) {
                    postViewData4(mViewData)
                }
                return@launch
            }
        }
    }

    fun postViewUpdate2(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            showViewData(this, viewData)
        }
    }

    fun onInputChanged(value: String) {
        updateInputValue(value)
    }

    fun onDetailsClick() {
        showOrderTypes()
    }

    fun refreshBalanceIfNeeded() {
        // This runs on a background dispatcher, and only contract mode triggers the account
        // refresh.
        CoroutineScope(Dispatchers.Default).launch {
            if (mViewData.isContractMode) {
                repository.refreshAccountData()
            }
        }
    }
}
