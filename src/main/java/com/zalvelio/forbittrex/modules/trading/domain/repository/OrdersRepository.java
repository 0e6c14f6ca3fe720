package com.zalvelio.forbittrex.modules.trading.domain.repository;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import app.util.ExchangeInfoCache;

/**
 * The exchange's markets and the account's orders, positions and balances, fetched through the
 * Rx sources of this package.
 */
public class OrdersRepository {

    private static OrdersRepository instance;

    private long serverTimeOffset;

    public static synchronized OrdersRepository getInstance() {
        if (instance == null) {
            instance = new OrdersRepository();
        }
        return instance;
    }

    /**
     * Spot symbols hold "_" (XBT_USDT); the others are futures.
     */
    public String getTradingMode(String symbol) {
        return symbol != null && symbol.contains("_") ? "EXCHANGE" : "FUTURES";
    }

    public ExchangeInfoItem getExchangeInfoItem(String symbol, String tradingMode) {
        return ExchangeInfoCache.Companion.getInfoBySymbol(symbol, tradingMode);
    }

    /**
     * The factor from a currency's smallest unit to the currency: XBt counts satoshi, USDt
     * millionths.
     */
    public double getMultiplierRate(String currency) {
        if ("XBT".equalsIgnoreCase(currency)) return 0.00000001;
        if ("USDT".equalsIgnoreCase(currency)) return 0.000001;
        return 1.0;
    }

    /**
     * Milliseconds the exchange's clock is ahead of this device's.
     */
    public long getServerTimeOffset() {
        return serverTimeOffset;
    }
}
