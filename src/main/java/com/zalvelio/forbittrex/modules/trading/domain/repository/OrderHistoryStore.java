/*
 * Writes each order's symbol, trading mode, side, type, price, amount, trigger price and close
 * time to the realtime database under orderHistory, the user's uid and the order id. Price and
 * amount stay strings, while the trigger price and close time are stored as numbers. A single
 * instance is created on first use.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import app.settings.AppSettings;

/**
 * The user's placed orders synced to the order-changes database under the user's uid, one record
 * per order id.
 */
public class OrderHistoryStore {
    private static OrderHistoryStore instance;

    public static synchronized OrderHistoryStore getInstance() {
        if (instance == null) {
            instance = new OrderHistoryStore();
        }
        return instance;
    }

    public void saveOrder(String orderId, String symbol, String tradingMode, String side, String orderType,
                          String price, String amount, double triggerPrice, long closeTime) {
        Map<String, Object> values = new HashMap<>();
        values.put("symbol", symbol);
        values.put("tradingMode", tradingMode);
        values.put("side", side);
        values.put("type", orderType);
        values.put("price", price);
        values.put("amount", amount);
        values.put("triggerPrice", triggerPrice);
        values.put("closeTime", closeTime);
        // A second save for the same id replaces the whole record; fields are not merged.
        FirebaseDatabase.getInstance("https://db-order-changes.example/").getReference()
                .child("orderHistory").child(AppSettings.getInstance().getUserUid()).child(orderId).setValue(values);
    }
}
