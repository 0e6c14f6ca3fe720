/*
 * Shared string arrays for account screens: four expiry codes, three identical two-entry scope
 * lists, seven section names and one zero-length array. Interface fields are implicitly public
 * static final.
 */
package app.util;

public interface AccountConfig {
    String[] expiryMonths = {
            "H21", "M21", "U21", "Z21"
    };
    String[] accountScopes = {
            // @formatter:off
            "EXCHANGE", "FUTURES"
    };
    String[] orderScopes = {
            // @formatter:off
            "EXCHANGE", "FUTURES"
    };
    String[] positionScopes = {
            // @formatter:off
            "EXCHANGE", "FUTURES"
    };
    String[] sectionNames = {
            // @formatter:off
            "buy_section", "sell_section", "orders_section", "positions_section",
            "wallet_section", "markets_section", "trading_bots_section"
    };
    String[] emptyNames = new String[0];
}
