/*
 * Hosts a two-tab pager, a side navigation drawer and a "not available" overlay, all driven by a
 * presenter. onCreateView inflates the binding and attaches the presenter to the fragment
 * lifecycle. The presenter then calls back into the PresenterView methods here (setupPager,
 * show/hide not available, the drawer binders, openDrawer). All of those read the lateinit
 * binding, so they rely on the presenter calling them only after inflation. Tab selection and
 * login clicks find the live page fragments through the pager's "f" + position tags.
 */
package app.ralvovo.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.adapter.RalvoVoPagerAdapter2
import app.util.NavDrawerHelper
import app.util.NavActionListener
import app.util.PurchaseDialogs
import app.util.StringResolver
import app.util.TradingConstants
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.databinding.FragmentRalvoVoMeBinding
import com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter.RalvoVoMEPresenter
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem
import dagger.hilt.android.AndroidEntryPoint

/**
 * purchasesListener defaults to null and is only passed on to the pager adapter.
 */
@AndroidEntryPoint
class SettingsFragment(
    private val purchasesListener: PurchaseDialogs.DialogBinder.PurchaseListener? = null
) : HiltSettingsFragment(),
    RalvoVoMEPresenter.PresenterView {

    /**
     * Assigned in onCreateView; reading it earlier throws, which is why onHiddenChanged checks
     * isInitialized.
     */
    private lateinit var binding: FragmentRalvoVoMeBinding
    /**
     * Created in setupPager and given to the adapter, so pages can ask to jump to the My copies
     * tab.
     */
    private var myCopiesListener: MyCopiesRequestListener? = null
    private val presenter: RalvoVoMEPresenter? by viewModels()

    override fun setupPager(lastSelectedScreen: TradingConstants.RalvoVoSection) {

        // With swiping off, the page changes only through tab taps, myCopiesListener or the
        // initial selection below.
        binding.viewPager.isUserInputEnabled = false
        binding.menuButton.setOnClickListener { presenter?.onMenuClicked() }

        myCopiesListener = object : MyCopiesRequestListener {
            override fun onRequested() {
                // Index 1 is the tab the mediator labels my_copies.
                binding.viewPager.setCurrentItem(1)
            }
        }

        binding.ralvoVoMEMainTabLayout.tabGravity = TabLayout.GRAVITY_FILL

        binding.viewPager.adapter = RalvoVoPagerAdapter2(
            this, myCopiesListener, purchasesListener, fragmentContext()
        )

        // Position 0 gets the ranking label and every other position gets my_copies. attach()
        // comes after the adapter is set because the mediator builds its tabs from the adapter.
        TabLayoutMediator(
            binding.ralvoVoMEMainTabLayout,
            binding.viewPager
        ) { tab, position ->
            when (position) {
                0 -> tab.text = StringResolver.getString(R.string.ranking)
                else -> tab.text = StringResolver.getString(R.string.my_copies)
            }
        }.attach()

        binding.ralvoVoMEMainTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The pager adapter tags its page fragments as "f" + position
                childFragmentManager.findFragmentByTag("f${tab.position}")?.let {
                    // If that page fragment has not been created yet, the lookup returns null and
                    // the presenter is not told.
                    presenter?.onTabSelected(it)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Runs after attach so the tab strip follows the pager to My copies. Any other section
        // leaves page 0 selected.
        if (lastSelectedScreen == TradingConstants.RalvoVoSection.CTME_MY_COPIES)
            binding.viewPager.setCurrentItem(1, true)
    }


    override fun showNotAvailable(message: String) {
        binding.notAvailableView?.visibility = View.VISIBLE
        binding.notAvailableText?.text = message
        // Tapping the overlay sends the same message back to the presenter's retry handler.
        binding.notAvailableView?.setOnClickListener { presenter?.onRetryClicked(message) }
    }

    override fun showNavDrawerInfo(infoItem: KTNavDrawerInfoItem) {

        // The drawer is bound only when both context and activity exist; otherwise the call does
        // nothing.
        context?.let { ctx ->
            activity?.let { act ->
                NavDrawerHelper.bindNavigationMenu(binding.navView, binding.drawerLayout, infoItem, ctx, act, object : NavActionListener {
                    override fun openTradingOrders() {
                        presenter?.onMenuOptionClicked()
                    }

                    override fun onAffiliateClicked(infoItem: KTNavDrawerInfoItem, context: Context?, activity: Activity) {
                        presenter?.onInfoItemClicked()
                    }

                    override fun onLoginClicked() {
                        // Forwards the login click to the page currently shown, and only if that
                        // page is a DetailFragment.
                        childFragmentManager.findFragmentByTag("f${binding.viewPager.currentItem}")?.let {
                            if (it is DetailFragment) it.onLoginClicked()
                        }
                    }
                })
            }
        }
    }

    override fun showTradingPointsInfo(infoItem: KTNavDrawerInfoItem) {
        if (context != null && activity != null)
            // Same guard as refreshNavDrawerInfo, but this binds the trading-points header instead
            // of the affiliate header.
            NavDrawerHelper.bindHeaderTradingPoints(binding.navView, binding.drawerLayout, infoItem, context!!)
    }

    override fun refreshNavDrawerInfo(infoItem: KTNavDrawerInfoItem) {
        if (context != null && activity != null)
            NavDrawerHelper.bindHeaderAffiliate(binding.navView, binding.drawerLayout, infoItem, context!!)
    }

    override fun hideNotAvailable() {
        binding.notAvailableView?.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRalvoVoMeBinding.inflate(inflater, container, false)
        presenter?.attach(this, lifecycle)
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Visibility changes that happen before the view is inflated are dropped.
        if (this::binding.isInitialized) presenter?.onHiddenChanged(hidden)
    }

    /**
     * A single callback that page fragments use to request the My copies page.
     */
    interface MyCopiesRequestListener {
        fun onRequested()
    }

    override fun openDrawer() {
        binding.drawerLayout.openDrawer(Gravity.RIGHT)
    }
}
