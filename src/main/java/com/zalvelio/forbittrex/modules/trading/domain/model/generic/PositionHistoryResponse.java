/*
 * Holds one closed position as a mutable bean: the orders that made it up, chart history for it,
 * and its margin, price and profit-and-loss figures. Values arrive through setters or direct field
 * access, and the getters return them unchanged. isCrossMargin is the one reading that interprets
 * a field, turning the crossMargin text into a flag.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import java.util.ArrayList;

public class PositionHistoryResponse {

    /**
     * Set from a raw list by setClosedOrders; getClosedOrders returns this same reference, not a
     * copy.
     */
    private ArrayList<OrderHistoryResponse> mClosedOrders;
    private ArrayList<ChartHistoryTickerItem> mHistoryTicker;
    /**
     * The open-order buy and sell quantities have setters but no getters here, so they are read
     * only through direct access from this package.
     */
    double openOrderBuyQty;
    double openOrderSellQty;
    double availableBalance;
    boolean isBuy;
    boolean isIsolated;
    double liquidationPrice;
    double lastPrice;
    double maintMargin;
    double marginBalance;
    String marginMarket;
    String orderUuid;
    double pnlRatio;
    /**
     * Text read by isCrossMargin. It has no setter in this class.
     */
    String crossMargin;
    String currencyLong;
    double posCross;
    double posMargin;
    boolean autoDepositMargin;
    double unrealisedPnl;
    double unrealisedRoePcnt;
    double realisedPnl;
    double profit;
    double limit;
    double value;
    String tradingMarket;
    double trailingStop;
    double stopLoss;
    double takeProfit;
    String exchange;
    String opened;
    double maxRemovable;
    String orderType;
    String symbol;
    double markPrice;
    double quantity;
    double quantityRemaining;
    String leverage;
    double posValue;
    boolean sizeAreContracts;
    ExchangeInfoItem infoItem;
    double creationTS;
    int unitDecimals;
    int priceDecimals;
    int positionValueDecimals;
    /**
     * Written only through setPrevRealisedPnl and read back unchanged by getPrevRealisedPnl. It is
     * kept apart from realisedPnl, which has its own setter.
     */
    double prevRealisedPnl;
    String type;
    String realisedPnlMarket;
    double pnlValue;
    double indexPrice;
    double closeOrderPrice;
    String closeOrderId;
    /**
     * Has a getter but no setter in this class, so it stays null unless written directly.
     */
    String timeStamp;

    public void setOpenOrderBuyQty(double openOrderBuyQty) {
        this.openOrderBuyQty = openOrderBuyQty;
    }

    public void setOpenOrderSellQty(double openOrderSellQty) {
        this.openOrderSellQty = openOrderSellQty;
    }

    public void setOpened(String opened) {
        this.opened = opened;
    }

    public void setPosCross(double posCross) {
        this.posCross = posCross;
    }

    public void setPosMargin(double posMargin) {
        this.posMargin = posMargin;
    }

    public void setPositionValueDecimals(int positionValueDecimals) {
        this.positionValueDecimals = positionValueDecimals;
    }

    public void setPrevRealisedPnl(double prevRealisedPnl) {
        this.prevRealisedPnl = prevRealisedPnl;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setRealisedPnl(double realisedPnl) {
        this.realisedPnl = realisedPnl;
    }

    public void setRealisedPnlMarket(String realisedPnlMarket) {
        this.realisedPnlMarket = realisedPnlMarket;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTradingMarket(String tradingMarket) {
        this.tradingMarket = tradingMarket;
    }

    public void setUnrealisedPnl(double unrealisedPnl) {
        this.unrealisedPnl = unrealisedPnl;
    }

    public void setUnrealisedRoePcnt(double unrealisedRoePcnt) {
        this.unrealisedRoePcnt = unrealisedRoePcnt;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the list held here.
     */
    public ArrayList getClosedOrders() {
        return mClosedOrders;
    }

    public String getExchange() {
        return exchange;
    }

    /**
     * Returns the list given to setHistoryTicker, or null if it was never set.
     */
    public ArrayList getHistoryTicker() {
        return mHistoryTicker;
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

    public double getMarkPrice() {
        return markPrice;
    }

    public String getOrderType() {
        return orderType;
    }

    public double getPrevRealisedPnl() {
        return prevRealisedPnl;
    }

    public double getProfit() {
        return profit;
    }

    public double getQuantity() {
        return quantity;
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

    public boolean isCrossMargin() {

        // Case is ignored, so "True" gives true, while null or any other text, such as "false" or
        // "1", gives false.
        return crossMargin != null && crossMargin.equalsIgnoreCase("true");
    }

    public void setIsBuy(boolean buy) {
        isBuy = buy;
    }

    /**
     * Replaces the stored list reference; it does not copy or merge with an earlier list.
     */
    public void setClosedOrders(ArrayList closedOrders) {
        this.mClosedOrders = closedOrders;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    /**
     * Keeps the caller's list as given, so later changes to it show through getHistoryTicker.
     */
    public void setHistoryTicker(ArrayList historyTicker) {
        this.mHistoryTicker = historyTicker;
    }

    public void setInfoItem(ExchangeInfoItem infoItem) {
        this.infoItem = infoItem;
    }

    public void setIsIsolated(boolean isIsolated) {
        this.isIsolated = isIsolated;
    }

    public void setLeverage(String leverage) {
        this.leverage = leverage;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    public void setLiquidationPrice(double liquidationPrice) {
        this.liquidationPrice = liquidationPrice;
    }

    public void setMarkPrice(double markPrice) {
        // Only stores the value. This class, unlike OpenPositionResponse, has no fallback logic
        // that reads it.
        this.markPrice = markPrice;
    }
}
