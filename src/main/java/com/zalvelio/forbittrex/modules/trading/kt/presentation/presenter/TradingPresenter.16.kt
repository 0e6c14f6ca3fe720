package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import base.BasePresenter
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTChartsIndicatorsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketParametersItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPartialTradeDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTChartsIndicatorsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarketParametersItemRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOpenOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderTradesRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import app.trading.orderform.CloseOption
import app.trading.orderform.ListType
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormViewModel
import repository.TradingRepository
import app.util.AppUtils
import app.util.ErrorMapper
import app.util.Logger
import app.util.TradingConstants

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val repository: TradingRepository
) : BasePresenter<TradingPresenter.TradingView>() {

    /**
     * Set during onCreate; any handler reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewData: OrderFormViewModel

    fun postViewDataUpdate(viewData: OrderFormViewModel) {
        // Posted to the main looper, so callers on any thread can trigger UI work; the work runs
        // later, not inline.
        Handler(Looper.getMainLooper()).post { applyViewData(viewData) }
    }

    fun postViewData() {
        Handler(Looper.getMainLooper()).post { refreshViewData() }
    }

    fun reloadOrders() {
        loadMarketData()
    }

    fun onSellAllClick() {
        // Only acts when the form is on the buy side; on the sell side nothing changes and nothing
        // is saved.
        if (mViewData.orderRequest.isBuy()) {
            mViewData.createOrderViewData.orderSide = KTOrderSide(TradingConstants.OrderSide.SELL)
            updateOrderSide()
            updateOrderForm(mViewData)
            // The new side is saved only after the form has been redrawn with it.
            repository.saveOrderSide(mViewData.createOrderViewData.orderSide)
        }
    }

    // Returns the failure's error, or null when the request succeeded
    suspend fun loadChartIndicators(isUpdate: Boolean): Any? {
        val chartViewData = mViewData.chartViewData
        // An inactive slot sends an empty id instead of its stored one, so turning an indicator
        // off keeps its id for later.
        val firstIndicatorId = if (chartViewData.isFirstIndicatorActive) chartViewData.firstIndicatorId else ""
        val secondIndicatorId = if (chartViewData.isSecondIndicatorActive) chartViewData.secondIndicatorId else ""
        val thirdIndicatorId = if (chartViewData.isThirdIndicatorActive) chartViewData.thirdIndicatorId else ""
        val request = KTChartsIndicatorsRequest(
            mViewData.chartViewData.indicatorsSettings.selectedIndicators,
            firstIndicatorId,
            secondIndicatorId,
            thirdIndicatorId
        )
        when (val resource = repository.getChartsIndicators(request)) {
            is Resource.Success -> applyChartIndicators(resource.value as KTChartsIndicatorsItem, isUpdate)
            is Resource.Failure -> return resource.error
        }
        return null
    }

    fun onOrderSelected(order: KTOrderDetailItem) {
        // Ignores further selections while a detail is already open, so one tap cannot open the
        // detail twice.
        if (!mViewData.isOrderDetailShown) {
            mViewData.isOrderDetailShown = true
            mViewData.selectedOrderId = order.orderId
            // The detail is built before the order goes to the repository, so the stored order
            // already carries it.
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
        // somewhere to land.
        initState()
        repository.initialize()
        setupViewData()
        setupObservers()
        loadExchangeData()
        // The timer fires on a background thread, so the update is posted to the main looper; it
        // runs once, 1500 ms after creation.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                Handler(Looper.getMainLooper()).post(ViewUpdateRunnable(this@TradingPresenter))
            }
        }, 1500L)
        Logger.log(view?.getActivity(), "TradingPresenter onCreate -> finished")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        Logger.log(view?.getActivity(), "TradingPresenter onResume -> start")
        Logger.log(view?.getActivity(), "TradingPresenter onResume -> finished")
    }

    fun onPositionsRefresh() {
        refreshPositions()
    }

    fun onOpenOrdersRefresh() {
        if (mViewData.isAllMarketsSelected) {
            refreshAllOpenOrders()
        } else {
            refreshOpenOrders()
        }
    }

    // Returns the failure's error, or null when the request succeeded
    suspend fun loadMarketParameters(): Any? {
        val request = KTMarketParametersItemRequest(mViewData.exchangeInfo)
        when (val resource = repository.getMarketParameters(request)) {
            is Resource.Success -> {
                mViewData.marketParameters = resource.value as KTMarketParametersItem
                // The leverage is kept as a string for display, next to the full parameters item.
                mViewData.leverageValue =
                    AppUtils.formatDoubleDefault((resource.value as KTMarketParametersItem).getLeverageValue())
            }
            is Resource.Failure -> return resource.error
        }
        return null
    }

    fun postRefreshErrorOnMain() {
        Handler(Looper.getMainLooper()).post { refreshError() }
    }

    fun clearSession() {
        repository.clearSession()
    }

    fun postDisplayData(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post { displayViewData(viewData) }
    }

    fun postRefreshSyncOnMain() {
        Handler(Looper.getMainLooper()).post { refreshSync() }
    }

    fun refreshOrdersAll() {
        refreshPositions()
        // Reapplies the pending request after positions are refreshed.
        updateOrderRequest(mViewData.pendingOrderRequest)
    }

    fun onOrderHistoryRefresh() {
        refreshOrderHistory()
    }

    // Returns the failure's error, or null when the request succeeded
    @Suppress("UNCHECKED_CAST")
    suspend fun loadOpenOrders(allMarkets: Boolean): Any? {
        val request = KTOpenOrdersRequest(mViewData.exchangeInfo, allMarkets)
        when (val resource = repository.getOpenOrders(request)) {
            is Resource.Success -> {
                // The flag picks which list is filled or marked failed; the other list is left
                // untouched.
                if (allMarkets) {
                    mViewData.allOpenOrdersList.setItems(resource.value as ArrayList<KTOrderDetailItem>)
                    mViewData.allOpenOrdersList.notifyUpdated()
                } else {
                    mViewData.openOrdersList.setItems(resource.value as ArrayList<KTOrderDetailItem>)
                    mViewData.openOrdersList.notifyUpdated()
                }
            }
            is Resource.Failure -> {
                // The list shows the mapped message, and the raw error still goes back to the
                // caller.
                val message = ErrorMapper.getErrorMessage(resource.error)
                if (allMarkets) {
                    mViewData.allOpenOrdersList.setError(message)
                } else {
                    mViewData.openOrdersList.setError(message)
                }
                return resource.error
            }
        }
        return null
    }

    fun postStatusUpdate() {
        Handler(Looper.getMainLooper()).post { updateStatus() }
    }

    fun onOrderTypeChanged(type: CloseOption) {
        // Stop-loss prices are cleared before the close option changes, so they are not carried
        // into the new type.
        if (mViewData.orderRequest.isStopLossType) {
            resetOrderPrices()
        }
        updateCloseOption(type)
    }

    fun pauseTradingViewModel() {
        view?.onPauseTrading()
        // The view is always told about the pause; the timer and repository updates are stopped
        // only when auto refresh is on.
        if (mViewData.isAutoRefreshEnabled) {
            stopRefreshTimer()
            repository.stopUpdates()
        }
    }

    fun onHelpClick() {
        view?.showHelp()
    }

    fun postListTypeChange(listType: ListType) {
        Handler(Looper.getMainLooper()).post { changeListType(listType) }
    }

    fun postUpdateOnMain() {
        Handler(Looper.getMainLooper()).post { runUpdate() }
    }

    fun onReload() {
        reloadTrading()
    }

    fun onPullToRefresh() {
        refreshTrading()
    }

    // Returns the failure's error, or null when the request succeeded
    @Suppress("UNCHECKED_CAST")
    suspend fun loadOrderTrades(order: KTOrderDetailItem): Any? {
        val request = KTOrderTradesRequest(order.market, order)
        when (val resource = repository.getOrderTrades(request)) {
            is Resource.Success -> {
                for (trade in resource.value as ArrayList<KTPartialTradeDetailItem>) {
                    order.addPartialTrade(trade)
                }
                // Filled values are recomputed once, after all partial trades are added. A
                // successful empty result still triggers the recompute.
                order.updateFilledValues()
            }
            is Resource.Failure -> return resource.error
        }
        return null
    }

    fun onOrderFieldChanged(orderRequest: KTOrderRequest, textField: OrderField) {
        val title = getOrderFieldTitle(orderRequest, textField)
        view?.showOrderFieldEditor(mViewData, title)
    }

    fun onExchangeSelected(infoItem: ExchangeInfoItem) {
        // The exchange is set first, so the reload reads data for the new one.
        repository.setExchange(infoItem)
        loadExchangeData()
    }

    fun onResumeRefresh() {
        refreshPositions()
        loadBalances()
    }

    fun checkTips() {
        if (repository.shouldShowTip()) {
            // The bottom-tip choice is read before the tip is recorded as shown. Startup continues
            // only on the no-tip path.
            showTip(repository.shouldShowBottomTip())
            onTipDisplayed()
            repository.onTipShown()
        } else {
            continueStartup()
        }
    }

}
