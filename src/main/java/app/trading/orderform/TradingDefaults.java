/*
 * Exposes a fixed default integer of 5, set once in a static initializer and read through
 * getDefaultValue.
 */
package app.trading.orderform;

public abstract class TradingDefaults {
    private static final int DEFAULT_VALUE;

    public static final int getDefaultValue() {
        return DEFAULT_VALUE;
    }

    static {
        DEFAULT_VALUE = 5;
    }
}
