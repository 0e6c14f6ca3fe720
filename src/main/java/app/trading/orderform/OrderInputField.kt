package app.trading.orderform

/**
 * One input of the order form: which field, the unit it is entered in and the currency it is shown in.
 */
class OrderInputField(val field: OrderField, val units: String, val currency: String)
