// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database is not served by
// any registry here): a path into FirebaseDatabase's in-memory tree. Writes complete at once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A node of the database, named by its path from the root. */
public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        StringBuilder p = new StringBuilder();
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (p.length() > 0) p.append('/');
            p.append(s);
        }
        this.path = p.toString();
    }

    /** The last part of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, path + "/" + pathString);
    }

    /** A child under a new unique key; keys made later sort after earlier ones, as Firebase's do. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    /**
     * Writes value here, replacing what the node held: a String, Number, Boolean, Map, List or an
     * object whose public getters and fields become its children. Null removes the node.
     */
    public Task<Void> setValue(Object value) {
        Object converted = convert(value);
        synchronized (db) {
            String[] parts = path.isEmpty() ? new String[0] : path.split("/");
            if (parts.length == 0) {
                db.root.clear();
                if (converted instanceof Map) db.root.putAll(asMap(converted));
                return Tasks.forResult(null);
            }
            Map<String, Object> node = db.root;
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = node.get(parts[i]);
                if (!(next instanceof Map)) {
                    if (converted == null) return Tasks.forResult(null);
                    next = new LinkedHashMap<String, Object>();
                    node.put(parts[i], next);
                }
                node = asMap(next);
            }
            if (converted == null) node.remove(parts[parts.length - 1]);
            else node.put(parts[parts.length - 1], converted);
        }
        return Tasks.forResult(null);
    }

    /** Reads this node once, as it is now. */
    public Task<DataSnapshot> get() {
        synchronized (db) {
            Object node = db.root;
            if (!path.isEmpty()) {
                for (String part : path.split("/")) {
                    node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
                }
            }
            return Tasks.forResult(new DataSnapshot(getKey(), copy(node)));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    /** Turns a written value into the tree's form, the way Firebase maps Java objects. */
    private static Object convert(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            return (value instanceof Double || value instanceof Float) ? (Object) n.doubleValue() : (Object) n.longValue();
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(out, String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) putChild(out, String.valueOf(i), list.get(i));
        } else {
            for (Method m : value.getClass().getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                        || m.getDeclaringClass() == Object.class) continue;
                String name = m.getName();
                String prop;
                if (name.startsWith("get") && name.length() > 3) prop = name.substring(3);
                else if (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class) prop = name.substring(2);
                else continue;
                try {
                    putChild(out, propertyName(prop), m.invoke(value));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not read " + name + " of " + value.getClass().getName(), e);
                }
            }
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                try {
                    putChild(out, f.getName(), f.get(value));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void putChild(Map<String, Object> out, String key, Object value) {
        Object c = convert(value);
        if (c != null) out.put(key, c);
    }

    /** Firebase's property naming: the leading capitals of the getter's name are lower-cased. */
    private static String propertyName(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** 8 characters of the time in milliseconds, then 12 random ones counted up within one ms. */
    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandom[i] = random.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        StringBuilder key = new StringBuilder(new String(time));
        for (int r : lastRandom) key.append(PUSH_CHARS.charAt(r));
        return key.toString();
    }
}
