/*
 * Adapts a criterion and a bar series into a raw Predicate over trades. A stream filter can then
 * pass each trade to the criterion's static a helper and keep the trades it accepts.
 */
package app.analysis.criteria;

import java.util.function.Predicate;

import org.ta4j.core.BarSeries;
import org.ta4j.core.Trade;
import org.ta4j.core.analysis.criteria.AverageProfitableTradesCriterion;

public final class AverageProfitableTradesFilter implements Predicate {
    /**
     * The criterion and series are fixed at construction and passed unchanged on every call to
     * test.
     */
    public final AverageProfitableTradesCriterion criterion;
    public final BarSeries series;

    public AverageProfitableTradesFilter(AverageProfitableTradesCriterion criterion, BarSeries series) {
        this.criterion = criterion;
        this.series = series;
    }

    /**
     * The argument must be a Trade; any other type throws ClassCastException at the cast.
     */
    public final boolean test(Object trade) {
        return AverageProfitableTradesCriterion.a(this.criterion, this.series, (Trade) trade);
    }
}
