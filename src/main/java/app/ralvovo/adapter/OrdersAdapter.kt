/*
 * Binds order details into ct_order_row rows for a RecyclerView. The host gives the list with
 * setItems and can hide every row's action button with setActionsVisible, and both calls redraw
 * all rows. Taps on a row or its button go to an optional Listener, which receives that row's
 * order.
 */
package app.ralvovo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.StringResolver
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem

/** Orders: market, side and type, amount and price, state, and the copiers it was copied to. */
class OrdersAdapter(private val context: Context) : RecyclerView.Adapter<OrdersAdapter.Holder>() {

    interface Listener {
        fun onOrderClick(order: KTOrderDetailItem)
        fun onOrderActionClick(order: KTOrderDetailItem)
    }

    /**
     * Each !! fails when the row is created if ct_order_row lacks that id.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val market: TextView = view.findViewById(R.id.marketLabel)!!
        val side: TextView = view.findViewById(R.id.sideLabel)!!
        val detail: TextView = view.findViewById(R.id.detailLabel)!!
        val status: TextView = view.findViewById(R.id.statusLabel)!!
        val copiers: TextView = view.findViewById(R.id.copiersLabel)!!
        val action: View = view.findViewById(R.id.actionButton)!!
    }

    private var listener: Listener? = null
    private var items = ArrayList<KTOrderDetailItem>()
    /**
     * Shared by all rows and true until setActionsVisible(false) is called.
     */
    private var actionsVisible = true

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setActionsVisible(visible: Boolean) {
        actionsVisible = visible
        notifyDataSetChanged()
    }

    /**
     * The list is held as given, not copied, so later edits to it show only after another setItems
     * or notify call.
     */
    fun setItems(items: ArrayList<KTOrderDetailItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.ct_order_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // An empty market name falls back to the symbol.
        holder.market.text = item.infoItem.market.ifEmpty { item.infoItem.symbol }
        holder.side.text = "${item.orderSide.type} ${item.orderType.type}"
        // A filled order is shown at its average fill price (a market order has no price of its own).
        holder.detail.text = "${item.amount} @ ${if (item.isFilled() && item.executedPriceValue > 0.0) item.executedPrice else item.price}"
        holder.status.text = item.status.label
        // The copier line shows only for a positive count: 3 copiers shows it and 0 hides it.
        holder.copiers.visibility = if (item.numCopiers > 0) View.VISIBLE else View.GONE
        holder.copiers.text = StringResolver.getFormattedString(R.string.num_copiers, item.numCopiers)
        holder.action.visibility = if (actionsVisible) View.VISIBLE else View.GONE
        // Listeners are set again on every bind so a recycled row reports the order it now shows.
        // listener is read at tap time, so a listener set after binding is still called.
        holder.action.setOnClickListener { listener?.onOrderActionClick(item) }
        holder.itemView.setOnClickListener { listener?.onOrderClick(item) }
    }
}
