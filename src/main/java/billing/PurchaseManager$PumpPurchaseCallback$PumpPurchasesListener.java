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
 * Handles the pump in-app purchase query: it picks the matching purchase and starts the view
 * query, or reports an empty or failed result.
 */
class PurchaseManager$PumpPurchaseCallback$PumpPurchasesListener implements PurchasesResponseListener {

    PurchaseManager$PumpPurchaseCallback$PumpPurchasesListener(PurchaseManager$PumpPurchaseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        // Code 0 is the billing library's OK response; every other code is treated as a failure.
        if (result.getResponseCode() == 0) {
            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).showLoading();
            if ((purchases == null) || (purchases.isEmpty())) {
                // An empty result ends the flow only when the view has no stored pump purchases
                // either; otherwise it falls through with no match, so the stored state is
                // queried.
                if (!PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).hasPumpPurchases()) {
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).onPumpConnectivity(new ConnectivityAux());
                    if (owner.resultCallback != null) {
                        PurchaseManager.buyTradingBotFlow(owner.manager, null, null, null, owner.activity, owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopPumpRefresh();
                    return;
                }
            }
            // the last purchase with a matching SKU wins; null falls back to the stored state
            Purchase matched = null;
            if ((purchases != null) && (!purchases.isEmpty())) {
                Iterator iterator = purchases.iterator();
                while (iterator.hasNext()) {
                    Purchase candidate = ((Purchase) iterator.next());
                    // SKUs are compared ignoring case, as whole strings; getPurchaseSku must not
                    // return null here.
                    if (PurchaseManager.getPurchaseSku(owner.manager, candidate).equalsIgnoreCase("pump_enabled")) {
                        matched = candidate;
                    }
                }
            }
            // Without a subscription container, no query starts and nothing further is reported.
            if (PurchaseManager.getSubscriptions(owner.manager) != null) {
                // The query runs on the IO scheduler and delivers on the main one; adding it to
                // the container ties its lifetime to that container.
                PurchaseManager.getSubscriptions(owner.manager).add(PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).queryPumpPurchase(matched).subscribeOn(owner.manager.ioScheduler).observeOn(owner.manager.mainScheduler).subscribe(new PurchaseManager$PumpPurchaseCallback$PumpPurchasesListener$PumpPurchaseSubscriber(this, matched)));
            }
            return;
        } else {
            // A failed query reaches the callback as a GenericError with no purchase state.
            if (owner.resultCallback != null) {
                PurchaseManager.buyTradingBotFlow(owner.manager, null, new GenericError(), null, owner.activity, owner.resultCallback);
            }
            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopPumpRefresh();
            return;
        }
    }

    final PurchaseManager$PumpPurchaseCallback owner;
}
