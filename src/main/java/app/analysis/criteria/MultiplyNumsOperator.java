/*
 * Raw BinaryOperator that reduces a stream of Num values to their product through multipliedBy.
 */
package app.analysis.criteria;

import java.util.function.BinaryOperator;

import org.ta4j.core.num.Num;

public final class MultiplyNumsOperator implements BinaryOperator {
    public final Object apply(Object t, Object u) {
        return ((Num) t).multipliedBy((Num) u);
    }
}
