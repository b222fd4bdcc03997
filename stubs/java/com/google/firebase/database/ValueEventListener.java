/*
 * Stand-in for Firebase Realtime Database's ValueEventListener (firebase-database is not served here):
 * called back on the main looper with a snapshot of the listened-to place (see FirebaseDatabase).
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
