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
 * Handles the trading bot in-app purchase query: it picks the matching purchase and starts the
 * view query, or reports an empty or failed result.
 */
class PurchaseManager$TradingBotCallback$TradingBotPurchasesListener implements PurchasesResponseListener {

    PurchaseManager$TradingBotCallback$TradingBotPurchasesListener(PurchaseManager$TradingBotCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        // Code 0 is the billing library's OK response; every other code is treated as a failure.
        if (result.getResponseCode() == 0) {
            if ((purchases == null) || (purchases.isEmpty())) {
                // An empty result ends the flow only when the view holds no stored trading bot
                // purchases; otherwise the stored state is queried with no match.
                if (!PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).hasTradingBotPurchases()) {
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).onTradingBotError(new ConnectivityAux());
                    if (owner.resultCallback != null) {
                        PurchaseManager.buyTradingBotFlow(owner.manager, null, null, null, owner.activity, owner.resultCallback);
                    }
                    PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopTradingBotRefresh();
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
                    if (PurchaseManager.getPurchaseSku(owner.manager, candidate).equalsIgnoreCase("trading_bot_pack1_enabled")) {
                        matched = candidate;
                    }
                }
            }
            // Without a subscription container, no query starts and nothing further is reported.
            if (PurchaseManager.getSubscriptions(owner.manager) != null) {
                // The query runs on the IO scheduler and delivers on the main one; the container
                // holds the subscription.
                PurchaseManager.getSubscriptions(owner.manager).add(PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).queryTradingBotPurchase(matched).subscribeOn(owner.manager.ioScheduler).observeOn(owner.manager.mainScheduler).subscribe(new PurchaseManager$TradingBotCallback$TradingBotPurchasesListener$TradingBotSubscriber(this, matched)));
            }
            return;
        } else {
            // A failed query reaches the callback as a GenericError with no purchase state.
            if (owner.resultCallback != null) {
                PurchaseManager.buyTradingBotFlow(owner.manager, null, new GenericError(), null, owner.activity, owner.resultCallback);
            }
            PurchaseRepository.getView(PurchaseManager.getContext(owner.manager)).stopTradingBotRefresh();
            return;
        }
    }

    final PurchaseManager$TradingBotCallback owner;
}
