/*
 * Binds a settings fragment's layout to its view fields and click handlers. The constructor looks
 * up every view by ID inside the given root view, stores it on the fragment, and attaches
 * debouncing click listeners that forward to the fragment's handler methods. The views that carry
 * listeners are also kept in this object's own fields, so that unbind can detach those listeners
 * later. Construct once on the main thread after the layout is inflated, then call unbind exactly
 * once when the fragment's view goes away; a second unbind call throws.
 */
package com.zalvelio.forbittrex.modules.settings.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.forbittrex.R;

/**
 * Implements Unbinder so the fragment can hold this object and release every binding with a single
 * call. The fragment fields it writes must be visible from this package for the direct assignments
 * to compile.
 */
public class SettingsRDV2Fragment_ViewBinding implements Unbinder {
	/**
	 * The fragment being bound. It is non-null from construction until the first unbind, and
	 * unbind uses null here to detect a repeated call.
	 */
	private SettingsRDV2Fragment target;

	/**
	 * The six link views and the eleven button views below are kept here only because they have
	 * click listeners, and unbind needs them to detach those listeners. Views bound without a
	 * listener are not stored here, because nulling the fragment's field is enough to release
	 * them.
	 */
	private View webUrlView;
	private View twitterUrlView;
	private View telegramUrlView;
	private View facebookUrlView;
	private View youtubeUrlView;
	private View mediumUrlView;
	private View rateButtonView;
	private View termsAndConditionsLinkView;
	private View privacyPolicyLinkView;
	private View supportContainerView;
	private View resetIndicatorsButtonView;
	private View languageButtonView;
	private View fiatButtonView;
	private View defaultBuyPriceButtonView;
	private View defaultSellPriceButtonView;
	private View positionModeButtonView;
	private View backButtonView;

	/**
	 * Runs on the main thread, because it reads views and sets listeners on them. Each lookup goes
	 * through Utils, which throws IllegalStateException when an ID is missing from the source view
	 * or the view has the wrong type. The quoted string, such as "field 'mWebUrl' and method
	 * 'onWebButtonClicked'", only names the binding in that error message. If a lookup fails
	 * partway through, the fields assigned before it stay set and no later listeners are attached.
	 */
	@UiThread
	public SettingsRDV2Fragment_ViewBinding(final SettingsRDV2Fragment target, View source) {
		// Stored before any lookups, so the reference unbind relies on exists as soon as
		// construction finishes.
		this.target = target;

		// Reused scratch variable for the views that need both a field and a listener, or a
		// listener only. It keeps the looked-up view long enough to cast it, save it and attach
		// the listener.
		View view;
		// The field and ID spelling currencIP is kept as is, because the field name, the R.id name
		// and the message string must all match for the binding and its error text to line up.
		target.mCurrencIPContainerView = Utils.findRequiredViewAsType(source, R.id.currencIPContainerView, "field 'mCurrencIPContainerView'", ViewGroup.class);
		target.mCurrentIPValue = Utils.findRequiredViewAsType(source, R.id.currentIPValue, "field 'mCurrentIPValue'", TextView.class);
		target.mRalvoVoParamsContainer = Utils.findRequiredViewAsType(source, R.id.ralvoVoParamsContainer, "field 'mRalvoVoParamsContainer'", ViewGroup.class);
		target.mK5LabelValue = Utils.findRequiredViewAsType(source, R.id.k5LabelValue, "field 'mK5LabelValue'", TextView.class);
		target.mUseBKIPsView = Utils.findRequiredViewAsType(source, R.id.useBKIPsView, "field 'mUseBKIPsView'", ViewGroup.class);
		target.mUseBKIPsSwitch = Utils.findRequiredViewAsType(source, R.id.useBKIPsSwitch, "field 'mUseBKIPsSwitch'", SwitchCompat.class);
		target.mTestnetView = Utils.findRequiredViewAsType(source, R.id.testnetView, "field 'mTestnetView'", ViewGroup.class);
		target.mTestnetSwitch = Utils.findRequiredViewAsType(source, R.id.testnetSwitch, "field 'mTestnetSwitch'", SwitchCompat.class);
		target.mSupportValue = Utils.findRequiredViewAsType(source, R.id.supportValue, "field 'mSupportValue'", TextView.class);
		target.mLanguageValue = Utils.findRequiredViewAsType(source, R.id.languageValue, "field 'mLanguageValue'", TextView.class);
		target.mNightModeSwitch = Utils.findRequiredViewAsType(source, R.id.nightModeSwitch, "field 'mNightModeSwitch'", SwitchCompat.class);
		target.mSecurityAccessSwitch = Utils.findRequiredViewAsType(source, R.id.securityAccessSwitch, "field 'mSecurityAccessSwitch'", SwitchCompat.class);
		target.mSkipProxiesView = Utils.findRequiredViewAsType(source, R.id.skipProxiesView, "field 'mSkipProxiesView'", ViewGroup.class);
		target.mSkipProxiesSwitch = Utils.findRequiredViewAsType(source, R.id.skipProxiesSwitch, "field 'mSkipProxiesSwitch'", SwitchCompat.class);
		target.mSkipProxyValidationView = Utils.findRequiredViewAsType(source, R.id.skipProxyValidationView, "field 'mSkipProxyValidationView'", ViewGroup.class);
		target.mSkipProxyValidationSwitch = Utils.findRequiredViewAsType(source, R.id.skipProxyValidationSwitch, "field 'mSkipProxyValidationSwitch'", SwitchCompat.class);
		target.mForceUseProxiesView = Utils.findRequiredViewAsType(source, R.id.forceUseProxiesView, "field 'mForceUseProxiesView'", ViewGroup.class);
		target.mForceUseProxiesSwitch = Utils.findRequiredViewAsType(source, R.id.forceUseProxiesSwitch, "field 'mForceUseProxiesSwitch'", SwitchCompat.class);
		target.mPriceAnimationsSwitch = Utils.findRequiredViewAsType(source, R.id.priceAnimationsSwitch, "field 'mPriceAnimationsSwitch'", SwitchCompat.class);
		target.mSmallDeviceSwitch = Utils.findRequiredViewAsType(source, R.id.smallDeviceSwitch, "field 'mSmallDeviceSwitch'", SwitchCompat.class);
		target.mDefaultBuyAmountPercEditText = Utils.findRequiredViewAsType(source, R.id.defaultBuyAmountPercEditText, "field 'mDefaultBuyAmountPercEditText'", EditText.class);
		target.mDefaultSellAmountPercEditText = Utils.findRequiredViewAsType(source, R.id.defaultSellAmountPercEditText, "field 'mDefaultSellAmountPercEditText'", EditText.class);
		target.mAskTradeConfirmationSwitch = Utils.findRequiredViewAsType(source, R.id.askTradeConfirmationSwitch, "field 'mAskTradeConfirmationSwitch'", SwitchCompat.class);
		target.mRealTimePricesSwitch = Utils.findRequiredViewAsType(source, R.id.realTimePricesSwitch, "field 'mRealTimePricesSwitch'", SwitchCompat.class);
		target.mOldTradingInterfaceSwitch = Utils.findRequiredViewAsType(source, R.id.oldTradingInterfaceSwitch, "field 'mOldTradingInterfaceSwitch'", SwitchCompat.class);
		// findRequiredView returns a plain View with no type check, so the fields bound this way
		// only need View methods; the others are checked against the class passed as the last
		// argument.
		target.mTBConfigurationView = Utils.findRequiredView(source, R.id.tbConfigurationView, "field 'mTBConfigurationView'");
		target.mPositionsView = Utils.findRequiredView(source, R.id.positionsView, "field 'mPositionsView'");
		target.mLocalFilledOrdersNotificationsSwitch = Utils.findRequiredViewAsType(source, R.id.localFilledOrdersNotificationsSwitch, "field 'mLocalFilledOrdersNotificationsSwitch'", SwitchCompat.class);
		target.mOrdersPushNotificationsSwitch = Utils.findRequiredViewAsType(source, R.id.ordersPushNotificationsSwitch, "field 'mOrdersPushNotificationsSwitch'", SwitchCompat.class);
		target.mTBPayFeesView = Utils.findRequiredView(source, R.id.tbPayFeesView, "field 'mTBPayFeesView'");
		target.mTBPayFeesTitle = Utils.findRequiredViewAsType(source, R.id.tbPayFeesTitle, "field 'mTBPayFeesTitle'", TextView.class);
		target.mTBPayFeesDescr = Utils.findRequiredViewAsType(source, R.id.tbPayFeesDescr, "field 'mTBPayFeesDescr'", TextView.class);
		target.mTBPayFeesSwitch = Utils.findRequiredViewAsType(source, R.id.tbPayFeesSwitch, "field 'mTBPayFeesSwitch'", SwitchCompat.class);
		target.mTBSignalBuyAmountPercEditText = Utils.findRequiredViewAsType(source, R.id.tbSignalBuyAmountPercEditText, "field 'mTBSignalBuyAmountPercEditText'", EditText.class);
		target.mTBBuyDefaultMultEditText = Utils.findRequiredViewAsType(source, R.id.tbBuyDefaultMultEditText, "field 'mTBBuyDefaultMultEditText'", EditText.class);
		target.mTBSellDefaultMultEditText = Utils.findRequiredViewAsType(source, R.id.tbSellDefaultMultEditText, "field 'mTBSellDefaultMultEditText'", EditText.class);
		target.mTBNotifDefaultView = Utils.findRequiredView(source, R.id.tbNotifDefaultView, "field 'mTBNotifDefaultView'");
		target.mTBNotifDefaultSwitch = Utils.findRequiredViewAsType(source, R.id.tbNotifDefaultSwitch, "field 'mTBNotifDefaultSwitch'", SwitchCompat.class);
		// The field name and the ID differ here: mTbRepeatLossView binds
		// R.id.tbRepeatWithLossView. Renaming either the field or the layout ID requires updating
		// this line.
		target.mTbRepeatLossView = Utils.findRequiredView(source, R.id.tbRepeatWithLossView, "field 'mTbRepeatLossView'");
		target.mTbRepeatWithLossSwitch = Utils.findRequiredViewAsType(source, R.id.tbRepeatWithLossSwitch, "field 'mTbRepeatWithLossSwitch'", SwitchCompat.class);
		target.mTbRepeatMaxLossCyclesView = Utils.findRequiredView(source, R.id.tbRepeatMaxLossCyclesView, "field 'mTbRepeatMaxLossCyclesView'");
		target.mTbRepeatMaxLossCyclesEditText = Utils.findRequiredViewAsType(source, R.id.tbRepeatMaxLossCyclesEditText, "field 'mTbRepeatMaxLossCyclesEditText'", EditText.class);
		target.mTbRepeatMaxLossCyclesConsecutiveCheckBox = Utils.findRequiredViewAsType(source, R.id.tbRepeatMaxLossCyclesConsecutiveCheckBox, "field 'mTbRepeatMaxLossCyclesConsecutiveCheckBox'", AppCompatCheckBox.class);
		target.mTBNotifSoundView = Utils.findRequiredView(source, R.id.tbNotifSoundView, "field 'mTBNotifSoundView'");
		target.mTBBotsExpandedSwitch = Utils.findRequiredViewAsType(source, R.id.tbBotsExpandedSwitch, "field 'mTBBotsExpandedSwitch'", SwitchCompat.class);
		target.mTBBotsOldDesignSwitch = Utils.findRequiredViewAsType(source, R.id.tbBotsOldDesignSwitch, "field 'mTBBotsOldDesignSwitch'", SwitchCompat.class);
		target.mTBShowAccountsSwitch = Utils.findRequiredViewAsType(source, R.id.tbShowAccountsSwitch, "field 'mTBShowAccountsSwitch'", SwitchCompat.class);
		target.mTbNotifSoundSwitch = Utils.findRequiredViewAsType(source, R.id.tbNotifSoundSwitch, "field 'mTbNotifSoundSwitch'", SwitchCompat.class);
		target.mTBNotifVibrationView = Utils.findRequiredView(source, R.id.tbNotifVibrationView, "field 'mTBNotifVibrationView'");
		target.mTbNotifVibrationSwitch = Utils.findRequiredViewAsType(source, R.id.tbNotifVibrationSwitch, "field 'mTbNotifVibrationSwitch'", SwitchCompat.class);
		// The link views are looked up once as plain views, so the same object can be cast into
		// the fragment's TextView field and also receive a listener. The two-part message covers
		// both uses in a single error.
		view = Utils.findRequiredView(source, R.id.webUrl, "field 'mWebUrl' and method 'onWebButtonClicked'");
		// castView throws if the view at this ID is not a TextView, so replacing the layout widget
		// with another type breaks binding here rather than later at the first text update.
		target.mWebUrl = Utils.castView(view, R.id.webUrl, "field 'mWebUrl'", TextView.class);
		// Kept so unbind can remove the listener set on the next line. Without this field, the
		// listener would stay on the view after unbind.
		webUrlView = view;
		// DebouncingOnClickListener drops clicks that arrive while an earlier debounced click is
		// still being handled, which prevents double taps from running a handler twice, such as
		// opening a link twice. The anonymous class captures target, so the view holds a reference
		// to the fragment until unbind clears the listener.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onWebButtonClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.twitterUrl, "field 'mTwitterUrl' and method 'onTwitterButtonClicked'");
		target.mTwitterUrl = Utils.castView(view, R.id.twitterUrl, "field 'mTwitterUrl'", TextView.class);
		twitterUrlView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onTwitterButtonClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.telegramUrl, "field 'mTelegramUrl' and method 'onTelegramButtonClicked'");
		target.mTelegramUrl = Utils.castView(view, R.id.telegramUrl, "field 'mTelegramUrl'", TextView.class);
		telegramUrlView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onTelegramButtonClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.facebookUrl, "field 'mFacebookUrl' and method 'onFacebookButtonClicked'");
		target.mFacebookUrl = Utils.castView(view, R.id.facebookUrl, "field 'mFacebookUrl'", TextView.class);
		facebookUrlView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onFacebookButtonClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.youtubeUrl, "field 'mYoutubeUrl' and method 'onYoutubeButtonClicked'");
		target.mYoutubeUrl = Utils.castView(view, R.id.youtubeUrl, "field 'mYoutubeUrl'", TextView.class);
		youtubeUrlView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onYoutubeButtonClicked();
			}
		});
		// The medium container is bound separately from the link inside it, so the fragment can
		// show or hide the whole row without touching the link's listener.
		target.mMediumContainer = Utils.findRequiredViewAsType(source, R.id.mediumContainer, "field 'mMediumContainer'", ViewGroup.class);
		view = Utils.findRequiredView(source, R.id.mediumUrl, "field 'mMediumUrl' and method 'onMediumButtonClicked'");
		target.mMediumUrl = Utils.castView(view, R.id.mediumUrl, "field 'mMediumUrl'", TextView.class);
		mediumUrlView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onMediumButtonClicked();
			}
		});
		target.mFavoritesConfigurationView = Utils.findRequiredViewAsType(source, R.id.favoritesConfigurationView, "field 'mFavoritesConfigurationView'", ViewGroup.class);
		target.mFavoriteAtLaunchSwitch = Utils.findRequiredViewAsType(source, R.id.favoriteAtLaunchSwitch, "field 'mFavoriteAtLaunchSwitch'", SwitchCompat.class);
		target.mChartShowTradeLinesSwitch = Utils.findRequiredViewAsType(source, R.id.chartShowTradeLinesSwitch, "field 'mChartShowTradeLinesSwitch'", SwitchCompat.class);
		target.mOldChartDetailsContainer = Utils.findRequiredViewAsType(source, R.id.oldChartDetailsContainer, "field 'mOldChartDetailsContainer'", ViewGroup.class);
		target.mOldChartDetailsSwitch = Utils.findRequiredViewAsType(source, R.id.oldChartDetailsSwitch, "field 'mOldChartDetailsSwitch'", SwitchCompat.class);
		target.mFiatValue = Utils.findRequiredViewAsType(source, R.id.fiatValue, "field 'mFiatValue'", TextView.class);
		target.mDefaultBuyPriceValue = Utils.findRequiredViewAsType(source, R.id.defaultBuyPriceValue, "field 'mDefaultBuyPriceValue'", TextView.class);
		target.mDefaultSellPriceValue = Utils.findRequiredViewAsType(source, R.id.defaultSellPriceValue, "field 'mDefaultSellPriceValue'", TextView.class);
		target.mPositionModeValue = Utils.findRequiredViewAsType(source, R.id.positionModeValue, "field 'mPositionModeValue'", TextView.class);
		target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.appVersion, "field 'mAppVersion'", TextView.class);
		// mLoadingView is a plain View and mLoadingImage is an ImageView; both are bound only as
		// fields, with no listener.
		target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
		target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
		// From here on, the views are bound for their click handlers only, so the fragment gets no
		// field for them. For example, if R.id.rateButton is missing from the layout, the
		// constructor throws with a message naming method 'onRateButtonClicked'.
		view = Utils.findRequiredView(source, R.id.rateButton, "method 'onRateButtonClicked'");
		rateButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onRateButtonClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.termsAndConditionsLink, "method 'onTermsAndConditionsLinkClicked'");
		termsAndConditionsLinkView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onTermsAndConditionsLinkClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.privacyPolicyLink, "method 'onPrivacyPolicyLinkClicked'");
		privacyPolicyLinkView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onPrivacyPolicyLinkClicked();
			}
		});
		// The support container as a whole is the click target; mSupportValue, bound earlier, is
		// only the text shown inside it.
		view = Utils.findRequiredView(source, R.id.supportContainer, "method 'onSupportContainerButtonPressed'");
		supportContainerView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onSupportContainerButtonPressed();
			}
		});
		view = Utils.findRequiredView(source, R.id.resetIndicatorsButton, "method 'onResetIndicatorsButtonPressed'");
		resetIndicatorsButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onResetIndicatorsButtonPressed();
			}
		});
		view = Utils.findRequiredView(source, R.id.languageButton, "method 'onLanguageButtonPressed'");
		languageButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onLanguageButtonPressed();
			}
		});
		view = Utils.findRequiredView(source, R.id.fiatButton, "method 'onFiatButtonPressed'");
		fiatButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onFiatButtonPressed();
			}
		});
		view = Utils.findRequiredView(source, R.id.defaultBuyPriceButton, "method 'onDefaultBuyPriceButtonPressed'");
		defaultBuyPriceButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onDefaultBuyPriceButtonPressed();
			}
		});
		view = Utils.findRequiredView(source, R.id.defaultSellPriceButton, "method 'onDefaultSellPriceButtonPressed'");
		defaultSellPriceButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onDefaultSellPriceButtonPressed();
			}
		});
		view = Utils.findRequiredView(source, R.id.positionModeButton, "method 'onPositionModeButtonPressed'");
		positionModeButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onPositionModeButtonPressed();
			}
		});
		// The back button is the last lookup. If every earlier required ID is present, all
		// seventeen listener fields are non-null once the constructor returns, which unbind
		// depends on when it dereferences them.
		view = Utils.findRequiredView(source, R.id.backButton, "method 'onBackButtonPressed'");
		backButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onBackButtonPressed();
			}
		});
	}

	/**
	 * Releases every reference taken in the constructor, so the fragment stops holding views after
	 * its view hierarchy is gone and the views stop holding the fragment through their listeners.
	 * It must run on an instance whose constructor completed; a constructor that threw leaves no
	 * usable instance.
	 */
	@Override
	public void unbind() {
		// Copied to a local first, so the field can be cleared before the long run of assignments
		// below. The work still goes through the saved reference.
		SettingsRDV2Fragment target = this.target;
		// A second call finds the field already null and fails immediately, rather than nulling
		// fields again and then calling setOnClickListener on listener fields that are already
		// null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the other work, so any later call to unbind sees the binding as released
		// even though this call is still running.
		this.target = null;

		// Each of the 69 fragment fields assigned in the constructor is nulled here, in the same
		// order. Any view field added to the constructor also needs a line here, or the fragment
		// keeps that view after unbind.
		target.mCurrencIPContainerView = null;
		target.mCurrentIPValue = null;
		target.mRalvoVoParamsContainer = null;
		target.mK5LabelValue = null;
		target.mUseBKIPsView = null;
		target.mUseBKIPsSwitch = null;
		target.mTestnetView = null;
		target.mTestnetSwitch = null;
		target.mSupportValue = null;
		target.mLanguageValue = null;
		target.mNightModeSwitch = null;
		target.mSecurityAccessSwitch = null;
		target.mSkipProxiesView = null;
		target.mSkipProxiesSwitch = null;
		target.mSkipProxyValidationView = null;
		target.mSkipProxyValidationSwitch = null;
		target.mForceUseProxiesView = null;
		target.mForceUseProxiesSwitch = null;
		target.mPriceAnimationsSwitch = null;
		target.mSmallDeviceSwitch = null;
		target.mDefaultBuyAmountPercEditText = null;
		target.mDefaultSellAmountPercEditText = null;
		target.mAskTradeConfirmationSwitch = null;
		target.mRealTimePricesSwitch = null;
		target.mOldTradingInterfaceSwitch = null;
		target.mTBConfigurationView = null;
		target.mPositionsView = null;
		target.mLocalFilledOrdersNotificationsSwitch = null;
		target.mOrdersPushNotificationsSwitch = null;
		target.mTBPayFeesView = null;
		target.mTBPayFeesTitle = null;
		target.mTBPayFeesDescr = null;
		target.mTBPayFeesSwitch = null;
		target.mTBSignalBuyAmountPercEditText = null;
		target.mTBBuyDefaultMultEditText = null;
		target.mTBSellDefaultMultEditText = null;
		target.mTBNotifDefaultView = null;
		target.mTBNotifDefaultSwitch = null;
		target.mTbRepeatLossView = null;
		target.mTbRepeatWithLossSwitch = null;
		target.mTbRepeatMaxLossCyclesView = null;
		target.mTbRepeatMaxLossCyclesEditText = null;
		target.mTbRepeatMaxLossCyclesConsecutiveCheckBox = null;
		target.mTBNotifSoundView = null;
		target.mTBBotsExpandedSwitch = null;
		target.mTBBotsOldDesignSwitch = null;
		target.mTBShowAccountsSwitch = null;
		target.mTbNotifSoundSwitch = null;
		target.mTBNotifVibrationView = null;
		target.mTbNotifVibrationSwitch = null;
		// The link fields are nulled here with the others; their listeners are removed separately
		// below through this object's own copies of the same views.
		target.mWebUrl = null;
		target.mTwitterUrl = null;
		target.mTelegramUrl = null;
		target.mFacebookUrl = null;
		target.mYoutubeUrl = null;
		target.mMediumContainer = null;
		target.mMediumUrl = null;
		target.mFavoritesConfigurationView = null;
		target.mFavoriteAtLaunchSwitch = null;
		target.mChartShowTradeLinesSwitch = null;
		target.mOldChartDetailsContainer = null;
		target.mOldChartDetailsSwitch = null;
		target.mFiatValue = null;
		target.mDefaultBuyPriceValue = null;
		target.mDefaultSellPriceValue = null;
		target.mPositionModeValue = null;
		target.mAppVersion = null;
		target.mLoadingView = null;
		target.mLoadingImage = null;

		// Removing the listener matters as much as clearing the field, because the listener
		// captures the fragment. Each view is detached first and then dropped, so every one of the
		// seventeen listener views ends with no listener and no reference from this object.
		webUrlView.setOnClickListener(null);
		webUrlView = null;
		twitterUrlView.setOnClickListener(null);
		twitterUrlView = null;
		telegramUrlView.setOnClickListener(null);
		telegramUrlView = null;
		facebookUrlView.setOnClickListener(null);
		facebookUrlView = null;
		youtubeUrlView.setOnClickListener(null);
		youtubeUrlView = null;
		mediumUrlView.setOnClickListener(null);
		mediumUrlView = null;
		// The views from here on had no fragment field, so this block is the only place that
		// releases them and their handlers.
		rateButtonView.setOnClickListener(null);
		rateButtonView = null;
		termsAndConditionsLinkView.setOnClickListener(null);
		termsAndConditionsLinkView = null;
		privacyPolicyLinkView.setOnClickListener(null);
		privacyPolicyLinkView = null;
		supportContainerView.setOnClickListener(null);
		supportContainerView = null;
		resetIndicatorsButtonView.setOnClickListener(null);
		resetIndicatorsButtonView = null;
		languageButtonView.setOnClickListener(null);
		languageButtonView = null;
		fiatButtonView.setOnClickListener(null);
		fiatButtonView = null;
		defaultBuyPriceButtonView.setOnClickListener(null);
		defaultBuyPriceButtonView = null;
		defaultSellPriceButtonView.setOnClickListener(null);
		defaultSellPriceButtonView = null;
		positionModeButtonView.setOnClickListener(null);
		positionModeButtonView = null;
		// Last of the seventeen detach steps. After it, this object holds no views and no
		// fragment, and any further unbind call throws at the null check above.
		backButtonView.setOnClickListener(null);
		backButtonView = null;
	}
}
