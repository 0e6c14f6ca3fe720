/*
 * Interval codes, their labels and CandleInterval constants for kline settings. KlineIntervals
 * declares the same field names, so a class implementing both interfaces must qualify them.
 */
package app.util;

public interface KlineSettings {
    String[] intervals = {
            "1M", "5M", "15M", "30M", "1H", "2H", "4H", "6H", "1D", "1W"
    };
    String[] intervalLabels = {
            "1M", "5M", "15M", "30M", "1H", "2H", "4H", "6H", "1D", "1W"
    };
    /**
     * Ordered from M1 to W1 by ascending duration; CandleInterval.fromValue("5M") also resolves to
     * M5 because matching ignores case.
     */
    TradingConstants.CandleInterval[] candleIntervals = {
            TradingConstants.CandleInterval.M1, TradingConstants.CandleInterval.M5,
            TradingConstants.CandleInterval.M15, TradingConstants.CandleInterval.M30,
            TradingConstants.CandleInterval.H1, TradingConstants.CandleInterval.H2,
            TradingConstants.CandleInterval.H4, TradingConstants.CandleInterval.D1,
            TradingConstants.CandleInterval.W1,
    };
}
