/*
 * Stores wallet history snapshots in a local SQLite table, one row per saved WalletHistoryItem,
 * filtered by account and type. Each row keeps the item's date text plus a time column in epoch
 * milliseconds parsed from it. Every read orders by that time and then by id, so snapshots with
 * the same time keep their insertion order. All reads go through query, which maps each column
 * back onto a new item; getLastHistoryItem reverses the order and limits the result to one row.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvelio.forbittrex.modules.main.presentation.Application;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The device's wallet history: one row per snapshot and account, oldest first by the time it was
 * taken.
 */
public class Notifier extends SQLiteOpenHelper {

    private static final String TABLE = "wallet_history";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. Because it is a long, the product in getRecentHistory
     * is computed as a long and does not overflow int.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static Notifier instance;

    /**
     * The pattern is hour:minute:second, then day-month-year, read in the device's default locale
     * and time zone, so the stored time depends on the zone in effect at save time.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");

    private Notifier(Context context) {
        super(context, "wallet_history.db", null, 1);
    }

    public static synchronized Notifier getInstance() {
        if (instance == null) {
            instance = new Notifier(Application.getAppContext());
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids, and time is an INTEGER so that range filters and
        // ordering compare numbers instead of the date text.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, account INTEGER, type TEXT, date TEXT,"
                + " time INTEGER, total REAL, reference_price REAL, balances TEXT, rates TEXT, wallet_balance REAL, unrealized_profit REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveHistoryItem(WalletHistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("account", item.getAccount());
        values.put("type", item.getType());
        values.put("date", item.getDate());
        values.put("time", timeOf(item.getDate()));
        values.put("total", item.getTotal());
        values.put("reference_price", item.getReferencePrice());
        values.put("balances", item.getBalances());
        values.put("rates", item.getRates());
        values.put("wallet_balance", item.getWalletBalance());
        values.put("unrealized_profit", item.getUnrealizedProfit());
        // insert returns the new row id, or -1 on failure, and that value becomes the item's id.
        item.setId(getWritableDatabase().insert(TABLE, null, values));
    }

    public ArrayList<WalletHistoryItem> getHistory(int account, String type) {
        return query("account = ? AND type = ?", new String[]{String.valueOf(account), type}, null);
    }

    /** The snapshots of the last days, today included. */
    public ArrayList<WalletHistoryItem> getRecentHistory(int account, String type, int days) {
        // For days = 7 at a current time T, this keeps rows with time ≥ T − 604,800,000. days = 0
        // keeps only rows from this moment on. The bound text is compared as a number because the
        // column has INTEGER affinity.
        long since = System.currentTimeMillis() - days * DAY_MILLIS;
        return query("account = ? AND type = ? AND time >= ?", new String[]{String.valueOf(account), type, String.valueOf(since)}, null);
    }

    public WalletHistoryItem getLastHistoryItem(int account, String type) {
        ArrayList<WalletHistoryItem> items = query("account = ? AND type = ?", new String[]{String.valueOf(account), type}, "1");
        return items.isEmpty() ? null : items.get(0);
    }

    public void deleteHistory(int account, String type) {
        getWritableDatabase().delete(TABLE, "account = ? AND type = ?", new String[]{String.valueOf(account), type});
    }

    private ArrayList<WalletHistoryItem> query(String selection, String[] args, String lastOnly) {
        ArrayList<WalletHistoryItem> items = new ArrayList<>();
        // lastOnly doubles as the LIMIT and also switches the order: "1" gives the newest row
        // alone, and null gives every match, oldest first.
        String order = lastOnly != null ? "time DESC, id DESC" : "time ASC, id ASC";
        // Null columns select every column; try-with-resources closes the cursor even when a
        // column lookup throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, order, lastOnly)) {
            while (cursor.moveToNext()) {
                WalletHistoryItem item = new WalletHistoryItem();
                item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                item.setAccount(cursor.getInt(cursor.getColumnIndexOrThrow("account")));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                // The time column is not mapped back; items carry only the date text it was
                // derived from.
                item.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                item.setTotal(cursor.getDouble(cursor.getColumnIndexOrThrow("total")));
                item.setReferencePrice(cursor.getDouble(cursor.getColumnIndexOrThrow("reference_price")));
                item.setBalances(cursor.getString(cursor.getColumnIndexOrThrow("balances")));
                item.setRates(cursor.getString(cursor.getColumnIndexOrThrow("rates")));
                item.setWalletBalance(cursor.getDouble(cursor.getColumnIndexOrThrow("wallet_balance")));
                item.setUnrealizedProfit(cursor.getDouble(cursor.getColumnIndexOrThrow("unrealized_profit")));
                items.add(item);
            }
        }
        return items;
    }

    private long timeOf(String date) {
        try {
            // A date that is null or fails to parse falls back to the moment of saving, so that
            // row sorts as if it had been taken now.
            return dateTimeFormat.parse(date).getTime();
        } catch (Exception e) {
            return new Date().getTime();
        }
    }
}
