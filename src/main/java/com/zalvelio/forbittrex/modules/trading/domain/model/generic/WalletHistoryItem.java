/*
 * The stored fields describe one snapshot, and balanceItems holds the rows built for display. The
 * two strings pair by position: balances "BTC_0.5/ETH_2" with rates "BTC_30000/ETH_2000" puts
 * BTC's rate first and ETH's second, so reordering one string without the other mismatches every
 * rate. The copy constructor lets a caller change the display fields on a copy while the original
 * keeps its values.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import java.util.ArrayList;

/**
 * One daily snapshot of a wallet: its total in the wallet currency, the balances as
 * "CUR_amount/…" and the value of one unit of each in the wallet currency as "CUR_rate/…", in the
 * same order. The display fields (fiat total, currency, balance items) are filled when it is read.
 */
public class WalletHistoryItem {
    private long id;
    private String type;
    private int account;
    private String date;
    private boolean filled;
    /**
     * total is in walletCurrency, while fiatTotal and currency are the display total and its
     * currency; the two currencies are kept as separate fields.
     */
    private double total;
    private double fiatTotal;
    private String currency;
    private String walletCurrency;
    /**
     * referencePrice is stored and copied like the other fields; nothing here derives it from
     * rates.
     */
    private double referencePrice;
    private String balances;
    private String rates;
    private double walletBalance;
    private double unrealizedProfit;
    /**
     * The list is created empty and never replaced, since there is no setter. Callers add rows to
     * the list that getBalanceItems returns.
     */
    private ArrayList<CurrencyBalanceItem> balanceItems = new ArrayList<>();

    public WalletHistoryItem() {
    }

    /** A copy of the stored fields, with its own balance list. */
    public WalletHistoryItem(WalletHistoryItem other) {
        id = other.id;
        type = other.type;
        account = other.account;
        date = other.date;
        filled = other.filled;
        total = other.total;
        fiatTotal = other.fiatTotal;
        currency = other.currency;
        walletCurrency = other.walletCurrency;
        referencePrice = other.referencePrice;
        balances = other.balances;
        rates = other.rates;
        walletBalance = other.walletBalance;
        unrealizedProfit = other.unrealizedProfit;
        // A new list means that adding or removing rows on the copy leaves the original's list
        // alone. The CurrencyBalanceItem objects inside are shared, though, so changing one row
        // changes it in both.
        balanceItems = new ArrayList<>(other.balanceItems);
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getAccount() { return account; }
    public void setAccount(int account) { this.account = account; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public boolean isFilled() { return filled; }
    public void setFilled(boolean filled) { this.filled = filled; }
    public double getTotal() { return total; }
    public void setTotal(double total) { this.total = total; }
    public double getFiatTotal() { return fiatTotal; }
    public void setFiatTotal(double fiatTotal) { this.fiatTotal = fiatTotal; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getWalletCurrency() { return walletCurrency; }
    public void setWalletCurrency(String walletCurrency) { this.walletCurrency = walletCurrency; }
    public double getReferencePrice() { return referencePrice; }
    public void setReferencePrice(double referencePrice) { this.referencePrice = referencePrice; }
    public String getBalances() { return balances; }
    public void setBalances(String balances) { this.balances = balances; }
    public String getRates() { return rates; }
    public void setRates(String rates) { this.rates = rates; }
    public double getWalletBalance() { return walletBalance; }
    public void setWalletBalance(double walletBalance) { this.walletBalance = walletBalance; }
    public double getUnrealizedProfit() { return unrealizedProfit; }
    public void setUnrealizedProfit(double unrealizedProfit) { this.unrealizedProfit = unrealizedProfit; }
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<CurrencyBalanceItem> getBalanceItems() { return balanceItems; }
}
