/*
 * Binds the fragment_copy_trading_sg_my_copies layout to typed fields for ten required child
 * views, two of them included layouts wrapped in their own bindings. inflate builds the tree,
 * optionally attaches it, and passes the root to bind. bind looks each id up in declaration order,
 * wrapping the includes as it goes, and builds the instance only if every lookup succeeds. Any
 * missing view ends binding with an exception naming it, so code holding an instance can use every
 * field without null checks.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

public final class FragmentRalvoVoSgMyCopiesBinding implements ViewBinding {
@Override
@NonNull
public RelativeLayout getRoot() {
    return this.rootView;
}


/**
 * Typed LinearLayout, so the element with this id must be a LinearLayout or subclass; otherwise
 * the assignment from the generic lookup throws ClassCastException.
 */
@NonNull
public final LinearLayout addCopierButton;
@NonNull
public final RelativeLayout copiersContainerView;
/**
 * A NotFoundViewLayoutBinding wrapping the included layout, rather than the include's root view
 * itself.
 */
@NonNull
public final NotFoundViewLayoutBinding copiersEmptyView;
@NonNull
public final RelativeLayout copiersHeaderView;
@NonNull
public final TextView copiersLabel;
@NonNull
public final TextView copiersNumLabel;
@NonNull
public final RecyclerView copiersRecyclerView;
/**
 * Like FragmentRalvoVoSgBinding, this uses LoadingViewLayout2Binding for its loading include.
 */
@NonNull
public final LoadingViewLayout2Binding loadingView;
/**
 * The XML id here is swipeRefreshLayout, unlike fragment_grid_bot_rd's swipe_refresh_layout, so
 * the two are distinct R.id constants.
 */
@NonNull
public final SwipeRefreshLayout swipeRefreshLayout;
/**
 * Shares its id name with the field in FragmentRalvoVoSgBinding; Android assigns one R.id value
 * per name, so both lookups use the same integer.
 */
@NonNull
public final RelativeLayout topSheetContainerView;
@NonNull
private final RelativeLayout rootView;

private FragmentRalvoVoSgMyCopiesBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout addCopierButton, @NonNull RelativeLayout copiersContainerView, @NonNull NotFoundViewLayoutBinding copiersEmptyView, @NonNull RelativeLayout copiersHeaderView, @NonNull TextView copiersLabel, @NonNull TextView copiersNumLabel, @NonNull RecyclerView copiersRecyclerView, @NonNull LoadingViewLayout2Binding loadingView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RelativeLayout topSheetContainerView) {
    this.rootView = rootView;
    this.addCopierButton = addCopierButton;
    this.copiersContainerView = copiersContainerView;
    this.copiersEmptyView = copiersEmptyView;
    this.copiersHeaderView = copiersHeaderView;
    this.copiersLabel = copiersLabel;
    this.copiersNumLabel = copiersNumLabel;
    this.copiersRecyclerView = copiersRecyclerView;
    this.loadingView = loadingView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topSheetContainerView = topSheetContainerView;
}

@NonNull
public static FragmentRalvoVoSgMyCopiesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
}

@NonNull
public static FragmentRalvoVoSgMyCopiesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params while attach stays false; attaching is done manually
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_copy_trading_sg_my_copies, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static FragmentRalvoVoSgMyCopiesBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that, when control leaves the labeled block early, it holds
    // the first failing id. For example, with the first three views present and copiersHeaderView
    // absent, it holds R.id.copiersHeaderView.
    int id;
    missingId: {
        id = R.id.addCopierButton;
        LinearLayout addCopierButton = ViewBindings.findChildViewById(rootView, id);
        if (addCopierButton != null) {
            id = R.id.copiersContainerView;
            RelativeLayout copiersContainerView = ViewBindings.findChildViewById(rootView, id);
            if (copiersContainerView != null) {
                id = R.id.copiersEmptyView;
                View copiersEmptyView = ViewBindings.findChildViewById(rootView, id);
                if (copiersEmptyView != null) {
                    // Wraps the not-found include as soon as its root is found, before the rest of
                    // the lookups run.
                    NotFoundViewLayoutBinding binding_copiersEmptyView = NotFoundViewLayoutBinding.bind(copiersEmptyView);
                    id = R.id.copiersHeaderView;
                    RelativeLayout copiersHeaderView = ViewBindings.findChildViewById(rootView, id);
                    if (copiersHeaderView != null) {
                        id = R.id.copiersLabel;
                        TextView copiersLabel = ViewBindings.findChildViewById(rootView, id);
                        if (copiersLabel != null) {
                            id = R.id.copiersNumLabel;
                            TextView copiersNumLabel = ViewBindings.findChildViewById(rootView, id);
                            if (copiersNumLabel != null) {
                                id = R.id.copiersRecyclerView;
                                RecyclerView copiersRecyclerView = ViewBindings.findChildViewById(rootView, id);
                                if (copiersRecyclerView != null) {
                                    id = R.id.loadingView;
                                    View loadingView = ViewBindings.findChildViewById(rootView, id);
                                    if (loadingView != null) {
                                        // The loading include is wrapped here, after seven
                                        // successful lookups; a later missing view still discards
                                        // both wrappers when bind throws.
                                        LoadingViewLayout2Binding binding_loadingView = LoadingViewLayout2Binding.bind(loadingView);
                                        id = R.id.swipeRefreshLayout;
                                        SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (swipeRefreshLayout != null) {
                                            id = R.id.topSheetContainerView;
                                            RelativeLayout topSheetContainerView = ViewBindings.findChildViewById(rootView, id);
                                            if (topSheetContainerView != null) {
                                                // Constructed only after all ten lookups succeed;
                                                // the root cast to RelativeLayout comes last and
                                                // throws ClassCastException for any other root type.
                                                return new FragmentRalvoVoSgMyCopiesBinding((RelativeLayout) rootView, addCopierButton, copiersContainerView, binding_copiersEmptyView, copiersHeaderView, copiersLabel, copiersNumLabel, copiersRecyclerView, binding_loadingView, swipeRefreshLayout, topSheetContainerView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // Turns the numeric id into a readable "package:id/entry" name, e.g.
    // "com.zalvelio.forbittrex:id/swipeRefreshLayout".
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the resource name of the first view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
