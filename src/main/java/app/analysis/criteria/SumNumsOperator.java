/*
 * Raw BinaryOperator that adds two Num values with plus, suited to a stream reduce.
 */
package app.analysis.criteria;

import java.util.function.BinaryOperator;

import org.ta4j.core.num.Num;

public final class SumNumsOperator implements BinaryOperator {
    public final Object apply(Object t, Object u) {
        return ((Num) t).plus((Num) u);
    }
}
