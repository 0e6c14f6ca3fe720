/*
 * Turns the fragment_orders layout into one object that holds typed references to its views, so
 * callers reach each view through a field instead of looking it up again. Both inflate overloads
 * build the view tree from R.layout.fragment_orders and hand it to bind. bind finds every required
 * child by id, wraps the included sub-layouts in their own binding classes, and only then calls
 * the private constructor. If any lookup fails, bind throws instead of returning a partly filled
 * object, so a returned binding has every field set. getRoot gives back the RelativeLayout that
 * bind received.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.R;

public final class FragmentOrdersBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; bind fills it by casting the view it was given, so
   * the layout's root must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aliasLabel;

  @NonNull
  public final AppCompatCheckBox allMarketsCheck;

  @NonNull
  public final LinearLayout allMarketsContainer;

  @NonNull
  public final TextView allMarketsTitle;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final ImageView currencyIcon;

  @NonNull
  public final ImageView customIconButton;

  @NonNull
  public final RelativeLayout headerView;

  /**
   * Holds a nested binding, not a view: bind finds the included view under R.id.loadingView and
   * passes it to LoadingViewLayout2Binding.bind, so that layout's children are reached through
   * this object.
   */
  @NonNull
  public final LoadingViewLayout2Binding loadingView;

  @NonNull
  public final RelativeLayout mainContainerView;

  @NonNull
  public final TextView marketTag;

  @NonNull
  public final TextView marketTitle;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final RelativeLayout notFoundContainerView;

  /**
   * Like loadingView, this is a nested EmptyViewLayout3Binding built from the view with id
   * notFoundView; notFoundContainerView is a separate RelativeLayout found under its own id.
   */
  @NonNull
  public final EmptyViewLayout3Binding notFoundView;

  @NonNull
  public final RelativeLayout ordersContainerView;

  @NonNull
  public final RelativeLayout ordersHeaderView;

  @NonNull
  public final RecyclerView ordersRecyclerView;

  @NonNull
  public final TabLayout ordersTabLayout;

  @NonNull
  public final ImageView selectMarketArrow;

  @NonNull
  public final RelativeLayout selectMarketView;

  /**
   * A plain RelativeLayout looked up by R.id.selectTradingModeViewCont; it is distinct from the
   * next field, which comes from a different id and is wrapped in its own binding.
   */
  @NonNull
  public final RelativeLayout selectTradingModeViewCont;

  /**
   * Nested SelectTradingModeLayoutV2Binding that bind builds from the view with id
   * selectTradingModeViewContainer.
   */
  @NonNull
  public final SelectTradingModeLayoutV2Binding selectTradingModeViewContainer;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RelativeLayout topSheetContainerView;

  @NonNull
  public final TextView tradingMarketTitle;

  /**
   * Private, so bind is the only way in, and bind passes a value for a parameter only after its
   * null check has passed; the fields are final and never reassigned afterwards.
   */
  private FragmentOrdersBinding(@NonNull RelativeLayout rootView, @NonNull TextView aliasLabel,
      @NonNull AppCompatCheckBox allMarketsCheck, @NonNull LinearLayout allMarketsContainer,
      @NonNull TextView allMarketsTitle, @NonNull ImageView backButton,
      @NonNull LinearLayout buttonsContainer, @NonNull ImageView currencyIcon,
      @NonNull ImageView customIconButton, @NonNull RelativeLayout headerView,
      @NonNull LoadingViewLayout2Binding loadingView, @NonNull RelativeLayout mainContainerView,
      @NonNull TextView marketTag, @NonNull TextView marketTitle, @NonNull ImageView menuButton,
      @NonNull RelativeLayout notFoundContainerView, @NonNull EmptyViewLayout3Binding notFoundView,
      @NonNull RelativeLayout ordersContainerView, @NonNull RelativeLayout ordersHeaderView,
      @NonNull RecyclerView ordersRecyclerView, @NonNull TabLayout ordersTabLayout,
      @NonNull ImageView selectMarketArrow, @NonNull RelativeLayout selectMarketView,
      @NonNull RelativeLayout selectTradingModeViewCont,
      @NonNull SelectTradingModeLayoutV2Binding selectTradingModeViewContainer,
      @NonNull TextView titleLabel, @NonNull RelativeLayout topSheetContainerView,
      @NonNull TextView tradingMarketTitle) {
    this.rootView = rootView;
    this.aliasLabel = aliasLabel;
    this.allMarketsCheck = allMarketsCheck;
    this.allMarketsContainer = allMarketsContainer;
    this.allMarketsTitle = allMarketsTitle;
    this.backButton = backButton;
    this.buttonsContainer = buttonsContainer;
    this.currencyIcon = currencyIcon;
    this.customIconButton = customIconButton;
    this.headerView = headerView;
    this.loadingView = loadingView;
    this.mainContainerView = mainContainerView;
    this.marketTag = marketTag;
    this.marketTitle = marketTitle;
    this.menuButton = menuButton;
    this.notFoundContainerView = notFoundContainerView;
    this.notFoundView = notFoundView;
    this.ordersContainerView = ordersContainerView;
    this.ordersHeaderView = ordersHeaderView;
    this.ordersRecyclerView = ordersRecyclerView;
    this.ordersTabLayout = ordersTabLayout;
    this.selectMarketArrow = selectMarketArrow;
    this.selectMarketView = selectMarketView;
    this.selectTradingModeViewCont = selectTradingModeViewCont;
    this.selectTradingModeViewContainer = selectTradingModeViewContainer;
    this.titleLabel = titleLabel;
    this.topSheetContainerView = topSheetContainerView;
    this.tradingMarketTitle = tradingMarketTitle;
  }

  /**
   * Returns the exact view passed to bind, typed as RelativeLayout; for callers of inflate, that
   * is the newly inflated layout root.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true; parent is still
    // passed so the root's layout params are generated for it, and attaching is done by hand on
    // the next lines.
    View root = inflater.inflate(R.layout.fragment_orders, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws
    // NullPointerException. Attaching happens before bind, so if bind then throws, the root is
    // already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a RelativeLayout holding the required ids, such as one
   * inflated elsewhere; the lookups search the children of rootView, so the root's own id is not
   * matched.
   */
  @NonNull
  public static FragmentOrdersBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each failed check jump past the return to the throw below, with id
    // still holding the failed lookup; the lookups run in the listed order, so when two views are
    // missing the earlier one is reported.
    missingId: {
      id = R.id.aliasLabel;
      // findChildViewById returns null rather than throwing when the id is absent, and each null
      // check relies on that; the result is cast to the declared type, so a view of another class
      // under this id throws ClassCastException instead.
      TextView aliasLabel = ViewBindings.findChildViewById(rootView, id);
      if (aliasLabel == null) {
        break missingId;
      }

      id = R.id.allMarketsCheck;
      AppCompatCheckBox allMarketsCheck = ViewBindings.findChildViewById(rootView, id);
      if (allMarketsCheck == null) {
        break missingId;
      }

      id = R.id.allMarketsContainer;
      LinearLayout allMarketsContainer = ViewBindings.findChildViewById(rootView, id);
      if (allMarketsContainer == null) {
        break missingId;
      }

      id = R.id.allMarketsTitle;
      TextView allMarketsTitle = ViewBindings.findChildViewById(rootView, id);
      if (allMarketsTitle == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.currencyIcon;
      ImageView currencyIcon = ViewBindings.findChildViewById(rootView, id);
      if (currencyIcon == null) {
        break missingId;
      }

      id = R.id.customIconButton;
      ImageView customIconButton = ViewBindings.findChildViewById(rootView, id);
      if (customIconButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Included layouts are looked up as a plain View and then bound by their own class, and this
      // binding keeps the nested object; an exception thrown from inside that bind leaves this
      // method directly and skips the missing-id message below.
      LoadingViewLayout2Binding loadingViewBinding = LoadingViewLayout2Binding.bind(loadingView);

      id = R.id.mainContainerView;
      RelativeLayout mainContainerView = ViewBindings.findChildViewById(rootView, id);
      if (mainContainerView == null) {
        break missingId;
      }

      id = R.id.marketTag;
      TextView marketTag = ViewBindings.findChildViewById(rootView, id);
      if (marketTag == null) {
        break missingId;
      }

      id = R.id.marketTitle;
      TextView marketTitle = ViewBindings.findChildViewById(rootView, id);
      if (marketTitle == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.notFoundContainerView;
      RelativeLayout notFoundContainerView = ViewBindings.findChildViewById(rootView, id);
      if (notFoundContainerView == null) {
        break missingId;
      }

      id = R.id.notFoundView;
      View notFoundView = ViewBindings.findChildViewById(rootView, id);
      if (notFoundView == null) {
        break missingId;
      }
      // Same pattern as loadingView: the include found under notFoundView is wrapped in
      // EmptyViewLayout3Binding before the next lookup.
      EmptyViewLayout3Binding notFoundViewBinding = EmptyViewLayout3Binding.bind(notFoundView);

      id = R.id.ordersContainerView;
      RelativeLayout ordersContainerView = ViewBindings.findChildViewById(rootView, id);
      if (ordersContainerView == null) {
        break missingId;
      }

      id = R.id.ordersHeaderView;
      RelativeLayout ordersHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (ordersHeaderView == null) {
        break missingId;
      }

      id = R.id.ordersRecyclerView;
      RecyclerView ordersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ordersRecyclerView == null) {
        break missingId;
      }

      id = R.id.ordersTabLayout;
      TabLayout ordersTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (ordersTabLayout == null) {
        break missingId;
      }

      id = R.id.selectMarketArrow;
      ImageView selectMarketArrow = ViewBindings.findChildViewById(rootView, id);
      if (selectMarketArrow == null) {
        break missingId;
      }

      id = R.id.selectMarketView;
      RelativeLayout selectMarketView = ViewBindings.findChildViewById(rootView, id);
      if (selectMarketView == null) {
        break missingId;
      }

      id = R.id.selectTradingModeViewCont;
      RelativeLayout selectTradingModeViewCont = ViewBindings.findChildViewById(rootView, id);
      if (selectTradingModeViewCont == null) {
        break missingId;
      }

      id = R.id.selectTradingModeViewContainer;
      View selectTradingModeViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectTradingModeViewContainer == null) {
        break missingId;
      }
      // After this nested bind, the remaining steps are direct view lookups, each with the same
      // null check, before the constructor call.
      SelectTradingModeLayoutV2Binding selectTradingModeViewContainerBinding = SelectTradingModeLayoutV2Binding.bind(selectTradingModeViewContainer);

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.topSheetContainerView;
      RelativeLayout topSheetContainerView = ViewBindings.findChildViewById(rootView, id);
      if (topSheetContainerView == null) {
        break missingId;
      }

      id = R.id.tradingMarketTitle;
      TextView tradingMarketTitle = ViewBindings.findChildViewById(rootView, id);
      if (tradingMarketTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the root
      // is not a RelativeLayout, and the nested bindings, not the included views, go into the
      // constructor.
      return new FragmentOrdersBinding((RelativeLayout) rootView, aliasLabel, allMarketsCheck,
          allMarketsContainer, allMarketsTitle, backButton, buttonsContainer, currencyIcon,
          customIconButton, headerView, loadingViewBinding, mainContainerView, marketTag,
          marketTitle, menuButton, notFoundContainerView, notFoundViewBinding, ordersContainerView,
          ordersHeaderView, ordersRecyclerView, ordersTabLayout, selectMarketArrow, selectMarketView,
          selectTradingModeViewCont, selectTradingModeViewContainerBinding, titleLabel,
          topSheetContainerView, tradingMarketTitle);
    }
    // id is the last value assigned inside the block, which is the first missing view;
    // getResourceName turns it into a full name of the form <package>:id/<entry>.
    String missingId = rootView.getResources().getResourceName(id);
    // If marketTag were absent, for example, the message would read "Missing required view with
    // ID: <package>:id/marketTag".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
