/*
 * Holds one product's billing state: up to three CoinStatus slots (in-app, subscription, annual
 * subscription), a purchase flag for each purchase route, and display text such as title and
 * description. Callers fill it through setters. getStatusByName maps a type name to a slot, and
 * getStatusDescription falls back across the slots in a fixed order. isPurchased combines the four
 * flags, and resetPurchases clears slots and flags together while keeping the product's identity
 * and text.
 */
package com.zalvelio.forbittrex.modules.settings.domain.model;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

import app.util.AppUtils;

public class CoinProduct {
    /**
     * Each status slot may be null; hasAnnualSubsStatus, hasInAppStatus and hasSubsStatus report
     * whether it is set.
     */
    CoinStatus mAnnualSubsStatus;
    ArrayList<CoinProductFeatureItem> mFeatuteItems;
    CoinStatus mInAppStatus;
    SkuDetails mSkuDetails;
    CoinStatus mSubsStatus;
    String mProductId;
    String mTitle;
    String mDescription;
    boolean mBanned;
    /**
     * Purchase routes are tracked independently; isPurchased is true when any one of these four is
     * set.
     */
    boolean mPurchasedGooglePlayInApp;
    boolean mPurchasedGooglePlaySubs;
    boolean mPurchasedGooglePlayAnnualSubs;
    boolean mPurchasedAlternative;
    boolean mIsReferralAvailable;

    /**
     * Strings start as "" so their getters return "" until set. The status slots and feature list
     * stay null, so the has...Status methods return false and getFeatureItems returns null until
     * they are set.
     */
    public CoinProduct(){
        mProductId = "";
        mTitle = "";
        mDescription = "";
        mBanned = false;
        mPurchasedGooglePlayInApp = false;
        mPurchasedGooglePlaySubs = false;
        mPurchasedGooglePlayAnnualSubs = false;
        mPurchasedAlternative = false;
        mIsReferralAvailable = false;
    }

    public void setIsReferralAvailable(boolean isReferralAvailable) {
        mIsReferralAvailable = isReferralAvailable;
    }

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    public void setPurchasedAlternative(boolean purchasedAlternative) {
        mPurchasedAlternative = purchasedAlternative;
    }

    public void setPurchasedGooglePlayAnnualSubs(boolean purchasedGooglePlayAnnualSubs) {
        mPurchasedGooglePlayAnnualSubs = purchasedGooglePlayAnnualSubs;
    }

    public void setPurchasedGooglePlayInApp(boolean purchasedGooglePlayInApp) {
        mPurchasedGooglePlayInApp = purchasedGooglePlayInApp;
    }

    public void setPurchasedGooglePlaySubs(boolean purchasedGooglePlaySubs) {
        mPurchasedGooglePlaySubs = purchasedGooglePlaySubs;
    }

    public void setSubsStatus(CoinStatus mSubsStatus) {
        this.mSubsStatus = mSubsStatus;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public CoinStatus getAnnualSubsStatus() {
        return this.mAnnualSubsStatus;
    }

    /**
     * Matching ignores case, so "SUBS" returns the subscription slot. A null or unrecognised name
     * returns null, and so does a recognised name whose slot is unset.
     */
    public CoinStatus getStatusByName(String statusName) {
        CoinStatus status = null;
        if(statusName != null) {
            if(statusName.equalsIgnoreCase("inapp")){
                status = getInAppStatus();
            } else if(statusName.equalsIgnoreCase("subs")){
                status = getSubsStatus();
            } else if(statusName.equalsIgnoreCase("annualSubs")){
                status = getAnnualSubsStatus();
            }
        }
        
        return status;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this product.
     */
    public ArrayList getFeatureItems() {
        return mFeatuteItems;
    }

    public CoinStatus getInAppStatus() {
        return this.mInAppStatus;
    }

    // First non-empty description of the in-app, subscription and annual subscription statuses
    public String getStatusDescription() {
        // Tries the in-app, subscription and annual slots in that order. For example, an in-app
        // description of "" and a subscription description of "Monthly" give "Monthly". A product
        // with no slots returns "".
        String statusDescription = "";
        CoinStatus inappStatus = this.mInAppStatus;
        if(inappStatus != null) statusDescription = inappStatus.getDescription();
        if(AppUtils.isNullOrEmpty(statusDescription)) {
            CoinStatus subsStatus = this.mSubsStatus;
            if(subsStatus != null) {
                statusDescription = subsStatus.getDescription();
            }
        }
        if(AppUtils.isNullOrEmpty(statusDescription)) {
            CoinStatus annualSubsStatus = this.mAnnualSubsStatus;
            if(annualSubsStatus != null) {
                statusDescription = annualSubsStatus.getDescription();
            }
        }
        return statusDescription;
    }

    public String getProductId() {
        return mProductId;
    }

    public CoinStatus getSubsStatus() {
        return this.mSubsStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean hasAnnualSubsStatus() {
        return this.mAnnualSubsStatus != null;
    }

    public boolean isBanned() {
        return mBanned;
    }

    public boolean hasInAppStatus() {
        return this.mInAppStatus != null;
    }

    /**
     * Only the product-level flags count here; the purchased flag inside each CoinStatus is not
     * consulted.
     */
    public boolean isPurchased() {
        return mPurchasedGooglePlayInApp || mPurchasedGooglePlaySubs || mPurchasedGooglePlayAnnualSubs || mPurchasedAlternative;
    }

    public boolean isPurchasedAlternative() {
        return mPurchasedAlternative;
    }

    public boolean isPurchasedGooglePlayAnnualSubs() {
        return mPurchasedGooglePlayAnnualSubs;
    }

    public boolean isPurchasedGooglePlayInApp() {
        return mPurchasedGooglePlayInApp;
    }

    public boolean isPurchasedGooglePlaySubs() {
        return mPurchasedGooglePlaySubs;
    }

    public boolean isReferralAvailable() {
        return mIsReferralAvailable;
    }

    public boolean hasSubsStatus() {
        return this.mSubsStatus != null;
    }

    /**
     * Checks only the subscription slot, so a product with only an annual slot returns false.
     */
    public boolean hasSubscription() {
        return mSubsStatus != null;
    }

    /**
     * Clears all three status slots and all four purchase flags. Product id, title, description,
     * banned state, referral availability and feature items are kept.
     */
    public void resetPurchases() {
        setInAppStatus(null);
        setSubsStatus(null);
        setAnnualSubsStatus(null);

        setPurchasedGooglePlayInApp(false);
        setPurchasedGooglePlaySubs(false);
        setPurchasedGooglePlayAnnualSubs(false);
        setPurchasedAlternative(false);
    }

    public void setAnnualSubsStatus(CoinStatus annualSubsStatus) {
        this.mAnnualSubsStatus = annualSubsStatus;
    }

    public void setBanned(boolean banned) {
        mBanned = banned;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setFeatureItems(ArrayList productFeatures) {
        this.mFeatuteItems = productFeatures;
    }

    public void setInAppStatus(CoinStatus inAppStatus) {
        this.mInAppStatus = inAppStatus;
    }
}
