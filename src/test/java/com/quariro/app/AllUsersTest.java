/*
 * Drives the all-users tab (index 3) with four new users. A connect that fails, unanswered or with
 * an HTTP error, shows the failure message. A sent request turns the button to Requested. After C
 * blocks, D rejects and B accepts, A's rows show Blocked, Connect and Connected, A gets two
 * notifications in order, and the badge hides once they are opened.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quariro.app.util.FlayConstant;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllUsersTest {

    @Test
    public void allUsersShowServerStatusAndConnectSendsRequest() throws Exception {
        // Unique mobiles and letter-only names keep these users apart from users left by other
        // tests on the same server.
        String a = mobile(), b = mobile(), c = mobile(), d = mobile();
        String nameA = name("Ann"), nameB = name("Ben"), nameC = name("Cid"), nameD = name("Dee");
        newUserOnMain(b, nameB);
        newUserOnMain(c, nameC);
        newUserOnMain(d, nameD);
        // A signs up last, so the app ends logged in as A.
        MainActivity main = newUserOnMain(a, nameA);
        final MainActivity mainA = main;
        Callable<?> connectD = () -> clickForDialog(searchOne(mainA, 3, nameD).findViewById(R.id.buttonConnect));
        // offline points APIclient at a closed port and failing at a missing path; both must end
        // in the same failure dialog, and the saved client is put back after each.
        offline(connectD);
        assertEquals(FlayConstant.FLAY_FAILED_MESSAGE, dialogMessage());
        failing(connectD);
        assertEquals(FlayConstant.FLAY_FAILED_MESSAGE, dialogMessage());
        for (String name : new String[]{nameC, nameD}) {
            searchOne(main, 3, name).findViewById(R.id.buttonConnect).performClick();
            // The confirmation dialog names the user, which shows the server replied.
            waitFor(() -> shown().contains(name));
        }
        View row = searchOne(main, 3, nameC);
        assertEquals("Requested", text(row, R.id.buttonConnect));
        row.findViewById(R.id.buttonConnect).performClick();
        assertEquals("Already requested !", dialogMessage());
        connected(main, b, nameB);
        final RecyclerView cRequests = list(asUser(c), 4, R.id.recyclerViewConnectRequest);
        assertEquals(nameA + " wants to connect with you.", text(row(cRequests, 0), R.id.textViewNotificationMsg));
        // The countdown must read 9 days, 23 hours and 50 to 59 minutes, just under ten days,
        // leaving a few minutes for the steps in between.
        assertTrue(text(row(cRequests, 0), R.id.texviewExpriedview).matches("9 Days : 23 Hours : 5\\d Minutes"));
        row(cRequests, 0).findViewById(R.id.textViewBlock).performClick();
        yes();
        waitFor(() -> cRequests.getAdapter().getItemCount() == 0);
        final RecyclerView dRequests = list(asUser(d), 4, R.id.recyclerViewConnectRequest);
        row(dRequests, 0).findViewById(R.id.textViewReject).performClick();
        waitFor(() -> dRequests.getAdapter().getItemCount() == 0);
        // Logging in again reloads A's tabs with the server's current statuses.
        main = asUser(a);
        assertEquals("Connected", text(searchOne(main, 3, nameB), R.id.buttonConnect));
        assertEquals("Blocked", text(searchOne(main, 3, nameC), R.id.buttonConnect));
        searchOne(main, 3, nameC).findViewById(R.id.buttonConnect).performClick();
        assertEquals("Blocked !", dialogMessage());
        assertEquals("Connect", text(searchOne(main, 3, nameD), R.id.buttonConnect));
        RecyclerView notices = list(main, 4, R.id.recyclerViewNotification);
        // Notifications come newest first: D rejected after B had accepted.
        assertEquals(nameD + " rejected your connect request.", text(row(notices, 0), R.id.textViewMessage));
        assertEquals(nameB + " accepted your connect request.", text(row(notices, 1), R.id.textViewMessage));
        assertEquals(2, notices.getAdapter().getItemCount());
        final View five = tabView(main, 4);
        // The badge counts the two unread notices and hides once the notification section is
        // opened.
        assertEquals("2", text(five, R.id.textViewBadgeCommon));
        five.findViewById(R.id.linearLayoutNotification).performClick();
        waitFor(() -> five.findViewById(R.id.textViewBadgeCommon).getVisibility() == View.GONE);
    }
}
