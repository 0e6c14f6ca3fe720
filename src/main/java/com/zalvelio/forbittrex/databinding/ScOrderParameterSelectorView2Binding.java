/*
 * Wraps the root RelativeLayout of sc_order_parameter_selector_view2 and looks up no child; both
 * inflate overloads call bind, which refuses a null root and casts, so getRoot never returns null.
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
 * Binding of sc_order_parameter_selector_view2, of which the code uses only the root.
 */
public final class ScOrderParameterSelectorView2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ScOrderParameterSelectorView2Binding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScOrderParameterSelectorView2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScOrderParameterSelectorView2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters during inflation; addView attaches afterwards and
    // so throws NullPointerException for a null parent with attachToParent true.
    View root = inflater.inflate(R.layout.sc_order_parameter_selector_view2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScOrderParameterSelectorView2Binding bind(@NonNull View rootView) {
    // Needed because a cast of null would pass and store a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of another type throws ClassCastException here.
    return new ScOrderParameterSelectorView2Binding((RelativeLayout) rootView);
  }
}
