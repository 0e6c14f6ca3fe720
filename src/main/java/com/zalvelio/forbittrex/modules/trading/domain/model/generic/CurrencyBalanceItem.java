/*
 * Holds one currency's balance figures: raw amounts, their crypto and fiat valuations, margin,
 * borrowing and profit-and-loss values, and figures for a trading market tied to the currency.
 * Gson fills fields from JSON, with four of them mapped through @SerializedName keys, and the rest
 * are set through setters after the item is built. Both constructors reset the same group of
 * fields to empty strings, zeros and BALANCE_EXCHANGE. A new item therefore reads as an exchange
 * balance with no trading market until setType and setWithTradingMarket change that.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.google.gson.annotations.SerializedName;

public class CurrencyBalanceItem {

    /**
     * Gson reads this from the JSON key "Available" rather than the field name, and the same holds
     * for Borrowed, Interest and NetAsset below. Under Gson's default naming the other fields
     * match on their Java names, such as mCurrency.
     */
    @SerializedName("Available")
    double available;
    double availableMargin;
    double availableWithdraw;
    @SerializedName("Borrowed")
    double borrowed;
    double equityValue;
    /**
     * Neither constructor sets this, so getInstrumentId returns null until setInstrumentId is
     * called. The same null default applies to mMarketIdentifier and mTradingMarketLong.
     */
    String mInstrumentId;
    boolean mIsInverse;
    boolean mPriceIsFiat;
    boolean mWithNotMainTradingMarket;
    @SerializedName("Interest")
    double interest;
    double marginLevel;
    @SerializedName("NetAsset")
    double netAsset;
    double realizedPNL;
    double unrealizedPNL;
    double usedMargin;
    double walletBalance;
    double trMarketBorrowed;
    double trMarketEquityValue;
    double trInterest;
    /**
     * mCurrency and mCurrencyLong start as empty strings in the no-argument constructor, but the
     * three-argument constructor stores its arguments as given, so they can be null there.
     */
    private String mCurrency;
    private String mCurrencyLong;
    private double mBaseCurrencyHoldings;
    private double mBalance;
    private double mBalanceCrypto;
    private double mBalanceFiat;
    private double mPriceFiat;
    /**
     * Starts at 0 through its initializer, and neither constructor touches it, so it reads 0 until
     * setFiatRate stores another value.
     */
    private double mFiatRate = 0;
    private double mBalanceIncrement;
    private double mTradingMarketBalance;
    private double mTradingMarketBalanceCrypto;
    private double mTradingMarketBalanceFiat;
    private double mBorrowedCrypto;
    private double mMargin;
    private double mMarginBalance;
    String mMarketIdentifier;
    private double mPositionMargin;
    private double mPriceIncrement;
    /**
     * Locked amount in the currency's own units, read by getLockedBalance; both constructors set
     * it to 0.
     */
    private double mLocked;
    private double mLast;
    private double mOrderMargin;
    String mTradingMarket;
    String mTradingMarketLong;
    private double mTradingMarketAvailable;
    private double mBorrowedFiat;
    private boolean mIsBalanceCryptoFromMain;
    private boolean mIsBTCBased;
    private boolean mIsExpanded;
    boolean mWithTradingMarket;
    /**
     * Which kind of account the figures belong to; both constructors default it to
     * BALANCE_EXCHANGE.
     */
    private BalanceItemType mType;

    /**
     * Kinds of account a balance item can describe. Within this class the type is written only by
     * the constructors and setType.
     */
    public enum BalanceItemType {
        BALANCE_EXCHANGE,
        BALANCE_MARGIN,
        BALANCE_FUTURE,
        BALANCE_FUTURE_V2,
        BALANCE_VIRTUAL
    }

    public CurrencyBalanceItem() {
        // Gson builds items through this no-argument constructor when one exists, so these
        // defaults apply to each deserialized item before the JSON values overwrite the matching
        // fields.
        mCurrency = "";
        mCurrencyLong = "";
        mBalance = 0;
        mBalanceCrypto = 0;
        mBalanceFiat = 0;
        mPriceFiat = 0;
        mBalanceIncrement = 0;
        mLocked = 0;
        mType = BalanceItemType.BALANCE_EXCHANGE;
        mIsExpanded = false;
        // No trading market by default: the flag is false and the market name is an empty string.
        mWithTradingMarket = false;
        mTradingMarket = "";
        mTradingMarketBalance = 0;
        mTradingMarketBalanceCrypto = 0;
        mTradingMarketBalanceFiat = 0;
        mBorrowedCrypto = 0;
        mBorrowedFiat = 0;
        mMargin = 0;
        mOrderMargin = 0;
        equityValue = 0;
        trMarketBorrowed = 0;
        trMarketEquityValue = 0;
        trInterest = 0;
        marginLevel = 0;
    }

    public double getTradingMarketBalance () {
        return mTradingMarketBalance;
    }

    public String getTradingMarketLong () {
        return mTradingMarketLong;
    }

    public BalanceItemType getType () {
        return mType;
    }

    public double getUnrealizedPNL () {
        return unrealizedPNL;
    }

    public double getWalletBalance () {
        return walletBalance;
    }


    public boolean isWithTradingMarket () {
        return mWithTradingMarket;
    }

    public boolean isBalanceCryptoFromMain () {
        return mIsBalanceCryptoFromMain;
    }

    public boolean isExpanded () {
        return mIsExpanded;
    }

    public boolean isBTCBased () {
        return mIsBTCBased;
    }
    public boolean isInverse () {
        return mIsInverse;
    }

    public boolean isPriceFiat () {
        return mPriceIsFiat;
    }

    public boolean isWithNotMainTradingMarket () {
        return mWithNotMainTradingMarket;
    }

    public void setAvailable (double available) {
        this.available = available;
    }

    public void setAvailableMargin (double availableMargin) {
        this.availableMargin = availableMargin;
    }

    public void setAvailableWithdraw (double availableWithdraw) {
        this.availableWithdraw = availableWithdraw;
    }

    public void setBalance (double balance) {
        // Sets only the raw amount. mBalanceCrypto and mBalanceFiat are not recalculated, so they
        // need their own setters after a balance change.
        mBalance = balance;
    }

    public void setBalanceCrypto (double balanceCrypto) {
        mBalanceCrypto = balanceCrypto;
    }

    public void setBalanceFiat (double balanceFiat) {
        mBalanceFiat = balanceFiat;
    }

    public void setBalanceIncrement (double balanceIncrement) {
        mBalanceIncrement = balanceIncrement;
    }

    public void setBaseCurrencyHoldings (double holdings) {
        mBaseCurrencyHoldings = holdings;
    }

    public void setBorrowed (double borrowed) {
        this.borrowed = borrowed;
    }

    public void setBorrowedCrypto (double borrowedCrypto) {
        mBorrowedCrypto = borrowedCrypto;
    }

    public void setBorrowedFiat (double borrowedFiat) {
        mBorrowedFiat = borrowedFiat;
    }

    public void setCurrency (String currency) {
        mCurrency = currency;
    }

    public void setCurrencyLong (String currencyLong) {
        mCurrencyLong = currencyLong;
    }

    public void setFiatRate (double fiatRate) {
        // The new rate is only stored; no balance or price is recomputed from it.
        mFiatRate = fiatRate;
    }
    
    public double getAvailable () {
        return available;
    }

    public void setInstrumentId (String instrumentId) {
        mInstrumentId = instrumentId;
    }

    public double getAvailableMargin () {
        return availableMargin;
    }

    public void setInterest (double interest) {
        this.interest = interest;
    }

    public double getAvailableWithdraw () {
        return availableWithdraw;
    }

    public void setBTCBased (boolean isBTC) {
        mIsBTCBased = isBTC;
    }

    public double getBalance () {
        return mBalance;
    }

    public void setBalanceCryptoFromMain (boolean isCryptoFromMain) {
        mIsBalanceCryptoFromMain = isCryptoFromMain;
    }

    public double getBalanceCrypto () {
        return mBalanceCrypto;
    }

    public void setExpanded (boolean isExpanded) {
        mIsExpanded = isExpanded;
    }

    public double getBalanceFiat () {
        return mBalanceFiat;
    }

    public void setInverse (boolean isInverse) {
        mIsInverse = isInverse;
    }

    public double getBalanceIncrement () {
        return mBalanceIncrement;
    }

    public void setLast (double last) {
        mLast = last;
    }

    public double getBorrowed () {
        return borrowed;
    }

    public void setMarginBalance (double marginBalance) {
        mMarginBalance = marginBalance;
    }


    public String getCurrency () {
        return mCurrency;
    }

    public void setPositionMargin (double positionMargin) {
        mPositionMargin = positionMargin;
    }

    public String getCurrencyLong () {
        return mCurrencyLong;
    }

    public void setPriceFiat (double priceFiat) {
        mPriceFiat = priceFiat;
    }

    public double getEquityValue () {
        return equityValue;
    }

    public void setPriceIncrement (double priceIncrement) {
        mPriceIncrement = priceIncrement;
    }

    public double getFiatRate () {
        return mFiatRate;
    }

    public void setPriceIsFiat (boolean isFiat) {
        mPriceIsFiat = isFiat;
    }

    public String getInstrumentId () {
        return mInstrumentId;
    }

    public void setTradingMarket (String tradingMarket) {
        // Does not touch mWithTradingMarket, so isWithTradingMarket reports the market only after
        // setWithTradingMarket(true) as well; nothing keeps the two in step.
        mTradingMarket = tradingMarket;
    }

    public double getInterest () {
        return interest;
    }

    public void setTradingMarketBalanceFiat (double tradingMarketBalanceFiat) {
        mTradingMarketBalanceFiat = tradingMarketBalanceFiat;
    }

    public double getMarginBalance () {
        return mMarginBalance;
    }

    /**
     * Replaces the BALANCE_EXCHANGE default; no other field changes with the type.
     */
    public void setType (BalanceItemType type) {
        mType = type;
    }

    public double getMarginLevel () {
        return marginLevel;
    }

    public void setUnrealizedPNL (double unrealizedPNL) {
        this.unrealizedPNL = unrealizedPNL;
    }

    public String getMarketIdentifier () {
        return mMarketIdentifier;
    }
    
    public void setWalletBalance (double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public double getNetAsset () {
        return netAsset;
    }

    public void setWithNotMainTradingMarket (boolean isWithNotMainTradingMarket) {
        mWithNotMainTradingMarket = isWithNotMainTradingMarket;
    }

    public double getPositionMargin () {
        return mPositionMargin;
    }

    public void setWithTradingMarket (boolean withTradingMarket) {
        mWithTradingMarket = withTradingMarket;
    }

    public double getPriceFiat () {
        return mPriceFiat;
    }

    public double getPriceIncrement () {
        return mPriceIncrement;
    }

    public double getTrInterest () {
        return trInterest;
    }

    public double getTrMarketBorrowed () {
        return trMarketBorrowed;
    }

    public double getTrMarketEquityValue () {
        return trMarketEquityValue;
    }

    public String getTradingMarket () {
        return mTradingMarket;
    }

    public double getTradingMarketAvailable () {
        return mTradingMarketAvailable;
    }

    /**
     * Gives the same defaults as the no-argument constructor, except that currency, long name and
     * balance come from the arguments. For example, ("BTC", "Bitcoin", 0.5) gives an exchange item
     * with balance 0.5 and zero crypto and fiat values until the setters fill them.
     */
    public CurrencyBalanceItem(String currency, String currencyLong, double balance) {
        mCurrency = currency;
        mCurrencyLong = currencyLong;
        mBalance = balance;
        mBalanceCrypto = 0;
        mBalanceFiat = 0;
        mPriceFiat = 0;
        mBalanceIncrement = 0;
        mLocked = 0;
        mType = BalanceItemType.BALANCE_EXCHANGE;
        mIsExpanded = false;
        mWithTradingMarket = false;
        mTradingMarket = "";
        mTradingMarketBalance = 0;
        mTradingMarketBalanceCrypto = 0;
        mTradingMarketBalanceFiat = 0;
        mBorrowedCrypto = 0;
        mBorrowedFiat = 0;
        mMargin = 0;
        mOrderMargin = 0;
        equityValue = 0;
        trMarketBorrowed = 0;
        trMarketEquityValue = 0;
        trInterest = 0;
        marginLevel = 0;
    }


    // The wallet's valuation: the price of one unit in USD, what the locked part and the whole are
    // worth in the wallet's currency, and the market the item is priced on.
    private double mPrice;
    private double mLockedValue;
    private double mLockedFiatValue;
    private double mReferenceValue;
    private double mReferencePrice;
    /**
     * mIsolatedMargin and mLinked are set by neither constructor, so they start false, just as
     * mPrice and the value fields above start at 0.
     */
    private boolean mIsolatedMargin;
    private boolean mLinked;

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public double getLockedBalance() {
        // Returns the raw locked amount mLocked, not mLockedValue or mLockedFiatValue, which hold
        // its valuations as set through their setters.
        return mLocked;
    }

    public double getLockedValue() {
        return mLockedValue;
    }

    public void setLockedValue(double lockedValue) {
        mLockedValue = lockedValue;
    }

    public double getLockedFiatValue() {
        return mLockedFiatValue;
    }

    public void setLockedFiatValue(double lockedFiatValue) {
        mLockedFiatValue = lockedFiatValue;
    }

    public double getReferenceValue() {
        return mReferenceValue;
    }

    public void setReferenceValue(double referenceValue) {
        mReferenceValue = referenceValue;
    }

    public double getReferencePrice() {
        return mReferencePrice;
    }

    public void setReferencePrice(double referencePrice) {
        mReferencePrice = referencePrice;
    }

    public boolean isIsolatedMargin() {
        return mIsolatedMargin;
    }

    public void setIsolatedMargin(boolean isolatedMargin) {
        mIsolatedMargin = isolatedMargin;
    }

    /** Priced through a market of another currency than the wallet's (its trading market). */
    public boolean isLinked() {
        return mLinked;
    }

    public void setLinked(boolean linked) {
        mLinked = linked;
    }
}
