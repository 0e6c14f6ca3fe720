/*
 * Having a single method lets callers pass a lambda, and all three values arrive in one call
 * instead of on separate success and failure paths.
 */
package listener;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;
import com.zalvelio.forbittrex.modules.settings.domain.model.DateUtilAux;

/**
 * The result of a purchase query: the purchase state, an error when the query failed, and the check
 * that did not pass (null when it passed).
 */
public interface ResultCallback {
    void onResult(DateUtilAux dateUtil, GenericError error, ConnectivityAux connectivity);
}
