/*
 * Delivers a BrokerInfoItem with a GenericError in one call; its single abstract method makes it a
 * lambda target.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerInfoItem;

public interface BrokerInfoCallback {
    void onResponse(BrokerInfoItem response, GenericError error);
}
