/*
 * A raw ArrayList and a GenericError arrive together; the signature matches ArrayListFeed's, so
 * one method can implement both.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

/**
 * ArrayListReceiver: Receiver for ArrayList payloads.
 */
public interface ArrayListReceiver {
    void onListResult(ArrayList payload, GenericError error);
}
