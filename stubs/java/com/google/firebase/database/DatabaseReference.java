/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database is not served here):
 * a path in the in-memory tree of FirebaseDatabase. Writes apply at once (setValue(null) removes);
 * push() gives a child under a new unique key, and later keys sort after earlier ones.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class DatabaseReference extends Query {

    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static final int[] lastPushTail = new int[12];

    DatabaseReference(String path) {
        super(path, 0);
    }

    /** The reference below this one; the path may have several '/'-separated keys. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(join(this.path, path));
    }

    public DatabaseReference push() {
        return child(newPushKey());
    }

    /** The last key of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /** Writes each value at its key below this place (a key may be a '/'-separated path), all at once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(join(path, entry.getKey()), entry.getValue());
        }
        FirebaseDatabase.write(writes);
        return Tasks.forResult(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(path);
    }

    private static String join(String parent, String child) {
        StringBuilder joined = new StringBuilder(parent);
        for (String segment : FirebaseDatabase.segments(child)) {
            joined.append(joined.length() == 0 ? "" : "/").append(segment);
        }
        return joined.toString();
    }

    /**
     * 20 characters: the time in millis (8 characters), then 12 random ones; within the same or an earlier
     * millisecond the last key's random part is counted up, so keys stay unique and in creation order.
     */
    private static synchronized String newPushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            for (int i = lastPushTail.length - 1; i >= 0; i--) {
                if (lastPushTail[i] < 63) {
                    lastPushTail[i]++;
                    break;
                }
                lastPushTail[i] = 0;
            }
        } else {
            for (int i = 0; i < lastPushTail.length; i++) {
                lastPushTail[i] = random.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = KEY_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = KEY_CHARS.charAt(lastPushTail[i]);
        }
        return new String(key);
    }
}
