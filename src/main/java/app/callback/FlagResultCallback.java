package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

/**
 * FlagResultCallback: Generic callback with a boolean flag result.
 */
public interface FlagResultCallback {
    /**
     * The flag is primitive, so it always arrives as true or false.
     */
    void onResult(boolean flag, GenericError error);
}
