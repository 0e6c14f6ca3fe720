package callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

/**
 * Told how a change made with the account's keys went: null once the exchange took it, or the error.
 */
public interface ApiKeyCallback {
    void onResult(GenericError error);
}
