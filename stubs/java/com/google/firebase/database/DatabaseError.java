/*
 * Stand-in for Firebase Realtime Database's DatabaseError (firebase-database is not served here).
 * The in-memory tree never refuses a read, so nothing makes one; it exists for onCancelled's signature.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
