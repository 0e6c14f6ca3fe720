/*
 * Starts a store purchase for one product option, fetching the option's SKU details first when its
 * status carries none.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProduct;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinStatus;

import javax.inject.Inject;

import purchase.PurchaseCallback;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Buys store products through billing.
 */
public class CoinsInteractor {

    @Inject
    public CoinsInteractor() {
    }

    /**
     * Buys one purchase option of a product, with the SKU details the store gave for it; for an
     * option the store screen has not priced, the details are asked of the store first.
     */
    public void purchase(Activity activity, Context context, CoinProduct product, CoinStatus status, PurchaseCallback callback) {
        // A new manager per call, so its SKU map starts empty and its billing client is built
        // afresh.
        PurchaseManager purchaseManager = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        // A null status reaches purchase with null details, and PurchaseManager.purchase answers
        // that with a GenericError at once.
        if (status == null || status.getSkuDetails() != null) {
            purchaseManager.purchase(activity, status != null ? status.getSkuDetails() : null, callback);
            return;
        }
        // The loaded result is not inspected. getSkuDetails returns null when the store gave no
        // details for that id, and purchase then reports a GenericError.
        purchaseManager.loadSkuDetails().observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> purchaseManager.purchase(activity, purchaseManager.getSkuDetails(status.getSkuId()), callback));
    }
}
