/*
 * Keeps the app's user settings in one process-wide instance backed by two preference files: a
 * plain SharedPreferences file for flags, counters, locale and alert history, and a
 * SecurePreferences file for recovered API credentials. getInstance creates the instance and opens
 * the plain file, while the secure file is opened only when a recover handler needs it. The
 * recover handlers derive a key from a user or copier id, decrypt the bundle values, store them
 * under names from the build*Name methods and then broadcast an intent. matchesAllRules checks a
 * small rule language against stored state, locale, country, app version, clock and login status.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zalvelio.forbittrex.modules.main.presentation.Application;
import com.securepreferences.SecurePreferences;

import java.util.Locale;

import app.util.AppUtils;

/**
 * Only getInstance is synchronized; the setters and getters below read and write shared fields and
 * editors without locking.
 */
public class UserPrefs {

    /**
     * Set once by getInstance and never cleared, so every caller shares the same prefs, editors
     * and in-memory flags.
     */
    private static UserPrefs instance;

    /**
     * May stay null when the instance was first made through getInstance() with no argument; a
     * later getInstance(context) fills it in and reopens the plain file.
     */
    private Context context = null;

    // Files
    private SharedPreferences plainPrefs = null;
    /**
     * Stays null when the plain file was opened without a context, so the setters that call
     * plainEditor directly need an earlier getInstance call that passed a context.
     */
    private SharedPreferences.Editor plainEditor = null;

    /**
     * Opened lazily, only by the two recover handlers; until then every store* method skips its
     * write because secureEditor is null.
     */
    private SecurePreferences securePrefs = null;
    private SecurePreferences.Editor secureEditor = null;

    // Props
    private String pendingToken = "";
    /**
     * In-memory only and reset on each process start, unlike the persisted alternativeConnection
     * key.
     */
    private boolean altConnectionFlag = false;
    /**
     * In-memory only, set by setRestricted and read by the rvMd and nRvMd rules.
     */
    private boolean restricted = false;

    // Init
    private void initPrefs(){
        // The secure file is left out here on purpose; handleRecoverKeys and
        // handleRecoverCopierKeys call initSecurePrefs themselves.
        initPlainPrefs();
    }

    /**
     * Both branches open the same secure file; only the context differs. Callers must run this
     * before any store* call or the write is skipped.
     */
    private void initSecurePrefs(){

        //without a context, fall back to the application context
        if(context != null) {
            securePrefs = new SecurePreferences(this.context, "userpassword", "my_user_prefs.xml");
            secureEditor = securePrefs.edit();
        } else {
            securePrefs = new SecurePreferences(Application.getAppContext(), "userpassword", "my_user_prefs.xml");
            secureEditor = securePrefs.edit();
        }

    }

    private void initPlainPrefs(){

        //without a context, fall back to the application context (no editor is created)
        if(context != null) {
            // Mode 0 is Context.MODE_PRIVATE.
            plainPrefs = this.context.getSharedPreferences("my_user_plain_prefs.xml", 0);
            if(plainPrefs != null){
                plainEditor = plainPrefs.edit();
            }
        } else {
            // No editor is made on this branch, so reads work but plainEditor-based setters need a
            // later getInstance(context) to reopen the file with one.
            plainPrefs = Application.getAppContext().getSharedPreferences("my_user_plain_prefs.xml", 0);
        }

    }

    /**
     * Evaluates one "||"-separated group and passes when any rule in it passes; for
     * "minO--5||lng--es", an app opened 2 times with locale "es" fails the first rule and passes
     * on the second.
     */
    private boolean matchesAnyRule(String groupOfRules){
        boolean retBool = true;
        if(AppUtils.isNotEmpty(groupOfRules)){
            // A leading "||" yields an empty first rule, which matchesRule accepts, so "||maxO--1"
            // always passes.
            String[] rules = groupOfRules.split("\\|\\|");
            for(String strRule: rules){
                retBool = matchesRule(strRule);
                if(retBool){
                    return true;
                }
            }
        }
        // Reached with true only for an empty group; otherwise it holds the last rule's result,
        // which is false here because any true returned early.
        return retBool;
    }

    /**
     * Checks a single "type--value" rule and returns false only when the condition clearly fails
     * or the type is unknown; a malformed rule or a thrown exception falls through to true.
     */
    private boolean matchesRule(String rule){
        if(AppUtils.isNotEmpty(rule)) {
            // "minO" or "minO--" (split drops the trailing empty string) gives one part, and
            // "a--b--c" gives three; all of these skip the switch and pass.
            String[] parts = rule.split("--");
            if(parts.length == 2) {
                String typeOfRule = parts[0];
                String ruleValue = parts[1];
                if(AppUtils.isNullOrEmpty(ruleValue)) {
                    return true;
                }
                try {
                    // Each case either returns false on failure, returns its own verdict, or
                    // breaks to the final return true.
                    switch (typeOfRule) {
                        // User opened the app at least X times
                        case "minO": {
                            // A non-numeric value skips the check and the rule passes; a value of
                            // 0 or less is also ignored.
                            if (AppUtils.isNumeric(ruleValue)) {
                                int appTimesOpened = getOpenAppTimes();
                                int minAppTimesOpened = AppUtils.parseIntSafe(ruleValue);
                                if (minAppTimesOpened > 0) {
                                    if (appTimesOpened < minAppTimesOpened) {
                                        return false;
                                    }
                                }
                            }
                            break;
                        }
                        // User opened the app at most X times
                        case "maxO": {
                            if (AppUtils.isNumeric(ruleValue)) {
                                int appTimesOpened = getOpenAppTimes();
                                int maxAppTimesOpened = AppUtils.parseIntSafe(ruleValue);
                                if (maxAppTimesOpened > 0) {
                                    if (appTimesOpened > maxAppTimesOpened) {
                                        return false;
                                    }
                                }
                            }
                            break;
                        }
                        // Fails when the app version is lower than X
                        case "maxV": {
                            // isVersionNewer returns false when either side is empty, so a version
                            // name that could not be read lets both maxV and minV pass.
                            if (isVersionNewer(ruleValue, getAppVersionName())) {
                                return false;
                            }
                            break;
                        }
                        // Fails when the app version is higher than X
                        case "minV": {
                            if (isVersionNewer(getAppVersionName(), ruleValue)) {
                                return false;
                            }
                            break;
                        }
                        // Restricted mode is on
                        case "rvMd": {
                            if(!isRestricted()){
                                return false;
                            }
                            break;
                        }
                        // Restricted mode is off
                        case "nRvMd": {
                            if(isRestricted()){
                                return false;
                            }
                            break;
                        }
                        // Selected language is one of X (comma separated) ES, EN, AR...
                        case "lng": {
                            String selectedLang = getSelectedLocale();
                            // Matching is exact per entry apart from case, so "es, en" fails for
                            // "en" because of the leading space.
                            String[] supportedLanguages = ruleValue.split(",");
                            for (String strSupLang : supportedLanguages) {
                                if (selectedLang.equalsIgnoreCase(strSupLang)) {
                                    return true;
                                }
                            }
                            return false;
                        }
                        // Selected language is one of X (comma separated) ES, EN, AR...
                        case "lng2": {
                            String selectedLang = getSelectedLocale();
                            String[] supportedLanguages = ruleValue.split(",");
                            for (String strSupLang : supportedLanguages) {
                                if (selectedLang.equalsIgnoreCase(strSupLang)) {
                                    return true;
                                }
                            }
                            return false;
                        }
                        // Selected language is NOT in one of X (comma separated) ES, EN, AR...
                        case "nLng": {
                            String selectedLang = getSelectedLocale();
                            String[] supportedLanguages = ruleValue.split(",");
                            for (String strSupLang : supportedLanguages) {
                                if (selectedLang.equalsIgnoreCase(strSupLang)) {
                                    return false;
                                }
                            }
                            break;
                        }
                        // Country is one of X (comma separated)
                        case "ctry": {
                            // When no country code is available the positive country rules fail,
                            // while nCtry below passes.
                            String countryCode = AppUtils.getCountryCode(context);
                            if (AppUtils.isNotEmpty(countryCode)) {
                                String[] supportedCountries = ruleValue.split(",");
                                for (String strSupCtry : supportedCountries) {
                                    if (countryCode.equalsIgnoreCase(strSupCtry)) {
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                        // Country is one of X (comma separated)
                        case "ctry2": {
                            String countryCode = AppUtils.getCountryCode(context);
                            if (AppUtils.isNotEmpty(countryCode)) {
                                String[] supportedCountries = ruleValue.split(",");
                                for (String strSupCtry : supportedCountries) {
                                    if (countryCode.equalsIgnoreCase(strSupCtry)) {
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                        // Country is NOT one of X (comma separated)
                        case "nCtry": {
                            String countryCode = AppUtils.getCountryCode(context);
                            if (AppUtils.isNotEmpty(countryCode)) {
                                String[] supportedCountries = ruleValue.split(",");
                                for (String strSupCtry : supportedCountries) {
                                    if (countryCode.equalsIgnoreCase(strSupCtry)) {
                                        return false;
                                    }
                                }
                            }
                            break;
                        }
                        // Only before the given date (seconds)
                        case "bfDt": {
                            if (AppUtils.isNumeric(ruleValue)) {
                                // Example: 1700000000123 ms becomes 1700000000 s, which is then
                                // compared with the rule value in seconds.
                                Long currentTs = System.currentTimeMillis() / 1000;//In milis, convert to seconds
                                Long minTimestamp = Long.valueOf(AppUtils.parseLongSafe(ruleValue));
                                // The boundary second itself passes: with the value equal to the
                                // current second, neither bfDt nor afDt fails.
                                if (currentTs > minTimestamp) {
                                    return false;
                                }
                            }
                            break;
                        }
                        // Only after the given date (seconds)
                        case "afDt": {
                            if (AppUtils.isNumeric(ruleValue)) {
                                Long currentTs = System.currentTimeMillis() / 1000;//In milis, convert to seconds
                                Long minTimestamp = Long.valueOf(AppUtils.parseLongSafe(ruleValue));
                                if (currentTs < minTimestamp) {
                                    return false;
                                }
                            }
                            break;
                        }
                        // User is logged in with Firebase
                        case "isLg": {
                            // Uses the uid check in isFirebaseUserLoggedIn, so a signed-in user
                            // whose uid contains "@" counts as logged out here.
                            if (!isFirebaseUserLoggedIn()) {
                                return false;
                            }
                            break;
                        }
                        // User is NOT logged in with Firebase
                        case "nIsLg": {
                            if (isFirebaseUserLoggedIn()) {
                                return false;
                            }
                            break;
                        }
                        // User has API set up (API Key & Secret)
                        case "hasApi": {
                            if (!hasAnyCredentialsStored()) {
                                return false;
                            }
                            break;
                        }
                        // User does not have API set up (API Key & Secret)
                        case "nHasApi": {
                            if (hasAnyCredentialsStored()) {
                                return false;
                            }
                            break;
                        }
                        // User has an affiliated broker active
                        case "hasExAff": {
                            if (!isExchAffiliateActive()) {
                                return false;
                            }
                            break;
                        }
                        // User does not have an affiliated broker active
                        case "nHasExAff": {
                            if (isExchAffiliateActive()) {
                                return false;
                            }
                            break;
                        }
                        // Unknown rule type
                        default: {
                            // Unknown types fail the rule, but inside an "||" group another rule
                            // can still make the group pass.
                            return false;
                        }
                    }
                } catch (Exception e) {
                    //Problem found and not handled
                }
            }
        }
        // Also the result after any exception in the switch, for example a non-numeric version
        // part thrown by Integer.valueOf in isVersionNewer.
        return true;
    }

    public static boolean isInstantiated(){
        return instance != null;
    }

    /**
     * Delegates to the synchronized overload with no context, so the instance may end up without
     * an editor for the plain file.
     */
    public static UserPrefs getInstance(){
        return getInstance(null);
    }

    /**
     * The first call builds the instance; a later call that brings a context when none was stored
     * attaches it and reopens the plain file so plainEditor gets created.
     */
    public static synchronized UserPrefs getInstance(Context context){
        if(instance == null){
            instance = new UserPrefs();
            instance.context = context;
            instance.initPrefs();
        }
        // Once a context is stored, later contexts are ignored and the file is not reopened.
        if(instance.context == null && context != null) {
            instance.context = context;
            instance.initPrefs();
        }
        return instance;
    }

    /**
     * The catch covers a value stored under this key with another type, which SharedPreferences
     * reports by throwing; the result is then false.
     */
    public boolean isOrderNotificationsEnabled(){
        if(plainPrefs != null){
            try{
                return plainPrefs.getBoolean("ordersNotifEnabled", false);
            }catch(Exception e){

            }
        }
        return false;
    }

    /**
     * Returns a ";"-joined list of keys built by addReceivedAlertKey, or "" when nothing was
     * stored or the file is not open.
     */
    public String getReceivedAlertKeys(){
        if(plainPrefs != null){
            return plainPrefs.getString("receivedAlertKeys", "");
        }
        return "";
    }

    /**
     * Both notification options default to on, including when the plain file is not open.
     */
    public boolean isTbNotifSoundEnabled(){
        if(plainPrefs != null){
            return plainPrefs.getBoolean("tbNotifSoundEnabled", true);
        }
        return true;
    }

    public boolean isTbNotifVibrationEnabled(){
        if(plainPrefs != null){
            return plainPrefs.getBoolean("tbNotifVibrationEnabled", true);
        }
        return true;
    }

    /**
     * Unlike the guarded getters, this and the next few read plainPrefs without a null check.
     */
    public boolean hasAnyCredentialsInitialized() { return plainPrefs.getBoolean("anyCredentialsInitialized", false); }

    public boolean hasAnyCredentialsStored() {
        return plainPrefs.getBoolean("anyCredentialsStored", false);
    }

    /**
     * Reads the in-memory flag, not the persisted key checked by hasAlternativeConnection.
     */
    public boolean isAltConnectionFlagSet(){ return altConnectionFlag; }

    /**
     * An install date of 0 or less counts as missing.
     */
    public boolean hasInstallDate(){
        return (plainPrefs.getLong("installDateTS", 0) > 0);
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isTestnetUserSettingsEnabled(){
        if(plainPrefs != null){
            return plainPrefs.getBoolean("testnetUserSettingsEnabled", false);
        }
        return false;
    }

    /**
     * Returns true only when Firebase has a current user whose uid is non-null and has no "@" in
     * it.
     */
    public boolean isFirebaseUserLoggedIn(){
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentFBUser = auth.getCurrentUser();
        if(currentFBUser != null) {
            String uid = currentFBUser.getUid();
            return !(uid == null || uid.contains("@"));
        }
        return false;
    }

    /**
     * Reads k5, k6 and ph from the bundle, turns them into stored credentials under master or user
     * names, then broadcasts "update_recover_k" with userType and k5Sh.
     */
    public void handleRecoverKeys(Bundle params){
        if(params != null){
            AppSettings appSettings = AppSettings.getInstance();
            String forBittrexId = appSettings.getUserId();
            String userType = params.getString("userType");
            String k5Sh = params.getString("k5Sh");
            String k5 = params.getString("k5");
            String k6 = params.getString("k6");
            String ph = params.getString("ph");
            // Nothing is stored or broadcast unless a user id exists, userType is present and k5Sh
            // is non-empty.
            if(forBittrexId != null && userType != null && (k5Sh != null && !k5Sh.isEmpty())){
                boolean isMaster = userType.equalsIgnoreCase("master");
                String stepLvlKey = "";
                // userType "master", in any case, selects the user id as key source and the "mt_"
                // names; any other value selects copierId and the "us_" names.
                if(isMaster){
                    String invBittrexId = new StringBuilder(forBittrexId.toUpperCase()).reverse().toString();
                    stepLvlKey = invBittrexId;
                } else {
                    // If copierId is missing, stepLvlKey stays empty and the derivation below
                    // still runs.
                    String copierId = params.getString("copierId");
                    if(copierId != null) {
                        String invCopierId = new StringBuilder(copierId.toUpperCase()).reverse().toString();
                        stepLvlKey = invCopierId;
                    }
                }
                // md5Hex is assumed to give 32 hex characters; substring(16) keeps the last 16 as
                // the decryption key. For user id "ab12" the source string is "AB12" reversed,
                // "21BA".
                String decryptionKey = AppUtils.md5Hex(stepLvlKey);
                decryptionKey = decryptionKey.substring(16);
                // k5 and k6 go through two different AppUtils decoders, while ph is re-encrypted
                // with encryptReversed rather than decoded; absent values are stored as "".
                String realKey = (k5 != null ? AppUtils.decryptTrimmed(k5, decryptionKey) : "");
                String realSecret = (k6 != null ? AppUtils.decryptTokenB(k6, decryptionKey) : "");
                String encryptedPh = (ph != null ? AppUtils.encryptReversed(ph, decryptionKey) : "");
                // Must come before the store calls, since they skip their writes while
                // secureEditor is null.
                if (this.securePrefs == null) {
                    initSecurePrefs();
                }
                // k5Sh becomes the "steps" part of each key name, and isMaster picks the "mt_" or
                // "us_" prefix.
                storeApiKey(realKey, k5Sh, isMaster);
                storeApiSecret(realSecret, k5Sh, isMaster);
                storeApiPh(encryptedPh, k5Sh, isMaster);
                // Sent after all three commits, so receivers see the stored values; the context
                // fallback keeps the broadcast working without a stored context.
                Intent intent = new Intent();
                intent.setAction("update_recover_k");
                intent.putExtra("userType", userType);
                intent.putExtra("k5Sh", k5Sh);
                (this.context != null ? this.context : Application.getAppContext()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Copier variant of handleRecoverKeys: always keyed on copierId, also stores an encrypted
     * ipList, and broadcasts "update_recover_me_copier_k" with only k5Sh.
     */
    public void handleRecoverCopierKeys(Bundle params){
        if(params != null){
            AppSettings appSettings = AppSettings.getInstance();
            String forBittrexId = appSettings.getUserId();
            String k5Sh = params.getString("k5Sh");
            String k5 = params.getString("k5");
            String k6 = params.getString("k6");
            String ph = params.getString("ph");
            // Like ph, ipList is kept encrypted with the derived key instead of being decoded.
            String ipList = params.getString("ipList");
            if(forBittrexId != null && (k5Sh != null && !k5Sh.isEmpty())){
                String stepLvlKey = "";
                String copierId = params.getString("copierId");
                if(copierId != null) {
                    String invCopierId = new StringBuilder(copierId.toUpperCase()).reverse().toString();
                    stepLvlKey = invCopierId;
                }
                String decryptionKey = AppUtils.md5Hex(stepLvlKey);
                decryptionKey = decryptionKey.substring(16);
                String realKey = (k5 != null ? AppUtils.decryptTrimmed(k5, decryptionKey) : "");
                String realSecret = (k6 != null ? AppUtils.decryptTokenB(k6, decryptionKey) : "");
                String encryptedPh = (ph != null ? AppUtils.encryptReversed(ph, decryptionKey) : "");
                String encryptedIpList = (ipList != null ? AppUtils.encryptReversed(ipList, decryptionKey) : "");
                // Must come before the store calls, since they skip their writes while
                // secureEditor is null.
                if (this.securePrefs == null) {
                    initSecurePrefs();
                }
                storeCopierApiKey(realKey, k5Sh);
                storeCopierApiSecret(realSecret, k5Sh);
                storeCopierApiPh(encryptedPh, k5Sh);
                storeCopierIpList(encryptedIpList, k5Sh);
                Intent intent = new Intent();
                intent.setAction("update_recover_me_copier_k");
                intent.putExtra("k5Sh", k5Sh);
                (this.context != null ? this.context : Application.getAppContext()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Only the presence of this key is checked by hasAlternativeConnection, so the value true
     * itself is never read.
     */
    public void enableAlternativeConnection(){
        plainEditor.putBoolean("alternativeConnection", true);
        plainEditor.commit();
    }

    /**
     * Held in memory only; clearPendingToken resets it to "".
     */
    public void setPendingToken(String pendingToken) {
        this.pendingToken = pendingToken;
    }

    public void setAltConnectionFlag(boolean value){
        altConnectionFlag = value;
    }

    /**
     * Persists with commit, which writes synchronously before returning.
     */
    public void setInstallDate(long installTS){
        plainEditor.putLong("installDateTS", installTS);
        plainEditor.commit();
    }

    public void markCredentialsInitialized(){
        plainEditor.putBoolean("anyCredentialsInitialized", true);
        plainEditor.commit();
    }

    public void setAnyCredentialsStored(boolean value){
        plainEditor.putBoolean("anyCredentialsStored", value);
        plainEditor.commit();
    }

    /**
     * The steps and premium arguments must match what a reader passes to buildApiKeyName, and the
     * testnet setting at read time must be the same, or the value is not found.
     */
    public void storeApiKey(String apiKey, String steps, boolean premium){
        if(secureEditor != null) {
            secureEditor.putString(buildApiKeyName(steps, premium), apiKey);
            secureEditor.commit();
        }
    }

    public void storeApiPh(String apiPh, String steps, boolean premium){
        if(secureEditor != null) {
            secureEditor.putString(buildApiPhName(steps, premium), apiPh);
            secureEditor.commit();
        }
    }

    public void storeApiSecret(String apiSecret, String steps, boolean premium){
        if(secureEditor != null) {
            secureEditor.putString(buildApiSecretName(steps, premium), apiSecret);
            secureEditor.commit();
        }
    }

    /**
     * Appends to the stored list; for "a;b" and key "c" the result is "a;b;c". Duplicates are not
     * filtered, and nothing is saved while plainEditor is null.
     */
    public void addReceivedAlertKey(String alertKey){
        if(alertKey != null){
            String currentReceivedKeys = getReceivedAlertKeys();
            StringBuilder strBuilder = new StringBuilder(currentReceivedKeys);
            // The separator is skipped only for the first key, so the list never starts with ";".
            if(!currentReceivedKeys.isEmpty()){
                strBuilder.append(";");
            }
            strBuilder.append(alertKey);
            if(plainEditor != null){
                plainEditor.putString("receivedAlertKeys", strBuilder.toString());
                plainEditor.commit();
            }
        }
    }

    public void storeCopierIpList(String apiIps, String steps){
        if(secureEditor != null) {
            secureEditor.putString(buildCopierIpListName(steps), apiIps);
            secureEditor.commit();
        }
    }

    /**
     * Uses a substring test on the joined list, so "12" is reported present when "123" was stored.
     */
    public boolean hasReceivedAlertKey(String alertKey){
        if(alertKey != null){
            String currentReceivedKeys = getReceivedAlertKeys();
            if(currentReceivedKeys != null){
                return currentReceivedKeys.contains(alertKey);
            }
        }
        return false;
    }

    public void storeCopierApiKey(String apiKey, String steps){
        if(secureEditor != null) {
            secureEditor.putString(buildCopierApiKeyName(steps), apiKey);
            secureEditor.commit();
        }
    }

    /**
     * True once enableAlternativeConnection has run and until clearSslState removes the key.
     */
    public boolean hasAlternativeConnection(){
        return plainPrefs != null && plainPrefs.contains("alternativeConnection");
    }

    public void storeCopierApiPh(String apiPh, String steps){
        if(secureEditor != null) {
            secureEditor.putString(buildCopierApiPhName(steps), apiPh);
            secureEditor.commit();
        }
    }

    /**
     * Returns true only when baseVersion is strictly newer than comparedVersion, comparing up to
     * three dot-separated numeric parts. Example: ("1.2.3", "1.2") is true because parts 1 and 2
     * tie and the extra part 3 is above 0; ("2", "1.5") is true on the major part; ("1.0", "1") is
     * false.
     */
    public boolean isVersionNewer(String baseVersion, String comparedVersion){

        // Empty or null on either side means "not newer", which the version rules treat as
        // passing.
        if(baseVersion == null || baseVersion.isEmpty() || comparedVersion == null || comparedVersion.isEmpty()){
            return false;
        }

        String[] baseParts = baseVersion.split("\\.");
        String[] compParts = comparedVersion.split("\\.");

        // *** Check Major Version **********************************************************************************
        if(baseParts.length > 0){
            // Non-numeric parts such as "1.2-beta" make Integer.valueOf throw; matchesRule catches
            // that and passes the rule.
            int major = Integer.valueOf(baseParts[0]);
            int majorComp = Integer.valueOf(compParts[0]);
            if(major > majorComp) {
                return true;
            } else if(major < majorComp) {
                return false;
            }
        }

        // *** Check Minor Version **********************************************************************************
        if(baseParts.length > 1){
            int minor = Integer.valueOf(baseParts[1]);
            // A missing part on the compared side counts as 0.
            if(compParts.length < 2){
                return minor > 0;
            }
            int minorComp = Integer.valueOf(compParts[1]);
            if(minor > minorComp) {
                return true;
            } else if(minor < minorComp) {
                return false;
            }
        }

        // *** Check Maintenance Version ****************************************************************************
        if(baseParts.length > 2){
            int maintenance = Integer.valueOf(baseParts[2]);
            // A missing part on the compared side counts as 0, so ("1.0.1", "1.0") is true and
            // ("1.0.0", "1.0") is false.
            if(compParts.length < 3){
                return maintenance > 0;
            }
            int maintenanceComp = Integer.valueOf(compParts[2]);
            return maintenance > maintenanceComp;
        }

        // Reached when all parts shown on the base side tie, or when comparedVersion has more
        // parts; ("1.2", "1.2.5") is false here.
        return false;
    }

    public void storeCopierApiSecret(String apiSecret, String steps){
        if(secureEditor != null) {
            secureEditor.putString(buildCopierApiSecretName(steps), apiSecret);
            secureEditor.commit();
        }
    }

    public void clearPendingToken(){
        pendingToken = "";
    }

    /**
     * Read back by getSelectedLocale and used by the lng, lng2 and nLng rules.
     */
    public void setSelectedLocale(String isoLocale){
        plainEditor.putString("selectedLocale", isoLocale);
        plainEditor.commit();
    }

    /**
     * acctIndex is the current account index formatted by AppUtils; the first entry whose left
     * side equals it, ignoring case, decides the result. With "1=true|2=false" an index rendered
     * as "2" gives false, and an index with no entry also gives false.
     */
    public boolean isExchAffiliateActive(){
        String acctIndex = AppUtils.formatIntDefault(getAccountIndex());
        String affiliatedAccounts = getExchAffiliateStatus();
        if(AppUtils.isNotEmpty(affiliatedAccounts)){
            // Entries look like "index=status", separated by '|'
            String[] accountsDataArr = affiliatedAccounts.split("\\|");
            for(int i = 0; i < accountsDataArr.length; i++){
                String strAct = accountsDataArr[i];
                String[] actStatusArr = strAct.split("=");
                if(actStatusArr.length >= 2){
                    if(AppUtils.equalsIgnoreCaseSafe(acctIndex, actStatusArr[0])){
                        // Any status other than "true", ignoring case, counts as inactive.
                        return AppUtils.equalsIgnoreCaseSafe(actStatusArr[1], "true");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Held only in memory, so it resets on each process start.
     */
    public void setRestricted(Boolean isServerOverload) {
        restricted = isServerOverload;
    }

    public void setNightModeEnabled(boolean enabled){
        plainEditor.putBoolean("nightModeEnabled", enabled);
        plainEditor.commit();
    }

    /**
     * Evaluates the full rule expression: "&&" splits it into groups that must all pass, and each
     * group passes when any "||" alternative does. An empty or null expression passes.
     */
    public boolean matchesAllRules(String rules){
        boolean retBool = true;
        if(AppUtils.isNotEmpty(rules)){
            // Example: "minO--3||lng--es&&nHasApi--1" passes only if the app was opened at least 3
            // times or the locale is "es", and no credentials are stored.
            String[] groupedRules = rules.split("&&");
            for (String strGrRule : groupedRules) {
                retBool = matchesAnyRule(strGrRule);
                if (!retBool) {
                    return retBool;
                }
            }
        }
        return retBool;
    }

    /**
     * The catch covers a non-int value under this key, which also leaves the default of 1.
     */
    public int getAccountIndex() {
        // 1 is the default
        int retInt = 1;
        try{
            if(plainPrefs != null && plainPrefs.contains("accountIndex")){
                retInt = plainPrefs.getInt("accountIndex", 1);
            }
        }catch(Exception e){

        }
        return retInt;
    }

    /**
     * Returns "" when no app context exists or the package lookup fails.
     */
    public String getAppVersionName(){
        String retVal = "";
        try {
            Context appContext = Application.getAppContext();
            if(appContext != null){
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(Application.getAppContext().getPackageName(), 0);
                retVal = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Example: steps "abc", premium true, testnet off gives "ctBKApiKey_mt_abc"; with testnet on
     * it gives "ctBKApiKey_mt_abc_tsnt".
     */
    public String buildApiKeyName(String steps, boolean premium){
        String baseName = "ctBKApiKey_";
        baseName += (premium ? "mt_" : "us_") + steps;
        // These three API names use this class's testnetUserSettingsEnabled flag, whereas the
        // copier names below use AppSettings.isTestnetEnabled; switching either flag changes which
        // stored value is read.
        if(isTestnetUserSettingsEnabled()){
            baseName += "_tsnt";
        }
        return baseName;
    }

    public String buildApiPhName(String steps, boolean premium){
        String baseName = "ctBKApiPH_";
        baseName += (premium ? "mt_" : "us_") + steps;
        if(isTestnetUserSettingsEnabled()){
            baseName += "_tsnt";
        }
        return baseName;
    }

    public String buildApiSecretName(String steps, boolean premium){
        String baseName = "ctBKApiSecret_";
        baseName += (premium ? "mt_" : "us_") + steps;
        if(isTestnetUserSettingsEnabled()){
            baseName += "_tsnt";
        }
        return baseName;
    }

    /**
     * Example: steps "x9" with AppSettings testnet on gives "ctmeCopierApiIPList_x9_tsnt".
     */
    public String buildCopierIpListName(String steps){
        String baseName = "ctmeCopierApiIPList_";
        baseName += steps;
        // Passes the stored context, which may be null here.
        if(AppSettings.getInstance(context).isTestnetEnabled()){
            baseName += "_tsnt";
        }
        return baseName;
    }

    public String buildCopierApiKeyName(String steps){
        String baseName = "ctmeCopierApiKey_";
        baseName += steps;
        if(AppSettings.getInstance(context).isTestnetEnabled()){
            baseName += "_tsnt";
        }
        return baseName;
    }

    public String buildCopierApiPhName(String steps){
        String baseName = "ctmeCopierApiPH_";
        baseName += steps;
        if(AppSettings.getInstance(context).isTestnetEnabled()){
            baseName += "_tsnt";
        }
        return baseName;
    }

    public String buildCopierApiSecretName(String steps){
        String baseName = "ctmeCopierApiSecret_";
        baseName += steps;
        if(AppSettings.getInstance(context).isTestnetEnabled()){
            baseName += "_tsnt";
        }
        return baseName;
    }

    /**
     * Falls back to the device's default language when no locale was saved; reads plainPrefs
     * without a null check.
     */
    public String getSelectedLocale(){
        String retLocale = Locale.getDefault().getLanguage();
        if(plainPrefs.contains("selectedLocale")){
            try {
                retLocale = plainPrefs.getString("selectedLocale", retLocale);
            } catch(Exception e){

            }
        }
        return retLocale;
    }

    /**
     * Returns "" after clearPendingToken or when no token was set.
     */
    public String getPendingToken() { return pendingToken; }

    public String getLanguage() {
        return getSelectedLocale();
    }

    /** Back to the default connection after a failed TLS handshake. */
    public void clearSslState() {
        altConnectionFlag = false;
        if (plainEditor != null) {
            plainEditor.remove("alternativeConnection");
            plainEditor.commit();
        }
    }

    /**
     * Resets only the alternative-connection state; the secure credential entries are not touched.
     */
    public void clearCredentials() {
        clearSslState();
    }

    public void clearStoredCredentials() {
        clearSslState();
    }

    /**
     * Holds "index=status" entries parsed by isExchAffiliateActive; "" when unset or the file is
     * not open.
     */
    public String getExchAffiliateStatus(){
        if(plainPrefs != null){
            return plainPrefs.getString("exchAffiliateStatus", "");
        }
        return "";
    }

    /**
     * Returns 0 when no install date was stored, matching the hasInstallDate test.
     */
    public long getInstallDate(){
        return plainPrefs.getLong("installDateTS", 0);
    }

    public boolean isNightModeEnabled(){
        return plainPrefs.getBoolean("nightModeEnabled", true);
    }

    /**
     * Returns 0 when the file is not open, the key is missing or the value has another type; a 0
     * here makes any maxO rule pass.
     */
    public int getOpenAppTimes(){
        int appTimesOpened = 0;
        if(plainPrefs != null && plainPrefs.contains("openAppTimes")){
            try {
                appTimesOpened = plainPrefs.getInt("openAppTimes", 0);
            } catch (Exception e) {
            }
        }
        return appTimesOpened;
    }


}
