/*
 * Carries what the navigation drawers show: account, menu, affiliate, points and exchange data,
 * plus one visibility flag per menu group or item. Values are set through the constructor, and
 * afterwards through direct assignment or the small setters, most of which only assign one field.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils
import com.zalvelio.forbittrex.modules.settings.domain.model.DynamicMenuInfo
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.InfoAccountItem
import app.model.AffiliateInfo
import app.model.Points

/**
 * isUserLogged and the three scalping close and delete item flags default to true, while every
 * other show flag defaults to false. showSCDeleteSessionMenuItem and sessionId are vals, so they
 * are fixed at construction.
 */
class KTNavDrawerInfoItem(
        var accountInfoItem: InfoAccountItem = InfoAccountItem(),
        var menuInfo: DynamicMenuInfo = DynamicMenuInfo(""),
        var affiliateInfo: AffiliateInfo = AffiliateInfo(),
        var tradingPointsInfo: Points = Points(),
        var infoItem: ExchangeInfoItem = ExchangeInfoItem(),
        var isUserLogged: Boolean = true,
        var isExchAffiliate: Boolean = false,
        var userEmail: String = "",
        var telegramUrl: String = "",
        var youtubeUrl: String = "",
        var surveyUrl: String = "",
        var showTradingParams: Boolean = false,
        var showMarketsParams: Boolean = false,
        var showConfigurationParams: Boolean = false,
        var showTradingParametersMenuItem: Boolean = false,
        var showSupportParams: Boolean = false,
        var showSurveyMenuItem: Boolean = false,
        var showSessionParams: Boolean = false,
        var showScalpingManagerParams: Boolean = false,
        var showSCCloseSessionMenuItem: Boolean = true,
        var showSCClosePositionMenuItem: Boolean = true,
        val showSCDeleteSessionMenuItem: Boolean = true,
        var showBKParams: Boolean = false,
        var showBKUpdateMasterMenuItem: Boolean = false,
        var showBKAddCopierMenuItem: Boolean = false,
        var showCTMEParams: Boolean = false,
        var showCTMEAddCopierMenuItem: Boolean = false,
        var showTradingBotParams: Boolean = false,
        var showQuickBotParams: Boolean = false,
        var showSignalProvidersParams: Boolean = false,
        var showHodlParams: Boolean = false,
        var showMarkets2Params: Boolean = false,
        val sessionId: String = ""
) {
    // The wallet sheet's drawer: the wallet entry selected, the balance, points, affiliate and account shown.
    var walletSelected: Boolean = false
    var showBalance: Boolean = false
    // These four flags are not constructor parameters, so each instance starts with them false and
    // they change only after construction. Among them, only showBalance and showAccount also have
    // the setter functions below.
    var showTradingPoints: Boolean = false
    var showAffiliate: Boolean = false
    var showAccount: Boolean = false

    // The trading screen's drawer: its markets group, the balance and account, and the trading
    // group with the open orders and the wallet (positions and history)
    fun setShowMarkets(show: Boolean) { showMarketsParams = show }
    fun setShowBalances(show: Boolean) { showBalance = show }
    // The var showAccount already compiles to a JVM setter named setShowAccount(boolean), so this
    // function needs another JVM name to avoid a signature clash.
    @JvmName("showAccountIn") fun setShowAccount(show: Boolean) { showAccount = show }
    fun setShowOrders(show: Boolean) { showTradingParams = show }
    // All three setters write the same flag, so the last call wins. For example,
    // setShowOrders(true) followed by setShowHistory(false) leaves showTradingParams false.
    fun setShowPositions(show: Boolean) { showTradingParams = show }
    fun setShowHistory(show: Boolean) { showTradingParams = show }

    // The market and its balances the trading screen's drawer is about
    var marketBalances: KTMarketBalancesItem = KTMarketBalancesItem()
    fun setMarketInfo(item: ExchangeInfoItem) { infoItem = item }
    fun setBalanceInfo(item: KTMarketBalancesItem) { marketBalances = item }

    fun setAffiliate(info: AffiliateInfo) {
        affiliateInfo = info
    }

    fun setPoints(points: Points) {
        tradingPointsInfo = points
    }

    // Because sessionId is a val, the answer is fixed for the life of the instance.
    fun hasSessionId():Boolean {
        return AppUtils.isNotEmpty(sessionId)
    }
}
