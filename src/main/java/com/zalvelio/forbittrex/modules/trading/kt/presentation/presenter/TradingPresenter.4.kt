package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import base.BasePresenter2
import app.trading.bridge.TradingPresenter2
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderParameterType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSubType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTimeInForceType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTriggerType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.trading.orderform.DialogType
import app.trading.orderform.OrderCategory
import app.trading.orderform.OrderField
import app.trading.orderform.OrderField.ACTIVATE_PRICE
import app.trading.orderform.OrderField.AMOUNT
import app.trading.orderform.OrderField.DELTA_PERCENTAGE
import app.trading.orderform.OrderField.LIMIT_PRICE
import app.trading.orderform.OrderField.PRICE
import app.trading.orderform.OrderField.STOP_PRICE
import app.trading.orderform.OrderFormViewModel
import app.util.AppUtils
import app.util.TradingConstants as KTGeneric
import app.util.TradingConstants.OrderOption.CLOSE
import app.util.TradingConstants.OrderOption.HIDDEN
import app.util.TradingConstants.OrderOption.POST_ONLY
import app.util.TradingConstants.OrderOption.REDUCE_ONLY
import app.util.TradingConstants.OrderOption.STOP_TRIGGER_TYPE
import app.util.TradingConstants.OrderOption.TIME_IN_FORCE
import app.util.OrderCardRenderer
import app.util.StringResolver

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val tradingPlatformManager: TradingPresenter2
) : BasePresenter2() {

    private lateinit var mViewData: OrderFormViewModel

    fun prepareOrder() {
        val orderViewData = mViewData.createOrderViewData
        val orderRequest = mViewData.orderRequest
        // The request is cleared first, so no field from an earlier order type or side survives
        // into the new order.
        orderRequest.reset()
        orderRequest.orderSide = orderViewData.orderSide
        orderRequest.marketParametersItem = mViewData.marketParameters
        orderRequest.amountIsQuote = tradingPlatformManager.isTradingReady
        orderRequest.tsIsDelta = tradingPlatformManager.isScalpingEnabled
        val type: KTOrderType = tradingPlatformManager.orderType
        // The saved order type is used only if this market offers it. Otherwise the first offered
        // type is used. If no types are offered, orderType keeps whatever reset() left.
        if (orderViewData.containsOrderType(type)) {
            orderRequest.orderType = type
        } else if (!orderViewData.orderTypes.isEmpty()) {
            orderRequest.orderType = orderViewData.orderTypes[0]
        }
        // The subtype is resolved after the type, because both the lookup and the fallback depend
        // on orderRequest.orderType.
        var type2: KTOrderSubType = tradingPlatformManager.getOrderSubType(orderRequest.orderType)
        if (orderViewData.containsOrderSubType(type2, orderRequest.orderType)) {
            orderRequest.orderSubType = type2
        } else {
            orderRequest.orderSubType =
                orderRequest.infoItem.getFirstOrderSubType(orderRequest.orderType.getType())
        }
        val mDs: TradingPresenter2 = tradingPlatformManager
        // The parameters are fetched only after the type and subtype are set, because they are
        // derived from the request.
        val arrList: ArrayList<KTOrderParameterType> =
            tradingPlatformManager.getOrderParameters(mViewData.orderRequest)
        orderViewData.setParameters(arrList)
        orderViewData.refresh()
        orderViewData.setOrderFields(
            mViewData.createOrderFields(
                orderRequest.orderType.getType(),
                mViewData.infoItem
            )
        )
        // The order is recalculated and published only when the form is valid, balances exist, the
        // session may trade and the form is ready. Otherwise nothing is pushed to the view here.
        if (!mViewData.createOrderViewData.isInvalid) {
            if (mViewData.marketBalances.hasBalances()) {
                if (mViewData.sessionItem.permissions.canTrade()) {
                    if (mViewData.createOrderViewData.isReady()) {
                        mViewData.recalculateOrder()
                        publishViewData(mViewData)
                        refreshAfterUpdate()
                    }
                }
            }
        }
        // This loop must run before the next one. It fills the time-in-force and stop-trigger
        // option lists that the second loop checks the stored choice against.
        for (next in arrList) {
            when (next.type) {
                TIME_IN_FORCE -> {
                    orderViewData.setTimeInForceTypes(
                        mDs.getTimeInForceTypes(
                            mViewData.infoItem,
                            mViewData.orderRequest
                        )
                    )
                }
                STOP_TRIGGER_TYPE -> {
                    orderViewData.setStopTriggerTypes(
                        mDs.getTriggerTypes(
                            mViewData.infoItem,
                            mViewData.orderRequest
                        )
                    )
                }
            }
        }
        for (next2 in arrList) {
            when (next2.type) {
                POST_ONLY -> {
                    orderRequest.setParameter(
                        KTOrderParameterType(KTGeneric.OrderOption.POST_ONLY),
                        tradingPlatformManager.isCrossMargin
                    )
                }
                // The stored time in force is kept only if the platform currently offers it.
                // Otherwise the first offered one is used. If nothing is offered, the value left
                // by reset() stays.
                TIME_IN_FORCE -> {
                    val timeinForce: KTTimeInForceType = tradingPlatformManager.timeInForce
                    if (orderViewData.containsTimeInForceType(timeinForce)) {
                        orderRequest.timeInForce = timeinForce
                    } else if (!orderViewData.timeInForceTypes.isEmpty()) {
                        orderRequest.timeInForce = orderViewData.timeInForceTypes[0]
                    }
                }
                STOP_TRIGGER_TYPE -> {
                    val stopTriggerType: KTTriggerType = tradingPlatformManager.triggerType
                    if (orderViewData.containsStopTriggerType(stopTriggerType)) {
                        orderRequest.stopTriggerType = stopTriggerType
                    } else if (!orderViewData.stopTriggerTypes.isEmpty()) {
                        orderRequest.stopTriggerType = orderViewData.stopTriggerTypes[0]
                    }
                }
                HIDDEN -> {
                    orderRequest.setParameter(
                        KTOrderParameterType(KTGeneric.OrderOption.HIDDEN),
                        tradingPlatformManager.isOrderBookEnabled
                    )
                }
                REDUCE_ONLY -> {
                    orderRequest.setParameter(
                        KTOrderParameterType(KTGeneric.OrderOption.REDUCE_ONLY),
                        tradingPlatformManager.isTrailingEnabled
                    )
                }
                CLOSE -> {
                    orderRequest.setParameter(
                        KTOrderParameterType(KTGeneric.OrderOption.CLOSE),
                        tradingPlatformManager.isTradingConnected
                    )
                }
            }
        }
        // Listeners are notified, and stale validation errors are dropped, once every option is in
        // place.
        mViewData.createOrderViewData.notifyChanged()
        mViewData.createOrderViewData.clearErrors()
    }

    fun submitOrderAsync(order: KTOrderDetailItem, finish: () -> Unit) {
        // The call is always posted to the main looper, so it runs later even when called on the
        // main thread.
        Handler(Looper.getMainLooper()).post(
            Runnable { notifyOrderPending(this, order, finish) })
    }

    fun addField(field: OrderField) {
        adjustField(field, true)
    }

    fun updateScalpingParams() {
        mViewData.chartViewData.resetIndicators()
        mViewData.scalpingParams.showSub2Indicators = mViewData.chartViewData.showSub2Indicators
        tradingPlatformManager.setPriceFeedEnabled(mViewData.chartViewData.showSub2Indicators)
        if (mViewData.chartViewData.hasIndicatorChanges()) {
            if (mViewData.chartViewData.isChartIndicatorsLoaded) {
                checkOrderState()
            }
        }
        updateToggleState()
    }

    fun setOrderType(type: OrderCategory) {
        // Choosing the category that is already selected does nothing. The margin mode is not
        // resent and the view is not refreshed.
        if (mViewData.getTabType() !== type) {
            this.mViewData.setTabType(type)
            tradingPlatformManager.setMarginMode(type.toString())
            postViewUpdate()
        }
    }

    fun showStopTriggerSelector() {
        val title = StringResolver.resolve(R.string.stop_trigger)
        val options = mViewData.createOrderViewData.stopTriggerOptions
        showSelectionList(title, options, mViewData.selectedTriggerTypeIndex)
        // The open dialog type is recorded after the list is shown.
        mViewData.setChartSettings(DialogType.SELECT_STOP_TRIGGER_TYPE)
    }

    fun onParameterChecked(parameter: KTGeneric.OrderOption, checked: Boolean) {
        when (parameter) {
            POST_ONLY -> {
                mViewData.applyPostOnly(checked)
                tradingPlatformManager.setLeverageEnabled(checked)
                if (checked) {
                    // The view is cast to a nullable type, so a detached view just skips the
                    // dialog.
                    val view13 = view as TradingView?
                    if (view13 != null) {
                        view13.showLiquidity()
                    }
                } else {
                    val view14 = view as TradingView?
                    if (view14 != null) {
                        view14.dismissDialog()
                    }
                }
            }
            REDUCE_ONLY -> {
                mViewData.applyReduceOnly(checked)
                tradingPlatformManager.setAutoRefresh(checked)
            }
        }
    }

    fun postViewDataUpdate(item: OrderFormViewModel) {
        Handler(Looper.getMainLooper())
            .post(Runnable { notifyItemSelected(this, item) })
    }

    fun onFieldValueChanged(field: OrderField, value: String) {
        when (field) {
            AMOUNT -> {
                val value2 = applyAmountInput(value)
                if (mViewData.orderRequest.amountIsQuote) {
                    if (value2) {
                        val parseDoubleSafe: Double = AppUtils.parseDoubleSafe(value)
                        // In quote mode the total is sent back only when its number differs from
                        // the typed one. For example, "1.50" and a total of "1.5" both parse to
                        // 1.5, so the user's text is left as typed.
                        if (parseDoubleSafe != AppUtils.parseDoubleSafe(
                                mViewData.orderRequest.total
                            )
                        ) {
                            publishFieldValue(field, mViewData.orderRequest.total)
                        }
                    }
                    resetViewData()
                } else {
                    if (value2) {
                        publishFieldValue(field, mViewData.orderRequest.amount)
                    }
                    resetInputs()
                }
                refreshAfterUpdate()
                publishItem(mViewData)
                // Once the amount has been handled, the edited flag is cleared.
                if (shouldHandleField(OrderField.AMOUNT)) {
                    mViewData.createOrderViewData.isAmountEdited = false
                }
            }
            ACTIVATE_PRICE -> {
                if (updateField(field, value)) {
                    publishFieldValue(field, mViewData.orderRequest.activatePrice)
                }
            }
            DELTA_PERCENTAGE -> {
                if (AppUtils.isNumeric(value)) {
                    // When tsIsDelta is set, the absolute delta is echoed back. Otherwise the
                    // percentage is echoed back.
                    if (mViewData.orderRequest.tsIsDelta) {
                        if (updateField(field, value)) {
                            publishFieldValue(field, mViewData.orderRequest.deltaValue)
                        }
                    } else if (updateFieldValue(field, value)) {
                        publishFieldValue(field, mViewData.orderRequest.deltaPerc)
                    }
                }
            }
            LIMIT_PRICE -> {
                // Input that is not numeric is ignored completely, including the amount
                // recalculation.
                if (AppUtils.isNumeric(value)) {
                    if (updateField(field, value)) {
                        publishFieldValue(field, mViewData.orderRequest.limit)
                    }
                    recalculateAmount()
                }
            }
            PRICE -> {
                if (AppUtils.isNumeric(value)) {
                    if (updateField(field, value)) {
                        publishFieldValue(field, mViewData.orderRequest.price)
                    }
                    // The amount is recalculated from this field only when the request holds no
                    // price.
                    if (!mViewData.orderRequest.hasPrice()) {
                        recalculateAmount()
                    }
                    scheduleReload()
                    refreshAfterUpdate()
                }
            }
            STOP_PRICE -> {
                if (updateField(field, value)) {
                    publishFieldValue(field, mViewData.orderRequest.stopPrice)
                }
            }
        }
    }

    fun handleOrderClick(order: KTOrderDetailItem) {
        // An order with a flagged partial trade opens its details instead of being placed.
        if (order.hasFlaggedPartialTrade()) {
            showOrderDetails(order)
        } else {
            placeOrder(order)
        }
    }

    fun showTradingModeDialog(delayed: Boolean) {
        // A delay of 0 still posts to the main queue, so the sheet opens only after the current
        // message has finished.
        val delayMillis: Long = if (delayed) 250L else 0L
        Handler(Looper.getMainLooper()).postDelayed({

            // The view and activity are read when the runnable runs, not when it is posted,
            // because either may be gone by then.
            val view7 = view
            if (view7 != null) {
                val activity = view7.activity
                if (activity != null) {
                    OrderCardRenderer.showOrdersSheet(
                        activity.getSupportFragmentManager(),
                        null,
                        mViewData.infoItem.tradingMode,
                        mViewData.infoItem.symbol,
                        true
                    )
                }
            }
        }, delayMillis)
    }

    fun showTimeInForceSelector() {
        val title = StringResolver.resolve(R.string.time_in_force)
        val options = mViewData.createOrderViewData.timeInForceOptions
        showSelectionList(
            title, options,
            mViewData.selectedTimeInForceIndex
        )
        mViewData.setChartSettings(DialogType.SELECT_TIME_IN_FORCE)
    }

    fun postViewRefresh(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper())
            .post(Runnable { refreshViewData(this) })
    }

}
