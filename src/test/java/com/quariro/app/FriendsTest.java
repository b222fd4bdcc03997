/*
 * Creates two users, links them with connected, and sends a chat request. It then accepts that
 * request as the first user. After that, the friends tab must list the other user, and tapping the
 * row must open their profile.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Test
    public void friendsListTheChatsAndOpenTheProfile() throws Exception {
        String a = mobile(), b = mobile(), nameA = name("Ann"), nameB = name("Ben");
        newUserOnMain(b, nameB);
        MainActivity main = connected(newUserOnMain(a, nameA), b, nameB);
        // Read after connected returns; the final assertion expects this to equal the user_id
        // carried by Ben's friend row.
        String idB = MainActivity.currentUser.getUserid();
        ask(main, nameA);
        // Switches back to the first user, whose chat-request list receives the request.
        main = asUser(a);
        final RecyclerView chats = list(main, 4, R.id.recyclerViewChatRequest);
        row(chats, 0).findViewById(R.id.textviewAlwaysAllow).performClick();
        yes();
        // The request row must leave the list before the friends tab is checked.
        waitFor(() -> chats.getAdapter().getItemCount() == 0);
        select(main, 5);
        RecyclerView friends = list(main, 5, R.id.recyclerViewFriendList);
        View row = row(friends, 0);
        assertEquals(nameB, text(row, R.id.textViewName));
        row.performClick();
        assertEquals(idB, next(main, Friend_profile_Activity.class).getStringExtra("user_id"));
    }
}
