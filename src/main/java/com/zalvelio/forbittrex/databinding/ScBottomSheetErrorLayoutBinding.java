/*
 * Binds sc_bottom_sheet_error_layout: the root RelativeLayout, published a second time as
 * errorContainerView, plus the required TextViews errorTitleLabel and errorDescriptionLabel. bind
 * finds the two labels in a fixed order and throws naming the first one absent; both inflate
 * overloads go through bind, so a built binding always has all four fields non-null.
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
 * Typed handles to the views of sc_bottom_sheet_error_layout that the code uses.
 */
public final class ScBottomSheetErrorLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root, exposed under the container's name.
   */
  @NonNull
  public final RelativeLayout errorContainerView;

  @NonNull
  public final TextView errorDescriptionLabel;

  @NonNull
  public final TextView errorTitleLabel;

  private ScBottomSheetErrorLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout errorContainerView, @NonNull TextView errorDescriptionLabel,
      @NonNull TextView errorTitleLabel) {
    this.rootView = rootView;
    this.errorContainerView = errorContainerView;
    this.errorDescriptionLabel = errorDescriptionLabel;
    this.errorTitleLabel = errorTitleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScBottomSheetErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScBottomSheetErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent gives only layout parameters; addView afterwards needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sc_bottom_sheet_error_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScBottomSheetErrorLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as the container, so it needs no lookup and can never be reported
      // missing; a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout errorContainerView = (RelativeLayout) rootView;

      // The description is looked up before the title, so when both are absent the exception names
      // errorDescriptionLabel.
      id = R.id.errorDescriptionLabel;
      TextView errorDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.errorTitleLabel;
      TextView errorTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorTitleLabel == null) {
        break missingId;
      }

      return new ScBottomSheetErrorLayoutBinding((RelativeLayout) rootView, errorContainerView,
          errorDescriptionLabel, errorTitleLabel);
    }
    // getResourceName turns the int id into its full resource name so the message says which view
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
