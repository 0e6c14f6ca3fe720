/*
 * Holds only the order id the exchange assigned, which stays null until setOrderId runs.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The exchange's answer to a placed buy order: its id.
 */
public class BuyOrderResponse {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
