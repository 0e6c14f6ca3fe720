/*
 * Third stage of the SKU chain: it handles the subscription SKU details by looking for the
 * orders-notification and copy-trading SKUs and building a query observable for each one present.
 * It zips these on an IO thread and gives the combined result to a SubscriptionSkuSubscriber on
 * the main thread. The original subscriber is reached through the SkuDetailsSubscriber,
 * PumpSkuDetailsHandler and SkuQueryRunnable back-references.
 */
package billing;

import com.android.billingclient.api.SkuDetails;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import callback.SubscriptionSkuDetailsCallback;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SubscriptionSkuHandler implements SubscriptionSkuDetailsCallback {

    final SkuDetailsSubscriber skuDetailsSubscriber;

    SubscriptionSkuHandler(SkuDetailsSubscriber skuDetailsSubscriber) {
        this.skuDetailsSubscriber = skuDetailsSubscriber;
    }

    @Override
    public void onSkuDetailsReceived(ArrayList list, GenericError error) {
        // A query error or a null list emits a GenericError to the original subscriber and
        // completes it.
        if (error != null || list == null) {
            skuDetailsSubscriber.pumpHandler.skuQueryRunnable.subscriber.onNext(new GenericError());
            skuDetailsSubscriber.pumpHandler.skuQueryRunnable.subscriber.onCompleted();
            return;
        }

        SkuDetails ordersNotificationsDetails = null;
        // Each loop scans the whole list for one id, case-insensitively, and keeps the last match.
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            SkuDetails details = (SkuDetails) iter.next();
            if (details.getSku().equalsIgnoreCase("orders_notif_enabled")) {
                ordersNotificationsDetails = details;
            }
        }

        SkuDetails ralvoVoDetails = null;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            SkuDetails details = (SkuDetails) iter.next();
            if (details.getSku().equalsIgnoreCase("copy_trading_subscription")) {
                ralvoVoDetails = details;
            }
        }

        List callbacks = new ArrayList();

        // Queries are added in a fixed order, orders notifications first, so when both SKUs exist
        // the zip function receives their results in that order.
        if (ordersNotificationsDetails != null) {
            callbacks.add(skuDetailsSubscriber.pumpHandler.skuQueryRunnable.onSubscribe.purchaseManager.queryOrdersNotifSku(skuDetailsSubscriber.pumpHandler.skuQueryRunnable.onSubscribe.activity));
        }

        if (ralvoVoDetails != null) {
            callbacks.add(skuDetailsSubscriber.pumpHandler.skuQueryRunnable.onSubscribe.purchaseManager.queryRalvoVoSku(skuDetailsSubscriber.pumpHandler.skuQueryRunnable.onSubscribe.activity));
        }

        Observable.zip(callbacks, new SubscriptionSkuZipFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriptionSkuSubscriber(this));
    }
}
