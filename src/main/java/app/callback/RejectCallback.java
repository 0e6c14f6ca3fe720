/*
 * Passes a GenericError to one onError method, which a lambda can implement.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface RejectCallback {
    void onError(GenericError error);
}
