/*
 * Hands over a raw ArrayList with a GenericError; because the list is a raw type, elements arrive
 * as Object and must be cast.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

/**
 * ArrayListConsumer: Consumer for ArrayList payloads.
 */
public interface ArrayListConsumer {
    void onListResult(ArrayList payload, GenericError error);
}
