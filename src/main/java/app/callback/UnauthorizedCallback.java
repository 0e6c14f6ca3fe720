/*
 * Receives a GenericError through a single onError method that a lambda can implement.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface UnauthorizedCallback {
    void onError(GenericError error);
}
