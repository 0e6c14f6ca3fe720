/*
 * Keeps the app's plain settings in one private SharedPreferences file and the per-account API
 * credentials in a secure preferences file that is opened lazily, all behind one process-wide
 * instance. Per-account values are keyed by name, account number and, for most of them, the
 * current testnet switch, so changing the environment or the active account changes what every
 * getter returns without moving any data. Writes go through put, which applies asynchronously, and
 * several getters are aliases of one stored value. Registered listeners hear about copy-trading
 * sessions, trading state and account-info changes synchronously, on the caller's thread, in
 * registration order.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.securepreferences.SecurePreferences;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.Application;
import com.zalvelio.forbittrex.modules.settings.domain.model.APIKeyStatus;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;
import com.zalvelio.forbittrex.modules.settings.domain.model.DynamicMenuInfo;
import com.zalvelio.forbittrex.modules.settings.domain.model.DynamicMenuItemInfo;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerInfoAccountItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.AppUtils;
import app.util.TradingConstants;
import rx.Observable;

/**
 * The app's settings, exchange accounts and user session.
 * <p>
 * Accounts are numbered from 1; each keeps its API key, secret and passphrase (in the secure
 * preferences, once for the live and once for the testnet exchange), broker flag, name and label.
 * The plain values share UserPrefs' file, so the active account ("accountIndex"), the testnet
 * switch ("testnetUserSettingsEnabled") and "anyCredentialsStored" mean the same to both. The
 * signed-in user is the sign-in service's current user. Values that the app's backend hands out
 * (links, limits, feature switches) are read from the preferences with their defaults.
 */
public class AppSettings {

    /** Copy-trading session events. Implementers override the names they use. */
    public interface RalvoVoCallback {
        /** The session started. */
        default void onSuccess() {
            // The default methods form two relay chains: onSuccess falls through onReady,
            // onStarted and onClearAndReload to onMasterChanged. An implementer that overrides any
            // one link also receives every event raised at an earlier link, unless an earlier
            // override stops the relay by not calling on.
            onReady();
        }

        default void onReady() {
            onStarted();
        }

        default void onStarted() {
            onClearAndReload();
        }

        default void onClearAndReload() {
            onMasterChanged();
        }

        default void onMasterChanged() {
        }

        /** The session ended. */
        default void onError() {
            // This is the second chain, which logout fires. Its end, onCopierChanged, does nothing
            // by default, so an implementer that overrides nothing ignores the event.
            onDisconnected();
        }

        default void onDisconnected() {
            onStopped();
        }

        default void onStopped() {
            onReloadRequested();
        }

        default void onReloadRequested() {
            onCopierChanged();
        }

        default void onCopierChanged() {
        }
    }

    /**
     * Receives the stored tradingActive flag from restartTrading, and false from resetState.
     */
    public interface RalvoVoStateCallback {
        void onStateChanged(boolean enabled);
    }

    public interface AccountInfoListener {
        /**
         * setAccountInfo calls this after its writes; by default it relays to
         * onAccountInfoChanged, so a listener may override either one.
         */
        default void onAccountInfo(InfoAccountItem accountItem) {
            onAccountInfoChanged(accountItem);
        }

        default void onAccountInfoChanged(InfoAccountItem accountItem) {
        }

        default void onAccountStatusChanged(boolean accountEnabled) {
        }
    }

    public interface UserStatusCallback {
        void onUserStatus(boolean loggedIn, boolean blocked);
    }

    public interface AppConfigCallback {
        void onAppConfig();
    }

    public interface UserDataCallback {
        void onSuccess(DataSnapshot snapshot);

        void onError(GenericError error);
    }

    /**
     * Created by the first getInstance call and never replaced, so the context of that first call
     * is the one every later caller shares.
     */
    private static AppSettings instance;

    private final Context context;
    private final SharedPreferences prefs;
    private SecurePreferences securePrefs;
    /**
     * Copy-on-write lists let a listener register another listener during a notification loop
     * without disturbing the iteration. Adding the same object twice delivers each event to it
     * twice.
     */
    private final List<RalvoVoCallback> ralvoVoCallbacks = new CopyOnWriteArrayList<>();
    private final List<RalvoVoStateCallback> stateCallbacks = new CopyOnWriteArrayList<>();
    private final List<AccountInfoListener> accountInfoListeners = new CopyOnWriteArrayList<>();

    private AppSettings(Context context) {
        // The application context is kept whenever there is one, so the singleton does not hold on
        // to the caller's own context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = this.context.getSharedPreferences("my_user_plain_prefs.xml", 0);
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            // A null context falls back to the application's own context; once the instance
            // exists, any context passed in is ignored.
            instance = new AppSettings(context != null ? context : Application.getAppContext());
        }
        return instance;
    }

    public static AppSettings getInstance() {
        // Passes null, so if no caller has created the instance yet, it is built from
        // Application.getAppContext.
        return getInstance(null);
    }

    public static AppSettings getSettings(Context context) {
        return getInstance(context);
    }

    private SharedPreferences secure() {
        if (securePrefs == null) {
            // Opened only on first use, so code paths that never touch credentials never open the
            // secure file.
            securePrefs = new SecurePreferences(context, "userpassword", "my_user_prefs.xml");
        }
        return securePrefs;
    }

    private String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Booleans, Integers and Longs keep their type. Any other value, such as a Float, Double or
     * enum, is written as its toString text, so a reader must use getString for it. apply updates
     * the in-memory values at once and writes the file in the background.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    private static String accountKey(String name, int index, boolean testnet) {
        // Example: accountKey("apiKey", 2, true) gives "apiKey_2_tsnt" and accountKey("apiKey", 2,
        // false) gives "apiKey_2", so the live and testnet keys of one account never collide.
        return name + "_" + index + (testnet ? "_tsnt" : "");
    }

    // ---------------------------------------------------------------- credentials per account

    public String apiKeyFor(int index, boolean testnet) {
        // A missing entry reads as the empty string, which the callers here treat as not stored.
        return secure().getString(accountKey("apiKey", index, testnet), "");
    }

    public String apiSecretFor(int index, boolean testnet) {
        return secure().getString(accountKey("apiSecret", index, testnet), "");
    }

    public String apiPassphraseFor(int index, boolean testnet) {
        return secure().getString(accountKey("apiPassphrase", index, testnet), "");
    }

    public boolean isBrokerFor(int index, boolean testnet) {
        // Broker flags and assigned IPs live in the plain file, not in the secure one.
        return getBoolean(accountKey("broker", index, testnet), false);
    }

    public String apiAssignedIPsFor(int index, boolean testnet) {
        return getString(accountKey("assignedIPs", index, testnet), "");
    }

    public void setApiKey(String apiKey, int index, boolean testnet) {
        secure().edit().putString(accountKey("apiKey", index, testnet), apiKey).apply();
        // maxAccountIndex only grows: storing a key for account 3 while the maximum is 2 raises it
        // to 3, while storing for account 1 leaves it alone. Only the key setter does this, so
        // storing a secret or passphrase alone never extends the account range.
        if (index > getMaxAccountIndex()) put("maxAccountIndex", index);
        // Sets the UserPrefs flag that records that some credentials exist.
        UserPrefs.getInstance(context).setAnyCredentialsStored(true);
    }

    public void setApiSecret(String apiSecret, int index, boolean testnet) {
        secure().edit().putString(accountKey("apiSecret", index, testnet), apiSecret).apply();
    }

    public void setApiPassphrase(String passphrase, int index, boolean testnet) {
        secure().edit().putString(accountKey("apiPassphrase", index, testnet), passphrase).apply();
    }

    public void setBroker(boolean broker, int index) {
        // The flag is filed under the current testnet switch, so setting it while testnet is on
        // changes only the testnet copy of that account.
        put(accountKey("broker", index, isTestnetEnabled()), broker);
    }

    public String getApiKey() {
        // The active-account getters combine the selected account number with the current
        // environment. Both are read on every call, so switching either one changes the result at
        // once.
        return apiKeyFor(getCurrentAccountId(), isTestnetEnabled());
    }

    public String getApiSecret() {
        return apiSecretFor(getCurrentAccountId(), isTestnetEnabled());
    }

    public String getPassphrase() {
        return apiPassphraseFor(getCurrentAccountId(), isTestnetEnabled());
    }

    /** Keys of the active account after a successful check. */
    public void saveApiKey(String apiKey) {
        setApiKey(apiKey, getCurrentAccountId(), isTestnetEnabled());
    }

    public void saveApiSecret(String apiSecret) {
        setApiSecret(apiSecret, getCurrentAccountId(), isTestnetEnabled());
    }

    /** The active account's credentials, null when it holds no key. */
    public APICredentials getApiCredentials() {
        // Both key and secret must be non-empty; the passphrase may be empty and is still copied.
        if (!isApiKeyStored()) return null;
        APICredentials credentials = new APICredentials();
        credentials.setApiKey(getApiKey());
        credentials.setApiSecret(getApiSecret());
        credentials.setApiPassphrase(getPassphrase());
        credentials.setAccountIndex(getCurrentAccountId());
        credentials.setBroker(isBrokerFor(getCurrentAccountId(), isTestnetEnabled()));
        return credentials;
    }

    /** The credentials of the account holding this API key, null when none does. */
    public APICredentials getCredentials(String apiKey) {
        int index = findAccountIndex(apiKey);
        // findAccountIndex returns 0 when nothing matches, because account numbers start at 1.
        if (index == 0) return null;
        APICredentials credentials = new APICredentials();
        credentials.setApiKey(apiKey);
        // Secret, passphrase and broker flag come from the matched account in the current
        // environment, which is the same environment the search used.
        credentials.setApiSecret(apiSecretFor(index, isTestnetEnabled()));
        credentials.setApiPassphrase(apiPassphraseFor(index, isTestnetEnabled()));
        credentials.setAccountIndex(index);
        credentials.setBroker(isBrokerFor(index, isTestnetEnabled()));
        return credentials;
    }

    public boolean isApiKeyStored() {
        return AppUtils.isNotEmpty(getApiKey()) && AppUtils.isNotEmpty(getApiSecret());
    }

    /**
     * Keeps the credentials as a new account after the last one; select makes it the account in
     * use and restart restarts trading on it.
     */
    public void storeCredentials(APICredentials credentials, boolean broker, boolean testnet, boolean select, boolean restart) {
        // Always appends: with a maximum of 3 the new account is 4, and setApiKey then raises the
        // maximum to 4. When maxAccountIndex was never written it reads 1, so the first account
        // stored this way gets number 2. No check is made for an existing account that already
        // holds the same key.
        int index = getMaxAccountIndex() + 1;
        setApiKey(credentials.getApiKey(), index, testnet);
        setApiSecret(credentials.getApiSecret(), index, testnet);
        setApiPassphrase(credentials.getApiPassphrase(), index, testnet);
        // The broker flag is written with the given testnet value, not through setBroker, which
        // would use the current switch instead.
        put(accountKey("broker", index, testnet), broker);
        if (select) setAccountId(index);
        // Runs after the selection, so a state listener that reads the active account gets the new
        // one.
        if (restart) restartTrading();
    }

    /** Whether one of the accounts holds this API key. */
    public boolean isKeyStored(String apiKey) {
        return findAccountIndex(apiKey) > 0;
    }

    private int findAccountIndex(String apiKey) {
        if (AppUtils.isNotEmpty(apiKey)) {
            // Scans accounts 1 up to the maximum, in the current environment only, and the first
            // match wins, so a key stored in two accounts maps to the lower number. An empty key
            // returns 0 without scanning.
            for (int i = 1; i <= getMaxAccountIndex(); i++) {
                if (apiKey.equals(apiKeyFor(i, isTestnetEnabled()))) return i;
            }
        }
        return 0;
    }

    public void setCredentialsValid(boolean valid) {
        // Validity and saved state are kept per account and per environment, so each account reads
        // as invalid until it has been checked.
        put(accountKey("credentialsValid", getCurrentAccountId(), isTestnetEnabled()), valid);
    }

    public boolean isCredentialsValid() {
        return getBoolean(accountKey("credentialsValid", getCurrentAccountId(), isTestnetEnabled()), false);
    }

    public void setKeysSaved(boolean saved) {
        put(accountKey("keysSaved", getCurrentAccountId(), isTestnetEnabled()), saved);
    }

    /** The exchange API key and secret of an account, as the bots store them. */
    public String getAccountKeyA(int index) {
        // These read from the current environment only, and the index is used as given, without
        // checking it against the maximum.
        return apiKeyFor(index, isTestnetEnabled());
    }

    public String getAccountKeyB(int index) {
        return apiSecretFor(index, isTestnetEnabled());
    }

    public String getAccountKeyPrefix(int index) {
        return apiPassphraseFor(index, isTestnetEnabled());
    }

    public String getCurrentKey() {
        return getApiKey();
    }

    /**
     * Reads the active account's passphrase.
     */
    public String getDefaultKey() {
        return getPassphrase();
    }

    public String getApiAssignedIPs() {
        return apiAssignedIPsFor(getCurrentAccountId(), isTestnetEnabled());
    }

    // ---------------------------------------------------------------- accounts

    /** The active account (UserPrefs reads the same value). */
    public int getCurrentAccountId() {
        // Defaults to account 1 when none was ever selected; nothing here checks the stored number
        // against maxAccountIndex.
        return prefs.getInt("accountIndex", 1);
    }

    public int getCurrentAccount() {
        return getCurrentAccountId();
    }

    public int activeAccountIndex() {
        return getCurrentAccountId();
    }

    public int getSelectedAccountIndex() {
        return getCurrentAccountId();
    }

    public void setAccountId(int index) {
        put("accountIndex", index);
    }

    public void ensureDefaultAccount() {
        // Writes only when the key is absent, so a selection already made survives; the value
        // written equals the getter's default anyway.
        if (!prefs.contains("accountIndex")) setAccountId(1);
    }

    public boolean isDefaultAccountAllowed() {
        return getBoolean("defaultAccountAllowed", true);
    }

    /** The highest account number that holds keys (at least 1). */
    public int getMaxAccountIndex() {
        // Defaults to 1, so the app counts one account even when none is stored.
        return prefs.getInt("maxAccountIndex", 1);
    }

    public int getAccountsCount() {
        // Counts every number up to the maximum, including any in between that hold no key.
        return getMaxAccountIndex();
    }

    public boolean isMultiAccount() {
        return getAccountsCount() > 1;
    }

    public ArrayList<String> getAccountNames() {
        ArrayList<String> names = new ArrayList<>();
        // Element 0 is account 1's name, so list position p maps to account p + 1.
        for (int i = 1; i <= getAccountsCount(); i++) names.add(getAccountName(i));
        return names;
    }

    public String getAccountName(int index) {
        // An unnamed account gets the localized default name, formatted with its account number.
        return getString("accountName_" + index, context.getString(R.string.account_default_name, index));
    }

    public void setAccountName(String name, int index) {
        put("accountName_" + index, name);
    }

    public String getBrokerAccountName(int index) {
        return getAccountName(index);
    }

    /** The markets the accounts trade: those of the app's account scopes. */
    public BrokerInfoAccountItem getBrokerInfoAccount() {
        List<String> scopes = java.util.Arrays.asList(app.util.AccountConfig.accountScopes);
        // Both flags come from whether the fixed scope list contains the literal names EXCHANGE
        // and FUTURES; no stored value affects them.
        return new BrokerInfoAccountItem(scopes.contains("EXCHANGE"), scopes.contains("FUTURES"));
    }

    public String getAccountComment(int index) {
        return getString("accountComment_" + index, "");
    }

    public void setAccountLabel(String label, int index) {
        put("accountComment_" + index, label);
    }

    public TradingConstants.AccountType getAccountType(int index) {
        // The stored text must be the name of an AccountType constant, because valueOf throws
        // IllegalArgumentException for any other text; SINGLE_ASSET applies when nothing is
        // stored.
        return TradingConstants.AccountType.valueOf(getString("accountType_" + index, TradingConstants.AccountType.SINGLE_ASSET.name()));
    }

    public InfoAccountItem getAccountInfo() {
        int index = getCurrentAccountId();
        InfoAccountItem item = new InfoAccountItem();
        item.setAccountIndex(index);
        item.setAccountName(getAccountName(index));
        item.setAccountComment(getAccountComment(index));
        // The broker flag is read for the current environment, like every credential of the active
        // account.
        item.setIsBroker(isBrokerFor(index, isTestnetEnabled()));
        return item;
    }

    public void setAccountInfo(InfoAccountItem item) {
        setAccountName(item.getAccountName(), item.getAccountIndex());
        setAccountLabel(item.getAccountComment(), item.getAccountIndex());
        // A null broker flag leaves the stored flag as it was, while the name and label are always
        // overwritten, even with null values.
        if (item.getIsBroker() != null) setBroker(item.getIsBroker(), item.getAccountIndex());
        // Listeners run after the writes, on the caller's thread, so a getter called from inside a
        // listener already sees the new values.
        for (AccountInfoListener listener : accountInfoListeners) listener.onAccountInfo(item);
    }

    public void addAccountInfoListener(AccountInfoListener listener) {
        accountInfoListeners.add(listener);
    }

    public boolean isAccountActive() {
        // An account counts as active exactly when both its key and its secret are stored.
        return isApiKeyStored();
    }

    /** The trading mode that orders and positions use unless one is given. */
    public String getExchangeCode() {
        // Defaults to FUTURES; the trading mode is a setting separate from the account number.
        return getString("defaultTradingMode", "FUTURES");
    }

    public String getAccountId() {
        // Returns the trading mode text, such as FUTURES, not the number from getCurrentAccountId.
        return getExchangeCode();
    }

    public String getSelectedAccountId() {
        return getExchangeCode();
    }

    public void setDefaultTradingMode(String tradingMode) {
        put("defaultTradingMode", tradingMode);
    }

    public String getBrokerCode() {
        return getString("brokerCode", "");
    }

    public String getBrokerId() {
        return getBrokerCode();
    }

    // ---------------------------------------------------------------- environment

    /** The testnet switch (UserPrefs reads the same value). */
    public boolean isTestnetEnabled() {
        return getBoolean("testnetUserSettingsEnabled", false);
    }

    public void setTestnetEnabled(boolean enabled) {
        put("testnetUserSettingsEnabled", enabled);
    }

    public boolean isTestnet() {
        return isTestnetEnabled();
    }

    public boolean isDemoMode() {
        return getBoolean("demoMode", false);
    }

    public boolean isAlternativeServerEnabled() {
        return UserPrefs.getInstance(context).hasAlternativeConnection();
    }

    public boolean isSafeMode() {
        return UserPrefs.getInstance(context).isRestricted();
    }

    /** The exchange's Retry-After, in epoch seconds: requests wait until then. */
    public void setRetryAfterTime(long epochSeconds) {
        // Overwrites any earlier value, even one that lies further in the future.
        put("banUntil", epochSeconds);
    }

    public long banUntil() {
        // Reads 0 when nothing is stored.
        return prefs.getLong("banUntil", 0L);
    }

    public void clearBan() {
        // Removing the key, rather than writing 0, makes banUntil fall back to its default of 0.
        prefs.edit().remove("banUntil").apply();
    }

    // ---------------------------------------------------------------- user

    private FirebaseUser currentUser() {
        // Asked of the sign-in service on every call and never cached, so a sign-out done
        // elsewhere shows up at the next call.
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public boolean isUserLoggedIn() {
        return currentUser() != null;
    }

    public boolean isUserLogged() {
        return isUserLoggedIn();
    }

    public String getUserUid() {
        FirebaseUser user = currentUser();
        // A signed-out user reads as the empty string rather than null.
        return user != null ? user.getUid() : "";
    }

    public String getUserId() {
        return getUserUid();
    }

    public String getPointsUserId() {
        return getUserUid();
    }

    public String getUserEmail() {
        FirebaseUser user = currentUser();
        // Empty when signed out or when the signed-in account has no email.
        return user != null && user.getEmail() != null ? user.getEmail() : "";
    }

    public boolean isSecondaryUserLoggedIn() {
        // Depends only on the stored secondaryUserUid, not on the sign-in service.
        return AppUtils.isNotEmpty(getSecondaryUserUid());
    }

    public String getSecondaryUserUid() {
        return getString("secondaryUserUid", "");
    }

    public int getUserLevel() {
        return prefs.getInt("userLevel", 0);
    }

    public boolean isTwoFactorEnabled() {
        return getBoolean("twoFactorEnabled", false);
    }

    public boolean isBlocked() {
        return getBoolean("blocked", false);
    }

    public boolean isSuspended() {
        return getBoolean("suspended", false);
    }

    /** The copy-trading subscription, as the last purchase check left it. */
    public boolean hasActiveSubscription() {
        // Set by verifyPurchase and cleared by applyConnectivity; it reads false until a check has
        // run.
        return getBoolean("premiumActive", false);
    }

    public boolean isPremium() {
        return hasActiveSubscription();
    }

    public boolean isPremiumActive() {
        return hasActiveSubscription();
    }

    /**
     * Checks the subscription purchase that the store returned (null: none matched). Emits null
     * when it passes, and a ConnectivityAux when it does not. A purchase the store returned counts
     * as paid; without one the subscription has ended.
     */
    public Observable<ConnectivityAux> verifyPurchase(Purchase purchase) {
        return Observable.fromCallable(() -> {
            // The write happens at subscription, not when verifyPurchase is called, and again for
            // every subscriber; an Observable nobody subscribes to changes nothing.
            put("premiumActive", purchase != null);
            // Example: a purchase stores true and emits null, while a null purchase stores false
            // and emits a new ConnectivityAux, which applyConnectivity would also turn into false.
            return purchase != null ? null : new ConnectivityAux();
        });
    }

    /** A failed check ends the subscription state. */
    public void applyConnectivity(ConnectivityAux connectivity) {
        // A null argument, meaning the check passed, leaves the stored state unchanged.
        if (connectivity != null) put("premiumActive", false);
    }

    /** Writes the pending settings to storage now. */
    public void flush() {
        prefs.edit().commit();
    }

    public String getNotifToken() {
        return UserPrefs.getInstance(context).getPendingToken();
    }

    public String getAppVersion() {
        return UserPrefs.getInstance(context).getAppVersionName();
    }

    /** Now, in epoch seconds. */
    public Observable<Long> getServerTime() {
        // Uses the device clock, not a server. Integer division drops the milliseconds, so 12,999
        // ms becomes 12 s.
        return Observable.fromCallable(() -> System.currentTimeMillis() / 1000);
    }

    public void fetchUserStatus(UserStatusCallback callback) {
        // Copy-trading callbacks get onSuccess only for a signed-in user. The status callback runs
        // either way, synchronously, with blocked set to true when either the blocked or the
        // suspended flag is set.
        if (isUserLoggedIn()) notifyRalvoVoStarted();
        if (callback != null) callback.onUserStatus(isUserLoggedIn(), isBlocked() || isSuspended());
    }

    public void fetchAppConfig(AppConfigCallback callback) {
        // Nothing is fetched; the callback runs at once with whatever values are already stored.
        if (callback != null) callback.onAppConfig();
    }

    /** Signs out and forgets the user's status; the copy-trading session ends. */
    public void logout() {
        FirebaseAuth.getInstance().signOut();
        // The order is sign out, clear the stored status, then tell every copy-trading callback
        // through onError, so a callback that queries the session finds it ended.
        clearSession();
        for (RalvoVoCallback callback : ralvoVoCallbacks) callback.onError();
    }

    public void clearSession() {
        // Only the status keys are removed; credentials, account data and all other settings stay.
        prefs.edit().remove("userLevel").remove("twoFactorEnabled").remove("blocked").remove("suspended").remove("secondaryUserUid").apply();
    }

    public void resetSession() {
        clearSession();
    }

    // ---------------------------------------------------------------- backend values

    public String getAffiliateUrl() {
        return getString("affiliateUrl", "");
    }

    public String getApiKeysTutorialUrl() {
        return getString("apiKeysTutorialUrl", "");
    }

    public String getHelpUrl() {
        return getString("helpUrl", "");
    }

    public String getFeedbackUrl() {
        return getString("feedbackUrl", "");
    }

    public String getTelegramUrl() {
        return getString("telegramUrl", "");
    }

    public String getYoutubeUrl() {
        return getString("youtubeUrl", "");
    }

    public String getSurveyUrl() {
        return getString("surveyUrl", "");
    }

    /** The proxies exchange calls may go through: "ip:port[:user:pass]" entries separated by commas. */
    public String getProxyList() {
        return getString("proxies", "");
    }

    public boolean isSurveyAvailable() {
        return AppUtils.isNotEmpty(getSurveyUrl());
    }

    /** The drawer's dynamic entries from the backend's menu string, less those whose rules this user doesn't meet. */
    public DynamicMenuInfo getDynamicMenuInfo() {
        // DynamicMenuInfo parses the backend string, and the empty string is passed when nothing
        // is stored.
        DynamicMenuInfo menuInfo = new DynamicMenuInfo(getString("dynamicMenu", ""));
        for (DynamicMenuItemInfo item : menuInfo.getItems()) {
            // Every item's rulesOK has to be set before removeEnabledItems runs on the same
            // object, and each item's rules are matched against UserPrefs' data.
            item.setRulesOK(UserPrefs.getInstance(context).matchesAllRules(item.getRules()));
        }
        menuInfo.removeEnabledItems();
        return menuInfo;
    }

    public boolean isExchAffiliate() {
        return UserPrefs.getInstance(context).isExchAffiliateActive();
    }

    public boolean usesFeatureFlags() {
        return getBoolean("useFeatureFlags", false);
    }

    public boolean useFeatureFlags() {
        return usesFeatureFlags();
    }

    public boolean isFeatureEnabled() {
        return getBoolean("featureEnabled", false);
    }

    public boolean isScalpingEnabled() {
        return getBoolean("scalpingEnabled", false);
    }

    public boolean isAcEnabled() {
        return getBoolean("acEnabled", false);
    }

    public boolean isShortForm() {
        return getBoolean("shortForm", false);
    }

    public boolean isRalvoVoEnabledLegacy() {
        return getBoolean("ralvoVoEnabled", true);
    }

    public String getCtsgDisabledMessage() {
        return getString("ctsgDisabledMessage", "");
    }

    public double getDelaySeconds() {
        // Stored as a float and widened, so the double returned carries float precision; for
        // example, 0.1f reads back as about 0.10000000149.
        return prefs.getFloat("delaySeconds", 1.0f);
    }

    public int getMinPositions() {
        return prefs.getInt("minPositions", 1);
    }

    public int getMaxPositions() {
        // With nothing sent by the backend, the range is 1 to 10 positions.
        return prefs.getInt("maxPositions", 10);
    }

    // ---------------------------------------------------------------- trading

    public boolean isTradingEnabled() {
        return getBoolean("tradingEnabled", false);
    }

    public void setTradingEnabled(boolean enabled) {
        put("tradingEnabled", enabled);
    }

    public void setTradingActive(boolean active) {
        // tradingActive is a key separate from tradingEnabled, and only restartTrading reads it
        // here.
        put("tradingActive", active);
    }

    /** Tells the copy-trading screens that trading was restarted with other keys. */
    public void restartTrading() {
        // Nothing is restarted here: each state callback receives the stored tradingActive flag,
        // false when it was never set, in registration order.
        boolean active = getBoolean("tradingActive", false);
        for (RalvoVoStateCallback callback : stateCallbacks) callback.onStateChanged(active);
    }

    public boolean isFuturesEnabled() {
        return getBoolean("futuresEnabled", true);
    }

    public boolean isLegacyEnabled() {
        return getBoolean("legacyEnabled", false);
    }

    public boolean isFirebaseSyncEnabled() {
        return getBoolean("firebaseSyncEnabled", false);
    }

    public boolean isFirebaseEnabled() {
        return isFirebaseSyncEnabled();
    }

    public boolean isTradeRecordingEnabled() {
        return getBoolean("tradeRecordingEnabled", false);
    }

    public boolean isTradeWriteEnabled() {
        return isTradeRecordingEnabled();
    }

    public boolean isOrderLoggingEnabled() {
        return getBoolean("orderLoggingEnabled", false);
    }

    public boolean isExchangeLogEnabled() {
        return isOrderLoggingEnabled();
    }

    public boolean isAutoOrderEnabled() {
        return getBoolean("autoOrderEnabled", false);
    }

    public boolean isBalanceOverrideEnabled() {
        return getBoolean("balanceOverrideEnabled", false);
    }

    public boolean isOrderTrackingEnabled() {
        return getBoolean("orderTrackingEnabled", false);
    }

    public boolean isTrackingPaused() {
        return getBoolean("trackingPaused", false);
    }

    public boolean isRemoteTrackingConfigEnabled() {
        return getBoolean("remoteTrackingConfigEnabled", false);
    }

    public boolean isNotificationsEnabled() {
        return getBoolean("notificationsEnabled", true);
    }

    public boolean isOrderSyncEnabled() {
        return getBoolean("orderSyncEnabled", false);
    }

    /** The permissions of the active API key, as its last successful check found them. */
    public void saveApiPermissions(String permissions) {
        // Stored once rather than per account, so after switching accounts the previous account's
        // permissions remain until the next check saves new ones.
        put("apiPermissions", permissions);
    }

    public String getApiPermissions() {
        return getString("apiPermissions", "");
    }

    public int getMaxTrackedOrders() {
        // Defaults to 50 when nothing is stored.
        return prefs.getInt("maxTrackedOrders", 50);
    }

    /** The text sent with each order. */
    public String getOrderText() {
        return getString("orderText", "");
    }

    public String getOrderNote() {
        return getOrderText();
    }

    public String getOrderTag() {
        return getOrderText();
    }

    public void saveLastSymbol(String symbol) {
        // One value shared by all accounts; recordSymbol writes the same key.
        put("lastSymbol", symbol);
    }

    public void recordSymbol(String symbol) {
        saveLastSymbol(symbol);
    }

    // ---------------------------------------------------------------- wallet and points

    public String getCurrency() {
        return getString("currency", "USD");
    }

    public void setDefaultCurrency(String currency) {
        put("currency", currency);
    }

    public String getCurrencySymbol(String currency) {
        return AppUtils.getCurrencySymbol(currency);
    }

    public String getFiatSymbol() {
        return getCurrencySymbol(getCurrency());
    }

    /**
     * The currency a wallet's totals, and so its history snapshots, are counted in: XBT for every
     * wallet of this exchange (OrdersRepository's balances).
     */
    public String getWalletCurrency(String walletType) {
        // The walletType argument is ignored.
        return "XBT";
    }

    public String getVirtualBalances() {
        return getString("virtualBalances", "");
    }

    public void setVirtualBalances(String balances) {
        put("virtualBalances", balances);
    }

    public long getVirtualBalancesTime() {
        return prefs.getLong("virtualBalancesTime", 0L);
    }

    public void setVirtualBalancesTime(long epochSeconds) {
        // Paired with setVirtualBalances, but the two are plain values written separately.
        put("virtualBalancesTime", epochSeconds);
    }

    public boolean isWalletHistoryEnabled(int account, String type, boolean demo) {
        // Key example: account 2, type EXCHANGE, demo on gives walletHistory_2_EXCHANGE_demo; demo
        // off drops the suffix, so the two settings stay apart.
        return getBoolean("walletHistory_" + account + "_" + type + (demo ? "_demo" : ""), false);
    }

    public void setWalletHistoryEnabled(int account, String type, boolean enabled, boolean demo) {
        put("walletHistory_" + account + "_" + type + (demo ? "_demo" : ""), enabled);
    }

    /** The stored key of an account serves each wallet type; it is enabled while key and secret are both set. */
    public APIKeyStatus getApiKeyStatus(int account, String type) {
        return getApiKeyStatus(account, type, isTestnetEnabled());
    }

    private APIKeyStatus getApiKeyStatus(int account, String type, boolean testnet) {
        // No key means no status at all. With a key, enabled is whether the secret is non-empty;
        // for example, a key with an empty secret gives a disabled status.
        if (apiKeyFor(account, testnet).isEmpty()) return null;
        return new APIKeyStatus(type, !apiSecretFor(account, testnet).isEmpty());
    }

    public ArrayList<APIKeyStatus> getApiKeyStatuses(int account, boolean testnet) {
        ArrayList<APIKeyStatus> statuses = new ArrayList<>();
        // One entry per configured scope, all built from the same stored key, so the list is
        // either empty or holds every scope.
        for (String type : app.util.AccountConfig.accountScopes) {
            APIKeyStatus status = getApiKeyStatus(account, type, testnet);
            if (status != null) statuses.add(status);
        }
        return statuses;
    }

    public boolean isCloudSyncEnabled() {
        return getBoolean("cloudSyncEnabled", false);
    }

    public boolean isRefreshPending() {
        return getBoolean("refreshPending", false);
    }

    public boolean isFooterEnabled() {
        return getBoolean("footerEnabled", false);
    }

    public boolean isTradingPointsEnabled() {
        return getBoolean("tradingPointsEnabled", true);
    }

    public double getAppOpenPoints() {
        return prefs.getFloat("appOpenPoints", 1.0f);
    }

    public double getInstallDayPoints() {
        return prefs.getFloat("installDayPoints", 1.0f);
    }

    public double getOrderPointsRate() {
        return prefs.getFloat("orderPointsRate", 1.0f);
    }

    public String getChartIndicators() {
        return getString("chartIndicators", "");
    }

    /** The indicator code the chart shows in a pane ("main", "sub1", "sub2"). */
    public String getChartIndicator(String pane, String defaultCode) {
        // Key example: pane main reads chartIndicator_main and falls back to the caller's default
        // code.
        return getString("chartIndicator_" + pane, defaultCode);
    }

    public void setChartIndicator(String pane, String code) {
        put("chartIndicator_" + pane, code);
    }

    public void setChartIndicators(String indicators) {
        put("chartIndicators", indicators);
    }

    // ---------------------------------------------------------------- copy trading

    public void addCallback(RalvoVoCallback callback) {
        // Callbacks are held by the process-wide instance for as long as it lives.
        ralvoVoCallbacks.add(callback);
    }

    public void addRalvoVoCallback(RalvoVoCallback callback) {
        addCallback(callback);
    }

    public void addStateCallback(RalvoVoStateCallback callback) {
        stateCallbacks.add(callback);
    }

    private void notifyRalvoVoStarted() {
        for (RalvoVoCallback callback : ralvoVoCallbacks) callback.onSuccess();
    }

    public TradingConstants.RalvoVoSection getLastSelectedRalvoVoSGScreen() {
        // setLastSelectedScreen stores the enum's name, so the value round-trips; with nothing
        // stored, CTSG_MARKETPLACE is used.
        return TradingConstants.RalvoVoSection.valueOf(getString("lastSelectedScreen", TradingConstants.RalvoVoSection.CTSG_MARKETPLACE.name()));
    }

    public void setLastSelectedScreen(TradingConstants.RalvoVoSection section) {
        put("lastSelectedScreen", section.name());
    }

    public TradingConstants.PositionListType getLastSelectedCTSGPositionScreenType() {
        // Defaults to CTSG_OPEN_POSITIONS; any stored text must match a PositionListType constant
        // for valueOf to succeed.
        return TradingConstants.PositionListType.valueOf(getString("lastSelectedPositionScreen", TradingConstants.PositionListType.CTSG_OPEN_POSITIONS.name()));
    }

    /** Back to the first copy-trading screens; the screens are told that copy trading stopped. */
    public void resetState() {
        // Removing both keys makes the two getters return their defaults again; the listeners then
        // receive false.
        prefs.edit().remove("lastSelectedScreen").remove("lastSelectedPositionScreen").apply();
        for (RalvoVoStateCallback callback : stateCallbacks) callback.onStateChanged(false);
    }
}
