/*
 * Display strings for seven order types, three price reference names and three borrow modes. These
 * spellings differ from the matching enum names in TradingConstants.
 */
package app.util;

public interface OrderTypeNames {
    String[] orderTypeNames = {
            // @formatter:off
            "Limit", "Market", "StopLimit", "Stop", "TrailingStop", "LimitIfTouched",
            "MarketIfTouched" };
    String[] priceTypeNames = {
            // @formatter:off
            "MARK_PRICE", "LAST_PRICE", "INDEX_PRICE"
    };
    String[] borrowModes = {
            // @formatter:off
            "NORMAL", "AUTO_BORROW", "AUTO_REPAY"
    };
}
