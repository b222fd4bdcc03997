/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served here): a signed-in user of the
 * in-memory sign-in service in FirebaseAuth. Only the member the app calls: getUid().
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
