/*
 * Delivers a LeverageItem with a GenericError in one call; its single method allows lambdas.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.LeverageItem;

public interface LeverageCallback {
    void onResponse(LeverageItem leverage, GenericError error);
}
