/*
 * Exposes the placed order's id, status and cancel text by reading the orderID, ordStatus and text
 * fields inherited from BMXOrderDetailResponse.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

/**
 * The order as the exchange returns it once placed; text holds the reason of a cancel.
 */
public class BMXBuyOrderResponse extends BMXOrderDetailResponse {

    public String getOrderId() {
        return orderID;
    }

    public String getStatus() {
        return ordStatus;
    }

    public String getCancelReason() {
        return text;
    }
}
