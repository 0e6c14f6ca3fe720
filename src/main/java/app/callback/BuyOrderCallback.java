/*
 * Receives a BuyOrderResponse with a GenericError, plus a separate BrokerTradeResult call;
 * implementers must define both methods.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BuyOrderResponse;

/**
 * Has two abstract methods, so it needs an anonymous or named class rather than a lambda.
 */
public interface BuyOrderCallback {
    void onResponse(BuyOrderResponse response, GenericError error);
    void onTradeResult(BrokerTradeResult result);
}
