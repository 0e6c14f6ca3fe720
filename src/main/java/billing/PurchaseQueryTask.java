package billing;

import android.app.Activity;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import callback.ErrorCallback;
import callback.ResultCallback;

/**
 * On fallback, queries "subs" purchases through the copy-trading client; the listener reads
 * callback and activity from this task.
 */
class PurchaseQueryTask implements ErrorCallback {

    final ResultCallback callback;
    final Activity activity;
    final PurchaseManager purchaseManager;

    PurchaseQueryTask(PurchaseManager purchaseManager, ResultCallback callback, Activity activity) {
        this.purchaseManager = purchaseManager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFallback(GenericError error) {
        PurchaseManager.getRalvoVoClient(purchaseManager).queryPurchasesAsync("subs", new PurchaseQueryListener(this));
    }
}
