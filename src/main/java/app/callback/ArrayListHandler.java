package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

/**
 * ArrayListHandler: Handler consuming an ArrayList payload.
 */
public interface ArrayListHandler {
    /**
     * Raw ArrayList: the element type is unknown to the compiler, so casts are needed.
     */
    void onListResult(ArrayList payload, GenericError error);
}
