/*
 * Carries an order-book update for one symbol as Gson parses it, with asks and bids left as lists
 * of raw JsonArray rows that callers unpack themselves.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BMXWSOrderBookUpdateResponse {
    @SerializedName("asks")
    private ArrayList<JsonArray> asks;
    @SerializedName("bids")
    private ArrayList<JsonArray> bids;
    @SerializedName("symbol")
    private String symbol;

    public ArrayList getAsks() {
        return asks;
    }

    public ArrayList getBids() {
        return bids;
    }
}
