/*
 * Stand-in for Firebase Realtime Database's Query (firebase-database is not served here): a place in the
 * in-memory tree of FirebaseDatabase, maybe limited to its last n children by key. Value listeners get a
 * snapshot on the main looper once after being added, and a lasting one again after every change
 * at, above or below the place that changes what it sees.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {

    final String path;
    private final int limit;

    Query(String path, int limit) {
        this.path = path;
        this.limit = limit;
    }

    public Query limitToLast(int limit) {
        return new Query(path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.stopListening(path, listener);
    }

    DatabaseReference ref() {
        return new DatabaseReference(path);
    }

    /** A copy of what this query sees now: the value at its place, limited to the last children. */
    Object currentValue() {
        Object value = FirebaseDatabase.read(path);
        if (limit <= 0 || !(value instanceof TreeMap) || ((TreeMap<?, ?>) value).size() <= limit) {
            return value;
        }
        TreeMap<String, Object> all = FirebaseDatabase.asNode(value);
        TreeMap<String, Object> last = FirebaseDatabase.newNode();
        int skip = all.size() - limit;
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            if (skip-- <= 0) {
                last.put(entry.getKey(), entry.getValue());
            }
        }
        return last;
    }
}
