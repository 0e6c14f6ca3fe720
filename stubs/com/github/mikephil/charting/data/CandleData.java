// Stand-in for MPAndroidChart's CandleData (the app uses a fork that is not served): the candle series a
// chart shows.
package com.github.mikephil.charting.data;

public class CandleData {

    private final CandleDataSet dataSet;

    public CandleData(CandleDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public int getEntryCount() {
        return dataSet.getEntryCount();
    }
}
