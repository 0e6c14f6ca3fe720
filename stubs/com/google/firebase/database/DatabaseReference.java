// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a location in the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(database, childPath);
    }

    /** Everything is kept locally already. */
    public void keepSynced(boolean keepSynced) {
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            // Each entry is written and announced separately, so listeners may see several
            // changes, while the library applies the whole update atomically.
            child(entry.getKey()).setValue(entry.getValue());
        }
    }

    public void removeValue() {
        database.write(path, null);
    }
}
