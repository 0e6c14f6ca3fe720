/*
 * Has the same onError(GenericError) shape as ErrorCallback, so one method can implement both.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface ErrorHandler {
    void onError(GenericError error);
}
