/*
 * Has the same onError(GenericError) signature as FailureListener, so one method can satisfy both.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface FailureReporter {
    void onError(GenericError error);
}
