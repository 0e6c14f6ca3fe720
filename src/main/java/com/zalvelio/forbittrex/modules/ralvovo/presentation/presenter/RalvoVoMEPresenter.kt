/*
 * Drives the copy-trading host screen in the same way as the broker screen. onCreate sets up the
 * pager on the section the facade remembers, then shows or hides the unavailable banner according
 * to facade.isRalvoVoActive. Becoming visible and pressing retry both run that check again. The
 * menu builds one drawer item from AppSettings with the copy-trading, add-copier, support and
 * session entries on, passes it to three view calls, and then opens the drawer. The add-copier
 * entry rebuilds the pager on the ranking section, and the info item opens the affiliate screen
 * through MainRDActivity.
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
 * Presenter of the copy-trading host screen: its ranking and my-copies pages, its drawer, and the
 * banner shown while copy trading is not available.
 */
@HiltViewModel
class RalvoVoMEPresenter @Inject constructor(private val facade: RalvoVoFacade) : BasePresenter<RalvoVoMEPresenter.PresenterView>() {

    interface PresenterView : BasePresenter.BaseView {
        fun setupPager(lastSelectedScreen: TradingConstants.RalvoVoSection)
        fun showNotAvailable(message: String)
        fun hideNotAvailable()
        fun showNavDrawerInfo(infoItem: KTNavDrawerInfoItem)
        fun showTradingPointsInfo(infoItem: KTNavDrawerInfoItem)
        fun refreshNavDrawerInfo(infoItem: KTNavDrawerInfoItem)
        fun openDrawer()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The stored section decides which page is selected first; onMenuOptionClicked reuses this
        // call with a fixed section instead.
        view?.setupPager(facade.getLastSelectedScreen())
        checkAvailability()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Only a screen coming back into view is checked again.
        if (!hidden) checkAvailability()
    }

    private fun checkAvailability() {
        if (facade.isRalvoVoActive) view?.hideNotAvailable()
        else view?.showNotAvailable(StringResolver.getString(R.string.copy_trading_not_available))
    }

    fun onRetryClicked(message: String) {
        checkAvailability()
    }

    /** The page picked in the tabs is told it is shown. */
    fun onTabSelected(fragment: Fragment) {
        (fragment as? BaseFragment)?.onShowPage()
    }

    fun onMenuClicked() {
        val settings = AppSettings.getInstance()
        val infoItem = KTNavDrawerInfoItem(
            isUserLogged = settings.isUserLoggedIn,
            userEmail = settings.userEmail,
            showCTMEParams = true,
            showCTMEAddCopierMenuItem = true,
            showSupportParams = true,
            showSessionParams = true
        )
        view?.showNavDrawerInfo(infoItem)
        view?.showTradingPointsInfo(infoItem)
        view?.refreshNavDrawerInfo(infoItem)
        // Opening comes last, so the drawer shows the item that was just applied.
        view?.openDrawer()
    }

    /** The drawer's add-copier entry: the ranking, where a master is picked to be copied. */
    fun onMenuOptionClicked() {
        view?.setupPager(TradingConstants.RalvoVoSection.CTME_RANKING)
    }

    /**
     * Does nothing unless the hosting activity is a MainRDActivity.
     */
    fun onInfoItemClicked() {
        (view?.activity as? MainRDActivity)?.openAffiliate()
    }
}
