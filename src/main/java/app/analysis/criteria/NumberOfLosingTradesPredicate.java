/*
 * Raw Predicate that binds a criterion and a bar series at construction. It hands each trade to
 * the criterion's static a helper and keeps the trade when that returns true.
 */
package app.analysis.criteria;

import java.util.function.Predicate;

import org.ta4j.core.BarSeries;
import org.ta4j.core.Trade;
import org.ta4j.core.analysis.criteria.NumberOfLosingTradesCriterion;

public final class NumberOfLosingTradesPredicate implements Predicate {
    public final NumberOfLosingTradesCriterion criterion;
    public final BarSeries series;

    public NumberOfLosingTradesPredicate(NumberOfLosingTradesCriterion criterion, BarSeries series) {
        this.criterion = criterion;
        this.series = series;
    }

    /**
     * A non-Trade argument fails the cast before the helper runs.
     */
    public final boolean test(Object trade) {
        return NumberOfLosingTradesCriterion.a(this.criterion, this.series, (Trade) trade);
    }
}
