/*
 * Keeps one lazily built billing client per instance and runs purchase restore, SKU lookup and the
 * purchase flow over it. Restore makes a single connection attempt and then fans out five query
 * flows. Each flow asks the store for purchases, picks the last one with its SKU, runs a
 * PurchaseRepository query on the IO scheduler, and reports on the main scheduler to the
 * repository view and to a ResultCallback. The Observable entry points wrap these flows and post
 * to the main handler before any work starts. dispose clears pending queries and ends the client
 * connection. Most other members are thin readers and writers over one preferences file,
 * AppSettings and UserPrefs.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.Gson;
import com.zalvelio.forbittrex.modules.favorites.domain.model.FavoriteItem;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;
import com.zalvelio.forbittrex.modules.settings.domain.model.DateUtilAux;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.repository.PointsRepository;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import affiliate.AffiliateRepository;
import app.settings.AppSettings;
import app.settings.PurchaseRepository;
import app.settings.UserPrefs;
import app.util.AppUtils;
import app.util.QuoteAssets;
import app.util.QuoteCurrencies;
import callback.ErrorCallback;
import callback.PumpSkuDetailsCallback;
import callback.SubscriptionSkuDetailsCallback;
import listener.ResultCallback;
import purchase.PurchaseCallback;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Play billing for the app's products (pump and trading bot packs, order notifications, copy trading
 * subscription): connection, purchase restore, SKU details and purchase flow. It also serves as the app's
 * store of settings, session state and gates, kept in the app's preferences and in AppSettings.
 */
public class PurchaseManager {

    /**
     * Only these SKU ids are asked for details, so only they can enter skuDetails; in-app ids go
     * with SkuType.INAPP and subscription ids with SkuType.SUBS.
     */
    private static final List<String> INAPP_SKUS = Arrays.asList("pump_enabled", "trading_bot_pack1_enabled");
    private static final List<String> SUBS_SKUS = Arrays.asList("orders_notif_enabled", "copy_trading_subscription");

    /**
     * Package-private so the nested restore classes can subscribe repository queries on
     * ioScheduler and observe them on mainScheduler.
     */
    final Scheduler mainScheduler;
    final Scheduler ioScheduler;
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Every repository query started by restore, and the load in loadPendingSkus, is added here.
     * dispose clears it, which unsubscribes them, so late results stop reaching the view.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Bound to the main looper whatever thread builds the manager, so every posted flow step runs
     * on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built lazily by client(); null means no billing call has run yet on this manager.
     */
    private BillingClient billingClient;
    /**
     * Holds the callback of the one purchase flow in progress. A new flow replaces it, and
     * onPurchasesUpdated clears it before reporting.
     */
    private PurchaseCallback purchaseCallback;
    /**
     * Keyed by SKU id. Successful queries overwrite entries, and failures leave older ones in
     * place.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public PurchaseManager(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        // The application context is kept, so the manager holds no activity, which would leak when
        // the manager outlives it.
        this.context = context.getApplicationContext();
        // Mode 0 is MODE_PRIVATE; every flag, text and number below shares this one file.
        this.prefs = this.context.getSharedPreferences("my_user_plain_prefs.xml", 0);
    }

    //************ SETTINGS, SESSION AND GATES ************/

    private boolean getFlag(String key, boolean defValue) {
        // Every getter passes its default here, so an absent key returns the caller's default.
        return prefs.getBoolean(key, defValue);
    }

    private void setFlag(String key, boolean value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    private String getText(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    private void setText(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private double getNumber(String key, double defValue) {
        // Doubles travel as their raw long bits, so no precision is lost. 1.5 is stored as
        // 0x3FF8000000000000 and reads back as exactly 1.5. The default is encoded the same way,
        // so an absent key returns it unchanged.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defValue)));
    }

    private void setNumber(String key, double value) {
        prefs.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    private AppSettings appSettings() {
        // Fetched on each call, so each getter uses whatever instance AppSettings hands out for
        // this context.
        return AppSettings.getInstance(context);
    }

    // Gates. Premium comes only from the purchases the store reported.
    public boolean isPremium() {
        // Either source alone suffices: the AppSettings flag or the purchase repository view's
        // answer.
        return appSettings().isPremium() || PurchaseRepository.getView(context).isPremium();
    }

    public boolean isProUser() {
        // Alias kept for callers under another name; it follows isPremium exactly.
        return isPremium();
    }

    public boolean isLoggedIn() {
        return appSettings().isUserLoggedIn();
    }

    public boolean isAuthenticated() {
        return isLoggedIn();
    }

    public boolean hasWebAccount() {
        // Mirrors the login flag, as isAuthenticated does; this class keeps no separate web
        // account state.
        return isLoggedIn();
    }

    public boolean isTradingEnabled() {
        return appSettings().isTradingEnabled();
    }

    public void setTradingEnabled(boolean enabled) {
        // Writes straight to AppSettings, not to this manager's preferences file.
        appSettings().setTradingEnabled(enabled);
    }

    public boolean isTradingDisabled() {
        // Reads the blocked setting, not the inverse of isTradingEnabled; the two come from
        // separate AppSettings values.
        return isBlocked();
    }

    public boolean isBlocked() {
        return appSettings().isBlocked();
    }

    public boolean hasApiKeys() {
        // Stored keys and valid credentials are separate AppSettings answers; this one only says a
        // key was stored.
        return appSettings().isApiKeyStored();
    }

    public boolean hasValidApiKeys() {
        return appSettings().isCredentialsValid();
    }

    /** Orders on a virtual (demo) account need no API key. */
    public boolean isApiKeyRequired() {
        // So demo mode gives false and live mode gives true.
        return !isVirtualTradingEnabled();
    }

    public boolean isApiKeyEligible(String apiKeyName) {
        // One key per API key name, defaulting to true, so a name never seen reads as eligible. A
        // null name builds the key ending in "null".
        return getFlag("api_key_eligible_" + apiKeyName, true);
    }

    public boolean isVirtualTradingEnabled() {
        return appSettings().isDemoMode();
    }

    public boolean isVirtualPackEnabled() {
        // This flag and the gates after it, up to the price alerts one, are read here but written
        // by nothing in this class, so they keep their defaults unless another writer sets them.
        return getFlag("virtual_pack_enabled", false);
    }

    public boolean isVirtualRestricted() {
        return getFlag("virtual_restricted", false);
    }

    public boolean isServiceInMaintenance() {
        return getFlag("service_maintenance", false);
    }

    public boolean isBotsUnderMaintenance() {
        return getFlag("bots_maintenance", false);
    }

    public boolean isExtraBotsLimited() {
        return getFlag("extra_bots_limited", false);
    }

    public boolean isExtraBotsCheckEnabled() {
        return getFlag("extra_bots_check", false);
    }

    public boolean isPriceAlertsAvailable() {
        // Defaults to true, unlike the neighbouring gates, so an untouched file allows price
        // alerts.
        return getFlag("price_alerts_available", true);
    }

    public boolean isMarginAvailable(String walletType) {
        // Only the text EXCHANGE, in any case, turns margin off. "exchange" gives false, while
        // "FUTURES", empty text and null give true, since equalsIgnoreCase(null) is false.
        return !"EXCHANGE".equalsIgnoreCase(walletType);
    }

    public boolean isTransferAvailable(String walletType) {
        // Answers from hasApiKeys alone, so every wallet type gets the same result; deposit and
        // account linking below follow the same rule.
        return hasApiKeys();
    }

    public boolean isDepositAvailable(String tradingMode) {
        return hasApiKeys();
    }

    public boolean isAccountLinked() {
        return hasApiKeys();
    }

    // Session
    public APICredentials getApiCredentials() {
        return appSettings().getApiCredentials();
    }

    public KTNavDrawerInfoItem getNavDrawerInfo() {
        // A new item is filled on each call from the current settings and repositories, so it is a
        // snapshot that does not follow later changes.
        KTNavDrawerInfoItem item = new KTNavDrawerInfoItem();
        item.setUserLogged(isLoggedIn());
        item.setExchAffiliate(appSettings().isExchAffiliate());
        item.setUserEmail(appSettings().getUserEmail());
        item.setAccountInfoItem(getAccountInfo());
        item.setTelegramUrl(getTelegramUrl());
        item.setYoutubeUrl(getYoutubeUrl());
        item.setAffiliateInfo(AffiliateRepository.getInstance().getAffiliateInfo());
        item.setTradingPointsInfo(PointsRepository.getInstance().getPoints());
        return item;
    }

    /** The listener hears the user's trading points each time they change. */
    public void setPointsListener(PointsRepository.PointsListener listener) {
        // Each call adds another listener, and this class never removes one, so repeated calls
        // leave several registered.
        PointsRepository.getInstance(context).addListener(listener);
    }

    public MarketSummaryItem getSelectedMarketSummary(String marketType) {
        // Keyed per market type. With nothing stored, getText yields null and Gson returns null
        // for null input, so callers must handle null.
        return new Gson().fromJson(getText("selected_summary_" + marketType, null), MarketSummaryItem.class);
    }

    /** The favourite market picked, which the order form opens on when no market summary is picked. */
    public FavoriteItem getSelectedFavorite(String marketType) {
        // Read through the same JSON path as the market summary, under a key this class never
        // writes.
        return new Gson().fromJson(getText("selected_favorite_" + marketType, null), FavoriteItem.class);
    }

    /** The market picked on the markets screen, which the trading screen opens on. */
    public void setSelectedMarketSummary(MarketSummaryItem item, String marketType) {
        // A null item is written as the text "null", which Gson reads back as null, so clearing
        // the pick and never setting it look the same.
        setText("selected_summary_" + marketType, new Gson().toJson(item));
    }

    public String getAccountName() {
        // Names the account at AppSettings' selected index, so switching accounts changes this
        // with no write here.
        return appSettings().getAccountName(appSettings().getSelectedAccountIndex());
    }

    public String getAccountLabel() {
        return getAccountName();
    }

    public String getApiKeyName() {
        // Returns the account name, as getAccountLabel does; no separate key name is stored.
        return getAccountName();
    }

    public String getSubAccountName() {
        return getText("sub_account_name", "");
    }

    public boolean isSubAccountMode() {
        return getFlag("sub_account_mode", false);
    }

    public String getAccountMode() {
        return getText("account_mode", "");
    }

    public boolean isAccountMode() {
        // True once any text is stored under account_mode; with the key absent it is false.
        return !getAccountMode().isEmpty();
    }

    public String getAccountSetting() {
        return getText("account_setting", "");
    }

    public InfoAccountItem getAccountInfo() {
        return appSettings().getAccountInfo();
    }

    public void setAccountInfoListener(AppSettings.AccountInfoListener listener) {
        // Listeners are added to AppSettings and never removed by this class.
        appSettings().addAccountInfoListener(listener);
    }

    public void resetIndicators() {
        // Resets by overwriting the indicator setting in AppSettings rather than removing it.
        appSettings().setChartIndicators("");
    }

    public boolean isBrokerUser() {
        return getFlag("broker_user", false);
    }

    public boolean isBrokerAccount() {
        return isBrokerUser();
    }

    public String getPoolApiKey() {
        return getText("pool_api_key", "");
    }

    public String getPoolApiSecret() {
        return getText("pool_api_secret", "");
    }

    public boolean hasPoolApi() {
        // Both parts must be present; a key without its secret, or a secret without its key, reads
        // false.
        return !getPoolApiKey().isEmpty() && !getPoolApiSecret().isEmpty();
    }

    public boolean isPoolEnabled() {
        return getFlag("pool_enabled", false);
    }

    /** Forgets the user's trading selections. */
    public void clearUserData() {
        // The seven selection keys go through one editor, so they clear together; chart, alert and
        // other setting keys are kept.
        prefs.edit().remove("selected_coin").remove("selected_market").remove("selected_category").remove("order_tab_filter")
                .remove("order_type").remove("side_effect_type").remove("trigger_type").apply();
    }

    // Selections
    public String getSelectedMarketType() {
        // FUTURES until a type is stored; nothing in this class writes market_type.
        return getText("market_type", "FUTURES");
    }

    public String getMarketType() {
        return getSelectedMarketType();
    }

    public String getSelectedCoin() {
        // Written by saveSymbol and removed by clearUserData.
        return getText("selected_coin", "");
    }

    public void saveSymbol(String symbol) {
        setText("selected_coin", symbol);
    }

    public String getSelectedMarket() {
        // Written by saveMarketKey; after clearUserData it reads as absent again.
        return getText("selected_market", "");
    }

    public void saveMarketKey(String marketKey) {
        setText("selected_market", marketKey);
    }

    public String getSelectedCategory() {
        // orders until set; clearUserData removes the key, so the default comes back.
        return getText("selected_category", "orders");
    }

    public void setSelectedCategory(String category) {
        setText("selected_category", category);
    }

    public void saveCategory(String category) {
        setSelectedCategory(category);
    }

    public String getSelectedTabFilter() {
        return getText("order_tab_filter", "");
    }

    public void setSelectedTabFilter(String filter) {
        setText("order_tab_filter", filter);
    }

    public void saveOrderTabFilter(String filter) {
        setSelectedTabFilter(filter);
    }

    public void saveOrderType(String orderType) {
        setText("order_type", orderType);
    }

    public String getOrderType() {
        return getText("order_type", "");
    }

    public void saveSideEffectType(String sideEffectType) {
        // Written here but read by nothing in this class.
        setText("side_effect_type", sideEffectType);
    }

    public String getTriggerType() {
        // LAST_PRICE until a trigger type is saved; getDefaultTriggerType reads the same key.
        return getText("trigger_type", "LAST_PRICE");
    }

    public String getDefaultTriggerType() {
        return getTriggerType();
    }

    public void saveTriggerType(String triggerType) {
        setText("trigger_type", triggerType);
    }

    public String getDefaultProductType() {
        return getText("default_product_type", "");
    }

    public String getDefaultBaseCurrency() {
        return getText("default_base_currency", "");
    }

    public String getDefaultMarketName() {
        return getText("default_market_name", "");
    }

    public String getMarketLabel(String tradingMarket) {
        // Replaces every XBT, not only a prefix: "XBTUSD" shows as "BTCUSD", and null gives an
        // empty label.
        return tradingMarket != null ? tradingMarket.replace("XBT", "BTC") : "";
    }

    public String getMarketFor(String market, String marketType) {
        return market;
    }

    public String getCurrencyLabel(String symbol) {
        // Same XBT to BTC rule as getMarketLabel, applied to a single currency symbol.
        return symbol != null ? symbol.replace("XBT", "BTC") : "";
    }

    public String getCoinTag(String coin) {
        // One key per coin; a null coin builds the key ending in "null".
        return getText("coin_tag_" + coin, "");
    }

    // Chart
    public boolean isChartEnabled() {
        return getFlag("chart_enabled", true);
    }

    public boolean isChartOrdersEnabled() {
        return getFlag("chart_orders_enabled", true);
    }

    public int getChartIntervalIndex() {
        // Stored as an int with putInt; the index is 0 until one is chosen.
        return prefs.getInt("chart_interval_index", 0);
    }

    public void setChartIntervalIndex(int index) {
        prefs.edit().putInt("chart_interval_index", index).apply();
    }

    public void setChartType(String chartType) {
        setText("chart_type", chartType);
    }

    public void setChartTimeframe(String timeframe) {
        setText("chart_timeframe", timeframe);
    }

    public String getChartLabel() {
        // Reads the chart_type key that setChartType writes, so the label is the stored type
        // itself.
        return getText("chart_type", "");
    }

    // Orders
    public boolean isStreamingEnabled() {
        return getFlag("streaming_enabled", true);
    }

    public boolean isOrdersRefreshPending() {
        // Kept in the preferences file like every flag here, so a pending refresh survives the app
        // closing.
        return getFlag("orders_refresh_pending", false);
    }

    public void setOrdersRefreshPending(boolean pending) {
        setFlag("orders_refresh_pending", pending);
    }

    public boolean shouldConfirmClose() {
        // Tied to the order confirmation setting, so turning confirmations off also skips close
        // confirmation.
        return isOrderConfirmationEnabled();
    }

    public String getDefaultPriceSource() {
        // Uses the buy price setting, so buys and sells share one default source here.
        return getDefaultBuyPrice();
    }

    public double getDefaultAmountPercent() {
        // The stored int percent widened to double: the default 100 gives 100.0.
        return getOrderAmount();
    }

    public String getHelpUrl() {
        return appSettings().getHelpUrl();
    }

    /** The signed-in user's referral link, "" without one. */
    public void fetchAffiliateLink(AffiliateRepository.AffiliateLinkCallback callback) {
        // The link arrives through the callback, looked up by the uid that AppSettings holds.
        AffiliateRepository.getInstance().getAffiliateLink(appSettings().getUserUid(), false, callback);
    }

    // Bots
    public String getBotName() {
        return getText("bot_name", "");
    }

    public String getDefaultCurrency() {
        // XBT until a currency is saved with setDefaultCurrency.
        return getText("bot_currency", "XBT");
    }

    public void setDefaultCurrency(String currency) {
        setText("bot_currency", currency);
    }

    public ArrayList getExchangeCurrencies() {
        // Copied into a new list on each call, so callers can change it without touching the
        // shared QuoteAssets array behind Arrays.asList.
        return new ArrayList(Arrays.asList(QuoteAssets.quoteAssets));
    }

    public ArrayList getMarginCurrencies() {
        // The margin, futures and coin futures lists below follow the same copy rule.
        return new ArrayList(Arrays.asList(QuoteCurrencies.emptyOne));
    }

    public ArrayList getFuturesCurrencies() {
        return new ArrayList(Arrays.asList(QuoteCurrencies.coinQuotes));
    }

    public ArrayList getCoinFuturesCurrencies() {
        return new ArrayList(Arrays.asList(QuoteCurrencies.emptyTwo));
    }

    public double getDefaultBuyValue() {
        // 1 through the long-bits encoding of getNumber until a value is written; nothing in this
        // class writes it.
        return getNumber("default_buy_value", 1);
    }

    public double getDefaultSellValue() {
        return getNumber("default_sell_value", 1);
    }

    public boolean isTakerFeeEnabled() {
        return getFlag("taker_fee", false);
    }

    public boolean isEarlyOrdersEnabled() {
        return getFlag("early_orders", false);
    }

    public boolean isMarketSelectionEnabled() {
        return getFlag("market_selection", true);
    }

    public boolean isFeeEstimateEnabled() {
        return getFlag("fee_estimate", true);
    }

    public boolean isCombinedOrdersEnabled() {
        return getFlag("combined_orders", false);
    }

    public boolean isShowValuesEnabled() {
        return getFlag("show_values", true);
    }

    public boolean isBuyHasUsd() {
        return getFlag("buy_has_usd", false);
    }

    public boolean isMoveStopEnabled() {
        // Two separate keys: whether move stop is offered (default true) and whether it starts on
        // (default false). Only the second has a setter here.
        return getFlag("move_stop_enabled", true);
    }

    public boolean isMoveStopDefault() {
        return getFlag("move_stop_default", false);
    }

    public void setMoveStopDefault(boolean moveStop) {
        setFlag("move_stop_default", moveStop);
    }

    // Wallet
    public String getWalletType() {
        // FUTURES until stored, the same default as the market type but a separate key.
        return getText("wallet_type", "FUTURES");
    }

    public boolean isVirtualWallet() {
        return getFlag("virtual_wallet", false);
    }

    public void setVirtualWallet(boolean virtual) {
        setFlag("virtual_wallet", virtual);
    }

    public String getHistoryRange() {
        // LAST until set; getWalletHistoryMode and setWalletHistoryMode share this key.
        return getText("wallet_history_range", "LAST");
    }

    public void setHistoryRange(String range) {
        setText("wallet_history_range", range);
    }

    public String getWalletHistoryMode() {
        return getHistoryRange();
    }

    public void setWalletHistoryMode(String mode) {
        setHistoryRange(mode);
    }

    public void setHistoryAuthorized(String tradingMode, boolean authorized) {
        // One flag per trading mode, written here and read by nothing in this class.
        setFlag("history_authorized_" + tradingMode, authorized);
    }

    public boolean isWalletHistoryEnabled() {
        // Keyed by selected account, wallet type and demo mode, so a wallet's history switch is
        // kept apart for demo and live.
        return appSettings().isWalletHistoryEnabled(appSettings().getSelectedAccountIndex(), getWalletType(), appSettings().isDemoMode());
    }

    public void setWalletHistoryEnabled(String walletType, boolean enabled) {
        // The account and demo mode match the getter, but the wallet type comes from the caller,
        // so it need not match getWalletType.
        appSettings().setWalletHistoryEnabled(appSettings().getSelectedAccountIndex(), walletType, enabled, appSettings().isDemoMode());
    }

    public String getSelectedCurrency() {
        // USD until another currency is saved.
        return getText("wallet_currency", "USD");
    }

    public void setSelectedCurrency(String currency) {
        setText("wallet_currency", currency);
    }

    public String getCurrencySymbol(String currency) {
        return appSettings().getCurrencySymbol(currency);
    }

    /** The symbol of the user's fiat currency. */
    public String getDisplayCurrency() {
        // Takes the currency code from AppSettings, not from the wallet_currency key of
        // getSelectedCurrency.
        return getDisplayCurrency(appSettings().getCurrency());
    }

    public String getDisplayCurrency(String currency) {
        // Falls back to the code itself when AppUtils gives no symbol, so an unknown currency
        // shows as its code.
        String symbol = AppUtils.getCurrencySymbol(currency);
        return symbol.isEmpty() ? currency : symbol;
    }

    // Settings screen
    public String getLanguage() {
        // Language and night mode live in UserPrefs, a store apart from this manager's file.
        return UserPrefs.getInstance(context).getSelectedLocale();
    }

    public void setLanguage(String locale) {
        UserPrefs.getInstance(context).setSelectedLocale(locale);
    }

    public boolean isDarkModeEnabled() {
        return UserPrefs.getInstance(context).isNightModeEnabled();
    }

    public void setDarkModeEnabled(boolean enabled) {
        UserPrefs.getInstance(context).setNightModeEnabled(enabled);
    }

    public String getWebsiteUrl() {
        // These link keys and the app hash are read here and written by nothing in this class.
        return getText("website_url", "");
    }

    public String getTwitterUrl() {
        return getText("twitter_url", "");
    }

    public String getFacebookUrl() {
        return getText("facebook_url", "");
    }

    public String getMediumUrl() {
        return getText("medium_url", "");
    }

    public String getTermsUrl() {
        return getText("terms_url", "");
    }

    public String getPrivacyPolicyUrl() {
        return getText("privacy_policy_url", "");
    }

    public String getTelegramUrl() {
        // Unlike the links above, these two come from AppSettings.
        return appSettings().getTelegramUrl();
    }

    public String getYoutubeUrl() {
        return appSettings().getYoutubeUrl();
    }

    public String getAppHash() {
        return getText("app_hash", "");
    }

    public String getDefaultBuyPrice() {
        // last until set; buy and sell prices keep separate keys.
        return getText("default_buy_price", "last");
    }

    public void setDefaultBuyPrice(String source) {
        setText("default_buy_price", source);
    }

    public String getDefaultSellPrice() {
        return getText("default_sell_price", "last");
    }

    public void setDefaultSellPrice(String source) {
        setText("default_sell_price", source);
    }

    public double getBuyMultiplier() {
        // Both multipliers default to 1 and use the long-bits encoding, so fractional values
        // survive exactly.
        return getNumber("buy_multiplier", 1);
    }

    public void setBuyMultiplier(double multiplier) {
        setNumber("buy_multiplier", multiplier);
    }

    public double getSellMultiplier() {
        return getNumber("sell_multiplier", 1);
    }

    public void setSellMultiplier(double multiplier) {
        setNumber("sell_multiplier", multiplier);
    }

    public int getOrderAmount() {
        // An int key: reading it through getNumber would make getLong throw ClassCastException, so
        // it must stay on the int accessors.
        return prefs.getInt("order_amount", 100);
    }

    public void setOrderAmount(int percent) {
        prefs.edit().putInt("order_amount", percent).apply();
    }

    public double getFirstPercentage() {
        // The first and second percentages default to 50 and 100 through the same long encoding.
        return getNumber("first_percentage", 50);
    }

    public void setFirstPercentage(double percent) {
        setNumber("first_percentage", percent);
    }

    public double getSecondPercentage() {
        return getNumber("second_percentage", 100);
    }

    public void setSecondPercentage(double percent) {
        setNumber("second_percentage", percent);
    }

    public double getTakeProfitPercent() {
        return getNumber("take_profit_percent", 1);
    }

    public void setTakeProfitPercent(double percent) {
        setNumber("take_profit_percent", percent);
    }

    public String getPositionMode() {
        // ONE_SIDED until stored; nothing in this class writes position_mode.
        return getText("position_mode", "ONE_SIDED");
    }

    public String getPositionModeLabel() {
        // Only HEDGE, in any case, gives the hedge label; ONE_SIDED and any other text give the
        // one-sided one.
        return context.getString("HEDGE".equalsIgnoreCase(getPositionMode()) ? R.string.hedge : R.string.one_sided);
    }

    public int getAutoTradeDuration() {
        // An int key with default 0, read here and written by nothing in this class.
        return prefs.getInt("auto_trade_duration", 0);
    }

    public boolean isHedgeModeAvailable() {
        // Availability follows stored API keys, while the enabled state below is a separate flag.
        return hasApiKeys();
    }

    public boolean isHedgeModeEnabled() {
        return getFlag("hedge_mode", false);
    }

    public boolean isHedgeEnabled() {
        return isHedgeModeEnabled();
    }

    public void setHedgeModeEnabled(boolean enabled) {
        setFlag("hedge_mode", enabled);
    }

    public boolean isAdvancedModeEnabled() {
        return getFlag("advanced_mode", false);
    }

    public boolean isOrderConfirmationEnabled() {
        // On by default; shouldConfirmClose follows it too.
        return getFlag("order_confirmation", true);
    }

    public void setOrderConfirmationEnabled(boolean enabled) {
        setFlag("order_confirmation", enabled);
    }

    public boolean isLiveTradingEnabled() {
        return getFlag("live_trading", false);
    }

    public void setLiveTradingEnabled(boolean enabled) {
        setFlag("live_trading", enabled);
    }

    public void setTradingSyncEnabled(boolean enabled) {
        // Nothing in this class reads trading_sync.
        setFlag("trading_sync", enabled);
    }

    public boolean isNotificationsEnabled() {
        // Notifications and alerts default on; the auto and layout options that follow default
        // off.
        return getFlag("notifications", true);
    }

    public void setNotificationsEnabled(boolean enabled) {
        setFlag("notifications", enabled);
    }

    public boolean isAlertsEnabled() {
        return getFlag("alerts", true);
    }

    public void setAlertsEnabled(boolean enabled) {
        setFlag("alerts", enabled);
    }

    public boolean isAutoCloseEnabled() {
        return getFlag("auto_close", false);
    }

    public void setAutoCloseEnabled(boolean enabled) {
        setFlag("auto_close", enabled);
    }

    public boolean isAutoConfirmEnabled() {
        return getFlag("auto_confirm", false);
    }

    public void setAutoConfirmEnabled(boolean enabled) {
        setFlag("auto_confirm", enabled);
    }

    public boolean isAutoTradeEnabled() {
        return getFlag("auto_trade", false);
    }

    public void setAutoTradeEnabled(boolean enabled) {
        setFlag("auto_trade", enabled);
    }

    public boolean isCompactLayoutEnabled() {
        return getFlag("compact_layout", false);
    }

    public void setCompactLayoutEnabled(boolean enabled) {
        setFlag("compact_layout", enabled);
    }

    public boolean isCompoundingEnabled() {
        return getFlag("compounding", false);
    }

    public void setCompoundingEnabled(boolean enabled) {
        setFlag("compounding", enabled);
    }

    public boolean isLargeFontEnabled() {
        return getFlag("large_font", false);
    }

    public void setLargeFontEnabled(boolean enabled) {
        setFlag("large_font", enabled);
    }

    public boolean isSmartExitEnabled() {
        return getFlag("smart_exit", false);
    }

    public void setSmartExitEnabled(boolean enabled) {
        setFlag("smart_exit", enabled);
    }

    public boolean isTrailingEnabled() {
        return getFlag("trailing", false);
    }

    public void setTrailingEnabled(boolean enabled) {
        setFlag("trailing", enabled);
    }

    public void setAutoRebalanceEnabled(boolean enabled) {
        // This setter and the ones after it, through vibration, write keys that nothing in this
        // class reads.
        setFlag("auto_rebalance", enabled);
    }

    public void setAutoRefreshEnabled(boolean enabled) {
        setFlag("auto_refresh", enabled);
    }

    public void setAutoSizeEnabled(boolean enabled) {
        setFlag("auto_size", enabled);
    }

    public void setBreakEvenEnabled(boolean enabled) {
        setFlag("break_even", enabled);
    }

    public void setChartLinesEnabled(boolean enabled) {
        setFlag("chart_lines", enabled);
    }

    public void setCooldownEnabled(boolean enabled) {
        setFlag("cooldown", enabled);
    }

    public void setDebugEnabled(boolean enabled) {
        setFlag("debug", enabled);
    }

    public void setLockEnabled(boolean enabled) {
        setFlag("lock", enabled);
    }

    public void setSoundEnabled(boolean enabled) {
        setFlag("sound", enabled);
    }

    public void setVibrationEnabled(boolean enabled) {
        setFlag("vibration", enabled);
    }

    // Alerts
    public boolean isPushNotificationsEnabled() {
        // Each alert kind defaults on except the profit optimizer auto trade flag, which defaults
        // off; none of them has a setter in this class.
        return getFlag("push_notifications", true);
    }

    public boolean isBuyAlertsEnabled() {
        return getFlag("buy_alerts", true);
    }

    public boolean isSellAlertsEnabled() {
        return getFlag("sell_alerts", true);
    }

    public boolean isCancelAlertsEnabled() {
        return getFlag("cancel_alerts", true);
    }

    public boolean isOrderFilledAlertsEnabled() {
        return getFlag("order_filled_alerts", true);
    }

    public boolean isOnTapOrderAlertsEnabled() {
        return getFlag("on_tap_order_alerts", true);
    }

    public boolean isPositionClosedAlertsEnabled() {
        return getFlag("position_closed_alerts", true);
    }

    public boolean isPositionCreatedAlertsEnabled() {
        return getFlag("position_created_alerts", true);
    }

    public boolean isProfitOptimizerAlertsEnabled() {
        return getFlag("profit_optimizer_alerts", true);
    }

    public boolean isProfitOptimizerAutoTradeEnabled() {
        return getFlag("profit_optimizer_auto_trade", false);
    }

    //************ BILLING ************/

    private BillingClient client() {
        if (billingClient == null) {
            // Built once and reused, and every purchase update from any flow goes to
            // onPurchasesUpdated. The billing library requires enablePendingPurchases before
            // build.
            billingClient = BillingClient.newBuilder(context).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        }
        return billingClient;
    }

    public boolean isBillingReady() {
        // True once any billing call has built the client, even if it never connected.
        return billingClient != null;
    }

    public boolean isStoreConnected() {
        // Also needs the client to report ready, so a client that was built but is disconnected
        // reads false.
        return billingClient != null && billingClient.isReady();
    }

    /** Read back as UserPrefs.isOrderNotificationsEnabled. */
    public void setOrdersNotifActive(boolean active) {
        // The key is camel case, unlike the other keys here, and must match exactly what its
        // reader looks up.
        prefs.edit().putBoolean("ordersNotifEnabled", active).apply();
    }

    /** The callback hears once the connection attempt ends: null when connected, else an error. */
    private void startConnection(ErrorCallback callback) {
        if (client().isReady()) {
            // When the client is already ready, success is reported at once on the caller's
            // thread, with no new connection attempt.
            callback.onGenericError(null);
            return;
        }
        client().startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Any non-OK setup code collapses into a bare GenericError; the code itself is not
                // passed on.
                callback.onGenericError(result.getResponseCode() == BillingClient.BillingResponseCode.OK ? null : new GenericError());
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Connects, then queries the purchases of every product; each product's result goes to the callback. */
    private void restorePurchases(Activity activity, ResultCallback callback) {
        // Five flows, one per product, all sharing the same callback and activity. Each asks the
        // store, picks its SKU, queries the repository on IO and reports once on main, so a shared
        // callback hears up to five results in no fixed order. OrdersNotif and OrdersNotifV2 both
        // write the one orders notification flag.
        ErrorCallback[] queries = {new PumpPurchaseCallback(this, callback, activity), new TradingBotCallback(this, callback, activity),
                new OrdersNotifCallback(this, callback, activity), new OrdersNotifV2Callback(this, callback, activity),
                new PurchaseQueryTask(this, callback, activity)};
        startConnection(error -> {
            // Each query starts whatever the connection result; after a failed connection, the
            // query's own non-OK response is what reaches the callback.
            for (ErrorCallback query : queries) query.onGenericError(error);
        });
    }

    /** The account's purchases, restored from the store. */
    public void loadWebAccount(Activity activity, ResultCallback callback) {
        // The activity makes results reach the callback on its UI thread.
        restorePurchases(activity, callback);
    }

    /**
     * Emission happens through the callback, which wraps the same subscriber, so values appear
     * only as each query reports.
     */
    void connect(Subscriber subscriber, ResultCallback callback) {
        // No activity is passed, so results reach the callback on the thread that delivers them,
        // which is the main scheduler for the repository queries.
        restorePurchases(null, callback);
    }

    /** Without a store connection, emits null and completes. */
    void refresh(Subscriber subscriber, ResultCallback callback) {
        if (!isStoreConnected()) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }
        // When connected, results go to the callback, a forwarder to the same subscriber that
        // never completes, so up to five values arrive.
        restorePurchases(null, callback);
    }

    /** Loads the SKU details, then the purchases of the products found; the outcome goes to the callback as an error or none. */
    void loadPendingSkus(Subscriber subscriber, ResultCallback callback) {
        // Only a GenericError result becomes an error; any other value is reported as none. The
        // subscription joins the container, so dispose cancels a pending load.
        subscriptions.add(Observable.create(new SkuDetailsOnSubscribe(this, null))
                .subscribe(result -> callback.onResult(null, result instanceof GenericError ? (GenericError) result : null, null)));
    }

    /** Without a store connection, emits null and completes. */
    void buyWithPumpFlow(Subscriber subscriber, ResultCallback callback) {
        if (!isStoreConnected()) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }
        // Queries only the pump product, starting its flow directly as if the connection had
        // succeeded.
        new PumpPurchaseCallback(this, callback, null).onGenericError(null);
    }

    void querySkuDetailsPump(Activity activity, PumpSkuDetailsCallback callback) {
        // In-app details go to the callback as a list and are also kept in skuDetails for
        // getSkuDetails.
        querySkuDetails(BillingClient.SkuType.INAPP, INAPP_SKUS, callback::onSkuDetailsReceived);
    }

    void querySkuDetailsSubs(Activity activity, SubscriptionSkuDetailsCallback callback) {
        // Subscription details follow the same path with the subscription SKU list.
        querySkuDetails(BillingClient.SkuType.SUBS, SUBS_SKUS, callback::onSkuDetailsReceived);
    }

    private void querySkuDetails(String type, List<String> skus, BiConsumer<ArrayList, GenericError> callback) {
        // Each request names one SKU type, so in-app and subscription ids need separate calls,
        // which the two wrappers above make.
        client().querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(), (result, details) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Stored before the callback runs, so a callback that calls getSkuDetails already
                // sees them.
                for (SkuDetails item : details) skuDetails.put(item.getSku(), item);
                callback.accept(new ArrayList(details), null);
            } else {
                // A failure reports no list and keeps any entries stored by earlier queries.
                callback.accept(null, new GenericError());
            }
        });
    }

    /** Connects to the store and restores the purchases: emits each product's restored state, or its query's error. */
    public Observable connectStore() {
        // Nothing runs until subscription, and each subscriber starts its own connect and restore.
        return Observable.create(new ConnectFlow(this));
    }

    /** Restores the purchases again, as connectStore; without a store connection emits null and completes. */
    public Observable refreshPurchases() {
        return Observable.create(new RefreshFlow(this));
    }

    /** Loads the SKU details, then the purchases of the products found: emits null, or a GenericError, and completes. */
    public Observable loadSkuDetails() {
        // Also lazy; DeferredLoad posts the work to the main handler.
        return Observable.create(new DeferredLoad(this));
    }

    /** The details the store last gave for a SKU; null before they load, or when it has none on sale. */
    public SkuDetails getSkuDetails(String sku) {
        // A HashMap lookup, so a null SKU also gives null.
        return skuDetails.get(sku);
    }

    // Each emits the product's restored purchase state (or the query's error), then completes.
    Observable queryPumpSku(Activity activity) {
        // single is true, so the first result also completes the stream; with no activity the
        // result arrives on the delivering thread.
        return Observable.create(s -> new PumpPurchaseCallback(this, new ResultForwarder(s, true), activity).onGenericError(null));
    }

    Observable queryTradingBotSku(Activity activity) {
        return Observable.create(s -> new TradingBotCallback(this, new ResultForwarder(s, true), activity).onGenericError(null));
    }

    Observable queryOrdersNotifSku(Activity activity) {
        return Observable.create(s -> new OrdersNotifCallback(this, new ResultForwarder(s, true), activity).onGenericError(null));
    }

    Observable queryRalvoVoSku(Activity activity) {
        // Queries the copy trading subscription through PurchaseQueryTask, under the same
        // one-result rule.
        return Observable.create(s -> new PurchaseQueryTask(this, new ResultForwarder(s, true), activity).onGenericError(null));
    }

    /**
     * Starts the store's purchase flow for a product; the callback hears the end of it. Nothing is bought
     * without the product's SKU details from the store.
     */
    public void purchase(Activity activity, SkuDetails skuDetails, PurchaseCallback callback) {
        if (activity == null || skuDetails == null) {
            // Fails at once, with no connection attempt, when either is missing.
            callback.onResult(new GenericError());
            return;
        }
        // Connects first even when the details are valid, since launching needs a ready client; a
        // client that is already ready goes straight to the launch.
        startConnection(error -> {
            if (error != null) {
                // A connection failure is passed on as is, and no callback is held.
                callback.onResult(error);
                return;
            }
            purchaseCallback = callback;
            // launchBillingFlow returns at once; the purchase outcome arrives later through
            // onPurchasesUpdated, which uses the held callback.
            BillingResult result = client().launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // Cleared before reporting, so a stray later update cannot reach this callback a
                // second time.
                purchaseCallback = null;
                callback.onResult(new GenericError());
            }
        });
    }

    /** A completed purchase is stored through the restore queries. */
    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Read and cleared first, so each held callback hears one outcome even if the store
        // reports again.
        PurchaseCallback callback = purchaseCallback;
        purchaseCallback = null;
        // Only an OK update with purchases counts. All five restore queries rerun with no callback
        // to store the new state, and success is reported without waiting for them.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            restorePurchases(null, null);
            if (callback != null) callback.onResult(null);
        } else if (callback != null && result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.onCancel();
        } else if (callback != null) {
            // Any other code, including OK with no purchases, reports a bare GenericError.
            callback.onResult(new GenericError());
        }
    }

    /**
     * Static accessors let the nested flow classes reach private state through the manager they
     * hold.
     */
    static Context getContext(PurchaseManager manager) {
        return manager.context;
    }

    static CompositeSubscription getSubscriptions(PurchaseManager manager) {
        return manager.subscriptions;
    }

    static Handler getMainHandler(PurchaseManager manager) {
        return manager.mainHandler;
    }

    // One client serves every product.
    static BillingClient getPumpClient(PurchaseManager manager) {
        return manager.client();
    }

    static BillingClient getTradingBotClient(PurchaseManager manager) {
        return manager.client();
    }

    static BillingClient getOrdersNotifClient(PurchaseManager manager) {
        return manager.client();
    }

    static BillingClient getOrdersNotifV2Client(PurchaseManager manager) {
        return manager.client();
    }

    static BillingClient getRalvoVoClient(PurchaseManager manager) {
        return manager.client();
    }

    static String getPurchaseSku(PurchaseManager manager, Purchase purchase) {
        // Only the first listed SKU is compared, so a purchase holding several products matches by
        // its first one; a purchase with none gives empty text.
        return purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0);
    }

    // The stored purchase states.
    static DateUtilAux pumpAux(PurchaseManager manager) {
        // Each of these reads the stored state from the purchase repository view afresh; subsAux
        // backs the copy trading flow.
        return PurchaseRepository.getView(manager.context).getPumpPurchase();
    }

    static DateUtilAux tradingBotAux(PurchaseManager manager) {
        return PurchaseRepository.getView(manager.context).getTradingBotPurchase();
    }

    static DateUtilAux ordersNotifAux(PurchaseManager manager) {
        return PurchaseRepository.getView(manager.context).getOrdersNotifPurchase();
    }

    static DateUtilAux subsAux(PurchaseManager manager) {
        return PurchaseRepository.getView(manager.context).getSubsPurchase();
    }

    /** Active only when the store's order says purchased (purchaseState 0), not pending. */
    static DateUtilAux createAuxFromPurchase(PurchaseManager manager, String json, String orderId, String signature) {
        try {
            // optInt gives -1 when purchaseState is missing or not numeric, so only a JSON with
            // purchaseState 0 yields STATUS_ACTIVE. A state of 1, 2 or none builds the status from
            // empty text.
            return new DateUtilAux(new JSONObject(json).optInt("purchaseState", -1) == 0 ? DateUtilAux.STATUS_ACTIVE : "");
        } catch (JSONException e) {
            // Malformed JSON gives a state built with no arguments instead of an exception.
            return new DateUtilAux();
        }
    }

    /** Hands a query's result to its callback on the activity's UI thread when there is an activity. */
    static void buyTradingBotFlow(PurchaseManager manager, DateUtilAux aux, GenericError error, ConnectivityAux connectivity, Activity activity, ResultCallback callback) {
        if (activity != null) {
            // runOnUiThread runs at once when already on that thread and posts otherwise; with no
            // activity, the caller's thread is used.
            activity.runOnUiThread(() -> callback.onResult(aux, error, connectivity));
        } else {
            callback.onResult(aux, error, connectivity);
        }
    }

    public void dispose() {
        // clear rather than unsubscribe, so the container stays usable and a later flow on this
        // manager can still add queries.
        subscriptions.clear();
        // Ends the store connection if a client was ever built.
        if (billingClient != null) billingClient.endConnection();
    }

    /**
     * Hands each query result to a subscriber: the error if any, else the purchase state; a single
     * query's subscriber is then completed.
     */
    static class ResultForwarder implements ResultCallback {
        /**
         * The stream that receives each result.
         */
        final Subscriber subscriber;
        /**
         * True when one result ends the stream; restore forwarders use false because they carry up
         * to five.
         */
        final boolean single;

        ResultForwarder(Subscriber subscriber, boolean single) {
            this.subscriber = subscriber;
            this.single = single;
        }

        @Override
        public void onResult(DateUtilAux aux, GenericError error, ConnectivityAux connectivity) {
            // An error replaces the state rather than joining it, so a subscriber gets one object
            // per result and must check its type.
            subscriber.onNext(error != null ? error : aux);
            if (single) subscriber.onCompleted();
        }
    }

    /**
     * Connects billing and restores the purchases when subscribed; the connect step runs on the main handler.
     */
    static class ConnectFlow implements Observable.OnSubscribe {

        ConnectFlow(PurchaseManager manager) {
            this.manager = manager;
        }

        @Override
        public void call(Object subscriber) {
            this.subscriber = (Subscriber) subscriber;
            // Posting defers the connect until the main looper runs it, so subscribe returns at
            // once.
            PurchaseManager.getMainHandler(manager).post(new ConnectRunnable(this, this.subscriber));
        }

        final PurchaseManager manager;
        /**
         * Set when subscribed; a second subscription overwrites it, though each posted runnable
         * keeps its own.
         */
        Subscriber subscriber;

        /**
         * Runnable that starts the manager's connect step for a ConnectFlow.
         */
        static class ConnectRunnable implements Runnable {

            ConnectRunnable(ConnectFlow flow, Subscriber subscriber) {
                this.flow = flow;
                this.subscriber = subscriber;
            }

            @Override
            public void run() {
                // Hands the flow's subscriber to the manager's connect, paired with a new
                // ConnectSubscriber bound to this runnable.
                flow.manager.connect(flow.subscriber, new ConnectSubscriber(this));
            }

            /**
             * The runnable keeps the subscriber passed in at posting time, and ConnectSubscriber
             * forwards to it.
             */
            final ConnectFlow flow;
            final Subscriber subscriber;

            /**
             * Despite its name this is a ResultForwarder: it turns restore's ResultCallback
             * reports into onNext calls.
             */
            static class ConnectSubscriber extends ResultForwarder {

                ConnectSubscriber(ConnectRunnable runnable) {
                    // false because restore sends up to five results through this one forwarder,
                    // and completing after the first would drop the rest.
                    super(runnable.subscriber, false);
                }
            }
        }
    }

    /**
     * Restore query for the orders_notif_enabled subscription; unlike the pump and trading bot
     * flows, it also sets the manager's orders notification flag.
     */
    static class OrdersNotifCallback implements ErrorCallback {

        OrdersNotifCallback(PurchaseManager manager, ResultCallback resultCallback, Activity activity) {
            this.manager = manager;
            this.resultCallback = resultCallback;
            this.activity = activity;
        }

        @Override
        public void onGenericError(GenericError error) {
            // Any error starts a query of subscription ("subs") purchases on the orders notification
            // client; the error itself is never read.
            PurchaseManager.getOrdersNotifClient(manager).queryPurchasesAsync("subs", new OrdersNotifPurchasesListener(this));
        }

        /**
         * All three come from restore or the purchase update; resultCallback may be null, and
         * every report below checks it.
         */
        final PurchaseManager manager;
        final ResultCallback resultCallback;
        final Activity activity;

        /**
         * Handles the orders notification subscription query; every empty or failed outcome also clears
         * the manager's active flag.
         */
        static class OrdersNotifPurchasesListener implements PurchasesResponseListener {

            OrdersNotifPurchasesListener(OrdersNotifCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                // Code 0 is the billing library's OK response; every other code is treated as a failure.
                if (result.getResponseCode() == 0) {
                    if ((purchases == null) || (purchases.isEmpty())) {
                        // An empty result ends the flow only when the view holds no stored purchases;
                        // otherwise the stored state is queried with no match.
                        if (!PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).hasOrdersNotifPurchases()) {
                            // A fresh ConnectivityAux reports the empty state to the view before
                            // the callback hears it.
                            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).onOrdersNotifError(new ConnectivityAux());
                            if (owner.resultCallback != null) {
                                // State, error and connectivity are all null here, unlike a failed
                                // query, which carries a GenericError.
                                PurchaseManager.buyTradingBotFlow(owner.manager, null, null, null, owner.activity, owner.resultCallback);
                            }
                            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopOrdersNotifRefresh();
                            owner.manager.setOrdersNotifActive(false);
                            return;
                        }
                    }
                    // the last purchase with a matching SKU wins; null falls back to the stored state
                    Purchase matched = null;
                    if ((purchases != null) && (!purchases.isEmpty())) {
                        Iterator iterator = purchases.iterator();
                        while (iterator.hasNext()) {
                            Purchase candidate = ((Purchase) iterator.next());
                            // Whole-string match ignoring case, so "orders_notif_enabled_v2" is not picked
                            // up here; getPurchaseSku must not return null.
                            if (PurchaseManager.getPurchaseSku(owner.manager, candidate).equalsIgnoreCase("orders_notif_enabled")) {
                                matched = candidate;
                            }
                        }
                    }
                    // Without a subscription container, no query starts and the flag is left as it was.
                    if (PurchaseManager.getSubscriptions(owner.manager) != null) {
                        // The query runs on the IO scheduler and delivers on the main one; the container
                        // holds the subscription.
                        PurchaseManager.getSubscriptions(owner.manager).add(PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).queryOrdersNotifPurchase(matched).subscribeOn(owner.manager.ioScheduler).observeOn(owner.manager.mainScheduler).subscribe(new OrdersNotifSubscriber(this, matched)));
                    }
                    return;
                } else {
                    // A failed query reaches the callback as a GenericError with no purchase state.
                    if (owner.resultCallback != null) {
                        // The lines after this also turn the flag off, so the flag is false after
                        // any failed query.
                        PurchaseManager.buyTradingBotFlow(owner.manager, null, new GenericError(), null, owner.activity, owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopOrdersNotifRefresh();
                    owner.manager.setOrdersNotifActive(false);
                    return;
                }
            }

            /**
             * Gives the listener its manager, callback and activity.
             */
            final OrdersNotifCallback owner;

            /**
             * Receives the orders notification query result on the main scheduler and updates the view, the
             * manager's active flag and the callback.
             */
            static class OrdersNotifSubscriber extends Subscriber {

                OrdersNotifSubscriber(OrdersNotifPurchasesListener listener, Purchase purchase) {
                    super();
                    this.listener = listener;
                    this.purchase = purchase;
                }

                public void applyResult(ConnectivityAux connectivity) {
                    DateUtilAux aux;
                    // With no matched purchase, the stored state is used; otherwise the state is rebuilt from
                    // the purchase's JSON, order id and signature.
                    if (purchase == null) {
                        aux = PurchaseManager.ordersNotifAux(listener.owner.manager);
                    } else {
                        aux = PurchaseManager.createAuxFromPurchase(listener.owner.manager, purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature());
                    }
                    if (connectivity == null) {
                        // The flag turns on only for a non-null state whose status equals STATUS_ACTIVE
                        // ignoring case; getStatus must not return null.
                        if ((aux != null) && (aux.getStatus().equalsIgnoreCase(DateUtilAux.STATUS_ACTIVE))) {
                            listener.owner.manager.setOrdersNotifActive(true);
                        } else {
                            listener.owner.manager.setOrdersNotifActive(false);
                        }
                        // Stored in the view only on success; on an error, the view keeps its
                        // previous orders notification state.
                        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).setOrdersNotifPurchase(aux);
                    } else {
                        // An error result both reports the connectivity and clears the flag.
                        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).onOrdersNotifError(connectivity);
                        listener.owner.manager.setOrdersNotifActive(false);
                    }
                    // Refresh stops on both branches before the callback hears the result.
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopOrdersNotifRefresh();
                    // The state is forwarded even on error, with the connectivity.
                    if (listener.owner.resultCallback != null) {
                        PurchaseManager.buyTradingBotFlow(listener.owner.manager, aux, null, connectivity, listener.owner.activity, listener.owner.resultCallback);
                    }
                }

                /**
                 * Completion needs no work, since each value was already handled in onNext.
                 */
                @Override
                public void onCompleted() {
                }

                /**
                 * The callback gets an empty DateUtilAux rather than null; refresh is stopped and the flag
                 * cleared.
                 */
                @Override
                public void onError(Throwable e) {
                    Activity activity;
                    if (listener.owner.resultCallback != null) {
                        PurchaseManager manager = listener.owner.manager;
                        DateUtilAux emptyAux = new DateUtilAux();
                        activity = listener.owner.activity;
                        PurchaseManager.buyTradingBotFlow(manager, emptyAux, null, null, activity, listener.owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopOrdersNotifRefresh();
                    // Cleared last, so a failed repository query leaves notifications marked
                    // inactive.
                    listener.owner.manager.setOrdersNotifActive(false);
                }

                /**
                 * Any value that is not a ConnectivityAux fails here with ClassCastException.
                 */
                @Override
                public void onNext(Object value) {
                    this.applyResult(((ConnectivityAux) value));
                }

                /**
                 * Fixed at construction and may be null, which selects the stored state.
                 */
                final OrdersNotifPurchasesListener listener;
                final Purchase purchase;
            }
        }
    }

    /**
     * Restore query for orders_notif_enabled_v2; it writes the same orders notification flag as
     * OrdersNotifCallback.
     */
    static class OrdersNotifV2Callback implements ErrorCallback {

        OrdersNotifV2Callback(PurchaseManager manager, ResultCallback resultCallback, Activity activity) {
            this.manager = manager;
            this.resultCallback = resultCallback;
            this.activity = activity;
        }

        @Override
        public void onGenericError(GenericError error) {
            // Any error starts a query of subscription ("subs") purchases on the second orders
            // notification client; the error is never read.
            PurchaseManager.getOrdersNotifV2Client(manager).queryPurchasesAsync("subs", new OrdersNotifV2PurchasesListener(this));
        }

        final PurchaseManager manager;
        final ResultCallback resultCallback;
        final Activity activity;

        /**
         * Handles the second orders notification subscription query; every empty or failed outcome also
         * clears the shared active flag.
         */
        static class OrdersNotifV2PurchasesListener implements PurchasesResponseListener {

            OrdersNotifV2PurchasesListener(OrdersNotifV2Callback owner) {
                this.owner = owner;
            }

            @Override
            public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                // Code 0 is the billing library's OK response; every other code is treated as a failure.
                if (result.getResponseCode() == 0) {
                    if ((purchases == null) || (purchases.isEmpty())) {
                        // An empty result ends the flow only when the view holds no stored purchases of
                        // this kind; otherwise the stored state is queried with no match.
                        if (!PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).hasOrdersNotifV2Purchases()) {
                            // As in the first flow, the view gets a fresh ConnectivityAux, here
                            // through its V2 error hook.
                            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).onOrdersNotifV2Error(new ConnectivityAux());
                            if (owner.resultCallback != null) {
                                PurchaseManager.buyTradingBotFlow(owner.manager, null, null, null, owner.activity, owner.resultCallback);
                            }
                            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopOrdersNotifV2Refresh();
                            // Clears the shared flag even if the first flow set it, since both
                            // flows write one key.
                            owner.manager.setOrdersNotifActive(false);
                            return;
                        }
                    }
                    // the last purchase with a matching SKU wins; null falls back to the stored state
                    Purchase matched = null;
                    if ((purchases != null) && (!purchases.isEmpty())) {
                        Iterator iterator = purchases.iterator();
                        while (iterator.hasNext()) {
                            Purchase candidate = ((Purchase) iterator.next());
                            // Whole-string match ignoring case, so only the "_v2" SKU is picked up here;
                            // getPurchaseSku must not return null.
                            if (PurchaseManager.getPurchaseSku(owner.manager, candidate).equalsIgnoreCase("orders_notif_enabled_v2")) {
                                matched = candidate;
                            }
                        }
                    }
                    // Without a subscription container, no query starts and the flag is left as it was.
                    if (PurchaseManager.getSubscriptions(owner.manager) != null) {
                        // The query runs on the IO scheduler and delivers on the main one; the container
                        // holds the subscription.
                        PurchaseManager.getSubscriptions(owner.manager).add(PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).queryOrdersNotifV2Purchase(matched).subscribeOn(owner.manager.ioScheduler).observeOn(owner.manager.mainScheduler).subscribe(new OrdersNotifV2Subscriber(this, matched)));
                    }
                    return;
                } else {
                    // A failed query reaches the callback as a GenericError with no purchase state.
                    if (owner.resultCallback != null) {
                        // Same failure path as the first flow, so a failed V2 query also turns the
                        // shared flag off.
                        PurchaseManager.buyTradingBotFlow(owner.manager, null, new GenericError(), null, owner.activity, owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopOrdersNotifV2Refresh();
                    owner.manager.setOrdersNotifActive(false);
                    return;
                }
            }

            final OrdersNotifV2Callback owner;

            /**
             * Receives the second orders notification query result and updates the view, the manager's active
             * flag and the callback.
             */
            static class OrdersNotifV2Subscriber extends Subscriber {

                OrdersNotifV2Subscriber(OrdersNotifV2PurchasesListener listener, Purchase purchase) {
                    super();
                    this.listener = listener;
                    this.purchase = purchase;
                }

                public void applyResult(ConnectivityAux connectivity) {
                    DateUtilAux aux;
                    // With no matched purchase, the stored orders notification state is used; otherwise the
                    // state is rebuilt from the purchase's JSON, order id and signature.
                    if (purchase == null) {
                        aux = PurchaseManager.ordersNotifAux(listener.owner.manager);
                    } else {
                        aux = PurchaseManager.createAuxFromPurchase(listener.owner.manager, purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature());
                    }
                    if (connectivity == null) {
                        // The flag turns on only for a non-null state whose status equals STATUS_ACTIVE
                        // ignoring case; getStatus must not return null.
                        if ((aux != null) && (aux.getStatus().equalsIgnoreCase(DateUtilAux.STATUS_ACTIVE))) {
                            // This is the same flag the first orders notification flow writes, so whichever
                            // flow finishes last decides it.
                            listener.owner.manager.setOrdersNotifActive(true);
                        } else {
                            listener.owner.manager.setOrdersNotifActive(false);
                        }
                        // Stored through the V2 setter, while the flag written above is the shared
                        // one.
                        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).setOrdersNotifV2Purchase(aux);
                    } else {
                        // An error result both reports the connectivity and clears the flag.
                        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).onOrdersNotifV2Error(connectivity);
                        listener.owner.manager.setOrdersNotifActive(false);
                    }
                    // Refresh stops on both branches before the callback is told.
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopOrdersNotifV2Refresh();
                    if (listener.owner.resultCallback != null) {
                        PurchaseManager.buyTradingBotFlow(listener.owner.manager, aux, null, connectivity, listener.owner.activity, listener.owner.resultCallback);
                    }
                }

                @Override
                public void onCompleted() {
                }

                /**
                 * The callback gets an empty DateUtilAux rather than null; refresh is stopped and the shared
                 * flag cleared.
                 */
                @Override
                public void onError(Throwable e) {
                    Activity activity;
                    if (listener.owner.resultCallback != null) {
                        PurchaseManager manager = listener.owner.manager;
                        DateUtilAux emptyAux = new DateUtilAux();
                        activity = listener.owner.activity;
                        PurchaseManager.buyTradingBotFlow(manager, emptyAux, null, null, activity, listener.owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopOrdersNotifV2Refresh();
                    listener.owner.manager.setOrdersNotifActive(false);
                }

                /**
                 * Any value that is not a ConnectivityAux fails here with ClassCastException.
                 */
                @Override
                public void onNext(Object value) {
                    this.applyResult(((ConnectivityAux) value));
                }

                final OrdersNotifV2PurchasesListener listener;
                final Purchase purchase;
            }
        }
    }

    /**
     * Restore query for the pump_enabled in-app product; it updates the view but never the orders
     * notification flag.
     */
    static class PumpPurchaseCallback implements ErrorCallback {

        PumpPurchaseCallback(PurchaseManager manager, ResultCallback resultCallback, Activity activity) {
            this.manager = manager;
            this.resultCallback = resultCallback;
            this.activity = activity;
        }

        @Override
        public void onGenericError(GenericError error) {
            // Any error starts a query of one-time ("inapp") purchases on the pump client; the error
            // itself is never read.
            PurchaseManager.getPumpClient(manager).queryPurchasesAsync("inapp", new PumpPurchasesListener(this));
        }

        final PurchaseManager manager;
        final ResultCallback resultCallback;
        final Activity activity;

        /**
         * Handles the pump in-app purchase query: it picks the matching purchase and starts the view
         * query, or reports an empty or failed result.
         */
        static class PumpPurchasesListener implements PurchasesResponseListener {

            PumpPurchasesListener(PumpPurchaseCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                // Code 0 is the billing library's OK response; every other code is treated as a failure.
                if (result.getResponseCode() == 0) {
                    // showLoading runs for every OK response, before the empty check.
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).showLoading();
                    if ((purchases == null) || (purchases.isEmpty())) {
                        // An empty result ends the flow only when the view has no stored pump purchases
                        // either; otherwise it falls through with no match, so the stored state is
                        // queried.
                        if (!PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).hasPumpPurchases()) {
                            // The empty state reaches the view through its connectivity hook, the
                            // same one applyResult uses.
                            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).onPumpConnectivity(new ConnectivityAux());
                            if (owner.resultCallback != null) {
                                // The callback hears null state, error and connectivity, the same
                                // empty outcome as the other flows give.
                                PurchaseManager.buyTradingBotFlow(owner.manager, null, null, null, owner.activity, owner.resultCallback);
                            }
                            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopPumpRefresh();
                            // Returns without touching any manager flag, unlike the orders
                            // notification flows.
                            return;
                        }
                    }
                    // the last purchase with a matching SKU wins; null falls back to the stored state
                    Purchase matched = null;
                    if ((purchases != null) && (!purchases.isEmpty())) {
                        Iterator iterator = purchases.iterator();
                        while (iterator.hasNext()) {
                            Purchase candidate = ((Purchase) iterator.next());
                            // SKUs are compared ignoring case, as whole strings; getPurchaseSku must not
                            // return null here.
                            if (PurchaseManager.getPurchaseSku(owner.manager, candidate).equalsIgnoreCase("pump_enabled")) {
                                matched = candidate;
                            }
                        }
                    }
                    // Without a subscription container, no query starts and nothing further is reported.
                    if (PurchaseManager.getSubscriptions(owner.manager) != null) {
                        // The query runs on the IO scheduler and delivers on the main one; adding it to
                        // the container ties its lifetime to that container.
                        PurchaseManager.getSubscriptions(owner.manager).add(PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).queryPumpPurchase(matched).subscribeOn(owner.manager.ioScheduler).observeOn(owner.manager.mainScheduler).subscribe(new PumpPurchaseSubscriber(this, matched)));
                    }
                    return;
                } else {
                    // A failed query reaches the callback as a GenericError with no purchase state.
                    if (owner.resultCallback != null) {
                        // The failure carries no state, and unlike the orders notification flows
                        // no flag changes.
                        PurchaseManager.buyTradingBotFlow(owner.manager, null, new GenericError(), null, owner.activity, owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopPumpRefresh();
                    return;
                }
            }

            final PumpPurchaseCallback owner;

            /**
             * Receives the pump purchase query result on the main scheduler and passes it to the view and the
             * result callback.
             */
            static class PumpPurchaseSubscriber extends Subscriber {

                PumpPurchaseSubscriber(PumpPurchasesListener listener, Purchase purchase) {
                    super();
                    this.listener = listener;
                    this.purchase = purchase;
                }

                public void applyResult(ConnectivityAux connectivity) {
                    DateUtilAux aux;
                    // With no matched purchase, the stored pump state is used; otherwise the state is rebuilt
                    // from the purchase's JSON, order id and signature.
                    if (purchase == null) {
                        aux = PurchaseManager.pumpAux(listener.owner.manager);
                    } else {
                        aux = PurchaseManager.createAuxFromPurchase(listener.owner.manager, purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature());
                    }
                    // The view updates sit between start and stop refresh, and the purchase is set whatever
                    // the connectivity.
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).startPumpRefresh();
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).setPumpPurchase(aux);
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).onPumpConnectivity(connectivity);
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopPumpRefresh();
                    // Connectivity is forwarded as received and may be null.
                    if (listener.owner.resultCallback != null) {
                        PurchaseManager.buyTradingBotFlow(listener.owner.manager, aux, null, connectivity, listener.owner.activity, listener.owner.resultCallback);
                    }
                }

                @Override
                public void onCompleted() {
                }

                /**
                 * The callback gets an empty DateUtilAux rather than null, and no error; the refresh indicator
                 * is stopped either way.
                 */
                @Override
                public void onError(Throwable e) {
                    Activity activity;
                    if (listener.owner.resultCallback != null) {
                        PurchaseManager manager = listener.owner.manager;
                        DateUtilAux emptyAux = new DateUtilAux();
                        activity = listener.owner.activity;
                        PurchaseManager.buyTradingBotFlow(manager, emptyAux, null, null, activity, listener.owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopPumpRefresh();
                }

                /**
                 * Any value that is not a ConnectivityAux fails here with ClassCastException.
                 */
                @Override
                public void onNext(Object value) {
                    this.applyResult(((ConnectivityAux) value));
                }

                final PumpPurchasesListener listener;
                final Purchase purchase;
            }
        }
    }

    /**
     * Once connected or not, queries "subs" purchases through the copy-trading client; the listener reads
     * callback and activity from this task.
     */
    static class PurchaseQueryTask implements ErrorCallback {

        /**
         * The callback may be null, and the activity selects the UI thread for results, as in
         * buyTradingBotFlow.
         */
        final ResultCallback callback;
        final Activity activity;
        final PurchaseManager purchaseManager;

        PurchaseQueryTask(PurchaseManager purchaseManager, ResultCallback callback, Activity activity) {
            this.purchaseManager = purchaseManager;
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onGenericError(GenericError error) {
            // The client is the shared billing client, since every client accessor returns
            // client().
            PurchaseManager.getRalvoVoClient(purchaseManager).queryPurchasesAsync("subs", new PurchaseQueryListener(this));
        }

        /**
         * Handles the subscription purchase query started by PurchaseQueryTask.
         */
        static class PurchaseQueryListener implements PurchasesResponseListener {

            final PurchaseQueryTask task;

            PurchaseQueryListener(PurchaseQueryTask task) {
                this.task = task;
            }

            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                // Any non-OK response reaches the callback as a GenericError; settings are flushed before
                // returning either way.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (task.callback != null) {
                        PurchaseManager.buyTradingBotFlow(task.purchaseManager, null, new GenericError(), null, task.activity, task.callback);
                    }
                    AppSettings.getSettings(PurchaseManager.getContext(task.purchaseManager)).flush();
                    return;
                }

                // With no purchases and no active subscription already stored, connectivity is reset to a
                // fresh ConnectivityAux and success is reported with no error.
                if ((list == null || list.isEmpty()) && !AppSettings.getSettings(PurchaseManager.getContext(task.purchaseManager)).hasActiveSubscription()) {
                    AppSettings.getSettings(PurchaseManager.getContext(task.purchaseManager)).applyConnectivity(new ConnectivityAux());

                    if (task.callback != null) {
                        // An empty success: state, error and connectivity are all null, as in the
                        // product flows.
                        PurchaseManager.buyTradingBotFlow(task.purchaseManager, null, null, null, task.activity, task.callback);
                    }
                    AppSettings.getSettings(PurchaseManager.getContext(task.purchaseManager)).flush();
                    return;
                }

                // Stays null when the list holds only other subscriptions, and applyResult then
                // falls back to the stored subscription state.
                Purchase subscription = null;
                if (list != null && !list.isEmpty()) {
                    // When several purchases match, the last one wins; subscription stays null if none
                    // match.
                    for (Iterator iter = list.iterator(); iter.hasNext();) {
                        Purchase purchaseItem = (Purchase) iter.next();
                        if (PurchaseManager.getPurchaseSku(task.purchaseManager, purchaseItem).equalsIgnoreCase("copy_trading_subscription")) {
                            subscription = purchaseItem;
                        }
                    }
                }

                // Verification runs on the manager's io scheduler and delivers on its main scheduler;
                // nothing starts when the subscription set is null.
                if (PurchaseManager.getSubscriptions(task.purchaseManager) != null) {
                    // verifyPurchase's values must be ConnectivityAux, since
                    // SubsPurchaseSubscriber.onNext casts each one.
                    PurchaseManager.getSubscriptions(task.purchaseManager).add(AppSettings.getSettings(PurchaseManager.getContext(task.purchaseManager))
                            .verifyPurchase(subscription)
                            .subscribeOn(task.purchaseManager.ioScheduler)
                            .observeOn(task.purchaseManager.mainScheduler)
                            .subscribe(new SubsPurchaseSubscriber(this, subscription)));
                }
            }

            /**
             * Receives the subscription purchase query result on the main scheduler and passes it to the view
             * and the result callback.
             */
            static class SubsPurchaseSubscriber extends Subscriber {

                SubsPurchaseSubscriber(PurchaseQueryListener listener, Purchase purchase) {
                    super();
                    this.listener = listener;
                    this.purchase = purchase;
                }

                public void applyResult(ConnectivityAux connectivity) {
                    DateUtilAux aux;
                    // With no matched purchase, the stored subscription state is used; otherwise the state is
                    // rebuilt from the purchase's JSON, order id and signature.
                    if (purchase == null) {
                        aux = PurchaseManager.subsAux(listener.task.purchaseManager);
                    } else {
                        aux = PurchaseManager.createAuxFromPurchase(listener.task.purchaseManager, purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature());
                    }
                    // Null connectivity means success and stores the state; a non-null one is shown as an
                    // error instead.
                    if (connectivity == null) {
                        PurchaseRepository.getView(PurchaseManager.getContext(listener.task.purchaseManager)).setPurchaseQueryResult(aux);
                    } else {
                        PurchaseRepository.getView(PurchaseManager.getContext(listener.task.purchaseManager)).onPurchaseQueryError(connectivity);
                    }
                    // Refresh stops on both branches before the callback hears the result; this
                    // flow touches no manager flag.
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.task.purchaseManager)).stopPurchaseQueryRefresh();
                    // The state is forwarded even on error, together with the connectivity.
                    if (listener.task.callback != null) {
                        PurchaseManager.buyTradingBotFlow(listener.task.purchaseManager, aux, null, connectivity, listener.task.activity, listener.task.callback);
                    }
                }

                @Override
                public void onCompleted() {
                }

                /**
                 * The callback gets an empty DateUtilAux rather than null, and no error; refresh is stopped
                 * either way.
                 */
                @Override
                public void onError(Throwable e) {
                    Activity activity;
                    if (listener.task.callback != null) {
                        PurchaseManager manager = listener.task.purchaseManager;
                        DateUtilAux emptyAux = new DateUtilAux();
                        activity = listener.task.activity;
                        PurchaseManager.buyTradingBotFlow(manager, emptyAux, null, null, activity, listener.task.callback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.task.purchaseManager)).stopPurchaseQueryRefresh();
                }

                /**
                 * Any value that is not a ConnectivityAux fails here with ClassCastException.
                 */
                @Override
                public void onNext(Object value) {
                    this.applyResult(((ConnectivityAux) value));
                }

                final PurchaseQueryListener listener;
                final Purchase purchase;
            }
        }
    }

    /**
     * Queries the purchases again when subscribed; the refresh step runs on the main handler.
     */
    static class RefreshFlow implements Observable.OnSubscribe {

        RefreshFlow(PurchaseManager manager) {
            this.manager = manager;
        }

        @Override
        public void call(Object subscriber) {
            this.subscriber = (Subscriber) subscriber;
            // Posting delays the refresh until the main looper runs it, and refresh checks
            // isStoreConnected there.
            PurchaseManager.getMainHandler(manager).post(new RefreshRunnable(this, this.subscriber));
        }

        final PurchaseManager manager;
        /**
         * Overwritten by each subscription; every posted runnable holds its own copy.
         */
        Subscriber subscriber;

        /**
         * Runnable that starts the manager's refresh step for a RefreshFlow.
         */
        static class RefreshRunnable implements Runnable {

            RefreshRunnable(RefreshFlow flow, Subscriber subscriber) {
                this.flow = flow;
                this.subscriber = subscriber;
            }

            @Override
            public void run() {
                // Hands the flow's subscriber to the manager's refresh, paired with a new
                // RefreshSubscriber bound to this runnable.
                flow.manager.refresh(flow.subscriber, new RefreshSubscriber(this));
            }

            final RefreshFlow flow;
            final Subscriber subscriber;

            /**
             * Like ConnectSubscriber, a ResultForwarder that turns restore reports into onNext
             * calls.
             */
            static class RefreshSubscriber extends ResultForwarder {

                RefreshSubscriber(RefreshRunnable runnable) {
                    // false, as in ConnectFlow, because a connected refresh can carry up to five
                    // results.
                    super(runnable.subscriber, false);
                }
            }
        }
    }

    /**
     * Restore query for the trading_bot_pack1_enabled in-app product; it reports to the view and
     * the callback but sets no manager flag.
     */
    static class TradingBotCallback implements ErrorCallback {

        TradingBotCallback(PurchaseManager manager, ResultCallback resultCallback, Activity activity) {
            this.manager = manager;
            this.resultCallback = resultCallback;
            this.activity = activity;
        }

        @Override
        public void onGenericError(GenericError error) {
            // Any error starts a query of one-time ("inapp") purchases on the trading bot client; the
            // error itself is never read.
            PurchaseManager.getTradingBotClient(manager).queryPurchasesAsync("inapp", new TradingBotPurchasesListener(this));
        }

        final PurchaseManager manager;
        final ResultCallback resultCallback;
        final Activity activity;

        /**
         * Handles the trading bot in-app purchase query: it picks the matching purchase and starts the
         * view query, or reports an empty or failed result.
         */
        static class TradingBotPurchasesListener implements PurchasesResponseListener {

            TradingBotPurchasesListener(TradingBotCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                // Code 0 is the billing library's OK response; every other code is treated as a failure.
                if (result.getResponseCode() == 0) {
                    if ((purchases == null) || (purchases.isEmpty())) {
                        // An empty result ends the flow only when the view holds no stored trading bot
                        // purchases; otherwise the stored state is queried with no match.
                        if (!PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).hasTradingBotPurchases()) {
                            // Reported through the view's error hook with a fresh ConnectivityAux,
                            // as the orders notification flows do.
                            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).onTradingBotError(new ConnectivityAux());
                            if (owner.resultCallback != null) {
                                PurchaseManager.buyTradingBotFlow(owner.manager, null, null, null, owner.activity, owner.resultCallback);
                            }
                            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopTradingBotRefresh();
                            return;
                        }
                    }
                    // the last purchase with a matching SKU wins; null falls back to the stored state
                    Purchase matched = null;
                    if ((purchases != null) && (!purchases.isEmpty())) {
                        Iterator iterator = purchases.iterator();
                        while (iterator.hasNext()) {
                            Purchase candidate = ((Purchase) iterator.next());
                            // SKUs are compared ignoring case, as whole strings; getPurchaseSku must not
                            // return null here.
                            if (PurchaseManager.getPurchaseSku(owner.manager, candidate).equalsIgnoreCase("trading_bot_pack1_enabled")) {
                                matched = candidate;
                            }
                        }
                    }
                    // Without a subscription container, no query starts and nothing further is reported.
                    if (PurchaseManager.getSubscriptions(owner.manager) != null) {
                        // The query runs on the IO scheduler and delivers on the main one; the container
                        // holds the subscription.
                        PurchaseManager.getSubscriptions(owner.manager).add(PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).queryTradingBotPurchase(matched).subscribeOn(owner.manager.ioScheduler).observeOn(owner.manager.mainScheduler).subscribe(new TradingBotSubscriber(this, matched)));
                    }
                    return;
                } else {
                    // A failed query reaches the callback as a GenericError with no purchase state.
                    if (owner.resultCallback != null) {
                        // No flag changes on failure; the view only stops refreshing.
                        PurchaseManager.buyTradingBotFlow(owner.manager, null, new GenericError(), null, owner.activity, owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopTradingBotRefresh();
                    return;
                }
            }

            final TradingBotCallback owner;

            /**
             * Receives the trading bot purchase query result on the main scheduler and passes it to the view
             * and the result callback.
             */
            static class TradingBotSubscriber extends Subscriber {

                TradingBotSubscriber(TradingBotPurchasesListener listener, Purchase purchase) {
                    super();
                    this.listener = listener;
                    this.purchase = purchase;
                }

                public void applyResult(ConnectivityAux connectivity) {
                    DateUtilAux aux;
                    // With no matched purchase, the stored trading bot state is used; otherwise the state is
                    // rebuilt from the purchase's JSON, order id and signature.
                    if (purchase == null) {
                        aux = PurchaseManager.tradingBotAux(listener.owner.manager);
                    } else {
                        aux = PurchaseManager.createAuxFromPurchase(listener.owner.manager, purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature());
                    }
                    // Null connectivity means success and stores the state; a non-null one is shown as an
                    // error instead.
                    if (connectivity == null) {
                        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).setTradingBotPurchase(aux);
                    } else {
                        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).onTradingBotError(connectivity);
                    }
                    // Refresh stops on both branches before the callback hears the result.
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopTradingBotRefresh();
                    // The state is still forwarded on error, together with the connectivity.
                    if (listener.owner.resultCallback != null) {
                        PurchaseManager.buyTradingBotFlow(listener.owner.manager, aux, null, connectivity, listener.owner.activity, listener.owner.resultCallback);
                    }
                }

                @Override
                public void onCompleted() {
                }

                /**
                 * The callback gets an empty DateUtilAux rather than null, and no error; refresh is stopped
                 * either way.
                 */
                @Override
                public void onError(Throwable e) {
                    Activity activity;
                    if (listener.owner.resultCallback != null) {
                        PurchaseManager manager = listener.owner.manager;
                        DateUtilAux emptyAux = new DateUtilAux();
                        activity = listener.owner.activity;
                        PurchaseManager.buyTradingBotFlow(manager, emptyAux, null, null, activity, listener.owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopTradingBotRefresh();
                }

                /**
                 * Any value that is not a ConnectivityAux fails here with ClassCastException.
                 */
                @Override
                public void onNext(Object value) {
                    this.applyResult(((ConnectivityAux) value));
                }

                /**
                 * May be null, which selects the stored trading bot state.
                 */
                final TradingBotPurchasesListener listener;
                final Purchase purchase;
            }
        }
    }
}
