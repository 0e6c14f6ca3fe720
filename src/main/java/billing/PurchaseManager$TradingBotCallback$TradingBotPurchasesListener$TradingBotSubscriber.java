package billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;
import com.zalvelio.forbittrex.modules.settings.domain.model.DateUtilAux;

import app.settings.PurchaseRepository;

import rx.Subscriber;

/**
 * Receives the trading bot purchase query result on the main scheduler and passes it to the view
 * and the result callback.
 */
class PurchaseManager$TradingBotCallback$TradingBotPurchasesListener$TradingBotSubscriber extends Subscriber {

    PurchaseManager$TradingBotCallback$TradingBotPurchasesListener$TradingBotSubscriber(PurchaseManager$TradingBotCallback$TradingBotPurchasesListener listener, Purchase purchase) {
        super();
        this.listener = listener;
        this.purchase = purchase;
    }

    public void applyResult(ConnectivityAux connectivity) {
        DateUtilAux aux;
        // With no matched purchase, the stored trading bot state is used; otherwise the state is
        // rebuilt from the purchase's JSON, order id and signature.
        if (purchase == null) {
            aux = PurchaseManager.tradingBotAux(listener.owner.manager);
        } else {
            aux = PurchaseManager.createAuxFromPurchase(listener.owner.manager, purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature());
        }
        // Null connectivity means success and stores the state; a non-null one is shown as an
        // error instead.
        if (connectivity == null) {
            PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).setTradingBotPurchase(aux);
        } else {
            PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).onTradingBotError(connectivity);
        }
        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopTradingBotRefresh();
        // The state is still forwarded on error, together with the connectivity.
        if (listener.owner.resultCallback != null) {
            PurchaseManager.buyTradingBotFlow(listener.owner.manager, aux, null, connectivity, listener.owner.activity, listener.owner.resultCallback);
        }
    }

    @Override
    public void onCompleted() {
    }

    /**
     * The callback gets an empty DateUtilAux rather than null, and no error; refresh is stopped
     * either way.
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
        PurchaseRepository.getView(PurchaseManager.getContext(listener.owner.manager)).stopTradingBotRefresh();
    }

    /**
     * Any value that is not a ConnectivityAux fails here with ClassCastException.
     */
    @Override
    public void onNext(Object value) {
        this.applyResult(((ConnectivityAux) value));
    }

    final PurchaseManager$TradingBotCallback$TradingBotPurchasesListener listener;
    final Purchase purchase;
}
