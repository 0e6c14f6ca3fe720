// Stand-in for Google Play Billing (com.android.billingclient:billing 4.x, not served by the registry).
// There is no store here, so it answers unpaid: it connects, finds no purchase, has no SKU details and no
// purchase flow completes. Only a test's own call to setPurchasesForTest makes a purchase exist, and only
// setSkuDetailsForTest puts a product on sale.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final Map<String, List<Purchase>> purchases = new HashMap<>();

    /** For tests only: the purchases of one SKU type that queryPurchasesAsync reports from now on. */
    public static void setPurchasesForTest(String skuType, Purchase... owned) {
        purchases.put(skuType, new ArrayList<>(Arrays.asList(owned)));
    }

    private static final List<SkuDetails> skuDetails = new ArrayList<>();

    /** For tests only: the products on sale that querySkuDetailsAsync reports from now on. */
    public static void setSkuDetailsForTest(SkuDetails... onSale) {
        skuDetails.clear();
        skuDetails.addAll(Arrays.asList(onSale));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build never asks for it, unlike the library, whose build throws
         * IllegalArgumentException when it was not called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            // The listener is dropped, so onPurchasesUpdated never fires here, while the library
            // reports each purchase flow's outcome to it.
            return new BillingClient();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Ready at once and always OK, so onBillingServiceDisconnected is never called here; the
        // library connects to the store, which can fail.
        ready = true;
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> owned = ready && purchases.containsKey(skuType) ? new ArrayList<>(purchases.get(skuType)) : new ArrayList<>();
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        handler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(code), owned));
    }

    /** Only the products a test put on sale have details. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : skuDetails) {
            if (ready && params.skus.contains(details.getSku()) && params.type.equals(details.getType())) found.add(details);
        }
        int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED : found.isEmpty() ? BillingResponseCode.ITEM_UNAVAILABLE : BillingResponseCode.OK;
        handler.post(() -> listener.onSkuDetailsResponse(new BillingResult(code), found));
    }

    /** No purchase flow can be shown, so none completes. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(ready ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.SERVICE_DISCONNECTED);
    }
}
