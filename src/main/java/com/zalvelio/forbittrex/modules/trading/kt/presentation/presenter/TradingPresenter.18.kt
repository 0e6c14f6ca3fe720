package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import base.BasePresenter2
import app.trading.bridge.TradingPresenter2
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLeverageItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.trading.orderform.DialogType
import app.trading.orderform.OrderField
import orderform.OrderFormEvent
import app.trading.orderform.OrderFormViewModel
import app.util.StringResolver
import app.util.TradingConstants

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val repository: TradingPresenter2
) : BasePresenter2() {
    /**
     * Every method below reads this without a check, so it must be assigned before any of them
     * runs. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewData: OrderFormViewModel

    interface TradingView : BasePresenter2.BaseView {
        fun showOrderPlacedMessage()

        fun showFieldError(viewData: OrderFormViewModel, message: String)

        fun hideKeyboard()

        fun setOrderButtonEnabled(enabled: Boolean)

        fun showConfirmationDialog()

        fun showPrice(viewData: OrderFormViewModel)

        fun showStopPrice(viewData: OrderFormViewModel)

        fun closeOrderForm()

        fun showSelector(title: String, options: ArrayList<String>, selectedIndex: Int)

        fun showLimitPrice(viewData: OrderFormViewModel)

        fun showLeverageInfo()

        fun showActivatePrice(viewData: OrderFormViewModel)

        fun showOrderDetail(order: KTOrderDetailItem)

        fun showLeverageSelector(symbol: String, leverage: KTLeverageItem)

        fun showAmount(viewData: OrderFormViewModel)

        fun showMaxSize(viewData: OrderFormViewModel)

        fun showTotal(viewData: OrderFormViewModel)

        fun showInfo(viewData: OrderFormViewModel)

        fun showFlags(viewData: OrderFormViewModel)

        fun showMarketClosedWarning()

        fun showLoader()

        fun showOrderType(viewData: OrderFormViewModel)

        fun showOrderSubtype(viewData: OrderFormViewModel)

        fun confirmCancelOrder(order: KTOrderDetailItem, onConfirm: () -> Unit)

        fun hideLoader()

        fun showEmptyState()

        fun showOrderEditor(order: KTOrderDetailItem, viewData: OrderFormViewModel)

        fun showLimitWarning(viewData: OrderFormViewModel)

        fun showLeverage(viewData: OrderFormViewModel)

        fun clearErrors()

        fun showMessage(message: String)

        fun showMarginMode(viewData: OrderFormViewModel)

        fun showLoginRequired()

        fun showOrderPreview(viewData: OrderFormViewModel, order: KTOrderDetailItem)

        fun showAlert(title: String, message: String, cancelable: Boolean)

        fun showConnectionError()

        fun showOrderCancelled()

        fun showOrderUpdated()

        fun refreshChart()

        fun showPositionSide(viewData: OrderFormViewModel)

        fun showBalance(viewData: OrderFormViewModel)

        fun confirmCloseOrder(order: KTOrderDetailItem, onConfirm: () -> Unit)

        fun showInsufficientBalance()

        fun showFees(viewData: OrderFormViewModel)

        fun showQuickButtons(viewData: OrderFormViewModel)

        fun showAmountError(viewData: OrderFormViewModel, message: String)

        fun showPercentSlider(viewData: OrderFormViewModel)

        fun showInvalidAmount()

        fun showInvalidPrice()

        fun showPositionClosed()

        fun showApiKeyRequired()

        fun showTakeProfit(viewData: OrderFormViewModel)

        fun showStopLoss(viewData: OrderFormViewModel)

        fun showTrailingOptions(viewData: OrderFormViewModel)

        fun showTimeInForce(viewData: OrderFormViewModel)

        fun openSettings()

        fun showPostOnly(viewData: OrderFormViewModel)

        fun showOptionDialog(title: String, options: ArrayList<String>, selectedIndex: Int)

        fun showOpenOrders(orders: ArrayList<*>)

        fun openOrderHistory()

        fun openPositions()

        fun selectTab(index: Int, viewData: OrderFormViewModel)

        fun showReduceOnly(viewData: OrderFormViewModel)

        fun showTradingDisabled()

        fun scrollToTop()

        fun showOrderError()

        fun showTimeoutError()

        fun isFieldFocused(field: OrderField): Boolean

        fun showScalpingMode(viewData: OrderFormViewModel)

        fun showSuccessFeedback()

        fun showErrorMessage(message: String)

        fun showChart(viewData: OrderFormViewModel)

        fun finishView()

        fun showOrderBook(viewData: OrderFormViewModel)

        fun showPriceAlertCreated()

        fun hideOrderPreview()

        fun showRecentTrades(viewData: OrderFormViewModel)

        fun confirmEditOrder(order: KTOrderDetailItem, onConfirm: () -> Unit)

        fun setFieldText(viewData: OrderFormViewModel, text: String)

        fun showOpenOrdersSection(viewData: OrderFormViewModel)

        fun showPositionsSection(viewData: OrderFormViewModel)

        fun showChartSettings()

        fun showMarketInfo(viewData: OrderFormViewModel)

        fun showWarningMessage(message: String)

        fun showScalpingSettings()

        fun hidePriceSelector()

        fun showField(field: OrderField)

        fun showTicker(viewData: OrderFormViewModel)

        fun showSpread(viewData: OrderFormViewModel)

        fun showNoFundsAvailable()

        fun showSubmitButton(viewData: OrderFormViewModel)

        fun showAmountUnit(viewData: OrderFormViewModel)

        fun setLoading(loading: Boolean)

        fun showPositionSize(viewData: OrderFormViewModel)

        fun showOrderTypeInfo()

        fun showPositions(positions: ArrayList<*>)

        fun showQuantity(viewData: OrderFormViewModel)

        fun showCost(viewData: OrderFormViewModel)

        fun showAvailableMargin(viewData: OrderFormViewModel)

        fun showLiquidationPrice(viewData: OrderFormViewModel)

        fun showListSelector(title: String, options: ArrayList<String>, viewData: OrderFormViewModel)

        fun showIcebergOptions(viewData: OrderFormViewModel)

        fun showOcoOptions(viewData: OrderFormViewModel)

        fun handleFormEvent(event: OrderFormEvent, viewData: OrderFormViewModel)

        fun showConditionalOptions(viewData: OrderFormViewModel)

        fun showUpdateOrderConfirmation(viewData: OrderFormViewModel, request: KTUpdateOrderRequest)

        fun showRateLimitError()

        fun showTriggerType(viewData: OrderFormViewModel)

        fun showTradeMode(viewData: OrderFormViewModel)

        fun showMarginAlerts(viewData: OrderFormViewModel)

        fun reloadContent()

        fun showAccountSelector(viewData: OrderFormViewModel)

        fun showExchangeSelector(viewData: OrderFormViewModel)

        fun setFieldValue(field: OrderField, value: String, flag: Boolean)

        fun showTermsDialog()

        fun showPairSelector(viewData: OrderFormViewModel)

        fun showFormState(viewData: OrderFormViewModel)

        fun showDisclaimer()

        fun showFeesInfo()

        fun showValidationState(viewData: OrderFormViewModel)
    }

    /**
     * Posting to the main looper makes onCloseCompleted run on the UI thread whatever thread calls
     * this. It runs later, not before this method returns.
     */
    fun refreshOnMainThread() {
        val presenter = this
        Handler(Looper.getMainLooper()).post(
            Runnable { this@TradingPresenter.onCloseCompleted(presenter) })
    }

    /**
     * Writes a typed price into the field that matches the order type. A quick button can override
     * that choice through the amount field type.
     */
    fun applyPriceInput(value: String, fromQuickButton: Boolean) {
        var effectiveOrderType: TradingConstants.OrderType = mViewData.orderRequest.orderType.toOrderType()
        // With a quick button, the amount field type picks the target field instead of the
        // request's order type. For example, a LIMIT order with STOP_PRICE as that field is
        // treated as STOP_LOSS, so the value goes to the stop price. Field types not listed keep
        // the request's order type.
        if (fromQuickButton && mViewData.amountFieldType != null) {
            val field = mViewData.amountFieldType
            effectiveOrderType = when (field) {
                OrderField.PRICE, OrderField.LIMIT_PRICE -> TradingConstants.OrderType.LIMIT
                OrderField.STOP_PRICE -> TradingConstants.OrderType.STOP_LOSS
                OrderField.ACTIVATE_PRICE -> TradingConstants.OrderType.TRAILING_STOP
                else -> effectiveOrderType
            }
        }

        // The follow-up steps differ by order type. Only LIMIT recalculates the amount. STOP_LOSS
        // and TAKE_PROFIT skip refreshAfterUpdate. TRAILING_STOP and OCO neither reload nor
        // refresh. Any other order type ignores the value.
        when (effectiveOrderType) {
            TradingConstants.OrderType.LIMIT -> {
                updateField(OrderField.PRICE, value)
                // The request's price is read after updateField has run, so these two calls must
                // keep this order.
                applyFieldValue(OrderField.PRICE, mViewData.orderRequest.price)
                // Runs before the reload and refresh, so both see the recalculated amount.
                recalculateAmount()
                scheduleReload()
                refreshAfterUpdate()
            }

            TradingConstants.OrderType.STOP_LOSS -> {
                updateField(OrderField.STOP_PRICE, value)
                applyFieldValue(OrderField.STOP_PRICE, mViewData.orderRequest.stopPrice)
                scheduleReload()
            }

            TradingConstants.OrderType.TAKE_PROFIT -> {
                // TAKE_PROFIT also writes to STOP_PRICE, the same target as STOP_LOSS.
                updateField(OrderField.STOP_PRICE, value)
                applyFieldValue(OrderField.STOP_PRICE, mViewData.orderRequest.stopPrice)
                scheduleReload()
            }

            TradingConstants.OrderType.STOP_LOSS_LIMIT -> {
                updateField(OrderField.PRICE, value)
                applyFieldValue(OrderField.PRICE, mViewData.orderRequest.price)
                scheduleReload()
                refreshAfterUpdate()
            }

            TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                updateField(OrderField.PRICE, value)
                applyFieldValue(OrderField.PRICE, mViewData.orderRequest.price)
                scheduleReload()
                refreshAfterUpdate()
            }

            TradingConstants.OrderType.TRAILING_STOP -> {
                updateField(OrderField.ACTIVATE_PRICE, value)
                applyFieldValue(OrderField.ACTIVATE_PRICE, mViewData.orderRequest.activatePrice)
            }

            TradingConstants.OrderType.OCO -> {
                updateField(OrderField.LIMIT_PRICE, value)
                applyFieldValue(OrderField.LIMIT_PRICE, mViewData.orderRequest.limitPrice)
            }

            else -> {}
        }
    }

    /**
     * The subtype names depend on the current order type, so this list changes when the order type
     * changes.
     */
    fun showOrderSubtypes() {
        showSelectionList(
            StringResolver.getString(R.string.order_subtype),
            mViewData.infoItem.getOrderSubTypeNames(mViewData.orderRequest.orderType),
            mViewData.selectedOrderSubTypeIndex
        )
        // The dialog type is recorded after the list is requested.
        mViewData.setChartSettings(DialogType.SELECT_ORDER_SUBTYPE)
    }

    fun showOrderTypes() {
        showSelectionList(
            StringResolver.getString(R.string.order_type_text),
            mViewData.infoItem.getOrderTypesLabels(),
            mViewData.selectedOrderTypeIndex
        )
        mViewData.setChartSettings(DialogType.SELECT_ORDER_TYPE)
    }

    fun openLink() {
        // feeText is used as the link target. Nothing happens when it is null, or when there is no
        // view or activity.
        val feeUrl: String? = mViewData.feeText
        if (feeUrl != null) {
            val activity: Context? = (view as TradingView?)?.activity
            if (activity != null) {
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(feeUrl))
                    )
                } catch (error: Exception) {
                    // No app can open the link; ignore
                }
            }
        }
    }

    fun showOrder(order: KTOrderDetailItem) {
        updateOrder(order)
    }

    /**
     * The given viewData is captured now and shown later on the main thread. It is not stored in
     * mViewData here.
     */
    fun updateViewData(viewData: OrderFormViewModel) {
        val presenter = this
        Handler(Looper.getMainLooper()).post(Runnable {
            presenter.showViewDataState(
                presenter,
                viewData
            )
        })
    }

    fun saveOrder() {
        // The reset comes first, so the postOnly value read below is the one left after reset.
        mViewData.chartViewData.reset()
        mViewData.scalpingParams.showMainIndicators =
            mViewData.chartViewData.postOnly

        // Post-only is stored even when the margin branch below is skipped.
        repository.setPostOnly(mViewData.chartViewData.postOnly)
        // checkOrderState runs only when marginTrade and readyToSave are both true.
        if (mViewData.chartViewData.marginTrade) {
            if (mViewData.chartViewData.readyToSave) {
                checkOrderState()
            }
        }

        // Runs in every case, including when the order state was not checked.
        updateToggleState()
    }

    fun toggleEnabled() {
        // The flag is flipped first, and the branch acts on its new value. Turning it on clears
        // the view state, and turning it off closes the view.
        mViewData.isMarginEnabled = !mViewData.isMarginEnabled
        if (mViewData.isMarginEnabled) {
            clearViewState()
        } else {
            closeView()
        }

        // The repository receives the new value, after the view has been updated.
        repository.setMarginAlerts(mViewData.isMarginEnabled)
    }
}
