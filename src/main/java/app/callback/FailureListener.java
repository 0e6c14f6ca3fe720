/*
 * Takes a GenericError through a single onError method, which a lambda can implement.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface FailureListener {
    void onError(GenericError error);
}
