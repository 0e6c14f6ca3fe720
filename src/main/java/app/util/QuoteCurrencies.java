/*
 * A one-entry stable quote list and a three-entry coin quote list, each followed by its own
 * zero-length array.
 */
package app.util;

public interface QuoteCurrencies {
    String[] stableQuotes = {
            // @formatter:off
            "USDT"
    };
    String[] emptyOne = new String[0];
    String[] coinQuotes = {
            // @formatter:off
            "XBT", "USD", "USDT"
    };
    String[] emptyTwo = new String[0];
}
