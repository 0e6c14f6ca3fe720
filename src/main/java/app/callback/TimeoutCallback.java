/*
 * Takes a GenericError via onError only; no timing or deadline logic is declared here.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface TimeoutCallback {
    void onError(GenericError error);
}
