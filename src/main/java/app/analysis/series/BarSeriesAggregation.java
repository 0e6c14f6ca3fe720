/*
 * Aggregates a bar series with the given aggregator and reuses the source series' name as the
 * result's name.
 */
package app.analysis.series;

import org.ta4j.core.BarSeries;
import org.ta4j.core.aggregator.BarSeriesAggregator;

public abstract class BarSeriesAggregation {
    public static BarSeries aggregateSeries(BarSeriesAggregator aggregator, BarSeries series) {
        return aggregator.aggregate(series, series.getName());
    }
}
