/*
 * Wraps the root RelativeLayout of not_found_view_layout2 and no children; both inflate overloads
 * lead to bind, which refuses a null root and casts the one it gets.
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
 * Binding of not_found_view_layout2, of which the code uses only the root.
 */
public final class NotFoundViewLayout2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private NotFoundViewLayout2Binding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotFoundViewLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotFoundViewLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters during inflation and only joined afterwards by
    // addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.not_found_view_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotFoundViewLayout2Binding bind(@NonNull View rootView) {
    // Checked first because casting null does not throw and would store a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root other than RelativeLayout throws ClassCastException.
    return new NotFoundViewLayout2Binding((RelativeLayout) rootView);
  }
}
