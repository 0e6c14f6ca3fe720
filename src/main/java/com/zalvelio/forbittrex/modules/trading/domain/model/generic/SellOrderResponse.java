package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * The exchange's answer to a placed order: its id and, once it filled, the average price and the
 * quantity it filled at.
 */
public class SellOrderResponse {
    private String orderId;
    private boolean success;
    private double avgPrice;
    private double quantity;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
