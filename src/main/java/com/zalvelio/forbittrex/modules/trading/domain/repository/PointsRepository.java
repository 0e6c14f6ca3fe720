/*
 * Tracks a user's points in a Firebase database and keeps a local list of pending orders in
 * SharedPreferences. The first getInstance call opens the scores database and the preferences file
 * and registers session callbacks with AppSettings. When a session becomes ready,
 * refreshFromServer reads users/<uid> once, replaces the in-memory Points, tells listeners, and
 * then runs the daily checks against server time, which may award app-open and install points.
 * Every award goes through addPoints and addPointsToDb, which increment the server counters
 * atomically and mirror the change in the local Points. saveOrderLocally writes
 * semicolon-separated order entries that loadPendingOrders later rebuilds into requests, deleting
 * the ones it cannot use.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.Application;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTGenericRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderDetailRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSide;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderStatus;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.model.Points;
import app.settings.AppSettings;
import app.settings.UserPrefs;
import app.util.AppUtils;
import app.util.TradingConstants;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PointsRepository {
    private static PointsRepository instance = null;
    private DatabaseReference rootRef;
    /**
     * Points at the node of the last user fetched, so the onCancelled handler can detach its
     * listener.
     */
    private DatabaseReference userRef;
    private Context context = null;
    private SharedPreferences prefs;
    /**
     * One editor is created in initPrefs and reused for every put, remove and commit.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * A raw list holding PointsListener objects; the notify loops cast each element to
     * PointsListener.
     */
    private ArrayList listeners;
    /**
     * Replaced as a whole on each load and on logout, so a reference taken earlier from getPoints
     * stops receiving updates.
     */
    private Points points;

    private PointsRepository() {
        this.points = new Points();
        this.listeners = new ArrayList();
    }

    public static PointsRepository getInstance() {
        return getInstance(null);
    }

    /**
     * The context is stored only when the instance is first created; if it is null, initPrefs
     * falls back to the application context.
     */
    public static PointsRepository getInstance(Context context) {
        if (instance == null) {
            instance = new PointsRepository();
            instance.context = context;
            instance.initFirebase();
        }
        return instance;
    }

    private void initFirebase() {
        rootRef = FirebaseDatabase.getInstance("https://db-scores.example/")
                .getReference();

        initPrefs();

        registerSessionCallbacks();
    }

    /**
     * Runs once for each singleton, so only one callback is registered with AppSettings.
     */
    private void registerSessionCallbacks() {
        AppSettings.getInstance().addRalvoVoCallback(new AppSettings.RalvoVoCallback() {
            @Override
            public void onReady() {
                // A user who signs in gets the counters kept for them on the server.
                refreshFromServer();
            }

            @Override
            public void onDisconnected() {
                // After a logout a fresh Points is installed before listeners are told, so they
                // see zeroed counters rather than the previous user's.
                points = new Points();
                syncUserIdToPoints();
                notifyListeners();
            }
        });
    }

    /**
     * loadPendingOrders treats every key in this file as an order id, so the file must hold
     * nothing but entries written by saveOrderLocally.
     */
    private void initPrefs() {
        if (context != null) {
            prefs = context.getSharedPreferences("trading_points_prefs.xml", Context.MODE_PRIVATE);
        } else {
            prefs = Application.getAppContext().getSharedPreferences("trading_points_prefs.xml", Context.MODE_PRIVATE);
        }

        if (prefs != null) {
            prefsEditor = prefs.edit();
        }
    }

    /**
     * Listeners are called in the order they were added and must not add or remove listeners
     * during the callback, because the list is iterated directly.
     */
    private void notifyListeners() {
        for (Object l : listeners) {
            ((PointsListener) l).onPointsChanged(points);
        }
    }

    /**
     * Does nothing, with no callback, when fetchUserSnapshot returns early; read errors are
     * ignored.
     */
    public void refreshFromServer() {
        fetchUserSnapshot(new AppSettings.UserDataCallback() {
            @Override
            public void onSuccess(DataSnapshot snapshot) {
                // The load must come first, because the daily checks compare against
                // lastAppOpenCheck and lastInstallCheck from the snapshot; run against a fresh
                // Points, both would be zero and points would be awarded again.
                loadPointsFromSnapshot(snapshot);
                syncDailyChecks();
            }

            @Override
            public void onError(GenericError error) {
            }
        });
    }

    public void syncUserIdToPoints() {
        this.points.setUserId(AppSettings.getInstance().getPointsUserId());
    }

    /**
     * The day boundary comes from the timestamp emitted by getServerTime, not from System time,
     * and it is handled on the main thread, where the points counters are changed.
     */
    private void syncDailyChecks() {
        if (AppSettings.getInstance(context).isUserLoggedIn() && AppSettings.getInstance().isTradingPointsEnabled() && rootRef != null) {
            final String userUid = AppSettings.getInstance(context).getUserUid();
            
            AppSettings.getInstance().getServerTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long serverTimestamp) {
                        long todayBoundary = AppUtils.getDayBoundary(serverTimestamp);

                        // --- 1. LOGICA PER VISITE APP (una volta al giorno) ---
                        if (points.getLastAppOpenCheck() < todayBoundary) {
                            // The local check is updated before the award, so a second emission on
                            // the same day finds the check equal to the boundary and awards
                            // nothing.
                            points.setLastAppOpenCheck(todayBoundary);
                            rootRef.child("users").child(userUid).child("lastAppOpenCheck").setValue(todayBoundary);
                            addAppOpenPoints(1);
                        }

                        // --- 2. LOGICA PER VITA INSTALLAZIONE (BACKFILL) ---
                        long lastInstallCheck = points.getLastInstallCheck();
                        // Here the /86400 treats boundaries as seconds. Example: a last check
                        // three days before today gives (3*86400)/86400 = 3 missed days. The cap
                        // is today's day of the month on the device calendar, so on the 2nd of a
                        // month at most 2 days are awarded.
                        if (lastInstallCheck < todayBoundary) {
                            points.setLastInstallCheck(todayBoundary);
                            rootRef.child("users").child(userUid).child("lastInstallCheck").setValue(todayBoundary);

                            long installDate = UserPrefs.getInstance().getInstallDate();
                            // With no recorded install date, the check is still moved forward but
                            // no points are given.
                            if (installDate > 0) {
                                // A first check (a stored value of 0), or an install date later
                                // than the last check, earns one day's points instead of a
                                // backfill.
                                if (lastInstallCheck == 0 || installDate > lastInstallCheck) {
                                    addInstallPoints(1);
                                } else {
                                    // The integer division drops partial days, so a gap of 1.5
                                    // days counts as 1.
                                    int daysMissed = (int) ((todayBoundary - lastInstallCheck) / 86400);
                                    int maxDays = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                                    daysMissed = Math.min(daysMissed, maxDays);
                                    addInstallPoints(daysMissed);
                                }
                            }
                        }
                    }
                });
        }
    }

    private void loadPointsFromSnapshot(DataSnapshot dataSnapshot) {
        // Starts from a fresh Points, so any field the snapshot lacks keeps the default from the
        // Points constructor rather than the previous user's value.
        Points settedPoints = new Points();
        
        if (dataSnapshot.hasChild("monthPoints")) {
            settedPoints.setMonthPoints(dataSnapshot.child("monthPoints").getValue(Integer.class));
        }
        if (dataSnapshot.hasChild("totalPoints")) {
            settedPoints.setTotalPoints(dataSnapshot.child("totalPoints").getValue(Integer.class));
        }
        if (dataSnapshot.hasChild("lastAppOpenCheck")) {
            settedPoints.setLastAppOpenCheck(dataSnapshot.child("lastAppOpenCheck").getValue(Long.class));
        }
        if (dataSnapshot.hasChild("lastInstallCheck")) {
            settedPoints.setLastInstallCheck(dataSnapshot.child("lastInstallCheck").getValue(Long.class));
        }
        if (dataSnapshot.hasChild("banned")) {
            settedPoints.setBanned(dataSnapshot.child("banned").getValue(Boolean.class));
        }

        // The user id comes from AppSettings, not from the snapshot.
        settedPoints.setUserId(AppSettings.getInstance().getPointsUserId());
        this.points = settedPoints;
        
        for (Object l : listeners) {
            ((PointsListener) l).onPointsChanged(points);
        }
    }

    private void fetchUserSnapshot(final AppSettings.UserDataCallback callback) {
        // Returns without calling the callback when logged out, when points are disabled or when
        // the uid is empty, so callers must not wait for a reply.
        if (!AppSettings.getInstance().isUserLoggedIn() || !AppSettings.getInstance().isTradingPointsEnabled()) {
            return;
        }

        String userUid = AppSettings.getInstance().getUserUid();
        if (userUid == null || userUid.isEmpty()) {
            return;
        }

        this.userRef = rootRef.child("users").child(userUid);
        if (this.userRef != null) {
            // keepSynced(true) asks the Firebase client to keep this node cached and current
            // locally.
            this.userRef.keepSynced(true);

            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (callback != null) {
                        callback.onSuccess(dataSnapshot);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (userRef != null) {
                        userRef.removeEventListener(this);
                    }
                }
            };
            // A single-value read: onDataChange fires once with the current data and the listener
            // is then detached by Firebase.
            this.userRef.addListenerForSingleValueEvent(valueEventListener);
        }
    }

    /**
     * Awards the per-day install value times the day count, e.g. 5 per day over 3 days gives 15.
     * Listeners are told even when addPoints skips a non-positive amount.
     */
    public void addInstallPoints(int daysToAdd) {
        if (AppSettings.getInstance().isTradingPointsEnabled()) {
            addPoints(AppUtils.multiplyPrecise(AppSettings.getInstance().getInstallDayPoints(), daysToAdd));
            notifyListeners();
        }
    }

    public void addAppOpenPoints(int daysToAdd) {
        if (AppSettings.getInstance().isTradingPointsEnabled()) {
            addPoints(AppUtils.multiplyPrecise(AppSettings.getInstance().getAppOpenPoints(), daysToAdd));
            notifyListeners();
        }
    }

    /**
     * Records an order under orders/<uid>/<orderId> in the scores database and overwrites any
     * earlier record for that id. pointsToAdd is only written into the record here and is not
     * added to the counters. The order and its info item are used before the try block, so they
     * must not be null.
     */
    public void pushOrderUpdate(KTOrderDetailItem order, String additionalData, double pointsToAdd) {
        String mode;
        String orderTypeCode = "OC";

        if (AppSettings.getInstance(context).isUserLoggedIn() && AppSettings.getInstance().isTradingPointsEnabled()) {
            if (rootRef != null) {
                ExchangeInfoItem exchngInfo = order.getInfoItem();
                String orderId = order.getOrderId();
                String marketCode = exchngInfo.getTradingMode();
                String orderTypeKey = order.getOrderType().getType().toString();
                String ownerUid = AppSettings.getInstance(context).getUserUid();
                DatabaseReference ordersRef = rootRef.child("orders").child(ownerUid);

                if (ordersRef != null && AppUtils.isNotEmpty(orderId) && AppUtils.isNotEmpty(ownerUid)) {
                    try {
                        // Market modes without a mapping give an empty mode field, which still
                        // leaves an empty slot between the slashes.
                        if (marketCode.equalsIgnoreCase("EXCHANGE")) {
                            mode = "SPOT";
                        } else if (marketCode.equalsIgnoreCase("MARGIN")) {
                            mode = "MAR";
                        } else if (marketCode.equalsIgnoreCase("MARGIN_ISO")) {
                            mode = "MAR_ISO";
                        } else if (marketCode.equalsIgnoreCase("FUTURES")) {
                            mode = "FUT";
                        } else if (marketCode.equalsIgnoreCase("FUT_COIN_M")) {
                            mode = "FUT_CM";
                        } else {
                            mode = "";
                        }

                        // Every branch assigns orderTypeCode, so its initial "OC" never reaches
                        // the record; unknown types give an empty code.
                        if (orderTypeKey == null || orderTypeKey.isEmpty()) {
                            orderTypeCode = "";
                        } else if (orderTypeKey.equalsIgnoreCase("Limit")) {
                            orderTypeCode = "LM";
                        } else if (orderTypeKey.equalsIgnoreCase("Market")) {
                            orderTypeCode = "MK";
                        } else if (orderTypeKey.equalsIgnoreCase("Stop")) {
                            orderTypeCode = "SL";
                        } else if (orderTypeKey.equalsIgnoreCase("MarketIfTouched")) {
                            orderTypeCode = "TP";
                        } else if (orderTypeKey.equalsIgnoreCase("SP")) {
                            orderTypeCode = "SET";
                        } else if (orderTypeKey.equalsIgnoreCase("StopLimit")) {
                            orderTypeCode = "SLL";
                        } else if (orderTypeKey.equalsIgnoreCase("LimitIfTouched")) {
                            orderTypeCode = "TPL";
                        } else if (orderTypeKey.equalsIgnoreCase("CL")) {
                            orderTypeCode = "CL";
                        } else if (orderTypeKey.equalsIgnoreCase("CM")) {
                            orderTypeCode = "CM";
                        } else if (orderTypeKey.equalsIgnoreCase("TrailingStop")) {
                            orderTypeCode = "TS";
                        } else if (orderTypeKey.equalsIgnoreCase("OC")) {
                            orderTypeCode = "OC";
                        } else {
                            orderTypeCode = "";
                        }

                        // An empty stop price is recorded as "0" so the field is never blank.
                        String stopPrice = "0";
                        if (AppUtils.isNotEmpty(order.getStopPrice())) {
                            stopPrice = order.getStopPrice();
                        }

                        String side = order.getOrderSide().getType().toString().toUpperCase();
                        // Seconds since the epoch, unlike the milliseconds used as keys elsewhere.
                        String timestamp = (System.currentTimeMillis() / 1000) +"";
                        String botVersion = "v" + AppSettings.getInstance(context).getAppVersion();

                        String symbol = exchngInfo.getSymbol();
                        String marketPrice = order.getPrice();
                        String orderSize = order.getAmount();

                        // Yields
                        // symbol/mode/side/type/price/size/stop/points/seconds/additionalData/vVersion,
                        // e.g. a spot limit buy might read
                        // BTCUSDT/SPOT/BUY/LM/100/2/0/1/<seconds>/<data>/v<version>.
                        String fullData = symbol + "/";
                        fullData = fullData + mode + "/";
                        fullData = fullData + side + "/";
                        fullData = fullData + orderTypeCode + "/";
                        fullData = fullData + marketPrice + "/";
                        fullData = fullData + orderSize + "/";
                        fullData = fullData + stopPrice + "/";
                        fullData = fullData + AppUtils.formatDoubleDefault(pointsToAdd) + "/";
                        fullData = fullData + timestamp + "/";
                        fullData = fullData + additionalData + "/";
                        fullData = fullData + botVersion;

                        ordersRef.child(orderId).setValue(fullData);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Scales by the order-points rate before the award, e.g. a rate of 0.5 on 7 gives 3.5, which
     * addPoints truncates to 3.
     */
    public void addPointsDouble(double pointsToAdd) {
        if (AppSettings.getInstance().isTradingPointsEnabled()) {
            double finalPoints = AppUtils.multiplyPrecise(AppSettings.getInstance().getOrderPointsRate(), pointsToAdd);
            addPoints(finalPoints);
            notifyListeners();
        }
    }

    /**
     * Nothing is stored unless the order id, additionalData, market code, symbol and order type
     * are all non-empty. A later save for the same id replaces the earlier entry.
     */
    public void saveOrderLocally(KTOrderDetailItem orderItem, String additionalData) {
        try {
            if (AppSettings.getInstance().isTradingPointsEnabled()) {
                if (orderItem != null) {
                    if (AppUtils.isNotEmpty(orderItem.getOrderId()) && AppUtils.isNotEmpty(additionalData)) {
                        String marketCode = orderItem.getInfoItem().getTradingMode();
                        String asset = orderItem.getInfoItem().getSymbol();
                        String orderType = orderItem.getOrderType().getType().toString();
                        if (AppUtils.isNotEmpty(marketCode) && AppUtils.isNotEmpty(asset) && AppUtils.isNotEmpty(orderType)) {
                            // Stored under the order id as "data;marketType;symbol;orderType"
                            String fullData = additionalData + ";" + marketCode + ";" + asset + ";" + orderType;
                            if (prefsEditor != null) {
                                prefsEditor.putString(orderItem.getOrderId(), fullData);
                                // commit writes synchronously, so the entry is on disk before this
                                // method returns.
                                prefsEditor.commit();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Duplicate registrations are ignored, so a listener is notified at most once per change.
     */
    public void addListener(PointsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addPoints(double pointsToAdd) {
        if (pointsToAdd > 0) {
            // The cast truncates toward zero, so 2.9 becomes 2 and 0.5 becomes 0; only amounts
            // that are not positive are filtered out before this point.
            int addedPoints = (int) pointsToAdd;
            addPointsToDb(addedPoints);
        }
    }

    public void addPointsToDb(int pointsToAdd) {
        try {
            if (AppSettings.getInstance(context).isUserLoggedIn() && AppSettings.getInstance().isTradingPointsEnabled()) {
                if (rootRef != null) {
                    String userUid = AppSettings.getInstance(context).getUserUid();
                    Map map = new HashMap();
                    // ServerValue.increment is applied on the server, so concurrent awards from
                    // several devices add up instead of overwriting each other.
                    map.put("monthPoints", ServerValue.increment((long) pointsToAdd));
                    map.put("totalPoints", ServerValue.increment((long) pointsToAdd));
                    rootRef.child("users").child(userUid).updateChildren(map);

                    // The local counters change right away without waiting for the server write to
                    // finish.
                    points.addMonthPoints(pointsToAdd);
                    points.addTotalPoints(pointsToAdd);
                }
            }
        } catch (Exception e) {
        }
    }

    public ArrayList loadPendingOrders() {
        // When points are disabled, an empty list is returned and no stored entry is removed.
        if (!AppSettings.getInstance().isTradingPointsEnabled()) {
            return new ArrayList();
        }

        ArrayList<KTGenericRequest> pendingOrders = new ArrayList<>();
        ArrayList<String> ordersToRemove = new ArrayList<>();

        if (prefs != null && prefs.getAll() != null && !prefs.getAll().isEmpty()) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                Object val = entry.getValue();
                try {
                    if (val instanceof String) {
                        String[] data = ((String) val).split(";");
                        if (data.length >= 4) {
                            String verCode = data[0];
                            String marketCode = data[1];
                            String asset = data[2];
                            String orderTypeStr = data[3];
                            // Fields by position: data[0] is the saved additionalData and selects
                            // the credentials, then the market code, symbol and order type name.
                            ExchangeInfoItem info = OrdersRepository.getInstance().getExchangeInfoItem(asset, marketCode);

                            if (info != null) {
                                // The stored entry keeps no side or status, so each rebuilt order
                                // is marked BUY and OPEN.
                                KTOrderDetailItem orderItem = new KTOrderDetailItem(
                                        info,
                                        new KTOrderType(TradingConstants.OrderType.valueOf(orderTypeStr)),
                                        new KTOrderSide(TradingConstants.OrderSide.BUY),
                                        new KTOrderStatus(TradingConstants.OrderStatusDetailed.OPEN)
                                );
                                orderItem.setOrderId((String) entry.getKey());
                                KTGenericRequest request = new KTOrderDetailRequest(orderItem);

                                // Credentials are looked up by the first field; an entry without a
                                // usable key and secret, or whose market is no longer available,
                                // is deleted rather than retried.
                                APICredentials creds = AppSettings.getInstance().getCredentials(verCode);
                                if (creds != null && creds.hasKeyAndSecret() && info.isAvailableInExchange()) {
                                    request.setCredentials(creds);
                                    pendingOrders.add(request);
                                } else {
                                    ordersToRemove.add((String) entry.getKey());
                                }
                            } else {
                                ordersToRemove.add((String) entry.getKey());
                            }
                        } else {
                            ordersToRemove.add((String) entry.getKey());
                        }
                    }
                } catch (Exception e) {
                    // Any failure, for example an order type name that OrderType.valueOf rejects,
                    // deletes the entry. Values that are not strings are skipped but kept.
                    ordersToRemove.add((String) entry.getKey());
                }
            }

            // Deletion waits until the loop has finished, so the map being iterated is not edited
            // during the loop.
            for (String key : ordersToRemove) {
                removePendingOrder(key);
            }
        }

        return pendingOrders;
    }

    /**
     * Returns the first field (the saved additionalData) for an order id. A missing key splits
     * into one empty field, fails the four-field test and gives "".
     */
    public String getPendingValue(String orderId) {
        if (prefs != null) {
            String[] data = prefs.getString(orderId, "").split(";");
            if (data.length >= 4) {
                return data[0];
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the live object, which is replaced on the next load or logout.
     */
    public Points getPoints() {
        return this.points;
    }

    /**
     * Empty or null keys are ignored; the removal is committed synchronously.
     */
    public void removePendingOrder(String s) {
        try {
            if (AppUtils.isNotEmpty(s)) {
                if (prefsEditor != null) {
                    prefsEditor.remove(s);
                    prefsEditor.commit();
                }
            }
        } catch (Exception e) {
        }
    }

    public void removeListener(PointsListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface PointsListener {
        void onPointsChanged(Points points);
    }
}
