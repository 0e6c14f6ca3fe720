/*
 * Called on the main thread; onComplete follows every onResult with that result's error, and a
 * failed request gives only onComplete.
 */
package app.bots.listener;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotResult;

/**
 * BotsManager's answer: first the result per account, then the end, with the error that stopped
 * it or null.
 */
public interface CreateBotListener {
    void onResult(BrokerCreateTradingBotResult result);

    void onComplete(GenericError error);
}
