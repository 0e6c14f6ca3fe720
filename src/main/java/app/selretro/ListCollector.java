/*
 * Receives one read of a bot list node and appends every child snapshot, in iteration order, to
 * the list the caller supplied. It then hands that same list object to the list callback; a null
 * read hands on null instead.
 */
package app.selretro;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;

/**
 * Collects the stored copies of one list of bots and hands them on; null when they could not be
 * read.
 */
class ListCollector implements TradingBotRepository.SnapshotCallback {

    private final TradingBotRepository repository;
    private final ArrayList<DataSnapshot> list;
    private final String listId;
    private final TradingBotRepository.BotListCallback callback;

    ListCollector(TradingBotRepository repository, ArrayList<DataSnapshot> list, String listId, TradingBotRepository.BotListCallback callback) {
        this.repository = repository;
        // The caller's list is filled in place and never cleared, so any entries already in it
        // stay ahead of the new children.
        this.list = list;
        this.listId = listId;
        this.callback = callback;
    }

    @Override
    public void onResult(DataSnapshot dataSnapshot) {
        if (dataSnapshot == null) {
            if (callback != null) callback.onListLoaded(null);
            return;
        }
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            list.add(child);
        }
        if (callback != null) callback.onListLoaded(list);
    }
}
