/*
 * Delivers a UserMargin value, with its parameter named balance, and a GenericError through one
 * lambda-implementable method.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.UserMargin;

public interface UserMarginCallback {
    void onResponse(UserMargin balance, GenericError error);
}
