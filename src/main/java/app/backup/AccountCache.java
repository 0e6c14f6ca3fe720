/*
 * Backs up the device's wallet history to a per-user Firebase node, users/<uid>/<TYPE>/<account>,
 * where each entry holds a date string and the history as a Gson JSON string. syncHistory writes
 * one account and type from Notifier, and syncAll writes every enabled pair. loadList reads the
 * entries of one type back as WalletHistoryBackupItem objects, and restoreBackup parses a chosen
 * entry into history items. Every database call first asks backups() for the user's node, and does
 * nothing or answers null while no Firebase user is signed in.
 */
package app.backup;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryBackupItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.settings.AppSettings;
import app.storage.Notifier;
import app.util.AccountConfig;

/**
 * Copies of the wallet history in the user's cloud space, one per wallet type and account, kept
 * while cloud sync is on and the user is signed in; restoring one gives back its items.
 */
public class AccountCache {

    public interface ListCallback {
        void onList(ArrayList list);
    }

    public interface ListResultCallback {
        void onListResult(ArrayList items, GenericError error);
    }

    private static AccountCache instance;
    /**
     * Holds only the application context, so the shared instance keeps no activity.
     */
    private final Context context;
    private final Gson gson = new Gson();

    private AccountCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountCache getInstance(Context context) {
        if (instance == null) instance = new AccountCache(context);
        return instance;
    }

    private DatabaseReference backups() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Null while signed out; each caller checks for it before touching the database.
        if (user == null) return null;
        return FirebaseDatabase.getInstance("https://db-wallet-backups.example/").getReference().child("users").child(user.getUid());
    }

    /** The backups of the type, newest last; none while signed out. */
    public void loadList(String type, ListCallback callback) {
        DatabaseReference ref = backups();
        if (ref == null) {
            callback.onList(null);
            return;
        }
        // Types are stored under their upper-case form, so "abc" and "ABC" read the same node; the
        // items still carry the type as it was passed.
        ref.child(type.toUpperCase()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<WalletHistoryBackupItem> list = new ArrayList<>();
                // Each child of the type node is one account's entry; a missing date or items
                // child leaves that field null.
                for (DataSnapshot account : snapshot.getChildren()) {
                    list.add(new WalletHistoryBackupItem(type, account.child("date").getValue(String.class), account.child("items").getValue(String.class)));
                }
                callback.onList(list);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                callback.onList(null);
            }
        });
    }

    public void restoreBackup(WalletHistoryBackupItem backup, ListResultCallback callback) {
        ArrayList<WalletHistoryItem> items = null;
        try {
            // Gson turns a null items string into a null list, which is answered with a
            // GenericError, as a parse failure is.
            items = gson.fromJson(backup.getItems(), new TypeToken<ArrayList<WalletHistoryItem>>() {}.getType());
        } catch (Exception ignored) {
        }
        callback.onListResult(items, items == null ? new GenericError() : null);
    }

    /** Replaces the cloud copy of the account's history of the type with the device's. */
    public void syncHistory(int account, String type) {
        DatabaseReference ref = backups();
        if (ref == null) return;
        Map<String, Object> backup = new HashMap<>();
        // The time is a string in the device's default time zone and locale, with the hour before
        // the day.
        backup.put("date", new SimpleDateFormat("HH:mm:ss dd-MM-yyyy").format(new Date()));
        backup.put("items", gson.toJson(Notifier.getInstance().getHistory(account, type)));
        // setValue replaces the whole entry, so each sync keeps only the newest copy for that
        // account and type; the outcome of the write is not reported.
        ref.child(type.toUpperCase()).child(String.valueOf(account)).setValue(backup);
    }

    /** Every account and type whose history is kept. */
    public void syncAll() {
        AppSettings settings = AppSettings.getInstance(context);
        // Accounts 1 to 100 are tried for every scope, and each enabled pair costs a separate
        // write; with three scopes that is up to 300 writes.
        for (int account = 1; account <= 100; account++) {
            for (String type : AccountConfig.accountScopes) {
                if (settings.isWalletHistoryEnabled(account, type, settings.isDemoMode())) syncHistory(account, type);
            }
        }
    }
}
