/*
 * Runs a two-page ViewPager2 built from plain views: one page lists signal channels with a spot or
 * futures choice, and the other lists the user's copies. The pager sits behind a notice shown
 * whenever the facade says the feature is not open to the user. Three presenters take this
 * fragment as their view when the view is created, and the channels are then loaded through the
 * facade in the view's lifecycle scope. onDispatch is the single redraw: it sets the notice and
 * pager visibility and refills whichever pages have been built, and each page bind calls it again.
 * Picking a channel asks the facade to copy it in the chosen market, and on success the fragment
 * moves to the copies page and has the copies presenter reload.
 */
package app.ralvovo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bots.create.ListenerDispatcher
import app.ralvovo.RalvoVoFacade
import app.ralvovo.presenter.CopierSession
import app.util.AppUtils
import app.util.PurchaseDialogs
import app.util.StringResolver
import com.google.android.material.tabs.TabLayoutMediator
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.databinding.CtsgCopierInfoRowBinding
import com.zalvelio.forbittrex.databinding.FragmentRalvoVoSgBinding
import com.zalvelio.forbittrex.databinding.FragmentRalvoVoSgMyCopiesBinding
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGCopierInfoItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTSGDBLiteChannelItem
import com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter.RalvoVoSGMarketplacePresenter
import com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter.RalvoVoSGMyCopiesPresenter
import com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter.RalvoVoSGPresenter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The user's copies: the signal channels that can be copied (0) and the copies made (1), shown
 * only while copying channels is open to the user. The presenters tell it when to show itself
 * again; a channel picked is copied in the market chosen above the channels.
 */
@AndroidEntryPoint
class DetailFragment(
    private val purchasesListener: PurchaseDialogs.DialogBinder.PurchaseListener? = null
) : HiltDetailFragment(), ListenerDispatcher.Listener, RalvoVoSGMyCopiesPresenter.MyCopiesView {
    /**
     * Injected by Hilt. The facade loads the channels, decides whether the screen is open and
     * copies a picked channel.
     */
    @Inject
    lateinit var facade: RalvoVoFacade
    private val presenter by viewModels<RalvoVoSGPresenter>()
    private val marketplacePresenter by viewModels<RalvoVoSGMarketplacePresenter>()
    private val myCopiesPresenter by viewModels<RalvoVoSGMyCopiesPresenter>()
    private lateinit var binding: FragmentRalvoVoSgBinding
    /**
     * Set when the pager first builds each page and null until then. Every renderer returns early
     * while its page is missing.
     */
    private var marketplacePage: View? = null
    private var copiesPage: FragmentRalvoVoSgMyCopiesBinding? = null
    /**
     * Holds the market chosen for the next copy, and only its tradingMode is read or written here.
     */
    private val pickSession = CopierSession(com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGCopierUserItem(), "")
    /**
     * Filled once by the load in onViewCreated. It stays empty until then, which shows the
     * not-found text.
     */
    private var channels = listOf<CTSGDBLiteChannelItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRalvoVoSgBinding.inflate(inflater, container, false)
        binding.viewPager.adapter = PagesAdapter()
        // Tab 0 titles the channels page and tab 1 the copies page, matching PagesAdapter's view
        // types.
        TabLayoutMediator(binding.ralvoVoSGMainTabLayout, binding.viewPager) { tab, position ->
            tab.text = StringResolver.getString(if (position == 0) R.string.signal_channels else R.string.my_copies)
        }.attach()
        presenter.attachView(this, lifecycle)
        marketplacePresenter.attachView(this, lifecycle)
        myCopiesPresenter.attachView(this, lifecycle)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load runs in the view's lifecycle scope, so it is cancelled if the view is destroyed
        // first. onDispatch then redraws with the loaded channels.
        viewLifecycleOwner.lifecycleScope.launch {
            channels = facade.loadChannels()
            onDispatch()
        }
    }

    /** The drawer's login entry. */
    fun onLoginClicked() {
        (activity as? MainRDActivity)?.openLogin()
    }

    /** Nothing is offered when no purchasesListener was given. */
    override fun requestProductPurchase(productId: String, showReason: String) {
        purchasesListener?.onLinkClicked(productId, showReason)
    }

    override fun onDispatch() {
        // onDispatch can be called before onCreateView has set binding, and such calls do nothing.
        if (!::binding.isInitialized) return
        // The pager shows only when isPremium is true and isFeatureEnabled is false, and otherwise
        // the notice covers it. For example, a premium user for whom isFeatureEnabled is true sees
        // the notice.
        val ready = facade.isPremium() && !facade.isFeatureEnabled()
        binding.notAvailableView.visibility = if (ready) View.GONE else View.VISIBLE
        // An empty disabled message falls back to the subscription string.
        binding.notAvailableText.text = facade.getDisabledMessage().ifEmpty { StringResolver.getString(R.string.signal_copies_need_subscription) }
        binding.viewPager.visibility = if (ready) View.VISIBLE else View.GONE
        showChannels()
        // The copies come from the copies presenter's session, which may be null and then shows as
        // no copies.
        showCopies(myCopiesPresenter.copierSession)
    }

    private fun showChannels() {
        val page = marketplacePage ?: return
        // A new adapter is made on each redraw because the channel list may have been replaced.
        page.findViewById<RecyclerView>(R.id.channelsRecyclerView)!!.adapter = ChannelsAdapter(channels)
        page.findViewById<View>(R.id.notFoundText)!!.visibility = if (channels.isEmpty()) View.VISIBLE else View.GONE
        // Applies the stored market again so the tab styling survives a redraw: EXCHANGE marks
        // spot, and any other mode marks futures.
        selectMarket(pickSession.tradingMode == "EXCHANGE")
    }

    private fun showCopies(session: CopierSession?) {
        val page = copiesPage ?: return
        // A null session or copier user gives an empty list, which shows 0 and the empty view.
        val copies = session?.copierUser?.copiersInfo ?: ArrayList()
        page.copiersNumLabel.text = "${copies.size}"
        page.copiersEmptyView.root.visibility = if (copies.isEmpty()) View.VISIBLE else View.GONE
        page.copiersRecyclerView.adapter = CopiesAdapter(copies)
    }

    /**
     * The chosen market's button and label are passed first as the selected pair and the other
     * market's pair second. For example, spot=false passes futuresButton as the selected view.
     */
    private fun selectMarket(spot: Boolean) {
        val page = marketplacePage ?: return
        handleSpotTabSelected(
            page.findViewById(if (spot) R.id.spotButton else R.id.futuresButton)!!, this,
            page.findViewById(if (spot) R.id.spotButtonLabel else R.id.futuresButtonLabel)!!,
            page.findViewById(if (spot) R.id.futuresButton else R.id.spotButton)!!,
            page.findViewById(if (spot) R.id.futuresButtonLabel else R.id.spotButtonLabel)!!, pickSession, page
        )
        // handleSpotTabSelected already sets the mode from the selected button's id, and this line
        // sets it again from the flag.
        pickSession.tradingMode = if (spot) "EXCHANGE" else "FUTURES"
    }

    /** The channel is the one to copy next; the copies page takes it as when the screen is back. */
    private fun pickChannel(channel: CTSGDBLiteChannelItem) {
        // Runs in the view's scope, so a pick still in progress is dropped if the view goes away.
        viewLifecycleOwner.lifecycleScope.launch {
            // The facade gets the channel's k5Label and the current tradingMode, and the screen
            // moves on only when the result is true.
            if (facade.pickChannel(channel.k5Label, pickSession.tradingMode)) {
                binding.viewPager.setCurrentItem(1, true)
                myCopiesPresenter.onResume(viewLifecycleOwner)
            }
        }
    }

    /** The signal channels (0) and the copies (1), built once each. */
    private inner class PagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 2

        /**
         * Using the position as the view type keeps RecyclerView from recycling one page's view
         * for the other.
         */
        override fun getItemViewType(position: Int) = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == 0) {
                // The inflated page is kept in marketplacePage so onDispatch can fill it later,
                // and its two market buttons are wired here.
                LayoutInflater.from(parent.context).inflate(R.layout.ctsg_marketplace_page, parent, false).also { page ->
                    marketplacePage = page
                    page.findViewById<RecyclerView>(R.id.channelsRecyclerView)!!.layoutManager = LinearLayoutManager(parent.context)
                    page.findViewById<View>(R.id.spotButton)!!.setOnClickListener { selectMarket(true) }
                    page.findViewById<View>(R.id.futuresButton)!!.setOnClickListener { selectMarket(false) }
                }
            } else {
                // On the copies page, the add button jumps to the channels page. A pull to refresh
                // stops the spinner at once and asks the presenter to reload.
                FragmentRalvoVoSgMyCopiesBinding.inflate(LayoutInflater.from(parent.context), parent, false).also { page ->
                    copiesPage = page
                    page.copiersRecyclerView.layoutManager = LinearLayoutManager(parent.context)
                    page.addCopierButton.setOnClickListener { binding.viewPager.setCurrentItem(0, true) }
                    page.swipeRefreshLayout.setOnRefreshListener {
                        page.swipeRefreshLayout.isRefreshing = false
                        myCopiesPresenter.onReload()
                    }
                }.root
            }
            // ViewPager2 requires its pages to fill it, so the root gets MATCH_PARENT in both
            // directions.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        /**
         * Binding a page only triggers a full redraw, which fills whichever pages exist.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = onDispatch()
    }

    private inner class ChannelsAdapter(private val items: List<CTSGDBLiteChannelItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.selector_item_row, parent, false)) {}

        /**
         * Each row view is cast to TextView, so selector_item_row's root must be one. A tap picks
         * the channel at that position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = items[position].name
            holder.itemView.setOnClickListener { pickChannel(items[position]) }
        }
    }

    /** One copy a row: the copied master or channel, the market, and its state. */
    private inner class CopiesAdapter(private val items: ArrayList<CTSGCopierInfoItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(CtsgCopierInfoRowBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The row binding is looked up again from the row's view on each bind; the holder does
            // not keep it.
            val row = CtsgCopierInfoRowBinding.bind(holder.itemView)
            val copy = items[position]
            row.masterAlias.text = copy.masterAlias
            row.masterK5LabelValue.text = copy.masterK5Label
            row.alias.text = copy.k5Label
            // A copy with spotEnabled shows the EXCHANGE account name, and any other copy shows
            // FUTURES.
            row.tradingModeValue.text = AppUtils.getAccountTypeName(if (copy.spotEnabled) "EXCHANGE" else "FUTURES", false)
            row.isPausedLabel.visibility = if (copy.paused) View.VISIBLE else View.GONE
            row.isVirtualLabel.visibility = if (copy.isVirtual) View.VISIBLE else View.GONE
            // The row's extra button asks the copies presenter to confirm deleting this copy.
            row.extraInfoButton.setOnClickListener { myCopiesPresenter.confirmDeleteCopy(copy) }
        }
    }

    companion object {
        /** Marks the market picked for the next copy: its tab looks selected, the other not. */
        @JvmStatic
        fun handleSpotTabSelected(selectedView: View, fragment: DetailFragment, selectedLabel: TextView, otherView: View,
                                  otherLabel: TextView, viewData: CopierSession, view: View) {
            // Colors and the selected background come from the fragment's context, so the fragment
            // must be attached.
            val context = fragment.requireContext()
            selectedView.background = ContextCompat.getDrawable(context, R.drawable.rounded_selected_left_section_button_2)
            selectedLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textPrimaryColor))
            otherView.background = null
            otherLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.textSecondaryColor))
            // The mode follows the selected view's id: spotButton gives EXCHANGE, and any other
            // view gives FUTURES.
            viewData.tradingMode = if (selectedView.id == R.id.spotButton) "EXCHANGE" else "FUTURES"
        }
    }
}
