/*
 * Stand-in for Firebase Auth's AuthResult (firebase-auth is not served here): what a successful
 * sign-in or sign-up task of FirebaseAuth carries.
 */
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
