/*
 * Holds one open trading position as a mutable bean: sizing, margin, profit-and-loss and price
 * figures filled through setters, plus the position's open orders and chart history as lists. Its
 * computed methods choose the price used to value the position. The best bid and ask, set from
 * outside, feed hasBidAndAsk and getExitPrice, and getEffectiveMarkPrice falls back from that exit
 * price to lastPrice and then to markPrice. The isBuy flag decides which side of the book counts
 * as the exit. createClosePositionRequest hands the object itself to a new ClosePositionRequest,
 * so the fields that request needs should be set before it is called.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import java.util.ArrayList;

public class OpenPositionResponse {

    /**
     * Set from a raw list by setOpenOrders; getOpenOrders returns this same reference, not a copy.
     */
    private ArrayList<OpenOrderResponse> mOpenOrders;
    private ArrayList<ChartHistoryTickerItem> mHistoryTicker;
    boolean sizeAreContracts;
    double availableBalance;
    double collateral;
    boolean isBuy;
    boolean isHedge;
    boolean isIsolated;
    double liquidationPrice;
    double maintMargin;
    double marginBalance;
    String marginMarket;
    String orderUuid;
    double pnlRatio;
    /**
     * Kept as text; isCrossMargin reads it as a flag.
     */
    String crossMargin;
    String currencyLong;
    String positionSide;
    double posCross;
    double posMargin;
    boolean autoDepositMargin;
    double unrealisedPnl;
    double unrealisedRoePcnt;
    double realisedPnl;
    double profit;
    double limit;
    String type;
    String realisedPnlMarket;
    double pnlValue;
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
    String tradingMode;
    /**
     * Read by hasLastPrice and by the second fallback in getEffectiveMarkPrice; 0.0, the default,
     * means no last price.
     */
    double lastPrice;
    double indexPrice;
    double markPrice;
    double quantity;
    double quantityRemaining;
    String leverage;
    String effectiveLeverage;
    String closeOrderId;
    double closeOrderPrice;
    double posValue;
    private double mLastPrice;
    /**
     * Null until createClosePositionRequest runs; each later call replaces it with a new request.
     */
    ClosePositionRequest closePositionRequest;
    ExchangeInfoItem infoItem;
    /**
     * The best ask and bid default to 0.0, and hasBidAndAsk treats any value that is not positive
     * as no quote.
     */
    private double mBestAsk;
    private double mBestBid;
    double creationTS;
    int unitDecimals;
    int priceDecimals;
    int positionValueDecimals;

    //region Getter/Setter

    public String getOrderUuid() {
        return orderUuid;
    }

    public void setRealisedPnlMarket(String realisedPnlMarket) {
        this.realisedPnlMarket = realisedPnlMarket;
    }

    public double getPnlValue() {
        return pnlValue;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getPosCross() {
        return posCross;
    }

    public void setTradingMarket(String tradingMarket) {
        this.tradingMarket = tradingMarket;
    }

    public double getPosMargin() {
        return posMargin;
    }

    public void setUnrealisedPnl(double unrealisedPnl) {
        this.unrealisedPnl = unrealisedPnl;
    }

    public String getPositionSide() {
        return positionSide;
    }

    public void setUnrealisedRoePcnt(double unrealisedRoePcnt) {
        this.unrealisedRoePcnt = unrealisedRoePcnt;
    }

    public int getPositionValueDecimals() {
        return positionValueDecimals;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getProfit() {
        return profit;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getQuantityRemaining() {
        return quantityRemaining;
    }

    public double getRealisedPnl() {
        return realisedPnl;
    }

    public String getRealisedPnlMarket() {
        return realisedPnlMarket;
    }

    public double getStopLoss() {
        return stopLoss;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getTakeProfit() {
        return takeProfit;
    }

    public String getTradingMarket() {
        return tradingMarket;
    }

    public String getTradingMode() {
        return tradingMode;
    }

    public double getTrailingStop() {
        return trailingStop;
    }

    public String getType() {
        return type;
    }

    public double getUnrealisedPnl() {
        return unrealisedPnl;
    }

    public double getUnrealisedRoePcnt() {
        return unrealisedRoePcnt;
    }

    public double getValue() {
        return value;
    }

    //endregion

    //region Methods

    public void createClosePositionRequest () {
        // The request receives this object rather than copies of its fields, so it reflects
        // whatever state the position has when it is built.
        closePositionRequest = new ClosePositionRequest(this);
    }

    public boolean hasBidAndAsk() {
        // Both sides must be positive. With bid 100 and ask 0 this is false, so
        // getEffectiveMarkPrice skips the exit price even though one side is known.
        return mBestAsk > 0.0 && mBestBid > 0.0;
    }

    //endregion


    //region Getters and Setters

    public boolean isBuy() {

        return isBuy;
    }

    public boolean isCrossMargin() {

        // Case is ignored, so "TRUE" gives true, but null or any other text, such as "yes" or "1",
        // gives false.
        return crossMargin != null && crossMargin.equalsIgnoreCase("true");
    }

    public boolean isHedge() {

        return isHedge;
    }

    public double getAvailableBalance() {

        return availableBalance;
    }

    public boolean isIsolated() {

        return isIsolated;
    }

    public double getBestAsk() {

        return mBestAsk;
    }

    public boolean hasLastPrice() {

        // Only a positive value counts. 0.0 or a negative value means none was set.
        return lastPrice > 0.0;
    }

    public double getBestBid() {

        return mBestBid;
    }

    public void setBestAsk(double bestAsk) {
        this.mBestAsk = bestAsk;
    }

    public double getExitPrice() {

        // A long position is closed by selling into the bid and a short by buying at the ask. With
        // isBuy true, bid 100 and ask 101, this gives 100. It returns 0.0 if the chosen side was
        // never set.
        return isBuy() ? mBestBid : mBestAsk;
    }

    public void setBestBid(double bestBid) {
        this.mBestBid = bestBid;
    }

    public String getCloseOrderId() {

        return closeOrderId;
    }

    public void setIsBuy(boolean buy) {
        // This also changes which side of the book getExitPrice and getEffectiveMarkPrice use.
        isBuy = buy;
    }

    public double getCloseOrderPrice() {

        return closeOrderPrice;
    }

    public void setCrossMargin(String crossMargin) {
        this.crossMargin = crossMargin;
    }

    public ClosePositionRequest getClosePositionRequest() {

        return closePositionRequest;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public double getCollateral() {

        return collateral;
    }

    public void setHistoryTicker(ArrayList historyTicker) {
        // Stores the given list itself; getHistoryTicker returns the same reference.
        this.mHistoryTicker = historyTicker;
    }

    public String getCrossMargin() {
        return crossMargin;
    }

    public void setInfoItem(ExchangeInfoItem infoItem) {
        this.infoItem = infoItem;
    }

    public String getCurrencyLong() {
        return currencyLong;
    }

    public void setIsIsolated(boolean isIsolated) {
        this.isIsolated = isIsolated;
    }

    public double getEffectiveMarkPrice() {

        // markPrice is the last resort, kept only when neither a full quote nor a positive last
        // price exists. It can itself be 0.0 if never set.
        double effectiveMarkPrice = getMarkPrice();

        // The preferred order is the exit price, then lastPrice. For a short with ask 101 and bid
        // 100 the result is 101. With ask 0 and lastPrice 99 it is 99. If lastPrice is also 0 it
        // stays markPrice.
        if(hasBidAndAsk()) {

            effectiveMarkPrice = getExitPrice();
        } else if(hasLastPrice()) {

            effectiveMarkPrice = lastPrice;
        }

        return effectiveMarkPrice;
    }

    public void setLastPrice(double lastPrice) {
        // Writes the field that hasLastPrice and getEffectiveMarkPrice read.
        this.lastPrice = lastPrice;
    }

    public String getEffectiveLeverage() {
        return effectiveLeverage;
    }

    public void setLeverage(String leverage) {
        this.leverage = leverage;
    }

    public String getExchange() {
        return exchange;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    public ArrayList getHistoryTicker() {
        return mHistoryTicker;
    }

    public void setLiquidationPrice(double liquidationPrice) {
        this.liquidationPrice = liquidationPrice;
    }

    public ExchangeInfoItem getInfoItem() {
        return infoItem;
    }

    public void setMaintMargin(double maintMargin) {
        this.maintMargin = maintMargin;
    }

    public String getLeverage() {
        return leverage;
    }

    public void setMarginBalance(double marginBalance) {
        this.marginBalance = marginBalance;
    }

    public double getLimit() {
        return limit;
    }

    public void setMarkPrice(double markPrice) {
        this.markPrice = markPrice;
    }

    public double getLiquidationPrice() {
        return liquidationPrice;
    }

    public void setOpenOrders(ArrayList openOrders) {
        // Stores the caller's list itself, so later changes to that list show through
        // getOpenOrders.
        this.mOpenOrders = openOrders;
    }

    public double getMaintMargin() {
        return maintMargin;
    }

    public void setOpened(String opened) {
        this.opened = opened;
    }

    public double getMarginBalance() {
        return marginBalance;
    }

    public void setPosCross(double posCross) {
        this.posCross = posCross;
    }

    public String getMarginMarket() {
        return marginMarket;
    }

    public void setMarginMarket(String marginMarket) {
        this.marginMarket = marginMarket;
    }

    public void setPosMargin(double posMargin) {
        this.posMargin = posMargin;
    }

    public double getMarkPrice() {
        return markPrice;
    }

    public void setPositionSide(String positionSide) {
        this.positionSide = positionSide;
    }

    public double getMaxRemovable() {
        return maxRemovable;
    }

    public void setPositionValueDecimals(int positionValueDecimals) {
        this.positionValueDecimals = positionValueDecimals;
    }

    public ArrayList getOpenOrders() {
        return mOpenOrders;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getOpened() {
        return opened;
    }

    public void setQuantityRemaining(double quantityRemaining) {
        this.quantityRemaining = quantityRemaining;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setRealisedPnl(double realisedPnl) {
        this.realisedPnl = realisedPnl;
    }

    //endregion
}
