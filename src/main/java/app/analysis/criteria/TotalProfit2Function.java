/*
 * Raw Function that binds a criterion and a bar series. It maps every trade to whatever the
 * criterion's static a helper returns for that trade.
 */
package app.analysis.criteria;

import java.util.function.Function;

import org.ta4j.core.BarSeries;
import org.ta4j.core.Trade;
import org.ta4j.core.analysis.criteria.TotalProfit2Criterion;

public final class TotalProfit2Function implements Function {
    public final TotalProfit2Criterion criterion;
    public final BarSeries series;

    public TotalProfit2Function(TotalProfit2Criterion criterion, BarSeries series) {
        this.criterion = criterion;
        this.series = series;
    }

    /**
     * The argument must be a Trade, or the cast throws.
     */
    public final Object apply(Object trade) {
        return TotalProfit2Criterion.a(this.criterion, this.series, (Trade) trade);
    }
}
