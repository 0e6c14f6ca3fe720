/*
 * Keeps one SharedPreferences file for the virtual wallet. Each currency's balance lives under its
 * own "balance_" key, and every change is also appended to a single "history" string. loadBalances
 * rebuilds the whole wallet from those keys when it is subscribed to. addBalance is a read
 * followed by setBalance, so it records a history entry too.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.VirtualBalanceResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;

/**
 * The virtual wallet: amounts of each currency that the user sets or adds on the device, with a
 * record of each change ("date/CUR/amount").
 */
public class VirtualBalanceRepository {

    private static VirtualBalanceRepository instance;
    private final SharedPreferences prefs;

    private VirtualBalanceRepository(Context context) {
        // A file of its own, so clear() wipes only the virtual wallet.
        prefs = context.getApplicationContext().getSharedPreferences("virtual_wallet", Context.MODE_PRIVATE);
    }

    public static synchronized VirtualBalanceRepository getInstance(Context context) {
        if (instance == null) instance = new VirtualBalanceRepository(context);
        return instance;
    }


    public double getBalance(String currency) {
        // SharedPreferences has no double, so the value is stored as its raw long bits; a currency
        // never set reads as 0.0. Codes are upper-cased, so "btc" and "BTC" share one key.
        return Double.longBitsToDouble(prefs.getLong("balance_" + currency.toUpperCase(), Double.doubleToLongBits(0)));
    }

    public void setBalance(String currency, double amount) {
        String code = currency.toUpperCase();
        // The balance and its history entry go in one edit; the entry records the new total, not
        // the change.
        prefs.edit().putLong("balance_" + code, Double.doubleToLongBits(amount))
                .putString("history", history() + "#" + new SimpleDateFormat("HH:mm:ss dd-MM-yyyy").format(new Date()) + "/" + code + "/" + amount)
                .apply();
    }

    public void addBalance(String currency, double amount) {
        // Example: with BTC at 1.0, addBalance("btc", 0.5) stores 1.5 and appends an entry ending
        // "/BTC/1.5".
        setBalance(currency, getBalance(currency) + amount);
    }

    public void clear() {
        // Removes every key in the file, history included.
        prefs.edit().clear().apply();
    }

    /** The changes, oldest first, as "date/CUR/amount". */
    public ArrayList<String> getHistory() {
        ArrayList<String> changes = new ArrayList<>();
        // The history starts with "#", so splitting gives an empty first piece, which is skipped;
        // empty history gives an empty list.
        for (String change : history().split("#")) {
            if (!change.isEmpty()) changes.add(change);
        }
        return changes;
    }

    private String history() {
        return prefs.getString("history", "");
    }

    /** The currencies held, in an XBT wallet: (response, null). */
    public Observable<Pair<VirtualBalanceResponse, GenericError>> loadBalances(boolean useCache) {
        // fromCallable defers the read until subscription, so the balances are those stored at
        // that moment.
        return Observable.fromCallable(() -> {
            // A TreeMap, so the balances come out sorted by currency code.
            TreeMap<String, Double> balances = new TreeMap<>();
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (entry.getKey().startsWith("balance_")) {
                    // Values under "balance_" are read as Long, the type setBalance writes there.
                    balances.put(entry.getKey().substring("balance_".length()), Double.longBitsToDouble((Long) entry.getValue()));
                }
            }
            ArrayList<CurrencyBalanceItem> items = new ArrayList<>();
            for (Map.Entry<String, Double> balance : balances.entrySet()) {
                CurrencyBalanceItem item = new CurrencyBalanceItem(balance.getKey(), CurrenciesRepository.getInstance().getCurrencyName(balance.getKey()), balance.getValue());
                // The whole balance counts as available; nothing is reserved in the virtual
                // wallet.
                item.setAvailable(balance.getValue());
                item.setType(CurrencyBalanceItem.BalanceItemType.BALANCE_VIRTUAL);
                items.add(item);
            }
            VirtualBalanceResponse response = new VirtualBalanceResponse();
            response.setBalances(items);
            response.setWalletTotalCurrency("XBT");
            response.setTradingMode("FUTURES");
            return new Pair<>(response, (GenericError) null);
        });
    }
}
