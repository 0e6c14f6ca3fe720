package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import base.BasePresenter
import app.trading.bridge.TradingPresenter2
import callback.TradingViewCallback
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.trading.orderform.OrderCategory
import app.trading.orderform.OrderFormViewModel
import app.util.AppUtils
import app.util.StringResolver

@HiltViewModel
class TradingPresenter @Inject constructor(private val repository: TradingPresenter2):
    BasePresenter() {

        /**
         * Every method here reads this, so it must be assigned before submitOrder runs or any
         * listener callback fires; reading it earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var mViewData: OrderFormViewModel

        //Fills in the last and mark price from the view data and passes the order to the repository; returns the error on failure
        suspend fun submitOrder(orderRequest: KTOrderRequest, addToSession: Boolean) : GenericError?{
            // Last and mark prices are read from the view data at submit time, not when the
            // request was built.
            val lastPrice = AppUtils.formatDoubleDefault(mViewData.ticker24hItem.close)
            orderRequest.setLastPrice(lastPrice)
            val markPrice = AppUtils.formatDoubleDefault(mViewData.markInfoItem.markPrice)
            orderRequest.setMarkPrice(markPrice)
            val scOpenSessionItem = mViewData.getSessionItem()
            when(val result = repository.openSession(orderRequest, scOpenSessionItem, addToSession)){
                is Resource.Success ->{
                }
                is Resource.Failure -> {
                    return result.error
                }
            }
            // Null means the repository did not return a Failure.
            return null
        }

        fun setBottomTip(showBottomTip : Boolean){
            (getView() as TradingView?)?.setSubmitEnabled(showBottomTip)
        }

        //Registers for trading updates from the repository
        fun registerMarketListener() {
            repository.addListener(object : TradingViewCallback {
                override fun onPriceChanged(value: String) {
                    //Nothing to do when the value has not changed
                    if(mViewData.getLeverageText() == value){
                        return
                    }
                    // The new value is stored before updateDisplay so the display uses it.
                    mViewData.updatePositionPrice(value)
                    updateDisplay()
                    scheduleReload()
                    refreshAfterUpdate()
                    refreshBalanceIfNeeded()
                }

                override fun onError(error: GenericError) {
                    // Errors are shown only while the market position tab is active; on other tabs
                    // they are dropped.
                    if(mViewData.isMarketPositionTab()){
                        postError2(error)
                    }
                }

                override fun onPositionUpdated(
                    position: KTPositionInfoItem,
                    removed: Boolean
                ) {
                    mViewData.updatePositionInfo(position, removed)
                    mViewData.closePositionAtMarket()
                    refreshViewData()
                    if(mViewData.isMarketPositionTab()){
                        postRefresh3()
                    }
                    // Removed positions still refresh the view data but do not reach placeOrder or
                    // postViewUpdate.
                    if(!removed){
                        placeOrder()
                        postViewUpdate(mViewData)
                    }
                }

                override fun onTradingModeChanged(tradingMode :String, modeValue: Boolean) {
                    mViewData.setTradingModeEnabled(tradingMode, modeValue)
                }

                override fun onBalanceUpdated(balance: KTMarketBalanceItem) {
                    // The two checks are independent: if the buy and sell currencies match, the
                    // same balance is applied to both.
                    if(mViewData.getExchangeInfo().getSellCurrency() == balance.getCurrency()){
                        mViewData.applySellBalance(balance)
                    }
                    if(mViewData.getExchangeInfo().getBuyCurrency() == balance.getCurrency()){
                        mViewData.applyBuyBalance(balance)
                    }
                    // Runs even when the balance matched neither currency.
                    postStatusUpdate()
                }

                override fun onOrderCreated(order: KTOrderDetailItem, removed: Boolean) {
                    // The sync refresh runs for every created order, even one that is not
                    // cancellable.
                    postRefreshSyncOnMain()
                    if(mViewData.isCancellable(order)){
                        // The order is added before any tab switch, so the open-orders view
                        // already contains it.
                        mViewData.getOpenOrders().addOrder(order)
                        if(mViewData.isOpenTab()){
                            dismissItem(mViewData)
                        }else{
                            //Switches to the open orders tab
                            setOrderType(OrderCategory.TAB_OPEN_TYPE)
                            handleViewState(mViewData)
                        }
                        scheduleOrderRefresh(order, 200L)
                        postViewDataUpdate2(mViewData)

                        placeOrder()
                        postViewUpdate(mViewData)

                        if(order.isInfoFlagSet()){
                            // Background work starts only for orders with the info flag, in its
                            // own scope on Dispatchers.Default.
                            CoroutineScope(Dispatchers.Default).launch(block = OrderCreatedCoroutine(this@TradingPresenter))
                        }
                    }
                }

                override fun onOrdersUpdated(
                    orders: ArrayList<KTOrderDetailItem>,
                    itemsRemoved: ArrayList<KTOrderDetailItem>?,
                    removed: Boolean
                ) {
                    postRefreshSyncOnMain()
                    // An empty list gets only the sync refresh.
                    if(orders.isNotEmpty()){
                        // Only the first order decides both the cancellable check and the
                        // info-flag check.
                        if(mViewData.isCancellable(orders.first())){
                            handleViewState(mViewData)
                            postViewDataUpdate2(mViewData)

                            placeOrder()
                            postViewUpdate(mViewData)

                            if(orders.first().isInfoFlagSet()){
                                CoroutineScope(Dispatchers.Default).launch(block = OrdersUpdatedCoroutine(this@TradingPresenter))
                            }
                        }
                    }

                }

                override fun onOrderCanceled(order: KTOrderDetailItem, removed: Boolean) {
                    if(mViewData.isCancellable(order)){
                        if(mViewData.getOpenOrders().containsOrder(order)){
                            // The dialog appears only for a tracked order that is not the current
                            // cancel target.
                            if(!mViewData.isCancelTarget(order)){
                                showDialog(StringResolver.resolve(R.string.cancel_order_ok),
                                    StringResolver.resolve(R.string.order_canceled_text))
                            }
                        }
                        if(mViewData.isOpenTab()){
                            // When the canceled order is the cancel target, only its id is
                            // cleared. The return skips markCanceled, the detail view,
                            // postViewDataUpdate2 and the background work.
                            if(mViewData.isCancelTarget(order)){
                                mViewData.clearCancelOrderId()
                                return
                            }
                            mViewData.getOpenOrders().markCanceled(order)
                            showOrderDetail(order, OrderCanceledFinish(this@TradingPresenter, order))
                        }else{
                            // Off the open tab the order is removed outright instead of being
                            // marked canceled.
                            mViewData.getOpenOrders().removeOrder(order)
                        }

                        postViewDataUpdate2(mViewData)

                        if(order.isInfoFlagSet()){
                            CoroutineScope(Dispatchers.Default).launch(block = OrderCanceledCoroutine(this@TradingPresenter))
                        }
                    }
                }

                override fun onOrderReplaced(order: KTOrderDetailItem, newItem : KTOrderDetailItem?, removed: Boolean) {
                    postRefreshSyncOnMain()
                    if(mViewData.isCancellable(order)){
                        // The order is added and newItem, when present, is removed.
                        mViewData.getOpenOrders().addOrder(order)
                        newItem?.let {
                            mViewData.getOpenOrders().removeOrder(it)
                        }
                        if(mViewData.isOpenTab()){
                            dismissItem(mViewData)
                        }else{
                            //Switches to the open orders tab
                            setOrderType(OrderCategory.TAB_OPEN_TYPE)
                            handleViewState(mViewData)
                        }
                        scheduleOrderRefresh(order, 200L)
                        postViewDataUpdate2(mViewData)

                        placeOrder()
                        postViewUpdate(mViewData)

                        if(order.isInfoFlagSet()){
                            CoroutineScope(Dispatchers.Default).launch(block = OrderReplacedCoroutine(this@TradingPresenter))
                        }
                    }
                }

                override fun onOrderFilled(order: KTOrderDetailItem, removed: Boolean) {
                    postRefreshSyncOnMain()
                    if(mViewData.isCancellable(order)){
                        // The order moves from the open list to the filled list before the filled
                        // tab is shown.
                        mViewData.getOpenOrders().removeOrder(order)
                        mViewData.getOpenOrders().addFilledOrder(order)
                        if(mViewData.isFilledTab()){
                            postViewData4(mViewData)
                        }else{
                            //Switches to the filled orders tab
                            setOrderType(OrderCategory.TAB_FILLED_TYPE)
                            handleViewState(mViewData)
                        }
                        scheduleFillRefresh(order, 200L)
                        postViewDataUpdate2(mViewData)

                        if(order.isInfoFlagSet()){
                            CoroutineScope(Dispatchers.Default).launch(block = OrderFilledCoroutine(this@TradingPresenter))
                        }
                    }
                }

            })
        }

    }
