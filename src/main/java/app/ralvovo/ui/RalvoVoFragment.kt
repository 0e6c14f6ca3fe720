/*
 * A Hilt-injected fragment shows two pages in a ViewPager2 and acts as the view for
 * RalvoVoPresenter. The presenter is attached in onCreateView and then calls back into
 * setScreenType, showLoading, hideLoading and dismissScreen. setScreenType wires the header
 * buttons and gives the pager adapter a purchase listener. That listener sends video, purchase and
 * cancel actions to the presenter, and on a link click it builds a full-height bottom sheet. The
 * sheet is kept in a field so that dismissScreen can close it later.
 */
package app.ralvovo.ui

import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.viewModels
import app.ralvovo.adapter.RalvoVoPagerAdapter
import app.util.AppUtils
import app.util.TradingConstants as RalvoVoConstants
import app.util.PurchaseDialogs.DialogBinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.databinding.FragmentRalvoVoBinding
import com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter.RalvoVoPresenter
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProduct
import com.zalvelio.forbittrex.modules.settings.domain.model.PurchaseScreenInfo
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RalvoVoFragment : HiltRalvoVoFragment(), RalvoVoPresenter.RalvoVoView {
    /**
     * Set in onCreateView; every method except onHiddenChanged assumes it is already set.
     */
    private lateinit var binding : FragmentRalvoVoBinding
    /**
     * Holds the sheet built by the most recent onLinkClicked; it stays null until the first link
     * click, so dismissScreen does nothing before then.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private val presenter by viewModels<RalvoVoPresenter>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRalvoVoBinding.inflate(inflater, container, false)
        // The presenter's callbacks, such as setScreenType, use binding, so binding must be
        // inflated before the view is attached.
        presenter.attachView(this, lifecycle)
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The activity is null once the fragment is detached; navigation is refreshed only when
        // the fragment becomes visible.
        if(activity != null && !hidden)
            (activity as MainRDActivity).refreshNavigation()
        // Hidden changes can arrive before onCreateView has run, and in that case the presenter is
        // not told.
        if(this::binding.isInitialized)
            presenter.onHiddenChanged(hidden)
    }

    override fun setScreenType(lastSelectedScreen: RalvoVoConstants.RalvoVoSection) {
        (activity as MainRDActivity).refreshNavigation()

        // Swiping is disabled, so the page changes only through the two buttons, which keeps the
        // button styling in step with the page.
        binding.viewPager.isUserInputEnabled = false

        binding.helpButton.setOnClickListener { presenter.openSupportEmail() }
        binding.tutorialButton.setOnClickListener { presenter.openRalvoVoPage() }
        binding.ralvoVoButton.setOnClickListener { selectRalvoVoTab() }
        binding.brokerButton.setOnClickListener { selectBrokerTab() }

        // The adapter receives purchaseListener, so purchase dialogs opened from either page
        // report back here.
        binding.viewPager.adapter = RalvoVoPagerAdapter(this, fragmentContext(), purchaseListener)

        // Both broker sections open page 1. Any other section leaves the pager on its default page
        // 0 without calling selectRalvoVoTab.
        if(lastSelectedScreen == RalvoVoConstants.RalvoVoSection.CT_BK_ORDERS || lastSelectedScreen == RalvoVoConstants.RalvoVoSection.CT_BK_USERS)
            selectBrokerTab()
    }

    override fun showLoading() { binding.loadingView.root.visibility = View.VISIBLE }

    override fun hideLoading() { binding.loadingView.root.visibility = View.GONE }

    override fun dismissScreen() {
        // With this flag set, the sheet slides down when it is dismissed.
        bottomSheetDialog?.dismissWithAnimation = true
        bottomSheetDialog?.dismiss()
    }

    private val purchaseListener = object: DialogBinder.PurchaseListener {
        override fun onCancel() { dismissScreen() }

        override fun onSeeVideo(screenInfo: PurchaseScreenInfo) {
            presenter.openScreenLink(screenInfo)
        }

        override fun onPurchase(coinProduct: CoinProduct) {
            presenter.purchaseCoinProduct(coinProduct)
        }

        override fun onLinkClicked(productId: String, showReason: String) {

            // A new sheet is built on every link click and replaces the one in the field.
            bottomSheetDialog = BottomSheetDialog(fragmentContext(), R.style.ModalBottomSheetDialog)
            bottomSheetDialog!!.setContentView(R.layout.generic_purchase_view)

            val product = presenter.findCoinProduct(productId)
            val screenInfo = presenter.getPurchaseScreenInfo(productId)

            // If either lookup returns null, the sheet is still shown, but with its layout
            // unbound.
            if(product != null && screenInfo != null)
                // This listener itself is passed in, so actions inside the sheet come back to
                // onCancel, onSeeVideo and onPurchase.
                DialogBinder.bindDialog(bottomSheetDialog!!, screenInfo, product, showReason, fragmentContext(), this)

            // Open the sheet fully expanded at screen height
            bottomSheetDialog!!.setOnShowListener { dialog ->
                val bottomSheet = (dialog as? BottomSheetDialog)?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout?

                if(bottomSheet != null) {
                    // The peek height equals the full display height, for example 2400 px on a
                    // 2400-px-tall display, so even the collapsed state covers the screen.
                    BottomSheetBehavior.from(bottomSheet).peekHeight = Resources.getSystem().displayMetrics.heightPixels
                    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            // The show listener must be registered before this call, or it would not run for this
            // showing.
            bottomSheetDialog!!.show()
        }
    }

    /**
     * Shows page 0 and highlights its button. This method mirrors selectBrokerTab, so any styling
     * change must be made in both.
     */
    private fun selectRalvoVoTab() {
        binding.viewPager.setCurrentItem(0, true)
        binding.ralvoVoButton.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_selected_left_section_button_3)
        binding.ralvoVoButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
        ImageViewCompat.setImageTintList(binding.ralvoVoButtonImage, ColorStateList.valueOf(ContextCompat.getColor(fragmentContext(), R.color.colorPrimaryAlt2)))

        binding.brokerButton.background = null
        binding.brokerButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textUnselectedColor))
        ImageViewCompat.setImageTintList(binding.brokerButtonImage, ColorStateList.valueOf(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textUnselectedColor)))
    }

    private fun selectBrokerTab() {
        // Page index 1 is the broker page, the same index that setScreenType selects for broker
        // sections.
        binding.viewPager.setCurrentItem(1, true)
        binding.ralvoVoButton.background = null
        binding.ralvoVoButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textUnselectedColor))
        ImageViewCompat.setImageTintList(binding.ralvoVoButtonImage, ColorStateList.valueOf(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textUnselectedColor)))

        binding.brokerButton.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_selected_right_section_button_3)
        binding.brokerButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
        ImageViewCompat.setImageTintList(binding.brokerButtonImage, ColorStateList.valueOf(ContextCompat.getColor(fragmentContext(), R.color.colorPrimaryAlt2)))
    }
}
