/*
 * Holds the state of one session's order form: the market data (ticker, order book, trades, mark,
 * balances, position, account parameters), the order request being edited and the flags of the
 * screen around it. Market data arrives through the setters and update methods, each of which
 * replaces or merges one field. The compute methods read those fields on each call, pass them with
 * the request to ContractCalculator, and write totals, amounts, prices and texts back into
 * orderRequest and createOrderViewData, raising its setPrice, setAmount or setReload flags for the
 * view. The inner classes read and write the enclosing model's fields, so they share its state,
 * and the open and closed order lists wrap the same two KTExchangeOrdersItem objects. The ticker
 * must hold prices before initPrices or the percent helpers run, because each takes its reference
 * prices from it.
 */
package app.trading.orderform

import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.scalping.domain.model.SCOpenSessionItem
import com.zalvelio.forbittrex.modules.settings.domain.model.DynamicMenuInfo
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.AccountsInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTExchangeOrdersItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalancesItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketParametersItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoEntryItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTWalletItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarginModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderParameterType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderStatus
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSubType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionActionType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTimeInForceType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTriggerType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest

import app.base.BaseViewModel
import com.zalvelio.forbittrex.modules.network.domain.BitmexExchangeApi
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository

import app.util.AppUtils
import app.util.ContractCalculator
import app.util.PriceCache
import app.util.StringResolver
import app.util.TradingConstants
import util.Utils

import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

import app.model.AffiliateInfo

/**
 * Only sessionItem is required. The position, both order requests and the order view data default
 * to objects built from sessionItem.infoItem, so a form made with defaults starts on the session's
 * market. Five parameters are plain constructor arguments that are exposed below as properties
 * with private setters.
 */
class OrderFormViewModel(val sessionItem: SCOpenSessionItem,
                         val ticker24hItem: KTTicker24hItem = KTTicker24hItem(),
                         var orderbookItem: KTOrderBookItem = KTOrderBookItem(),
                         var lastTradesList: KTLastTradesList = KTLastTradesList(),
                         var markInfoItem: KTMarkInfoItem = KTMarkInfoItem(),
                         var marketInfoItem: KTMarketInfoItem = KTMarketInfoItem(),
                         var scalpingParamsItem: KTScalpingParamsItem = KTScalpingParamsItem(),
                         var balancesItem: KTMarketBalancesItem = KTMarketBalancesItem(),
                         positionItem: KTPositionInfoItem = KTPositionInfoItem(sessionItem.infoItem),
                         var orderRequest: KTOrderRequest = KTOrderRequest(sessionItem.infoItem),
                         closeOrderRequest: KTOrderRequest = KTOrderRequest(sessionItem.infoItem),
                         var createOrderViewData: OrderDetails = OrderDetails(sessionItem.infoItem),
                         val exchangeOrdersItem: KTExchangeOrdersItem = KTExchangeOrdersItem(),
                         val exchangeAllOrdersItem: KTExchangeOrdersItem = KTExchangeOrdersItem(),
                         val profitDetailViewData: ProfitDetailViewData = ProfitDetailViewData(),
                         val chartViewData: IndicatorFormatter = IndicatorFormatter(),
                         var accountInfoItem: InfoAccountItem = InfoAccountItem(),
                         private val accountsInfoItem: AccountsInfoItem = AccountsInfoItem(),
                         marketParametersItem: KTMarketParametersItem = KTMarketParametersItem(),
                         checkCredentialsRequest: KTCheckAPICredentialsRequest = KTCheckAPICredentialsRequest(),
                         var apiPermissionsItem: KTAPIPermissionsItem = KTAPIPermissionsItem(),
                         apiCredentials: APICredentials = APICredentials(),
                         // Wallet
                         var walletItem: KTWalletItem = KTWalletItem(),
                         // Affiliate
                         var affiliateInfoItem: AffiliateInfo = AffiliateInfo(),
                         private val dynamicMenuInfo: DynamicMenuInfo = DynamicMenuInfo(""),
                         var navDrawerInfoItem: KTNavDrawerInfoItem = KTNavDrawerInfoItem()):
                        BaseViewModel() {

    // Replaced only by updatePositionInfo with merge set to false; a merge updates this same
    // object in place.
    var positionItem: KTPositionInfoItem = positionItem
        private set
    // Swapped only by updateMarketParameters. updatePositionPrice and updateMarginMode change the
    // current object in place, so a later swap discards those changes.
    var marketParametersItem: KTMarketParametersItem = marketParametersItem
        private set
    // Rebuilt by checkCredentials from the credentials it is given.
    var checkCredentialsRequest: KTCheckAPICredentialsRequest = checkCredentialsRequest
        private set
    // Changed only through setCloseOrderRequest.
    var closeOrderRequest: KTOrderRequest = closeOrderRequest
        private set
    // Changed only through setApiCredentials; hasApiCredentials reads it.
    var apiCredentials: APICredentials = apiCredentials
        private set

    // Selects which order list the tab helpers and paging read. setSelectedTab sets it from a tab
    // position, and isOpenTab, isFilledTab and isMarketPositionTab compare against it.
    var tabType = OrderCategory.TAB_OPEN_TYPE
    // In hedge mode this side picks the position entry for the PnL getters and for
    // closePositionAsTrade; in one-way mode those getters always use the long entry. It changes
    // only through selectTabDirection, which also raises pendingUpdate.
    var tabDirection = TabDirection.TAB_DIRECTION_LONG
        private set
    var autoRefresh = true
    var marginEnabled = true
    var hedgeModeEnabled: Boolean = false
    // Written only by setTradeReady.
    var tradeReady = false
        private set
    var chartSettings: DialogType? = null
    var selectedIndex: Int = 0
    var inputsFilled: Boolean = false
    // Only the keys matter: a mode counts as enabled while its key is present.
    // setTradingModeEnabled stores true or removes the key, so no false values are ever kept.
    private val enabledTradingModes: HashMap<String, Boolean> = HashMap()
    var chartLoaded: Boolean = false
    var postOnly: Boolean = false
    var stopLossEnabled: Boolean = false
    var trailingStopEnabled: Boolean = false
    // A screen flag set by setReduceOnly. The request's reduce-only parameter is toggled
    // separately by applyReduceOnly and does not follow this value.
    var reduceOnly: Boolean = false
        private set
    var confirmationShown: Boolean = false
    var tradeSubmitted: Boolean = false
    var priceText: String = ""
    var firstLoad: Boolean = true
    var marginModeDialog: Boolean = true
    var amountText: String = ""
    // Mirrors the id of sessionItem.selectedOrder through updateSelectedOrderId, and is empty when
    // nothing is selected.
    var selectedOrderId: String = ""
    // The id of the order whose cancel is shown; isCancelingOrder compares against it, and
    // clearCancelOrderId empties it.
    var cancelOrderId: String = ""
    var totalText: String = ""
    // The input that has focus, set by setFocusedField and set back to null by
    // clearAmountFieldType.
    var amountFieldType: OrderField? = null
        private set
    // Set to true on every tab direction change and back to false only by clearPendingUpdate.
    var pendingUpdate: Boolean = false
        private set
    // Read by OrderForm's Settings as the price tracking switch.
    var priceLockMode: Boolean = false
    var feeText: String? = ""
    var unitLabel: String? = ""
    var hasAmountInput: Boolean = false
    // Set to 0 by resetOrderSubTypeIndex.
    private var currentPage: Int = 0
    // Whether API keys are stored, the signed-in user's email and two-factor state, as the bridge
    // gives them (TradingPresenter.initializeSession and refreshViewData).
    var submitting: Boolean = false
    var feeVisible: Boolean = false
    // Written only by setProgressVisible.
    var isProgressVisible: Boolean = false
        private set
    private var expanded: Boolean = false
    // Set to true by initPrices and reported by InitState.isPriceInitialized; nothing here sets it
    // back to false.
    private var pricesInitialized: Boolean = false
    // Set to true by initOrderForm and reported by InitState.isOrderInitialized.
    private var orderFormInitialized: Boolean = false
    // The market reference price that updateOrderPrice last wrote into the request.
    // PriceInfo.hasPriceChanged compares the current reference price against it. It starts at 0.0,
    // so before the first updateOrderPrice any nonzero reference price counts as a change.
    private var appliedPrice: Double = 0.0
    // The side that setOrderSide replaced, kept for revertChanges. Each call to setOrderSide
    // overwrites it, so after two calls a revert restores the side from before the second call.
    private var sideBeforeEdit: KTOrderSide? = null
    // The helper objects are created once per model and read the model's current fields on each
    // call, so swapping a field does not require new helpers.
    private val marketHeader = MarketHeader()
    private val initState = InitState()
    private val orderForm = OrderForm()
    var isDialogOpen: Boolean = false
    var isOrderDetailShown: Boolean = false
    var isAllMarketsSelected: Boolean = false
    var leverageValue: String = ""
    var isConnected: Boolean = false
        private set
    // getScalpingConfig-style access goes through scalpingConfig(); the instance lives as long as
    // the model.
    private val scalpingConfig = ScalpingConfig()
    // openOrdersList and closedOrdersList wrap the same exchangeOrdersItem, and getPagedOrders
    // reads that object. Loading either tab therefore writes into the data the other reads. The
    // all-markets pair shares exchangeAllOrdersItem in the same way.
    val openOrdersList = OpenOrdersList(exchangeOrdersItem)
    val allOpenOrdersList = OpenOrdersList(exchangeAllOrdersItem)
    private val closedOrdersList = ClosedOrdersList(exchangeOrdersItem)
    private val allMarketsClosedOrdersList = ClosedOrdersList(exchangeAllOrdersItem)

    /**
     * The scalping mode of the form, kept in its scalping params (which the bridge fills with the
     * saved mode, so a renewed form keeps it), and whether its buy and sell panels show.
     */
    inner class ScalpingConfig {
        // A flag kept apart from scalpingModeOn. It changes only through setActive, and toggling
        // the mode does not touch it.
        private var active = false

        // Reads scalpingParamsItem on each call, so replacing that var property takes effect at
        // once.
        fun mode(): Boolean = scalpingParamsItem.scalpingModeOn

        fun toggleMode() {
            // Flips the flag on the current params object in place.
            scalpingParamsItem.scalpingModeOn = !scalpingParamsItem.scalpingModeOn
        }

        // Gives the same value as mode().
        fun isEnabled(): Boolean = mode()

        fun isActive(): Boolean = active

        // The only writer of the active flag, which the model's isActive, isSessionActive and
        // isSessionOpen all report.
        fun setActive(active: Boolean) {
            this.active = active
        }

        // The one form trades both sides in either mode: its Buy and Sell tabs stay.
        fun isBuyPanelEnabled(): Boolean = true

        // Both panel checks return true whatever the mode or the active flag.
        fun isSellPanelEnabled(): Boolean = true
    }

    /** The open orders of this market or of all markets, as the orders tab loads them. */
    class OpenOrdersList(private val orders: KTExchangeOrdersItem) {
        /**
         * Hands the list to replaceOpenOrders on the wrapped item; the all-markets wrapper writes
         * into exchangeAllOrdersItem instead.
         */
        fun setItems(items: ArrayList<KTOrderDetailItem>) {
            orders.replaceOpenOrders(items)
        }

        /**
         * Clears the stored open-orders error on the shared item after a successful load.
         */
        fun notifyUpdated() {
            orders.clearOpenOrdersError()
        }

        /**
         * Stores the message on the shared item, where the open-orders view reads it.
         */
        fun setError(message: String) {
            orders.openOrdersError = message
        }
    }

    /** The closed orders of this market or of all markets, as the filled tab loads them. */
    class ClosedOrdersList(private val orders: KTExchangeOrdersItem) {
        /**
         * The cast is unchecked because of erasure: as? checks only that the value is an
         * ArrayList, not its element type. A null value, or a value that is not an ArrayList,
         * becomes an empty list.
         */
        @Suppress("UNCHECKED_CAST")
        fun setOrders(items: Any?) {
            orders.replaceClosedOrders(items as? ArrayList<KTOrderDetailItem> ?: ArrayList())
        }

        /**
         * Clears the closed-orders error once the load has finished.
         */
        fun finishLoading() {
            orders.clearClosedOrdersError()
        }

        /**
         * Stores the message on the wrapped item, the same object that the open-orders wrapper of
         * the same scope writes to.
         */
        fun setErrorMessage(message: String) {
            orders.closedOrdersError = message
        }
    }

    /** The entered prices past which the form asks for a confirmation (TradingPresenter.findConflictingPrice). */
    class PriceProtection(val maxPrice: String, val minPrice: String)

    // Built anew on each read from the current ticker: the upper limit is twice the ask and the
    // lower limit is half the bid. For example, an ask of 20000 and a bid of 19990 give limits of
    // 40000 and 9995, formatted by Utils.getStringValue. With an empty ticker both limits are
    // zero.
    val priceProtection: PriceProtection
        get() = PriceProtection(Utils.getStringValue(ticker24hItem.askPrice * 2), Utils.getStringValue(ticker24hItem.bidPrice / 2))

    // Returns the same object as positionItem, so a merge in updatePositionInfo shows through it,
    // while a replacement does not change references read earlier.
    val positionInfo: KTPositionInfoItem
        get() = positionItem

    /** An active scalping session: the scalping mode is on. */
    val isActive: Boolean
        get() = scalpingConfig.isActive()

    // Returns ScalpingConfig's active flag, which only setActive changes; it does not read
    // scalpingModeOn. isSessionOpen returns the same value.
    fun isSessionActive(): Boolean = isActive

    fun isSessionOpen(): Boolean = isActive

    // Exposes the model's single scalping config and its two closed-order wrappers, so callers
    // write into the shared order items.
    fun scalpingConfig(): ScalpingConfig = scalpingConfig

    fun getClosedOrders(): ClosedOrdersList = closedOrdersList

    fun getAllMarketsClosedOrders(): ClosedOrdersList = allMarketsClosedOrdersList

    /** No user is signed in (no email): the form asks for the login before anything else. */
    fun canSubmit(): Boolean = priceText.isEmpty()

    // The property submitting already has a JVM setter named setSubmitting. A function with the
    // same name and signature would clash at the JVM level, so @JvmName gives it a different name
    // for Java callers. The three setters below do the same for their properties.
    @JvmName("changeSubmitting")
    fun setSubmitting(value: Boolean) {
        submitting = value
    }

    // Replaces the raw price text kept for the input field; orderRequest is not changed here.
    @JvmName("changePriceText")
    fun setPriceText(value: String) {
        priceText = value
    }

    @JvmName("changeFeeVisible")
    fun setFeeVisible(value: Boolean) {
        feeVisible = value
    }

    // Sets the tab directly from an enum value, while setSelectedTab maps a list position to one.
    @JvmName("changeTabType")
    fun setTabType(type: OrderCategory) {
        tabType = type
    }

    // The public way to change tradeReady, whose setter is private.
    fun setTradeReady(ready: Boolean) {
        tradeReady = ready
    }

    // Changes only the screen flag; the order request keeps its own reduce-only parameter.
    fun setReduceOnly(value: Boolean) {
        reduceOnly = value
    }

    // Changes only the spinner flag, whose setter is private.
    fun setProgressVisible(visible: Boolean) {
        isProgressVisible = visible
    }

    // The expanded state stays in the model, so a recreated view can read it back.
    fun isExpanded(): Boolean = expanded

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    // Replaces the close request object, so holders of the old object keep the old one.
    fun setCloseOrderRequest(request: KTOrderRequest) {
        closeOrderRequest = request
    }

    fun setApiCredentials(credentials: APICredentials) {
        apiCredentials = credentials
    }

    // Replaces the affiliate data object shown by the form.
    fun setAffiliateInfo(info: AffiliateInfo) {
        affiliateInfoItem = info
    }

    fun getNavDrawerInfo(): KTNavDrawerInfoItem = navDrawerInfoItem

    // Replaces the navigation drawer data; getNavDrawerInfo returns the newest object.
    fun setNavDrawerInfo(item: KTNavDrawerInfoItem) {
        navDrawerInfoItem = item
    }

    // This setter and the four below replace one market data object each. Every calculation reads
    // the fields again when it runs, so the next recalculateOrder or percent helper uses the new
    // data without further steps.
    fun setMarkInfo(item: KTMarkInfoItem) {
        markInfoItem = item
    }

    fun setOrderBook(item: KTOrderBookItem) {
        orderbookItem = item
    }

    fun setLastTrades(item: KTLastTradesList) {
        lastTradesList = item
    }

    fun setMarketBalances(item: KTMarketBalancesItem) {
        balancesItem = item
    }

    fun setMarketInfo(item: KTMarketInfoItem) {
        marketInfoItem = item
    }

    // Returns the leverage string kept in the market parameters, the same value that
    // getLeverageText suffixes with "x".
    fun getLeverage(): String = marketParametersItem.leverageItem.leverage

    /** Keeps the leverage that the position stream reports or that the user set. */
    fun updatePositionPrice(leverage: String) {
        // Despite its name, this writes only the leverage into the current market parameters
        // object, which getLeverage, getLeverageText and every ContractCalculator call then read.
        marketParametersItem.setLeverage(leverage)
    }

    // Resets the request object in place, so references held elsewhere see the cleared request.
    // OrderForm.reset uses this and then restores the order type.
    fun resetOrder() {
        orderRequest.reset()
    }

    /** Sets the request's price to the market price of its side. */
    fun updateOrderPrice() {
        // The reference price depends on the request's side and the ticker. It is stored in
        // appliedPrice so that PriceInfo.hasPriceChanged can later tell whether the market has
        // moved away from the price written into the form.
        appliedPrice = orderRequest.getMarketReferencePrice(ticker24hItem)
        orderRequest.setPriceFromDouble(appliedPrice)
        // Marks the price field to be redrawn from the request.
        createOrderViewData.setPrice(true)
    }

    /** The market's header: its 24 h ticker, kept in place so the form's prices follow it. */
    inner class MarketHeader {
        /**
         * ticker24hItem is a val, and ContractCalculator calls and the price helpers all read that
         * one object. New ticker data is therefore passed into it through assignFrom rather than
         * swapped in.
         */
        fun setTicker(item: KTTicker24hItem) {
            ticker24hItem.assignFrom(item)
        }
    }

    /** What the form has set up from the market's first data: its prices, the chart and the order form. */
    inner class InitState {
        /**
         * Reports the flag that only initPrices sets.
         */
        fun isPriceInitialized(): Boolean = pricesInitialized

        /**
         * Reports chartLoaded, which the chart code sets directly through the public property.
         */
        fun isChartInitialized(): Boolean = chartLoaded

        fun isOrderInitialized(): Boolean = orderFormInitialized
    }

    /** The order form's price: it is set from the ticker while it has none, and follows the market while tracking is on. */
    inner class OrderForm {
        /**
         * Both helpers are created once per OrderForm and read the enclosing model when called.
         */
        private val priceInfo = PriceInfo()
        private val settings = Settings()

        fun getPriceInfo(): PriceInfo = priceInfo

        fun getSettings(): Settings = settings

        /** Clears what the form holds, once its order has been placed; the order type and subtype picked stay. */
        fun reset() {
            // The type and subtype are read before resetOrder, because the reset would otherwise
            // lose them. The type is restored before the subtype.
            val type = orderRequest.orderType
            val subType = orderRequest.orderSubType
            resetOrder()
            orderRequest.changeOrderType(type)
            orderRequest.changeOrderSubType(subType)
        }
    }

    inner class PriceInfo {
        /**
         * True while the request's price, read as a double, is zero or below, as on a form that
         * was just reset.
         */
        fun needsPriceUpdate(): Boolean = orderRequest.getPriceAsDouble() <= 0.0

        /**
         * An exact double comparison against the price that updateOrderPrice last applied. Any
         * tick of the reference price, however small, counts as a change.
         */
        fun hasPriceChanged(): Boolean = orderRequest.getMarketReferencePrice(ticker24hItem) != appliedPrice
    }

    inner class Settings {
        /**
         * Price tracking is on while priceLockMode is true.
         */
        fun isPriceTrackingEnabled(): Boolean = priceLockMode
    }

    fun getMarketHeader(): MarketHeader = marketHeader

    fun getInitState(): InitState = initState

    /** The market is ready once its ticker has a price. */
    fun getMarketState(): KTTicker24hItem = ticker24hItem

    fun getOrderForm(): OrderForm = orderForm

    fun initPrices() {
        // The ticker should already hold prices: with an empty ticker the request gets the empty
        // ticker's reference price, yet the flag below is still set and initPrices is not repeated
        // on that account.
        updateOrderPrice()
        pricesInitialized = true
    }

    fun updateAmounts() {
        // Same as recalculateOrder: total, cost text and maximum amount.
        recalculateOrder()
    }

    fun initOrderForm() {
        // The flag is set before the view data notifies, so observers already see the form as
        // initialized.
        orderFormInitialized = true
        createOrderViewData.notifyChanged()
    }

    // Both names return the session's exchange info object.
    fun getMarketInfo(): ExchangeInfoItem = getExchangeInfo()

    fun getBalanceInfo(): KTMarketBalancesItem = balancesItem

    fun getAccountSettings(): KTMarketParametersItem = marketParametersItem

    // One helper per model; its repository is built only on the first buildOrderDetail.
    val orderDetailHelper = OrderDetailHelper()

    /** Builds an order's detail rows: status, id, size, fees or options, the session and hodl buttons. */
    class OrderDetailHelper {
        // The repository and its BitmexExchangeApi are created on the first access and then reused
        // by this helper.
        private val tradingRepository by lazy { TradingRepository(BitmexExchangeApi()) }

        // The rows come from the repository's buildOrderDetailInfo for the given order.
        fun buildOrderDetail(order: KTOrderDetailItem): ArrayList<KTOrderDetailInfoItem> = tradingRepository.buildOrderDetailInfo(order)
    }

    /** The selected order's edit as the form holds it: the order with the form's request. */
    val pendingOrderRequest: KTUpdateOrderRequest
        get() = KTUpdateOrderRequest(sessionItem.selectedOrder ?: KTOrderDetailItem(sessionItem.infoItem), orderRequest)

    /** The form takes an edited order's side until revertChanges gives back the one from before. */
    fun setOrderSide(side: KTOrderSide) {
        // The side in use is saved before the new side is set, so revertChanges can put it back.
        sideBeforeEdit = createOrderViewData.orderSide
        createOrderViewData.setOrderSide(side)
    }

    fun revertChanges() {
        // Nothing is restored when no side was saved. Clearing the saved side afterwards makes a
        // second revert a no-op.
        sideBeforeEdit?.let { createOrderViewData.setOrderSide(it) }
        sideBeforeEdit = null
    }

    /** The order is started over and the form shown again, as after a change of position mode. */
    fun resetInputs() {
        // The reset comes before the notification, so the view redraws from the empty request.
        resetOrder()
        createOrderViewData.notifyChanged()
    }

    /** In hedge mode both sides hold positions, so the tab stays on the side the user chose. */
    fun isDirectionLocked(): Boolean = positionItem.isHedgeMode

    /** Total, cost and maximum amount follow the entered amount and the current prices. */
    fun recalculateOrder() {
        // The total is updated from the amount first, because simulateOrderTotal in updateCostText
        // and the maximum in updateAmountText both read the request.
        updateTotalFromAmount()
        updateCostText()
        updateAmountText()
    }

    fun clearAmountText() {
        // Clears only the text field value; the request keeps its amount.
        amountText = ""
    }

    fun clearFieldEdited() {
        // Lowers the edited flag on the view data so the amount is no longer treated as edited.
        createOrderViewData.isAmountEdited = false
    }

    // Same as isTradingModeEnabled, under the name that callers expect for a getter.
    fun getIsTradingModeEnabled(): Boolean = isTradingModeEnabled()

    fun setDialogShown(shown: Boolean) {
        // Records whether a dialog is open; this setter and the property write the same field.
        isDialogOpen = shown
    }

    /** Selects the tab of the order list by its position (open, filled, market position). */
    fun setSelectedTab(position: Int) {
        // The position indexes OrderCategory.values() in declaration order. A position outside
        // that range throws ArrayIndexOutOfBoundsException.
        tabType = OrderCategory.values()[position]
    }

    fun setSelectedItem(order: KTOrderDetailItem?) {
        // Passing null clears the selection, and updateSelectedOrderId then sets selectedOrderId
        // to an empty string.
        sessionItem.selectedOrder = order
        updateSelectedOrderId()
    }

    /** The market stream is connected, so the form gets its data without reloading. */
    fun isStreaming(): Boolean = isConnected

    // The only writer of isConnected, which isStreaming reports.
    fun setConnected(connected: Boolean) {
        isConnected = connected
    }

    /** A rejected order leaves the form to be shown again as it was. */
    fun onOrderCreationFailed() {
        // Only raises the reload flag; the request keeps what the user entered.
        createOrderViewData.setReload(true)
    }

    /** A position that the stream no longer reports open is recorded as a trade of the session. */
    fun closePositionAtMarket() {
        // Runs only when the session still records a position but the position item has no entry
        // for the current tab side. closePositionAsTrade then looks up that same side, finds no
        // entry, and so marks the position closed and saves the session without adding a trade.
        if (hasOpenPosition() && positionItem.getEntry(isLongTab()) == null) {
            closePositionAsTrade()
        }
    }

    // Lists the inputs for an order type in display order; every list built here ends with AMOUNT.
    // Each field gets orderSizeUnit as its units. Price-like fields get pnlQuoteCurrency and the
    // amount gets sizeCurrency. Order types not matched below yield an empty list.
    fun createOrderFields(orderType: TradingConstants.OrderType, infoItem: ExchangeInfoItem):ArrayList<OrderInputField> {
        val inputFields = ArrayList<OrderInputField>()
        val priceCurrency = infoItem.pnlQuoteCurrency
        val unitsCurrency = infoItem.orderSizeUnit
        val amountCurrency = infoItem.sizeCurrency

        when (orderType) {
            // Limit and market orders get the same price and amount inputs.
            TradingConstants.OrderType.LIMIT -> {
                inputFields.add(OrderInputField(OrderField.PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
            }
            TradingConstants.OrderType.MARKET -> {
                inputFields.add(OrderInputField(OrderField.PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
            }
            // Stop and take-profit market orders ask for a stop price in place of a price.
            TradingConstants.OrderType.STOP_LOSS -> {
                inputFields.add(OrderInputField(OrderField.STOP_PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
            }
            TradingConstants.OrderType.TAKE_PROFIT -> {
                inputFields.add(OrderInputField(OrderField.STOP_PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
            }
            // The limit variants add the limit price after the stop price.
            TradingConstants.OrderType.STOP_LOSS_LIMIT -> {
                inputFields.add(OrderInputField(OrderField.STOP_PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
            }
            TradingConstants.OrderType.TAKE_PROFIT_LIMIT -> {
                inputFields.add(OrderInputField(OrderField.STOP_PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
            }
            TradingConstants.OrderType.TRAILING_STOP -> {
                // Trailing stops depend on the request's subtype. A null subtype, or one not
                // listed here, falls into the else branch.
                when(orderRequest.orderSubType?.type) {
                    TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT -> {
                        inputFields.add(OrderInputField(OrderField.ACTIVATE_PRICE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.DELTA_PERCENTAGE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
                    }
                    TradingConstants.TrailingStopType.TS_TYPE_TAKE_PROFIT_LIMIT -> {
                        inputFields.add(OrderInputField(OrderField.ACTIVATE_PRICE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.DELTA_PERCENTAGE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.PRICE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
                    }
                    TradingConstants.TrailingStopType.TS_TYPE_STOP_LOSS -> {
                        inputFields.add(OrderInputField(OrderField.ACTIVATE_PRICE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.DELTA_PERCENTAGE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
                    }
                    TradingConstants.TrailingStopType.TS_TYPE_STOP_LOSS_LIMIT -> {
                        inputFields.add(OrderInputField(OrderField.ACTIVATE_PRICE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.DELTA_PERCENTAGE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.PRICE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
                    }
                    // The offset-and-percentage trailing stop has no activation price, only the
                    // delta and the amount.
                    TradingConstants.TrailingStopType.TS_TYPE_OFFSET_AND_PERC -> {
                        inputFields.add(OrderInputField(OrderField.DELTA_PERCENTAGE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
                    }
                    else -> {
                        // Fallback to TakeProfitLimit
                        inputFields.add(OrderInputField(OrderField.ACTIVATE_PRICE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.DELTA_PERCENTAGE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.PRICE, unitsCurrency, priceCurrency))
                        inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
                    }
                }
            }
            // OCO is the only type with four inputs that include both LIMIT_PRICE and PRICE.
            TradingConstants.OrderType.OCO -> {
                inputFields.add(OrderInputField(OrderField.LIMIT_PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.STOP_PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.PRICE, unitsCurrency, priceCurrency))
                inputFields.add(OrderInputField(OrderField.AMOUNT, unitsCurrency, amountCurrency))
            }
            else -> {}
        }
        return inputFields
    }

    // Every market lookup here goes through the session's infoItem, so all these helpers follow
    // the session's market.
    fun getExchangeInfo():ExchangeInfoItem {
        return sessionItem.infoItem
    }

    /** True when the current exchange is running in futures/contract mode. */
    fun isContractMode(): Boolean {
        // Contract mode is the exchange info's futures flag. The percent and balance helpers use
        // it to choose between the contract and spot calculations.
        return getExchangeInfo().isFuturesMode
    }

    /** Returns the fiat currency code configured by the user. */
    fun getUserFiatCurrency(): String = sessionItem.userFiatInfo.fiatCurrency

    fun updateCostText() {
        // Only futures orders get a cost text; in spot mode costText keeps whatever value it held
        // before.
        if (orderRequest.infoItem.isFuturesMode) {
            // The simulated cost is computed from the request together with the rates, ticker,
            // mark, leverage and position.
            val simulatedCost = ContractCalculator.simulateOrderTotal(
                orderRequest,
                sessionItem.rateInfo,
                ticker24hItem,
                markInfoItem,
                marketParametersItem.leverageItem,
                positionItem
            )

            // The entered price is used when it is positive; otherwise the ask is used. For
            // example, an empty price with an ask of 20000 passes 20000. The value only serves as
            // the price argument of the formatter.
            val referencePrice = if (orderRequest.getPriceAsDouble() > 0.0)
                orderRequest.getPriceAsDouble()
            else
                ticker24hItem.askPrice

            val costStr = Utils.getCoinAmountDecimalFormatted(
                getExchangeInfo().quoteCurrency,
                simulatedCost,
                referencePrice
            )

            createOrderViewData.costText = costStr
        }
    }

    // Copies available and total into the base balance, the same side that getAvailableBalanceText
    // shows for spot sells. Nothing happens when there is no base balance.
    fun applyBuyBalance(item:KTMarketBalanceItem) {
            balancesItem.baseBalance?.apply {
                available = item.available
                total = item.total
            }
    }

    // Copies available and total into the quote balance, which is used for futures and spot buys.
    // Nothing happens when there is no quote balance.
    fun applySellBalance(item:KTMarketBalanceItem) {
            balancesItem.quoteBalance?.apply {
                available = item.available
                total = item.total
            }
    }

    /** Returns the available balance for the active order direction/market type. */
    fun getAvailableBalanceText(): String {
        // Futures and spot buys show the quote balance and spot sells show the base balance. Each
        // is formatted with its own currency and fiat price, and "-" is returned when that balance
        // is missing.
        if (getExchangeInfo().isFuturesMode) {
            balancesItem.quoteBalance?.let { return Utils.getCoinAmountDecimalFormatted(it.currency, it.available, it.fiatPrice) }
        } else if (orderRequest.isBuy) {
            balancesItem.quoteBalance?.let { return Utils.getCoinAmountDecimalFormatted(it.currency, it.available, it.fiatPrice) }
        } else {
            balancesItem.baseBalance?.let { return Utils.getCoinAmountDecimalFormatted(it.currency, it.available, it.fiatPrice) }
        }
        return "-"
    }

    /** Returns the available balance with its currency for the active order direction/market type. */
    fun getBalanceLabel(): String {
        // Uses the same side choice as getAvailableBalanceText and appends the balance's currency,
        // giving a text such as "0.5 BTC". "-" is returned when the balance is missing.
        if (getExchangeInfo().isFuturesMode) {
            balancesItem.quoteBalance?.let { return Utils.getCoinAmountDecimalFormatted(it.currency, it.available, it.fiatPrice) + " " + it.currency }
        } else if (orderRequest.isBuy) {
            balancesItem.quoteBalance?.let { return Utils.getCoinAmountDecimalFormatted(it.currency, it.available, it.fiatPrice) + " " + it.currency }
        } else {
            balancesItem.baseBalance?.let { return Utils.getCoinAmountDecimalFormatted(it.currency, it.available, it.fiatPrice) + " " + it.currency }
        }
        return "-"
    }

    /** Returns the balance currency for the active order direction/market type. */
    fun getBalanceText(): String {
        // Uses the same side choice and returns only the currency code, or an empty string when
        // the balance is missing.
        if (getExchangeInfo().isFuturesMode) {
            balancesItem.quoteBalance?.let { return it.currency }
        } else if (orderRequest.isBuy) {
            balancesItem.quoteBalance?.let { return it.currency }
        } else {
            balancesItem.baseBalance?.let { return it.currency }
        }
        return ""
    }

    // -------------------------------------------------------------------------
    // Percentage helpers
    // -------------------------------------------------------------------------
    fun getOrderPercent():Int {
        // The ratio of the entered size to its maximum. In contract mode it is the total against
        // the maximum cost when the amount is in quote currency, and otherwise the amount against
        // the maximum quantity. In spot mode buys compare the total and sells compare the amount.
        // The spot calls do not take the position.
        val ratio = if (isContractMode()) {
                    if (orderRequest.amountIsQuote) {
                        val maxBudget = ContractCalculator.calculateMaxOrderCost(
                            orderRequest,
                            balancesItem,
                            sessionItem.rateInfo,
                            ticker24hItem,
                            markInfoItem,
                            marketParametersItem.leverageItem,
                            positionItem
                        )
                        Utils.getDividedValue(orderRequest.getTotalAsDouble(), maxBudget)
                    } else {
                        val maxQty = ContractCalculator.calculateMaxOrderQuantity(
                            orderRequest,
                            balancesItem,
                            sessionItem.rateInfo,
                            ticker24hItem,
                            markInfoItem,
                            marketParametersItem.leverageItem,
                            positionItem
                        )
                        Utils.getDividedValue(orderRequest.getAmountAsDouble(), maxQty)
                    }
                } else {
                    if (orderRequest.isBuy) {
                        val maxBudget = ContractCalculator.calculateMaxOrderBudget(
                            orderRequest,
                            balancesItem,
                            sessionItem.rateInfo,
                            ticker24hItem,
                            markInfoItem,
                            marketParametersItem.leverageItem
                        )
                        Utils.getDividedValue(orderRequest.getTotalAsDouble(), maxBudget)
                    } else {
                        val maxQty = ContractCalculator.calculateMaxSellQuantity(
                            orderRequest,
                            balancesItem,
                            sessionItem.rateInfo,
                            ticker24hItem,
                            markInfoItem,
                            marketParametersItem.leverageItem
                        )
                        Utils.getDividedValue(orderRequest.getAmountAsDouble(), maxQty)
                    }
                }
        // The ratio is converted to a whole percent. For example, a total of 50 against a maximum
        // budget of 200 gives 0.25, which becomes 25.
        return Utils.getRoundedInt(ratio * 100)
    }

    fun getPercentageText(): String {
        // Any percent above 100 is shown as ">100%" instead of its number. For example, 130 gives
        // ">100%", while exactly 100 is formatted normally.
        val percent = getOrderPercent().toDouble()

        var percentageString = Utils.getPercentageString(percent, false)
        if (percent > 100.0)
            percentageString = ">100%"
        return percentageString
    }

    fun applyOrderPercent(percent: Double) {
        // The total is the maximum cost multiplied by percent / 100. For example, a maximum cost
        // of 1000 at 25 gives 250. This holds in spot and contract mode alike, because the maximum
        // cost is used in both.
        val total = Utils.getMultipliedValue(
            ContractCalculator.calculateMaxOrderCost(orderRequest, balancesItem, sessionItem.rateInfo, ticker24hItem, markInfoItem, marketParametersItem.leverageItem, positionItem),
            Utils.getDividedValue(percent, 100.0)
        )

        // Round the total through the currency format before storing it
        val totalAligned = Utils.parseDoubleSafe(
            Utils.getCoinAmountFormatted(orderRequest.infoItem.quoteCurrency, total, orderRequest.getMarketReferencePrice(ticker24hItem), true)
        )
        // Stores the total after it has gone through the currency format and back, so it carries
        // that currency's precision.
        orderRequest.setTotalFromDouble(totalAligned)
        // The percent is kept as formatted text on the request.
        orderRequest.percentValue = AppUtils.formatDoubleDefault(percent)

        // Marks the amount field for redraw; the amount itself is derived by the caller, for
        // example applyScalpingAmount calls updateAmountFromTotal.
        createOrderViewData.setAmount(true)
    }

    /** Calculates the order amount for a percentage of the maximum quantity. */
    fun computeAmountForPercent(percent: Double): Double {
        // The maximum quantity scaled by the percent, then rounded to the market's quantity
        // precision. For example, a maximum of 2.0 at 30 gives 0.6 before rounding.
        val maxQty = ContractCalculator.calculateMaxOrderQuantity(orderRequest, balancesItem, sessionItem.rateInfo, ticker24hItem, markInfoItem, marketParametersItem.leverageItem, positionItem)
        return ContractCalculator.roundToQuantityPrecision(maxQty * (percent / 100), getExchangeInfo())
    }

    /** Calculates the percentage of the maximum cost that reaches the given amount. */
    fun computePercentForAmount(value: Double): Double {
        val maxCost = ContractCalculator.calculateMaxOrderCost(orderRequest, balancesItem, sessionItem.rateInfo, ticker24hItem, markInfoItem, marketParametersItem.leverageItem, positionItem)
        // Starts from the whole percent that the amount's total makes of the maximum cost,
        // truncated and capped at 100. For example, a total of 123.4 against a maximum of 1000
        // gives 12.34, which becomes 12.
        var percent = min(
            Utils.getMultipliedValue(
                Utils.getDividedValue(ContractCalculator.convertAmountToTotal(value, orderRequest, ticker24hItem), maxCost),
                100.0
            ).toInt().toDouble(),
            100.0
        )

        // Step up by 1% until the rounded amount reaches the requested value
        var amountAtPercent = ContractCalculator.roundToQuantityPrecision(
            ContractCalculator.convertTotalToAmount(computePriceForPercent(percent), orderRequest, ticker24hItem), getExchangeInfo())
        // Each step recomputes the rounded amount that the next whole percent would give. So if 12
        // percent rounds to less than the requested amount, 13 is tried, and so on. The loop stops
        // on reaching the amount or at 100. Each step calls calculateMaxOrderCost again through
        // computePriceForPercent.
        while (percent < 100.0 && amountAtPercent < value) {
            percent += 1.0
            amountAtPercent = ContractCalculator.roundToQuantityPrecision(
                ContractCalculator.convertTotalToAmount(computePriceForPercent(percent), orderRequest, ticker24hItem), getExchangeInfo())
        }

        return min(percent, 100.0)
    }

    /** Returns the order total for a percentage of the maximum cost. */
    fun computePriceForPercent(percent: Double): Double {
        // The maximum cost scaled by the percent, then formatted in the quote currency and parsed
        // back. The result is the same currency-rounded total that applyOrderPercent stores.
        val maxBudget = ContractCalculator.calculateMaxOrderCost(orderRequest, balancesItem, sessionItem.rateInfo, ticker24hItem, markInfoItem, marketParametersItem.leverageItem, positionItem) * (percent / 100)
        val maxBudgetStr = Utils.getCoinAmountFormatted(orderRequest.infoItem.quoteCurrency, maxBudget, orderRequest.getMarketReferencePrice(ticker24hItem), true)
        return Utils.parseDoubleSafe(maxBudgetStr)
    }

    /** Applies a percentage of the maximum quantity as the order amount. */
    fun applyAmountPercent(percent: Double) {
        getPositionEntry()

        // The maximum uses the position together with the balances, so a contract order's maximum
        // can depend on the open position.
        val maxQty = ContractCalculator.calculateMaxOrderQuantity(
                                    orderRequest,
                                    balancesItem,
                                    sessionItem.rateInfo,
                                    ticker24hItem,
                                    markInfoItem,
                                    marketParametersItem.leverageItem,
                                    positionItem
                                )

        // Rounded to the market's quantity precision before it is stored, so the amount that the
        // slider sets is one the market accepts.
        val roundedQty = ContractCalculator.roundToQuantityPrecision(maxQty * (percent / 100), getExchangeInfo())
        orderRequest.setAmountFromDouble(roundedQty)

        // Only the amount is written here; callers such as applyScalpingAmount follow up with
        // updateTotalFromAmount.
        createOrderViewData.setAmount(true)
    }

    fun applyPostOnly(isChecked: Boolean) {
        // Toggles the post-only parameter on the request; the postOnly property is not changed.
        orderRequest.toggleParameter(KTOrderParameterType(TradingConstants.OrderOption.POST_ONLY), isChecked)
    }

    fun applyReduceOnly(isChecked: Boolean) {
        // Toggles the request's reduce-only parameter; the reduceOnly property is not changed.
        orderRequest.toggleParameter(KTOrderParameterType(TradingConstants.OrderOption.REDUCE_ONLY), isChecked)
    }

    fun getTotalLabel(): String {
        // The total and amount labels come from the view data rather than being computed here.
        return createOrderViewData.totalLabel
    }

    fun getAmountLabel(): String {
        return createOrderViewData.amountLabel
    }

    fun applyOrderSubType(orderType: KTOrderType, index: Int) {
        // When the index lies past the type's subtypes, null is passed as the subtype.
        orderRequest.changeOrderSubType(getOrderSubType(orderType, index))
    }

    fun getOrderSubType(orderType: KTOrderType, index: Int): KTOrderSubType? {
        // An index at or past the list size gives null; a negative index is not checked and would
        // throw.
        val subTypes = getExchangeInfo().getOrderSubTypes(orderType.type)
        return if (subTypes.size > index) subTypes[index] else null
    }

    fun getOrderType(index: Int): KTOrderType {
        // Indexes the exchange info's newOrderTypes directly, so an index out of range throws.
        return getExchangeInfo().newOrderTypes[index]
    }

    fun applyOrderType(index: Int) {
        // The index must count positions in newOrderTypes. getSelectedOrderTypeIndex returns a
        // position in createOrderViewData.orderTypes, so the two lists must keep the same order
        // for a read-then-apply round trip.
        orderRequest.changeOrderType(getOrderType(index))
    }

    fun getTriggerType(index: Int): KTTriggerType {
        // Indexes the view data's trigger list; getSelectedTriggerTypeIndex gives positions in
        // that same list.
        return createOrderViewData.stopTriggerTypes[index]
    }

    fun applyTriggerType(index: Int) {
        // Sets the request's stop trigger from the view data's list.
        orderRequest.stopTriggerType = getTriggerType(index)
    }

    fun getTimeInForceType(index: Int): KTTimeInForceType {
        // Indexes the view data's time-in-force list, the same list that
        // getSelectedTimeInForceIndex searches.
        return createOrderViewData.timeInForceTypes[index]
    }

    fun applyTimeInForce(index: Int) {
        // Sets the request's time in force from the view data's list.
        orderRequest.timeInForce = getTimeInForceType(index)
    }

    fun applyPositionAction(index: Int) {
        // The index maps through KTPositionActionType.fromIndex; getPositionActionIndex maps it
        // back.
        orderRequest.setPositionActionValue(KTPositionActionType.fromIndex(index))
    }

    fun getPositionActionIndex(): Int {
        return orderRequest.positionAction.getTypeIndex()
    }

    fun getSelectedOrderTypeIndex(): Int {
        // Returns the first position whose type matches the request's order type, or 0 when none
        // matches.
        var index = 0
        for ((i, orderType) in createOrderViewData.orderTypes.withIndex()) {
            if (orderType.type == orderRequest.orderType.type) {
                index = i
                break
            }
        }
        return index
    }

    fun getSelectedSubTypeIndex(): Int {
        // Searches the subtypes of the request's current order type by their type field. It
        // returns 0 when the list is null, when the request has no subtype, or when nothing
        // matches, so no match and the first entry give the same result.
        val subTypes = getExchangeInfo().getOrderSubTypes(orderRequest.orderType.type)
        if (subTypes != null) {
            var index = 0
            for (subType in subTypes) {
                if (subType.type == orderRequest.orderSubType?.type) {
                    return index
                }
                index++
            }
        }
        return 0
    }

    fun getSelectedTriggerTypeIndex(): Int {
        // Matched by getType(); returns 0 when the request has no trigger or nothing matches.
        var index = 0
        for ((i, triggerType) in createOrderViewData.stopTriggerTypes.withIndex()) {
            if (triggerType.getType() == orderRequest.stopTriggerType?.getType()) {
                index = i
                break
            }
        }
        return index
    }

    fun getSelectedTimeInForceIndex(): Int {
        // Matched by type; returns 0 when the request has no time in force or nothing matches.
        var index = 0
        for ((i, timeInForce) in createOrderViewData.timeInForceTypes.withIndex()) {
            if (timeInForce.type == orderRequest.timeInForce?.type) {
                index = i
                break
            }
        }
        return index
    }

    /** Sets the limit price from the scalping offset applied to the current book price. */
    fun applyScalpingPriceOffset() {
        // Buys use the buy offset against the ask and sells use the sell offset against the bid.
        // The offset is a percent applied as 1 + offset / 100, so a buy offset of -0.1 on an ask
        // of 20000 gives 19980.
        val offsetPercent = if (orderRequest.isBuy) scalpingParamsItem.presetBuyPriceValue else scalpingParamsItem.presetSellPriceValue
        val bookPrice = if (orderRequest.isBuy) ticker24hItem.askPrice else ticker24hItem.bidPrice
        // A book price of exactly 0.0 falls back to the ticker's last price, so a form with no
        // book quotes still gets a price.
        val price = (1 + offsetPercent / 100) * (if (bookPrice == 0.0) ticker24hItem.lastPrice else bookPrice)
        orderRequest.setPriceFromDouble(price)
        createOrderViewData.setPrice(true)
    }

    /** Fills amount and total from the scalping parameters. */
    fun applyScalpingAmount() {
        // When closing the opposite side is preset, a position exists and the order runs against
        // it, the amount is the session's position amount. For example, with a long position, a
        // sell order has isBuy false against isLongPosition true and so takes this branch.
        if (scalpingParamsItem.presetCloseSide && hasOpenPosition() && orderRequest.isBuy != sessionItem.isLongPosition) {
            orderRequest.setAmountFromDouble(sessionItem.tradingSettings.positionAmount)
            updateTotalFromAmount()
        } else {
            // A preset of zero, or text that parses to zero or below, leaves amount and total
            // untouched.
            val percent = Utils.parseDoubleSafe(scalpingParamsItem.presetAmountPerc)
            if (percent > 0.0) {
                // Contract orders and spot buys are sized as a percent of the maximum cost, and
                // the amount is then derived from that total. Spot sells are sized as a percent of
                // the maximum quantity, and the total is then derived from that amount.
                if (isContractMode()) {
                    applyOrderPercent(percent)
                    updateAmountFromTotal()
                } else if (orderRequest.isBuy) {
                    applyOrderPercent(percent)
                    updateAmountFromTotal()
                } else {
                    applyAmountPercent(percent)
                    updateTotalFromAmount()
                }
            }
        }
        // The reload flag is raised on every call, even when neither branch changed the request.
        createOrderViewData.setReload(true)
    }

    fun updateAmountFromTotal() {
        // The amount is derived from the request's total and rounded to the market's quantity
        // precision before it is stored.
        val amount = ContractCalculator.roundToQuantityPrecision(
            ContractCalculator.calculateAmountFromTotal(orderRequest, ticker24hItem), getExchangeInfo())
        orderRequest.setAmountFromDouble(amount)
    }

    fun updateTotalFromAmount() {
        // The total from the amount is stored as calculated, with no currency rounding, unlike
        // applyOrderPercent.
        val total = ContractCalculator.calculateTotalFromAmount(orderRequest, ticker24hItem)
        orderRequest.setTotalFromDouble(total)
    }

    fun updateAmountText() {
        // The order price comes from ContractCalculator and is used only as the price argument of
        // the formatter below.
        val price = ContractCalculator.calculateOrderPrice(orderRequest, ticker24hItem)
        val maxAmountText: String
        // The maximum is shown as a cost in the quote currency when the amount is entered in
        // quote, and otherwise as a quantity in the base currency.
        if (orderRequest.amountIsQuote) {
            val orderMax = ContractCalculator.calculateMaxOrderCost(orderRequest, balancesItem, sessionItem.rateInfo, ticker24hItem, markInfoItem, marketParametersItem.leverageItem, positionItem)
            maxAmountText = Utils.getCoinAmountDecimalFormatted(getExchangeInfo().quoteCurrency, orderMax, price)
        } else {
            val orderMax = ContractCalculator.calculateMaxOrderQuantity(orderRequest, balancesItem, sessionItem.rateInfo, ticker24hItem, markInfoItem, marketParametersItem.leverageItem, positionItem)
            maxAmountText = Utils.getCoinAmountDecimalFormatted(getExchangeInfo().baseCurrency, orderMax, price)
        }
        // The text is stored before the flag is raised, so the redraw reads the new maximum.
        createOrderViewData.maxAmountText = maxAmountText
        createOrderViewData.setMaxAmount(true)
    }

    fun updateTrailingStopDelta() {
        // Converts the delta into a percent of the reference price with one decimal: the ask for
        // buys, the bid for sells. For example, a delta of 100 on an ask of 20000 gives 0.5.
        val deltaValue = Utils.parseDoubleSafe(orderRequest.deltaValue)
        val refPrice = if (orderRequest.isBuy) ticker24hItem.askPrice else ticker24hItem.bidPrice
        val percentText = Utils.getDecimalFormattedValue(Utils.getMultipliedValue(Utils.getDividedValue(deltaValue, refPrice), 100.0), 1)
        orderRequest.deltaPerc = percentText
    }

    fun updateTrailingStopOffset() {
        // This is the reverse of updateTrailingStopDelta. For example, 0.5 percent of an ask of
        // 20000 stores a delta of 100.
        val tsPerc = orderRequest.getDeltaPercAsDouble()
        // Uses the same side rule as updateTrailingStopDelta: the ask for buys and the bid for
        // sells.
        if (orderRequest.isBuy) {
            orderRequest.deltaValue = Utils.getStringValue(Utils.getMultipliedValue(ticker24hItem.askPrice, Utils.getDividedValue(tsPerc, 100.0)))
        } else {
            orderRequest.deltaValue = Utils.getStringValue(Utils.getMultipliedValue(ticker24hItem.bidPrice, Utils.getDividedValue(tsPerc, 100.0)))
        }
    }

    fun getFiatValueText(): String {
        // For inverse markets the total is converted with the base currency's USD rate from
        // PriceCache for this trading mode, then with the user's fiat rate.
        if (orderRequest.infoItem.isInverse) {
            val total = orderRequest.getTotalAsDouble()
            val usdRate = PriceCache.getUsdRate(orderRequest.infoItem.baseCurrency, orderRequest.infoItem.tradingMode)
            return Utils.getFiatDecimalFormattedValue(total * usdRate * sessionItem.userFiatInfo.fiatRate)
        }
        // Other markets use the session's USD rate and then the fiat rate. For example, a total of
        // 100 with a USD rate of 1 and a fiat rate of 0.9 gives 90 before formatting.
        return Utils.getFiatDecimalFormattedValue(orderRequest.getTotalAsDouble() * sessionItem.rateInfo.usdRate * sessionItem.userFiatInfo.fiatRate)
    }

    fun getFeeFiatText(): String {
        // The value is the ticker's last price converted with the session's USD rate and the
        // user's fiat rate; no fee amount enters the calculation.
        val feeFiatValue = ticker24hItem.lastPrice * sessionItem.rateInfo.usdRate * sessionItem.userFiatInfo.fiatRate
        return Utils.getFiatValueString(feeFiatValue)
    }

    /** Returns the order's share of the available balance as "(≈x%)". */
    fun getOrderBalancePercentText(order: KTOrderDetailItem): String {
        val percentText: String
        // A buy is measured by its total value against the quote balance, and a sell by its amount
        // against the base balance.
        if (order.isBuy()) {
            val cost = order.totalValue
            percentText = if (cost > 0.0) {
                balancesItem.quoteBalance?.let {
                    // The share is the order's value over the available balance plus that value.
                    // For example, a value of 50 with 150 available gives 50 / 200 × 100 = 25,
                    // rounded to a whole number. A share below 1 keeps two decimals instead.
                    val percent = Utils.getDividedValue(cost, it.available + cost) * 100
                    (if (percent < 1.0) Utils.roundValue(percent, 2) else Utils.roundValue(percent, 0)).toString()
                } ?: "0"
            } else {
                "0"
            }
        } else {
            // The amount is parsed from text; a value that is unparsable, zero or negative gives
            // "0", as does a missing balance.
            val amount = Utils.parseDoubleSafe(order.amount)
            percentText = if (amount > 0.0) {
                balancesItem.baseBalance?.let {
                    val percent = Utils.getDividedValue(amount, it.available + amount) * 100
                    (if (percent < 1.0) Utils.roundValue(percent, 2) else Utils.roundValue(percent, 0)).toString()
                } ?: "0"
            } else {
                "0"
            }
        }
        // The percent is wrapped with the approximation sign, as "(≈25%)" style text.
        return "(\u2248$percentText%)"
    }

    fun getSettleCurrency(): String {
        // A valid settle currency is returned uppercased; otherwise the quote currency is returned
        // as it is stored.
        if (Utils.isValidString(getExchangeInfo().settleCurrency)) {
            return getExchangeInfo().settleCurrency.uppercase()
        }
        return getExchangeInfo().quoteCurrency
    }

    fun getAmountUnit(): String {
        // Quote-entered amounts use the quote currency; otherwise markets counted in contracts
        // show the short contracts label from resources, and all others show the base currency.
        if (orderRequest.amountIsQuote) {
            return getExchangeInfo().quoteCurrency
        }
        if (orderRequest.infoItem.isUnitsAreContracts) {
            return StringResolver.generalResString(R.string.contracts_short)
        }
        return getExchangeInfo().baseCurrency
    }

    fun getLeverageText(): String {
        // For example, a leverage of "10" is shown as "10x".
        return marketParametersItem.leverageItem.leverage + "x"
    }

    fun getMarginTypeIndex(): Int {
        return marketParametersItem.marginMode.getModeIndex()
    }

    fun getPositionModeIndex(): Int {
        return marketParametersItem.positionMode.getTypeIndex()
    }

    fun canEditLeverage(): Boolean {
        // Leverage is editable only when the effective margin parameters include the leverage
        // setting.
        return marketParametersItem.getEffectiveParameters().contains(TradingConstants.MarginSetting.LEVERAGE)
    }

    fun updateMarketParameters(item: KTMarketParametersItem) {
        // Replaces the whole parameters object, including any leverage or margin mode written in
        // place earlier.
        marketParametersItem = item
    }

    fun updateMarginMode(value: String) {
        // Ignored outside contract mode. The value must be the exact name of a
        // TradingConstants.MarginType constant, since valueOf throws IllegalArgumentException
        // otherwise.
        if (isContractMode()) {
            val marginMode = KTMarginModeType(TradingConstants.MarginType.valueOf(value))
            marketParametersItem.marginMode = marginMode
            // The mode is written to the parameters, to the selected position entry if there is
            // one, and to the session's trading settings as the raw name.
            positionItem.selectPositionItem()?.marginMode = marginMode
            sessionItem.tradingSettings.marginMode = value
        }
    }

    fun hasApiCredentials(): Boolean {
        // True only when the stored credentials hold both a key and a secret, as hasKeyAndSecret
        // reports.
        return apiCredentials.hasKeyAndSecret()
    }

    fun checkCredentials(credentials: APICredentials) {
        // Each check builds a fresh request from the given credentials; apiCredentials itself is
        // not changed here.
        checkCredentialsRequest = KTCheckAPICredentialsRequest().applyCredentials(credentials)
    }

    fun isLongTab(): Boolean {
        return tabDirection == TabDirection.TAB_DIRECTION_LONG
    }

    fun isOpenTab(): Boolean {
        return tabType == OrderCategory.TAB_OPEN_TYPE
    }

    fun isFilledTab(): Boolean {
        return tabType == OrderCategory.TAB_FILLED_TYPE
    }

    fun isMarketPositionTab(): Boolean {
        return tabType == OrderCategory.TAB_MARKET_POSITION_TYPE
    }

    fun selectTabDirection(type: TabDirection) {
        // pendingUpdate is raised even when the direction does not change, so every selection asks
        // for an update.
        pendingUpdate = true
        tabDirection = type
    }

    fun setTabDirection(type: TabDirection) {
        // Same as selectTabDirection, including the pendingUpdate flag.
        selectTabDirection(type)
    }

    fun clearPendingUpdate() {
        // The only place that lowers pendingUpdate.
        pendingUpdate = false
    }

    fun hasOpenPosition(): Boolean {
        // Read from the session's trading settings, not from the position item;
        // closePositionAtMarket relies on the two being able to disagree.
        return sessionItem.tradingSettings.hasPosition
    }

    /** True when the order would close the open position. */
    fun isClosingOrder(): Boolean {
        // Only limit, take-profit and take-profit-limit orders count as closing.
        val closingTypes = arrayOf(
            TradingConstants.OrderType.LIMIT,
            TradingConstants.OrderType.TAKE_PROFIT,
            TradingConstants.OrderType.TAKE_PROFIT_LIMIT
        )
        val tradingSettings = sessionItem.tradingSettings
        // The order must also run against the position. For example, a long position with a sell
        // limit gives true, while a sell stop loss gives false.
        return tradingSettings.hasPosition && orderRequest.orderType.type in closingTypes &&
            (tradingSettings.isLongPosition && orderRequest.isSell || tradingSettings.isShortPosition && orderRequest.isBuy)
    }

    fun getPositionEntry(): KTPositionInfoEntryItem? {
        if (isContractMode()) {
            // Spot markets get null. In one-way mode the long entry key is always used. In hedge
            // mode a buy looks up the short entry and a sell the long entry.
            val isLong = !positionItem.isHedgeMode || !orderRequest.isBuy
            return positionItem.getEntry(isLong)
        }
        return null
    }

    fun getPositionPnlPercent(): Double {
        // Hedge mode reads the entry of the tab's side; one-way mode always reads the long entry.
        // A missing entry gives 0.0.
        val isLong = if (positionItem.isHedgeMode) isLongTab() else true
        return positionItem.getEntry(isLong)?.pnlPercent ?: 0.0
    }

    fun getPositionPnlPercentText(): String {
        val pnlPercent = getPositionPnlPercent()
        // Only positive values get a plus sign; zero is unsigned and negative values keep the
        // formatter's minus. For example, 1.23 gives "+1.23".
        return (if (pnlPercent > 0.0) "+" else "") + Utils.getDecimalFormattedValue(pnlPercent, 2)
    }

    fun getPositionPnl(): Double {
        val isLong = if (positionItem.isHedgeMode) isLongTab() else true
        // Uses the same entry choice as getPositionPnlPercent and gives 0.0 when the entry is
        // missing.
        return positionItem.getEntry(isLong)?.unrealizedPnl ?: 0.0
    }

    fun getPositionPnlText(): String {
        val pnl = getPositionPnl()
        // Formatted in the settle currency with a price argument of 0.0, and signed like the
        // percent text.
        return (if (pnl > 0.0) "+" else "") + Utils.getCoinAmountDecimalFormatted(getSettleCurrency(), pnl, 0.0)
    }

    fun updatePositionInfo(positionItem: KTPositionInfoItem, merge: Boolean) {
        // A merge updates the existing object, so positionInfo and earlier references see the
        // change. Without a merge a new object is put in place.
        if (merge) {
            this.positionItem.updateFrom(positionItem)
        } else {
            this.positionItem = positionItem
        }
    }

    /** Records the current position as a filled trade of the session. */
    fun closePositionAsTrade() {
        // The position is marked closed before the lookup. The entry is taken by the tab side, so
        // in one-way mode a short tab finds no entry.
        sessionItem.markPositionClosed()
        val positionEntry = positionItem.getEntry(isLongTab())
        if (positionEntry != null) {
            val trade = KTOrderDetailItem(sessionItem.infoItem)
            // A long entry is recorded as a buy and a short entry as a sell, with the entry price,
            // size, a filled status and the entry's open and update times.
            if (positionEntry.isLong) {
                trade.orderSide = KTOrderSide(TradingConstants.OrderSide.BUY)
            } else {
                trade.orderSide = KTOrderSide(TradingConstants.OrderSide.SELL)
            }
            trade.price = positionEntry.entryPrice
            trade.amount = positionEntry.size
            trade.status = KTOrderStatus(TradingConstants.OrderStatusDetailed.FILLED)
            trade.startDate = positionEntry.openTime
            trade.updateDate = positionEntry.updateTime
            sessionItem.addTrade(trade)
        }
        // The session is saved whether or not a trade was added.
        sessionItem.save()
    }

    fun hasTrades(): Boolean {
        // Reads the session's trade list directly.
        return !sessionItem.trades.isEmpty()
    }

    fun updateProfitDetail() {
        // The profit view is rebuilt from the whole session.
        profitDetailViewData.update(sessionItem)
    }

    fun resetSessionStats() {
        // Stats are reset before they are recomputed, so the refresh starts from zero.
        sessionItem.resetStats()
        sessionItem.refreshStats()
    }

    fun refreshTradeData() {
        sessionItem.refreshStats()
    }

    fun isTradingModeEnabled(): Boolean {
        // Checks only that the session market's trading mode is a key in the map.
        return enabledTradingModes.containsKey(getExchangeInfo().tradingMode)
    }

    fun setTradingModeEnabled(tradingMode: String, enabled: Boolean) {
        // Disabling removes the key, so isTradingModeEnabled then returns false for that mode.
        if (enabled) {
            enabledTradingModes[tradingMode] = true
        } else {
            enabledTradingModes.remove(tradingMode)
        }
    }

    // The page size is the value that TradingDefaults.getDefaultValue returns.
    fun getOrdersPageSize(): Int = TradingDefaults.getDefaultValue()

    /** Returns the first page of orders of the active tab. */
    fun getPagedOrders(): ArrayList<KTOrderDetailItem> {
        // Only the first page is returned. The open tab reads open orders, and every other tab,
        // filled or market position, reads the closed orders of this market.
        val orders = ArrayList<KTOrderDetailItem>()
        if (isOpenTab()) {
            for (order in exchangeOrdersItem.openOrders) {
                if (orders.size >= getOrdersPageSize()) {
                    break
                }
                orders.add(order)
            }
            return orders
        }
        for (order in exchangeOrdersItem.closedOrders) {
            if (orders.size >= getOrdersPageSize()) {
                break
            }
            orders.add(order)
        }
        return orders
    }

    fun getPageCount(): Int {
        val orders = if (isOpenTab()) exchangeOrdersItem.openOrders else exchangeOrdersItem.closedOrders
        // The number of pages is the count divided by the page size, rounded up. For example, 45
        // orders with a page size of 20 give 2.25, hence 3 pages; an empty list gives 0.
        return ceil(Utils.getIntDivision(orders.size, getOrdersPageSize())).roundToInt()
    }

    fun hasMultiplePages(): Boolean {
        // True only when there are more than one page of orders.
        return getPageCount() > 1
    }

    fun resetOrderSubTypeIndex() {
        // Sets the page counter back to the first page.
        currentPage = 0
    }

    fun isCancelingOrder(orderDetail: KTOrderDetailItem): Boolean {
        // Compared by order id. While cancelOrderId is empty, an order with an empty id also
        // matches.
        return orderDetail.orderId == cancelOrderId
    }

    fun isSelectedOrder(orderDetail: KTOrderDetailItem): Boolean {
        // Compared with the id that updateSelectedOrderId copied from the session's selected
        // order.
        return orderDetail.orderId == selectedOrderId
    }

    fun isCurrentMarketOrder(orderDetail: KTOrderDetailItem): Boolean {
        // Compares symbols, so an order from the all-markets list counts only when it is on the
        // session's market.
        return getExchangeInfo().symbol == orderDetail.infoItem.symbol
    }

    fun updateSelectedOrderId() {
        // A null selection gives an empty id.
        selectedOrderId = sessionItem.selectedOrder?.orderId ?: ""
    }

    fun clearCancelOrderId() {
        // Clears the id of the order whose cancel was shown.
        cancelOrderId = ""
    }

    fun clearTotalText() {
        // Clears only the text value; the request keeps its total.
        totalText = ""
    }

    fun isLoaded(): Boolean {
        // Reports the form as loaded once firstLoad has been set to false.
        return !firstLoad
    }

    fun setFocusedField(fieldType: OrderField) {
        // Records the focused input through the private setter of amountFieldType.
        amountFieldType = fieldType
    }

    fun clearAmountFieldType() {
        // No input has focus after this call, until setFocusedField runs again.
        this.amountFieldType = null
    }
}
