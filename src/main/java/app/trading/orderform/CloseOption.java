package app.trading.orderform;

/**
 * The quick close prices of the session (1, 2, 3 and 10 times the price step of its price info).
 */
public enum CloseOption {CLOSE_OPTION_1, CLOSE_OPTION_2, CLOSE_OPTION_3, CLOSE_OPTION_4}
