package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import base.BasePresenter
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlinesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalancesItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTClosedOrdersRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import datasource.TradingDataSource
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import stream.MarketStreamListener
import app.util.ErrorMapper
import viewdata.TradingViewData

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val repository: TradingDataSource
) : BasePresenter<TradingPresenter.View>() {

    /**
     * Every method reads this without a null check, so it must be assigned before any of them
     * runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewData: TradingViewData

    // Returns the error when the request fails, null otherwise.
    suspend fun loadClosedOrders(allMarkets: Boolean): GenericError? {
        val exchangeInfo = mViewData.getExchangeInfo()
        val request = KTClosedOrdersRequest(exchangeInfo)
        val resource = repository.getClosedOrders(request)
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
        // Posting to the main looper lets stream callbacks call this from any thread. The view is
        // looked up when the post runs, so a detached view is skipped.
        Handler(Looper.getMainLooper()).post {
            getView()?.showError(error)
        }
    }

    fun subscribeToMarketData(refresh: Boolean) {
        // The order book flag goes to the repository before the listener is attached.
        if (mViewData.getChart().isOrderBookEnabled()) {
            repository.setOrderBookEnabled(true)
        } else {
            repository.setOrderBookEnabled(false)
        }
        repository.setMarketListener(object : MarketStreamListener {

            override fun onLastTrades(item: KTLastTradesList) {
                mViewData.setLastTrades(item)
                Handler(Looper.getMainLooper()).post {
                    getView()?.showLastTrades(mViewData)
                }
            }

            override fun onBaseTicker(item: KTTicker24hItem) {
                mViewData.getOrderForm().getPriceInfo().setBaseTicker(item)
            }

            override fun onQuoteTicker(item: KTTicker24hItem) {
                mViewData.getOrderForm().getPriceInfo().setQuoteTicker(item)
            }

            override fun onTradesChanged(items: CopyOnWriteArrayList<KTOrderDetailItem>) {
                if (mViewData.getChart().isOrdersEnabled()) {
                    // The change check must run before setOrders, because afterwards the chart
                    // would compare the list with itself.
                    val ordersChanged = mViewData.getChart().hasOrdersChanged(items)
                    mViewData.getChart().setOrders(items)
                    showChartOrders(mViewData)
                    // A full reload takes precedence. An incremental update runs only when the
                    // chart is ready and the orders really differ.
                    if (mViewData.getChart().needsFullReload()) {
                        reloadChart()
                    } else if (mViewData.getChart().isReady() && ordersChanged) {
                        updateChart(true)
                    }
                }
            }

            override fun onKlines(item: KTKlinesList) {
                // Klines that arrive while the chart is loading are dropped, as are empty lists.
                if (!mViewData.getChart().isLoading()) {
                    if (item.isEmpty()) {
                        return
                    }
                    mViewData.getChart().updateKlines(item)
                    showChartKlines(mViewData)
                    if (mViewData.getChart().isReady()) {
                        updateChart(false)
                    }
                    mViewData.getChart().notifyChanged()
                }
            }

            override fun onOrderBook(item: KTOrderBookItem) {
                // The book is always stored, so enabling it later has data to show, but it is
                // drawn only while enabled.
                mViewData.getChart().setOrderBook(item)
                if (mViewData.getChart().isOrderBookEnabled()) {
                    showChartOrderBook(mViewData)
                }
            }

            override fun onError(error: GenericError) {
                handleStreamError(error)
            }

            override fun onTicker(item: KTTicker24hItem) {
                mViewData.getMarketHeader().setTicker(item)

                // View work and the one-time setup run on the main thread. The ticker itself is
                // stored here on the callback thread first.
                Handler(Looper.getMainLooper()).post {
                    showTickerData(mViewData)
                    // A last price of 0 or below does not count as a price, so setup waits for a
                    // positive ticker.
                    if (!mViewData.getInitState().isPriceInitialized() && item.getLastPrice() > 0.0) {
                        mViewData.initPrices()
                        mViewData.updateAmounts()
                        showOrderForm(mViewData)
                    }

                    if (!mViewData.getInitState().isChartInitialized() && mViewData.getMarketState().isReady()) {
                        loadAccountData()
                    }

                    // This block sits after price setup in the same runnable, so the first usable
                    // ticker can set up prices and the order form in one pass.
                    if (!mViewData.getInitState().isOrderInitialized() && mViewData.getInitState().isPriceInitialized() && mViewData.getMarketState().isReady()) {
                        mViewData.initOrderForm()
                        showOrderFormValues(mViewData)
                        refreshOrderForm()
                    }
                }

                mViewData.getOrderForm().getPriceInfo().setTicker(item)
                // A pending forced update wins. Otherwise the price follows the ticker only when
                // tracking is on and the price moved.
                if (mViewData.getOrderForm().getPriceInfo().needsPriceUpdate()) {
                    updateOrderPrice()
                } else if (mViewData.getOrderForm().getSettings().isPriceTrackingEnabled()) {
                    if (mViewData.getOrderForm().getPriceInfo().hasPriceChanged()) {
                        updateOrderPrice()
                    }
                }
            }

            override fun onOrderBookDelta(item: KTOrderBookItem) {
                // The book is always stored for both the screen and the price info. Redrawing is
                // skipped when the delta changed nothing.
                mViewData.setOrderBook(item)
                mViewData.getOrderForm().getPriceInfo().setOrderBook(item)
                if (item.hasChanged()) {
                    showOrderBook(mViewData)
                    showDepth(mViewData)
                }
            }

            override fun onMarkInfo(item: KTMarkInfoItem) {
                mViewData.setMarkInfo(item)
            }

            override fun onMarketBalances(item: KTMarketBalancesItem) {
                mViewData.setMarketBalances(item)
                showBalances()
            }

            override fun onMarketInfo(item: KTMarketInfoItem) {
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

    fun showViewDataOnMainThread(viewData: TradingViewData) {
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

    fun onTabSelected(position: Int) {
        mViewData.setSelectedTab(position)
    }

    fun onDialogClosed() {
        mViewData.setDialogShown(false)
    }

    fun onItemSelected(position: Int) {
        clearSelection()
        selectItem(position)
        mViewData.setSelectedItem(null)
    }
}
