/*
 * Connects the views of the layout R.layout.activity_main_rd2 to typed, final fields so that
 * callers can use them without any lookups of their own. Both inflate overloads create the view
 * tree and pass its root to bind, and bind is the only path that builds an instance. bind searches
 * for each required child by ID in a fixed order and stops at the first one it cannot find. It
 * reports that view's resource name in a NullPointerException, so an instance exists only when
 * every listed view is present. The view found for mainLoadingView is passed on to
 * LoadingViewLayout4Binding.bind, and the resulting nested binding is stored instead of a raw
 * view.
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

import com.zalvelio.forbittrex.R;

/**
 * Every field is final and is assigned once, in the private constructor. A binding therefore keeps
 * pointing at the same view objects for its whole life, even if the hierarchy later changes
 * underneath it.
 */
public final class ActivityMainRd2Binding implements ViewBinding {
  /**
   * This is the object that getRoot returns. bind passes it the same cast root that it also passes
   * for activityMain, so these two fields always hold one reference.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout accountInfoContainerView;

  /**
   * Unlike most fields, this one is not the result of a child lookup. It is the root view itself,
   * cast to RelativeLayout in bind.
   */
  @NonNull
  public final RelativeLayout activityMain;

  @NonNull
  public final TextView alreadyRatedButton;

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
   * This field holds a nested binding, not a View. To reach the included layout's own view, go
   * through this binding's getRoot.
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
   * This is a child of the root that has the ID rootLayout. It is not the view returned by
   * getRoot, even though the names are alike.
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
   * The field is typed only as View, so bind accepts any view class for this ID, and callers get
   * only View methods unless they cast.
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

  @NonNull
  public final RelativeLayout walletBadgeView;

  @NonNull
  public final ImageView walletIcon;

  @NonNull
  public final RelativeLayout walletMenuView;

  @NonNull
  public final TextView walletTitle;

  /**
   * Only bind calls this constructor, after all of its lookups have succeeded. Many parameters
   * share a type, such as RelativeLayout, TextView or ImageView. If two same-typed arguments were
   * swapped in the call in bind, the code would still compile but the fields would be bound to the
   * wrong views. Argument order must therefore match this parameter list exactly.
   */
  private ActivityMainRd2Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout accountInfoContainerView, @NonNull RelativeLayout activityMain,
      @NonNull TextView alreadyRatedButton, @NonNull RelativeLayout askReviewView,
      @NonNull RelativeLayout backgroundCoverView, @NonNull LinearLayout bottomNavigation,
      @NonNull RelativeLayout ralvoVoBadgeView, @NonNull ImageView ralvoVoIcon,
      @NonNull RelativeLayout ralvoVoMenuView, @NonNull TextView ralvoVoTitle,
      @NonNull TextView highlights, @NonNull ImageView highlightsCloseIcon,
      @NonNull ImageView highlightsIcon, @NonNull RelativeLayout highlightsView,
      @NonNull ImageView logo, @NonNull LoadingViewLayout4Binding mainLoadingView,
      @NonNull RelativeLayout marketsBadgeView, @NonNull ImageView marketsIcon,
      @NonNull RelativeLayout marketsMenuView, @NonNull TextView marketsTitle,
      @NonNull RelativeLayout orderInfoContainerView, @NonNull TextView rateButton,
      @NonNull LinearLayout rateContainerView, @NonNull TextView rateDescription,
      @NonNull TextView rateNotNowButton, @NonNull TextView rateTitle,
      @NonNull FrameLayout rootLayout, @NonNull RelativeLayout scalpingBadgeView,
      @NonNull ImageView scalpingIcon, @NonNull RelativeLayout scalpingMenuView,
      @NonNull TextView scalpingTitle, @NonNull RelativeLayout searchMarketContainerView,
      @NonNull View separatorView, @NonNull RelativeLayout settingsBadgeView,
      @NonNull ImageView settingsIcon, @NonNull RelativeLayout settingsMenuView,
      @NonNull TextView settingsTitle, @NonNull RelativeLayout storeBadgeView,
      @NonNull ImageView storeIcon, @NonNull RelativeLayout storeMenuView,
      @NonNull TextView storeTitle, @NonNull FrameLayout tradeSearchMarketRootLayout,
      @NonNull RelativeLayout tradingBadgeView, @NonNull RelativeLayout tradingBotBadgeView,
      @NonNull ImageView tradingBotIcon, @NonNull RelativeLayout tradingBotMenuView,
      @NonNull TextView tradingBotTitle, @NonNull ImageView tradingIcon,
      @NonNull RelativeLayout tradingMenuView, @NonNull TextView tradingTitle,
      @NonNull RelativeLayout walletBadgeView, @NonNull ImageView walletIcon,
      @NonNull RelativeLayout walletMenuView, @NonNull TextView walletTitle) {
    // These assignments have no side effects and do not depend on one another, so their order does
    // not matter.
    this.rootView = rootView;
    this.accountInfoContainerView = accountInfoContainerView;
    this.activityMain = activityMain;
    this.alreadyRatedButton = alreadyRatedButton;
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
    this.walletBadgeView = walletBadgeView;
    this.walletIcon = walletIcon;
    this.walletMenuView = walletMenuView;
    this.walletTitle = walletTitle;
  }

  /**
   * The return type is narrowed from View to RelativeLayout. Callers get the layout root without a
   * cast, and it is the same object as activityMain.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach. Because there is no parent, LayoutInflater cannot
   * build layout params from the root's layout attributes. The returned root is detached, and the
   * caller must add it somewhere, for example as an activity's content view.
   */
  @NonNull
  public static ActivityMainRd2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater is always called with attachToRoot set to false, so it returns the layout's own
   * root rather than the parent, and that root is what bind needs. If a parent is given, it is
   * still passed so the inflater can create layout params that fit it. When attachToParent is
   * true, parent must be non-null, because addView is then called on it directly.
   */
  @NonNull
  public static ActivityMainRd2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main_rd2, parent, false);
    if (attachToParent) {
      // Attaching happens by hand here, before bind runs. If a required view is missing, the
      // exception is thrown after the root has already been added to parent, so parent keeps the
      // partly used view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout whose tree contains every listed ID with a matching view
   * type. Each lookup assigns a generic result to a typed local, so a view found under an ID but
   * of a different class throws ClassCastException instead of returning null. Only an ID that is
   * missing from the tree leads to the NullPointerException at the end.
   */
  @NonNull
  public static ActivityMainRd2Binding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that its last value survives a break. That value
    // is the ID of the lookup that failed, and the code after the block uses it to build the error
    // message.
    int id;
    // Any failed lookup breaks out of this block, skips the return statement, and falls through to
    // the throw that follows it. The success path leaves only through the return at the end of the
    // block.
    missingId: {
      id = R.id.accountInfoContainerView;
      // ViewBindings.findChildViewById searches the views beneath rootView and returns null when
      // nothing there has the ID. It does not match rootView itself, which is why the root is
      // handled separately as activityMain.
      RelativeLayout accountInfoContainerView = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoContainerView == null) {
        break missingId;
      }

      // No lookup or null check is made here, because the root is known to be non-null. A root
      // that is not a RelativeLayout throws ClassCastException at this cast, after only the
      // accountInfoContainerView lookup has run.
      RelativeLayout activityMain = (RelativeLayout) rootView;

      id = R.id.alreadyRatedButton;
      TextView alreadyRatedButton = ViewBindings.findChildViewById(rootView, id);
      if (alreadyRatedButton == null) {
        break missingId;
      }

      // The resource ID uses underscores, while the field uses camel case. If the ID is renamed in
      // the layout, this reference and the field must change together.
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

      id = R.id.mainLoadingView;
      // The included layout is looked up as a plain View, so any view class is accepted here. Its
      // own contents are checked by the nested bind call below, not by this block.
      View mainLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (mainLoadingView == null) {
        break missingId;
      }
      // If LoadingViewLayout4Binding.bind throws, the exception leaves this method directly. It
      // does not pass through the missingId path, so its message comes from that call, not from
      // the throw below.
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

      // This ID names a FrameLayout child of the root. It must not be confused with rootView,
      // which is a RelativeLayout.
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

      id = R.id.separatorView;
      // This is the only child lookup typed as a plain View, so no ClassCastException can occur
      // for this ID whatever class the layout uses.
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

      // Lookups run in the order of this block, and the first missing ID wins. If both logo and
      // walletTitle were absent, id would still hold R.id.logo at the break, and the message would
      // name logo, because the wallet lookups are never reached.
      id = R.id.walletBadgeView;
      RelativeLayout walletBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (walletBadgeView == null) {
        break missingId;
      }

      id = R.id.walletIcon;
      ImageView walletIcon = ViewBindings.findChildViewById(rootView, id);
      if (walletIcon == null) {
        break missingId;
      }

      id = R.id.walletMenuView;
      RelativeLayout walletMenuView = ViewBindings.findChildViewById(rootView, id);
      if (walletMenuView == null) {
        break missingId;
      }

      id = R.id.walletTitle;
      TextView walletTitle = ViewBindings.findChildViewById(rootView, id);
      if (walletTitle == null) {
        break missingId;
      }

      // Reaching this line means every lookup above returned non-null. rootView is cast again
      // here. It is the same object already cast for activityMain, so that cast cannot fail at
      // this point.
      return new ActivityMainRd2Binding((RelativeLayout) rootView, accountInfoContainerView,
          activityMain, alreadyRatedButton, askReviewView, backgroundCoverView, bottomNavigation,
          ralvoVoBadgeView, ralvoVoIcon, ralvoVoMenuView, ralvoVoTitle, highlights,
          highlightsCloseIcon, highlightsIcon, highlightsView, logo, binding_mainLoadingView,
          marketsBadgeView, marketsIcon, marketsMenuView, marketsTitle, orderInfoContainerView,
          rateButton, rateContainerView, rateDescription, rateNotNowButton, rateTitle, rootLayout,
          scalpingBadgeView, scalpingIcon, scalpingMenuView, scalpingTitle, searchMarketContainerView,
          separatorView, settingsBadgeView, settingsIcon, settingsMenuView, settingsTitle,
          storeBadgeView, storeIcon, storeMenuView, storeTitle, tradeSearchMarketRootLayout,
          tradingBadgeView, tradingBotBadgeView, tradingBotIcon, tradingBotMenuView, tradingBotTitle,
          tradingIcon, tradingMenuView, tradingTitle, walletBadgeView, walletIcon, walletMenuView,
          walletTitle);
    }
    // This line runs only after a break. id holds the ID whose lookup returned null, and
    // Resources.getResourceName turns it into its full resource name, which includes the package,
    // the type id and the entry name, so the message points to the exact layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than a checked exception.
    // Callers get no compile-time warning, and any code that wants to recover from an incomplete
    // layout must catch this unchecked type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
