/*
 * Keeps a private preferences file that maps each order id to a string of account index and
 * symbol. Each get call builds a new wrapper over the same file. Writes use apply, so they take
 * effect in memory at once and reach the disk in the background.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem;

/**
 * The orders placed from this device, by order id: the account index that placed each one and its
 * symbol. An order leaves the store when it is cancelled.
 */
public class LocalOrderStore {
    private final SharedPreferences prefs;

    private LocalOrderStore(Context context) {
        prefs = context.getSharedPreferences("local_orders", Context.MODE_PRIVATE);
    }

    public static LocalOrderStore get(Context context) {
        return new LocalOrderStore(context);
    }

    public void saveOrder(KTOrderDetailItem order, int accountIndex) {
        // For account 2 and symbol XBTUSD the stored value is "2:XBTUSD"; saving the same id again
        // overwrites it.
        prefs.edit().putString(order.getOrderId(), accountIndex + ":" + order.getInfoItem().getSymbol()).apply();
    }

    public void deleteOrder(String orderId) {
        prefs.edit().remove(orderId).apply();
    }
}
