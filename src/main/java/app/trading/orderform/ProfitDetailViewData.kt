package app.trading.orderform

class ProfitDetailViewData
