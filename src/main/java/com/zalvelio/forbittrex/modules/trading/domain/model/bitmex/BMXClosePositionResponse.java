/*
 * Reads the same inherited orderID, ordStatus and text fields for a closing order; getText returns
 * text unchanged.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.bitmex;

/**
 * The closing order as the exchange returns it.
 */
public class BMXClosePositionResponse extends BMXOrderDetailResponse {

    public String getOrderId() {
        return orderID;
    }

    public String getStatus() {
        return ordStatus;
    }

    public String getText() {
        return text;
    }
}
