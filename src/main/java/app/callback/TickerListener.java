/*
 * Has the same onResponse(TickerResponse, GenericError) signature as TickerCallback, so one method
 * can implement both.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;

public interface TickerListener {
    void onResponse(TickerResponse response, GenericError error);
}
