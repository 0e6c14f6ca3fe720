/*
 * Holds one trade update that Gson decodes from a websocket message: the symbol and the trade
 * price, kept as a string.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

public class BMXWSTradeUpdateResponse {
    @SerializedName("price")
    private String price;
    @SerializedName("symbol")
    private String symbol;

    public String getPrice() {
        return price;
    }

    public String getSymbol() {
        return symbol;
    }
}
