/*
 * Lists the markets the user holds by loading the futures market summaries and keeping the ones
 * whose symbol matches a stored holding. refreshSignals is the only path that fills the list. It
 * runs when the view is created, after a market is added and from onNavClosed. Calls made before
 * onCreateView do nothing, because the adapter does not exist yet. Loading stops through
 * marketsService.unsubscribe when the tab is hidden or the fragment is destroyed.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.markets.domain.model.HodlItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;

import java.util.ArrayList;
import java.util.Date;

import app.adapter.MarketHodlAdapter;
import app.markets.ApiKeyService;
import app.storage.HodlStorage;
import app.trading.ui.TradingSearchFragment;
import app.ui.base.BaseFragment;
import presenter.MarketsPresenter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The hodl tab: the markets the user holds, with their last prices. The drawer's add entry picks
 * one more through the market search; a market selected opens the trading screen on it.
 */
public class HodlRDV2Fragment extends BaseFragment {

    /**
     * A single service for the fragment's whole life, so unsubscribe stops whichever load is
     * running.
     */
    private final ApiKeyService marketsService = new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), null);
    private MarketHodlAdapter adapter;
    private View emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_hodl_rd);
        emptyText = rootView.findViewById(R.id.emptyText);
        adapter = new MarketHodlAdapter(context);
        // A tapped row is turned into its ExchangeInfoItem, and the trading screen opens on it.
        adapter.setListener(item -> MarketsPresenter.openTrading(requireActivity(), MarketsPresenter.exchangeInfoOf(item)));
        RecyclerView list = rootView.findViewById(R.id.marketsList);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        refreshSignals();
        return rootView;
    }

    /** Shows the held markets again with their current prices. */
    public void refreshSignals() {
        // The adapter is null before onCreateView, so nothing loads then.
        if (adapter == null) return;
        HodlStorage storage = HodlStorage.getInstance(context);
        marketsService.loadMarketSummaries("FUTURES", true, true, false, (items, error) -> {
            // A failed load leaves items null, and the list keeps whatever it showed before.
            if (items == null || adapter == null) return;
            // The result keeps the order of the summaries, not of the holdings. Example: summaries
            // A, B, C with holdings C, A, A give A, C. The break adds a market once even when it
            // is held twice, and a holding whose symbol appears in no summary is not listed. The
            // holdings are read for each market's own trading mode.
            ArrayList held = new ArrayList();
            for (Object market : items) {
                MarketSummaryItem item = (MarketSummaryItem) market;
                for (HodlItem hodl : storage.getHodls(MarketsPresenter.exchangeInfoOf(item).getTradingMode())) {
                    if (hodl.getSymbol().equals(item.getSymbol())) {
                        held.add(item);
                        break;
                    }
                }
            }
            adapter.setItems(held);
            // The empty text shows only when no summary matched a holding.
            emptyText.setVisibility(held.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /** The drawer's add entry: a market picked in the search is held from its last price on. */
    public void onNavOpened() {
        new TradingSearchFragment(new TradingSearchFragment.Listener() {
            @Override
            public void onItemSelected(ExchangeInfoItem item) {
                // Stored with amount 0, the market's last price at the moment of picking and the
                // current time, in the market's trading mode; the list then reloads to include it.
                HodlStorage.getInstance(context).addHodl(new HodlItem(item, "0", String.valueOf(item.getLastPrice()), new Date()), item.getTradingMode());
                refreshSignals();
            }

            @Override
            public void onDismissed() {
            }
        }).show(getChildFragmentManager(), "KTTradingSearchMarketFragment");
    }

    /** The drawer's backup entry: the holdings are kept in the app's storage, so there is nothing more to save. */
    public void onNavClosed() {
        refreshSignals();
    }

    /** hidden as in onHiddenChanged: a tab going out of view stops loading. */
    public void setVisibleToUser(boolean hidden) {
        // Only hiding the tab stops the load; showing it again starts no load by itself.
        if (hidden) marketsService.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any load still running, so its callback does not arrive for a destroyed fragment.
        marketsService.unsubscribe();
    }
}
