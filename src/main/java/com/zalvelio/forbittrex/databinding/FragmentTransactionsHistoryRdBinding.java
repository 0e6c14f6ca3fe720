/*
 * Wraps the inflated transactions-history layout and gives callers typed references to its filter
 * row, list, swipe-to-refresh container and the nested empty, error and loading sub-layouts. Both
 * inflate overloads lead into bind, which resolves every child once, in a fixed order, and passes
 * them to the private constructor. An instance therefore exists only when all twelve children were
 * found. The fields are final and are set only in the constructor.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

public final class FragmentTransactionsHistoryRdBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which meets the ViewBinding contract by returning
   * the same RelativeLayout that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Built by EmptyViewLayoutBinding.bind from the child whose id is emptyView, so its fields reach
   * into that included layout; errorView and loadingView are wrapped the same way.
   */
  @NonNull
  public final EmptyViewLayoutBinding emptyView;

  @NonNull
  public final ErrorViewLayoutBinding errorView;

  @NonNull
  public final RelativeLayout filtersView;

  @NonNull
  public final LoadingViewLayoutBinding loadingView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView symbolFilterLabel;

  @NonNull
  public final AppCompatSpinner symbolFilterSpinner;

  @NonNull
  public final RelativeLayout symbolFilterView;

  @NonNull
  public final RecyclerView transactionsHistoryRecyclerView;

  @NonNull
  public final TextView typeFilterLabel;

  @NonNull
  public final AppCompatSpinner typeFilterSpinner;

  @NonNull
  public final RelativeLayout typeFilterView;

  /**
   * Private, so bind is the only way to get an instance, and every instance has passed the
   * missing-view checks.
   */
  private FragmentTransactionsHistoryRdBinding(@NonNull RelativeLayout rootView,
      @NonNull EmptyViewLayoutBinding emptyView, @NonNull ErrorViewLayoutBinding errorView,
      @NonNull RelativeLayout filtersView, @NonNull LoadingViewLayoutBinding loadingView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView symbolFilterLabel,
      @NonNull AppCompatSpinner symbolFilterSpinner, @NonNull RelativeLayout symbolFilterView,
      @NonNull RecyclerView transactionsHistoryRecyclerView, @NonNull TextView typeFilterLabel,
      @NonNull AppCompatSpinner typeFilterSpinner, @NonNull RelativeLayout typeFilterView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.filtersView = filtersView;
    this.loadingView = loadingView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.symbolFilterLabel = symbolFilterLabel;
    this.symbolFilterSpinner = symbolFilterSpinner;
    this.symbolFilterView = symbolFilterView;
    this.transactionsHistoryRecyclerView = transactionsHistoryRecyclerView;
    this.typeFilterLabel = typeFilterLabel;
    this.typeFilterSpinner = typeFilterSpinner;
    this.typeFilterView = typeFilterView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is created without a container to derive layout
   * params from and is returned unattached.
   */
  @NonNull
  public static FragmentTransactionsHistoryRdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionsHistoryRdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so inflation can build layout params that suit it. Attaching
    // always happens through the explicit addView below, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_transactions_history_rd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Besides the missing-view error, the cast in the return requires rootView itself to be a
   * RelativeLayout.
   */
  @NonNull
  public static FragmentTransactionsHistoryRdBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // so its resource name can be reported below.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that failed.
    missingId: {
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

      id = R.id.filtersView;
      RelativeLayout filtersView = ViewBindings.findChildViewById(rootView, id);
      if (filtersView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewLayoutBinding binding_loadingView = LoadingViewLayoutBinding.bind(loadingView);

      // The resource id is swipe_refresh_layout while the field is swipeRefreshLayout, so an error
      // for this child shows the underscored name.
      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.symbolFilterLabel;
      TextView symbolFilterLabel = ViewBindings.findChildViewById(rootView, id);
      if (symbolFilterLabel == null) {
        break missingId;
      }

      id = R.id.symbolFilterSpinner;
      AppCompatSpinner symbolFilterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (symbolFilterSpinner == null) {
        break missingId;
      }

      id = R.id.symbolFilterView;
      RelativeLayout symbolFilterView = ViewBindings.findChildViewById(rootView, id);
      if (symbolFilterView == null) {
        break missingId;
      }

      id = R.id.transactionsHistoryRecyclerView;
      RecyclerView transactionsHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (transactionsHistoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.typeFilterLabel;
      TextView typeFilterLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeFilterLabel == null) {
        break missingId;
      }

      id = R.id.typeFilterSpinner;
      AppCompatSpinner typeFilterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeFilterSpinner == null) {
        break missingId;
      }

      id = R.id.typeFilterView;
      RelativeLayout typeFilterView = ViewBindings.findChildViewById(rootView, id);
      if (typeFilterView == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new FragmentTransactionsHistoryRdBinding((RelativeLayout) rootView, binding_emptyView,
          binding_errorView, filtersView, binding_loadingView, swipeRefreshLayout,
          symbolFilterLabel, symbolFilterSpinner, symbolFilterView, transactionsHistoryRecyclerView,
          typeFilterLabel, typeFilterSpinner, typeFilterView);
    }
    // Example: if transactionsHistoryRecyclerView is absent but the eight children before it
    // exist, id equals R.id.transactionsHistoryRecyclerView, and getResourceName turns it into
    // package:id/name text for the message. Children after it are never checked, so only the first
    // gap in this order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
