/*
 * Pairs a raw ArrayList with a GenericError in one method, so implementers cast each element
 * themselves.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

public interface ArrayListFeed {
    void onListResult(ArrayList payload, GenericError error);
}
