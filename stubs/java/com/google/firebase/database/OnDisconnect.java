/*
 * Stand-in for Firebase Realtime Database's OnDisconnect (firebase-database is not served here):
 * setValue records a write for this place, made when the client leaves: here when
 * FirebaseDatabase.getInstance().goOffline() is called (a later record for the same place replaces it).
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {

    private final String path;

    OnDisconnect(String path) {
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.recordOnDisconnect(path, value);
        return Tasks.forResult(null);
    }
}
