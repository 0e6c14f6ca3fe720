package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

/**
 * Reports a validity flag with a GenericError through one lambda-implementable method.
 */
public interface ValidityCallback {
    void onResult(boolean valid, GenericError error);
}
