/*
 * Passes a success flag with a GenericError through one lambda-implementable method.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface BooleanResultCallback {
    void onResult(boolean success, GenericError error);
}
