/*
 * Mirrors a set of tracked orders in memory and in the realtime database under trackedOrders, the
 * user's uid and the order id. addOrder and removeOrder change both copies together, while
 * getTrackedCount reads only the memory copy. All three are synchronized on the one shared
 * instance, so the map is never changed while it is being counted.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.settings.AppSettings;

/**
 * The user's orders watched for fill notifications: kept here and written under the user's uid in
 * the order-changes database, which the notifications are sent from.
 */
public class OrderTracker {
    private static OrderTracker instance;

    /**
     * Keeps insertion order; adding an id again replaces its values but keeps its first position.
     */
    private final Map<String, Map<String, Object>> trackedOrders = new LinkedHashMap<>();

    public static synchronized OrderTracker getInstance() {
        if (instance == null) {
            instance = new OrderTracker();
        }
        return instance;
    }

    private DatabaseReference trackedRef() {
        return FirebaseDatabase.getInstance("https://db-order-changes.example/").getReference().child("trackedOrders");
    }

    public synchronized int getTrackedCount() {
        return trackedOrders.size();
    }

    public synchronized void addOrder(String tradingMarket, String market, String symbol, String price, String amount,
                                      String side, String orderId, String tradingMode) {
        Map<String, Object> values = new HashMap<>();
        values.put("tradingMarket", tradingMarket);
        values.put("market", market);
        values.put("symbol", symbol);
        values.put("price", price);
        values.put("amount", amount);
        values.put("side", side);
        values.put("tradingMode", tradingMode);
        // Nothing here reads the database back, so the map, and with it the count, holds only the
        // orders added since this process started.
        trackedOrders.put(orderId, values);
        trackedRef().child(AppSettings.getInstance().getUserUid()).child(orderId).setValue(values);
    }

    public synchronized void removeOrder(String orderId) {
        trackedOrders.remove(orderId);
        // The remote record is deleted even when this process never added the id.
        trackedRef().child(AppSettings.getInstance().getUserUid()).child(orderId).removeValue();
    }
}
