package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

/**
 * ArrayListCallback: Callback delivering a generic ArrayList payload.
 */
public interface ArrayListCallback {
    /**
     * Raw ArrayList: elements arrive as Object, so receivers must cast them.
     */
    void onListResult(ArrayList payload, GenericError error);
}
