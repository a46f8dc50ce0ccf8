// Stand-in for a Realtime Database value (see FirebaseDatabase in this folder). Maps read back
// into a class by field name through its no-argument constructor.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return convert(value, type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) children.add(new DataSnapshot(child));
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object value, Class<T> type) {
        if (value == null) return null;
        // Any value becomes its toString() here, whereas Firebase throws DatabaseException when a
        // number, boolean or map is read as a String.
        if (type == String.class) return (T) value.toString();
        if (type == Boolean.class || type == boolean.class) return (T) value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == Double.class || type == double.class) return (T) Double.valueOf(n.doubleValue());
            if (type == Long.class || type == long.class) return (T) Long.valueOf(n.longValue());
            if (type == Integer.class || type == int.class) return (T) Integer.valueOf(n.intValue());
            if (type == Float.class || type == float.class) return (T) Float.valueOf(n.floatValue());
        }
        if (type.isInstance(value)) return (T) value;
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert " + value.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T obj = ctor.newInstance();
            Map<?, ?> map = (Map<?, ?>) value;
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || !map.containsKey(f.getName())) continue;
                    // Private fields are filled directly here, whereas Firebase's mapper uses only
                    // public fields and setters.
                    f.setAccessible(true);
                    f.set(obj, convert(map.get(f.getName()), f.getType()));
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't read " + type.getName() + ": " + e);
        }
    }
}
