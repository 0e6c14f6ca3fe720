package app.trading.ui

import androidx.fragment.app.DialogFragment
import app.util.OrderCardRenderer

/**
 * The orders sheet that OrderCardRenderer.showOrders and showFilledOrders open, with the
 * arguments they hand it and the listener told when the orders change. Its list (job J11) comes
 * with the trading screen.
 */
class OrdersFragment : DialogFragment() {

    private var listener: OrderCardRenderer.DialogManager.OrdersFragmentListener? = null

    fun setListener(listener: OrderCardRenderer.DialogManager.OrdersFragmentListener?) {
        this.listener = listener
    }
}
