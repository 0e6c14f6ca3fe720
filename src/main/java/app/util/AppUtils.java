/*
 * Static helpers for a trading app: address lookup, label mapping through string resources,
 * timestamp formatting, BigDecimal-backed arithmetic, many number formatters, AES/CBC string
 * encryption with reversal and rotation wrappers, random codes, and view, keyboard, theme and
 * device utilities. Most number formatters use a DecimalFormat in the shared default locale, first
 * scale the value to 8 decimals with BigDecimal, and pick a pattern by magnitude or flags. Many
 * thin wrappers funnel into formatFull or formatPriceAdaptive. The shared mutable state is small:
 * two lazily configured DecimalFormat instances guarded by formatReady, two pattern caches keyed
 * by decimal count, and a cached time zone offset. Many methods swallow exceptions and return "",
 * "0", 0 or null instead of throwing.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.caldroid.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zalvelio.forbittrex.modules.main.presentation.Application;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.ImageStorage;
import app.settings.UserPrefs;

/**
 * Declared abstract, so it cannot be instantiated directly; every member is static and used
 * through the class name.
 */
public abstract class AppUtils {

    /**
     * Sentinel meaning timezoneOffset has not been computed yet; getTimezoneOffsetSeconds compares
     * against it.
     */
    private static int NOT_SET = -999;
    /**
     * Offset in seconds, computed on the first call to getTimezoneOffsetSeconds and then reused
     * for the rest of the process, so a later daylight-saving switch or zone change is not
     * reflected.
     */
    private static int timezoneOffset = NOT_SET;

    /**
     * Shared formatter for formatInt8, formatDouble8, formatLong8 and formatParsedNumber; its
     * pattern and rounding are applied only in initFormats, which is why each user checks
     * formatReady first.
     */
    private static DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
    /**
     * Shared two-decimal formatter used by formatCurrencyValue for known fiat codes; configured
     * together with numberFormat in initFormats.
     */
    private static DecimalFormat decimalFormat2 = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
    /**
     * Flipped to true by initFormats; while false, every user of the two shared formats calls
     * initFormats before formatting, so the patterns are applied lazily on first use.
     */
    private static boolean formatReady = false;

    /**
     * Caches for getCachedFormat keyed by the boxed decimal count; plainFormatCache holds
     * ungrouped patterns and groupedFormatCache holds patterns with thousands separators. Entries
     * are never removed, and each cached instance is shared by every caller.
     */
    private static HashMap plainFormatCache = new HashMap();
    private static HashMap groupedFormatCache = new HashMap();

    /**
     * Returns the Wi-Fi address in dotted form via Formatter.formatIpAddress; if the service
     * lookup or connection info throws (for example on a null WifiManager), the empty string set
     * above is returned.
     */
    public static String getWifiIpAddress(Context context) {
        String ipAddress = "";

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ipAddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
        } catch (Exception ex) {
        }
        return ipAddress;
    }

    /**
     * Maps one of two case-insensitive three-letter exchange codes to its display name; null,
     * empty or any other code yields an empty string.
     */
    public static String getExchangeName(String code) {

        String exchange = "";

        if(code != null && !code.isEmpty()) {
            if (code.equalsIgnoreCase("BTX")) {
                exchange = "Bittrex";
            } else if (code.equalsIgnoreCase("BNC")) {
                exchange = "Binance";
            }
        }
        return exchange;
    }

    /**
     * Walks every interface and returns the first non-loopback address whose text has no colon, so
     * IPv6 addresses are skipped and the first IPv4 address wins. Returns "" when none exists or
     * the enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        boolean isIPv4 = ip.indexOf(':') < 0;
                        if (isIPv4) {
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    public static String findIpAddress(String content) {
        String IPADDRESS_PATTERN = "(?<!\\d|\\d\\.)" + "(?:[01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "(?:[01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "(?:[01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "(?:[01]?\\d\\d?|2[0-4]\\d|25[0-5])" + "(?!\\d|\\.\\d)";

        // The pattern is compiled again on every call; only the first match is returned, and null
        // when there is none.
        Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * Uses the platform WEB_URL matcher and keeps only matches that contain "http" anywhere, so
     * bare host names without a scheme are dropped while http and https URLs are kept, in input
     * order.
     */
    public static String[] extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        Matcher matcher = Patterns.WEB_URL.matcher(input);
        while (matcher.find()) {
            String url = matcher.group();
            if (url.contains("http")) {
                result.add(url);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Builds the cached PNG path as the storage directory plus the lowercased asset and ".png",
     * e.g. "BTC" gives the directory followed by "btc.png"; no separator is inserted, so the
     * directory string must already end with one. A null context or asset returns "", and a null
     * directory is returned as null.
     */
    public static String getCoinPngPath(String asset, Context context) {

        String imagePath = "";

        if (context != null && asset != null) {
            ImageStorage imageStorage = ImageStorage.getInstance(context);

            imagePath = imageStorage.getCoinPngDirectory();

            if (imagePath != null && !imagePath.isEmpty()) {
                imagePath += asset.toLowerCase() + ".png";
            }
        }
        return imagePath;
    }

    /**
     * Same as getCoinPngPath but using the JPG directory and a ".jpg" suffix.
     */
    public static String getCoinJpgPath(String asset, Context context) {

        String imagePath = "";

        if (context != null && asset != null) {
            ImageStorage imageStorage = ImageStorage.getInstance(context);

            imagePath = imageStorage.getCoinJpgDirectory();

            if (imagePath != null && !imagePath.isEmpty()) {
                imagePath += asset.toLowerCase() + ".jpg";
            }
        }
        return imagePath;
    }

    /**
     * Produces day/month/year with day and month zero-padded to two digits and the year as is: day
     * 7, month 3 give "07/03/" followed by the year. The Integer parameters are unboxed in the
     * comparisons, so a null argument throws NullPointerException.
     */
    public static String formatDate(Integer year, Integer month, Integer day) {

        // formatea el dia
        String strDay = String.valueOf(day);
        if (day < 10)
            strDay = "0" + day;

        // formatea el mes
        String strMonth = String.valueOf(month);
        if (month < 10)
            strMonth = "0" + month;

        return strDay + "/" + strMonth + "/" + String.valueOf(year);
    }

    /**
     * The padded month is placed first and the day follows unpadded: day 5, month 3 give "03/5".
     */
    public static String formatDayMonth(int day, int month) {

        // formatea el mes
        String strDay = String.valueOf(month);
        if (month < 10)
            strDay = "0" + month;

        return strDay + "/" + String.valueOf(day);
    }

    /**
     * Applies the user's chosen locale to the JVM default and to this context's resources. If
     * UserPrefs is not instantiated yet, it schedules itself again after 500 ms on a new Timer and
     * keeps doing so until it is; those retries run on the Timer's background thread, not the
     * caller's.
     */
    public static void applyAppLocale(Context context) {
        if (context != null) {

            if (UserPrefs.isInstantiated()) {

                // The stored value is used whole as the language argument of new Locale; only
                // "zh-rCN" and "zh-rTW" are swapped for the predefined CHINA and TAIWAN locales,
                // so any other value with a region part is not split into language and country.
                String currentLocale = UserPrefs.getInstance(context).getSelectedLocale();

                Locale myLocale = new Locale(currentLocale);

                if (currentLocale.equalsIgnoreCase("zh-rCN")) {
                    myLocale = Locale.CHINA;
                } else if (currentLocale.equalsIgnoreCase("zh-rTW")) {
                    myLocale = Locale.TAIWAN;
                }

                // Changes the process-wide default, which every later Locale.getDefault() caller
                // sees, including the country fallback in getCountryCode.
                Locale.setDefault(myLocale);

                Configuration config = new Configuration(context.getResources().getConfiguration());

                config.locale = myLocale;

                // Updates the resources of the passed context in place, so later getString calls
                // on it resolve in the new language.
                context.getResources().updateConfiguration(config,
                        context.getResources().getDisplayMetrics());
            } else {

                // settings not ready yet: retry shortly
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        applyAppLocale(context);
                    }
                }, 500);
            }
        }
    }

    /**
     * Default double formatting: delegates to formatDouble8, giving up to 8 truncated decimals
     * without grouping.
     */
    public static String formatDoubleDefault(double value) {
        return formatDouble8(value);
    }

    /**
     * Builds a short check string: the first three characters of apiKey uppercased, followed by
     * five digits derived from privateKey. Requires apiKey of at least 4 and privateKey of at
     * least 7 characters; otherwise returns "".
     */
    public static String computeCheckDigits(String apiKey, String privateKey) {

        if (apiKey.length() < 4 || privateKey.length() < 7) {
            return "";
        }

        String allowedChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        String digits = "" + apiKey.substring(0, 3).toUpperCase();// primeros 3 caracteres uppercase

        // Characters 6 and 7 of privateKey are looked up in allowedChars (digits map to 0 to 9, A
        // to Z to 10 to 35, a to z to 36 to 61) and summed into an offset; a character outside the
        // table counts as -1.
        int ref1 = allowedChars.indexOf(privateKey.substring(5, 6));
        int ref2 = allowedChars.indexOf(privateKey.substring(6, 7));
        int reference = ref1 + ref2;


        String workKey = privateKey.substring(0, 5);

        // Each of the first five privateKey characters gives one digit, (table index + reference)
        // % 10. Example: privateKey "ab12Cxy": x is 59 and y is 60, so reference is 119; a gives
        // 155 → 5, b 156 → 6, '1' 120 → 0, '2' 121 → 1, C 131 → 1, so the result is the apiKey
        // prefix plus "56011".
        for (int i = 0; i < workKey.length(); i++) {
            String character = workKey.substring(i, i + 1);
            int charValue = allowedChars.indexOf(character) + reference;

            String digit = "" + charValue % 10;
            digits += digit;
        }
        return digits;
    }

    /**
     * Percentage with two decimals and a trailing "%", through formatPercentagePrecision.
     */
    public static String formatPercentage(double val) {
        return formatPercentagePrecision(val, true);
    }

    /**
     * Compact form with two fixed decimals and a B, M or K suffix, through formatCompact.
     */
    public static String formatCompactTwo(double val) {
        return formatCompact(val, 2);
    }

    /**
     * Case-insensitive substring test, so a name containing those three letters anywhere matches;
     * null returns false.
     */
    public static boolean isBrkExchange(String exchange) {
        if (exchange != null) {
            return exchange.toLowerCase().contains("brk");
        }
        return false;
    }

    /**
     * Resolves the wallet type to a localized label through the application context's string
     * resources; a null or unmatched type gives "". Uppercasing uses the default locale, which
     * applyAppLocale may have changed.
     */
    public static String getWalletLabel(TradingConstants.WalletType walletType, boolean uppercase) {
        String walletLabel = "";

        if (walletType != null) {

            if (walletType == TradingConstants.WalletType.BALANCE_WALLET) {

                walletLabel = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.balance);

            } else if (walletType == TradingConstants.WalletType.AVAILABLE_WALLET) {

                walletLabel = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.available);

            } else if (walletType == TradingConstants.WalletType.WITHDRAWABLE_WALLET) {

                walletLabel = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.withdrawable);

            } else if (walletType == TradingConstants.WalletType.TRADE_WALLET) {

                walletLabel = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.trades);

            } else if (walletType == TradingConstants.WalletType.UPNL_WALLET) {

                walletLabel = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.unrealized_pnl_short);
            }

            if (uppercase) {
                walletLabel = walletLabel.toUpperCase();
            }
        }
        return walletLabel;
    }

    /**
     * Maps a case-insensitive account type code to its full localized name; unknown codes give ""
     * (uppercasing an empty string changes nothing) and null gives "".
     */
    public static String getAccountTypeName(String accountType, boolean uppercase) {
        String accountTypeName = "";

        if (accountType != null) {

            if (accountType.equalsIgnoreCase("EXCHANGE")) {

                accountTypeName = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.spot);

            } else if (accountType.equalsIgnoreCase("MARGIN")) {

                accountTypeName = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.margin);

            } else if (accountType.equalsIgnoreCase("MARGIN_ISO")) {

                accountTypeName = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.margin_iso);

            } else if (accountType.equalsIgnoreCase("FUTURES")) {

                accountTypeName = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.futures);

            } else if (accountType.equalsIgnoreCase("FUT_COIN_M")) {

                accountTypeName = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.futures_coin_m);
            }

            if (uppercase) {
                accountTypeName = accountTypeName.toUpperCase();
            }
        }
        return accountTypeName;
    }

    /**
     * Same codes as getAccountTypeName, resolved against the short-form string resources instead.
     */
    public static String getAccountTypeShort(String accountType, boolean uppercase) {
        String accountTypeName = "";

        if (accountType != null) {

            if (accountType.equalsIgnoreCase("EXCHANGE")) {

                accountTypeName = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.spot_short);

            } else if (accountType.equalsIgnoreCase("MARGIN")) {

                accountTypeName = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.margin_short);

            } else if (accountType.equalsIgnoreCase("MARGIN_ISO")) {

                accountTypeName = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.margin_iso_short);

            } else if (accountType.equalsIgnoreCase("FUTURES")) {

                accountTypeName = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.futures_short);

            } else if (accountType.equalsIgnoreCase("FUT_COIN_M")) {

                accountTypeName = Application.getAppContext().getString(com.zalvelio.forbittrex.R.string.futures_coin_m_short);
            }

            if (uppercase) {
                accountTypeName = accountTypeName.toUpperCase();
            }
        }
        return accountTypeName;
    }

    /**
     * Rounds half-up at the given scale. BigDecimal.valueOf starts from the double's shortest
     * decimal string, so 2.675 at scale 2 becomes 2.68 rather than the 2.67 that the exact binary
     * value would round to.
     */
    public static double roundToScale(double value, int scale) {
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static String getAccountTypeUpper(String accountType) {
        return AppUtils.getAccountTypeName(accountType, true);
    }

    /**
     * Uppercases the first character and lowercases the rest, e.g. "bITCOIN" → "Bitcoin"; null and
     * strings shorter than two characters are returned unchanged.
     */
    public static String capitalize(String str) {
        String capitalized = str;

        if (str != null) {
            if (str.length() >= 2) {
                capitalized = str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
            }
        }
        return capitalized;
    }

    /**
     * Returns "XBT" only for FUT_COIN_M in any case; every other value, including null and unknown
     * codes, ends with the "USDT" default. The null branch only rewrites the local parameter and
     * does not change the result.
     */
    public static String getSettlementCurrency(String marketbalance) {

        String settlementCurrency = "USDT";

        if (marketbalance == null) {
            marketbalance = "";
        } else if (marketbalance.equalsIgnoreCase("EXCHANGE") ||
                marketbalance.equalsIgnoreCase("MARGIN") ||
                marketbalance.equalsIgnoreCase("MARGIN_ISO") ||
                marketbalance.equalsIgnoreCase("FUTURES")) {
            settlementCurrency = "USDT";
        } else if (marketbalance.equalsIgnoreCase("FUT_COIN_M")) {
            settlementCurrency = "XBT";
        }

        return settlementCurrency;
    }

    /**
     * Formats with two fixed decimals or none, optionally appending "%". new BigDecimal keeps the
     * exact binary value before scaling to 8, and the format then rounds HALF_DOWN: 12.345 scales
     * to 12.34500000 and prints "12.34" with decimals, while 12.5 prints "12" without. The decimal
     * separator comes from the shared default locale.
     */
    public static String formatNumberOptionalPercent(double val, boolean includeDecimals, boolean showAsPercentage) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        df.setRoundingMode(RoundingMode.HALF_DOWN);
        if (includeDecimals) {
            df.applyPattern("0.00");
        } else {
            df.applyPattern("0");
        }

        BigDecimal bigDecimal = new BigDecimal(val);
        bigDecimal = bigDecimal.setScale(8, BigDecimal.ROUND_HALF_DOWN);

        String formattedValue = df.format(bigDecimal);
        if (showAsPercentage) {
            formattedValue += "%";
        }
        return formattedValue;
    }

    public static String formatPercentagePrecision(double val, boolean includeDecimals) {
        return formatNumberOptionalPercent(val, includeDecimals, true);
    }

    /**
     * Compacts a pair symbol: removes all underscores and hyphens, turns a leading XBT into BTC,
     * and trims a trailing USDTM or USDM to USDT or USD. Example: "XBT_USDTM" → "XBTUSDTM" →
     * "BTCUSDTM" → "BTCUSDT". The USDTM rule runs first and leaves a value ending in USDT, so the
     * USDM rule cannot also fire on it.
     */
    public static String normalizeSymbol(String pair) {

        String normalized = pair;

        if (normalized != null) {
            normalized = normalized.replace("_", "");
            normalized = normalized.replace("-", "");

            if (normalized.startsWith("XBT")) {
                normalized = normalized.replaceFirst("XBT", "BTC");
            }

            if (normalized.endsWith("USDTM")) {
                normalized = normalized.replaceAll("USDTM$", "USDT");
            }

            if (normalized.endsWith("USDM")) {
                normalized = normalized.replaceAll("USDM$", "USD");
            }
        }
        return normalized;
    }

    /**
     * Deletes every occurrence of each entry in AccountConfig.expiryMonths, in array order, with
     * each replacement working on the previous result.
     */
    public static String removeStrings(String symbol) {

        for (String expiryMonth : AccountConfig.expiryMonths) {
            symbol = symbol.replace(expiryMonth, "");
        }
        return symbol;
    }

    /**
     * Maps a currency code, case-insensitively, to a display symbol; several codes share "$" or
     * "kr", some map to letter abbreviations such as "CHF" or "Rp", and null or unknown codes give
     * "".
     */
    public static String getCurrencySymbol(String currency) {

        String currencySymbol = "";

        if (currency != null) {
            if (currency.equalsIgnoreCase("USD")) {
                currencySymbol = "$";
            } else if (currency.equalsIgnoreCase("AED")) {
                currencySymbol = "د.إ";
            } else if (currency.equalsIgnoreCase("BDT")) {
                currencySymbol = "৳";
            } else if (currency.equalsIgnoreCase("BGN")) {
                currencySymbol = "лв";
            } else if (currency.equalsIgnoreCase("BRL")) {
                currencySymbol = "R$";
            } else if (currency.equalsIgnoreCase("AUD")) {
                currencySymbol = "$";
            } else if (currency.equalsIgnoreCase("CAD")) {
                currencySymbol = "$";
            } else if (currency.equalsIgnoreCase("CHF")) {
                currencySymbol = "CHF";
            } else if (currency.equalsIgnoreCase("CLP") || currency.equalsIgnoreCase("COP")) {
                currencySymbol = "$";
            } else if (currency.equalsIgnoreCase("CNY")) {
                currencySymbol = "¥";
            } else if (currency.equalsIgnoreCase("CZK")) {
                currencySymbol = "Kč";
            } else if (currency.equalsIgnoreCase("DKK")) {
                currencySymbol = "kr";
            } else if (currency.equalsIgnoreCase("EUR")) {
                currencySymbol = "€";
            } else if (currency.equalsIgnoreCase("GBP")) {
                currencySymbol = "£";
            } else if (currency.equalsIgnoreCase("GEL")) {
                currencySymbol = "₾";
            } else if (currency.equalsIgnoreCase("HKD")) {
                currencySymbol = "$";
            } else if (currency.equalsIgnoreCase("HRK")) {
                currencySymbol = "kn";
            } else if (currency.equalsIgnoreCase("HUF")) {
                currencySymbol = "ft";
            } else if (currency.equalsIgnoreCase("IDR")) {
                currencySymbol = "Rp";
            } else if (currency.equalsIgnoreCase("INR")) {
                currencySymbol = "₹";
            } else if (currency.equalsIgnoreCase("ILS")) {
                currencySymbol = "₪";
            } else if (currency.equalsIgnoreCase("JPY")) {
                currencySymbol = "¥";
            } else if (currency.equalsIgnoreCase("KES")) {
                currencySymbol = "Ksh";
            } else if (currency.equalsIgnoreCase("KRW")) {
                currencySymbol = "₩";
            } else if (currency.equalsIgnoreCase("LKR")) {
                currencySymbol = "Rs";
            } else if (currency.equalsIgnoreCase("MAD")) {
                currencySymbol = ".د.م";
            } else if (currency.equalsIgnoreCase("MXN")) {
                currencySymbol = "$";
            } else if (currency.equalsIgnoreCase("MYR")) {
                currencySymbol = "RM";
            } else if (currency.equalsIgnoreCase("NZD")) {
                currencySymbol = "$";
            } else if (currency.equalsIgnoreCase("NGN")) {
                currencySymbol = "₦";
            } else if (currency.equalsIgnoreCase("NOK")) {
                currencySymbol = "kr";
            } else if (currency.equalsIgnoreCase("PEN")) {
                currencySymbol = "S/.";
            } else if (currency.equalsIgnoreCase("PHP")) {
                currencySymbol = "₱";
            } else if (currency.equalsIgnoreCase("PKR")) {
                currencySymbol = "Rs";
            } else if (currency.equalsIgnoreCase("PLN")) {
                currencySymbol = "zł";
            } else if (currency.equalsIgnoreCase("RON")) {
                currencySymbol = "lei";
            } else if (currency.equalsIgnoreCase("RUB")) {
                currencySymbol = "₽";
            } else if (currency.equalsIgnoreCase("SEK")) {
                currencySymbol = "kr";
            } else if (currency.equalsIgnoreCase("SGD")) {
                currencySymbol = "$";
            } else if (currency.equalsIgnoreCase("THB")) {
                currencySymbol = "฿";
            } else if (currency.equalsIgnoreCase("TRY")) {
                currencySymbol = "₺";
            } else if (currency.equalsIgnoreCase("UAH")) {
                currencySymbol = "₴";
            } else if (currency.equalsIgnoreCase("VND")) {
                currencySymbol = "₫";
            } else if (currency.equalsIgnoreCase("ZAR")) {
                currencySymbol = "R";
            }
        }

        return currencySymbol;
    }

    /**
     * Shows a toast recolored to the current theme's primary background and text colors. When
     * getView() returns null the toast is shown with its default look; otherwise the view's
     * background and its android.R.id.message TextView are assumed to exist.
     */
    public static void showStyledToast(Context context, String message, int duration) {
        if (context != null) {

            Toast toast = Toast.makeText(context, message, duration);

            View view = toast.getView();
            if (view != null) {

                int bgColor = getThemeAttribute(context, com.zalvelio.forbittrex.R.attr.backgroundPrimaryColor);
                int textColor = getThemeAttribute(context, com.zalvelio.forbittrex.R.attr.textPrimaryColor);

                // Obtiene el background original
                Drawable background = view.getBackground();

                // Cambia el color
                background.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);

                // Obtén el TextView dentro del view
                TextView textView = (TextView) view.findViewById(android.R.id.message);

                // Cambia el color del texto
                textView.setTextColor(textColor);
            }
            // show() runs whether or not styling was applied, so the message always appears for a
            // non-null context.
            toast.show();
        }
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size, painting its background, or
     * plain white when it has none, before the view itself. A view that is not yet laid out has a
     * width or height of 0, which makes createBitmap throw; that and any other exception return
     * null.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Drawable background = view.getBackground();
            if (background != null) {
                background.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }

            view.draw(canvas);
        } catch (Exception ex) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Treats the text as epoch milliseconds. Null, empty or non-numeric text parses to 0, so the
     * result is new Date(0), not null; "1.5" also gives 0 because Long.parseLong rejects it inside
     * parseLongSafe.
     */
    public static Date parseDateSafe(String date) {
        Date output = null;

        try {
            output = new Date(parseLongSafe(date));
        } catch (Exception ex) {
        }
        return output;
    }

    /**
     * Detects the unit by digit count: 13 digits are taken as milliseconds, 10 digits as seconds
     * and multiplied by 1000, and any other length becomes 0. A minus sign counts toward the
     * length, so -123456789 has 10 characters and is treated as seconds.
     */
    public static String formatTimestamp(long value, String format) {
        String result = "";

        try {
            String textValue = String.valueOf(value);

            if (textValue.length() == 13) {
                // milliseconds
            } else if (textValue.length() == 10) {
                // seconds
                value = value * 1000;
            } else {
                value = 0;
            }
            Date mDate = new Date(value);

            // Uses android.text.format.DateFormat pattern rules and the device's default time
            // zone; any exception, such as a bad pattern, yields "".
            result = (String) DateFormat.format(format, mDate);

        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Same unit detection as formatTimestamp, but formats with SimpleDateFormat in the language
     * stored in UserPrefs; any exception, including an invalid pattern, gives "".
     */
    public static String formatLocalDate(long value, String format) {
        String result = "";

        try {
            String textValue = String.valueOf(value);

            if (textValue.length() == 13) {
                // milliseconds
            } else if (textValue.length() == 10) {
                // seconds
                value = value * 1000;
            } else {
                value = 0;
            }

            String appLocale = UserPrefs.getInstance().getSelectedLocale();

            Locale currentLocale = new Locale(appLocale);

            SimpleDateFormat sdf = new SimpleDateFormat(format, currentLocale);

            result = sdf.format(new Date(value));

        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Shifts the current time by offset seconds; the 1000L literal makes the multiplication long
     * so large offsets do not overflow int. The sum has 13 digits, so formatTimestamp keeps it as
     * milliseconds.
     */
    public static String formatOffsetTime(int offset, String format) {
        return formatTimestamp(System.currentTimeMillis() + (offset * 1000L), format);
    }

    /**
     * Divides through BigDecimal: each operand takes its exact binary value rounded HALF_DOWN to
     * 10 decimals, and the quotient is rounded HALF_DOWN to 10 decimals, so 1/3 gives
     * 0.3333333333. Zero in either operand returns 0 instead of an infinity or NaN, and NaN or
     * infinite input makes the constructor throw, which is caught as 0.
     */
    public static double divideSafe(double bigInt, double div) {
        double output = 0;

        if (bigInt != 0 && div != 0) {
            try {
                BigDecimal bigBigInt2 = new BigDecimal(bigInt);
                bigBigInt2 = bigBigInt2.setScale(10, RoundingMode.HALF_DOWN);

                BigDecimal bigDiv2 = new BigDecimal(div);
                bigDiv2 = bigDiv2.setScale(10, RoundingMode.HALF_DOWN);

                output = bigBigInt2.divide(bigDiv2, 10, RoundingMode.HALF_DOWN).doubleValue();
            } catch (Exception ex) {
                output = 0;
            }
        }

        return output;
    }

    /**
     * Long variant: the quotient is computed to 10 decimals and longValue truncates toward zero,
     * so 7/2 → 3.5 → 3 and -7/2 → -3; zero in either operand returns 0.
     */
    public static long divideLongSafe(long bigInt, long div) {
        long output = 0;

        if (bigInt != 0 && div != 0) {
            try {
                BigDecimal bigBigInt2 = new BigDecimal(bigInt);
                bigBigInt2 = bigBigInt2.setScale(10, RoundingMode.HALF_DOWN);

                BigDecimal bigDiv2 = new BigDecimal(div);
                bigDiv2 = bigDiv2.setScale(10, RoundingMode.HALF_DOWN);

                output = bigBigInt2.divide(bigDiv2, 10, RoundingMode.HALF_DOWN).longValue();
            } catch (Exception ex) {
                output = 0;
            }
        }

        return output;
    }

    /**
     * Int operands with a double quotient, e.g. 1/8 → 0.125; zero in either operand returns 0.
     */
    public static double divideIntSafe(int bigInt, int div) {
        double output = 0;

        if (bigInt != 0 && div != 0) {
            try {
                BigDecimal bigBigInt2 = new BigDecimal(bigInt);
                bigBigInt2 = bigBigInt2.setScale(10, RoundingMode.HALF_DOWN);

                BigDecimal bigDiv2 = new BigDecimal(div);
                bigDiv2 = bigDiv2.setScale(10, RoundingMode.HALF_DOWN);

                output = bigBigInt2.divide(bigDiv2, 10, RoundingMode.HALF_DOWN).doubleValue();
            } catch (Exception ex) {
                output = 0;
            }
        }
        return output;
    }

    public static double passThrough(double d) {
        return d;
    }

    /**
     * Snaps the last decimal digit to 0 or 5 when c is 5; any other c returns val untouched. With
     * decimals above 0 the value is first truncated to at most that many decimals, then a last
     * digit below 5 becomes 0 and any other becomes 5. Example: 1.2347 with decimals 3 → 1.234 →
     * "1.230" → 1.23.
     */
    public static double roundWithFive(double val, int c, int decimals) {
        if (c != 5) {
            return val;
        }

        try {
            double tempVal = val;

            if (decimals > 0) {
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                df.setRoundingMode(RoundingMode.DOWN);

                String strPatter = "0";
                if (decimals > 0) {
                    strPatter += ".";
                    for (int i = 0; i < decimals; i++) {
                        strPatter += "#";
                    }
                }
                df.applyPattern(strPatter);

                // Double.valueOf needs a '.' separator; if the shared locale formats with another
                // character, the parse throws and the catch returns the original val.
                tempVal = Double.valueOf(df.format(val));
            }

            String strVal = String.valueOf(tempVal);

            if (strVal.contains(".")) {
                String[] data = strVal.split("\\.");

                if (data.length == 2) {
                    String entPart = data[0];
                    String decPart = data[1];

                    // Fewer decimals than requested leaves the value alone (1.2 with decimals 3
                    // stays 1.2); with decimals 0 the length check always passes, so 2.7 becomes
                    // 2.5.
                    if (decPart.length() >= decimals && c == 5) {

                        // extrae el ultimo decimal
                        String lastDecString = decPart.substring(decPart.length() - 1);
                        double lastDec = Double.valueOf(lastDecString);

                        if (lastDec < 5) {
                            lastDecString = "0";
                        } else {
                            lastDecString = "5";
                        }

                        // build the new decimals
                        String firstDecString = decPart.substring(0, (decPart.length() > 1 ? (decPart.length() - 1) : 0));
                        decPart = firstDecString + lastDecString;

                        val = Double.valueOf(entPart + "." + decPart);
                    }
                }
            }
        } catch (Exception ex) {
        }
        return val;
    }

    /**
     * Drops one trailing character through dropLast.
     */
    public static String removeLastChar(String value) {
        return dropLast(value, 1);
    }

    /**
     * Returns value without its last lastItems characters, e.g. ("abcd", 2) → "ab"; lastItems
     * larger than the length gives a negative end index and throws.
     */
    public static String dropLast(String value, int lastItems) {
        String finalValue = value;
        return finalValue.substring(0, finalValue.length() - lastItems);
    }

    /**
     * Rounds each factor's exact binary value HALF_DOWN to 10 decimals before multiplying, so 0.1
     * * 3 returns 0.3 rather than 0.30000000000000004. NaN or infinite input throws from the
     * BigDecimal constructor, since no catch is present here.
     */
    public static double multiplyPrecise(double a, double b) {
        BigDecimal bigDecimal1 = new BigDecimal(a).setScale(10, RoundingMode.HALF_DOWN);
        BigDecimal bigDecimal2 = new BigDecimal(b).setScale(10, RoundingMode.HALF_DOWN);
        return bigDecimal1.multiply(bigDecimal2).doubleValue();
    }

    /**
     * Three-factor version of multiplyPrecise with the same per-operand rounding to 10 decimals.
     */
    public static double multiplyThree(double a, double b, double c) {
        BigDecimal bigDecimal1 = new BigDecimal(a).setScale(10, RoundingMode.HALF_DOWN);
        BigDecimal bigDecimal2 = new BigDecimal(b).setScale(10, RoundingMode.HALF_DOWN);
        BigDecimal bigDecimal3 = new BigDecimal(c).setScale(10, RoundingMode.HALF_DOWN);
        return bigDecimal1.multiply(bigDecimal2).multiply(bigDecimal3).doubleValue();
    }

    /**
     * Subtracts after rounding both operands to 10 decimals, so 0.3 - 0.1 gives 0.2 instead of
     * 0.19999999999999998; NaN or infinite input is caught and returns 0.
     */
    public static double subtractPrecise(double a, double b) {
        double result = 0;
        try {
            BigDecimal bigDecimal1 = new BigDecimal(a).setScale(10, RoundingMode.HALF_DOWN);
            BigDecimal bigDecimal2 = new BigDecimal(b).setScale(10, RoundingMode.HALF_DOWN);
            result = bigDecimal1.subtract(bigDecimal2).doubleValue();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Adds after the same 10-decimal rounding, so 0.1 + 0.2 gives 0.3; NaN or infinite input
     * returns 0.
     */
    public static double addPrecise(double a, double b) {
        double result = 0;
        try {
            BigDecimal bigDecimal1 = new BigDecimal(a).setScale(10, RoundingMode.HALF_DOWN);
            BigDecimal bigDecimal2 = new BigDecimal(b).setScale(10, RoundingMode.HALF_DOWN);
            result = bigDecimal1.add(bigDecimal2).doubleValue();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Fades the view out over 150 ms, then in the end action swaps the text, starts a 150 ms fade
     * back in, and applies the color. A color of 0 keeps the current color, so fully transparent
     * black cannot be set through this method.
     */
    public static void fadeTextView(TextView textView, String text, int color) {
        if (textView != null) {

            int fadeDuration = 150;

            textView.animate()
                    .alpha(0f)
                    .setDuration(fadeDuration)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (textView != null) {
                                textView.setText(text);
                                textView.animate()
                                        .setDuration(fadeDuration)
                                        .alpha(1f).start();

                                if (color != 0) {
                                    textView.setTextColor(color);
                                }
                            }
                        }
                    }).start();
        }
    }

    /**
     * Builds length characters drawn from A to Z and 0 to 9 using Math.random; a length of 0
     * returns "".
     */
    public static String randomString(int length) {
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder result = new StringBuilder();

        while (length-- != 0) {
            int character = (int) (Math.random() * characters.length());
            result.append(characters.charAt(character));
        }
        return result.toString();
    }

    /**
     * Zero-pads the random number to at least five digits, e.g. 42 → "00042".
     */
    public static String randomPin5() {
        Random random = new Random();
        int num = random.nextInt(100001);
        return String.format("%05d", num);
    }

    /**
     * Digit-only counterpart of randomString.
     */
    public static String randomDigits(int length) {
        String characters = "0123456789";
        StringBuilder result = new StringBuilder();

        while (length-- != 0) {
            int character = (int) (Math.random() * characters.length());
            result.append(characters.charAt(character));
        }
        return result.toString();
    }

    /**
     * The first three characters of prefix, uppercased, followed by five random digits; a prefix
     * shorter than three characters throws StringIndexOutOfBoundsException.
     */
    public static String randomCodeWithPrefix(String prefix) {
        return prefix.substring(0, 3).toUpperCase() + randomDigits(5);
    }

    /**
     * True unless the ringer is in silent or vibrate mode; a null context or a missing
     * AudioManager also counts as normal.
     */
    public static boolean isRingerNormal(Context context) {

        boolean isNormal = true;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                isNormal = false;
            }
        }
        return isNormal;
    }

    /**
     * True when a default notification sound URI is configured; a null URI or any exception gives
     * false.
     */
    public static boolean hasDefaultRingtone(Context context) {
        try {
            Uri defaultUri = null;

            defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);

            return defaultUri != null;

        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * Toggles the soft keyboard for the window that owns view, showing it implicitly when hidden
     * and hiding it when shown; unlike hideKeyboard, it does not check its arguments for null.
     */
    public static void toggleKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Hides the keyboard for the view's window; returns without effect when either argument is
     * null.
     */
    public static void hideKeyboard(Context context, View view) {

        if (view == null || context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns the local UTC offset in seconds, adding the DST savings when the current instant is
     * in daylight time; a zone with a raw offset of 3600000 ms in DST gives (3600000 + 3600000) /
     * 1000 = 7200. Computed once, then served from timezoneOffset.
     */
    public static int getTimezoneOffsetSeconds() {
        if (timezoneOffset == NOT_SET) {

            TimeZone tz = TimeZone.getDefault();
            if (tz.inDaylightTime(new Date())) {
                timezoneOffset = (tz.getRawOffset() + tz.getDSTSavings()) / 1000;
            } else {
                timezoneOffset = (tz.getRawOffset()) / 1000;
            }
        }
        return timezoneOffset;
    }

    /**
     * Returns 0 for null, empty or non-numeric text. isNumeric accepts anything Double.parseDouble
     * accepts, so "1.5" or "1e3" pass the check, Integer.parseInt then throws, and the catch turns
     * them into 0.
     */
    public static int parseIntSafe(String value) {
        int finalValue = 0;

        try {
            if (isNumeric(value)) {
                finalValue = Integer.parseInt(value);
            }
        } catch (Exception ex) {
            finalValue = 0;
        }

        return finalValue;
    }

    /**
     * Long counterpart of parseIntSafe with the same 0 fallback: "12" → 12 but "12.0" → 0.
     */
    public static long parseLongSafe(String value) {
        long finalValue = 0;

        try {
            if (isNumeric(value)) {
                finalValue = Long.parseLong(value);
            }
        } catch (Exception ex) {
            finalValue = 0;
        }

        return finalValue;
    }

    /**
     * Rounds to the nearest int with ties going toward zero: 2.5 → 2, 2.51 → 3, -2.5 → -2. The
     * text is parsed back with parseIntSafe, so a result outside the int range comes back as 0.
     */
    public static int roundToInt(double value) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        df.setRoundingMode(RoundingMode.HALF_DOWN);
        df.applyPattern("0");

        return parseIntSafe(df.format(new BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN)));
    }

    /**
     * Exact, case-sensitive membership test against TradingConstants.currencies.
     */
    public static boolean isKnownFiatCode(String currency) {
        return Arrays.asList(TradingConstants.currencies).contains(currency);
    }

    /**
     * Truncates value to at most 8 decimals, choosing the count from the magnitude of price, not
     * of value: price ≥ 10000 → up to 8, ≥ 1000 → 6, ≥ 1 → 5, ≥ 0.1 → 4, ≥ 0.01 → 3, ≥ 0.00005 →
     * 2, smaller → up to 8. zeros selects fixed "0" places over optional "#" places, except in the
     * smallest bracket, which stays optional. Any exception returns "0".
     */
    public static String formatPriceAdaptive(double value, double price, boolean zeros, int checkdigit) {
        try {
            BigDecimal priceVal = BigDecimal.valueOf(value);
            // FLOOR rounds toward negative infinity, so a negative value moves away from zero here
            // (-0.123456789 → -0.12345679), while the later DOWN formatting truncates toward zero.
            priceVal = priceVal.setScale(8, RoundingMode.FLOOR);

            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
            df.setRoundingMode(RoundingMode.DOWN);

            String strPatter = "0.########";

            if (Math.abs(price) >= 10000.0) {

                if (zeros) {
                    strPatter = "0.00000000";
                }

            } else if (Math.abs(price) >= 1000.0) {

                strPatter = "0.000000";

                if (!zeros) {
                    strPatter = "0.######";
                }

            } else if (Math.abs(price) >= 1.0) {

                strPatter = "0.00000";

                if (!zeros) {
                    strPatter = "0.#####";
                }

            } else if (Math.abs(price) >= 0.1) {

                strPatter = "0.0000";

                if (!zeros) {
                    strPatter = "0.####";
                }

            } else if (Math.abs(price) >= 0.01) {

                strPatter = "0.000";

                if (!zeros) {
                    strPatter = "0.###";
                }

            } else if (Math.abs(price) >= 0.00005) {

                strPatter = "0.00";

                if (!zeros) {
                    strPatter = "0.##";
                }
            }

            // checkdigit caps the decimals: 0 keeps only the integer part, a positive value
            // shortens the pattern to that many places only when it currently has more, and
            // negative values leave it alone. Example: price 5000, zeros false, checkdigit 2 turns
            // "0.######" into "0.##", so 1.23456 prints "1.23".
            if (checkdigit > -1) {
                String[] data = strPatter.split("\\.");
                if (data.length == 2) {
                    String entDigits = data[0];
                    String decDigits = data[1];

                    if (checkdigit == 0) {
                        strPatter = entDigits;
                    } else if (checkdigit > 0) {
                        if (decDigits.length() > checkdigit) {

                            String finalValue = "";
                            for (int i = 0; i < checkdigit; i++) {
                                if (zeros) {
                                    finalValue += "0";
                                } else {
                                    finalValue += "#";
                                }
                            }
                            strPatter = entDigits + "." + finalValue;
                        }
                    }
                }
            }
            df.applyPattern(strPatter);

            return df.format(priceVal);

        } catch (Exception exception) {
        }

        return "0";
    }

    /**
     * Delegates to formatPrecision with fraction as the decimal cap.
     */
    public static String formatFraction(double val, int fraction) {
        return AppUtils.formatPrecision(val, fraction);
    }

    /**
     * Exactly two truncated decimals through the cached format from getDecimalFormat.
     */
    public static String formatWithTwoDecimals(double val) {
        return formatWithDecimals(val, 2);
    }

    /**
     * Floors at 8 decimals, then prints without trailing zeros or grouping, so 1.50 → "1.5" and
     * 2.0 → "2"; any exception leaves "0".
     */
    public static String formatTrimmed(double val) {
        String finalValue = "0";
        try {
            BigDecimal bigDecimal = BigDecimal.valueOf(val);
            bigDecimal = bigDecimal.setScale(8, RoundingMode.FLOOR);

            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
            df.setRoundingMode(RoundingMode.DOWN);

            String zeros = "0.########";
            df.applyPattern(zeros);

            finalValue = df.format(bigDecimal);
        } catch (Exception ex) {
        }

        return finalValue;
    }

    /**
     * Formats through formatPadding with optional decimals, no grouping, no decimal cap, and at
     * least two fixed decimal places.
     */
    public static String formatMinTwoDecimals(double val, int digits) {
        return formatPadding(val, false, false, -1, 2);
    }

    /**
     * Formats with formatDouble8, then passes that text through formatDisplayNumber, which parses
     * it and formats it again with the same shared pattern.
     */
    public static String formatStripped(double val) {
        return formatDisplayNumber(AppUtils.formatDouble8(val));
    }

    /**
     * Two fixed, truncated decimals through formatFixedDecimals.
     */
    public static String formatRoundedTwo(double val) {
        return formatFixedDecimals(val, 2, true);
    }

    /**
     * Normalizes the text with formatParsedNumber, parses it back to a double (0 when not
     * numeric), and formats it with formatPrecision using decimals as the cap.
     */
    public static String formatStringPrecision(String value, int decimals) {
        return formatPrecision(parseDoubleSafe(formatParsedNumber(value)), decimals);
    }

    /**
     * True only for text that parses to a number above 0; null, empty and non-numeric text parse
     * to 0 and give false.
     */
    public static boolean isPositiveNumber(String value) {
        double amount = parseDoubleSafe(value);
        return amount > 0;
    }

    /**
     * Returns 0 for null, empty or non-numeric text. Double.parseDouble also accepts "NaN",
     * "Infinity", exponents and a trailing d or f, so those pass isNumeric and are returned as
     * parsed.
     */
    public static double parseDoubleSafe(String value) {
        double finalValue = 0;

        try {
            if (isNumeric(value)) {
                finalValue = Double.parseDouble(value);
            }

        } catch (Exception e) {
        }

        return finalValue;
    }

    /**
     * Shortens large values with a suffix: ≥ 1e9 is divided by 1e9 with "B", ≥ 1e6 by 1e6 with
     * "M", ≥ 100000 by 1000 with "K"; values from 1000 to 99999 keep their full form. The result
     * has exactly decimals fixed places, HALF_DOWN: 2500000 with 2 → "2.50M", 150000 → "150.00K".
     * Negative values never get a suffix.
     */
    public static String formatCompact(double value, int decimals) {
        try {

            String suffix = "";

            if (value >= 1000000000) {
                value = divideSafe(value, 1000000000);
                suffix = "B";
            } else if (value >= 1000000) {
                value = divideSafe(value, 1000000);
                suffix = "M";
            } else if (value >= 100000) {
                value = divideSafe(value, 1000);
                suffix = "K";
            }

            BigDecimal priceVal = BigDecimal.valueOf(value);
            // BigDecimal.valueOf starts from the shortest decimal string of the (possibly divided)
            // value rather than its exact binary expansion.
            priceVal = priceVal.setScale(8, RoundingMode.HALF_DOWN);

            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
            df.setRoundingMode(RoundingMode.HALF_DOWN);

            String strPatter = "0";
            if (decimals > 0) {
                strPatter += ".";
                for (int i = 0; i < decimals; i++) {
                    strPatter += "0";
                }
            }

            df.applyPattern(strPatter);

            return df.format(priceVal) + suffix;
        } catch (Exception exception) {
        }

        return "0";
    }

    /**
     * Shifts val up by 7200, floors it to a multiple of 86400, then shifts back down by 7200.
     * Example: 100000 → 107200 / 86400 = 1 → 86400 → 79200.
     */
    public static long getDayBoundary(long val) {
        long secondsPerDay = 86400;
        return (int) ((val + 7200) / secondsPerDay * secondsPerDay) - 7200;
    }

    /**
     * Converts from the exact binary value at scale 8 HALF_DOWN; NaN and infinities, which the
     * BigDecimal constructor rejects, give 0.00000000 instead.
     */
    public static BigDecimal toBigDecimalSafe(double value) {

        BigDecimal result = new BigDecimal(0).setScale(8, RoundingMode.HALF_DOWN);

        if (!Double.isNaN(value) && !Double.isInfinite(value)) {
            BigDecimal bigVal = new BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN);
            result = bigVal;
        }

        return result;
    }

    /**
     * The float is widened to double, so 0.1f arrives as 0.10000000149011612; formatFull's
     * 8-decimal truncation then turns it back into 0.10000000 before formatting.
     */
    public static String formatFloatPrecision(float val, int fraction) {
        return AppUtils.formatPrecision(val, fraction);
    }

    /**
     * Formats through the shared numberFormat; whole numbers print without a decimal point.
     */
    public static String formatIntDefault(int val) {
        return formatInt8(val);
    }

    /**
     * Long counterpart of formatIntDefault, using the same shared pattern.
     */
    public static String formatLongDefault(long val) {
        return formatLong8(val);
    }

    /**
     * Case-insensitive test for the coin-margined futures code; a null accountType throws
     * NullPointerException.
     */
    public static boolean isCoinMargined(String accountType) {
        return accountType.equalsIgnoreCase("FUT_COIN_M");
    }

    /**
     * Decrypts with the fixed default key and the given IV; null input returns null, and the
     * plaintext comes back reversed by aesDecrypt.
     */
    public static String decryptDefault(String value, String iv) {
        String output = null;

        if (null != value) {
            output = aesDecrypt("AES_KEY_PLACEHOLDER", iv, value.trim());
        }
        return output;
    }

    // Encrypt

    public static String aesEncrypt(String keyX, String iv, String whatToEncrypt) {
        // Normalizes the key to exactly 16 characters, padding on the right with '0' or cutting
        // the tail: "abc" → "abc0000000000000". The IV string must encode to 16 UTF-8 bytes,
        // otherwise Cipher.init throws and null is returned.
        try {

            String key = keyX;

            if (key.length() < 16) {
                int len = 16 - key.length();
                for (int i = 0; i < len; i++)
                    key = key + "0";
            } else if (key.length() > 16) {
                key = key.substring(0, 16);
            }

            IvParameterSpec ivps = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher ciper = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            ciper.init(Cipher.ENCRYPT_MODE, keyspec, ivps);
            byte[] encryptedData = ciper.doFinal(whatToEncrypt.getBytes());

            // Base64.DEFAULT inserts line breaks, which is why callers strip "\n" from the result.
            return Base64.encodeToString(encryptedData, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Decrypt
    public static String aesDecrypt(String keyX, String iv, String whatToDecrypt) {
        // Same 16-character key normalization as aesEncrypt; the IV again has to encode to 16
        // UTF-8 bytes.
        try {
            String key = keyX;
            if (key.length() < 16) {
                int len = 16 - key.length();
                for (int i = 0; i < len; i++)
                    key = key + "0";
            } else if (key.length() > 16) {
                key = key.substring(0, 16);
            }
            IvParameterSpec ivps = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher ciper = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            ciper.init(Cipher.DECRYPT_MODE, keyspec, ivps);

            byte[] decryptedData = ciper.doFinal(Base64.decode(whatToDecrypt, Base64.DEFAULT));

            // The decrypted text is reversed before it is returned, which undoes the reversal done
            // in encryptReversed; any failure, such as a padding error, is printed and null is
            // returned.
            StringBuilder sb = new StringBuilder(new String(decryptedData));
            return sb.reverse().toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses and trims the value, encrypts it with the default key and the given IV, and strips
     * the Base64 line breaks; decryptDefault with the same IV undoes both steps. A null value
     * throws in the StringBuilder constructor.
     */
    public static String encryptReversed(String value, String iv) {
        // para encrypt

        String originalValue = value;
        originalValue = new StringBuilder(originalValue).reverse().toString();
        originalValue = originalValue.trim();

        String result = aesEncrypt("AES_KEY_PLACEHOLDER", iv, originalValue);
        result = result.replaceAll("\n", "");

        return result;
    }

    /**
     * Derives the key and IV from the timestamp: reversed, then left-padded with '0' to 16
     * characters, so "12345" becomes "0000000000054321" and is used for both. A null or empty
     * token or timestamp returns "".
     */
    public static String encryptPayload(String token, String timestamp) {
        String result = "";
        try {

            if (isNotEmpty(token) && isNotEmpty(timestamp)) {
                String workValue = new StringBuilder(timestamp).reverse().toString();

                for (int i = timestamp.length(); i < 16; i++) {
                    workValue = "0" + workValue;
                }

                result = aesEncrypt(workValue, workValue, token);
                result = result.replaceAll("\n", "");
            }
        } catch (Exception ex) {

        }
        return result;
    }


    /**
     * Rotates the value before encrypting it: the part after the first 10 characters, then "18",
     * then the first 10, all reversed and trimmed. "abcdefghijKL" → "KL18abcdefghij" →
     * "jihgfedcba81LK", which is then encrypted with the default key and stripped of newlines.
     * Null and values of 10 characters or fewer are returned unchanged.
     */
    public static String decryptRotated(String value, String iv) {

        if (value != null) {

            if (value.length() > 10) {

                String beginToReverse = value.substring(10);
                String t2 = beginToReverse + "18" + value.substring(0, 10);
                value = new StringBuilder(t2).reverse().toString();
                value = value.trim();

                value = aesEncrypt("AES_KEY_PLACEHOLDER", iv, value);
                value = value.replaceAll("\n", "");
            }
        }
        return value;
    }

    /**
     * Decrypts with decryptDefault, then, if the plaintext has more than 8 characters, moves the
     * last 8 to the front and drops the 2 characters just before them: "abcdefghijklmn" →
     * "ghijklmn" + "abcd". A null from decryptDefault is returned as null.
     */
    public static String decryptTokenB(String value, String iv) {

        if (value != null) {

            String key = value.trim();
            key = AppUtils.decryptDefault(key, iv);

            if (null != key && key.length() > 8) {
                String beginToReverse = key.substring(key.length() - 8);
                String t2 = beginToReverse + key.substring(0, key.length() - 10);
                key = t2;
            }
            value = key;
        }
        return value;
    }

    /**
     * Same as decryptTokenB with 10 trailing characters moved to the front and 2 dropped before
     * them: "abcdefghijklmnop" → "ghijklmnop" + "abcd".
     */
    public static String decryptTrimmed(String value, String iv) {

        if (value != null) {

            String key = value.trim();
            key = AppUtils.decryptDefault(key, iv);

            if (null != key && key.length() > 10) {
                String beginToReverse = key.substring(key.length() - 10);
                String t2 = beginToReverse + key.substring(0, key.length() - 12);
                key = t2;
            }
            value = key;
        }
        return value;
    }

    /**
     * Same scheme as decryptRotated with an 8-character split and "46" inserted: "abcdefghXY" →
     * "XY46abcdefgh" → reversed "hgfedcba64YX", then encrypted with the default key and stripped
     * of newlines.
     */
    public static String decryptSwapped(String value, String iv) {

        if (value != null) {

            if (value.length() > 8) {

                String beginToReverse = value.substring(8);
                String t2 = beginToReverse + "46" + value.substring(0, 8);
                value = new StringBuilder(t2).reverse().toString();
                value = value.trim();

                value = aesEncrypt("AES_KEY_PLACEHOLDER", iv, value);
                value = value.replaceAll("\n", "");
            }
        }
        return value;
    }

    /**
     * Encrypts a value of at least 13 characters with a key and IV derived from the value itself:
     * "000" is appended, characters 8 to 15 are moved before 0 to 7, and the reversed result
     * becomes both key and IV. "ABCDEFGHIJKLM" → "ABCDEFGHIJKLM000" → "IJKLM000ABCDEFGH" →
     * "HGFEDCBA000MLKJI"; the padded value is what gets encrypted. Null or shorter input gives "".
     */
    public static String encryptSecret(String value) {

        String encrypted = "";

        if (value != null) {
            // para encrypt

            if (value.length() >= 13) {
                String originalValue = value + "000";

                String tempFirstPart = originalValue.substring(8, 16);
                String tempSecondPart = originalValue.substring(0, 8);
                String tempAllPart = tempFirstPart + tempSecondPart;

                tempAllPart = new StringBuilder(tempAllPart).reverse().toString();

                encrypted = aesEncrypt(tempAllPart, tempAllPart, originalValue);
                encrypted = encrypted.replaceAll("\n", "");
            }
        }
        return encrypted;
    }


    /**
     * True only for a non-empty string of exactly 24 characters.
     */
    public static boolean isValid24CharCode(String pair) {
        return AppUtils.isNotEmpty(pair) && (pair.length() == 24);
    }

    /**
     * True only for a non-empty string of exactly 48 characters.
     */
    public static boolean isValid48CharCode(String pair) {
        return AppUtils.isNotEmpty(pair) && (pair.length() == 48);
    }

    /**
     * Requires the first part to be exactly 24 characters and the second exactly 48.
     */
    public static boolean isValidPair(String partA, String partB) {
        return isValid24CharCode(partA) && isValid48CharCode(partB);
    }

    /**
     * Null-safe non-empty test; whitespace-only strings count as non-empty.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * Uses Double.parseDouble as the test, so signs, exponents, "NaN", "Infinity" and surrounding
     * whitespace (which parseDouble trims) are all accepted.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) return false;
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Null-safe case-insensitive comparison; two nulls compare as not equal.
     */
    public static boolean equalsIgnoreCaseSafe(String a, String b) {
        if (a != null && b != null) {
            return a.equalsIgnoreCase(b);
        }
        return false;
    }

    /**
     * Null-safe, case-insensitive check for "USD".
     */
    public static boolean isUsd(String currency) {
        boolean isUsd = false;

        if (currency != null) {
            isUsd = currency.equalsIgnoreCase("USD");
        }
        return isUsd;
    }

    /**
     * Maps an order-type string, case-insensitively, to the enum; null, empty and unrecognized
     * values all fall back to LIMIT, so an unknown type cannot be told apart from a real limit
     * order by the result.
     */
    public static TradingConstants.OrderType parseOrderType(String value) {
        TradingConstants.OrderType type = TradingConstants.OrderType.LIMIT;

        if (value != null) {
            if (!value.isEmpty()) {

                if (value.equalsIgnoreCase("Limit")) {
                    type = TradingConstants.OrderType.LIMIT;
                } else if (value.equalsIgnoreCase("Market")) {
                    type = TradingConstants.OrderType.MARKET;
                } else if (value.equalsIgnoreCase("Stop")) {
                    type = TradingConstants.OrderType.STOP_LOSS;
                } else if (value.equalsIgnoreCase("MarketIfTouched")) {
                    type = TradingConstants.OrderType.TAKE_PROFIT;
                } else if (value.equalsIgnoreCase("SP")) {
                    type = TradingConstants.OrderType.SETTLE_POSITION;
                } else if (value.equalsIgnoreCase("StopLimit")) {
                    type = TradingConstants.OrderType.STOP_LOSS_LIMIT;
                } else if (value.equalsIgnoreCase("LimitIfTouched")) {
                    type = TradingConstants.OrderType.TAKE_PROFIT_LIMIT;
                } else if (value.equalsIgnoreCase("CL")) {
                    type = TradingConstants.OrderType.CONDITIONAL_LIMIT;
                } else if (value.equalsIgnoreCase("CM")) {
                    type = TradingConstants.OrderType.CONDITIONAL_MARKET;
                } else if (value.equalsIgnoreCase("TrailingStop")) {
                    type = TradingConstants.OrderType.TRAILING_STOP;
                } else if (value.equalsIgnoreCase("OC")) {
                    type = TradingConstants.OrderType.OCO;
                }
            }
        }
        return type;
    }

    /**
     * Letters outside ASCII, such as accented characters, are removed as well; a null argument
     * throws.
     */
    public static String stripNonAlphanumeric(String str) {
        // Elimina todos los caracteres que no sean letras, números o espacios
        return str.replaceAll("[^a-zA-Z0-9\\s]", "");
    }

    /**
     * A coin-margined trading mode returns true at once; otherwise the answer depends only on the
     * item's USDT-perpetual, inverse-perpetual and inverse-futures flags. A null trading mode
     * throws in isCoinMargined.
     */
    public static boolean isMarginItem(ExchangeInfoItem item) {
        String marketBalance = item.getTradingMode();

        if (isCoinMargined(marketBalance)) {
            return true;
        }

        AppUtils.isFuturesType(marketBalance);

        boolean marginItem = item.isUsdtPerpetual() || item.isInversePerpetual() || item.isInverseFutures();

        return marginItem;
    }

    /**
     * Extends isMarginItem with items in futures mode whose trading mode equals FUTURES in any
     * case; the contract flags are checked again here but give the same answer as in isMarginItem.
     */
    public static boolean isFuturesItem(ExchangeInfoItem item) {

        String marketBalance = item.getTradingMode();

        boolean futuresItem = AppUtils.isMarginItem(item) ||
                (item.isFuturesMode() && marketBalance.equalsIgnoreCase("FUTURES")) ||
                item.isUsdtPerpetual() || item.isInversePerpetual() ||
                item.isInverseFutures();

        return futuresItem;
    }

    /**
     * Null-safe: true for FUTURES or FUT_COIN_M in any case.
     */
    public static boolean isFuturesType(String marketBalance) {

        if (marketBalance != null) {
            return marketBalance.equalsIgnoreCase("FUTURES") ||
                    marketBalance.equalsIgnoreCase("FUT_COIN_M");
        }
        return false;
    }

    /**
     * Formats a coin or fiat amount through formatCurrencyValue with shortening off.
     */
    public static String formatCoinValue(String asset, double amount, double price) {
        return formatCurrencyValue(asset, amount, price, false);
    }


    /**
     * Fiat codes from TradingConstants.currencies get exactly two decimals from the shared
     * decimalFormat2, scaled HALF_DOWN then formatted DOWN. Other assets go through
     * formatPriceAdaptive when a positive price is known, and a per-asset pattern otherwise. NaN
     * or infinite amounts give "0".
     */
    public static String formatCurrencyValue(String asset, double amount, double price, boolean shouldShortenString) {

        String formatValue = "0";

        if (!Double.isNaN(amount) && !Double.isInfinite(amount)) {
            if (isKnownFiatCode(asset)) {
                BigDecimal amountValue = new BigDecimal(amount);
                amountValue = amountValue.setScale(2, RoundingMode.HALF_DOWN);
                if (!formatReady) {
                    initFormats();
                }
                formatValue = decimalFormat2.format(amountValue);
            } else {
                if (price > 0) {
                    // A checkdigit of 8 never shortens a pattern, because no price bracket in
                    // formatPriceAdaptive produces more than 8 decimals, so the price alone
                    // decides the decimals.
                    formatValue = formatPriceAdaptive(amount, price, false, 8);
                } else {

                    // Without a price: XBT shows 4 to 6 decimals, ETH and BCH 2 to 4, any other
                    // asset exactly 2, all truncated; a null asset keeps the "0.00######" pattern
                    // set just below. The "-" remains only if formatting throws.
                    formatValue = "-";

                    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                    df.setRoundingMode(RoundingMode.DOWN);
                    df.applyPattern("0.00######");

                    try {

                        BigDecimal amountValue = new BigDecimal(amount);
                        amountValue = amountValue.setScale(8, BigDecimal.ROUND_HALF_DOWN);

                        df.setRoundingMode(RoundingMode.DOWN);

                        if (null != asset) {
                            if (asset.equalsIgnoreCase("XBT")) {
                                df.applyPattern("0.0000##");
                            } else if (asset.equalsIgnoreCase("ETH")) {
                                df.applyPattern("0.00##");
                            } else if (asset.equalsIgnoreCase("BCH")) {
                                df.applyPattern("0.00##");
                            } else {
                                df.applyPattern("0.00");
                            }
                        }
                        formatValue = df.format(amountValue);
                    } catch (Exception ex) {

                    }
                }
            }
        }

        return formatValue;
    }

    /**
     * Delegates with no decimal cap; decimals selects fixed zero places and separator selects the
     * grouped patterns in formatFull.
     */
    public static String formatAmount(double value, boolean decimals, boolean separator) {
        return formatWithPrecision(value, decimals, separator, -1);
    }

    /**
     * Formats with exactly decimals places using the cached, truncating format from
     * getDecimalFormat, after HALF_DOWN scaling to 8 decimals; any exception leaves "0".
     */
    public static String formatWithDecimals(double val, int decimals) {
        String formattedValue = "0";

        try {
            BigDecimal priceVal = BigDecimal.valueOf(val);
            priceVal = priceVal.setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat df = getDecimalFormat(decimals);
            formattedValue = df.format(priceVal);
        } catch (Exception ex) {
        }

        return formattedValue;
    }

    /**
     * Caps at decimals places with fixed zero padding and no grouping, via formatFull with
     * truncation.
     */
    public static String formatPrecision(double val, int decimals) {
        return formatWithPrecision(val, true, false, decimals);
    }

    /**
     * Routes to formatFull with RoundingMode.DOWN; mode becomes the decimal cap and min the number
     * of leading decimals forced to fixed zeros.
     */
    public static String formatPadding(double val, boolean pad, boolean isTrimmed, int mode, int min) {
        return formatFull(val, pad, isTrimmed, mode, min, RoundingMode.DOWN);
    }

    /**
     * Two fixed, truncated decimals; values from 100000 upward use the grouped cached format, so
     * 123456.789 prints as "123,456.78" in a locale with comma grouping and a dot decimal.
     * Negative values never get grouping.
     */
    public static String formatAutoDecimals(double val) {

        boolean grouping = false;

        if (val >= 100000.0) {
            grouping = true;
        }

        String result = "0";

        try {
            BigDecimal priceVal = BigDecimal.valueOf(val);
            priceVal = priceVal.setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat df = getCachedFormat(2, grouping);
            result = df.format(priceVal);

        } catch (Exception exception) {
        }

        return result;
    }

    /**
     * Exactly decimalPlaces fixed decimals rounded HALF_DOWN rather than truncated: 2.345 with 2 →
     * "2.34", 2.346 → "2.35".
     */
    public static String formatZeroPadded(double val, int decimalPlaces) {

        String formattedValue = "0";

        try {
            BigDecimal priceVal = BigDecimal.valueOf(val);
            priceVal = priceVal.setScale(8, RoundingMode.HALF_DOWN);

            DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
            df.setRoundingMode(RoundingMode.HALF_DOWN);

            String zeros = "0";

            if (decimalPlaces > 0) {
                zeros += ".";
                for (int i = 0; i < decimalPlaces; i++) {
                    zeros += "0";
                }
            }
            df.applyPattern(zeros);
            formattedValue = df.format(priceVal);

        } catch (Exception exception) {
        }
        return formattedValue;
    }

    /**
     * The names do not match formatPadding's order: trim is the grouping flag and
     * thousandsSeparatorMode is the decimal cap, while the minimum of fixed decimals is always 0.
     */
    public static String formatWithPrecision(double val, boolean pad, boolean trim, int thousandsSeparatorMode) {
        return formatPadding(val, pad, trim, thousandsSeparatorMode, 0);
    }

    /**
     * Up to zeros decimals, truncated; grouping here chooses fixed "0" places over optional "#"
     * places and adds no thousands separator, so 1.5 with 3 gives "1.500" or "1.5".
     */
    public static String formatFixedDecimals(double val, int zeros, boolean grouping) {
        String formattedValue = "0";

        try {
            BigDecimal priceVal = BigDecimal.valueOf(val);
            priceVal = priceVal.setScale(8, RoundingMode.HALF_DOWN);

            DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
            df.setRoundingMode(RoundingMode.DOWN);

            String strPatter = "0";

            if (zeros > 0) {
                strPatter += ".";
                for (int i = 0; i < zeros; i++) {
                    if (grouping) {
                        strPatter += "0";
                    } else {
                        strPatter += "#";
                    }
                }
            }
            df.applyPattern(strPatter);
            formattedValue = df.format(priceVal);

        } catch (Exception exception) {
        }
        return formattedValue;
    }

    /**
     * Uses 3 decimals for [0.001, 0.01), 4 for [0.0001, 0.001), and 2 for everything else, so
     * values below 0.0001 print as "0.00".
     */
    public static String formatSmallAdaptive(double val) {

        if (val < 0.01 && val >= 0.001) {
            return formatWithDecimals(val, 3);
        } else if (val < 0.001 && val >= 0.0001) {
            return formatWithDecimals(val, 4);
        } else {
            return formatWithTwoDecimals(val);
        }
    }

    /**
     * trim is passed as the pad flag: true gives fixed zero decimals, false optional ones;
     * grouping stays off.
     */
    public static String formatSimple(double value, boolean trim) {
        return formatWithPrecision(value, trim, false, -1);
    }

    /**
     * Padded, ungrouped output from formatFull; no thousands separator is added on this path.
     */
    public static String formatWithGrouping(double val) {
        return formatWithPrecision(val, true, false, -1);
    }

    /**
     * Same settings as formatWithGrouping but rounding HALF_DOWN in both the 8-decimal scaling and
     * the format.
     */
    public static String formatHalfDown(double value) {
        return formatFull(value, true, false, -1, 0, RoundingMode.HALF_DOWN);
    }

    /**
     * Ungrouped cached format with zeros fixed decimal places.
     */
    public static final DecimalFormat getDecimalFormat(int zeros) {
        return getCachedFormat(zeros, false);
    }

    /**
     * Returns a cached, truncating DecimalFormat with key fixed decimals, grouped as
     * "#,###,###,##0" when modeVal is true. Instances are built on the first request and then
     * shared by all callers, so a caller must not change their pattern or rounding. A key of 0 or
     * below gives an integer-only pattern cached under that key.
     */
    public static final DecimalFormat getCachedFormat(int key, boolean modeVal) {

        if (modeVal) {
            if (groupedFormatCache.containsKey(key)) {
                return (DecimalFormat) groupedFormatCache.get(key);
            }
        } else {
            if (plainFormatCache.containsKey(key)) {
                return (DecimalFormat) plainFormatCache.get(key);
            }
        }

        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        df.setRoundingMode(RoundingMode.DOWN);

        String strPtter = "0";

        if (modeVal) {
            strPtter = "#,###,###,##0";
        }

        if (key > 0) {
            strPtter += ".";
            for (int i = 0; i < key; i++) {
                strPtter += "0";
            }
        }
        df.applyPattern(strPtter);

        if (modeVal) {
            groupedFormatCache.put(key, df);
        } else {
            plainFormatCache.put(key, df);
        }

        return df;
    }

    /**
     * Up to decimals places, truncated, with pad choosing fixed zero places over optional ones; no
     * grouping.
     */
    public static String formatFixedPadded(double val, int decimals, boolean pad) {
        String formattedValue = "0";

        try {
            BigDecimal priceVal = BigDecimal.valueOf(val);
            priceVal = priceVal.setScale(8, RoundingMode.HALF_DOWN);

            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
            df.setRoundingMode(RoundingMode.DOWN);

            String strPatter = "0";

            if (decimals > 0) {
                strPatter += ".";
                for (int i = 0; i < decimals; i++) {
                    if (pad) {
                        strPatter += "0";
                    } else {
                        strPatter += "#";
                    }
                }
            }
            df.applyPattern(strPatter);
            formattedValue = df.format(priceVal);

        } catch (Exception exception) {
        }
        return formattedValue;
    }

    public static String formatFull(double val, boolean pad, boolean isTrimmed, int decimalMode, int thousandSeparator, RoundingMode mode) {
        try {
            BigDecimal priceVal = BigDecimal.valueOf(val);
            priceVal = priceVal.setScale(8, mode);

            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
            df.setRoundingMode(mode);

            String strPatter;

            if (Math.abs(val) >= 10.0) {
                strPatter = "0.00";
                if (isTrimmed) {
                    strPatter = "#,###,##0.00";
                }
            } else if (Math.abs(val) >= 1.0) {
                strPatter = "0.000";
                if (isTrimmed) {
                    strPatter = "#,###,##0.000";
                }
            } else if (Math.abs(val) >= 0.1) {
                strPatter = "0.0000";
                if (isTrimmed) {
                    strPatter = "#,###,##0.0000";
                }
            } else if (Math.abs(val) >= 0.01) {
                strPatter = "0.000000";
                if (isTrimmed) {
                    strPatter = "#,###,##0.0000";
                }
            } else if (Math.abs(val) >= 0.001) {
                strPatter = "0.000000";
                if (isTrimmed) {
                    strPatter = "#,###,##0.00000";
                }
            } else if (Math.abs(val) >= 0.0001) {
                strPatter = "0.000000#";
                if (isTrimmed) {
                    strPatter = "#,###,##0.0000000";
                }
            } else {
                strPatter = "0.########";
                if (isTrimmed) {
                    strPatter = "#,###,##0.########";
                }

                if (pad) {
                    strPatter = "0.00000000";
                    if (isTrimmed) {
                        strPatter = "#,###,##0.00000000";
                    }
                }
            }

            // A decimalMode of 0 keeps only the integer part; a positive one replaces the base
            // decimals with exactly that many places, the first thousandSeparator of them fixed
            // and the rest fixed or optional by pad. Example: 12.3456 has base "0.00"; with
            // decimalMode 4, pad false, minimum 2 it becomes "0.00##" and prints "12.3456".
            if (decimalMode > -1) {
                String[] data = strPatter.split("\\.");
                if (data.length == 2) {
                    String entDigits = data[0];
                    String decDigits = data[1];

                    if (decimalMode == 0) {
                        strPatter = entDigits;
                    } else if (decimalMode > 0) {

                        String finalValue = "";

                        for (int i = 0; i < decimalMode; i++) {
                            if (thousandSeparator > 0 && i < thousandSeparator) {
                                finalValue += "0";
                            } else {
                                if (pad) {
                                    finalValue += "0";
                                } else {
                                    finalValue += "#";
                                }
                            }
                        }
                        strPatter = entDigits + "." + finalValue;
                    }
                }
            } else {

                // With no cap, thousandSeparator forces at least that many leading decimals to be
                // fixed zeros: a shorter decimal part is replaced by that many zeros, and a longer
                // one keeps its remaining characters. Example: 0 gets base "0.########", minimum 2
                // turns it into "0.00######", and it prints "0.00".
                if (thousandSeparator > 0) {
                    String[] data = strPatter.split("\\.");
                    if (data.length == 2) {
                        String entDigits = data[0];
                        String decDigits = data[1];

                        String finalValue = "";

                        if (decDigits.length() < thousandSeparator) {
                            for (int i = 0; i < thousandSeparator; i++) {
                                finalValue += "0";
                            }
                        } else {
                            for (int i = 0; i < decDigits.length(); i++) {
                                if (i < thousandSeparator) {
                                    finalValue += "0";
                                } else {
                                    finalValue += decDigits.charAt(i);
                                }
                            }
                        }

                        strPatter = entDigits + "." + finalValue;
                    }
                }
            }
            df.applyPattern(strPatter);

            return df.format(priceVal);

        } catch (Exception exception) {
        }
        return "0";
    }

    /**
     * Formats through the shared numberFormat: up to 8 decimals, truncated, without grouping;
     * whole numbers drop the decimal point.
     */
    public static final String formatInt8(int value) {
        if (!formatReady) {
            initFormats();
        }
        BigDecimal priceVal = new BigDecimal(value);
        priceVal = priceVal.setScale(8, RoundingMode.HALF_DOWN);

        String formattedValue = numberFormat.format(priceVal);
        return formattedValue;
    }

    /**
     * new BigDecimal uses the exact binary value, so 0.1 scales HALF_DOWN to 0.10000000 and prints
     * "0.1"; NaN or infinity throws from the constructor, as nothing here catches it.
     */
    public static final String formatDouble8(double value) {
        if (!formatReady) {
            initFormats();
        }
        BigDecimal priceVal = new BigDecimal(value);
        priceVal = priceVal.setScale(8, RoundingMode.HALF_DOWN);

        String formattedValue = numberFormat.format(priceVal);

        return formattedValue;
    }

    /**
     * Long counterpart of formatInt8 with the same shared pattern.
     */
    public static final String formatLong8(long value) {
        if (!formatReady) {
            initFormats();
        }
        BigDecimal priceVal = new BigDecimal(value);
        priceVal = priceVal.setScale(8, RoundingMode.HALF_DOWN);

        String formattedValue = numberFormat.format(priceVal);
        return formattedValue;
    }

    /**
     * Configures both shared formats and sets formatReady; calling it again simply re-applies the
     * same settings.
     */
    public static void initFormats() {
        numberFormat.setRoundingMode(RoundingMode.DOWN);
        numberFormat.applyPattern("########.########");

        decimalFormat2.setRoundingMode(RoundingMode.DOWN);
        decimalFormat2.applyPattern("0.00");

        formatReady = true;
    }

    /**
     * Counts the characters after a single dot, so "12.345" → 3; no dot, null, or more than one
     * dot gives 0, and "12." also gives 0 because split drops the empty trailing part.
     */
    public static int getDecimalPlaces(String value) {
        int decimalPlaces = 0;

        if (null != value) {
            if (value.contains(".")) {
                String[] data = value.split("\\.");
                if (data.length == 2) {
                    decimalPlaces = data[1].length();
                }
            }
        }
        return decimalPlaces;
    }

    /**
     * Thin alias of formatParsedNumber.
     */
    public static String formatDisplayNumber(String value) {
        String output = formatParsedNumber(value);
        return output;
    }

    /**
     * Numeric text is parsed and formatted again with the shared 8-decimal pattern, so
     * "1.50000000" → "1.5" and "1e3" → "1000"; null, empty and non-numeric text are returned
     * unchanged.
     */
    public static String formatParsedNumber(String value) {
        String output = value;

        if (isNumeric(output)) {
            if (!formatReady) {
                initFormats();
            }
            double numberVal = parseDoubleSafe(output);
            output = numberFormat.format(numberVal);
        }
        return output;
    }

    /**
     * Turns a two-word name into an initial and the second word, e.g. "Alpha Beta" → "A. Beta";
     * null, one-word and three-or-more-word names are returned unchanged.
     */
    public static String abbreviateFirstWord(String name) {
        if (name != null) {
            String[] parts = name.split(" ");
            if (parts.length == 2) {
                name = parts[0].charAt(0) + ". " + parts[1];
            }
        }
        return name;
    }

    /** A copier's short label: the first seven characters of its user id. */
    public static String getK5CopierLabel(String userId) {
        // Ids shorter than seven characters are returned whole, and null gives "".
        return userId == null ? "" : userId.substring(0, Math.min(7, userId.length()));
    }

    /**
     * Returns the text before "(" when the split yields exactly two parts, e.g. "BTC (Bitcoin)" →
     * "BTC " with its trailing space; more than one "(" or a trailing "(" (which split turns into
     * a single part) leaves the value unchanged. A null value throws.
     */
    public static String stripParenthesized(String value) {
        if (value.contains("(")) {
            String[] parts = value.split("\\(");
            if (parts.length == 2) {
                value = parts[0];
            }
        }
        return value;
    }

    /**
     * Plain concatenation; a null part appears as "null".
     */
    public static String joinWithUnderscore(String first, String second) {
        return first + "_" + second;
    }

    /**
     * Uses the system display density rather than a context's and truncates, so 3 px at density
     * 2.0 → 1 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Multiplies by the system density and truncates, so 3 dp at density 2.75 → 8.25 → 8 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Applies the context's font scale as well as its density, then truncates to int.
     */
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, context.getResources().getDisplayMetrics());
    }

    /**
     * False for a null activity; otherwise true only when Google Play services reports SUCCESS, so
     * outdated or disabled services count as unavailable.
     */
    public static boolean isGooglePlayAvailable(Activity activity) {

        if (activity == null) {
            return false;
        }

        int status = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity);

        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Returns the resolved TypedValue.data, which for a color attribute is the color itself; a
     * null context or an exception returns 0.
     */
    public static int getThemeAttribute(Context context, int attribute) {
        int color = 0;
        try {
            if (null != context) {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(attribute, typedValue, true);
                return typedValue.data;
            }
        } catch (Exception ex) {
            color = 0;
        }
        return color;
    }


    /**
     * Sets the recents-screen title, launcher icon and a background color on the activity's task;
     * any resource or API failure is swallowed, and a null activity does nothing.
     */
    public static void applyTaskDescription(Activity activity) {

        if (activity != null) {
            try {

                String title = activity.getString(R.string.app_name);

                Bitmap icon = BitmapFactory.decodeResource(
                        activity.getResources(),
                        com.zalvelio.forbittrex.R.mipmap.ic_launcher
                );

                int colorPrimary = ContextCompat.getColor(activity, com.zalvelio.forbittrex.R.color.dark_background_gradient_start);

                ActivityManager.TaskDescription taskDescription =
                        new ActivityManager.TaskDescription(title, icon, colorPrimary);

                activity.setTaskDescription(taskDescription);

            } catch (Exception ex) {

            }
        }
    }

    /**
     * Returns the width of the tight glyph bounds in pixels for the given typeface and size; this
     * can differ from Paint.measureText, which measures advance width including side spacing.
     */
    public static int measureTextWidth(String text, Typeface typeface, float textSize) {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();

        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);

        // Calcular el ancho y alto del texto
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        return (int) bounds.width();
    }

    /**
     * Same measurement converted with pxToDp, which uses the system density and truncates.
     */
    public static int measureTextWidthDp(String text, Typeface typeface, float textSize) {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();

        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);

        // Calcular el ancho y alto del texto
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int widthPx = (int) bounds.width();

        return pxToDp(widthPx);
    }

    /**
     * Inverse of isNotEmpty; whitespace-only strings count as non-empty.
     */
    public static boolean isNullOrEmpty(String info) {
        if (info == null || info.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * True only for non-empty text that fully matches the platform EMAIL_ADDRESS pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Reads an asset into a buffer sized by available() with a single read call, then decodes it
     * as UTF-8; a null context returns "" and an IOException returns null.
     */
    public static String readAssetText(Context context, String filename) {
        String result = "";
        if (context != null) {

            try {
                InputStream stream = context.getAssets().open(filename);
                int size = stream.available();
                byte[] buffer = new byte[size];

                stream.read(buffer);
                stream.close();

                result = new String(buffer, "UTF-8");

            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Prefers the mobile network's country ISO code, falls back to the default locale's country
     * when that is empty or unavailable, and lowercases the result. Because applyAppLocale sets a
     * language-only default for every value except the two Chinese variants, that fallback can
     * yield "".
     */
    public static String getCountryCode(Context context) {

        String countryCode = "";

        if (context != null) {

            try {

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (tm != null) {
                    countryCode = tm.getNetworkCountryIso();
                }
            } catch (Exception ex) {

            }
        }

        if (countryCode == null || countryCode.isEmpty()) {
            try {
                if (Locale.getDefault() != null) {
                    countryCode = Locale.getDefault().getCountry();
                }
            } catch (Exception ex) {

            }
        }

        if (countryCode != null && !countryCode.isEmpty()) {
            countryCode = countryCode.toLowerCase();
        }

        return countryCode;
    }

    /**
     * Manufacturer and model from Build, joined by a single space.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer + " " + model;
    }

    /**
     * Strips everything except ASCII letters, digits and whitespace, then turns spaces into
     * underscores: "Maker Model-1 Pro" → "Maker_Model1_Pro". Other whitespace, such as tabs, is
     * kept.
     */
    public static String getDeviceId() {

        String deviceId = getDeviceName();
        deviceId = stripNonAlphanumeric(deviceId);
        deviceId = deviceId.replace(" ", "_");

        return deviceId;
    }

    /**
     * Hex-encodes the MD5 digest as 32 lowercase characters; each byte is masked with 0xFF so
     * negative bytes become 80 to ff instead of sign-extended values, then padded to two digits.
     * The input is encoded with the platform default charset, and "" is returned only when MD5 is
     * unavailable.
     */
    public static final String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] mb = md.digest();
            StringBuilder ret = new StringBuilder();
            for (byte aMb : mb) {
                String s = Integer.toHexString(aMb & 0xFF);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                ret.append(s);
            }
            return (ret.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
