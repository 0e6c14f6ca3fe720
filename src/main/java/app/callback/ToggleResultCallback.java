/*
 * Passes a success flag and a GenericError through one method, matching BooleanResultCallback's
 * signature.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface ToggleResultCallback {
    void onResult(boolean success, GenericError error);
}
