/*
 * Binds positions into ct_position_row rows, each showing market, side, a detail line and PnL, and
 * sends row taps to an optional Listener. The detail line comes from detail(), which a subclass
 * overrides to change only that text.
 */
package app.ralvovo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEPositionItem

/** Open positions in detail: market, side, amount, entry price, margin and PnL. */
open class PositionsAdapter(private val context: Context) : RecyclerView.Adapter<PositionsAdapter.Holder>() {

    interface Listener {
        fun onPositionClick(position: CTMEPositionItem)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val market: TextView = view.findViewById(R.id.marketLabel)!!
        val side: TextView = view.findViewById(R.id.sideLabel)!!
        val detail: TextView = view.findViewById(R.id.detailLabel)!!
        val pnl: TextView = view.findViewById(R.id.pnlValue)!!
    }

    private var listener: Listener? = null
    private var items = ArrayList<CTMEPositionItem>()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * The list is held by reference, and every row is redrawn with no diffing.
     */
    fun setItems(items: ArrayList<CTMEPositionItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.ct_position_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.market.text = item.infoItem.market
        holder.side.text = item.side
        holder.detail.text = detail(item)
        // PnL is shown in USDT and ROE as a percentage: a roe of 0.125 is passed to
        // formatPercentage as 12.5.
        holder.pnl.text = "${AppUtils.formatSmallAdaptive(item.pnl)} USDT (${AppUtils.formatPercentage(item.roe * 100)})"
        // The listener is set again on each bind so a recycled row taps through to the position it
        // now shows.
        holder.itemView.setOnClickListener { listener?.onPositionClick(item) }
    }

    /**
     * Open so a subclass can replace the detail text. Here it joins amount @ entry price, then the
     * margin in USDT and the leverage, e.g. x10.
     */
    protected open fun detail(item: CTMEPositionItem) =
        "${item.amount} @ ${item.entryPrice}  ${AppUtils.formatSmallAdaptive(item.margin)} USDT x${item.leverage}"
}
