/*
 * Gson fills one margin entry for each currency. Every amount stays as the reply's text, so
 * callers parse it themselves.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

/**
 * The margin of one currency, in the currency's smallest unit (e.g. satoshi for XBt).
 */
public class BMXBalanceResponse extends BMXAPIResponseBaseObject {

    @SerializedName("currency")
    String currency;

    @SerializedName("walletBalance")
    String walletBalance;

    @SerializedName("marginBalance")
    String marginBalance;

    /**
     * All three amounts are Strings, and a key missing from the reply leaves null rather than
     * zero, so check for null before parsing.
     */
    @SerializedName("availableMargin")
    String availableMargin;

    public String getCurrency() {
        return currency;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public String getMarginBalance() {
        return marginBalance;
    }

    public String getAvailableMargin() {
        return availableMargin;
    }
}
