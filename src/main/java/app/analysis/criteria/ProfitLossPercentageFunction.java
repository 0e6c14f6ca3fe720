/*
 * Raw Function for mapping trades in a stream. It calls the criterion's static a helper with the
 * criterion and bar series held since construction and returns that helper's result.
 */
package app.analysis.criteria;

import java.util.function.Function;

import org.ta4j.core.BarSeries;
import org.ta4j.core.Trade;
import org.ta4j.core.analysis.criteria.ProfitLossPercentageCriterion;

public final class ProfitLossPercentageFunction implements Function {
    public final ProfitLossPercentageCriterion criterion;
    public final BarSeries series;

    public ProfitLossPercentageFunction(ProfitLossPercentageCriterion criterion, BarSeries series) {
        this.criterion = criterion;
        this.series = series;
    }

    /**
     * The argument is cast to Trade; any other type throws before the helper is called.
     */
    public final Object apply(Object trade) {
        return ProfitLossPercentageCriterion.a(this.criterion, this.series, (Trade) trade);
    }
}
