/*
 * The interface holds no state; each call pushes one piece of settings state into the screen. The
 * setup methods build a section. Each show method taking a value sets one control. Paired show and
 * hide methods toggle a block, such as the auto-trade options or the advanced section. Loading and
 * progress have separate hide calls, so hiding one leaves the other as it was. onDetached is the
 * call that tells the view it is no longer in use.
 */
package settings.view;

import java.util.ArrayList;

/**
 * The settings screen as SettingsPresenter drives it.
 */
public interface SettingsView {
    void setupGeneralSection();
    void setupTradingSection();
    void setupNotificationsSection();
    void setupAccountSection();
    void setupAboutSection();

    void showLoading();
    void hideLoading();
    void hideProgress();
    void showMessage(String message);
    void showError(String message);
    void onDetached();

    void showSocialLinks(String websiteUrl, String twitterUrl, String telegramUrl, String facebookUrl, String youtubeUrl, String mediumUrl);
    void showAppHash(String appHash);

    void showLanguage(String language);
    /**
     * languages is a raw ArrayList, so the compiler checks nothing about its elements.
     * selectedIndex picks the entry shown as chosen.
     */
    void showLanguageChooser(ArrayList languages, int selectedIndex);
    void showSymbol(String symbol);
    void showDefaultBuyPrice(String label);
    void showDefaultSellPrice(String label);
    void showPositionModeLabel(String label);
    void showPositionModeError(String message);
    void refreshPositionMode();

    void showNotificationsEnabled(boolean enabled);
    void showLiveTradingEnabled(boolean enabled);
    void showTradingEnabled(boolean enabled);
    void showDarkModeEnabled(boolean enabled);
    void showLargeFontEnabled(boolean enabled);
    void showCompactLayoutEnabled(boolean enabled);
    void showHedgeMode(boolean enabled);
    void hideHedgeMode();
    void showAutoTradeEnabled(boolean enabled);
    void showSmartExitEnabled(boolean enabled);
    void showAutoCloseEnabled(boolean enabled);
    void showTrailingEnabled(boolean enabled);
    void showAlertsEnabled(boolean enabled);
    void showAutoConfirmEnabled(boolean enabled);
    void showCompoundingEnabled(boolean enabled);
    void showOrderConfirmationEnabled(boolean enabled);
    /**
     * Every alert switch comes in one call, so the notification section fills at once. Callers
     * must keep this parameter order, because ten booleans in a row are easy to swap without any
     * compiler error.
     */
    void showAlertSettings(boolean pushNotifications, boolean buyAlerts, boolean sellAlerts, boolean cancelAlerts,
                           boolean orderFilledAlerts, boolean onTapOrderAlerts, boolean positionClosedAlerts,
                           boolean positionCreatedAlerts, boolean profitOptimizerAlerts, boolean profitOptimizerAutoTrade);
    /**
     * Takes the confirmation text and the switch state together, so the message can depend on
     * whether testnet is being turned on or off.
     */
    void showTestnetConfirmation(String message, boolean enabled);

    /**
     * Sets both percentages in one call. showFirstPercentage and showSecondPercentage update them
     * one at a time.
     */
    void showPercentages(double firstPercentage, double secondPercentage);
    void showFirstPercentage(double percentage);
    void showSecondPercentage(double percentage);
    void showBuyMultiplier(double multiplier);
    void showSellMultiplier(double multiplier);
    void showTakeProfitPercent(double percentage);
    void showOrderAmount(int amount);
    void showAutoTradeDuration(int duration);
    void showAutoTradeOptions();
    void hideAutoTradeOptions();
    void showAdvancedSection();
    void hideAdvancedSection();
}
