/*
 * A write-only holder of one currency's amounts as doubles. Amounts that are never set stay 0.0,
 * and the currency stays null.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * One currency's wallet balance and the part of it available for new orders.
 */
public class CurrencyBalanceResponse {
    private String currency;
    private double walletBalance;
    /**
     * availableBalance is stored independently of walletBalance; nothing here keeps it at or below
     * the wallet balance.
     */
    private double availableBalance;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setWalletBalance(double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setAvailableBalance(double availableBalance) {
        this.availableBalance = availableBalance;
    }
}
