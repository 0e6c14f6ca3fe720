package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.TreeMap;

/**
 * TreeMapCallback: Callback delivering a sorted TreeMap payload.
 */
public interface TreeMapCallback {
    /**
     * Raw TreeMap: iteration follows key order; keys and values arrive as Object.
     */
    void onMapResult(TreeMap payload, GenericError error);
}
