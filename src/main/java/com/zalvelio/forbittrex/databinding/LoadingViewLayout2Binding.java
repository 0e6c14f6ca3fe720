/*
 * Binds loading_view_layout2, whose only bound view is its RelativeLayout root, exposed both
 * through getRoot and as containerView. The inflate overloads funnel into bind.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalvelio.forbittrex.R;

/**
 * Typed handles to the views of loading_view_layout2 that the code uses.
 */
public final class LoadingViewLayout2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind assigns the root itself to this field, so containerView and getRoot() return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout containerView;

  private LoadingViewLayout2Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerView) {
    this.rootView = rootView;
    this.containerView = containerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingViewLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingViewLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns this layout's root rather than the parent. addView then
    // attaches it, which requires a parent when attachToParent is true.
    View root = inflater.inflate(R.layout.loading_view_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingViewLayout2Binding bind(@NonNull View rootView) {
    // The check runs despite the annotation, so a null from unchecked callers fails with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Uses the root directly with no lookup, so this binding never fails with a missing-id
    // exception. Only a root that is not a RelativeLayout fails, with ClassCastException.
    RelativeLayout containerView = (RelativeLayout) rootView;
    return new LoadingViewLayout2Binding((RelativeLayout) rootView, containerView);
  }
}
