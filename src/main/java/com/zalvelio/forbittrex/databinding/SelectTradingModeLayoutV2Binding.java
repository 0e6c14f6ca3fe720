/*
 * Wraps the root RelativeLayout of select_trading_mode_layout_v2 without child lookups; both
 * inflate overloads go through bind, which refuses null and casts, so the held root is never null.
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
 * Binding of select_trading_mode_layout_v2, of which the code uses only the root.
 */
public final class SelectTradingModeLayoutV2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private SelectTradingModeLayoutV2Binding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTradingModeLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTradingModeLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout parameters; the view is added afterwards, so
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.select_trading_mode_layout_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectTradingModeLayoutV2Binding bind(@NonNull View rootView) {
    // Casting null would succeed quietly, so a null root is rejected here first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout's root is not a RelativeLayout.
    return new SelectTradingModeLayoutV2Binding((RelativeLayout) rootView);
  }
}
