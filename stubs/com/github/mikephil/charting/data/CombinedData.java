// Stand-in for MPAndroidChart's CombinedData (the app uses a fork that is not served): the data a combined
// chart shows, of which the app gives the candles.
package com.github.mikephil.charting.data;

public class CombinedData {

    private CandleData candleData;

    public void setData(CandleData data) {
        candleData = data;
    }

    public CandleData getCandleData() {
        return candleData;
    }
}
