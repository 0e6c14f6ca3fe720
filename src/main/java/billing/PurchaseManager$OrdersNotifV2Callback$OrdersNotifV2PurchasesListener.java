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
 * Handles the second orders notification subscription query; every empty or failed outcome also
 * clears the shared active flag.
 */
class PurchaseManager$OrdersNotifV2Callback$OrdersNotifV2PurchasesListener implements PurchasesResponseListener {

    PurchaseManager$OrdersNotifV2Callback$OrdersNotifV2PurchasesListener(PurchaseManager$OrdersNotifV2Callback owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        // Code 0 is the billing library's OK response; every other code is treated as a failure.
        if (result.getResponseCode() == 0) {
            if ((purchases == null) || (purchases.isEmpty())) {
                // An empty result ends the flow only when the view holds no stored purchases of
                // this kind; otherwise the stored state is queried with no match.
                if (!PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).hasOrdersNotifV2Purchases()) {
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).onOrdersNotifV2Error(new ConnectivityAux());
                    if (owner.resultCallback != null) {
                        PurchaseManager.buyTradingBotFlow(owner.manager, null, null, null, owner.activity, owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopOrdersNotifV2Refresh();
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
                    // Whole-string match ignoring case, so only the "_v2" SKU is picked up here;
                    // getPurchaseSku must not return null.
                    if (PurchaseManager.getPurchaseSku(owner.manager, candidate).equalsIgnoreCase("orders_notif_enabled_v2")) {
                        matched = candidate;
                    }
                }
            }
            // Without a subscription container, no query starts and the flag is left as it was.
            if (PurchaseManager.getSubscriptions(owner.manager) != null) {
                // The query runs on the IO scheduler and delivers on the main one; the container
                // holds the subscription.
                PurchaseManager.getSubscriptions(owner.manager).add(PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).queryOrdersNotifV2Purchase(matched).subscribeOn(owner.manager.ioScheduler).observeOn(owner.manager.mainScheduler).subscribe(new PurchaseManager$OrdersNotifV2Callback$OrdersNotifV2PurchasesListener$OrdersNotifV2Subscriber(this, matched)));
            }
            return;
        } else {
            // A failed query reaches the callback as a GenericError with no purchase state.
            if (owner.resultCallback != null) {
                PurchaseManager.buyTradingBotFlow(owner.manager, null, new GenericError(), null, owner.activity, owner.resultCallback);
            }
            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopOrdersNotifV2Refresh();
            owner.manager.setOrdersNotifActive(false);
            return;
        }
    }

    final PurchaseManager$OrdersNotifV2Callback owner;
}
