/*
 * Binds the views of the fragment_closed_positions_v5_rd layout to typed final fields. inflate
 * turns the layout into a view tree and passes its root to bind. bind looks up ten children by id
 * in a fixed order and wraps the empty, error and loading includes in their own bindings. Only
 * after that does it cast the root and call the private constructor. No instance exists with a
 * field left empty: the first absent id stops the lookups and is reported in a
 * NullPointerException.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

public final class FragmentClosedPositionsV5RdBinding implements ViewBinding {
  /**
   * Returned by getRoot; unlike mainContainer in the closed-orders binding, no public field here
   * refers to this same view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout brokerOrderInfoContainerView;

  @NonNull
  public final ImageView closeClosedOrdersButton;

  @NonNull
  public final RelativeLayout closedOrdersContainer;

  @NonNull
  public final TextView closedOrdersLabel;

  /**
   * This FrameLayout is found among the descendants of rootView, so it is a separate view from the
   * root that getRoot returns.
   */
  @NonNull
  public final FrameLayout closedOrdersRootLayout;

  @NonNull
  public final RecyclerView closedPositionsRecyclerView;

  /**
   * Holds the binding built from the view with id emptyView, not the view itself, so callers go
   * through EmptyViewLayoutBinding to reach that include.
   */
  @NonNull
  public final EmptyViewLayoutBinding emptyView;

  @NonNull
  public final ErrorViewLayoutBinding errorView;

  @NonNull
  public final LoadingViewLayoutBinding loadingView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentClosedPositionsV5RdBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout brokerOrderInfoContainerView,
      @NonNull ImageView closeClosedOrdersButton,
      @NonNull RelativeLayout closedOrdersContainer, @NonNull TextView closedOrdersLabel,
      @NonNull FrameLayout closedOrdersRootLayout,
      @NonNull RecyclerView closedPositionsRecyclerView, @NonNull EmptyViewLayoutBinding emptyView,
      @NonNull ErrorViewLayoutBinding errorView, @NonNull LoadingViewLayoutBinding loadingView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.brokerOrderInfoContainerView = brokerOrderInfoContainerView;
    this.closeClosedOrdersButton = closeClosedOrdersButton;
    this.closedOrdersContainer = closedOrdersContainer;
    this.closedOrdersLabel = closedOrdersLabel;
    this.closedOrdersRootLayout = closedOrdersRootLayout;
    this.closedPositionsRecyclerView = closedPositionsRecyclerView;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClosedPositionsV5RdBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root is not attached anywhere, and the caller
    // must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClosedPositionsV5RdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root here; when attachToParent is true it is added afterwards
    // with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_closed_positions_v5_rd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClosedPositionsV5RdBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.brokerOrderInfoContainerView;
      // Each lookup sets id before searching, so at any break id names exactly the view that was
      // not found. The assignment also casts the result, so a view of another class throws
      // ClassCastException.
      RelativeLayout brokerOrderInfoContainerView = ViewBindings.findChildViewById(rootView, id);
      if (brokerOrderInfoContainerView == null) {
        break missingId;
      }

      id = R.id.closeClosedOrdersButton;
      ImageView closeClosedOrdersButton = ViewBindings.findChildViewById(rootView, id);
      if (closeClosedOrdersButton == null) {
        break missingId;
      }

      id = R.id.closedOrdersContainer;
      RelativeLayout closedOrdersContainer = ViewBindings.findChildViewById(rootView, id);
      if (closedOrdersContainer == null) {
        break missingId;
      }

      id = R.id.closedOrdersLabel;
      TextView closedOrdersLabel = ViewBindings.findChildViewById(rootView, id);
      if (closedOrdersLabel == null) {
        break missingId;
      }

      id = R.id.closedOrdersRootLayout;
      FrameLayout closedOrdersRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (closedOrdersRootLayout == null) {
        break missingId;
      }

      id = R.id.closedPositionsRecyclerView;
      RecyclerView closedPositionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (closedPositionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The include is found as a plain View and handed to EmptyViewLayoutBinding.bind. Nothing
      // here catches an exception from that call, so it leaves this method directly rather than
      // through the missing-id path.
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

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all ten lookups succeed. A missing
      // child is therefore reported before a wrong root type, and a root of another class with
      // every child present fails with ClassCastException.
      return new FragmentClosedPositionsV5RdBinding((RelativeLayout) rootView,
          brokerOrderInfoContainerView, closeClosedOrdersButton, closedOrdersContainer,
          closedOrdersLabel, closedOrdersRootLayout, closedPositionsRecyclerView, binding_emptyView,
          binding_errorView, binding_loadingView, swipeRefreshLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message, so a missing closedOrdersLabel produces a message ending in that id's
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
