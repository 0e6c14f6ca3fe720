/*
 * One order book entry as Gson parses it: id, side, size and price. Size is kept as raw JSON text,
 * so callers must parse it, and symbol is stored without a getter.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

public class BMXOrderBookResponse extends BMXAPIResponseBaseObject {

    @SerializedName("symbol")
    private String symbol;

    @SerializedName("id")
    private String id;

    @SerializedName("side")
    private String side;

    @SerializedName("size")
    private String size;

    @SerializedName("price")
    private double price;

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public String getSide() {
        return side;
    }

    public String getSize() {
        return size;
    }
}
