/*
 * Binds a layout to typed fields for eight required child views, including a tab layout, a view
 * pager and a loading include wrapped in its own binding. The layout inflated is
 * fragment_copy_trading_sg, whose name does not match this class's name. inflate creates the tree,
 * optionally attaches it to a parent, and passes the root to bind. bind resolves each id in order
 * and constructs the instance only when all are present; otherwise it throws, naming the first
 * missing id.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.R;

public final class FragmentRalvoVoSgBinding implements ViewBinding {
@Override
@NonNull
public RelativeLayout getRoot() {
    return this.rootView;
}


@NonNull
public final TabLayout ralvoVoSGMainTabLayout;
@NonNull
public final RelativeLayout headerView;
/**
 * Uses LoadingViewLayout2Binding, not the LoadingViewLayoutBinding used by the other bindings
 * here, so the loading include in this layout must match that second layout's structure.
 */
@NonNull
public final LoadingViewLayout2Binding loadingView;
@NonNull
public final TextView notAvailableText;
@NonNull
public final RelativeLayout notAvailableView;
/**
 * Typed as plain View, so any widget with this id satisfies the lookup without a narrowing cast.
 */
@NonNull
public final View ordersHeaderSeparator;
@NonNull
public final RelativeLayout topSheetContainerView;
@NonNull
public final ViewPager2 viewPager;
/**
 * Returned by getRoot; its RelativeLayout type relies on the cast in bind.
 */
@NonNull
private final RelativeLayout rootView;

/**
 * Private; bind calls it only after all eight lookups return non-null.
 */
private FragmentRalvoVoSgBinding(@NonNull RelativeLayout rootView, @NonNull TabLayout ralvoVoSGMainTabLayout, @NonNull RelativeLayout headerView, @NonNull LoadingViewLayout2Binding loadingView, @NonNull TextView notAvailableText, @NonNull RelativeLayout notAvailableView, @NonNull View ordersHeaderSeparator, @NonNull RelativeLayout topSheetContainerView, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ralvoVoSGMainTabLayout = ralvoVoSGMainTabLayout;
    this.headerView = headerView;
    this.loadingView = loadingView;
    this.notAvailableText = notAvailableText;
    this.notAvailableView = notAvailableView;
    this.ordersHeaderSeparator = ordersHeaderSeparator;
    this.topSheetContainerView = topSheetContainerView;
    this.viewPager = viewPager;
}

@NonNull
public static FragmentRalvoVoSgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params and stays detached.
    return inflate(inflater, null, false);
}

@NonNull
public static FragmentRalvoVoSgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied for layout params only; the optional attach below calls addView on
    // it, so it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_copy_trading_sg, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static FragmentRalvoVoSgBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so that, after falling out of the labeled block, the error
    // names the view that was not found.
    int id;
    missingId: {
        id = R.id.ralvoVoSGMainTabLayout;
        TabLayout ralvoVoSGMainTabLayout = ViewBindings.findChildViewById(rootView, id);
        if (ralvoVoSGMainTabLayout != null) {
            id = R.id.headerView;
            RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView != null) {
                id = R.id.loadingView;
                View loadingView = ViewBindings.findChildViewById(rootView, id);
                if (loadingView != null) {
                    // The loading include's root is wrapped before the remaining lookups, so that
                    // binding exists even if a later view is missing.
                    LoadingViewLayout2Binding binding_loadingView = LoadingViewLayout2Binding.bind(loadingView);
                    id = R.id.notAvailableText;
                    TextView notAvailableText = ViewBindings.findChildViewById(rootView, id);
                    if (notAvailableText != null) {
                        id = R.id.notAvailableView;
                        RelativeLayout notAvailableView = ViewBindings.findChildViewById(rootView, id);
                        if (notAvailableView != null) {
                            id = R.id.ordersHeaderSeparator;
                            View ordersHeaderSeparator = ViewBindings.findChildViewById(rootView, id);
                            if (ordersHeaderSeparator != null) {
                                id = R.id.topSheetContainerView;
                                RelativeLayout topSheetContainerView = ViewBindings.findChildViewById(rootView, id);
                                if (topSheetContainerView != null) {
                                    id = R.id.viewPager;
                                    ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
                                    if (viewPager != null) {
                                        // The root cast happens only here, after every lookup, so
                                        // a non-RelativeLayout root fails with ClassCastException
                                        // rather than the missing-view message.
                                        return new FragmentRalvoVoSgBinding((RelativeLayout) rootView, ralvoVoSGMainTabLayout, headerView, binding_loadingView, notAvailableText, notAvailableView, ordersHeaderSeparator, topSheetContainerView, viewPager);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // getResourceName yields "package:type/entry", e.g. "com.zalvelio.forbittrex:id/viewPager"
    // when only the pager is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing id in lookup order; later absent views go unreported until
    // the first is fixed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
