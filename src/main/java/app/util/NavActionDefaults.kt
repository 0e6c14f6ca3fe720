/*
 * Backs the default methods of NavActionListener: each receives the calling listener first but
 * never reads it. The listener-only ones are empty, so their entries do nothing unless a screen
 * overrides them. The rest forward their item, activity or context to one shared NavDrawerHelper
 * listener. Two have bodies of their own: one posts NavItemInfoRunnable after a delay on the main
 * looper, and the other asks a MainRDActivity to open login.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem

/**
 * What each drawer entry does unless its screen overrides it. The entries that a screen handles
 * itself (copiers, tutorials, sessions, holdings, bots) do nothing here; the others run
 * NavDrawerHelper's own action for them: open a screen of the main activity, a page, a mail, the
 * sign-in sheet or the logout confirmation, with the login gates they have.
 */
object NavActionDefaults {

    /**
     * Overrides nothing, so every drawer call runs the default body declared by NavDrawerHelper's
     * listener interface; having no state, the one object serves all screens.
     */
    private val drawer = object : NavDrawerHelper.Companion.NavActionListener {}

    /**
     * The listener-only defaults from here down are empty: the entry does nothing unless the
     * screen overrides its NavActionListener method.
     */
    fun defaultOnTermsClicked(listener: NavActionListener) {}
    fun defaultOnShareRequested(listener: NavActionListener) {}
    fun defaultOnLoginClicked(listener: NavActionListener) {}
    fun defaultOnFeedbackSent(listener: NavActionListener) {}
    fun defaultOpenExchangeAccountPlain(listener: NavActionListener) {}
    fun defaultOnSurveyClicked(listener: NavActionListener) {}
    fun defaultOpenAccountScreen(listener: NavActionListener) {}
    fun defaultOnShareAppClicked(listener: NavActionListener) {}
    fun defaultOnSupportEmailClicked(listener: NavActionListener) {}
    fun defaultRemoveMarketFavorite(listener: NavActionListener) {}
    fun defaultOnAffiliateClicked(listener: NavActionListener) {}
    fun defaultOnAppStoreClicked(listener: NavActionListener) {}
    fun defaultAddMarketFavorite(listener: NavActionListener) {}
    fun defaultOnRalvoVoClicked(listener: NavActionListener) {}
    fun defaultOnDrawerClosed(listener: NavActionListener) {}
    fun defaultOnBrokerClicked(listener: NavActionListener) {}
    fun defaultOnCloseDrawer(listener: NavActionListener) {}
    fun defaultOpenSignalProviders(listener: NavActionListener) {}
    fun defaultOnSupportClicked(listener: NavActionListener) {}
    fun defaultOnSettingsClicked(listener: NavActionListener) {}
    /**
     * Takes an activity yet is empty too, so the entry routed here also needs an override to act.
     */
    fun defaultOpenSettings(listener: NavActionListener, activity: Activity) {}

    /**
     * From here each default calls exactly one drawer method, and the names on the two sides
     * differ: the called method, not this name, decides the action.
     */
    fun defaultOpenQuickBotOrders(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onTradingClicked(item, activity)
    fun defaultOpenSessionMenu(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onYoutubeClicked(item, activity)
    /**
     * Same drawer.openSettings call as defaultOpenBotOrders, so two entries land on one action.
     */
    fun defaultOpenSupportSurvey(listener: NavActionListener, activity: Activity) = drawer.openSettings(activity)
    fun defaultOnHelpClicked(listener: NavActionListener, activity: Activity) = drawer.onAffiliateClicked(activity)
    fun defaultOnAccountSectionClicked(listener: NavActionListener, activity: Activity) = drawer.onTradingPointsClicked(activity)
    fun defaultOpenBotOrders(listener: NavActionListener, activity: Activity) = drawer.openSettings(activity)
    fun defaultOpenQuickBotWallet(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onBotOpenOrdersClicked(item, activity)
    /**
     * Shares drawer.onAlertsClicked with defaultOnStoreClicked.
     */
    fun defaultOnTradingSectionClicked(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onAlertsClicked(item, activity)
    fun defaultOpenExchangeSwitch(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onFavoriteClicked(item, activity)
    fun defaultOpenAlertsMenu(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onInfoClicked(item, activity)
    /**
     * A null context falls back to the activity, so the helper always gets a non-null context;
     * defaultOnSendEmail and defaultOnAffiliateEmail do the same.
     */
    fun defaultOpenWalletPanel(listener: NavActionListener, item: KTNavDrawerInfoItem, context: Context?, activity: Activity) = drawer.onSupportEmailClicked(item, context ?: activity, activity)
    fun defaultOpenMarketsMenu(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onWalletClicked(item, activity)
    fun defaultOnSessionSectionClicked(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onOpenOrdersClicked(item, activity)
    fun defaultOnStoreClicked(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onAlertsClicked(item, activity)
    /**
     * Only a context is passed; no activity reaches drawer.onLogoutClicked.
     */
    fun defaultOnFeedbackClicked(listener: NavActionListener, context: Context) = drawer.onLogoutClicked(context)
    fun defaultOpenBotWallet(listener: NavActionListener, activity: Activity) = drawer.onMarketsClicked(activity)
    fun defaultOnSendEmail(listener: NavActionListener, context: Context?, activity: Activity) = drawer.onSupportClicked(context ?: activity, activity)
    fun defaultOnAffiliateEmail(listener: NavActionListener, context: Context?, activity: Activity) = drawer.onShareAppClicked(context ?: activity, activity)
    fun defaultOpenHodlBackup(listener: NavActionListener, activity: Activity) = drawer.onSupportSectionClicked(activity)
    /**
     * The menu id goes through unchanged, so the helper picks the action by it.
     */
    fun defaultOnDynamicMenuSelected(listener: NavActionListener, menuId: String, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onDynamicMenuSelected(menuId, item, activity)
    fun defaultOpenExchangeAccount(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onSurveyClicked(item, activity)
    fun defaultOnAlertsClicked(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onQuickBotOpenOrdersClicked(item, activity)
    fun defaultOpenTradingOrders(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) = drawer.onTradingOrdersClicked(item, activity)

    /** The exchange account entry opens the exchange's page for the account, like the other delayed openers. */
    fun defaultOpenTradingWallet(listener: NavActionListener, item: KTNavDrawerInfoItem, activity: Activity) {
        // Posts to the main thread from any calling thread and returns at once; the runnable gets
        // the activity and item 250 ms later, and each call makes its own Handler.
        Handler(Looper.getMainLooper()).postDelayed(NavItemInfoRunnable(activity, item), 250)
    }

    /** The login entry opens the sign-in sheet. */
    fun defaultOnLogoutClicked(listener: NavActionListener, activity: Activity) {
        (activity as? MainRDActivity)?.openLogin()
    }
}
