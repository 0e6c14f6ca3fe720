/*
 * Error-only callback taking a GenericError, so a lambda can implement onError.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface ErrorCallback {
    void onError(GenericError error);
}
