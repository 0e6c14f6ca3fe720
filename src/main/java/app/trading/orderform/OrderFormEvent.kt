package app.trading.orderform

/** Events of the order form that the trading screen handles; the code names none yet. */
enum class OrderFormEvent
