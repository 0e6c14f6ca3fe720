/*
 * Presenter for a copy-trading orders screen with open, closed and canceled tabs, all backed by
 * one CopyTradingOrdersViewData held in mViewData. loadInitialData creates that object, and tab
 * switches, refreshes and settings callbacks then read it to decide whether master orders must be
 * fetched through TradingService. After each fetch, dispatchViewState posts to the main looper and
 * calls the View method for the current tab. Selecting an order that has copiers fetches its
 * copier orders and opens the detail page; if an order is pending, it then loads the order items
 * and opens a dialog. onCreate registers callbacks, resets the list and starts the initial load,
 * in that order.
 */
package com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import base.BasePresenter
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTGetCopierOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import dagger.hilt.android.lifecycle.HiltViewModel
import interactor.TradingService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.CopyTradingOrdersViewData
import app.ralvovo.presenter.RalvoVoTab
import app.settings.AppSettings
import app.util.Logger
import app.util.StringResolver
import app.util.TradingConstants

@HiltViewModel
class RalvoVoBkOrdersPresenter @Inject constructor(private val interactor: TradingService) : BasePresenter<RalvoVoBkOrdersPresenter.View>() {
    /**
     * Declared lateinit and assigned only inside the loadInitialData coroutine, so any read before
     * that assignment throws UninitializedPropertyAccessException; each new load replaces it along
     * with all stored orders.
     */
    private lateinit var mViewData: CopyTradingOrdersViewData

    /**
     * The three show*Orders methods each receive the whole view data; the presenter picks which
     * one to call from the current tab.
     */
    interface View : BasePresenter.BaseView {
        fun showContent()
        fun showListCleared(clear: Boolean)
        fun showOpenOrders(_viewData: CopyTradingOrdersViewData)
        fun showClosedOrders(_viewData: CopyTradingOrdersViewData)
        fun showCanceledOrders(_viewData: CopyTradingOrdersViewData)
        fun showOrderDialogPage(_viewData: CopyTradingOrdersViewData, _orderItem: KTOrderDetailItem)
        fun showOrderDetailPage(_viewData: CopyTradingOrdersViewData, _orderItem: KTOrderDetailItem)
    }

    /**
     * Only a positive numCopiers starts a fetch: for example, 3 triggers retryCopierOrders, while
     * 0 does nothing.
     */
    fun onOrderSelected(orderItem: KTOrderDetailItem) {
        if (orderItem.numCopiers > 0) {
            retryCopierOrders(orderItem)
        }
    }

    /**
     * Reselecting the current tab returns before setTab, so it never reloads; switching tabs loads
     * only when the view data reports that master orders are needed.
     */
    fun selectOpenTab() {
        if (mViewData.isOpenTab())
            return

        mViewData.setTab(RalvoVoTab.TAB_OPEN)

        if (mViewData.requiresMasterOrders()) {
            loadMasterOrders()
        }
    }

    fun selectClosedTab() {
        if (mViewData.isClosedTab())
            return

        mViewData.setTab(RalvoVoTab.TAB_CLOSED)

        if (mViewData.requiresMasterOrders()) {
            loadMasterOrders()
        }
    }

    fun selectCanceledTab() {
        if (mViewData.isCanceledTab())
            return

        mViewData.setTab(RalvoVoTab.TAB_CANCELED)

        if (mViewData.requiresMasterOrders()) {
            loadMasterOrders()
        }
    }

    /**
     * Shared by the settings callbacks and onHiddenChanged; it does nothing unless master orders
     * are required.
     */
    fun refreshIfNeeded() {
        if (mViewData.requiresMasterOrders()) {
            loadMasterOrders()
        }
    }

    /**
     * Returns null after storing the orders, or the failure's error without storing anything; it
     * never touches the view, so each caller chooses how to report.
     */
    suspend fun fetchMasterOrders(): GenericError? {
        when (val resource = interactor.requestMasterOrders()) {
            is Resource.Success -> mViewData.setMasterOrders(resource.data)
            is Resource.Failure -> return resource.error
        }

        return null
    }

    /**
     * Builds the request from the selected order plus the current master user, with the same
     * null-on-success contract as fetchMasterOrders.
     */
    suspend fun fetchCopierOrders(orderItem: KTOrderDetailItem): GenericError? {
        val masterUser = interactor.getMasterUser()
        val requestData = CTGetCopierOrdersRequest(orderItem, masterUser)

        when (val resource = interactor.requestCopierOrders(requestData)) {
            is Resource.Success -> mViewData.setCopierOrders(resource.data)
            is Resource.Failure -> return resource.error
        }

        return null
    }

    suspend fun loadOrderItems(orderItem: KTOrderDetailItem) {
        val items = mViewData.getOrderItems()
        // Only items matching this order's id and not filled yet are kept, and they replace the
        // stored list.
        val filteredItems = interactor.filterOrderItems(items, orderItem.orderId)

        mViewData.setOrderItems(filteredItems.items)
    }

    fun showOrderDialog(_viewData: CopyTradingOrdersViewData, _orderItem: KTOrderDetailItem) {
        view?.showOrderDialogPage(_viewData, _orderItem)
    }

    fun showOrderDetail(_viewData: CopyTradingOrdersViewData, _orderItem: KTOrderDetailItem) {
        view?.showOrderDetailPage(_viewData, _orderItem)
    }

    /**
     * The fetch runs on IO, while progress and the dialogs stay on Main. The view state is
     * dispatched even after an error, so the tab shows whatever the view data already holds.
     */
    fun loadMasterOrders() {
        GlobalScope.launch(Dispatchers.Main) {
            showProgress()

            val error = withContext(Dispatchers.IO) {
                fetchMasterOrders()
            }

            hideProgress()

            if (error != null) {
                showError(StringResolver.getString(R.string.update_master_orders_error))
            }

            dispatchViewState(mViewData)
        }
    }

    /**
     * Items are replaced before the dialog opens, so the dialog gets the updated view data.
     */
    fun loadOrderAndShow(orderItem: KTOrderDetailItem) {
        GlobalScope.launch(Dispatchers.Main) {
            loadOrderItems(orderItem)
            showOrderDialog(mViewData, orderItem)
        }
    }

    /**
     * The detail page opens even when the fetch fails, after the error dialog has been shown.
     */
    fun retryCopierOrders(orderItem: KTOrderDetailItem) {
        GlobalScope.launch(Dispatchers.Main) {
            showProgress()

            val error = withContext(Dispatchers.IO) {
                fetchCopierOrders(orderItem)
            }

            hideProgress()

            if (error != null) {
                showError(StringResolver.getString(R.string.get_copier_orders_error))
            }

            showOrderDetail(mViewData, orderItem)

            // Give the detail page a moment before loading the order items
            if (mViewData.hasPendingOrder()) {
                // Waits 500 ms, then starts loadOrderAndShow as a separate coroutine, so this
                // coroutine ends without waiting for the dialog.
                delay(500)
                loadOrderAndShow(orderItem)
            }
        }
    }

    /**
     * The default title is resolved at each call, not once.
     */
    fun showError(message: String, title: String = StringResolver.getString(R.string.error)) {
        view?.showErrorDialog(title, message)
    }

    /**
     * Passes the default false to clearList.
     */
    fun reloadList() {
        clearList()
    }

    fun resetList() {
        view?.showContent()
    }

    fun clearList(_clear: Boolean = false) {
        view?.showListCleared(_clear)
    }

    fun showProgress() {
        view?.showProgress()
    }

    fun hideProgress() {
        view?.hideProgress()
    }

    /**
     * Unlike loadMasterOrders, this calls fetchMasterOrders without switching to IO. Progress is
     * hidden only after the state has been dispatched.
     */
    fun loadInitialData() {
        GlobalScope.launch (Dispatchers.Main) {
            showProgress()

            mViewData = CopyTradingOrdersViewData()
            mViewData.setInitialTab(interactor.getInitialTab())

            if (mViewData.requiresMasterOrders()) {
                val error = fetchMasterOrders()
                if (error != null) {
                    showError(StringResolver.getString(R.string.update_master_orders_error))
                }
            }

            dispatchViewState(mViewData)
            hideProgress()
        }
    }

    /**
     * Listeners are registered before loadInitialData assigns mViewData, and that assignment
     * happens later, inside a launched coroutine.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        registerListeners()
        resetList()
        loadInitialData()
    }

    fun registerListeners() {
        // Master and copier changes both lead to the same refreshIfNeeded check on Main.
        interactor.registerCallback(object : AppSettings.RalvoVoCallback {
            override fun onMasterChanged() {
                GlobalScope.launch (Dispatchers.Main) {
                    refreshIfNeeded()
                }
            }

            override fun onCopierChanged() {
                GlobalScope.launch (Dispatchers.Main) {
                    refreshIfNeeded()
                }
            }
        })

        // Every state change, whatever its enabled value, runs the same refresh check.
        interactor.registerStateCallback(object : AppSettings.RalvoVoStateCallback {
            override fun onStateChanged(enabled: Boolean) {
                GlobalScope.launch (Dispatchers.Main) {
                    refreshIfNeeded()
                }
            }
        })
    }

    /**
     * Each post helper queues another main-looper task, so a View call made through
     * dispatchViewState runs two loop turns after dispatch.
     */
    fun postCanceledState(_viewData: CopyTradingOrdersViewData) {
        Handler(Looper.getMainLooper()).post {
            view?.showCanceledOrders(_viewData)
        }
    }

    fun postClosedState(_viewData: CopyTradingOrdersViewData) {
        Handler(Looper.getMainLooper()).post {
            view?.showClosedOrders(_viewData)
        }
    }

    fun postOpenState(_viewData: CopyTradingOrdersViewData) {
        Handler(Looper.getMainLooper()).post {
            view?.showOpenOrders(_viewData)
        }
    }

    // Shows the orders list that matches the selected tab
    fun dispatchViewState(_viewData: CopyTradingOrdersViewData) {
        // The when has no else branch, so if the view data matches none of the three tabs, no list
        // is shown.
        Handler(Looper.getMainLooper()).post {
            when {
                _viewData.isOpenTab() -> postOpenState(_viewData)
                _viewData.isClosedTab() -> postClosedState(_viewData)
                _viewData.isCanceledTab() -> postCanceledState(_viewData)
            }
        }
    }

    /**
     * Refreshes only when the screen becomes visible, not when it is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            this.refreshIfNeeded()
        }
    }

    /**
     * Applies the same requiresMasterOrders check as refreshIfNeeded before calling
     * loadMasterOrders.
     */
    override fun onRefresh() {
        if (mViewData.requiresMasterOrders()) {
            loadMasterOrders()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        // The view's activity is passed to Logger even when the view is null, since the safe call
        // then yields null.
        Logger.log(view?.activity, "RalvoVoOrdersPresenter resume -> start")

        // Reports the CT_BK_ORDERS section as visible on each resume, between the two log lines.
        interactor.notifySectionVisible(TradingConstants.RalvoVoSection.CT_BK_ORDERS)

        Logger.log(view?.activity, "RalvoVoOrdersPresenter resume -> finish")
    }
}
