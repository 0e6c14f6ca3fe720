/*
 * Shows the settings screen and forwards its input to a SettingsPresenter, built in
 * onActivityCreated with this fragment as its view. The presenter calls the setup methods to wire
 * each section and the show methods to fill in values. Switches report through click listeners and
 * number fields through done actions, each passing the new value straight to one presenter setter.
 * Testnet and the proxy switch are partly handled here: testnet waits for a confirm dialog, and
 * the proxy switch writes UserPrefs directly. onDestroy unbinds the views and releases the
 * presenter.
 */
package com.zalvelio.forbittrex.modules.settings.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import com.zalvelio.forbittrex.R;

import java.util.ArrayList;

import app.settings.AppSettings;
import app.settings.UserPrefs;
import app.ui.base.BaseFragment;
import app.util.AccountDialogs;
import app.util.AppUtils;
import app.util.DialogUtil;
import app.util.MessageDialogs;
import app.util.OrderCardRenderer;
import base.HostActivity;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import kotlin.Unit;
import settings.presenter.SettingsPresenter;
import settings.view.SettingsView;

/**
 * The settings screen: language, fiat currency, default prices, position mode, the switches and
 * number fields of SettingsPresenter, testnet, the proxies and the links of the about section. Its
 * views are bound by SettingsRDV2Fragment_ViewBinding; a view method without a view here does
 * nothing.
 */
public class SettingsRDV2Fragment extends BaseFragment implements SettingsView {

    /**
     * The fields are package-private because the generated binding class assigns them; they stay
     * null until onCreateView has bound them.
     */
    ViewGroup mCurrencIPContainerView;
    TextView mCurrentIPValue;
    ViewGroup mRalvoVoParamsContainer;
    TextView mK5LabelValue;
    ViewGroup mUseBKIPsView;
    SwitchCompat mUseBKIPsSwitch;
    ViewGroup mTestnetView;
    SwitchCompat mTestnetSwitch;
    TextView mSupportValue;
    TextView mLanguageValue;
    SwitchCompat mNightModeSwitch;
    SwitchCompat mSecurityAccessSwitch;
    ViewGroup mSkipProxiesView;
    SwitchCompat mSkipProxiesSwitch;
    ViewGroup mSkipProxyValidationView;
    SwitchCompat mSkipProxyValidationSwitch;
    ViewGroup mForceUseProxiesView;
    SwitchCompat mForceUseProxiesSwitch;
    SwitchCompat mPriceAnimationsSwitch;
    SwitchCompat mSmallDeviceSwitch;
    EditText mDefaultBuyAmountPercEditText;
    EditText mDefaultSellAmountPercEditText;
    SwitchCompat mAskTradeConfirmationSwitch;
    SwitchCompat mRealTimePricesSwitch;
    SwitchCompat mOldTradingInterfaceSwitch;
    View mTBConfigurationView;
    View mPositionsView;
    SwitchCompat mLocalFilledOrdersNotificationsSwitch;
    SwitchCompat mOrdersPushNotificationsSwitch;
    View mTBPayFeesView;
    TextView mTBPayFeesTitle;
    TextView mTBPayFeesDescr;
    SwitchCompat mTBPayFeesSwitch;
    EditText mTBSignalBuyAmountPercEditText;
    EditText mTBBuyDefaultMultEditText;
    EditText mTBSellDefaultMultEditText;
    View mTBNotifDefaultView;
    SwitchCompat mTBNotifDefaultSwitch;
    View mTbRepeatLossView;
    SwitchCompat mTbRepeatWithLossSwitch;
    View mTbRepeatMaxLossCyclesView;
    EditText mTbRepeatMaxLossCyclesEditText;
    AppCompatCheckBox mTbRepeatMaxLossCyclesConsecutiveCheckBox;
    View mTBNotifSoundView;
    SwitchCompat mTBBotsExpandedSwitch;
    SwitchCompat mTBBotsOldDesignSwitch;
    SwitchCompat mTBShowAccountsSwitch;
    SwitchCompat mTbNotifSoundSwitch;
    View mTBNotifVibrationView;
    SwitchCompat mTbNotifVibrationSwitch;
    TextView mWebUrl;
    TextView mTwitterUrl;
    TextView mTelegramUrl;
    TextView mFacebookUrl;
    TextView mYoutubeUrl;
    ViewGroup mMediumContainer;
    TextView mMediumUrl;
    ViewGroup mFavoritesConfigurationView;
    SwitchCompat mFavoriteAtLaunchSwitch;
    SwitchCompat mChartShowTradeLinesSwitch;
    ViewGroup mOldChartDetailsContainer;
    SwitchCompat mOldChartDetailsSwitch;
    TextView mFiatValue;
    TextView mDefaultBuyPriceValue;
    TextView mDefaultSellPriceValue;
    TextView mPositionModeValue;
    TextView mAppVersion;
    View mLoadingView;
    ImageView mLoadingImage;

    private Unbinder unbinder;
    private HostActivity activity;
    private SettingsPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fields are bound against this root, so every view method depends on onCreateView
        // having run.
        View rootView = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_settings_v2_rd);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a HostActivity; otherwise the cast throws.
        activity = (HostActivity) getActivity();
        AppUtils.applyAppLocale(activity.getBaseContext());
        // From here on presenter is non-null, which onResume and the setup methods rely on;
        // context is BaseFragment's field.
        presenter = new SettingsPresenter(this, context, activity, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated runs before onResume, so the presenter exists here.
        presenter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are null-checked because onDestroy can run without onCreateView or
        // onActivityCreated having run.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.onViewReleased();
        }
    }

    // A tap has already turned the switch when the listener hears it.
    private void onSwitch(SwitchCompat view, SwitchAction action) {
        // A click listener is used instead of a checked-change listener, so setChecked calls from
        // the show methods update a switch without calling the presenter back.
        view.setOnClickListener(v -> action.onChanged(view.isChecked()));
    }

    private interface SwitchAction {
        void onChanged(boolean checked);
    }

    private void onDone(EditText view, TextAction action) {
        // The Kotlin helper expects a function returning Unit, hence Unit.INSTANCE. The text is
        // read when done fires, not when the action is set.
        AccountDialogs.Companion.setOnDoneAction(view, () -> {
            action.onText(view.getText().toString());
            return Unit.INSTANCE;
        });
    }

    private interface TextAction {
        void onText(String text);
    }

    //************ SECTIONS ************/

    @Override
    public void setupGeneralSection() {
        // Each switch is wired to one presenter setter, which receives the new checked state.
        onSwitch(mNightModeSwitch, presenter::setDarkModeEnabled);
        onSwitch(mSmallDeviceSwitch, presenter::setCompactLayoutEnabled);
        onSwitch(mRealTimePricesSwitch, presenter::setLiveTradingEnabled);
        onSwitch(mChartShowTradeLinesSwitch, presenter::setChartLinesEnabled);
    }

    @Override
    public void setupTradingSection() {
        onSwitch(mAskTradeConfirmationSwitch, presenter::setOrderConfirmationEnabled);
        // Example: typing 25 in the buy field and pressing done calls setFirstPercentage("25")
        // with the raw text.
        onDone(mDefaultBuyAmountPercEditText, presenter::setFirstPercentage);
        onDone(mDefaultSellAmountPercEditText, presenter::setSecondPercentage);
        // The signal amount field sends text to setOrderAmount, and showOrderAmount fills it back
        // from an integer.
        onDone(mTBSignalBuyAmountPercEditText, presenter::setOrderAmount);
        onDone(mTBBuyDefaultMultEditText, presenter::setBuyMultiplier);
        onDone(mTBSellDefaultMultEditText, presenter::setSellMultiplier);
    }

    @Override
    public void setupNotificationsSection() {
        onSwitch(mLocalFilledOrdersNotificationsSwitch, presenter::setNotificationsEnabled);
        // The push-notifications switch is wired to setTradingEnabled, and showTradingEnabled sets
        // it back.
        onSwitch(mOrdersPushNotificationsSwitch, presenter::setTradingEnabled);
        onSwitch(mTBNotifDefaultSwitch, presenter::setAlertsEnabled);
        onSwitch(mTbNotifSoundSwitch, presenter::setSoundEnabled);
        onSwitch(mTbNotifVibrationSwitch, presenter::setVibrationEnabled);
    }

    @Override
    public void setupAccountSection() {
        onSwitch(mSecurityAccessSwitch, presenter::setBiometricLockEnabled);
        // The switch's new state goes to confirmTestnetMode; here the setting itself changes only
        // in the OK action of showTestnetConfirmation.
        onSwitch(mTestnetSwitch, presenter::confirmTestnetMode);
        // Setting the state after attaching the listener does not call the presenter, because
        // setChecked never fires click listeners.
        mTestnetSwitch.setChecked(AppSettings.getInstance().isTestnetEnabled());
        // Exchange calls go through the proxies while this is on (AppSettings.isAlternativeServerEnabled).
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        // On calls enableAlternativeConnection and off calls clearSslState; the switch then shows
        // whatever hasAlternativeConnection reports.
        onSwitch(mForceUseProxiesSwitch, checked -> {
            if (checked) userPrefs.enableAlternativeConnection();
            else userPrefs.clearSslState();
        });
        mForceUseProxiesSwitch.setChecked(userPrefs.hasAlternativeConnection());
    }

    @Override
    public void setupAboutSection() {
        // The version alone; showAppHash later replaces this text with the version and the hash.
        mAppVersion.setText(AppSettings.getInstance().getAppVersion());
    }

    //************ STATE ************/

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Progress and loading share one view, so both hide the same overlay.
     */
    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showMessage(String message) {
        // Messages go through the host activity, while errors go through an alert dialog with the
        // attention title.
        activity.showMessage(message);
    }

    @Override
    public void showError(String message) {
        // getString needs the fragment attached; position mode errors use this same alert.
        DialogUtil.showAlert(context, getString(R.string.attention), message, null);
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void showSocialLinks(String websiteUrl, String twitterUrl, String telegramUrl, String facebookUrl, String youtubeUrl, String mediumUrl) {
        // A link the app has no address for is hidden.
        mWebUrl.setVisibility(AppUtils.isNotEmpty(websiteUrl) ? View.VISIBLE : View.GONE);
        mTwitterUrl.setVisibility(AppUtils.isNotEmpty(twitterUrl) ? View.VISIBLE : View.GONE);
        mTelegramUrl.setVisibility(AppUtils.isNotEmpty(telegramUrl) ? View.VISIBLE : View.GONE);
        mFacebookUrl.setVisibility(AppUtils.isNotEmpty(facebookUrl) ? View.VISIBLE : View.GONE);
        mYoutubeUrl.setVisibility(AppUtils.isNotEmpty(youtubeUrl) ? View.VISIBLE : View.GONE);
        // Medium hides its whole container, while the other links hide only their own label.
        mMediumContainer.setVisibility(AppUtils.isNotEmpty(mediumUrl) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAppHash(String appHash) {
        // The version and the hash are formatted into one string resource.
        mAppVersion.setText(getString(R.string.settings_app_version, AppSettings.getInstance().getAppVersion(), appHash));
    }

    @Override
    public void showLanguage(String language) {
        mLanguageValue.setText(language);
    }

    @Override
    public void showLanguageChooser(ArrayList languages, int selectedIndex) {
        // The dialog reports the picked position, which goes straight back to selectLanguage.
        OrderCardRenderer.DialogManager.showSelectorDialog(context, getString(R.string.choose_an_option), languages, selectedIndex, index -> {
            presenter.selectLanguage(index);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void showSymbol(String symbol) {
        mFiatValue.setText(symbol);
    }

    @Override
    public void showDefaultBuyPrice(String label) {
        mDefaultBuyPriceValue.setText(label);
    }

    @Override
    public void showDefaultSellPrice(String label) {
        mDefaultSellPriceValue.setText(label);
    }

    @Override
    public void showPositionModeLabel(String label) {
        mPositionModeValue.setText(label);
    }

    @Override
    public void showPositionModeError(String message) {
        showError(message);
    }

    @Override
    public void refreshPositionMode() {
    }

    @Override
    public void showNotificationsEnabled(boolean enabled) {
        // Each show method only sets its switch, and because of the click listeners in onSwitch
        // this never calls the presenter back.
        mLocalFilledOrdersNotificationsSwitch.setChecked(enabled);
    }

    @Override
    public void showLiveTradingEnabled(boolean enabled) {
        mRealTimePricesSwitch.setChecked(enabled);
    }

    @Override
    public void showTradingEnabled(boolean enabled) {
        mOrdersPushNotificationsSwitch.setChecked(enabled);
    }

    @Override
    public void showDarkModeEnabled(boolean enabled) {
        mNightModeSwitch.setChecked(enabled);
    }

    @Override
    public void showLargeFontEnabled(boolean enabled) {
    }

    @Override
    public void showCompactLayoutEnabled(boolean enabled) {
        mSmallDeviceSwitch.setChecked(enabled);
    }

    // The position mode is offered while the account has keys.
    @Override
    public void showHedgeMode(boolean enabled) {
        mPositionsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHedgeMode() {
        mPositionsView.setVisibility(View.GONE);
    }

    @Override
    public void showAutoTradeEnabled(boolean enabled) {
    }

    @Override
    public void showSmartExitEnabled(boolean enabled) {
    }

    @Override
    public void showAutoCloseEnabled(boolean enabled) {
    }

    @Override
    public void showTrailingEnabled(boolean enabled) {
    }

    @Override
    public void showAlertsEnabled(boolean enabled) {
        mTBNotifDefaultSwitch.setChecked(enabled);
    }

    @Override
    public void showAutoConfirmEnabled(boolean enabled) {
    }

    @Override
    public void showCompoundingEnabled(boolean enabled) {
    }

    @Override
    public void showOrderConfirmationEnabled(boolean enabled) {
        mAskTradeConfirmationSwitch.setChecked(enabled);
    }

    @Override
    public void showAlertSettings(boolean pushNotifications, boolean buyAlerts, boolean sellAlerts, boolean cancelAlerts,
                                  boolean orderFilledAlerts, boolean onTapOrderAlerts, boolean positionClosedAlerts,
                                  boolean positionCreatedAlerts, boolean profitOptimizerAlerts, boolean profitOptimizerAutoTrade) {
    }

    /** On OK the testnet setting takes the switch's state; otherwise the switch turns back. */
    @Override
    public void showTestnetConfirmation(String message, boolean enabled) {
        // Cancel sets the switch to !enabled, which restores the state from before the tap, since
        // the tap produced enabled.
        MessageDialogs.instance.showConfirm(context, getString(R.string.attention), message,
                getString(android.R.string.ok), (dialog, which) -> AppSettings.getInstance().setTestnetEnabled(enabled),
                getString(android.R.string.cancel), (dialog, which) -> mTestnetSwitch.setChecked(!enabled),
                null, null);
    }

    @Override
    public void showPercentages(double firstPercentage, double secondPercentage) {
        // Example: showPercentages(25.0, 50.0) fills the buy field from the first value and the
        // sell field from the second.
        showFirstPercentage(firstPercentage);
        showSecondPercentage(secondPercentage);
    }

    @Override
    public void showFirstPercentage(double percentage) {
        // The buy field shows the first percentage, matching setFirstPercentage on input.
        mDefaultBuyAmountPercEditText.setText(AppUtils.formatTrimmed(percentage));
    }

    @Override
    public void showSecondPercentage(double percentage) {
        mDefaultSellAmountPercEditText.setText(AppUtils.formatTrimmed(percentage));
    }

    @Override
    public void showBuyMultiplier(double multiplier) {
        mTBBuyDefaultMultEditText.setText(AppUtils.formatTrimmed(multiplier));
    }

    @Override
    public void showSellMultiplier(double multiplier) {
        mTBSellDefaultMultEditText.setText(AppUtils.formatTrimmed(multiplier));
    }

    @Override
    public void showTakeProfitPercent(double percentage) {
    }

    @Override
    public void showOrderAmount(int amount) {
        // An integer is written as it is, so 25 becomes "25".
        mTBSignalBuyAmountPercEditText.setText(String.valueOf(amount));
    }

    @Override
    public void showAutoTradeDuration(int duration) {
    }

    @Override
    public void showAutoTradeOptions() {
    }

    @Override
    public void hideAutoTradeOptions() {
    }

    @Override
    public void showAdvancedSection() {
    }

    @Override
    public void hideAdvancedSection() {
    }

    //************ ACTIONS ************/

    public void onWebButtonClicked() {
        // Each click handler forwards to one presenter call and keeps no state of its own.
        presenter.openWebsite();
    }

    public void onTwitterButtonClicked() {
        presenter.openTwitter();
    }

    public void onTelegramButtonClicked() {
        presenter.openTelegram();
    }

    public void onFacebookButtonClicked() {
        presenter.openFacebook();
    }

    public void onYoutubeButtonClicked() {
        presenter.openYouTube();
    }

    public void onMediumButtonClicked() {
        presenter.openMedium();
    }

    public void onRateButtonClicked() {
        presenter.rateApp();
    }

    public void onTermsAndConditionsLinkClicked() {
        presenter.openTerms();
    }

    public void onPrivacyPolicyLinkClicked() {
        presenter.openPrivacyPolicy();
    }

    public void onSupportContainerButtonPressed() {
        presenter.contactSupport();
    }

    public void onResetIndicatorsButtonPressed() {
        presenter.resetIndicators();
    }

    public void onLanguageButtonPressed() {
        presenter.chooseLanguage();
    }

    public void onFiatButtonPressed() {
        presenter.chooseSymbol();
    }

    public void onDefaultBuyPriceButtonPressed() {
        presenter.chooseDefaultBuyPrice();
    }

    public void onDefaultSellPriceButtonPressed() {
        presenter.chooseDefaultSellPrice();
    }

    public void onPositionModeButtonPressed() {
        presenter.choosePositionMode();
    }

    /** As a sheet it closes; as the screen of a tab the activity goes back. */
    public void onBackButtonPressed() {
        if (getDialog() != null) {
            dismiss();
        } else {
            // activity is the HostActivity cached in onActivityCreated.
            activity.onBackPressed();
        }
    }
}
