/*
 * Stores one record per entry order id in the realtime database, under autoOrders, then the user's
 * uid, then that id. The record keeps the symbol, account, side, order type, price, amount, stop
 * price and an attempt number. One lazily created instance is shared by every caller.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import app.settings.AppSettings;

/**
 * The entry orders of the automatic orders, written under the user's uid in the order-changes
 * database, one record per entry order id, for the automatic orders that follow them.
 */
public class FirebaseTradeWriter {
    private static FirebaseTradeWriter instance;

    public static synchronized FirebaseTradeWriter getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseTradeWriter();
        }
        return instance;
    }

    public void writeTrade(String entryOrderId, String symbol, String account, String side, String orderType,
                           String price, String amount, String stopPrice, int attempt) {
        Map<String, Object> values = new HashMap<>();
        values.put("symbol", symbol);
        values.put("account", account);
        values.put("side", side);
        values.put("type", orderType);
        values.put("price", price);
        values.put("amount", amount);
        values.put("stopPrice", stopPrice);
        // The attempt goes in as a number, every other field as the string passed in.
        values.put("attempt", attempt);
        // Writing again for the same entry id replaces the whole record, so a later attempt
        // overwrites an earlier one instead of adding to it.
        FirebaseDatabase.getInstance("https://db-order-changes.example/").getReference()
                .child("autoOrders").child(AppSettings.getInstance().getUserUid()).child(entryOrderId).setValue(values);
    }
}
