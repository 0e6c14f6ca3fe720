// Stand-in for MPAndroidChart's CombinedChart (the app uses a fork that is not served): a plain view that
// the layouts can hold and that keeps the data it is given; the chart renderer is not rebuilt, so it draws
// nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends View {

    private CombinedData data;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(CombinedData data) {
        this.data = data;
    }

    public CombinedData getData() {
        return data;
    }
}
