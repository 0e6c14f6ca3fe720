package app.trading.orderform

/** One lot of a position: an amount bought or sold at a price. */
class TradeLot(var amount: Double, val price: Double, val isBuy: Boolean)
