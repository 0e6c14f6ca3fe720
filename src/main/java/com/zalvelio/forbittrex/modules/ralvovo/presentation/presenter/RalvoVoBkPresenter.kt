/*
 * Drives the broker host screen. onCreate first builds its pages on the section the facade
 * remembers, then shows or hides the copy-trading unavailable banner according to
 * facade.isRalvoVoActive. That check runs again whenever the fragment becomes visible and when the
 * banner's retry is used, so the banner follows the facade's current state. The menu button builds
 * one drawer item from AppSettings, with the broker, support and session entries switched on, and
 * hands it to the view before the drawer opens. The wallet and affiliate actions reach
 * MainRDActivity only when that is the hosting activity.
 */
package com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.ralvovo.RalvoVoFacade
import app.settings.AppSettings
import app.ui.base.BaseFragment
import app.util.StringResolver
import app.util.TradingConstants
import base.BasePresenter
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Presenter of the broker's host screen: its users and orders pages, its drawer, and the banner
 * shown while copy trading is not available.
 */
@HiltViewModel
class RalvoVoBkPresenter @Inject constructor(private val facade: RalvoVoFacade) : BasePresenter<RalvoVoBkPresenter.View>() {

    interface View : BasePresenter.BaseView {
        fun openDrawer()
        fun setupScreens(lastSelectedScreen: TradingConstants.RalvoVoSection)
        fun showUnavailable(message: String)
        fun hideUnavailable()
        fun showNavDrawer(infoItem: KTNavDrawerInfoItem)
        fun applyNavDrawerTop(infoItem: KTNavDrawerInfoItem)
        fun applyNavDrawerBottom(infoItem: KTNavDrawerInfoItem)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Pages are set up before the availability check, so the check always acts on a screen
        // whose pages already exist.
        view?.setupScreens(facade.getLastSelectedScreen())
        checkAvailability()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Hiding needs no check; the banner is refreshed only when the screen comes back into
        // view.
        if (!hidden) checkAvailability()
    }

    private fun checkAvailability() {
        if (facade.isRalvoVoActive) view?.hideUnavailable()
        else view?.showUnavailable(StringResolver.getString(R.string.copy_trading_not_available))
    }

    fun retry(message: String) {
        checkAvailability()
    }

    /** The page picked in the tabs is told it is shown. */
    fun onTabSelected(fragment: Fragment) {
        (fragment as? BaseFragment)?.onShowPage()
    }

    fun onMenuClick() {
        val settings = AppSettings.getInstance()
        val infoItem = KTNavDrawerInfoItem(
            isUserLogged = settings.isUserLoggedIn,
            userEmail = settings.userEmail,
            showBKParams = true,
            showBKUpdateMasterMenuItem = true,
            showBKAddCopierMenuItem = true,
            showSupportParams = true,
            showSessionParams = true
        )
        // All three view calls get the same item, and the drawer opens only after its content has
        // been applied.
        view?.showNavDrawer(infoItem)
        view?.applyNavDrawerTop(infoItem)
        view?.applyNavDrawerBottom(infoItem)
        view?.openDrawer()
    }

    fun openTradingWallet() {
        (view?.activity as? MainRDActivity)?.openWallet()
    }

    fun onAffiliateClicked() {
        (view?.activity as? MainRDActivity)?.openAffiliate()
    }
}
