package app.trading.orderform;

/**
 * Tabs of the order list under the order form: open orders, filled orders and the market's position.
 */
public enum OrderCategory {TAB_OPEN_TYPE, TAB_FILLED_TYPE, TAB_MARKET_POSITION_TYPE}
