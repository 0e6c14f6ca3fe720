/*
 * Hosts a two-page tab pager and a right-side navigation drawer, and serves as the view that the
 * presenter drives. The presenter is attached once the layout binding exists, then calls back into
 * setupScreens, the unavailable overlay and the drawer binders. Tab selections, menu taps, retries
 * and drawer actions go back to the presenter. Terms and exchange-switch actions go to the current
 * page's child fragment, found by its "f" + position tag.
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
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.databinding.FragmentRalvoVoBkBinding
import com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter.RalvoVoBkPresenter
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem
import dagger.hilt.android.AndroidEntryPoint
import app.util.NavDrawerHelper
import app.util.NavActionListener
import app.util.PurchaseDialogs
import app.util.StringResolver
import app.util.TradingConstants
import p0.RalvoVoPagerAdapter

@AndroidEntryPoint
class HomeFragment(
    private val purchasesListener: PurchaseDialogs.DialogBinder.PurchaseListener? = null
) : HiltHomeFragment(), RalvoVoBkPresenter.View {
    private lateinit var binding: FragmentRalvoVoBkBinding
    /**
     * Obtained through viewModels, so the presenter is scoped to this fragment and outlives view
     * recreation.
     */
    private val presenter: RalvoVoBkPresenter? by viewModels<RalvoVoBkPresenter>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRalvoVoBkBinding.inflate(inflater, container, false)
        // Attached only after inflation, because presenter callbacks such as setupScreens
        // dereference the lateinit binding.
        presenter?.attach(this, lifecycle)
        return binding.root
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide/show changes can arrive before onCreateView, and reading an uninitialized lateinit
        // binding would throw, so these events are dropped until the view exists.
        if (::binding.isInitialized) {
            presenter?.onHiddenChanged(hidden)
        }
    }

    override fun showMessage(message: String) {
        // Explicitly picks the View interface's default implementation rather than any inherited
        // one.
        super<RalvoVoBkPresenter.View>.showMessage(message)
    }

    override fun openDrawer() {
        binding.drawerLayout.openDrawer(Gravity.RIGHT)
    }

    override fun setupScreens(lastSelectedScreen: TradingConstants.RalvoVoSection) {
        // Swiping is disabled, so pages change only through tab taps or code.
        binding.viewPager.isUserInputEnabled = false
        binding.menuButton.setOnClickListener { onMenuButtonClick(it) }
        binding.ralvoVoBkMainTabLayout.tabGravity = TabLayout.GRAVITY_FILL
        binding.viewPager.adapter = RalvoVoPagerAdapter(this, fragmentContext())
        // The mediator requires the adapter to be set before attach; it labels each tab through
        // configureTab.
        TabLayoutMediator(binding.ralvoVoBkMainTabLayout, binding.viewPager, this::configureTab).attach()
        binding.ralvoVoBkMainTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The pager adapter tags its child fragments "f" + position
                val fragment = childFragmentManager.findFragmentByTag("f${tab.position}")
                // A page the pager has not created yet has no fragment, so the presenter is not
                // notified for it.
                if (fragment != null) presenter?.onTabSelected(fragment)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // nothing to do
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // nothing to do
            }
        })
        // Restoring the orders section selects page 1 with a smooth scroll; every other section
        // stays on page 0.
        if (lastSelectedScreen == TradingConstants.RalvoVoSection.CT_BK_ORDERS) {
            binding.viewPager.setCurrentItem(1, true)
        }
    }

    override fun showUnavailable(message: String) {
        // These bindings are nullable, so layout variants without the overlay make every call here
        // a no-op.
        binding.notAvailableView?.visibility = View.VISIBLE
        binding.notAvailableText?.text = message
        // Retrying passes back the same message that was shown.
        binding.notAvailableView?.setOnClickListener { onRetryClick(message, it) }
    }

    override fun hideUnavailable() {
        binding.notAvailableView?.visibility = View.GONE
    }

    override fun showNavDrawer(infoItem: KTNavDrawerInfoItem) {
        // Returns without binding the menu when the fragment is not attached to a context or
        // activity.
        val context = this.context ?: return
        val hostActivity = activity ?: return
        NavDrawerHelper.bindNavigationMenu(binding.navView, binding.drawerLayout, infoItem, context, hostActivity, object : NavActionListener {
            override fun onTermsClicked() {
                val fragment = childFragmentManager.findFragmentByTag("f${binding.viewPager.currentItem}")
                // Acts only when the visible page is a ProfileFragment; otherwise the click is
                // ignored.
                if (fragment is ProfileFragment) fragment.showTerms()
            }

            override fun openExchangeSwitch() {
                val fragment = childFragmentManager.findFragmentByTag("f${binding.viewPager.currentItem}")
                if (fragment is ProfileFragment) fragment.showExchangeSwitch()
            }

            override fun openTradingWallet() {
                presenter?.openTradingWallet()
            }

            override fun onAffiliateClicked(item: KTNavDrawerInfoItem, context: Context?, activity: Activity) {
                presenter?.onAffiliateClicked()
            }
        })
    }

    override fun applyNavDrawerTop(infoItem: KTNavDrawerInfoItem) {
        val ctx = context ?: return
        // Used only as an attachment guard; the activity itself is not needed.
        activity ?: return
        NavDrawerHelper.bindHeaderTradingPoints(binding.navView, binding.drawerLayout, infoItem, ctx)
    }

    override fun applyNavDrawerBottom(infoItem: KTNavDrawerInfoItem) {
        val ctx = context ?: return
        activity ?: return
        NavDrawerHelper.bindHeaderAffiliate(binding.navView, binding.drawerLayout, infoItem, ctx)
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Position 0 is labelled users; every other position is labelled orders.
        if (position == 0) tab.text = StringResolver.getString(R.string.users)
        else tab.text = StringResolver.getString(R.string.orders)
    }

    private fun onRetryClick(message: String, view: View) {
        presenter?.retry(message)
    }

    private fun onMenuButtonClick(view: View) {
        presenter?.onMenuClick()
    }
}
