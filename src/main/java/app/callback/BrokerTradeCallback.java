/*
 * Splits delivery into two methods, one for a BrokerTradeResult and one for a GenericError.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;

/**
 * Declares two abstract methods, so a lambda cannot implement it.
 */
public interface BrokerTradeCallback {
    void onTradeResult(BrokerTradeResult result);
    void onError(GenericError error);
}
