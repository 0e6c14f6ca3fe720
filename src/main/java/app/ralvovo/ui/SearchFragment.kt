/*
 * Shows the broker's orders in a list with open, closed and canceled tabs, and opens a bottom
 * sheet with copiers' orders for a picked order. The presenter drives the screen through the View
 * callbacks: each show…Orders call selects the tab for that status and renders the view data's
 * tabOrders. Picking a tab tells the presenter first and then re-renders the last view data
 * received. Clicking an order goes to presenter.onOrderSelected, which answers with
 * showOrderDetailPage or showOrderDialogPage. The views and adapter are set up before
 * presenter.attach, so every callback finds them ready.
 */
package app.ralvovo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ralvovo.adapter.OrdersAdapter
import app.util.StringResolver
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter.RalvoVoBkOrdersPresenter
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import dagger.hilt.android.AndroidEntryPoint
import model.CopyTradingOrdersViewData

/**
 * The broker's orders page: the master's open, closed and canceled orders, and for an order that
 * was copied, the copiers' orders placed for it.
 */
@AndroidEntryPoint
class SearchFragment : HiltSearchFragment(), RalvoVoBkOrdersPresenter.View {
    /**
     * Scoped to this fragment, so it outlives the view and keeps its state across view
     * re-creation.
     */
    private val presenter by viewModels<RalvoVoBkOrdersPresenter>()
    private lateinit var root: View
    private lateinit var adapter: OrdersAdapter
    /**
     * The last data the presenter sent. It is null until the first show…Orders call, so a tab
     * picked before then renders nothing.
     */
    private var viewData: CopyTradingOrdersViewData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_copy_trading_bk_orders, container, false)
        adapter = OrdersAdapter(requireContext())
        // Rows here only open the order's sheet, so the per-order action buttons are hidden and
        // their click does nothing.
        adapter.setActionsVisible(false)
        adapter.setListener(object : OrdersAdapter.Listener {
            override fun onOrderClick(order: KTOrderDetailItem) = presenter.onOrderSelected(order)
            override fun onOrderActionClick(order: KTOrderDetailItem) = Unit
        })
        root.findViewById<RecyclerView>(R.id.ordersRecyclerView).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // The pull spinner is stopped at once. Loading is shown only by the loadingView toggled in
        // showProgress and hideProgress.
        root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            presenter.onRefresh()
        }
        root.findViewById<TabLayout>(R.id.orderStatusTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 is open, 1 is closed, and any other position is canceled.
                when (tab.position) {
                    0 -> presenter.selectOpenTab()
                    1 -> presenter.selectClosedTab()
                    else -> presenter.selectCanceledTab()
                }
                // Re-renders from the kept data so the list changes with the tab without waiting
                // for another callback.
                viewData?.let { showOrders(it) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // Comes last because the presenter may call back at once, and root and adapter are
        // lateinit until the lines above have run.
        presenter.attach(this, lifecycle)
        return root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        presenter.onHiddenChanged(hidden)
    }

    override fun onShowPage() {
        presenter.refreshIfNeeded()
    }

    private fun showOrders(viewData: CopyTradingOrdersViewData) {
        this.viewData = viewData
        val orders = viewData.tabOrders
        adapter.setItems(orders)
        // The "not found" text replaces an empty list. With orders it is hidden, e.g. 3 orders
        // leave it GONE.
        root.findViewById<View>(R.id.notFoundText).visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun selectTab(position: Int, viewData: CopyTradingOrdersViewData) {
        val tabs = root.findViewById<TabLayout>(R.id.orderStatusTabLayout)
        // Stored before select() because select() fires onTabSelected, and that listener renders
        // this.viewData. For example, showClosedOrders while tab 0 is showing selects tab 1, which
        // tells the presenter and renders once; the call below then renders again.
        this.viewData = viewData
        // The check skips select() when the tab is already showing, and the orders are still
        // rendered below.
        if (tabs.selectedTabPosition != position) tabs.getTabAt(position)?.select()
        showOrders(viewData)
    }

    override fun showContent() {
        root.findViewById<View>(R.id.ordersRecyclerView).visibility = View.VISIBLE
    }

    override fun showListCleared(clear: Boolean) {
        adapter.setItems(ArrayList())
    }

    override fun showOpenOrders(_viewData: CopyTradingOrdersViewData) = selectTab(0, _viewData)

    override fun showClosedOrders(_viewData: CopyTradingOrdersViewData) = selectTab(1, _viewData)

    override fun showCanceledOrders(_viewData: CopyTradingOrdersViewData) = selectTab(2, _viewData)

    /** The order and its copiers' orders, in a sheet. */
    override fun showOrderDetailPage(_viewData: CopyTradingOrdersViewData, _orderItem: KTOrderDetailItem) =
        showOrdersSheet(_orderItem, _viewData.getOrderItems(), R.string.copier_orders)

    /** The copiers' orders of the order that are waiting to be filled. */
    override fun showOrderDialogPage(_viewData: CopyTradingOrdersViewData, _orderItem: KTOrderDetailItem) =
        showOrdersSheet(_orderItem, _viewData.dialogOrders, R.string.pending_copier_orders)

    /**
     * Each call builds a new sheet with its own adapter, so the main list is never touched. The
     * sheet's status tabs are hidden because one fixed list is shown. Every view lookup is
     * null-safe, so a view missing from the layout is skipped.
     */
    private fun showOrdersSheet(order: KTOrderDetailItem, orders: ArrayList<KTOrderDetailItem>, title: Int) {
        val sheet = BottomSheetDialog(requireContext())
        sheet.setContentView(R.layout.sc_segmented_order_list_view)
        sheet.findViewById<TextView>(R.id.titleLabel)?.text = StringResolver.getString(title)
        // The order in one line, market, side, amount then price, as in "market side 2.0 @ 100.0".
        sheet.findViewById<TextView>(R.id.subTitleLabel)?.text = "${order.infoItem.market} ${order.orderSide.type} ${order.amount} @ ${order.price}"
        sheet.findViewById<View>(R.id.closeButton)?.setOnClickListener { sheet.dismiss() }
        sheet.findViewById<View>(R.id.orderStatusTabLayout)?.visibility = View.GONE
        sheet.findViewById<TextView>(R.id.notFoundText)?.text = StringResolver.getString(R.string.no_orders_found)
        // Only the container is toggled here: an empty list shows the "no orders found" text, and
        // any order hides it.
        sheet.findViewById<View>(R.id.notFoundContainerView)?.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        val sheetAdapter = OrdersAdapter(requireContext())
        sheetAdapter.setActionsVisible(false)
        sheetAdapter.setItems(orders)
        sheet.findViewById<RecyclerView>(R.id.ordersRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = sheetAdapter
        }
        sheet.show()
    }

    override fun showProgress() {
        root.findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        root.findViewById<View>(R.id.loadingView).visibility = View.GONE
    }

    override fun showErrorDialog(title: String, message: String) {
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
