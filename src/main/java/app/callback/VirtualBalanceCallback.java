package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.VirtualBalanceResponse;

/**
 * Hands a VirtualBalanceResponse, named wrapper, and a GenericError to one onResponse method, so a
 * lambda fits.
 */
public interface VirtualBalanceCallback {
    void onResponse(VirtualBalanceResponse wrapper, GenericError error);
}
