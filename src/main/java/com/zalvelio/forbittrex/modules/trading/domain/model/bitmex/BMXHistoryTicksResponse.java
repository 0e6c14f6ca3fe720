/*
 * Gson maps each one-letter key to its own list. The i-th entry of every list describes the same
 * candle, so all six lists must be read at one index.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Candles of /api/udf/history as parallel lists: time in seconds, open, high, low, close, volume.
 */
public class BMXHistoryTicksResponse {

    /**
     * Values stay Strings. A key missing from the reply leaves its list null, not empty, and
     * nothing here checks that the lists have equal lengths.
     */
    @SerializedName("t")
    ArrayList<String> timestamps;

    @SerializedName("o")
    ArrayList<String> opens;

    @SerializedName("h")
    ArrayList<String> highs;

    @SerializedName("l")
    ArrayList<String> lows;

    @SerializedName("c")
    ArrayList<String> closes;

    @SerializedName("v")
    ArrayList<String> volumes;

    public ArrayList<String> getTimestamps() {
        return timestamps;
    }

    public ArrayList<String> getOpens() {
        return opens;
    }

    public ArrayList<String> getHighs() {
        return highs;
    }

    public ArrayList<String> getLows() {
        return lows;
    }

    public ArrayList<String> getCloses() {
        return closes;
    }

    public ArrayList<String> getVolumes() {
        return volumes;
    }
}
