/*
 * Checks the account-views screen, opened from the profile tab, against the local Flay server. A
 * new user first sees the no-data text. After a second user opens the first one's profile, the
 * screen lists today's date. That date's dialog names the viewer, and tapping the name opens the
 * viewer's profile.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;

@RunWith(RobolectricTestRunner.class)
public class AccountViewTest {

    @Test
    public void viewersListedByDateOpenTheirProfile() throws Exception {
        String mobileA = mobile();
        MainActivity mainA = newUserOnMain(mobileA, "Asha");
        String idA = MainActivity.currentUser.getUserid();
        // profileMenu clicks the button, starts the screen and waits for its loading dialog to
        // close, so these visibility checks see the finished reply.
        AccountViewActivity none = profileMenu(mainA, R.id.action_a, AccountViewActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.textViewNodataFound).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.recyclerViewAccountView).getVisibility());
        // Forgets activities started but not yet read, so a later next() call cannot take a stale
        // intent for the screen it expects.
        drain();
        newUserOnMain(mobile(), "Ravi");
        String idB = MainActivity.currentUser.getUserid();
        // B opens A's profile with from set to connect; the assertions below expect this visit to
        // list B as A's viewer.
        start(Friend_profile_Activity.class, new Intent().putExtra("user_id", idA).putExtra("from", "connect"));
        // Waits until OkHttp has no running call, so the visit is stored before A logs in again.
        settled();
        AccountViewActivity views = profileMenu(asUser(mobileA), R.id.action_a, AccountViewActivity.class);
        View date = row((RecyclerView) views.findViewById(R.id.recyclerViewAccountView), 0);
        // The row shows the date as LocalDate.toString gives it (year-month-day), taken in UTC.
        assertEquals(LocalDate.now(ZoneOffset.UTC).toString(), ((TextView) date.findViewById(R.id.textViewDate)).getText().toString());
        date.performClick();
        LinearLayout viewers = ShadowDialog.getLatestDialog().findViewById(R.id.layoutUserName);
        // One visit by B gives exactly one name in the dialog.
        assertEquals(1, viewers.getChildCount());
        assertEquals("Ravi", ((TextView) viewers.getChildAt(0)).getText().toString());
        viewers.getChildAt(0).performClick();
        Intent open = next(views, Friend_profile_Activity.class);
        assertEquals(idB, open.getStringExtra("user_id"));
        Friend_profile_Activity profile = start(Friend_profile_Activity.class, open);
        waitFor(() -> text(profile, R.id.textViewName).equals("Ravi"));
        // The profile's name must load first; only then is the connect button's visibility
        // checked.
        assertEquals(View.GONE, profile.findViewById(R.id.buttonConnect).getVisibility());
    }
}
