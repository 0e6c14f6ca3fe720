/*
 * Lists string options and marks one as selected. A click moves the mark to the clicked row,
 * redraws all rows and reports the new index to the listener. The first selectedIndex comes from
 * the caller; one that matches no row leaves every row unmarked.
 */
package app.selector

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvelio.forbittrex.R

/** A list of options to pick one from; the picked one is shown selected. */
class SelectorAdapter(
    private val context: Context,
    private val options: ArrayList<String>,
    private var selectedIndex: Int
) : RecyclerView.Adapter<SelectorAdapter.Holder>() {

    interface Listener {
        fun onItemSelected(viewIndex: Int)
    }

    class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.selector_item_row, parent, false) as TextView)

    /**
     * The click reads bindingAdapterPosition when clicked instead of capturing position, because
     * the row may have moved since it was bound.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.label.text = options[position]
        holder.label.isSelected = position == selectedIndex
        holder.label.setOnClickListener {
            selectedIndex = holder.bindingAdapterPosition
            // Redraws every row so the previously selected one loses its mark.
            notifyDataSetChanged()
            listener?.onItemSelected(selectedIndex)
        }
    }
}
