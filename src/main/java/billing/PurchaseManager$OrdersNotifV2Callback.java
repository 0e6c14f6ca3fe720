package billing;

import android.app.Activity;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import k2.ResultCallback;
import k2.TabDirection;

class PurchaseManager$OrdersNotifV2Callback implements TabDirection {

    PurchaseManager$OrdersNotifV2Callback(PurchaseManager manager, ResultCallback resultCallback, Activity activity) {
        this.manager = manager;
        this.resultCallback = resultCallback;
        this.activity = activity;
    }

    @Override
    public void onGenericError(GenericError error) {
        // Any error starts a query of subscription ("subs") purchases on the second orders
        // notification client; the error is never read.
        PurchaseManager.getOrdersNotifV2Client(manager).queryPurchasesAsync("subs", new PurchaseManager$OrdersNotifV2Callback$OrdersNotifV2PurchasesListener(this));
    }

    final PurchaseManager manager;
    final ResultCallback resultCallback;
    final Activity activity;
}
