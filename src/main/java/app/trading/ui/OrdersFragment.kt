/*
 * Lists the account's orders in a dialog with two tabs, open and closed, and cancels an open order
 * from its row. Every tab selection and reselection, and every finished cancel, goes through load.
 * load picks the request by the selected tab, fetches on the IO dispatcher and fills the list on
 * the main thread. The symbol and trading mode come from the arguments. A cancel is reported only
 * to a listener already given through setListener.
 */
package app.trading.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.ralvovo.adapter.OrdersAdapter
import app.util.ExchangeInfoCache
import app.util.OrderCardRenderer
import com.google.android.material.tabs.TabLayout
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.databinding.FragmentOrdersBinding
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.network.domain.BitmexExchangeApi
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCancelOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTClosedOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOpenOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The orders sheet that OrderCardRenderer.showOrders and showFilledOrders open: the account's open
 * orders (cancelled from their row) and closed ones, of the market it is given or of all markets
 * of its trading mode. The listener is told when an order is cancelled.
 */
class OrdersFragment : DialogFragment() {

    private var listener: OrderCardRenderer.DialogManager.OrdersFragmentListener? = null
    /**
     * Built on first use, so the API object is created only when a load or cancel first runs.
     */
    private val tradingRepository by lazy { TradingRepository(BitmexExchangeApi()) }
    private lateinit var binding: FragmentOrdersBinding
    private lateinit var adapter: OrdersAdapter

    fun setListener(listener: OrderCardRenderer.DialogManager.OrdersFragmentListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOrdersBinding.inflate(inflater, container, false)
        adapter = OrdersAdapter(requireContext())
        adapter.setListener(object : OrdersAdapter.Listener {
            override fun onOrderClick(order: KTOrderDetailItem) {}
            override fun onOrderActionClick(order: KTOrderDetailItem) = cancel(order)
        })
        binding.ordersRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.ordersRecyclerView.adapter = adapter
        binding.marketTitle.text = arguments?.getString("SYMBOL_EXTRA") ?: arguments?.getString("TRADING_MODE")
        binding.backButton.setOnClickListener { dismiss() }
        val tabs = binding.ordersTabLayout
        tabs.addTab(tabs.newTab().setText(R.string.open_orders))
        // Passing true as the second argument selects the closed tab when FILLED_ORDERS_EXTRA is
        // set. The tab listener is attached only afterwards, so this selection starts no load by
        // itself; the explicit load below makes the first fetch.
        tabs.addTab(tabs.newTab().setText(R.string.closed_orders), arguments?.getBoolean("FILLED_ORDERS_EXTRA") == true)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = load()
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) = load()
        })
        load()
        return binding.root
    }

    private fun load() {
        // Without a trading mode argument "FUTURES" is used. When no symbol is given, or it is not
        // in the cache, the info item is a bare one carrying only the mode. Both request kinds get
        // symbol == null as their flag.
        val mode = arguments?.getString("TRADING_MODE") ?: "FUTURES"
        val symbol = arguments?.getString("SYMBOL_EXTRA")
        val info = ExchangeInfoCache.getInfoBySymbol(symbol, mode) ?: ExchangeInfoItem().apply { setTradingMode(mode) }
        // Every tab except index 1 counts as open, and the row actions that lead to cancel show
        // only for open orders.
        val open = binding.ordersTabLayout.selectedTabPosition != 1
        adapter.setActionsVisible(open)
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                if (open) tradingRepository.getOpenOrders(KTOpenOrdersRequest(info, symbol == null))
                else tradingRepository.getClosedOrders(KTClosedOrdersRequest(info, symbol == null))
            }
            // A result that arrives after the fragment is detached is dropped before binding is
            // touched.
            if (!isAdded) return@launch
            // If the tab changed while the request ran, this answer belongs to the other tab and
            // is dropped; the load started by the tab change fills the list and hides the spinner.
            if (open != (binding.ordersTabLayout.selectedTabPosition != 1)) return@launch
            binding.loadingView.root.visibility = View.GONE
            @Suppress("UNCHECKED_CAST")
            val orders = (result as? Resource.Success)?.value as? ArrayList<KTOrderDetailItem> ?: ArrayList()
            adapter.setItems(orders)
            binding.notFoundContainerView.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun cancel(order: KTOrderDetailItem) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) { tradingRepository.cancelOrder(KTCancelOrderRequest(order)) }
            // The listener hears only of successful cancels, but the list reloads either way, so
            // after a failed cancel it still shows what the server returns.
            if (result is Resource.Success) listener?.onOrdersChanged()
            if (isAdded) load()
        }
    }
}
