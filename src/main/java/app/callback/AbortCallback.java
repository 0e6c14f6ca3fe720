/*
 * Takes a GenericError through one method, so a lambda can implement it.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface AbortCallback {
    void onError(GenericError error);
}
