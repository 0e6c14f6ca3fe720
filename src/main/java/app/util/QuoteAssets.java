/*
 * Quote asset codes: index 0 holds "USDT" and index 1 holds "XBT".
 */
package app.util;

public interface QuoteAssets {
    String[] quoteAssets = {
            // @formatter:off
            "USDT", "XBT"
    };
}
