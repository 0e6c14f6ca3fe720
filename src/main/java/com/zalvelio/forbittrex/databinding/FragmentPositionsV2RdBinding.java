/*
 * Gives typed access to the views of the fragment_positions_v2_rd layout. inflate builds the view
 * tree and passes it to bind, which looks up each required child by id in a fixed order and builds
 * the object only once all of them are found. The first absent id ends bind with a
 * NullPointerException that names it. Unlike the orders binding, every field here is a direct view
 * reference with no nested binding, including the two AppCompatSpinner fields. getRoot returns the
 * RelativeLayout handed to bind.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

public final class FragmentPositionsV2RdBinding implements ViewBinding {
  /**
   * Private root, cast from the view given to bind; a root of another class makes bind throw
   * ClassCastException at the constructor call.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aliasLabel;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RelativeLayout brokerOrderInfoContainerView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final RelativeLayout closedPositionsButton;

  @NonNull
  public final RelativeLayout closedPositionsView;

  @NonNull
  public final AppCompatSpinner coinSpinner;

  @NonNull
  public final ImageView customIconButton;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final AppCompatSpinner marketSpinner;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final RelativeLayout openPositionsButton;

  @NonNull
  public final RelativeLayout openPositionsView;

  /**
   * A FrameLayout child found by id, not the binding root; getRoot still returns the
   * RelativeLayout held in rootView.
   */
  @NonNull
  public final FrameLayout positionsRootLayout;

  /**
   * Filled from R.id.select_coin_view: the layout id is snake case while the field is camel case,
   * so search for select_coin_view when changing the layout.
   */
  @NonNull
  public final RelativeLayout selectCoinView;

  @NonNull
  public final LinearLayout selectorView;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private; bind is the only caller and passes each view only after its null check, in the same
   * order as the fields.
   */
  private FragmentPositionsV2RdBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView aliasLabel, @NonNull ImageView backButton,
      @NonNull RelativeLayout brokerOrderInfoContainerView,
      @NonNull LinearLayout buttonsContainer, @NonNull RelativeLayout closedPositionsButton,
      @NonNull RelativeLayout closedPositionsView, @NonNull AppCompatSpinner coinSpinner,
      @NonNull ImageView customIconButton, @NonNull RelativeLayout headerView,
      @NonNull AppCompatSpinner marketSpinner, @NonNull ImageView menuButton,
      @NonNull RelativeLayout openPositionsButton, @NonNull RelativeLayout openPositionsView,
      @NonNull FrameLayout positionsRootLayout, @NonNull RelativeLayout selectCoinView,
      @NonNull LinearLayout selectorView, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.aliasLabel = aliasLabel;
    this.backButton = backButton;
    this.brokerOrderInfoContainerView = brokerOrderInfoContainerView;
    this.buttonsContainer = buttonsContainer;
    this.closedPositionsButton = closedPositionsButton;
    this.closedPositionsView = closedPositionsView;
    this.coinSpinner = coinSpinner;
    this.customIconButton = customIconButton;
    this.headerView = headerView;
    this.marketSpinner = marketSpinner;
    this.menuButton = menuButton;
    this.openPositionsButton = openPositionsButton;
    this.openPositionsView = openPositionsView;
    this.positionsRootLayout = positionsRootLayout;
    this.selectCoinView = selectCoinView;
    this.selectorView = selectorView;
    this.titleLabel = titleLabel;
  }

  /**
   * Returns the view bind received, typed as RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is neither attached nor given layout params from a container,
   * and the caller must place getRoot() itself.
   */
  @NonNull
  public static FragmentPositionsV2RdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPositionsV2RdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; parent only supplies layout params here and
    // attaching is done below, so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_positions_v2_rd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing, the root stays added to parent when the
    // exception propagates.
    return bind(root);
  }

  /**
   * Can be used on a tree inflated by other means, as long as its root is a RelativeLayout and
   * each id below exists among its descendants.
   */
  @NonNull
  public static FragmentPositionsV2RdBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block exits early on the first null and skips the return, leaving id set to the failed
    // lookup; reordering the lookups changes which id is reported when several are absent.
    missingId: {
      id = R.id.aliasLabel;
      TextView aliasLabel = ViewBindings.findChildViewById(rootView, id);
      if (aliasLabel == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.brokerOrderInfoContainerView;
      RelativeLayout brokerOrderInfoContainerView = ViewBindings.findChildViewById(rootView, id);
      if (brokerOrderInfoContainerView == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.closedPositionsButton;
      RelativeLayout closedPositionsButton = ViewBindings.findChildViewById(rootView, id);
      if (closedPositionsButton == null) {
        break missingId;
      }

      id = R.id.closedPositionsView;
      RelativeLayout closedPositionsView = ViewBindings.findChildViewById(rootView, id);
      if (closedPositionsView == null) {
        break missingId;
      }

      id = R.id.coinSpinner;
      // The target type comes from the declaration, so a non-spinner view with id coinSpinner
      // raises ClassCastException here rather than the missing-id error.
      AppCompatSpinner coinSpinner = ViewBindings.findChildViewById(rootView, id);
      if (coinSpinner == null) {
        break missingId;
      }

      id = R.id.customIconButton;
      ImageView customIconButton = ViewBindings.findChildViewById(rootView, id);
      if (customIconButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.marketSpinner;
      AppCompatSpinner marketSpinner = ViewBindings.findChildViewById(rootView, id);
      if (marketSpinner == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.openPositionsButton;
      RelativeLayout openPositionsButton = ViewBindings.findChildViewById(rootView, id);
      if (openPositionsButton == null) {
        break missingId;
      }

      id = R.id.openPositionsView;
      RelativeLayout openPositionsView = ViewBindings.findChildViewById(rootView, id);
      if (openPositionsView == null) {
        break missingId;
      }

      id = R.id.positionsRootLayout;
      FrameLayout positionsRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (positionsRootLayout == null) {
        break missingId;
      }

      id = R.id.select_coin_view;
      RelativeLayout selectCoinView = ViewBindings.findChildViewById(rootView, id);
      if (selectCoinView == null) {
        break missingId;
      }

      id = R.id.selectorView;
      LinearLayout selectorView = ViewBindings.findChildViewById(rootView, id);
      if (selectorView == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, which is why every constructor argument
      // can be marked @NonNull.
      return new FragmentPositionsV2RdBinding((RelativeLayout) rootView, aliasLabel, backButton,
          brokerOrderInfoContainerView, buttonsContainer, closedPositionsButton, closedPositionsView,
          coinSpinner, customIconButton, headerView, marketSpinner, menuButton, openPositionsButton,
          openPositionsView, positionsRootLayout, selectCoinView, selectorView, titleLabel);
    }
    // getResourceName yields the <package>:id/<entry> form; for example, a missing selector gives
    // a message ending in <package>:id/selectorView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
