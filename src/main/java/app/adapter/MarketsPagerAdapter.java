/*
 * Builds the markets screen's tab pages for a FragmentPagerAdapter. getItem creates a new fragment
 * for a tab index and gives it a Bundle of arguments. getCount and getPageTitle both read the
 * TITLES table, so the table's length sets the number of tabs and its order must match the switch
 * in getItem.
 */
package app.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment.HodlRDV2Fragment;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment.MarketsRankingRDV2Fragment;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment.NewsContainerFragment;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.PositionsRDV2Fragment;

import app.trading.ui.OrdersFragment;
import base.HostActivity;

/**
 * The markets screen's pages in their tab order: positions (0), orders (1), ranking (2), hodl (3)
 * and news (4). Each page is told the market type and whether the screen's header is hidden.
 */
public class MarketsPagerAdapter extends FragmentPagerAdapter {

    /**
     * String resources of the tab titles, one per tab; adding a tab needs an entry here and a case
     * in getItem.
     */
    private static final int[] TITLES = {R.string.markets_tab_positions, R.string.markets_tab_orders,
            R.string.markets_tab_ranking, R.string.markets_tab_hodl, R.string.markets_tab_news};

    private final HostActivity activity;
    private final ExchangeInfoItem exchangeInfoItem;
    private final boolean hideHeader;

    public MarketsPagerAdapter(FragmentManager fragmentManager, HostActivity activity, ExchangeInfoItem exchangeInfoItem, boolean hideHeader) {
        // Only the page on screen is resumed; the other pages go no further than started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.exchangeInfoItem = exchangeInfoItem;
        this.hideHeader = hideHeader;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment page;
        switch (position) {
            case 0:
                page = new PositionsRDV2Fragment();
                break;
            case 1:
                page = new OrdersFragment();
                break;
            case 2:
                page = new MarketsRankingRDV2Fragment();
                break;
            case 3:
                page = new HodlRDV2Fragment();
                break;
            // Index 4, and any index past the cases, gets the news page.
            default:
                page = new NewsContainerFragment();
                break;
        }
        // Every page gets the same two arguments; FragmentPagerAdapter calls getItem only when it
        // has no fragment for the index yet, so they are set once per page.
        Bundle arguments = new Bundle();
        arguments.putString("tradingMode", exchangeInfoItem.getTradingMode());
        arguments.putBoolean("HIDE_HEADER_EXTRA", hideHeader);
        page.setArguments(arguments);
        return page;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position indexes TITLES directly, so it must stay below getCount.
        return activity.getString(TITLES[position]);
    }
}
