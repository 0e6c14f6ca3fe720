package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import affiliate.AffiliateRepository.AffiliateCallback
import android.os.Handler
import android.os.Looper
import base.BasePresenter2
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTChartsIndicatorsItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTScalpingParamType
import com.zalvelio.forbittrex.modules.trading.domain.repository.TradingRepository.PointsCallback
import dagger.hilt.android.lifecycle.HiltViewModel
import data.TradingRepositoryImpl
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import model.AffiliateInfo
import model.Points
import app.settings.AppSettings
import app.settings.AppSettings.RalvoVoCallback
import app.util.AppUtils
import app.util.TradingConstants.MarginSetting
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormViewModel

@HiltViewModel
class TradingPresenter @Inject constructor(
    private val repository: TradingRepositoryImpl
) : BasePresenter2() {

    /**
     * Every method except the affiliate and points callbacks reads this without a check and throws
     * if it has not been assigned yet.
     */
    private lateinit var mViewData: OrderFormViewModel

    fun updateChartsIndicators(item: KTChartsIndicatorsItem, isUpdate: Boolean) {
        val mainList = item.mainIndicators()

        if (isUpdate) {
            // An update replaces the indicator lists. Otherwise they are appended, which needs the
            // view context.
            mViewData.chartViewData().setMainIndicators(mainList)
        } else {
            mViewData.chartViewData().addMainIndicators(mainList, viewContext())
        }
        val subList = item.subIndicators()

        if (isUpdate) {
            mViewData.chartViewData().setSubIndicators(subList)
        } else {
            mViewData.chartViewData().addSubIndicators(subList, viewContext())
            // Only a freshly added indicator set needs the full view data refresh
            postViewDataUpdate4(mViewData)
        }

        // Reload and chart refresh run on both the update and the add path.
        reloadAll()
        refreshCharts()
    }

    fun postIndicatorValue(indicatorValue: String) {
        // Posting to the main looper lets this be called from any thread. The handler runs later,
        // not inline.
        Handler(Looper.getMainLooper()).post { onIndicatorValuePosted(this, indicatorValue) }
    }

    fun postItem(item: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            onItemPosted(this, item)
        }
    }

    fun registerListeners() {
        repository.addMainCallback(object : AppSettings.AccountInfoListener {
            override fun onAccountInfoChanged(accountItem: InfoAccountItem) {
                // Account callbacks can arrive off the main thread; the view update is moved to
                // the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    updateAccountItem()
                }
            }

            override fun onAccountStateChanged(isUpdating: Boolean) {
                GlobalScope.launch(Dispatchers.Main) {
                    updateAccountState()
                }
            }
        })
        repository.registerSettingsCallback(object : RalvoVoCallback {
            // Starting and stopping copy trading both rebuild the session, since either changes
            // the account being traded.
            override fun onRalvoVoStarted() {
                initializeSession()
            }

            override fun onRalvoVoStopped() {
                initializeSession()
            }
        })
        repository.registerAffiliateCallback(object : AffiliateCallback {
            override fun onAffiliateInfo(infoItem: AffiliateInfo) {
                // Reading a lateinit property before assignment throws
                // UninitializedPropertyAccessException, so the callback checks first and otherwise
                // defers. The retry has no limit and repeats every second until mViewData is
                // assigned.
                if (this@TradingPresenter::mViewData.isInitialized) {
                    val vd = mViewData
                    vd.setAffiliateInfo(infoItem)
                    vd.getNavDrawerInfo().setAffiliate(infoItem)
                    GlobalScope.launch(Dispatchers.Main) {
                        updateAffiliateInfo()
                    }
                } else {
                    // View data not ready yet: retry in a second
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            // Runs on the Timer's thread, so the re-entered callback again moves
                            // its UI work to Dispatchers.Main.
                            onAffiliateInfo(infoItem)
                        }
                    }, 1000)
                }
            }
        })
        repository.registerTradingPointsCallback(object : PointsCallback {
            override fun onPointsChanged(infoItem: Points) {
                // Same guard as the affiliate callback: points are applied only once mViewData
                // exists, otherwise retried each second with no limit.
                if (this@TradingPresenter::mViewData.isInitialized) {
                    mViewData.getNavDrawerInfo().setPoints(infoItem)
                    GlobalScope.launch(Dispatchers.Main) {
                        updatePointsInfo()
                    }
                } else {
                    // View data not ready yet: retry in a second
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            onPointsChanged(infoItem)
                        }
                    }, 1000)
                }
            }
        })
    }

    fun refreshPositionView() {
        val v = getView() as TradingView?
        if (v != null) {
            v.showOpen()
        }
        val v2 = getView() as TradingView?
        if (v2 != null) {
            v2.showSlippage(mViewData)
        }
    }

    fun adjustField(field: OrderField, increase: Boolean) {
        // A decrease subtracts the exchange price step. With price 100.5 and step 0.5, an increase
        // gives 101.0 and a decrease gives 100.0.
        val step = if (increase) mViewData.exchangeInfo().priceStep() else -mViewData.exchangeInfo()
            .priceStep()
        if (field == OrderField.STOP_PRICE) {
            val current = mViewData.orderRequest().stopPriceValue()
            val updated = AppUtils.formatDoubleDefault(current + step)
            updateField(field, updated)
            postFieldUpdate(field, mViewData.orderRequest().stopPriceText(), false)
        } else if (field == OrderField.ACTIVATE_PRICE) {
            val current = mViewData.orderRequest().activatePriceValue()
            val updated = AppUtils.formatDoubleDefault(current + step)
            updateField(field, updated)
            postFieldUpdate(field, mViewData.orderRequest().activatePriceText(), false)
        } else if (field == OrderField.PRICE) {
            val current = mViewData.orderRequest().priceValue()
            val updated = AppUtils.formatDoubleDefault(current + step)
            updateField(field, updated)
            postFieldUpdate(field, mViewData.orderRequest().priceText(), false)
            scheduleReload()
            refreshAfterUpdate()
            // Here the amount is recalculated only while isPriceSet() is false, but LIMIT_PRICE
            // below always recalculates it.
            if (!mViewData.orderRequest().isPriceSet()) recalculateAmount()
        } else if (field == OrderField.LIMIT_PRICE) {
            val current = mViewData.orderRequest().limitPriceValue()
            val updated = AppUtils.formatDoubleDefault(current + step)
            updateField(field, updated)
            postFieldUpdate(field, mViewData.orderRequest().limitPriceText(), false)
            scheduleReload()
            recalculateAmount()
        } else if (field == OrderField.DELTA_PERCENTAGE) {
            // Percent mode steps deltaValue by the price step through updateField. Otherwise
            // deltaPriceValue steps by percentStep through updateFieldValue.
            if (mViewData.orderRequest().isPercentMode()) {
                val current = mViewData.orderRequest().deltaValue()
                val updated = AppUtils.formatDoubleDefault(current + step)
                updateField(field, updated)
                postFieldUpdate(field, mViewData.orderRequest().deltaText(), false)
            } else {
                val perc = if (increase) mViewData.exchangeInfo()
                    .percentStep() else -mViewData.exchangeInfo().percentStep()
                val current = mViewData.orderRequest().deltaPriceValue()
                val updated = AppUtils.formatDoubleDefault(current + perc)
                updateFieldValue(field, updated)
                postFieldUpdate(field, mViewData.orderRequest().deltaPriceText(), false)
            }
        }
    }

    fun clearViewState() {
        val view = getView() as TradingView?
        if (view != null) {
            view.clearErrors()
        }
    }

    fun postViewData4(item: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            onViewDataPosted(this, item)
        }
    }

    fun showViewData3(viewData: OrderFormViewModel) {
        val v = getView() as TradingView?
        if (v != null) {
            v.showOco(mViewData)
        }
    }

    fun updateSettings() {
        mViewData.chartViewData().loadChartSettings(viewContext())
        mViewData.chartViewData().loadIndicatorSettings(viewContext())
    }

    fun onTradeReset() {
        val view = getView() as TradingView?
        if (view != null) {
            view.refreshForm()
        }
    }

    fun applyPercentPrice(field: OrderField, isStopLoss: Boolean, position: Int) {
        val scalping = mViewData.scalpingParams()
        // The signed change depends on side, stop-loss flag and level position. Example: -2 gives
        // an adjustment of 0.98, so a last price of 50000 becomes 49000.
        val percentChange = scalping.getSignedPriceIncrValue(mViewData.orderRequest().isBuy, isStopLoss, position)
        val adjustment = 1.0 + percentChange / 100.0
        val lastPrice = mViewData.ticker24h().lastPrice()
        val priceValue = lastPrice * adjustment
        if (field == OrderField.STOP_PRICE) {
            val formatted = AppUtils.formatDoubleDefault(priceValue)
            updateField(field, formatted)
            postFieldUpdate(field, mViewData.orderRequest().stopPriceText(), false)
        } else if (field == OrderField.ACTIVATE_PRICE) {
            val formatted = AppUtils.formatDoubleDefault(priceValue)
            updateField(field, formatted)
            postFieldUpdate(field, mViewData.orderRequest().activatePriceText(), false)
        } else if (field == OrderField.PRICE) {
            val formatted = AppUtils.formatDoubleDefault(priceValue)
            updateField(field, formatted)
            postFieldUpdate(field, mViewData.orderRequest().priceText(), false)
            recalculateAmount()
            scheduleReload()
            refreshAfterUpdate()
        } else if (field == OrderField.LIMIT_PRICE) {
            val formatted = AppUtils.formatDoubleDefault(priceValue)
            updateField(field, formatted)
            postFieldUpdate(field, mViewData.orderRequest().limitPriceText(), false)
            // The amount is recalculated only while isPriceSet() is false. The PRICE branch above
            // always recalculates it.
            if (!mViewData.orderRequest().isPriceSet()) recalculateAmount()
        } else if (field == OrderField.DELTA_PERCENTAGE) {
            // The delta field takes the level value itself, not a price derived from the last
            // price.
            val rawPercent = mViewData.scalpingParams().getLevelValue(position)
            val formatted = AppUtils.formatDoubleDefault(rawPercent)
            updateFieldValue(field, formatted)
            postFieldUpdate(field, mViewData.orderRequest().deltaPriceText(), false)
        }
    }

    fun reload() {
        openTradingChart()
    }

    fun postNotification(
        title: String,
        description: String,
        success: Boolean,
        autohide: Boolean
    ) {
        Handler(Looper.getMainLooper()).post {
            showMessage(this, title, description, success, autohide)
        }
    }

    fun notifyViewDataChanged(viewData: OrderFormViewModel) {
        val v = getView() as TradingView?
        if (v != null) {
            v.showSortOrder(viewData)
        }
    }

    fun postRefresh2() {
        Handler(Looper.getMainLooper()).post {
            onRefreshPosted(this)
        }
    }

    fun applySettings() {
        val vd = mViewData.chartViewData()
        // Clears the old state first so only values read from the repository remain.
        vd.clear()
        vd.setChartsReady(repository.isChartsReady())
        vd.setSelectedMainIndicator(repository.getSelectedMainIndicator())
        vd.setSelectedSub1Indicator(repository.getSelectedSub1Indicator())
        vd.setSelectedSub2Indicator(repository.getSelectedSub2Indicator())
        vd.setTradeFilter(repository.getTradeFilter())
        vd.setOrderFilter(repository.getOrderFilter())
        vd.setFuturesEnabled(repository.isFuturesEnabled())
        vd.setMarginEnabled(repository.isMarginEnabled())
        vd.setCancelOnDisconnect(repository.isCancelOnDisconnect())

        // Loaded and refreshing states post the same update. Failed posts the error. Any other
        // state posts nothing here, but the steps after this block always run.
        if (vd.isLoaded()) {
            postUpdateOnMain()
            postViewRefresh()
        } else if (vd.isRefreshing()) {
            postUpdateOnMain()
            postViewRefresh()
        } else if (vd.isFailed()) {
            postRefreshErrorOnMain()
            postRefresh5()
        }
        // These steps run whatever the load state was.
        refreshOnMainThread()
        updateSettings()
        postViewDataUpdate2(mViewData)
        scheduleClose()
        updateToggleState()
        resetState()
    }

    fun handleTypeChange(type: MarginSetting) {
        // Any other setting type is ignored.
        when (type) {
            MarginSetting.LEVERAGE -> {
                showLeverageSelector()
            }

            MarginSetting.MARGIN_MODE -> {
                showMarginModeSelector()
            }

            MarginSetting.POSITION_MODE -> {
                showPositionModeDialog()
            }

            else -> {
            }
        }
    }

    fun onScalpingParamChanged(type: KTScalpingParamType, checked: Boolean) {
        when (type) {
            // For these persisted options, the view data and the repository are both set so the
            // form and the stored setting agree.
            KTScalpingParamType.PRESET_CLOSE_SIDE -> {
                mViewData.scalpingParams().setPresetCloseSide(checked)
                repository.setScalpingParam(type, checked)
            }

            KTScalpingParamType.PRESET_CLOSE_AMOUNT -> {
                mViewData.scalpingParams().setPresetCloseAmount(checked)
                repository.setScalpingParam(type, checked)
            }

            // The SHOW_* cases ignore checked and only trigger their action.
            KTScalpingParamType.SHOW_MAIN_IND -> {
                saveOrder()
            }

            KTScalpingParamType.SHOW_SUB1_IND -> {
                resetScalpingParams()
            }

            KTScalpingParamType.SHOW_SUB2_IND -> {
                updateScalpingParams()
            }

            KTScalpingParamType.PRICE_PROTECTION -> {
                mViewData.scalpingParams().setPriceProtection(checked)
                repository.setScalpingParam(type, checked)
            }

            KTScalpingParamType.ORDER_CONFIRMATION -> {
                mViewData.scalpingParams().setOrderConfirmation(checked)
                repository.setScalpingParam(type, checked)
            }

            else -> {
            }
        }
    }

    fun notifyViewUpdated() {
        val view = getView() as TradingView?
        if (view != null) {
            view.showLimit(mViewData)
        }
    }

    fun showNotification(description: String, success: Boolean, autohide: Boolean) {
        // Notifications from here always have an empty title.
        postNotification("", description, success, autohide)
    }

    fun postViewUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            onViewUpdatePosted(this, viewData)
        }
    }

    fun updateDisplay() {
        val vd = mViewData
        postViewUpdate2(vd)

        if (mViewData.isMarketPositionTab()) {
            postRefresh3()
        }
    }

    fun postPositionUpdate(viewData: OrderFormViewModel) {
        Handler(Looper.getMainLooper()).post {
            onPositionUpdatePosted(this, viewData)
        }
    }

    fun checkPositionInfo() {
        // Without position info the long entry is used, whichever tab is selected.
        val isLong = if (mViewData.positionInfo().hasPositionInfo()) mViewData.isLongTab() else true
        val entry = mViewData.positionInfo().positionEntry(isLong)
        // The entry may be null, and hidden entries are never shown.
        if (entry != null && entry.isVisible) {
            showPositionItem(entry)
        }
    }
}
