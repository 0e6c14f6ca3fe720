/*
 * Binds a toolbar layout whose root is itself the Toolbar, exposing the account row, title text, a
 * text-based button and a trading-mode spinner with its container. Both inflate overloads lead
 * into bind, which looks up seven children in order and stops at the first missing one. The
 * toolbar field is the root itself, so it and getRoot() return the same object. Only bind calls
 * the private constructor.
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

public final class GenericToolbarRdLayoutBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final LinearLayout accountContainer;

  @NonNull
  public final ImageView accountImage;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final TextView genericToolbarTitle;

  @NonNull
  public final TextView showAffiliateButton;

  /**
   * The same object as rootView, cast from the root rather than looked up.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatSpinner tradingModeSpinner;

  @NonNull
  public final RelativeLayout tradingModesToolbarView;

  private GenericToolbarRdLayoutBinding(@NonNull Toolbar rootView,
      @NonNull LinearLayout accountContainer, @NonNull ImageView accountImage,
      @NonNull TextView accountTitle, @NonNull TextView genericToolbarTitle,
      @NonNull TextView showAffiliateButton, @NonNull Toolbar toolbar,
      @NonNull AppCompatSpinner tradingModeSpinner,
      @NonNull RelativeLayout tradingModesToolbarView) {
    this.rootView = rootView;
    this.accountContainer = accountContainer;
    this.accountImage = accountImage;
    this.accountTitle = accountTitle;
    this.genericToolbarTitle = genericToolbarTitle;
    this.showAffiliateButton = showAffiliateButton;
    this.toolbar = toolbar;
    this.tradingModeSpinner = tradingModeSpinner;
    this.tradingModesToolbarView = tradingModesToolbarView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericToolbarRdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericToolbarRdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params fit it. Attachment always happens through addView
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.generic_toolbar_rd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a Toolbar, or the casts below throw ClassCastException.
   */
  @NonNull
  public static GenericToolbarRdLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // so its resource name can be reported below.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it names the failed child.
      id = R.id.accountContainer;
      LinearLayout accountContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountContainer == null) {
        break missingId;
      }

      id = R.id.accountImage;
      ImageView accountImage = ViewBindings.findChildViewById(rootView, id);
      if (accountImage == null) {
        break missingId;
      }

      id = R.id.accountTitle;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.genericToolbarTitle;
      TextView genericToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (genericToolbarTitle == null) {
        break missingId;
      }

      id = R.id.showAffiliateButton;
      TextView showAffiliateButton = ViewBindings.findChildViewById(rootView, id);
      if (showAffiliateButton == null) {
        break missingId;
      }

      // No lookup or null check for this field, because the root is already known to be present.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.tradingModeSpinner;
      AppCompatSpinner tradingModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (tradingModeSpinner == null) {
        break missingId;
      }

      id = R.id.tradingModesToolbarView;
      RelativeLayout tradingModesToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (tradingModesToolbarView == null) {
        break missingId;
      }

      return new GenericToolbarRdLayoutBinding((Toolbar) rootView, accountContainer, accountImage,
          accountTitle, genericToolbarTitle, showAffiliateButton, toolbar, tradingModeSpinner,
          tradingModesToolbarView);
    }
    // Example: if accountImage is missing, id holds R.id.accountImage, and the message carries its
    // package:id/name form. The five children after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
