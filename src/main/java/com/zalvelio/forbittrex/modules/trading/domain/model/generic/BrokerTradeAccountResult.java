/*
 * Records what happened when placing one trade on one account in a multi-account run: order type,
 * price, stop price and sign, quantity, peg offset, fill flag, status and any error. A new result
 * starts WAITING for its account index; the running code then sets the order details and moves the
 * status through markExecuting, setStatus or markDiscarded. The parent BrokerTradeResult reads
 * hasError from each of these to summarise the run.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import app.util.TradingConstants;

public class BrokerTradeAccountResult {
    int accountIndex;
    String accountName;
    GenericError genericError;
    TradingConstants.TaskState status;
    String statusMessage;
    TradingConstants.BrokerAction tradeType;
    String orderType;
    double price;
    /**
     * Prices, quantity and offsets are primitive doubles that stay 0.0 until their setters are
     * called, so zero also means not set.
     */
    double stopPrice;
    String stopSign;
    double quantity;
    /**
     * Stays false until setOrderFilled is called.
     */
    boolean orderFilled;
    double pegOffsetValue;
    double triggerPrice;

    /**
     * The account index is fixed here and has no setter; status starts as WAITING.
     */
    public BrokerTradeAccountResult(int accountIndex) {
        this.accountIndex = accountIndex;
        this.status = TradingConstants.TaskState.WAITING;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }

    public void setStopSign(String stopSign) {
        this.stopSign = stopSign;
    }

    public void setTradeType(TradingConstants.BrokerAction tradeType) {
        this.tradeType = tradeType;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    public String getAccountName() {
        return accountName;
    }

    public GenericError getGenericError() {
        return genericError;
    }

    public String getOrderType() {
        return orderType;
    }

    public double getPegOffsetValue() {
        return pegOffsetValue;
    }

    public double getPrice() {
        return price;
    }

    public double getQuantity() {
        return quantity;
    }

    public TradingConstants.TaskState getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    public String getStopSign() {
        return stopSign;
    }

    public TradingConstants.BrokerAction getTradeType() {
        return tradeType;
    }

    /**
     * Any non-null error counts, with no exception for a skipped status, unlike the account result
     * used when creating bots.
     */
    public boolean hasError() {
        return genericError != null;
    }

    /**
     * True only for FINISHED; WAITING, EXECUTING, DISCARDED and every other state give false.
     */
    public boolean isFinished() {
        return status == TradingConstants.TaskState.FINISHED;
    }

    /**
     * The account at index 0 is the first one; any other index, including negative values, gives
     * false.
     */
    public boolean isFirstAccount() {
        return accountIndex == 0;
    }

    public boolean isOrderFilled() {
        return orderFilled;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setGenericError(GenericError genericError) {
        this.genericError = genericError;
    }

    public void setOrderFilled(boolean orderFilled) {
        this.orderFilled = orderFilled;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPegOffsetValue(double pegOffsetValue) {
        this.pegOffsetValue = pegOffsetValue;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setStatus(TradingConstants.TaskState status) {
        this.status = status;
    }

    public void markDiscarded() {
        this.status = TradingConstants.TaskState.DISCARDED;
    }

    public void markExecuting() {
        this.status = TradingConstants.TaskState.EXECUTING;
    }
}
