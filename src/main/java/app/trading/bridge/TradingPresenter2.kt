/*
 * Sits between a trading screen and the trading back end: the injected MarketDataManager, the
 * AppSettings, OrdersRepository and PointsRepository singletons, and the affiliate repository.
 * After attachListener or attachViewCallback, the presenter registers itself with the repository,
 * receives its market and order events, and forwards each one to the matching screen callback;
 * while that callback is null, the event is dropped. Most setters and getters pass straight
 * through to a repository flag or an AppSettings value. The suspend methods return Resource
 * results, and searchMarkets and loadIndicatorsAsync turn callback-based interactor calls into
 * coroutines. updateOrder, cancelOrder and refreshOrderDetail turn back-end results into order
 * events for the view.
 */
package app.trading.bridge

import affiliate.AffiliateRepository
import app.backup.AccountCache
import app.callback.ArrayListEmitter
import app.charts.CandlesRepository
import app.favorites.FavoritesInteractor
import app.indicators.IndicatorsResultCallback
import app.markets.ApiKeyService
import app.model.AffiliateInfo
import app.settings.AppSettings
import app.settings.ProxyRepository
import app.storage.HodlStorage
import app.trading.MarketDataManager
import app.trading.orderform.TradingDefaults
import app.trading.listeners.MarketListener
import app.trading.listeners.TradingObserver
import app.trading.listeners.TradingViewCallback
import app.util.AppUtils
import app.util.TradingConstants

import com.zalvelio.forbittrex.modules.charts.domain.model.NewChartIndicatorItem
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.favorites.domain.model.FavoriteItem
import com.zalvelio.forbittrex.modules.main.presentation.Application
import com.zalvelio.forbittrex.modules.markets.domain.model.HodlItem
import com.zalvelio.forbittrex.modules.scalping.domain.model.SCOpenSessionItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.AccountsInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTChartsIndicatorsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlineItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTKlinesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLastTradesList
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarkInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalanceItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketBalancesItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderBookItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTPositionInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTTicker24hItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTUpdateOrderResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTUserFiatInfo
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCancelOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTChartsIndicatorsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCheckAPICredentialsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTClosedOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTEmptyResponse
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarketParametersItemRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOpenOrdersRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderDetailRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderParameterType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSubType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderTradesRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTSearchTradingMarketsRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTimeInForceType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTTriggerType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateLeverageRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateMarginModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdatePositionModeRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository
import com.zalvelio.forbittrex.modules.trading.domain.repository.PointsRepository
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.suspendCancellableCoroutine

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Implements both MarketListener and TradingObserver so the repository can call it back through
 * either interface; the primary constructor takes both collaborators, which lets tests pass their
 * own affiliate repository.
 */
class TradingPresenter2(
    private val tradingRepository: MarketDataManager,
    private val affiliateRepository: AffiliateRepository
) : MarketListener, TradingObserver {
    /** Hilt builds the bridge for the trading presenter on the app's market data and affiliate record. */
    @Inject constructor(tradingRepository: MarketDataManager) : this(tradingRepository, AffiliateRepository.getInstance())

    /**
     * Receives connection, error, market info, order book, ticker, kline and balance-list events;
     * null between detachListener and the next attachListener, and while null those events are
     * dropped.
     */
    private var listener: MarketListener? = null
    /**
     * Receives trading-mode, status, single-balance, error, position and order events; null means
     * none of them reach a screen.
     */
    private var viewCallback: TradingViewCallback? = null
    /**
     * Built with the Android main-thread scheduler and the io scheduler; only searchMarkets uses
     * it.
     */
    private var marketsInteractor: ApiKeyService = ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), null)

    /**
     * Backs indicator selection, chart setup and release, and the indicator computation that
     * loadIndicatorsAsync wraps.
     */
    private var chartsInteractor: CandlesRepository = CandlesRepository(AndroidSchedulers.mainThread(), Schedulers.io(), null)

    /**
     * Favorites are kept per trading mode, so every call passes the item's getTradingMode().
     */
    private var favoritesInteractor: FavoritesInteractor = FavoritesInteractor(AndroidSchedulers.mainThread(), Schedulers.io(), null)

    /**
     * Registering this presenter with the repository is what starts events flowing; the screen's
     * listener only ever hears from the repository through this class.
     */
    fun attachListener(callback: MarketListener) {
        this.listener = callback
        this.tradingRepository.attachListener(this)
    }

    /**
     * Clears the screen's listener and unregisters the presenter from the repository; any market
     * event that still arrives is dropped.
     */
    fun detachListener() {
        this.listener = null
        this.tradingRepository.detachListener(this)
    }

    /**
     * Same pattern as attachListener, but for the view callback; the repository gets this
     * presenter, not the view itself.
     */
    fun attachViewCallback(callback: TradingViewCallback) {
        this.viewCallback = callback
        this.tradingRepository.attachViewCallback(this)
    }

    /** Clears the view callback and unregisters the presenter, for a screen that is destroyed. */
    fun detachViewCallback() {
        this.viewCallback = null
        this.tradingRepository.detachViewCallback(this)
    }

    /**
     * Proxy broker addresses come from ProxyRepository, the API-assigned ones from AppSettings;
     * getIpAddresses picks between them.
     */
    fun getCtBrokerIPAddresses(): String {
        return ProxyRepository.getInstance().ctBrokerIPAddresses
    }

    fun getApiAssignedIPs(): String {
        return AppSettings.getInstance().apiAssignedIPs
    }

    /**
     * withProxy true selects the broker proxy list, false the API-assigned list.
     */
    fun getIpAddresses(withProxy: Boolean): String {
        return if (withProxy) this.getCtBrokerIPAddresses() else this.getApiAssignedIPs()
    }

    /**
     * Reads the repository's isOrderFilter flag.
     */
    fun isLiveTrading(): Boolean {
        return this.tradingRepository.isOrderFilter
    }

    /**
     * Same as buildAccountInfo for whatever index AppSettings currently marks as the active
     * account.
     */
    fun getCurrentAccountInfo(): InfoAccountItem {
        return buildAccountInfo(AppSettings.getInstance().currentAccountId)
    }

    /**
     * Builds a new item on each call from four per-index AppSettings reads (comment, name, type)
     * plus the index itself; nothing is cached, so later settings changes show up on the next
     * call.
     */
    fun buildAccountInfo(accountIndex: Int): InfoAccountItem {
        val infoItem = InfoAccountItem()
        val comment = AppSettings.getInstance().getAccountComment(accountIndex)
        val name = AppSettings.getInstance().getAccountName(accountIndex)
        infoItem.setAccountComment(comment)
        infoItem.setAccountName(name)
        infoItem.setAccountIndex(accountIndex)
        infoItem.setAccountType(AppSettings.getInstance().getAccountType(accountIndex))
        return infoItem
    }

    /**
     * Reads the repository's isPriceProtectionEnabled flag.
     */
    fun isHedgeMode(): Boolean {
        return this.tradingRepository.isPriceProtectionEnabled
    }

    /**
     * The trade and order filters are stored as plain strings in the repository and read back
     * unchanged.
     */
    fun setTradeFilter(type: String) {
        this.tradingRepository.setTradeFilter(type)
    }

    fun getTradeFilter(): String {
        return this.tradingRepository.tradeFilter
    }

    fun setOrderFilter(type: String) {
        this.tradingRepository.setOrderFilter(type)
    }

    fun getOrderFilter(): String {
        return this.tradingRepository.orderFilter
    }

    /**
     * Both settings callbacks are added to AppSettings directly; this class keeps no reference to
     * them and has no matching remove.
     */
    fun addMainCallback(listener: AppSettings.AccountInfoListener) {
        AppSettings.getInstance().addAccountInfoListener(listener)
    }

    fun registerSettingsCallback(callback: AppSettings.RalvoVoCallback) {
        AppSettings.getInstance().addRalvoVoCallback(callback)
    }

    /**
     * Affiliate callbacks go to the injected affiliate repository; pair each register with
     * unregisterAffiliateCallback.
     */
    fun registerAffiliateCallback(callback: AffiliateRepository.AffiliateCallback) {
        this.affiliateRepository.addCallback(callback)
    }

    fun unregisterAffiliateCallback(callback: AffiliateRepository.AffiliateCallback) {
        this.affiliateRepository.removeCallback(callback)
    }

    /**
     * PointsRepository gets a new lambda that forwards to the callback, not the callback itself,
     * so the registration can't be found by the callback's identity later.
     */
    fun registerTradingPointsCallback(callback: TradingRepository.PointsCallback) {
        PointsRepository.getInstance().addListener { callback.onPointsChanged(it) }
    }

    /**
     * Null when the repository has no last selected market.
     */
    fun getLastSelectedMarket(): String? {
        return this.tradingRepository.lastSelectedMarket
    }

    /**
     * Reads the repository's isLastSelectedClose flag.
     */
    fun isTradingConnected(): Boolean {
        return this.tradingRepository.isLastSelectedClose
    }

    /**
     * Reads the repository's isLastSelectedHidden flag.
     */
    fun isOrderBookEnabled(): Boolean {
        return this.tradingRepository.isLastSelectedHidden
    }

    /**
     * Reads the repository's isMainIndicatorsVisible flag.
     */
    fun isFuturesEnabled(): Boolean {
        return this.tradingRepository.isMainIndicatorsVisible
    }

    /**
     * Written to the repository's isChartShown flag, which isTradingReady reads back.
     */
    fun setFuturesMode(mode: Boolean) {
        this.tradingRepository.isChartShown = mode
    }

    /** Whether the form's amount is in the quote currency, as setFuturesMode saved it. */
    fun isTradingReady(): Boolean {
        return this.tradingRepository.isChartShown
    }

    fun getCurrentExchange(): ExchangeInfoItem {
        return this.tradingRepository.exchangeInfo
    }

    fun getUserFiatInfo(): KTUserFiatInfo {
        return this.tradingRepository.fiatInfo
    }

    /**
     * Reads and writes the repository's order-monitoring flag.
     */
    fun isPriceFeedEnabled(): Boolean {
        return this.tradingRepository.isOrderMonitoringOn
    }

    fun setPriceFeedEnabled(enable: Boolean) {
        this.tradingRepository.setOrderMonitoringOn(enable)
    }

    fun isConfirmOrdersEnabled(): Boolean {
        return this.tradingRepository.isOrderConfirmationEnabled
    }

    /**
     * Stored in the repository, so the choice outlives this presenter.
     */
    fun setConfirmOrders(enable: Boolean) {
        this.tradingRepository.isOrderConfirmationEnabled = enable
    }

    /**
     * Suspends until the repository's position fetch, called with true, completes.
     */
    suspend fun refreshAccountData() {
        tradingRepository.fetchPositionInfo(true)
    }

    /**
     * Chooses add or remove from the item's own isFavorite flag rather than asking the interactor;
     * adding wraps the item in a new FavoriteItem, while removing passes the info item itself.
     */
    fun toggleFavorite(infoItem: ExchangeInfoItem) {
        if (infoItem.isFavorite) {
            this.favoritesInteractor.removeFavorite(infoItem, infoItem.getTradingMode())
        } else {
            this.favoritesInteractor.addFavorite(FavoriteItem(infoItem), infoItem.getTradingMode())
        }
    }

    /**
     * Unlike toggleFavorite, this asks the interactor, keyed by the item's trading mode.
     */
    fun isFavorite(item: ExchangeInfoItem): Boolean {
        return this.favoritesInteractor.isFavorite(item, item.getTradingMode())
    }

    /**
     * Records a filled order as a hodl entry: the start date is parsed when startDate is
     * non-empty, otherwise the current time is used; the entry is stored before the account cache
     * syncs history for the current account in the order's trading mode.
     */
    fun addToHodl(orderDetail: KTOrderDetailItem) {
        val exchangeInfo = orderDetail.infoItem
        val date = if (AppUtils.isNotEmpty(orderDetail.startDate)) AppUtils.parseDateSafe(orderDetail.startDate) else Date()
        val hodlItem = HodlItem(exchangeInfo, orderDetail.amount, orderDetail.price, date)
        HodlStorage.getInstance(Application.getContext()).addHodl(hodlItem, orderDetail.infoItem.getTradingMode())
        val accountId = AppSettings.getInstance().currentAccountId
        AccountCache.getInstance(Application.getContext()).syncHistory(accountId, orderDetail.infoItem.getTradingMode())
    }

    val accountsCount: Int
        get() = AppSettings.getInstance().accountsCount

    fun refreshExchange(infoItem: ExchangeInfoItem) {
        this.tradingRepository.setExchangeInfo(infoItem)
    }

    /**
     * Demo mode is kept in the repository's isChartViewVisible flag; setDemoMode writes the same
     * flag.
     */
    val isDemoMode: Boolean
        get() = this.tradingRepository.isChartViewVisible

    fun setDemoMode(enable: Boolean) {
        this.tradingRepository.isChartViewVisible = enable
    }

    /**
     * The default market comes from the repository's defaultSymbolItem, while setDefaultExchange
     * stores only the item's trading mode in AppSettings.
     */
    fun getDefaultExchange(): ExchangeInfoItem {
        return this.tradingRepository.defaultSymbolItem
    }

    fun setDefaultExchange(infoItem: ExchangeInfoItem) {
        AppSettings.getInstance().setDefaultTradingMode(infoItem.getTradingMode())
    }

    /**
     * A null from OrdersRepository becomes a new empty ExchangeInfoItem, so callers always get an
     * object; an empty item is how a missing market shows up.
     */
    fun findExchangeInfo(symbol: String, tradingMode: String): ExchangeInfoItem {
        val info: ExchangeInfoItem?
        info = OrdersRepository.getInstance().getExchangeInfoItem(symbol, tradingMode)
        return info ?: return ExchangeInfoItem()
    }

    val isTradingActive: Boolean
        get() = this.tradingRepository.isTradingActive

    /**
     * Three levels of restart: reloadTrading, clearAndReload, and reset, which is the only one
     * that doesn't reload.
     */
    fun reloadTrading() {
        this.tradingRepository.reloadTrading()
    }

    fun refreshTradingState() {
        this.tradingRepository.clearAndReload()
    }

    fun clearTradingData() {
        this.tradingRepository.reset()
    }

    /**
     * The trading-enabled, API-key-stored and auto-order flags are app-wide AppSettings values,
     * not per-market repository state.
     */
    fun setTradingEnabled(enable: Boolean) {
        AppSettings.getInstance().setTradingEnabled(enable)
    }

    fun isTradingEnabled(): Boolean {
        return AppSettings.getInstance().isTradingEnabled
    }

    fun isApiConfigured(): Boolean {
        return AppSettings.getInstance().isApiKeyStored
    }

    fun isAutoTradingEnabled(): Boolean {
        return AppSettings.getInstance().isAutoOrderEnabled
    }

    val isPremiumActive: Boolean
        get() = AppSettings.getInstance().isPremiumActive

    /**
     * Simply the negation of isPremiumActive.
     */
    val isNotSubscribed: Boolean
        get() = !this.isPremiumActive

    val isTwoFactorEnabled: Boolean
        get() = AppSettings.getInstance().isTwoFactorEnabled
    val userEmail: String
        get() = AppSettings.getInstance().userEmail

    /**
     * clearSession and resetSession are separate AppSettings operations; this class only forwards
     * to them.
     */
    fun clearState() {
        AppSettings.getInstance().clearSession()
    }

    fun resetSession() {
        AppSettings.getInstance().resetSession()
    }

    fun fetchUserStatus(callback: AppSettings.UserStatusCallback) {
        AppSettings.getInstance().fetchUserStatus(callback)
    }

    fun fetchAppConfig(callback: AppSettings.AppConfigCallback) {
        AppSettings.getInstance().fetchAppConfig(callback)
    }

    fun fetchAffiliateInfo(callback: AffiliateRepository.AffiliateCallback) {
        this.affiliateRepository.fetchAffiliateInfo(callback)
    }

    /**
     * Delivers the points value PointsRepository holds now, synchronously, without fetching.
     */
    fun fetchTradingPoints(callback: TradingRepository.PointsCallback) {
        callback.onPointsChanged(PointsRepository.getInstance().points)
    }

    val isScalpingEnabled: Boolean
        get() = AppSettings.getInstance().isScalpingEnabled
    /**
     * Level threshold is inclusive: level 9 gives false, level 10 gives true; isTestnetAllowed
     * uses this value.
     */
    val hasMinimumLevel: Boolean
        get() = AppSettings.getInstance().userLevel >= 10

    fun setAccountId(id: Int) {
        AppSettings.getInstance().setAccountId(id)
    }

    val accountInfo: InfoAccountItem
        get() = AppSettings.getInstance().accountInfo

    /**
     * Replaces the whole stored account info object in AppSettings.
     */
    fun updateAccountInfo(infoItem: InfoAccountItem) {
        AppSettings.getInstance().accountInfo = infoItem
    }

    /**
     * Writes only the account name, at the item's own index, not the current account id.
     */
    fun updateAccountKeys(infoItem: InfoAccountItem) {
        AppSettings.getInstance().setAccountName(infoItem.getAccountName(), infoItem.getAccountIndex())
    }

    /**
     * The item's comment becomes the stored label for its index.
     */
    fun updateAccountLabel(infoItem: InfoAccountItem) {
        AppSettings.getInstance().setAccountLabel(infoItem.getAccountComment(), infoItem.getAccountIndex())
    }

    val isAccountActive: Boolean
        get() = AppSettings.getInstance().isAccountActive
    /**
     * True if the account is either blocked or suspended.
     */
    val isAccountLocked: Boolean
        get() = AppSettings.getInstance().isBlocked || AppSettings.getInstance().isSuspended
    val apiKeysTutorialUrl: String
        get() = AppSettings.getInstance().apiKeysTutorialUrl
    val helpUrl: String?
        get() = AppSettings.getInstance().helpUrl
    val feedbackUrl: String?
        get() = AppSettings.getInstance().feedbackUrl
    val telegramUrl: String
        get() = AppSettings.getInstance().telegramUrl
    val youtubeUrl: String
        get() = AppSettings.getInstance().youtubeUrl

    /**
     * Returns the affiliate repository's current info as held, without fetching.
     */
    fun getAffiliateData(): AffiliateInfo {
        return this.affiliateRepository.affiliateInfo
    }

    /**
     * Pairs the list of account names with the active account's index, so a picker can mark the
     * selected one.
     */
    fun getAccountsInfo(): AccountsInfoItem {
        val accountsInfoItem = AccountsInfoItem()
        accountsInfoItem.names = AppSettings.getInstance().accountNames
        accountsInfoItem.index = AppSettings.getInstance().currentAccountId
        return accountsInfoItem
    }

    /**
     * The charts interactor names positions left, middle and right; here right maps to sub2,
     * middle to sub1 and left to the main indicator.
     */
    val selectedSub2Indicator: String
        get() = this.chartsInteractor.getRightIndicator()

    val selectedSub1Indicator: String
        get() = this.chartsInteractor.getMiddleIndicator()

    val selectedMainIndicator: String
        get() = this.chartsInteractor.getLeftIndicator()

    /**
     * initCharts and releaseCharts bracket chart use; isChartsReady reports the interactor's state
     * between them.
     */
    fun initCharts() {
        this.chartsInteractor.initCharts()
    }

    fun releaseCharts() {
        this.chartsInteractor.releaseCharts()
    }

    fun isChartsReady(): Boolean {
        return this.chartsInteractor.isReady()
    }

    /** The market's candles as last loaded, which a renewed form's chart starts from. */
    val klines: KTKlinesList
        get() = this.tradingRepository.klines

    /**
     * Saves a full indicator item, while the three methods below work by indicator id.
     */
    fun addChartIndicator(chartIndicatorItem: NewChartIndicatorItem) {
        this.chartsInteractor.saveIndicator(chartIndicatorItem)
    }

    fun addIndicator(indicatorId: String) {
        this.chartsInteractor.addIndicator(indicatorId)
    }

    fun removeIndicator(indicatorId: String) {
        this.chartsInteractor.removeIndicator(indicatorId)
    }

    fun toggleIndicator(indicatorId: String) {
        this.chartsInteractor.toggleIndicator(indicatorId)
    }

    /**
     * Returns the interactor's computed values for one indicator id; entries may be null.
     */
    fun getChartIndicators(indicatorId: String): ArrayList<KTKlineItem?> {
        return this.chartsInteractor.getChartsIndicators(indicatorId)
    }

    // convierte el callback del calculo de indicadores en una suspend function de kotlin
    suspend fun loadIndicatorsAsync(scriptBody: String?, chartHistory: ArrayList<ChartHistoryTickerItem>?, withVolume: Boolean): Resource<*> {
        // A null result becomes a Failure with a new GenericError, and any non-null list, even an
        // empty one, becomes a Success; the isActive check drops a result that arrives after the
        // coroutine was cancelled or already resumed.
        return suspendCancellableCoroutine<Resource<*>> { continuation ->
            this.chartsInteractor.computeIndicator(scriptBody, chartHistory, withVolume, object: IndicatorsResultCallback {
                override fun onResult(items: ArrayList<KTKlineItem?>?) {

                    if (!continuation.isActive) return

                    if (items != null) {
                        continuation.resume(Resource.Success(items))
                    } else {
                        val error = GenericError()
                        continuation.resume(Resource.Failure(error))
                    }
                }
            })
        }
    }

    // ************** //
    // LISTENER LOGIC //
    // ************** //

    override fun onConnectionChanged(isConnected: Boolean) {
        // Each market event below is forwarded unchanged to the listener when one is attached, and
        // dropped otherwise.
        if (this.listener != null) {
            listener!!.onConnectionChanged(isConnected)
        }
    }

    /**
     * Trading-mode and status events go to the view callback, not the market listener.
     */
    override fun onTradingModeChanged(tradingMode: String, isMargin: Boolean) {
        if (this.viewCallback != null) {
            viewCallback!!.onTradingModeChanged(tradingMode, isMargin)
        }
    }

    override fun onStatusMessage(value: String) {
        if (this.viewCallback != null) {
            viewCallback!!.onStatusMessage(value)
        }
    }

    /**
     * Only balances for the current market's currencies reach the view: on a BTC/USDT market, a
     * BTC or USDT balance is forwarded, while an ETH balance is dropped.
     */
    override fun onBalanceChanged(balance: KTMarketBalanceItem) {
        if (tradingRepository.exchangeInfo.getBaseCurrency() == balance.currency) {
            if (this.viewCallback != null) {
                viewCallback!!.onBalanceChanged(balance)
            }
        } else if (tradingRepository.exchangeInfo.getQuoteCurrency() == balance.currency) {
            if (this.viewCallback != null) {
                viewCallback!!.onBalanceChanged(balance)
            }
        }
    }

    /**
     * onErrorChanged goes to the market listener, whereas onError below goes to the view callback.
     */
    override fun onErrorChanged(error: GenericError) {
        if (this.listener != null) {
            listener!!.onErrorChanged(error)
        }
    }

    override fun onError(error: GenericError) {
        if (this.viewCallback != null) {
            viewCallback!!.onError(error)
        }
    }

    override fun onMarketInfoChanged(item: KTMarketInfoItem) {
        if (this.listener != null) {
            listener!!.onMarketInfoChanged(item)
        }
    }

    override fun onMarkInfoChanged(item: KTMarkInfoItem) {
        if (this.listener != null) {
            listener!!.onMarkInfoChanged(item)
        }
    }

    override fun onOrderBookChanged(item: KTOrderBookItem) {
        if (this.listener != null) {
            listener!!.onOrderBookChanged(item)
        }
    }

    override fun onLastTradesChanged(item: KTLastTradesList) {
        if (this.listener != null) {
            listener!!.onLastTradesChanged(item)
        }
    }

    override fun onOrderBookUpdated(item: KTOrderBookItem) {
        if (this.listener != null) {
            listener!!.onOrderBookUpdated(item)
        }
    }

    override fun onTicker24hChanged(item: KTTicker24hItem) {
        if (this.listener != null) {
            listener!!.onTicker24hChanged(item)
        }
    }

    override fun onTicker24hPreviousChanged(item: KTTicker24hItem) {
        if (this.listener != null) {
            listener!!.onTicker24hPreviousChanged(item)
        }
    }

    override fun onTicker24hLastChanged(item: KTTicker24hItem) {
        if (this.listener != null) {
            listener!!.onTicker24hLastChanged(item)
        }
    }

    /**
     * The copy-on-write list is passed through as is, so the listener sees the repository's own
     * list object.
     */
    override fun onKlineItemsChanged(items: CopyOnWriteArrayList<KTKlineItem>) {
        if (this.listener != null) {
            listener!!.onKlineItemsChanged(items)
        }
    }

    override fun onKlinesChanged(item: KTKlinesList) {
        if (this.listener != null) {
            listener!!.onKlinesChanged(item)
        }
    }

    override fun onMarketBalancesChanged(item: KTMarketBalancesItem) {
        if (this.listener != null) {
            listener!!.onMarketBalancesChanged(item)
        }
    }

    // *********************** //
    // ORDERS LISTENER LOGIC ADAPTATION //
    // *********************** //

    override suspend fun onOrderChanged(order: KTOrderDetailItem) {
        this.notifyOrderChanged(order, true)
    }

    override suspend fun onOrderCancelled(order: KTOrderDetailItem) {
        this.notifyOrderReplaced(order, null, true)
    }

    override suspend fun onOrderCreatedChanged(order: KTOrderDetailItem) {
        this.notifyOrderCreated(order, true)
    }

    /**
     * The computed value is passed as openOrder: a cancelled or FOK/IOC order is reported with
     * true, and any other closed order with false.
     */
    override suspend fun onOrderClosed(order: KTOrderDetailItem) {
        val closed: Boolean = order.isCanceled() || order.isFokOrIoc()
        this.notifyOrderUpdated(order, closed)
    }

    /**
     * Fills are reported with openOrder true here; refreshOrderDetail reports them with false.
     */
    override suspend fun onOrderFilledChanged(order: KTOrderDetailItem) {
        this.notifyOrderFilled(order, true)
    }

    /**
     * Position updates go straight to the view callback along with whether the position closed.
     */
    override fun onPositionChanged(position: KTPositionInfoItem, isClosed: Boolean) {
        if (this.viewCallback != null) {
            viewCallback!!.onPositionChanged(position, isClosed)
        }
    }

    // ********************** //
    // ORDERS CALLBACK CLIENT //
    // ********************** //

    suspend fun notifyOrderReplaced(order: KTOrderDetailItem, replacement: KTOrderDetailItem? = null, openOrder: Boolean = true) {
        if (this.viewCallback != null) {
            viewCallback!!.onOrderChanged(order, replacement, openOrder)
        }
    }

    suspend fun notifyOrderChanged(order: KTOrderDetailItem, openOrder: Boolean = true) {
        if (this.viewCallback != null) {
            viewCallback!!.onOrderChanged(order, null, openOrder)
        }
    }

    suspend fun notifyOrderCreated(order: KTOrderDetailItem, openOrder: Boolean = true) {
        if (this.viewCallback != null) {
            viewCallback!!.onOrderCreated(order, openOrder)
        }
    }

    suspend fun notifyOrderUpdated(order: KTOrderDetailItem, openOrder: Boolean) {
        if (this.viewCallback != null) {
            viewCallback!!.onOrderUpdated(order, openOrder)
        }
    }

    suspend fun notifyOrderFilled(order: KTOrderDetailItem, openOrder: Boolean = true) {
        if (this.viewCallback != null) {
            viewCallback!!.onOrderFilled(order, openOrder)
        }
    }

    /**
     * Carries a batch of orders and, optionally, the orders tied to them, for complex orders
     * updated together.
     */
    suspend fun notifyOrdersUpdated(orders: ArrayList<KTOrderDetailItem>, relatedOrders: ArrayList<KTOrderDetailItem>? = null, openOrder: Boolean = true) {
        if (this.viewCallback != null) {
            viewCallback!!.onOrdersUpdated(orders, relatedOrders, openOrder)
        }
    }

    /**
     * Returns a new default APICredentials on each call.
     */
    fun createEmptyCredentials(keysLoaded: Boolean = false): APICredentials {
        val credentials = APICredentials()
        return credentials
    }

    /**
     * Suspends until the repository has fetched market balances, with keysLoaded passed through.
     */
    suspend fun loadTradingSession(keysLoaded: Boolean) {
        this.tradingRepository.fetchMarketBalances(true, keysLoaded)
    }

    /**
     * Always stores key, secret, passphrase and broker flag for the credentials' own account
     * index; only when that index is the active account does trading state change as well.
     */
    fun saveCredentials(credentials: APICredentials) {
        AppSettings.getInstance().setApiKey(credentials.apiKey, credentials.accountIndex, false)
        AppSettings.getInstance().setApiSecret(credentials.apiSecret, credentials.accountIndex, false)
        AppSettings.getInstance().setApiPassphrase(credentials.apiPassphrase, credentials.accountIndex, false)
        AppSettings.getInstance().setBroker(credentials.isBroker, credentials.accountIndex)

        if (credentials.accountIndex == AppSettings.getInstance().currentAccountId) {
            // New credentials turn on refreshing and trading and restart it; cleared credentials
            // drop the orders listener, start fetching, stop refreshing and turn trading off.
            if (!credentials.isCleared()) {
                OrdersRepository.getInstance().isRefreshing = true
                AppSettings.getInstance().setTradingActive(true)
                AppSettings.getInstance().restartTrading()
            } else {
                OrdersRepository.getInstance().registerListener(null)
                OrdersRepository.getInstance().startFetching()
                OrdersRepository.getInstance().isRefreshing = false
                AppSettings.getInstance().setTradingActive(false)
            }
        }
    }

    /**
     * Mutates the passed order in place, replacing its orderInfoItems with the legs the repository
     * returns.
     */
    fun applyOrderDetails(order: KTOrderDetailItem) {
        order.orderInfoItems = this.tradingRepository.getOrderLegs(order)
    }

    /**
     * Side and order type are stored as their raw type values, and the getters wrap them back in
     * new objects.
     */
    fun setOrderSide(item: KTOrderSide) {
        this.tradingRepository.lastSelectedOrderSide = item.type
    }

    fun getOrderSide(): KTOrderSide {
        return KTOrderSide(this.tradingRepository.lastSelectedOrderSide)
    }

    /**
     * The sub type is stored per order type; a null sub type is stored as null for that type.
     */
    fun setOrderSubType(type: KTOrderSubType?, typeItem: KTOrderType) {
        this.tradingRepository.setLastOrderSubType(type?.type, typeItem.type)
    }

    /**
     * Null when the repository has no trailing-stop type for this order type.
     */
    fun getOrderSubType(item: KTOrderType): KTOrderSubType? {
        val subtype: TradingConstants.TrailingStopType? = this.tradingRepository.getTrailingStopTypeFor(item.type)
        return if (subtype != null) KTOrderSubType(subtype) else null
    }

    /**
     * A null time in force is ignored, so the previous selection stays stored.
     */
    fun setTimeInForce(timeInForce: KTTimeInForceType?) {
        if (timeInForce != null) {
            this.tradingRepository.setLastSelectedTimeInForce(timeInForce.type)
        }
    }

    fun setLeverageEnabled(selected: Boolean) {
        this.tradingRepository.setLeverageEnabled(selected)
    }

    fun getTimeInForce(): KTTimeInForceType {
        return KTTimeInForceType(this.tradingRepository.loadTimeInForce())
    }

    fun setOrderType(item: KTOrderType) {
        this.tradingRepository.lastSelectedOrderType = item.type
    }

    fun getOrderType(): KTOrderType {
        return KTOrderType(this.tradingRepository.lastSelectedOrderType)
    }

    /**
     * As with time in force, a null trigger type leaves the stored one unchanged.
     */
    fun setTriggerType(type: KTTriggerType?) {
        if (type != null) {
            this.tradingRepository.setStopTriggerType(type.getType())
        }
    }

    fun getTriggerType(): KTTriggerType {
        return KTTriggerType(this.tradingRepository.loadStopTriggerType())
    }

    /**
     * The order-form toggles below are each stored in the repository, so they survive a recreated
     * form.
     */
    fun setReduceOnly(selected: Boolean) {
        this.tradingRepository.setReduceOnlySelected(selected)
    }

    fun isReduceOnly(): Boolean {
        return this.tradingRepository.isReduceOnlySelected
    }

    fun setPostOnly(selected: Boolean) {
        this.tradingRepository.setPostOnly(selected)
    }

    fun setStopLoss(selected: Boolean) {
        this.tradingRepository.setStopLoss(selected)
    }

    fun setTakeProfit(selected: Boolean) {
        this.tradingRepository.setTakeProfit(selected)
    }

    fun setAutoClose(selected: Boolean) {
        this.tradingRepository.setAutoClose(selected)
    }

    fun setMarginAlerts(selected: Boolean) {
        this.tradingRepository.setMarginAlerts(selected)
    }

    fun setIsolatedMargin(selected: Boolean) {
        this.tradingRepository.setIsolatedMargin(selected)
    }

    fun isCrossMargin(): Boolean {
        return this.tradingRepository.isCrossMarginSelected
    }

    /**
     * Reads the repository's isSub1IndicatorsVisible flag.
     */
    fun isMarginEnabled(): Boolean {
        return this.tradingRepository.isSub1IndicatorsVisible
    }

    /**
     * Reads the repository's isSub2IndicatorsVisible flag.
     */
    fun isCancelOnDisconnect(): Boolean {
        return this.tradingRepository.isSub2IndicatorsVisible
    }

    /**
     * The value is untyped here; the repository interprets it according to the parameter type.
     */
    fun setScalpingParam(type: KTScalpingParamType, value: Any) {
        this.tradingRepository.setScalpingParam(type, value)
    }

    /**
     * Null when no mode has been stored yet.
     */
    fun getSelectionMode(): TradingConstants.SelectionMode? {
        return this.tradingRepository.selectionMode
    }

    fun setSelectionMode(value: TradingConstants.SelectionMode) {
        this.tradingRepository.setSelectionMode(value)
    }

    fun getDisplayMode(): TradingConstants.DisplayMode? {
        return this.tradingRepository.displayMode
    }

    fun setDisplayMode(value: TradingConstants.DisplayMode) {
        this.tradingRepository.setDisplayMode(value)
    }

    fun isUserLogged(): Boolean {
        return AppSettings.getInstance().isUserLogged
    }

    fun isExchAffiliate(): Boolean {
        return AppSettings.getInstance().isExchAffiliate
    }

    val scalpingParams: KTScalpingParamsItem
        get() = this.tradingRepository.scalpingParamsItem

    val userID: String
        get() = AppSettings.getInstance().userId

    /**
     * Credentials for the active account in the given trading mode; the variant below picks the
     * account by index.
     */
    fun getApiCredentials(tradingMode: String): APICredentials {
        return tradingRepository.getCredentials(tradingMode)
    }

    fun getApiCredentialsForIndex(tradingMode: String, accountIndex: Int): APICredentials {
        return tradingRepository.getCredentialsForIndex(tradingMode, accountIndex)
    }

    /**
     * Requests the affiliate link for the user's uid, passing false and the callback, which may be
     * null.
     */
    fun loadExchangeData(callback: AffiliateRepository.AffiliateLinkCallback?) {
        this.affiliateRepository.getAffiliateLink(AppSettings.getInstance().userUid, false, callback)
    }

    /**
     * Builds a one-time snapshot for the navigation drawer; later changes to points, account or
     * affiliate data need a new call.
     */
    fun buildNavDrawerInfo(): KTNavDrawerInfoItem {
        val infoItem = KTNavDrawerInfoItem()
        infoItem.youtubeUrl = this.youtubeUrl
        infoItem.telegramUrl = this.telegramUrl
        infoItem.isUserLogged = isUserLogged()
        infoItem.isExchAffiliate = isExchAffiliate()
        infoItem.userEmail = this.userEmail
        infoItem.accountInfoItem = this.getCurrentAccountInfo()
        infoItem.affiliateInfo = this.getAffiliateData()
        val points = PointsRepository.getInstance().points
        infoItem.tradingPointsInfo = points
        // Survey fields are set only when a survey is available; otherwise they keep the item's
        // defaults.
        if (AppSettings.getInstance().isSurveyAvailable) {
            infoItem.showSurveyMenuItem = true
            infoItem.surveyUrl = AppSettings.getInstance().surveyUrl
        }
        val menuInfo = AppSettings.getInstance().dynamicMenuInfo
        infoItem.menuInfo = menuInfo
        return infoItem
    }

    /**
     * Suspends until the interactor calls onList: a null list becomes a Failure, and any other
     * list, even an empty one, becomes a Success.
     */
    suspend fun searchMarkets(request: KTSearchTradingMarketsRequest): Resource<*> {
        return suspendCoroutine<Resource<*>> { continuation ->
            this.marketsInteractor.searchMarkets(request.query, request.exchange, request.marketType, object : ArrayListEmitter {
                override fun onList(list: ArrayList<*>?) {
                    if (list != null) {
                        continuation.resume(Resource.Success(list))
                    } else {
                        continuation.resume(Resource.Failure(GenericError()))
                    }
                }
            })
        }
    }

    /**
     * A request with no indicator fails at once; otherwise only the main and sub2 indicators are
     * computed here, one after the other, from one shared chart history.
     */
    suspend fun loadChartsIndicators(request: KTChartsIndicatorsRequest): Resource<*> {
        if (!request.hasAnyIndicator()) return Resource.Failure(GenericError())
        val output = KTChartsIndicatorsItem()
        val chartHistory: ArrayList<ChartHistoryTickerItem>? = request.toChartHistoryItems()
        // primero cargamos el indicador principal
        if (request.hasMainIndicator()) {
            // The main indicator is computed with volume and sub2 without; if one of them fails,
            // that part stays unset and the result is still a Success, so main succeeding and sub2
            // failing gives a Success with main only.
            val mainResponse = this.loadIndicatorsAsync(request.mainIndicator, chartHistory, true)
            if (mainResponse is Resource.Success) {
                output.setMainIndicators(mainResponse.data as ArrayList<KTKlineItem>)
            }
        }
        // despues cargamos el indicador secundario
        if (request.hasSub2Indicator()) {
            val sub2Response = this.loadIndicatorsAsync(request.sub2Indicator, chartHistory, false)
            if (sub2Response is Resource.Success) {
                output.setSub2Indicators(sub2Response.data as ArrayList<KTKlineItem>)
            }
        }
        return Resource.Success(output)
    }

    /**
     * The repository's response is returned unchanged; a success only adds a side step that stores
     * the saved credentials.
     */
    suspend fun checkApiCredentials(request: KTCheckAPICredentialsRequest): Resource<*> {
        val response = this.tradingRepository.checkApiCredentials(request)
        return when (response) {
            is Resource.Success -> {
                // guardamos las credenciales actuales si aun no estan almacenadas
                if (AppSettings.getInstance().isApiKeyStored && AppSettings.getInstance().isUserLogged) {
                    val credentials = APICredentials()
                    credentials.apiKey = AppSettings.getInstance().apiKey
                    credentials.apiSecret = AppSettings.getInstance().apiSecret
                    credentials.apiPassphrase = AppSettings.getInstance().passphrase
                    if (!AppSettings.getInstance().isKeyStored(credentials.apiKey)) {
                        AppSettings.getInstance().storeCredentials(credentials, false, false, false, false)
                    }
                }
                return response
            }

            is Resource.Failure -> {
                return response
            }
        }
    }

    /**
     * The following calls return the repository's Resource unchanged.
     */
    suspend fun updateMarginMode(request: KTUpdateMarginModeRequest): Resource<*> {
       return this.tradingRepository.updateMarginMode(request)
    }

    suspend fun updatePositionMode(request: KTUpdatePositionModeRequest): Resource<*> {
      return this.tradingRepository.updatePositionMode(request)
    }

    suspend fun updateLeverage(request: KTUpdateLeverageRequest): Resource<*> {
        return this.tradingRepository.updateLeverage(request)
    }

    suspend fun fetchOrderTrades(request: KTOrderTradesRequest): Resource<*> {
        return this.tradingRepository.fetchOrderTrades(request)
    }

    suspend fun fetchOrderDetail(request: KTOrderDetailRequest): Resource<*> {
        return this.tradingRepository.fetchOrderDetail(request)
    }

    suspend fun fetchOpenOrders(request: KTOpenOrdersRequest): Resource<*> {
        return this.tradingRepository.fetchOpenOrders(request)
    }

    suspend fun fetchClosedOrders(request: KTClosedOrdersRequest): Resource<*> {
        return this.tradingRepository.fetchClosedOrders(request)
    }

    /**
     * The fetched copy only decides which event fires; listeners receive the order that was passed
     * in. An inactive order is reported as updated and no longer open. An active order is reported
     * as filled only when the fetched copy is filled; otherwise no event is sent.
     */
    suspend fun refreshOrderDetail(order: KTOrderDetailItem): Resource<*> {
        // Any Failure from the fetch is returned as is.
        val request = KTOrderDetailRequest(order);
        val response = this.fetchOrderDetail(request)
        return when (response) {
            is Resource.Success -> {
                val orderUpdated = response.data as KTOrderDetailItem
                if (orderUpdated.isInactive()) {
                    this.notifyOrderUpdated(order, false)
                } else {
                    if (orderUpdated.isFilled()) {
                        this.notifyOrderFilled(order, false)
                    }
                }
                // Success carries an empty response, not the fetched order, whether or not an
                // event was sent.
                return Resource.Success(KTEmptyResponse())
            }

            is Resource.Failure -> {
                if ("ERROR_CODE_2002" == response.error?.code) {
                }
                return response
            }
        }
    }

    /**
     * A successful cancel returns an empty Success without notifying the view; the repository's
     * own events report the order.
     */
    suspend fun cancelOrder(request: KTCancelOrderRequest): Resource<*> {
        val response = this.tradingRepository.cancelOrder(request)
        return when (response) {
            is Resource.Success -> {
                return Resource.Success(KTEmptyResponse())
            }

            is Resource.Failure -> {
                // On a failed cancel, the order is fetched again; a successful refresh turns the
                // failure into Success whatever state the order is in, and only a failed refresh
                // returns the original cancel failure, not the refresh's error.
                val order = request.order
                val refreshsResponse = this.refreshOrderDetail(order)
                if (refreshsResponse is Resource.Success) {
                    return Resource.Success(KTEmptyResponse())
                }
                return response
            }
        }
    }

    /**
     * Esta actualizacion debe considerar que se trata de una orden compleja, y puede ser un par de ordenes
     * las que se actualizan al mismo tiempo
     */
    suspend fun updateOrder(request: KTUpdateOrderRequest): Resource<*> {
        // isPriceAlertsEnabled stays true for the whole update call and is set back to false on
        // both result branches.
        this.tradingRepository.isPriceAlertsEnabled = true
        val response: Resource<*> = this.tradingRepository.updateOrder(request)
        return when (response) {
            is Resource.Success -> {
                val output: KTUpdateOrderResponse = response.data as KTUpdateOrderResponse
                // The four result shapes are checked in this order and the first one that matches
                // picks the event; a response matching none of them sends no event but still
                // returns Success.
                if (output.getIsOrderPair()) {
                    this.notifyOrderReplaced(output.getMainOrder(), output.getRelatedOrder(), true)
                } else if (output.getIsOrdersList()) {
                    this.notifyOrdersUpdated(output.getOrders(), output.getRelatedOrders(), true)
                } else if (output.getIsOrderPairReplaced()) {
                    this.notifyOrderReplaced(output.getReplacedOrder(), output.getRelatedOrder(), true)
                } else if (output.getIsOrdersListUpdate()) {
                    this.notifyOrdersUpdated(output.getUpdatedOrders(), output.getRelatedOrders(), true)
                }
                // desactivamos el flag de cambio de precio
                this.tradingRepository.isPriceAlertsEnabled = false
                return Resource.Success(KTEmptyResponse())
            }

            is Resource.Failure -> {
                // desactivamos el flag de cambio de precio
                this.tradingRepository.isPriceAlertsEnabled = false
                return response
            }
        }
    }

    /**
     * Places the order with the hidden flag; on success, the caller's session object is returned
     * instead of the repository's data.
     */
    suspend fun openSession(request: KTOrderRequest, session: SCOpenSessionItem, hidden: Boolean): Resource<*> {
        val response: Resource<*> = this.tradingRepository.placeOrder(request, hidden)
        return when (response) {
            is Resource.Success -> {
                return Resource.Success(session)
            }

            is Resource.Failure -> {
                return response
            }
        }
    }

    /**
     * Wraps each time-in-force option OrdersRepository allows for this market and request; no
     * options gives an empty list, not null.
     */
    fun getTimeInForceTypes(infoItem: ExchangeInfoItem, orderRequest: KTOrderRequest): ArrayList<KTTimeInForceType?>? {
        val flags: ArrayList<TradingConstants.TimeInForce> = OrdersRepository.getInstance().getTimeInForceOptions(infoItem, orderRequest)
        val timeInForceItems = ArrayList<KTTimeInForceType?>()
        for (flag in flags) {
            timeInForceItems.add(KTTimeInForceType(flag))
        }
        return timeInForceItems
    }

    /**
     * Same conversion for trigger price sources.
     */
    fun getTriggerTypes(infoItem: ExchangeInfoItem, orderRequest: KTOrderRequest): ArrayList<KTTriggerType?>? {
        val flags: ArrayList<TradingConstants.PriceSourceType> = OrdersRepository.getInstance().getTriggerPriceTypes(infoItem, orderRequest)
        val triggerItems = ArrayList<KTTriggerType?>()
        for (flag in flags) {
            triggerItems.add(KTTriggerType(flag))
        }
        return triggerItems
    }

    /**
     * Same conversion for order flags, from the request alone.
     */
    fun getOrderParameters(orderRequest: KTOrderRequest): ArrayList<KTOrderParameterType?> {
        val flags: ArrayList<TradingConstants.OrderOption> = OrdersRepository.getInstance().getOrderFlags(orderRequest)
        val parametersItems = ArrayList<KTOrderParameterType?>()
        for (flag in flags) {
            parametersItems.add(KTOrderParameterType(flag))
        }
        return parametersItems
    }

    suspend fun fetchMarketParameters(request: KTMarketParametersItemRequest): Resource<*> {
        return this.tradingRepository.fetchMarketParameters(request)
    }

    fun isTradingModeSupported(tradingMode: String): Boolean {
        return this.tradingRepository.isTradingModeSupported(tradingMode)
    }

    /** The chart's shown indicators, by code, as items for their value lines. */
    fun loadIndicators(codes: ArrayList<String>): ArrayList<NewChartIndicatorItem> {
        // One item per code, in the same order, with duplicates kept.
        return codes.mapTo(ArrayList()) { NewChartIndicatorItem(it) }
    }

    /**
     * Asks whether the current market's own trading mode is supported.
     */
    val isTradingModeEnabled: Boolean
        get() = this.tradingRepository.isTradingModeSupported(this.tradingRepository.exchangeInfo.tradingMode)

    /**
     * Starts null and changes only through setSelectedOrder; nothing in this class sets it back to
     * null.
     */
    var selectedOrder: KTOrderDetailItem? = null
        private set

    fun setSelectedOrder(order: KTOrderDetailItem) {
        selectedOrder = order
    }

    /**
     * The order book, form-expanded and scalping-mode flags are kept in the repository; the tip
     * and limit checks below read them.
     */
    fun setOrderBookEnabled(enabled: Boolean) {
        this.tradingRepository.isOrderBookEnabled = enabled
    }

    fun saveExpanded(expanded: Boolean) {
        this.tradingRepository.isFormExpanded = expanded
    }

    fun saveScalpingMode(mode: Boolean) {
        this.tradingRepository.isScalpingMode = mode
    }

    /** The trading tip shows once; it goes at the bottom while the form is collapsed. */
    fun shouldShowTip(): Boolean {
        return !this.tradingRepository.isTipShown
    }

    /**
     * The tip goes to the bottom only while the stored form state is collapsed.
     */
    fun shouldShowBottomTip(): Boolean {
        return !this.tradingRepository.isFormExpanded
    }

    /**
     * After this, shouldShowTip returns false.
     */
    fun onTipShown() {
        this.tradingRepository.isTipShown = true
    }

    /** Scalping runs only on a market that allows it. */
    fun isScalpingRestricted(): Boolean {
        return this.tradingRepository.isScalpingMode && this.tradingRepository.exchangeInfo.isNotAvailableForScalping
    }

    /**
     * Restricted only while scalping mode is on and the app is set to testnet.
     */
    fun isTestnetRestricted(): Boolean {
        return this.tradingRepository.isScalpingMode && AppSettings.getInstance().isTestnet
    }

    /**
     * Testnet use requires the same level threshold, 10 or more, as hasMinimumLevel.
     */
    fun isTestnetAllowed(): Boolean {
        return this.hasMinimumLevel
    }

    /** A scalping session takes the default number of orders; outside scalping there is no limit. */
    fun getMaxOrdersPerSession(): Int {
        return if (this.tradingRepository.isScalpingMode) TradingDefaults.getDefaultValue() else Int.MAX_VALUE
    }

    /** Whether a price far from the market asks for a confirmation before the order is sent. */
    fun isConfirmationRequired(): Boolean {
        return this.tradingRepository.isPriceConfirmationRequired
    }

    /**
     * Stored in the repository; isConfirmationRequired reads it back.
     */
    fun setConfirmationRequired(required: Boolean) {
        this.tradingRepository.isPriceConfirmationRequired = required
    }
}
