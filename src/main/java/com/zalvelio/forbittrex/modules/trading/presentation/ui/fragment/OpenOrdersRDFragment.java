/*
 * Keeps one OrderListener slot for the positions screen to fill. Each setOrderListener call
 * overwrites any earlier listener, so only the last one set is held.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import app.common.AppFragment;

/**
 * The open orders of one market, shown under a position on the positions screen. It tells its
 * listener how many orders it holds and which one was removed.
 */
public class OpenOrdersRDFragment extends AppFragment {

    public interface OrderListener {
        void onCountChanged(int count);

        void onOrderRemoved(int atIndex, String orderId);
    }

    /**
     * Null until setOrderListener is first called.
     */
    private OrderListener mOrderListener;

    public void setOrderListener(OrderListener listener) {
        mOrderListener = listener;
    }
}
