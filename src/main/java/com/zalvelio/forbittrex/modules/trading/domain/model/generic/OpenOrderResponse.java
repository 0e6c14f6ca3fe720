/*
 * Represents one open order with its prices, quantities, trigger settings and display options,
 * mostly filled through setters. Two update methods take the last traded price, the best bid or
 * ask and the mark price, and cache results that the getters return. updateCurrentMarketPrice
 * picks the reference price for the order list. updateCurrentOpOffset turns a reference price into
 * a percent distance from the order's limit or stop level. Both depend on isBuy, type and
 * stopReached being set first, because the side and isStopOrder decide which input price is used.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OpenOrderResponse {

  String clientOrderId;
  double contractSize;
  double creationTS;
  boolean cancelInitiated;
  String execInst;
  boolean isBuy;
  boolean isVirtual;
  String symbol;
  String tradingMarket;
  String tradingMode;
  double limit;
  double margin;
  double quantity;
  double quantityRemaining;
  String type;
  String leverage;
  /**
   * Cached outputs of the two update methods, 0 until those run.
   */
  private double currentMarketPrice;
  private double currentOpOffset;
  double stopLossPrice, takeProfitPrice;
  private double bid;
  private double ask;
  private double indexPrice;
  private boolean notifEnabled;
  boolean customTotal;
  String customTotalMarket;
  int customTotalMaxDecimals;
  double customTotalValue;
  String exchange;
  String currencyLong;
  ExchangeInfoItem infoItem;
  private double last;
  private double markPrice;
  String opened;
  String orderType;
  String orderUuid;
  String timeInForce;
  boolean totalNotAvailable;
  boolean unitsAreTotal;
  double pegOffsetValue;
  double settledValue;
  String trailingStopType;
  double stopPrice;
  boolean stopReached;
  double triggerPrice;
  String triggerPriceComparatorSymbol;
  String triggerStatus;
  String triggerType;
  boolean closePosition;
  String stopSign;
  String slTriggerBy;
  String tpTriggerBy;
  boolean ocoOrder;
  String ocoOrderListId;
  boolean orderIsEditable;
  boolean reduceOnly;
  OpenOrderResponse relatedOrder = null;

  {
    relatedOrder = null;
    orderIsEditable = true;
  }

  public String getTradingMarket() {
    return tradingMarket;
  }

  public String getTradingMode() {
    return tradingMode;
  }

  public String getTrailingStopType() {
    return trailingStopType;
  }

  public double getTriggerPrice() {
    return triggerPrice;
  }

  public String getTriggerStatus() {
    return triggerStatus;
  }

  public String getTriggerType() {
    return triggerType;
  }

  public String getType() {
    return type;
  }

  /**
   * Case-insensitive substring test on clientOrderId; a null id never counts as a broker order.
   */
  public boolean isBrokerOrder() {
    return clientOrderId != null && clientOrderId.toLowerCase().contains("brk");
  }

  public boolean isBuy() {
    return isBuy;
  }

  public boolean isClosePosition() {
    return closePosition;
  }

  public boolean isCustomTotal() {
    return customTotal;
  }

  public boolean isNotifEnabled() {
    return notifEnabled;
  }

  public boolean isOcoOrder() {
    return ocoOrder;
  }

  public boolean isOrderIsEditable() {
    return orderIsEditable;
  }

  /**
   * Matches the listed type names ignoring case; null or any other type, e.g. Limit, is not a stop
   * order, and this choice steers both update methods.
   */
  public boolean isStopOrder() {
    return type != null && (type.equalsIgnoreCase("StopLimit") ||
        type.equalsIgnoreCase("Stop") || type.equalsIgnoreCase("LimitIfTouched") ||
        type.equalsIgnoreCase("MarketIfTouched") || type.equalsIgnoreCase("TrailingStop") ||
        type.equalsIgnoreCase("CL") ||
        type.equalsIgnoreCase("CM"));
  }

  public boolean isStopReached() {
    return stopReached;
  }

  public boolean isTotalNotAvailable() {
    return totalNotAvailable;
  }

  public boolean isUnitsAreTotal() {
    return unitsAreTotal;
  }

  public boolean isVirtual() {
    return isVirtual;
  }

  public void setAsk(double ask) {
    this.ask = ask;
  }

  public void setBid(double bid) {
    this.bid = bid;
  }

  public void setBuy(boolean buy) {
    isBuy = buy;
  }

  public void setCancelInitiated(boolean cancelInitiated) {
    this.cancelInitiated = cancelInitiated;
  }

  public void setClientOrderId(String clientOrderId) {
    this.clientOrderId = clientOrderId;
  }

  public void setCreationTS(double creationTS) {
    this.creationTS = creationTS;
  }

  public void setExchange(String exchange) {
    this.exchange = exchange;
  }

  public double getBid() {
    return bid;
  }

  public void setExecInst(String execInst) {
    this.execInst = execInst;
  }

  public String getClientOrderId() {
    return clientOrderId;
  }

  public void setInfoItem(ExchangeInfoItem infoItem) {
    this.infoItem = infoItem;
  }

  public double getCreationTS() {
    return creationTS;
  }

  public void setLast(double last) {
    this.last = last;
  }

  public double getCurrentMarketPrice() {
    return currentMarketPrice;
  }

  public void setLeverage(String leverage) {
    this.leverage = leverage;
  }

  public double getCurrentOpOffset() {
    return currentOpOffset;
  }

  public void setLimit(double limit) {
    this.limit = limit;
  }

  public String getCustomTotalMarket() {
    return customTotalMarket;
  }

  public void setNotifEnabled(boolean notifEnabled) {
    this.notifEnabled = notifEnabled;
  }

  public int getCustomTotalMaxDecimals() {
    return customTotalMaxDecimals;
  }

  public void setOpened(String opened) {
    this.opened = opened;
  }

  public double getCustomTotalValue() {
    return customTotalValue;
  }

  public void setOrderType(String orderType) {
    this.orderType = orderType;
  }

  public String getExchange() {
    return exchange;
  }

  public void setOrderUuid(String orderUuid) {
    this.orderUuid = orderUuid;
  }

  public ExchangeInfoItem getInfoItem() {
    return infoItem;
  }

  public void setPegOffsetValue(double pegOffsetValue) {
    this.pegOffsetValue = pegOffsetValue;
  }

  public String getLeverage() {
    return leverage;
  }

  public void setQuantity(double quantity) {
    this.quantity = quantity;
  }

  public double getLimit() {
    return limit;
  }

  public void setQuantityRemaining(double quantityRemaining) {
    this.quantityRemaining = quantityRemaining;
  }

  public double getMargin() {
    return margin;
  }

  public void setSettledValue(double settledValue) {
    this.settledValue = settledValue;
  }

  public String getOpened() {
    return opened;
  }

  public void setStopPrice(double stopPrice) {
    this.stopPrice = stopPrice;
  }

  public String getOrderType() {
    return orderType;
  }

  public void setStopReached(boolean stopReached) {
    this.stopReached = stopReached;
  }

  public String getOrderUuid() {
    return orderUuid;
  }

  public void setStopSign(String stopSign) {
    this.stopSign = stopSign;
  }

  public double getPegOffsetValue() {
    return pegOffsetValue;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  public double getQuantity() {
    return quantity;
  }

  public void setTradingMarket(String tradingMarket) {
    this.tradingMarket = tradingMarket;
  }

  public double getQuantityRemaining() {
    return quantityRemaining;
  }

  public void setTradingMode(String tradingMode) {
    this.tradingMode = tradingMode;
  }

  public OpenOrderResponse getRelatedOrder() {
    return relatedOrder;
  }

  public void setTriggerStatus(String triggerStatus) {
    this.triggerStatus = triggerStatus;
  }

  public double getSettledValue() {
    return settledValue;
  }

  public void setTriggerType(String triggerType) {
    this.triggerType = triggerType;
  }

  /**
   * stopLossPrice and takeProfitPrice have getters but no setters in this class.
   */
  public double getStopLossPrice() {
    return stopLossPrice;
  }

  public void setType(String type) {
    this.type = type;
  }

  public double getStopPrice() {
    return stopPrice;
  }

  public void setVirtual(boolean virtual) {
    isVirtual = virtual;
  }

  public String getStopSign() {
    return stopSign;
  }

  /**
   * Keeps the previous offset when the reference price or the order level is not positive, and
   * also when the calculation throws.
   */
  public void updateCurrentOpOffset(double ltp, double bestBidAsk, double markPrice) {

    // Sells first swap ltp for bestBidAsk, but a stop order of either side then swaps it for
    // markPrice, so for stops the side makes no difference.
    try {
      //Set best market price depending on flow...
      if (!isBuy)
        ltp = bestBidAsk;

      // Stops use markPrice here even after stopReached, unlike updateCurrentMarketPrice, which
      // stops using it once the stop is reached.
      if (isStopOrder())
        ltp = markPrice;

      // A zero reference, e.g. a sell with no bestBidAsk yet, falls back to markPrice.
      if (ltp == 0)
        ltp = markPrice;

      // Untriggered stops compare against the larger of stopPrice and triggerPrice; reached stops
      // and all other orders use the limit.
      double sourceData = isStopOrder() && !stopReached ? Math.max(getStopPrice(), getTriggerPrice()) : getLimit();

      // Both being positive rules out division by zero and a meaningless negative level.
      if (sourceData > 0 && ltp > 0) {
        // E.g. ltp 105 against a limit of 100 gives (1.05 - 1) * 100 = 5.00, and ltp 95 gives
        // -5.00. A NaN or infinite ratio makes the BigDecimal constructor throw, which the catch
        // swallows.
        BigDecimal bd = new BigDecimal(((ltp / sourceData - 1d) * 100d)).setScale(2, RoundingMode.HALF_DOWN);
        this.currentOpOffset = bd.doubleValue();
      }

    } catch (Exception ignored) {

    }
  }

  public String getSymbol() {
    return symbol;
  }

  /**
   * Untriggered stops use markPrice, other sells use bestBidAsk and other buys use ltp.
   */
  public void updateCurrentMarketPrice(double ltp, double bestBidAsk, double markPrice) {
    double listPriceBtnData;
    //Stop orders not yet triggered use the mark price
    if (isStopOrder() && !stopReached)
      listPriceBtnData = markPrice;
    else if (!isBuy)
      listPriceBtnData = bestBidAsk;
    else
      listPriceBtnData = ltp;

    // A zero choice falls back to markPrice, which may itself be zero, leaving currentMarketPrice
    // at 0.
    if (listPriceBtnData == 0)
      listPriceBtnData = markPrice;

    this.currentMarketPrice = listPriceBtnData;
  }

  public double getTakeProfitPrice() {
    return takeProfitPrice;
  }
}
