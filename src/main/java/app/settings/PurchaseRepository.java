/*
 * Stores one status string per billing family under its own key in the shared preferences file,
 * and wraps it in a DateUtilAux on each read. The per-family methods all route to the private has,
 * get, set, onError and check helpers. check returns an Observable whose null item means the store
 * backs the purchase and whose ConnectivityAux means it does not. The caller passes that item to
 * the family's error method, which then clears the stored status. A single loading flag is shared
 * by every family.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;
import com.zalvelio.forbittrex.modules.settings.domain.model.DateUtilAux;

import rx.Observable;

/**
 * The purchase state of each billing family (pump, trading bot, order notifications v1 and v2, copy
 * trading subscription), kept in the app's preferences. Only what the purchase queries store gets in;
 * whether the subscription is active is AppSettings' to say.
 */
public class PurchaseRepository {

    private static final String PUMP = "purchase_pump";
    private static final String TRADING_BOT = "purchase_trading_bot";
    private static final String ORDERS_NOTIF = "purchase_orders_notif";
    private static final String ORDERS_NOTIF_V2 = "purchase_orders_notif_v2";
    private static final String SUBS = "purchase_subs";

    private static PurchaseRepository instance;

    private SharedPreferences prefs;
    /**
     * One flag for every family: showLoading or startPumpRefresh sets it, and any family's stop
     * method clears it, so stopping one family's refresh ends loading for all.
     */
    private boolean loading;

    /**
     * The single instance is created once, but prefs is rebound from the caller's application
     * context on every call.
     */
    public static synchronized PurchaseRepository getView(Context context) {
        if (instance == null) instance = new PurchaseRepository();
        instance.prefs = context.getApplicationContext().getSharedPreferences("my_user_plain_prefs.xml", 0);
        return instance;
    }

    /** True while a pack or order notifications purchase is active (the subscription is AppSettings'). */
    public boolean isPremium() {
        // The copy trading subscription key is left out; the comparison ignores case, and an empty
        // or unknown status counts as not active.
        return isActive(PUMP) || isActive(TRADING_BOT) || isActive(ORDERS_NOTIF) || isActive(ORDERS_NOTIF_V2);
    }

    public boolean isLoading() {
        return loading;
    }

    public void showLoading() {
        loading = true;
    }

    // Pump
    public boolean hasPumpPurchases() { return has(PUMP); }
    public DateUtilAux getPumpPurchase() { return get(PUMP); }
    public void setPumpPurchase(DateUtilAux aux) { set(PUMP, aux); }
    public void onPumpConnectivity(ConnectivityAux connectivity) { onError(PUMP, connectivity); }
    public void startPumpRefresh() { loading = true; }
    public void stopPumpRefresh() { loading = false; }
    public Observable<ConnectivityAux> queryPumpPurchase(Purchase purchase) { return check(purchase); }

    // Trading bot
    public boolean hasTradingBotPurchases() { return has(TRADING_BOT); }
    public DateUtilAux getTradingBotPurchase() { return get(TRADING_BOT); }
    public void setTradingBotPurchase(DateUtilAux aux) { set(TRADING_BOT, aux); }
    public void onTradingBotError(ConnectivityAux connectivity) { onError(TRADING_BOT, connectivity); }
    public void stopTradingBotRefresh() { loading = false; }
    public Observable<ConnectivityAux> queryTradingBotPurchase(Purchase purchase) { return check(purchase); }

    // Order notifications
    public boolean hasOrdersNotifPurchases() { return has(ORDERS_NOTIF); }
    public DateUtilAux getOrdersNotifPurchase() { return get(ORDERS_NOTIF); }
    public void setOrdersNotifPurchase(DateUtilAux aux) { set(ORDERS_NOTIF, aux); }
    public void onOrdersNotifError(ConnectivityAux connectivity) { onError(ORDERS_NOTIF, connectivity); }
    public void stopOrdersNotifRefresh() { loading = false; }
    public Observable<ConnectivityAux> queryOrdersNotifPurchase(Purchase purchase) { return check(purchase); }

    // Order notifications v2
    public boolean hasOrdersNotifV2Purchases() { return has(ORDERS_NOTIF_V2); }
    public void setOrdersNotifV2Purchase(DateUtilAux aux) { set(ORDERS_NOTIF_V2, aux); }
    public void onOrdersNotifV2Error(ConnectivityAux connectivity) { onError(ORDERS_NOTIF_V2, connectivity); }
    public void stopOrdersNotifV2Refresh() { loading = false; }
    public Observable<ConnectivityAux> queryOrdersNotifV2Purchase(Purchase purchase) { return check(purchase); }

    // Copy trading subscription
    public DateUtilAux getSubsPurchase() { return get(SUBS); }
    public void setPurchaseQueryResult(DateUtilAux aux) { set(SUBS, aux); }
    public void onPurchaseQueryError(ConnectivityAux connectivity) { onError(SUBS, connectivity); }
    public void stopPurchaseQueryRefresh() { loading = false; }

    /**
     * A purchase the store reports passes (null); without one, the stored state is not backed by the
     * store and does not pass.
     */
    private Observable<ConnectivityAux> check(Purchase purchase) {
        // Decides from the argument alone, with no store call; only a null purchase yields the
        // ConnectivityAux that onError treats as a failed check.
        return Observable.just(purchase != null ? null : new ConnectivityAux());
    }

    private boolean has(String key) {
        // A key that was never written reads as "" and so as no purchase; any stored status
        // counts, whether active or not.
        return !get(key).getStatus().isEmpty();
    }

    private boolean isActive(String key) {
        return get(key).getStatus().equalsIgnoreCase(DateUtilAux.STATUS_ACTIVE);
    }

    private DateUtilAux get(String key) {
        // A missing key reads as an empty string, and a new wrapper is built on every call, so get
        // never returns null.
        return new DateUtilAux(prefs.getString(key, ""));
    }

    private void set(String key, DateUtilAux aux) {
        // A null aux stores an empty status, which has and isActive then read as no purchase;
        // apply writes the change asynchronously.
        prefs.edit().putString(key, aux != null ? aux.getStatus() : "").apply();
    }

    /** A check that did not pass clears the stored state. */
    private void onError(String key, ConnectivityAux connectivity) {
        // A null connectivity, which is the passing result of check, leaves the stored status
        // alone.
        if (connectivity != null) set(key, null);
    }
}
