package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.Map;

/**
 * MapCallback: Callback delivering a generic key-value map.
 */
public interface MapCallback {
    /**
     * Raw Map: keys and values arrive as Object and must be cast.
     */
    void onMapResult(Map payload, GenericError error);
}
