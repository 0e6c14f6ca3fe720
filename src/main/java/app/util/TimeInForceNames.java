/*
 * Lists the same three codes, in the same order, as TradingConstants.TimeInForce, so
 * TimeInForce.valueOf accepts each one.
 */
package app.util;

public interface TimeInForceNames {
    String[] timeInForceNames = {
            // @formatter:off
            "GTC", "IOC", "FOK",
    };
}
