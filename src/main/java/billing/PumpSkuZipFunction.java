/*
 * Zip combiner that returns the zipped results as one list, in source order.
 */
package billing;

import java.util.ArrayList;
import java.util.Arrays;

import rx.functions.FuncN;

/**
 * Collects the in-app products' restored purchase states into one list.
 */
class PumpSkuZipFunction implements FuncN {

    final PumpSkuDetailsHandler pumpHandler;

    PumpSkuZipFunction(PumpSkuDetailsHandler pumpHandler) {
        this.pumpHandler = pumpHandler;
    }

    @Override
    public Object call(Object... results) {
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers can add or
        // remove entries.
        return new ArrayList(Arrays.asList(results));
    }
}
