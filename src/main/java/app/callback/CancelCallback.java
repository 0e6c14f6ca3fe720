/*
 * Single onError(GenericError) method, sharing its signature with ErrorCallback and similar
 * interfaces.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface CancelCallback {
    void onError(GenericError error);
}
