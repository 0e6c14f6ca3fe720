/*
 * Handles each overridden NavActionListener action by calling a NavActionDefaults function,
 * passing itself first and then whatever item, activity or context the action received. Only two
 * actions go to the optional session callbacks, and they do nothing when sessionCallbacks is null.
 * Its table matches NavActionAdapter's except for five actions: the two forwarded here, plus
 * onDrawerClosed, onSettingsClicked and onHelpClicked, which NavActionAdapter forwards but this
 * class sends to defaults. Behaviour therefore depends on which of the two classes a caller plugs
 * in.
 */
package app.util

import android.app.Activity
import android.content.Context
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem

/**
 * Forwards [onSupportClicked] and [onShareRequested] to [sessionCallbacks];
 * every other action uses the defaults.
 */
class NavActionListener2 internal constructor(
    private val sessionCallbacks: SessionCallbacks?
) : NavActionListener {

    /**
     * Reached from R.id.ctmeTutorial when this class is the drawer listener's actions, exactly as
     * in NavActionAdapter.
     */
    override fun openTradingOrders() {
        NavActionDefaults.defaultOnTermsClicked(this)
    }

    override fun openTradingWallet() {
        NavActionDefaults.defaultOnShareRequested(this)
    }

    override fun openAlertsMenu() {
        NavActionDefaults.defaultOnLoginClicked(this)
    }

    /**
     * DrawerItemSelectedListener never calls this action.
     */
    override fun openBotOrders(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOpenQuickBotOrders(this, item, activity)
    }

    override fun openBotWallet(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOpenSessionMenu(this, item, activity)
    }

    /**
     * R.id.settings lands here; only the activity is passed to the default.
     */
    override fun openSupportSurvey(activity: Activity) {
        NavActionDefaults.defaultOpenSupportSurvey(this, activity)
    }

    override fun openMarketsMenu(activity: Activity) {
        NavActionDefaults.defaultOnHelpClicked(this, activity)
    }

    override fun addMarketFavorite() {
        NavActionDefaults.defaultOnFeedbackSent(this)
    }

    override fun openWalletPanel(activity: Activity) {
        NavActionDefaults.defaultOnAccountSectionClicked(this, activity)
    }

    override fun openExchangeAccount() {
        NavActionDefaults.defaultOpenExchangeAccountPlain(this)
    }

    override fun openSettings(activity: Activity) {
        NavActionDefaults.defaultOpenBotOrders(this, activity)
    }

    override fun removeMarketFavorite() {
        NavActionDefaults.defaultOnSurveyClicked(this)
    }

    /**
     * R.id.updateBKMaster lands here and continues to defaultOpenAccountScreen.
     */
    override fun openExchangeSwitch() {
        NavActionDefaults.defaultOpenAccountScreen(this)
    }

    /**
     * R.id.tbOpenOrders lands here and continues to defaultOpenQuickBotWallet.
     */
    override fun openQuickBotOrders(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOpenQuickBotWallet(this, item, activity)
    }

    /**
     * R.id.hodlAlerts and R.id.marketsAlerts both arrive here, each going on to
     * defaultOnTradingSectionClicked.
     */
    override fun openQuickBotWallet(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOnTradingSectionClicked(this, item, activity)
    }

    override fun openSignalProviders() {
        NavActionDefaults.defaultOnShareAppClicked(this)
    }

    override fun openHodlBackup() {
        NavActionDefaults.defaultOnSupportEmailClicked(this)
    }

    override fun openTradingWalletItem(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOpenTradingWallet(this, item, activity)
    }

    override fun openAccountScreen(activity: Activity) {
        NavActionDefaults.defaultOnLogoutClicked(this, activity)
    }

    override fun openSessionMenu(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOpenExchangeSwitch(this, item, activity)
    }

    /**
     * R.id.tbNew lands here; NavActionAdapter hands this action to its callbacks, but this class
     * runs defaultRemoveMarketFavorite.
     */
    override fun onDrawerClosed() {
        NavActionDefaults.defaultRemoveMarketFavorite(this)
    }

    /**
     * R.id.hodlAdd lands here; with null sessionCallbacks the tap only closes the drawer.
     */
    override fun onSupportClicked() {
        sessionCallbacks?.onSupportClicked()
    }

    /**
     * Reached from R.id.quickBotSettings and handled by a default, not by sessionCallbacks.
     */
    override fun onSettingsClicked() {
        NavActionDefaults.defaultOnAppStoreClicked(this)
    }

    /**
     * Reached from R.id.signalProvidersDisclaimer; NavActionAdapter forwards this action to its
     * callbacks instead.
     */
    override fun onHelpClicked() {
        NavActionDefaults.defaultAddMarketFavorite(this)
    }

    /**
     * R.id.hodlBackup lands here; NavActionAdapter sends the same action to
     * defaultOnRalvoVoClicked.
     */
    override fun onShareRequested() {
        sessionCallbacks?.onShareRequested()
    }

    override fun onTermsClicked() {
        NavActionDefaults.defaultOnDrawerClosed(this)
    }

    override fun onSurveyClicked() {
        NavActionDefaults.defaultOnBrokerClicked(this)
    }

    override fun onBrokerClicked(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOpenAlertsMenu(this, item, activity)
    }

    /**
     * Reached from R.id.support; the nullable context goes to the default as given.
     */
    override fun onAffiliateClicked(
        item: KTNavDrawerInfoItem,
        context: Context?,
        activity: Activity
    ) {
        NavActionDefaults.defaultOpenWalletPanel(this, item, context, activity)
    }

    /**
     * Shared by R.id.quickBotShowWallet, R.id.showWallet and R.id.tbShowWallet.
     */
    override fun onAffiliateSectionClicked(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOpenMarketsMenu(this, item, activity)
    }

    override fun onRalvoVoClicked(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOnSessionSectionClicked(this, item, activity)
    }

    override fun onLogoutClicked() {
        NavActionDefaults.defaultOnCloseDrawer(this)
    }

    override fun onFeedbackClicked() {
        NavActionDefaults.defaultOpenSignalProviders(this)
    }

    override fun onLoginClicked() {
        NavActionDefaults.defaultOnSupportClicked(this)
    }

    /**
     * R.id.switchAccount lands here and continues to defaultOpenSettings with the activity.
     */
    override fun onStoreClicked(activity: Activity) {
        NavActionDefaults.defaultOpenSettings(this, activity)
    }

    override fun onAlertsClicked(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOnStoreClicked(this, item, activity)
    }

    /**
     * R.id.logout passes the drawer listener's context, which defaultOnFeedbackClicked receives.
     */
    override fun onAppStoreClicked(context: Context) {
        NavActionDefaults.defaultOnFeedbackClicked(this, context)
    }

    override fun onAccountSectionClicked(activity: Activity) {
        NavActionDefaults.defaultOpenBotWallet(this, activity)
    }

    override fun onShareAppClicked(context: Context?, activity: Activity) {
        NavActionDefaults.defaultOnSendEmail(this, context, activity)
    }

    /**
     * R.id.share lands here; both context and activity reach defaultOnAffiliateEmail.
     */
    override fun onFeedbackSent(context: Context?, activity: Activity) {
        NavActionDefaults.defaultOnAffiliateEmail(this, context, activity)
    }

    override fun onSupportEmailClicked(activity: Activity) {
        NavActionDefaults.defaultOpenHodlBackup(this, activity)
    }

    override fun onCloseDrawer() {
        NavActionDefaults.defaultOnSettingsClicked(this)
    }

    /**
     * A tap on R.id.dynRegExc reaches the default with menuId "dynRegExc"; the string is not
     * checked here.
     */
    override fun onDynamicMenuSelected(
        menuId: String,
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOnDynamicMenuSelected(this, menuId, item, activity)
    }

    override fun onTradingSectionClicked(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOpenExchangeAccount(this, item, activity)
    }

    override fun onBotSectionClicked(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOnAlertsClicked(this, item, activity)
    }

    /**
     * DrawerItemSelectedListener never calls this action.
     */
    override fun onSessionSectionClicked(
        item: KTNavDrawerInfoItem,
        activity: Activity
    ) {
        NavActionDefaults.defaultOpenTradingOrders(this, item, activity)
    }
}
