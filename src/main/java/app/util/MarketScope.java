/*
 * Market filter scopes: "ALL" followed by the two scopes used in AccountConfig.
 */
package app.util;

public interface MarketScope {
    String[] scopes = {
            "ALL",
            "EXCHANGE",
            "FUTURES"
    };
}
