/*
 * Has the same onResponse(GenericBalanceResponse, GenericError) signature as
 * GenericBalanceCallback, so one method can satisfy both.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;

public interface GenericBalanceListener {
    void onResponse(GenericBalanceResponse response, GenericError error);
}
