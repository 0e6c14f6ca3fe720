/*
 * Binds the views of the fragment_closed_orders_rd layout to typed final fields so callers reach
 * them without their own lookups. Either inflate overload inflates the layout and hands its root
 * to bind. bind finds each required child by id, wraps the three included views in their own
 * binding types and builds the instance through the private constructor. An instance is only ever
 * created with every field filled, because any absent id ends in an exception instead.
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

public final class FragmentClosedOrdersRdBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object as mainContainer, since bind takes both from the one
   * root view it receives.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView closedOrdersRecyclerView;

  /**
   * Holds the binding made from the view with id emptyView rather than the raw view, so callers
   * reach that include through EmptyViewLayoutBinding.
   */
  @NonNull
  public final EmptyViewLayoutBinding emptyView;

  @NonNull
  public final ErrorViewLayoutBinding errorView;

  @NonNull
  public final LoadingViewLayoutBinding loadingView;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView virtualOrdersLabel;

  private FragmentClosedOrdersRdBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView closedOrdersRecyclerView, @NonNull EmptyViewLayoutBinding emptyView,
      @NonNull ErrorViewLayoutBinding errorView, @NonNull LoadingViewLayoutBinding loadingView,
      @NonNull RelativeLayout mainContainer, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView virtualOrdersLabel) {
    this.rootView = rootView;
    this.closedOrdersRecyclerView = closedOrdersRecyclerView;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.mainContainer = mainContainer;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.virtualOrdersLabel = virtualOrdersLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClosedOrdersRdBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a parent and is attached
    // nowhere, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClosedOrdersRdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout parameters from it, and attaching happens
    // separately below; attachToParent true with a null parent therefore fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_closed_orders_rd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClosedOrdersRdBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.closedOrdersRecyclerView;
      // findChildViewById searches below rootView, not rootView itself, and the assignment casts
      // the result, so a view with this id but another class fails with ClassCastException rather
      // than the missing-view message.
      RecyclerView closedOrdersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (closedOrdersRecyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      EmptyViewLayoutBinding binding_emptyView = EmptyViewLayoutBinding.bind(emptyView);

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      ErrorViewLayoutBinding binding_errorView = ErrorViewLayoutBinding.bind(errorView);

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewLayoutBinding binding_loadingView = LoadingViewLayoutBinding.bind(loadingView);

      // The root itself serves as mainContainer, so it needs no lookup; a root that is not a
      // RelativeLayout throws ClassCastException here, before swipe_refresh_layout is ever
      // checked.
      RelativeLayout mainContainer = (RelativeLayout) rootView;

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.virtualOrdersLabel;
      TextView virtualOrdersLabel = ViewBindings.findChildViewById(rootView, id);
      if (virtualOrdersLabel == null) {
        break missingId;
      }

      return new FragmentClosedOrdersRdBinding((RelativeLayout) rootView,
          closedOrdersRecyclerView, binding_emptyView, binding_errorView, binding_loadingView,
          mainContainer, swipeRefreshLayout, virtualOrdersLabel);
    }
    // Only the first absent id is reported: with both emptyView and errorView missing, the break
    // at emptyView skips the errorView check, so the message names emptyView alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
