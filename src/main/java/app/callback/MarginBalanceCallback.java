/*
 * Hands a MarginBalanceResponse and a GenericError to one onResponse method, so it is usable as a
 * lambda target.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarginBalanceResponse;

public interface MarginBalanceCallback {
    void onResponse(MarginBalanceResponse response, GenericError error);
}
