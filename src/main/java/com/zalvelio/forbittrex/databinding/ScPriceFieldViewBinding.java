/*
 * Wraps the root RelativeLayout of sc_price_field_view and looks up no child; inflate passes the
 * inflated tree to bind, which checks for null and casts.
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
 * Binding of sc_price_field_view, of which the code uses only the root.
 */
public final class ScPriceFieldViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ScPriceFieldViewBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScPriceFieldViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScPriceFieldViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout parameters only; attaching is a separate addView that needs parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sc_price_field_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScPriceFieldViewBinding bind(@NonNull View rootView) {
    // Guards the cast below, which lets null through without an error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other type throws ClassCastException.
    return new ScPriceFieldViewBinding((RelativeLayout) rootView);
  }
}
