/*
 * Shares the BrokerInfoItem onResponse signature with BrokerInfoCallback and BrokerInfoListener,
 * so a lambda or shared method fits.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerInfoItem;

public interface BrokerInfoNotifier {
    void onResponse(BrokerInfoItem response, GenericError error);
}
