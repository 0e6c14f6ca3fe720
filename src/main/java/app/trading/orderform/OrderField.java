/*
 * Lists the editable inputs of an order form, from limit and stop prices to amount and delta
 * percentage.
 */
package app.trading.orderform;

public enum OrderField{LIMIT_PRICE, PRICE, AMOUNT, STOP_PRICE, ACTIVATE_PRICE, DELTA_PERCENTAGE}
