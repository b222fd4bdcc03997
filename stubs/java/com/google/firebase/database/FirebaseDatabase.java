/*
 * Stand-in for Firebase Realtime Database (firebase-database is not served here): one in-memory tree per
 * process, shared by every reference. A place holds nothing, a leaf (String, Boolean, Long, Double) or
 * children by key (key order: whole-number keys numerically first, then the others as strings, so push
 * keys sort by time). Written values are normalised like Firebase's: Integer/Long/Short/Byte -> Long,
 * other numbers -> Double (whole ones -> Long), Maps -> children, lists -> children "0", "1", ...,
 * other objects -> children from their public fields and getters; null and empty Maps remove.
 * Value listeners are called back on the main looper. onDisconnect writes are kept until goOffline().
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object LOCK = new Object();
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = wholeNumber(a);
            Long y = wholeNumber(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            return x != null ? -1 : y != null ? 1 : a.compareTo(b);
        }
    };

    /** null, a leaf, or a TreeMap of children (never empty). */
    private static Object root;
    private static final List<Listening> lasting = new ArrayList<>();
    private static final Map<String, Object> onDisconnectWrites = new LinkedHashMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The client leaves: the recorded onDisconnect writes are made, then forgotten. */
    public void goOffline() {
        Map<String, Object> writes;
        synchronized (LOCK) {
            writes = new LinkedHashMap<>(onDisconnectWrites);
            onDisconnectWrites.clear();
        }
        write(writes);
    }

    // ---- the tree ----

    static void recordOnDisconnect(String path, Object value) {
        synchronized (LOCK) {
            onDisconnectWrites.remove(path);
            onDisconnectWrites.put(path, value);
        }
    }

    /** A copy of the value at the path. */
    static Object read(String path) {
        synchronized (LOCK) {
            Object node = root;
            for (String segment : segments(path)) {
                node = node instanceof TreeMap ? ((TreeMap<?, ?>) node).get(segment) : null;
            }
            return copy(node);
        }
    }

    /** Writes each value at its path (in order), then tells the lasting listeners the writes may concern. */
    static void write(Map<String, Object> writes) {
        List<Listening> concerned = new ArrayList<>();
        synchronized (LOCK) {
            for (Map.Entry<String, Object> entry : writes.entrySet()) {
                root = put(root, segments(entry.getKey()), 0, normalise(entry.getValue()));
            }
            for (Listening listening : lasting) {
                for (String path : writes.keySet()) {
                    if (related(listening.query.path, path)) {
                        concerned.add(listening);
                        break;
                    }
                }
            }
        }
        for (Listening listening : concerned) {
            listening.post();
        }
    }

    private static Object put(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) {
            return value;
        }
        if (value == null && !(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> children = node instanceof TreeMap ? asNode(node) : newNode();
        Object child = put(children.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            children.remove(segments[index]);
        } else {
            children.put(segments[index], child);
        }
        return children.isEmpty() ? null : children;
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    static String[] segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments.toArray(new String[0]);
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> asNode(Object node) {
        return (TreeMap<String, Object>) node;
    }

    static Object copy(Object value) {
        if (!(value instanceof TreeMap)) {
            return value;
        }
        TreeMap<String, Object> copy = newNode();
        for (Map.Entry<String, Object> entry : asNode(value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    private static Object normalise(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Map || value instanceof List) {
            Map<?, ?> map = value instanceof Map ? (Map<?, ?>) value : indexed((List<?>) value);
            TreeMap<String, Object> node = newNode();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = normalise(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            // An object with no public fields or getters turns into an empty map and so removes
            // the value at its place in this stub, whereas the Firebase SDK refuses such a class
            // with an exception.
            return node.isEmpty() ? null : node;
        }
        return normalise(properties(value));
    }

    private static Map<String, Object> indexed(List<?> list) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            map.put(String.valueOf(i), list.get(i));
        }
        return map;
    }

    /** A plain object's public fields and getters (getX / isX) as a map of property names. */
    private static Map<String, Object> properties(Object object) {
        Map<String, Object> map = new HashMap<>();
        try {
            for (Field field : object.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    map.put(field.getName(), field.get(object));
                }
            }
            for (Method method : object.getClass().getMethods()) {
                String name = method.getName();
                int prefix = name.startsWith("get") ? 3
                        : name.startsWith("is") && method.getReturnType() == boolean.class ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length > 0
                        || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                String property = name.substring(prefix, prefix + 1).toLowerCase(Locale.US) + name.substring(prefix + 1);
                map.put(property, method.invoke(object));
            }
        } catch (Exception e) {
            // The Firebase SDK reports an object it cannot serialise with a DatabaseException;
            // this stub throws IllegalArgumentException instead.
            throw new IllegalArgumentException("Cannot store " + object.getClass().getName(), e);
        }
        return map;
    }

    private static Long wholeNumber(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? n : null;
    }

    // ---- listeners ----

    static void listen(Query query, ValueEventListener listener, boolean once) {
        Listening listening = new Listening(query, listener, once);
        if (!once) {
            synchronized (LOCK) {
                lasting.add(listening);
            }
        }
        listening.post();
    }

    static void stopListening(String path, ValueEventListener listener) {
        synchronized (LOCK) {
            for (int i = lasting.size() - 1; i >= 0; i--) {
                Listening listening = lasting.get(i);
                if (listening.listener == listener && listening.query.path.equals(path)) {
                    listening.active = false;
                    lasting.remove(i);
                }
            }
        }
    }

    /** A listener on a query; it is told on the main looper, the first time and then when what it sees changes. */
    private static class Listening implements Runnable {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        volatile boolean active = true;
        boolean told;
        Object lastTold;

        Listening(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        void post() {
            new Handler(Looper.getMainLooper()).post(this);
        }

        @Override
        public void run() {
            if (!active) {
                return;
            }
            Object value = query.currentValue();
            if (told && (value == null ? lastTold == null : value.equals(lastTold))) {
                return;
            }
            told = true;
            lastTold = value;
            active = !once;
            listener.onDataChange(new DataSnapshot(query.ref(), copy(value)));
        }
    }
}
