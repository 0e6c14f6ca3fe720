/*
 * Hosts a five-page tabbed ViewPager and a side navigation drawer, and implements MarketsView by
 * handing itself to MarketsPresenter. onCreate copies the launch flags from the arguments, and
 * onActivityCreated builds and starts the presenter. showMarkets, a MarketsView callback, builds
 * the pager adapter, wires the page listener and can jump to page 2. Pages are fetched by index
 * through pagerAdapter.instantiateItem and cast to fixed types (0 positions, 1 orders, 2 ranking,
 * 3 hodl, 4 news), so changing the adapter's page order breaks those casts. Lifecycle,
 * hidden-state and button events are passed on to the presenter or to the page on screen.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.PositionsRDV2Fragment;

import app.adapter.MarketsPagerAdapter;
import app.trading.ui.OrdersFragment;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.NavDrawerHelper;
import app.util.SessionCallbacks;

import base.HostActivity;
import views.MarketsView;
import app.ui.base.BaseFragment;
import presenter.MarketsPresenter;

/**
 * Uses getDialog and dismiss from BaseFragment, so the same screen can run embedded or inside a
 * dialog.
 */
public class MarketsAndPositionsRDV2Fragment extends BaseFragment implements MarketsView {


    /**
     * Both menu buttons call presenter.onMenuPressed; menuButton2 is only made visible when the
     * header is hidden.
     */
    @BindView(R.id.menuButton)
    ImageView mMenuButton;
    @BindView(R.id.menuButton2)
    ImageView mMenuButton2;
    /**
     * Bound as optional, so this is null in layouts without the view, and every use checks for
     * null.
     */
    @Nullable
    @BindView(R.id.accountTitle)
    TextView mAccountTitle;
    @BindView(R.id.navView)
    NavigationView mNavigationView;
    @BindView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mPager;
    @BindView(R.id.headerView)
    ViewGroup mHeaderView;
    @BindView(R.id.backButton)
    ImageView mBackButton;
    @BindView(R.id.titleLabel)
    TextView mTitleLabel;


    private Unbinder unbinder;
    /**
     * Index of the page selected before the current change. It starts at 0 to match the pager's
     * first page, and onPageSelected reads it before overwriting it.
     */
    private int currentTab = 0;
    /**
     * Set in onActivityCreated and null before that; the adapter and the drawer bindings both
     * receive it.
     */
    private HostActivity activity;
    /**
     * These three flags are copied from the arguments in onCreate and stay false when there are no
     * arguments.
     */
    boolean openMarketsOnStart = false;
    boolean hideHeader = false;
    boolean hideBack = false;

    /**
     * Created only in showMarkets. getCurrentFragment, refreshRanking and the page listener use it
     * without a null check, so they need showMarkets to have run first.
     */
    private MarketsPagerAdapter pagerAdapter;
    private MarketsPresenter presenter;

    @Override
    public void setAccountTitle(String text) {
        if (mAccountTitle != null) {
            // Null or empty text, as judged by AppUtils.isNotEmpty, clears the label instead of
            // leaving the previous title.
            if (AppUtils.isNotEmpty(text))
                mAccountTitle.setText(text);
            else
                mAccountTitle.setText("");
        }
    }

    @Override
    public void bindNavigationMenu(KTNavDrawerInfoItem data) {
        // Skips binding while the views are unbound (unbind nulls them) or while context is still
        // null.
        if (this.mNavigationView != null && this.mDrawerLayout != null && this.context != null) {
            NavDrawerHelper.Companion.bindNavigationMenuWithSession(
                    this.mNavigationView,
                    this.mDrawerLayout,
                    data,
                    this.context,
                    activity,
                    new SessionCallbacks() {
                        @Override
                        public void onSupportClicked() {
                            // Only the hodl tab handles its add and backup entries; other tabs
                            // ignore them.
                            Fragment fragment = (Fragment)pagerAdapter.instantiateItem(mPager,mPager.getCurrentItem());
                            if (fragment instanceof HodlRDV2Fragment) {
                                ((HodlRDV2Fragment)fragment).onNavOpened();
                            }
                        }
                        @Override
                        public void onShareRequested() {
                            Fragment fragment = (Fragment)pagerAdapter.instantiateItem(mPager,mPager.getCurrentItem());
                            if (fragment instanceof HodlRDV2Fragment) {
                                ((HodlRDV2Fragment)fragment).onNavClosed();
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void bindHeaderTradingPoints(KTNavDrawerInfoItem data) {
        if (this.mNavigationView != null && this.mDrawerLayout != null && this.context != null) {
            NavDrawerHelper.Companion.bindHeaderTradingPoints(
                    this.mNavigationView,
                    this.mDrawerLayout,
                    data,
                    this.context
            );
        }
    }
    @Override
    public void bindHeaderAffiliate(KTNavDrawerInfoItem data) {
        if (this.mNavigationView != null && this.mDrawerLayout != null && this.context != null) {
            NavDrawerHelper.Companion.bindHeaderAffiliate(
                    this.mNavigationView,
                    this.mDrawerLayout,
                    data,
                    this.context
            );
        }
    }
    /**
     * Resolves the page at the pager's current index through the adapter; call it only after
     * showMarkets has created pagerAdapter.
     */
    @Override public Fragment getCurrentFragment() {
        return (Fragment) pagerAdapter.instantiateItem(mPager, mPager.getCurrentItem());
    }


    @Override
    public void showMarkets(final ExchangeInfoItem exchangeInfoItem) {
        if (this.hideHeader) {
            mHeaderView.setVisibility(View.GONE);
            mMenuButton2.setVisibility(View.VISIBLE);
        }
        if (this.hideBack)
            mBackButton.setVisibility(View.GONE);
        // GRAVITY_FILL spreads the tabs across the full width of the tab bar.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        presenter.initTabs();
        pagerAdapter = new MarketsPagerAdapter(getChildFragmentManager(), activity, exchangeInfoItem, hideHeader);
        // Linking the tabs before setAdapter works because setupWithViewPager follows later
        // adapter changes, so the tabs fill in once the adapter is set.
        mTabLayout.setupWithViewPager(mPager);
        // Keeps one page on each side of the current one alive, so neighbouring fragments are not
        // recreated on every swipe.
        mPager.setOffscreenPageLimit(1);
        // The listener is added before setAdapter and setCurrentItem, so the initial jump to page
        // 2 also goes through it.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentTab still holds the previous page here, so these branches act on the tab
                // being left.
                if (currentTab == 0 && position != 0) {
                    PositionsRDV2Fragment positionsRDV2Fragment = (PositionsRDV2Fragment)pagerAdapter.instantiateItem(mPager,0);
                }
                if (currentTab == 1 && position != 1) {
                    OrdersFragment ordersFragment = (OrdersFragment)pagerAdapter.instantiateItem(mPager,1);
                }
                if (currentTab == 2 && position != 2) {
                    MarketsRankingRDV2Fragment marketsRankingRDV2Fragment = (MarketsRankingRDV2Fragment)pagerAdapter.instantiateItem(mPager,2);
                    if (marketsRankingRDV2Fragment != null)
                        marketsRankingRDV2Fragment.setVisibleToUser(true);
                }
                else if (currentTab == 3 && position != 3) {
                    HodlRDV2Fragment hodlRDV2Fragment = (HodlRDV2Fragment)pagerAdapter.instantiateItem(mPager,3);
                    if (hodlRDV2Fragment != null)
                        hodlRDV2Fragment.setVisibleToUser(true);
                }
                else if (currentTab == 4 && position != 4) {
                    NewsContainerFragment newsContainerFragment = (NewsContainerFragment)pagerAdapter.instantiateItem(mPager,4);
                    if (newsContainerFragment != null)
                        newsContainerFragment.setVisibleToUser(true);
                }
                // Updated only after the leaving-tab branches, which depend on the old value.
                currentTab = position;
                if (position == 0) {
                    // Each branch logs one analytics event for the tab being entered.
                    Analytics.logEvent(context, "markets_positions_tab");
                    PositionsRDV2Fragment positionsRDV2Fragment = (PositionsRDV2Fragment)pagerAdapter.instantiateItem(mPager,0);
                }
                else if(position == 1) {
                    Analytics.logEvent(context, "markets_orders_tab");
                    OrdersFragment ordersFragment = (OrdersFragment)pagerAdapter.instantiateItem(mPager,1);
                    // Entering tabs 1 to 4 refreshes the ranking page; entering tab 0 does not.
                    refreshRanking();
                }
                else if(position == 2) {
                    Analytics.logEvent(context, "markets_ranking_tab");
                    MarketsRankingRDV2Fragment marketsRankingRDV2Fragment = (MarketsRankingRDV2Fragment)pagerAdapter.instantiateItem(mPager,2);
                    if (marketsRankingRDV2Fragment != null)
                        marketsRankingRDV2Fragment.setVisibleToUser(false);
                    refreshRanking();
                }
                else if(position == 3) {
                    // Sending signals event
                    Analytics.logEvent(context, "hodl_signals_tab");
                    HodlRDV2Fragment hodlRDV2Fragment = (HodlRDV2Fragment)pagerAdapter.instantiateItem(mPager,3);
                    if (hodlRDV2Fragment != null)
                        hodlRDV2Fragment.setVisibleToUser(false);
                    refreshRanking();
                }
                else if(position == 4) {
                    Analytics.logEvent(context, "news_container_tab");
                    NewsContainerFragment newsContainerFragment = (NewsContainerFragment)pagerAdapter.instantiateItem(mPager,4);
                    if (newsContainerFragment != null)
                        newsContainerFragment.setVisibleToUser(false);
                    refreshRanking();
                }
                // Runs on every page change, after currentTab already holds the new position.
                presenter.onTabChanged();
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        mPager.setAdapter(pagerAdapter);
        // Set after the adapter, so the pager reports a change from 0 to 2 and onPageSelected runs
        // with currentTab 0 and position 2, logging the ranking event and refreshing it.
        if (this.openMarketsOnStart)
            mPager.setCurrentItem(2);
    }

    @Override
    public void refreshSignals() {
        // Guards against calls made before showMarkets or after the views have been unbound.
        if (pagerAdapter != null && mPager != null) {
            HodlRDV2Fragment hodlRDV2Fragment = (HodlRDV2Fragment)pagerAdapter.instantiateItem(mPager,3);
            if (hodlRDV2Fragment != null)
                hodlRDV2Fragment.refreshSignals();
        }
    }

    /**
     * Does nothing until onActivityCreated has created the presenter.
     */
    public void refreshPresenter() {
        if (this.presenter != null)
            this.presenter.refresh();
    }
    private void refreshRanking() {
        // Assumes page 2 is always the ranking fragment; another type at that index would throw
        // ClassCastException here.
        MarketsRankingRDV2Fragment marketsRankingRDV2Fragment = (MarketsRankingRDV2Fragment)pagerAdapter.instantiateItem(mPager,2);
        if (marketsRankingRDV2Fragment != null)
            marketsRankingRDV2Fragment.refreshRanking();
    }

    @Override
    public void dismissView() {
        this.dismiss();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a HostActivity or this cast throws.
        activity = (HostActivity) getActivity();
        // The app locale is applied before the presenter starts.
        AppUtils.applyAppLocale(activity.getBaseContext());
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("HIDE_HEADER_EXTRA")) {
                boolean hideHeader = arguments.getBoolean("HIDE_HEADER_EXTRA");
            }
        }
        // Built only here, after activity and context are available and after onCreate has set the
        // flags that showMarkets reads.
        presenter = new MarketsPresenter(this, context, activity, this);
        presenter.start();
        // Only a MainRDActivity host has its navigation refreshed.
        if (activity instanceof MainRDActivity)
            ((MainRDActivity)activity).refreshNavigation();
    }

    @OnClick(R.id.backButton)
    public void onBackButtonPressed(){
        if (presenter != null)
            presenter.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Argument keys: loadMarketsScreen opens page 2 at start, HIDE_HEADER_EXTRA swaps the
            // header for menuButton2, and HIDE_BACK_EXTRA hides the back button.
            this.openMarketsOnStart = arguments.getBoolean("loadMarketsScreen", false);
            this.hideHeader = arguments.getBoolean("HIDE_HEADER_EXTRA", false);
            this.hideBack = arguments.getBoolean("HIDE_BACK_EXTRA", false);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_markets_v2_rd);
        // The Unbinder is kept so that onDestroy can release the bindings.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound view, which is what the null checks in the bind and refresh
        // methods rely on.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // The presenter is torn down after the views have been released.
        if (presenter != null)
            presenter.destroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPager != null && pagerAdapter != null) {
            // Only the page currently on screen is told about the change; the other pages get
            // nothing.
            switch (mPager.getCurrentItem()) {
                case 0:
                    PositionsRDV2Fragment positionsRDV2Fragment = (PositionsRDV2Fragment)pagerAdapter.instantiateItem(mPager,0);
                    if (positionsRDV2Fragment != null)
                        positionsRDV2Fragment.onHiddenChanged(hidden);
                    break;
                case 1:
                    OrdersFragment ordersFragment = (OrdersFragment)pagerAdapter.instantiateItem(mPager,1);
                    if (ordersFragment != null)
                        ordersFragment.onHiddenChanged(hidden);
                    break;
                case 2:
                    MarketsRankingRDV2Fragment marketsRankingRDV2Fragment = (MarketsRankingRDV2Fragment)pagerAdapter.instantiateItem(mPager,2);
                    if (marketsRankingRDV2Fragment != null)
                        marketsRankingRDV2Fragment.setVisibleToUser(hidden);
                    break;
                case 3:
                    HodlRDV2Fragment hodlRDV2Fragment = (HodlRDV2Fragment)pagerAdapter.instantiateItem(mPager,3);
                    if (hodlRDV2Fragment != null)
                        hodlRDV2Fragment.setVisibleToUser(hidden);
                    break;
                case 4:
                    NewsContainerFragment newsContainerFragment = (NewsContainerFragment)pagerAdapter.instantiateItem(mPager,4);
                    if (newsContainerFragment != null)
                        newsContainerFragment.setVisibleToUser(hidden);
                    break;
            }
        }
    }


    @OnClick(R.id.menuButton2)
    public void onMenuButton2Pressed(){
        if (presenter != null)
            presenter.onMenuPressed();
    }
    @OnClick(R.id.menuButton)
    public void onMenuButtonPressed(){
        if (presenter != null)
            presenter.onMenuPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // No null check is needed because the fragment lifecycle runs onActivityCreated, which
        // creates the presenter, before onResume and onPause.
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog is non-null only when the fragment is shown as a dialog, and it must then be a
        // BottomSheetDialog. The sheet opens fully expanded and cannot be dragged closed.
        if (getDialog() != null) {
            ((BottomSheetDialog) getDialog()).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            ((BottomSheetDialog) getDialog()).getBehavior().setDraggable(false);
        }
    }

    @Override
    public void clearState() { }

    @Override
    public void openDrawer() {
        // The drawer layout needs a child with right gravity, or DrawerLayout throws
        // IllegalArgumentException.
        mDrawerLayout.openDrawer(Gravity.RIGHT);
    }

}
