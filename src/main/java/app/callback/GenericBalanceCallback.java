/*
 * Delivers a GenericBalanceResponse alongside a GenericError through one method, so it works as a
 * lambda target.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;

public interface GenericBalanceCallback {
    void onResponse(GenericBalanceResponse response, GenericError error);
}
