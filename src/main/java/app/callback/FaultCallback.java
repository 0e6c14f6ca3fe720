/*
 * Passes a GenericError to one onError method, so it is implementable as a lambda.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface FaultCallback {
    void onError(GenericError error);
}
