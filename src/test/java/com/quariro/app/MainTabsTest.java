/*
 * Checks MainActivity's seven custom tabs: their icons and content description, and the badges a
 * push message raises. Opening the notifications tab clears the connect count, a fresh Main
 * reloads that count from the server, and accepting the request connects the two users. User A
 * sends a request from the search tab, and the rest runs as user B. A second test shows the
 * no-network dialog, retries once the network is back, and then checks that a failing tab load is
 * handled.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quariro.app.firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Returns the badge text only when the tab has a custom view with a visible count, otherwise
     * null, so null means no badge is shown.
     */
    static String badge(TabLayout tabs, int position) {
        View tab = tabs.getTabAt(position).getCustomView();
        TextView count = tab == null ? null : tab.findViewById(R.id.custom_tab_count);
        return count == null || count.getVisibility() != View.VISIBLE ? null : count.getText().toString();
    }

    @Test
    public void tabsShowServerCountsReloadWhenOpenedAndClearConnectCount() throws Exception {
        String a = mobile(), b = mobile(), nameA = name("Ann"), nameB = name("Ben");
        newUserOnMain(b, nameB);
        MainActivity main = newUserOnMain(a, nameA);
        final TabLayout tabs = main.findViewById(R.id.tabs);
        int[] icons = {R.drawable.ic_tab_first, R.drawable.ic_tab_second, R.drawable.ic_tab_third, R.drawable.ic_tab_four,
                R.drawable.ic_tab_five, R.drawable.ic_tab_six, R.drawable.ic_tab_seven};
        // Custom tab views are set asynchronously; waiting on the last tab means all seven exist
        // before the icon loop.
        waitFor(() -> tabs.getTabAt(6).getCustomView() != null);
        for (int i = 0; i < 7; i++) {
            ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.custom_tab_icon);
            // Drawables are compared by the resource they were created from, since the instances
            // differ.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals("Polls", tabs.getTabAt(0).getCustomView().findViewById(R.id.custom_tab_icon).getContentDescription());
        // Tab 3 is searched for Ben, and Connect sends Ann's request to him.
        searchOne(main, 3, nameB).findViewById(R.id.buttonConnect).performClick();
        waitFor(() -> shown().contains(nameB));
        main = asUser(b);
        // Before any push arrives, Ben's notifications tab shows its empty state.
        assertEquals(View.VISIBLE, tabView(main, 4).findViewById(R.id.FrameLayoutNodataNotification).getVisibility());
        // The bundle is handed straight to the messaging service, as a push would be, with type
        // "1" and a count of 1.
        Bundle push = new Bundle();
        push.putString("title", "Flay");
        push.putString("text", nameA + " wants to connect with you.");
        push.putString("type", "1");
        push.putString("notification_count", "1");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        final TabLayout tabsB = main.findViewById(R.id.tabs);
        // The push raises the same count on tab 4 and on tab 2.
        waitFor(() -> "1".equals(badge(tabsB, 4)));
        assertEquals("1", badge(tabsB, 2));
        select(main, 4);
        // Opening tab 4 empties the static count and removes that tab's custom view, so badge()
        // cannot be used on it here.
        waitFor(() -> "".equals(MainActivity.Connect_Notification_Count));
        assertNull(tabsB.getTabAt(4).getCustomView());
        idle();
        idle();
        // A fresh Main reloads the count from the server as "0", so tab 4 gets its custom view
        // back without a badge.
        main = start(MainActivity.class, null);
        waitFor(() -> "0".equals(MainActivity.Connect_Notification_Count));
        final TabLayout again = main.findViewById(R.id.tabs);
        waitFor(() -> again.getTabAt(4).getCustomView() != null);
        assertNull(badge(again, 4));
        final RecyclerView requests = list(main, 4, R.id.recyclerViewConnectRequest);
        // Accepting removes the only request from the list.
        row(requests, 0).findViewById(R.id.textViewAccept).performClick();
        waitFor(() -> requests.getAdapter().getItemCount() == 0);
        // Moving away through tab 4 to tab 1 and searching there must now find Ann, the accepted
        // connection.
        select(main, 4);
        select(main, 1);
        assertEquals(nameA, text(searchOne(main, 1, nameA), R.id.textViewName));
    }

    @Test
    public void withoutNetworkMainOffersRetry() throws Exception {
        newUserOnMain(mobile(), name("Ann"));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored before the retry.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class, null);
        assertEquals("Please check your network connection.", dialogMessage());
        // The network is restored before Yes, so the retry succeeds and the tabs load.
        shadowOf(manager).setActiveNetworkInfo(online);
        yes();
        final TabLayout tabs = main.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 7);
        offline(() -> onMain(null));
        failing(() -> {
            select(onMain(null), 4);
            settled();
            idle();
            return null;
        });
    }
}
