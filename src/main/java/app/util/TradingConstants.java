/*
 * Groups trading enums and constant arrays as nested types: order types, sides and statuses,
 * margin and position settings, wallet kinds, task states, language lists and chart configuration.
 * CandleInterval is the only type with logic: it maps each constant to a lowercase interval string
 * through toString and back through fromValue. LanguageConfig and ChartConfig hold arrays that
 * pair with a sibling array of equal length by index, so an entry must be added or removed at the
 * same position in each. Several arrays elsewhere in this package spell related values differently
 * from these enum names, so converting between them needs explicit mapping rather than valueOf.
 */
package app.util;

import java.util.Locale;

/**
 * Being abstract, it cannot be instantiated directly. Nested enums and interfaces are implicitly
 * static, so they are reached as TradingConstants.X without an instance.
 */
public abstract class TradingConstants {
    /**
     * Five modes with REDUCE_UNSET at ordinal 0. Any code relying on ordinal() or on the order of
     * values() changes meaning if these constants are reordered.
     */
    public enum ReduceOnlyMode {
        REDUCE_UNSET,
        REDUCE_NONE,
        REDUCE_TYPE_1,
        REDUCE_TYPE_2,
        REDUCE_TYPE_3
    }
    /**
     * Parallel arrays of twelve entries each: languageCodes[i] is the code for languageNames[i].
     * For example, index 10 pairs "zh-rCN" with "简体中文".
     */
    public interface LanguageConfig {
        /**
         * Codes follow Android resource qualifier spelling, with an r before the region as in
         * "zh-rCN". They use "in" for Indonesian, the legacy code Java locales use.
         */
        String[] languageCodes = {
                "en", "es", "pt", "ru", "fr", "it", "in", "hi", "tr", "th", "zh-rCN", "zh-rTW"
        };

        /**
         * Each name is written in its own language and script. Keep each name at the same index as
         * its code when adding or removing a language.
         */
        String[] languageNames = {
                "English", "Español", "Português", "русский", "Française",
                "Italiano", "Bahasa Indonesia", "हिन्दी", "Türkçe", "ภาษาไทย",
                "简体中文", "繁體中文"
        };
    }
    /**
     * Eight currency codes, held as a static array on the class itself rather than in a nested
     * interface.
     */
    public static String[] currencies = {"USDT", "USD", "BUSD", "USDC", "DAI", "USDP", "TUSD", "DGX"};

    public enum AccountType {
        SINGLE_ASSET,
        MULTIPLE_ASSETS,
    }

    /**
     * Eleven permission flags: READING and TRADING, six flags split by market and by reading or
     * trading, then IP_RESTRICTED, WITHDRAWAL and API_CREATION_TIME.
     */
    public enum ApiPermission {
        READING, TRADING,
        SPOT_READING, FUTURES_READING, MARGIN_READING, SPOT_TRADING, FUTURES_TRADING, MARGIN_TRADING,
        IP_RESTRICTED, WITHDRAWAL,
        API_CREATION_TIME
    }

    /**
     * Market choice for a ranking list. RankingSortMetric holds its four sort keys under the same
     * CTME prefix.
     */
    public enum RankingMarketType {
        CTME_RANKING_SPOT,
        CTME_RANKING_FUTURES,
    }

    public enum RankingSortMetric {
        CTME_RANKING_TOP_PROFIT,
        CTME_RANKING_TOP_ROE,
        CTME_RANKING_WIN_RATE,
        CTME_RANKING_NUM_POSITIONS,
    }

    /**
     * PositionListType and CopyPositionType both split open from closed positions but carry
     * different prefixes, CTSG and CTME. As separate enums, their constants are never equal to
     * each other.
     */
    public enum PositionListType {
        CTSG_OPEN_POSITIONS,
        CTSG_CLOSED_POSITIONS,
    }

    public enum CopyPositionType {
        CTME_OPEN_POSITIONS,
        CTME_CLOSED_POSITIONS,
    }

    /**
     * Six sections drawn from three prefixes, CTME, CT_BK and CTSG, with two constants each.
     */
    public enum RalvoVoSection {
        CTME_RANKING,
        CTME_MY_COPIES,
        CT_BK_USERS,
        CT_BK_ORDERS,
        CTSG_MARKETPLACE,
        CTSG_MY_COPIES
    }

    /**
     * Five wallet kinds; WalletTypeList.walletTypes lists them again in this declaration order.
     */
    public enum WalletType {
        BALANCE_WALLET,
        UPNL_WALLET,
        AVAILABLE_WALLET,
        TRADE_WALLET,
        WITHDRAWABLE_WALLET,
    }

    /**
     * Four lowercase source names ending with "none". Only "last" matches a PriceSourceType
     * constant name, so the two cannot be mapped to each other with valueOf.
     */
    public interface PriceSourceNames {
        String[] sourceNames = {"last", "bid", "ask", "none"};
    }

    public enum MarketStreamType {
        DEPTH,
        LINE,
        KLINES,
    }

    /**
     * Five fixed id strings, to be read by index.
     */
    public interface DynamicIds {
        String[] dynamicIds = {"dynRegExc", "dyn", "dynB", "dyn2", "dyn3"};
    }

    /**
     * Twelve intervals from one second to one week, each carrying a lowercase string that toString
     * returns. So name() gives "M1" while toString() gives "1m", and string concatenation or
     * logging shows the latter. ChartConfig.intervals holds the same strings except "1s".
     */
    public enum CandleInterval {
        // @formatter:off
        S1("1s"),
        M1("1m"),
        M3("3m"),
        M5("5m"),
        M15("15m"),
        M30("30m"),
        H1("1h"),
        H2("2h"),
        H3("3h"),
        H4("4h"),
        D1("1d"),
        /**
         * The semicolon closes the constant list; it is required because a field, constructor and
         * methods follow.
         */
        W1("1w");
        // @formatter:on

        private final String value;

        /**
         * Enum constructors are implicitly private; each constant passes its string here once,
         * when the enum class initialises.
         */
        CandleInterval(String value) {
            this.value = value;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose string matches
         * text, ignoring case: "1H" gives H1 and "1m" gives M1. Text with no match, such as "6h",
         * returns null, and so does null text, because equalsIgnoreCase(null) is false. Callers
         * must check for null.
         */
        public static CandleInterval fromValue(String text) {
            for (CandleInterval o : CandleInterval.values()) {
                // Compares against toString, not name(), so "M1" matches nothing while "1m"
                // matches M1.
                if (o.toString().equalsIgnoreCase(text)) {
                    return o;
                }
            }
            return null;
        }

        /**
         * Replaces the default, which would return the constant name; fromValue depends on this
         * override for its matching.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Chart settings kept as parallel groups: intervals with resolutions, chartTypeNames with
     * chartTypeIds, and studyNames with studyIds and studyShortNames. Each group must stay equal
     * in length and order.
     */
    public interface ChartConfig {
        /**
         * Same strings as CandleInterval.toString() minus "1s", so CandleInterval.fromValue
         * resolves every entry.
         */
        String[] intervals = {"1m", "3m", "5m", "15m", "30m", "1h", "2h", "3h", "4h", "1d", "1w"};
        /**
         * Eleven entries aligned with intervals. Intraday intervals map to minutes, such as "1h"
         * to "60" and "4h" to "240", while "1d" and "1w" map to "D" and "W".
         */
        String[] resolutions = {"1", "3", "5", "15", "30", "60", "120", "180", "240", "D", "W"};
        /**
         * Ten chart types, aligned by index with chartTypeIds.
         */
        String[] chartTypeNames = {
                "Bars",
                "Candles",
                "Hollow Candles",
                "Heikin Ashi",
                "Line",
                "Area",
                "Renko",
                "Line Break",
                "Kagi",
                "Point & Figure"
        };
        /**
         * Ids are not in ascending order: "Hollow Candles" has "9" and "Heikin Ashi" has "8". The
         * id for a chart type must be taken from the same index, never computed from its position.
         */
        String[] chartTypeIds = {"0", "1", "9", "8", "2", "3", "4", "7", "5", "6"};
        /**
         * Sixty-one study names in the order shared with studyIds and studyShortNames. SMA, EMA
         * and WMA come after Moon Phases, so the list is not strictly alphabetical and cannot be
         * binary searched.
         */
        String[] studyNames = {
                "Accumulation/Distribution",
                "ADR",
                "Aroon",
                "Average True Range",
                "Awesome Oscillator",
                "Bollinger Bands",
                "Bollinger Bands %B",
                "Bollinger Bands Width",
                "Chaikin Money Flow",
                "Chaikin Oscillator",
                "Chande Momentum Oscillator",
                "Choppiness Index",
                "Commodity Channel Index",
                "ConnorsRSI",
                "Correlation Coefficient",
                "Detrended Price Oscillator",
                "Directional Movement",
                "Donchian Channels",
                "Double EMA",
                "Ease Of Movement",
                "Elder's Force Index",
                "Envelope",
                "Fisher Transform",
                "Historical Volatility",
                "HMA",
                "Ichimoku Cloud",
                "Keltner Channels",
                "Know Sure Thing",
                "Linear Regression",
                "MACD",
                "Momentum",
                "Money Flow",
                "Moon Phases",
                "SMA",
                "EMA",
                "WMA",
                "On Balance Volume",
                "Parabolic SAR",
                "Pivot Points High Low",
                "Pivot Points Standard",
                "Price Oscillator",
                "Price Volume Trend",
                "Rate Of Change",
                "Relative Strength Index",
                "Relative Vigor Index",
                "Relative Volatility Index",
                "SMI Ergodic Indicator",
                "SMI Ergodic Oscillator",
                "Stochastic",
                "Stochastic RSI",
                "Triple EMA",
                "TRIX",
                "Ultimate Oscillator",
                "Volatility Stop",
                "Volume",
                "VWAP",
                "VWMA",
                "Williams %R",
                "Williams Alligator",
                "Williams Fractal",
                "Zig Zag",
        };
        /**
         * One identifier per study, at the same index as its name; index 33, for example, holds
         * "MASimple@tv-basicstudies" for SMA.
         */
        String[] studyIds = {
                "ACCD@tv-basicstudies", // Accumulation/Distribution
                "studyADR@tv-basicstudies", // ADR
                "AROON@tv-basicstudies", // Aroon
                "ATR@tv-basicstudies", // Average True Range
                "AwesomeOscillator@tv-basicstudies", // Awesome Oscillator
                "BB@tv-basicstudies", // Bollinger Bands
                "BollingerBandsR@tv-basicstudies", // Bollinger Bands %B
                "BollingerBandsWidth@tv-basicstudies", // Bollinger Bands Width
                "CMF@tv-basicstudies", // Chaikin Money Flow
                "ChaikinOscillator@tv-basicstudies", // Chaikin Oscillator
                "chandeMO@tv-basicstudies", // Chande Momentum Oscillator
                "ChoppinessIndex@tv-basicstudies", // Choppiness Index
                "CCI@tv-basicstudies", // Commodity Channel Index
                "CRSI@tv-basicstudies", // ConnorsRSI
                "CorrelationCoefficient@tv-basicstudies", // Correlation Coefficient
                "DetrendedPriceOscillator@tv-basicstudies", // Detrended Price Oscillator
                "DM@tv-basicstudies", // Directional Movement
                "DONCH@tv-basicstudies", // Donchian Channels
                "DoubleEMA@tv-basicstudies", // Double EMA
                "EaseOfMovement@tv-basicstudies", // Ease Of Movement
                "EFI@tv-basicstudies", // Elder's Force Index
                "ENV@tv-basicstudies", // Envelope
                "FisherTransform@tv-basicstudies", // Fisher Transform
                "HV@tv-basicstudies", // Historical Volatility
                "hullMA@tv-basicstudies", // HMA
                "IchimokuCloud@tv-basicstudies", // Ichimoku Cloud
                "KLTNR@tv-basicstudies", // Keltner Channels
                "KST@tv-basicstudies", // Know Sure Thing
                "LinearRegression@tv-basicstudies", // Linear Regression
                "MACD@tv-basicstudies", // MACD
                "MOM@tv-basicstudies", // Momentum
                "MF@tv-basicstudies", // Money Flow
                "MoonPhases@tv-basicstudies", // Moon Phases
                "MASimple@tv-basicstudies", // SMA
                "MAExp@tv-basicstudies", // EMA
                "MAWeighted@tv-basicstudies", // WMA
                "OBV@tv-basicstudies", // On Balance Volume
                "PSAR@tv-basicstudies", // Parabolic SAR
                "PivotPointsHighLow@tv-basicstudies", // Pivot Points High Low
                "PivotPointsStandard@tv-basicstudies", // Pivot Points Standard
                "PriceOsc@tv-basicstudies", // Price Oscillator
                "PriceVolumeTrend@tv-basicstudies", // Price Volume Trend
                "ROC@tv-basicstudies", // Rate Of Change
                "RSI@tv-basicstudies", // Relative Strength Index
                "VigorIndex@tv-basicstudies", // Relative Vigor Index
                "VolatilityIndex@tv-basicstudies", // Relative Volatility Index
                "SMIErgodicIndicator@tv-basicstudies", // SMI Ergodic Indicator
                "SMIErgodicOscillator@tv-basicstudies", // SMI Ergodic Oscillator
                "Stochastic@tv-basicstudies", // Stochastic
                "StochasticRSI@tv-basicstudies", // Stochastic RSI
                "TripleEMA@tv-basicstudies", // Triple EMA
                "Trix@tv-basicstudies", // TRIX
                "UltimateOsc@tv-basicstudies", // Ultimate Oscillator
                "VSTOP@tv-basicstudies", // Volatility Stop
                "Volume@tv-basicstudies", // Volume
                "VWAP@tv-basicstudies", // VWAP
                "MAVolumeWeighted@tv-basicstudies", // VWMA
                "WilliamR@tv-basicstudies", // Williams %R
                "WilliamsAlligator@tv-basicstudies", // Williams Alligator
                "WilliamsFractal@tv-basicstudies", // Williams Fractal
                "ZigZag@tv-basicstudies", // Zig Zag
        };
        /**
         * Short labels at the same index as the names; index 33 gives "MA" for SMA, agreeing with
         * the other two arrays.
         */
        String[] studyShortNames = {
                "Accum/Dist", // Accumulation/Distribution
                "ADR", // ADR
                "Aroon", // Aroon
                "ATR", // Average True Range
                "AO", // Awesome Oscillator
                "BB", // Bollinger Bands
                "BB %B", // Bollinger Bands %B
                "BBW", // Bollinger Bands Width
                "CMF", // Chaikin Money Flow
                "Chaikin Osc", // Chaikin Oscillator
                "ChandeMO", // Chande Momentum Oscillator
                "CHOP", // Choppiness Index
                "CCI", // Commodity Channel Index
                "CRSI", // ConnorsRSI
                "CC", // Correlation Coefficient
                "DPO", // Detrended Price Oscillator
                "DMI", // Directional Movement
                "DC", // Donchian Channels
                "DEMA", // Double EMA
                "EOM", // Ease Of Movement
                "EFI", // Elder's Force Index
                "Env", // Envelope
                "Fisher", // Fisher Transform
                "HV", // Historical Volatility
                "HMA", // HMA
                "Ichimoku", // Ichimoku Cloud
                "KC", // Keltner Channels
                "KST", // Know Sure Thing
                "Lin Reg", // Linear Regression
                "MACD", // MACD
                "Mom", // Momentum
                "MFl", // Money Flow
                "MP", // Moon Phases
                "MA", // SMA
                "EMA", // EMA
                "WMA", // WMA
                "OBV", // On Balance Volume
                "SAR", // Parabolic SAR
                "Pivots HL", // Pivot Points High Low
                "Pivots", // Pivot Points Standard
                "PPO", // Price Oscillator
                "PVT", // Price Volume Trend
                "ROC", // Rate Of Change
                "RSI", // Relative Strength Index
                "RVGI", // Relative Vigor Index
                "RVI", // Relative Volatility Index
                "SMII", // SMI Ergodic Indicator
                "SMIO", // SMI Ergodic Oscillator
                "Stoch", // Stochastic
                "Stoch RSI", // Stochastic RSI
                "TEMA", // Triple EMA
                "TRIX", // TRIX
                "UO", // Ultimate Oscillator
                "VStop", // Volatility Stop
                "Vol", // Volume
                "VWAP", // VWAP
                "VWMA", // VWMA
                "%R", // Williams %R
                "Alligator", // Williams Alligator
                "Fractal", // Williams Fractal
                "Zig Zag", // Zig Zag
        };
    }

    public interface DefaultLocale {
        /**
         * Locale.US is a fixed locale, independent of the device's default locale.
         */
        Locale defaultLocale = Locale.US;
    }

    public interface FragmentNames {
        /**
         * Eight fragment identifiers; any code that indexes this array depends on this order.
         */
        String[] fragmentNames = {
                "TRADING_FRAGMENT",
                "SCALPING_FRAGMENT",
                "WALLET_FRAGMENT",
                "COPY_TRADING_FRAGMENT",
                "MARKETS_FRAGMENT",
                "TRADING_BOT_FRAGMENT",
                "STORE_FRAGMENT",
                "SETTINGS_FRAGMENT"
        };
    }

    /**
     * Indicator names in three groups: six moving-average entries, one volume entry and fourteen
     * study entries. Its studyNames shares a field name with ChartConfig.studyNames, so in a class
     * implementing both interfaces an unqualified reference fails to compile.
     */
    public interface IndicatorNames {
        String[] movingAverageNames = {
                "MA", "EMA", "WMA", "BOLL", "SAR", "VWAP"
        };
        String[] volumeNames = {"VOL"};
        String[] studyNames = {
                "MACD", "KDJ", "RSI", "StRSI", "TRIX", "OBV", "WR", "CCI", "ROC", "ATR", "DMI", "MTM", "EMV", "PSY"
        };

    }

    public enum MarginType {
        ISOLATED,
        CROSS;

    }

    public enum PositionMode {
        ONE_WAY,
        HEDGE;

    }

    public enum PositionAction {
        POSITION_OPEN,
        POSITION_CLOSE,
    }

    /**
     * AUTO_REPAY and AUTO_BORROW also appear in OrderTypeNames.borrowModes, but that array starts
     * with "NORMAL" and lists the two in the other order. So indexes do not line up, and
     * valueOf("NORMAL") throws IllegalArgumentException.
     */
    public enum MarginAutoMode {
        AUTO_REPAY,
        AUTO_BORROW,
    }

    public enum MarginSetting {
        LEVERAGE,
        MARGIN_MODE,
        POSITION_MODE,
        ASSET_MARGIN_MODE,
    }

    /**
     * Eighteen order attributes. FILLED_SIZE and SIZE_FILLED are distinct constants, so a switch
     * over this enum treats them as separate cases.
     */
    public enum OrderField {
        SIZE,
        STOP,
        TOTAL,
        SIDE,
        LIMIT,
        TRAILING_VALUE,
        TIME_IN_FORCE,
        REDUCE_ONLY,
        POST_ONLY,
        FILLED_SIZE,
        REMAINING_SIZE,
        TYPE,
        STATUS,
        ORDER_IN_SESSION,
        FEES,
        ORDER_ID,
        SIZE_FILLED,
        ADD_TO_HODL,
    }

    /**
     * Eleven order types. OrderTypeNames.orderTypeNames uses other spellings such as "Limit" and
     * "StopLimit", and valueOf is case-sensitive, so those strings cannot be passed to valueOf
     * directly.
     */
    public enum OrderType {
        LIMIT,
        MARKET,
        STOP_LOSS,
        TAKE_PROFIT,
        STOP_LOSS_LIMIT,
        TAKE_PROFIT_LIMIT,
        CONDITIONAL_LIMIT,
        CONDITIONAL_MARKET,
        TRAILING_STOP,
        OCO,
        SETTLE_POSITION
    }

    /**
     * Five trailing stop variants: take-profit and stop-loss, each plain or limit, plus
     * TS_TYPE_OFFSET_AND_PERC.
     */
    public enum TrailingStopType {
        TS_TYPE_TAKE_PROFIT,
        TS_TYPE_TAKE_PROFIT_LIMIT,
        TS_TYPE_STOP_LOSS,
        TS_TYPE_STOP_LOSS_LIMIT,
        TS_TYPE_OFFSET_AND_PERC
    }

    /**
     * TimeInForceNames.timeInForceNames lists these codes in this order, so valueOf accepts each
     * of its entries.
     */
    public enum TimeInForce {
        GTC, IOC, FOK
    }

    /** The trading screen's selection and display modes, kept by MarketDataManager; the code names no values. */
    public enum SelectionMode {
    }

    /**
     * Like SelectionMode, it declares no constants: values() returns an empty array, valueOf
     * throws for every name, and a variable of this type can only hold null.
     */
    public enum DisplayMode {
    }

    /**
     * OrderTypeNames.priceTypeNames spells these with a _PRICE suffix and in the order mark, last,
     * index, so map between them by name, not by index.
     */
    public enum PriceSourceType {
        LAST, INDEX, MARK
    }

    /**
     * Nine option keys. TIME_IN_FORCE, REDUCE_ONLY and POST_ONLY also exist in OrderField, but
     * constants of different enums are never equal.
     */
    public enum OrderOption {
        POST_ONLY,
        TIME_IN_FORCE,
        HIDDEN,
        REDUCE_ONLY,
        CLOSE,
        CLOSE_ON_TRIGGER,
        BEST_BID_OFFER,
        SIDE_EFFECT_TYPE,
        STOP_TRIGGER_TYPE
    }

    /**
     * Five ADD/REMOVE pairs, each ADD at an even ordinal followed by its REMOVE; for example,
     * ADD_PRICE is 2 and REMOVE_PRICE is 3.
     */
    public enum PriceModifyAction {
        ADD_UNITS,
        REMOVE_UNITS,
        ADD_PRICE,
        REMOVE_PRICE,
        ADD_TRIGGER_PRICE,
        REMOVE_TRIGGER_PRICE,
        ADD_STOP_PRICE,
        REMOVE_STOP_PRICE,
        ADD_STOP_OCO_PRICE,
        REMOVE_STOP_OCO_PRICE,
    }

    /**
     * OrderStatusDetailed holds these five names plus PARTIALLY_FILLED at ordinal 1. Names convert
     * between the two with valueOf, but ordinals differ from FILLED onward: FILLED is 1 here and 2
     * there.
     */
    public enum OrderStatus {
        OPEN,
        FILLED,
        EXPIRED,
        CANCELED,
        REJECTED
    }

    /**
     * PARTIALLY_FILLED has no counterpart in OrderStatus, so
     * OrderStatus.valueOf(PARTIALLY_FILLED.name()) throws IllegalArgumentException.
     */
    public enum OrderStatusDetailed {
        OPEN,
        PARTIALLY_FILLED,
        FILLED,
        EXPIRED,
        CANCELED,
        REJECTED
    }

    public enum OrderSide {
        BUY,
        SELL
    }

    /**
     * A separate enum from OrderSide, so LONG never equals BUY and SHORT never equals SELL.
     */
    public enum PositionSide {
        LONG,
        SHORT
    }

    /**
     * Eight states whose compareTo follows declaration order, so WAITING sorts first and DISCARDED
     * last; three constants begin with FINISHED.
     */
    public enum TaskState {
        WAITING,
        PREPARING,
        EXECUTING,
        FINISHED,
        FINISHED_WITH_ERRORS,
        FINISHED_WITH_SKIP_ERROR,
        ERROR,
        DISCARDED
    }

    /**
     * Four actions: buying, selling, cancelling an order and closing a position.
     */
    public enum BrokerAction {
        BROKER_BUY,
        BROKER_SELL,
        BROKER_CANCEL_ORDER,
        BROKER_CLOSE_POSITION
    }
}
