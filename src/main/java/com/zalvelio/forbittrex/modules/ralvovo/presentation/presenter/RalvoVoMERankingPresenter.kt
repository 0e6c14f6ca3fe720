/*
 * Drives a ranking screen: it builds one shared CopyTradingMEViewData on create, fills it from
 * RalvoVoInteractor, and lets the user switch market, profit tab, position type and ranking type,
 * or open a listed user's trades or orders, or follow that user. Each loader follows the same
 * path: it launches on the main dispatcher, shows a loading overlay, runs a suspend helper on IO,
 * hides the overlay, then shows an error dialog or binds the view data. The suspend helpers turn a
 * Resource into null on success or the GenericError on failure, and they write any data they fetch
 * into mViewData. mViewData is lateinit and is only assigned inside loadInitialData's coroutine,
 * so lifecycle hooks check isInitialized before using it while click handlers assume it already
 * exists. Every view call goes through the nullable view, and some are posted to the main looper.
 */
package com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import base.BasePresenter2
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMELiteUserStatsItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEPositionItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEUserItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCTMERankingType
import app.ralvovo.ui.SettingsFragment.MyCopiesRequestListener as RalvoVoListener
import dagger.hilt.android.lifecycle.HiltViewModel
import app.ralvovo.RalvoVoInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.Navigator
import app.settings.AppSettings
import app.util.ErrorMapper
import app.util.StringResolver
import app.util.TradingConstants
import viewdata.CopyTradingMEViewData
import viewdata.CopyTradingTab
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject

@HiltViewModel
class RalvoVoMERankingPresenter @Inject constructor(
    private val ralvoVoMEInteractor: RalvoVoInteractor
) : BasePresenter2<RalvoVoMERankingPresenter.RalvoVoMERankingView>() {

    /**
     * Told only after a successful follow; it stays null until setRalvoVoListener is called, and
     * then nothing is notified.
     */
    private var ralvoVoListener: RalvoVoListener? = null
    /**
     * Reading this before loadInitialData's coroutine assigns it throws
     * UninitializedPropertyAccessException, which is why onPause, onResume and onRefresh check
     * isInitialized.
     */
    private lateinit var mViewData: CopyTradingMEViewData

    /**
     * Screen contract the presenter drives; each call is skipped while the view is null.
     */
    interface RalvoVoMERankingView : BasePresenter2.BaseView {
        fun bindListeners()
        fun hideBottomSheetLoading()
        fun bindRanking(viewData: CopyTradingMEViewData)
        fun bindRankingType(viewData: CopyTradingMEViewData)
        fun renderTabSelection(viewData: CopyTradingMEViewData)
        fun showSelectorDialog(title: String, options: ArrayList<String>, selectedIndex: Int, callback: ((Int) -> Unit)?)
        fun dismissDialogs(clear: Boolean)
        fun showBottomSheetLoading()
        fun showOrdersDialog(viewData: CopyTradingMEViewData)
        fun showPositionsDialog(viewData: CopyTradingMEViewData)
        fun bindSearchUser(viewData: CopyTradingMEViewData)
        fun requestProductPurchase(productId: String, showReason: String)
        fun showLoadingOverlay(loadingText: String?)
        fun hideLoadingOverlay()
        fun showSearchDialog(viewData: CopyTradingMEViewData)
    }

    /**
     * Only a hidden-to-visible change reaches onShown, which does nothing here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onShown()
        }
    }

    /**
     * Callbacks are registered first so that interactor start, stop and state events reach
     * onRefresh; loadInitialData then launches a coroutine, so mViewData may still be unset when
     * onCreate returns.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        subscribeCallbacks()
        initViews()
        loadInitialData()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // The guard covers a pause that arrives before the initial load has assigned the view
        // data.
        if (::mViewData.isInitialized) {
            mViewData.setPaused(true)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // The current section is written again on every resume.
        ralvoVoMEInteractor.setCurrentSection(TradingConstants.RalvoVoSection.CTME_RANKING)
        if (::mViewData.isInitialized) {
            // A refresh runs only when a refresh is pending and copying is active; in every other
            // case the paused flag stays true.
            if (mViewData.isPendingRefresh()) {
                if (mViewData.isCopyingActive()) {
                    onRefresh()
                    mViewData.setPaused(false)
                }
            }
        }
    }

    override fun onRefresh() {
        if (::mViewData.isInitialized) {
            // Both conditions must hold: the view data must want a master refresh and the
            // interactor must allow an update right now.
            if (mViewData.needsMasterRefresh() && ralvoVoMEInteractor.canUpdateMasterOrders()) {
                loadMasterOrders()
            }
        }
    }

    override fun onShown() {}

    /**
     * Shared by order and position taps; the market, trading market and mode all come from the
     * same info item.
     */
    fun openExchangeInfo(infoItem: ExchangeInfoItem) {
        Navigator.openExchangeInfo(
            view?.getActivity(),
            infoItem.getMarket(),
            infoItem.tradingMarket,
            infoItem.tradingMode
        )
    }

    /**
     * Like refreshPositions, this only dismisses the open dialogs with clear set to false.
     */
    fun refreshUsers() {
        clearList()
    }

    fun refreshPositions() {
        clearList()
    }

    fun refreshHeader() {
        // Rebinds the ranking-type header from the current view data, which must already be
        // initialized.
        updateHeader(mViewData)
    }

    fun onFuturesClicked() {
        // Taps on the tab already shown do nothing; otherwise the market type is also stored in
        // the interactor, where loadInitialData reads it back the next time the screen is built.
        if (mViewData.isFuturesMode() == false) {
            mViewData.setMarket("FUTURES")
            postViewData(mViewData)
            ralvoVoMEInteractor.setRankingMarketType(TradingConstants.RankingMarketType.CTME_RANKING_FUTURES)
        }
    }

    fun onSpotClicked() {
        // loadInitialData only sets the market when the stored type is futures, so spot relies on
        // the view data's own starting market.
        if (mViewData.isExchangeMode() == false) {
            mViewData.setMarket("EXCHANGE")
            postViewData(mViewData)
            ralvoVoMEInteractor.setRankingMarketType(TradingConstants.RankingMarketType.CTME_RANKING_SPOT)
        }
    }

    fun onTopFiatProfitClicked() {
        // The profit tab is kept only in the view data and is not stored in the interactor, unlike
        // the market.
        if (mViewData.isTopFiatProfit() == false) {
            mViewData.setProfitTab(CopyTradingTab.TAB_TOP_FIAT_PROFIT)
            postViewData(mViewData)
        }
    }

    fun onTopRoeClicked() {
        if (mViewData.isTopRoe() == false) {
            mViewData.setProfitTab(CopyTradingTab.TAB_TOP_ROE)
            postViewData(mViewData)
        }
    }

    fun onClosedPositionsClicked() {
        // The position type is written to both the interactor and the view data, but no rebind is
        // posted here.
        val positionType = TradingConstants.CopyPositionType.CTME_CLOSED_POSITIONS
        ralvoVoMEInteractor.setPositionType(positionType)
        mViewData.setPositionType(positionType)
    }

    fun onOpenPositionsClicked() {
        val positionType = TradingConstants.CopyPositionType.CTME_OPEN_POSITIONS
        ralvoVoMEInteractor.setPositionType(positionType)
        mViewData.setPositionType(positionType)
    }

    fun onOrderClicked(order: KTOrderDetailItem) {
        // Items that are not available in the exchange ignore the tap.
        if (order.infoItem.isAvailableInExchange) {
            openExchangeInfo(order.infoItem)
        }
    }

    fun onPositionClicked(position: CTMEPositionItem) {
        if (position.infoItem.isAvailableInExchange) {
            openExchangeInfo(position.infoItem)
        }
    }

    fun onStatsClicked(statsItem: CTMELiteUserStatsItem) {
        // Private is checked before not-found, so an item that is both shows the private message;
        // trades and orders use the same checks in the same order.
        if (statsItem.isPrivate()) {
            showError(StringResolver.getString(R.string.user_private_error))
            return
        }

        if (statsItem.isNotFound()) {
            showError(StringResolver.getString(R.string.user_not_found))
            return
        }

        followUser(statsItem)
    }

    fun onTradesClicked(statsItem: CTMELiteUserStatsItem) {
        if (statsItem.isPrivate()) {
            showError(StringResolver.getString(R.string.user_private_error))
            return
        }

        if (statsItem.isNotFound()) {
            showError(StringResolver.getString(R.string.user_not_found))
            return
        }

        // With no trades, an error is shown and no request is made.
        if (statsItem.hasTrades()) {
            loadTrades(statsItem)
        }
        else {
            showError(StringResolver.getString(R.string.no_trades_found))
        }
    }

    fun onOrdersClicked(statsItem: CTMELiteUserStatsItem) {
        if (statsItem.isPrivate()) {
            showError(StringResolver.getString(R.string.user_private_error))
            return
        }

        if (statsItem.isNotFound()) {
            showError(StringResolver.getString(R.string.user_not_found))
            return
        }

        loadOrders(statsItem)
    }

    fun onSearchTextChanged(searchText: String) {
        // Locale.ROOT keeps the uppercasing the same on every device locale, so "abc" always
        // becomes "ABC".
        val upperCaseText = searchText.uppercase(Locale.ROOT)

        loadUser(upperCaseText)
    }

    fun onSearchClick() {
        view?.showSearchDialog(mViewData)
    }

    fun onCloseDialogClick() {
        view?.dismissDialogs(false)
    }

    /** The search is over: its master is no longer the one picked. */
    fun onSearchDialogDismissed() {
        mViewData.setUserItem(null)
    }

    fun onClearFilters() {
        mViewData.clearFilters()
    }

    fun onRankingTypeClicked() {
        // The selector opens with the ranking type stored in the interactor already selected.
        val rankingType = KTCTMERankingType(ralvoVoMEInteractor.getRankingType())
        val title = "${StringResolver.getString(R.string.ranking)} ${StringResolver.getString(R.string.type)}"

        view?.showSelectorDialog(
            title,
            KTCTMERankingType.allLabels(),
            rankingType.getIndex()
        ) { rankingTypeIndex ->
            if (mViewData.rankingType.getIndex() != rankingTypeIndex) {
                val newRankingType = KTCTMERankingType.fromIndex(rankingTypeIndex)

                mViewData.setRankingType(newRankingType)
                ralvoVoMEInteractor.setRankingType(newRankingType.type)

                showRankingList(mViewData)
                postViewData(mViewData)
            }

            clearList()
        }
    }

    fun followUser(statsItem: CTMELiteUserStatsItem) {
        // Runs in GlobalScope, so the coroutine is not cancelled with the presenter; calls made
        // after the view is gone are skipped by view?.
        GlobalScope.launch(Dispatchers.Main) {
            startLoading()

            // A null result means the status check succeeded and the follow can go ahead.
            val error = withContext(Dispatchers.IO) {
                fetchUserStatus(statsItem.getK5Label())
            }

            hideLoading()

            if (error != null) {
                // This code means the user has to be purchased first: offer the first matching product
                if (error.code == "ERROR_CODE_1201") {
                    val purchaseReasons = ralvoVoMEInteractor.getPurchaseProductIds(statsItem.getK5Label())

                    // When no product matches, a generic error is shown; otherwise only the first
                    // product is offered.
                    if (purchaseReasons.isNotEmpty()) {
                        val showReason = StringResolver.getString(R.string.show_purchase_reason_ctme1_1)

                        showPurchaseReason(purchaseReasons.first(), showReason)
                    }
                    else {
                        showError(StringResolver.getString(R.string.generic_error))
                    }
                }
                else {
                    showError(ErrorMapper.getMessage(error))
                }
            }
            else {
                // On success, dialogs are dismissed, a user item is built from the stats item's
                // id, label, nickname and avatar, it is added with the item's trading type, and
                // the listener is told.
                clearList()

                val user = CTMEUserItem().apply {
                    this.getUserInfo().setUserId(statsItem.getUserId())
                    this.getUserInfo().setK5Label(statsItem.getK5Label())
                    this.getUserInfo().setNickname(statsItem.getNickname())
                    this.getUserInfo().setAvatar(statsItem.getAvatar())
                }

                ralvoVoMEInteractor.addFollowedUser(user, statsItem.getTradingType())

                ralvoVoListener?.onRequested()
            }
        }
    }

    fun loadInitialData() {
        GlobalScope.launch(Dispatchers.Main) {
            startLoading()

            // The view data is created fresh here, and master orders, copier count and copier info
            // are set before needsMasterRefresh is checked.
            mViewData = CopyTradingMEViewData()
            mViewData.setMasterOrders(ralvoVoMEInteractor.getMasterOrders())
            mViewData.setCopierCount(ralvoVoMEInteractor.getCopierCount())
            mViewData.setCopierInfo(ralvoVoMEInteractor.getCopierInfo())

            if (mViewData.needsMasterRefresh()) {
                // This call is awaited on the main dispatcher, and its returned error is not
                // checked.
                loadMasterRanking(true)
            }

            // Only futures is restored from the interactor, while position and ranking type are
            // always restored.
            if (ralvoVoMEInteractor.getRankingMarketType() == TradingConstants.RankingMarketType.CTME_RANKING_FUTURES) {
                mViewData.setMarket("FUTURES")
            }
            mViewData.setPositionType(ralvoVoMEInteractor.getPositionType())
            mViewData.setRankingType(KTCTMERankingType(ralvoVoMEInteractor.getRankingType()))

            updateUser(mViewData)
            showRankingList(mViewData)
            postViewData(mViewData)
            hideLoading()

            // Sync runs only after the screen has been bound and the overlay hidden.
            ralvoVoMEInteractor.syncData()
        }
    }

    fun loadUser(k5Label: String) {
        GlobalScope.launch(Dispatchers.Main) {
            // The search uses the bottom-sheet loader, posted to the main looper, instead of the
            // full overlay.
            refreshHeaderOnMain()

            val error = withContext(Dispatchers.IO) {
                // With cache on, a label seen before is reused without a request.
                loadUserDetails(k5Label)
            }

            postHideLoading()

            // Which of private, not found or found the view data reports decides what is shown.
            showUserStats(mViewData)
        }
    }

    fun loadTrades(statsItem: CTMELiteUserStatsItem) {
        GlobalScope.launch(Dispatchers.Main) {
            startLoading()

            val error = withContext(Dispatchers.IO) {
                // The cache defaults to false, so each tap fetches the user again and stores the
                // result under its label.
                loadUserItem(statsItem)
            }

            hideLoading()

            if (error != null) {
                showError(StringResolver.getString(R.string.error_getting_trades))
            }
            else {
                showTrades(mViewData)
            }
        }
    }

    fun loadMasterOrders() {
        GlobalScope.launch(Dispatchers.Main) {
            startLoading()

            val error = withContext(Dispatchers.IO) {
                loadMasterRanking(false)
            }

            hideLoading()

            // After a failure the stored master orders are still read again and rebound, so the
            // screen shows whatever the interactor holds.
            if (error != null) {
                showError(StringResolver.getString(R.string.update_master_orders_error))
            }

            mViewData.setMasterOrders(ralvoVoMEInteractor.getMasterOrders())

            postViewData(mViewData)
            hideLoading()
        }
    }

    fun loadOrders(statsItem: CTMELiteUserStatsItem) {
        GlobalScope.launch(Dispatchers.Main) {
            startLoading()

            val error = withContext(Dispatchers.IO) {
                loadUserItem(statsItem)
            }

            hideLoading()

            if (error != null) {
                showError(StringResolver.getString(R.string.error_getting_orders))
            }
            else {
                showOrders(mViewData)
            }
        }
    }

    /**
     * All three events lead to the same onRefresh on the main dispatcher; the active flag is
     * ignored.
     */
    fun subscribeCallbacks() {
        ralvoVoMEInteractor.setRalvoVoCallback(object :
            AppSettings.RalvoVoCallback {

            override fun onStarted() {
                GlobalScope.launch(Dispatchers.Main) {
                    onRefresh()
                }
            }

            override fun onStopped() {
                GlobalScope.launch(Dispatchers.Main) {
                    onRefresh()
                }
            }

        })

        ralvoVoMEInteractor.setRalvoVoStateCallback(object :
            AppSettings.RalvoVoStateCallback {

            override fun onStateChanged(active: Boolean) {
                GlobalScope.launch(Dispatchers.Main) {
                    onRefresh()
                }
            }

        })
    }

    suspend fun fetchUserStatus(k5Label: String): GenericError? {
        // Only Failure yields an error; Success and any other Resource state count as success.
        return when (val result = ralvoVoMEInteractor.getUserStatus(k5Label)) {
            is Resource.Success -> null
            is Resource.Failure -> {
                result.error
            }
            else -> null
        }
    }

    /**
     * On success the master info is written into mViewData, so the view data must already be
     * assigned.
     */
    suspend fun loadMasterRanking(refreshPremiumUsers: Boolean): GenericError? {
        return when (val result = ralvoVoMEInteractor.getMasterRankingInfo(refreshPremiumUsers)) {
            is Resource.Success -> {
                mViewData.setMasterInfo(result.data)
                null
            }
            is Resource.Failure -> {
                result.error
            }
            else -> null
        }
    }

    suspend fun loadUserDetails(
        k5Label: String,
        cache: Boolean = true
    ): GenericError? {
        // A cache hit selects the stored user and returns at once without a request.
        if (cache) {
            if (mViewData.hasCachedUser(k5Label)) {
                mViewData.setUserItem(
                    mViewData.getUser(k5Label)
                )

                return null
            }
        }

        // The selected user is cleared before fetching so that a stale user is not shown; after a
        // failure it stays null.
        mViewData.setUserItem(null)

        return when (val result = ralvoVoMEInteractor.getUser(k5Label)) {
            is Resource.Success -> {
                mViewData.setUserDetails(result.data)
                null
            }
            is Resource.Failure -> {
                result.error
            }
            else -> null
        }
    }

    suspend fun loadUserItem(
        rankingItem: CTMELiteUserStatsItem,
        cache: Boolean = false
    ): GenericError? {
        // With the cache on and a hit, the cached user is only selected; otherwise the fetched
        // user is stored under its label.
        if (cache) {
            if (mViewData.hasCachedUser(rankingItem.getK5Label())) {
                mViewData.selectUser(rankingItem.getK5Label())

                return null
            }
        }

        return when (val result = ralvoVoMEInteractor.getUser(rankingItem.getK5Label())) {
            is Resource.Success -> {
                mViewData.putUser(rankingItem.getK5Label(), result.data)
                null
            }
            is Resource.Failure -> {
                result.error
            }
            else -> null
        }
    }

    fun showUserStats(viewData: CopyTradingMEViewData) {
        // The checks read mViewData rather than the parameter, but the found user is bound from
        // the parameter.
        if (mViewData.isPrivate()) {
            showError(StringResolver.getString(R.string.user_private_error))
        }
        else {
            if (mViewData.isNotFound()) {
                showError(StringResolver.getString(R.string.user_not_found))
            }
            else {
                view?.bindSearchUser(viewData)
            }
        }
    }

    fun setRalvoVoListener(ralvoVoListener: RalvoVoListener?) {
        this.ralvoVoListener = ralvoVoListener
    }

    fun updateHeader(viewData: CopyTradingMEViewData) {
        // Has the same effect as showRankingList: both bind the ranking type.
        view?.bindRankingType(viewData)
    }

    fun updateUser(viewData: CopyTradingMEViewData) {
        view?.renderTabSelection(viewData)
    }

    fun showRankingList(viewData: CopyTradingMEViewData) {
        view?.bindRankingType(viewData)
    }

    /**
     * Callable from any thread; the bind runs later on the main thread, after the current message.
     */
    fun postViewData(viewData: CopyTradingMEViewData) {
        Handler(Looper.getMainLooper()).post {
            view?.bindRanking(viewData)
        }
    }

    fun startLoading() {
        view?.showLoadingOverlay(null)
    }

    /**
     * The default title is looked up on each call.
     */
    fun showError(message: String, title: String = StringResolver.getString(R.string.error)) {
        view?.showDialog(title, message)
    }

    fun showPurchaseReason(productId: String, showReason: String) {
        // Posted to the main looper, so the purchase request runs after the current message.
        Handler(Looper.getMainLooper()).post {
            view?.requestProductPurchase(productId, showReason)
        }
    }

    fun clearList(clear: Boolean = false) {
        // Any argument is passed straight through to dismissDialogs.
        view?.dismissDialogs(clear)
    }

    fun initViews() {
        view?.bindListeners()
    }

    fun hideLoading() {
        view?.hideLoadingOverlay()
    }

    /**
     * Hides the bottom-sheet loader on the main thread; it pairs with refreshHeaderOnMain.
     */
    fun postHideLoading() {
        Handler(Looper.getMainLooper()).post {
            view?.hideBottomSheetLoading()
        }
    }

    fun refreshHeaderOnMain() {
        // Shows the bottom-sheet loader rather than refreshing a header.
        Handler(Looper.getMainLooper()).post {
            view?.showBottomSheetLoading()
        }
    }

    /**
     * Opens the orders dialog from whatever user the view data holds at that time.
     */
    fun showOrders(viewData: CopyTradingMEViewData) {
        view?.showOrdersDialog(viewData)
    }

    fun showTrades(viewData: CopyTradingMEViewData) {
        view?.showPositionsDialog(viewData)
    }

}
