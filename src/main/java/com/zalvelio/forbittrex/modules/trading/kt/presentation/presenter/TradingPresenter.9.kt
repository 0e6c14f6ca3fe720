package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import base.BasePresenter2
import app.trading.bridge.TradingPresenter2
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.Navigator
import app.trading.orderform.OrderCategory
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormViewModel
import app.util.AppUtils
import app.util.OrderCardRenderer

@HiltViewModel
class TradingPresenter @Inject constructor(private val repository: TradingPresenter2) : BasePresenter2() {

    private lateinit var mViewData: OrderFormViewModel

    /**
     * Returns true when the field should be redrawn from the stored value instead of the typed
     * text, and false when the typed text can stay as it is.
     */
    fun applyAmountInput(value: String): Boolean {
        val parsedInput = AppUtils.parseDoubleSafe(value)
        val amountIsQuote = mViewData.orderRequest.amountIsQuote
        var normalizedInput: Double
        var formattedAmount = ""
        if (!amountIsQuote) {
            // Only base-asset amounts are limited by decimals and step size. Quote amounts go
            // straight through as parsed.
            val maxDecimals = mViewData.infoItem.amountDecimals()
            val currentDecimals = AppUtils.getDecimalPlaces(value)
            if (currentDecimals > maxDecimals) {
                // With 2 amount decimals, "1.2345" is reformatted to two places, and that text
                // becomes both the compared value and the stored text.
                formattedAmount = AppUtils.formatPrecision(parsedInput, maxDecimals)
                normalizedInput = AppUtils.parseDoubleSafe(formattedAmount)
            } else {
                normalizedInput = parsedInput
            }
            val stepSize = mViewData.infoItem.amountStep()
            // A step of zero or less leaves the amount unchanged, so the divide-then-multiply
            // never runs against a zero step.
            if (stepSize > 0.0) {
                normalizedInput = AppUtils.multiplyPrecise(AppUtils.divideSafe(normalizedInput, stepSize), stepSize)
            }
        } else {
            normalizedInput = parsedInput
        }
        // Negative input is clamped to 0.0 in both modes.
        if (normalizedInput < 0.0) {
            normalizedInput = 0.0
        }
        // Quote-denominated input updates the total instead of the amount
        if (amountIsQuote) {
            // The total is rewritten only when its numeric value changes. It is formatted in the
            // settlement currency using the market reference price.
            if (mViewData.orderRequest.getTotalAsDouble() != normalizedInput) {
                mViewData.orderRequest.total = AppUtils.formatCurrencyValue(mViewData.infoItem.settlementCurrency(), normalizedInput, mViewData.orderRequest.getMarketReferencePrice(mViewData.ticker24h), true)
                return true
            }
        } else if (mViewData.orderRequest.getAmountAsDouble() == normalizedInput) {
            if (formattedAmount.isNotEmpty()) {
                mViewData.orderRequest.amount = formattedAmount
                return true
            }
            mViewData.orderRequest.amount = value
        } else {
            mViewData.orderRequest.setAmountFromDouble(normalizedInput)
            // A new amount is stored either way, but a redraw is requested only when normalization
            // altered the parsed number.
            if (parsedInput != normalizedInput) {
                return true
            }
        }
        return false
    }

    fun selectTab() {
        val savedTab = TradingRepository.getTradingUrl()
        if (savedTab == OrderCategory.TAB_OPEN_TYPE.toString()) {
            mViewData.tabType = OrderCategory.TAB_OPEN_TYPE
        } else if (savedTab == OrderCategory.TAB_FILLED_TYPE.toString()) {
            mViewData.tabType = OrderCategory.TAB_FILLED_TYPE
        } else if (mViewData.isContractMode) {
            mViewData.tabType = OrderCategory.TAB_MARKET_POSITION_TYPE
            refreshBalanceIfNeeded()
        } else {
            mViewData.tabType = OrderCategory.TAB_OPEN_TYPE
            TradingRepository.setMarginMode(OrderCategory.TAB_OPEN_TYPE.toString())
        }

        postRefresh2()
        handleViewState(mViewData)
    }

    fun scheduleRefresh() {
        mViewData.infoItem.setLoading(false)
        repository.toggleFavorite(mViewData.infoItem)

        // The TimerTask runs on the timer's own thread. The refresh is therefore posted to the
        // main looper 250 ms after this call.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post(ScheduledRefreshTask(this@TradingPresenter))
            }
        }, 250)
    }

    fun postFieldUpdate(field: OrderField, value: String, keepSelection: Boolean) {
        val mainHandler = Handler(Looper.getMainLooper())
        // The view can be detached by the time the post runs, so every posted block goes through
        // view?.
        mainHandler.post {
            view?.setTabValue(mViewData, field, value, keepSelection)
        }
    }

    fun applyScalpingParam2(type: KTScalpingParamType, value: String): Boolean {
        var formatted = value
        // Presets use 2 decimals and fee commissions use 3. Per-level price percentages use 2,
        // with "1" passed as the extra argument.
        when (type) {
            KTScalpingParamType.PRESET_BUY_PRICE_INCR -> {
                formatted = formatPrice(value, 2)
                mViewData.scalpingParams.buyPriceIncr = formatted
            }
            KTScalpingParamType.PRESET_SELL_PRICE_INCR -> {
                formatted = formatPrice(value, 2)
                mViewData.scalpingParams.sellPriceIncr = formatted
            }
            KTScalpingParamType.PRESET_AMOUNT_PERC -> {
                formatted = formatPrice(value, 2)
                mViewData.scalpingParams.amountPerc = formatted
            }
            KTScalpingParamType.SPOT_FEE_COMMISSION -> {
                formatted = formatPrice(value, 3)
                mViewData.scalpingParams.spotFeeCommission = formatted
            }
            KTScalpingParamType.FUTURES_FEE_COMMISSION -> {
                formatted = formatPrice(value, 3)
                mViewData.scalpingParams.futuresFeeCommission = formatted
            }
            KTScalpingParamType.BUY_PRICE_INCR_PERC1,
            KTScalpingParamType.BUY_PRICE_INCR_PERC2,
            KTScalpingParamType.BUY_PRICE_INCR_PERC3,
            KTScalpingParamType.BUY_PRICE_INCR_PERC4,
            KTScalpingParamType.BUY_PRICE_INCR_PERC5,
            KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC1,
            KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC2,
            KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC3,
            KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC4,
            KTScalpingParamType.BUY_STOP_PRICE_INCR_PERC5,
            KTScalpingParamType.SELL_PRICE_INCR_PERC1,
            KTScalpingParamType.SELL_PRICE_INCR_PERC2,
            KTScalpingParamType.SELL_PRICE_INCR_PERC3,
            KTScalpingParamType.SELL_PRICE_INCR_PERC4,
            KTScalpingParamType.SELL_PRICE_INCR_PERC5,
            KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC1,
            KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC2,
            KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC3,
            KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC4,
            KTScalpingParamType.SELL_STOP_PRICE_INCR_PERC5 -> {
                formatted = formatPrice(value, 2, "1")
                mViewData.scalpingParams.setPriceIncrPercent(type, formatted)
            }
            else -> {
            }
        }

        // True means formatting changed the text and the caller should show the formatted value.
        return formatted != value
    }

    fun shouldHandleField(field: OrderField): Boolean {
        view?.let {
            return it.isFieldVisible(field)
        }
        // Without an attached view, no field is treated as visible.
        return false
    }

    fun reloadData() {
        showItemDetails()
    }

    fun refreshViewData() {
        mViewData.sessionItem.clear()
        mViewData.refreshTradeData()
        postViewData(mViewData)
    }

    fun showDialog(message: String, title: String) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            view?.showErrorDialog(mViewData, title, message, false)
        }
    }

    fun showOrderDetails(order: KTOrderDetailItem) {
        view?.showOrderDetail(order)
    }

    fun openTradingChart() {
        val activity = view?.getActivity()
        Navigator.openChart(activity, mViewData.accountInfo.accountId())
    }

    fun onTabSelected(position: Int) {
        if (!mViewData.isMarginEnabled) {
            toggleEnabled()
        }
    }

    fun refreshDataInBackground() {
        // refreshTradeData runs on Dispatchers.Default here, not on the main thread. The
        // market-position tab also gets postRefresh3 before the view data is posted.
        CoroutineScope(Dispatchers.Default).launch {
            mViewData.refreshTradeData()

            if (mViewData.isMarketPositionTab) {
                postRefresh3()
            }

            postViewData(mViewData)
        }
    }

    fun showIndicators(type: String, indicatorItems: ArrayList<*>) {
        view?.showChooser(type, indicatorItems, mViewData)
    }

    fun refreshWithoutDelay() {
        dismissDialogDelayed(false)
    }

    fun onPageSelected(position: Int) {
        if (!mViewData.isMarginEnabled) {
            toggleEnabled()
        }

        // Positions outside 0..3 only get the margin toggle above.
        when (position) {
            0 -> onBackPressed()
            1 -> enableTrading()
            2 -> refreshPositionView()
            3 -> reloadSession()
        }
    }

    fun resetInputs() {
        mViewData.updateOrderPrice()
    }

    fun showOrderPreview() {
        view?.showTrailing(mViewData)
    }

    fun postClearFields() {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            view?.showClearGroupOrdersDialog(mViewData)
        }
    }

    fun updateFieldValue(field: OrderField, value: String): Boolean {
        val parsedInput = AppUtils.parseDoubleSafe(value)
        var normalizedInput: Double
        var formattedValue = ""

        // Delta percentage is limited by the price decimals, not the amount decimals.
        val maxDecimals = mViewData.infoItem.priceDecimals()
        val currentDecimals = AppUtils.getDecimalPlaces(value)
        if (currentDecimals > maxDecimals) {
            formattedValue = AppUtils.formatPrecision(parsedInput, maxDecimals)
            normalizedInput = AppUtils.parseDoubleSafe(formattedValue)
        } else {
            normalizedInput = parsedInput
        }

        if (normalizedInput < 0.0) {
            normalizedInput = 0.0
        }

        when (field) {
            OrderField.DELTA_PERCENTAGE -> {
                mViewData.orderRequest.setDeltaPercFromDouble(normalizedInput)

                // This compares against the raw parsed input. A clamped negative therefore differs
                // and reports true, while an unchanged, untrimmed value reports false so the typed
                // text stays.
                if (mViewData.orderRequest.getDeltaPercAsDouble() == parsedInput) {
                    if (formattedValue.isEmpty()) {
                        return false
                    }
                    mViewData.orderRequest.deltaPerc = formattedValue
                }
                return true
            }
            else -> {}
        }

        return false
    }

    fun openTradingSite() {
        val activity = view?.getActivity()
        Navigator.openSite(
            activity,
            mViewData.infoItem.baseAsset(),
            mViewData.infoItem.quoteAsset(),
            mViewData.infoItem.tradingMode
        )
    }

    fun onTabChanged(position: Int) {
        when (position) {
            0 -> notifyViewCleared()
            1 -> disableTrading()
            2 -> onTradeReset()
            3 -> notifyOrderChanged()
        }
    }

    fun scheduleSetup() {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            view?.showTradingModeDialog()
        }
    }

    fun showTradingModeDialog3(delayed: Boolean) {
        val mainHandler = Handler(Looper.getMainLooper())
        // 250 ms when delayed, otherwise posted with no delay. The activity may be gone when this
        // runs, in which case nothing is shown.
        var delayDuration: Long = 0
        if (delayed) {
            delayDuration = 250
        }

        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                view?.getActivity()
                    ?.let { OrderCardRenderer.showWallet(it.supportFragmentManager, null, mViewData.infoItem.tradingMode) }
            }
        }, delayDuration)
    }

    fun updateOrder(order: KTOrderDetailItem) {
        // The new request is prefilled from the existing order and paired with it, so the view
        // edits a copy of that order's values.
        val request = KTOrderRequest(order.getInfoItem()).fillFromOrderDetail(order)
        val updateRequest = KTUpdateOrderRequest(order, request)

        view?.showUpdateRequest(mViewData, updateRequest)
    }
}
