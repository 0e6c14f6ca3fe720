package billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;
import com.zalvelio.forbittrex.modules.settings.domain.model.DateUtilAux;

import app.settings.PurchaseRepository;

import rx.Subscriber;

/**
 * Receives the pump purchase query result on the main scheduler and passes it to the view and the
 * result callback.
 */
class PurchaseManager$PumpPurchaseCallback$PumpPurchasesListener$PumpPurchaseSubscriber extends Subscriber {

    PurchaseManager$PumpPurchaseCallback$PumpPurchasesListener$PumpPurchaseSubscriber(PurchaseManager$PumpPurchaseCallback$PumpPurchasesListener listener, Purchase purchase) {
        super();
        this.listener = listener;
        this.purchase = purchase;
    }

    public void applyResult(ConnectivityAux connectivity) {
        DateUtilAux aux;
        // With no matched purchase, the stored pump state is used; otherwise the state is rebuilt
        // from the purchase's JSON, order id and signature.
        if (purchase == null) {
            aux = PurchaseManager.pumpAux(listener.owner.manager);
        } else {
            aux = PurchaseManager.createAuxFromPurchase(listener.owner.manager, purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature());
        }
        // The view updates sit between start and stop refresh, and the purchase is set whatever
        // the connectivity.
        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).startPumpRefresh();
        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).setPumpPurchase(aux);
        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).onPumpConnectivity(connectivity);
        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopPumpRefresh();
        // Connectivity is forwarded as received and may be null.
        if (listener.owner.resultCallback != null) {
            PurchaseManager.buyTradingBotFlow(listener.owner.manager, aux, null, connectivity, listener.owner.activity, listener.owner.resultCallback);
        }
    }

    @Override
    public void onCompleted() {
    }

    /**
     * The callback gets an empty DateUtilAux rather than null, and no error; the refresh indicator
     * is stopped either way.
     */
    @Override
    public void onError(Throwable e) {
        Activity activity;
        if (listener.owner.resultCallback != null) {
            PurchaseManager manager = listener.owner.manager;
            DateUtilAux emptyAux = new DateUtilAux();
            activity = listener.owner.activity;
            PurchaseManager.buyTradingBotFlow(manager, emptyAux, null, null, activity, listener.owner.resultCallback);
        }
        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopPumpRefresh();
    }

    /**
     * Any value that is not a ConnectivityAux fails here with ClassCastException.
     */
    @Override
    public void onNext(Object value) {
        this.applyResult(((ConnectivityAux) value));
    }

    final PurchaseManager$PumpPurchaseCallback$PumpPurchasesListener listener;
    final Purchase purchase;
}
