// Stand-in for the Firebase Realtime Database (a server that cannot be had here): one in-memory
// tree per process. Writes store maps of plain values; value listeners hear the current value when
// added and again after each change at, above or below their path, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Object[]> listeners = new ArrayList<>(); // {path, listener}
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        synchronized (this) {
            Map<String, Object> node = root;
            String[] keys = keys(path);
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = (Map<String, Object>) next;
            }
            Object plain = toPlain(value);
            // Only null deletes here; an empty map or a fieldless object is stored as an empty
            // node, which Firebase treats as null.
            if (plain == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], plain);
        }
        for (Object[] entry : snapshotListeners()) {
            String at = (String) entry[0];
            if (path.startsWith(at) || at.startsWith(path)) notify(at, (ValueEventListener) entry[1]);
        }
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        notify(path, listener);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        listeners.removeIf(e -> e[1] == listener && e[0].equals(path));
    }

    private synchronized List<Object[]> snapshotListeners() {
        return new ArrayList<>(listeners);
    }

    void notify(String path, ValueEventListener listener) {
        main.post(() -> {
            boolean live;
            synchronized (this) {
                live = listeners.stream().anyMatch(e -> e[1] == listener && e[0].equals(path));
            }
            if (live) listener.onDataChange(new DataSnapshot(read(path)));
        });
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** Objects are written as maps of their fields; strings, numbers, booleans and maps stay. */
    private static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(e.getKey()), toPlain(e.getValue()));
            return map;
        }
        for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Private fields are written and transient ones skipped here, whereas Firebase
                // writes public fields and getters and skips @Exclude members.
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    map.put(f.getName(), toPlain(f.get(value)));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException(e.getMessage());
                }
            }
        }
        return map;
    }
}
