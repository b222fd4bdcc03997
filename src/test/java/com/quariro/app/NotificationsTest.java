/*
 * Four users: Ben, Cid and Dev each connect with Ann and then ask her for a chat. Ann sees a badge
 * of 3, opens her chat requests, rejects Cid and accepts Ben and Dev. Each accepted pair then has
 * mirrored conversation entries in Firebase that share one key and hold one welcome message
 * addressed to the friend. The two friends' keys differ.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quariro.app.util.Flay_SharedPrefersec;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void acceptingAChatRequestStartsTheConversation() throws Exception {
        String a = mobile(), b = mobile(), c = mobile(), d = mobile(), nameA = name("Ann"), nameB = name("Ben"), nameC = name("Cid"), nameD = name("Dev");
        newUserOnMain(b, nameB);
        newUserOnMain(c, nameC);
        newUserOnMain(d, nameD);
        // The main returned by connected is used as Ben's screen: the Firebase id stored in its
        // preferences and the chat ask both belong to Ben.
        MainActivity main = connected(newUserOnMain(a, nameA), b, nameB);
        // The "currentUserId" preference holds the Firebase uid used in the users/... paths below.
        String firebaseB = Flay_SharedPrefersec.getInstance(main).getData("currentUserId");
        ask(main, nameA);
        connected(asUser(c), a, nameA);
        ask(asUser(c), nameA);
        connected(asUser(d), a, nameA);
        ask(main = asUser(d), nameA);
        String firebaseD = Flay_SharedPrefersec.getInstance(main).getData("currentUserId");
        main = asUser(a);
        String firebaseA = Flay_SharedPrefersec.getInstance(main).getData("currentUserId");
        final View five = tabView(main, 4);
        waitFor(() -> five.findViewById(R.id.textViewBadgeChat).getVisibility() == View.VISIBLE);
        // One pending chat request per asker gives a badge of 3.
        assertEquals("3", text(five, R.id.textViewBadgeChat));
        five.findViewById(R.id.linearLayoutChatRequest).performClick();
        waitFor(() -> five.findViewById(R.id.textViewBadgeChat).getVisibility() == View.GONE);
        final RecyclerView chats = list(main, 4, R.id.recyclerViewChatRequest);
        waitFor(() -> chats.getAdapter().getItemCount() == 3);
        // Rows are searched by message prefix because the test does not fix their order; only
        // Cid's row is rejected.
        for (int i = 0; i < 3; i++) {
            if (text(row(chats, i), R.id.textViewNotificationMsg).startsWith(nameC)) {
                row(chats, i).findViewById(R.id.textViewReject).performClick();
                break; // the list shortens once the reply is in
            }
        }
        waitFor(() -> chats.getAdapter().getItemCount() == 2);
        View row = row(chats, 0);
        assertTrue(text(row, R.id.textViewNotificationMsg).matches("(" + nameB + "|" + nameD + ") wants to chat with you."));
        // The expiry countdown starts just under ten days. The "5\d" minutes allow up to about ten
        // minutes since the request, for example 9 Days : 23 Hours : 59 Minutes right after
        // asking. The text itself is passed as the failure message.
        assertTrue(text(row, R.id.textViewExpried), text(row, R.id.textViewExpried).matches("9 Days : 23 Hours : 5\\d Minutes"));
        row.findViewById(R.id.textViewAccept).performClick();
        waitFor(() -> chats.getAdapter().getItemCount() == 1);
        row(chats, 0).findViewById(R.id.textViewAccept).performClick();
        waitFor(() -> chats.getAdapter().getItemCount() == 0);
        // Once no requests are left, the empty-state frame shows.
        assertEquals(View.VISIBLE, five.findViewById(R.id.FrameLayoutNodataChatRequest).getVisibility());
        // Each accepted friend is awaited separately, because the conversation nodes are written
        // asynchronously after Accept.
        for (String friend : new String[]{firebaseB, firebaseD}) {
            waitFor(() -> firebase("users/" + firebaseA + "/conversation/" + friend) != null);
            Map<?, ?> mine = (Map<?, ?>) firebase("users/" + firebaseA + "/conversation/" + friend);
            Map<?, ?> theirs = (Map<?, ?>) firebase("users/" + friend + "/conversation/" + firebaseA);
            // The friend's side stores the welcome text as its latest message, and both sides
            // point at the same conversation key.
            assertEquals("Welcome to Flay, You can chat now", theirs.get("message"));
            assertEquals(mine.get("conversationKey"), theirs.get("conversationKey"));
            Map<?, ?> messages = (Map<?, ?>) firebase("conversation/" + mine.get("conversationKey"));
            assertEquals(1, messages.size());
            assertTrue(messages.toString().contains("message=Welcome to Flay, You can chat now"));
            assertTrue(messages.toString().contains("toId=" + friend));
        }
        // Ben and Dev each get their own conversation key with Ann.
        assertNotEquals(firebase("users/" + firebaseA + "/conversation/" + firebaseB + "/conversationKey"),
                firebase("users/" + firebaseA + "/conversation/" + firebaseD + "/conversationKey"));
    }
}
