package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;

import java.util.Iterator;
import java.util.List;

import app.settings.AppSettings;

/**
 * Handles the subscription purchase query started by PurchaseQueryTask.
 */
class PurchaseQueryListener implements PurchasesResponseListener {

    final PurchaseQueryTask task;

    PurchaseQueryListener(PurchaseQueryTask task) {
        this.task = task;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // Any non-OK response reaches the callback as a GenericError; settings are flushed before
        // returning either way.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (task.callback != null) {
                PurchaseManager.notifyPurchaseResult(task.purchaseManager, null, new GenericError(), null, task.activity, task.callback);
            }
            AppSettings.getSettings(PurchaseManager.getContext(task.purchaseManager)).flush();
            return;
        }

        // With no purchases and no active subscription already stored, connectivity is reset to a
        // fresh ConnectivityAux and success is reported with no error.
        if ((list == null || list.isEmpty()) && !AppSettings.getSettings(PurchaseManager.getContext(task.purchaseManager)).hasActiveSubscription()) {
            AppSettings.getSettings(PurchaseManager.getContext(task.purchaseManager)).applyConnectivity(new ConnectivityAux());

            if (task.callback != null) {
                PurchaseManager.notifyPurchaseResult(task.purchaseManager, null, null, null, task.activity, task.callback);
            }
            AppSettings.getSettings(PurchaseManager.getContext(task.purchaseManager)).flush();
            return;
        }

        Purchase subscription = null;
        if (list != null && !list.isEmpty()) {
            // When several purchases match, the last one wins; subscription stays null if none
            // match.
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                Purchase purchaseItem = (Purchase) iter.next();
                if (PurchaseManager.getPurchaseSku(task.purchaseManager, purchaseItem).equalsIgnoreCase("copy_trading_subscription")) {
                    subscription = purchaseItem;
                }
            }
        }

        // Verification runs on the manager's io scheduler and delivers on its main scheduler;
        // nothing starts when the subscription set is null.
        if (PurchaseManager.getSubscriptions(task.purchaseManager) != null) {
            PurchaseManager.getSubscriptions(task.purchaseManager).add(AppSettings.getSettings(PurchaseManager.getContext(task.purchaseManager))
                    .verifyPurchase(subscription)
                    .subscribeOn(task.purchaseManager.ioScheduler)
                    .observeOn(task.purchaseManager.mainScheduler)
                    .subscribe(new SubsPurchaseSubscriber(this, subscription)));
        }
    }
}
