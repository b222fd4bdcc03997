/*
 * Checks the online status stored under each user's Firebase credentials. Pausing Main writes "0"
 * with a timestamp and resuming writes "1", and the friend's chat-list dot turns gray or green to
 * match. ChatActivity writes the same status while it runs. Connectivity broadcasts set it, and
 * once the database connection drops the stored value reads "0".
 */
package com.quariro.app;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.quariro.app.ChatListTest.chatList;
import static com.quariro.app.ChatListTest.dot;
import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PresenceTest {

    /**
     * Reads one key under users/<uid>/credentials from Firebase.
     */
    static Object credential(String uid, String key) throws Exception {
        return firebase("users/" + uid + "/credentials/" + key);
    }

    @Test
    public void mainWritesPresenceAndTheChatListDotFollowsIt() throws Exception {
        final Friends f = chatFriends();
        assertEquals("1", credential(f.a[3], "onlineStatus"));
        // f.main's chat list shows the user whose credentials f.a[3] names as row 0; it starts
        // green because that user is online.
        waitFor(() -> dot(row(chatList(f.main), 0)) == R.drawable.light_green_circle);
        // The timestamp written on pause must fall between this instant and the read that follows.
        long before = System.currentTimeMillis();
        getInstrumentation().callActivityOnPause(f.mainA);
        assertEquals("0", credential(f.a[3], "onlineStatus"));
        long stamp = (Long) credential(f.a[3], "timestamp");
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
        waitFor(() -> dot(row(chatList(f.main), 0)) == R.drawable.light_gray_circle);
        getInstrumentation().callActivityOnResume(f.mainA);
        assertEquals("1", credential(f.a[3], "onlineStatus"));
        waitFor(() -> dot(row(chatList(f.main), 0)) == R.drawable.light_green_circle);
        // f.main is paused first, so the "1" for f.b[3] that follows can only come from the chat
        // screen.
        getInstrumentation().callActivityOnPause(f.main);
        ActivityController<ChatActivity> chat = ChatTest.openChat(f.main);
        assertEquals("1", credential(f.b[3], "onlineStatus"));
        // Pausing only the chat screen sets that user back to "0".
        chat.pause();
        assertEquals("0", credential(f.b[3], "onlineStatus"));
    }

    @Test
    public void connectivitySetsTheStatusWrittenOnDisconnect() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Pia");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus a connectivity broadcast must write "0"; a connected Wi-Fi
        // network info then writes "1".
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("0", credential(uid, "onlineStatus"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("1", credential(uid, "onlineStatus"));
        // Once the client drops its connection, the value stored in Firebase reads "0".
        FirebaseDatabase.getInstance().goOffline();
        assertEquals("0", credential(uid, "onlineStatus"));
    }
}
