/*
 * Keeps one shared set of Firebase Realtime Database references and writes per-user markers and
 * timestamped payloads under them. The first getInstance call creates the object, keeps the
 * Context it was given and opens the references; later calls return that object and ignore their
 * argument. Every write method first checks the login state in AppSettings and reads the user uid,
 * and writes nothing when no one is logged in or the target reference is null. The add methods set
 * a boolean true under a fixed node keyed by uid, so calling them again rewrites the same value.
 * The push methods add a new child keyed by the current time in milliseconds and pick a testnet or
 * main node from AppSettings.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import android.content.Context;

import app.settings.AppSettings;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.db.CTDBUpdateRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.db.CTMEDBUpdateRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.db.CTSGDBUpdateRequest;

public class OrderUpdatesRepository {
    /**
     * Created lazily and without synchronization, so the first caller decides the Context.
     */
    private static OrderUpdatesRepository instance;
    /**
     * Stays null when the no-argument getInstance is the first call; it is then passed as null to
     * AppSettings.getInstance in every method.
     */
    private Context context = null;
    private DatabaseReference updatesRef;
    private DatabaseReference updatesBmRef;
    private DatabaseReference ordUpdatesRef;
    private DatabaseReference selreTroBmRef;
    private DatabaseReference gridBotsRef;
    private DatabaseReference alertsUpdatesRef;

    private OrderUpdatesRepository() {
    }

    public static OrderUpdatesRepository getInstance() {
        return getInstance(null);
    }

    /**
     * The context argument matters only on the first call, when the instance is created;
     * afterwards it is ignored.
     */
    public static OrderUpdatesRepository getInstance(Context context) {
        if (instance == null) {
            instance = new OrderUpdatesRepository();
            instance.context = context;
            instance.initRefs();
        }

        return instance;
    }

    /**
     * Each getInstance call here opens a separate database instance by URL, so the flag nodes
     * written below live in different databases even when their paths match.
     */
    private void initRefs() {
        updatesRef = FirebaseDatabase.getInstance("https://db-changes.example/")
                .getReference();

        selreTroBmRef = FirebaseDatabase.getInstance("https://db-changes-two.example/")
                .getReference();

        ordUpdatesRef = FirebaseDatabase.getInstance("https://db-order-changes.example/")
                .getReference();

        alertsUpdatesRef = FirebaseDatabase.getInstance("https://db-alert-changes.example/")
                .getReference();
    }

    public void addPriceAlert() {
        if (AppSettings.getInstance(context).isUserLoggedIn()) {
            String userUid = AppSettings.getInstance(context).getUserUid();

            if (alertsUpdatesRef != null) {
                // Writes true at priceAlerts/<uid>, overwriting any earlier value, so repeated
                // calls leave one flag per user.
                alertsUpdatesRef.child("priceAlerts").child(userUid).setValue(true);
            }
        }
    }

    public void addTradingBotBm() {
        if (AppSettings.getInstance(context).isUserLoggedIn()) {
            String userUid = AppSettings.getInstance(context).getUserUid();

            if (selreTroBmRef != null) {
                // Same selreTro/<uid> path as addTradingBot, but in the database held by
                // selreTroBmRef rather than updatesRef.
                selreTroBmRef.child("selreTro").child(userUid).setValue(true);
            }
        }
    }

    public void pushRalvoVoMe(CTMEDBUpdateRequest updateRequest) {
        if (AppSettings.getInstance(context).isUserLoggedIn()) {
            String userUid = AppSettings.getInstance(context).getUserUid();
            if (updatesRef != null) {
                // The child key is epoch milliseconds as a string, e.g. a call at 1234567 ms
                // writes under "1234567", so each call normally adds a new entry in time order.
                String sNowTime = String.valueOf(System.currentTimeMillis());
                // A null request or an exception from getValues is caught and discarded here, so
                // the caller gets no sign that nothing was written.
                try {
                    // The node name gains a Testnet suffix when AppSettings reports testnet mode,
                    // which keeps testnet and live payloads apart under the same uid.
                    if (AppSettings.getInstance().isTestnet()) {
                        updatesRef.child("ralvoVoMETestnet").child(userUid).child(sNowTime).setValue(updateRequest.getValues());
                    } else {
                        updatesRef.child("ralvoVoME").child(userUid).child(sNowTime).setValue(updateRequest.getValues());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void pushRalvoVoSg(CTSGDBUpdateRequest updateRequest) {
        if (AppSettings.getInstance(context).isUserLoggedIn()) {
            String userUid = AppSettings.getInstance(context).getUserUid();
            if (updatesRef != null) {
                String sNowTime = String.valueOf(System.currentTimeMillis());
                try {
                    if (AppSettings.getInstance().isTestnet()) {
                        updatesRef.child("ralvoVoSGTestnet").child(userUid).child(sNowTime).setValue(updateRequest.getValues());
                    } else {
                        updatesRef.child("ralvoVoSG").child(userUid).child(sNowTime).setValue(updateRequest.getValues());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void pushRalvoVoBk(CTDBUpdateRequest updateRequest) {
        if (AppSettings.getInstance(context).isUserLoggedIn()) {
            String userUid = AppSettings.getInstance(context).getUserUid();
            if (updatesRef != null) {
                String sNowTime = String.valueOf(System.currentTimeMillis());
                try {
                    if (AppSettings.getInstance().isTestnet()) {
                        updatesRef.child("ralvoVoBKTestnet").child(userUid).child(sNowTime).setValue(updateRequest.getValues());
                    } else {
                        updatesRef.child("ralvoVoBK").child(userUid).child(sNowTime).setValue(updateRequest.getValues());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void addGridBot() {
        if (AppSettings.getInstance(context).isUserLoggedIn()) {
            String userUid = AppSettings.getInstance(context).getUserUid();

            if (gridBotsRef != null) {
                gridBotsRef.child("gridBots").child(userUid).setValue(true);
            }
        }
    }

    /**
     * Writes true at orders/<uid> in the order-updates database.
     */
    public void addOrderUpdate() {
        if (AppSettings.getInstance(context).isUserLoggedIn()) {
            String userUid = AppSettings.getInstance(context).getUserUid();

            if (ordUpdatesRef != null) {
                ordUpdatesRef.child("orders").child(userUid).setValue(true);
            }
        }
    }

    public void addTradingBot() {
        if (AppSettings.getInstance(context).isUserLoggedIn()) {
            String userUid = AppSettings.getInstance(context).getUserUid();

            if (updatesRef != null) {
                updatesRef.child("selreTro").child(userUid).setValue(true);
            }
        }
    }

    /**
     * Unlike the other methods, this one checks the secondary login and keys the flag by the
     * secondary uid.
     */
    public void addTradingBotCredentialed() {
        if (AppSettings.getInstance(context).isSecondaryUserLoggedIn()) {
            String testnetUid = AppSettings.getInstance(context).getSecondaryUserUid();

            if (updatesBmRef != null) {
                updatesBmRef.child("selreTro").child(testnetUid).setValue(true);
            }
        }
    }
}
