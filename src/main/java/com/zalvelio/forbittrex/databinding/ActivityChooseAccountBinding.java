/*
 * Gives typed access to the views of the choose-account screen layout, so callers do not repeat id
 * lookups. The inflate overloads build the view tree from the layout resource and pass its root to
 * bind. bind looks up each required child by id, wraps the three included sub-layouts in their own
 * binding objects, and throws an exception naming the first id it cannot find. Once an object is
 * built, all its fields are final and point into the one tree returned by getRoot.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvelio.forbittrex.R;

/**
 * Objects are only created by bind, through the private constructor, so every field is set to a
 * found view once an instance exists.
 */
public final class ActivityChooseAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is a nested binding for an included layout, not a plain View, so the inner views of the
   * empty state are reached through it; activeAccountView and loadingView work the same way.
   */
  @NonNull
  public final NotFoundViewLayout2Binding accountsEmptyView;

  @NonNull
  public final RecyclerView accountsRecyclerView;

  @NonNull
  public final TextView activeAccount;

  @NonNull
  public final LinearLayout activeAccountContainer;

  @NonNull
  public final ExchangeAccountInfoRowBinding activeAccountView;

  @NonNull
  public final ImageView activeStatusImage;

  @NonNull
  public final FloatingActionButton addAccountButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final LoadingViewLayout2Binding loadingView;

  /**
   * This field maps to the snake-case id other_accounts, unlike the camel-case ids of the other
   * views, so a rename of either side must be matched in bind.
   */
  @NonNull
  public final TextView otherAccounts;

  @NonNull
  public final LinearLayout otherAccountsContainerView;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RelativeLayout topSheetContainerView;

  /**
   * Arguments are stored one-to-one into the matching fields, with no checks, because bind has
   * already confirmed that each view exists.
   */
  private ActivityChooseAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull NotFoundViewLayout2Binding accountsEmptyView,
      @NonNull RecyclerView accountsRecyclerView, @NonNull TextView activeAccount,
      @NonNull LinearLayout activeAccountContainer,
      @NonNull ExchangeAccountInfoRowBinding activeAccountView,
      @NonNull ImageView activeStatusImage, @NonNull FloatingActionButton addAccountButton,
      @NonNull ImageView closeButton, @NonNull RelativeLayout headerView,
      @NonNull LoadingViewLayout2Binding loadingView, @NonNull TextView otherAccounts,
      @NonNull LinearLayout otherAccountsContainerView, @NonNull TextView titleLabel,
      @NonNull RelativeLayout topSheetContainerView) {
    this.rootView = rootView;
    this.accountsEmptyView = accountsEmptyView;
    this.accountsRecyclerView = accountsRecyclerView;
    this.activeAccount = activeAccount;
    this.activeAccountContainer = activeAccountContainer;
    this.activeAccountView = activeAccountView;
    this.activeStatusImage = activeStatusImage;
    this.addAccountButton = addAccountButton;
    this.closeButton = closeButton;
    this.headerView = headerView;
    this.loadingView = loadingView;
    this.otherAccounts = otherAccounts;
    this.otherAccountsContainerView = otherAccountsContainerView;
    this.titleLabel = titleLabel;
    this.topSheetContainerView = topSheetContainerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view object that bind received and cast to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static ActivityChooseAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root gets no layout params from a container, as used for
    // a whole activity content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches by hand below, so bind sees the layout's own root
    // rather than the parent; with attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_choose_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseAccountBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.accountsEmptyView;
      // Looks the id up in the tree under rootView; null means the layout lacks this view and ends
      // the block.
      View accountsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (accountsEmptyView == null) {
        break missingId;
      }
      // The nested bind runs at once and may itself throw if the included layout lacks its own
      // required views.
      NotFoundViewLayout2Binding binding_accountsEmptyView = NotFoundViewLayout2Binding.bind(accountsEmptyView);

      id = R.id.accountsRecyclerView;
      RecyclerView accountsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (accountsRecyclerView == null) {
        break missingId;
      }

      id = R.id.activeAccount;
      TextView activeAccount = ViewBindings.findChildViewById(rootView, id);
      if (activeAccount == null) {
        break missingId;
      }

      id = R.id.activeAccountContainer;
      LinearLayout activeAccountContainer = ViewBindings.findChildViewById(rootView, id);
      if (activeAccountContainer == null) {
        break missingId;
      }

      id = R.id.activeAccountView;
      View activeAccountView = ViewBindings.findChildViewById(rootView, id);
      if (activeAccountView == null) {
        break missingId;
      }
      ExchangeAccountInfoRowBinding binding_activeAccountView = ExchangeAccountInfoRowBinding.bind(activeAccountView);

      id = R.id.activeStatusImage;
      ImageView activeStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (activeStatusImage == null) {
        break missingId;
      }

      id = R.id.addAccountButton;
      FloatingActionButton addAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (addAccountButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LoadingViewLayout2Binding binding_loadingView = LoadingViewLayout2Binding.bind(loadingView);

      // Resource id is other_accounts even though the field is otherAccounts.
      id = R.id.other_accounts;
      TextView otherAccounts = ViewBindings.findChildViewById(rootView, id);
      if (otherAccounts == null) {
        break missingId;
      }

      id = R.id.otherAccountsContainerView;
      LinearLayout otherAccountsContainerView = ViewBindings.findChildViewById(rootView, id);
      if (otherAccountsContainerView == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.topSheetContainerView;
      RelativeLayout topSheetContainerView = ViewBindings.findChildViewById(rootView, id);
      if (topSheetContainerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a RelativeLayout.
      return new ActivityChooseAccountBinding((RelativeLayout) rootView,
          binding_accountsEmptyView, accountsRecyclerView, activeAccount, activeAccountContainer,
          binding_activeAccountView, activeStatusImage, addAccountButton, closeButton, headerView,
          binding_loadingView, otherAccounts, otherAccountsContainerView, titleLabel,
          topSheetContainerView);
    }
    // Only reached through a break, with id still holding the last id assigned; for example, if
    // other_accounts was not found, getResourceName gives a full name of the form
    // package:id/other_accounts for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException rather than a null return, so a layout that does not
    // match this class fails at bind time instead of at a later view access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
