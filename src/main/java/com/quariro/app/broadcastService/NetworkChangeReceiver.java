/*
 * Mirrors device connectivity into the signed-in user's presence flag in Firebase: on each
 * broadcast, while SplashActivity reports a logged-in user, the NetworkUtil code is mapped to "0"
 * or "1" and written to users/<uid>/credentials/onlineStatus.
 */
package com.quariro.app.broadcastService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quariro.app.SplashActivity;
import com.quariro.app.classes.NetworkUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class NetworkChangeReceiver extends BroadcastReceiver {


    private DatabaseReference firebaseDatabase;
    String currentUserId;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(SplashActivity.isUserLoggedIn){
            String status = NetworkUtil.getConnectivityStatusString(context);
            // Reset to the root on every broadcast because updateUserPresenceStatusTOFirebase
            // overwrites this field with the deep child path.
            firebaseDatabase= FirebaseDatabase.getInstance().getReference();
            currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            if (status.equals("0")) {
                updateUserPresenceStatusTOFirebase("0");
            } else if(status.equals("1")){
                // Codes "1" and "2" both publish "1"; any other code writes nothing.
                updateUserPresenceStatusTOFirebase("1");
            }else if(status.equals("2")){
                updateUserPresenceStatusTOFirebase("1");
            }
        }
    }

    /**
     * Update User presence on firebase
     */
    private void updateUserPresenceStatusTOFirebase(String status) {
        firebaseDatabase = firebaseDatabase.child("users").child(currentUserId).child("credentials").child("onlineStatus");
        firebaseDatabase.setValue(status);
        // Firebase applies this "0" on the server when the client connection drops.
        firebaseDatabase.onDisconnect().setValue("0");
    }
}
