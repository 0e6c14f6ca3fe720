/*
 * Zip combiner for the subscription load that gathers one result from each zipped source into a
 * list, in source order.
 */
package billing;

import java.util.ArrayList;
import java.util.Arrays;

import rx.functions.FuncN;

/**
 * Collects the subscriptions' restored purchase states into one list.
 */
class SubscriptionSkuZipFunction implements FuncN {

    final SubscriptionSkuHandler subscriptionHandler;

    SubscriptionSkuZipFunction(SubscriptionSkuHandler subscriptionHandler) {
        this.subscriptionHandler = subscriptionHandler;
    }

    @Override
    public Object call(Object... results) {
        // Copies into an ArrayList that can grow, unlike the fixed-size view from Arrays.asList;
        // no sources give an empty list.
        return new ArrayList(Arrays.asList(results));
    }
}
