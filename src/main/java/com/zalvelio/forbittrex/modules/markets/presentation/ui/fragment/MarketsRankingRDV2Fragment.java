package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;

import java.util.ArrayList;
import java.util.Collections;

import app.adapter.MarketRankingVolumeAdapter;
import app.markets.ApiKeyService;
import app.trading.ui.TradingSearchFragment;
import app.ui.base.BaseFragment;
import presenter.MarketsPresenter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The markets tab: every market of the exchange with its last price and 24-hour change, the
 * busiest first; a market picked opens the trading screen on it, and the search finds one by name.
 */
public class MarketsRankingRDV2Fragment extends BaseFragment {

    private final ApiKeyService marketsService = new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), null);
    private MarketRankingVolumeAdapter adapter;
    private ArrayList markets;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_markets_ranking_rd);
        adapter = new MarketRankingVolumeAdapter(context);
        adapter.setListener(item -> MarketsPresenter.openTrading(requireActivity(), MarketsPresenter.exchangeInfoOf(item)));
        RecyclerView list = rootView.findViewById(R.id.marketsList);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        rootView.findViewById(R.id.searchMarketButton).setOnClickListener(view -> showSearch());
        if (markets != null) {
            adapter.setItems(markets);
        } else {
            refreshRanking();
        }
        return rootView;
    }

    private void showSearch() {
        new TradingSearchFragment(new TradingSearchFragment.Listener() {
            @Override
            public void onItemSelected(ExchangeInfoItem item) {
                MarketsPresenter.openTrading(requireActivity(), item);
            }

            @Override
            public void onDismissed() {
            }
        }).show(getChildFragmentManager(), "KTTradingSearchMarketFragment");
    }

    /** Loads the markets again, the busiest first; the list shows them once its view is there. */
    public void refreshRanking() {
        marketsService.loadMarketSummaries("FUTURES", true, true, false, (items, error) -> {
            if (items == null) return;
            markets = new ArrayList(items);
            Collections.sort(markets, (a, b) -> Double.compare(((MarketSummaryItem) b).getVolume(), ((MarketSummaryItem) a).getVolume()));
            if (adapter != null) adapter.setItems(markets);
        });
    }

    /** hidden as in onHiddenChanged: a tab going out of view stops loading. */
    public void setVisibleToUser(boolean hidden) {
        if (hidden) marketsService.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        marketsService.unsubscribe();
    }
}
