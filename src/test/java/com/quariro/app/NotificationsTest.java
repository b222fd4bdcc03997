package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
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
        String a = mobile(), b = mobile(), c = mobile(), nameA = name("Ann"), nameB = name("Ben"), nameC = name("Cid");
        newUserOnMain(b, nameB);
        newUserOnMain(c, nameC);
        MainActivity main = connected(newUserOnMain(a, nameA), b, nameB);
        String firebaseB = Flay_SharedPrefersec.getInstance(main).getData("currentUserId");
        ask(main, nameA);
        connected(asUser(c), a, nameA);
        ask(asUser(c), nameA);
        main = asUser(a);
        String firebaseA = Flay_SharedPrefersec.getInstance(main).getData("currentUserId");
        final View five = tabView(main, 4);
        waitFor(() -> five.findViewById(R.id.textViewBadgeChat).getVisibility() == View.VISIBLE);
        assertEquals("2", text(five, R.id.textViewBadgeChat));
        five.findViewById(R.id.linearLayoutChatRequest).performClick();
        waitFor(() -> five.findViewById(R.id.textViewBadgeChat).getVisibility() == View.GONE);
        final RecyclerView chats = list(main, 4, R.id.recyclerViewChatRequest);
        row(chats, text(row(chats, 0), R.id.textViewNotificationMsg).startsWith(nameC) ? 0 : 1).findViewById(R.id.textViewReject).performClick();
        waitFor(() -> chats.getAdapter().getItemCount() == 1);
        View row = row(chats, 0);
        assertEquals(nameB + " wants to chat with you.", text(row, R.id.textViewNotificationMsg));
        assertTrue(text(row, R.id.textViewExpried), text(row, R.id.textViewExpried).matches("9 Days : 23 Hours : 5\\d Minutes"));
        row.findViewById(R.id.textViewAccept).performClick();
        waitFor(() -> chats.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, five.findViewById(R.id.FrameLayoutNodataChatRequest).getVisibility());
        Map<?, ?> mine = (Map<?, ?>) firebase("users/" + firebaseA + "/conversation/" + firebaseB);
        Map<?, ?> theirs = (Map<?, ?>) firebase("users/" + firebaseB + "/conversation/" + firebaseA);
        assertEquals("Welcome to Flay, You can chat now", theirs.get("message"));
        assertEquals(mine.get("conversationKey"), theirs.get("conversationKey"));
        assertTrue(firebase("conversation/" + mine.get("conversationKey")).toString().contains("message=Welcome to Flay, You can chat now"));
    }
}
