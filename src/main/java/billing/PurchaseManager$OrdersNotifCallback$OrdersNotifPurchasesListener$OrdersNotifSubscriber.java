package billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;
import com.zalvelio.forbittrex.modules.settings.domain.model.DateUtilAux;

import app.settings.PurchaseRepository;

import rx.Subscriber;

/**
 * Receives the orders notification query result on the main scheduler and updates the view, the
 * manager's active flag and the callback.
 */
class PurchaseManager$OrdersNotifCallback$OrdersNotifPurchasesListener$OrdersNotifSubscriber extends Subscriber {

    PurchaseManager$OrdersNotifCallback$OrdersNotifPurchasesListener$OrdersNotifSubscriber(PurchaseManager$OrdersNotifCallback$OrdersNotifPurchasesListener listener, Purchase purchase) {
        super();
        this.listener = listener;
        this.purchase = purchase;
    }

    public void applyResult(ConnectivityAux connectivity) {
        DateUtilAux aux;
        // With no matched purchase, the stored state is used; otherwise the state is rebuilt from
        // the purchase's JSON, order id and signature.
        if (purchase == null) {
            aux = PurchaseManager.ordersNotifAux(listener.owner.manager);
        } else {
            aux = PurchaseManager.createAuxFromPurchase(listener.owner.manager, purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature());
        }
        if (connectivity == null) {
            // The flag turns on only for a non-null state whose status equals STATUS_ACTIVE
            // ignoring case; getStatus must not return null.
            if ((aux != null) && (aux.getStatus().equalsIgnoreCase(DateUtilAux.STATUS_ACTIVE))) {
                listener.owner.manager.setOrdersNotifActive(true);
            } else {
                listener.owner.manager.setOrdersNotifActive(false);
            }
            PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).setOrdersNotifPurchase(aux);
        } else {
            // An error result both reports the connectivity and clears the flag.
            PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).onOrdersNotifError(connectivity);
            listener.owner.manager.setOrdersNotifActive(false);
        }
        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopOrdersNotifRefresh();
        // The state is forwarded even on error, with the connectivity.
        if (listener.owner.resultCallback != null) {
            PurchaseManager.buyTradingBotFlow(listener.owner.manager, aux, null, connectivity, listener.owner.activity, listener.owner.resultCallback);
        }
    }

    @Override
    public void onCompleted() {
    }

    /**
     * The callback gets an empty DateUtilAux rather than null; refresh is stopped and the flag
     * cleared.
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
        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopOrdersNotifRefresh();
        listener.owner.manager.setOrdersNotifActive(false);
    }

    /**
     * Any value that is not a ConnectivityAux fails here with ClassCastException.
     */
    @Override
    public void onNext(Object value) {
        this.applyResult(((ConnectivityAux) value));
    }

    final PurchaseManager$OrdersNotifCallback$OrdersNotifPurchasesListener listener;
    final Purchase purchase;
}
