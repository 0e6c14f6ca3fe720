/*
 * Links MarketsAndPositionsRDV2Fragment's annotated fields and click handlers to the views under a
 * root view, and can undo that link. The constructor finds each id under source, writes the
 * fragment's fields and puts debounced click listeners on the menu, second menu and back buttons.
 * unbind nulls those fields and detaches the listeners. The fragment creates one instance through
 * ButterKnife.bind in onCreateView and releases it from onDestroy.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.R;

public class MarketsAndPositionsRDV2Fragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this null is also the marker that the bindings were already cleared.
     */
    private MarketsAndPositionsRDV2Fragment target;

    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View viewMenuButton;
    private View viewMenuButton2;
    private View viewBackButton;

    @UiThread
    public MarketsAndPositionsRDV2Fragment_ViewBinding(final MarketsAndPositionsRDV2Fragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, with a message naming the field and the
        // handler method.
        view = Utils.findRequiredView(source, R.id.menuButton, "field 'mMenuButton' and method 'onMenuButtonPressed'");
        target.mMenuButton = Utils.castView(view, R.id.menuButton, "field 'mMenuButton'", ImageView.class);
        viewMenuButton = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so onMenuButtonPressed does not run
        // twice for one burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuButtonPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.menuButton2, "field 'mMenuButton2' and method 'onMenuButton2Pressed'");
        target.mMenuButton2 = Utils.castView(view, R.id.menuButton2, "field 'mMenuButton2'", ImageView.class);
        viewMenuButton2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuButton2Pressed();
            }
        });
        // Looked up as optional, so this is null when the layout has no accountTitle; that is why
        // the fragment checks mAccountTitle for null.
        target.mAccountTitle = Utils.findOptionalViewAsType(source, R.id.accountTitle, "field 'mAccountTitle'", TextView.class);
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navView, "field 'mNavigationView'", NavigationView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.backButton, "field 'mBackButton' and method 'onBackButtonPressed'");
        target.mBackButton = Utils.castView(view, R.id.backButton, "field 'mBackButton'", ImageView.class);
        viewBackButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonPressed();
            }
        });
        target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.titleLabel, "field 'mTitleLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        MarketsAndPositionsRDV2Fragment target = this.target;
        if (target == null) {
            // A second unbind fails here rather than clearing the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMenuButton = null;
        target.mMenuButton2 = null;
        target.mAccountTitle = null;
        target.mNavigationView = null;
        target.mDrawerLayout = null;
        target.mTabLayout = null;
        target.mPager = null;
        target.mHeaderView = null;
        target.mBackButton = null;
        target.mTitleLabel = null;

        // Removing the listeners stops the views from holding callbacks into the fragment after
        // the fields are cleared.
        viewMenuButton.setOnClickListener(null);
        viewMenuButton = null;
        viewMenuButton2.setOnClickListener(null);
        viewMenuButton2 = null;
        viewBackButton.setOnClickListener(null);
        viewBackButton = null;
    }
}
