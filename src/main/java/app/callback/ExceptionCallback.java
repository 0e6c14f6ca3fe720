/*
 * Receives a GenericError, not a Java exception, through one onError method.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface ExceptionCallback {
    void onError(GenericError error);
}
