// Stand-in for MPAndroidChart's PieChart (the app uses a fork that is not served): a plain view that
// the layouts can hold; the chart renderer is not rebuilt, so it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PieChart extends View {

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
