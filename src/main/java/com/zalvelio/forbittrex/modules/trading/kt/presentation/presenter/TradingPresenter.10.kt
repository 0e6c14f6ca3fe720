package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoEntryItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderParameterType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionActionType
import com.zalvelio.forbittrex.modules.trading.domain.repository.PointsRepository
import app.trading.orderform.OrderCategory
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormViewModel
import app.trading.bridge.TradingPresenter2
import app.util.AppUtils
import app.util.ErrorMapper
import app.util.ContractCalculator
import app.util.StringResolver
import app.util.TradingConstants
import base.BasePresenter2
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class TradingPresenter(
    private val repository: TradingPresenter2
) : BasePresenter2<TradingView?>() {

    private lateinit var viewData: OrderFormViewModel

    fun updateField(
        field: OrderField,
        value: String
    ): Boolean {
        val parsedValue: Double = AppUtils.parseDoubleSafe(value)
        val exchangeInfo =
            viewData.exchangeInfo
        val allowedScale2: Int =
            exchangeInfo.allowedPriceDecimals
        var priceValueStr = ""
        var clipped = parsedValue
        // Input with more decimals than the exchange allows is cut to that many places. For
        // example, with 2 allowed, "1.2345" is reformatted, and the shorter text is kept in
        // priceValueStr.
        if (AppUtils.getDecimalPlaces(value) > allowedScale2) {
            priceValueStr =
                AppUtils.formatPrecision(parsedValue, allowedScale2)
            clipped = AppUtils.parseDoubleSafe(priceValueStr)
        }
        val stepValue =
            viewData.exchangeInfo.tickSize
        // Only tick sizes above 1 go through the divide-then-multiply step. Smaller ticks are left
        // to the rounding below.
        if (stepValue > 1) {
            val mod = AppUtils.divideSafe(clipped, stepValue)
            clipped =
                AppUtils.multiplyPrecise(mod, stepValue)
        }
        val rounded: Double = AppUtils.roundWithFive(
            clipped,
            viewData.exchangeInfo.allowedPriceDecimalsTick,
            allowedScale2
        )
        // Negative results are clamped to zero, so no field is ever set below 0.
        val sanitized = if (rounded < 0.0) 0.0 else rounded

        when (field) {
            OrderField.LIMIT_PRICE -> {
                viewData.orderRequest.setLimitFromDouble(sanitized)
                // Returns false when sanitizing left the number unchanged and no shortened text
                // exists, so the caller knows nothing was rewritten. If the input was shortened to
                // the allowed decimals, that text is stored instead and the call returns true.
                if (viewData.orderRequest.limitAsDouble == parsedValue) {
                    if (priceValueStr.isEmpty()) return false
                    viewData.orderRequest.setLimit(priceValueStr)
                }
                return true
            }

            OrderField.PRICE -> {
                viewData.orderRequest.setPriceFromDouble(sanitized)
                if (viewData.orderRequest.priceAsDouble == parsedValue) {
                    if (priceValueStr.isEmpty()) return false
                    viewData.orderRequest.setPrice(priceValueStr)
                }
                return true
            }

            OrderField.STOP_PRICE -> {
                viewData.orderRequest.setStopPriceFromDouble(sanitized)
                if (viewData.orderRequest.stopPriceAsDouble == parsedValue) {
                    if (priceValueStr.isEmpty()) return false
                    viewData.orderRequest.setStopPrice(priceValueStr)
                }
                return true
            }

            OrderField.ACTIVATE_PRICE -> {
                viewData.orderRequest.setActivatePriceFromDouble(sanitized)
                if (viewData.orderRequest.activatePriceAsDouble == parsedValue) {
                    if (priceValueStr.isEmpty()) return false
                    viewData.orderRequest.setActivatePrice(priceValueStr)
                }
                return true
            }

            OrderField.DELTA_PERCENTAGE -> {
                viewData.orderRequest.setDeltaValueFromDouble(sanitized)
                if (viewData.orderRequest.deltaValueAsDouble == parsedValue) {
                    if (priceValueStr.isEmpty()) return false
                    viewData.orderRequest.setDeltaValue(priceValueStr)
                }
                return true
            }

            else -> return false
        }
    }

    fun loadMoreItems(add: Int) {
        val previous = viewData.orderPercent
        val next = minOf(viewData.orderPercent + add, 100)
        // The flag is raised only for the duration of the load and dropped right after.
        setFlagValue(true)
        loadItems(next, fromIncrease = true, persistAmounts = true)
        setFlagValue(false)
        // Si el porcentaje no cambió, reintentar con un incremento mayor
        if (viewData.orderPercent == previous) {
            if (next < 100) {
                loadMoreItems(add + 1)
            }
        }
    }

    fun openTab() {
        // Si ya estamos en tab abierto, no hacer nada
        if (viewData.isOpenTab) return

        // Establecer tab abierto y actualizar interfaz
        setOrderType(OrderCategory.TAB_OPEN_TYPE)
        handleViewState(viewData)

        // The margin mode is sent only after the tab state and view have been updated.
        repository.setMarginMode(viewData.tabType.toString())
    }

    fun postViewRefresh() {
        // Posting defers the callback to a later main-thread pass, even when called from the main
        // thread.
        Handler(Looper.getMainLooper()).post { onPostViewRefresh(this) }
    }

    fun notifyViewSa() {
        viewOrNull()?.showRetry()
    }

    fun reloadAll() {
        refreshSecondaryIndicatorValues()
        refreshVolumeLabel()
        refreshIndicatorValues()
    }

    fun closePosition(positionItem: KTPositionInfoEntryItem) {
        val closeRequest = KTOrderRequest(viewData.exchangeInfo)
        val orderSide: KTOrderSide = if (positionItem.isShort) {
            KTOrderSide(TradingConstants.OrderSide.SELL)
        } else {
            KTOrderSide(TradingConstants.OrderSide.BUY)
        }
        closeRequest.setOrderSide(orderSide)
        closeRequest.setOrderTypeValue(KTOrderType(TradingConstants.OrderType.MARKET))
        // The absolute value keeps the close amount non-negative for either side.
        val formattedAmount = AppUtils.formatDoubleDefault(positionItem.positionAmountAbsoluteValue)
        closeRequest.setAmount(formattedAmount)
        val marketPrice = viewData.ticker24h
        // The total is estimated from the 24h ticker because a market order carries no price.
        closeRequest.setTotalFromDouble(ContractCalculator.calculateTotalFromAmount(closeRequest, marketPrice))
        closeRequest.setAmountIsQuote(false)
        // Hedge mode closes through an explicit position action. Otherwise the order is flagged
        // reduce-only.
        if (viewData.positionInfo.isHedgeMode) {
            closeRequest.setPositionActionValue(KTPositionActionType(TradingConstants.PositionAction.POSITION_CLOSE))
        } else {
            closeRequest.setParameter(KTOrderParameterType(TradingConstants.OrderOption.REDUCE_ONLY), true)
        }
        viewData.setCloseOrderRequest(closeRequest)
    }

    fun onPriceInput(value: String) {
        updateInput(value)
    }

    fun clearAndRefresh() {
        PointsRepository.clear()
        initializeSession()
    }

    fun notifyViewGf() {
        viewOrNull()?.hideNotice()
    }

    fun postViewUpdate() {
        Handler(Looper.getMainLooper()).post { onPostViewUpdate(this) }
    }

    fun refreshData(isPrivateData: Boolean) {
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            // Charts are initialised and released in sequence before the indicators load, all off
            // the main thread.
            repository.initCharts()
            repository.releaseCharts()

            loadChartsIndicators(isPrivateData)
        }
    }

    fun confirmOrder() {
        viewData.orderRequest.setAmountIsQuote(false)
        publishViewData(viewData)
        scheduleReload()
        refreshAfterUpdate()
        // This is read after the reset above, so it reflects the value just published.
        repository.setFuturesMode(viewData.orderRequest.amountIsQuote)
    }

    fun hideLoading() {
        viewData.setReduceOnly(false)
    }

    fun checkOrderState() {
        if (!viewData.chartViewData.isActive) return

        // A refresh is skipped only when the chart had to be both cleared and started. A cleared
        // chart that is still running is refreshed anyway.
        var needRefresh = true
        if (!viewData.chartViewData.isLoaded) {
            needRefresh = false
            viewData.chartViewData.clear()
        }

        if (!viewData.chartViewData.isRunning) {
            viewData.chartViewData.start()
            if (!needRefresh) return
        }

        refreshData(false)
    }

    fun postCloseView() {
        Handler(Looper.getMainLooper()).post { onPostCloseView(this) }
    }

    fun cancelOrder(order: KTOrderDetailItem) {

        GlobalScope.launch(Dispatchers.Main) {

            scheduleViewRefresh()
            // The order id is held in the amount text while the cancel runs. It is cleared on both
            // the error and success paths.
            viewData.setAmountText(order.getOrderId())

            // Ejecutar cancelación en hilo de I/O
            val cancelError = withContext(Dispatchers.IO) {
                cancelOrderOnServer(this@TradingPresenter, order)
            }

            // This runs whether or not the cancel failed.
            postRefreshSyncOnMain()

            // Si hubo error, mostrarlo y salir
            if (cancelError != null) {
                showMessage(ErrorMapper.toMessage(cancelError))
                viewData.clearAmountText()
                return@launch
            }

            // Si no es modo trading, actualizar datos
            if (!viewData.isTradingModeEnabled) {
                loadOrderData(false)

                if (viewData.isOpenTab) {
                    handleViewState(viewData)
                }

                postViewDataUpdate2(viewData)
                showAlert(StringResolver.resolve(R.string.cancel_order_ok), StringResolver.resolve(R.string.order_canceled_text))
            }

            viewData.clearAmountText()

        }

    }

    fun viewContext(): Context? = viewOrNull()?.getContext()
}
