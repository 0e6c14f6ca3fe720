package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import affiliate.AffiliateRepository.AffiliateCallback
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import app.settings.AppSettings
import app.settings.AppSettings.RalvoVoCallback
import app.trading.bridge.TradingPresenter2
import app.trading.orderform.CloseOption
import app.trading.orderform.DialogType
import app.trading.orderform.ListType
import app.trading.orderform.OrderCategory
import app.trading.orderform.OrderDetails
import app.trading.orderform.OrderField
import app.trading.orderform.OrderField.ACTIVATE_PRICE
import app.trading.orderform.OrderField.AMOUNT
import app.trading.orderform.OrderField.DELTA_PERCENTAGE
import app.trading.orderform.OrderField.LIMIT_PRICE
import app.trading.orderform.OrderField.PRICE
import app.trading.orderform.OrderField.STOP_PRICE
import app.trading.orderform.OrderFormViewModel
import app.trading.orderform.TabDirection
import app.trading.ui.TradingSearchFragment
import app.util.AccountConfig
import app.util.AppUtils
import app.util.ContractCalculator
import app.util.ErrorMapper
import app.util.IndicatorChooser
import app.util.Logger
import app.util.OrderCardRenderer
import app.util.StringResolver
import app.util.TradingConstants
import app.util.TradingConstants as KTGeneric
import app.util.TradingConstants.MarginAutoMode
import app.util.TradingConstants.MarginSetting
import app.util.TradingConstants.OrderOption.CLOSE
import app.util.TradingConstants.OrderOption.HIDDEN
import app.util.TradingConstants.OrderOption.POST_ONLY
import app.util.TradingConstants.OrderOption.REDUCE_ONLY
import app.util.TradingConstants.OrderOption.STOP_TRIGGER_TYPE
import app.util.TradingConstants.OrderOption.TIME_IN_FORCE
import app.util.TradingConstants.OrderType
import app.util.TradingConstants.PriceSourceType
import base.BasePresenter2
import app.trading.listeners.TradingViewCallback
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.charts.domain.model.NewChartIndicatorItem
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
import com.zalvelio.forbittrex.modules.scalping.domain.model.SCOpenSessionItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTChartsIndicatorsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlinesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLeverageItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalancesItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketParametersItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketPricesInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPartialTradeDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoEntryItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCancelOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTChartsIndicatorsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTClosedOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarginModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarketParametersItemRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOpenOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderParameterType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSubType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderTradesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionActionType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTimeInForceType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTriggerType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateLeverageRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateMarginModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdatePositionModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository.PointsCallback
import com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter.TradingPresenter.TradingView
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.AffiliateInfo
import app.model.Points
import navigation.Navigator
import app.trading.orderform.OrderFormEvent
import app.trading.listeners.MarketListener

/**
 * Hilt-injected presenter whose only constructor dependency is the TradingPresenter2 repository,
 * used for persisted preferences, callback registration and every network request. Construction
 * runs the init block, so a session build is queued on the main looper as soon as the instance
 * exists, and onCreate and onAttached can queue more.
 */
@HiltViewModel
class TradingPresenter @Inject constructor(
    private val repository: TradingPresenter2
) : BasePresenter2<TradingPresenter.TradingView>() {
    /**
     * Assigned only inside initializeSession's Main coroutine, and replaced by a new instance on
     * every rebuild (exchange change, settings callback, resume, reload). Code running before the
     * first build throws UninitializedPropertyAccessException unless it checks
     * ::mViewData.isInitialized, as setFocusedField, showItemPicker, onAttached and the affiliate
     * and points callbacks do. Timer tasks and posted runnables read the field when they run, so
     * they act on whichever instance is current at that moment.
     */
    private lateinit var mViewData: OrderFormViewModel

    /**
     * Holds the affiliate callback that registerListeners created so that onDestroy can pass the
     * same object to unregisterAffiliateCallback.
     */
    private var affiliateCallback: AffiliateCallback? = null

    /**
     * Contract the screen implements. The presenter reaches it through view or getView(), which
     * can be null, so every call is made with ?. and simply does nothing while no view is
     * attached; several members take the whole view model and read whatever parts they need from
     * it.
     */
    interface TradingView : BasePresenter2.BaseView {
        fun clearForm()

        fun dismiss()

        fun finish()

        fun hideDetails()

        fun hideNotice()

        fun hideRetry()

        fun onPauseTrading()

        fun refreshForm()

        fun refreshOrderForm(viewData: OrderFormViewModel)

        fun renderAmount(viewData: OrderFormViewModel)

        fun renderBalances(viewData: OrderFormViewModel)

        fun renderOrderSummary(viewData: OrderFormViewModel)

        fun renderViewData(viewData: OrderFormViewModel)

        fun resetInputs()

        fun setOptions(indicatorValues: ArrayList<*>)

        /**
         * Receives the corrected text that postFieldUpdate posts after the presenter has rounded,
         * trimmed or clamped a typed value; keepSelection tells the view whether the cursor or
         * selection should stay where it is.
         */
        fun setTabValue(viewData: OrderFormViewModel, field: OrderField, value: String, keepSelection: Boolean)

        fun showChooser(type: String, indicatorItems: ArrayList<*>, viewData: OrderFormViewModel)

        fun showClearGroupOrdersDialog(viewData: OrderFormViewModel)

        fun showCount(viewData: OrderFormViewModel)

        fun showEmpty()

        fun showFilter(viewData: OrderFormViewModel)

        fun showHelp()

        fun showIndex(viewData: OrderFormViewModel)

        fun showLimit(viewData: OrderFormViewModel)

        fun showList(listType: ListType, viewData: OrderFormViewModel)

        fun showLoading(clear: Boolean)

        fun showMaximum(viewData: OrderFormViewModel)

        fun showNotice(message: String)

        fun showOrderConfirmation(viewData: OrderFormViewModel)

        fun showOrderFieldEditor(viewData: OrderFormViewModel, title: String)

        fun showOrderItem(viewData: OrderFormViewModel)

        fun showOrders()

        fun showPositionInfo(viewData: OrderFormViewModel)

        fun showReduce(viewData: OrderFormViewModel)

        fun showRetry()

        fun showRetryAll()

        fun showSide(viewData: OrderFormViewModel)

        fun showSort(viewData: OrderFormViewModel)

        fun showSubmit()

        fun showTitle(message: String)

        fun showTradingModeDialog()

        fun showTrailing(viewData: OrderFormViewModel)

        /**
         * Called by updateOrder(KTOrderDetailItem) with a request pre-filled from an existing
         * order; the edit is only sent when the view later passes that request back to
         * submitUpdateOrder.
         */
        fun showUpdateRequest(viewData: OrderFormViewModel, updateRequest: KTUpdateOrderRequest)

        fun updateOrderForm(viewData: OrderFormViewModel)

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

        override fun showMessage(message: String)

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

        /**
         * Field-level setter; the presenter itself writes fields through setTabValue
         * (postFieldUpdate) and setFieldValueChecked (notifyFieldValue), and sends confirmation
         * text through the view-model overload of setFieldValue.
         */
        fun setFieldValue(field: OrderField, value: String, flag: Boolean)

        fun showTermsDialog()

        fun showPairSelector(viewData: OrderFormViewModel)

        fun showFormState(viewData: OrderFormViewModel)

        fun showDisclaimer()

        fun showFeesInfo()

        fun showValidationState(viewData: OrderFormViewModel)

        /**
         * Shows the transient message built by the private showMessage; inRed is true for
         * failures, and postNotification passes the negation of its success flag here.
         */
        fun showConfirm(title: String, description: String, inRed: Boolean)

        fun showCancelVisibility(viewData: OrderFormViewModel)

        fun showSubmitVisibility(viewData: OrderFormViewModel)

        fun showGroup(viewData: OrderFormViewModel)

        fun showMode(viewData: OrderFormViewModel)

        fun showHint(viewData: OrderFormViewModel)

        fun showSymbol(viewData: OrderFormViewModel)

        fun setFieldValueChecked(field: OrderField, value: String, keepSelection: Boolean)

        fun navigateBack()

        /**
         * The onClose callback may be null; postOrderAction forwards whatever callback
         * scheduleOrderAction received.
         */
        fun showOrderDetails(order: KTOrderDetailItem, onClose: (() -> Unit)?)

        fun showLoading()

        fun showPositionMode(viewData: OrderFormViewModel)

        /**
         * onOrderUpdated passes an OrderCanceledFinish here, so the cancelled order only leaves
         * the open-order list when the view invokes the callback.
         */
        fun showCancelOrderDialog(order: KTOrderDetailItem, onConfirm: (() -> Unit)?)

        fun showOrdersList(viewData: OrderFormViewModel)

        fun showEditOrderDialog(order: KTOrderDetailItem, onConfirm: (() -> Unit)?)

        fun showIndicatorValues(indicatorValues: ArrayList<Pair<String, String>>)

        fun hideLoading()

        fun showOrderForm(viewData: OrderFormViewModel)

        fun showVolumeValue(value: String)

        fun showItemDetails(viewData: OrderFormViewModel)

        fun showItemUpdated(viewData: OrderFormViewModel)

        fun showTab(index: Int, viewData: OrderFormViewModel)

        fun showAlert(title: String, message: String)

        fun showEmptyView()

        fun showPositions(viewData: OrderFormViewModel)

        fun showSummary(viewData: OrderFormViewModel)

        fun showOrderPreview(viewData: OrderFormViewModel)

        fun showLiquidity()

        fun dismissDialog()

        fun showOpen()

        fun showSlippage(viewData: OrderFormViewModel)

        fun showOco(viewData: OrderFormViewModel)

        fun showSortOrder(viewData: OrderFormViewModel)

        /**
         * shouldHandleField relies on this; the presenter treats a missing view as "field not
         * visible".
         */
        fun isFieldVisible(field: OrderField): Boolean

        fun showFee(viewData: OrderFormViewModel)

        fun finishScreen()

        fun showLeverageDialog(title: String, leverage: KTLeverageItem)

        fun showEditor()

        fun showToast()

        fun showSuccess()

        fun hideDialog()

        fun showError(error: GenericError)

        fun showLastTrades(viewData: OrderFormViewModel)

        fun showViewData(viewData: OrderFormViewModel)

        fun refresh()

        fun setSubmitEnabled(enabled: Boolean)

        fun setFieldValue(viewData: OrderFormViewModel, text: String)

        /**
         * showDialog always passes cancelable = false, so the view must offer its own way to close
         * the dialog.
         */
        fun showErrorDialog(viewData: OrderFormViewModel, title: String, message: String, cancelable: Boolean)

        fun showOrderDetail(order: KTOrderDetailItem, viewData: OrderFormViewModel)

        fun showBuyPanel()

        fun showSellPanel()

        fun hideBuyPanel()

        fun hideSellPanel()
    }

    /**
     * Marks the form ready to trade again before the message is shown, then, when hide is true,
     * schedules HideTask on a new Timer so the open orders reload hideDelayMillis (4 s) later.
     * Each auto-hiding call starts its own timer, and no timer is cancelled, so two messages
     * within 4 s lead to two reloads.
     */
    private fun showMessage(title: String, description: String, in_red: Boolean, hide: Boolean) {
        mViewData.setTradeReady(true)
        getView()?.showConfirm(title, description, in_red)

        if (hide) {
            val timer = Timer()
            timer.schedule(HideTask(this), hideDelayMillis)
        }
    }

    /**
     * Runs on the Timer's background thread; loadViewData only launches a Main coroutine, so no
     * view call happens on the timer thread itself.
     */
    private inner class HideTask(private val presenter: TradingPresenter) : TimerTask() {

        override fun run() {
            presenter.loadViewData()
        }
    }


    // Keeps the value only when it lies in [0, 100), then trims it to the allowed decimals.
    private fun formatPrice(value_string: String, precision: Int, defaultIfZero: String = "0"): String {
        // Example: with precision 2, "12.5" passes unchanged, "-1" becomes defaultIfZero, and
        // "7.125" has three decimals and is re-formatted to two by AppUtils.formatPrecision.
        // applyScalpingParam2 passes "1" as the default for the price-increment levels and keeps
        // "0" for the other parameters.
        val value_test = AppUtils.parseDoubleSafe(value_string)
        var value = value_string
        if (value_test < 0.0 || value_test >= 100.0) {
            value = defaultIfZero
        }
        if (AppUtils.getDecimalPlaces(value_string) > precision) {
            value = AppUtils.formatPrecision(value_test, precision)
        }
        return value
    }

    /**
     * Used by initializeSession and refreshViewData when canSubmit() is false but API credentials
     * are present: the view shows the section whose visibility is tied to the cancel state.
     */
    private fun onOrderCancelled() {
        getView()?.showCancelVisibility(mViewData)
    }

    /**
     * Used when canSubmit() is true, both at session build and on refreshViewData.
     */
    private fun onSessionEnded() {
        getView()?.showSubmitVisibility(mViewData)
    }


    /**
     * One of three showViewData overloads with different effects: this one shows the order type,
     * showViewData(presenter, viewData) shows the amount, and showViewData(viewData) shows the
     * flags; pick by the view call needed, not by the name.
     */
    private fun showViewData() {
        getView()?.showOrderType(mViewData)
    }


    /**
     * Reached via postViewData4 once closed orders have loaded or an order was filled while the
     * filled tab is shown.
     */
    private fun notifyItemSelected(orderFormViewModel: OrderFormViewModel) {
        getView()?.showGroup(orderFormViewModel)
    }


    private fun onViewDataLoaded(orderFormViewModel: OrderFormViewModel) {
        // Clearing the amount field type first means a later quick-button price falls back to the
        // order type in applyPriceInput instead of the field last focused.
        mViewData.clearAmountFieldType()
        getView()?.showMode(orderFormViewModel)
        // Positions take precedence: they are shown as the view data holds them (a position's
        // answer lands here, so asking for it again would poll without end); orders load only when
        // submit is not possible but credentials are valid, and otherwise nothing is loaded.
        if(mViewData.canSubmit()) notifyPositions()
        else if(mViewData.hasApiCredentials()) loadViewData()
    }

    /**
     * Posted by postFieldUpdate(viewData) after the trailing-stop mode is switched, so the hint
     * reflects the new delta or offset.
     */
    private fun applyViewDataUpdate(orderFormViewModel: OrderFormViewModel) {
        getView()?.showHint(orderFormViewModel)
    }

    /**
     * Posted once per session build through postSecondaryValues.
     */
    private fun notifyViewDataId(orderFormViewModel: OrderFormViewModel) {
        getView()?.showInfo(orderFormViewModel)
    }

    /**
     * Delay before HideTask reloads the open orders after an auto-hiding message. Declared above
     * the init block, so it is already set when the init block starts the session.
     */
    private val hideDelayMillis = 4_000L

    /**
     * Runs during construction. initializeSession only launches a coroutine on Dispatchers.Main,
     * so mViewData is assigned when the main looper gets to it, not before the constructor
     * returns.
     */
    init {
        initializeSession()
    }


    /**
     * Uses the candle index currently selected on the chart, so the labels match the crosshair.
     */
    private fun refreshIndicatorValues() {
        updateIndicatorValues(mViewData.chartViewData.selectedIndex())
    }

    /**
     * Builds one "label: value" line, paired with the indicator's colour, for each enabled main
     * indicator at candle index lastPosition, formatted to the exchange's price decimals. A
     * negative index skips the loop, so the posted list is empty and the view's labels are
     * cleared; clearIndicatorValues and selectXIndex(-1) rely on that. The repository is asked for
     * the indicator objects on every call.
     */
    private fun updateIndicatorValues(lastPosition: Int) {

        val indicators = repository.loadIndicators(mViewData.chartViewData.mainIndicators())

        val lines = arrayListOf<Pair<String,String>>()

        if(lastPosition>=0) {
            indicators.forEach { indicator -> run {
                if(indicator.isEnabled()) {
                    val calculatedValue = mViewData.chartViewData.mainIndicatorValue(indicator, lastPosition)
                    val value = AppUtils.formatPrecision(calculatedValue, mViewData.getExchangeInfo().priceDecimals())
                    val pair = Pair("${indicator.label()}: $value", indicator.color())
                    lines.add(pair)
                }
            } }
        }

        // Hands the lines to the main looper; this method itself may run on a background thread
        // (for example from updateChartsIndicators inside a Default coroutine).
        postIndicatorValues(lines)

    }

    /**
     * Posted by postIndicatorsUpdate during the session build; shows the symbol and the position
     * size together.
     */
    private fun notifyIndicatorsUpdated(orderFormViewModel: OrderFormViewModel) {
        getView()?.showSymbol(orderFormViewModel)
        getView()?.showPositionSize(orderFormViewModel)
    }

    /**
     * Unlike postFieldUpdate, this calls the view on the caller's thread and uses
     * setFieldValueChecked instead of setTabValue; applyPriceInput is its only caller.
     */
    private fun notifyFieldValue(field: OrderField, value: String, keepSelection: Boolean) {
        getView()?.setFieldValueChecked(field, value, keepSelection)
    }

    private fun notifyNavigateBack() {
        getView()?.navigateBack()
    }

    /**
     * Runs on the main looper through postOrderAction, which scheduleOrderAction calls from a
     * Timer thread.
     */
    private fun notifyOrderDetails(order: KTOrderDetailItem, function: (() -> Unit)?) {
        getView()?.showOrderDetails(order, function)
    }

    private fun notifyShowLoading() {
        getView()?.showLoading()
    }

    private fun notifyPositionMode(orderFormViewModel: OrderFormViewModel) {
        getView()?.showPositionMode(orderFormViewModel)
    }

    /**
     * Posted from onOrderUpdated; the callback is what finally removes the cancelled order from
     * the open orders.
     */
    private fun notifyCancelOrder(order: KTOrderDetailItem, function: (() -> Unit)?) {
        getView()?.showCancelOrderDialog(order, function)
    }

    private fun notifyOrdersList(orderFormViewModel: OrderFormViewModel) {
        getView()?.showOrdersList(orderFormViewModel)
    }

    /**
     * Posted by submitOrderAsync, which scheduleOrder calls from a Timer thread 200 ms after a
     * fill.
     */
    private fun notifyEditOrder(order: KTOrderDetailItem, function: (() -> Unit)?) {
        getView()?.showEditOrderDialog(order, function)
    }

    private fun refreshVolumeValue() {
        updateVolumeValue(mViewData.chartViewData.selectedIndex())
    }

    private fun notifyIndicatorValues(indicatorValues: ArrayList<Pair<String, String>>) {
        getView()?.showIndicatorValues(indicatorValues)
    }

    /**
     * Builds "VOL: <compact volume> <base currency>" for the candle at lastPosition when that
     * index exists in the loaded klines; otherwise posts an empty string, which clears the label.
     * Example: with 10 candles, index 5 gives a label while index 12 or -1 gives "".
     */
    private fun updateVolumeValue(lastPosition: Int) {
        try {
            var volumeText = ""
            if (lastPosition >= 0) {
                if (mViewData.chartViewData.klines().items().size > lastPosition) {
                    val volume = AppUtils.formatCompactTwo(mViewData.chartViewData.klines().items()[lastPosition].volume())
                    volumeText = "VOL: " + volume + " " + mViewData.getExchangeInfo().baseCurrency
                }
            }
            postIndicatorValue(volumeText)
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

    /**
     * Posted by postStatusUpdate whenever balances change or the session is built.
     */
    private fun notifyBalance(orderFormViewModel: OrderFormViewModel) {
        getView()?.showBalance(orderFormViewModel)
    }

    private fun notifyTab(index: Int, orderFormViewModel: OrderFormViewModel) {
        getView()?.showTab(index, orderFormViewModel)
    }

    private fun notifyAlert(title: String, message: String) {
        getView()?.showAlert(title, message)
    }

    /**
     * Shows the positions section from the current view model; postRefresh2 posts it when the
     * positions tab is active.
     */
    private fun notifyPositions() {
        getView()?.showPositions(mViewData)
    }

    private fun notifyEmptyView() {
        getView()?.showEmptyView()
    }

    /**
     * Called directly at the end of initializeSession, which already runs on the main thread.
     */
    private fun notifySummary() {
        getView()?.showSummary(mViewData)
    }

    private fun notifyHideKeyboard() {
        getView()?.hideKeyboard()
    }

    private fun refreshSubIndicatorValues() {
        updateSubIndicatorValues(mViewData.chartViewData.selectedIndex())
    }

    /**
     * Same computation as updateIndicatorValues but over the sub indicators, and the result goes
     * through indicatorsPosted to the view's setOptions rather than showIndicatorValues, so the
     * two label sets land in different parts of the view.
     */
    private fun updateSubIndicatorValues(lastPosition: Int) {

        val indicators = repository.loadIndicators(mViewData.chartViewData.subIndicators())

        val lines = arrayListOf<Pair<String,String>>()

        if(lastPosition>=0) {
            indicators.forEach { indicator -> run {
                if(indicator.isEnabled()) {
                    val calculatedValue = mViewData.chartViewData.subIndicatorValue(indicator, lastPosition)
                    val value = AppUtils.formatPrecision(calculatedValue, mViewData.getExchangeInfo().priceDecimals())
                    val pair = Pair("${indicator.label()}: $value", indicator.color())
                    lines.add(pair)
                }
            } }
        }

        indicatorsPosted(lines)

    }

    /**
     * Builds the text shown before an order is sent: one formatted sentence chosen by side and
     * order type, then an "Options:" block listing the request's flags, time in force, trigger
     * source and margin side effect. Types not matched add no sentence, so only the options block
     * (if any) is returned. Any exception while building falls back to the generic buy or sell
     * text. Example: a buy LIMIT for "0.5" at "30000" fills order_type_buy_limit_confirmation_text
     * with 0.5, the amount currency, 30000, the price currency and an empty last argument.
     */
    private fun buildConfirmationText(orderRequest: KTOrderRequest): String {
        // First determine the correct currency
        var priceCurrency: String = mViewData.getExchangeInfo().quoteCurrency
        // Inverse markets quote prices in the base currency, so the price unit is swapped for
        // them.
        if (mViewData.getExchangeInfo().isInverse) {
            priceCurrency = mViewData.getExchangeInfo().baseCurrency
        }
        try {
            val price = orderRequest.price
            val stopPrice = orderRequest.stopPrice
            val activationPrice = orderRequest.activatePrice
            // limitPrice reads the same request field as price; the OCO sentences receive limit,
            // stopPrice and this value.
            val limitPrice = orderRequest.price
            val limit = orderRequest.limit
            // The trailing-stop sentences receive the request's trailingValue as the offset
            // argument together with the activation price.
            val ocoStopPrice = orderRequest.trailingValue
            val total = orderRequest.total
            val amount = orderRequest.amount
            // A market order fills at about the book's price on its side.
            val marketPrice = AppUtils.formatPrecision(orderRequest.getMarketReferencePrice(mViewData.ticker24hItem), mViewData.getExchangeInfo().priceDecimals()) + " " + priceCurrency
            var currency = mViewData.getExchangeInfo().amountCurrency
            // Futures amounts are counted in contracts, so the amount unit becomes the localised
            // "(contracts)" label instead of a currency.
            if (AppUtils.isFuturesItem(mViewData.getExchangeInfo())) {
                currency = "(" + StringResolver.getString(R.string.contracts) + ")"
            }
            var strInstructions = ""
            if (orderRequest.isBuy) {
                when (orderRequest.orderType.type) {
                    OrderType.LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.MARKET -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_market_confirmation_text,
                        amount,
                        currency,
                        marketPrice
                    )

                    OrderType.STOP_LOSS -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_stop_loss_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.TAKE_PROFIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_take_profit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.STOP_LOSS_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_stop_loss_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        stopPrice
                    )

                    OrderType.TAKE_PROFIT_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_take_profit_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        stopPrice
                    )

                    OrderType.CONDITIONAL_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_conditional_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        stopPrice
                    )

                    OrderType.CONDITIONAL_MARKET -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_conditional_market_confirmation_text,
                        amount,
                        currency,
                        stopPrice
                    )

                    OrderType.TRAILING_STOP -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_trailing_stop_v2_confirmation_text_v2,
                        amount,
                        currency,
                        ocoStopPrice,
                        activationPrice
                    )

                    OrderType.OCO -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_oco_limit_confirmation_text, amount,
                        currency, limit, stopPrice, limitPrice
                    )

                    OrderType.SETTLE_POSITION -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_buy_oco_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    else -> {}
                }

                // ADD THE OPTIONS
                var options = ""
                // Each option adds one "- text" line; newlines inside the string resources are
                // replaced by spaces so an option never spans two lines. Ordinal 1 and ordinals
                // above 6 add no line, and time in force is listed separately below, so reordering
                // OrderOption changes which text each parameter gets.
                for (parameter in orderRequest.parameters) {
                    // Option types are matched by their position in OrderOption
                    when (parameter.type.ordinal) {
                        0 -> options += "- " + StringResolver.getString(R.string.post_only_text)
                            .replace("\n", " ") + "\n"

                        2 -> options += "- " + StringResolver.getString(R.string.hidden_text)
                            .replace("\n", " ") + "\n"

                        3 -> options += "- " + StringResolver.getString(R.string.reduce_only_text)
                            .replace("\n", " ") + "\n"

                        4 -> options += "- " + StringResolver.getString(R.string.close)
                            .replace("\n", " ") + "\n"

                        5 -> options += "- " + StringResolver.getString(
                            R.string.close_on_trigger_text
                        ).replace("\n", " ") + "\n"

                        6 -> options += "- " + StringResolver.getString(
                            R.string.best_bid_offer_text
                        ).replace("\n", " ") + "\n"

                        else -> {}
                    }
                }

                // hideTimeInForce suppresses the time-in-force line even when the request carries
                // one; otherwise its display text is listed.
                if (!orderRequest.hideTimeInForce) {
                    val timeInForce = orderRequest.timeInForce
                    if (timeInForce != null) {
                        val tif = timeInForce.text
                        options += "- $tif\n"
                    }
                }


                // Check for trigger settings
                val trigger = orderRequest.trigger
                // Only last, index and mark price sources produce a "Trigger:" line; any other
                // source type is left out.
                if (trigger != null) {
                    when (trigger.type) {
                        PriceSourceType.LAST -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_last_title
                        ).replace("\n", " ") + "\n"

                        PriceSourceType.INDEX -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_index_title
                        ).replace("\n", " ") + "\n"

                        PriceSourceType.MARK -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_mark_title
                        ).replace("\n", " ") + "\n"

                        else -> {}
                    }
                }

                // Margin side effects: auto-borrow and auto-repay each add a line, other modes add
                // nothing.
                val sideEffect = orderRequest.sideEffectType
                if (sideEffect != null) {
                    when (sideEffect.type) {
                        MarginAutoMode.AUTO_BORROW -> options += "- " + StringResolver.getString(R.string.auto_borrow)
                            .replace("\n", " ") + "\n"

                        MarginAutoMode.AUTO_REPAY -> options += "- " + StringResolver.getString(R.string.auto_repay)
                            .replace("\n", " ") + "\n"
                        else -> {}
                    }
                }


                // ADD THE OPTIONS TO THE ORDER INSTRUCTIONS
                if (!options.isEmpty()) {
                    // The header and its two leading blank lines are added only when at least one
                    // option line exists, so an order without options ends right after its
                    // sentence.
                    options = "\n\n" + StringResolver.getString(R.string.options) + ":\n" + options
                }

                strInstructions += options
            } else {
                // Sell side: the same structure with the sell resources; the options block below
                // is a copy of the buy side's, so a change to one must be repeated in the other.
                when (orderRequest.orderType.type) {
                    OrderType.LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.MARKET -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_market_confirmation_text,
                        amount,
                        currency,
                        marketPrice
                    )

                    OrderType.STOP_LOSS -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_stop_loss_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.TAKE_PROFIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_take_profit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    OrderType.STOP_LOSS_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_stop_loss_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        stopPrice
                    )

                    OrderType.TAKE_PROFIT_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_take_profit_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        stopPrice
                    )

                    OrderType.CONDITIONAL_LIMIT -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_conditional_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        stopPrice
                    )

                    OrderType.CONDITIONAL_MARKET -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_conditional_market_confirmation_text,
                        amount,
                        currency,
                        stopPrice
                    )

                    OrderType.TRAILING_STOP -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_trailing_stop_v2_confirmation_text_v2,
                        amount,
                        currency,
                        ocoStopPrice,
                        activationPrice
                    )

                    OrderType.OCO -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_oco_limit_confirmation_text,
                        amount,
                        currency,
                        limit,
                        stopPrice,
                        limitPrice
                    )

                    OrderType.SETTLE_POSITION -> strInstructions += StringResolver.getFormattedString(
                        R.string.order_type_sell_oco_limit_confirmation_text,
                        amount,
                        currency,
                        price,
                        priceCurrency,
                        ""
                    )

                    else -> {}
                }

                // ADD THE OPTIONS
                var options = ""
                for (parameter in orderRequest.parameters) {
                    // Option types are matched by their position in OrderOption
                    when (parameter.type.ordinal) {
                        0 -> options += "- " + StringResolver.getString(R.string.post_only_text)
                            .replace("\n", " ") + "\n"

                        2 -> options += "- " + StringResolver.getString(R.string.hidden_text)
                            .replace("\n", " ") + "\n"

                        3 -> options += "- " + StringResolver.getString(R.string.reduce_only_text)
                            .replace("\n", " ") + "\n"

                        4 -> options += "- " + StringResolver.getString(R.string.close)
                            .replace("\n", " ") + "\n"

                        5 -> options += "- " + StringResolver.getString(
                            R.string.close_on_trigger_text
                        ).replace("\n", " ") + "\n"

                        6 -> options += "- " + StringResolver.getString(
                            R.string.best_bid_offer_text
                        ).replace("\n", " ") + "\n"

                        else -> {}
                    }
                }

                if (!orderRequest.hideTimeInForce) {
                    val timeInForce = orderRequest.timeInForce
                    if (timeInForce != null) {
                        val tif = timeInForce.text
                        options += "- $tif\n"
                    }
                }


                // Check for trigger settings
                val trigger = orderRequest.trigger
                if (trigger != null) {
                    when (trigger.type) {
                        PriceSourceType.LAST -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_last_title
                        ).replace("\n", " ") + "\n"

                        PriceSourceType.INDEX -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_index_title
                        ).replace("\n", " ") + "\n"

                        PriceSourceType.MARK -> options += "- " + StringResolver.getString(R.string.trigger_colon) + " " + StringResolver.getString(
                            R.string.trigger_type_mark_title
                        ).replace("\n", " ") + "\n"

                        else -> {}
                    }
                }

                val sideEffect = orderRequest.sideEffectType
                if (sideEffect != null) {
                    when (sideEffect.type) {
                        MarginAutoMode.AUTO_BORROW -> options += "- " + StringResolver.getString(R.string.auto_borrow)
                            .replace("\n", " ") + "\n"

                        MarginAutoMode.AUTO_REPAY -> options += "- " + StringResolver.getString(R.string.auto_repay)
                            .replace("\n", " ") + "\n"
                        else -> {}
                    }
                }


                // ADD THE OPTIONS TO THE ORDER INSTRUCTIONS
                if (!options.isEmpty()) {
                    options = "\n\n" + StringResolver.getString(R.string.options) + ":\n" + options
                }
                strInstructions += options
            }

            return strInstructions
        } catch (e: Exception) {
            // Fallback when formatting throws: only the side is known, so a generic sentence is
            // returned without amounts or options.
            if (orderRequest.isBuy) {
                return StringResolver.getString(R.string.order_type_buy_generic_confirmation_text)
            } else return StringResolver.getString(R.string.order_type_sell_generic_confirmation_text)
        }
    }


    /**
     * Shows the reduce section; postRefreshView and postViewDataUpdate4 post it to the main
     * looper.
     */
    private fun updateView(
        presenter: TradingPresenter, viewData: OrderFormViewModel,
    ) {
        presenter.view?.showReduce(viewData)
    }


    /**
     * Text for the price-protection prompt. It names the field that findConflictingPrice flagged
     * and its entered value, against the ask (buy) or bid (sell) label and the protection limit:
     * maxPrice for a buy, minPrice for a sell. Fields other than the four price fields leave the
     * name and value empty.
     */
    private fun buildPriceProtectionWarning(request: KTOrderRequest,textField: OrderField): String {
        val askOrBid =
            StringResolver.getString(if (request.isBuy) R.string.ask else R.string.bid)
        val maxMinPrice = if (request.isBuy) mViewData.priceProtection.maxPrice else mViewData.priceProtection.minPrice
        var priceName = ""
        var enteredPrice = ""
        when (textField) {
            OrderField.LIMIT_PRICE -> {
                priceName = StringResolver.getString(R.string.limit)
                enteredPrice = request.limit

            }

            OrderField.PRICE ->{
                priceName = StringResolver.getString(R.string.price)
                enteredPrice = request.price
            }

            OrderField.STOP_PRICE ->{
                priceName = StringResolver.getString(R.string.stop_price)
                enteredPrice = request.stopPrice
            }

            OrderField.ACTIVATE_PRICE  ->{
                priceName = StringResolver.getString(R.string.activation_price_short)
                enteredPrice = request.activatePrice
            }

            else -> {}
        }

        return StringResolver.getFormattedString(
            R.string.price_protection_warning_message,
            priceName,
            enteredPrice,
            askOrBid,
            maxMinPrice
        )
    }

    /**
     * Overload of dismissView() that goes through the given presenter's view; scheduleViewRefresh
     * and refreshOnMainThread post it.
     */
    private fun dismissView(presenter: TradingPresenter) {
        presenter.view?.dismiss()
    }

    /**
     * Shows the amount section; updateViewData and postViewUpdate2 post it, which is how most
     * changes to amount or percent reach the screen.
     */
    private fun showViewData(
        presenter: TradingPresenter, viewData: OrderFormViewModel
    ) {
        presenter.view?.showAmount(viewData)
    }

    private fun showMaximum() {
        view?.showMaximum(mViewData)
    }

    private fun setOptions(indicatorValues: ArrayList<*>) {
        view?.setOptions(indicatorValues)
    }

    private fun showEmptyState() {
        view?.showEmptyState()
    }

    /**
     * Maps the error to text with ErrorMapper and shows it as a notice; it calls the view
     * directly, so off-main callers use postError.
     */
    private fun showError(error: GenericError) {
        view?.showNotice(ErrorMapper.message(error))
    }

    private fun showField(field: OrderField) {
        view?.showField(field)
    }

    private fun showPostOnly() {
        view?.showPostOnly(mViewData)
    }

    private fun showLimitWarning(item: OrderFormViewModel) {
        view?.showLimitWarning(item)
    }

    private fun hideDetails() {
        view?.hideDetails()
    }

    private fun showTitle(error: GenericError) {
        view?.showTitle(ErrorMapper.message(error))
    }

    private fun showFilter(viewData: OrderFormViewModel) {
        view?.showFilter(viewData)
    }

    /**
     * Recomputes the order price in the view model before asking the view to reset its inputs, so
     * the view reads the updated values.
     */
    private fun resetInputs() {
        mViewData.updateOrderPrice()
        view?.resetInputs()
    }

    private fun showSort(viewData: OrderFormViewModel) {
        view?.showSort(viewData)
    }

    private fun hideRetry() {
        view?.hideRetry()
    }

    private fun showEmpty() {
        view?.showEmpty()
    }

    private fun showQuantity(item: OrderFormViewModel) {
        view?.showQuantity(item)
    }

    private fun finish() {
        view?.finish()
    }

    /**
     * Full redraw of the order form after a direction change (posted by toggleDirection). Beyond
     * rendering, it shows position info for futures markets with an open position, switches the
     * list to SESSION_OPEN when a session is open, and resets and redraws the order when the
     * session item is not loaded yet but active on an exchange that supports sessions.
     */
    private fun onViewDataReady() {
        view?.renderViewData(mViewData)
        view?.renderOrderSummary(mViewData)
        view?.showPrice(mViewData)
        refreshView()
        if (mViewData.getExchangeInfo().isFutures()) {
            if (mViewData.hasOpenPosition()) {
                view?.showPositionInfo(mViewData)
            }
        }
        if (mViewData.isSessionOpen()) {
            postListTypeChange(ListType.SESSION_OPEN)
        }
        if (!mViewData.sessionItem.isLoaded()) {
            if (mViewData.sessionItem.isActive()) {
                if (mViewData.getExchangeInfo().features().hasSessions()) {
                    mViewData.resetOrder()
                    refreshOrderForm(mViewData)
                    refreshView()
                }
            }
        }
    }

    private fun showList(listType: ListType) {
        view?.showList(listType, mViewData)
    }

    private fun showProgress() {
        view?.showProgress()
    }

    private fun updateOrderForm() {
        view?.updateOrderForm(mViewData)
    }

    private fun showOrderPreview(viewData: OrderFormViewModel) {
        view?.showOrderPreview(viewData)
    }

    private fun clearSecondaryIndicators() {
        updateSubIndicatorValues(-1)
    }

    private fun showOrderItem(item: OrderFormViewModel) {
        view?.showOrderItem(item)
    }

    /**
     * Direct view call; postViewRefresh wraps it for callers off the main thread.
     */
    private fun refreshOrderForm(viewData: OrderFormViewModel) {
        view?.refreshOrderForm(viewData)
    }

    private fun clearIndicatorValues() {
        updateIndicatorValues(-1)
    }

    private fun clearVolumeLabel() {
        updateVolumeValue(-1)
    }

    /**
     * Also records in the view model that the progress indicator is hidden.
     */
    private fun hideProgress() {
        view?.hideProgress()
        mViewData.setProgressVisible(false)
    }

    private fun showRetry() {
        view?.showRetry()
    }

    private fun renderBalances(viewData: OrderFormViewModel) {
        view?.renderBalances(viewData)
    }

    fun displayOrderConfirmation(viewData: OrderFormViewModel) {
        view?.showOrderConfirmation(viewData)
    }

    /**
     * Safe to call from any thread: the details are shown from the main looper.
     */
    fun postOrderAction(order: KTOrderDetailItem, finish: (() -> Unit)?) {
        Handler(Looper.getMainLooper()).post { notifyOrderDetails(order, finish) }
    }

    fun onFieldChanged(field: OrderField) {
        handleFieldChanged(field)
    }

    /**
     * Flips the expanded flag, shows or hides the details to match, and persists the new state so
     * it survives a rebuild.
     */
    fun toggleExpanded() {
        mViewData.setExpanded(!mViewData.isExpanded())
        if (mViewData.isExpanded()) {
            notifyItemDetails(mViewData)
        } else {
            hideDetails()
        }
        repository.saveExpanded(mViewData.isExpanded())
    }

    fun postCloseRequested() {
        Handler(Looper.getMainLooper()).post { notifyNavigateBack() }
    }

    /**
     * Shows the position-action labels with the current action preselected, then marks the dialog
     * type so onItemSelected applies the pick as a position action. showOptionsDialog also stores
     * the preselected index in mViewData.selectedIndex.
     */
    fun selectPositionAction() {
        val title = StringResolver.string(R.string.position_action)
        val options = KTPositionActionType.allLabels()
        showOptionsDialog(title, options, mViewData.getPositionActionIndex())
        mViewData.chartSettings = DialogType.SELECT_POSITION_ACTION_TYPE
    }

    /**
     * Keeps the scalping config's active flag equal to its enabled flag, shows or hides the buy
     * and sell panels independently, then refreshes the scalping mode view and posts the amount
     * section.
     */
    fun updateScalpingPanels() {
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
        view?.showScalpingMode(mViewData)
        updateViewData(mViewData)
    }

    fun displayAmount(viewData: OrderFormViewModel) {
        view?.renderAmount(viewData)
    }

    private fun showBuyPanel() {
        view?.showBuyPanel()
    }

    private fun showSellPanel() {
        view?.showSellPanel()
    }

    private fun hideBuyPanel() {
        view?.hideBuyPanel()
    }

    private fun hideSellPanel() {
        view?.hideSellPanel()
    }

    fun postShowViewData() {
        Handler(Looper.getMainLooper()).post { showViewData() }
    }

    /**
     * Can be called before the first session build (for example on an early focus event), hence
     * the guard.
     */
    fun setFocusedField(field: OrderField) {
        // Ignored until the view data has been created.
        if (::mViewData.isInitialized) {
            mViewData.setFocusedField(field)
        }
    }

    /**
     * The new mode is written to the scalping params item and persisted before the panels are
     * refreshed, so a rebuild reads the same mode back.
     */
    fun toggleScalpingMode() {
        mViewData.scalpingConfig().toggleMode()
        val item: KTScalpingParamsItem = mViewData.scalpingParamsItem
        item.setScalpingMode(mViewData.scalpingConfig().mode())
        repository.saveScalpingMode(mViewData.scalpingConfig().mode())
        updateScalpingPanels()
    }

    /**
     * Uses showSelectionList, which does not store selectedIndex; onItemSelected stores the picked
     * row and applyInputValue compares it with the current position mode before sending a change.
     */
    fun selectPositionMode() {
        val title = StringResolver.string(R.string.position_mode)
        val options = KTPositionModeType.allLabels()
        showSelectionList(title, options, mViewData.getPositionModeIndex())
        mViewData.chartSettings = DialogType.SELECT_POSITION_MODE_TYPE
    }

    /**
     * Rebuilds mViewData.orderRequest for the current form: reset, copy the side and market
     * parameters, reapply the persisted type, subtype and options, and recompute the amount when
     * trading is possible. Callers must assign createOrderViewData and orderRequest first, as
     * placeOrder() does, because both are read here. It runs after every type, subtype, side or
     * position-mode change, so any default set here overrides what the user had in the form.
     */
    fun prepareOrder() {
        val orderViewData = mViewData.createOrderViewData
        val orderRequest = mViewData.orderRequest
        orderRequest.reset()
        orderRequest.orderSide = orderViewData.orderSide
        orderRequest.marketParametersItem = mViewData.marketParametersItem
        // The amount-in-quote and trailing-delta flags are read from repository state on every
        // rebuild, so a new form starts from the persisted choices.
        orderRequest.amountIsQuote = repository.isTradingReady()
        orderRequest.tsIsDelta = repository.isScalpingEnabled
        val type: KTOrderType = repository.getOrderType()
        // The saved order type is used only if the form offers it; otherwise the first offered
        // type is used, and with no types offered the value reset() left stays.
        if (orderViewData.containsOrderType(type)) {
            orderRequest.orderType = type
        } else if (!orderViewData.orderTypes.isEmpty()) {
            orderRequest.orderType = orderViewData.orderTypes[0]
        }
        // The saved subtype must be valid for the chosen type; if not, the request falls back to
        // the first subtype the exchange info lists for that type.
        var type2: KTOrderSubType? = repository.getOrderSubType(orderRequest.orderType)
        if (orderViewData.containsOrderSubType(type2, orderRequest.orderType)) {
            orderRequest.changeOrderSubType(type2)
        } else {
            orderRequest.changeOrderSubType(
                orderRequest.infoItem.getFirstOrderSubType(orderRequest.orderType.getType()))
        }
        val mDs: TradingPresenter2 = repository
        val arrList: ArrayList<KTOrderParameterType?> =
            repository.getOrderParameters(mViewData.orderRequest)
        orderViewData.setParameters(arrList)
        orderViewData.refresh()
        orderViewData.setOrderFields(
            mViewData.createOrderFields(
                orderRequest.orderType.getType(),
                mViewData.getExchangeInfo()
            )
        )
        // The amount is only recalculated when the form is valid, balances are known, the
        // permissions allow trading and the form is ready; otherwise it keeps the value reset()
        // left.
        if (!mViewData.createOrderViewData.isInvalid) {
            if (mViewData.balancesItem.hasBalances()) {
                if (mViewData.sessionItem.permissions.canTrade()) {
                    if (mViewData.createOrderViewData.isReady()) {
                        mViewData.recalculateOrder()
                        updateViewData(mViewData)
                        refreshAfterUpdate()
                    }
                }
            }
        }
        // This pass fills the time-in-force and trigger option lists and must run before the next
        // loop, which checks the saved choice against those lists and falls back to their first
        // entry.
        for (next in arrList) {
            when (next?.type) {
                TIME_IN_FORCE -> {
                    orderViewData.setTimeInForceTypes(
                        mDs.getTimeInForceTypes(
                            mViewData.getExchangeInfo(),
                            mViewData.orderRequest
                        )
                    )
                }
                STOP_TRIGGER_TYPE -> {
                    orderViewData.setStopTriggerTypes(
                        mDs.getTriggerTypes(
                            mViewData.getExchangeInfo(),
                            mViewData.orderRequest
                        )
                    )
                }
                else -> {}
            }
        }
        // Applies the persisted default for each parameter the order type supports; parameters not
        // in arrList are left as reset() set them.
        for (next2 in arrList) {
            when (next2?.type) {
                POST_ONLY -> {
                    orderRequest.toggleParameter(
                        KTOrderParameterType(KTGeneric.OrderOption.POST_ONLY),
                        repository.isCrossMargin()
                    )
                }
                TIME_IN_FORCE -> {
                    val timeinForce: KTTimeInForceType = repository.getTimeInForce()
                    if (orderViewData.containsTimeInForceType(timeinForce)) {
                        orderRequest.timeInForce = timeinForce
                    } else if (!orderViewData.timeInForceTypes.isEmpty()) {
                        orderRequest.timeInForce = orderViewData.timeInForceTypes[0]
                    }
                }
                STOP_TRIGGER_TYPE -> {
                    val stopTriggerType: KTTriggerType = repository.getTriggerType()
                    if (orderViewData.containsStopTriggerType(stopTriggerType)) {
                        orderRequest.stopTriggerType = stopTriggerType
                    } else if (!orderViewData.stopTriggerTypes.isEmpty()) {
                        orderRequest.stopTriggerType = orderViewData.stopTriggerTypes[0]
                    }
                }
                HIDDEN -> {
                    orderRequest.toggleParameter(
                        KTOrderParameterType(KTGeneric.OrderOption.HIDDEN),
                        repository.isOrderBookEnabled()
                    )
                }
                REDUCE_ONLY -> {
                    orderRequest.toggleParameter(
                        KTOrderParameterType(KTGeneric.OrderOption.REDUCE_ONLY),
                        repository.isReduceOnly()
                    )
                }
                CLOSE -> {
                    orderRequest.toggleParameter(
                        KTOrderParameterType(KTGeneric.OrderOption.CLOSE),
                        repository.isTradingConnected()
                    )
                }
                else -> {}
            }
        }
        mViewData.createOrderViewData.notifyChanged()
        mViewData.createOrderViewData.clearErrors()
    }

    /**
     * Posted to the main looper because scheduleOrder calls it from a Timer thread.
     */
    fun submitOrderAsync(order: KTOrderDetailItem, finish: (() -> Unit)?) {
        Handler(Looper.getMainLooper()).post(
            Runnable { notifyEditOrder(order, finish) })
    }

    /**
     * Increments the field by one price step through adjustField.
     */
    fun addField(field: OrderField) {
        adjustField(field, true)
    }

    /**
     * Handler for the SHOW_SUB2_IND scalping switch: it resets the chart's indicators, copies the
     * sub-2 flag into the params and persists it, and asks checkOrderState to reload only when the
     * indicators changed and were already loaded. The chart is redrawn either way.
     */
    fun updateScalpingParams() {
        mViewData.chartViewData.resetIndicators()
        mViewData.scalpingParamsItem.showSub2Indicators = mViewData.chartViewData.showSub2Indicators
        repository.setPriceFeedEnabled(mViewData.chartViewData.showSub2Indicators)
        if (mViewData.chartViewData.hasIndicatorChanges()) {
            if (mViewData.chartViewData.isChartIndicatorsLoaded) {
                checkOrderState()
            }
        }
        reloadChart()
    }

    /**
     * Handler for the SHOW_SUB1_IND switch: the sub-1 flag is copied into the params and
     * persisted, and a reload is requested only when the flag is on, a second indicator id is set
     * and the indicators were already loaded.
     */
    fun resetScalpingParams() {
        mViewData.chartViewData.setMarginEnabled(!mViewData.chartViewData.showSub1Indicators)
        mViewData.scalpingParamsItem.showSub1Indicators = mViewData.chartViewData.showSub1Indicators
        repository.setIsolatedMargin(mViewData.chartViewData.showSub1Indicators)
        if (mViewData.chartViewData.showSub1Indicators && mViewData.chartViewData.secondIndicatorId.isNotEmpty()) {
            if (mViewData.chartViewData.isChartIndicatorsLoaded) {
                checkOrderState()
            }
        }
        reloadChart()
    }

    /**
     * Acts only when the tab really changes: the new tab is persisted as its toString() and the
     * order list is posted for redraw. Loading the tab's data is left to callers, which follow
     * with handleViewState.
     */
    fun setOrderType(type: OrderCategory) {
        if (mViewData.tabType !== type) {
            this.mViewData.setTabType(type)
            TradingRepository.setMarginMode(type.toString())
            postViewUpdate()
        }
    }

    /**
     * Shows the trigger options the current order offers and marks the dialog so onItemSelected
     * applies the pick as stop trigger type.
     */
    fun showStopTriggerSelector() {
        val title = StringResolver.resolve(R.string.stop_trigger)
        val options = mViewData.createOrderViewData.stopTriggerOptions
        showSelectionList(title, options, mViewData.getSelectedTriggerTypeIndex())
        mViewData.chartSettings = DialogType.SELECT_STOP_TRIGGER_TYPE
    }

    /**
     * Only post-only and reduce-only are handled here; each is applied to the view model and
     * persisted. Turning post-only on also asks the view to show its liquidity notice, turning it
     * off dismisses the dialog. Other options are ignored.
     */
    fun onParameterChecked(parameter: KTGeneric.OrderOption, checked: Boolean) {
        when (parameter) {
            POST_ONLY -> {
                mViewData.applyPostOnly(checked)
                repository.setLeverageEnabled(checked)
                if (checked) {
                    val view13 = view
                    if (view13 != null) {
                        view13.showLiquidity()
                    }
                } else {
                    val view14 = view
                    if (view14 != null) {
                        view14.dismissDialog()
                    }
                }
            }
            REDUCE_ONLY -> {
                mViewData.applyReduceOnly(checked)
                repository.setReduceOnly(checked)
            }
            else -> {}
        }
    }

    /**
     * Handles a typed value for one field, rewriting the field through postFieldUpdate whenever
     * the stored value differs from what was typed (rounded, trimmed or clamped). Fields not
     * listed below are ignored.
     */
    fun onFieldValueChanged(field: OrderField, value: String) {
        when (field) {
            AMOUNT -> {
                // Example for a base-unit amount with 3 decimals: typing "0.12345" stores 0.123
                // and returns true, so the field is rewritten to the stored amount text.
                val value2 = applyAmountInput(value)
                // In quote mode the typed number is compared with the stored total, and the field
                // is rewritten only when they differ, to avoid replacing the user's text with an
                // identical value.
                if (mViewData.orderRequest.amountIsQuote) {
                    if (value2) {
                        val parseDoubleSafe: Double = AppUtils.parseDoubleSafe(value)
                        if (parseDoubleSafe != AppUtils.parseDoubleSafe(
                                mViewData.orderRequest.total
                            )
                        ) {
                            postFieldUpdate(field, mViewData.orderRequest.total)
                        }
                    }
                    refreshAmountText()
                } else {
                    if (value2) {
                        postFieldUpdate(field, mViewData.orderRequest.amount)
                    }
                    resetInputs()
                }
                refreshAfterUpdate()
                publishItem(mViewData)
                // The edited flag is cleared only while the view reports the amount field as
                // visible.
                if (shouldHandleField(OrderField.AMOUNT)) {
                    mViewData.createOrderViewData.isAmountEdited = false
                }
            }
            ACTIVATE_PRICE -> {
                if (updateField(field, value)) {
                    postFieldUpdate(field, mViewData.orderRequest.activatePrice)
                }
            }
            DELTA_PERCENTAGE -> {
                // Non-numeric text is ignored entirely; in delta mode the value goes through the
                // price rounding of updateField into deltaValue, otherwise through
                // updateFieldValue into deltaPerc.
                if (AppUtils.isNumeric(value)) {
                    if (mViewData.orderRequest.tsIsDelta) {
                        if (updateField(field, value)) {
                            postFieldUpdate(field, mViewData.orderRequest.deltaValue)
                        }
                    } else if (updateFieldValue(field, value)) {
                        postFieldUpdate(field, mViewData.orderRequest.deltaPerc)
                    }
                }
            }
            LIMIT_PRICE -> {
                if (AppUtils.isNumeric(value)) {
                    if (updateField(field, value)) {
                        postFieldUpdate(field, mViewData.orderRequest.limit)
                    }
                    recalculateAmount()
                }
            }
            // The amount is recalculated from the price only while the request reports no price,
            // then the amount text and the cost are refreshed.
            PRICE -> {
                if (AppUtils.isNumeric(value)) {
                    if (updateField(field, value)) {
                        postFieldUpdate(field, mViewData.orderRequest.price)
                    }
                    if (!mViewData.orderRequest.hasPrice()) {
                        recalculateAmount()
                    }
                    scheduleReload()
                    refreshAfterUpdate()
                }
            }
            // Stop and activation prices are not checked with isNumeric; updateField parses them
            // with parseDoubleSafe.
            STOP_PRICE -> {
                if (updateField(field, value)) {
                    postFieldUpdate(field, mViewData.orderRequest.stopPrice)
                }
            }
        }
    }

    /**
     * An order flagged with a partial trade opens its details at once; any other order first has
     * its trades fetched by placeOrder(order), which then opens the details or shows the error.
     */
    fun handleOrderClick(order: KTOrderDetailItem) {
        if (order.hasFlaggedPartialTrade()) {
            showOrderDetails(order)
        } else {
            placeOrder(order)
        }
    }

    /**
     * Waits 250 ms when delayed, then opens the orders card for the market's trading mode and
     * symbol; nothing happens if the view or its activity is gone by then. showTradingModeSheet is
     * the same call but passes the market id instead of the symbol.
     */
    fun showTradingModeDialog(delayed: Boolean) {
        val delayMillis: Long = if (delayed) 250L else 0L
        Handler(Looper.getMainLooper()).postDelayed({

            val view7 = view
            if (view7 != null) {
                val activity = view7.activity
                if (activity != null) {
                    OrderCardRenderer.showOrders(
                        activity.getSupportFragmentManager(),
                        null,
                        mViewData.getExchangeInfo().tradingMode,
                        mViewData.getExchangeInfo().symbol,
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
            mViewData.getSelectedTimeInForceIndex()
        )
        mViewData.chartSettings = DialogType.SELECT_TIME_IN_FORCE
    }

    fun postViewRefresh(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper())
            .post(Runnable { refreshOrderForm(viewData) })
    }
    /**
     * Each close option asks the session's price info for the price at its factor (1, 2, 3 or 10)
     * and applies it as if typed, so applyPriceInput writes it into the field the order type uses.
     * The amount is then set to the session's current value rounded to the exchange's quantity
     * precision, and the amount field is rewritten.
     */
    fun applyCloseOption(type: CloseOption) {
        when (type) {
            CloseOption.CLOSE_OPTION_1 -> applyPriceInput(AppUtils.formatDoubleDefault(mViewData.sessionItem.priceInfo.getPriceFor(1.0)), false)
            CloseOption.CLOSE_OPTION_2 -> applyPriceInput(AppUtils.formatDoubleDefault(mViewData.sessionItem.priceInfo.getPriceFor(2.0)), false)
            CloseOption.CLOSE_OPTION_3 -> applyPriceInput(AppUtils.formatDoubleDefault(mViewData.sessionItem.priceInfo.getPriceFor(3.0)), false)
            CloseOption.CLOSE_OPTION_4 -> applyPriceInput(AppUtils.formatDoubleDefault(mViewData.sessionItem.priceInfo.getPriceFor(10.0)), false)
            else -> Unit
        }

        mViewData.orderRequest.updateAmount(
            ContractCalculator.roundToQuantityPrecision(
                mViewData.sessionItem.priceInfo.currentValue,
                mViewData.getExchangeInfo()
            )
        )
        resetInputs()
        postFieldUpdate(OrderField.AMOUNT, mViewData.orderRequest.amount, false)
        publishItem(mViewData)
    }

    /**
     * Runs on a Timer thread after delay; the edit dialog is posted only if the filled tab is
     * still the one shown then. onOrderFilled calls this with 200 ms.
     */
    fun scheduleOrder(order: KTOrderDetailItem, delay: Long, finish: (() -> Unit)? = null) {
        Timer().schedule(object : TimerTask() {
            override fun run() {
                if (mViewData.isFilledTab()) {
                    submitOrderAsync(order, finish)
                }
            }
        }, delay)
    }

    fun clearField(field: OrderField) {
        adjustField(field, increase = false)
    }

    fun selectIndicator(indicatorId: String) {
        showIndicators(indicatorId, repository.getChartIndicators(indicatorId))
    }

    /**
     * Stores the preselected index in the view model so applyInputValue can tell whether the later
     * pick changes anything.
     */
    fun showOptionsDialog(title: String, options: ArrayList<String>, selectedIndex: Int) {
        mViewData.selectedIndex = selectedIndex
        view?.showOptionDialog(title, options, selectedIndex)
    }

    /**
     * Dispatches a list pick according to mViewData.chartSettings, which the method that opened
     * the dialog set. Each branch only acts when the pick differs from the current value, so
     * re-picking the current row changes nothing.
     */
    fun onItemSelected(position: Int) {
        when (mViewData.chartSettings) {
            DialogType.SELECT_POSITION_ACTION_TYPE -> {
                if (mViewData.getPositionActionIndex() != position) {
                    mViewData.applyPositionAction(position)
                    view?.showTotal(mViewData)
                }
            }
            // A new order type rebuilds the whole request through prepareOrder, so subtype and
            // option defaults are reapplied for the new type.
            DialogType.SELECT_ORDER_TYPE -> {
                val selectedOrderType = mViewData.getOrderType(position).type
                if (selectedOrderType != mViewData.orderRequest.orderType.type) {
                    mViewData.applyOrderType(position)
                    repository.setOrderType(mViewData.orderRequest.orderType)
                    prepareOrder()
                    postViewUpdate(mViewData)
                }
            }
            DialogType.SELECT_ORDER_SUBTYPE -> {
                val selectedSubType = mViewData.getOrderSubType(mViewData.orderRequest.orderType, position)
                if (selectedSubType?.type != mViewData.orderRequest.orderSubType?.type) {
                    mViewData.applyOrderSubType(mViewData.orderRequest.orderType, position)
                    repository.setOrderSubType(mViewData.orderRequest.orderSubType, mViewData.orderRequest.orderType)
                    prepareOrder()
                    postViewUpdate(mViewData)
                }
            }
            DialogType.SELECT_TIME_IN_FORCE -> {
                if (mViewData.getTimeInForceType(position).type != mViewData.orderRequest.timeInForce?.type) {
                    mViewData.applyTimeInForce(position)
                    repository.setTimeInForce(mViewData.orderRequest.timeInForce)
                    view?.showMaxSize(mViewData)
                }
            }
            DialogType.SELECT_STOP_TRIGGER_TYPE -> {
                if (mViewData.getTriggerType(position).getType() != mViewData.orderRequest.stopTriggerType?.getType()) {
                    mViewData.applyTriggerType(position)
                    repository.setTriggerType(mViewData.orderRequest.stopTriggerType)
                    view?.showSide(mViewData)
                }
            }
            DialogType.SELECT_ACCOUNT -> {
                // Account rows are zero-based and account ids start at 1: row 0 is account 1, so
                // picking row 0 while accountId is 1 does nothing.
                if (position + 1 != mViewData.accountInfoItem.accountId) {
                    repository.setAccountId(position + 1)
                }
            }
            // A chart-type pick resets and reselects the filters, persists both filter values,
            // clears the chart selection and refreshes trading state for primary or secondary
            // filters. When the filter has an auto-close option, the retry view is shown (enabled)
            // or hidden (disabled), the reduce section is redrawn and the choice is persisted.
            DialogType.SELECT_CHART_TYPE -> {
                if (position != mViewData.chartViewData.filterPosition) {
                    mViewData.chartViewData.resetFilters()
                    mViewData.chartViewData.selectFilter(position)
                    repository.setTradeFilter(mViewData.chartViewData.tradeFilter)
                    repository.setOrderFilter(mViewData.chartViewData.orderFilter)
                    postViewRefresh(mViewData)
                    resetSelection()
                    if (mViewData.chartViewData.isPrimaryFilter()) {
                        repository.refreshTradingState()
                    } else if (mViewData.chartViewData.isSecondaryFilter()) {
                        repository.refreshTradingState()
                    }
                    if (mViewData.chartViewData.hasAutoCloseOption()) {
                        if (mViewData.chartViewData.isAutoCloseEnabled()) {
                            postRefreshErrorOnMain()
                            postRefreshView()
                            repository.setAutoClose(true)
                        } else {
                            postUpdateOnMain()
                            postRefreshView()
                            repository.setAutoClose(false)
                        }
                    }
                }
            }
            // The pick is the index applyInputValue sends when it differs from the current mode.
            DialogType.SELECT_MARGIN_MODE_TYPE, DialogType.SELECT_POSITION_MODE_TYPE -> {
                mViewData.selectedIndex = position
                applyInputValue("")
            }
            else -> Unit
        }
    }

    fun postIndicatorsUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            notifyIndicatorsUpdated(viewData)
        }
    }

    /**
     * setOrderType already persists the tab; handleViewState then loads the closed orders for it.
     */
    fun selectFilledType() {
        if (!mViewData.isFilledTab()) {
            setOrderType(OrderCategory.TAB_FILLED_TYPE)
            handleViewState(mViewData)
            TradingRepository.setMarginMode(mViewData.tabType.toString())
        }
    }

    /**
     * The inner order request is validated with the same rules as new orders; an invalid request
     * is reported through showError and never sent.
     */
    fun submitUpdateOrder(updateOrderRequest: KTUpdateOrderRequest) {
        val validationError = validateOrderRequest(updateOrderRequest.orderRequest)
        if (validationError == null) {
            updateOrder(updateOrderRequest)
        } else {
            showError(validationError)
        }
    }

    fun showTradingModeSheet(delayed: Boolean) {
        val delay = if (delayed) 250L else 0L
        Handler(Looper.getMainLooper()).postDelayed({
            view?.activity?.let {
                OrderCardRenderer.showOrders(
                    it.supportFragmentManager,
                    null,
                    mViewData.getExchangeInfo().tradingMode,
                    mViewData.getExchangeInfo().marketId,
                    true
                )
            }
        }, delay)
    }

    /**
     * Unlike showOptionsDialog, this leaves mViewData.selectedIndex untouched.
     */
    fun showSelectionList(title: String, options: ArrayList<String>, selectedIndex: Int) {
        view?.showSelector(title, options, selectedIndex)
    }

    fun postSecondaryValues(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            notifyViewDataId(viewData)
        }
    }

    /**
     * Only acts on a real change; toggleDirection may still move the tab again according to which
     * position entry is open, and it posts the full form redraw.
     */
    fun setLongDirection() {
        if (mViewData.tabDirection != TabDirection.TAB_DIRECTION_LONG) {
            mViewData.selectTabDirection(TabDirection.TAB_DIRECTION_LONG)
            toggleDirection()
        }
    }

    /**
     * loadMoreItems sets this to true only for the duration of its adjustAmount call.
     */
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
            mViewData.selectTabDirection(TabDirection.TAB_DIRECTION_SHORT)
            toggleDirection()
        }
    }

    /**
     * Rebuilds the session from scratch: a new view model for the repository's current exchange,
     * filled from persisted settings, then chart settings, order lists, balances, market
     * parameters, the saved tab and a fresh order form. It requires a current exchange, since the
     * !! throws inside the coroutine when there is none. Because loadMarketParameters is a suspend
     * call in this same coroutine, every later step, including placeOrder(), runs only after the
     * market parameters have arrived.
     */
    fun initializeSession() {
        GlobalScope.launch(Dispatchers.Main) {
            // Any dialog still open is dismissed before the new view model replaces the old one.
            scheduleViewRefresh()
            mViewData = OrderFormViewModel(SCOpenSessionItem(repository.getCurrentExchange()!!))
            mViewData.submitting = repository.isApiConfigured()
            mViewData.priceText = repository.userEmail
            mViewData.feeVisible = repository.isTwoFactorEnabled
            mViewData.getExchangeInfo().favorite = repository.isFavorite(mViewData.getExchangeInfo())
            // Persisted scalping params win; without them the new view model's own defaults stay,
            // and the session's fee commission is taken from the params' spot fee in both cases.
            mViewData.scalpingParamsItem = repository.scalpingParams ?: mViewData.scalpingParamsItem
            mViewData.sessionItem.feeCommission = mViewData.scalpingParamsItem.spotFeeCommission
            mViewData.accountInfoItem = repository.getCurrentAccountInfo()
            mViewData.sessionItem.userFiatInfo = repository.getUserFiatInfo() ?: mViewData.sessionItem.userFiatInfo
            mViewData.sessionItem.marketPrices = KTMarketPricesInfoItem(mViewData.getExchangeInfo())
            mViewData.affiliateInfoItem = repository.getAffiliateData()
            mViewData.affiliateInfoItem = repository.getAffiliateData()
            // Only with order confirmations enabled are the feedback and help links copied in and
            // the flags shown; openLink later opens feeText.
            if (repository.isConfirmOrdersEnabled()) {
                mViewData.feeText = repository.feedbackUrl
                mViewData.totalText = repository.helpUrl ?: ""
                showViewData(mViewData)
            }
            applySettings()
            refreshOrders()
            postStatusUpdate()
            loadTradingModes()
            loadMarketParameters()
            // The tab is restored before placeOrder() so the order form is built with the tab
            // already set.
            selectTab()
            placeOrder()
            postIndicatorsUpdate(mViewData)
            postViewUpdate(mViewData)
            mViewData.autoRefresh = repository.isAutoTradingEnabled()
            mViewData.marginEnabled = repository.isDemoMode
            postSecondaryValues(mViewData)
            notifyViewDataChanged(mViewData)
            showViewData2(mViewData)
            postRefreshSyncOnMain()
            loadCredentials()
            if (mViewData.hedgeModeEnabled) {
                refreshState()
            }
            // canSubmit() and credentials decide which of the two button states the view shows;
            // with neither, nothing is shown here.
            if (mViewData.canSubmit()) {
                onSessionEnded()
            } else if (mViewData.hasApiCredentials()) {
                onOrderCancelled()
            }
            refreshData()
            if (mViewData.isContractMode()) {
                refreshBalanceIfNeeded()
            }
            mViewData.chartLoaded = repository.isTradingModeEnabled
            showViewData3(mViewData)
            notifySummary()
            repository.setDefaultExchange(mViewData.getExchangeInfo())
            if (repository.isAccountActive) {
                mViewData.confirmationShown = true
                notifyViewSa()
            }
        }
    }

    /**
     * Hides the loader and reloads chart data on Dispatchers.Default.
     */
    fun reloadSession() {
        view?.hideLoader()
        CoroutineScope(Dispatchers.Default).launch {
            refreshData(false)
        }
    }

    fun showFuturesDialog(delayed: Boolean) {
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                view?.activity?.let {
                    OrderCardRenderer.showPositions(it.supportFragmentManager, null, "FUTURES")
                }
            }
        }, if (delayed) 250L else 0L)
    }

    /**
     * The trading flag is persisted, so it also applies after a rebuild.
     */
    fun enableTrading() {
        view?.showSubmit()
        repository.setTradingEnabled(true)
    }

    fun disableTrading() {
        view?.hideKeyboard()
        repository.setTradingEnabled(false)
    }

    fun onPriceUpdate() {
        view?.showRetryAll()
    }

    // Returns the first price field of the order form whose value deviates too far
    // from the current market price of the request's side.
    fun findConflictingPrice(request: KTOrderRequest): OrderField? {
        // Buy orders are compared with the ask and sell orders with the bid; with no positive
        // market price yet, nothing is reported. Only fields the form currently shows are checked,
        // and fields at zero are skipped.
        val marketPrice = if (request.isBuy) mViewData.ticker24hItem.askPrice else mViewData.ticker24hItem.bidPrice
        if (marketPrice > 0) {
            mViewData.createOrderViewData.inputs.forEach { input ->
                val fieldPrice = when (input.field) {
                    OrderField.LIMIT_PRICE -> request.getLimitAsDouble()
                    OrderField.PRICE -> request.priceAsDouble
                    OrderField.STOP_PRICE -> request.stopPriceAsDouble
                    OrderField.ACTIVATE_PRICE -> request.activatePriceAsDouble
                    else -> 0.0
                }
                if (fieldPrice > 0) {
                    // The ratio is always larger over smaller, so it is at least 1. Example: ask
                    // 100 with a limit price of 250 or of 40 gives 2.5 and is flagged, while 60
                    // gives about 1.67 and passes.
                    val dev = if (marketPrice >= fieldPrice) {
                        AppUtils.divideSafe(marketPrice, fieldPrice)
                    } else {
                        AppUtils.divideSafe(fieldPrice, marketPrice)
                    }
                    if (abs(dev) > 2) {
                        return input.field
                    }
                }
            }
        }
        return null
    }

    fun postIndicatorValues(indicatorValues: ArrayList<Pair<String, String>>) {
        Handler(Looper.getMainLooper()).post { notifyIndicatorValues(indicatorValues) }
    }

    /**
     * Updates the order form and re-renders the view model; posted by postViewDataUpdate and
     * showPositionData from other threads.
     */
    fun showViewData2(viewData: OrderFormViewModel) {
        updateOrderForm()
        view?.renderViewData(viewData)
    }

    // Runs the order action after the given delay, only while the session is still active.
    fun scheduleOrderAction(order: KTOrderDetailItem, delay: Long, finish: (() -> Unit)? = null) {
        // Runs on a Timer thread; postOrderAction moves the details call to the main looper. Order
        // creation and change events use a 200 ms delay.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                if (mViewData.isActive) {
                    postOrderAction(order, finish)
                }
            }
        }, delay)
    }

    fun onOrdersRequested() {
        view?.showOrders()
    }

    fun postRefreshView() {
        Handler(Looper.getMainLooper()).post { updateView(this, mViewData) }
    }

    fun postFieldUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { applyViewDataUpdate(viewData) }
    }

    fun postOrderViewsUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { notifyOrdersList(viewData) }
    }

    /**
     * isUpdate replaces both indicator lists; otherwise they are added, which needs the view's
     * context and gets null when no view is attached. Only the adding path posts the
     * reduce-section refresh; both paths then refresh the three label sets and redraw the chart.
     */
    fun updateChartsIndicators(item: KTChartsIndicatorsItem, isUpdate: Boolean) {
        val mainList = item.mainIndicators()

        if (isUpdate) {
            mViewData.chartViewData.setMainIndicators(mainList)
        } else {
            mViewData.chartViewData.addMainIndicators(mainList, viewContext())
        }
        val subList = item.subIndicators()

        if (isUpdate) {
            mViewData.chartViewData.setSubIndicators(subList)
        } else {
            mViewData.chartViewData.addSubIndicators(subList, viewContext())
            // Only a freshly added indicator set needs the full view data refresh
            postViewDataUpdate4(mViewData)
        }

        reloadAll()
        reloadChart()
    }

    fun postIndicatorValue(indicatorValue: String) {
        Handler(Looper.getMainLooper()).post { notifyVolumeValue(indicatorValue) }
    }

    fun postItem(item: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            notifyItemUpdated(item)
        }
    }

    /**
     * Registers the account, settings, affiliate and points callbacks. Account and points changes
     * rebuild the navigation drawer info on the main thread; a settings start or stop rebuilds the
     * whole session.
     */
    fun registerListeners() {
        repository.addMainCallback(object : AppSettings.AccountInfoListener {
            override fun onAccountInfoChanged(accountItem: InfoAccountItem) {
                GlobalScope.launch(Dispatchers.Main) {
                    showNavDrawerInfo()
                }
            }

            override fun onAccountStatusChanged(isUpdating: Boolean) {
                GlobalScope.launch(Dispatchers.Main) {
                    showNavDrawerInfo()
                }
            }
        })
        repository.registerSettingsCallback(object : RalvoVoCallback {
            override fun onStarted() {
                initializeSession()
            }

            override fun onStopped() {
                initializeSession()
            }
        })
        repository.registerAffiliateCallback(object : AffiliateCallback {
            // The affiliate info may arrive before the first session build; until mViewData exists
            // the callback re-runs itself on a Timer thread every second.
            override fun onAffiliateInfo(infoItem: AffiliateInfo) {
                if (this@TradingPresenter::mViewData.isInitialized) {
                    val vd = mViewData
                    // The value is stored both in the view model and in its nav drawer info, then
                    // the drawer is rebuilt on the main thread.
                    vd.setAffiliateInfo(infoItem)
                    vd.getNavDrawerInfo().setAffiliate(infoItem)
                    GlobalScope.launch(Dispatchers.Main) {
                        showNavDrawerInfo()
                    }
                } else {
                    // View data not ready yet: retry in a second
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            onAffiliateInfo(infoItem)
                        }
                    }, 1000)
                }
            }
        }.also { affiliateCallback = it })
        repository.registerTradingPointsCallback(object : PointsCallback {
            override fun onPointsChanged(infoItem: Points) {
                // Same wait as the affiliate callback: points that arrive before the view model
                // exists are retried every second until it does.
                if (this@TradingPresenter::mViewData.isInitialized) {
                    mViewData.navDrawerInfoItem.setPoints(infoItem)
                    GlobalScope.launch(Dispatchers.Main) {
                        showNavDrawerInfo()
                    }
                } else {
                    // View data not ready yet: retry in a second
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            onPointsChanged(infoItem)
                        }
                    }, 1000)
                }
            }
        })
    }

    /**
     * Page 2 handler in onPageSelected: shows the open section, then the slippage section.
     */
    fun refreshPositionView() {
        val v = view
        if (v != null) {
            v.showOpen()
        }
        val v2 = view
        if (v2 != null) {
            v2.showSlippage(mViewData)
        }
    }

    /**
     * Moves a price-like field by one exchange step, up or down, and writes back the value
     * updateField stored after its own rounding. Example: price 100.5 with a 0.5 price step and
     * increase gives "101.0" or a similar string, which updateField then rounds to the allowed
     * decimals before the field is rewritten.
     */
    fun adjustField(field: OrderField, increase: Boolean) {
        val step = if (increase) mViewData.getExchangeInfo().priceStep() else -mViewData.getExchangeInfo()
            .priceStep()
        if (field == OrderField.STOP_PRICE) {
            val current = mViewData.orderRequest.stopPriceValue()
            val updated = AppUtils.formatDoubleDefault(current + step)
            updateField(field, updated)
            postFieldUpdate(field, mViewData.orderRequest.stopPriceText(), false)
        } else if (field == OrderField.ACTIVATE_PRICE) {
            val current = mViewData.orderRequest.activatePriceValue()
            val updated = AppUtils.formatDoubleDefault(current + step)
            updateField(field, updated)
            postFieldUpdate(field, mViewData.orderRequest.activatePriceText(), false)
        } else if (field == OrderField.PRICE) {
            val current = mViewData.orderRequest.priceValue()
            val updated = AppUtils.formatDoubleDefault(current + step)
            updateField(field, updated)
            postFieldUpdate(field, mViewData.orderRequest.priceText(), false)
            scheduleReload()
            refreshAfterUpdate()
            if (!mViewData.orderRequest.isPriceSet()) recalculateAmount()
        } else if (field == OrderField.LIMIT_PRICE) {
            val current = mViewData.orderRequest.limitPriceValue()
            val updated = AppUtils.formatDoubleDefault(current + step)
            updateField(field, updated)
            postFieldUpdate(field, mViewData.orderRequest.limitPriceText(), false)
            scheduleReload()
            recalculateAmount()
        } else if (field == OrderField.DELTA_PERCENTAGE) {
            // In percent mode the delta moves by the price step into deltaValue (price rounding);
            // otherwise by the exchange's percent step into deltaPerc through updateFieldValue.
            if (mViewData.orderRequest.isPercentMode()) {
                val current = AppUtils.parseDoubleSafe(mViewData.orderRequest.deltaValue)
                val updated = AppUtils.formatDoubleDefault(current + step)
                updateField(field, updated)
                postFieldUpdate(field, mViewData.orderRequest.deltaText(), false)
            } else {
                val perc = if (increase) mViewData.getExchangeInfo()
                    .percentStep() else -mViewData.getExchangeInfo().percentStep()
                val current = mViewData.orderRequest.deltaPriceValue()
                val updated = AppUtils.formatDoubleDefault(current + perc)
                updateFieldValue(field, updated)
                postFieldUpdate(field, mViewData.orderRequest.deltaPriceText(), false)
            }
        }
    }

    fun clearViewState() {
        val view = view
        if (view != null) {
            view.clearErrors()
        }
    }

    fun postViewData4(item: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            notifyItemSelected(item)
        }
    }

    fun showViewData3(viewData: OrderFormViewModel) {
        val v = view
        if (v != null) {
            v.showOco(mViewData)
        }
    }

    /**
     * Both loads need the view's context; with no view attached they receive null.
     */
    fun updateSettings() {
        mViewData.chartViewData.loadChartSettings(viewContext())
        mViewData.chartViewData.loadIndicatorSettings(viewContext())
    }

    fun onTradeReset() {
        val view = view
        if (view != null) {
            view.refreshForm()
        }
    }

    /**
     * Sets a price field to the last price moved by a signed percentage taken from the scalping
     * params for this side, stop-loss flag and level. Example: last price 200 and a +1.5 % level
     * gives 200 × 1.015 = 203, which updateField then rounds. The delta field instead takes the
     * level's raw value into deltaPerc.
     */
    fun applyPercentPrice(field: OrderField, isStopLoss: Boolean, position: Int) {
        val scalping = mViewData.scalpingParamsItem
        val percentChange = scalping.getSignedPriceIncrValue(mViewData.orderRequest.isBuy, isStopLoss, position)
        val adjustment = 1.0 + percentChange / 100.0
        val lastPrice = mViewData.ticker24hItem.lastPrice
        val priceValue = lastPrice * adjustment
        if (field == OrderField.STOP_PRICE) {
            val formatted = AppUtils.formatDoubleDefault(priceValue)
            updateField(field, formatted)
            postFieldUpdate(field, mViewData.orderRequest.stopPriceText(), false)
        } else if (field == OrderField.ACTIVATE_PRICE) {
            val formatted = AppUtils.formatDoubleDefault(priceValue)
            updateField(field, formatted)
            postFieldUpdate(field, mViewData.orderRequest.activatePriceText(), false)
        } else if (field == OrderField.PRICE) {
            val formatted = AppUtils.formatDoubleDefault(priceValue)
            updateField(field, formatted)
            postFieldUpdate(field, mViewData.orderRequest.priceText(), false)
            // A price set this way always recalculates the amount; a limit price does so only
            // while the request has no price set.
            recalculateAmount()
            scheduleReload()
            refreshAfterUpdate()
        } else if (field == OrderField.LIMIT_PRICE) {
            val formatted = AppUtils.formatDoubleDefault(priceValue)
            updateField(field, formatted)
            postFieldUpdate(field, mViewData.orderRequest.limitPriceText(), false)
            if (!mViewData.orderRequest.isPriceSet()) recalculateAmount()
        } else if (field == OrderField.DELTA_PERCENTAGE) {
            val rawPercent = mViewData.scalpingParamsItem.getLevelValue(position)
            val formatted = AppUtils.formatDoubleDefault(rawPercent)
            updateFieldValue(field, formatted)
            postFieldUpdate(field, mViewData.orderRequest.deltaPriceText(), false)
        }
    }

    /**
     * Safe from any thread; the message is red when success is false, and autohide also schedules
     * the 4 s reload in the private showMessage.
     */
    fun postNotification(
        title: String,
        description: String,
        success: Boolean,
        autohide: Boolean
    ) {
        Handler(Looper.getMainLooper()).post {
            showMessage(title, description, !success, autohide)
        }
    }

    fun notifyViewDataChanged(viewData: OrderFormViewModel) {
        val v = view
        if (v != null) {
            v.showSortOrder(viewData)
        }
    }

    fun postRefresh2() {
        Handler(Looper.getMainLooper()).post {
            notifyPositions()
        }
    }

    /**
     * Clears the chart view data and reloads every chart preference from the repository. The retry
     * view is hidden for loaded or refreshing charts and shown for failed ones (with the empty
     * view); then any dialog is dismissed, chart and indicator settings are read from the view
     * context, the order list is redrawn and the indicator labels are cleared twice (once posted,
     * once directly) before the chart redraw.
     */
    fun applySettings() {
        val vd = mViewData.chartViewData
        vd.clear()
        vd.setChartsReady(repository.isChartsReady())
        vd.updateKlines(repository.klines)
        vd.setSelectedMainIndicator(repository.selectedMainIndicator)
        vd.setSelectedSub1Indicator(repository.selectedSub1Indicator)
        vd.setSelectedSub2Indicator(repository.selectedSub2Indicator)
        vd.setTradeFilter(repository.getTradeFilter())
        vd.setOrderFilter(repository.getOrderFilter())
        vd.setFuturesEnabled(repository.isFuturesEnabled())
        vd.setMarginEnabled(repository.isMarginEnabled())
        vd.setCancelOnDisconnect(repository.isCancelOnDisconnect())

        if (vd.isLoaded()) {
            postUpdateOnMain()
            postViewRefresh()
        } else if (vd.isRefreshing()) {
            postUpdateOnMain()
            postViewRefresh()
        } else if (vd.isFailed()) {
            postRefreshErrorOnMain()
            notifyEmptyView()
        }
        refreshOnMainThread()
        updateSettings()
        postOrderViewsUpdate(mViewData)
        scheduleCallback()
        reloadChart()
        resetState()
    }

    fun handleTypeChange(type: MarginSetting) {
        when (type) {
            MarginSetting.LEVERAGE -> {
                showLeverageSelector()
            }

            MarginSetting.MARGIN_MODE -> {
                showMarginModeSelector()
            }

            MarginSetting.POSITION_MODE -> {
                selectPositionMode()
            }

            else -> {
            }
        }
    }

    /**
     * Close-side, close-amount, price-protection and confirmation switches are stored and
     * persisted here; the three indicator switches go to saveOrder, resetScalpingParams and
     * updateScalpingParams, which persist their own values.
     */
    fun onScalpingParamChanged(type: KTScalpingParamType, checked: Boolean) {
        when (type) {
            KTScalpingParamType.PRESET_CLOSE_SIDE -> {
                mViewData.scalpingParamsItem.presetCloseSide = checked
                repository.setScalpingParam(type, checked)
            }

            KTScalpingParamType.PRESET_CLOSE_AMOUNT -> {
                mViewData.scalpingParamsItem.presetCloseAmount = checked
                repository.setScalpingParam(type, checked)
            }

            KTScalpingParamType.SHOW_MAIN_IND -> {
                saveOrder()
            }

            KTScalpingParamType.SHOW_SUB1_IND -> {
                resetScalpingParams()
            }

            KTScalpingParamType.SHOW_SUB2_IND -> {
                updateScalpingParams()
            }

            KTScalpingParamType.PRICE_PROTECTION -> {
                mViewData.scalpingParamsItem.priceProtection = checked
                repository.setScalpingParam(type, checked)
            }

            KTScalpingParamType.ORDER_CONFIRMATION -> {
                mViewData.scalpingParamsItem.orderConfirmation = checked
                repository.setScalpingParam(type, checked)
            }

            else -> {
            }
        }
    }

    fun notifyViewUpdated() {
        val view = view
        if (view != null) {
            view.showLimit(mViewData)
        }
    }

    /**
     * Same as postNotification with an empty title.
     */
    fun showNotification(description: String, success: Boolean, autohide: Boolean) {
        postNotification("", description, success, autohide)
    }

    /**
     * Overload with a different effect from postViewUpdate(): this one posts onViewDataLoaded, the
     * other redraws the order list.
     */
    fun postViewUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            onViewDataLoaded(viewData)
        }
    }

    /**
     * Posts the amount section, and the positions section too when the positions tab is active.
     */
    fun updateDisplay() {
        val vd = mViewData
        postViewUpdate2(vd)

        if (mViewData.isMarketPositionTab()) {
            postRefresh2()
        }
    }

    fun postPositionUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            notifyPositionMode(viewData)
        }
    }

    /**
     * Without position info the long entry is used; with it, the entry follows the current tab.
     * Only a visible entry produces a close request.
     */
    fun checkPositionInfo() {
        val isLong = if (mViewData.positionItem.hasPositionInfo()) mViewData.isLongTab() else true
        val entry = mViewData.positionItem.positionEntry(isLong)
        if (entry != null && entry.isVisible) {
            showPositionItem(entry)
        }
    }

    /**
     * Formats and stores the value through applyScalpingParam2. If formatting changed it, the
     * stored text is persisted and returned so the caller can rewrite its field; otherwise the raw
     * text is persisted and null is returned. Example: PRESET_BUY_PRICE_INCR "150" is out of
     * range, is stored as "0" and "0" is returned.
     */
    fun applyScalpingParam(type: KTScalpingParamType, value: String): String? {

        var adjusted: String? = null

        if (applyScalpingParam2(type, value)) {
            adjusted = mViewData.scalpingParamsItem.paramValue(type)
            if (adjusted != null) {
                repository.setScalpingParam(type, adjusted)
            }
        } else {
            repository.setScalpingParam(type, value)
        }

        // View parameters repaint the view data; session parameters on exchange-mode markets and
        // balance parameters on futures-mode markets reset the session's trailing base, to the
        // params' default value and current value respectively.
        if (mViewData.scalpingParamsItem.isViewParam(type)) {
            showViewDataOnMainThread(mViewData)
        } else if (mViewData.scalpingParamsItem.isSessionParam(type) && mViewData.getExchangeInfo().isExchangeMode) {
            mViewData.sessionItem.trailingBase = mViewData.scalpingParamsItem.defaultValue()
        } else if (mViewData.scalpingParamsItem.isBalanceParam(type) && mViewData.getExchangeInfo().isFuturesMode) {
            mViewData.sessionItem.trailingBase = mViewData.scalpingParamsItem.currentValue()
        }

        return adjusted
    }

    /**
     * Persists a value only when number formatting changes its text, and returns the new text; if
     * formatting leaves it identical, nothing is stored or persisted and null is returned. The
     * follow-up effects match applyScalpingParam.
     */
    fun updateScalpingParam(type: KTScalpingParamType, value: String): String? {

        val adjusted = AppUtils.formatTrimmed(AppUtils.parseDoubleSafe(value))
        if (adjusted == value) {
            return null
        }
        mViewData.scalpingParamsItem.setParamValue(type, adjusted)

        repository.setScalpingParam(type, adjusted)

        if (mViewData.scalpingParamsItem.isViewParam(type)) {
            showViewDataOnMainThread(mViewData)
        } else if (mViewData.scalpingParamsItem.isSessionParam(type) && mViewData.getExchangeInfo().isExchangeMode) {
            mViewData.sessionItem.trailingBase = mViewData.scalpingParamsItem.defaultValue()
        } else if (mViewData.scalpingParamsItem.isBalanceParam(type) && mViewData.getExchangeInfo().isFuturesMode) {
            mViewData.sessionItem.trailingBase = mViewData.scalpingParamsItem.currentValue()
        }

        return adjusted
    }

    /**
     * Opens the preview for an order with the current view model; requestOrderSubmission uses it
     * when trading is enabled.
     */
    fun showOrderDetail(order: KTOrderDetailItem) {
        (view)?.showOrderPreview(mViewData, order)
    }

    /**
     * Always shown as a failure (red) message, auto-hiding by default.
     */
    fun showMessage(description: String, title: String = "", autohide: Boolean = true) {
        postNotification(title, description, false, autohide)
    }

    /**
     * Builds a market close request for the entry and writes its confirmation text into the form
     * through the view-model overload of setFieldValue.
     */
    fun showPositionItem(positionItem: KTPositionInfoEntryItem) {
        closePosition(positionItem)
        val confirmationText = buildConfirmationText(mViewData.closeOrderRequest)
        (view)?.setFieldValue(mViewData, confirmationText)
    }

    fun refreshState() {
        mViewData.checkCredentials(mViewData.apiCredentials)
    }

    /**
     * Shown instead of placing the order when confirmations are enabled; the order is placed later
     * from the view's confirmation.
     */
    fun showOrderInfo() {
        val confirmationText = buildConfirmationText(mViewData.orderRequest)
        (view)?.setFieldText(mViewData, confirmationText)
    }

    /**
     * After switching to the positions tab, edit marks are cleared, the tab's data is loaded and
     * balances are refreshed in contract mode.
     */
    fun openMarketPosition() {
        if (mViewData.isMarketPositionTab()) {
            return
        }
        setOrderType(OrderCategory.TAB_MARKET_POSITION_TYPE)
        TradingRepository.setMarginMode(mViewData.tabType.toString())
        mViewData.clearFieldEdited()
        handleViewState(mViewData)
        refreshBalanceIfNeeded()
    }

    fun showFee(viewData: OrderFormViewModel) {
        (view)?.showFee(viewData)
    }

    /**
     * Removes the indicator locally and from the repository. If indicators remain and one is
     * selected, the chart data is cleared and reloaded from the network; the crosshair labels are
     * then cleared and the chart redrawn.
     */
    fun removeIndicator(indicatorId: String) {
        mViewData.chartViewData.removeIndicator(indicatorId)
        repository.removeIndicator(indicatorId)
        if (mViewData.chartViewData.hasIndicators()) {
            if (mViewData.chartViewData.isIndicatorSelected()) {
                mViewData.chartViewData.clear()
                refreshData(false)
            }
        }
        selectXIndex(-1)
        reloadChart()
    }

    fun hideIndicator(indicatorId: String) {
        mViewData.chartViewData.hideIndicator(indicatorId)
        repository.removeIndicator(indicatorId)
        selectXIndex(-1)
        reloadChart()
    }

    fun refreshScreen() {
        (view)?.dismiss()
        (view)?.finishScreen()
        if (repository.isNotSubscribed) {
            refreshView()
        }
    }

    /**
     * Creates a fresh OrderDetails and KTOrderRequest for the current market and rebuilds them
     * with prepareOrder. Called after position and order events and at session build, so the form
     * always restarts from persisted defaults.
     */
    fun placeOrder() {

        var orderSide = repository.getOrderSide()
        // With scalping enabled for the side and an active session config, the side follows the
        // session: SELL for a short session, BUY otherwise, instead of the persisted side.
        if (mViewData.scalpingParamsItem.isEnabledForSide) {
            if (mViewData.sessionItem.config.isActive) {
                orderSide = if (mViewData.sessionItem.isShort) {
                    KTOrderSide(TradingConstants.OrderSide.SELL)
                } else {
                    KTOrderSide(TradingConstants.OrderSide.BUY)
                }
            }
        }

        val orderDetails = OrderDetails(mViewData.getExchangeInfo(), orderSide)
        mViewData.createOrderViewData = orderDetails
        val orderRequest = KTOrderRequest(mViewData.getExchangeInfo()).apply {
            marketParametersItem = mViewData.marketParametersItem
            setAmountIsQuote(repository.isTradingReady())
            setTsIsDelta(repository.isScalpingEnabled)
        }
        mViewData.orderRequest = orderRequest
        orderRequest.orderSide = orderDetails.orderSide

        prepareOrder()

        // With market parameters available, an active session config and scalping enabled for the
        // side, the new order is preset to close the position.
        if (mViewData.marketParametersItem.isAvailable) {
            if (mViewData.sessionItem.config.isActive && mViewData.scalpingParamsItem.isEnabledForSide) {
                orderRequest.positionAction = KTPositionActionType(
                    TradingConstants.PositionAction.POSITION_CLOSE,
                )
            }
        }
    }

    /**
     * Marks the market as favourite, lets the repository toggle it, and 250 ms later redraws the
     * market header on the main looper so the saved state is shown.
     */
    fun scheduleDelayedRefresh() {
        mViewData.getExchangeInfo().setFavorite(true)
        repository.toggleFavorite(mViewData.getExchangeInfo())
        Timer().schedule(object : TimerTask() {
            override fun run() {
                Handler(Looper.getMainLooper()).post(DelayedRefresh(this@TradingPresenter))
            }
        }, 250)
    }

    /**
     * Redraws the market's header, with its favourite star, once the toggle has been saved.
     */
    private class DelayedRefresh(private val presenter: TradingPresenter) : Runnable {

        override fun run() {
            presenter.view?.showMarketInfo(presenter.mViewData)
        }
    }

    fun refreshAmountText() {
        mViewData.updateAmountText()
    }

    /**
     * The cost text is updated on the calling thread and only the view call is posted, so the view
     * reads the new text; callable from any thread.
     */
    fun refreshAfterUpdate() {
        mViewData.updateCostText()
        Handler(Looper.getMainLooper()).post { view?.showCost(mViewData) }
    }

    fun notifySelection(selectedX: Int, viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { notifyTab(selectedX, viewData) }
    }

    /**
     * Shows the indicator locally and in the repository, reloads chart data when checkOrderState
     * is needed, clears the crosshair labels and redraws.
     */
    fun showIndicator(indicatorId: String) {
        mViewData.chartViewData.showIndicator(indicatorId)
        repository.addIndicator(indicatorId)
        if (mViewData.chartViewData.hasIndicators()) {
            if (mViewData.chartViewData.needsOrderCheck()) {
                checkOrderState()
            }
        }
        selectXIndex(-1)
        reloadChart()
    }

    fun doNothing() {}

    /**
     * Opens the leverage dialog; submitOrder calls this when no API credentials are stored.
     */
    fun reload() {
        showLeverageSelector()
    }

    /**
     * Returns the first failed rule, in this order: stop price, activation price, price, amount,
     * trailing delta; null means the request may be sent. requireStop starts true, so stop-loss,
     * take-profit and conditional-market orders, and the stop-limit variants that do not clear it,
     * need a stop price; types in the final else branch only need an amount.
     */
    fun validateOrderRequest(orderRequest: KTOrderRequest): GenericError? {

        var error: GenericError? = null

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
            // requireStop is not cleared here, so a stop-limit order with both prices at zero is
            // reported as an invalid stop before the price check is reached.
            TradingConstants.OrderType.STOP_LOSS_LIMIT,
            TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                requireTrailing = false
                requirePrice = true
                requireActivation = false
            }
            // Trailing stops never need a stop price but always need a delta: deltaValue when
            // tsIsDelta is set, deltaPerc otherwise.
            TradingConstants.OrderType.TRAILING_STOP -> {
                // Which prices a trailing stop needs depends on its subtype
                when (orderRequest.orderSubType?.type) {
                    TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT -> {
                        requireActivation = true
                        requirePrice = false
                    }
                    TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT -> {
                        requireActivation = true
                        requirePrice = true
                    }
                    TradingConstants.TrailingStopType.TS_TYPE_STOP_LOSS -> {
                        requireActivation = true
                        requirePrice = false
                    }
                    TradingConstants.TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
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
        } else if (requireTrailing && !orderRequest.tsIsDelta && orderRequest.deltaPercAsDouble == 0.0) {
            error = GenericError()
            error.setMessage(StringResolver.getString(R.string.delta_perc_below_minimum_required))
        } else if (requireTrailing && orderRequest.tsIsDelta && orderRequest.deltaValueAsDouble == 0.0) {
            error = GenericError()
            error.setMessage(StringResolver.getString(R.string.delta_perc_below_minimum_required))
        }

        return error
    }

    /**
     * Stores a typed amount and returns true when the stored value differs from what was typed, so
     * the caller rewrites the field. Base amounts are trimmed to amountDecimals, snapped to
     * amountStep when the step is positive, and clamped at 0; quote input is only clamped and goes
     * into the total. Example: "-3" is stored as 0 and returns true.
     */
    fun applyAmountInput(value: String): Boolean {
        val parsedInput = AppUtils.parseDoubleSafe(value)
        val amountIsQuote = mViewData.orderRequest.amountIsQuote
        var normalizedInput: Double
        var formattedAmount = ""
        if (!amountIsQuote) {
            val maxDecimals = mViewData.getExchangeInfo().amountDecimals()
            val currentDecimals = AppUtils.getDecimalPlaces(value)
            if (currentDecimals > maxDecimals) {
                formattedAmount = AppUtils.formatPrecision(parsedInput, maxDecimals)
                normalizedInput = AppUtils.parseDoubleSafe(formattedAmount)
            } else {
                normalizedInput = parsedInput
            }
            val stepSize = mViewData.getExchangeInfo().amountStep()
            if (stepSize > 0.0) {
                normalizedInput = AppUtils.multiplyPrecise(AppUtils.divideSafe(normalizedInput, stepSize), stepSize)
            }
        } else {
            normalizedInput = parsedInput
        }
        if (normalizedInput < 0.0) {
            normalizedInput = 0.0
        }
        // Quote-denominated input updates the total instead of the amount
        if (amountIsQuote) {
            // The total is formatted for the settlement currency using the market reference price;
            // any change returns true, and onFieldValueChanged then compares numbers before
            // rewriting the field.
            if (mViewData.orderRequest.getTotalAsDouble() != normalizedInput) {
                mViewData.orderRequest.total = AppUtils.formatCurrencyValue(mViewData.getExchangeInfo().settlementCurrency(), normalizedInput, mViewData.orderRequest.getMarketReferencePrice(mViewData.ticker24hItem), true)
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
            if (parsedInput != normalizedInput) {
                return true
            }
        }
        return false
    }

    /**
     * Restores the tab saved as a string: open or filled by name, otherwise the positions tab in
     * contract mode (with a balance refresh), otherwise the open tab, which is then persisted. The
     * positions redraw is posted and the tab's data loaded.
     */
    fun selectTab() {
        val savedTab = TradingRepository.getTradingUrl()
        if (savedTab == OrderCategory.TAB_OPEN_TYPE.toString()) {
            mViewData.tabType = OrderCategory.TAB_OPEN_TYPE
        } else if (savedTab == OrderCategory.TAB_FILLED_TYPE.toString()) {
            mViewData.tabType = OrderCategory.TAB_FILLED_TYPE
        } else if (mViewData.isContractMode()) {
            mViewData.tabType = OrderCategory.TAB_MARKET_POSITION_TYPE
            refreshBalanceIfNeeded()
        } else {
            mViewData.tabType = OrderCategory.TAB_OPEN_TYPE
            TradingRepository.setMarginMode(OrderCategory.TAB_OPEN_TYPE.toString())
        }

        postRefresh2()
        handleViewState(mViewData)
    }

    /**
     * Like scheduleDelayedRefresh, but clears the loading flag instead of setting favourite before
     * the repository toggle; the header is redrawn 250 ms later.
     */
    fun scheduleRefresh() {
        mViewData.getExchangeInfo().setLoading(false)
        repository.toggleFavorite(mViewData.getExchangeInfo())

        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post(DelayedRefresh(this@TradingPresenter))
            }
        }, 250)
    }

    /**
     * The value string is captured now, but mViewData is read when the post runs; callable from
     * any thread.
     */
    fun postFieldUpdate(field: OrderField, value: String, keepSelection: Boolean = false) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            view?.setTabValue(mViewData, field, value, keepSelection)
        }
    }

    /**
     * Formats a scalping value into the range [0, 100), with 2 decimals for most parameters and 3
     * for the fee commissions, and stores it in the params item. Price-increment levels fall back
     * to "1" when out of range, the others to "0". Unlisted types are neither formatted nor stored
     * and return false.
     */
    fun applyScalpingParam2(type: KTScalpingParamType, value: String): Boolean {
        var formatted = value
        when (type) {
            KTScalpingParamType.PRESET_BUY_PRICE_INCR -> {
                formatted = formatPrice(value, 2)
                mViewData.scalpingParamsItem.presetBuyPriceIncr = formatted
            }
            KTScalpingParamType.PRESET_SELL_PRICE_INCR -> {
                formatted = formatPrice(value, 2)
                mViewData.scalpingParamsItem.presetSellPriceIncr = formatted
            }
            KTScalpingParamType.PRESET_AMOUNT_PERC -> {
                formatted = formatPrice(value, 2)
                mViewData.scalpingParamsItem.presetAmountPerc = formatted
            }
            KTScalpingParamType.SPOT_FEE_COMMISSION -> {
                formatted = formatPrice(value, 3)
                mViewData.scalpingParamsItem.spotFeeCommission = formatted
            }
            KTScalpingParamType.FUTURES_FEE_COMMISSION -> {
                formatted = formatPrice(value, 3)
                mViewData.scalpingParamsItem.futuresFeeCommission = formatted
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
                mViewData.scalpingParamsItem.setPriceIncrPercent(type, formatted)
            }
            else -> {
            }
        }

        return formatted != value
    }

    /**
     * Without a view the field counts as not visible, so no field-dependent update runs.
     */
    fun shouldHandleField(field: OrderField): Boolean {
        view?.let {
            return it.isFieldVisible(field)
        }
        return false
    }

    fun reloadData() {
        showItemDetails()
    }

    /**
     * Clears the session item and recomputes trade data before the count is posted; called for
     * each position change.
     */
    fun refreshSessionData() {
        mViewData.sessionItem.clear()
        mViewData.refreshTradeData()
        postDisplayData(mViewData)
    }

    /**
     * The dialog is not cancelable; the view call is posted, so it can be used from stream
     * callbacks.
     */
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
        Navigator.openChart(activity, mViewData.accountInfoItem.accountId())
    }

    /**
     * The position is not used; the margin flag is only ever switched on here, because
     * toggleEnabled runs only while it is off.
     */
    fun onTabSelected(position: Int) {
        if (!mViewData.marginEnabled) {
            toggleEnabled()
        }
    }

    /**
     * Pull-to-refresh work on Dispatchers.Default; the view updates are posted.
     */
    fun refreshDataInBackground() {
        CoroutineScope(Dispatchers.Default).launch {
            mViewData.refreshTradeData()

            if (mViewData.isMarketPositionTab()) {
                postRefresh2()
            }

            postDisplayData(mViewData)
        }
    }

    fun showIndicators(type: String, indicatorItems: ArrayList<*>) {
        view?.showChooser(type, indicatorItems, mViewData)
    }

    fun refreshWithoutDelay() {
        dismissDialogDelayed(false)
    }

    /**
     * Pages 0–3 map to hiding the dialog, enabling trading, the position view and a chart reload;
     * other positions only get the margin flag switched on.
     */
    fun onPageSelected(position: Int) {
        if (!mViewData.marginEnabled) {
            toggleEnabled()
        }

        when (position) {
            0 -> onBackPressed()
            1 -> enableTrading()
            2 -> refreshPositionView()
            3 -> reloadSession()
        }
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

    /**
     * Delta-percentage variant of updateField: trims to the exchange's price decimals and clamps
     * at 0, without tick snapping. Only DELTA_PERCENTAGE is stored; any other field returns false.
     * Example with 2 decimals: "1.234" stores 1.23 and returns true, "1.5" stores 1.5 and returns
     * false.
     */
    fun updateFieldValue(field: OrderField, value: String): Boolean {
        val parsedInput = AppUtils.parseDoubleSafe(value)
        var normalizedInput: Double
        var formattedValue = ""

        val maxDecimals = mViewData.getExchangeInfo().priceDecimals()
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
            mViewData.getExchangeInfo().baseAsset(),
            mViewData.getExchangeInfo().quoteAsset(),
            mViewData.getExchangeInfo().tradingMode
        )
    }

    /**
     * Tabs 0–3 clear errors, disable trading, reset the form and show the orders; other positions
     * do nothing.
     */
    fun onTabChanged(position: Int) {
        when (position) {
            0 -> clearViewState()
            1 -> disableTrading()
            2 -> onTradeReset()
            3 -> onOrdersRequested()
        }
    }

    fun scheduleSetup() {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            view?.showTradingModeDialog()
        }
    }

    /**
     * Waits 250 ms when delayed, then opens the wallet card for the market's trading mode if an
     * activity is still there.
     */
    fun showTradingModeDialog3(delayed: Boolean) {
        val mainHandler = Handler(Looper.getMainLooper())
        var delayDuration: Long = 0
        if (delayed) {
            delayDuration = 250
        }

        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                view?.getActivity()
                    ?.let { OrderCardRenderer.showWallet(it.supportFragmentManager, null, mViewData.getExchangeInfo().tradingMode) }
            }
        }, delayDuration)
    }

    /**
     * Overload that only prepares an edit: the request is filled from the order and handed to the
     * view. The network update is the other overload, reached through submitUpdateOrder.
     */
    fun updateOrder(order: KTOrderDetailItem) {
        val request = KTOrderRequest(order.getInfoItem()).fillFromOrderDetail(order)
        val updateRequest = KTUpdateOrderRequest(order, request)

        view?.showUpdateRequest(mViewData, updateRequest)
    }

    /**
     * Stores a price-like value and returns true when the stored value differs from what was
     * typed, so the caller rewrites the field. The value is trimmed to allowedPriceDecimals,
     * snapped to multiples of tickSize when the tick is above 1, rounded by roundWithFive and
     * clamped at 0. Example: "10.129" with 2 allowed decimals is stored with two decimals and
     * returns true; "10.5" already fits, so it returns false unless rounding changed it.
     */
    fun updateField(
        field: OrderField,
        value: String
    ): Boolean {
        val parsedValue: Double = AppUtils.parseDoubleSafe(value)
        val exchangeInfo =
            mViewData.getExchangeInfo()
        val allowedScale2: Int =
            exchangeInfo.allowedPriceDecimals
        var priceValueStr = ""
        var clipped = parsedValue
        if (AppUtils.getDecimalPlaces(value) > allowedScale2) {
            priceValueStr =
                AppUtils.formatPrecision(parsedValue, allowedScale2)
            clipped = AppUtils.parseDoubleSafe(priceValueStr)
        }
        val stepValue =
            mViewData.getExchangeInfo().tickSize
        // Ticks of 1 or less skip this snapping and rely on the rounding step below.
        if (stepValue > 1) {
            val mod = AppUtils.divideSafe(clipped, stepValue)
            clipped =
                AppUtils.multiplyPrecise(mod, stepValue)
        }
        val rounded: Double = AppUtils.roundWithFive(
            clipped,
            mViewData.getExchangeInfo().allowedPriceDecimalsTick,
            allowedScale2
        )
        val sanitized = if (rounded < 0.0) 0.0 else rounded

        when (field) {
            OrderField.LIMIT_PRICE -> {
                mViewData.orderRequest.setLimitFromDouble(sanitized)
                // An unchanged number keeps the typed text unless trimming produced a shorter
                // form; in that case the trimmed text is stored and true is returned so the field
                // shows it.
                if (mViewData.orderRequest.getLimitAsDouble() == parsedValue) {
                    if (priceValueStr.isEmpty()) return false
                    mViewData.orderRequest.setLimit(priceValueStr)
                }
                return true
            }

            OrderField.PRICE -> {
                mViewData.orderRequest.setPriceFromDouble(sanitized)
                if (mViewData.orderRequest.priceAsDouble == parsedValue) {
                    if (priceValueStr.isEmpty()) return false
                    mViewData.orderRequest.setPrice(priceValueStr)
                }
                return true
            }

            OrderField.STOP_PRICE -> {
                mViewData.orderRequest.setStopPriceFromDouble(sanitized)
                if (mViewData.orderRequest.stopPriceAsDouble == parsedValue) {
                    if (priceValueStr.isEmpty()) return false
                    mViewData.orderRequest.setStopPrice(priceValueStr)
                }
                return true
            }

            OrderField.ACTIVATE_PRICE -> {
                mViewData.orderRequest.setActivatePriceFromDouble(sanitized)
                if (mViewData.orderRequest.activatePriceAsDouble == parsedValue) {
                    if (priceValueStr.isEmpty()) return false
                    mViewData.orderRequest.setActivatePrice(priceValueStr)
                }
                return true
            }

            OrderField.DELTA_PERCENTAGE -> {
                mViewData.orderRequest.setDeltaValueFromDouble(sanitized)
                if (mViewData.orderRequest.deltaValueAsDouble == parsedValue) {
                    if (priceValueStr.isEmpty()) return false
                    mViewData.orderRequest.setDeltaValue(priceValueStr)
                }
                return true
            }

            else -> return false
        }
    }

    /**
     * Raises the amount percentage by add, capped at 100. If the percentage did not move (for
     * example because rounding gave the same amount), it retries with a step one larger; each
     * retry grows the step, so the loop ends at 100 at the latest. Example: at 98 with add 1, a
     * stuck 99 leads to a retry with 2, which reaches 100 and stops.
     */
    fun loadMoreItems(add: Int) {
        val previous = mViewData.getOrderPercent()
        val next = minOf(mViewData.getOrderPercent() + add, 100)
        setFlagValue(true)
        adjustAmount(next, true, true, 0)
        setFlagValue(false)
        // Si el porcentaje no cambió, reintentar con un incremento mayor
        if (mViewData.getOrderPercent() == previous) {
            if (next < 100) {
                loadMoreItems(add + 1)
            }
        }
    }

    fun openTab() {
        // Si ya estamos en tab abierto, no hacer nada
        if (mViewData.isOpenTab()) return

        // Establecer tab abierto y actualizar interfaz
        setOrderType(OrderCategory.TAB_OPEN_TYPE)
        // Loads the open orders for the tab just selected.
        handleViewState(mViewData)

        TradingRepository.setMarginMode(mViewData.tabType.toString())
    }

    /**
     * Redraws the form with the view model that is current when the post runs.
     */
    fun postViewRefresh() {
        Handler(Looper.getMainLooper()).post { refreshOrderForm(mViewData) }
    }

    fun notifyViewSa() {
        view?.showRetry()
    }

    /**
     * Refreshes the main, sub and volume labels at the chart's selected candle.
     */
    fun reloadAll() {
        refreshSubIndicatorValues()
        refreshVolumeValue()
        refreshIndicatorValues()
    }

    /**
     * Builds a market order that closes the given position: BUY for a short position, SELL for a
     * long one, for the absolute position amount, with the total computed from the ticker.
     * Example: a short of 0.3 becomes a BUY market order for 0.3. Hedge mode marks it as a
     * position close; otherwise the reduce-only flag is set.
     */
    fun closePosition(positionItem: KTPositionInfoEntryItem) {
        val closeRequest = KTOrderRequest(mViewData.getExchangeInfo())
        val orderSide: KTOrderSide = if (positionItem.isShort) {
            KTOrderSide(TradingConstants.OrderSide.BUY)
        } else {
            KTOrderSide(TradingConstants.OrderSide.SELL)
        }
        closeRequest.setOrderSide(orderSide)
        closeRequest.setOrderTypeValue(KTOrderType(TradingConstants.OrderType.MARKET))
        val formattedAmount = AppUtils.formatDoubleDefault(positionItem.positionAmountAbsoluteValue)
        closeRequest.setAmount(formattedAmount)
        val marketPrice = mViewData.ticker24hItem
        closeRequest.setTotalFromDouble(ContractCalculator.calculateTotalFromAmount(closeRequest, marketPrice))
        closeRequest.setAmountIsQuote(false)
        if (mViewData.positionInfo.isHedgeMode) {
            closeRequest.setPositionActionValue(KTPositionActionType(TradingConstants.PositionAction.POSITION_CLOSE))
        } else {
            closeRequest.toggleParameter(KTOrderParameterType(TradingConstants.OrderOption.REDUCE_ONLY), true)
        }
        mViewData.setCloseOrderRequest(closeRequest)
    }

    fun onPriceInput(value: String) {
        applyPriceInput(value, false)
    }

    /**
     * Both onResume() and onReload use this: repository state is cleared and the session is
     * rebuilt.
     */
    fun clearAndRefresh() {
        repository.clearState()
        initializeSession()
    }

    fun notifyViewGf() {
        view?.hideNotice()
    }

    /**
     * Redraws the order list; not the same as postViewUpdate(viewData), which runs
     * onViewDataLoaded.
     */
    fun postViewUpdate() {
        Handler(Looper.getMainLooper()).post { notifyOrdersList(mViewData) }
    }

    /**
     * Runs on Dispatchers.Default: the repository prepares the charts, their readiness is
     * recorded, the chart resources are released, then the indicators are fetched. isPrivateData
     * is passed on as loadChartIndicators' isUpdate, so false adds indicators and true replaces
     * them.
     */
    fun refreshData(isPrivateData: Boolean) {
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            repository.initCharts()
            mViewData.chartViewData.setChartsReady(repository.isChartsReady())
            repository.releaseCharts()

            loadChartIndicators(isPrivateData)
        }
    }

    /**
     * Switches amounts to base units, posts the amount section, refreshes the amount text and
     * cost, and persists the mode; applyTradingSettings is the quote-unit counterpart.
     */
    fun confirmOrder() {
        mViewData.orderRequest.amountIsQuote = false
        updateViewData(mViewData)
        scheduleReload()
        refreshAfterUpdate()
        repository.setFuturesMode(mViewData.orderRequest.amountIsQuote)
    }

    /**
     * Only clears the view model's reduce-only flag; it does not call the view's hideLoading.
     */
    fun hideLoading() {
        mViewData.setReduceOnly(false)
    }

    /**
     * Does nothing while the chart is inactive. Not loaded and not running: clear and start, no
     * reload. Not loaded but running: clear, then reload. Loaded and not running: start, then
     * reload. Loaded and running: reload only.
     */
    fun checkOrderState() {
        if (!mViewData.chartViewData.isActive) return

        var needRefresh = true
        if (!mViewData.chartViewData.isLoaded) {
            needRefresh = false
            mViewData.chartViewData.clear()
        }

        if (!mViewData.chartViewData.isRunning) {
            mViewData.chartViewData.start()
            if (!needRefresh) return
        }

        refreshData(false)
    }

    /**
     * Shows the loader from the main looper; the open-order and closed-order loads call it first.
     */
    fun postCloseView() {
        Handler(Looper.getMainLooper()).post { view?.showLoader() }
    }

    /**
     * Cancels an order on the IO dispatcher and then refreshes the form and lists on the main
     * thread.
     */
    fun cancelOrder(order: KTOrderDetailItem) {

        GlobalScope.launch(Dispatchers.Main) {

            scheduleViewRefresh()
            // The id lets onOrderUpdated recognise the cancel the user started and skip the cancel
            // notice for it.
            mViewData.cancelOrderId = order.orderId

            // Ejecutar cancelación en hilo de I/O
            val cancelError = withContext(Dispatchers.IO) {
                cancelOrderRequest(order)
            }

            postRefreshSyncOnMain()

            // Si hubo error, mostrarlo y salir
            if (cancelError != null) {
                // On failure only the message is shown and the amount text cleared; the lists are
                // not reloaded.
                showMessage(ErrorMapper.toMessage(cancelError))
                mViewData.clearAmountText()
                return@launch
            }

            // Si no es modo trading, actualizar datos
            if (!mViewData.isTradingModeEnabled()) {
                loadOpenOrders(false)

                if (mViewData.isOpenTab()) {
                    handleViewState(mViewData)
                }

                postOrderViewsUpdate(mViewData)
                notifyAlert(StringResolver.resolve(R.string.cancel_order_ok), StringResolver.resolve(R.string.order_canceled_text))
            }

            mViewData.clearAmountText()

        }

    }

    /**
     * Null while no view is attached; callers pass it on to chart setting loaders.
     */
    fun viewContext(): Context? = view?.getContext()

    fun showOrderDetail2(order: KTOrderDetailItem) {
        onOrderSelected(order)
    }

    // When the computed amount does not change, the percentage is stepped again (at most 100 nested calls).
    fun adjustAmount(value: Int, added: Boolean, fromAddButtons: Boolean, stackCallsCount: Int) {
        // A disabled form ignores percent changes entirely; otherwise the amount field is marked
        // as changed before anything is computed.
        if (!mViewData.createOrderViewData.isEnabled) return
        handleFieldChanged(OrderField.AMOUNT)
        // Contract mode: the percentage becomes a price, then an amount, then a cost in contracts.
        // When that cost equals the stored amount and the change came from the buttons with a
        // positive result and 0 < value < 100, the percentage is stepped once more in the button's
        // direction; a stuck nonzero cost otherwise returns without changes.
        if (mViewData.isContractMode()) {
            var isAdded = added
            var percent = value.toDouble()
            var price = mViewData.computePriceForPercent(percent)
            val calculator = ContractCalculator
            var amount = calculator.computeAmount(price, mViewData.orderRequest, mViewData.ticker24hItem)
            var cost = calculator.computeCost(amount, mViewData.getExchangeInfo())
            if (mViewData.orderRequest.getAmountAsDouble() == cost) {
                if (fromAddButtons && (cost > 0.0 || cost == 0.0 && price > 0.0) && value < 100 && value > 0) {
                    if (stackCallsCount < 100) {
                        var newPercent = if (isAdded) value + 1 else value - 1
                        adjustAmount(newPercent, isAdded, fromAddButtons, stackCallsCount + 1)
                        return
                    }
                }
                if (cost != 0.0) {
                    return
                }
            }
            // For button steps below 100 the percentage is recomputed from the resulting cost, so
            // the shown percent matches the rounded amount.
            if (fromAddButtons && value < 100) {
                percent = mViewData.computePercentForAmount(cost)
            }
            mViewData.applyOrderPercent(percent)
            mViewData.updateAmountFromTotal()
            updateViewData(mViewData)
            refreshAfterUpdate()
        } else if (mViewData.orderRequest.isBuy) {
            var isAdded = added
            var percent = value.toDouble()
            var price = mViewData.computePriceForPercent(percent)
            val calculator = ContractCalculator
            var amount = calculator.computeAmount(price, mViewData.orderRequest, mViewData.ticker24hItem)
            var cost = calculator.computeCost(amount, mViewData.getExchangeInfo())
            var currentAmount = mViewData.orderRequest.getAmountAsDouble()
            if (currentAmount == cost) {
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
            mViewData.updateAmountFromTotal()
            updateViewData(mViewData)
            refreshAfterUpdate()
        } else {
            var percent = value.toDouble()
            var quote = mViewData.computeAmountForPercent(percent)
            if (mViewData.orderRequest.getAmountAsDouble() == quote) {
                if (fromAddButtons && quote > 0.0 && value < 100 && value > 0 && stackCallsCount < 100) {
                    var newPercent = if (added) value + 1 else value - 1
                    adjustAmount(newPercent, added, fromAddButtons, stackCallsCount + 1)
                    return
                }
                if (quote != 0.0) {
                    return
                }
            }
            mViewData.applyAmountPercent(percent)
            resetInputs()
            updateViewData(mViewData)
            refreshAfterUpdate()
        }
    }

    fun placeOrder(orderRequest: KTOrderRequest, confirmed: Boolean) {
        // Sends a new order on the IO dispatcher and then updates the form on the main thread.
        // confirmed is passed to submitOrder as addToSession.
        GlobalScope.launch(Dispatchers.Main) {
            var error: GenericError?
            scheduleViewRefresh()
            orderRequest.setMarketParametersItem(mViewData.marketParametersItem)
            // Percent-based trailing stops have their offset recomputed just before sending, so it
            // follows the latest price.
            if (orderRequest.isTrailingStop && !orderRequest.getTsIsDelta()) {
                mViewData.updateTrailingStopOffset()
            }
            error = withContext(Dispatchers.IO) {
                submitOrder(orderRequest, confirmed)
            }
            // On failure the form is refreshed, the view model is told creation failed and the
            // mapped message is shown; nothing else changes.
            if (error != null) {
                postRefreshSyncOnMain()
                mViewData.onOrderCreationFailed()
                view?.showErrorMessage(ErrorMapper.toMessage(error))
                return@launch
            }
            // Without trading mode the result is not pushed by the stream, so charts are reloaded
            // and the view jumps to the open tab and loads it.
            if (!mViewData.getIsTradingModeEnabled()) {
                refreshData(false)
                setOrderType(OrderCategory.TAB_OPEN_TYPE)
                handleViewState(mViewData)
                TradingRepository.setMarginMode(mViewData.tabType.toString())
            }
            postRefreshSyncOnMain()
            // A success message auto-hides, which also reloads the open orders 4 s later.
            showNotification(StringResolver.getString(R.string.order_created_ok_text), true, true)
            notifyHideKeyboard()
            postViewUpdate(mViewData)
        }
    }

    /**
     * Acts only on loaded chart data: it is cleared, the crosshair selection reset and trading
     * state refreshed; no order is cancelled here.
     */
    fun cancelAllOrders() {
        if (mViewData.chartViewData.isLoaded) {
            mViewData.chartViewData.clear()
            resetSelection()
            repository.refreshTradingState()
        }
    }

    /**
     * Builds the session only once; later attaches reuse the existing view model.
     */
    override fun onAttached() {
        if (!::mViewData.isInitialized) {
            initializeSession()
        }
    }

    /**
     * Credentials are stored per trading mode, so the current exchange's mode selects them.
     */
    fun loadCredentials() {
        mViewData.setApiCredentials(
            repository.getApiCredentials(mViewData.getExchangeInfo().tradingMode)
        )
    }

    /**
     * Only the add-to-HODL detail type is handled; others are ignored.
     */
    fun onAddToHodl(orderInfoItem: KTOrderDetailInfoItem, order: KTOrderDetailItem) {
        if (orderInfoItem.type == TradingConstants.OrderField.ADD_TO_HODL) {
            repository.addToHodl(order)
            view?.showSuccessFeedback()
        }
    }

    fun postViewDataUpdate4(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            updateView(this, viewData)
        }
    }

    fun showLeverageDialog(title: String, leverageItem: KTLeverageItem) {
        (view)?.showLeverageDialog(title, leverageItem)
    }

    /**
     * Quote-unit counterpart of confirmOrder.
     */
    fun applyTradingSettings() {
        mViewData.orderRequest.amountIsQuote = true
        updateViewData(mViewData)
        scheduleReload()
        refreshAfterUpdate()
        repository.setFuturesMode(mViewData.orderRequest.amountIsQuote)
    }

    fun refreshOrders() {
        onOpenOrdersRefresh()
    }

    /**
     * Posts a dismiss of any open dialog; the network operations call it before starting.
     */
    fun scheduleViewRefresh() {
        Handler(Looper.getMainLooper()).post {
            dismissView(this)
        }
    }

    /**
     * Loads the closed orders of the current market on the IO dispatcher; on success the group
     * view is posted only if the filled tab is still shown.
     */
    fun loadOrdersAsync() {
        GlobalScope.launch(Dispatchers.Main) {
            var error: GenericError?
            postCloseView()
            mViewData.resetOrderSubTypeIndex()
            error = withContext(Dispatchers.IO) {
                loadClosedOrders(false)
            }
            view?.hideLoader()
            if (error != null) {
                view?.showErrorMessage(ErrorMapper.toMessage(error))
                return@launch
            } else {
                if (mViewData.isFilledTab()) {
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
        applyInputValue(value)
    }

    fun onDetailsClick() {
        showOrderTypes()
    }

    /**
     * The contract-mode check runs inside the background coroutine, so callers may call this
     * unconditionally.
     */
    fun refreshBalanceIfNeeded() {
        CoroutineScope(Dispatchers.Default).launch {
            if (mViewData.isContractMode()) {
                repository.refreshAccountData()
            }
        }
    }

    /**
     * Loads the current market's open orders; errors are not shown here, since loadOpenOrders
     * stores them in the list. On the open tab the order form is reset and its item redrawn.
     */
    fun loadViewData() {
        GlobalScope.launch(Dispatchers.Main) {
            postCloseView()
            mViewData.resetOrderSubTypeIndex()
            withContext(Dispatchers.IO) {
                loadOpenOrders(false)
            }
            view?.hideLoader()
            if (mViewData.isOpenTab()) {
                dismissItem(mViewData)
            }
        }
    }

    /**
     * The activity must be a MainRDActivity or null; any other type makes the cast throw.
     */
    fun goBack() {
        val activity = view?.activity as MainRDActivity?
        activity?.goBack()
    }

    /**
     * Ignored while the order request is empty; otherwise the side becomes BUY, the request is
     * rebuilt and redrawn, and the side persisted.
     */
    fun setBuySide() {
        if (!mViewData.orderRequest.isEmpty()) {
            mViewData.createOrderViewData.setOrderSide(KTOrderSide(TradingConstants.OrderSide.BUY))
            prepareOrder()
            postViewUpdate(mViewData)
            repository.setOrderSide(mViewData.createOrderViewData.getOrderSide())
        }
    }

    /**
     * Subscribes to the market stream only when auto-refresh is off.
     */
    fun onRefreshRequested() {
        if (!mViewData.autoRefresh) {
            subscribeToMarketData(true)
        }
    }

    suspend fun loadTradingSession(cache: Boolean) {
        repository.loadTradingSession(cache)
    }

    /**
     * Opens the login card after 250 ms when delayed, at once otherwise; submitOrder uses the
     * immediate form when canSubmit() is true.
     */
    fun dismissDialogDelayed(delayed: Boolean) {
        val delay = if (delayed) 250L else 0L
        Handler(Looper.getMainLooper()).postDelayed({
            val ctxt = view?.activity
            if (ctxt != null) {
                OrderCardRenderer.showLogin(
                    ctxt.supportFragmentManager
                )
            }
        }, delay)
    }

    /**
     * Despite its name, this overload fetches the order's trades on the IO dispatcher, then shows
     * the details or the mapped error.
     */
    fun placeOrder(order: KTOrderDetailItem) {
        GlobalScope.launch(Dispatchers.Main) {
            scheduleViewRefresh()
            withContext(Dispatchers.IO) {
                return@withContext loadOrderTrades(order)
            }.let {
                // process results
                postRefreshSyncOnMain()
                if (it == null) {
                    showOrderDetails(order)
                } else {
                    val orderError = ErrorMapper.getErrorMessage(it)
                    view?.showErrorMessage(orderError)
                }
            }
        }
    }

    fun scheduleState() {
        val presenter = this
        Handler(Looper.getMainLooper()).post {
            presenter.handleViewState(presenter.mViewData)
        }
    }

    /**
     * Lifecycle-free resume hook: a full rebuild unless the view is detached.
     */
    override fun onResume() {
        val detached = isDetached()
        if (!detached) {
            clearAndRefresh()
        }
    }

    fun updateClearState(clear: Boolean) {
        val view = view
        if (view != null) {
            view.showLoading(clear)
        }
    }

    /**
     * With trading enabled the order preview opens; otherwise the order is cancelled and the
     * loading state shown with clear set.
     */
    fun requestOrderSubmission(order: KTOrderDetailItem) {
        if (repository.isTradingEnabled()) {
            showOrderDetail(order)
        } else {
            cancelOrder(order)
            updateClearState(true)
        }
    }

    fun resetAndRetry() {
        selectPositionAction()
    }

    /**
     * Sub-indicator labels reach the view's setOptions from the main looper.
     */
    fun indicatorsPosted(indicatorValues: ArrayList<Pair<String, String>>) {
        val presenter = this
        Handler(Looper.getMainLooper()).post {
            presenter.setOptions(indicatorValues)
        }
    }

    /**
     * Sends a new leverage on the IO dispatcher; the loader is hidden via a post whatever the
     * result. On success the dialog closes and, if the stored leverage text differs, the position
     * price, amount and cost are refreshed.
     */
    fun setLeverage(leverage: String) {
        GlobalScope.launch(Dispatchers.Main) {
            notifyShowLoading()
            withContext(Dispatchers.IO) {
                return@withContext updateLeverage(leverage)
            }.let {
                // process results
                postResumeUpdate()
                if (it != null) {
                    val orderError = ErrorMapper.getErrorMessage(it)
                    view?.showErrorMessage(orderError)
                } else {
                    dismissView()
                    if (mViewData.getLeverageText() != leverage) {
                        mViewData.updatePositionPrice(leverage)
                        updateDisplay()
                        scheduleReload()
                        refreshAfterUpdate()
                    }
                    // The exchange may change the margin mode with the leverage (a leverage isolates
                    // the position): the market's parameters are read again.
                    withContext(Dispatchers.IO) { loadMarketParameters() }
                    postViewDataUpdate(mViewData)
                }
            }
        }
    }

    /**
     * Becoming visible refreshes the view data; becoming hidden resets the repository session.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) refreshViewData() else clearSession()
    }

    fun contractsUpdated() {
        dismissView()
    }

    /**
     * The dialog is closed first, then the order is sent with the price-protection check already
     * confirmed.
     */
    fun resetAndConfirm() {
        dismissView()
        submitOrder(true)
    }

    /**
     * Re-reads repository flags and decides between a full rebuild, a resubscribe or just the
     * button state. previousState is taken before the flags are re-read, so it reflects the state
     * the screen was showing.
     */
    fun refreshViewData() {
        val previousState = mViewData.canSubmit()

        mViewData.setSubmitting(repository.isApiConfigured())
        mViewData.setPriceText(repository.userEmail)
        mViewData.setFeeVisible(repository.isTwoFactorEnabled)
        repository.clearTradingData()

        var exchangeInfo = repository.getDefaultExchange()
        // Another default market means a full switch (rebuild plus resubscribe); the same market
        // rebuilds only when submitting was possible before.
        if (!exchangeInfo.isSameSymbolAndMode(mViewData.getExchangeInfo())) {
            onExchangeSelected(exchangeInfo)
        } else {
            if (previousState) {
                initializeSession()
            } else {
                subscribeToMarketData(false)
                cancelAllOrders()
                if (mViewData.canSubmit()) {
                    onSessionEnded()
                } else {
                    if (mViewData.hasApiCredentials()) {
                        onOrderCancelled()
                    } else {
                        // Neither submit nor credentials: the view asks for an API key.
                        view?.showApiKeyRequired()
                    }
                }
            }
        }
        if (mViewData.isSessionActive()) {
            hideLoading()
        }

        // The market parameters are reloaded in the background in every branch, then the view data
        // is redrawn.
        CoroutineScope(Dispatchers.Default).launch {
            loadMarketParameters()

            postViewDataUpdate(mViewData)
        }
    }

    /**
     * Sends a margin mode change on the IO dispatcher; only after success is the new mode stored
     * locally, so a failure leaves the old mode in place.
     */
    fun setMarginMode(marginMode: KTMarginModeType) {
        GlobalScope.launch(Dispatchers.Main) {
            notifyShowLoading()
            withContext(Dispatchers.IO) {
                return@withContext updateMarginMode(marginMode)
            }.let {
                // process results
                postResumeUpdate()
                if (it != null) {
                    val orderError = ErrorMapper.getErrorMessage(it)
                    view?.showErrorMessage(orderError)
                } else {
                    dismissView()
                    mViewData.marketParametersItem.marginMode = marginMode
                    postViewDataUpdate(mViewData)
                }
            }
        }
    }

    fun displayViewData(viewData: OrderFormViewModel) {
        val view = view
        view?.showCount(viewData)
    }

    fun postResumeUpdate() {
        val presenter = this
        Handler(Looper.getMainLooper()).post {
            presenter.view?.hideLoader()
        }
    }

    /**
     * Cancels the order with the loading state and persists the inverse of skipConfirmation as the
     * confirm-orders setting.
     */
    fun submitOrderOptionalConfirm(order: KTOrderDetailItem, skipConfirmation: Boolean) {
        updateClearState(true)
        cancelOrder(order)
        repository.setConfirmOrders(!skipConfirmation)
    }

    /**
     * Lowers the percentage by one, never below 0, as a button decrease.
     */
    fun selectPreviousItem() {
        val orderIndex = mViewData.getOrderPercent()
        val orderPercent = Math.max(orderIndex - 1, 0)
        adjustAmount(orderPercent, false, true, 0)
    }

    /**
     * Each account scope is recorded as enabled or not according to the repository.
     */
    fun loadTradingModes() {
        // set available and enabled modes
        for (tradingMode in AccountConfig.accountScopes) {
            mViewData.setTradingModeEnabled(tradingMode, repository.isTradingModeSupported(tradingMode))
        }
    }

    /**
     * Error display that may be called from any thread.
     */
    fun postError(error: GenericError) {
        val presenter = this
        Handler(Looper.getMainLooper()).post {
            presenter.showError(error)
        }
    }


    /**
     * Sends an order edit on the IO dispatcher. The market symbol and side are set from the edited
     * order first, so the view model matches it while the edit runs.
     */
    fun updateOrder(orderRequest: KTUpdateOrderRequest) {
        GlobalScope.launch(Dispatchers.Main) {

            notifyShowLoading()

            mViewData.getMarketInfo().setSymbol(
                orderRequest.getOrder().getSymbol())
            mViewData.setOrderSide(orderRequest.getOrder().getSide())

            val error : GenericError? = withContext(Dispatchers.IO) {

                updateOrderBackground(orderRequest)
            }

            dismissView()

            // Any error other than ERROR_CODE_3000 aborts the update
            if(error == null || error.code == "ERROR_CODE_3000") {

                if (!mViewData.isStreaming()) {

                    loadOpenOrders(false)
                }

                postOrderViewsUpdate(mViewData)

                if (error != null) {

                    showMessage(StringResolver.resolve(R.string.cancel_order_create_new_error) + "\n\n" + ErrorMapper.toMessage(error))
                } else {

                    notifyAlert(StringResolver.resolve(R.string.order_updated_text), StringResolver.resolve(R.string.order_updated_ok_text))
                }

            } else {

                // Other errors are shown with an error title and without auto-hide, and the view
                // model's pending changes are reverted.
                error.let { showMessage(ErrorMapper.toMessage(it), StringResolver.resolve(R.string.error), false) }

                mViewData.revertChanges()
            }
        }
    }

    
    /**
     * Builds the drawer info with all six sections enabled and the current market and balance
     * info, stores it in the view model and returns it; the callbacks that call it ignore the
     * return value.
     */
    fun showNavDrawerInfo(): KTNavDrawerInfoItem {

        val item: KTNavDrawerInfoItem = repository.buildNavDrawerInfo()

        item.setShowMarkets(true)
        item.setShowBalances(true)
        item.setShowAccount(true)
        item.setShowOrders(true)
        item.setShowPositions(true)
        item.setShowHistory(true)

        item.setMarketInfo((mViewData.getMarketInfo()))
        item.setBalanceInfo(mViewData.getBalanceInfo())

        mViewData.setNavDrawerInfo(item)
        return item
    }
    

   
    fun reload3() {

        reload()
    }
    

   
    /**
     * All items are validated before any is saved, so one invalid item leaves the repository
     * unchanged and only shows a notice.
     */
    fun saveIndicators(indicatorItems: ArrayList<NewChartIndicatorItem>) {

        for (item in indicatorItems) {

            if ( ! IndicatorChooser.isValid(item) ) {

                view?.showNotice(StringResolver.resolve(R.string.invalid_values))

                return
            }
        }

        // After saving, the chart is redrawn, data reloaded if checkOrderState decides so, and the
        // dialog closed.
        for (item in indicatorItems) {

            repository.addChartIndicator(item)
        }

        reloadChart()
        
        checkOrderState()

        dismissView()
    }
    

    
    fun handleFieldChanged(field: OrderField) {

        Handler(Looper.getMainLooper()).post {

            showField(field)
        }
    }
    

    
    /**
     * Sends a position mode change on the IO dispatcher. The call to hideLoading afterwards is the
     * presenter's own, which clears the reduce-only flag. Errors are shown directly, since this
     * coroutine runs on the main thread.
     */
    fun changePositionMode(positionMode : KTPositionModeType) {

        GlobalScope.launch(Dispatchers.Main) {

            notifyShowLoading()

            val error = withContext(Dispatchers.IO) {

                updatePositionMode(positionMode)
            }

            hideLoading()

            if (error != null) {

                showError(error)

                return@launch
            }

            dismissView()

            // On success the mode is stored, the amount and position-mode views are posted, inputs
            // reset, balances refreshed and the order rebuilt, because allowed options depend on
            // the position mode.
            mViewData.getAccountSettings().setPositionMode(positionMode)

            postViewUpdate2(mViewData)

            postPositionUpdate(mViewData)

            mViewData.resetInputs()

            refreshBalanceIfNeeded()

            prepareOrder()
        }
    }

   

    
    fun showViewData6(mViewData: OrderFormViewModel) {

        this.getView()?.showStopPrice(mViewData)
    }
    

    
    fun closeView() {

        this.getView()?.showEditor()
    }
    

    
    /**
     * Posts the reduce-only clear and refreshes all crosshair labels.
     */
    fun refreshAll() {

        postRefresh4()
        reloadAll()
    }
    

    
    fun refreshData() {

        refreshData(false)
    }
    

    
    fun toggleDirection() {

        // Moves the tab to the side that holds the open position
        if(mViewData.positionItem.hasPositions()) {

            if(!mViewData.isDirectionLocked()) {

                mViewData.positionItem.getLongEntry()?.let {

                    // Long closed and short open while on the long tab: switch to short, post the
                    // clear dialog and the redraw, and return so the redraw is posted once.
                    if(!it.isOpen() && mViewData.positionItem.getShortEntry()?.isOpen() == true) {

                        if(mViewData.tabDirection == TabDirection.TAB_DIRECTION_LONG) {

                            mViewData.setTabDirection(TabDirection.TAB_DIRECTION_SHORT)

                            postClearFields()

                            Handler(Looper.getMainLooper()).post {

                                onViewDataReady()
                            }

                            return
                        }
                    }
                }

                mViewData.positionItem.getLongEntry()?.let {

                    // An open long entry moves a short tab back to long.
                    if(it.isOpen()) {

                        if(mViewData.tabDirection == TabDirection.TAB_DIRECTION_SHORT) {

                            mViewData.setTabDirection(TabDirection.TAB_DIRECTION_LONG)

                            postClearFields()
                        }
                    }
                }
            }
        }

        Handler(Looper.getMainLooper()).post {

            onViewDataReady()
        }
    }
    

    
    fun onSettingsClicked() {

        this.getView()?.showToast()
    }

    
    /**
     * The form is reset at once; only the item redraw is posted.
     */
    fun dismissItem(item: OrderFormViewModel) {

        item.getOrderForm().reset()

        Handler(Looper.getMainLooper()).post {

            showOrderItem(item)
        }
    }

    
    fun postRefresh4() {

        Handler(Looper.getMainLooper()).post { hideLoading() }
    }

   
    /**
     * Index of the candle under the chart's crosshair: the view's selection is posted, then the
     * sub, volume and main labels are rebuilt for that candle; -1 clears all three.
     */
    fun selectXIndex(index: Int) {

        notifySelection(index, mViewData)

        updateSubIndicatorValues(index)

        updateVolumeValue(index)

        updateIndicatorValues(index)
    }
   
        

    

    /**
     * Receives a value from the dialog marked in chartSettings. For leverage, the text is sent
     * only when non-empty and different from the current leverage; for the mode dialogs, the value
     * is not used and mViewData.selectedIndex is compared with the current mode. An unchanged
     * choice just closes the dialog.
     */
    fun applyInputValue(value: String) {

        when(mViewData.chartSettings) {

            DialogType.SELECT_LEVERAGE -> {

                if(value.isNotEmpty() && mViewData.getLeverage() != value) {

                    setLeverage(value)

                } else {

                    dismissView()
                }
            }

            DialogType.SELECT_MARGIN_MODE_TYPE -> {

                if(mViewData.getMarginTypeIndex() != mViewData.selectedIndex) {

                    setMarginMode(KTMarginModeType.fromIndex(mViewData.selectedIndex))

                } else {

                    dismissView()
                }
            }

            DialogType.SELECT_POSITION_MODE_TYPE -> {

                if(mViewData.getPositionModeIndex() != mViewData.selectedIndex) {

                    changePositionMode(KTPositionModeType.fromIndex(mViewData.selectedIndex))

                } else {

                    dismissView()
                }
            }

            else -> {}

        }
    }

    
    
    /**
     * Any result that is not a failure, success included, counts as no error.
     */
    suspend fun cancelOrderRequest(order: KTOrderDetailItem) : GenericError? {

        val resource = repository.cancelOrder(KTCancelOrderRequest(order))

        if (resource !is Resource.Success && resource is Resource.Failure) {

            return resource.error
        }

        return null
    }


    fun onHelpClicked() {

        this.getView()?.showSuccess()
    }

    fun onBackPressed() {

        this.getView()?.hideDialog()
    }

    // Returns the error when the request fails, null otherwise.
    suspend fun loadClosedOrders(allMarkets: Boolean): GenericError? {
        // The request is always built for the current exchange; allMarkets only chooses which list
        // stores the result.
        val exchangeInfo = mViewData.getExchangeInfo()
        val request = KTClosedOrdersRequest(exchangeInfo)
        val resource = repository.fetchClosedOrders(request)
        if (resource is Resource.Success) {
            if (allMarkets) {
                mViewData.getAllMarketsClosedOrders().setOrders(resource.data)
                mViewData.getAllMarketsClosedOrders().finishLoading()
            } else {
                mViewData.getClosedOrders().setOrders(resource.data)
                mViewData.getClosedOrders().finishLoading()
            }
        } else if (resource is Resource.Failure) {
            val message = ErrorMapper.getErrorMessage(resource.error)
            if (allMarkets) {
                mViewData.getAllMarketsClosedOrders().setErrorMessage(message)
            } else {
                mViewData.getClosedOrders().setErrorMessage(message)
            }
            return resource.error
        }
        return null
    }

    fun showErrorOnMainThread(error: GenericError) {
        Handler(Looper.getMainLooper()).post {
            getView()?.showError(error)
        }
    }

    /**
     * The order book subscription follows the chart's setting, then a market listener is attached;
     * the refresh argument is not read. View work from the callbacks is posted to the main looper.
     */
    fun subscribeToMarketData(refresh: Boolean) {
        if (mViewData.chartViewData.isOrderBookEnabled()) {
            repository.setOrderBookEnabled(true)
        } else {
            repository.setOrderBookEnabled(false)
        }
        repository.attachListener(object : MarketListener {

            override fun onLastTradesChanged(item: KTLastTradesList) {
                mViewData.setLastTrades(item)
                Handler(Looper.getMainLooper()).post {
                    getView()?.showLastTrades(mViewData)
                }
            }

            override fun onTicker24hPreviousChanged(item: KTTicker24hItem) {
                mViewData.sessionItem.marketPrices.updateExchangeFiatTicker(item)
            }

            override fun onTicker24hLastChanged(item: KTTicker24hItem) {
                mViewData.sessionItem.marketPrices.updateQuoteFiatTicker(item)
            }

            // Orders drawn on the chart: the change check runs before the new list is stored,
            // because it compares against the previous list. A full reload, or a ready chart with
            // changed orders, triggers a redraw.
            override fun onTradesChanged(items: CopyOnWriteArrayList<KTOrderDetailItem>) {
                if (mViewData.chartViewData.isOrdersEnabled()) {
                    val ordersChanged = mViewData.chartViewData.hasOrdersChanged(items)
                    mViewData.chartViewData.setOrders(items)
                    showChart(mViewData)
                    if (mViewData.chartViewData.needsFullReload()) {
                        reloadChart()
                    } else if (mViewData.chartViewData.isReady() && ordersChanged) {
                        reloadChart()
                    }
                }
            }

            override fun onKlinesChanged(item: KTKlinesList) {
                // Candles are ignored while the chart is still loading or when the update is
                // empty.
                if (!mViewData.chartViewData.isLoading()) {
                    if (item.isEmpty()) {
                        return
                    }
                    mViewData.chartViewData.updateKlines(item)
                    showChart(mViewData)
                    if (mViewData.chartViewData.isReady()) {
                        reloadChart()
                    }
                    mViewData.chartViewData.notifyChanged()
                }
            }

            override fun onOrderBookChanged(item: KTOrderBookItem) {
                // The book is always stored, so enabling it later has data to show, but it is
                // drawn only while enabled. The form's book starts from it too.
                mViewData.chartViewData.setOrderBook(item)
                if (mViewData.chartViewData.isOrderBookEnabled()) {
                    showChart(mViewData)
                }
                onOrderBookUpdated(item)
            }

            override fun onErrorChanged(error: GenericError) {
                showErrorOnMainThread(error)
            }

            override fun onTicker24hChanged(item: KTTicker24hItem) {
                // The header takes the ticker at once; the initialisation below runs once per
                // flag, in order: prices on the first positive last price, a balance refresh
                // before the chart is initialised, then the order form once prices are set and the
                // market is ready.
                mViewData.getMarketHeader().setTicker(item)

                Handler(Looper.getMainLooper()).post {
                    getView()?.showTicker(mViewData)
                    if (!mViewData.getInitState().isPriceInitialized() && item.getLastPrice() > 0.0) {
                        mViewData.initPrices()
                        mViewData.updateAmounts()
                        notifyOrderForm(mViewData)
                    }

                    if (!mViewData.getInitState().isChartInitialized() && mViewData.getMarketState().isReady()) {
                        refreshBalanceIfNeeded()
                    }

                    if (!mViewData.getInitState().isOrderInitialized() && mViewData.getInitState().isPriceInitialized() && mViewData.getMarketState().isReady()) {
                        mViewData.initOrderForm()
                        displayAmount(mViewData)
                        refreshOrderForm(mViewData)
                    }
                }

                mViewData.sessionItem.marketPrices.updateTicker(item)
                // A pending price update resets the inputs; otherwise, with price tracking on,
                // only a changed price does.
                if (mViewData.getOrderForm().getPriceInfo().needsPriceUpdate()) {
                    Handler(Looper.getMainLooper()).post { resetInputs() }
                } else if (mViewData.getOrderForm().getSettings().isPriceTrackingEnabled()) {
                    if (mViewData.getOrderForm().getPriceInfo().hasPriceChanged()) {
                        Handler(Looper.getMainLooper()).post { resetInputs() }
                    }
                }
            }

            override fun onOrderBookUpdated(item: KTOrderBookItem) {
                mViewData.setOrderBook(item)
                mViewData.sessionItem.marketPrices.updateFromOrderBook(item)
                // The view is redrawn only when the book reports a change, though every update is
                // stored.
                if (item.hasChanged()) {
                    Handler(Looper.getMainLooper()).post {
                        getView()?.showOrderBook(mViewData)
                        getView()?.showSpread(mViewData)
                    }
                }
            }

            override fun onMarkInfoChanged(item: KTMarkInfoItem) {
                mViewData.setMarkInfo(item)
            }

            override fun onMarketBalancesChanged(item: KTMarketBalancesItem) {
                mViewData.setMarketBalances(item)
                postStatusUpdate()
            }

            override fun onMarketInfoChanged(item: KTMarketInfoItem) {
                mViewData.setMarketInfo(item)
                Handler(Looper.getMainLooper()).post {
                    getView()?.showMarketInfo(mViewData)
                }
            }

            override fun onConnectionChanged(connected: Boolean) {
                mViewData.setConnected(connected)
            }
        })
    }

    private fun showChart(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            getView()?.showChart(viewData)
        }
    }

    private fun reloadChart() {
        Handler(Looper.getMainLooper()).post {
            getView()?.refreshChart()
        }
    }

    fun showViewDataOnMainThread(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            getView()?.showViewData(viewData)
        }
    }

    fun refreshViewOnMainThread() {
        Handler(Looper.getMainLooper()).post {
            getView()?.refresh()
        }
    }

    fun dismissView() {
        getView()?.dismiss()
    }

    fun selectTab(position: Int) {
        mViewData.setSelectedTab(position)
    }

    fun onDialogClosed() {
        mViewData.setDialogShown(false)
    }

    fun onListItemSelected(position: Int) {
        resetSelection()
        onItemSelected(position)
        mViewData.setSelectedItem(null)
    }

        //Fills in the last and mark price from the view data and passes the order to the repository; returns the error on failure
        suspend fun submitOrder(orderRequest: KTOrderRequest, addToSession: Boolean) : GenericError?{
            // The ticker's close is sent as the last price and the mark info's mark price as the
            // mark price, both formatted with the default double format; the session item travels
            // with the order.
            val lastPrice = AppUtils.formatDoubleDefault(mViewData.ticker24hItem.close)
            orderRequest.setLastPrice(lastPrice)
            val markPrice = AppUtils.formatDoubleDefault(mViewData.markInfoItem.markPrice)
            orderRequest.setMarkPrice(markPrice)
            val scOpenSessionItem = mViewData.sessionItem
            when(val result = repository.openSession(orderRequest, scOpenSessionItem, addToSession)){
                is Resource.Success ->{
                }
                is Resource.Failure -> {
                    return result.error
                }
                else -> {}
            }
            return null
        }

        fun setBottomTip(showBottomTip : Boolean){
            (view)?.setSubmitEnabled(showBottomTip)
        }

        //Registers for trading updates from the repository
        fun registerMarketListener() {
            // Registers trading events for orders, positions and balances; each handler first
            // checks that the event belongs to the current market where it changes lists.
            repository.attachViewCallback(object : TradingViewCallback {
                override fun onStatusMessage(value: String) {
                    //Nothing to do when the value has not changed
                    if(mViewData.getLeverageText() == value){
                        return
                    }
                    mViewData.updatePositionPrice(value)
                    updateDisplay()
                    scheduleReload()
                    refreshAfterUpdate()
                    refreshBalanceIfNeeded()
                }

                override fun onError(error: GenericError) {
                    // Errors are only surfaced while the positions tab is shown.
                    if(mViewData.isMarketPositionTab()){
                        postError(error)
                    }
                }

                override fun onPositionChanged(
                    position: KTPositionInfoItem,
                    removed: Boolean
                ) {
                    // After a position change the session data is refreshed; a position still
                    // present also rebuilds the order form.
                    mViewData.updatePositionInfo(position, removed)
                    mViewData.closePositionAtMarket()
                    refreshSessionData()
                    if(mViewData.isMarketPositionTab()){
                        postRefresh2()
                    }
                    if(!removed){
                        placeOrder()
                        postViewUpdate(mViewData)
                    }
                }

                override fun onTradingModeChanged(tradingMode :String, modeValue: Boolean) {
                    mViewData.setTradingModeEnabled(tradingMode, modeValue)
                }

                override fun onBalanceChanged(balance: KTMarketBalanceItem) {
                    // A balance whose currency is both the sell and the buy currency updates both
                    // sides.
                    if(mViewData.getExchangeInfo().getSellCurrency() == balance.getCurrency()){
                        mViewData.applySellBalance(balance)
                    }
                    if(mViewData.getExchangeInfo().getBuyCurrency() == balance.getCurrency()){
                        mViewData.applyBuyBalance(balance)
                    }
                    postStatusUpdate()
                }

                override fun onOrderCreated(order: KTOrderDetailItem, removed: Boolean) {
                    postRefreshSyncOnMain()
                    if(mViewData.isCurrentMarketOrder(order)){
                        mViewData.exchangeOrdersItem.addOpenOrder(order)
                        // On the open tab the form is reset; elsewhere the view jumps to the open
                        // tab and loads it. The order's details follow 200 ms later.
                        if(mViewData.isOpenTab()){
                            dismissItem(mViewData)
                        }else{
                            //Switches to the open orders tab
                            setOrderType(OrderCategory.TAB_OPEN_TYPE)
                            handleViewState(mViewData)
                        }
                        scheduleOrderAction(order, 200L)
                        postOrderViewsUpdate(mViewData)

                        placeOrder()
                        postViewUpdate(mViewData)

                        if(order.isInfoFlagSet()){
                            refreshBalanceIfNeeded()
                        }
                    }
                }

                override fun onOrdersUpdated(
                    orders: ArrayList<KTOrderDetailItem>,
                    itemsRemoved: ArrayList<KTOrderDetailItem>?,
                    removed: Boolean
                ) {
                    postRefreshSyncOnMain()
                    if(orders.isNotEmpty()){
                        // Only the first order decides whether the batch belongs to the current
                        // market.
                        if(mViewData.isCurrentMarketOrder(orders.first())){
                            handleViewState(mViewData)
                            postOrderViewsUpdate(mViewData)

                            placeOrder()
                            postViewUpdate(mViewData)

                            if(orders.first().isInfoFlagSet()){
                                refreshBalanceIfNeeded()
                            }
                        }
                    }

                }

                override fun onOrderUpdated(order: KTOrderDetailItem, removed: Boolean) {
                    if(mViewData.isCurrentMarketOrder(order)){
                        // A still-listed open order that the user did not cancel here gets a
                        // cancel notice.
                        if(mViewData.exchangeOrdersItem.containsOpenOrder(order)){
                            if(!mViewData.isCancelingOrder(order)){
                                showDialog(StringResolver.resolve(R.string.cancel_order_ok),
                                    StringResolver.resolve(R.string.order_canceled_text))
                            }
                        }
                        if(mViewData.isOpenTab()){
                            // A cancel the user started only clears the stored id and stops,
                            // leaving the list to cancelOrder's own refresh.
                            if(mViewData.isCancelingOrder(order)){
                                mViewData.clearCancelOrderId()
                                return
                            }
                            // On the open tab the order is only marked; it is removed when the
                            // view invokes OrderCanceledFinish. Elsewhere it is removed at once.
                            mViewData.exchangeOrdersItem.markForRemoval(order)
                            Handler(Looper.getMainLooper()).post {
                                notifyCancelOrder(order, OrderCanceledFinish(this@TradingPresenter, order))
                            }
                        }else{
                            mViewData.exchangeOrdersItem.removeOpenOrder(order)
                        }

                        postOrderViewsUpdate(mViewData)

                        if(order.isInfoFlagSet()){
                            refreshBalanceIfNeeded()
                        }
                    }
                }

                override fun onOrderChanged(order: KTOrderDetailItem, newItem : KTOrderDetailItem?, removed: Boolean) {
                    postRefreshSyncOnMain()
                    if(mViewData.isCurrentMarketOrder(order)){
                        // The changed order is added to the open orders and the replaced one, if
                        // given, removed.
                        mViewData.exchangeOrdersItem.addOpenOrder(order)
                        newItem?.let {
                            mViewData.exchangeOrdersItem.removeOpenOrder(it)
                        }
                        if(mViewData.isOpenTab()){
                            dismissItem(mViewData)
                        }else{
                            //Switches to the open orders tab
                            setOrderType(OrderCategory.TAB_OPEN_TYPE)
                            handleViewState(mViewData)
                        }
                        scheduleOrderAction(order, 200L)
                        postOrderViewsUpdate(mViewData)

                        placeOrder()
                        postViewUpdate(mViewData)

                        if(order.isInfoFlagSet()){
                            refreshBalanceIfNeeded()
                        }
                    }
                }

                override fun onOrderFilled(order: KTOrderDetailItem, removed: Boolean) {
                    postRefreshSyncOnMain()
                    if(mViewData.isCurrentMarketOrder(order)){
                        // A filled order moves from the open to the closed orders; the view shows
                        // or switches to the filled tab, and the edit dialog follows 200 ms later
                        // if that tab is still shown.
                        mViewData.exchangeOrdersItem.removeOpenOrder(order)
                        mViewData.exchangeOrdersItem.addClosedOrder(order)
                        if(mViewData.isFilledTab()){
                            postViewData4(mViewData)
                        }else{
                            //Switches to the filled orders tab
                            setOrderType(OrderCategory.TAB_FILLED_TYPE)
                            handleViewState(mViewData)
                        }
                        scheduleOrder(order, 200L)
                        postOrderViewsUpdate(mViewData)

                        if(order.isInfoFlagSet()){
                            refreshBalanceIfNeeded()
                        }
                    }
                }

            })
        }

    /**
     * Called when the view has finished showing a cancelled order: the order, marked for removal,
     * leaves the open orders.
     */
    private inner class OrderCanceledFinish(
        private val presenter: TradingPresenter, private val order: KTOrderDetailItem
    ) : () -> Unit {

        override fun invoke() {
            presenter.mViewData.exchangeOrdersItem.removeOpenOrder(order)
            presenter.postOrderViewsUpdate(presenter.mViewData)
        }
    }

    fun postViewDataUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { showViewData2(viewData) }
    }

    fun postViewData() {
        Handler(Looper.getMainLooper()).post { refreshViewData() }
    }

    fun reloadOrders() {
        subscribeToMarketData(false)
    }

    /**
     * Only a buy form is switched to SELL, rebuilt and persisted.
     */
    fun onSellAllClick() {
        if (mViewData.orderRequest.isBuy()) {
            mViewData.createOrderViewData.orderSide = KTOrderSide(TradingConstants.OrderSide.SELL)
            prepareOrder()
            postViewUpdate(mViewData)
            repository.setOrderSide(mViewData.createOrderViewData.orderSide)
        }
    }

    // Returns the failure's error, or null when the request succeeded
    suspend fun loadChartIndicators(isUpdate: Boolean): Any? {
        val chartViewData = mViewData.chartViewData
        // Inactive indicator slots are sent as empty ids.
        val firstIndicatorId = if (chartViewData.isFirstIndicatorActive) chartViewData.firstIndicatorId else ""
        val secondIndicatorId = if (chartViewData.isSecondIndicatorActive) chartViewData.secondIndicatorId else ""
        val thirdIndicatorId = if (chartViewData.isThirdIndicatorActive) chartViewData.thirdIndicatorId else ""
        val request = KTChartsIndicatorsRequest(
            mViewData.chartViewData.indicatorsSettings.selectedIndicators,
            firstIndicatorId,
            secondIndicatorId,
            thirdIndicatorId
        )
        // Success passes the indicators to updateChartsIndicators, which posts its own view work.
        when (val resource = repository.loadChartsIndicators(request)) {
            is Resource.Success -> updateChartsIndicators(resource.value as KTChartsIndicatorsItem, isUpdate)
            is Resource.Failure -> return resource.error
            else -> {}
        }
        return null
    }

    fun onOrderSelected(order: KTOrderDetailItem) {
        // A second selection is ignored while isOrderDetailShown stays true.
        if (!mViewData.isOrderDetailShown) {
            mViewData.isOrderDetailShown = true
            mViewData.selectedOrderId = order.orderId
            order.detail = mViewData.orderDetailHelper.buildOrderDetail(order)
            repository.setSelectedOrder(order)
            view?.showOrderDetail(order, mViewData)
        }
    }

    fun initState() {
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger.log(view?.getActivity(), "TradingPresenter onCreate -> start")
        // Order matters: the repository is initialized before the view data is built, and
        // observers are attached before exchange data starts loading, so the first results have
        // somewhere to land. Like the market's data, the observers wait on the main thread for the
        // session's view data, which the stream's first events (the user stream's connection
        // state) already read.
        initState()
        initializeSession()
        GlobalScope.launch(Dispatchers.Main) { setupObservers() }
        loadExchangeData()
        // 1.5 s after creation, checkTips runs on the main looper.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                Handler(Looper.getMainLooper()).post { checkTips() }
            }
        }, 1500L)
        Logger.log(view?.getActivity(), "TradingPresenter onCreate -> finished")
    }

    // Account, settings, affiliate and points callbacks, then the order, position and balance
    // events of the market.
    private fun setupObservers() {
        registerListeners()
        registerMarketListener()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        Logger.log(view?.getActivity(), "TradingPresenter onResume -> start")
        Logger.log(view?.getActivity(), "TradingPresenter onResume -> finished")
    }

    /**
     * Listeners are detached before the base class cleans up.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        affiliateCallback?.let { repository.unregisterAffiliateCallback(it) }
        repository.detachViewCallback()
        super.onDestroy(owner)
    }

    fun onPositionsRefresh() {
        refreshBalanceIfNeeded()
    }

    /**
     * All markets or the current market's open orders, depending on the selector.
     */
    fun onOpenOrdersRefresh() {
        if (mViewData.isAllMarketsSelected) {
            refreshAllOpenOrders()
        } else {
            loadViewData()
        }
    }

    fun refreshAllOpenOrders() {
        // Open orders of all markets on the IO dispatcher; success posts the list redraw, failure
        // shows the mapped error.
        GlobalScope.launch(Dispatchers.Main) {
            postCloseView()
            val error = withContext(Dispatchers.IO) {
                loadOpenOrders(true)
            }
            view?.hideLoader()
            if (error != null) {
                view?.showErrorMessage(ErrorMapper.toMessage(error as GenericError))
            } else {
                postOrderViewsUpdate(mViewData)
            }
        }
    }

    // Returns the failure's error, or null when the request succeeded
    suspend fun loadMarketParameters(): Any? {
        val request = KTMarketParametersItemRequest(mViewData.getExchangeInfo())
        when (val resource = repository.fetchMarketParameters(request)) {
            is Resource.Success -> {
                // The leverage text is taken from the same parameters, formatted with the default
                // double format.
                mViewData.updateMarketParameters(resource.value as KTMarketParametersItem)
                mViewData.leverageValue =
                    AppUtils.formatDoubleDefault((resource.value as KTMarketParametersItem).getLeverageValue())
            }
            is Resource.Failure -> return resource.error
            else -> {}
        }
        return null
    }

    fun postRefreshErrorOnMain() {
        Handler(Looper.getMainLooper()).post { showRetry() }
    }

    fun clearSession() {
        repository.resetSession()
    }

    fun postDisplayData(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { displayViewData(viewData) }
    }

    /**
     * Refreshes the form from the main looper; most order and position events call it.
     */
    fun postRefreshSyncOnMain() {
        Handler(Looper.getMainLooper()).post { onTradeReset() }
    }

    /**
     * Refreshes balances in contract mode, then validates and sends the pending edit.
     */
    fun refreshOrdersAll() {
        refreshBalanceIfNeeded()
        submitUpdateOrder(mViewData.pendingOrderRequest)
    }

    fun onOrderHistoryRefresh() {
        loadOrdersAsync()
    }

    // Returns the failure's error, or null when the request succeeded
    @Suppress("UNCHECKED_CAST")
    suspend fun loadOpenOrders(allMarkets: Boolean): Any? {
        // Success fills and notifies the all-markets or current list; failure stores the message
        // in that list and returns the error.
        val request = KTOpenOrdersRequest(mViewData.getExchangeInfo(), allMarkets)
        when (val resource = repository.fetchOpenOrders(request)) {
            is Resource.Success -> {
                if (allMarkets) {
                    mViewData.allOpenOrdersList.setItems(resource.value as ArrayList<KTOrderDetailItem>)
                    mViewData.allOpenOrdersList.notifyUpdated()
                } else {
                    mViewData.openOrdersList.setItems(resource.value as ArrayList<KTOrderDetailItem>)
                    mViewData.openOrdersList.notifyUpdated()
                }
            }
            is Resource.Failure -> {
                val message = ErrorMapper.getErrorMessage(resource.error)
                if (allMarkets) {
                    mViewData.allOpenOrdersList.setError(message)
                } else {
                    mViewData.openOrdersList.setError(message)
                }
                return resource.error
            }
            else -> {}
        }
        return null
    }

    fun postStatusUpdate() {
        Handler(Looper.getMainLooper()).post { notifyBalance(mViewData) }
    }

    /**
     * Stop-loss types reset their inputs before the close option's price is applied.
     */
    fun onOrderTypeChanged(type: CloseOption) {
        if (mViewData.orderRequest.isStopLossType) {
            resetInputs()
        }
        applyCloseOption(type)
    }

    /**
     * With auto-refresh on, the chart resources are released and the market listener detached;
     * onRefreshRequested subscribes only when auto-refresh is off.
     */
    fun pauseTradingViewModel() {
        view?.onPauseTrading()
        if (mViewData.autoRefresh) {
            repository.releaseCharts()
            repository.detachListener()
        }
    }

    fun onHelpClick() {
        view?.showHelp()
    }

    fun postListTypeChange(listType: ListType) {
        Handler(Looper.getMainLooper()).post { showList(listType) }
    }

    fun postUpdateOnMain() {
        Handler(Looper.getMainLooper()).post { hideRetry() }
    }

    override fun onReload() {
        clearAndRefresh()
    }

    fun onPullToRefresh() {
        refreshDataInBackground()
    }

    // Returns the failure's error, or null when the request succeeded
    @Suppress("UNCHECKED_CAST")
    suspend fun loadOrderTrades(order: KTOrderDetailItem): GenericError? {
        // Every returned partial trade is appended to the order, then its filled values are
        // recomputed from them.
        val request = KTOrderTradesRequest(order.market, order)
        when (val resource = repository.fetchOrderTrades(request)) {
            is Resource.Success -> {
                for (trade in resource.value as ArrayList<KTPartialTradeDetailItem>) {
                    order.addPartialTrade(trade)
                }
                order.updateFilledValues()
            }
            is Resource.Failure -> return resource.error
            else -> {}
        }
        return null
    }

    /**
     * Shows the editor for the flagged field with the price-protection warning as its title.
     */
    fun onOrderFieldChanged(orderRequest: KTOrderRequest, textField: OrderField) {
        val title = buildPriceProtectionWarning(orderRequest, textField)
        view?.showOrderFieldEditor(mViewData, title)
    }

    /**
     * The repository switches exchange first, so initializeSession builds the view model for the
     * new market before the stream is subscribed.
     */
    fun onExchangeSelected(infoItem: ExchangeInfoItem) {
        repository.refreshExchange(infoItem)
        initializeSession()
        loadExchangeData()
    }

    /** The market's data, once the session's view data is built on the main thread. */
    fun loadExchangeData() {
        // Launched on the main thread after the session build already queued there, so the
        // listener sees a built view model.
        GlobalScope.launch(Dispatchers.Main) { subscribeToMarketData(true) }
    }

    fun onResumeRefresh() {
        refreshBalanceIfNeeded()
        repository.reloadTrading()
    }

    /**
     * A due tip is shown once and marked as shown; otherwise the view data is refreshed.
     */
    fun checkTips() {
        if (repository.shouldShowTip()) {
            setBottomTip(repository.shouldShowBottomTip())
            onHelpClick()
            repository.onTipShown()
        } else {
            refreshViewData()
        }
    }

    /**
     * Results other than failure count as success.
     */
    suspend fun updateOrderBackground(updateOrderRequest: KTUpdateOrderRequest): GenericError? {
        return when (val result = repository.updateOrder(updateOrderRequest)) {
            is Resource.Success -> null
            is Resource.Failure -> result.error
            else -> null
        }
    }

    suspend fun updateLeverage(leverage: String): GenericError? {
        return when (val result = repository.updateLeverage(KTUpdateLeverageRequest(mViewData.getExchangeInfo(), leverage))) {
            is Resource.Success -> null
            is Resource.Failure -> result.error
            else -> null
        }
    }

    suspend fun updateMarginMode(marginMode: KTMarginModeType): GenericError? {
        return when (val result = repository.updateMarginMode(KTUpdateMarginModeRequest(mViewData.getExchangeInfo(), marginMode))) {
            is Resource.Success -> null
            is Resource.Failure -> result.error
            else -> null
        }
    }

    suspend fun updatePositionMode(positionMode: KTPositionModeType): GenericError? {
        return when (val result = repository.updatePositionMode(KTUpdatePositionModeRequest(mViewData.getExchangeInfo(), positionMode))) {
            is Resource.Success -> null
            is Resource.Failure -> result.error
            else -> null
        }
    }

    fun showPositionData(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { showViewData2(viewData) }
    }

    fun postItemDetail(item: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { notifyItemDetails(item) }
    }

    fun showItemPicker() {
        // The picker can be requested before the view data has been set up
        if (::mViewData.isInitialized) {
            mViewData.isDialogOpen = true
            view?.activity?.let {
                OrderCardRenderer.showTradingSearch(it.supportFragmentManager, object : TradingSearchFragment.Listener {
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

    /**
     * Empty sub labels, volume label and main labels, each posted to the main looper.
     */
    fun resetState() {
        indicatorsPosted(ArrayList())
        postIndicatorValue("")
        postIndicatorValues(ArrayList())
    }

    /**
     * Switches trailing stops to delta mode, recomputes the offset, posts the hint and persists
     * the mode; disableOrderFeature is the reverse.
     */
    fun enableOrderFeature() {
        mViewData.orderRequest.tsIsDelta = true
        mViewData.updateTrailingStopOffset()
        postFieldUpdate(mViewData)
        repository.setTakeProfit(mViewData.orderRequest.tsIsDelta)
    }

    fun refresh() {
        clearViewState()
    }

    fun disableOrderFeature() {
        mViewData.orderRequest.tsIsDelta = false
        mViewData.updateTrailingStopDelta()
        postFieldUpdate(mViewData)
        repository.setTakeProfit(mViewData.orderRequest.tsIsDelta)
    }

    fun closeDialog() {
        showTimeInForceSelector()
    }

    /**
     * Marks the dialog so onItemSelected handles the pick as a chart type.
     */
    fun showChartTypeSelector() {
        showSelectionList(
            StringResolver.getString(R.string.choose_chart_type),
            mViewData.chartViewData.chartTypes,
            mViewData.chartViewData.selectedIndex
        )
        mViewData.chartSettings = DialogType.SELECT_CHART_TYPE
    }

    /**
     * The dialog's value comes back through applyInputValue as leverage text.
     */
    fun showLeverageSelector() {
        showLeverageDialog(
            StringResolver.getString(R.string.update_leverage),
            mViewData.marketParametersItem.currentLeverage
        )
        mViewData.chartSettings = DialogType.SELECT_LEVERAGE
    }

    /**
     * showOptionsDialog stores the current mode index, which applyInputValue compares with the
     * pick.
     */
    fun showMarginModeSelector() {
        showOptionsDialog(
            StringResolver.getString(R.string.margin_mode),
            KTMarginModeType.allLabels(),
            mViewData.getMarginTypeIndex()
        )
        mViewData.chartSettings = DialogType.SELECT_MARGIN_MODE_TYPE
    }

    /**
     * The amount text is updated on the calling thread and the view call posted, so this is
     * callable from any thread.
     */
    fun scheduleReload() {
        mViewData.updateAmountText()
        Handler(Looper.getMainLooper()).post { displayAmount(mViewData) }
    }

    fun publishItem(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { view?.renderViewData(viewData) }
    }

    /**
     * Clears the chart's selection data and posts a dialog dismiss.
     */
    fun resetSelection() {
        mViewData.chartViewData.clear()
        refreshOnMainThread()
        refreshOnMainThread()
    }

    fun showItemDetails() {
        view?.showIndex(mViewData)
    }

    fun dismissConfirmation() {
        view?.showHelp()
    }

    fun cancel() {
        showStopTriggerSelector()
    }

    fun scheduleCallback() {
        Handler(Looper.getMainLooper()).post { resetState() }
    }

    /**
     * In percent mode a market order keeps its amount text and fills the field when no amount is
     * set yet; other orders reset the inputs and write the percentage into the amount field when
     * an amount exists. Outside percent mode an existing amount only refreshes its text, and a
     * missing one resets inputs. The item details are posted in every case.
     */
    fun recalculateAmount() {
        if (mViewData.createOrderViewData.isPercentMode) {
            if (mViewData.orderRequest.isMarketOrder) {
                refreshAmountText()
                if (!mViewData.orderRequest.hasAmount()) {
                    postFieldUpdate(OrderField.AMOUNT, mViewData.orderRequest.amount, false)
                }
            } else {
                resetInputs()
                if (mViewData.orderRequest.hasAmount()) {
                    postFieldUpdate(OrderField.AMOUNT, mViewData.orderRequest.percentValue, false)
                }
            }
        } else {
            if (mViewData.orderRequest.hasAmount()) {
                refreshAmountText()
            } else {
                resetInputs()
            }
        }
        postItemDetail(mViewData)
    }

    /**
     * Open tab: redraw the item and load open orders; filled tab: redraw and load closed orders;
     * any other tab: align the direction with the open positions.
     */
    fun handleViewState(viewData: OrderFormViewModel) {
        if (viewData.isOpenTab()) {
            postItem(mViewData)
            loadViewData()
        } else if (viewData.isFilledTab()) {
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
     * Checks run in order and the first that fails ends the call: canSubmit() shows the login
     * card, missing credentials open the leverage dialog, then scalping and testnet restrictions,
     * the session order limit, validation and the price-protection check. Example: with a limit of
     * 5 orders per session, a session that already holds 5 is refused.
     */
    fun submitOrder(priceProtectionConfirmed: Boolean) {
        if (mViewData.canSubmit()) {
            refreshWithoutDelay()
            return
        }
        if (!mViewData.hasApiCredentials()) {
            reload()
            return
        }
        if (repository.isScalpingRestricted()) {
            showMessage(StringResolver.getString(R.string.scalping_manager_not_available))
            return
        }
        if (repository.isTestnetRestricted() && !repository.isTestnetAllowed()) {
            showMessage(StringResolver.getString(R.string.scalping_manager_not_available_testnet))
            return
        }
        if (mViewData.sessionItem.ordersCount >= repository.getMaxOrdersPerSession()) {
            showMessage(StringResolver.getString(R.string.max_orders_per_session_error))
            return
        }
        val validationError = validateOrderRequest(mViewData.orderRequest)
        if (validationError == null) {
            // The price check runs only when the repository requires confirmation and the caller
            // has not already confirmed; a flagged field opens its editor instead of sending.
            if (!priceProtectionConfirmed && repository.isConfirmationRequired()) {
                findConflictingPrice(mViewData.orderRequest)?.let {
                    onOrderFieldChanged(mViewData.orderRequest, it)
                    return
                }
            }
            // With confirmations enabled the text is shown and the order waits for the view's
            // confirmation.
            if (repository.isConfirmOrdersEnabled()) {
                showOrderInfo()
                return
            }
            placeOrder(mViewData.orderRequest, false)
        } else {
            showMessage(validationError.errorMessage)
        }
    }

    /**
     * Sends the current order without the confirmation text and persists the inverse of
     * skipConfirmation as the confirmation requirement.
     */
    fun submitOrderWithoutConfirmInternal(skipConfirmation: Boolean) {
        clearViewState()
        placeOrder(mViewData.orderRequest, false)
        repository.setConfirmationRequired(!skipConfirmation)
    }

    fun refreshOnMainThread() {
        val presenter = this
        Handler(Looper.getMainLooper()).post(
            Runnable { this@TradingPresenter.dismissView(presenter) })
    }

    fun applyPriceInput(value: String, fromQuickButton: Boolean) {
        // A quick-button price follows the last focused field: price or limit acts as LIMIT, stop
        // as STOP_LOSS, activation as TRAILING_STOP. Without such a field the order type decides.
        var effectiveOrderType: TradingConstants.OrderType = mViewData.orderRequest.orderType.toOrderType()
        if (fromQuickButton && mViewData.amountFieldType != null) {
            val field = mViewData.amountFieldType
            effectiveOrderType = when (field) {
                OrderField.PRICE, OrderField.LIMIT_PRICE -> TradingConstants.OrderType.LIMIT
                OrderField.STOP_PRICE -> TradingConstants.OrderType.STOP_LOSS
                OrderField.ACTIVATE_PRICE -> TradingConstants.OrderType.TRAILING_STOP
                else -> effectiveOrderType
            }
        }

        // Limit-style orders write the price, stop and take-profit orders the stop price, trailing
        // stops the activation price and OCO orders the limit price; other types ignore the value.
        // Example: a STOP_LOSS_LIMIT order without a quick button writes the value into PRICE.
        when (effectiveOrderType) {
            TradingConstants.OrderType.LIMIT -> {
                updateField(OrderField.PRICE, value)
                notifyFieldValue(OrderField.PRICE, mViewData.orderRequest.price, false)
                recalculateAmount()
                scheduleReload()
                refreshAfterUpdate()
            }

            TradingConstants.OrderType.STOP_LOSS -> {
                updateField(OrderField.STOP_PRICE, value)
                notifyFieldValue(OrderField.STOP_PRICE, mViewData.orderRequest.stopPrice, false)
                scheduleReload()
            }

            TradingConstants.OrderType.TAKE_PROFIT -> {
                updateField(OrderField.STOP_PRICE, value)
                notifyFieldValue(OrderField.STOP_PRICE, mViewData.orderRequest.stopPrice, false)
                scheduleReload()
            }

            TradingConstants.OrderType.STOP_LOSS_LIMIT -> {
                updateField(OrderField.PRICE, value)
                notifyFieldValue(OrderField.PRICE, mViewData.orderRequest.price, false)
                scheduleReload()
                refreshAfterUpdate()
            }

            TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                updateField(OrderField.PRICE, value)
                notifyFieldValue(OrderField.PRICE, mViewData.orderRequest.price, false)
                scheduleReload()
                refreshAfterUpdate()
            }

            TradingConstants.OrderType.TRAILING_STOP -> {
                updateField(OrderField.ACTIVATE_PRICE, value)
                notifyFieldValue(OrderField.ACTIVATE_PRICE, mViewData.orderRequest.activatePrice, false)
            }

            TradingConstants.OrderType.OCO -> {
                updateField(OrderField.LIMIT_PRICE, value)
                notifyFieldValue(OrderField.LIMIT_PRICE, mViewData.orderRequest.limit, false)
            }

            else -> {}
        }
    }

    /**
     * Marks the dialog so onItemSelected applies the pick as a subtype of the current type.
     */
    fun showOrderSubtypes() {
        showSelectionList(
            StringResolver.getString(R.string.order_subtype),
            mViewData.getExchangeInfo().getOrderSubTypeNames(mViewData.orderRequest.orderType),
            mViewData.getSelectedSubTypeIndex()
        )
        mViewData.chartSettings = DialogType.SELECT_ORDER_SUBTYPE
    }

    /**
     * Marks the dialog so onItemSelected applies the pick as order type and rebuilds the request.
     */
    fun showOrderTypes() {
        showSelectionList(
            StringResolver.getString(R.string.order_type_text),
            mViewData.getExchangeInfo().getOrderTypesLabels(),
            mViewData.getSelectedOrderTypeIndex()
        )
        mViewData.chartSettings = DialogType.SELECT_ORDER_TYPE
    }

    fun openLink() {
        // feeText is only filled at session build when confirmations are enabled; with it null,
        // nothing opens.
        val feeUrl: String? = mViewData.feeText
        if (feeUrl != null) {
            val activity: Context? = view?.activity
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
     * Posts the amount section for the view model given; callable from any thread.
     */
    fun updateViewData(viewData: OrderFormViewModel) {
        val presenter = this
        Handler(Looper.getMainLooper()).post(Runnable {
            presenter.showViewData(
                presenter,
                viewData
            )
        })
    }

    /**
     * Handler for the SHOW_MAIN_IND scalping switch: it resets chart state, copies the chart flag
     * into the params and persists it, requests a reload only when both chart conditions hold, and
     * always redraws.
     */
    fun saveOrder() {
        mViewData.chartViewData.reset()
        mViewData.scalpingParamsItem.showMainIndicators =
            mViewData.chartViewData.postOnly

        repository.setPostOnly(mViewData.chartViewData.postOnly)
        if (mViewData.chartViewData.marginTrade) {
            if (mViewData.chartViewData.readyToSave) {
                checkOrderState()
            }
        }

        reloadChart()
    }

    /**
     * Flips the margin flag, clears errors or shows the editor to match, and persists the new
     * state as the margin alerts setting.
     */
    fun toggleEnabled() {
        mViewData.marginEnabled = !mViewData.marginEnabled
        if (mViewData.marginEnabled) {
            clearViewState()
        } else {
            closeView()
        }

        repository.setMarginAlerts(mViewData.marginEnabled)
    }
}
