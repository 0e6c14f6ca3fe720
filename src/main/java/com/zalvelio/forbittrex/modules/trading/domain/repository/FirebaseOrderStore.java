/*
 * Writes one record per placed order to the realtime database, under orderLog, then the signed-in
 * user's uid, then the order id. The record holds the order's two currencies, symbol, price,
 * amount, side and trading mode exactly as given, all as strings, and the id serves only as the
 * key. One instance is created on first request and shared after that.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import app.settings.AppSettings;

/**
 * The log of the orders placed from the order form, written under the user's uid in the
 * order-changes database, one record per order id.
 */
public class FirebaseOrderStore {
    private static FirebaseOrderStore instance;

    public static synchronized FirebaseOrderStore getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseOrderStore();
        }
        return instance;
    }

    public void saveOrder(String baseCurrency, String quoteCurrency, String symbol, String price, String amount,
                          String side, String orderId, String tradingMode) {
        Map<String, Object> values = new HashMap<>();
        values.put("baseCurrency", baseCurrency);
        values.put("quoteCurrency", quoteCurrency);
        values.put("symbol", symbol);
        values.put("price", price);
        values.put("amount", amount);
        values.put("side", side);
        values.put("tradingMode", tradingMode);
        // setValue replaces the whole record at that path, so saving the same order id twice keeps
        // only the later values; no listener is attached, so the call returns before the write
        // completes.
        FirebaseDatabase.getInstance("https://db-order-changes.example/").getReference()
                .child("orderLog").child(AppSettings.getInstance().getUserUid()).child(orderId).setValue(values);
    }
}
