/*
 * Receives the result of the pump SKU details query and, from the SKUs found, builds one query
 * observable per product. It zips these observables and passes the result to a
 * SkuDetailsSubscriber on the main thread. The original subscriber, the activity and the purchase
 * manager are reached through the SkuQueryRunnable that created this handler. Failures emit a
 * GenericError to that subscriber and complete it.
 */
package billing;

import com.android.billingclient.api.SkuDetails;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import callback.PumpSkuDetailsCallback;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class PumpSkuDetailsHandler implements PumpSkuDetailsCallback {

    final SkuQueryRunnable skuQueryRunnable;

    PumpSkuDetailsHandler(SkuQueryRunnable skuQueryRunnable) {
        this.skuQueryRunnable = skuQueryRunnable;
    }

    @Override
    public void onSkuDetailsReceived(ArrayList list, GenericError error) {
        // A query error or a null list ends the chain at once with a GenericError.
        if (error != null || list == null) {
            skuQueryRunnable.subscriber.onNext(new GenericError());
            skuQueryRunnable.subscriber.onCompleted();
            return;
        }

        SkuDetails pumpDetails = null;
        SkuDetails tradingBotDetails = null;
        // SKU ids match case-insensitively, and if an id appears twice the later entry wins; only
        // whether each SKU is present decides which queries are built.
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            SkuDetails details = (SkuDetails) iter.next();
            if (details.getSku().equalsIgnoreCase("pump_enabled")) {
                pumpDetails = details;
            } else if (details.getSku().equalsIgnoreCase("trading_bot_pack1_enabled")) {
                tradingBotDetails = details;
            }
        }

        List callbacks = new ArrayList();

        if (pumpDetails != null) {
            callbacks.add(skuQueryRunnable.onSubscribe.purchaseManager.queryPumpSku(skuQueryRunnable.onSubscribe.activity));
        }
        if (tradingBotDetails != null) {
            callbacks.add(skuQueryRunnable.onSubscribe.purchaseManager.queryTradingBotSku(skuQueryRunnable.onSubscribe.activity));
        }

        // The zip's subscription is added to the manager's subscriptions collection. When that
        // collection is null, nothing is subscribed and a GenericError is emitted instead.
        if (PurchaseManager.getSubscriptions(skuQueryRunnable.onSubscribe.purchaseManager) != null) {
            PurchaseManager.getSubscriptions(skuQueryRunnable.onSubscribe.purchaseManager).add(Observable.zip(callbacks, new PumpSkuZipFunction(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SkuDetailsSubscriber(this)));
            return;
        }

        skuQueryRunnable.subscriber.onNext(new GenericError());
        skuQueryRunnable.subscriber.onCompleted();
    }
}
