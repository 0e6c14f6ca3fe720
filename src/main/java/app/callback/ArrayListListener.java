package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

/**
 * ArrayListListener: Listener delivering an ArrayList payload.
 */
public interface ArrayListListener {
    /**
     * Raw ArrayList: the compiler cannot check element types; receivers cast each one.
     */
    void onListResult(ArrayList payload, GenericError error);
}
