/*
 * Binds fragment_copy_trading_me_ranking. bind looks up fourteen children under the RelativeLayout
 * root in field order and wraps two of them, loadingView and notFoundView, in their own bindings.
 * It throws an exception naming the first id that is absent. The result exposes spot and futures
 * buttons with labels, a ranking type button and title, a tab layout, a recycler view, a
 * swipe-refresh layout and the container views.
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
import com.google.android.material.tabs.TabLayout;

import com.zalvelio.forbittrex.R;

/**
 * Typed handles to the views of fragment_copy_trading_me_ranking that the code uses.
 */
public final class FragmentRalvoVoMeRankingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout futuresButton;

  @NonNull
  public final TextView futuresButtonLabel;

  /**
   * This field holds the binding of an included layout, not a view. Its RelativeLayout is reached
   * as loadingView.getRoot() or loadingView.containerView, which are the same object.
   */
  @NonNull
  public final LoadingViewLayout2Binding loadingView;

  @NonNull
  public final RelativeLayout notFoundContainerView;

  /**
   * This is the binding of the included empty_view_layout3 block, so its text is reached as
   * notFoundView.notFoundText.
   */
  @NonNull
  public final EmptyViewLayout3Binding notFoundView;

  @NonNull
  public final RelativeLayout rankingContainerView;

  @NonNull
  public final RecyclerView rankingRecyclerView;

  @NonNull
  public final TabLayout rankingTabLayout;

  @NonNull
  public final RelativeLayout rankingTypeButton;

  @NonNull
  public final TextView rankingTypeTitle;

  @NonNull
  public final TextView searchContainer;

  @NonNull
  public final RelativeLayout spotButton;

  @NonNull
  public final TextView spotButtonLabel;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentRalvoVoMeRankingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout futuresButton, @NonNull TextView futuresButtonLabel,
      @NonNull LoadingViewLayout2Binding loadingView, @NonNull RelativeLayout notFoundContainerView,
      @NonNull EmptyViewLayout3Binding notFoundView, @NonNull RelativeLayout rankingContainerView,
      @NonNull RecyclerView rankingRecyclerView, @NonNull TabLayout rankingTabLayout,
      @NonNull RelativeLayout rankingTypeButton, @NonNull TextView rankingTypeTitle,
      @NonNull TextView searchContainer, @NonNull RelativeLayout spotButton,
      @NonNull TextView spotButtonLabel, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.futuresButton = futuresButton;
    this.futuresButtonLabel = futuresButtonLabel;
    this.loadingView = loadingView;
    this.notFoundContainerView = notFoundContainerView;
    this.notFoundView = notFoundView;
    this.rankingContainerView = rankingContainerView;
    this.rankingRecyclerView = rankingRecyclerView;
    this.rankingTabLayout = rankingTabLayout;
    this.rankingTypeButton = rankingTypeButton;
    this.rankingTypeTitle = rankingTypeTitle;
    this.searchContainer = searchContainer;
    this.spotButton = spotButton;
    this.spotButtonLabel = spotButtonLabel;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRalvoVoMeRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRalvoVoMeRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the fragment layout's root rather than the parent. addView
    // attaches it afterwards, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_copy_trading_me_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRalvoVoMeRankingBinding bind(@NonNull View rootView) {
    // Holds the id under lookup, so after any break it names the first view that was missing.
    int id;
    missingId: {
      id = R.id.futuresButton;
      RelativeLayout futuresButton = ViewBindings.findChildViewById(rootView, id);
      if (futuresButton == null) {
        break missingId;
      }

      id = R.id.futuresButtonLabel;
      TextView futuresButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (futuresButtonLabel == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // Found as a plain View because its concrete type comes from the included layout. Its
      // binding is built on the next line.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // LoadingViewLayout2Binding.bind only null-checks and casts. A root here that is not a
      // RelativeLayout throws ClassCastException rather than the missing-id exception.
      LoadingViewLayout2Binding binding_loadingView = LoadingViewLayout2Binding.bind(loadingView);

      id = R.id.notFoundContainerView;
      RelativeLayout notFoundContainerView = ViewBindings.findChildViewById(rootView, id);
      if (notFoundContainerView == null) {
        break missingId;
      }

      id = R.id.notFoundView;
      View notFoundView = ViewBindings.findChildViewById(rootView, id);
      if (notFoundView == null) {
        break missingId;
      }
      // The nested bind searches inside notFoundView for notFoundText. If that view is missing,
      // the nested method's own exception propagates out directly and names notFoundText, without
      // going through the missingId handling below.
      EmptyViewLayout3Binding binding_notFoundView = EmptyViewLayout3Binding.bind(notFoundView);

      id = R.id.rankingContainerView;
      RelativeLayout rankingContainerView = ViewBindings.findChildViewById(rootView, id);
      if (rankingContainerView == null) {
        break missingId;
      }

      // The remaining lookups continue in field order, and the first absent one decides the
      // message.
      id = R.id.rankingRecyclerView;
      RecyclerView rankingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rankingRecyclerView == null) {
        break missingId;
      }

      id = R.id.rankingTabLayout;
      TabLayout rankingTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankingTabLayout == null) {
        break missingId;
      }

      id = R.id.rankingTypeButton;
      RelativeLayout rankingTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (rankingTypeButton == null) {
        break missingId;
      }

      id = R.id.rankingTypeTitle;
      TextView rankingTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (rankingTypeTitle == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      TextView searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.spotButton;
      RelativeLayout spotButton = ViewBindings.findChildViewById(rootView, id);
      if (spotButton == null) {
        break missingId;
      }

      id = R.id.spotButtonLabel;
      TextView spotButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (spotButtonLabel == null) {
        break missingId;
      }

      // This is the last check. If only swipeRefreshLayout is absent, all thirteen earlier lookups
      // succeed and id ends as swipeRefreshLayout.
      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Passes the two nested bindings, not the raw views found for loadingView and notFoundView.
      return new FragmentRalvoVoMeRankingBinding((RelativeLayout) rootView, futuresButton,
          futuresButtonLabel, binding_loadingView, notFoundContainerView, binding_notFoundView,
          rankingContainerView, rankingRecyclerView, rankingTabLayout, rankingTypeButton,
          rankingTypeTitle, searchContainer, spotButton, spotButtonLabel, swipeRefreshLayout);
    }
    // Formats the failing id as package:id/name. A missing recycler view, for example, produces a
    // message ending in id/rankingRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
