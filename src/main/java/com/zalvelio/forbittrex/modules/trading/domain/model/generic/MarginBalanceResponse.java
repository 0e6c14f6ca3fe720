/*
 * Extends the generic balance response with margin-account totals in BTC, read from the annotated
 * JSON keys. Gson also binds the unannotated fields, such as debtRatio and the fiat figures, by
 * their own field names. It gives only getters for the three BTC totals and setters for three
 * fields.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.google.gson.annotations.SerializedName;

public class MarginBalanceResponse extends GenericBalanceResponse {

  @SerializedName("totalAssetOfBtc")
  double totalAssetOfBtc;

  double debtRatio;

  @SerializedName("totalLiabilityOfBtc")
  double totalLiabilityOfBtc;
  /**
   * The fiat figures can be written through setters but have no getter in this class.
   */
  double totalLiabilityOfBtcFiat;

  @SerializedName("totalNetAssetOfBtc")
  double totalNetAssetOfBtc;
  double totalNetAssetOfBtcFiat;

  @SerializedName("marginLevel")
  double marginLevel;


  public void setTotalNetAssetOfBtcFiat(double totalNetAssetOfBtcFiat) {
    this.totalNetAssetOfBtcFiat = totalNetAssetOfBtcFiat;
  }


  public double getTotalAssetOfBtc() {
    return totalAssetOfBtc;
  }

  public double getTotalLiabilityOfBtc() {
    return totalLiabilityOfBtc;
  }

  public double getTotalNetAssetOfBtc() {
    return totalNetAssetOfBtc;
  }

  public void setTotalAssetOfBtc(double totalAssetOfBtc) {
    this.totalAssetOfBtc = totalAssetOfBtc;
  }

  public void setTotalLiabilityOfBtcFiat(double totalLiabilityOfBtcFiat) {
    this.totalLiabilityOfBtcFiat = totalLiabilityOfBtcFiat;
  }
}
