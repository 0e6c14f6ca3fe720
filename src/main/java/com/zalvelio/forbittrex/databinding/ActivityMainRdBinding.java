/*
 * Binds the views of the activity_main_rd layout to typed final fields, so callers reach each
 * child without doing their own lookups. Callers either inflate the layout through one of the
 * inflate overloads, both of which end in bind, or pass an already inflated root straight to bind.
 * bind looks up each required child by id in a fixed order and wraps the included loading view in
 * its own binding. Only after all of that does it call the private constructor, which stores every
 * reference once. If any id is not found, no binding object is produced and an exception naming
 * the first absent id is thrown instead.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zalvelio.forbittrex.R;

 public 
 final class ActivityMainRdBinding implements ViewBinding{
  /**
   * The layout's outermost view, returned by getRoot. bind fills it with the same object it stores
   * in activityMain, so the two fields always refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout accountInfoContainerView;
   /**
    * Not found by id: bind casts the root itself into this field, so it is the same view as
    * rootView rather than a child of it.
    */
   @NonNull
   public final RelativeLayout activityMain;

  @NonNull
  public final TextView alreadyRatedButton;

  /**
   * Typed as the Material AppBarLayout, so the layout must declare that class or a subclass under
   * this id, or bind fails with a ClassCastException at the lookup.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final RelativeLayout askReviewView;

  @NonNull
  public final RelativeLayout backgroundCoverView;

  @NonNull
  public final LinearLayout bottomNavigation;

  @NonNull
  public final RelativeLayout ralvoVoBadgeView;

  @NonNull
  public final ImageView ralvoVoIcon;

  @NonNull
  public final RelativeLayout ralvoVoMenuView;

  @NonNull
  public final TextView ralvoVoTitle;

  @NonNull
  public final TextView highlights;

  @NonNull
  public final ImageView highlightsCloseIcon;

  @NonNull
  public final ImageView highlightsIcon;

  @NonNull
  public final RelativeLayout highlightsView;

  @NonNull
  public final ImageView logo;

  /**
   * Holds a nested binding rather than a view. Its own views are reached through that binding's
   * fields, built by LoadingViewLayout4Binding.bind on the view whose id is mainLoadingView.
   */
  @NonNull
  public final LoadingViewLayout4Binding mainLoadingView;

  @NonNull
  public final RelativeLayout marketsBadgeView;

  @NonNull
  public final ImageView marketsIcon;

  @NonNull
  public final RelativeLayout marketsMenuView;

  @NonNull
  public final TextView marketsTitle;

  @NonNull
  public final RelativeLayout orderInfoContainerView;

  @NonNull
  public final TextView rateButton;

  @NonNull
  public final LinearLayout rateContainerView;

  @NonNull
  public final TextView rateDescription;

  @NonNull
  public final TextView rateNotNowButton;

  @NonNull
  public final TextView rateTitle;

  /**
   * Despite its name, this is a FrameLayout child found by id, distinct from rootView, which is
   * the outer RelativeLayout.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final RelativeLayout scalpingBadgeView;

  @NonNull
  public final ImageView scalpingIcon;

  @NonNull
  public final RelativeLayout scalpingMenuView;

  @NonNull
  public final TextView scalpingTitle;

  @NonNull
  public final RelativeLayout searchMarketContainerView;

  /**
   * Typed as plain View, so bind accepts any view class under this id without narrowing it to a
   * particular widget type.
   */
  @NonNull
  public final View separatorView;

  @NonNull
  public final RelativeLayout settingsBadgeView;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final RelativeLayout settingsMenuView;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final RelativeLayout storeBadgeView;

  @NonNull
  public final ImageView storeIcon;

  @NonNull
  public final RelativeLayout storeMenuView;

  @NonNull
  public final TextView storeTitle;

  /**
   * Another FrameLayout child found by id, separate from both rootLayout and the outer root.
   */
  @NonNull
  public final FrameLayout tradeSearchMarketRootLayout;

  @NonNull
  public final RelativeLayout tradingBadgeView;

  @NonNull
  public final RelativeLayout tradingBotBadgeView;

  @NonNull
  public final ImageView tradingBotIcon;

  @NonNull
  public final RelativeLayout tradingBotMenuView;

  @NonNull
  public final TextView tradingBotTitle;

  @NonNull
  public final ImageView tradingIcon;

  @NonNull
  public final RelativeLayout tradingMenuView;

  @NonNull
  public final TextView tradingTitle;

  /**
   * Private so that instances come only from bind, which has already found every argument before
   * the constructor runs. Arguments arrive in the same order as the field declarations, and adding
   * a view means extending both lists and the call in bind together.
   */
  private ActivityMainRdBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout accountInfoContainerView,
       @NonNull RelativeLayout activityMain,
      @NonNull TextView alreadyRatedButton, @NonNull AppBarLayout appbar,
      @NonNull RelativeLayout askReviewView, @NonNull RelativeLayout backgroundCoverView,
      @NonNull LinearLayout bottomNavigation, @NonNull RelativeLayout ralvoVoBadgeView,
      @NonNull ImageView ralvoVoIcon, @NonNull RelativeLayout ralvoVoMenuView,
      @NonNull TextView ralvoVoTitle, @NonNull TextView highlights,
      @NonNull ImageView highlightsCloseIcon, @NonNull ImageView highlightsIcon,
      @NonNull RelativeLayout highlightsView, @NonNull ImageView logo,
      @NonNull LoadingViewLayout4Binding mainLoadingView, @NonNull RelativeLayout marketsBadgeView,
      @NonNull ImageView marketsIcon, @NonNull RelativeLayout marketsMenuView,
      @NonNull TextView marketsTitle, @NonNull RelativeLayout orderInfoContainerView,
      @NonNull TextView rateButton, @NonNull LinearLayout rateContainerView,
      @NonNull TextView rateDescription, @NonNull TextView rateNotNowButton,
      @NonNull TextView rateTitle, @NonNull FrameLayout rootLayout,
      @NonNull RelativeLayout scalpingBadgeView, @NonNull ImageView scalpingIcon,
      @NonNull RelativeLayout scalpingMenuView, @NonNull TextView scalpingTitle,
      @NonNull RelativeLayout searchMarketContainerView, @NonNull View separatorView,
      @NonNull RelativeLayout settingsBadgeView, @NonNull ImageView settingsIcon,
      @NonNull RelativeLayout settingsMenuView, @NonNull TextView settingsTitle,
      @NonNull RelativeLayout storeBadgeView, @NonNull ImageView storeIcon,
      @NonNull RelativeLayout storeMenuView, @NonNull TextView storeTitle,
      @NonNull FrameLayout tradeSearchMarketRootLayout, @NonNull RelativeLayout tradingBadgeView,
      @NonNull RelativeLayout tradingBotBadgeView, @NonNull ImageView tradingBotIcon,
      @NonNull RelativeLayout tradingBotMenuView, @NonNull TextView tradingBotTitle,
      @NonNull ImageView tradingIcon, @NonNull RelativeLayout tradingMenuView,
      @NonNull TextView tradingTitle) {
    // Each line is a plain assignment of a reference. No view is read or changed here, so creating
    // the binding has no effect on the layout itself.
    this.rootView = rootView;
    this.accountInfoContainerView = accountInfoContainerView;
    this.activityMain = activityMain;
      this.alreadyRatedButton = alreadyRatedButton;
    this.appbar = appbar;
    this.askReviewView = askReviewView;
    this.backgroundCoverView = backgroundCoverView;
    this.bottomNavigation = bottomNavigation;
    this.ralvoVoBadgeView = ralvoVoBadgeView;
    this.ralvoVoIcon = ralvoVoIcon;
    this.ralvoVoMenuView = ralvoVoMenuView;
    this.ralvoVoTitle = ralvoVoTitle;
    this.highlights = highlights;
    this.highlightsCloseIcon = highlightsCloseIcon;
    this.highlightsIcon = highlightsIcon;
    this.highlightsView = highlightsView;
    this.logo = logo;
    this.mainLoadingView = mainLoadingView;
    this.marketsBadgeView = marketsBadgeView;
    this.marketsIcon = marketsIcon;
    this.marketsMenuView = marketsMenuView;
    this.marketsTitle = marketsTitle;
    this.orderInfoContainerView = orderInfoContainerView;
    this.rateButton = rateButton;
    this.rateContainerView = rateContainerView;
    this.rateDescription = rateDescription;
    this.rateNotNowButton = rateNotNowButton;
    this.rateTitle = rateTitle;
    this.rootLayout = rootLayout;
    this.scalpingBadgeView = scalpingBadgeView;
    this.scalpingIcon = scalpingIcon;
    this.scalpingMenuView = scalpingMenuView;
    this.scalpingTitle = scalpingTitle;
    this.searchMarketContainerView = searchMarketContainerView;
    this.separatorView = separatorView;
    this.settingsBadgeView = settingsBadgeView;
    this.settingsIcon = settingsIcon;
    this.settingsMenuView = settingsMenuView;
    this.settingsTitle = settingsTitle;
    this.storeBadgeView = storeBadgeView;
    this.storeIcon = storeIcon;
    this.storeMenuView = storeMenuView;
    this.storeTitle = storeTitle;
    this.tradeSearchMarketRootLayout = tradeSearchMarketRootLayout;
    this.tradingBadgeView = tradingBadgeView;
    this.tradingBotBadgeView = tradingBotBadgeView;
    this.tradingBotIcon = tradingBotIcon;
    this.tradingBotMenuView = tradingBotMenuView;
    this.tradingBotTitle = tradingBotTitle;
    this.tradingIcon = tradingIcon;
    this.tradingMenuView = tradingMenuView;
    this.tradingTitle = tradingTitle;
  }

  /**
   * Returns the stored root, which is the same object that was passed to bind, typed as the
   * layout's outer RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the inflater generates no parent layout params and nothing is
   * attached. The caller must add the returned root to a view tree itself, for example through
   * getRoot.
   */
  @NonNull
  public static ActivityMainRdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only when attachToParent is false,
   * because the attach branch calls addView on parent directly.
   */
  @NonNull
  public static ActivityMainRdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent from the
    // root tag's attributes, while leaving attachment to the explicit step below. The returned
    // view is therefore the layout root, not parent.
    View root = inflater.inflate(R.layout.activity_main_rd, parent, false);
    // Attaching after inflation keeps bind's input the layout root in both branches. For example,
    // with a FrameLayout parent and true, the root is added as that parent's last child, keeping
    // the params generated above, and is then bound.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing required child makes bind throw here, after the view may already have been added
    // to parent in the branch above.
    return bind(root);
  }

  /**
   * Accepts a root already inflated from this layout and returns a binding only if every required
   * id resolves. The root must be a RelativeLayout, or the cast into activityMain fails with a
   * ClassCastException.
   */
  @NonNull
  public static ActivityMainRdBinding bind(@NonNull View rootView) {
    // Left without an initializer. Java accepts the read after the block because every break
    // follows an assignment to it, so after a break it names the view that was not found.
    int id;
    // A labelled block serves as an early exit on failure: each null lookup breaks out, skipping
    // the return, so control falls through to the throw after the block. Lookups run in the order
    // written, so only the first absent id is reported even if several are missing.
    missingId: {
      // findChildViewById searches the root's descendants for this id and returns null rather than
      // throwing when nothing matches. That is why every result is checked before use.
      id = R.id.accountInfoContainerView;
      RelativeLayout accountInfoContainerView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoContainerView == null) {
        break missingId;
      }

      // The root itself serves as activityMain, so no lookup or null check is needed. This cast is
      // where a root of another type fails.
      RelativeLayout activityMain = (RelativeLayout) rootView;

      id = R.id.alreadyRatedButton;
      TextView alreadyRatedButton = ViewBindings.findChildViewById(rootView, id);
      if (alreadyRatedButton == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // The layout id is ask_review_view while the field is askReviewView. Renaming the id in the
      // layout file means changing this R reference to match.
      id = R.id.ask_review_view;
      RelativeLayout askReviewView = ViewBindings.findChildViewById(rootView, id);
      if (askReviewView == null) {
        break missingId;
      }

      id = R.id.backgroundCoverView;
      RelativeLayout backgroundCoverView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCoverView == null) {
        break missingId;
      }

      id = R.id.bottomNavigation;
      LinearLayout bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.ralvoVoBadgeView;
      RelativeLayout ralvoVoBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (ralvoVoBadgeView == null) {
        break missingId;
      }

      id = R.id.ralvoVoIcon;
      ImageView ralvoVoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ralvoVoIcon == null) {
        break missingId;
      }

      id = R.id.ralvoVoMenuView;
      RelativeLayout ralvoVoMenuView = ViewBindings.findChildViewById(rootView, id);
      if (ralvoVoMenuView == null) {
        break missingId;
      }

      id = R.id.ralvoVoTitle;
      TextView ralvoVoTitle = ViewBindings.findChildViewById(rootView, id);
      if (ralvoVoTitle == null) {
        break missingId;
      }

      id = R.id.highlights;
      TextView highlights = ViewBindings.findChildViewById(rootView, id);
      if (highlights == null) {
        break missingId;
      }

      id = R.id.highlightsCloseIcon;
      ImageView highlightsCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (highlightsCloseIcon == null) {
        break missingId;
      }

      id = R.id.highlightsIcon;
      ImageView highlightsIcon = ViewBindings.findChildViewById(rootView, id);
      if (highlightsIcon == null) {
        break missingId;
      }

      id = R.id.highlightsView;
      RelativeLayout highlightsView = ViewBindings.findChildViewById(rootView, id);
      if (highlightsView == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // Kept as a plain View because typed access to its children comes from the nested binding
      // built just below.
      id = R.id.mainLoadingView;
      View mainLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (mainLoadingView == null) {
        break missingId;
      }
      // The included layout's binding is created as soon as its root is found. Any exception from
      // LoadingViewLayout4Binding.bind therefore surfaces before the remaining ids are checked,
      // and leaves id still holding mainLoadingView.
      LoadingViewLayout4Binding binding_mainLoadingView = LoadingViewLayout4Binding.bind(mainLoadingView);

      id = R.id.marketsBadgeView;
      RelativeLayout marketsBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (marketsBadgeView == null) {
        break missingId;
      }

      id = R.id.marketsIcon;
      ImageView marketsIcon = ViewBindings.findChildViewById(rootView, id);
      if (marketsIcon == null) {
        break missingId;
      }

      id = R.id.marketsMenuView;
      RelativeLayout marketsMenuView = ViewBindings.findChildViewById(rootView, id);
      if (marketsMenuView == null) {
        break missingId;
      }

      id = R.id.marketsTitle;
      TextView marketsTitle = ViewBindings.findChildViewById(rootView, id);
      if (marketsTitle == null) {
        break missingId;
      }

      id = R.id.orderInfoContainerView;
      RelativeLayout orderInfoContainerView = ViewBindings.findChildViewById(rootView, id);
      if (orderInfoContainerView == null) {
        break missingId;
      }

      id = R.id.rateButton;
      TextView rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.rateContainerView;
      LinearLayout rateContainerView = ViewBindings.findChildViewById(rootView, id);
      if (rateContainerView == null) {
        break missingId;
      }

      id = R.id.rateDescription;
      TextView rateDescription = ViewBindings.findChildViewById(rootView, id);
      if (rateDescription == null) {
        break missingId;
      }

      id = R.id.rateNotNowButton;
      TextView rateNotNowButton = ViewBindings.findChildViewById(rootView, id);
      if (rateNotNowButton == null) {
        break missingId;
      }

      id = R.id.rateTitle;
      TextView rateTitle = ViewBindings.findChildViewById(rootView, id);
      if (rateTitle == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.scalpingBadgeView;
      RelativeLayout scalpingBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (scalpingBadgeView == null) {
        break missingId;
      }

      id = R.id.scalpingIcon;
      ImageView scalpingIcon = ViewBindings.findChildViewById(rootView, id);
      if (scalpingIcon == null) {
        break missingId;
      }

      id = R.id.scalpingMenuView;
      RelativeLayout scalpingMenuView = ViewBindings.findChildViewById(rootView, id);
      if (scalpingMenuView == null) {
        break missingId;
      }

      id = R.id.scalpingTitle;
      TextView scalpingTitle = ViewBindings.findChildViewById(rootView, id);
      if (scalpingTitle == null) {
        break missingId;
      }

      id = R.id.searchMarketContainerView;
      RelativeLayout searchMarketContainerView = ViewBindings.findChildViewById(rootView, id);
      if (searchMarketContainerView == null) {
        break missingId;
      }

      // Looked up as a plain View to match the field type, so any view class declared under this
      // id is accepted.
      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.settingsBadgeView;
      RelativeLayout settingsBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (settingsBadgeView == null) {
        break missingId;
      }

      id = R.id.settingsIcon;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.settingsMenuView;
      RelativeLayout settingsMenuView = ViewBindings.findChildViewById(rootView, id);
      if (settingsMenuView == null) {
        break missingId;
      }

      id = R.id.settingsTitle;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.storeBadgeView;
      RelativeLayout storeBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (storeBadgeView == null) {
        break missingId;
      }

      id = R.id.storeIcon;
      ImageView storeIcon = ViewBindings.findChildViewById(rootView, id);
      if (storeIcon == null) {
        break missingId;
      }

      id = R.id.storeMenuView;
      RelativeLayout storeMenuView = ViewBindings.findChildViewById(rootView, id);
      if (storeMenuView == null) {
        break missingId;
      }

      id = R.id.storeTitle;
      TextView storeTitle = ViewBindings.findChildViewById(rootView, id);
      if (storeTitle == null) {
        break missingId;
      }

      id = R.id.tradeSearchMarketRootLayout;
      FrameLayout tradeSearchMarketRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (tradeSearchMarketRootLayout == null) {
        break missingId;
      }

      id = R.id.tradingBadgeView;
      RelativeLayout tradingBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (tradingBadgeView == null) {
        break missingId;
      }

      id = R.id.tradingBotBadgeView;
      RelativeLayout tradingBotBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (tradingBotBadgeView == null) {
        break missingId;
      }

      id = R.id.tradingBotIcon;
      ImageView tradingBotIcon = ViewBindings.findChildViewById(rootView, id);
      if (tradingBotIcon == null) {
        break missingId;
      }

      id = R.id.tradingBotMenuView;
      RelativeLayout tradingBotMenuView = ViewBindings.findChildViewById(rootView, id);
      if (tradingBotMenuView == null) {
        break missingId;
      }

      id = R.id.tradingBotTitle;
      TextView tradingBotTitle = ViewBindings.findChildViewById(rootView, id);
      if (tradingBotTitle == null) {
        break missingId;
      }

      id = R.id.tradingIcon;
      ImageView tradingIcon = ViewBindings.findChildViewById(rootView, id);
      if (tradingIcon == null) {
        break missingId;
      }

      id = R.id.tradingMenuView;
      RelativeLayout tradingMenuView = ViewBindings.findChildViewById(rootView, id);
      if (tradingMenuView == null) {
        break missingId;
      }

      id = R.id.tradingTitle;
      TextView tradingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tradingTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above produced a non-null view. The root is cast again for
      // the rootView parameter and is also passed as activityMain, so both fields hold one object.
      return new ActivityMainRdBinding((RelativeLayout) rootView, accountInfoContainerView, activityMain,
          alreadyRatedButton, appbar, askReviewView, backgroundCoverView, bottomNavigation,
          ralvoVoBadgeView, ralvoVoIcon, ralvoVoMenuView, ralvoVoTitle, highlights,
          highlightsCloseIcon, highlightsIcon, highlightsView, logo, binding_mainLoadingView,
          marketsBadgeView, marketsIcon, marketsMenuView, marketsTitle, orderInfoContainerView,
          rateButton, rateContainerView, rateDescription, rateNotNowButton, rateTitle, rootLayout,
          scalpingBadgeView, scalpingIcon, scalpingMenuView, scalpingTitle, searchMarketContainerView,
          separatorView, settingsBadgeView, settingsIcon, settingsMenuView, settingsTitle,
          storeBadgeView, storeIcon, storeMenuView, storeTitle, tradeSearchMarketRootLayout,
          tradingBadgeView, tradingBotBadgeView, tradingBotIcon, tradingBotMenuView, tradingBotTitle,
          tradingIcon, tradingMenuView, tradingTitle);
    }
    // Reached only by a break, with id holding the absent view's id. getResourceName turns it into
    // a readable name of the form package:id/entry; for example, it ends in id/appbar when the
    // appbar lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with that resource name. Callers that want to survive a
    // failed bind must catch NullPointerException, not a resource or cast exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
