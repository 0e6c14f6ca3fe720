package app.trading.orderform

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide

class OrderDetails(val infoItem: ExchangeInfoItem, var orderSide: KTOrderSide = KTOrderSide(app.util.TradingConstants.OrderSide.BUY))
