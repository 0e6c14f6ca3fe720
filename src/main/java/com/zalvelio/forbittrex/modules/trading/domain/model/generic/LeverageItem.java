/*
 * Wraps a leverage value together with a margin type and long and short figures. Leverage starts
 * at 1 and changes only through setLeverage or the String constructor.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import app.util.AppUtils;

public class LeverageItem {

  double leverage = 1d;
  String marginType;
  double longLeverage;
  double shortLeverage;

  {
    leverage = 1d;
    marginType = "";
    longLeverage = 0d;
    shortLeverage = 0d;
  }

  public double getLeverage() {
    return leverage;
  }

  /**
   * Always shows two decimals, unlike getLeverageAsString, which uses Java's default double text
   * such as 1.0.
   */
  public String getFormattedLeverage() {
    return AppUtils.formatFixedDecimals(leverage, 2, false);
  }

  public String getLeverageAsString() {
    return String.valueOf(leverage);
  }

  public double getLongLeverage() {
    return longLeverage;
  }

  public String getMarginType() {
    return marginType;
  }

  public double getShortLeverage() {
    return shortLeverage;
  }

  public void setMarginType(String marginType) {
    this.marginType = marginType;
  }

  public void setLeverage(double leverage) {
    this.leverage = leverage;
  }

  public LeverageItem() {
  }

  /**
   * Input that AppUtils.isNumeric rejects leaves leverage at 1, so "abc" gives 1 while "25" gives
   * 25.0.
   */
  public LeverageItem(String value) {
    if (AppUtils.isNumeric(value))
      this.leverage = Double.valueOf(value);
  }
}
