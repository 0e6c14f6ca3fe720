// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): the value at a
// location when it was read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** A map of the children, a String, Long, Double or Boolean, or null. */
    public Object getValue() {
        // Always a map here, even for children keyed "0", "1", "2", where the library returns a
        // List for such array-like data.
        return copy(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == Integer.class) return (T) Integer.valueOf(number.intValue());
            if (valueType == Long.class) return (T) Long.valueOf(number.longValue());
            if (valueType == Double.class) return (T) Double.valueOf(number.doubleValue());
            if (valueType == Float.class) return (T) Float.valueOf(number.floatValue());
        }
        if (value instanceof Map && valueType != Object.class && !Map.class.isAssignableFrom(valueType)) return (T) BeanMapper.toBean(value, valueType);
        return valueType.cast(getValue());
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String childKey = key;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            childKey = part;
        }
        return new DataSnapshot(childKey, node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            // Keys come in plain string order here, so "10" precedes "2"; the library sorts
            // integer keys first, numerically.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }
}
