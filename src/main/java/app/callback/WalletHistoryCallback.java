package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;

/**
 * Delivers a single WalletHistoryItem, not a list, with a GenericError through one
 * lambda-implementable method.
 */
public interface WalletHistoryCallback {
    void onResponse(WalletHistoryItem walletHistory, GenericError error);
}
