/*
 * Keeps one JSON array of HodlItem per trading mode in the "hodl" preferences, keyed by the mode
 * string. addHodl reads the whole list back through getHodls, appends to it and writes it all
 * again, so each add costs a full parse and serialize.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvelio.forbittrex.modules.markets.domain.model.HodlItem;

import java.util.ArrayList;

/**
 * The user's holdings for each trading mode, kept as JSON in the app's storage.
 */
public class HodlStorage {

    private static HodlStorage instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private HodlStorage(Context context) {
        this.prefs = context.getSharedPreferences("hodl", Context.MODE_PRIVATE);
    }

    public static synchronized HodlStorage getInstance(Context context) {
        if (instance == null) {
            instance = new HodlStorage(context.getApplicationContext());
        }
        return instance;
    }

    public void addHodl(HodlItem item, String tradingMode) {
        ArrayList<HodlItem> items = getHodls(tradingMode);
        items.add(item);
        prefs.edit().putString(tradingMode, gson.toJson(items)).apply();
    }

    public ArrayList<HodlItem> getHodls(String tradingMode) {
        // A mode that was never stored reads as "[]", which gives an empty list. Gson returns null
        // for a stored empty string, and the next line turns that into an empty list.
        ArrayList<HodlItem> items = gson.fromJson(prefs.getString(tradingMode, "[]"), new TypeToken<ArrayList<HodlItem>>() {}.getType());
        return items != null ? items : new ArrayList<>();
    }
}
