package app.trading.orderform

import app.util.StringResolver
import app.util.TradingConstants
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTimeInForceType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTriggerType

/**
 * The order form's choices for the market (order types, triggers, time in force), its labels and
 * texts, and the flags that tell the screen which fields the form changed and must show again.
 */
class OrderDetails(val infoItem: ExchangeInfoItem, var orderSide: KTOrderSide = KTOrderSide(TradingConstants.OrderSide.BUY)) {

    @Suppress("UNCHECKED_CAST")
    val orderTypes: ArrayList<KTOrderType> get() = infoItem.newOrderTypes as ArrayList<KTOrderType>
    val stopTriggerTypes: ArrayList<KTTriggerType> = TradingConstants.PriceSourceType.values().mapTo(ArrayList()) { KTTriggerType(it) }
    val timeInForceTypes: ArrayList<KTTimeInForceType> = TradingConstants.TimeInForce.values().mapTo(ArrayList()) { KTTimeInForceType(it) }

    val amountLabel: String get() = StringResolver.getString(R.string.amount_text) + " (" + infoItem.sizeCurrency + ")"
    val totalLabel: String get() = StringResolver.getString(R.string.total_text) + " (" + infoItem.pnlQuoteCurrency + ")"

    var costText: String = ""
    var maxAmountText: String = ""

    var isPriceChanged = false
        private set
    var isAmountChanged = false
        private set
    var isMaxAmountChanged = false
        private set
    var isReloadNeeded = false
        private set

    fun setPrice(changed: Boolean) {
        isPriceChanged = changed
    }

    fun setAmount(changed: Boolean) {
        isAmountChanged = changed
    }

    fun setMaxAmount(changed: Boolean) {
        isMaxAmountChanged = changed
    }

    fun setReload(needed: Boolean) {
        isReloadNeeded = needed
    }
}
