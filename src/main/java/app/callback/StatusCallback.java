/*
 * Reports an active flag with a GenericError through one lambda-implementable method.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface StatusCallback {
    void onResult(boolean active, GenericError error);
}
