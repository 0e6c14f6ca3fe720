/*
 * Pairs each exchange API endpoint URL, as key, with a JSON file name, as value, through
 * MapUtils.mapOf.
 */
package app.util;

import java.util.Map;

public interface ApiEndpoints {
    Map apiEndpoints = MapUtils.mapOf(
            // @formatter:off
            "https://www.bitmex.com/api/v1/instrument/active",
            "apiExchangeInfo.json",
            "https://www.bitmex.com/api/v1/wallet/assets",
            "apiAssetsInfo.json"
    );
}
