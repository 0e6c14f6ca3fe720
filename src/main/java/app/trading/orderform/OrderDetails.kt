/*
 * Holds the order form's state for one market's exchange info. This covers which order types,
 * trigger sources and time-in-force values can be chosen, the form's fields and options, and the
 * flags the screen reads to know what to redraw. The trigger and time-in-force lists start with
 * every value TradingConstants defines. refresh empties them and the setters then fill them with
 * the chosen type's own values, which are what the contains checks and the option labels read.
 * notifyChanged raises the reload flag, and clearErrors drops the per-field flags.
 */
package app.trading.orderform

import app.util.StringResolver
import app.util.TradingConstants
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderParameterType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSubType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTimeInForceType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTriggerType

/**
 * The order form's choices for the market (order types, triggers, time in force), its labels and
 * texts, and the flags that tell the screen which fields the form changed and must show again.
 */
class OrderDetails(val infoItem: ExchangeInfoItem, var orderSide: KTOrderSide = KTOrderSide(TradingConstants.OrderSide.BUY)) {

    /**
     * Each read returns the exchange info's own list, cast, so containsOrderType sees the list as
     * it stands at that moment.
     */
    @Suppress("UNCHECKED_CAST")
    val orderTypes: ArrayList<KTOrderType> get() = infoItem.newOrderTypes as ArrayList<KTOrderType>
    val stopTriggerTypes: ArrayList<KTTriggerType> = TradingConstants.PriceSourceType.values().mapTo(ArrayList()) { KTTriggerType(it) }
    val timeInForceTypes: ArrayList<KTTimeInForceType> = TradingConstants.TimeInForce.values().mapTo(ArrayList()) { KTTimeInForceType(it) }

    val amountLabel: String get() = StringResolver.getString(R.string.amount_text) + " (" + infoItem.sizeCurrency + ")"
    val totalLabel: String get() = StringResolver.getString(R.string.total_text) + " (" + infoItem.pnlQuoteCurrency + ")"

    var costText: String = ""
    var maxAmountText: String = ""

    /**
     * Built anew on each read, so the labels follow the latest setter call.
     */
    val stopTriggerOptions: ArrayList<String> get() = stopTriggerTypes.mapTo(ArrayList()) { it.getLabel() }
    val timeInForceOptions: ArrayList<String> get() = timeInForceTypes.mapTo(ArrayList()) { it.label }

    /** The options (post only, reduce only …) and the input fields of the chosen order type. */
    var parameters: ArrayList<KTOrderParameterType> = ArrayList()
        private set
    var inputs: ArrayList<OrderInputField> = ArrayList()
        private set

    /** No input field: the order type gives nothing to compute. */
    val isInvalid: Boolean get() = inputs.isEmpty()
    /**
     * Looser than isReady: inputs without an AMOUNT field still count as enabled.
     */
    val isEnabled: Boolean get() = !isInvalid

    /** Set while the amount is filled from a percentage of the balance. */
    var isPercentMode = false
        private set

    var isPriceChanged = false
        private set
    /**
     * Unlike the other change flags, its setter is public, so it can be set directly as well as
     * through setAmount.
     */
    var isAmountEdited = false
    var isMaxAmountChanged = false
        private set
    var isReloadNeeded = false
        private set

    fun setPrice(changed: Boolean) {
        isPriceChanged = changed
    }

    fun setAmount(changed: Boolean) {
        isAmountEdited = changed
    }

    fun setMaxAmount(changed: Boolean) {
        isMaxAmountChanged = changed
    }

    fun setReload(needed: Boolean) {
        isReloadNeeded = needed
    }

    /**
     * Renamed for the JVM because the constructor's orderSide property already generates
     * setOrderSide and getOrderSide; the same holds for getOrderSide below.
     */
    @JvmName("changeOrderSide")
    fun setOrderSide(side: KTOrderSide) {
        orderSide = side
    }

    @JvmName("currentOrderSide")
    fun getOrderSide(): KTOrderSide = orderSide

    fun setParameters(parameters: ArrayList<KTOrderParameterType?>) {
        // Null entries are dropped into a fresh list.
        this.parameters = parameters.filterNotNullTo(ArrayList())
    }

    fun setOrderFields(fields: ArrayList<OrderInputField>) {
        inputs = fields
    }

    /** Only the order type's own trigger and time-in-force lists are offered: they start empty. */
    fun refresh() {
        stopTriggerTypes.clear()
        timeInForceTypes.clear()
    }

    fun setTimeInForceTypes(types: ArrayList<KTTimeInForceType?>?) {
        timeInForceTypes.clear()
        // filterNotNullTo appends the non-null items to the cleared list; a null types argument
        // leaves the list empty.
        types?.filterNotNullTo(timeInForceTypes)
    }

    fun setStopTriggerTypes(types: ArrayList<KTTriggerType?>?) {
        stopTriggerTypes.clear()
        types?.filterNotNullTo(stopTriggerTypes)
    }

    fun containsOrderType(type: KTOrderType): Boolean = orderTypes.any { it.type == type.type }

    /**
     * When the order type has no subtypes, the result is false through == true; a null subType
     * matches only a subtype whose type is null.
     */
    fun containsOrderSubType(subType: KTOrderSubType?, orderType: KTOrderType): Boolean =
        infoItem.getOrderSubTypes(orderType.type)?.any { it.type == subType?.type } == true

    fun containsTimeInForceType(type: KTTimeInForceType): Boolean = timeInForceTypes.any { it.type == type.type }

    fun containsStopTriggerType(type: KTTriggerType): Boolean = stopTriggerTypes.any { it.getType() == type.getType() }

    /** The form can be computed: it has an amount field. */
    fun isReady(): Boolean = inputs.any { it.field == OrderField.AMOUNT }

    /** The whole form is shown again. */
    fun notifyChanged() {
        // Nothing here lowers the flag again except setReload(false).
        setReload(true)
    }

    /** Field changes still pending are dropped: the reload shows every field. */
    fun clearErrors() {
        isPriceChanged = false
        isAmountEdited = false
        isMaxAmountChanged = false
    }

    fun updateFlag(percentMode: Boolean) {
        isPercentMode = percentMode
    }
}
