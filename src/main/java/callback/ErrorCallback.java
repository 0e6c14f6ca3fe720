/*
 * Declares the one callback by which a connection attempt reports its outcome.
 */
package callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

/**
 * Told when a billing connection attempt ends; the error is null when it connected.
 */
public interface ErrorCallback {
    void onGenericError(GenericError error);
}
