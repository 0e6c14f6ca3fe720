/*
 * Receives a SellOrderResponse with a GenericError, plus a separate BrokerTradeResult call;
 * implementers define both.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.SellOrderResponse;

/**
 * Has two abstract methods, so a lambda cannot implement it; onTradeResult matches
 * BuyOrderCallback's signature.
 */
public interface SellOrderCallback {
    void onResponse(SellOrderResponse response, GenericError error);
    void onTradeResult(BrokerTradeResult result);
}
