package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import base.BasePresenter
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import dagger.hilt.android.lifecycle.HiltViewModel
import interactor.TradingInteractor
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import app.util.AppUtils
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormViewModel

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val tradingInteractor: TradingInteractor,
) : BasePresenter<TradingPresenter.TradingView>() {


    private lateinit var mViewData: OrderFormViewModel

    private fun showMessage(title: String, description: String, in_red: Boolean, hide: Boolean) {
        // The trade-ready flag is set before the confirm is shown, whether or not the message
        // auto-hides.
        mViewData.setTradeReady(true)
        getView()?.showConfirm(title, description, in_red)

        if (hide) {
            // Each call makes a new Timer, so the task runs on that timer's own thread after
            // hideDelayMillis (4 s), not on the caller's thread.
            val timer = Timer()
            timer.schedule(HideTask(this), hideDelayMillis)
        }
    }

    /**
     * After the delay, this refreshes the orders rather than hiding the message directly.
     */
    private inner class HideTask(private val presenter: TradingPresenter) : TimerTask() {

        override fun run() {
            presenter.updateOrders()
        }
    }


    // Keeps the value only when it lies in [0, 100), then trims it to the allowed decimals.
    private fun formatPrice(value_string: String, precision: Int, defaultIfZero: String = "0"): String {
        val value_test = AppUtils.parseDoubleSafe(value_string)
        var value = value_string
        // Out-of-range input such as "150" is replaced by defaultIfZero; "12.3" with precision 2
        // is returned unchanged.
        if (value_test < 0.0 || value_test >= 100.0) {
            value = defaultIfZero
        }
        // Decimals are counted on the input string, so "12.3456" with precision 2 is reformatted
        // from the parsed number to 2 decimals.
        if (AppUtils.getDecimalPlaces(value_string) > precision) {
            value = AppUtils.formatPrecision(value_test, precision)
        }
        return value
    }

    private fun onOrderCancelled() {
        getView()?.showCancelVisibility(mViewData)
    }

    private fun onSessionEnded() {
        getView()?.showSubmitVisibility(mViewData)
    }


    private fun showViewData() {
        getView()?.showOrderType(mViewData)
    }


    private fun notifyItemSelected(orderFormViewModel: OrderFormViewModel) {
        getView()?.showGroup(orderFormViewModel)
    }

    private fun refreshViewData() {
        getView()?.showLeverage(mViewData)
    }


    private fun onViewDataLoaded(orderFormViewModel: OrderFormViewModel) {
        // The amount field type is cleared before the mode is shown.
        mViewData.clearAmountFieldType()
        getView()?.showMode(orderFormViewModel)
        // Positions take precedence; orders load only when submit is not possible but credentials
        // are valid, and otherwise nothing is loaded.
        if(mViewData.canSubmit()) updatePositions()
        else if(mViewData.isCredentialsValid()) updateOrders()
    }

    private fun applyViewDataUpdate(orderFormViewModel: OrderFormViewModel) {
        getView()?.showHint(orderFormViewModel)
    }

    private fun notifyViewDataId(orderFormViewModel: OrderFormViewModel) {
        getView()?.showInfo(orderFormViewModel)
    }

    private val hideDelayMillis = 4_000L

    /**
     * This runs after hideDelayMillis is set because that property is declared above; moving the
     * property below this block would leave it at 0 during initViewData.
     */
    init {
        initViewData()
    }


    private fun refreshIndicatorValues() {
        updateIndicatorValues(mViewData.chartData().selectedIndex())
    }

    private fun updateIndicatorValues(lastPosition: Int) {

        val indicators = tradingInteractor.loadIndicators(mViewData.chartData().mainIndicators())

        val lines = arrayListOf<Pair<String,String>>()

        // A negative position still posts an empty list, which clears the indicator lines.
        if(lastPosition>=0) {
            indicators.forEach { indicator -> run {
                // Only enabled indicators produce a "label: value" line paired with that
                // indicator's color, with the value using the market's price decimals.
                if(indicator.isEnabled()) {
                    val calculatedValue = mViewData.chartData().mainIndicatorValue(indicator, lastPosition)
                    val value = AppUtils.formatPrecision(calculatedValue, mViewData.market().priceDecimals())
                    val pair = Pair("${indicator.label()}: $value", indicator.color())
                    lines.add(pair)
                }
            } }
        }

        postIndicatorValues(lines)

    }

    private fun notifyIndicatorsUpdated(orderFormViewModel: OrderFormViewModel) {
        getView()?.showSymbol(orderFormViewModel)
        getView()?.showPositionSize(orderFormViewModel)
    }

    private fun notifyFieldValue(field: OrderField, value: String, keepSelection: Boolean) {
        getView()?.setFieldValueChecked(field, value, keepSelection)
    }

    private fun notifyNavigateBack() {
        getView()?.navigateBack()
    }

    private fun notifyOrderDetails(order: KTOrderDetailItem, function: (() -> Unit)?) {
        getView()?.showOrderDetails(order, function)
    }

    private fun notifyShowLoading() {
        getView()?.showLoading()
    }

    private fun notifyPositionMode(orderFormViewModel: OrderFormViewModel) {
        getView()?.showPositionMode(orderFormViewModel)
    }

    private fun notifyCancelOrder(order: KTOrderDetailItem, function: (() -> Unit)?) {
        getView()?.showCancelOrderDialog(order, function)
    }

    private fun notifyOrdersList(orderFormViewModel: OrderFormViewModel) {
        getView()?.showOrdersList(orderFormViewModel)
    }

    private fun notifyEditOrder(order: KTOrderDetailItem, function: (() -> Unit)?) {
        getView()?.showEditOrderDialog(order, function)
    }

    private fun refreshVolumeValue() {
        updateVolumeValue(mViewData.chartData().selectedIndex())
    }

    private fun notifyIndicatorValues(indicatorValues: ArrayList<Pair<String, String>>) {
        getView()?.showIndicatorValues(indicatorValues)
    }

    private fun updateVolumeValue(lastPosition: Int) {
        try {
            var volumeText = ""
            // A negative position or one past the last kline posts an empty string and clears the
            // label.
            if (lastPosition >= 0) {
                if (mViewData.chartData().klines().items().size > lastPosition) {
                    val volume = AppUtils.formatCompactTwo(mViewData.chartData().klines().items()[lastPosition].volume())
                    // The text reads "VOL: " followed by the formatted volume and the market's
                    // base currency.
                    volumeText = "VOL: " + volume + " " + mViewData.market().baseCurrency()
                }
            }
            postVolumeIndicatorValue(volumeText)
        } catch (e: Exception) {
            // The volume label is left unchanged when it cannot be built.
        }
    }

    private fun notifyHideLoading() {
        getView()?.hideLoading()
    }

    private fun notifyOrderForm(orderFormViewModel: OrderFormViewModel) {
        getView()?.showOrderForm(orderFormViewModel)
    }

    private fun notifyVolumeValue(indicatorValue: String) {
        getView()?.showVolumeValue(indicatorValue)
    }

    private fun notifyItemDetails(orderFormViewModel: OrderFormViewModel) {
        getView()?.showItemDetails(orderFormViewModel)
    }

    private fun notifyItemUpdated(orderFormViewModel: OrderFormViewModel) {
        getView()?.showItemUpdated(orderFormViewModel)
    }

    private fun notifyBalance(orderFormViewModel: OrderFormViewModel) {
        getView()?.showBalance(orderFormViewModel)
    }

    private fun notifyTab(index: Int, orderFormViewModel: OrderFormViewModel) {
        getView()?.showTab(index, orderFormViewModel)
    }

    private fun notifyAlert(title: String, message: String) {
        getView()?.showAlert(title, message)
    }

    private fun notifyPositions() {
        getView()?.showPositions(mViewData)
    }

    private fun notifyEmptyView() {
        getView()?.showEmptyView()
    }

    private fun notifySummary() {
        getView()?.showSummary(mViewData)
    }

    private fun notifyHideKeyboard() {
        getView()?.hideKeyboard()
    }

    private fun refreshSubIndicatorValues() {
        updateSubIndicatorValues(mViewData.chartData().selectedIndex())
    }

    private fun updateSubIndicatorValues(lastPosition: Int) {

        val indicators = tradingInteractor.loadIndicators(mViewData.chartData().subIndicators())

        val lines = arrayListOf<Pair<String,String>>()

        // Sub-indicators follow the same rules as the main ones: a negative position posts an
        // empty list, and only enabled indicators add a line.
        if(lastPosition>=0) {
            indicators.forEach { indicator -> run {
                if(indicator.isEnabled()) {
                    val calculatedValue = mViewData.chartData().subIndicatorValue(indicator, lastPosition)
                    val value = AppUtils.formatPrecision(calculatedValue, mViewData.market().priceDecimals())
                    val pair = Pair("${indicator.label()}: $value", indicator.color())
                    lines.add(pair)
                }
            } }
        }

        postSubIndicatorValues(lines)

    }
}
