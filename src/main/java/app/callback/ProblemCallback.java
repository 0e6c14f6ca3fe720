/*
 * Takes a GenericError through a single onError method, so it is lambda-compatible.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface ProblemCallback {
    void onError(GenericError error);
}
