package app.trading.orderform;

/**
 * Lists the trading screen can show below the form.
 */
public enum ListType {SESSION_OPEN}
