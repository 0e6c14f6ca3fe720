/*
 * Describes one purchasable option of a product. It holds the store's price as text and in micros,
 * introductory and free-trial terms, a discount, a pipe-separated list of dependent SKUs and an
 * optional referral item. Setters fill it, and getters derive display values from it. formatPrice
 * turns micros into a two-decimal amount with a currency, getDiscountLabel builds text such as
 * "-30%", getFreeTrialSeconds converts the trial period code to seconds, and
 * getShowDependingSkuList splits the dependent-SKU string. Most strings start as "", so the
 * derived methods can run before any setter is called.
 */
package com.zalvelio.forbittrex.modules.settings.domain.model;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

import app.util.AppUtils;

public class CoinStatus {
    String mCurrency;
    String mCurrencyCode;
    String mDescription;
    String mDiscount;
    String mDiscountTitle;
    String mProductId;
    String mSavings;
    String mSkuId;
    String mTrialStart;
    String mTrialEnd;
    String mPrice;
    String mType;
    String mShowDependingSkus;
    String mPurchaseDependingSkus;
    String mTitle;
    String mDifferentPurchaseEmail;
    String mFreeTrialPeriod;
    String mSubscriptionPeriod;
    String mIntroductoryPrice;
    String mIntroductoryPricePeriod;
    String mIntroductoryPriceCycles;
    SkuDetails mSkuDetails;
    int mPriority;
    ReferralItem mReferralItem;
    /**
     * Price in millionths of the currency unit; formatPrice divides it by 1,000,000.
     */
    long mPriceAmountMicros;
    boolean mIsAnnual;
    boolean mPurchased;

    /**
     * With mDiscount as "", hasDiscount is false until a discount is set. mPriority starts at 0,
     * while mReferralItem and mSkuDetails stay null.
     */
    public CoinStatus() {
        mProductId = "";
        mSkuId = "";
        mTrialStart = "";
        mTrialEnd = "";
        mPrice = "";
        mPriceAmountMicros = 0;
        mIntroductoryPrice = "";
        mIntroductoryPricePeriod = "";
        mIntroductoryPriceCycles = "";
        mCurrency = "";
        mCurrencyCode = "";
        mType = "";
        mIsAnnual = false;
        mShowDependingSkus = "";
        mPurchaseDependingSkus = "";
        mTitle = "";
        mDescription = "";
        mDiscount = "";
        mDiscountTitle = "";
        mSavings = "";
        mPurchased = false;
        mDifferentPurchaseEmail = "";
        mFreeTrialPeriod = "";
        mSubscriptionPeriod = "";
    }

    public void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = currencyCode;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setDifferentPurchaseEmail(String differentPurchaseEmail) {
        this.mDifferentPurchaseEmail = differentPurchaseEmail;
    }

    public void setDiscount(String discount) {
        this.mDiscount = discount;
    }

    public void setDiscountTitle(String discountTitle) {
        this.mDiscountTitle = discountTitle;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.mFreeTrialPeriod = freeTrialPeriod;
    }

    public void setIntroductoryPrice(String introductoryPrice) {
        this.mIntroductoryPrice = introductoryPrice;
    }

    public void setIntroductoryPricePeriod(String introductoryPricePeriod) {
        this.mIntroductoryPricePeriod = introductoryPricePeriod;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.mPriceAmountMicros = priceAmountMicros;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public void setPurchaseDependingSkus(String purchaseDependingSkus) {
        this.mPurchaseDependingSkus = purchaseDependingSkus;
    }

    public void setPurchased(boolean purchased) {
        this.mPurchased = purchased;
    }

    public void setReferralItem(ReferralItem referralItem) {
        this.mReferralItem = referralItem;
    }

    public void setSavings(String savings) {
        this.mSavings = savings;
    }

    public void setShowDependingSkus(String showDependingSkus) {
        this.mShowDependingSkus = showDependingSkus;
    }

    public void setSkuDetails(SkuDetails mSkuDetails) {
        this.mSkuDetails = mSkuDetails;
    }

    public void setSkuId(String mSkuId) {
        this.mSkuId = mSkuId;
    }

    public void setSubscriptionPeriod(String subPeriod) {
        this.mSubscriptionPeriod = subPeriod;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setTrialStart(String trialStart) {
        this.mTrialStart = trialStart;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public double getDiscountPercent() {
        // Reads the discount as a whole percentage and scales it to a fraction, so "25" gives
        // 0.25. Returns 0 when there is no discount.
        return hasDiscount() ? AppUtils.divideSafe(Double.valueOf(mDiscount), 100.0) : 0;
    }

    public String getDiscountTitle() {
        return mDiscountTitle;
    }

    // Discount as an integer string, or the raw value if it can't be parsed
    public String getDiscountText() {
        String discountText;

        try {
            // Casting to int truncates, so "12.7" becomes "12". Unparseable text such as "abc" is
            // returned unchanged, and null (which makes parseDouble throw) is returned as null.
            discountText = String.valueOf((int)Double.parseDouble(mDiscount));
        } catch (Exception exception) {
            discountText = mDiscount;
        }

        return discountText;
    }

    public String getCurrencyLabel(){
        String label = getCurrency();
        // Falls back to the currency code when no display label is set.
        return (AppUtils.isNullOrEmpty(label)) ? getCurrencyCode() : label;
    }

    public String getDiscountLabel(){
        // Returns "" when there is no discount, even if a discount title is present.
        String discountLabel = "";

        if(hasDiscount()){
            String discountText = getDiscountText();
            // The percentage part is added only when the integer text is a positive number; for
            // example, discount "30" gives "-30%".
            if(AppUtils.isPositiveNumber(discountText)) discountLabel = "-" + discountText + "%";

            String discountTitle = getDiscountTitle();
            // The title goes before the percentage, separated by a space; for example, "Sale" and
            // "-30%" give "Sale -30%".
            if(AppUtils.isNotEmpty(discountTitle)) discountLabel = discountTitle + " " + discountLabel;
        }

        return discountLabel;
    }

    /** The price as the store words it; the introductory price for a first-time discount. */
    public String getPrice(boolean firstTimeDiscount) {
        return firstTimeDiscount ? mIntroductoryPrice : mPrice;
    }

    public String formatPrice(boolean addCurrency) {
        String priceStr = "";
        // For example, 4,990,000 micros becomes 4.99.
        float floatPrice = (((float)getPriceAmountMicros()))/(1000000);
        // String.format uses the default locale, so the decimal separator may be a comma instead
        // of a dot.
        String value = String.format("%.2f",floatPrice);
        // When both separators appear, commas are taken as grouping and removed, so "1,234.50"
        // becomes "1234.50".
        if(value.contains(".") && value.contains(",")) value = value.replace(",", "");

        // Whole amounts of 1000 or more drop their ".00", so 1,500,000,000 micros gives "1500.00"
        // and then "1500".
        if(AppUtils.parseDoubleSafe(value) >= 1000 && value.endsWith(".00")) value = value.replace(".00", "");

        // The currency is appended only when it is requested and the amount is a positive number,
        // so a zero price stays "0.00". The display label is preferred, then the code, and a bare
        // number is returned if both are empty.
        if(addCurrency && AppUtils.isPositiveNumber(value)) {
            String currency = getCurrency();
            if(AppUtils.isNullOrEmpty(currency)) currency = getCurrencyCode();
            priceStr = (AppUtils.isNotEmpty(currency)) ? value + " " + currency : value;
        } else {
            priceStr = value;
        }

        return priceStr;
    }

    // Trial period such as "P7D", "P1W" or "P1M" converted to seconds (a month counts as 30 days)
    public long getFreeTrialSeconds() {
        // For example, "P2W" gives 2 × 7 = 14 days, which is 14 × 24 × 60 × 60 = 1,209,600
        // seconds. Any other suffix leaves days at 0, and an unparseable number is caught; both
        // cases return 0.
        long timeSeconds = 0;
        if(this.mFreeTrialPeriod != null) {
            try {
                int days = 0;
                if(this.mFreeTrialPeriod.endsWith("M")) {
                    days = Integer.valueOf(this.mFreeTrialPeriod.replace("P", "").replace("M", "")) * 30;
                } else if(this.mFreeTrialPeriod.endsWith("W")) {
                    days = Integer.valueOf(this.mFreeTrialPeriod.replace("P", "").replace("W", "")) * 7;
                } else if(this.mFreeTrialPeriod.endsWith("D")) {
                    days = Integer.valueOf(this.mFreeTrialPeriod.replace("P", "").replace("D", ""));
                }
                int hours = days * 24;
                int minutes = hours * 60;
                timeSeconds = minutes * 60;
            } catch(Exception exception) { }
        }
        return timeSeconds;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public int getPriority() {
        return mPriority;
    }

    public String getProductId() {
        return mProductId;
    }

    public ReferralItem getReferralItem() {
        return mReferralItem;
    }

    public String getSavings() {
        return mSavings;
    }

    public ArrayList getShowDependingSkuList() {
        ArrayList<String> showDependingSkuList = new ArrayList<>();

        if(mShowDependingSkus != null) {
            // The pipe is escaped because split takes a regular expression, so "a|b" gives ["a",
            // "b"]. An empty string gives a list holding one "", so callers check
            // hasShowDependingSkus first.
            String[] skuInfo = mShowDependingSkus.split("\\|");
            for (String item : skuInfo) {
                showDependingSkuList.add(item);
            }
        }

        return showDependingSkuList;
    }

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public String getSkuId() {
        return mSkuId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public boolean hasDiscount() {
        // True only when mDiscount reads as a number greater than zero; the initial "" gives
        // false.
        return AppUtils.parseDoubleSafe(mDiscount) > 0;
    }

    public boolean hasShowDependingSkus(){
        return (mShowDependingSkus != null && !mShowDependingSkus.isEmpty());
    }

    public boolean isPurchased() {
        return mPurchased;
    }

    public boolean hasReferralItem() {
        return mReferralItem != null;
    }

    public boolean hasFreeTrial() {
        return (mFreeTrialPeriod != null && !mFreeTrialPeriod.isEmpty());
    }

    public void setCurrency(String currencyLabel) {
        // This value is the display label that getCurrencyLabel and formatPrice prefer over the
        // currency code.
        mCurrency = currencyLabel;
    }
}
