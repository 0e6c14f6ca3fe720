/*
 * Delivers a MarketSummaryItem with a GenericError through one lambda-implementable onResponse
 * method.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;

public interface MarketSummaryCallback {
    void onResponse(MarketSummaryItem item, GenericError error);
}
