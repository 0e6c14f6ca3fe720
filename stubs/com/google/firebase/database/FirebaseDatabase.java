// Stand-in for com.google.firebase:firebase-database (not served by the registry): a small working
// realtime database. Each database URL holds one tree of values (maps, strings, numbers, booleans),
// kept in the app's own storage as a JSON file under its files dir; listeners are told of changes
// on the main thread.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    private final File file;
    private Map<String, Object> root = new TreeMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(String url) {
        Context context = FirebaseApp.applicationContext();
        file = context == null ? null
                : new File(new File(context.getFilesDir(), "firebase"), url.replaceAll("[^A-Za-z0-9.-]", "_") + ".json");
        if (file != null && file.exists()) {
            try {
                root = toTree(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                root = new TreeMap<>();
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase(url);
            instances.put(url, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    // ---- tree ----

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        Object normalized = normalize(value, read(path));
        if (path.isEmpty()) {
            // A string, number or boolean written at the root empties the tree here, while the
            // library would store that value at the root.
            root = normalized instanceof Map ? (Map<String, Object>) normalized : new TreeMap<>();
        } else {
            Map<String, Object> parent = root;
            List<Map<String, Object>> chain = new ArrayList<>();
            for (String key : path.subList(0, path.size() - 1)) {
                chain.add(parent);
                Object next = parent.get(key);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    parent.put(key, next);
                }
                parent = (Map<String, Object>) next;
            }
            String last = path.get(path.size() - 1);
            if (normalized == null) parent.remove(last);
            else parent.put(last, normalized);
            // empty nodes don't exist: drop the parents that a removal left empty
            for (int i = chain.size() - 1; i >= 0 && parent.isEmpty(); i--) {
                chain.get(i).remove(path.get(i));
                parent = chain.get(i);
            }
        }
        save();
        notifyListeners();
    }

    /** Maps, lists and numbers as the database keeps them; null (or an empty map) removes. */
    private static Object normalize(Object value, Object current) {
        if (value instanceof ServerValue.Increment) {
            Number delta = ((ServerValue.Increment) value).delta;
            return current instanceof Number ? Long.valueOf(((Number) current).longValue() + delta.longValue()) : Long.valueOf(delta.longValue());
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object old = current instanceof Map ? ((Map<?, ?>) current).get(String.valueOf(entry.getKey())) : null;
                Object child = normalize(entry.getValue(), old);
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            Map<String, Object> map = new TreeMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) map.put(String.valueOf(i), list.get(i));
            return normalize(map, current);
        }
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character) return value.toString();
        return value;
    }

    private void save() {
        if (file == null) return;
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new JSONObject(root).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // kept in memory; the next write tries again
        }
    }

    private static Map<String, Object> toTree(JSONObject json) throws Exception {
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) value = toTree((JSONObject) value);
            else if (value instanceof Integer) value = ((Integer) value).longValue();
            map.put(key, value);
        }
        return map;
    }

    // ---- listeners ----

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
        deliver(registration);
    }

    synchronized void unregister(List<String> path, ValueEventListener listener) {
        for (Iterator<Query.Registration> it = registrations.iterator(); it.hasNext(); ) {
            Query.Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registration.removed = true;
                it.remove();
            }
        }
    }

    private void notifyListeners() {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            DataSnapshot snapshot = registration.query.snapshot();
            if (!Objects.equals(snapshot.getValue(), registration.lastValue)) deliver(registration);
        }
    }

    private void deliver(Query.Registration registration) {
        DataSnapshot snapshot = registration.query.snapshot();
        registration.lastValue = snapshot.getValue();
        if (registration.single) {
            registrations.remove(registration);
        }
        mainHandler.post(() -> {
            if (!registration.removed) registration.listener.onDataChange(snapshot);
        });
    }
}
