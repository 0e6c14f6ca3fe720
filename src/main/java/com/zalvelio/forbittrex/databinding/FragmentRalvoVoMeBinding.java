/*
 * Binds fragment_copy_trading_me by finding seven required children under its RelativeLayout root:
 * drawer, navigation view, menu button, tab layout, ViewPager2, and a not-available panel with its
 * text. bind walks them in field order and throws an exception naming the first one missing. Both
 * inflate overloads inflate the layout unattached and pass its root to bind.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import com.zalvelio.forbittrex.R;

/**
 * Typed handles to the views of fragment_copy_trading_me that the code uses.
 */
public final class FragmentRalvoVoMeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final TextView notAvailableText;

  /**
   * This panel is a RelativeLayout of its own, found under the root and distinct from rootView.
   */
  @NonNull
  public final RelativeLayout notAvailableView;

  @NonNull
  public final TabLayout ralvoVoMEMainTabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentRalvoVoMeBinding(@NonNull RelativeLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView menuButton,
      @NonNull NavigationView navView, @NonNull TextView notAvailableText,
      @NonNull RelativeLayout notAvailableView, @NonNull TabLayout ralvoVoMEMainTabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.menuButton = menuButton;
    this.navView = navView;
    this.notAvailableText = notAvailableText;
    this.notAvailableView = notAvailableView;
    this.ralvoVoMEMainTabLayout = ralvoVoMEMainTabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRalvoVoMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRalvoVoMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the fragment layout's root rather than the parent. A true
    // attachToParent then relies on addView with a non-null parent.
    View root = inflater.inflate(R.layout.fragment_copy_trading_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRalvoVoMeBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it identifies exactly the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.drawerLayout;
      // The search covers rootView's descendants only, so the drawer must sit inside the root
      // rather than be the root.
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.menuButton;
      // The type comes from the variable. A view of another class under this id throws
      // ClassCastException here instead of breaking to the error below.
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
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

      id = R.id.ralvoVoMEMainTabLayout;
      // The tab layout's id here is ralvoVoMEMainTabLayout, and a layout lacking it breaks out
      // before the pager is checked.
      TabLayout ralvoVoMEMainTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (ralvoVoMEMainTabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Only reached when all seven lookups returned views, so no field is null.
      return new FragmentRalvoVoMeBinding((RelativeLayout) rootView, drawerLayout, menuButton,
          navView, notAvailableText, notAvailableView, ralvoVoMEMainTabLayout, viewPager);
    }
    // Formats the failing id as package:id/name. A missing menu button, for example, produces a
    // message ending in id/menuButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
