/*
 * Wraps an order book message: an action string plus the entries Gson builds as
 * BMXOrderBookResponse objects from the data array.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BMXOrderBookUpdateResponse extends BMXAPIResponseBaseObject {

    @SerializedName("action")
    private String action;

    @SerializedName("data")
    private ArrayList<BMXOrderBookResponse> data;

    public String getAction() {
        return action;
    }

    public ArrayList getData() {
        return data;
    }
}
