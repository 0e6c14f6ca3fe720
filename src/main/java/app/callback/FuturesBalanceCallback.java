/*
 * Hands a FuturesBalanceResponse and a GenericError to one onResponse method, which a lambda can
 * implement.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.FuturesBalanceResponse;

public interface FuturesBalanceCallback {
    void onResponse(FuturesBalanceResponse response, GenericError error);
}
