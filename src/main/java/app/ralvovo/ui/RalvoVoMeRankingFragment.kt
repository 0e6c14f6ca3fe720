/*
 * Shows a ranking of users as a list and opens bottom sheets for searching a user, viewing that
 * user's orders or positions, and choosing from a list of options. The presenter drives the
 * screen: it is attached in onCreateView and then calls back the view methods here (bindRanking,
 * show*Dialog, dismissDialogs, the loading methods). Clicks on the screen and in the sheets go
 * back to the presenter, mostly carrying the tapped stats item. Every shown sheet is pushed onto
 * dialogStack and popped by its dismiss listener. The loading and dismiss methods always act on
 * the newest entry, so the stack's order must match the order the sheets were opened.
 */
package app.ralvovo.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.databinding.FragmentRalvoVoMeRankingBinding
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMELiteUserStatsItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEPositionItem
import com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter.RalvoVoMERankingPresenter
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import app.ralvovo.adapter.ProfitDetailViewData
import app.ralvovo.adapter.TabDirection
import app.ralvovo.adapter.OrdersAdapter
import app.ralvovo.adapter.PositionsAdapter
import app.ralvovo.presenter.RalvoVoViewData
import app.selector.SelectorAdapter
import app.util.AnimationHelper
import app.util.PurchaseDialogs
import app.util.StringResolver
import app.util.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList

/**
 * Both constructor listeners are optional and default to null. ralvoVoListener is only handed to
 * the presenter in onCreateView. purchasesListener is only used by requestProductPurchase, so with
 * null that method does nothing.
 */
@AndroidEntryPoint
class RalvoVoMeRankingFragment(
    private val ralvoVoListener: SettingsFragment.MyCopiesRequestListener? = null,
    private val purchasesListener: PurchaseDialogs.DialogBinder.PurchaseListener? = null
) : HiltRalvoVoMeRankingFragment(), RalvoVoMERankingPresenter.RalvoVoMERankingView {

    //region Properties

    private val presenter: RalvoVoMERankingPresenter by viewModels()
    /**
     * Assigned in onCreateView; reading it earlier throws. onHiddenChanged checks isInitialized
     * for this reason.
     */
    private lateinit var binding: FragmentRalvoVoMeRankingBinding
    /**
     * Holds whichever orders or positions sheet was opened last, since both show methods write
     * this one field. Both dismiss handlers set it back to null.
     */
    private var listDialog: BottomSheetDialog? = null
    /**
     * bindSearchUser looks up its views through this field. While no search sheet is open it is
     * null, every lookup yields null, and the safe calls turn the whole bind into a no-op.
     */
    private var searchDialog: BottomSheetDialog? = null
    /**
     * Sheets in the order they were shown. Each show method pushes after show(), and each dismiss
     * listener pops the last entry. last() is treated as the sheet on top when loading is shown or
     * hidden and when a single sheet is dismissed.
     */
    private val dialogStack: ArrayList<BottomSheetDialog> = ArrayList()
    //endregion

    //region Interface

    override fun bindRankingType(viewData: RalvoVoViewData) {
        // Header text comes straight from the ranking type's label in the view data.
        binding.rankingTypeTitle.text = viewData.rankingType.label
    }
    /**=================================================================================================================
     **                                                                                                               **
     **=============================================== USER METHODS ====================================================*/

    override fun bindSearchUser(viewData: RalvoVoViewData) {
        // Views are looked up again on every call instead of being cached, so a rebind always
        // targets the sheet currently held in searchDialog.
        val userContainerView: ViewGroup? = searchDialog?.findViewById(R.id.userContainerView)
        val notFoundContainerView: ViewGroup? = searchDialog?.findViewById(R.id.notFoundContainerView)
        val cardContainer: CardView? = searchDialog?.findViewById(R.id.cardContainer)
        val rankingIndex: TextView? = searchDialog?.findViewById(R.id.rankingIndex)
        val alias: TextView? = searchDialog?.findViewById(R.id.alias)
        val k5LabelValue: TextView? = searchDialog?.findViewById(R.id.k5LabelValue)
        val premiumMasterView: TextView? = searchDialog?.findViewById(R.id.premiumMasterView)
        val copyUserButton: TextView? = searchDialog?.findViewById(R.id.copyUserButton)
        val copyMasterUserButton: Button? = searchDialog?.findViewById(R.id.copyMasterUserButton)

        val nROEValue: TextView? = searchDialog?.findViewById(R.id.nROEValue)
        val nProfitValue: TextView? = searchDialog?.findViewById(R.id.nProfitValue)
        val openProfitValue: TextView? = searchDialog?.findViewById(R.id.openProfitValue)
        val winRateValue: TextView? = searchDialog?.findViewById(R.id.winRateValue)
        val seeOrdersButton: RelativeLayout? = searchDialog?.findViewById(R.id.seeOrdersButton)
        val seePositionsButton: RelativeLayout? = searchDialog?.findViewById(R.id.seePositionsButton)

        // A null searchedUser switches the sheet to its not-found panel and leaves the user card
        // untouched.
        val user = viewData.searchedUser
        if (user != null) {
            userContainerView?.visibility = View.VISIBLE
            notFoundContainerView?.visibility = View.GONE

            //set listeners
            copyUserButton?.setOnClickListener { onCopyUserClick(user, it) }
            // Listeners are set again on every bind, so they capture the user currently shown. The
            // plain copy button and the master copy button both end in presenter.onStatsClicked.
            copyMasterUserButton?.setOnClickListener { onCopyMasterClick(user, it) }
            seeOrdersButton?.setOnClickListener { onSeeOrdersClick(user, it) }
            seePositionsButton?.setOnClickListener { onSeePositionsClick(user, it) }

            // Premium users get a yellow badge and a stroked card foreground. Otherwise the
            // foreground is reset to null, so styling from an earlier premium result does not
            // remain after a rebind.
            if (user.isPremium) {
                premiumMasterView?.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_yellow_midlight_button)
                premiumMasterView?.text = StringResolver.getString(R.string.premium)
                cardContainer?.foreground = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_stroke_background_9)
            } else {
                premiumMasterView?.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_positive_midlight_button)
                premiumMasterView?.text = StringResolver.getString(R.string.free_copy)
                cardContainer?.foreground = null
            }

            // A search result is not a ranking row, so the index label is hidden.
            rankingIndex?.visibility = View.GONE

            alias?.text = user.alias
            k5LabelValue?.text = user.k5Value

            //nROE

            val roe = user.roe
            val nROE: String
            var roeSign = ""

            // Only positive values get a "+" prefix. Zero and negative values get no prefix here.
            if (roe > 0.0) {
                roeSign = "+"
            }

            // Three-way colour: positive is green, negative is red, and exactly 0.0 uses the
            // primary text colour.
            if (roe > 0.0) {
                nROEValue?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.positiveGreen))
            } else if (roe < 0.0) {
                nROEValue?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.negativeRed))
            } else {
                nROEValue?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
            }
            // roe is scaled by 100 before formatting. For example, 0.125 is passed as 12.5 and
            // shown as "+" followed by the formatted 12.5.
            nROE = "$roeSign${AppUtils.formatPercentage(roe * 100)}"

            nROEValue?.text = nROE

            //nProfit
            val profit = user.profit
            val nProfit: String
            var profitSign = ""

            if (profit > 0.0) {
                profitSign = "+"
            }

            if (profit > 0.0) {
                nProfitValue?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.positiveGreen))
            } else if (profit < 0.0) {
                nProfitValue?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.negativeRed))
            } else {
                nProfitValue?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
            }
            // Same sign and colour rule as ROE, but without scaling and with a currency suffix. A
            // profit of -3.2 is red, gets no added prefix, and is formatted by
            // formatSmallAdaptive.
            nProfit = "$profitSign${AppUtils.formatSmallAdaptive(profit)} USDT"
            nProfitValue?.text = nProfit

            //openProfit
            val openP = user.openProfit

            // Open profit follows exactly the same sign, colour and suffix rules as realised
            // profit above.
            val openProfit: String
            var openProfitSign = ""

            if (openP > 0.0) {
                openProfitSign = "+"
            }

            if (openP > 0.0) {
                openProfitValue?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.positiveGreen))
            } else if (openP < 0.0) {
                openProfitValue?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.negativeRed))
            } else {
                openProfitValue?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
            }
            openProfit = "$openProfitSign${AppUtils.formatSmallAdaptive(openP)} USDT"
            openProfitValue?.text = openProfit

            //winRate
            val winRate: String
            // Win rate is scaled by 100 and followed by the trade count in parentheses. For
            // example, 0.6 with 25 trades formats 60 and then appends "(25)".
            winRate = "${AppUtils.formatPercentage(user.winRate * 100)} (${user.totalTrades})"
            winRateValue?.text = winRate
        } else {
            // Not-found state: the user card is hidden and the not-found panel is shown.
            userContainerView?.visibility = View.GONE
            notFoundContainerView?.visibility = View.VISIBLE
        }
    }
    //endregion

    //region Listener methods

    private fun onRefreshRequested() {
        // The swipe spinner is stopped right away, before the presenter is asked to refresh, so
        // the pull gesture never leaves it spinning.
        binding.swipeRefreshLayout.isRefreshing = false
        presenter.onRefresh()
    }

    private fun onSearchContainerClick(view: View) {
        // Only tells the presenter. The search sheet opens when the presenter calls
        // showSearchDialog.
        presenter.onSearchClick()
    }

    private fun onFuturesButtonClick(view: View) {
        // Restyles the toggle locally to the futures state before telling the presenter. It uses
        // the same drawables as the futures branch of renderTabSelection.
        binding.spotButton.background = null
        binding.spotButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textSecondaryColor))
        binding.futuresButton.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_selected_right_section_button_2)
        binding.futuresButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
        presenter.onFuturesClicked()
    }

    private fun onSpotButtonClick(view: View) {
        // Mirror of the futures click: the spot half gets the left selected drawable and the
        // primary text colour.
        binding.spotButton.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_selected_left_section_button_2)
        binding.spotButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
        binding.futuresButton.background = null
        binding.futuresButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textSecondaryColor))
        presenter.onSpotClicked()
    }

    private fun onRankingTypeClick(view: View) {
        presenter.onRankingTypeClicked()
    }

    private fun onSeePositionsClick(statsItem: CTMELiteUserStatsItem, view: View) {
        // The positions button is routed to onTradesClicked, not to a positions-named presenter
        // method.
        presenter.onTradesClicked(statsItem)
    }

    private fun onSeeOrdersClick(statsItem: CTMELiteUserStatsItem, view: View) {
        presenter.onOrdersClicked(statsItem)
    }

    private fun onCopyMasterClick(statsItem: CTMELiteUserStatsItem, view: View) {
        // The master copy and plain copy handlers are identical; both pass the item to
        // onStatsClicked.
        presenter.onStatsClicked(statsItem)
    }

    private fun onCopyUserClick(statsItem: CTMELiteUserStatsItem, view: View) {
        presenter.onStatsClicked(statsItem)
    }

    private fun onSelectorCloseClick(view: View) {
        // The close button does not dismiss the sheet itself. It only notifies the presenter.
        presenter.onCloseDialogClick()
    }

    private fun onSearchDialogDismiss(di: DialogInterface) {
        // The presenter is told first. Then the field is cleared so later bindSearchUser calls
        // find no views, and the newest stack entry is popped, on the assumption that the search
        // sheet is on top.
        presenter.onSearchDialogDismissed()
        searchDialog = null
        if (dialogStack.isNotEmpty())
            dialogStack.removeLast()
    }

    private fun onSpotTabSelected(spotButton: View?, spotButtonLabel: TextView?, futuresButton: View?, futuresButtonLabel: TextView?, viewData: RalvoVoViewData, view: View) {
        // Restyles only the sheet's own toggle, writes "EXCHANGE" into the shared viewData's
        // marketType and rebinds the user card from that same object. The presenter is not called,
        // so no new search starts here.
        spotButton?.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_selected_left_section_button_2)
        spotButtonLabel?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
        futuresButton?.background = null
        futuresButtonLabel?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textSecondaryColor))
        viewData.marketType = "EXCHANGE"
        bindSearchUser(viewData)
    }

    companion object {
        /** The search sheet's spot tab, for the click listener that captures its views. */
        @JvmStatic
        fun invokeSpotTabSelected(spotButton: View?, fragment: RalvoVoMeRankingFragment, spotButtonLabel: TextView?, futuresButton: View?,
                                  futuresButtonLabel: TextView?, viewData: RalvoVoViewData, view: View) =
            fragment.onSpotTabSelected(spotButton, spotButtonLabel, futuresButton, futuresButtonLabel, viewData, view)
    }

    private fun onFuturesTabSelected(spotButton: View?, spotButtonLabel: TextView?, futuresButton: View?, futuresButtonLabel: TextView?, viewData: RalvoVoViewData, view: View) {
        // Futures counterpart of onSpotTabSelected. It writes "FUTURES" into marketType and
        // rebinds the card from the same viewData.
        spotButton?.background = null
        spotButtonLabel?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textSecondaryColor))
        futuresButton?.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_selected_right_section_button_2)
        futuresButtonLabel?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
        viewData.marketType = "FUTURES"
        bindSearchUser(viewData)
    }

    private fun onSearchClearClick(searchFilter: EditText?, view: View) {
        // Only empties the field; no search is sent to the presenter.
        searchFilter?.setText("")
    }

    private fun onSearchEditorAction(searchFilter: EditText, view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action is handled. Returning false for any other action leaves it to the
        // default handling of the text view.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchFilter.clearFocus()
            AppUtils.hideKeyboard(fragmentContext(), searchFilter)
            presenter.onSearchTextChanged(searchFilter.text.toString())
            return true
        }
        return false
    }

    private fun onSearchButtonClick(searchFilter: EditText?, view: View) {
        // The text is read and sent before focus is cleared and the keyboard is hidden. The
        // editor-action path does the same steps in the opposite order.
        presenter.onSearchTextChanged(searchFilter?.text.toString())
        searchFilter?.clearFocus()
        AppUtils.hideKeyboard(fragmentContext(), searchFilter)
    }

    private fun onSearchCloseClick(view: View) {
        presenter.onCloseDialogClick()
    }

    private fun onOrdersDialogDismiss(di: DialogInterface) {
        // Clears the listDialog field shared with the positions sheet and pops the stack's newest
        // entry.
        listDialog = null
        if (dialogStack.isNotEmpty())
            dialogStack.removeLast()
    }

    private fun onOrdersCloseClick(view: View) {
        presenter.onCloseDialogClick()
    }

    private fun onPositionsDialogDismiss(di: DialogInterface) {
        // Same cleanup as the orders sheet, because both sheets use listDialog.
        listDialog = null
        if (dialogStack.isNotEmpty())
            dialogStack.removeLast()
    }

    private fun onPositionsCloseClick(view: View) {
        presenter.onCloseDialogClick()
    }

    /**=================================================================================================================
     **                                                                                                               **
     **============================================= DIALOG METHODS ====================================================*/

    override fun showPositionsDialog(viewData: RalvoVoViewData) {
        // A new sheet is built on every call and replaces whatever listDialog held before.
        listDialog = BottomSheetDialog(fragmentContext(), R.style.ModalBottomSheetDialog)

        listDialog?.setContentView(R.layout.ctme_positions_list_view)
        // The dismiss listener is registered before show, so closing the sheet by any means pops
        // it from dialogStack.
        listDialog?.setOnDismissListener { onPositionsDialogDismiss(it) }

        val titleLabel: TextView? = listDialog?.findViewById(R.id.titleLabel)
        val subTitleLabel: TextView? = listDialog?.findViewById(R.id.subTitleLabel)
        val auxButton = listDialog?.findViewById<ImageView>(R.id.auxButton)
        val closeButton = listDialog?.findViewById<ImageView>(R.id.closeButton)
        val positionsContainerView = listDialog?.findViewById<View>(R.id.positionsContainerView)
        val positionsRecyclerView = listDialog?.findViewById<RecyclerView>(R.id.positionsRecyclerView)
        val notFoundContainerView = listDialog?.findViewById<View>(R.id.notFoundContainerView)
        val notFoundText: TextView? = listDialog?.findViewById(R.id.notFoundText)
        val tabLayout: TabLayout? = listDialog?.findViewById(R.id.positionStatusTabLayout)

        //[Close]
        closeButton?.setOnClickListener { onPositionsCloseClick(it) }

        //[Header]
        titleLabel?.text = StringResolver.getString(R.string.positions) + " (${AppUtils.getAccountTypeName(viewData.accountType, false)})"
        subTitleLabel?.visibility = View.VISIBLE
        // Alias is read through two safe calls; if either step is null, the subtitle text is set
        // to null.
        subTitleLabel?.text = viewData.user?.userData?.alias

        // Shared empty-state message, used by both the open and the closed tabs.
        notFoundText?.text = StringResolver.getString(R.string.no_positions)

        //[Positions]
        val flatAdapter = TabDirection(fragmentContext())
        // Two adapters: TabDirection serves the closed tab and PositionsAdapter serves the open
        // tab. Both send taps to presenter.onPositionClicked.
        flatAdapter.setListener(object : TabDirection.Listener {
            override fun onPositionClick(position: CTMEPositionItem) {
                presenter.onPositionClicked(position)
            }
        })

        val detailedAdapter = PositionsAdapter(fragmentContext())
        detailedAdapter.setListener(object: PositionsAdapter.Listener {
            override fun onPositionClick(position: CTMEPositionItem) {
                presenter.onPositionClicked(position)
            }
        })

        positionsRecyclerView?.setHasFixedSize(true)
        // The sheet starts with the detailed adapter and open positions, matching tab 0.
        positionsRecyclerView?.adapter = detailedAdapter
        val verticalLM = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        positionsRecyclerView?.layoutManager = verticalLM

        detailedAdapter.setItems(viewData.openPositions)

        // The first empty-state choice uses the hasOpenPositions flag. Later tab switches decide
        // by whether the chosen list is empty.
        if (viewData.hasOpenPositions) {
            positionsContainerView?.visibility = View.VISIBLE
            notFoundContainerView?.visibility = View.GONE
        } else {
            positionsContainerView?.visibility = View.GONE
            notFoundContainerView?.visibility = View.VISIBLE
        }

        // Tab 0 shows open positions and tab 1 shows closed ones. The adapter itself is swapped,
        // not just its items, and the presenter is told after the items are set.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Starts empty, so a tab index other than 0 or 1 falls through to the not-found
                // panel.
                var positions: ArrayList<CTMEPositionItem> = ArrayList()

                if (tab.position == 0) {
                    positions = viewData.openPositions
                    positionsRecyclerView?.adapter = detailedAdapter
                    detailedAdapter.setItems(positions)
                    presenter.onOpenPositionsClicked()
                } else if (tab.position == 1) {
                    positions = viewData.closedPositions
                    positionsRecyclerView?.adapter = flatAdapter
                    flatAdapter.setItems(positions)
                    presenter.onClosedPositionsClicked()
                }

                if (positions.isNotEmpty()) {
                    positionsContainerView?.visibility = View.VISIBLE
                    notFoundContainerView?.visibility = View.GONE
                } else {
                    positionsContainerView?.visibility = View.GONE
                    notFoundContainerView?.visibility = View.VISIBLE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })

        // Selecting tab 1 after the listener is registered makes the listener swap in the closed
        // list and call onClosedPositionsClicked. Selecting it before registration would move the
        // tab without changing the content.
        if (viewData.showClosedPositions)
            tabLayout?.getTabAt(1)?.select()

        // The sheet is shown first and then pushed. The non-null assertion holds because
        // listDialog was assigned at the start of this method.
        listDialog?.show()
        dialogStack.add(listDialog!!)
    }

    override fun showOrdersDialog(viewData: RalvoVoViewData) {
        // Same build, show and push sequence as the positions sheet. It writes the same listDialog
        // field.
        listDialog = BottomSheetDialog(fragmentContext(), R.style.ModalBottomSheetDialog)

        listDialog?.setContentView(R.layout.sc_segmented_order_list_view)
        listDialog?.setOnDismissListener { onOrdersDialogDismiss(it) }

        val titleLabel: TextView? = listDialog?.findViewById(R.id.titleLabel)
        val subTitleLabel: TextView? = listDialog?.findViewById(R.id.subTitleLabel)
        val auxButton = listDialog?.findViewById<ImageView>(R.id.auxButton)
        val closeButton = listDialog?.findViewById<ImageView>(R.id.closeButton)
        val ordersContainerView = listDialog?.findViewById<View>(R.id.ordersContainerView)
        val ordersRecyclerView = listDialog?.findViewById<RecyclerView>(R.id.ordersRecyclerView)
        val notFoundContainerView = listDialog?.findViewById<View>(R.id.notFoundContainerView)
        val notFoundText: TextView? = listDialog?.findViewById(R.id.notFoundText)
        val tabLayout: TabLayout? = listDialog?.findViewById(R.id.orderStatusTabLayout)

        //[Close]
        closeButton?.setOnClickListener { onOrdersCloseClick(it) }

        //[Header]
        titleLabel?.text = StringResolver.getString(R.string.last_orders) + " (${AppUtils.getAccountTypeName(viewData.accountType, false)})"
        subTitleLabel?.visibility = View.VISIBLE
        subTitleLabel?.text = viewData.user?.userData?.alias

        notFoundText?.text = StringResolver.getString(R.string.no_orders_found)

        //[Orders]
        val adapter = OrdersAdapter(fragmentContext())
        // Order taps go to onOrderClicked. The action callback is empty, and
        // setActionsVisible(false) below hides the actions anyway.
        adapter.setListener(object : OrdersAdapter.Listener {
            override fun onOrderClick(order: KTOrderDetailItem) {
                presenter.onOrderClicked(order)
            }

            override fun onOrderActionClick(order: KTOrderDetailItem) {
            }
        })
        adapter.setActionsVisible(false)

        ordersRecyclerView?.setHasFixedSize(true)
        ordersRecyclerView?.adapter = adapter
        val verticalLM = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        ordersRecyclerView?.layoutManager = verticalLM

        // Initial content is the open orders, matching tab 0.
        val openOrders: ArrayList<KTOrderDetailItem> = viewData.openOrders
        adapter.setItems(openOrders)

        if (openOrders.isNotEmpty()) {
            ordersContainerView?.visibility = View.VISIBLE
            notFoundContainerView?.visibility = View.GONE
        } else {
            ordersContainerView?.visibility = View.GONE
            notFoundContainerView?.visibility = View.VISIBLE
        }

        // The tab view at index 3 is hidden, while the listener below still maps index 3 to
        // otherOrders.
        tabLayout?.getTabAt(3)?.view?.visibility = View.GONE
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Starts empty, so an index outside 0..3 shows the not-found panel.
                var orders = ArrayList<KTOrderDetailItem>()

                // Maps tabs 0 to 3 to open, filled, cancelled and other orders. Unlike the
                // positions sheet, one adapter is reused, only its items change, and the presenter
                // is not notified.
                if (tab.position == 0) {
                    orders = viewData.openOrders
                } else if (tab.position == 1) {
                    orders = viewData.filledOrders
                } else if (tab.position == 2) {
                    orders = viewData.cancelledOrders
                } else if (tab.position == 3) {
                    orders = viewData.otherOrders
                }

                adapter.setItems(orders)

                if (orders.isNotEmpty()) {
                    ordersContainerView?.visibility = View.VISIBLE
                    notFoundContainerView?.visibility = View.GONE
                } else {
                    ordersContainerView?.visibility = View.GONE
                    notFoundContainerView?.visibility = View.VISIBLE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })

        listDialog?.show()
        dialogStack.add(listDialog!!)
    }

    override fun showSelectorDialog(title: String, options: ArrayList<String>, selectedIndex: Int, callback: ((Int) -> Unit)?) {
        // The selector sheet is kept only in a local variable and in dialogStack, not in a field.
        val dialog = BottomSheetDialog(fragmentContext(), R.style.ModalBottomSheetDialog)

        dialog.setContentView(R.layout.sc_selector_detail_view)
        // Dismissing it only pops the stack's newest entry.
        dialog.setOnDismissListener { onSelectorDismiss(it) }

        val titleLabel: TextView? = dialog.findViewById(R.id.titleLabel)
        val closeButton: ImageView? = dialog.findViewById(R.id.closeButton)
        val selectorRecyclerView: RecyclerView? = dialog.findViewById(R.id.selectorRecyclerView)

        //[Close]
        closeButton?.setOnClickListener { onSelectorCloseClick(it) }

        //[Header]
        titleLabel?.text = title

        //[Selector]
        val sAdapter = SelectorAdapter(fragmentContext(), options, selectedIndex)
        // A selection is forwarded to callback, and a null callback ignores it. The sheet is not
        // dismissed here.
        sAdapter.setListener(object : SelectorAdapter.Listener {
            override fun onItemSelected(viewIndex: Int) {
                callback?.invoke(viewIndex)
            }
        })

        selectorRecyclerView?.setHasFixedSize(true)
        selectorRecyclerView?.adapter = sAdapter
        val verticalLM = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        selectorRecyclerView?.layoutManager = verticalLM

        dialog.show()
        // Pushed after show, like the other sheets, so it becomes the top entry for the loading
        // and dismiss methods.
        dialogStack.add(dialog)
    }

    private fun onSelectorDismiss(di: DialogInterface) {
        // Pop without other cleanup, because the selector sheet has no field to clear.
        if (dialogStack.isNotEmpty())
            dialogStack.removeLast()
    }

    override fun showSearchDialog(viewData: RalvoVoViewData) {
        // Assigned before any lookup, because bindSearchUser later reads views through this field.
        searchDialog = BottomSheetDialog(fragmentContext(), R.style.ModalBottomSheetDialog)

        searchDialog?.setContentView(R.layout.ctme_search_user_view)
        searchDialog?.setOnDismissListener { onSearchDialogDismiss(it) }

        val titleLabel: TextView? = searchDialog?.findViewById(R.id.titleLabel)
        val auxButton = searchDialog?.findViewById<ImageView>(R.id.auxButton)
        val closeButton = searchDialog?.findViewById<ImageView>(R.id.closeButton)
        val searchFilter: EditText? = searchDialog?.findViewById(R.id.searchFilter)
        val searchButton: ViewGroup? = searchDialog?.findViewById(R.id.searchButton)
        val clearIcon = searchDialog?.findViewById<ImageView>(R.id.clearIcon)
        val userContainerView = searchDialog?.findViewById<View>(R.id.userContainerView)
        val spotButton = searchDialog?.findViewById<View>(R.id.spotButton)
        val spotButtonLabel: TextView? = searchDialog?.findViewById(R.id.spotButtonLabel)
        val futuresButton = searchDialog?.findViewById<View>(R.id.futuresButton)
        val futuresButtonLabel: TextView? = searchDialog?.findViewById(R.id.futuresButtonLabel)
        val notFoundContainerView = searchDialog?.findViewById<View>(R.id.notFoundContainerView)
        val notFoundText: TextView? = searchDialog?.findViewById(R.id.notFoundText)

        //[Close]
        closeButton?.setOnClickListener { onSearchCloseClick(it) }

        //[Search]
        searchButton?.setOnClickListener { onSearchButtonClick(searchFilter, it) }
        // The listener is attached only when the field exists, so the captured searchFilter can be
        // passed as a non-null EditText.
        searchFilter?.setOnEditorActionListener { v, actionId, event -> onSearchEditorAction(searchFilter, v, actionId, event) }
        clearIcon?.setOnClickListener { onSearchClearClick(searchFilter, it) }

        //[Labels]
        titleLabel?.text = StringResolver.getString(R.string.search_master_user)
        notFoundText?.text = StringResolver.getString(R.string.user_not_found)

        //[Market]
        if (viewData.isSpotSelected) {
            // The sheet's market toggle starts in the same state as the main screen's, following
            // isSpotSelected.
            spotButton?.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_selected_left_section_button_2)
            spotButtonLabel?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
            futuresButton?.background = null
            futuresButtonLabel?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textSecondaryColor))
        } else {
            spotButton?.background = null
            spotButtonLabel?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textSecondaryColor))
            futuresButton?.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_selected_right_section_button_2)
            futuresButtonLabel?.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
        }

        // Both handlers capture this viewData, so a tap changes marketType on the same object that
        // rebinding reads.
        spotButton?.setOnClickListener { onSpotTabSelected(spotButton, spotButtonLabel, futuresButton, futuresButtonLabel, viewData, it) }
        futuresButton?.setOnClickListener { onFuturesTabSelected(spotButton, spotButtonLabel, futuresButton, futuresButtonLabel, viewData, it) }

        //[User]
        userContainerView?.visibility = View.GONE
        // The sheet opens in the not-found state until the presenter calls bindSearchUser with a
        // result.
        notFoundContainerView?.visibility = View.VISIBLE

        searchDialog?.show()
        // Pushed after show. The non-null assertion holds because searchDialog was assigned at the
        // start of this method.
        dialogStack.add(searchDialog!!)
    }

    override fun showBottomSheetLoading() {
        // Acts only on the newest sheet and does nothing with an empty stack. The loading view is
        // set to the content's current height, so with a 640 px container it becomes 640 px tall;
        // if containerView is missing, the height is 0. The cast requires the loading view's
        // parent to be a RelativeLayout.
        if (dialogStack.isNotEmpty()) {
            val lastDialog = dialogStack.last()
            val loadingView = lastDialog.findViewById<View>(R.id.bottomSheetLoadingView)
            val containerView = lastDialog.findViewById<View>(R.id.containerView)

            val params: ViewGroup.LayoutParams? = loadingView?.layoutParams
            params as RelativeLayout.LayoutParams
            params.height = containerView?.height ?: 0
            loadingView?.layoutParams = params

            loadingView?.visibility = View.VISIBLE
        }
    }

    override fun hideBottomSheetLoading() {
        // Hides the loading view on the newest sheet only; with no sheets it does nothing.
        if (dialogStack.isNotEmpty()) {
            val lastDialog = dialogStack.last()
            val loadingView = lastDialog.findViewById<View>(R.id.bottomSheetLoadingView)

            loadingView?.visibility = View.GONE
        }
    }

    override fun dismissDialogs(clear: Boolean) {
        try {
            // With clear, every sheet is popped and then dismissed, from newest to oldest. Without
            // clear, only the newest sheet is dismissed and the pop is left to its dismiss
            // listener.
            if (clear) {

                while (dialogStack.isNotEmpty()) {
                    val lastDialog = dialogStack.removeLast()
                    lastDialog.setDismissWithAnimation(true)
                    lastDialog.dismiss()
                }
            } else {
                if (dialogStack.isNotEmpty()) {
                    val lastDialog = dialogStack.last()
                    lastDialog.setDismissWithAnimation(true)
                    lastDialog.dismiss()
                }
            }
        } catch (e: Exception) {
        }
    }

    //endregion

    //region View life cycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to container; the fragment framework adds the returned root
        // view.
        binding = FragmentRalvoVoMeRankingBinding.inflate(inflater, container, false)
        val view = binding.root

        // binding is assigned before attachView, because view methods such as bindListeners read
        // it. The fragment lifecycle is passed along with the view.
        presenter.attachView(this@RalvoVoMeRankingFragment, lifecycle)
        presenter.setRalvoVoListener(ralvoVoListener)

        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment becomes visible, the host activity is cast to MainRDActivity, so this
        // fragment requires that host.
        if (activity != null && !hidden)
            (activity as MainRDActivity).refreshNavigation()

        // onHiddenChanged can arrive before onCreateView. The presenter is informed only once the
        // binding exists.
        if (this::binding.isInitialized)
            presenter.onHiddenChanged(hidden)
    }
    //endregion

    override fun bindListeners() {
        // Ranking tab 0 asks for top fiat profit and tab 1 for top ROE. Other indices and
        // reselection trigger nothing.
        binding.rankingTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    presenter.onTopFiatProfitClicked()
                } else if (tab.position == 1) {
                    presenter.onTopRoeClicked()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })

        binding.rankingTypeButton.setOnClickListener { onRankingTypeClick(it) }
        binding.spotButton.setOnClickListener { onSpotButtonClick(it) }
        binding.futuresButton.setOnClickListener { onFuturesButtonClick(it) }
        binding.searchContainer.setOnClickListener { onSearchContainerClick(it) }

        // The same primary colour is passed three times, so the spinner stays one colour.
        binding.swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(fragmentContext(), R.color.colorPrimary),
            ContextCompat.getColor(fragmentContext(), R.color.colorPrimary),
            ContextCompat.getColor(fragmentContext(), R.color.colorPrimary))
        binding.swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(fragmentContext(), R.color.background_a2))
        // Pulling to refresh goes through onRefreshRequested, which stops the spinner before
        // notifying the presenter.
        binding.swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }
    }


    override fun renderTabSelection(viewData: RalvoVoViewData) {
        // Uses the same drawables and colours as the click handlers, so the presenter can restore
        // the toggle from state without a click.
        if (viewData.isSpotSelected) {
            binding.spotButton.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_selected_left_section_button_2)
            binding.spotButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
            binding.futuresButton.background = null
            binding.futuresButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textSecondaryColor))
        } else {
            binding.spotButton.background = null
            binding.spotButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textSecondaryColor))
            binding.futuresButton.background = ContextCompat.getDrawable(fragmentContext(), R.drawable.rounded_selected_right_section_button_2)
            binding.futuresButtonLabel.setTextColor(AppUtils.getThemeAttribute(fragmentContext(), R.attr.textPrimaryColor))
        }
    }

    override fun showLoadingOverlay(loadingText: String?) {
        // loadingText is not used; only the overlay container is animated in.
        AnimationHelper.HighlightAnimator.show(binding.loadingView.containerView)
    }

    override fun hideLoadingOverlay() {
        AnimationHelper.HighlightAnimator.hide(binding.loadingView.containerView)
    }

    override fun requestProductPurchase(productId: String, showReason: String) {
        // Forwards the product and reason unchanged. With no listener set, the request is dropped.
        purchasesListener?.onLinkClicked(productId, showReason)
    }

    override fun bindRanking(viewData: RalvoVoViewData) {
        // A new adapter with its own listener is built on every bind. Its rows route to the same
        // presenter calls as the search card's buttons.
        val adapter = ProfitDetailViewData(fragmentContext())
        adapter.setListener(object : ProfitDetailViewData.Listener {
            override fun onSeePositionsClick(statsItem: CTMELiteUserStatsItem) {
                presenter.onTradesClicked(statsItem)
            }

            override fun onSeeOrdersClick(statsItem: CTMELiteUserStatsItem) {
                presenter.onOrdersClicked(statsItem)
            }

            override fun onCopyClick(statsItem: CTMELiteUserStatsItem) {
                presenter.onStatsClicked(statsItem)
            }
        })

        // The adapter and layout manager are attached only when there are items. In the empty case
        // the recycler keeps whatever it had, inside a hidden container.
        if (viewData.hasRankingItems) {
            binding.rankingContainerView.visibility = View.VISIBLE
            binding.notFoundContainerView.visibility = View.GONE

            binding.rankingRecyclerView.setHasFixedSize(true)
            binding.rankingRecyclerView.adapter = adapter
            val verticalLM = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            binding.rankingRecyclerView.layoutManager = verticalLM

            val rankingItems: ArrayList<CTMELiteUserStatsItem> = viewData.rankingItems
            adapter.setItems(rankingItems)
        } else {
            binding.rankingContainerView.visibility = View.GONE

            binding.notFoundContainerView.visibility = View.VISIBLE
            // The empty message depends on login: logged-in users see the no-items text, and
            // everyone else sees the login error.
            if (viewData.isLoggedIn) {
                binding.notFoundView.notFoundText.text = StringResolver.getString(R.string.no_ranking_items)
            } else {
                binding.notFoundView.notFoundText.text = StringResolver.getString(R.string.ctme_login_error)
            }
        }
    }
}
