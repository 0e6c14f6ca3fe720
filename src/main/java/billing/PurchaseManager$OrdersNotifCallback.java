package billing;

import android.app.Activity;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import k2.ResultCallback;
import k2.TabDirection;

class PurchaseManager$OrdersNotifCallback implements TabDirection {

    PurchaseManager$OrdersNotifCallback(PurchaseManager manager, ResultCallback resultCallback, Activity activity) {
        this.manager = manager;
        this.resultCallback = resultCallback;
        this.activity = activity;
    }

    @Override
    public void onGenericError(GenericError error) {
        // Any error starts a query of subscription ("subs") purchases on the orders notification
        // client; the error itself is never read.
        PurchaseManager.getOrdersNotifClient(manager).queryPurchasesAsync("subs", new PurchaseManager$OrdersNotifCallback$OrdersNotifPurchasesListener(this));
    }

    final PurchaseManager manager;
    final ResultCallback resultCallback;
    final Activity activity;
}
