/*
 * Binds exchange_account_info_row by finding its two TextViews under the RelativeLayout root. bind
 * checks them in field order and stops at the first missing one, and both inflate overloads route
 * through it.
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

import com.zalvelio.forbittrex.R;

/**
 * Binding of exchange_account_info_row: an exchange account's name and its key.
 */
public final class ExchangeAccountInfoRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountKeyLabel;

  @NonNull
  public final TextView accountName;

  private ExchangeAccountInfoRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountKeyLabel, @NonNull TextView accountName) {
    this.rootView = rootView;
    this.accountKeyLabel = accountKeyLabel;
    this.accountName = accountName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExchangeAccountInfoRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExchangeAccountInfoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the row's root rather than the parent. addView attaches it
    // afterwards, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.exchange_account_info_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExchangeAccountInfoRowBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so on a break it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.accountKeyLabel;
      // Searches only below rootView; a null result means the row layout lacks this view.
      TextView accountKeyLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountKeyLabel == null) {
        break missingId;
      }

      // Reached only after accountKeyLabel was found. If accountName is absent, id now equals this
      // value, and the exception names accountName.
      id = R.id.accountName;
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      // Both children are non-null here, which matches the @NonNull fields.
      return new ExchangeAccountInfoRowBinding((RelativeLayout) rootView, accountKeyLabel,
          accountName);
    }
    // For example, a layout missing both views reports only accountKeyLabel, because the block
    // breaks at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
