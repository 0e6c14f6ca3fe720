/*
 * Adds the working flag to an order-history row; Gson leaves the flag false when the reply omits
 * it.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

/**
 * An open order: a history row that also says whether the order is working on the book.
 */
public class BMXOpenOrdersResponse extends BMXOrderHistoryResponse {

    @SerializedName("workingIndicator")
    boolean workingIndicator;

    public boolean isWorkingIndicator() {
        return workingIndicator;
    }
}
