package app.trading.orderform

class IndicatorFormatter
