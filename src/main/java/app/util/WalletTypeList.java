/*
 * Every WalletType constant in declaration order, so walletTypes[i] equals WalletType.values()[i]
 * for all five indexes.
 */
package app.util;

public interface WalletTypeList {
    TradingConstants.WalletType[] walletTypes = {
            // @formatter:off
            TradingConstants.WalletType.BALANCE_WALLET, TradingConstants.WalletType.UPNL_WALLET,
            TradingConstants.WalletType.AVAILABLE_WALLET, TradingConstants.WalletType.TRADE_WALLET,
            TradingConstants.WalletType.WITHDRAWABLE_WALLET,
    };
}
