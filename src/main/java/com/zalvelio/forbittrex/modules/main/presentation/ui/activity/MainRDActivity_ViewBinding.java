/*
 * Binds MainRDActivity's views. The constructor looks up each id in the source view, stores the
 * view in the target's field, and attaches debounced click listeners that call the target's
 * handler methods. unbind reverses that work. Required lookups throw IllegalStateException when an
 * id is missing or the view has the wrong type, and the message uses the quoted description.
 * Optional lookups leave the field null instead. Each view that gets a listener is also kept in a
 * private field of this class, so unbind can detach exactly those listeners. Construct once per
 * view hierarchy and unbind once; a second unbind throws.
 */
package com.zalvelio.forbittrex.modules.main.presentation.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.forbittrex.R;

public class MainRDActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here means the bindings were already
   * cleared.
   */
  private MainRDActivity target;

  /**
   * Kept only so unbind can detach the listener; stays null when the account container is absent
   * from the hierarchy.
   */
  private View accountContainerView;

  /**
   * Same as accountContainerView: null when the affiliate button is absent, so unbind checks it
   * before use.
   */
  private View showAffiliateButtonView;

  /**
   * This field and the five listener-view fields below come from required lookups, so each is
   * non-null from construction until unbind clears it.
   */
  private View highlightsView;

  private View backgroundCoverView;

  private View highlightsCloseIconView;

  private View rateButtonView;

  private View rateNotNowButtonView;

  private View alreadyRatedButtonView;

  @UiThread
  public MainRDActivity_ViewBinding(MainRDActivity target, View source) {
    this.target = target;

    // Scratch variable reused for every view that needs both a field and a click listener.
    View view;
    // Required lookup: a missing id or a view that is not a ViewGroup throws here and stops
    // binding partway through, leaving later fields unset.
    target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'mBottomNavigationView'", ViewGroup.class);
    target.mTradingMenuView = Utils.findRequiredViewAsType(source, R.id.tradingMenuView, "field 'mTradingMenuView'", ViewGroup.class);
    target.mTradingBadgeView = Utils.findRequiredViewAsType(source, R.id.tradingBadgeView, "field 'mTradingBadgeView'", ViewGroup.class);
    target.mTradingIcon = Utils.findRequiredViewAsType(source, R.id.tradingIcon, "field 'mTradingIcon'", ImageView.class);
    target.mTradingTitle = Utils.findRequiredViewAsType(source, R.id.tradingTitle, "field 'mTradingTitle'", TextView.class);
    // Optional lookups for the scalping and wallet groups: when an id is not in the hierarchy the
    // field becomes null rather than throwing, so code using these fields must null-check them.
    target.mScalpingMenuView = Utils.findOptionalViewAsType(source, R.id.scalpingMenuView, "field 'mScalpingMenuView'", ViewGroup.class);
    target.mScalpingBadgeView = Utils.findOptionalViewAsType(source, R.id.scalpingBadgeView, "field 'mScalpingBadgeView'", ViewGroup.class);
    target.mScalpingIcon = Utils.findOptionalViewAsType(source, R.id.scalpingIcon, "field 'mScalpingIcon'", ImageView.class);
    target.mScalpingTitle = Utils.findOptionalViewAsType(source, R.id.scalpingTitle, "field 'mScalpingTitle'", TextView.class);
    target.mWalletMenuView = Utils.findOptionalViewAsType(source, R.id.walletMenuView, "field 'mWalletMenuView'", ViewGroup.class);
    target.mWalletBadgeView = Utils.findOptionalViewAsType(source, R.id.walletBadgeView, "field 'mWalletBadgeView'", ViewGroup.class);
    target.mWalletIcon = Utils.findOptionalViewAsType(source, R.id.walletIcon, "field 'mWalletIcon'", ImageView.class);
    target.mWalletTitle = Utils.findOptionalViewAsType(source, R.id.walletTitle, "field 'mWalletTitle'", TextView.class);
    // The lookups return to required from here until the toolbar.
    target.mRalvoVoMenuView = Utils.findRequiredViewAsType(source, R.id.ralvoVoMenuView, "field 'mRalvoVoMenuView'", ViewGroup.class);
    target.mRalvoVoBadgeView = Utils.findRequiredViewAsType(source, R.id.ralvoVoBadgeView, "field 'mRalvoVoBadgeView'", ViewGroup.class);
    target.mRalvoVoIcon = Utils.findRequiredViewAsType(source, R.id.ralvoVoIcon, "field 'mRalvoVoIcon'", ImageView.class);
    target.mRalvoVoTitle = Utils.findRequiredViewAsType(source, R.id.ralvoVoTitle, "field 'mRalvoVoTitle'", TextView.class);
    target.mMarketsMenuView = Utils.findRequiredViewAsType(source, R.id.marketsMenuView, "field 'mMarketsMenuView'", ViewGroup.class);
    target.mMarketsBadgeView = Utils.findRequiredViewAsType(source, R.id.marketsBadgeView, "field 'mMarketsBadgeView'", ViewGroup.class);
    target.mMarketsIcon = Utils.findRequiredViewAsType(source, R.id.marketsIcon, "field 'mMarketsIcon'", ImageView.class);
    target.mMarketsTitle = Utils.findRequiredViewAsType(source, R.id.marketsTitle, "field 'mMarketsTitle'", TextView.class);
    target.mTradingBotMenuView = Utils.findRequiredViewAsType(source, R.id.tradingBotMenuView, "field 'mTradingBotMenuView'", ViewGroup.class);
    target.mTradingBotBadgeView = Utils.findRequiredViewAsType(source, R.id.tradingBotBadgeView, "field 'mTradingBotBadgeView'", ViewGroup.class);
    target.mTradingBotIcon = Utils.findRequiredViewAsType(source, R.id.tradingBotIcon, "field 'mTradingBotIcon'", ImageView.class);
    target.mTradingBotTitle = Utils.findRequiredViewAsType(source, R.id.tradingBotTitle, "field 'mTradingBotTitle'", TextView.class);
    target.mStoreMenuView = Utils.findRequiredViewAsType(source, R.id.storeMenuView, "field 'mStoreMenuView'", ViewGroup.class);
    target.mStoreBadgeView = Utils.findRequiredViewAsType(source, R.id.storeBadgeView, "field 'mStoreBadgeView'", ViewGroup.class);
    target.mStoreIcon = Utils.findRequiredViewAsType(source, R.id.storeIcon, "field 'mStoreIcon'", ImageView.class);
    target.mStoreTitle = Utils.findRequiredViewAsType(source, R.id.storeTitle, "field 'mStoreTitle'", TextView.class);
    target.mSettingsMenuView = Utils.findRequiredViewAsType(source, R.id.settingsMenuView, "field 'mSettingsMenuView'", ViewGroup.class);
    target.mSettingsBadgeView = Utils.findRequiredViewAsType(source, R.id.settingsBadgeView, "field 'mSettingsBadgeView'", ViewGroup.class);
    target.mSettingsIcon = Utils.findRequiredViewAsType(source, R.id.settingsIcon, "field 'mSettingsIcon'", ImageView.class);
    target.mSettingsTitle = Utils.findRequiredViewAsType(source, R.id.settingsTitle, "field 'mSettingsTitle'", TextView.class);
    // The toolbar and the account and trading-mode views after it are optional, so any of them may
    // be null on the target.
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // A plain findViewById is used so a missing account container is allowed. castView passes null
    // through, and the listener is attached only when the view exists.
    view = source.findViewById(R.id.accountContainer);
    target.mAccountContainer = Utils.castView(view, R.id.accountContainer, "field 'mAccountContainer'", ViewGroup.class);
    if (view != null) {
      accountContainerView = view;
      // The debouncing listener drops a click that arrives before the re-enable posted for the
      // previous click has run on the main thread. The flag it uses is shared, so a quick second
      // tap on a different bound view is dropped too.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAccountContainerButtonClicked();
        }
      });
    }
    target.mAccountImage = Utils.findOptionalViewAsType(source, R.id.accountImage, "field 'mAccountImage'", ImageView.class);
    target.mAccountTitle = Utils.findOptionalViewAsType(source, R.id.accountTitle, "field 'mAccountTitle'", TextView.class);
    target.mToolbarTitle = Utils.findOptionalViewAsType(source, R.id.genericToolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mTradingModesToolbarView = Utils.findOptionalViewAsType(source, R.id.tradingModesToolbarView, "field 'mTradingModesToolbarView'", ViewGroup.class);
    target.mTradingModeSpinner = Utils.findOptionalViewAsType(source, R.id.tradingModeSpinner, "field 'mTradingModeSpinner'", Spinner.class);
    // Same optional-with-listener pattern as the account container: the field may be null and no
    // listener is set in that case.
    view = source.findViewById(R.id.showAffiliateButton);
    target.mShowAffiliateButton = Utils.castView(view, R.id.showAffiliateButton, "field 'mShowAffiliateButton'", TextView.class);
    if (view != null) {
      showAffiliateButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShowAffiliateButton();
        }
      });
    }
    // The root layout needs only a field reference, with no click handling.
    target.mRootView = Utils.findRequiredView(source, R.id.rootLayout, "field 'mRootView'");
    // Required lookup whose description names both the field and the handler. No null check
    // follows, because a missing view has already thrown.
    view = Utils.findRequiredView(source, R.id.highlightsView, "field 'mHighlightsView' and method 'onHighlightsViewClicked'");
    target.mHighlightsView = Utils.castView(view, R.id.highlightsView, "field 'mHighlightsView'", ViewGroup.class);
    highlightsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHighlightsViewClicked();
      }
    });
    target.mHighlights = Utils.findRequiredViewAsType(source, R.id.highlights, "field 'mHighlights'", TextView.class);
    target.mAskReviewView = Utils.findRequiredViewAsType(source, R.id.ask_review_view, "field 'mAskReviewView'", ViewGroup.class);
    target.mRateDescription = Utils.findRequiredViewAsType(source, R.id.rateDescription, "field 'mRateDescription'", TextView.class);
    target.mSearchMarketContainerView = Utils.findRequiredViewAsType(source, R.id.searchMarketContainerView, "field 'mSearchMarketContainerView'", ViewGroup.class);
    target.mTradeSearchMarketRootLayout = Utils.findRequiredViewAsType(source, R.id.tradeSearchMarketRootLayout, "field 'mTradeSearchMarketRootLayout'", FrameLayout.class);
    target.mMainLoadingView = Utils.findRequiredViewAsType(source, R.id.mainLoadingView, "field 'mMainLoadingView'", ViewGroup.class);
    target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mLoadingText'", TextView.class);
    target.mAccountInfoContainerView = Utils.findRequiredViewAsType(source, R.id.accountInfoContainerView, "field 'mAccountInfoContainerView'", ViewGroup.class);
    target.mOrderInfoContainerView = Utils.findRequiredViewAsType(source, R.id.orderInfoContainerView, "field 'mOrderInfoContainerView'", ViewGroup.class);
    // The background cover gets both a ViewGroup field and a click handler, following the same
    // pattern as the highlights view.
    view = Utils.findRequiredView(source, R.id.backgroundCoverView, "field 'mBackgroundCoverView' and method 'onBackgroundCoverViewClicked'");
    target.mBackgroundCoverView = Utils.castView(view, R.id.backgroundCoverView, "field 'mBackgroundCoverView'", ViewGroup.class);
    backgroundCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundCoverViewClicked();
      }
    });
    // No field on the target here; the view is kept only so unbind can remove this close-icon
    // handler.
    view = Utils.findRequiredView(source, R.id.highlightsCloseIcon, "method 'onHighlightsCloseIconClicked'");
    highlightsCloseIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHighlightsCloseIconClicked();
      }
    });
    // The three rating buttons follow the close-icon pattern: a required lookup, a handler on the
    // target, and a private reference for unbind.
    view = Utils.findRequiredView(source, R.id.rateButton, "method 'onRateButtonClicked'");
    rateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rateNotNowButton, "method 'onRateNotNowButtonClicked'");
    rateNotNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateNotNowButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alreadyRatedButton, "method 'onAlreadyRatedButtonClicked'");
    alreadyRatedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlreadyRatedButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled.
    MainRDActivity target = this.target;
    // Guards against a double unbind; the first call nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every target field set by the constructor is nulled, so the activity stops holding
    // references to views from this hierarchy.
    target.mBottomNavigationView = null;
    target.mTradingMenuView = null;
    target.mTradingBadgeView = null;
    target.mTradingIcon = null;
    target.mTradingTitle = null;
    target.mScalpingMenuView = null;
    target.mScalpingBadgeView = null;
    target.mScalpingIcon = null;
    target.mScalpingTitle = null;
    target.mWalletMenuView = null;
    target.mWalletBadgeView = null;
    target.mWalletIcon = null;
    target.mWalletTitle = null;
    target.mRalvoVoMenuView = null;
    target.mRalvoVoBadgeView = null;
    target.mRalvoVoIcon = null;
    target.mRalvoVoTitle = null;
    target.mMarketsMenuView = null;
    target.mMarketsBadgeView = null;
    target.mMarketsIcon = null;
    target.mMarketsTitle = null;
    target.mTradingBotMenuView = null;
    target.mTradingBotBadgeView = null;
    target.mTradingBotIcon = null;
    target.mTradingBotTitle = null;
    target.mStoreMenuView = null;
    target.mStoreBadgeView = null;
    target.mStoreIcon = null;
    target.mStoreTitle = null;
    target.mSettingsMenuView = null;
    target.mSettingsBadgeView = null;
    target.mSettingsIcon = null;
    target.mSettingsTitle = null;
    target.mToolbar = null;
    target.mAccountContainer = null;
    target.mAccountImage = null;
    target.mAccountTitle = null;
    target.mToolbarTitle = null;
    target.mTradingModesToolbarView = null;
    target.mTradingModeSpinner = null;
    target.mShowAffiliateButton = null;
    target.mRootView = null;
    target.mHighlightsView = null;
    target.mHighlights = null;
    target.mAskReviewView = null;
    target.mRateDescription = null;
    target.mSearchMarketContainerView = null;
    target.mTradeSearchMarketRootLayout = null;
    target.mMainLoadingView = null;
    target.mLoadingText = null;
    target.mAccountInfoContainerView = null;
    target.mOrderInfoContainerView = null;
    target.mBackgroundCoverView = null;

    // Checked because the account container and affiliate button may never have been found.
    if (accountContainerView != null) {
      accountContainerView.setOnClickListener(null);
      accountContainerView = null;
    }
    if (showAffiliateButtonView != null) {
      showAffiliateButtonView.setOnClickListener(null);
      showAffiliateButtonView = null;
    }
    // No null checks from here on: these views came from required lookups and are non-null until
    // this call clears them.
    highlightsView.setOnClickListener(null);
    highlightsView = null;
    backgroundCoverView.setOnClickListener(null);
    backgroundCoverView = null;
    highlightsCloseIconView.setOnClickListener(null);
    highlightsCloseIconView = null;
    rateButtonView.setOnClickListener(null);
    rateButtonView = null;
    rateNotNowButtonView.setOnClickListener(null);
    rateNotNowButtonView = null;
    alreadyRatedButtonView.setOnClickListener(null);
    alreadyRatedButtonView = null;
  }
}
