// Stand-in for MPAndroidChart's LineChart (the app uses a fork that is not served): a plain view that
// the layouts can hold; the chart renderer is not rebuilt, so it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
