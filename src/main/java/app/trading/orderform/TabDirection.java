package app.trading.orderform;

/**
 * Side of the position tab in hedge mode.
 */
public enum TabDirection {TAB_DIRECTION_LONG, TAB_DIRECTION_SHORT}
