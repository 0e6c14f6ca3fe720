/*
 * Holds one market's ticker summary. Gson fills the capitalized keys, such as Ask, Bid, Last,
 * High, Low, the volumes, the order counts, PrevDay and TimeStamp. Callers set the derived and
 * display fields, such as fiat value, instrument id, pretty names, tag and price precision. The
 * block at the end adapts the item for the wallet: getBaseCurrency returns tradingMarket and
 * getMarketCurrency returns currency, so those two must be filled for these getters to return
 * values. In this class, derived and reversed are only written and linked is only read.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.google.gson.annotations.SerializedName;

public class MarketSummaryItem {

  @SerializedName("Ask")
  double ask;

  @SerializedName("BaseVolume")
  double baseVolume;

  @SerializedName("Bid")
  double bid;

  /**
   * Has no setter here, so it stays false unless Gson finds an incrementNotAvailable key.
   */
  boolean incrementNotAvailable;

  @SerializedName("Created")
  String created;

  String currency;

  String currencyLong;
  private ExchangeInfoItem infoItem;

  double fiatValue;

  @SerializedName("High")
  double high;
  String instrumentId;
  boolean isFiatMarketInverted;
  /**
   * isInverseFutures, isInversePerpetual and isUSDTPerpetual have no accessors in this class; only
   * Gson binding by field name can fill them.
   */
  boolean isInverseFutures;
  boolean isInversePerpetual;
  boolean isUSDTPerpetual;
  boolean titleIsSymbol;

  @SerializedName("Last")
  double last;

  @SerializedName("Low")
  double low;
  /**
   * markPrice has a setter but no getter, and indexPrice has neither.
   */
  double markPrice;
  double indexPrice;

  @SerializedName("MarketName")
  String marketName;
  String marketTag = "";
  String name;

  @SerializedName("OpenBuyOrders")
  int openBuyOrders;

  @SerializedName("OpenSellOrders")
  int openSellOrders;
  String prettyMarket = "";
  String prettyTradingMarket = "";

  @SerializedName("PrevDay")
  double prevDay;

  /**
   * Also returned by getPriceChange, so both getters give this same value.
   */
  double priceIncrement;
  int priceMaxDecimals;
  String symbol;

  @SerializedName("TimeStamp")
  String timestamp;
  String tradingMarket;
  boolean withNotMainTradingMarket;
  @SerializedName("Volume")
  double volume;

  {
    // Repeats the declared defaults; both run before the constructor body and before Gson fills
    // fields, so pretty names and tag missing from the JSON stay empty rather than null.
    isFiatMarketInverted = false;
    prettyMarket = "";
    prettyTradingMarket = "";
    marketTag = "";
  }

  public void setAsk(double ask) {
    this.ask = ask;
  }

  public void setBaseVolume(double baseVolume) {
    this.baseVolume = baseVolume;
  }

  public void setBid(double bid) {
    this.bid = bid;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setCurrencyLong(String currencyLong) {
    this.currencyLong = currencyLong;
  }

  public void setFiatMarketInverted(boolean fiatMarketInverted) {
    isFiatMarketInverted = fiatMarketInverted;
  }

  public void setFiatValue(double fiatValue) {
    this.fiatValue = fiatValue;
  }

  public void setHigh(double high) {
    this.high = high;
  }

  public void setInfoItem(ExchangeInfoItem infoItem) {
    this.infoItem = infoItem;
  }

  public void setInstrumentId(String instrumentId) {
    this.instrumentId = instrumentId;
  }

  public void setLast(double last) {
    this.last = last;
  }

  public void setLow(double low) {
    this.low = low;
  }

  public void setMarkPrice(double markPrice) {
    this.markPrice = markPrice;
  }

  public void setMarketName(String marketName) {
    this.marketName = marketName;
  }

  public void setMarketTag(String marketTag) {
    this.marketTag = marketTag;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOpenBuyOrders(int openBuyOrders) {
    this.openBuyOrders = openBuyOrders;
  }

  public void setOpenSellOrders(int openSellOrders) {
    this.openSellOrders = openSellOrders;
  }

  public void setPrettyMarket(String prettyMarket) {
    this.prettyMarket = prettyMarket;
  }

  public void setPrettyTradingMarket(String prettyTradingMarket) {
    this.prettyTradingMarket = prettyTradingMarket;
  }

  public void setPrevDay(double prevDay) {
    this.prevDay = prevDay;
  }

  public void setPriceIncrement(double priceIncrement) {
    this.priceIncrement = priceIncrement;
  }

  public void setPriceMaxDecimals(int priceMaxDecimals) {
    this.priceMaxDecimals = priceMaxDecimals;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public double getAsk() {
    return ask;
  }

  public void setTitleIsSymbol(boolean titleIsSymbol) {
    this.titleIsSymbol = titleIsSymbol;
  }

  public double getBaseVolume() {
    return baseVolume;
  }

  public void setTradingMarket(String tradingMarket) {
    this.tradingMarket = tradingMarket;
  }

  public double getBid() {
    return bid;
  }

  public void setVolume(double volume) {
    this.volume = volume;
  }

  public String getCurrency() {
    return currency;
  }

  public void setWithNotMainTradingMarket(boolean withNotMainTradingMarket) {
    this.withNotMainTradingMarket = withNotMainTradingMarket;
  }

  public String getCurrencyLong() {
    return currencyLong;
  }

  public double getFiatValue() {
    return fiatValue;
  }

  public double getHigh() {
    return high;
  }

  public ExchangeInfoItem getInfoItem() {
    return infoItem;
  }

  public String getInstrumentId() {
    return instrumentId;
  }

  public double getLast() {
    return last;
  }

  public double getLow() {
    return low;
  }

  public String getMarketName() {
    return marketName;
  }

  public String getMarketTag() {
    return marketTag;
  }

  public String getName() {
    return name;
  }

  public String getPrettyMarket() {
    return prettyMarket;
  }

  public String getPrettyTradingMarket() {
    return prettyTradingMarket;
  }

  public double getPrevDay() {
    return prevDay;
  }

  public double getPriceIncrement() {
    return priceIncrement;
  }

  public int getPriceMaxDecimals() {
    return priceMaxDecimals;
  }

  public String getSymbol() {
    return symbol;
  }

  public String getTradingMarket() {
    return tradingMarket;
  }

  public double getVolume() {
    return volume;
  }

  public boolean isFiatMarketInverted() {
    return isFiatMarketInverted;
  }

  public boolean isIncrementNotAvailable() {
    return incrementNotAvailable;
  }

  public boolean isTitleIsSymbol() {
    return titleIsSymbol;
  }

  public boolean isWithNotMainTradingMarket() {
    return withNotMainTradingMarket;
  }

    // How the wallet reads a market: base currency is the one prices are quoted in, market
    // currency the one priced; derived and reversed mark a market used for another pair.
    private boolean linked;
    private boolean derived;
    private boolean reversed;

    /**
     * Reads tradingMarket, so it returns null until setTradingMarket runs or Gson binds that
     * field.
     */
    public String getBaseCurrency() {
        return getTradingMarket();
    }

    /**
     * Reads currency, which is set only by setCurrency or by Gson under the field's own name.
     */
    public String getMarketCurrency() {
        return getCurrency();
    }

    /** The change of the last price over the day, in percent. */
    public double getPriceChange() {
        return priceIncrement;
    }

    /**
     * linked has no setter here, so it stays false unless Gson binds a linked key.
     */
    public boolean isLinked() {
        return linked;
    }

    public void setDerived(boolean derived) {
        this.derived = derived;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
