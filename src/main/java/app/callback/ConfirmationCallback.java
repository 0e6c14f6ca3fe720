/*
 * Reports an acknowledged flag with a GenericError through one lambda-implementable method.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface ConfirmationCallback {
    void onResult(boolean acknowledged, GenericError error);
}
