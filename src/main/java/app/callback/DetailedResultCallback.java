/*
 * Reports success, execution price, volume, a completion flag, a message and a GenericError in one
 * call.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface DetailedResultCallback {
    void onDetailedResult(boolean success, double executionPrice, double volume, boolean isCompleted, String message, GenericError error);
}
