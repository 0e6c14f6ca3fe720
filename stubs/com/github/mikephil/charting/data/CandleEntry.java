// Stand-in for MPAndroidChart's CandleEntry (the app uses a fork that is not served): one candle at x, kept
// as given.
package com.github.mikephil.charting.data;

public class CandleEntry {

    private final float x, shadowH, shadowL, open, close;

    /**
     * No getters here, unlike the library's entry.
     */
    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        this.x = x;
        this.shadowH = shadowH;
        this.shadowL = shadowL;
        this.open = open;
        this.close = close;
    }
}
