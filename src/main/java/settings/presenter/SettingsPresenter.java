/*
 * Drives a settings screen by reading preferences from a PurchaseManager store and several
 * repositories, pushing them into a SettingsView, and writing the user's changes back. onResume
 * shows a loading state and posts two main-thread runnables 500 ms later. The first fills links,
 * sections, the symbol list and the language; the second fills price labels, toggles, numbers and
 * account alerts, then hides loading. Setters check their input where there is any, store it, and
 * show either the new value or the stored one on rejection. Chooser dialogs return an index
 * through an onXChosen handler. After releaseView sets the detached flag, the delayed runnables
 * and the callbacks that check it leave the view alone.
 */
package settings.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.Application;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;
import com.zalvelio.forbittrex.modules.settings.domain.model.DateUtilAux;

import de.cketti.mailto.EmailIntentBuilder;

import app.callback.TreeMapCallback;
import app.callback.UnauthorizedCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import listener.ResultCallback;

import kotlin.Unit;

import billing.PurchaseManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import settings.view.SettingsView;

import app.util.Analytics;
import app.util.OrderCardRenderer;
import app.util.DialogUtil;
import app.util.Logger;
import app.util.TradingConstants;

import affiliate.AffiliateRepository;
import navigation.Navigator;
import app.markets.ApiKeyService;
import app.markets.PositionModeRepository;
import app.markets.WalletManager;
import base.BasePresenter;
import network.NetworkMonitor;

/**
 * Every public method expects to be called on the main thread, because each one touches the view,
 * the context or the activity directly.
 */
public class SettingsPresenter extends BasePresenter {

    protected Context context;
    protected AppCompatActivity activity;
    protected Fragment fragment;

    private SettingsView view;
    /**
     * Cleared by onResume and writable through setFirstRun; nothing in this class reads it.
     */
    boolean firstRun = true;

    private PurchaseManager settingsStore;
    private ApiKeyService hedgeRepository;
    private WalletManager symbolRepository;
    private PositionModeRepository positionModeRepository;

    /**
     * Language display names that refreshLanguage fills; syncLanguageSelection hands the same list
     * to the language chooser.
     */
    private ArrayList languageOptions;
    private ArrayList priceHistory;
    private ArrayList orderHistory;
    private ArrayList symbolOptions;
    /**
     * Localized price labels, in the order of TradingConstants.PriceSourceNames.sourceNames. A
     * dialog index maps back to the same sourceNames index only while every source name has a
     * label and none is skipped.
     */
    private ArrayList priceOptions;
    /**
     * Holds the two position-mode labels, added once by refreshPositionModeOptions in the order
     * one-sided, hedge.
     */
    private ArrayList positionModeOptions;
    /**
     * Last mode confirmed by a successful changePositionMode. refreshPositionModeOptions resets it
     * to "", and "" matches neither "ONE_SIDED" nor "HEDGE", so the next pick always sends an
     * update.
     */
    private String positionMode = "";
    /**
     * Set from the wallet manager in onResume and by selectSymbol; the chooser and onSymbolChosen
     * use it to mark and display the current symbol.
     */
    private String selectedSymbol;
    /**
     * Language code found by the last lookup; selectLanguage compares against it so that picking
     * the current language does nothing.
     */
    private String selectedLanguage;

    public SettingsPresenter(SettingsView view, Context context, AppCompatActivity activity, Fragment fragment) {
        // The base presenter and each store or repository below get the same pair of schedulers:
        // the Android main thread and RxJava's IO scheduler.
        super(AndroidSchedulers.mainThread(), Schedulers.io());

        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;

        this.settingsStore = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.hedgeRepository = new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.symbolRepository = new WalletManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.positionModeRepository = new PositionModeRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);

        this.languageOptions = new ArrayList();
        this.priceHistory = new ArrayList();
        this.orderHistory = new ArrayList();
        this.symbolOptions = new ArrayList();
        this.priceOptions = new ArrayList();
        this.positionModeOptions = new ArrayList();
    }

    //************ LOAD DATA ************/

    // CUENTA WEB

    private void loadAccountState() {
        // Runs only for a logged-in user who has a web account. Otherwise the alert switches keep
        // the values pushStateToView gave them.
        if (settingsStore.isLoggedIn() && settingsStore.hasWebAccount()) {
            // The callback ignores its three arguments and re-reads every alert flag from the
            // store, so the view shows the values as they stand once the account load finishes.
            // Because it runs after pushStateToView, it can overwrite the alert switches that
            // method just set.
            settingsStore.loadWebAccount(activity, new ResultCallback() {
                @Override
                public void onResult(DateUtilAux dateUtil, GenericError error, ConnectivityAux connectivity) {
                    boolean pushNotifications = settingsStore.isPushNotificationsEnabled();
                    boolean orderFilledAlerts = settingsStore.isOrderFilledAlertsEnabled();
                    boolean onTapOrderAlerts = settingsStore.isOnTapOrderAlertsEnabled();
                    boolean positionClosedAlerts = settingsStore.isPositionClosedAlertsEnabled();
                    boolean positionCreatedAlerts = settingsStore.isPositionCreatedAlertsEnabled();
                    boolean profitOptimizerAlerts = settingsStore.isProfitOptimizerAlertsEnabled();

                    view.showAlertSettings(pushNotifications, settingsStore.isBuyAlertsEnabled(),
                            settingsStore.isSellAlertsEnabled(), settingsStore.isCancelAlertsEnabled(),
                            orderFilledAlerts, onTapOrderAlerts,
                            positionClosedAlerts, positionCreatedAlerts,
                            profitOptimizerAlerts, settingsStore.isProfitOptimizerAutoTradeEnabled());
                }
            });
        }

    }

    /**
     * Rebuilds priceOptions from scratch on each call, so repeated resumes don't pile up duplicate
     * labels.
     */
    private void refreshPriceLabels() {
        priceOptions.clear();

        for (String sourceName : TradingConstants.PriceSourceNames.sourceNames) {
            String translatedPriceSource = localizePriceLabel(sourceName);
            // A source name with no label yields "" and is meant to be left out of the options.
            if (translatedPriceSource != "")
                priceOptions.add(translatedPriceSource);
        }

        String storedDefaultBuyPrice = settingsStore.getDefaultBuyPrice();

        // A stored value that is null or unknown is shown as an empty label.
        String defaultBuyPrice = localizePriceLabel(storedDefaultBuyPrice);

        view.showDefaultBuyPrice(defaultBuyPrice);

        String storedDefaultSellPrice = settingsStore.getDefaultSellPrice();

        String defaultSellPrice = localizePriceLabel(storedDefaultSellPrice);

        view.showDefaultSellPrice(defaultSellPrice);
    }

    /**
     * Both the option list and the shown label come from the stored code. This assumes
     * languageNames and languageCodes are parallel arrays of the same length.
     */
    private void refreshLanguage() {
        languageOptions.clear();

        for (String item : TradingConstants.LanguageConfig.languageNames) {
            languageOptions.add(item);
        }

        int selectedIndex = 0;
        String storedLanguage = settingsStore.getLanguage();

        // Case-insensitive linear search. With three codes and a stored code matching none, the
        // loop ends with the index at 3, and the check below resets it to 0, so the first language
        // is used.
        for (String code : TradingConstants.LanguageConfig.languageCodes) {
            if (code.equalsIgnoreCase(storedLanguage)) {
                break;
            }
            selectedIndex++;
        }

        if (selectedIndex >= TradingConstants.LanguageConfig.languageCodes.length) {
            selectedIndex = 0;
        }

        selectedLanguage = TradingConstants.LanguageConfig.languageCodes[selectedIndex];

        String language = TradingConstants.LanguageConfig.languageNames[selectedIndex];

        view.showLanguage(language);
    }

    private void refreshHedgeMode() {
        // When hedge mode is not available the whole row is hidden, not shown as off.
        if (settingsStore.isHedgeModeAvailable()) {
            boolean isHedgeMode = settingsStore.isHedgeModeEnabled();
            view.showHedgeMode(isHedgeMode);
        } else {
            view.hideHedgeMode();
        }
    }

    //*********** PRICES HELPER **************/

    private String localizePriceLabel(String input) {
        // Maps the raw values "last", "bid", "ask" and "none" (any case) to localized strings.
        // Null or any other value gives "".
        String translatedLabel = "";

        if (input != null) {
            if (input.equalsIgnoreCase("last")) {
                translatedLabel = context.getString(R.string.last);
            } else if (input.equalsIgnoreCase("bid")) {
                translatedLabel = context.getString(R.string.bid);
            } else if (input.equalsIgnoreCase("ask")) {
                translatedLabel = context.getString(R.string.ask);
            } else if (input.equalsIgnoreCase("none")) {
                translatedLabel = context.getString(R.string.none);
            }
        }

        return translatedLabel;
    }

    /**
     * Stores the choice, then re-reads the store and shows that, so the label always reflects what
     * was actually saved. Returns null because the dialog takes a Kotlin function that returns
     * Unit.
     */
    private Unit onDefaultBuyPriceChosen(Integer position) {
        setDefaultBuyPrice(position);

        String storedDefaultBuyPrice = settingsStore.getDefaultBuyPrice();

        String defaultBuyPrice = localizePriceLabel(storedDefaultBuyPrice);

        view.showDefaultBuyPrice(defaultBuyPrice);

        return null;
    }

    private Unit onDefaultSellPriceChosen(Integer position) {
        setDefaultSellPrice(position);

        String storedDefaultSellPrice = settingsStore.getDefaultSellPrice();

        String defaultSellPrice = localizePriceLabel(storedDefaultSellPrice);

        view.showDefaultSellPrice(defaultSellPrice);

        return null;
    }

    //*********** SYMBOL HELPER **************/

    private Unit onSymbolChosen(Integer position) {
        // selectSymbol updates selectedSymbol only when the choice differs, so redisplaying it is
        // harmless when the pick is the same symbol.
        selectSymbol(position);

        view.showSymbol(selectedSymbol);

        return null;
    }

    //********** POSITION MODE HELPER ************/

    private Unit onPositionModeChosen(Integer position) {
        String selectedPositionMode;

        // Index 0 means one-sided and any other index means hedge, matching the order in which
        // refreshPositionModeOptions adds the labels.
        if (position.intValue() == 0) {
            selectedPositionMode = "ONE_SIDED";
        } else {
            selectedPositionMode = "HEDGE";
        }

        // Skips the network call when the pick equals the cached mode, compared without regard to
        // case.
        if (!selectedPositionMode.equalsIgnoreCase(positionMode)) {
            changePositionMode(selectedPositionMode);
        }

        return null;
    }

    //*********** PRESENTER HANDLERS **************/

    void releaseView() {
        // Reads the field into a local once, so the null check and the call use the same
        // reference.
        SettingsView view = this.view;
        if (view != null) {
            view.onDetached();
        }
        // The blocks onResume posted and the loads still running leave the released view alone.
        detached = true;
    }

    /**
     * Public entry point for the view's teardown; it only delegates to releaseView.
     */
    public void onViewReleased() {
        this.releaseView();
    }

    public void onPauseStub() {
    }

    public void onDetachStub() {
    }

    //********** BASIC SETTINGS *************//

    private void hideProgress() {
        // Called at the end of pushStateToView, after all values have been shown.
        view.hideProgress();
    }

    /**
     * Both runnables are posted with the same 500 ms delay, and the first is posted first. The
     * main looper therefore runs the general setup before the price and toggle refresh.
     */
    public void onResume() {
        Logger.debug(activity, "SettingsPresenter resume -> start");
        firstRun = false;
        view.showLoading();

        Handler handlerPush = new Handler(Looper.getMainLooper());
        handlerPush.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Checks both that the view exists and that the presenter is still attached, since
                // the presenter may be released during the 500 ms wait.
                if (view != null && !detached) {

                    String websiteUrl = settingsStore.getWebsiteUrl();
                    String twitterUrl = settingsStore.getTwitterUrl();

                    String telegramUl = settingsStore.getTelegramUrl();

                    String facebookUrl = settingsStore.getFacebookUrl();

                    String youtubeUrl = settingsStore.getYoutubeUrl();

                    String mediumUrl = settingsStore.getMediumUrl();

                    view.showSocialLinks(websiteUrl, twitterUrl, telegramUl, facebookUrl, youtubeUrl, mediumUrl);

                    view.setupGeneralSection();
                    view.setupTradingSection();
                    view.setupNotificationsSection();
                    view.setupAccountSection();
                    view.setupAboutSection();

                    // Assigned before loadSymbols starts, because the fetch callback displays this
                    // field rather than the value it reads.
                    selectedSymbol = symbolRepository.getCurrentCurrency();

                    loadSymbols();
                    refreshLanguage();

                    view.showNotificationsEnabled(settingsStore.isNotificationsEnabled());

                    view.showLiveTradingEnabled(settingsStore.isLiveTradingEnabled());

                    view.showTradingEnabled(settingsStore.isTradingEnabled());

                    view.showDarkModeEnabled(settingsStore.isDarkModeEnabled());

                    view.showLargeFontEnabled(settingsStore.isLargeFontEnabled());

                    view.showCompactLayoutEnabled(settingsStore.isCompactLayoutEnabled());

                    refreshHedgeMode();

                    // A null or empty hash is shown as "-" so the row is never blank.
                    String appHash = settingsStore.getAppHash();
                    if (appHash == null || appHash.isEmpty()) {
                        appHash = "-";
                    }
                    view.showAppHash(appHash);
                }

            }
        }, 500);

        Handler handlerCloud = new Handler(Looper.getMainLooper());
        handlerCloud.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runnable checks only the detached flag, not whether the view is null.
                if (detached) return;

                refreshPriceLabels();
                pushStateToView();
                // Starts an asynchronous account load whose callback may replace the alert
                // settings pushStateToView has just shown.
                loadAccountState();

                view.hideLoading();

            }
        }, 500);

        Logger.debug(activity, "SettingsPresenter resume -> finished");
    }

    /**
     * Fetches currencies asynchronously. On a live view with a non-null map, it replaces
     * symbolOptions with the map's keys, uppercased, in the TreeMap's sorted key order.
     */
    private void loadSymbols() {
        symbolRepository.fetchCurrencies(new TreeMapCallback() {
            @Override
            public void onMapResult(TreeMap items, GenericError error) {

                if (view != null && !detached && items != null) {
                    // Cleared first so a second resume doesn't append a second copy of every
                    // symbol.
                    symbolOptions.clear();
                    for (Object element : items.entrySet()) {
                        Map.Entry valuePair = (Map.Entry) element;
                        String symbol = (String) valuePair.getKey();
                        symbolOptions.add(symbol.toUpperCase());
                    }

                    String currentSelectedSymbol = symbolRepository.getCurrentCurrency();

                    int selectionIndex = 0;

                    Iterator it = symbolOptions.iterator();
                    while (it.hasNext() && !((String) it.next()).equalsIgnoreCase(currentSelectedSymbol)) {
                        selectionIndex++;
                    }

                    long s = symbolOptions.size();

                    view.showSymbol(selectedSymbol);
                }

            }
        });
    }


    /**
     * Support and feedback both open the same prepared email.
     */
    public void contactSupport() {
        sendSupportEmail();
    }

    public void sendFeedback() {
        sendSupportEmail();
    }

    private void sendSupportEmail() {
        // The email opens only after the affiliate link lookup calls back.
        settingsStore.fetchAffiliateLink(new AffiliateRepository.AffiliateLinkCallback() {
            @Override
            public void onAffiliateLink(String affiliateLink) {
                // A non-empty link is placed in the body between two rules of dashes. A null or
                // empty link gives an empty body.
                String body = affiliateLink != null && !affiliateLink.isEmpty()
                        ? "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\n"
                        + String.format(context.getString(R.string.my_affiliate_link_colon), affiliateLink)
                        + "\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\n\n"
                        : "";

                EmailIntentBuilder.from(activity).to("support@app.example")
                        .subject(context.getString(R.string.support_email_subject)).body(body).start();
            }
        });
    }

    /**
     * Marks the stored default by finding its localized label in priceOptions.
     */
    private void showDefaultBuyPriceChooser() {
        String title = context.getString(R.string.choose_an_option);
        ArrayList options = priceOptions;
        String defaultBuyPrice = localizePriceLabel(settingsStore.getDefaultBuyPrice());
        int selectedIndex = -1;
        // The index stays -1 when the stored value's label isn't in the option list.
        if (priceOptions.contains(defaultBuyPrice)) {
            selectedIndex = priceOptions.indexOf(defaultBuyPrice);
        }

        // The dialog's chosen index comes back through onDefaultBuyPriceChosen, which stores it
        // and refreshes the label.
        OrderCardRenderer.DialogManager.showSelectorDialog(context, title, options, selectedIndex, (index) -> SettingsPresenter.this.onDefaultBuyPriceChosen(index));
    }

    private void showDefaultSellPriceChooser() {
        String title = context.getString(R.string.choose_an_option);
        ArrayList options = priceOptions;
        // Works like the buy chooser but reads and writes the default sell price.
        String defaultSellPrice = localizePriceLabel(settingsStore.getDefaultSellPrice());
        int selectedIndex = -1;

        if (priceOptions.contains(defaultSellPrice)) {
            selectedIndex = priceOptions.indexOf(defaultSellPrice);
        }

        OrderCardRenderer.DialogManager.showSelectorDialog(
                context,
                title,
                options,
                selectedIndex,
                (index) -> SettingsPresenter.this.onDefaultSellPriceChosen(index)
        );
    }

    /**
     * symbolOptions holds uppercased keys and contains is case-sensitive. A selectedSymbol stored
     * as "btc" therefore opens the dialog with nothing selected (-1).
     */
    private void showSymbolChooser() {
        String title = context.getString(R.string.choose_an_option);
        ArrayList options = symbolOptions;
        int selectedIndex = -1;
        if (symbolOptions.contains(selectedSymbol)) {
            selectedIndex = symbolOptions.indexOf(selectedSymbol);
        }

        OrderCardRenderer.DialogManager.showSelectorDialog(
                context,
                title,
                options,
                selectedIndex,
                (index) -> SettingsPresenter.this.onSymbolChosen(index)
        );
    }

    /**
     * Repeats the language lookup so the chooser marks the stored language, falling back to index
     * 0 when there is no match. languageOptions must already be filled by refreshLanguage, or the
     * chooser gets an empty list.
     */
    private void syncLanguageSelection() {
        int selectedIndex = 0;
        String storedLanguage = settingsStore.getLanguage();

        for (String code : TradingConstants.LanguageConfig.languageCodes) {
            if (code.equalsIgnoreCase(storedLanguage)) {
                break;
            }
            selectedIndex++;
        }

        if (selectedIndex >= TradingConstants.LanguageConfig.languageCodes.length) {
            selectedIndex = 0;
        }

        selectedLanguage = TradingConstants.LanguageConfig.languageCodes[selectedIndex];

        view.showLanguageChooser(languageOptions, selectedIndex);
    }

    /**
     * Shown by setTradingEnabled when the service reports maintenance.
     */
    private void showMaintenanceError() {
        String title = context.getString(R.string.attention);

        String message = context.getString(R.string.filled_orders_service_maintenance_error);

        DialogUtil.showAlert(context, title, message, null);
    }

    /**
     * Preselects index 1 when the hedge repository says the stored mode is hedge, and index 0
     * otherwise. The local positionMode hides the cached field of the same name.
     */
    private void showPositionModeChooser() {
        String title = context.getString(R.string.choose_an_option);

        // The dialog shows positionModeOptions, which refreshPositionModeOptions must have filled
        // for the two choices to appear.
        ArrayList options = positionModeOptions;

        String positionMode = settingsStore.getPositionMode();
        int selectedIndex = 0;

        if (hedgeRepository.isHedgeMode(positionMode)) {
            selectedIndex = 1;
        }

        OrderCardRenderer.DialogManager.showSelectorDialog(
                context,
                title,
                options,
                selectedIndex,
                (index) -> SettingsPresenter.this.onPositionModeChosen(index)
        );
    }

    /**
     * Opens the stored URL with ACTION_VIEW. Any exception from startActivity, such as when no app
     * can handle the link, is swallowed, and the analytics event is logged either way.
     */
    public void openFacebook() {
        String facebookUrl = settingsStore.getFacebookUrl();

        Uri facebookIntent = Uri.parse(facebookUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, facebookIntent);

        try {
            context.startActivity(intent);
        } 	catch (Exception e) {
            //TODO: Not able to open the social link.
        }

        Analytics.logEvent(context, "follow_facebook");

    }

    /**
     * Same pattern as openFacebook, for the stored Medium URL.
     */
    public void openMedium() {
        String mediumUrl = settingsStore.getMediumUrl();

        Uri mediumIntent = Uri.parse(mediumUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, mediumIntent);

        try {
            context.startActivity(intent);
        } 	catch (Exception e) {
            //TODO: Not able to open the social link.
        }

        Analytics.logEvent(context, "follow_medium");

    }

    /**
     * Same pattern as openFacebook, for the stored Telegram URL.
     */
    public void openTelegram() {
        String telegramUrl = settingsStore.getTelegramUrl();

        Uri telegramIntent = Uri.parse(telegramUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, telegramIntent);

        try {
            context.startActivity(intent);
        } 	catch (Exception e) {
            //TODO: Not able to open the social link.
        }

        Analytics.logEvent(context, "follow_telegram");

    }

    /**
     * Same pattern as openFacebook, for the stored Twitter URL.
     */
    public void openTwitter() {
        String twitterUrl = settingsStore.getTwitterUrl();

        Uri twitterIntent = Uri.parse(twitterUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, twitterIntent);

        try {
            context.startActivity(intent);
        } 	catch (Exception e) {
            //TODO: Not able to open the social link.
        }

        Analytics.logEvent(context, "follow_twitter");

    }

    /**
     * Same pattern as openFacebook, for the website URL, logged under its own event name.
     */
    public void openWebsite() {
        String webUrl = settingsStore.getWebsiteUrl();

        Uri webIntent = Uri.parse(webUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, webIntent);

        try {
            context.startActivity(intent);
        } 	catch (Exception e) {
            //TODO: Not able to open the social link.
        }

        Analytics.logEvent(context, "web_url");
    }

    /**
     * Same pattern as openFacebook, for the stored YouTube URL.
     */
    public void openYouTube() {
        String youtubeUrl = settingsStore.getYoutubeUrl();

        Uri youtubeIntent = Uri.parse(youtubeUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, youtubeIntent);

        try {
            context.startActivity(intent);
        } 	catch (Exception e) {
            //TODO: Not able to open the social link.
        }

        Analytics.logEvent(context, "follow_youtube");
    }

    /**
     * Logs the event before opening the page, so it is recorded even if navigation fails. The page
     * is opened by Navigator, not through an intent here.
     */
    public void openTerms() {
        Analytics.logEvent(context, "terms_and_conditions");

        String termsUrl = settingsStore.getTermsUrl();

        Navigator.openWebPage(activity, termsUrl);
    }

    /**
     * Same order as openTerms: log first, then open the stored privacy policy URL through
     * Navigator.
     */
    public void openPrivacyPolicy() {
        Analytics.logEvent(context, "privacy_policy");

        String privacyPolicyUrl = settingsStore.getPrivacyPolicyUrl();

        Navigator.openWebPage(activity, privacyPolicyUrl);
    }

    /**
     * The market: scheme targets the store app. If nothing handles it, the exception is swallowed
     * and the event is still logged.
     */
    public void rateApp() {
        Uri googlePlayUrl = Uri.parse("market://details?id=com.example.app");
        Intent intent = new Intent(Intent.ACTION_VIEW, googlePlayUrl);

        try {
            context.startActivity(intent);
        } 	catch (Exception e) {
            //TODO: Not able to open the apps google play page.
        }

        Analytics.logEvent(context, "rate_settings");
    }

    /**
     * Sends a plain-text ACTION_SEND intent from the activity. The text is the localized share
     * string formatted with the store URL.
     */
    public void shareApp() {
        Analytics.logShare(context);

        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);

        String applicationUrl = "https://play.google.com/store/apps/details?id=com.example.app&referrer=ref%3Dshare";

        String generic_share_text = String.format(context.getString(R.string.generic_share_text), applicationUrl);

        sendIntent.putExtra(Intent.EXTRA_TEXT, generic_share_text);

        sendIntent.setType("text/plain");

        activity.startActivity(sendIntent);
    }

    //*********** PROPERTIES ****************

    public void setLiveTradingEnabled(boolean liveTrade) {
        settingsStore.setLiveTradingEnabled(liveTrade);
    }

    /**
     * Enabling must pass two checks in order: not in maintenance, then logged in and premium. A
     * failure shows its dialog, sets the switch back off and returns without storing anything.
     * Disabling skips the checks.
     */
    public void setTradingEnabled(boolean isEnabled) {

        if (isEnabled) {
            if (settingsStore.isServiceInMaintenance()) {
                showMaintenanceError();

                view.showTradingEnabled(false);

                return;
            } else if (!settingsStore.isLoggedIn() || !settingsStore.isPremium()) {
                showPremiumFeatureError();

                view.showTradingEnabled(false);

                return;
            }
            view.showTradingEnabled(true);
        }

        // The trading flag and the trading sync flag are always written together with the same
        // value.
        settingsStore.setTradingEnabled(isEnabled);
        settingsStore.setTradingSyncEnabled(isEnabled);
    }

    /**
     * The auto-trade options are shown or hidden right away to follow the new auto-refresh state.
     */
    public void setAutoRefreshEnabled(boolean isEnabled) {
        settingsStore.setAutoRefreshEnabled(isEnabled);

        if (isEnabled)
            view.showAutoTradeOptions();
        else
            view.hideAutoTradeOptions();
    }

    /**
     * Trailing and smart exit are kept mutually exclusive. Turning trailing on turns smart exit
     * off in both the store and the view, and setSmartExitEnabled does the reverse.
     */
    public void setTrailingEnabled(boolean isEnabled) {
        settingsStore.setTrailingEnabled(isEnabled);

        if (isEnabled && settingsStore.isSmartExitEnabled()) {
            view.showSmartExitEnabled(false);
            settingsStore.setSmartExitEnabled(false);
        }

    }

    public void setBreakEvenEnabled(boolean isEnabled) {
        settingsStore.setBreakEvenEnabled(isEnabled);
    }

    /**
     * Enabling stores nothing here; it only opens the lock setup screen. Disabling writes false
     * straight away.
     */
    public void setBiometricLockEnabled(boolean isEnabled) {
        if (isEnabled) {
            Navigator.openLockSetup(activity);
        } else {
            settingsStore.setLockEnabled(false);
        }


    }

    public void setAutoTradeEnabled(boolean isEnabled) {
        settingsStore.setAutoTradeEnabled(isEnabled);
    }

    public void setAutoRebalanceEnabled(boolean isEnabled) {
        settingsStore.setAutoRebalanceEnabled(isEnabled);
    }

    public void setCompoundingEnabled(boolean isEnabled) {
        settingsStore.setCompoundingEnabled(isEnabled);
    }

    /**
     * Mirror of setTrailingEnabled: turning smart exit on switches trailing off in the view and
     * the store.
     */
    public void setSmartExitEnabled(boolean isEnabled) {
        settingsStore.setSmartExitEnabled(isEnabled);

        if (isEnabled && settingsStore.isTrailingEnabled()) {
            view.showTrailingEnabled(false);

            settingsStore.setTrailingEnabled(false);
        }
    }

    //ERRORS

    public void showPremiumFeatureError() {
        String title = context.getString(R.string.attention);

        String message = context.getString(R.string.filled_orders_premium_feature_error);

        DialogUtil.showAlert(context, title, message, null);
    }

    //TESTNET

    public void confirmTestnetMode(boolean isEnabled) {
        // Only asks the view to confirm with a message that depends on the requested state; this
        // method stores nothing.
        String message = "";

        if (isEnabled) {
            message = context.getString(R.string.enable_testnet_mode_confirm_text);
        } else {
            message = context.getString(R.string.disable_testnet_mode_confirm_text);
        }

        view.showTestnetConfirmation(message, isEnabled);
    }

    //BUY MULTIPLIER

    public void setBuyMultiplier(String value) {
        // Rejects input that isn't a number greater than 0, shows an error and puts the stored
        // multiplier back in the field.
        if (!isPositiveNumber(value)) {
            String errorMessage = context.getString(R.string.invalid_buy_multiplier_error);
            view.showError(errorMessage);

            view.showBuyMultiplier(settingsStore.getBuyMultiplier());

            return;
        }

        // Truncates to at most three decimals with no grouping: "1.23456" becomes "1.234", and
        // RoundingMode.DOWN makes "1.9999" become "1.999". parseDouble reads the text back, so the
        // default locale's decimal separator must be a period.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        format.setRoundingMode(RoundingMode.DOWN);
        format.applyPattern("0.###");

        String roundedNumber = format.format(Double.valueOf(value));

        double buyMultiplier = Double.parseDouble(roundedNumber);

        settingsStore.setBuyMultiplier(buyMultiplier);
        view.showBuyMultiplier(buyMultiplier);
    }

    /**
     * Returns false for null, for text parseDouble rejects, and for 0 or negative numbers. "NaN"
     * also fails, because NaN > 0.0 is false.
     */
    public boolean isPositiveNumber(String input) {
        boolean result = false;

        if (input != null) {
            try {
                double number = Double.parseDouble(input);
                if (number > 0.0) {
                    result = true;
                }
            }
            catch(NumberFormatException e) {
                //TODO: Not a number
            }
        }

        return result;
    }

    //SELL MULTIPLIER

    public void setSellMultiplier(String value) {
        // Same validation and three-decimal truncation as setBuyMultiplier, applied to the sell
        // multiplier.
        if (!isPositiveNumber(value)) {
            String errorMessage = context.getString(R.string.invalid_sell_multiplier_error);
            view.showError(errorMessage);

            view.showSellMultiplier(settingsStore.getSellMultiplier());

            return;
        }

        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        format.setRoundingMode(RoundingMode.DOWN);
        format.applyPattern("0.###");

        String roundedNumber = format.format(Double.valueOf(value));

        double sellMultiplier = Double.parseDouble(roundedNumber);

        settingsStore.setSellMultiplier(sellMultiplier);
        view.showSellMultiplier(sellMultiplier);
    }

    //ORDER COUNT

    public void setOrderAmount(String value) {
        // Accepts 0 to 100 inclusive; otherwise it shows an error and restores the stored amount.
        if (!isPercentageInRange(value)) {
            String errorMessage = context.getString(R.string.invalid_amount_error);
            view.showError(errorMessage);

            view.showOrderAmount(settingsStore.getOrderAmount());

            return;
        }

        // The check lets decimals through: the amount keeps the whole part.
        int orderAmount = (int) Double.parseDouble(value);

        // For input "12.9", the value stored and shown is 12.
        settingsStore.setOrderAmount(orderAmount);
        view.showOrderAmount(orderAmount);
    }

    //FIRST PERCENTAGE

    public void setFirstPercentage(String inputPercentage) {
        // Accepts 0 to 100 inclusive and stores the parsed value unrounded. For invalid input it
        // shows the stored percentage again.
        if (!isValidPercentage(inputPercentage)) {
            String errorMessage = context.getString(R.string.invalid_percentage);
            view.showError(errorMessage);

            view.showFirstPercentage(settingsStore.getFirstPercentage());

            return;
        }

        double firstPercentage = Double.parseDouble(inputPercentage);

        settingsStore.setFirstPercentage(firstPercentage);
        view.showFirstPercentage(firstPercentage);
    }
    
    //SECOND PERCENTAGE

    public void setSecondPercentage(String inputPercentage) {
        // Same rules as setFirstPercentage, for the second percentage.
        if (!isValidPercentage(inputPercentage)) {
            String errorMessage = context.getString(R.string.invalid_percentage);
            view.showError(errorMessage);

            view.showSecondPercentage(settingsStore.getSecondPercentage());

            return;
        }

        double secondPercentage = Double.parseDouble(inputPercentage);

        settingsStore.setSecondPercentage(secondPercentage);
        view.showSecondPercentage(secondPercentage);
    }

    //TAKE PROFIT PERCENT

    public void setTakeProfitPercent(String inputPercentage) {
        // Same 0 to 100 inclusive check as the other percentages, for the take-profit value.
        if (!isValidPercentage(inputPercentage)) {
            String errorMessage = context.getString(R.string.invalid_percentage);
            view.showError(errorMessage);

            view.showTakeProfitPercent(settingsStore.getTakeProfitPercent());

            return;
        }

        double takeProfitPercent = Double.parseDouble(inputPercentage);

        settingsStore.setTakeProfitPercent(takeProfitPercent);
        view.showTakeProfitPercent(takeProfitPercent);
    }

    /**
     * True only for text that parses to a number in the closed range 0 to 100. Null, unparsable
     * text and "NaN" all give false.
     */
    private boolean isValidPercentage(String value) {
        boolean isValid = false;

        if (value != null) {
            try {
                double number = Double.parseDouble(value);
                if (number >= 0 && number <= 100) {
                    isValid = true;
                }
            }
            catch(NumberFormatException e) {
                //TODO: Not a number
            }
        }

        return isValid;
    }

    /**
     * Applies exactly the same closed 0 to 100 test as isValidPercentage; setOrderAmount uses this
     * one.
     */
    public boolean isPercentageInRange(String value) {
        boolean isValid = false;

        if (value != null) {
            try {
                double number = Double.parseDouble(value);
                if (number >= 0 && number <= 100) {
                    isValid = true;
                }
            }
            catch(NumberFormatException e) {
                //TODO: Not a number
            }
        }

        return isValid;
    }

    // SETTINGS REFRESH

    public void refreshSettings() {
        // Pushes stored values to the view at once, without the 500 ms delay onResume uses.
        pushStateToView();
    }

    public void setOrderConfirmationEnabled(boolean isEnabled) {
        settingsStore.setOrderConfirmationEnabled(isEnabled);
    }

    public void setVibrationEnabled(boolean isEnabled) {
        settingsStore.setVibrationEnabled(isEnabled);
    }

    public void setSoundEnabled(boolean isEnabled) {
        settingsStore.setSoundEnabled(isEnabled);
    }

    public void setDebugEnabled(boolean isEnabled) {
        settingsStore.setDebugEnabled(isEnabled);
    }

    /**
     * Stores the flag, then recreates the activity when it is a MainRDActivity so the new layout
     * takes effect. Under any other host only the preference is written.
     */
    public void setCompactLayoutEnabled(boolean isEnabled) {
        settingsStore.setCompactLayoutEnabled(isEnabled);

        AppCompatActivity activity = this.activity;
        if (activity instanceof MainRDActivity) {
            view.showLoading();
            ((MainRDActivity) activity).prepareForRecreate();
            activity.recreate();
        }
    }

    /**
     * Stores the flag, then recreates a MainRDActivity host, calling prepareForRecreate before
     * recreate and restoreAfterRecreate after it.
     */
    public void setLargeFontEnabled(boolean isEnabled) {

        settingsStore.setLargeFontEnabled(isEnabled);

        AppCompatActivity activity = this.activity;
        if (activity instanceof MainRDActivity) {
            ((MainRDActivity) activity).prepareForRecreate();
            activity.recreate();
            ((MainRDActivity) activity).restoreAfterRecreate();
        }

    }

    public void setCooldownEnabled(boolean isEnabled) {
        settingsStore.setCooldownEnabled(isEnabled);
    }

    public void setAlertsEnabled(boolean isEnabled) {
        settingsStore.setAlertsEnabled(isEnabled);
    }

    public void setAutoConfirmEnabled(boolean isEnabled) {
        settingsStore.setAutoConfirmEnabled(isEnabled);
    }

    public void setAutoSizeEnabled(boolean isEnabled) {
        settingsStore.setAutoSizeEnabled(isEnabled);
    }

    public void setChartLinesEnabled(boolean isEnabled) {
        settingsStore.setChartLinesEnabled(isEnabled);
    }

    public void setAutoCloseEnabled(boolean isEnabled) {
        settingsStore.setAutoCloseEnabled(isEnabled);
    }

    /**
     * Acts only when the value actually changes. It stores the flag, then resets the hedge
     * repository before recreating a MainRDActivity host.
     */
    public void setHedgeModeEnabled(boolean isEnabled) {
        if (isEnabled != settingsStore.isHedgeModeEnabled()) {
            settingsStore.setHedgeModeEnabled(isEnabled);

            AppCompatActivity activity = this.activity;
            if (activity instanceof MainRDActivity) {
                view.showLoading();
                hedgeRepository.reset();
                ((MainRDActivity) activity).prepareForRecreate();
                activity.recreate();
            }
        }
    }

    /**
     * Same store-then-recreate sequence as setLargeFontEnabled.
     */
    public void setDarkModeEnabled(boolean isEnabled) {

        settingsStore.setDarkModeEnabled(isEnabled);

        AppCompatActivity activity = this.activity;
        if (activity instanceof MainRDActivity) {
            ((MainRDActivity) activity).prepareForRecreate();
            activity.recreate();
            ((MainRDActivity) activity).restoreAfterRecreate();
        }

    }

    public void setNotificationsEnabled(boolean isEnabled) {
        settingsStore.setNotificationsEnabled(isEnabled);
    }

    public void chooseSymbol() {
        showSymbolChooser();
    }

    public void setFirstRun(boolean isFirstRun) {
        this.firstRun = isFirstRun;
    }

    public void chooseLanguage() {
        syncLanguageSelection();
    }

    /**
     * Stores the raw source name, such as "bid", not the localized label. The position indexes
     * sourceNames directly, so an index outside that array throws.
     */
    public void setDefaultBuyPrice(int position) {
        String storedValue = TradingConstants.PriceSourceNames.sourceNames[position];

        settingsStore.setDefaultBuyPrice(storedValue);

        Bundle params = new Bundle();
        params.putString("defaultBuyPrice", storedValue);
        Analytics.logEventWithParams(context, "changed_default_buy_price", params);
    }

    /**
     * Same as setDefaultBuyPrice, for the sell side and its own analytics event.
     */
    public void setDefaultSellPrice(int position) {
        String storedValue = TradingConstants.PriceSourceNames.sourceNames[position];

        settingsStore.setDefaultSellPrice(storedValue);

        Bundle params = new Bundle();
        params.putString("defaultSellPrice", storedValue);
        Analytics.logEventWithParams(context, "changed_default_sell_price", params);
    }

    /**
     * The position must be a valid index into symbolOptions. The repository is written only when
     * the symbol differs, compared without regard to case.
     */
    public void selectSymbol(int position) {
        String symbol = (String) symbolOptions.get(position);

        if (!symbol.equalsIgnoreCase(selectedSymbol)) {
            selectedSymbol = symbol;

            symbolRepository.setDefaultCurrency(symbol);
        }
    }

    /**
     * Picking the current language does nothing. Otherwise it stores the locale, calls
     * Application.initWhenReady, logs the change, and recreates a MainRDActivity host so the new
     * strings load.
     */
    public void selectLanguage(int position) {
        String locale = TradingConstants.LanguageConfig.languageCodes[position];

        if (!locale.equalsIgnoreCase(selectedLanguage)) {
            settingsStore.setLanguage(locale);

            Application.initWhenReady();
            Bundle params = new Bundle();
            params.putString("locale", locale);
            Analytics.logEventWithParams(context, "changed_language", params);

            AppCompatActivity activity = this.activity;
            if (activity instanceof MainRDActivity) {
                view.showLoading();
                ((MainRDActivity) activity).prepareForRecreate();
                activity.recreate();
                ((MainRDActivity) activity).restoreAfterRecreate();
            }
        }
    }

    /**
     * Logs the start and finish marks one after the other, with no work between them.
     */
    public void logPerformanceMarks() {
        Logger.log("PERFORM-TIME", "SETTINGS START");
        Logger.log("PERFORM-TIME", "SETTINGS FINISH");
    }

    public void chooseDefaultBuyPrice() {
        showDefaultBuyPriceChooser();
    }

    public void chooseDefaultSellPrice() {
        showDefaultSellPriceChooser();
    }

    /**
     * Does nothing when there is no view, so the indicators are reset only while the screen can
     * show the confirmation.
     */
    public void resetIndicators() {
        if (view != null) {
            settingsStore.resetIndicators();

            String indicatorsReset = context.getString(R.string.indicators_reseted_text);

            view.showMessage(indicatorsReset);
        }
    }

    /**
     * Shows loading and sends the new mode. The repository reports both outcomes through onError,
     * and that callback ignores results once the presenter is detached.
     */
    public void changePositionMode(String positionMode) {
        view.showLoading();

        positionModeRepository.updatePositionMode(positionMode, new UnauthorizedCallback() {
            @Override
            public void onError(GenericError error) {
                if (SettingsPresenter.this.view != null && !detached) {


                    // Loading is hidden before either branch, so it clears on success and on
                    // failure alike.
                    view.hideLoading();

                    SettingsView view = SettingsPresenter.this.view;

                    if (error != null) {
                        String errorMessage = "";

                        // The error message is chosen in priority order: offline gives the
                        // connection error, invalid API keys give their own message, then the
                        // server's message, and finally a generic update error when that message
                        // is null or empty.
                        if (!NetworkMonitor.getInstance(context).isConnected()) {
                            errorMessage = context.getString(R.string.connection_error);
                        } else {
                            if (!hedgeRepository.hasValidApiKeys()) {
                                errorMessage = context.getString(R.string.position_mode_api_keys_invalid_error);
                            } else {
                                errorMessage = error.getErrorMessage();

                                if (errorMessage == null || errorMessage.isEmpty()) {
                                    errorMessage = context.getString(R.string.position_mode_update_error);
                                }
                            }
                        }

                        view.showPositionModeError(errorMessage);
                        refreshPositionModeOptions();
                    } else {
                        // A null error is treated as success, and only then are the cached mode
                        // and the label updated. After a failure the options are refreshed and
                        // the cache is cleared.
                        SettingsPresenter.this.positionMode = positionMode;
                        view.showPositionModeLabel(settingsStore.getPositionModeLabel());
                    }
                }
            }
        });
    }

    /**
     * The two labels are added only while the list is empty, so repeated calls keep exactly two
     * entries, at index 0 one-sided and index 1 hedge.
     */
    public void refreshPositionModeOptions() {
        if (positionModeOptions.isEmpty()) {
            positionModeOptions.add(context.getString(R.string.one_sided));
            positionModeOptions.add(context.getString(R.string.hedge));
        }

        String storedPositionMode = settingsStore.getPositionMode();

        // Clearing the cache makes onPositionModeChosen send an update for whichever mode is
        // picked next.
        positionMode = "";

        view.refreshPositionMode();
    }

    public void choosePositionMode() {
        showPositionModeChooser();
    }

    /**
     * Shows every toggle, percentage, multiplier and alert value from the store, refreshes the
     * position-mode options, and ends by hiding the progress indicator.
     */
    private void pushStateToView() {
        view.showAutoTradeEnabled(settingsStore.isAutoTradeEnabled());
        view.showNotificationsEnabled(settingsStore.isNotificationsEnabled());
        view.showSmartExitEnabled(settingsStore.isSmartExitEnabled());
        view.showAutoCloseEnabled(settingsStore.isAutoCloseEnabled());
        view.showTrailingEnabled(settingsStore.isTrailingEnabled());
        view.showAlertsEnabled(settingsStore.isAlertsEnabled());
        view.showAutoConfirmEnabled(settingsStore.isAutoConfirmEnabled());
        view.showCompoundingEnabled(settingsStore.isCompoundingEnabled());
        view.showOrderConfirmationEnabled(settingsStore.isOrderConfirmationEnabled());

        refreshPositionModeOptions();

        double miniPercentage = settingsStore.getFirstPercentage();
        double fullPercentage = settingsStore.getSecondPercentage();

        view.showPercentages(miniPercentage, fullPercentage);

        boolean pushNotifications = settingsStore.isPushNotificationsEnabled();
        boolean orderFilledAlerts = settingsStore.isOrderFilledAlertsEnabled();
        boolean onTapOrderAlerts = settingsStore.isOnTapOrderAlertsEnabled();
        boolean positionClosedAlerts = settingsStore.isPositionClosedAlertsEnabled();
        boolean positionCreatedAlerts = settingsStore.isPositionCreatedAlertsEnabled();
        boolean profitOptimizerAlerts = settingsStore.isProfitOptimizerAlertsEnabled();
        boolean profitOptimizerAutoTrade = settingsStore.isProfitOptimizerAutoTradeEnabled();

        view.showAlertSettings(pushNotifications, settingsStore.isBuyAlertsEnabled(),
                settingsStore.isSellAlertsEnabled(), settingsStore.isCancelAlertsEnabled(),
                orderFilledAlerts, onTapOrderAlerts,
                positionClosedAlerts, positionCreatedAlerts,
                profitOptimizerAlerts, profitOptimizerAutoTrade);

        view.showBuyMultiplier(settingsStore.getBuyMultiplier());

        view.showSellMultiplier(settingsStore.getSellMultiplier());

        view.showTakeProfitPercent(settingsStore.getTakeProfitPercent());

        // Order amount, duration and the auto-trade options appear only in advanced mode, where
        // the options follow the profit-optimizer auto-trade flag. Outside advanced mode the
        // section and the options are both hidden.
        if (settingsStore.isAdvancedModeEnabled()) {
            if (settingsStore.isProfitOptimizerAutoTradeEnabled()) {
                view.showAutoTradeOptions();
            } else {
                view.hideAutoTradeOptions();
            }

            view.showOrderAmount(settingsStore.getOrderAmount());

            view.showAutoTradeDuration(settingsStore.getAutoTradeDuration());

            view.showAdvancedSection();
        } else {
            view.hideAdvancedSection();
            view.hideAutoTradeOptions();
        }

        // The label comes from the store's own formatting of the current mode, the same source
        // changePositionMode uses after a success.
        String positionMode = settingsStore.getPositionModeLabel();
        view.showPositionModeLabel(positionMode);

        hideProgress();
    }

}
