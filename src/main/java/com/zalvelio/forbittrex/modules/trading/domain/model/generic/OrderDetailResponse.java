/*
 * Holds the details of one order as a mutable bean filled through setters, with a few readings
 * derived from it. updateStopSign turns the side, the order type and the stop price into a
 * comparison sign stored in stopSign. Those three must be set before it runs, and it must run
 * again after any of them changes, because getStopSign only returns the stored value. isBuy and
 * getBaseSymbol compute their results from side and infoItem on every call.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

public class OrderDetailResponse {

    /**
     * contractSize, customTotalMarket, customTotalValue and leverage have getters but no setters
     * in this class. They keep their defaults unless the package-private fields are written
     * directly.
     */
    double contractSize;
    String orderUuid;
    String clientOrderId;
    String customTotalMarket;
    double customTotalValue;
    double pegOffsetValue;
    ExchangeInfoItem infoItem;
    double leverage;
    double quantity;
    double price;
    double limit;
    String closedDate;
    double stopPrice;
    /**
     * Null until updateStopSign first runs; after that it holds "" or a comparison sign.
     */
    String stopSign;
    double quantityRemaining;
    double quantityFilled;
    String openedDate;
    String type;
    boolean isOpen;
    boolean isCanceled;
    boolean isPartiallyFilled;
    String tradingMarket;
    String tradingMode;
    String side;
    String symbol;
    double btcValue;
    String market;

    //region Getters and Setters

    public void setBtcValue(double btcValue) {
        this.btcValue = btcValue;
    }

    public boolean isPartiallyFilled() {
        return isPartiallyFilled;
    }

    public void setIsCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    public void setClosedDate(String closedDate) {
        this.closedDate = closedDate;
    }

    public void setInfoItem(ExchangeInfoItem infoItem) {
        this.infoItem = infoItem;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setIsOpen(boolean open) {
        isOpen = open;
    }

    public void setOpenedDate(String openedDate) {
        this.openedDate = openedDate;
    }

    public void setOrderUuid(String orderUuid) {
        this.orderUuid = orderUuid;
    }

    public void setIsPartiallyFilled(boolean partiallyFilled) {
        isPartiallyFilled = partiallyFilled;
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

    public void setQuantityFilled(double quantityFilled) {
        this.quantityFilled = quantityFilled;
    }

    public void setQuantityRemaining(double quantityRemaining) {
        this.quantityRemaining = quantityRemaining;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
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

    /**
     * Chooses the sign from the side and the order type, matching types while ignoring case. It
     * writes the result to stopSign instead of returning it.
     */
    public void updateStopSign() {

        // Stays empty when stopPrice is not positive, when the type is null, or when the type is
        // none of the five names tested below.
        String sign = "";

        if(getStopPrice() > 0.0) {

            // Any side containing "buy" in any case counts as buy here, so "BUY" or "StopBuy"
            // qualify. A null side counts as sell.
            boolean isBuySide = side != null && side.toLowerCase().contains("buy");
            String orderType = getType();

            if(orderType != null) {

                // On the buy side, Stop, StopLimit and TrailingStop get ">=" and the two
                // if-touched types get "<=". For example, side "Buy", type "StopLimit" and
                // stopPrice 105 give ">=".
                if(isBuySide) {

                    if (orderType.equalsIgnoreCase("Stop") || orderType.equalsIgnoreCase("StopLimit")) {

                        sign = ">=";
                    } else if(orderType.equalsIgnoreCase("MarketIfTouched") || orderType.equalsIgnoreCase("LimitIfTouched")) {

                        sign = "<=";
                    } else if(orderType.equalsIgnoreCase("TrailingStop")) {

                        sign = ">=";
                    }
                } else {

                    // The sell side mirrors the buy side: Stop, StopLimit and TrailingStop get
                    // "<=", and MarketIfTouched and LimitIfTouched get ">=".
                    if (orderType.equalsIgnoreCase("Stop") || orderType.equalsIgnoreCase("StopLimit")) {

                        sign = "<=";
                    } else if(orderType.equalsIgnoreCase("MarketIfTouched") || orderType.equalsIgnoreCase("LimitIfTouched")) {

                        sign = ">=";
                    } else if(orderType.equalsIgnoreCase("TrailingStop")) {

                        sign = "<=";
                    }
                }
            }
        }

        // Assigned on every call, so a later run with stopPrice 0 or an unknown type clears an
        // earlier sign back to "".
        this.stopSign = sign;
    }

    public double getBtcValue() {

        return btcValue;
    }

    public String getClientOrderId() {

        return clientOrderId;
    }

    public double getContractSize() {

        return contractSize;
    }

    public String getCustomTotalMarket() {

        return customTotalMarket;
    }

    public double getCustomTotalValue() {
        return customTotalValue;
    }

    public ExchangeInfoItem getInfoItem() {
        return infoItem;
    }

    public double getLeverage() {
        return leverage;
    }

    public double getLimit() {
        return limit;
    }

    /** The coin the order's market is counted in, as its market info gives it. */
    public String getBaseSymbol() {
        return infoItem != null ? infoItem.getBaseCurrency() : "";
    }

    public String getMarket() {
        return market;
    }

    public String getOpenedDate() {
        return openedDate;
    }

    public String getOrderUuid() {
        return orderUuid;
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

    public double getQuantityFilled() {
        return quantityFilled;
    }

    public double getQuantityRemaining() {
        return quantityRemaining;
    }

    public String getSide() {
        return side;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    /**
     * Does not recompute, so the value can be stale after setSide, setType or setStopPrice until
     * updateStopSign runs again.
     */
    public String getStopSign() {

        return stopSign;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTradingMarket() {
        return tradingMarket;
    }

    public String getTradingMode() {
        return tradingMode;
    }

    public String getType() {
        return type;
    }

    public boolean isBuy() {

        // Needs an exact match ignoring case, so a side such as "BuyLimit" is not a buy here,
        // although updateStopSign's substring test treats it as one.
        return side != null && side.equalsIgnoreCase("buy");
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public boolean isOpen() {
        return isOpen;
    }

    //endregion
}
