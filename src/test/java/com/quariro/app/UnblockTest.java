/*
 * Creates blocks from the fifth tab's request lists and checks Settings, Unblock. The blocks are a
 * connect request, a chat request and a connect block set straight through the server. The Unblock
 * screen lists connect blocks and chat blocks on separate tabs, unblocking empties each tab, and
 * reopening shows the no-data view on both.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnblockTest {

    /** Blocks the first request of the list on tab 5 by its block-for-asking switch. */
    private static void blockFirst(View tab, int list, int block) throws Exception {
        RecyclerView requests = tab.findViewById(list);
        row(requests, 0).findViewById(block).performClick();
        // The count is read after the tap but before confirming, so the wait below expects exactly
        // one row fewer.
        int rows = requests.getAdapter().getItemCount();
        yes();
        waitFor(() -> requests.getAdapter().getItemCount() == rows - 1);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.textViewName)).getText().toString();
    }

    @Test
    public void blockedUsersListedPerTabAndUnblockRemovesThem() throws Exception {
        String me = mobile(), asker = mobile(), chatter = mobile(), myName = "Mia" + me;
        String askerName = "Ben" + asker, chatterName = "Cal" + chatter;
        newUserOnMain(me, myName);
        connect(newUserOnMain(asker, askerName), myName);
        connect(newUserOnMain(chatter, chatterName), myName);
        // Read right after the chatter's session starts, while the chatter is still the current
        // user.
        String chatterId = MainActivity.currentUser.getUserid();
        View requests = tab(asUser(me), 4);
        RecyclerView connects = requests.findViewById(R.id.recyclerViewConnectRequest);
        // The block button of row 1 is looked up before row 0 is accepted. Later taps go to this
        // held view.
        View block = row(connects, 1).findViewById(R.id.textViewBlock);
        row(connects, 0).findViewById(R.id.textViewAccept).performClick();
        // Waits for the accept reply before any block tap, so the two requests do not overlap.
        answered();
        for (int tap = 0; tap < 2; tap++) { // the second tap, before the reply, unblocks
            block.performClick();
            yes();
            // Runs pending main-looper work between the two taps.
            shadowOf(Looper.getMainLooper()).idle();
            answered();
        }
        // Block then unblock must leave the server's connect block list empty.
        assertEquals(0, api("getBlockUserList", "User_Id=" + MainActivity.currentUser.getUserid()).getJSONArray("BlockConnect_List").length());
        block.performClick();
        yes();
        // The third block removes the last row, since the accepted row is already gone.
        waitFor(() -> connects.getAdapter().getItemCount() == 0);
        // The chatter searches for the owner on tab index 1 and asks for chat, which gives the
        // owner a chat request.
        clickForDialog(search(asUser(chatter), 1, R.id.recyclerViewAllUser, myName).findViewById(R.id.buttonAskforChat));
        MainActivity main = asUser(me);
        requests = tab(main, 4);
        // Switches the requests tab from connect requests to chat requests.
        requests.findViewById(R.id.linearLayoutChatRequest).performClick();
        blockFirst(requests, R.id.recyclerViewChatRequest, R.id.textviewBlockForAsking);

        // The chatter is also blocked as a connect through the server call, which adds a row to
        // the connect tab beyond the asker.
        api("setBlockUnblockUser", "User_Id=" + MainActivity.currentUser.getUserid() + "&Friend_Id=" + chatterId + "&Flag=connect&Status=block");
        SettingActivity settings = settings(main);
        UnblockActivity unblock = open(settings, R.id.textviewUnblock, UnblockActivity.class);
        RecyclerView list = unblock.findViewById(R.id.recyclerViewUnblock);
        assertEquals(askerName, name(row(list, 0)));
        click(unblock, R.id.textViewChat);
        assertEquals(chatterName, name(row(list, 0)));
        for (int tab : new int[] {R.id.textViewChat, R.id.textViewConnect}) {
            click(unblock, tab);
            // The first and last rows are taken before unblocking. With one row they are the same
            // view and are tapped once.
            View first = row(list, 0), last = row(list, list.getAdapter().getItemCount() - 1);
            first.findViewById(R.id.buttonUnblock).performClick();
            // The first unblock is answered before the second is sent.
            answered();
            if (last != first) last.findViewById(R.id.buttonUnblock).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 0);
        }
        // A fresh screen loads from the server again, so the empty views show what was actually
        // stored.
        unblock = open(settings, R.id.textviewUnblock, UnblockActivity.class);
        idle();
        for (int tab : new int[] {R.id.textViewConnect, R.id.textViewChat}) {
            click(unblock, tab);
            assertTrue(unblock.findViewById(R.id.FrameLayoutNodata).isShown());
        }
    }
}
