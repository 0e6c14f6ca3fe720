/*
 * Searches markets by the typed text and hands the chosen one to the listener given to the
 * constructor. Each text change cancels the earlier search subscription and starts a new one. Its
 * answer is narrowed to favourites when FAVORITES_EXTRA is set, then fills the adapter and shows
 * or hides the empty label. An empty query at creation fills the list before anything is typed.
 * onDestroy cancels any search still under way.
 */
package app.trading.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MarketHodlAdapter
import app.common.AppFragment
import app.favorites.FavoritesInteractor
import app.markets.ApiKeyService
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem
import presenter.MarketsPresenter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The market search sheet: the markets whose name holds the text typed, narrowed as it is typed
 * (of one trading mode when SELECTED_TRADING_MODE_EXTRA names it); the market selected goes to the
 * listener and closes the sheet. With FAVORITES_EXTRA only the favourite markets are listed.
 */
class TradingSearchFragment(private val listener: Listener? = null) : AppFragment() {

    interface Listener {
        fun onItemSelected(item: ExchangeInfoItem)
        fun onDismissed()
    }

    private val marketsService = ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), null)
    private val favorites = FavoritesInteractor(AndroidSchedulers.mainThread(), Schedulers.io(), null)
    private lateinit var adapter: MarketHodlAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_trading_search)
        adapter = MarketHodlAdapter(requireContext())
        // The tapped row is turned into an exchange info item by MarketsPresenter before it
        // reaches the listener, and only then is the sheet dismissed.
        adapter.setListener { item ->
            listener?.onItemSelected(MarketsPresenter.exchangeInfoOf(item))
            dismiss()
        }
        val list = rootView.findViewById<RecyclerView>(R.id.marketsList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        rootView.findViewById<EditText>(R.id.searchField).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s.toString())
            }
        })
        // Every market name holds the empty text, so the first search lists every market the
        // service returns for the exchange and mode.
        search("")
        return rootView
    }

    /** The answer to an earlier text, still under way, is dropped: only the last text's markets show. */
    private fun search(query: String) {
        marketsService.unsubscribe()
        // The trading mode argument may be null, which is passed on as it is when
        // SELECTED_TRADING_MODE_EXTRA is absent.
        marketsService.searchMarkets(query, "BITMEX", arguments?.getString("SELECTED_TRADING_MODE_EXTRA")) { items ->
            if (items != null) {
                if (arguments?.getBoolean(FAVORITES_EXTRA) == true) {
                    // Filters the returned list in place. Each entry is cast to MarketSummaryItem,
                    // and favourite status is looked up by the market's info and its trading mode.
                    items.retainAll { val info = MarketsPresenter.exchangeInfoOf(it as MarketSummaryItem); favorites.isFavorite(info, info.tradingMode) }
                }
                adapter.setItems(items)
                // The view may already be gone when an answer lands; the safe calls then skip the
                // label.
                view?.findViewById<View>(R.id.searchEmptyLabel)?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    companion object {
        /** Lists only the favourite markets (Navigator.openFavorites). */
        const val FAVORITES_EXTRA = "FAVORITES_EXTRA"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a search still under way, so no answer is delivered into a destroyed fragment.
        marketsService.unsubscribe()
    }
}
