// Stand-in for MPAndroidChart's CandleDataSet (the app uses a fork that is not served): the candles of one
// series, kept as given.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CandleDataSet {

    private final List<CandleEntry> entries;
    private final String label;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }
}
