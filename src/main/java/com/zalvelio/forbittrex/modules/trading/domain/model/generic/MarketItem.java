/*
 * Describes one tradable market. Gson fills the capitalized JSON keys such as MarketName,
 * BaseCurrency and Symbol. Callers set contract size, multiplier, max margin, exchange info and
 * the contract-in-name flag. Several fields, namely minTradeSize, contractSize, multiplier,
 * created, isActive and baseCurrencyLong, can be written but have no getter in this class.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.google.gson.annotations.SerializedName;

public class MarketItem {

  @SerializedName("BaseCurrency")
  String baseCurrency;

  @SerializedName("BaseCurrencyLong")
  String baseCurrencyLong;
  /**
   * Private but still bound by Gson by field name, since Gson reads every non-transient field, not
   * just the annotated ones.
   */
  private ExchangeInfoItem infoItem;
  double contractSize;

  @SerializedName("Created")
  String created;

  @SerializedName("IsActive")
  boolean isActive;
  /**
   * The field initializer runs before Gson fills the object, so a missing key leaves this false.
   */
  boolean isContractInMarketName = false;

  @SerializedName("MarketCurrency")
  String marketCurrency;

  @SerializedName("MarketCurrencyLong")
  String marketCurrencyLong;

  @SerializedName("MarketId")
  String marketId;

  @SerializedName("MarketName")
  String marketName;
  double maxMargin;

  @SerializedName("MinTradeSize")
  double minTradeSize;
  double multiplier;

  @SerializedName("Symbol")
  String symbol;

  public String getBaseCurrency() {
    return baseCurrency;
  }

  public ExchangeInfoItem getInfoItem() {
    return infoItem;
  }

  public String getMarketCurrency() {
    return marketCurrency;
  }

  public String getMarketCurrencyLong() {
    return marketCurrencyLong;
  }

  public String getMarketName() {
    return marketName;
  }

  public double getMaxMargin() {
    return maxMargin;
  }

  public String getSymbol() {
    return symbol;
  }

  public boolean isContractInMarketName() {
    return isContractInMarketName;
  }

  /**
   * Writes isActive, which Gson fills from IsActive; the class offers no getter for it.
   */
  public void setActive(boolean active) {
    isActive = active;
  }

  public void setBaseCurrency(String baseCurrency) {
    this.baseCurrency = baseCurrency;
  }

  public void setBaseCurrencyLong(String baseCurrencyLong) {
    this.baseCurrencyLong = baseCurrencyLong;
  }

  public void setContractInMarketName(boolean contractInMarketName) {
    isContractInMarketName = contractInMarketName;
  }

  public void setContractSize(double contractSize) {
    this.contractSize = contractSize;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public void setInfoItem(ExchangeInfoItem infoItem) {
    this.infoItem = infoItem;
  }

  public void setMarketCurrency(String marketCurrency) {
    this.marketCurrency = marketCurrency;
  }

  public void setMarketCurrencyLong(String marketCurrencyLong) {
    this.marketCurrencyLong = marketCurrencyLong;
  }

  public void setMarketName(String marketName) {
    this.marketName = marketName;
  }

  public void setMaxMargin(double maxMargin) {
    this.maxMargin = maxMargin;
  }

  public void setMinTradeSize(double minTradeSize) {
    this.minTradeSize = minTradeSize;
  }

  public void setMultiplier(double multiplier) {
    this.multiplier = multiplier;
  }

  public void setSymbol(String symbol) {
    this.symbol = symbol;
  }
}
