/*
 * Pairs a ClosePositionResponse and GenericError in onResponse with a separate onTradeResult
 * carrying a BrokerTradeResult.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionResponse;

/**
 * Has two abstract methods, so it cannot be a lambda target; onTradeResult matches
 * BuyOrderCallback's signature.
 */
public interface ClosePositionCallback {
    void onResponse(ClosePositionResponse closePositionResponse, GenericError error);
    void onTradeResult(BrokerTradeResult result);
}
