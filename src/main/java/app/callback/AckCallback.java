/*
 * Reports a boolean flag together with a GenericError through one lambda-implementable method.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface AckCallback {
    void onResult(boolean ok, GenericError error);
}
