// Stand-in for ChartTradeOrder of the app's MPAndroidChart fork (not served): an order line for the
// chart, keeping the values it is given.
package com.github.mikephil.charting.components;

public class ChartTradeOrder {

    public final double price;
    public final boolean buy;
    public final int type;

    public ChartTradeOrder(double price, boolean buy, int type) {
        this.price = price;
        this.buy = buy;
        this.type = type;
    }
}
