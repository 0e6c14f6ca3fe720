/*
 * Gives typed access to the views of a layout whose root is a RelativeLayout. Both inflate
 * overloads end in bind, which performs nineteen lookups in a fixed order. Along the way it turns
 * the loadingView include into a LoadingViewLayout2Binding and reuses the root as mainContainer,
 * then hands everything to the private constructor. getRoot and mainContainer therefore return the
 * same object. A missing id stops the chain at the first failure and raises a NullPointerException
 * that names it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvelio.forbittrex.R;

/**
 * Typed handles to the views of fragment_copy_trading. brokerButton and brokerButton2, and
 * ralvoVoButton and ralvoVoButton2, are separate views with separate ids and types. Every
 * field is non-null once bind has returned.
 */
public final class FragmentRalvoVoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes this same reference again as mainContainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout brokerButton;

  @NonNull
  public final RelativeLayout brokerButton2;

  @NonNull
  public final ImageView brokerButtonImage;

  @NonNull
  public final TextView brokerButtonLabel;

  @NonNull
  public final LinearLayout ralvoVoButton;

  @NonNull
  public final RelativeLayout ralvoVoButton2;

  @NonNull
  public final ImageView ralvoVoButtonImage;

  @NonNull
  public final TextView ralvoVoButtonLabel;

  @NonNull
  public final RelativeLayout genericPurchaseViewContainer;

  @NonNull
  public final LinearLayout headerButtonsView;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final ImageView helpButton;

  /**
   * Typed as LoadingViewLayout2Binding, not the LoadingViewLayoutBinding that the closed orders
   * and closed positions bindings use, so code written for one include type does not accept the
   * other.
   */
  @NonNull
  public final LoadingViewLayout2Binding loadingView;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final LinearLayout modeContainer;

  @NonNull
  public final TextView notAvailableText;

  @NonNull
  public final RelativeLayout notAvailableView;

  @NonNull
  public final RelativeLayout topSheetContainerView;

  @NonNull
  public final ImageView tutorialButton;

  /**
   * bind only locates this ViewPager2 and sets nothing on it, so it gets no adapter or pages from
   * this class.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which passes each argument after its null check.
   * Arguments must keep this order: eight parameters share the RelativeLayout type, so swapping
   * two of them still compiles but wires the wrong views to the fields.
   */
  private FragmentRalvoVoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout brokerButton, @NonNull RelativeLayout brokerButton2,
      @NonNull ImageView brokerButtonImage, @NonNull TextView brokerButtonLabel,
      @NonNull LinearLayout ralvoVoButton, @NonNull RelativeLayout ralvoVoButton2,
      @NonNull ImageView ralvoVoButtonImage, @NonNull TextView ralvoVoButtonLabel,
      @NonNull RelativeLayout genericPurchaseViewContainer,
      @NonNull LinearLayout headerButtonsView, @NonNull RelativeLayout headerView,
      @NonNull ImageView helpButton, @NonNull LoadingViewLayout2Binding loadingView,
      @NonNull RelativeLayout mainContainer, @NonNull LinearLayout modeContainer,
      @NonNull TextView notAvailableText, @NonNull RelativeLayout notAvailableView,
      @NonNull RelativeLayout topSheetContainerView, @NonNull ImageView tutorialButton,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.brokerButton = brokerButton;
    this.brokerButton2 = brokerButton2;
    this.brokerButtonImage = brokerButtonImage;
    this.brokerButtonLabel = brokerButtonLabel;
    this.ralvoVoButton = ralvoVoButton;
    this.ralvoVoButton2 = ralvoVoButton2;
    this.ralvoVoButtonImage = ralvoVoButtonImage;
    this.ralvoVoButtonLabel = ralvoVoButtonLabel;
    this.genericPurchaseViewContainer = genericPurchaseViewContainer;
    this.headerButtonsView = headerButtonsView;
    this.headerView = headerView;
    this.helpButton = helpButton;
    this.loadingView = loadingView;
    this.mainContainer = mainContainer;
    this.modeContainer = modeContainer;
    this.notAvailableText = notAvailableText;
    this.notAvailableView = notAvailableView;
    this.topSheetContainerView = topSheetContainerView;
    this.tutorialButton = tutorialButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRalvoVoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRalvoVoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; when attachToParent is true it is added below
    // with addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_copy_trading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRalvoVoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.brokerButton;
      // findChildViewById searches the descendants of rootView, and the inferred cast at the
      // assignment makes a view with the right id but another class throw ClassCastException
      // instead of reaching the missing-id report.
      LinearLayout brokerButton = ViewBindings.findChildViewById(rootView, id);
      if (brokerButton == null) {
        break missingId;
      }

      id = R.id.brokerButton2;
      RelativeLayout brokerButton2 = ViewBindings.findChildViewById(rootView, id);
      if (brokerButton2 == null) {
        break missingId;
      }

      id = R.id.brokerButtonImage;
      ImageView brokerButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (brokerButtonImage == null) {
        break missingId;
      }

      id = R.id.brokerButtonLabel;
      TextView brokerButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (brokerButtonLabel == null) {
        break missingId;
      }

      id = R.id.ralvoVoButton;
      LinearLayout ralvoVoButton = ViewBindings.findChildViewById(rootView, id);
      if (ralvoVoButton == null) {
        break missingId;
      }

      id = R.id.ralvoVoButton2;
      RelativeLayout ralvoVoButton2 = ViewBindings.findChildViewById(rootView, id);
      if (ralvoVoButton2 == null) {
        break missingId;
      }

      id = R.id.ralvoVoButtonImage;
      ImageView ralvoVoButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (ralvoVoButtonImage == null) {
        break missingId;
      }

      id = R.id.ralvoVoButtonLabel;
      TextView ralvoVoButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (ralvoVoButtonLabel == null) {
        break missingId;
      }

      id = R.id.genericPurchaseViewContainer;
      RelativeLayout genericPurchaseViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (genericPurchaseViewContainer == null) {
        break missingId;
      }

      id = R.id.headerButtonsView;
      LinearLayout headerButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (headerButtonsView == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.helpButton;
      ImageView helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The include is fetched as a plain View and passed to LoadingViewLayout2Binding.bind. Any
      // exception from that call leaves this method directly, bypassing the resource-name message
      // below.
      LoadingViewLayout2Binding binding_loadingView = LoadingViewLayout2Binding.bind(loadingView);

      // The root doubles as mainContainer without a lookup; a root of another class throws
      // ClassCastException here, before modeContainer and the later ids are checked.
      RelativeLayout mainContainer = (RelativeLayout) rootView;

      id = R.id.modeContainer;
      LinearLayout modeContainer = ViewBindings.findChildViewById(rootView, id);
      if (modeContainer == null) {
        break missingId;
      }

      id = R.id.notAvailableText;
      TextView notAvailableText = ViewBindings.findChildViewById(rootView, id);
      if (notAvailableText == null) {
        break missingId;
      }

      id = R.id.notAvailableView;
      RelativeLayout notAvailableView = ViewBindings.findChildViewById(rootView, id);
      if (notAvailableView == null) {
        break missingId;
      }

      id = R.id.topSheetContainerView;
      RelativeLayout topSheetContainerView = ViewBindings.findChildViewById(rootView, id);
      if (topSheetContainerView == null) {
        break missingId;
      }

      id = R.id.tutorialButton;
      ImageView tutorialButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorialButton == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast root and mainContainer are the
      // same reference, passed twice.
      return new FragmentRalvoVoBinding((RelativeLayout) rootView, brokerButton, brokerButton2,
          brokerButtonImage, brokerButtonLabel, ralvoVoButton, ralvoVoButton2,
          ralvoVoButtonImage, ralvoVoButtonLabel, genericPurchaseViewContainer,
          headerButtonsView, headerView, helpButton, binding_loadingView, mainContainer,
          modeContainer, notAvailableText, notAvailableView, topSheetContainerView, tutorialButton,
          viewPager);
    }
    // Only the view that triggered the break is named: if headerView and helpButton are both
    // absent, the loop stops at headerView, so helpButton is never checked and the message
    // mentions headerView alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
