/*
 * Every member has a default body that forwards to NavActionDefaults with this first, so an
 * implementing screen may override any subset of them, even none. The default that is called
 * rarely matches the member's name, so trace each call. The defaults taking only the listener are
 * empty, and those taking an item, activity or context reach NavDrawerHelper's listener. The
 * defaults behind openTradingWalletItem and openAccountScreen have bodies of their own.
 */
package app.util

import android.app.Activity
import android.content.Context
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem

/**
 * The drawer's actions, one per entry (DrawerItemSelectedListener and NavDrawerHelper say which).
 * A screen overrides the entries it handles itself; every other one runs its NavActionDefaults
 * entry, which receives the listener first.
 */
interface NavActionListener {
    /**
     * Like every no-argument member below, this reaches an empty default, so the entry does
     * nothing until it is overridden.
     */
    fun openTradingOrders() = NavActionDefaults.defaultOnTermsClicked(this)
    fun openTradingWallet() = NavActionDefaults.defaultOnShareRequested(this)
    fun openAlertsMenu() = NavActionDefaults.defaultOnLoginClicked(this)
    /**
     * Reaches defaultOpenQuickBotOrders, which runs drawer.onTradingClicked, so this entry acts
     * without an override.
     */
    fun openBotOrders(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOpenQuickBotOrders(this, item, activity)
    fun openBotWallet(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOpenSessionMenu(this, item, activity)
    /**
     * openSupportSurvey and openSettings end in the same drawer.openSettings call through
     * different defaults.
     */
    fun openSupportSurvey(activity: Activity) = NavActionDefaults.defaultOpenSupportSurvey(this, activity)
    fun openMarketsMenu(activity: Activity) = NavActionDefaults.defaultOnHelpClicked(this, activity)
    fun addMarketFavorite() = NavActionDefaults.defaultOnFeedbackSent(this)
    fun openWalletPanel(activity: Activity) = NavActionDefaults.defaultOnAccountSectionClicked(this, activity)
    fun openExchangeAccount() = NavActionDefaults.defaultOpenExchangeAccountPlain(this)
    fun openSettings(activity: Activity) = NavActionDefaults.defaultOpenBotOrders(this, activity)
    fun removeMarketFavorite() = NavActionDefaults.defaultOnSurveyClicked(this)
    fun openExchangeSwitch() = NavActionDefaults.defaultOpenAccountScreen(this)
    fun openQuickBotOrders(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOpenQuickBotWallet(this, item, activity)
    fun openQuickBotWallet(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOnTradingSectionClicked(this, item, activity)
    fun openSignalProviders() = NavActionDefaults.defaultOnShareAppClicked(this)
    fun openHodlBackup() = NavActionDefaults.defaultOnSupportEmailClicked(this)
    /**
     * The only delayed entry: its default posts NavItemInfoRunnable 250 ms later instead of acting
     * at once.
     */
    fun openTradingWalletItem(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOpenTradingWallet(this, item, activity)
    /**
     * Reaches defaultOnLogoutClicked, which opens login on a MainRDActivity and does nothing for
     * any other activity.
     */
    fun openAccountScreen(activity: Activity) = NavActionDefaults.defaultOnLogoutClicked(this, activity)
    fun openSessionMenu(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOpenExchangeSwitch(this, item, activity)
    fun onDrawerClosed() = NavActionDefaults.defaultRemoveMarketFavorite(this)
    fun onSupportClicked() = NavActionDefaults.defaultOnAffiliateClicked(this)
    fun onSettingsClicked() = NavActionDefaults.defaultOnAppStoreClicked(this)
    fun onHelpClicked() = NavActionDefaults.defaultAddMarketFavorite(this)
    fun onShareRequested() = NavActionDefaults.defaultOnRalvoVoClicked(this)
    fun onTermsClicked() = NavActionDefaults.defaultOnDrawerClosed(this)
    fun onSurveyClicked() = NavActionDefaults.defaultOnBrokerClicked(this)
    fun onBrokerClicked(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOpenAlertsMenu(this, item, activity)
    /**
     * The nullable context is passed on as is; the default replaces null with the activity, as it
     * also does for onShareAppClicked and onFeedbackSent.
     */
    fun onAffiliateClicked(item: KTNavDrawerInfoItem, context: Context?, activity: Activity) = NavActionDefaults.defaultOpenWalletPanel(this, item, context, activity)
    fun onAffiliateSectionClicked(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOpenMarketsMenu(this, item, activity)
    fun onRalvoVoClicked(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOnSessionSectionClicked(this, item, activity)
    fun onLogoutClicked() = NavActionDefaults.defaultOnCloseDrawer(this)
    fun onFeedbackClicked() = NavActionDefaults.defaultOpenSignalProviders(this)
    fun onLoginClicked() = NavActionDefaults.defaultOnSupportClicked(this)
    /**
     * Takes an activity but still reaches an empty default, so it acts only when overridden.
     */
    fun onStoreClicked(activity: Activity) = NavActionDefaults.defaultOpenSettings(this, activity)
    /**
     * Ends in drawer.onAlertsClicked, the same call that openQuickBotWallet reaches.
     */
    fun onAlertsClicked(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOnStoreClicked(this, item, activity)
    /**
     * Only the context is passed on, so drawer.onLogoutClicked gets no activity.
     */
    fun onAppStoreClicked(context: Context) = NavActionDefaults.defaultOnFeedbackClicked(this, context)
    fun onAccountSectionClicked(activity: Activity) = NavActionDefaults.defaultOpenBotWallet(this, activity)
    fun onShareAppClicked(context: Context?, activity: Activity) = NavActionDefaults.defaultOnSendEmail(this, context, activity)
    fun onFeedbackSent(context: Context?, activity: Activity) = NavActionDefaults.defaultOnAffiliateEmail(this, context, activity)
    fun onSupportEmailClicked(activity: Activity) = NavActionDefaults.defaultOpenHodlBackup(this, activity)
    fun onCloseDrawer() = NavActionDefaults.defaultOnSettingsClicked(this)
    /**
     * The menu id is passed through unchanged to drawer.onDynamicMenuSelected.
     */
    fun onDynamicMenuSelected(menuId: String, item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOnDynamicMenuSelected(this, menuId, item, activity)
    fun onTradingSectionClicked(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOpenExchangeAccount(this, item, activity)
    /**
     * Ends in drawer.onQuickBotOpenOrdersClicked, not in drawer.onAlertsClicked, even though the
     * default it calls is named defaultOnAlertsClicked.
     */
    fun onBotSectionClicked(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOnAlertsClicked(this, item, activity)
    fun onSessionSectionClicked(item: KTNavDrawerInfoItem, activity: Activity) = NavActionDefaults.defaultOpenTradingOrders(this, item, activity)
}
