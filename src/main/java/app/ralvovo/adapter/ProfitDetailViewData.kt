/*
 * Binds master statistics into ctme_ranking_row rows in the order of the given list, so the list
 * order is the ranking shown. Each row has three buttons, for positions, orders and copying, and
 * each passes the row's stats item to an optional Listener set with setListener.
 */
package app.ralvovo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.StringResolver
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMELiteUserStatsItem

/** The masters' ranking: one row a master, numbered, with its figures and its actions. */
class ProfitDetailViewData(private val context: Context) : RecyclerView.Adapter<ProfitDetailViewData.Holder>() {

    /**
     * One callback for each row button, and each receives the row's stats item.
     */
    interface Listener {
        fun onSeePositionsClick(statsItem: CTMELiteUserStatsItem)
        fun onSeeOrdersClick(statsItem: CTMELiteUserStatsItem)
        fun onCopyClick(statsItem: CTMELiteUserStatsItem)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val rankingIndex: TextView = view.findViewById(R.id.rankingIndex)!!
        val alias: TextView = view.findViewById(R.id.alias)!!
        val k5LabelValue: TextView = view.findViewById(R.id.k5LabelValue)!!
        val premiumMasterView: TextView = view.findViewById(R.id.premiumMasterView)!!
        val nROEValue: TextView = view.findViewById(R.id.nROEValue)!!
        val nProfitValue: TextView = view.findViewById(R.id.nProfitValue)!!
        val winRateValue: TextView = view.findViewById(R.id.winRateValue)!!
        val seeOrdersButton: View = view.findViewById(R.id.seeOrdersButton)!!
        val seePositionsButton: View = view.findViewById(R.id.seePositionsButton)!!
        val copyUserButton: View = view.findViewById(R.id.copyUserButton)!!
    }

    private var listener: Listener? = null
    private var items = ArrayList<CTMELiteUserStatsItem>()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Replaces the whole list and redraws every row, which also renumbers the rows.
     */
    fun setItems(items: ArrayList<CTMELiteUserStatsItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.ctme_ranking_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The rank is the list position plus one, so the first item shows 1.
        holder.rankingIndex.text = "${position + 1}"
        holder.alias.text = item.alias
        holder.k5LabelValue.text = item.k5Value
        // Premium masters show the premium string and all others show free_copy.
        holder.premiumMasterView.text = StringResolver.getString(if (item.isPremium) R.string.premium else R.string.free_copy)
        // roe and winRate are fractions scaled by 100 before formatting: a winRate of 0.6 is
        // formatted from 60.0.
        holder.nROEValue.text = AppUtils.formatPercentage(item.roe * 100)
        holder.nProfitValue.text = "${AppUtils.formatSmallAdaptive(item.profit)} USDT"
        // The trade count follows the win rate in parentheses.
        holder.winRateValue.text = "${AppUtils.formatPercentage(item.winRate * 100)} (${item.totalTrades})"
        // Click listeners are set again on every bind so a recycled row acts on the stats item it
        // now shows.
        holder.seeOrdersButton.setOnClickListener { listener?.onSeeOrdersClick(item) }
        holder.seePositionsButton.setOnClickListener { listener?.onSeePositionsClick(item) }
        holder.copyUserButton.setOnClickListener { listener?.onCopyClick(item) }
    }
}
