/*
 * Shares the onResponse(BrokerInfoItem, GenericError) signature with BrokerInfoCallback, so one
 * implementing method can serve both.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerInfoItem;

public interface BrokerInfoListener {
    void onResponse(BrokerInfoItem response, GenericError error);
}
