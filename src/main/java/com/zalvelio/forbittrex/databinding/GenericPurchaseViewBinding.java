/*
 * Binds the purchase-card layout: a card with title and subtitle texts, a price block split over
 * several text views, discount values, a progress indicator, and purchase, video, cancel and close
 * controls. The inflate overloads lead into bind, which looks up twenty-seven children in a fixed
 * order and stops at the first missing one. The root RelativeLayout doubles as the containerView
 * field. Only bind calls the private constructor, so an instance holds a non-null reference for
 * each of its twenty-eight public fields.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zalvelio.forbittrex.R;

public final class GenericPurchaseViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so any view class carrying this id is accepted.
   */
  @NonNull
  public final View bottomSeparator;

  @NonNull
  public final TextView bottomTip;

  /**
   * Typed as TextView even though it acts as a control, so only the TextView API is reachable
   * through this field; seeVideoButton is typed the same way.
   */
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final RelativeLayout cancelContainer;

  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final ImageView closeButton;

  /**
   * The same object as rootView and getRoot(), taken straight from the root rather than looked up,
   * so changes through either reference affect the one view.
   */
  @NonNull
  public final RelativeLayout containerView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView newDiscountValue1;

  @NonNull
  public final TextView newDiscountValue2;

  @NonNull
  public final LinearLayout newDiscountValueContainer;

  @NonNull
  public final TextView periodTime;

  @NonNull
  public final TextView priceCurrency;

  @NonNull
  public final RelativeLayout priceCurrencyContainer;

  @NonNull
  public final TextView priceCurrencySymbol;

  @NonNull
  public final TextView priceTip;

  @NonNull
  public final TextView priceValue;

  @NonNull
  public final RelativeLayout priceValueContainer;

  @NonNull
  public final TextView priceValueDecimals;

  @NonNull
  public final LinearLayout priceValueView;

  @NonNull
  public final LinearLayout priceView;

  @NonNull
  public final CircularProgressIndicator progressLoader;

  @NonNull
  public final Button purchaseButton;

  @NonNull
  public final TextView seeVideoButton;

  @NonNull
  public final RelativeLayout seeVideoContainer;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView subtitle2;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to get an instance, and every argument has been checked for
   * null first.
   */
  private GenericPurchaseViewBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomSeparator, @NonNull TextView bottomTip, @NonNull TextView cancelButton,
      @NonNull RelativeLayout cancelContainer, @NonNull CardView cardContainer,
      @NonNull ImageView closeButton, @NonNull RelativeLayout containerView,
      @NonNull TextView description, @NonNull TextView newDiscountValue1,
      @NonNull TextView newDiscountValue2, @NonNull LinearLayout newDiscountValueContainer,
      @NonNull TextView periodTime, @NonNull TextView priceCurrency,
      @NonNull RelativeLayout priceCurrencyContainer, @NonNull TextView priceCurrencySymbol,
      @NonNull TextView priceTip, @NonNull TextView priceValue,
      @NonNull RelativeLayout priceValueContainer, @NonNull TextView priceValueDecimals,
      @NonNull LinearLayout priceValueView, @NonNull LinearLayout priceView,
      @NonNull CircularProgressIndicator progressLoader, @NonNull Button purchaseButton,
      @NonNull TextView seeVideoButton, @NonNull RelativeLayout seeVideoContainer,
      @NonNull TextView subtitle, @NonNull TextView subtitle2, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomSeparator = bottomSeparator;
    this.bottomTip = bottomTip;
    this.cancelButton = cancelButton;
    this.cancelContainer = cancelContainer;
    this.cardContainer = cardContainer;
    this.closeButton = closeButton;
    this.containerView = containerView;
    this.description = description;
    this.newDiscountValue1 = newDiscountValue1;
    this.newDiscountValue2 = newDiscountValue2;
    this.newDiscountValueContainer = newDiscountValueContainer;
    this.periodTime = periodTime;
    this.priceCurrency = priceCurrency;
    this.priceCurrencyContainer = priceCurrencyContainer;
    this.priceCurrencySymbol = priceCurrencySymbol;
    this.priceTip = priceTip;
    this.priceValue = priceValue;
    this.priceValueContainer = priceValueContainer;
    this.priceValueDecimals = priceValueDecimals;
    this.priceValueView = priceValueView;
    this.priceView = priceView;
    this.progressLoader = progressLoader;
    this.purchaseButton = purchaseButton;
    this.seeVideoButton = seeVideoButton;
    this.seeVideoContainer = seeVideoContainer;
    this.subtitle = subtitle;
    this.subtitle2 = subtitle2;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, so the root gets no container-derived layout params and
   * is returned detached.
   */
  @NonNull
  public static GenericPurchaseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericPurchaseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape layout params. Attaching is always deferred to the
    // addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.generic_purchase_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, because it is cast both for containerView and for the
   * constructor's root argument.
   */
  @NonNull
  public static GenericPurchaseViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out
    // so its resource name can be reported below.
    int id;
    missingId: {
      // Each lookup first stores its id in id, so a break leaves id naming the view that failed.
      id = R.id.bottomSeparator;
      View bottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparator == null) {
        break missingId;
      }

      id = R.id.bottomTip;
      TextView bottomTip = ViewBindings.findChildViewById(rootView, id);
      if (bottomTip == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelContainer;
      RelativeLayout cancelContainer = ViewBindings.findChildViewById(rootView, id);
      if (cancelContainer == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      // findChildViewById is generic, so a child with this id but of another class fails with
      // ClassCastException at this assignment instead of the missing-view error.
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // No lookup and no null check here. If the root is not a RelativeLayout, this cast throws
      // after closeButton was checked, and any missing children from description onward go
      // unreported.
      RelativeLayout containerView = (RelativeLayout) rootView;

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.newDiscountValue1;
      TextView newDiscountValue1 = ViewBindings.findChildViewById(rootView, id);
      if (newDiscountValue1 == null) {
        break missingId;
      }

      id = R.id.newDiscountValue2;
      TextView newDiscountValue2 = ViewBindings.findChildViewById(rootView, id);
      if (newDiscountValue2 == null) {
        break missingId;
      }

      id = R.id.newDiscountValueContainer;
      LinearLayout newDiscountValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (newDiscountValueContainer == null) {
        break missingId;
      }

      id = R.id.periodTime;
      TextView periodTime = ViewBindings.findChildViewById(rootView, id);
      if (periodTime == null) {
        break missingId;
      }

      id = R.id.priceCurrency;
      TextView priceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (priceCurrency == null) {
        break missingId;
      }

      id = R.id.priceCurrencyContainer;
      RelativeLayout priceCurrencyContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceCurrencyContainer == null) {
        break missingId;
      }

      id = R.id.priceCurrencySymbol;
      TextView priceCurrencySymbol = ViewBindings.findChildViewById(rootView, id);
      if (priceCurrencySymbol == null) {
        break missingId;
      }

      id = R.id.priceTip;
      TextView priceTip = ViewBindings.findChildViewById(rootView, id);
      if (priceTip == null) {
        break missingId;
      }

      id = R.id.priceValue;
      TextView priceValue = ViewBindings.findChildViewById(rootView, id);
      if (priceValue == null) {
        break missingId;
      }

      id = R.id.priceValueContainer;
      RelativeLayout priceValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceValueContainer == null) {
        break missingId;
      }

      id = R.id.priceValueDecimals;
      TextView priceValueDecimals = ViewBindings.findChildViewById(rootView, id);
      if (priceValueDecimals == null) {
        break missingId;
      }

      id = R.id.priceValueView;
      LinearLayout priceValueView = ViewBindings.findChildViewById(rootView, id);
      if (priceValueView == null) {
        break missingId;
      }

      id = R.id.priceView;
      LinearLayout priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.progressLoader;
      CircularProgressIndicator progressLoader = ViewBindings.findChildViewById(rootView, id);
      if (progressLoader == null) {
        break missingId;
      }

      id = R.id.purchaseButton;
      Button purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.seeVideoButton;
      TextView seeVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (seeVideoButton == null) {
        break missingId;
      }

      id = R.id.seeVideoContainer;
      RelativeLayout seeVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (seeVideoContainer == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitle2;
      TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as containerView, both cast to
      // RelativeLayout.
      return new GenericPurchaseViewBinding((RelativeLayout) rootView, bottomSeparator, bottomTip,
          cancelButton, cancelContainer, cardContainer, closeButton, containerView, description,
          newDiscountValue1, newDiscountValue2, newDiscountValueContainer, periodTime,
          priceCurrency, priceCurrencyContainer, priceCurrencySymbol, priceTip, priceValue,
          priceValueContainer, priceValueDecimals, priceValueView, priceView, progressLoader,
          purchaseButton, seeVideoButton, seeVideoContainer, subtitle, subtitle2, title);
    }
    // Example: if the first six lookups succeed and description is missing, id still equals
    // R.id.description, and the message ends with its package:id/name form. Later children such as
    // title are never checked, so a second gap would surface only once this one is fixed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
