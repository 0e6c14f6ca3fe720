/*
 * Holds one candle of chart history: open, high, low, close, volume, a second volume figure and a
 * time. Gson maps the single-letter JSON keys onto the fields, and the setters let other code fill
 * or adjust the same values. The symbol and the minutes-chart flag have no @SerializedName or
 * setter, so they keep the field name as key and keep their defaults unless Gson finds matching
 * keys.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ChartHistoryTickerItem {
    String symbol;

    @SerializedName("BV")
    double bv;
    @SerializedName("C")
    double close;
    @SerializedName("H")
    double high;
    @SerializedName("L")
    double low;
    @SerializedName("O")
    double open;
    /**
     * Gson turns this value into a Date while parsing, using whatever date handling the Gson
     * instance was built with.
     */
    @SerializedName("T")
    Date time;
    @SerializedName("V")
    double volume;

    /**
     * Starts false, and no method here changes it.
     */
    boolean isMinutesChart = false;

    public double getClose() {
        return close;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getOpen() {
        return open;
    }

    public String getSymbol() {
        return symbol;
    }

    public Date getTime() {
        return time;
    }

    public double getVolume() {
        return volume;
    }

    public boolean isMinutesChart() {
        return isMinutesChart;
    }

    public void setBv(double bv) {
        this.bv = bv;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }
}
