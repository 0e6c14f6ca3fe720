/*
 * Raw Predicate that keeps only trades whose isClosed returns true; input that is not a Trade
 * fails the cast.
 */
package app.analysis.criteria;

import java.util.function.Predicate;

import org.ta4j.core.Trade;

public final class ClosedTradePredicate implements Predicate {
    public final boolean test(Object trade) {
        return ((Trade) trade).isClosed();
    }
}
