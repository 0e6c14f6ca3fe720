package billing;

import android.app.Activity;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import k2.ResultCallback;
import k2.TabDirection;

class PurchaseManager$TradingBotCallback implements TabDirection {

    PurchaseManager$TradingBotCallback(PurchaseManager manager, ResultCallback resultCallback, Activity activity) {
        this.manager = manager;
        this.resultCallback = resultCallback;
        this.activity = activity;
    }

    @Override
    public void onGenericError(GenericError error) {
        // Any error starts a query of one-time ("inapp") purchases on the trading bot client; the
        // error itself is never read.
        PurchaseManager.getTradingBotClient(manager).queryPurchasesAsync("inapp", new PurchaseManager$TradingBotCallback$TradingBotPurchasesListener(this));
    }

    final PurchaseManager manager;
    final ResultCallback resultCallback;
    final Activity activity;
}
