/*
 * Receives a GenericError through onError only; nothing here performs a retry itself.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface RetryCallback {
    void onError(GenericError error);
}
