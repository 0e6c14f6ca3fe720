package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

/**
 * ArrayListNotifier: Notification callback delivering an ArrayList payload.
 */
public interface ArrayListNotifier {
    /**
     * Raw ArrayList payload; assigning it to a typed list draws an unchecked warning.
     */
    void onListResult(ArrayList payload, GenericError error);
}
