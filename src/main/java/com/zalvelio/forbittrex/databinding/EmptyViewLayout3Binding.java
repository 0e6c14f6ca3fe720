/*
 * Binds empty_view_layout3. bind looks for the notFoundText child under the RelativeLayout root
 * and either builds the binding or throws an exception naming the missing id. The inflate
 * overloads pass freshly inflated views into bind.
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
 * Typed handles to the views of empty_view_layout3 that the code uses.
 */
public final class EmptyViewLayout3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView notFoundText;

  private EmptyViewLayout3Binding(@NonNull RelativeLayout rootView, @NonNull TextView notFoundText) {
    this.rootView = rootView;
    this.notFoundText = notFoundText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewLayout3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyViewLayout3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's own root comes back. Attaching happens
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.empty_view_layout3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyViewLayout3Binding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after the break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.notFoundText;
      // Searches the root's descendants for the id. A null result means the inflated layout has no
      // such view.
      TextView notFoundText = ViewBindings.findChildViewById(rootView, id);
      if (notFoundText == null) {
        break missingId;
      }

      return new EmptyViewLayout3Binding((RelativeLayout) rootView, notFoundText);
    }
    // getResourceName turns the numeric id into its package:id/name form, so the message ends in
    // id/notFoundText. An id unknown to the resources would throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
