/*
 * Checks the connected-users tab (index 1) after A's connect request to B is accepted. B asks A
 * for chat, and the button turns Requested, with a second tap refused. A row opens A's profile,
 * and a search that matches nobody empties the list. Once A blocks the chat request, B's button
 * reads Blocked.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectedUsersTest {

    @Test
    public void connectedUsersAskForChatAndShowBlocked() throws Exception {
        String a = mobile(), b = mobile(), nameA = name("Ann"), nameB = name("Ben");
        newUserOnMain(b, nameB);
        MainActivity main = newUserOnMain(a, nameA);
        String idA = MainActivity.currentUser.getUserid();
        // main is now B's screen, since connected returns the screen of the user who accepted.
        main = connected(main, b, nameB);
        select(main, 4);
        // Selecting tab 4 and then tab 1 reloads the connected list, as ask() also does.
        select(main, 1);
        RecyclerView list = list(main, 1, R.id.recyclerViewAllUser);
        View row = searchOne(main, 1, nameA);
        // The button texts carry a space on each side.
        assertEquals(" Ask for Chat ", text(row, R.id.buttonAskforChat));
        row.findViewById(R.id.buttonAskforChat).performClick();
        waitFor(() -> shown().contains(nameA));
        row = row(list, 0);
        assertEquals(" Requested ", text(row, R.id.buttonAskforChat));
        row.findViewById(R.id.buttonAskforChat).performClick();
        assertEquals("Already Requested.", dialogMessage());
        row.performClick();
        assertEquals(idA, next(main, Friend_profile_Activity.class).getStringExtra("user_id"));
        ((EditText) tabView(main, 1).findViewById(R.id.edittextSearch)).setText("q" + nameB);
        assertEquals(0, list.getAdapter().getItemCount());
        main = asUser(a);
        final RecyclerView chats = list(main, 4, R.id.recyclerViewChatRequest);
        assertEquals(nameB + " wants to chat with you.", text(row(chats, 0), R.id.textViewNotificationMsg));
        row(chats, 0).findViewById(R.id.textviewBlockForAsking).performClick();
        yes();
        waitFor(() -> chats.getAdapter().getItemCount() == 0);
        // With the last request gone, the empty-state frame shows.
        assertEquals(View.VISIBLE, tabView(main, 4).findViewById(R.id.FrameLayoutNodataChatRequest).getVisibility());
        row = searchOne(asUser(b), 1, nameA);
        assertEquals(" Blocked ", text(row, R.id.buttonAskforChat));
        row.findViewById(R.id.buttonAskforChat).performClick();
        assertEquals("Blocked.", dialogMessage());
    }
}
