/*
 * A write-only holder. Each setter stores its value as given, with no check, and fields that are
 * never set stay null or 0.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The master account's settings of a broker trade: the market, the key that trades it, the kind
 * of operation and its price.
 */
public class BrokerTradeMasterConfig {

    private String tradingMarket;
    private String market;
    private String apiKey;
    /**
     * operationType is a plain int code with no range check, so any value is stored.
     */
    private int operationType;
    private double price;

    public void setTradingMarket(String tradingMarket) {
        this.tradingMarket = tradingMarket;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
