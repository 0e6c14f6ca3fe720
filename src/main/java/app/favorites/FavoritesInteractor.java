/*
 * Stores favourite symbols as one string set per market type in the private preferences file
 * "favorites". Adds and removes read a copy of the set, change it and write it back with apply.
 * The ExchangeInfoItem overloads also set the item's favourite flag so lists reflect the change
 * without reloading.
 */
package app.favorites;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvelio.forbittrex.modules.favorites.domain.model.FavoriteItem;
import com.zalvelio.forbittrex.modules.main.presentation.Application;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import java.util.HashSet;
import java.util.Set;

import rx.Scheduler;

/**
 * The user's favourite markets, kept by symbol for each market type in the app's storage.
 */
public class FavoritesInteractor {

    private final SharedPreferences prefs;

    /** A null context stands for the application's. */
    public FavoritesInteractor(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        this.prefs = (context != null ? context : Application.getContext()).getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    public boolean isFavorite(ExchangeInfoItem infoItem, String marketType) {
        return getFavorites(marketType).contains(infoItem.getSymbol());
    }

    public void addFavorite(FavoriteItem item, String marketType) {
        Set<String> favorites = getFavorites(marketType);
        // A symbol already present leaves the set unchanged, so adding twice is harmless.
        favorites.add(item.getSymbol());
        // apply saves in the background, but reads in this process see the new set at once.
        prefs.edit().putStringSet(marketType, favorites).apply();
    }

    public void addFavorite(ExchangeInfoItem infoItem, String marketType) {
        addFavorite(new FavoriteItem(infoItem), marketType);
        infoItem.setFavorite(true);
    }

    public void removeFavorite(ExchangeInfoItem infoItem, String marketType) {
        Set<String> favorites = getFavorites(marketType);
        favorites.remove(infoItem.getSymbol());
        prefs.edit().putStringSet(marketType, favorites).apply();
        infoItem.setFavorite(false);
    }

    private Set<String> getFavorites(String marketType) {
        // Copies the stored set because the one SharedPreferences returns must not be modified;
        // changing it in place could leave the edit unsaved.
        return new HashSet<>(prefs.getStringSet(marketType, new HashSet<>()));
    }
}
