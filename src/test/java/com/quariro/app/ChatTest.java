/*
 * Tests the chat screen between two users set up by chatFriends. Sending, the ticks, loving, an
 * image attachment and ending the chat are checked in both users' screens, in the Firebase tree
 * and in the server's chatlist reply. A second test opens ChatActivity straight from an intent to
 * check the always-allow flag, that a blank message is not stored, and how the adapter redraws a
 * shorter list. The helpers read a chat row, which side it sits on and its tick drawable.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Clicks the first chat in the list and builds ChatActivity from the intent that click
     * started; returns the controller so a test can pause it later.
     */
    static ActivityController<ChatActivity> openChat(MainActivity main) throws Exception {
        row(ChatListTest.chatList(main), 0).performClick();
        return Robolectric.buildActivity(ChatActivity.class, next(main, ChatActivity.class)).setup();
    }

    /**
     * Waits until the adapter holds more than i items, then lays the list out and returns row i;
     * the tests find the first typed message at index 1.
     */
    static View msg(final Activity chat, final int i) throws Exception {
        final RecyclerView list = chat.findViewById(R.id.recyclerViewChat);
        waitFor(() -> list.getAdapter().getItemCount() > i);
        return row(list, i);
    }

    /**
     * A row counts as this user's message when its bubble has gravity END.
     */
    static boolean right(View row) {
        return ((LinearLayout.LayoutParams) row.findViewById(R.id.chat_layout).getLayoutParams()).gravity == Gravity.END;
    }

    /**
     * The drawable resource the tick was created from, compared with single_click,
     * double_gray_click or double_blue_click.
     */
    static int tick(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgClick)).getDrawable()).getCreatedFromResId();
    }

    /** The pair's chat as the server's chatlist reports it to the user. */
    static JSONObject chat(String userId) throws Exception {
        // Posts User_Id as a form to the chatlist endpoint. Only the first entry of Chat_List is
        // returned, which fits these users' single chat.
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + PORT + "/chatlist").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("User_Id=" + userId).getBytes());
        }
        // The \A delimiter makes Scanner return the whole body as one token.
        String body = new Scanner(http.getInputStream()).useDelimiter("\\A").next();
        return new JSONObject(body).getJSONArray("Chat_List").getJSONObject(0);
    }

    @Test
    public void chatSendsTicksLovesAttachesAndEnds() throws Exception {
        // Each array holds mobile, name, Flay id and Firebase uid at 0 to 3; f.main is B's screen,
        // where B is logged in.
        final Friends f = chatFriends();
        ActivityController<ChatActivity> b = openChat(f.main);
        assertTrue(MainActivity.isChatScreenOpen);
        String hi = "Hi Asha, how are you doing?";
        type(b.get(), R.id.editTextMessage, hi);
        click(b.get(), R.id.imageViewSend);
        View sent = msg(b.get(), 1);
        assertTrue(right(sent));
        assertEquals(hi, text(sent, R.id.tvMessage));
        assertEquals(R.drawable.single_click, tick(sent));
        String key = b.get().getIntent().getStringExtra("conversation_key");
        // Takes the second child of the conversation node, read back from Firebase, as the message
        // just sent.
        Map<?, ?> stored = (Map<?, ?>) ((Map<?, ?>) firebase("conversation/" + key)).values().toArray()[1];
        // Joins message, sender and receiver into one string, so one assertion checks B's uid as
        // sender and A's as receiver.
        assertEquals(hi + f.b[3] + f.a[3], "" + stored.get("message") + stored.get("fromId") + stored.get("toId"));
        assertEquals(hi, firebase("users/" + f.a[3] + "/conversation/" + f.b[3] + "/message"));
        assertEquals(hi, firebase("users/" + f.b[3] + "/conversation/" + f.a[3] + "/message"));
        // The server's chatlist learns the last message later, so it is polled.
        waitFor(() -> chat(f.b[2]).getString("Last_Message").equals(hi));
        click(b.get(), R.id.toolbar_imgHeart);
        assertEquals("You loved this chat", text(msg(b.get(), 2), R.id.tvLovedChat));
        assertEquals("true", chat(f.a[2]).getString("Love_Chat"));

        MainActivity main = asUser(f.a[0]);
        // Logging in as A must turn B's tick double gray; A then opening the chat must turn it
        // double blue.
        waitFor(() -> tick(msg(b.get(), 1)) == R.drawable.double_gray_click);
        ActivityController<ChatActivity> a = openChat(main);
        View got = msg(a.get(), 1);
        assertFalse(right(got));
        assertEquals(hi, text(got, R.id.tvMessage));
        assertEquals(f.b[1] + " loved this chat", text(msg(a.get(), 2), R.id.tvLovedChat));
        waitFor(() -> tick(msg(b.get(), 1)) == R.drawable.double_blue_click);

        click(a.get(), R.id.toolbar_imgAttachment);
        Intent pick = shadowOf(a.get()).getNextStartedActivityForResult().intent;
        // The picker is answered with a file Uri. The message lands at index 3, and tapping it
        // passes the file path to FullscreenActivity.
        shadowOf(a.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/pic.jpg")));
        View image = msg(a.get(), 3);
        assertEquals(View.VISIBLE, image.findViewById(R.id.attachment_layout).getVisibility());
        image.findViewById(R.id.imgGallery).performClick();
        assertEquals("/sdcard/pic.jpg", next(a.get(), FullscreenActivity.class).getStringExtra("imgPath"));
        // B's conversation entry for A shows Image as its last message text.
        assertEquals("Image", firebase("users/" + f.b[3] + "/conversation/" + f.a[3] + "/message"));
        assertEquals(View.VISIBLE, msg(b.get(), 3).findViewById(R.id.attachment_layout).getVisibility());

        click(a.get(), R.id.toolbar_imgStopChat);
        // Ending the chat adds a row on both sides: You plus MSG_END_CHAT for A, a name plus it
        // for B.
        assertEquals("You " + ChatActivity.MSG_END_CHAT, text(msg(a.get(), 4), R.id.tvLovedChat));
        assertTrue(text(msg(b.get(), 4), R.id.tvLovedChat).endsWith(" " + ChatActivity.MSG_END_CHAT));
        assertFalse(a.get().findViewById(R.id.editTextMessage).isEnabled());
        assertFalse(b.get().findViewById(R.id.imageViewSend).isEnabled());
        // Both inputs are disabled, and B's send icon is dimmed to alpha 0.4.
        assertEquals(0.4f, b.get().findViewById(R.id.imageViewSend).getAlpha(), 0f);
        assertEquals("true", chat(f.b[2]).getString("End_Chat"));
        // The chat list's preview for A after ending the chat.
        assertEquals("You ended the chat. ...", text(row(ChatListTest.chatList(main), 0), R.id.textviewMessage));
        // Pausing the screen must clear MainActivity.isChatScreenOpen, which was true while it
        // showed.
        a.pause();
        assertFalse(MainActivity.isChatScreenOpen);
    }

    @Test
    public void endIsHiddenWhenAlwaysAllowedAndBlankIsNotSent() throws Exception {
        // A fresh key, so nothing from earlier runs is stored under it in Firebase.
        String key = "k" + mobile();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("conversation_key", key).putExtra("id", "friend").putExtra("always_allow_status", "1");
        ChatActivity chat = start(ChatActivity.class, open);
        assertEquals(View.GONE, chat.findViewById(R.id.toolbar_imgStopChat).getVisibility());
        type(chat, R.id.editTextMessage, "   ");
        click(chat, R.id.imageViewSend);
        idle();
        // Three spaces are sent and the looper is idled; nothing may be stored under the key.
        assertNull(firebase("conversation/" + key));
        final RecyclerView list = chat.findViewById(R.id.recyclerViewChat);
        com.quariro.app.model.ModelChat hi = new com.quariro.app.model.ModelChat();
        hi.fromId = "friend";
        hi.message = "Hi";
        hi.isFirstMsg = true;
        com.quariro.app.adapter.ChatAdapter adapter = (com.quariro.app.adapter.ChatAdapter) list.getAdapter();
        // Feeds the adapter two first-message items, then one; after the shorter refresh only one
        // row, showing Hi, may stay laid out.
        adapter.refreshMessages(java.util.Arrays.asList(hi, hi));
        msg(chat, 1);
        adapter.refreshMessages(java.util.Collections.singletonList(hi));
        assertEquals("Hi", text(row(list, 0), R.id.tvLovedChat));
        assertEquals(1, list.getChildCount());
        chat = start(ChatActivity.class, open.putExtra("always_allow_status", "0"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.toolbar_imgStopChat).getVisibility());
    }
}
