/*
 * Delivers an ExchangeBalanceResponse together with a GenericError; its single abstract method
 * makes it a lambda target.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeBalanceResponse;

public interface ExchangeBalanceCallback {
    void onResponse(ExchangeBalanceResponse response, GenericError error);
}
