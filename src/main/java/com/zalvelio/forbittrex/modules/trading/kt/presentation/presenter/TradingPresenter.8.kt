package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoEntryItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionActionType
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import app.trading.orderform.OrderCategory
import app.trading.orderform.OrderDetails
import app.trading.orderform.OrderFormViewModel
import base.BasePresenter
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import app.trading.bridge.TradingRepository
import app.util.AppUtils
import app.util.StringResolver
import app.util.TradingConstants

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val repository: TradingRepository,
) :
    BasePresenter() {

    /**
     * Every method reads this, so calling any of them before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewData: OrderFormViewModel

    fun applyScalpingParam(type: KTScalpingParamType, value: String): String? {

        var adjusted: String? = null

        // When the check passes, the value saved and returned is the one read back from
        // scalpingParams, not the input. If that read gives null, nothing is saved. When the check
        // fails, the raw input is saved and null is returned.
        if (checkScalpingParam(type, value)) {
            adjusted = mViewData.scalpingParams.paramValue(type)
            if (adjusted != null) {
                TradingPreferences.setScalpingParam(type, adjusted)
            }
        } else {
            TradingPreferences.setScalpingParam(type, value)
        }

        // At most one branch runs, and view params take priority. Session params reset
        // trailingBase only in exchange mode; balance params set it only in futures mode.
        if (mViewData.scalpingParams.isViewParam(type)) {
            showViewDataUpdate(mViewData)
        } else if (mViewData.scalpingParams.isSessionParam(type) && mViewData.exchangeInfo.isExchangeMode) {
            mViewData.sessionItem.trailingBase = mViewData.scalpingParams.defaultValue()
        } else if (mViewData.scalpingParams.isBalanceParam(type) && mViewData.exchangeInfo.isFuturesMode) {
            mViewData.sessionItem.trailingBase = mViewData.scalpingParams.currentValue()
        }

        return adjusted
    }

    fun updateScalpingParam(type: KTScalpingParamType, value: String): String? {

        val adjusted = AppUtils.formatTrimmed(AppUtils.parseDoubleSafe(value))
        // Null means the input was already in trimmed form. Nothing is stored and the view is not
        // updated.
        if (adjusted == value) {
            return null
        }
        mViewData.scalpingParams.setParamValue(type, adjusted)

        TradingPreferences.setScalpingParam(type, adjusted)

        if (mViewData.scalpingParams.isViewParam(type)) {
            showViewDataUpdate(mViewData)
        } else if (mViewData.scalpingParams.isSessionParam(type) && mViewData.exchangeInfo.isExchangeMode) {
            mViewData.sessionItem.trailingBase = mViewData.scalpingParams.defaultValue()
        } else if (mViewData.scalpingParams.isBalanceParam(type) && mViewData.exchangeInfo.isFuturesMode) {
            mViewData.sessionItem.trailingBase = mViewData.scalpingParams.currentValue()
        }

        return adjusted
    }

    fun showOrderDetail(order: KTOrderDetailItem) {
        (getView() as View?)?.showOrderPreview(mViewData, order)
    }

    fun showMessage(description: String, title: String, autohide: Boolean) {
        postNotification(title, description, false, autohide)
    }

    fun showPositionItem(positionItem: KTPositionInfoEntryItem) {
        // closePosition runs first so the confirmation text is built from closeOrderRequest as
        // that call leaves it.
        closePosition(positionItem)
        val confirmationText = buildConfirmationText(mViewData.closeOrderRequest)
        (getView() as View?)?.setFieldValue(mViewData, confirmationText)
    }

    fun refreshState() {
        mViewData.checkCredentials(mViewData.apiCredentials)
    }

    fun showOrderInfo() {
        val confirmationText = buildConfirmationText(mViewData.orderRequest)
        (getView() as View?)?.setFieldText(mViewData, confirmationText)
    }

    fun openMarketPosition() {
        // Returns early when the market-position tab is already shown, so margin mode and balance
        // are not touched again.
        if (mViewData.isMarketPositionTab) {
            return
        }
        // Sets the order type before tabType is read for the margin mode.
        setOrderType(OrderCategory.TAB_MARKET_POSITION_TYPE)
        repository.setMarginMode(mViewData.tabType.toString())
        mViewData.clearFieldEdited()
        handleViewState(mViewData)
        refreshBalanceIfNeeded()
    }

    fun showFee(viewData: OrderFormViewModel) {
        (getView() as View?)?.showFee(viewData)
    }

    fun removeIndicator(indicatorId: String) {
        mViewData.chartViewData.removeIndicator(indicatorId)
        TradingPreferences.addIndicator(indicatorId)
        // Chart data is cleared and refreshed only when indicators remain and one is selected.
        if (mViewData.chartViewData.hasIndicators()) {
            if (mViewData.chartViewData.isIndicatorSelected()) {
                mViewData.chartViewData.clear()
                refreshData(false)
            }
        }
        clearOrderSelection()
        updateToggleState()
    }

    fun hideIndicator(indicatorId: String) {
        mViewData.chartViewData.hideIndicator(indicatorId)
        TradingPreferences.removeIndicator(indicatorId)
        clearPriceSelection()
        updateToggleState()
    }

    fun refreshScreen() {
        (getView() as View?)?.dismiss()
        (getView() as View?)?.finishScreen()
        // The view refresh is requested only when the user is not subscribed.
        if (TradingPreferences.isNotSubscribed) {
            notifyViewRefresh()
        }
    }

    fun placeOrder() {

        var orderSide = TradingPreferences.orderSide
        // The saved side is overridden only when scalping is enabled for the side and the session
        // is active. A short session sells, otherwise it buys.
        if (mViewData.scalpingParams.isEnabledForSide) {
            if (mViewData.sessionItem.config.isActive) {
                orderSide = if (mViewData.sessionItem.isShort) {
                    KTOrderSide(TradingConstants.OrderSide.SELL)
                } else {
                    KTOrderSide(TradingConstants.OrderSide.BUY)
                }
            }
        }

        val orderDetails = OrderDetails(mViewData.exchangeInfo, orderSide)
        mViewData.createOrderViewData = orderDetails
        val orderRequest = KTOrderRequest(mViewData.exchangeInfo).apply {
            marketParametersItem = mViewData.marketParameters
            setAmountIsQuote(TradingPreferences.isTradingReady)
            setTsIsDelta(TradingPreferences.isScalpingEnabled)
        }
        mViewData.orderRequest = orderRequest
        // The side is set on the request before prepareOrder runs.
        orderRequest.orderSide = orderDetails.orderSide

        prepareOrder()

        // The close-position action is set after prepareOrder, and only when market parameters are
        // available, the session is active and scalping is enabled for the side.
        if (mViewData.marketParameters.isAvailable) {
            if (mViewData.sessionItem.config.isActive && mViewData.scalpingParams.isEnabledForSide) {
                orderRequest.positionActionValue = KTPositionActionType(
                    TradingConstants.PositionAction.POSITION_CLOSE,
                )
            }
        }
    }

    fun scheduleDelayedRefresh() {
        mViewData.exchangeInfo.setFavorite(true)
        repository.toggleFavorite(mViewData.exchangeInfo)
        // A new Timer fires once after 250 ms on its own thread, so the refresh is posted to the
        // main looper.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                Handler(Looper.getMainLooper()).post(DelayedRefresh(this@TradingPresenter))
            }
        }, 250)
    }

    fun refreshAmountText() {
        mViewData.updateAmountText()
    }

    fun refreshAfterUpdate() {
        mViewData.updateCostText()
        // The cost text is updated at once. The notification is posted and runs only after the
        // current main-thread work finishes.
        Handler(Looper.getMainLooper()).post { notifyViewDataUpdated(this@TradingPresenter) }
    }

    fun notifySelection(selectedX: Int, viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { notifySelectionChanged(this@TradingPresenter, selectedX, viewData) }
    }

    fun showIndicator(indicatorId: String) {
        mViewData.chartViewData.showIndicator(indicatorId)
        TradingPreferences.toggleIndicator(indicatorId)
        if (mViewData.chartViewData.hasIndicators()) {
            if (mViewData.chartViewData.needsOrderCheck()) {
                checkOrderState()
            }
        }
        clearIndicatorSelection()
        updateToggleState()
    }

    fun doNothing() {}

    fun reload() {
        showLeverageSelector()
    }

    /**
     * Returns null when every check passes, otherwise an error for the first failing check only.
     * Checks run in a fixed order: stop, activation, price, amount, then trailing delta.
     */
    fun validateOrderRequest(orderRequest: KTOrderRequest): GenericError? {

        var error: GenericError? = null

        // Starts true so the stop-loss, take-profit and conditional-market branch, which leaves it
        // untouched, requires a stop price. Every other branch clears it.
        var requireStop = true
        var requirePrice = false
        val requireActivation: Boolean
        val requireTrailing: Boolean

        when (orderRequest.orderType.type) {
            TradingConstants.OrderType.LIMIT,
            TradingConstants.OrderType.CONDITIONAL_LIMIT,
            TradingConstants.OrderType.OCO -> {
                requireTrailing = false
                requireStop = false
                requirePrice = true
                requireActivation = false
            }
            TradingConstants.OrderType.STOP_LOSS,
            TradingConstants.OrderType.TAKE_PROFIT,
            TradingConstants.OrderType.CONDITIONAL_MARKET -> {
                requireTrailing = false
                requireActivation = false
            }
            TradingConstants.OrderType.STOP_LOSS_LIMIT,
            TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                requireTrailing = false
                requirePrice = true
                requireActivation = false
            }
            TradingConstants.OrderType.TRAILING_STOP -> {
                // Which prices a trailing stop needs depends on its subtype
                when (orderRequest.orderSubType?.type) {
                    TradingConstants.TrailingStopType.MARKET_PRICE -> {
                        requireActivation = true
                        requirePrice = false
                    }
                    TradingConstants.TrailingStopType.MARKET_TRAILING_STOP -> {
                        requireActivation = true
                        requirePrice = true
                    }
                    TradingConstants.TrailingStopType.DELTA_PRICE -> {
                        requireActivation = true
                        requirePrice = false
                    }
                    TradingConstants.TrailingStopType.DELTA_TRAILING_STOP -> {
                        requireActivation = true
                        requirePrice = true
                    }
                    else -> {
                        requireActivation = false
                        requirePrice = false
                    }
                }
                requireStop = false
                requireTrailing = true
            }
            else -> {
                requireTrailing = false
                requireStop = false
                requireActivation = false
            }
        }

        // Only an exact zero fails these checks. A negative value passes.
        if (requireStop && orderRequest.stopPriceAsDouble == 0.0) {
            error = GenericError()
            error.setMessage(StringResolver.getString(R.string.invalid_stop_value))
        } else if (requireActivation && orderRequest.activatePriceAsDouble == 0.0) {
            error = GenericError()
            error.setMessage(StringResolver.getString(R.string.invalid_activation_price))
        } else if (requirePrice && orderRequest.priceAsDouble == 0.0) {
            error = GenericError()
            error.setMessage(StringResolver.getString(R.string.price_empty_error))
        } else if (orderRequest.amountAsDouble == 0.0) {
            error = GenericError()
            error.setMessage(StringResolver.getString(R.string.amount_below_minimum_required))
        } else if (requireTrailing && !orderRequest.isDeltaValue && orderRequest.deltaPercAsDouble == 0.0) {
            error = GenericError()
            error.setMessage(StringResolver.getString(R.string.delta_perc_below_minimum_required))
        } else if (requireTrailing && orderRequest.isDeltaValue && orderRequest.deltaValueAsDouble == 0.0) {
            error = GenericError()
            error.setMessage(StringResolver.getString(R.string.delta_perc_below_minimum_required))
        }

        return error
    }
}
