/*
 * Checks the request mode set under Settings, Requests: manual, auto-accept or auto-reject decides
 * what a connect request from another user becomes. Three users are created. The owner saves a
 * mode, another user then connects and reads their own Connect button, whose label shows the
 * outcome. Reopening the screen as the owner shows the saved choice selected.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quariro.app.fragment.Fragment_four_All_User;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.Flay_SharedPrefersec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestModeTest {

    /**
     * Reaches RequestsActivity through the Settings row, the same path a user takes.
     */
    private static RequestsActivity requests(MainActivity main) throws Exception {
        return open(settings(main), R.id.textviewRequests, RequestsActivity.class);
    }

    private static boolean checked(RequestsActivity requests, int id) {
        return ((CompoundButton) requests.findViewById(id)).isChecked();
    }

    /** Saves the mode by the Done button with the id; waits for the mode and auto mode stored. */
    private static void save(RequestsActivity requests, int done, String stored) throws Exception {
        // The confirmation dialog appears before the mode is stored locally, hence the wait below.
        clickForDialog(requests.findViewById(done));
        assertEquals("Your request mode successfully set.", dialogMessage());
        Flay_SharedPrefersec prefs = Flay_SharedPrefersec.getInstance(requests);
        // Both prefs are joined as "mode/automode" and compared with the expected value, for
        // example "auto/auto_accept".
        waitFor(() -> stored.equals(prefs.getData(FlayConstant.FLAY_LOCAL_DB_TAG_REQUEST_MODE) + "/"
                + prefs.getData(FlayConstant.FLAY_LOCAL_DB_TAG_REQUEST_AUTO_MODE)));
    }

    /** The other user asks to connect, then reads their Connect button once tab 4 reloads. */
    private static String ask(String mobile, String name) throws Exception {
        MainActivity main = asUser(mobile);
        connect(main, name);
        // Index 3 is the fourth tab, the all-users list whose fragment owns the static handler.
        RecyclerView list = tab(main, 3).findViewById(R.id.recyclerViewAllUser);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // Message 111 makes the fragment reload. A new adapter instance is taken as the sign that
        // the list was rebuilt with the current status.
        Fragment_four_All_User.handler.sendEmptyMessage(111);
        waitFor(() -> list.getAdapter() != shown);
        // "Connected" means the request was accepted, "Connect" means it was rejected, and
        // "Requested" means it is still pending.
        return ((TextView) row(list, 0).findViewById(R.id.buttonConnect)).getText().toString();
    }

    @Test
    public void savedModeAcceptsRejectsOrLeavesRequestsPending() throws Exception {
        String me = mobile(), first = mobile(), second = mobile(), name = "Mia" + me;
        newUserOnMain(first, "Ben");
        newUserOnMain(second, "Cal");
        RequestsActivity requests = requests(newUserOnMain(me, name));
        // A new user starts in manual mode, with the manual layout shown and its box checked.
        waitFor(() -> requests.findViewById(R.id.layoutManually).isShown());
        assertTrue(checked(requests, R.id.checkboxManually));
        click(requests, R.id.textViewAutoMode);
        // Accept is saved without a tap on radioAccept, so it is the preselected auto choice.
        save(requests, R.id.buttonDone, "auto/auto_accept");
        assertEquals("Connected", ask(first, name));

        RequestsActivity again = requests(asUser(me));
        assertTrue(again.findViewById(R.id.layoutAutoMode).isShown() && checked(again, R.id.radioAccept));
        click(again, R.id.radioReject);
        save(again, R.id.buttonDone, "auto/auto_reject");
        // The second user's request is auto-rejected, so their button offers Connect again.
        assertEquals("Connect", ask(second, name));

        RequestsActivity third = requests(asUser(me));
        assertTrue(checked(third, R.id.radioReject));
        click(third, R.id.textViewManually);
        // The manual layout has its own Done button. The auto value "auto_reject" is kept
        // alongside the manual mode.
        click(third, R.id.checkboxManually);
        save(third, R.id.buttonManuallyDone, "manually/auto_reject");
        // The same second user asks again, and in manual mode the request stays pending.
        assertEquals("Requested", ask(second, name));
    }
}
