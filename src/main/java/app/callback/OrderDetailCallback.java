/*
 * Passes an OrderDetailResponse together with a GenericError in one call that a lambda can
 * implement.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderDetailResponse;

public interface OrderDetailCallback {
    void onResponse(OrderDetailResponse response, GenericError error);
}
