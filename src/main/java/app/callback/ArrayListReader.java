package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

/**
 * ArrayListReader: Reader callback delivering an ArrayList payload.
 */
public interface ArrayListReader {
    /**
     * Raw ArrayList payload; receivers cast elements, unchecked at compile time.
     */
    void onListResult(ArrayList payload, GenericError error);
}
