/*
 * Reuses PositionsAdapter's rows and listener and changes only the detail line, e.g. "2  100 →
 * 110" for amount, entry price and close price.
 */
package app.ralvovo.adapter

import android.content.Context
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEPositionItem

/** Closed positions, one line each: amount, entry and close price, and PnL. */
class TabDirection(context: Context) : PositionsAdapter(context) {

    interface Listener : PositionsAdapter.Listener

    override fun detail(item: CTMEPositionItem) = "${item.amount}  ${item.entryPrice} → ${item.closePrice}"
}
