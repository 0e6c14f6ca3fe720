/*
 * Has the same onListResult signature as ArrayListFeed; only the parameter name items differs.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

public interface ArrayListSink {
    void onListResult(ArrayList items, GenericError error);
}
