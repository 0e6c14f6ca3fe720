/*
 * Holds one past order record. Gson maps it from JSON, using the capitalized names on annotated
 * fields and the plain field name on the rest, and setters can also fill it. Apart from plain
 * accessors, isBrokerOrder is the one method that derives a value, a flag read from clientOrderId.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.google.gson.annotations.SerializedName;

public class OrderHistoryResponse {

    /**
     * contractSize, customTotal, customTotalMarket, customTotalValue and customTotalMaxDecimals
     * have getters but no setters in this class. Without an annotation they are matched by their
     * own field names during deserialization.
     */
    double contractSize;
    String clientOrderId;
    boolean isVirtual;
    boolean customTotal;
    String customTotalMarket;
    double customTotalValue;
    int customTotalMaxDecimals;
    @SerializedName("Exchange")
    String exchange;
    ExchangeInfoItem infoItem;
    String leverage;
    @SerializedName("TimeStamp")
    String timeStamp;
    @SerializedName("OrderUuid")
    String orderUuid;
    boolean totalNotAvailable;
    String symbol;
    String tradingMarket;
    double settledValue;
    /**
     * Separate from the unannotated type field further down. Gson fills this one from "OrderType"
     * and type from "type", so the two can differ.
     */
    @SerializedName("OrderType")
    String orderType;
    @SerializedName("Price")
    double price;
    String type;
    /**
     * Has no annotation, so Gson matches the key "isBuy"; setIsBuy writes it otherwise.
     */
    boolean isBuy;
    @SerializedName("QuantityRemaining")
    double quantityRemaining;
    @SerializedName("Commission")
    double commission;
    boolean isCanceled;
    @SerializedName("PricePerUnit")
    double pricePerUnit;
    @SerializedName("Quantity")
    double quantity;
    String tradingMode;
    @SerializedName("StopPrice")
    double stopPrice;
    @SerializedName("Limit")
    double limit;
    /**
     * Stored as a long here and written only through setCreationTS or deserialization under
     * "creationTS".
     */
    long creationTS;

    //region Getters and Setters

    public void setIsBuy(boolean buy) {
        isBuy = buy;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public void setCreationTS(long creationTS) {
        this.creationTS = creationTS;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setInfoItem(ExchangeInfoItem infoItem) {
        this.infoItem = infoItem;
    }

    public void setLeverage(String leverage) {
        this.leverage = leverage;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPricePerUnit(double pricePerUnit) {
        this.pricePerUnit = pricePerUnit;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setQuantityRemaining(double quantityRemaining) {
        this.quantityRemaining = quantityRemaining;
    }

    public void setSettledValue(double settledValue) {
        this.settledValue = settledValue;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTradingMarket(String tradingMarket) {
        this.tradingMarket = tradingMarket;
    }

    public void setTradingMode(String tradingMode) {
        this.tradingMode = tradingMode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getClientOrderId() {

        return clientOrderId;
    }

    public double getContractSize() {

        return contractSize;
    }

    public long getCreationTS() {

        return creationTS;
    }

    public String getCustomTotalMarket() {

        return customTotalMarket;
    }

    public int getCustomTotalMaxDecimals() {

        return customTotalMaxDecimals;
    }

    public double getCustomTotalValue() {
        return customTotalValue;
    }

    public String getExchange() {
        return exchange;
    }

    public ExchangeInfoItem getInfoItem() {
        return infoItem;
    }

    public String getLeverage() {

        return leverage;
    }

    public double getLimit() {
        return limit;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderUuid() {
        return orderUuid;
    }

    public double getPrice() {
        return price;
    }

    public double getPricePerUnit() {
        return pricePerUnit;
    }

    public double getQuantity() {

        return quantity;
    }

    public double getSettledValue() {
        return settledValue;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTradingMarket() {

        return tradingMarket;
    }

    public String getType() {
        return type;
    }

    public boolean isBrokerOrder() {

        // A case-insensitive substring test. A clientOrderId such as "x-BRK-1" gives true, while
        // "abc" or null gives false, with the null check preventing a NullPointerException.
        return clientOrderId != null && clientOrderId.toLowerCase().contains("brk");
    }

    public boolean isBuy() {
        return isBuy;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Returns a field that has no setter here, so it stays false unless the JSON key "customTotal"
     * or direct field access sets it.
     */
    public boolean isCustomTotal () {

        return customTotal;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    //endregion
}
