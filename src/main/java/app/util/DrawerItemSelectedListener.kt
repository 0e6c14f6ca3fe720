/*
 * Routes each tap in a NavigationView menu to one action on an optional NavActionListener, passing
 * along the drawer item, activity or context that action needs, then closes the right-edge drawer.
 * Several ids share an action, and an unknown id dispatches nothing. What a tap finally does is
 * decided by whichever NavActionListener is supplied, such as NavActionAdapter or
 * NavActionListener2, which handle a few actions differently.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.MenuItem
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem

class DrawerItemSelectedListener internal constructor(
    private val actions: NavActionListener?,
    private val item: KTNavDrawerInfoItem,
    private val activity: Activity,
    private val context: Context,
    private val layout: DrawerLayout
) : NavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // When actions is null, or the id matches no branch, nothing is dispatched, but the drawer
        // still closes below.
        when (menuItem.itemId) {
            R.id.addBKCopier -> actions?.onTermsClicked()
            R.id.addCTMECopier -> actions?.onLoginClicked()
            R.id.addToFavorites -> actions?.onCloseDrawer()
            R.id.bkTutorial -> actions?.openTradingWallet()
            R.id.closeSCSession -> actions?.removeMarketFavorite()
            R.id.ctmeTutorial -> actions?.openTradingOrders()
            // The five dyn ids share one action and are told apart only by the string passed as
            // menuId: a tap on R.id.dyn2 calls onDynamicMenuSelected("dyn2", item, activity).
            R.id.dyn -> actions?.onDynamicMenuSelected("dyn", item, activity)
            R.id.dyn2 -> actions?.onDynamicMenuSelected("dyn2", item, activity)
            R.id.dyn3 -> actions?.onDynamicMenuSelected("dyn3", item, activity)
            R.id.dynB -> actions?.onDynamicMenuSelected("dynB", item, activity)
            R.id.dynRegExc -> actions?.onDynamicMenuSelected("dynRegExc", item, activity)
            R.id.exchangeAccount -> actions?.openTradingWalletItem(item, activity)
            R.id.hodlAdd -> actions?.onSupportClicked()
            // R.id.hodlAlerts and R.id.marketsAlerts both end up in openQuickBotWallet.
            R.id.hodlAlerts -> actions?.openQuickBotWallet(item, activity)
            R.id.hodlBackup -> actions?.onShareRequested()
            R.id.login -> actions?.openAccountScreen(activity)
            R.id.logout -> actions?.onAppStoreClicked(context)
            R.id.markets -> actions?.onAccountSectionClicked(activity)
            R.id.marketsAlerts -> actions?.openQuickBotWallet(item, activity)
            R.id.newSCSession -> actions?.openAlertsMenu()
            R.id.quickBotOpenOrders -> actions?.onBotSectionClicked(item, activity)
            R.id.quickBotSettings -> actions?.onSettingsClicked()
            // Also reached from R.id.showWallet and R.id.tbShowWallet; all three pass the same
            // item and activity.
            R.id.quickBotShowWallet -> actions?.onAffiliateSectionClicked(item, activity)
            R.id.removeFromFavorites -> actions?.openSignalProviders()
            R.id.scSessionsList -> actions?.openHodlBackup()
            R.id.settings -> actions?.openSupportSurvey(activity)
            R.id.share -> actions?.onFeedbackSent(context, activity)
            R.id.showAllOpenOrders -> actions?.onRalvoVoClicked(item, activity)
            R.id.showTutorial -> actions?.openExchangeAccount()
            R.id.showWallet -> actions?.onAffiliateSectionClicked(item, activity)
            R.id.signalProvidersDisclaimer -> actions?.onHelpClicked()
            R.id.support -> actions?.onAffiliateClicked(item, context, activity)
            R.id.survey -> actions?.onTradingSectionClicked(item, activity)
            R.id.switchAccount -> actions?.onStoreClicked(activity)
            R.id.tbNew -> actions?.onDrawerClosed()
            R.id.tbOpenOrders -> actions?.openQuickBotOrders(item, activity)
            R.id.tbShowWallet -> actions?.onAffiliateSectionClicked(item, activity)
            R.id.updateBKMaster -> actions?.openExchangeSwitch()
            R.id.youtube -> actions?.openBotWallet(item, activity)
        }

        // Runs after every tap, handled or not; DrawerLayout throws if no drawer is laid out at
        // the right edge.
        layout.closeDrawer(Gravity.RIGHT)
        // False tells NavigationView not to show the tapped item as selected.
        return false
    }
}
