/*
 * Binds the fragment_grid_bot_rd layout to typed fields for its eleven required child views, two
 * of which are included layouts wrapped in their own bindings. inflate creates the tree and
 * optionally attaches it, then delegates to bind. bind resolves the ids in a fixed order and
 * builds the instance only when all of them are present. Callers reach the views through these
 * final fields and the root through getRoot; the constructor is private, so inflate and bind are
 * the only entry points.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

public final class FragmentGridBotRdBinding implements ViewBinding {
@Override
@NonNull
public RelativeLayout getRoot() {
    return this.rootView;
}


/**
 * Declared as TextView, so the element with id checkButton must be a TextView or a subclass; any
 * other widget type there makes the assignment from the generic lookup throw ClassCastException.
 */
@NonNull
public final TextView checkButton;
@NonNull
public final TextView emptyText;
@NonNull
public final RelativeLayout emptyView;
/**
 * An ErrorViewLayoutBinding rather than a View: callers reach the include's children through this
 * wrapper.
 */
@NonNull
public final ErrorViewLayoutBinding errorView;
@NonNull
public final LoadingViewLayoutBinding loadingView;
@NonNull
public final TextView remainingTitle;
@NonNull
public final TextView remainingValue;
@NonNull
public final RelativeLayout remainingView;
@NonNull
public final RelativeLayout sharingView;
/**
 * Looked up by the XML id swipe_refresh_layout, whose spelling differs from this field's name.
 */
@NonNull
public final SwipeRefreshLayout swipeRefreshLayout;
@NonNull
public final RecyclerView tradingRecyclerView;
@NonNull
private final RelativeLayout rootView;

/**
 * Private; reached only from bind once all eleven lookups have succeeded, so no field is ever
 * null.
 */
private FragmentGridBotRdBinding(@NonNull RelativeLayout rootView, @NonNull TextView checkButton, @NonNull TextView emptyText, @NonNull RelativeLayout emptyView, @NonNull ErrorViewLayoutBinding errorView, @NonNull LoadingViewLayoutBinding loadingView, @NonNull TextView remainingTitle, @NonNull TextView remainingValue, @NonNull RelativeLayout remainingView, @NonNull RelativeLayout sharingView, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView tradingRecyclerView) {
    this.rootView = rootView;
    this.checkButton = checkButton;
    this.emptyText = emptyText;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.remainingTitle = remainingTitle;
    this.remainingValue = remainingValue;
    this.remainingView = remainingView;
    this.sharingView = sharingView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tradingRecyclerView = tradingRecyclerView;
}

@NonNull
public static FragmentGridBotRdBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, leaving the root without container layout params.
    return inflate(inflater, null, false);
}

@NonNull
public static FragmentGridBotRdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attachment happens below via
    // addView, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.fragment_grid_bot_rd, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static FragmentGridBotRdBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the code after the labeled block can name the failing
    // view. For instance, if checkButton, emptyText and emptyView exist but the error include does
    // not, id is R.id.errorView when the block is left.
    int id;
    missingId: {
        // Lookups run in a fixed order and stop at the first null, so only the first missing view
        // is reported even when several are absent.
        id = R.id.checkButton;
        TextView checkButton = ViewBindings.findChildViewById(rootView, id);
        if (checkButton != null) {
            id = R.id.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText != null) {
                id = R.id.emptyView;
                RelativeLayout emptyView = ViewBindings.findChildViewById(rootView, id);
                if (emptyView != null) {
                    id = R.id.errorView;
                    View errorView = ViewBindings.findChildViewById(rootView, id);
                    if (errorView != null) {
                        // The include's root is found as a plain View and wrapped by its own
                        // binding before the next lookup runs. The wrapper is therefore built even
                        // if a later view turns out to be missing.
                        ErrorViewLayoutBinding binding_errorView = ErrorViewLayoutBinding.bind(errorView);
                        id = R.id.loadingView;
                        View loadingView = ViewBindings.findChildViewById(rootView, id);
                        if (loadingView != null) {
                            LoadingViewLayoutBinding binding_loadingView = LoadingViewLayoutBinding.bind(loadingView);
                            id = R.id.remainingTitle;
                            TextView remainingTitle = ViewBindings.findChildViewById(rootView, id);
                            if (remainingTitle != null) {
                                id = R.id.remainingValue;
                                TextView remainingValue = ViewBindings.findChildViewById(rootView, id);
                                if (remainingValue != null) {
                                    id = R.id.remainingView;
                                    RelativeLayout remainingView = ViewBindings.findChildViewById(rootView, id);
                                    if (remainingView != null) {
                                        id = R.id.sharingView;
                                        RelativeLayout sharingView = ViewBindings.findChildViewById(rootView, id);
                                        if (sharingView != null) {
                                            id = R.id.swipe_refresh_layout;
                                            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (swipeRefreshLayout != null) {
                                                id = R.id.tradingRecyclerView;
                                                RecyclerView tradingRecyclerView = ViewBindings.findChildViewById(rootView, id);
                                                if (tradingRecyclerView != null) {
                                                    // Reached only when every lookup succeeded; the cast
                                                    // of the root to RelativeLayout happens last, so a
                                                    // wrong root type surfaces as ClassCastException,
                                                    // not as a missing id.
                                                    return new FragmentGridBotRdBinding((RelativeLayout) rootView, checkButton, emptyText, emptyView, binding_errorView, binding_loadingView, remainingTitle, remainingValue, remainingView, sharingView, swipeRefreshLayout, tradingRecyclerView);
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
    }
    // getResourceName maps the id to "package:id/entry", e.g.
    // "com.zalvelio.forbittrex:id/swipe_refresh_layout". The reported name is the XML id, not
    // the field name.
    String missingId = rootView.getResources().getResourceName(id);
    // Fires for whichever lookup first returned null, with the resource name appended to the fixed
    // prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
