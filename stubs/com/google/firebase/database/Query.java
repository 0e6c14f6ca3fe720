// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a location, optionally
// narrowed to the children whose given child equals a value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    public Query equalTo(double value) {
        return new Query(database, path, orderByChild, value);
    }

    public Query equalTo(boolean value) {
        return new Query(database, path, orderByChild, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(new Registration(this, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(new Registration(this, listener, true));
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(path, listener);
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        // The result keeps key order here, filtered or not, while the library orders an
        // orderByChild query's children by that child's value.
        if (orderByChild != null && value instanceof Map) {
            Map<String, Object> matching = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get(orderByChild) : null;
                if (equalTo == null || matches(child)) matching.put((String) entry.getKey(), entry.getValue());
            }
            value = matching.isEmpty() ? null : matching;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), DataSnapshot.copy(value));
    }

    private boolean matches(Object child) {
        if (child instanceof Number && equalTo instanceof Number) {
            return ((Number) child).doubleValue() == ((Number) equalTo).doubleValue();
        }
        return equalTo.equals(child);
    }

    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean single;
        Object lastValue;
        boolean removed;

        Registration(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }
    }
}
