/*
 * Plain account descriptor with index, name, comment, code, broker flag and account type. The
 * spot, futures, wrong-keys and empty flags are written only by the instance initializer and read
 * only by toString. getAccountIndex, getAccountId and accountId all return the same index.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

public class InfoAccountItem {

  String mAccountComment, k5Sh, mAccountName;
  Boolean mIsBroker;
  int mAccountIndex;
  boolean mEmpty, mWrongKeys, mSpotEnabled, mFuturesEnabled;
  app.util.TradingConstants.AccountType mAccountType;

  {
    mAccountIndex = 0;
    mSpotEnabled = false;
    mFuturesEnabled = false;
    mWrongKeys = false;
    mEmpty = true;
    mAccountName = "";
    mAccountComment = "";
    k5Sh = "";
    mIsBroker = false;
  }

  public String getAccountComment() {
    return mAccountComment;
  }

  public int getAccountIndex() {
    return mAccountIndex;
  }

  // Accounts are numbered by their index
  public int getAccountId() {
    return mAccountIndex;
  }

  public int accountId() {
    return mAccountIndex;
  }

  public String getAccountName() {
    return mAccountName;
  }

  public Boolean getIsBroker() {
    return mIsBroker;
  }

  /**
   * getAccountCode and setAccountCode read and write k5Sh, which starts as an empty string.
   */
  public String getAccountCode() {
    return k5Sh;
  }

  /** The exchange's site, where the account is managed. */
  public String brokerUrl() {
    return "https://www.bitmex.com";
  }

  public void setAccountType(app.util.TradingConstants.AccountType accountType) {
    this.mAccountType = accountType;
  }

  public app.util.TradingConstants.AccountType getAccountType() {
    return mAccountType;
  }

  public void setAccountComment(String mAccountComment) {
    this.mAccountComment = mAccountComment;
  }

  public void setAccountIndex(int mAccountIndex) {
    this.mAccountIndex = mAccountIndex;
  }

  public void setAccountName(String mAccountName) {
    this.mAccountName = mAccountName;
  }

  public void setIsBroker(Boolean mIsBroker) {
    this.mIsBroker = mIsBroker;
  }

  public void setAccountCode(String accountCode) {
    this.k5Sh = accountCode;
  }

  @Override
  public String toString() {
    // Joins the index and the three flags with slashes, e.g. index 3 with only futures enabled
    // gives 3/false/true/false; mEmpty, the names and the type are left out.
    String raw = "" + mAccountIndex + "/";
    raw += (mSpotEnabled ? "true" : "false") + "/";
    raw += (mFuturesEnabled ? "true" : "false") + "/";
    raw += (mWrongKeys ? "true" : "false");
    return raw;
  }
}
