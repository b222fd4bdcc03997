/*
 * Hands FCM payloads straight to MyFirebaseMessagingService and checks what follows: the posted
 * notification, the intent behind a tap, the stored badge count and the message MainActivity's
 * handler receives. Payloads are built as string Bundles, and MainActivity's handler is wrapped so
 * each message's what code is logged before it is passed on. The three cases are a typed push, an
 * untyped push that posts nothing while a ChatActivity is resumed, and a block push that logs the
 * user out.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.messaging.RemoteMessage;
import com.quariro.app.firebase.MyFirebaseMessagingService;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.Flay_SharedPrefersec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Holds the what codes the wrapped handler saw, in arrival order. JUnit makes a new instance
     * per test, so each test starts empty.
     */
    final List<Integer> refreshes = new ArrayList<>();

    @Before
    public void noChatOpen() {
        // isChatScreenOpen is static and outlives a test. A ChatActivity from an earlier test
        // would otherwise keep this test's pushes from posting.
        MainActivity.isChatScreenOpen = false;
    }

    /** Records what MainActivity's handler is told, and hands it on. */
    void watchMain() {
        // Captures the handler MainActivity installed, so this must run after MainActivity is up.
        // Each test calls it after newUserOnMain.
        final Handler app = MainActivity.handler;
        MainActivity.handler = new Handler(Looper.getMainLooper(), m -> {
            refreshes.add(m.what);
            app.dispatchMessage(Message.obtain(m));
            // Consuming the message here is harmless because the app's own handler has already
            // processed the copy.
            return true;
        });
    }

    static void push(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments alternate key, value. An odd count throws on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        // A fresh service is set up for every push, so no state carries over inside the service
        // object between pushes.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    static List<Notification> posted(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushNotifiesSetsBadgeAndRefreshesMain() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Pia");
        watchMain();
        // Type "2" with a count of 3 and no block: a plain notification, a stored badge and a
        // refresh.
        push("title", "Flay", "text", "Asha wants to chat with you.", "type", "2", "notification_count", "3", "block", "false");
        Notification n = posted(main).get(0);
        assertEquals("Flay", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Asha wants to chat with you.", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // The push's type travels to SplashActivity as the notificationType extra.
        assertEquals("2", open.getStringExtra("notificationType"));
        assertEquals("3", Flay_SharedPrefersec.getInstance(main).getData("notification_count"));
        // Runs the handler message the push posted. A typed push refreshes with what 1.
        idle();
        assertEquals("[1]", refreshes.toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void untypedPushRefreshesWithTwoAndNoneWhileChatIsOpen() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Pia");
        watchMain();
        // A resumed ChatActivity marks the chat screen open, so the first push must post nothing.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        push("title", "Asha", "text", "loved this chat", "notification_count", "1");
        assertTrue(posted(main).isEmpty());
        // Once paused, the chat screen no longer counts as open, and the same push now posts.
        chat.pause();
        push("title", "Asha", "text", "loved this chat", "notification_count", "1");
        Notification n = posted(main).get(0);
        // The text comes back with its first letter capitalized: "loved this chat" becomes "Loved
        // this chat".
        assertEquals("Loved this chat", n.extras.getString(Notification.EXTRA_TEXT));
        // With no type key, the tap intent carries notificationType "3".
        assertEquals("3", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("notificationType"));
        idle();
        // Only one refresh, with what 2, is logged. The push sent while the chat was open sent
        // none.
        assertEquals("[2]", refreshes.toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void blockPushLogsTheUserOut() throws Exception {
        MainActivity main = newUserOnMain(mobile(), "Pia");
        // A block of "true" ends the session. The test expects the stored user id to become empty
        // and SplashActivity to start again.
        push("title", "Flay", "text", "Your account is blocked.", "type", "0", "notification_count", "1", "block", "true");
        idle();
        assertTrue(main.isFinishing());
        assertEquals("", Flay_SharedPrefersec.getInstance(main).getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_ID));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
