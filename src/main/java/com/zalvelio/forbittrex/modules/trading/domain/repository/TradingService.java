/*
 * Holds one process-wide TradingService with a map of BrokerInfoItem keyed by account index, built
 * lazily under the class lock by getInstance.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import android.content.Context;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerInfoItem;

import java.util.HashMap;

/**
 * The broker's accounts as their last margin check found them, one per account index.
 */
public class TradingService {
    private static TradingService instance;

    private final HashMap<Integer, BrokerInfoItem> brokerInfo = new HashMap<>();

    public static synchronized TradingService getInstance(Context context) {
        if (instance == null) {
            instance = new TradingService();
        }
        return instance;
    }

    public void saveBrokerInfo(BrokerInfoItem infoItem) {
        // A later item for the same account index replaces the earlier one.
        brokerInfo.put(infoItem.getAccountIndex(), infoItem);
    }
}
