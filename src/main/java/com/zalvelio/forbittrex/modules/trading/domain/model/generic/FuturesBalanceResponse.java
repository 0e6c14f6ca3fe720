/*
 * Holds the futures margin totals of an account on top of the fields inherited from
 * GenericBalanceResponse. Gson can fill the six annotated totals from JSON, and each of them also
 * has a setter and a getter.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.google.gson.annotations.SerializedName;

/**
 * Holds futures balance values
 */
public class FuturesBalanceResponse extends GenericBalanceResponse {

    /**
     * The annotation fixes the JSON key, so renaming the field does not break parsing.
     */
    @SerializedName("totalInitialMargin")
    double totalInitialMargin;

    @SerializedName("totalMaintMargin")
    double totalMaintMargin;

    @SerializedName("totalMarginBalance")
    double totalMarginBalance;

    @SerializedName("totalPositionInitialMargin")
    double totalPositionInitialMargin;

    @SerializedName("totalUnrealizedProfit")
    double totalUnrealizedProfit;

    @SerializedName("totalWalletBalance")
    double totalWalletBalance;

    /**
     * Unlike the six totals, these three have no serialized name and no getter or setter in this
     * class.
     */
    double freeCollateral;
    double totalPositionSize;
    double collateral;

    /**
     * The setters let the totals be filled from code when the values do not come from parsed JSON.
     */
    public void setTotalInitialMargin(double totalInitialMargin) {
        this.totalInitialMargin = totalInitialMargin;
    }

    public void setTotalMaintMargin(double totalMaintMargin) {
        this.totalMaintMargin = totalMaintMargin;
    }

    public void setTotalMarginBalance(double totalMarginBalance) {
        this.totalMarginBalance = totalMarginBalance;
    }

    public void setTotalPositionInitialMargin(double totalPositionInitialMargin) {
        this.totalPositionInitialMargin = totalPositionInitialMargin;
    }

    public void setTotalUnrealizedProfit(double totalUnrealizedProfit) {
        this.totalUnrealizedProfit = totalUnrealizedProfit;
    }

    public void setTotalWalletBalance(double totalWalletBalance) {
        this.totalWalletBalance = totalWalletBalance;
    }

    /**
     * The getters return the stored primitive as is, so a total that was never set reads as 0.0.
     */
    public double getTotalWalletBalance() {
        return totalWalletBalance;
    }

    public double getTotalInitialMargin() {
        return totalInitialMargin;
    }

    public double getTotalMaintMargin() {
        return totalMaintMargin;
    }

    public double getTotalMarginBalance() {
        return totalMarginBalance;
    }

    public double getTotalPositionInitialMargin() {
        return totalPositionInitialMargin;
    }

    public double getTotalUnrealizedProfit() {
        return totalUnrealizedProfit;
    }
}
