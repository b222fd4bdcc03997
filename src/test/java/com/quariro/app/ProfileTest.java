/*
 * Drives profile setup end to end under Robolectric. A freshly logged-in number enters a name,
 * picks a gender from a dialog and picks a city through a search in CitySelectionActivity, then
 * saves. The test then checks that the values reached both the server profile and the user's
 * Firebase credentials node. A second test saves with only a name and expects the fill-the-detail
 * message.
 */
package com.quariro.app;

import static com.quariro.app.FlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void nameGenderAndSearchedCityAreSavedOnServerAndFirebaseThenInvite() throws Exception {
        String mobile = mobile();
        // The device token is set before login so the token stored in Firebase can be matched at
        // the end against "token-" plus the number.
        deviceToken("token-" + mobile);
        ProfileActivity profile = start(ProfileActivity.class, login(mobile));
        type(profile, R.id.edittextName, "Meera");
        click(profile, R.id.layoutGender);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtFemale).performClick();
        click(profile, R.id.textviewCity);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // The city picker was started for result and is also queued as a plain started activity.
        // Clearing the queue keeps the later next() check from seeing the picker instead of
        // InviteFriendActivity.
        shadowOf(profile).clearNextStartedActivities();
        // The picker runs as its own activity from a copy of the request intent. Its result is
        // handed back by hand further down.
        CitySelectionActivity cities = start(CitySelectionActivity.class, new Intent(pick.intent));
        RecyclerView list = cities.findViewById(R.id.recyclerViewCitylist);
        // Asking for row 4 makes sure the fifth row exists before the full count of 5 is checked.
        row(list, 4);
        assertEquals(5, list.getAdapter().getItemCount());
        type(cities, R.id.edittextSearch, "pu");
        assertEquals(Collections.singletonList("Pune"), rows(list, R.id.textViewCityName));
        row(list, 0).performClick();
        // The picker finishes after the click, and only then are its result code and intent final.
        waitFor(cities::isFinishing);
        // Robolectric does not route results between activities. The picker's result is delivered
        // to the profile screen against the original request intent.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("Pune", text(profile, R.id.textviewCity));
        click(profile, R.id.buttonSave);
        next(profile, InviteFriendActivity.class);
        String userId = MainActivity.currentUser.getUserid();
        JSONObject saved = api("getSingleProfile", "User_Id=" + userId);
        // The three fields are compared as one joined string, so a mismatch shows all of them at
        // once.
        assertEquals("Meera Female Pune", saved.getString("Name") + " " + saved.getString("Gender") + " " + saved.getString("City"));
        // The credentials node is keyed by the Firebase uid, while flayUserId ties it back to the
        // server's user id.
        String credentials = "users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/credentials/";
        assertEquals("Meera", firebase(credentials + "name"));
        assertEquals(userId, firebase(credentials + "flayUserId"));
        assertEquals("token-" + mobile, firebase(credentials + "token"));
    }

    @Test
    public void missingGenderOrCityIsRefused() throws Exception {
        ProfileActivity profile = start(ProfileActivity.class, null);
        // Gender and city stay unset, so Save must show the message rather than move on.
        type(profile, R.id.edittextName, "Meera");
        click(profile, R.id.buttonSave);
        assertEquals("Please fill the detail.", dialogMessage());
    }
}
