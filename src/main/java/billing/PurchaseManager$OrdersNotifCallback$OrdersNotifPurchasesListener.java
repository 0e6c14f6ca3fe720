package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;

import java.util.Iterator;
import java.util.List;

import app.settings.PurchaseRepository;

/**
 * Handles the orders notification subscription query; every empty or failed outcome also clears
 * the manager's active flag.
 */
class PurchaseManager$OrdersNotifCallback$OrdersNotifPurchasesListener implements PurchasesResponseListener {

    PurchaseManager$OrdersNotifCallback$OrdersNotifPurchasesListener(PurchaseManager$OrdersNotifCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        // Code 0 is the billing library's OK response; every other code is treated as a failure.
        if (result.getResponseCode() == 0) {
            if ((purchases == null) || (purchases.isEmpty())) {
                // An empty result ends the flow only when the view holds no stored purchases;
                // otherwise the stored state is queried with no match.
                if (!PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).hasOrdersNotifPurchases()) {
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).onOrdersNotifError(new ConnectivityAux());
                    if (owner.resultCallback != null) {
                        PurchaseManager.buyTradingBotFlow(owner.manager, null, null, null, owner.activity, owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopOrdersNotifRefresh();
                    owner.manager.setOrdersNotifActive(false);
                    return;
                }
            }
            // the last purchase with a matching SKU wins; null falls back to the stored state
            Purchase matched = null;
            if ((purchases != null) && (!purchases.isEmpty())) {
                Iterator iterator = purchases.iterator();
                while (iterator.hasNext()) {
                    Purchase candidate = ((Purchase) iterator.next());
                    // Whole-string match ignoring case, so "orders_notif_enabled_v2" is not picked
                    // up here; getPurchaseSku must not return null.
                    if (PurchaseManager.getPurchaseSku(owner.manager, candidate).equalsIgnoreCase("orders_notif_enabled")) {
                        matched = candidate;
                    }
                }
            }
            // Without a subscription container, no query starts and the flag is left as it was.
            if (PurchaseManager.getSubscriptions(owner.manager) != null) {
                // The query runs on the IO scheduler and delivers on the main one; the container
                // holds the subscription.
                PurchaseManager.getSubscriptions(owner.manager).add(PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).queryOrdersNotifPurchase(matched).subscribeOn(owner.manager.ioScheduler).observeOn(owner.manager.mainScheduler).subscribe(new PurchaseManager$OrdersNotifCallback$OrdersNotifPurchasesListener$OrdersNotifSubscriber(this, matched)));
            }
            return;
        } else {
            // A failed query reaches the callback as a GenericError with no purchase state.
            if (owner.resultCallback != null) {
                PurchaseManager.buyTradingBotFlow(owner.manager, null, new GenericError(), null, owner.activity, owner.resultCallback);
            }
            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopOrdersNotifRefresh();
            owner.manager.setOrdersNotifActive(false);
            return;
        }
    }

    final PurchaseManager$OrdersNotifCallback owner;
}
