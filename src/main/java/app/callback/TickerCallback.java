/*
 * Delivers a TickerResponse with a GenericError in one call; its single method makes it a lambda
 * target.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;

public interface TickerCallback {
    void onResponse(TickerResponse response, GenericError error);
}
